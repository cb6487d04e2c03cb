/*
 * Follows the chain of started activities from the launcher, pumping the looper in real time after
 * each one, then draws the front window into PNG files. The chain ends when the front activity
 * starts nothing more. NATIVE graphics mode and the fixed screen qualifiers make the drawing real
 * pixels at a set size. Nothing is asserted.
 */
package com.dalsarix.babypics;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;

import static org.robolectric.Shadows.shadowOf;

/**
 * The app's start (README): not a test. Starts the manifest's launcher activity, lets the splash
 * timer run, follows the activity it starts, prints which activity is in front and writes a
 * screenshot of its window to target/start.png
 * (and of the Design tab's templates to target/start-designs.png). Run: mvn test -Dtest=StartApp
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w411dp-h891dp-xhdpi")
public class StartApp {

    @Test
    public void start() throws Exception {
        Intent launch = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
        Activity front = Robolectric.buildActivity(
                Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class), launch).setup().get();
        // Three seconds of looper time lets the splash's delayed start fire before the queue is
        // read.
        ShadowLooper.idleMainLooper(3, java.util.concurrent.TimeUnit.SECONDS);
        Intent next;
        // Each newly built activity's own queue is read next, so the loop stops at the first
        // screen that starts no other.
        while ((next = shadowOf(front).getNextStartedActivity()) != null) {
            front = Robolectric.buildActivity(
                    Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class), next).setup().get();
            // Work the screen hands to threads (MainActivity's first-run restore) runs in real time.
            for (int i = 0; i < 40; i++) {
                Thread.sleep(50);
                ShadowLooper.idleMainLooper(50, java.util.concurrent.TimeUnit.MILLISECONDS);
            }
        }
        System.out.println("In front: " + front.getClass().getName());
        shot(front, "target/start.png");
        // The Design tab opens on the user's own designs; its next page lists the seeded templates.
        View designs = front.findViewById(R.id.viewpagerPictures);
        // Only a screen with the designs pager gets the second shot. Switching pages without
        // animation lets one idle settle the page.
        if (designs != null) {
            ((androidx.viewpager.widget.ViewPager) designs).setCurrentItem(1, false);
            ShadowLooper.idleMainLooper(1, java.util.concurrent.TimeUnit.SECONDS);
            shot(front, "target/start-designs.png");
        }
    }

    private static void shot(Activity front, String path) throws Exception {
        View root = front.getWindow().getDecorView();
        // The bitmap takes the decor view's laid-out size. A window that was never laid out has
        // size zero, and createBitmap throws on that.
        Bitmap shot = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(shot));
        File out = new File(path);
        // The target directory must already exist or FileOutputStream throws. PNG is lossless, so
        // the quality value 100 does not affect the output.
        try (FileOutputStream stream = new FileOutputStream(out)) {
            shot.compress(Bitmap.CompressFormat.PNG, 100, stream);
        }
        System.out.println("Screenshot: " + out.getAbsolutePath());
    }
}
