package app.frame;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * Drives RepeatTouchListener on a View with a virtual main-looper clock: a press clicks at once
 * and then repeats, and a release stops any further clicks.
 */
@RunWith(RobolectricTestRunner.class)
public class RepeatTouchListenerTest {

    private int clicks;

    @Test
    public void repeatsWhilePressedAndStopsOnRelease() {
        View button = new View(RuntimeEnvironment.getApplication());
        RepeatTouchListener listener = new RepeatTouchListener(200, 100, null, v -> clicks++);
        long t = SystemClock.uptimeMillis();
        listener.onTouch(button, MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 0, 0, 0));
        assertEquals(1, clicks);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(450));
        // The first click comes with ACTION_DOWN, the next 200 ms later, then every 100 ms, so 450
        // ms of idling gives clicks at 0, 200, 300 and 400, that is 4.
        assertEquals(4, clicks); // 0, 200, 300, 400 ms
        listener.onTouch(button, MotionEvent.obtain(t, t + 450, MotionEvent.ACTION_UP, 0, 0, 0));
        // A further second with no new clicks shows that ACTION_UP removed the pending repeat.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1000));
        assertEquals(4, clicks);
    }
}
