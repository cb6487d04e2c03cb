/*
 * Text view whose two-argument constructor, the one used for layout XML, sets the typeface from
 * ImageUtils.getDefaultTypeface for its context.
 */
package com.dalsarix.babypics;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

import androidx.annotation.Nullable;

import app.frame.ImageUtils;

public class SimpleFontTextview extends android.widget.TextView {
	
	public SimpleFontTextview(Context context, @Nullable AttributeSet attrs) {
		super(context, attrs);

		setTypeface(ImageUtils.getDefaultTypeface(context));
	}

}
