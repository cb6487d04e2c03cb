/*
 * Holds values for Option keys in an array map and feeds them into a MessageDigest on request. A
 * lookup falls back to the option's own default when no value is stored. Equality and hashing
 * compare the stored map.
 */
package app.cache;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.collection.ArrayMap;

import app.util.ArrayMapImpl;

import java.security.MessageDigest;

public final class Options implements DigestUpdatable {
    private final ArrayMap<Option, Object> values = new ArrayMapImpl();

    private static void updateWith(
            @NonNull Option option, @NonNull Object value, @NonNull MessageDigest digest) {
        option.update(value, digest);
    }

    @Override
    public void update(@NonNull MessageDigest messageDigest) {
        // Each stored pair goes to its option's updater in the map's index order, so the digest
        // depends on that order as well as on the content.
        for (int i = 0; i < values.size(); i++) {
            updateWith(values.keyAt(i), values.valueAt(i), messageDigest);
        }
    }

    // Public API.
    @SuppressWarnings("unused")
    @Nullable
    public Object get(@NonNull Option option) {
        // containsKey separates a missing entry from a stored one; a missing key yields the
        // option's default, which is null for keyOnly options.
        return values.containsKey(option) ? values.get(option) : option.getValue();
    }

    public void putAll(@NonNull Options other) {
        // The cast selects the SimpleArrayMap overload of putAll; entries from other overwrite
        // entries here whose options share a key.
        values.putAll((androidx.collection.SimpleArrayMap<Option, Object>) other.values);
    }

    // Public API.
    @SuppressWarnings("unused")
    public Options put(
            @NonNull Option option,
            @NonNull Object value) {
        // An option equal by key replaces its earlier value, and returning this lets puts be
        // chained.
        values.put(option, value);
        return this;
    }

    @Override
    public boolean equals(Object o) {
        if (o instanceof Options) {
            Options other = (Options) o;
            return values.equals(other.values);
        }
        return false;
    }

    @Override
    public int hashCode() {
        return values.hashCode();
    }

    @Override
    public String toString() {
        return "Options{" + "values=" + values + '}';
    }
}
