/*
 * Watches a RecyclerView's touch stream without taking it over. Every event is fed to a
 * GestureDetector, and when the detector reports a completed single tap, the row under the finger
 * is looked up and handed to the listener.
 */
package com.dalsarix.babypics;

import android.content.Context;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

/**
 * Reports a single tap on a RecyclerView row with the row's view and adapter position. Touches
 * still reach the rows, so scrolling and the rows' own listeners keep working.
 */
public class RecyclerTouchListener implements RecyclerView.OnItemTouchListener {

    public interface OnItemTapListener {
        void onItemTap(View view, int position);
    }

    private final GestureDetector gestureDetector;
    private final OnItemTapListener listener;

    public RecyclerTouchListener(Context context, OnItemTapListener listener) {
        this.listener = listener;
        gestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onSingleTapUp(MotionEvent e) {
                // Returning true makes onTouchEvent report true for the up event that ends a
                // single tap, which is the only case onInterceptTouchEvent treats as a tap.
                return true;
            }
        });
    }

    @Override
    public boolean onInterceptTouchEvent(RecyclerView recyclerView, MotionEvent e) {
        boolean tap = gestureDetector.onTouchEvent(e);
        // The row is found from the event's coordinates, so a tap between rows finds no child and
        // is dropped.
        View child = recyclerView.findChildViewUnder(e.getX(), e.getY());
        if (tap && child != null && listener != null) {
            int position = recyclerView.getChildAdapterPosition(child);
            // A row that is being removed, or not yet laid out after an adapter change, has no
            // position.
            if (position != RecyclerView.NO_POSITION) {
                listener.onItemTap(child, position);
            }
        }
        // Because this never intercepts, onTouchEvent here is never called, which is why it is
        // empty.
        return false;
    }

    @Override
    public void onTouchEvent(RecyclerView recyclerView, MotionEvent e) {
    }

    @Override
    public void onRequestDisallowInterceptTouchEvent(boolean disallowIntercept) {
    }
}
