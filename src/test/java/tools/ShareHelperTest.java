package tools;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import app.frame.FirebaseReporter;

@RunWith(RobolectricTestRunner.class)
public class ShareHelperTest {

    @Test
    public void shareImageStartsChooserWithImageStreamAndText() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        Uri uri = Uri.parse("content://media/external/images/media/7");

        ShareHelper.shareImage(activity, uri, "Baby Pics", "Made with Baby Pics", false,
                ShareContent.MediaType.IMAGE, new FirebaseReporter());

        Intent chooser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals("image/*", send.getType());
        assertEquals(uri, send.getParcelableExtra(Intent.EXTRA_STREAM));
        assertEquals("Made with Baby Pics", send.getStringExtra(Intent.EXTRA_TEXT));
    }
}
