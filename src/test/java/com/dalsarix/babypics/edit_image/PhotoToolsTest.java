/*
 * Drives the photo tool activities through Robolectric and checks the bitmap each one writes back.
 * The bitmap passes between screens through shared static fields: PhotoEditor.currentBitmap,
 * CreatePictureActivity.squareCropBitmap and CreatePictureActivity.editedBitmap. Each test
 * therefore sets the field it needs before it launches the activity. The helpers build a marked
 * test photo, open an activity through its full setup, click views by id, and read the bitmap an
 * ImageView shows. They can first press or release a compare button, so a test can see both the
 * before and after images. Every test gets a device that reports OpenGL ES 2 support.
 */
package com.dalsarix.babypics.edit_image;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.*;
import android.content.*;
import android.content.pm.ConfigurationInfo;
import android.graphics.*;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.view.*;
import android.widget.*;

import com.dalsarix.babypics.CreatePictureActivity;
import com.dalsarix.babypics.R;

import java.io.*;

import jp.co.cyberagent.android.gpuimage.GPUImageView;
import jp.co.cyberagent.android.gpuimage.filter.*;

import org.junit.*;
import org.junit.runner.RunWith;
import org.robolectric.*;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;

// GL never renders here: the tests stop short of GPUImageView.capture() and the thumbnails' PixelBuffer.
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class PhotoToolsTest {

    /**
     * The loop covers 100 pixels: the column is i % 10 and the row is i / 10, so (0,0) to (9,9)
     * turn red. This lets a test follow where that corner ends up after an edit.
     */
    static Bitmap photo(int w, int h) { // blue, top left 10x10 red
        Bitmap b = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        b.eraseColor(Color.BLUE);
        for (int i = 0; i < 100; i++) b.setPixel(i % 10, i / 10, Color.RED);
        return b;
    }

    /**
     * setup() takes the activity through create, start and resume, so its views exist and their
     * listeners are set before any click.
     */
    static <T extends Activity> T open(Class<T> c, Intent i) {
        return Robolectric.buildActivity(c, i).setup().get();
    }

    /**
     * Tools opened this way get no intent and work on the 300x200 photo placed in the shared
     * field.
     */
    static <T extends Activity> T tool(Class<T> c) {
        PhotoEditor.currentBitmap = photo(300, 200);
        return open(c, null);
    }

    static void click(Activity a, int... ids) {
        for (int id : ids) a.findViewById(id).performClick();
    }

    /**
     * A compare id of 0 sends no touch. Otherwise a single event with the given action lands at
     * (1,1) on that view. The result is cast to BitmapDrawable, so any other kind of drawable
     * fails the test.
     */
    static Bitmap shown(Activity a, int image, int compare, int action) {
        if (compare != 0) a.findViewById(compare).dispatchTouchEvent(MotionEvent.obtain(0, 0, action, 1, 1, 0));
        return ((BitmapDrawable) ((ImageView) a.findViewById(image)).getDrawable()).getBitmap();
    }

    @Before
    public void phoneHasOpenGlEs2() {
        ConfigurationInfo info = new ConfigurationInfo();
        // reqGlEsVersion keeps the major version in its high 16 bits, so 0x20000 is ES 2.0.
        info.reqGlEsVersion = 0x20000;
        shadowOf(RuntimeEnvironment.getApplication().getSystemService(ActivityManager.class)).setDeviceConfigurationInfo(info);
    }

    // Native BitmapFactory.decodeFile needs --add-opens java.base/java.io on JDK 17; the legacy one doesn't.
    @Test
    @GraphicsMode(GraphicsMode.Mode.LEGACY)
    public void sentImageIsFittedToTheOverflowingSide() throws Exception {
        File f = new File(RuntimeEnvironment.getApplication().getCacheDir(), "in.png");
        photo(400, 1600).compress(Bitmap.CompressFormat.PNG, 100, new FileOutputStream(f));
        CreatePictureActivity.pageChangeListener = null; // the share started the app: no editor is open
        PhotoEditor editor = open(PhotoEditor.class, new Intent(Intent.ACTION_SEND).putExtra(Intent.EXTRA_STREAM, Uri.fromFile(f)));
        // The 400x1600 photo overflows mostly in height, so it is fitted to 470 high. Its width
        // becomes 400 * 470 / 1600 = 117.5, which is stored as 117.
        assertEquals(470, PhotoEditor.currentBitmap.getHeight()); // taller than the 320x470 screen
        assertEquals(117, PhotoEditor.currentBitmap.getWidth());
        // Save opens the editor with the photo as its picture
        click(editor, R.id.buttonDone);
        // The intent the editor started on Save is used to open the picture screen, just as the
        // app would.
        Activity card = open(CreatePictureActivity.class, shadowOf(editor).getNextStartedActivity());
        // Running the main looper's queued tasks lets the picture reach its ImageView before it is
        // read.
        org.robolectric.shadows.ShadowLooper.idleMainLooper();
        Bitmap shown = shown(card, R.id.image_path, 0, 0);
        // Only the aspect ratio is checked, 117/470 ≈ 0.249 within 0.02, because the picture
        // screen may scale the bitmap.
        assertEquals(117 / 470f, shown.getWidth() / (float) shown.getHeight(), 0.02);
        // a share that can't be read shows "Invalid image." and closes, not the earlier share
        PhotoEditor bad = open(PhotoEditor.class, new Intent(Intent.ACTION_SEND).putExtra(Intent.EXTRA_STREAM, Uri.fromFile(new File(f.getParent(), "gone.png"))));
        assertTrue(bad.isFinishing());
        assertEquals("Invalid image.", org.robolectric.shadows.ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void cropRatioAndSquareModeWriteBack() {
        click(tool(CropActivity.class), R.id.btn1x1, R.id.button2);
        assertEquals(PhotoEditor.currentBitmap.getWidth(), PhotoEditor.currentBitmap.getHeight());

        CreatePictureActivity.squareCropBitmap = photo(300, 200);
        Activity a = open(CropActivity.class, new Intent().putExtra("forSquareCrop", true));
        click(a, R.id.button2);
        assertEquals(Activity.RESULT_OK, shadowOf(a).getResultCode());
        // The fit is limited by width: 300x200 times 320/300 gives 320x213.3, while the height
        // limit of 368/200 is looser. The 1:1 crop of 320x213 is then 213x213.
        Bitmap sq = CreatePictureActivity.squareCropBitmap; // 300x200 fitted to 320x368, then 1:1
        assertEquals(213, sq.getWidth());
        assertEquals(213, sq.getHeight());
    }

    @Test
    public void cbssBarsApplyTheirOwnFilter() {
        CBSSActivity a = tool(CBSSActivity.class);
        int[] bars = {R.id.b, R.id.c, R.id.s, R.id.sharp};
        Class<?>[] filters = {GPUImageBrightnessFilter.class, GPUImageContrastFilter.class,
                GPUImageSaturationFilter.class, GPUImageSharpenFilter.class};
        for (int i = 0; i < 4; i++) {
            SeekBar bar = a.findViewById(bars[i]);
            // The bars are taken in the same order as the filters array, so each check expects
            // that bar's own class and not one left over from the previous bar.
            shadowOf(bar).getOnSeekBarChangeListener().onStopTrackingTouch(bar); // so no GL bake (capture)
            shadowOf(bar).getOnSeekBarChangeListener().onStartTrackingTouch(bar);
            // assertSame on the Class object demands that exact class, not a subclass.
            assertSame(filters[i], a.gpuImageView.getFilter().getClass());
        }
    }

    @Test
    public void effectButtonsSetFilterAndSlider() {
        EffectsActivity a = tool(EffectsActivity.class);
        click(a, R.id.sepia_button);
        assertTrue(((GPUImageView) a.findViewById(R.id.image_view)).getFilter() instanceof GPUImageSepiaToneFilter);
        // The sepia intensity slider is shown and grayscale hides it, in line with
        // FilterAdjuster.canAdjust for those two filters.
        assertEquals(View.VISIBLE, a.findViewById(R.id.intensity_seekbar).getVisibility());
        click(a, R.id.grayscale_button);
        assertEquals(View.GONE, a.findViewById(R.id.intensity_seekbar).getVisibility());
    }

    @Test
    public void frameLiesOverPhotoAndDoneWritesBack() {
        FramesActivity a = tool(FramesActivity.class);
        Bitmap in = PhotoEditor.currentBitmap;
        click(a, R.id.frameButton7);
        // While the compare button is held, the unframed photo itself is shown (the same object);
        // on release the framed one comes back.
        assertSame(in, shown(a, R.id.imageViewFrames, R.id.compare_frames_button, MotionEvent.ACTION_DOWN));
        Bitmap framed = shown(a, R.id.imageViewFrames, R.id.compare_frames_button, MotionEvent.ACTION_UP);
        click(a, R.id.done_frames_button);
        assertSame(framed, PhotoEditor.currentBitmap);
        // The centre pixel stays blue, while row 2 near the top edge is covered by the frame.
        assertEquals(Color.BLUE, framed.getPixel(150, 100));
        assertNotEquals(Color.BLUE, framed.getPixel(150, 2));
    }

    @Test
    public void turnsAndFlipsAccumulate() {
        click(tool(OrientationActivity.class), R.id.buttonOrientationRight, R.id.buttonOrientationHoriz,
                R.id.buttonOrientationVert, R.id.buttonOrientationLeft, R.id.buttonDone);
        // Right, horizontal flip, vertical flip, left: the two flips together make a 180° turn and
        // the two quarter turns cancel. The net result is 180°, so the red corner moves from
        // (0..9, 0..9) to (290..299, 190..199) and the size stays 300x200.
        assertEquals(Color.RED, PhotoEditor.currentBitmap.getPixel(295, 195)); // 300x200, red corner moved
    }

    @Test
    public void overlayBlendsAtSliderOpacity() {
        OverlaysActivity a = tool(OverlaysActivity.class);
        SeekBar bar = a.findViewById(R.id.opacity_seekBar);
        click(a, R.id.overlay_button_1);
        assertEquals(View.VISIBLE, bar.getVisibility());
        bar.setProgress(255);
        click(a, R.id.overlays_save_button);
        // With the bar at 255 the test expects the overlay to cover the photo fully, so the saved
        // centre pixel must equal the overlay image's own pixel.
        assertEquals(BitmapFactory.decodeResource(a.getResources(), R.drawable.img_overlay_1).getPixel(0, 0),
                PhotoEditor.currentBitmap.getPixel(150, 100));
    }

    @Test
    public void borderOpensFromEditorAndItsResultShowsOnReturn() {
        Bitmap in = CreatePictureActivity.editedBitmap = photo(300, 200);
        ActivityController<PhotoEditor> c = Robolectric.buildActivity(PhotoEditor.class, new Intent(Intent.ACTION_MAIN)).setup();
        click(c.get(), R.id.buttonBorder);
        click(open(BorderActivity.class, shadowOf(c.get()).getNextStartedActivity()), R.id.border_done_button);
        // Pausing and resuming stands for coming back from BorderActivity; the bordered result is
        // expected to show once the editor resumes.
        c.pause().resume();
        // A width over 300 shows the border made the picture larger. Pressing compare must then
        // give back the very bitmap the editor started with.
        assertTrue(shown(c.get(), R.id.displayImage, 0, 0).getWidth() > 300);
        assertSame(in, shown(c.get(), R.id.displayImage, R.id.buttonCompare, MotionEvent.ACTION_DOWN));
    }
}
