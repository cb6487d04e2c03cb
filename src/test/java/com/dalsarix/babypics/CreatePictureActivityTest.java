package com.dalsarix.babypics;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class CreatePictureActivityTest {

    @Test
    public void blankDesignOpensASquareCanvasAsWideAsTheScreen() {
        // the extras CategoryFragment sends for the first DEFAULT entry
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), CreatePictureActivity.class)
                .putExtra("left", 10).putExtra("top", 200).putExtra("width", 100).putExtra("height", 100)
                .putExtra("loadUserFrame", false).putExtra("index", 0).putExtra("openingAnim", true)
                .putExtra("categoryName", "DEFAULT");
        CreatePictureActivity activity = Robolectric.buildActivity(CreatePictureActivity.class, intent).setup().get();
        // the canvas is sized in a post once the holder is laid out, then laid out again
        shadowOf(Looper.getMainLooper()).idle();
        shadowOf(Looper.getMainLooper()).idle();

        View canvas = activity.findViewById(R.id.rl_image_path);
        int screenWidth = activity.getResources().getDisplayMetrics().widthPixels;
        assertTrue(canvas.isShown());
        assertEquals(screenWidth, canvas.getWidth());
        assertEquals(screenWidth, canvas.getHeight());
        assertTrue(activity.findViewById(R.id.add_picture_iv).isShown());
    }
}
