package util;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.Bitmap;
import android.net.Uri;
import android.provider.MediaStore;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

import app.frame.FirebaseReporter;

@RunWith(RobolectricTestRunner.class)
public class BitmapLoaderTest {

    private Bitmap loaded;

    @Test
    public void cameraPhotoIsLoadedAndHandedToTheListener() throws Exception {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        BitmapLoader.launchCamera(activity, new FirebaseReporter());
        ShadowActivity.IntentForResult started = shadowOf(activity).getNextStartedActivityForResult();
        Uri output = started.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        // The camera app writes to output, which the FileProvider maps into the cache folder.
        try (OutputStream out = new FileOutputStream(new File(activity.getCacheDir(), output.getLastPathSegment()))) {
            Bitmap.createBitmap(6, 3, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }

        BitmapLoader.handleResult(activity, started.requestCode, Activity.RESULT_OK, b -> loaded = b, new FirebaseReporter());

        assertEquals(6, loaded.getWidth());
        assertEquals(3, loaded.getHeight());
    }
}
