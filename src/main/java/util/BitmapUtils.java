package util;

import android.graphics.Bitmap;

import crash.ExceptionSink;

/**
 * Bitmap scaling for the photo tools.
 */
public class BitmapUtils {

    /** The bitmap fitted inside width x height (BitmapLoader.scale); null on failure. */
    public static Bitmap scaleBitmap(Bitmap bitmap, int width, int height, ExceptionSink sink) {
        return BitmapLoader.scale(bitmap, width, height, sink);
    }
}
