/*
 * Static helpers that create, resize, fade, mirror and inspect bitmaps, plus lookups for the
 * screen size and the font, and a point mapper for the view tree. Sizing always goes through
 * getFitSize. scaleBitmap and the resource decoders use it to fit an image into a box with its
 * aspect ratio kept. None of the helpers keeps any state.
 */
package app.frame;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Shader;
import android.graphics.Typeface;
import android.net.Uri;
import android.util.DisplayMetrics;
import android.util.Size;
import android.view.View;
import android.view.ViewGroup;

import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Bitmap, size and font helpers of the editor and the photo tools.
 */
public class ImageUtils {

    /**
     * The size of a width x height image fitted inside a box of boxWidth x boxHeight, keeping its
     * aspect ratio (scaled up or down): 2000x1500 in 1080x1920 gives {1080, 810}.
     */
    public static int[] getFitSize(int width, int height, int boxWidth, int boxHeight) {
        // The smaller ratio wins, so the image fits on both axes: 1080/2000 = 0.54 beats 1920/1500
        // = 1.28.
        float scale = Math.min((float) boxWidth / width, (float) boxHeight / height);
        // Sides are rounded to whole pixels: 1500 x 0.54 = 810.
        return new int[]{Math.round(width * scale), Math.round(height * scale)};
    }

    /** The bitmap fitted inside width x height, keeping its aspect ratio. */
    public static Bitmap scaleBitmap(Bitmap bitmap, int width, int height) {
        int[] size = getFitSize(bitmap.getWidth(), bitmap.getHeight(), width, height);
        return Bitmap.createScaledBitmap(bitmap, size[0], size[1], true);
    }

    /**
     * A copy of the bitmap made transparent by value percent: 0 leaves it as it is, 100 hides it.
     */
    public static Bitmap adjustOpacity(Context context, Bitmap bitmap, int value) {
        // A fresh ARGB_8888 bitmap can hold partial transparency even when the source format has
        // no alpha channel.
        Bitmap result = Bitmap.createBitmap(bitmap.getWidth(), bitmap.getHeight(), Bitmap.Config.ARGB_8888);
        Paint paint = new Paint();
        // For example, value 30 gives round(255 x 70 / 100) = round(178.5) = 179.
        paint.setAlpha(Math.round(255 * (100 - value) / 100f));
        new Canvas(result).drawBitmap(bitmap, 0, 0, paint);
        return result;
    }

    /** The editor's picture slider: the same opacity as adjustOpacity, stored as the frame's alpha. */
    public static Bitmap applyBrightness(Context context, Bitmap bitmap, int value) {
        // Shares adjustOpacity's maths, so a slider value gives the same result through either
        // name.
        return adjustOpacity(context, bitmap, value);
    }

    public static Bitmap createColorBitmap(int color, int width, int height) {
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(color);
        return bitmap;
    }

    /** The drawable scaled to tileSize x tileSize and repeated over width x height. */
    public static Bitmap createTextureBitmap(Context context, int resId, int width, int height, int tileSize) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        // With scaling off, the drawable decodes at its file's pixel size, with no screen-density
        // scaling, before it is resized to tileSize.
        options.inScaled = false;
        Bitmap tile = Bitmap.createScaledBitmap(
                BitmapFactory.decodeResource(context.getResources(), resId, options), tileSize, tileSize, true);
        Paint paint = new Paint();
        // REPEAT on both axes tiles the square from the top-left corner. Tiles at the right and
        // bottom edges are cut off when width or height is not a multiple of tileSize.
        paint.setShader(new BitmapShader(tile, Shader.TileMode.REPEAT, Shader.TileMode.REPEAT));
        Bitmap result = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        new Canvas(result).drawRect(0, 0, width, height, paint);
        return result;
    }

    /** The drawable fitted inside width x height. */
    public static Bitmap decodeResourceScaled(Resources resources, int resId, int width, int height) {
        // The drawable is decoded at full size first and then scaled, so peak memory is that of
        // the whole drawable.
        return scaleBitmap(BitmapFactory.decodeResource(resources, resId), width, height);
    }

    public static Bitmap decodeScaledBitmap(Context context, int resId, int width, int height) {
        return decodeResourceScaled(context.getResources(), resId, width, height);
    }

    /** Left-right mirror image. */
    public static Bitmap mirrorBitmap(Bitmap bitmap) {
        Matrix matrix = new Matrix();
        // A scale of -1 flips x. createBitmap shifts the result back into positive coordinates, so
        // the mirrored copy has the same size.
        matrix.preScale(-1, 1);
        return Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
    }

    /** Whether the uri opens as a picture that has a size. */
    public static boolean isValidImage(Context context, Uri uri) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        // Only the header is read: no pixels are allocated, and only outWidth and outHeight are
        // filled in.
        options.inJustDecodeBounds = true;
        try (InputStream in = context.getContentResolver().openInputStream(uri)) {
            BitmapFactory.decodeStream(in, null, options);
        } catch (IOException | SecurityException e) {
            return false;
        }
        // Data that is not a decodable image leaves both sizes unset, and this test then fails.
        return options.outWidth > 0 && options.outHeight > 0;
    }

    public static void copyUriToFile(Context context, Uri uri, String path) throws IOException {
        // Both streams close when the block ends, even if a read or write throws. An existing file
        // at path is overwritten.
        try (InputStream in = context.getContentResolver().openInputStream(uri);
             OutputStream out = new FileOutputStream(path)) {
            // Copying in 8 KiB chunks keeps memory flat whatever the file's size.
            byte[] buffer = new byte[8192];
            int count;
            while ((count = in.read(buffer)) != -1) {
                out.write(buffer, 0, count);
            }
        }
    }

    public static Size getScreenSize(Context context) {
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        // In pixels, as the display metrics report them for the current configuration.
        return new Size(metrics.widthPixels, metrics.heightPixels);
    }

    /** The app's plain text font (SimpleFontTextview). */
    public static Typeface getDefaultTypeface(Context context) {
        // Loads a fresh Typeface from the asset on every call.
        return Typeface.createFromAsset(context.getAssets(), "Aspergit.otf");
    }

    /**
     * A point in view's own coordinates mapped into the coordinates of parent, an ancestor of view,
     * through each view's position and transform (translation, rotation, scale).
     */
    public static float[] mapPointToParent(float[] point, View view, ViewGroup parent) {
        // The array is cloned, so the caller's point is left as it was.
        float[] mapped = point.clone();
        View current = view;
        while (current != parent) {
            // The view's own transform is applied first, about its pivot, then its offset in the
            // parent minus the parent's scroll. An untransformed view at left 100, top 50 in an
            // unscrolled parent maps (10, 10) to (110, 60).
            current.getMatrix().mapPoints(mapped);
            View up = (View) current.getParent();
            mapped[0] += current.getLeft() - up.getScrollX();
            mapped[1] += current.getTop() - up.getScrollY();
            // Repeats one level up until parent is reached, so parent's own transform is never
            // applied.
            current = up;
        }
        return mapped;
    }
}
