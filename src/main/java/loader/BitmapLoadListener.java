/*
 * Callback through which BitmapLoader.handleResult hands on the decoded camera photo, which may be
 * null.
 */
package loader;

import android.graphics.Bitmap;

/**
 * Receives a bitmap that util.BitmapLoader loaded (the camera photo), or null when it could not be
 * read.
 */
public interface BitmapLoadListener {
    void onBitmapLoaded(Bitmap bitmap);
}
