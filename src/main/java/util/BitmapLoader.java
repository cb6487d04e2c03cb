/*
 * Gets bitmaps into memory and sizes them: launchCamera starts the camera app writing to a fixed
 * cache file, and handleResult, fed every activity result, decodes that file and passes it to the
 * listener. loadBitmap is the single decode path, and loadScaled and handleResult build on it.
 * scale wraps ImageUtils, and rotate defers to scale. Every failure, including OutOfMemoryError
 * during decode or scaling, is logged to the sink and turned into a null result, so callers must
 * check for null rather than catch.
 */
package util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.provider.MediaStore;

import androidx.core.content.FileProvider;

import java.io.File;
import java.io.InputStream;

import app.frame.ImageUtils;
import crash.ExceptionSink;
import loader.BitmapLoadListener;

/**
 * Loads and scales bitmaps, and takes photos with the camera app. Failures go to the sink and give
 * null.
 */
public class BitmapLoader {

    /**
     * handleResult acts only on this request code, so it must not clash with other request codes
     * the calling activity uses.
     */
    private static final int REQUEST_CAMERA = 7001;

    /** Where the camera app writes the photo (shared through the FileProvider). */
    private static File cameraFile(Context context) {
        // The name is fixed, so each photo overwrites the previous one, and handleResult reads
        // back the same path launchCamera wrote to.
        return new File(context.getCacheDir(), "camera_photo.jpg");
    }

    /** Opens the camera app; handleResult later hands its photo on. */
    public static void launchCamera(Activity activity, ExceptionSink sink) {
        try {
            // The authority is the package name plus ".fileprovider". getUriForFile throws
            // IllegalArgumentException when the cache file lies outside the provider's configured
            // paths, and that ends in the catch below.
            Uri output = FileProvider.getUriForFile(activity, activity.getPackageName() + ".fileprovider", cameraFile(activity));
            Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
            intent.putExtra(MediaStore.EXTRA_OUTPUT, output);
            // The write grant lets the camera app store its photo at the content Uri.
            intent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
            activity.startActivityForResult(intent, REQUEST_CAMERA);
        } catch (Exception e) {
            sink.logException(e, "Exception");
        }
    }

    /**
     * Called with every activity result: a photo taken after launchCamera is loaded and given to
     * the listener; other results are left alone.
     */
    public static void handleResult(Activity activity, int requestCode, int resultCode, BitmapLoadListener listener, ExceptionSink sink) {
        if (requestCode == REQUEST_CAMERA && resultCode == Activity.RESULT_OK) {
            // The file is decoded at its full size (scale 1). When decoding fails, the listener
            // still gets called, with null.
            listener.onBitmapLoaded(loadBitmap(activity, Uri.fromFile(cameraFile(activity)), 1.0f, sink));
        }
    }

    /** The picture at uri, its sides multiplied by scale. */
    public static Bitmap loadBitmap(Context context, Uri uri, float scale, ExceptionSink sink) {
        try (InputStream in = context.getContentResolver().openInputStream(uri)) {
            Bitmap bitmap = BitmapFactory.decodeStream(in);
            // decodeStream gives null for data that is not a picture. A scale of exactly 1 returns
            // the decoded bitmap without copying it.
            if (bitmap == null || scale == 1.0f) {
                return bitmap;
            }
            // Each side is rounded to the nearest pixel: 401x300 at 0.5 gives 201x150 (200.5
            // rounds up).
            return Bitmap.createScaledBitmap(bitmap, Math.round(bitmap.getWidth() * scale), Math.round(bitmap.getHeight() * scale), true);
        } catch (Exception | OutOfMemoryError e) {
            sink.logException(e, "Exception");
            return null;
        }
    }

    /** The picture at uri, made to fit inside maxSide x maxSide when it is larger. */
    public static Bitmap loadScaled(Context context, Uri uri, int maxSide, ExceptionSink sink) {
        Bitmap bitmap = loadBitmap(context, uri, 1.0f, sink);
        // With maxSide 1000, an 800x600 picture comes back unchanged, and a 2000x1000 one goes to
        // scale with a 1000x1000 box.
        if (bitmap == null || Math.max(bitmap.getWidth(), bitmap.getHeight()) <= maxSide) {
            return bitmap;
        }
        return scale(bitmap, maxSide, maxSide, sink);
    }

    /** ImageUtils.scaleBitmap (fit inside width x height), reporting failures to the sink. */
    public static Bitmap scale(Bitmap bitmap, int width, int height, ExceptionSink sink) {
        try {
            return ImageUtils.scaleBitmap(bitmap, width, height);
        } catch (Exception | OutOfMemoryError e) {
            sink.logException(e, "Exception");
            return null;
        }
    }

    /** The square-crop result brought to the frame size: the same fit as scale. */
    public static Bitmap rotate(Bitmap bitmap, int width, int height, ExceptionSink sink) {
        return scale(bitmap, width, height, sink);
    }
}
