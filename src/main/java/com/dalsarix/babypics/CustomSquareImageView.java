/*
 * Makes an image view measure its height under the same constraint as its width.
 */
package com.dalsarix.babypics;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatImageView;

/**
 * An image view as tall as it is wide, for grid cells.
 */
public class CustomSquareImageView extends AppCompatImageView {

    public CustomSquareImageView(Context context) {
        super(context);
    }

    public CustomSquareImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The height spec is dropped, so with an exact width of 200 the view is also measured 200
        // tall.
        super.onMeasure(widthMeasureSpec, widthMeasureSpec);
    }
}
