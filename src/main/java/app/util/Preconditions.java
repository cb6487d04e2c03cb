/*
 * Two static checks that throw at once on a bad argument and otherwise return it unchanged.
 */
package app.util;

import androidx.annotation.Nullable;

/**
 * Argument checks that throw at once instead of failing later.
 */
public final class Preconditions {

    private Preconditions() {
    }

    /**
     * Returning the argument lets a check wrap a value inline, as in this.name =
     * checkNotEmpty(name).
     */
    public static String checkNotEmpty(@Nullable String string) {
        if (string == null || string.isEmpty()) {
            throw new IllegalArgumentException("Must not be null or empty");
        }
        return string;
    }

    public static <T> T checkNotNull(@Nullable T arg) {
        if (arg == null) {
            throw new NullPointerException("Argument must not be null");
        }
        return arg;
    }
}
