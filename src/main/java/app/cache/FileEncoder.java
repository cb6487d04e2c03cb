/*
 * Declares one write of a data object to a file under given Options, returning a boolean.
 */
package app.cache;

import androidx.annotation.NonNull;

import java.io.File;

public interface FileEncoder {
    boolean write(@NonNull Object data, @NonNull File file, @NonNull Options options);
}
