/*
 * Adds to the file-writing contract a call that returns an Encoder chosen from the given Options.
 */
package app.cache;

import androidx.annotation.NonNull;

public interface EncoderFactory extends FileEncoder {
    @NonNull
    Encoder getEncoder(@NonNull Options options);
}
