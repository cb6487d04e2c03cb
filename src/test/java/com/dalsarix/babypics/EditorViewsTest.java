/*
 * Robolectric tests of four editor pieces, each driven the way the app drives it: a
 * MultiTouchListener fed synthetic pointer events, an ImageStickerView writing its edits back into
 * a FrameRecord, TextActivity returning its edited text in its result Intent, and
 * PickColorImageActivity reading a pixel from a static snapshot bitmap. The event helper builds
 * multi-pointer MotionEvents so gestures can be replayed without a device. Each test builds its
 * own views or activities; the only state shared between tests is the static snapshot field set by
 * the colour test.
 */
package com.dalsarix.babypics;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Bundle;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import app.frame.FrameRecord;

import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class EditorViewsTest {

    /**
     * Builds a MotionEvent with one pointer per (x, y) pair in xy, with pointer ids 0 to n-1 in
     * order. An odd trailing value is dropped by the integer division. Down time and event time
     * are both now, so the event has no duration.
     */
    private static MotionEvent event(int action, float... xy) {
        int n = xy.length / 2;
        MotionEvent.PointerProperties[] props = new MotionEvent.PointerProperties[n];
        MotionEvent.PointerCoords[] coords = new MotionEvent.PointerCoords[n];
        for (int i = 0; i < n; i++) {
            props[i] = new MotionEvent.PointerProperties();
            props[i].id = i;
            coords[i] = new MotionEvent.PointerCoords();
            coords[i].x = xy[2 * i];
            coords[i].y = xy[2 * i + 1];
        }
        long t = SystemClock.uptimeMillis();
        // The trailing arguments are metaState 0, buttonState 0, x and y precision 1, deviceId 0,
        // edgeFlags 0, source 0 and flags 0.
        return MotionEvent.obtain(t, t, action, n, props, coords, 0, 0, 1, 1, 0, 0, 0, 0);
    }

    @Test
    public void twoFingersSpreadAndTurnedScaleAndRotateThePhoto() {
        View photo = new View(RuntimeEnvironment.getApplication());
        MultiTouchListener listener = new MultiTouchListener();
        listener.onTouch(photo, event(MotionEvent.ACTION_DOWN, 40, 50));
        // The second finger goes down at pointer index 1, which is encoded into the action's
        // pointer-index bits. The listener then sees a two-finger gesture starting at (40,50) and
        // (60,50).
        listener.onTouch(photo, event(MotionEvent.ACTION_POINTER_DOWN | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT), 40, 50, 60, 50));
        // 20 px apart, horizontal -> 40 px apart, vertical, same midpoint
        listener.onTouch(photo, event(MotionEvent.ACTION_MOVE, 50, 30, 50, 70));
        // Scale is expected as the span ratio, 40 / 20 = 2. Rotation is the change of the line
        // between the fingers, from 0° to 90°. Because the midpoint stays at (50,50), no
        // translation is added.
        assertEquals(2f, photo.getScaleX(), 1e-3);
        assertEquals(90f, photo.getRotation(), 1e-3);
        assertEquals(0f, photo.getTranslationX(), 1e-3);
    }

    @Test
    public void stickerEditsGoBackIntoItsRecordForSaving() {
        // Only x, size and path are set; rotation and alpha keep the record's defaults.
        FrameRecord record = new FrameRecord();
        record.setX(10);
        record.setWidth(200);
        record.setHeight(200);
        record.setPath("f_1");
        ImageStickerView sticker = new ImageStickerView(RuntimeEnvironment.getApplication());
        sticker.setRecord(record, "English");
        assertEquals(100, sticker.getOpecitySticker()); // a new record's alpha 0: opaque
        // Each edit takes a different route. incrementX moves x by one (10 to 11),
        // applySeekProgress sets opacity to 40, and the view's own setRotation sets 30.
        // getComponentInfo must read all three back into the record.
        sticker.incrementX();
        sticker.applySeekProgress(40);
        sticker.setRotation(30);
        FrameRecord saved = sticker.getComponentInfo();
        assertEquals(11f, saved.getX(), 0);
        assertEquals(40, saved.getAlpha());
        assertEquals(30f, saved.getRotation(), 0);
    }

    @Test
    public void textEditorReturnsTheEditedTextWithTheStyleExtras() {
        // The bundle mirrors what a caller sends. Untouched extras (X, wi, tColor) must come back
        // unchanged, and only text is replaced.
        Bundle in = new Bundle();
        in.putFloat("X", 12f);
        in.putInt("wi", 300);
        in.putString("text", "old");
        in.putInt("tColor", Color.RED);
        in.putInt("bgDrawable", 0); // as the new-text sender puts it
        ActivityController<TextActivity> c = Robolectric.buildActivity(TextActivity.class,
                new Intent().putExtras(in)).setup();
        TextActivity activity = c.get();
        ((EditText) activity.findViewById(R.id.text_input)).setText("Hello");
        activity.findViewById(R.id.text_done).performClick();

        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        Bundle out = shadowOf(activity).getResultIntent().getExtras();
        assertEquals("Hello", out.getString("text"));
        assertEquals(12f, out.getFloat("X"), 0);
        assertEquals(300, out.getInt("wi"));
        assertEquals(Color.RED, out.getInt("tColor"));
        // bgDrawable goes in as the int 0 but is read back as the String "0", so the activity must
        // return it as a string extra.
        assertEquals("0", out.getString("bgDrawable"));
    }

    @Test
    public void colorPickerReturnsTheTouchedPixelAndThePosition() {
        // A 2x1 bitmap: the left pixel is red and the right pixel is blue. Any touch on the right
        // half of the stretched image should therefore pick blue.
        Bitmap picture = Bitmap.createBitmap(2, 1, Bitmap.Config.ARGB_8888);
        picture.setPixel(0, 0, Color.RED);
        picture.setPixel(1, 0, Color.BLUE);
        // The activity reads its picture from this static field, so the field must be set before
        // the activity is built.
        PickColorImageActivity.snapshotBitmap = picture;
        // way must come back unchanged, and visiPosition must be returned under the key position.
        // The starting colour, white, must be replaced by the touched pixel.
        Intent intent = new Intent().putExtra("way", "stkr").putExtra("visiPosition", 3).putExtra("color", Color.WHITE);
        PickColorImageActivity activity = Robolectric.buildActivity(PickColorImageActivity.class, intent).setup().get();
        View image = activity.findViewById(R.id.pick_image);
        // right quarter of the view's middle row: the blue pixel
        image.dispatchTouchEvent(event(MotionEvent.ACTION_DOWN, image.getWidth() * 3 / 4f, image.getHeight() / 2f));
        // Only pressing done produces the result Intent checked below.
        activity.findViewById(R.id.pick_done).performClick();

        Intent data = shadowOf(activity).getResultIntent();
        assertEquals(Color.BLUE, data.getIntExtra("color", 0));
        assertEquals("stkr", data.getStringExtra("way"));
        assertEquals(3, data.getIntExtra("position", -1));
    }
}
