/*
 * Turns raw touch events into view transforms. Each time the set of fingers changes, start records
 * the first one or two finger positions and the view's scale, rotation and translation. Each move
 * compares the current positions with those and sets the view's properties from that baseline.
 * Callbacks run before the transform, a gesture detector sees every event first, and a view-change
 * listener is told after each applied change.
 */
package com.dalsarix.babypics;

import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

/**
 * Moves, scales and rotates the view it is set on. One finger moves it; two fingers scale it by
 * the change of their distance, rotate it by the change of their angle and move it with their
 * midpoint. The points are mapped into the parent's coordinates through the view's own matrix, so
 * a view that is already scaled or rotated follows the fingers too. Everything is enabled until a
 * setter turns it off.
 */
public class MultiTouchListener implements View.OnTouchListener {

    /**
     * Touch events as they reach the view. Each caller implements only the ones it needs.
     */
    public interface TouchCallbackListener {
        /** First finger down. */
        default void onTouchCallback(View view) {
        }

        /** Last finger up. */
        default void onTouchUpCallback(View view) {
        }

        /** First finger down. Returning true keeps the view from being moved by this gesture. */
        default boolean onTouchDown(View view, MotionEvent event) {
            return false;
        }

        default void onTouchMove(View view, MotionEvent event) {
        }
    }

    /** Called after each move, scale or rotation applied to the view. */
    public interface OnViewChangeListener {
        void onViewChanged(View view);
    }

    private boolean rotateEnabled = true, scaleEnabled = true, translateEnabled = true;
    private TouchCallbackListener touchCallbackListener;
    private OnViewChangeListener viewChangeListener;
    /**
     * Receives every event before anything else, whether or not the gesture is handled.
     */
    private GestureDetector gestureDetector;

    // state at the start of the current one- or two-finger phase
    private float[] startPoints;
    private float startScale, startRotation, startTransX, startTransY;
    /**
     * Set anew on each first-finger press. While it is true, moves still reach the callback but
     * never change the view.
     */
    private boolean handled;

    public MultiTouchListener setRotateEnabled(boolean enabled) {
        rotateEnabled = enabled;
        return this;
    }

    public MultiTouchListener setScaleEnabled(boolean enabled) {
        scaleEnabled = enabled;
        return this;
    }

    public MultiTouchListener setTranslateEnabled(boolean enabled) {
        translateEnabled = enabled;
        return this;
    }

    public MultiTouchListener setOnTouchCallbackListener(TouchCallbackListener listener) {
        touchCallbackListener = listener;
        return this;
    }

    public MultiTouchListener setGestureDetector(GestureDetector detector) {
        gestureDetector = detector;
        return this;
    }

    public MultiTouchListener setOnViewChangeListener(OnViewChangeListener listener) {
        viewChangeListener = listener;
        return this;
    }

    @Override
    public boolean onTouch(View view, MotionEvent event) {
        if (gestureDetector != null) {
            gestureDetector.onTouchEvent(event);
        }
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                if (view.getParent() != null) {
                    // Keeps scrolling ancestors from taking over the drag.
                    view.getParent().requestDisallowInterceptTouchEvent(true);
                }
                handled = false;
                if (touchCallbackListener != null) {
                    touchCallbackListener.onTouchCallback(view);
                    handled = touchCallbackListener.onTouchDown(view, event);
                }
                // -1 skips no finger.
                start(view, event, -1);
                break;
            case MotionEvent.ACTION_POINTER_DOWN:
                // A new finger restarts the phase from the current transform, so the switch from
                // one point to two does not make the view jump.
                start(view, event, -1);
                break;
            case MotionEvent.ACTION_POINTER_UP:
                // the finger going up no longer counts, so the others start a new phase
                start(view, event, event.getActionIndex());
                break;
            case MotionEvent.ACTION_MOVE:
                if (touchCallbackListener != null) {
                    touchCallbackListener.onTouchMove(view, event);
                }
                if (!handled) {
                    move(view, event);
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (touchCallbackListener != null) {
                    // Runs on cancel as well as when the last finger goes up.
                    touchCallbackListener.onTouchUpCallback(view);
                }
                break;
        }
        // Always consumes the event so the view receives the whole gesture.
        return true;
    }

    /**
     * The first two fingers, leaving out the one at skip, in the parent's coordinates (up to the
     * view's fixed left and top, which cancel out in every difference taken here).
     */
    private static float[] parentPoints(View view, MotionEvent event, int skip) {
        // Example: three fingers with pointer 1 lifting give min(2, 2) = 2 points, taken from
        // pointers 0 and 2. A single finger gives one point.
        int count = Math.min(2, event.getPointerCount() - (skip >= 0 ? 1 : 0));
        float[] points = new float[count * 2];
        for (int i = 0, j = 0; j < points.length; i++) {
            if (i != skip) {
                points[j++] = event.getX(i);
                points[j++] = event.getY(i);
            }
        }
        // Maps the view-local touch points through the view's current scale, rotation and
        // translation, so they stay correct however the view has already been transformed.
        view.getMatrix().mapPoints(points);
        return points;
    }

    private void start(View view, MotionEvent event, int skip) {
        startPoints = parentPoints(view, event, skip);
        startScale = view.getScaleX();
        startRotation = view.getRotation();
        startTransX = view.getTranslationX();
        startTransY = view.getTranslationY();
    }

    private void move(View view, MotionEvent event) {
        float[] points = parentPoints(view, event, -1);
        // If the finger count no longer matches the phase, the phase restarts here instead of
        // comparing arrays of different sizes.
        if (points.length != startPoints.length) {
            start(view, event, -1);
            return;
        }
        float dx, dy;
        if (points.length == 2) {
            dx = points[0] - startPoints[0];
            dy = points[1] - startPoints[1];
        } else {
            // Two fingers move the view by their midpoint. Example: fingers start at (0,0) and
            // (100,0) and are now at (0,0) and (200,0). The midpoint moves 50 in x, the distance
            // doubles from 100 to 200 so the scale doubles, and the angle stays 0.
            dx = (points[0] + points[2] - startPoints[0] - startPoints[2]) / 2;
            dy = (points[1] + points[3] - startPoints[1] - startPoints[3]) / 2;
            // Two fingers on one spot give distance 0, so scaling is skipped then.
            if (scaleEnabled && distance(startPoints) > 0) {
                float scale = startScale * distance(points) / distance(startPoints);
                view.setScaleX(scale);
                view.setScaleY(scale);
            }
            if (rotateEnabled) {
                // Angles are in degrees with y pointing down, so a positive change turns the view
                // clockwise, matching setRotation.
                view.setRotation(startRotation + angle(points) - angle(startPoints));
            }
        }
        if (translateEnabled) {
            // Translation is the start value plus the total offset of this phase, not a sum of
            // per-event steps.
            view.setTranslationX(startTransX + dx);
            view.setTranslationY(startTransY + dy);
        }
        if (viewChangeListener != null) {
            viewChangeListener.onViewChanged(view);
        }
    }

    private static float distance(float[] p) {
        return (float) Math.hypot(p[2] - p[0], p[3] - p[1]);
    }

    private static float angle(float[] p) {
        return (float) Math.toDegrees(Math.atan2(p[3] - p[1], p[2] - p[0]));
    }
}
