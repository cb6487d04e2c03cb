/*
 * Lets an object write its content into a MessageDigest, with strings turned into bytes through
 * the UTF-8 CHARSET.
 */
package app.cache;

import androidx.annotation.NonNull;

import java.nio.charset.Charset;
import java.security.MessageDigest;

/**
 * Something that feeds its content into a digest, for example to build a cache key.
 */
public interface DigestUpdatable {
    Charset CHARSET = Charset.forName("UTF-8");

    void update(@NonNull MessageDigest messageDigest);
}
