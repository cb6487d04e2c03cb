/*
 * Reads, deletes and writes the app's pictures on external and app storage. loadImages lists an
 * album in DCIM as file Uris, and deleteImage takes one of those Uris back, relying on getPath
 * being a real file path. saveToGallery and saveBitmap both go through writeBitmap, which picks
 * the format from the file name. Only saveToGallery and deleteImage tell the media scanner, so
 * gallery apps see the change. saveToGallery and saveBitmap throw IOException on a failed write;
 * loadImages, deleteImage and saveImage report failures to the sink instead.
 */
package util;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Environment;

import com.dalsarix.babypics.R;

import java.io.File;
import java.io.FileFilter;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.List;

import app.frame.GridImages;
import crash.ExceptionSink;
import media.PictureActionCallback;

/**
 * The app's pictures on storage: the gallery album (a folder in DCIM, e.g. DCIM/Baby Pics) and the
 * app's own folder of GridImages (stickers, design thumbnails, data).
 */
public class MediaLoader {

    /**
     * DATE_DESC is the only order. Any other value (null included) leaves the array in whatever
     * order listFiles returned.
     */
    public enum SortOrder {DATE_DESC}

    /**
     * From saveToGallery, exactly one field is set: uri on success, errorMessage when the album
     * folder could not be made.
     */
    public static class SaveResult {
        public final Uri uri;
        public final String errorMessage;

        SaveResult(Uri uri, String errorMessage) {
            this.uri = uri;
            this.errorMessage = errorMessage;
        }
    }

    private static File albumDir(String album) {
        // The album is a sub-folder of the public DCIM folder; it is created only when saving,
        // never when reading.
        return new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM), album);
    }

    /**
     * The album's files with one of the extensions, as file Uris; DATE_DESC puts the newest first.
     * An album that does not exist gives an empty list.
     */
    public static List<Uri> loadImages(Activity activity, String album, String[] extensions, SortOrder order, ExceptionSink sink) {
        List<Uri> uris = new ArrayList<>();
        try {
            // The comparison is exact and case-sensitive: a file "a.JPG" is skipped when only
            // "jpg" is allowed.
            final List<String> allowed = Arrays.asList(extensions);
            File[] files = albumDir(album).listFiles(new FileFilter() {
                @Override
                public boolean accept(File file) {
                    String name = file.getName();
                    // The extension is the text after the last dot: "a.b.png" gives "png". A name
                    // with no dot (lastIndexOf gives -1, plus 1 is 0) is compared whole.
                    return file.isFile() && allowed.contains(name.substring(name.lastIndexOf('.') + 1));
                }
            });
            // listFiles gives null when the album is missing, is not a folder, or cannot be read;
            // all of these give an empty list.
            if (files == null) {
                return uris;
            }
            if (order == SortOrder.DATE_DESC) {
                // Same time: the later name first ("Photo_<millis>" names sort by time too).
                Arrays.sort(files, new Comparator<File>() {
                    @Override
                    public int compare(File a, File b) {
                        // Comparing b to a instead of a to b puts the larger timestamp, the newest
                        // file, first.
                        int byTime = Long.compare(b.lastModified(), a.lastModified());
                        return byTime != 0 ? byTime : b.getName().compareTo(a.getName());
                    }
                });
            }
            for (File file : files) {
                uris.add(Uri.fromFile(file));
            }
        } catch (Exception e) {
            // After an exception, the Uris collected so far are still returned, so the list may be
            // partial.
            sink.logException(e, "Exception");
        }
        return uris;
    }

    /** Deletes a picture given by loadImages and tells the callback how it went. */
    public static void deleteImage(Activity activity, Uri uri, PictureActionCallback callback, ExceptionSink sink) {
        try {
            // Expects a file Uri as loadImages makes them; a Uri whose path is not a real file
            // makes delete return false.
            File file = new File(uri.getPath());
            if (file.delete()) {
                // The scan lets the media store drop its entry for the deleted path, so gallery
                // apps stop showing it.
                MediaScannerConnection.scanFile(activity, new String[]{file.getPath()}, null, null);
                callback.onPictureDeleted();
                // Success returns early. A false delete, or any exception (even one after the
                // delete succeeded), falls through to onDeleteFailed.
                return;
            }
        } catch (Exception e) {
            sink.logException(e, "Exception");
        }
        callback.onDeleteFailed(activity.getString(R.string.frame_unabletodeletephoto));
    }

    /**
     * Writes the bitmap into the gallery album (PNG for a ".png" name, else JPEG) and lets the
     * media scanner know. A folder that cannot be made gives a result with an errorMessage.
     */
    public static SaveResult saveToGallery(Context context, Bitmap bitmap, String fileName, String album, ExceptionSink sink) throws IOException {
        File dir = albumDir(album);
        // An existing folder skips mkdirs; when mkdirs returns false, the user message and a
        // logged IOException with the folder path are the only outcome, and nothing is written.
        if (!dir.isDirectory() && !dir.mkdirs()) {
            String message = context.getString(R.string.errorCreateDirs);
            sink.logException(new IOException(message + " " + dir), "Exception");
            return new SaveResult(null, message);
        }
        // A failed write throws out of this method, so the caller sees an IOException, not a
        // SaveResult.
        File file = writeBitmap(dir, fileName, bitmap);
        MediaScannerConnection.scanFile(context, new String[]{file.getPath()}, null, null);
        return new SaveResult(Uri.fromFile(file), null);
    }

    /** Writes the bitmap to folder/fileName in the app's folder and returns its path. */
    public static String saveBitmap(Context context, Bitmap bitmap, String fileName, String folder, ExceptionSink sink) throws IOException {
        // The folder sits under GridImages.getStorageDir and is created by writeBitmap when
        // missing. Write failures propagate as IOException; saveImage is the variant that turns
        // them into null.
        return writeBitmap(new File(GridImages.getStorageDir(context), folder), fileName, bitmap).getAbsolutePath();
    }

    /** saveBitmap that reports a failure to the sink and returns null. */
    public static String saveImage(Context context, Bitmap bitmap, String fileName, String folder, ExceptionSink sink) {
        try {
            return saveBitmap(context, bitmap, fileName, folder, sink);
        } catch (IOException e) {
            sink.logException(e, "Exception");
            return null;
        }
    }

    private static File writeBitmap(File dir, String fileName, Bitmap bitmap) throws IOException {
        // Also creates nested folders such as "stickers/French" in one call.
        if (!dir.isDirectory() && !dir.mkdirs()) {
            throw new IOException("Could not create " + dir);
        }
        File file = new File(dir, fileName);
        // The check ignores case: "card.PNG" is written as PNG, while any other name, "card.webp"
        // included, gets JPEG bytes.
        Bitmap.CompressFormat format = fileName.toLowerCase().endsWith(".png") ? Bitmap.CompressFormat.PNG : Bitmap.CompressFormat.JPEG;
        try (OutputStream out = new FileOutputStream(file)) {
            // For PNG the quality argument is ignored, since PNG is lossless. A false return
            // becomes an IOException; the stream is closed either way, and an existing file of the
            // same name has already been truncated.
            if (!bitmap.compress(format, 100, out)) {
                throw new IOException("Could not write " + file);
            }
        }
        return file;
    }
}
