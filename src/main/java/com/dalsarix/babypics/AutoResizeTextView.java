/*
 * Fits text to its box by searching text sizes between two bounds each time it is measured with an
 * exact width and height. setTextSize records the upper bound and setMinTextSize the lower one.
 * onMeasure runs the search and applies the result before measuring as usual.
 */
package com.dalsarix.babypics;

import android.content.Context;
import android.text.Layout;
import android.text.StaticLayout;
import android.text.TextPaint;
import android.util.TypedValue;

import androidx.appcompat.widget.AppCompatTextView;

/**
 * A TextView whose text shrinks to fit its box. setTextSize sets the largest size allowed; at
 * each measure the text gets the largest whole pixel size, down to the min text size, at which it
 * fits the box's width and height
 * without breaking a word.
 */
public class AutoResizeTextView extends AppCompatTextView {
    /**
     * The upper search bound in pixels, taken from getTextSize after any sp conversion.
     */
    private float maxTextSize;
    /**
     * The lower bound in pixels; it stays 0 until setMinTextSize is called.
     */
    private float minTextSize;

    public AutoResizeTextView(Context context) {
        super(context);
        maxTextSize = getTextSize();
    }

    /** In sp, like TextView.setTextSize. */
    @Override
    public void setTextSize(float size) {
        super.setTextSize(size);
        maxTextSize = getTextSize();
    }

    /** In pixels. */
    public void setMinTextSize(float minTextSize) {
        this.minTextSize = minTextSize;
        requestLayout();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = MeasureSpec.getSize(widthMeasureSpec) - getCompoundPaddingLeft() - getCompoundPaddingRight();
        int height = MeasureSpec.getSize(heightMeasureSpec) - getCompoundPaddingTop() - getCompoundPaddingBottom();
        if (MeasureSpec.getMode(widthMeasureSpec) == MeasureSpec.EXACTLY
                && MeasureSpec.getMode(heightMeasureSpec) == MeasureSpec.EXACTLY && width > 0 && height > 0) {
            // Applied in pixels through the two-argument setter, which leaves maxTextSize alone,
            // so the next measure searches the full range again.
            super.setTextSize(TypedValue.COMPLEX_UNIT_PX, fitTextSize(width, height));
        }
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    private float fitTextSize(int width, int height) {
        // A copy, so trial sizes never change the paint the view draws with.
        TextPaint paint = new TextPaint(getPaint());
        CharSequence text = getText();
        int low = (int) minTextSize, high = (int) maxTextSize;
        // binary search for the largest size that fits; low always counts as fitting
        while (low < high) {
            // Rounding up keeps mid above low, so each pass narrows the range: low 10 and high 11
            // try 11 and end at 11 or 10.
            int mid = (low + high + 1) / 2;
            paint.setTextSize(mid);
            StaticLayout layout = new StaticLayout(text, paint, width, Layout.Alignment.ALIGN_NORMAL,
                    getLineSpacingMultiplier(), getLineSpacingExtra(), getIncludeFontPadding());
            boolean fits = layout.getHeight() <= height;
            // a line that ends inside a word means the word itself is too wide
            for (int i = 0; fits && i < layout.getLineCount() - 1; i++) {
                // The last line is skipped, since it ends where the text itself ends.
                fits = Character.isWhitespace(text.charAt(layout.getLineEnd(i) - 1));
            }
            if (fits) {
                low = mid;
            } else {
                high = mid - 1;
            }
        }
        // The minimum comes back even when it does not fit, and also when it is above the maximum,
        // because the loop then never runs.
        return low;
    }
}
