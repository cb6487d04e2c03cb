/*
 * Turns press-and-hold into repeated clicks: one click on touch down, another after initialDelay,
 * then one every repeatInterval until the finger lifts or the gesture is cancelled.
 */
package app.frame;

import android.os.Handler;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;

public class RepeatTouchListener implements View.OnTouchListener {

    /**
     * Created on the constructing thread's Looper, so the listener must be built on a thread that
     * has one, such as the main thread.
     */
    private Handler handler = new Handler();

    private int initialDelay;
    private final int repeatInterval;
    private View pressedView;
    private final View.OnClickListener clickListener;

    private ImageView imageView;


    public RepeatTouchListener(int initialDelay, int repeatInterval, ImageView imageView, View.OnClickListener clickListener) {
        if (clickListener == null) throw new IllegalArgumentException("null runnable");
        if (initialDelay < 0 || repeatInterval < 0)
            throw new IllegalArgumentException("negative interval");

        this.initialDelay = initialDelay;
        this.repeatInterval = repeatInterval;
        this.clickListener = clickListener;
        this.imageView = imageView;
    }


    @Override
    public boolean onTouch(View view, MotionEvent motionEvent) {


        switch (motionEvent.getAction()) {
            case MotionEvent.ACTION_DOWN:
                handler.removeCallbacks(repeatTask);
                handler.postDelayed(repeatTask, initialDelay);
                pressedView = view;
                pressedView.setPressed(true);
                clickListener.onClick(view);
                // Returning true keeps the later UP or CANCEL events coming to this listener.
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                handler.removeCallbacks(repeatTask);
                pressedView.setPressed(false);
                pressedView = null;
                return true;
        }

        return false;
    }

    private Runnable repeatTask = new Runnable() {
        @Override
        public void run() {
            // Reposts before clicking, so with delay 400 and interval 100, holding for 650 ms
            // gives clicks at about 0, 400, 500 and 600 ms.
            handler.postDelayed(this, repeatInterval);
            clickListener.onClick(pressedView);
        }
    };
}
