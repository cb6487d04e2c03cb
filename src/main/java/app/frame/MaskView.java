/*
 * Draws its children into an offscreen layer, then draws the mask bitmap over that layer. The mask
 * scales each child pixel by its own alpha. Without a mask it draws like a plain FrameLayout. It
 * also carries the FrameRecord it stands for, so the view can hand the cell's record back.
 */
package app.frame;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.widget.FrameLayout;

/**
 * A photo cell of a design. Its children (the photo, or the add-photo icon) show only where the
 * mask drawable, stretched over the cell, is opaque. It keeps the SHAPE record it was built from.
 */
public class MaskView extends FrameLayout {

    private final Paint maskPaint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);
    private final Rect bounds = new Rect();
    private Bitmap mask;
    private FrameRecord mComponentInfo;

    public MaskView(Context context) {
        super(context);
        // DST_IN keeps what is already in the layer where the mask is opaque and clears it where
        // the mask is transparent.
        maskPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_IN));
    }

    /**
     * resId is the mask drawable; 0 (no such drawable) leaves the cell unmasked.
     */
    public void setMask(int resId) {
        // The mask is decoded once here rather than at each draw; invalidate then redraws the cell
        // with it.
        mask = resId == 0 ? null : BitmapFactory.decodeResource(getResources(), resId);
        invalidate();
    }

    public FrameRecord getComponentInfo() {
        return mComponentInfo;
    }

    public void setComponentInfo(FrameRecord componentInfo) {
        mComponentInfo = componentInfo;
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        if (mask == null) {
            super.dispatchDraw(canvas);
            return;
        }
        // children are drawn into a layer, then everything outside the mask is cleared from it
        int layer = canvas.saveLayer(0, 0, getWidth(), getHeight(), null);
        super.dispatchDraw(canvas);
        // Reusing one Rect avoids an allocation on every draw.
        bounds.set(0, 0, getWidth(), getHeight());
        canvas.drawBitmap(mask, null, bounds, maskPaint);
        canvas.restoreToCount(layer);
    }
}
