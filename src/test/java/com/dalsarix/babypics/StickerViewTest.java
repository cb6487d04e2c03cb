/*
 * Tests a text sticker laid out in a 2000x2000 RelativeLayout. Dragging the scale handle resizes
 * it only between its minimum and maximum sizes, and the final width is written into its TextInfo
 * on release. FontAdapter must highlight the font the sticker uses. addText builds the sticker as
 * the editor does, and selected reads the highlight back from row backgrounds.
 */
package com.dalsarix.babypics;

import static org.junit.Assert.assertEquals;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.MeasureSpec;
import android.widget.RelativeLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import app.frame.FontAdapter;
import app.frame.TextInfo;

@RunWith(RobolectricTestRunner.class)
public class StickerViewTest {

    private final Context context = RuntimeEnvironment.getApplication();

    /** A text sticker as the editor adds one (CreatePictureActivity's result for request 908). */
    private StickerView addText(RelativeLayout canvas) {
        TextInfo info = new TextInfo();
        info.setWidth(200);
        info.setHeight(200);
        StickerView sticker = new StickerView(context);
        canvas.addView(sticker);
        sticker.applyTextInfo(info, false);
        sticker.setMaxSize(1000, 1000);
        int spec = MeasureSpec.makeMeasureSpec(2000, MeasureSpec.EXACTLY);
        canvas.measure(spec, spec);
        canvas.layout(0, 0, 2000, 2000);
        return sticker;
    }

    /**
     * A single-pointer event at (x, 0) with time 0; only x matters to the handle.
     */
    private static void touch(View handle, int action, float x) {
        handle.dispatchTouchEvent(MotionEvent.obtain(0, 0, action, x, 0, 0));
    }

    @Test
    public void scaleHandleResizesOnlyBetweenMinAndMaxSize() {
        StickerView sticker = addText(new RelativeLayout(context));
        View handle = sticker.findViewWithTag("scale_iv");
        touch(handle, MotionEvent.ACTION_DOWN, 0);
        touch(handle, MotionEvent.ACTION_MOVE, 100); // both sides grow by 100
        assertEquals(400, sticker.getLayoutParams().width);
        // Each move is measured from the down point, not from the last move. For 500, 200 + 2 ×
        // 500 = 1200; for -100, 200 - 200 = 0. Both are rejected, so the width stays 400.
        touch(handle, MotionEvent.ACTION_MOVE, 500); // 1200 is past the max of 1000
        assertEquals(400, sticker.getLayoutParams().width);
        touch(handle, MotionEvent.ACTION_MOVE, -100); // 0 is under the 30 dp minimum
        assertEquals(400, sticker.getLayoutParams().width);
        touch(handle, MotionEvent.ACTION_UP, -100);
        // The width reaches TextInfo on ACTION_UP.
        assertEquals(400, sticker.getTextInfo().getWidth());
    }

    @Test
    public void fontGridSelectsTheSelectedStickersFont() {
        String[] fonts = context.getResources().getStringArray(R.array.font_list);
        FontAdapter adapter = new FontAdapter(context, fonts);
        StickerView sticker = addText(new RelativeLayout(context));
        sticker.setTextFont(fonts[2]);
        adapter.selectFontByName(sticker.getTextInfo().getFontFamily());
        // The selection is read from row backgrounds, not from an adapter field. The name
        // "default" is expected to map to row 0.
        assertEquals(2, selected(adapter));
        adapter.selectFontByName("missing.ttf"); // unknown names keep the selection
        assertEquals(2, selected(adapter));
        sticker.setTextFont("default");
        adapter.selectFontByName(sticker.getTextInfo().getFontFamily());
        assertEquals(0, selected(adapter));
    }

    /**
     * Inflates each row fresh with no parent and returns the first row whose combo_container
     * ColorDrawable is non-zero, or -1. A background of another drawable type would throw
     * ClassCastException.
     */
    private int selected(FontAdapter adapter) {
        for (int i = 0; i < adapter.getCount(); i++) {
            View row = adapter.getView(i, null, null).findViewById(R.id.combo_container);
            if (((ColorDrawable) row.getBackground()).getColor() != 0) {
                return i;
            }
        }
        return -1;
    }
}
