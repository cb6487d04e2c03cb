/*
 * Makes a frame measure its height under the same constraint as its width.
 */
package com.dalsarix.babypics;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

/**
 * A frame as tall as it is wide, for grid cells.
 */
public class CustomSquareFrameLayout extends FrameLayout {

    public CustomSquareFrameLayout(Context context) {
        super(context);
    }

    public CustomSquareFrameLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Passing the width spec for both means an exact width of 200 also forces a height of 200.
        super.onMeasure(widthMeasureSpec, widthMeasureSpec);
    }
}
