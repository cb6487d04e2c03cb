package com.dalsarix.babypics;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ShareActivityTest {

    @Test
    public void continueSharesThePictureWithTheShareText() {
        // As My Photos opens it: the picture, its grid cell's bounds and the zoom-in.
        Uri picture = Uri.parse("file:///sdcard/DCIM/Baby%20Pics/card.png");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ShareActivity.class).setData(picture)
                .putExtra("top", 100).putExtra("left", 20).putExtra("width", 200).putExtra("height", 200)
                .putExtra("openingAnim", true).putExtra("from", "MyPictures");
        // The test asserts nothing about the bounds or the zoom-in; they are passed so the
        // activity starts as it does from My Photos.
        ShareActivity share = Robolectric.buildActivity(ShareActivity.class, intent).setup().get();

        share.findViewById(R.id.continueButton).performClick();

        Intent chooser = shadowOf(share).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals("image/*", send.getType());
        assertEquals(picture, send.getParcelableExtra(Intent.EXTRA_STREAM));
        // The expected text is the fixed phrase, then the play_link string, then two newlines. A
        // change to either string resource changes it.
        assertEquals("Made with Baby Pics. " + share.getString(R.string.play_link) + "\n\n",
                send.getStringExtra(Intent.EXTRA_TEXT));
    }
}
