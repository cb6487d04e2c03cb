package util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.app.Activity;
import android.graphics.Bitmap;
import android.net.Uri;

import java.io.File;
import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import app.frame.FirebaseReporter;
import media.PictureActionCallback;

@RunWith(RobolectricTestRunner.class)
public class MediaLoaderTest {

    private String deleted = "";

    private Uri save(Activity activity, String name, long time) throws Exception {
        Bitmap bitmap = Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888);
        Uri uri = MediaLoader.saveToGallery(activity, bitmap, name, "Baby Pics", new FirebaseReporter()).uri;
        new File(uri.getPath()).setLastModified(time);
        return uri;
    }

    @Test
    public void albumListsImagesNewestFirstAndDeleteRemovesTheFile() throws Exception {
        Activity activity = Robolectric.buildActivity(Activity.class).get();
        Uri older = save(activity, "Photo_9.png", 1_000_000_000L);
        Uri newer = save(activity, "Photo_1.jpg", 2_000_000_000L);
        new File(new File(older.getPath()).getParent(), "notes.txt").createNewFile();
        String[] extensions = {"jpg", "png"};

        assertEquals(Arrays.asList(newer, older), MediaLoader.loadImages(activity, "Baby Pics", extensions,
                MediaLoader.SortOrder.DATE_DESC, new FirebaseReporter()));

        MediaLoader.deleteImage(activity, newer, new PictureActionCallback() {
            public void onPictureDeleted() { deleted = "ok"; }
            public void onDeleteFailed(String error) { deleted = error; }
        }, new FirebaseReporter());
        assertEquals("ok", deleted);
        assertFalse(new File(newer.getPath()).exists());
        assertEquals(Arrays.asList(older), MediaLoader.loadImages(activity, "Baby Pics", extensions,
                MediaLoader.SortOrder.DATE_DESC, new FirebaseReporter()));
    }
}
