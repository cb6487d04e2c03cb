/*
 * Describes one named setting made of a key string, an optional default value and an updater that
 * mixes the key's bytes and a supplied value into a MessageDigest. Two options are equal, and hash
 * alike, when their keys match, whatever their values or updaters. The key is encoded with
 * DigestUpdatable.CHARSET once and the bytes are reused for later digest updates. Options built by
 * keyOnly or withValue share an updater that adds nothing to a digest, while of accepts a custom
 * one.
 */
package app.cache;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import app.util.Preconditions;

import java.security.MessageDigest;

public final class Option {
    /**
     * Ignores all its arguments, so an option using it leaves any digest unchanged.
     */
    private static final CacheKeyUpdater NO_OP_UPDATER = new CacheKeyUpdater() {
        @Override
        public void update(
                @NonNull byte[] keyBytes, @NonNull Object value, @NonNull MessageDigest messageDigest) {
            // Do nothing.
        }
    };


    private final String key;

    @Nullable

    private final Object value;
    private final CacheKeyUpdater updater;

    /**
     * Filled on first use by getKeyBytes, and volatile so other threads see the array. Two threads
     * may both encode the key, but both get the same bytes.
     */
    @Nullable

    private volatile byte[] keyBytes;

    private Option(
            @NonNull String key,
            @Nullable Object value,
            @NonNull CacheKeyUpdater updater) {
        this.key = Preconditions.checkNotEmpty(key);
        this.value = value;
        this.updater = Preconditions.checkNotNull(updater);
    }

    public static Option of(
            @NonNull String key,
            @Nullable Object value,
            @NonNull CacheKeyUpdater updater) {
        return new Option(key, value, updater);
    }

    @NonNull
    private static CacheKeyUpdater defaultUpdater() {
        return NO_OP_UPDATER;
    }

    private byte[] getKeyBytes() {
        if (keyBytes == null) {
            keyBytes = key.getBytes(DigestUpdatable.CHARSET);
        }
        return keyBytes;
    }

    @NonNull
    public static Option keyOnly(@NonNull String key) {
        return new Option(key, null, defaultUpdater());
    }

    @NonNull
    public static Option withValue(@NonNull String key, @NonNull Object value) {
        return new Option(key, value, defaultUpdater());
    }

    @Nullable
    public Object getValue() {
        return value;
    }

    /**
     * Compares keys only, so options with one key but different defaults or updaters replace one
     * another as map keys in Options.
     */
    @Override
    public boolean equals(Object o) {
        if (o instanceof Option) {
            Option other = (Option) o;
            return key.equals(other.key);
        }
        return false;
    }

    /**
     * Hands the cached key bytes, the caller's value and the digest to this option's updater; with
     * the default updater nothing is written.
     */
    public void update(@NonNull Object value, @NonNull MessageDigest messageDigest) {
        updater.update(getKeyBytes(), value, messageDigest);
    }

    @Override
    public int hashCode() {
        return key.hashCode();
    }

    @Override
    public String toString() {
        return "Option{" + "key='"
                + key
                + '\''
                + '}';
    }

    public interface CacheKeyUpdater {
        /**
         * Updates the digest with the given value and key.
         *
         * @param keyBytes rawKey bytes
         * @param value    Option value.
         * @param messageDigest    Digest to update using either {DigestUpdatable#update} or {@link
         *                         MessageDigest#update(byte[])}
         */
        void update(
                @NonNull byte[] keyBytes, @NonNull Object value, @NonNull MessageDigest messageDigest);
    }

}
