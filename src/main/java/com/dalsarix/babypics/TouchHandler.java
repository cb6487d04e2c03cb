/*
 * Adapts MultiTouchListener to the configuration calls StickerView uses, each returning this for
 * chaining. It also maps the base move callback onto onTouchMove2.
 */
package com.dalsarix.babypics;

import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

/**
 * StickerView's drag listener: MultiTouchListener under the names StickerView calls. One finger
 * moves the view; with transform enabled two fingers also rotate it. Two-finger scaling stays off,
 * because StickerView resizes through its scale handle and saves only its size and rotation.
 */
public class TouchHandler extends MultiTouchListener {

    public interface TouchCallback extends TouchCallbackListener {
        void onTouchMove2(View v);

        @Override
        default void onTouchMove(View view, MotionEvent event) {
            // The default forwards a move with only the view, so an implementer supplies just
            // onTouchMove2 and never sees the MotionEvent.
            onTouchMove2(view);
        }
    }

    public TouchHandler() {
        // Set once here; setTransformEnabled toggles only rotation and never turns scaling back
        // on.
        setScaleEnabled(false);
    }

    public TouchHandler setTransformEnabled(boolean enabled) {
        setRotateEnabled(enabled);
        return this;
    }

    public TouchHandler setTouchCallback(TouchCallback callback) {
        setOnTouchCallbackListener(callback);
        return this;
    }

    @Override
    public TouchHandler setGestureDetector(GestureDetector detector) {
        super.setGestureDetector(detector);
        return this;
    }
}
