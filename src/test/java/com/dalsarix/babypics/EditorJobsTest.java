/*
 * Drives the photo editor through whole user tasks under Robolectric: stickers, text, saving,
 * sticker languages, the watermark, reset and exit. Each test opens CreatePictureActivity as the
 * Design tab would, then works its views directly. Child screens are captured from the activity's
 * started-for-result queue, run as separate activities, and their results are fed back through
 * answer. Timing depends on the paused main looper: idle advances its clock so delayed and
 * repeating posts run. Where work leaves the main thread, the tests poll real time instead. State
 * persists between steps of one test through shared preferences, the database and static fields.
 */
package com.dalsarix.babypics;

import static android.view.MotionEvent.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.*;
import android.content.*;
import android.graphics.drawable.BitmapDrawable;
import android.view.*;
import android.widget.*;

import androidx.viewpager.widget.ViewPager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.*;
import org.robolectric.shadows.*;
import org.robolectric.shadows.ShadowActivity.IntentForResult;

import java.io.File;
import java.nio.file.Files;
import java.util.concurrent.TimeUnit;

import app.frame.*;
import stickerserver.StickerServer;

/** Jobs J15-J19 of the editor, opened as the Design tab opens it. */
@RunWith(RobolectricTestRunner.class)
public class EditorJobsTest {
    Application app = RuntimeEnvironment.getApplication();
    /**
     * Mode 0 is Context.MODE_PRIVATE; the language tests read and write their choices in this
     * file.
     */
    SharedPreferences prefs = app.getSharedPreferences("MY_PREFS_NAME", 0);
    CreatePictureActivity a;

    void open(String category, int index) {
        // The left, top, width and height extras describe the 100×100 rectangle the editor opens
        // from, and index selects a frame within categoryName.
        Intent i = new Intent(app, CreatePictureActivity.class).putExtra("left", 0).putExtra("top", 0)
                .putExtra("width", 100).putExtra("height", 100).putExtra("index", index)
                .putExtra("openingAnim", true).putExtra("categoryName", category);
        a = Robolectric.buildActivity(CreatePictureActivity.class, i).setup().get();
        // Advances four seconds of looper time so that delayed work posted while the editor opens
        // has run before any view is touched.
        idle(4);
    }

    static void idle(int seconds) {
        // Moves the paused main looper's clock forward by the given time, running every task that
        // falls due. idle(0) runs only the tasks that are due already.
        ShadowLooper.idleMainLooper(seconds, TimeUnit.SECONDS);
    }

    <T extends View> T v(int id) {
        return a.findViewById(id);
    }

    ViewGroup stickers() {
        return (ViewGroup) v(R.id.sticker_overlay);
    }

    <T extends View> T last() {
        // The newest sticker or text is the overlay's last child, which holds as long as each
        // addition is appended at the end.
        return (T) stickers().getChildAt(stickers().getChildCount() - 1);
    }

    static void touch(View view, int action, float x, float y) {
        long now = android.os.SystemClock.uptimeMillis();
        // Down time and event time are both now and meta state is 0; x and y are in the view's own
        // coordinates.
        view.dispatchTouchEvent(obtain(now, now, action, x, y, 0));
    }

    static void tap(View view, float x, float y) {
        touch(view, ACTION_DOWN, x, y);
        touch(view, ACTION_UP, x, y);
        // The idle after the up event lets click handlers that post their work finish before the
        // caller asserts.
        idle(1);
    }

    IntentForResult next() {
        // Pops the next activity started for result, or null when the editor started none; j18
        // relies on that null.
        return shadowOf(a).getNextStartedActivityForResult();
    }

    <T extends Activity> T run(IntentForResult r, Class<T> type) {
        return Robolectric.buildActivity(type, r.intent).setup().get();
    }

    void answer(IntentForResult r, Activity done) {
        // Replays the finished child's result code and data into the editor as its activity
        // result, then idles so the editor applies it.
        shadowOf(a).receiveResult(r.intent, shadowOf(done).getResultCode(), shadowOf(done).getResultIntent());
        idle(1);
    }

    /** Taps sticker pos of the first month tab (the baby set, r_1..r_4). */
    ImageStickerView addSticker(int pos) {
        v(R.id.sticker_tab).performClick();
        idle(1);
        // Page 0 of the pager is the first month tab, and pos picks from it in grid order, so pos
        // 1 adds r_2.
        GridView grid = ((ViewPager) v(R.id.viewpager)).getChildAt(0).findViewById(R.id.grid_picker);
        grid.performItemClick(grid.getAdapter().getView(pos, null, grid), pos, 0);
        idle(1);
        return last();
    }

    StickerView addText(String text) {
        v(R.id.text_tab).performClick();
        v(R.id.add_text).performClick();
        return editText(next(), text);
    }

    StickerView editText(IntentForResult r, String text) {
        // Runs the captured TextActivity with the editor's own intent, so editing starts from
        // whatever text that intent carries.
        TextActivity editor = run(r, TextActivity.class);
        ((EditText) editor.findViewById(R.id.text_input)).setText(text);
        editor.findViewById(R.id.text_done).performClick();
        answer(r, editor);
        return last();
    }

    void dialogClick(int id) {
        // Finds the view in whichever dialog was shown last, so the caller must click only after
        // the wanted dialog has appeared.
        ShadowDialog.getLatestDialog().findViewById(id).performClick();
        idle(1);
    }

    @Test
    public void j15StickersFromMonthTabs() {
        open("DEFAULT", 1);
        ImageStickerView first = addSticker(1), second = addSticker(2);
        // The sticker pager holds 18 tab pages.
        assertEquals(18, ((ViewPager) v(R.id.viewpager)).getAdapter().getCount());
        assertEquals("r_2 r_3", first.getComponentInfo().getPath() + " " + second.getComponentInfo().getPath());
        // Tapping the first sticker selects it and takes the border away from the second, which
        // was added last.
        tap(first, 100, 100);
        assertTrue(first.getBorderVisbilty() && !second.getBorderVisbilty());
        View line = v(R.id.mTextColor1);
        // The colour strip is tapped at its far right edge, x = width - 1. Colour and opacity then
        // land only on the selected sticker, while the second keeps 0xFFFFFFFF and 100.
        tap(line, line.getWidth() - 1, 1);
        ((SeekBar) v(R.id.alphaSeekBar2)).setProgress(40);
        assertEquals(0xFFCC0033, first.getImgColor());
        assertEquals(40, first.getOpecitySticker());
        assertEquals(0xFFFFFFFF, second.getImgColor());
        assertEquals(100, second.getOpecitySticker());
        // held, the nudge button repeats; released, it stops
        float x = first.getX();
        // One second held down must move the sticker more than 2 px left, which takes several
        // repeats. After release, a further second of idling must leave x unchanged.
        touch(v(R.id.left_horizontal_btn), ACTION_DOWN, 1, 1);
        idle(1);
        touch(v(R.id.left_horizontal_btn), ACTION_UP, 1, 1);
        idle(1);
        assertTrue(first.getX() < x - 2);
        x = first.getX();
        idle(1);
        assertEquals(x, first.getX(), 0);
        v(R.id.duplicate_sticker).performClick();
        idle(1);
        ImageStickerView copy = last();
        // The copy gets its own ComponentInfo carrying the same path and colour, and the selection
        // border moves to it.
        assertNotSame(first.getComponentInfo(), copy.getComponentInfo());
        assertEquals("r_2", copy.getComponentInfo().getPath());
        assertEquals(0xFFCC0033, copy.getImgColor());
        assertTrue(copy.getBorderVisbilty() && !first.getBorderVisbilty());
        // Clicking the copy's third child takes the overlay from three stickers back to two.
        copy.getChildAt(2).performClick();
        assertEquals(2, stickers().getChildCount());
    }

    @Test
    public void j16Text() {
        open("DEFAULT", 1);
        v(R.id.text_tab).performClick();
        v(R.id.add_text).performClick();
        IntentForResult r = next();
        // The text editor is requested with code 908, and the background is passed as a String
        // extra.
        assertEquals(908, r.requestCode);
        assertTrue(r.intent.getExtras().get("bgDrawable") instanceof String);
        TextActivity editor = run(r, TextActivity.class);
        editor.findViewById(R.id.text_done).performClick();
        // Done with an empty input leaves the editor open, so the same captured request is reused
        // for "Hello".
        assertFalse(editor.isFinishing());
        StickerView hello = editText(r, "Hello"), world = addText("World");
        // Two taps 100 ms apart on the clock count as a double tap, which reopens the editor with
        // the sticker's current text.
        for (int i = 0; i < 2; i++, android.os.SystemClock.sleep(100)) {
            touch(hello, ACTION_DOWN, 100, 100);
            touch(hello, ACTION_UP, 100, 100);
        }
        r = next();
        assertEquals("Hello", r.intent.getStringExtra("text"));
        editText(r, "Edited");
        // Only the sticker that was double-tapped changes; "World" keeps its text.
        assertEquals("Edited World", hello.getText() + " " + world.getText());
        GridView fonts = v(R.id.gridViewForTxtOrientation);
        fonts.performItemClick(fonts.getAdapter().getView(2, null, fonts), 2, 0);
        assertEquals(fonts.getAdapter().getItem(2), hello.getTextInfo().getFontName());
        v(R.id.btn_center).performClick();
        idle(1);
        View line = v(R.id.mTextColor0);
        tap(line, line.getWidth() - 1, 1);
        assertEquals(0xFFCC0033, hello.getTextColor());
        v(R.id.pick_text_bg_color).performClick();
        r = next();
        PickColorImageActivity picker = run(r, PickColorImageActivity.class);
        View picture = picker.findViewById(R.id.pick_image);
        // The picker is tapped at x = 2, halfway down its image. The colour it returns must be
        // non-zero and becomes the text background, while the text colour set earlier stays.
        tap(picture, 2, picture.getHeight() / 2);
        picker.findViewById(R.id.pick_done).performClick();
        answer(r, picker);
        int picked = shadowOf(picker).getResultIntent().getIntExtra("color", 0);
        assertNotEquals(0, picked);
        assertEquals(picked, hello.getTextInfo().getBgColor());
        assertEquals(0xFFCC0033, hello.getTextColor());
        ((SeekBar) v(R.id.alphaSeekBar1)).setProgress(30);
        ((SeekBar) v(R.id.alphaSeekBar4)).setProgress(9);
        // Bars 1 and 4 set the selected text's alpha to 30 and its shadow to 9. The unselected
        // "World" keeps background 0 and alpha 100.
        assertEquals("30 9 0", hello.getTextInfo().getTextAlpha() + " " + hello.getTextInfo().getShadowProgress() + " " + world.getTextInfo().getBgColor());
        assertEquals(100, world.getTextInfo().getTextAlpha());
        ((SeekBar) v(R.id.alphaSeekBar3)).setProgress(51); // the background's bar runs 0..255
        // 51 of 255 gives 51 / 255 = 0.2 on the sticker's first child.
        assertEquals(0.2f, hello.getChildAt(0).getAlpha(), 0.001);
        v(R.id.duplicate_text).performClick();
        // Duplicating the selected "Edited" sticker appends a third sticker that carries the same
        // text.
        assertEquals("3 Edited", stickers().getChildCount() + " " + ((StickerView) last()).getText());
        // turned a quarter, a drag along the sticker's own height makes it that much taller
        hello.setRotation(90);
        View handle = hello.findViewWithTag("scale_iv");
        int height = hello.getHeight();
        // With the sticker turned 90°, moving the scale handle 30 px down adds 60 to its layout
        // height.
        touch(handle, ACTION_DOWN, 0, 0);
        touch(handle, ACTION_MOVE, 0, 30);
        assertEquals(height + 60, hello.getLayoutParams().height);
        v(R.id.btn_right3).performClick(); // the background list keeps its own id once its rows are made
        idle(2);
        assertNotNull(v(R.id.recyclerView1));
    }

    @Test
    public void j17SaveAsDesignAndToTheGallery() throws Exception {
        open("DEFAULT", 1);
        addSticker(0);
        addText("Baby");
        DatabaseHelper db = DatabaseHelper.getInstance(app);
        CreatePictureActivity.framesChanged = false;
        v(R.id.btn_save_image).performClick();
        // The save finishes off the main thread, so this waits up to 200 × 10 ms = 2 s of real
        // time for framesChanged before reading the database.
        for (int i = 0; i < 200 && !CreatePictureActivity.framesChanged; i++)
            Thread.sleep(10);
        idle(1);
        FrameItem design = db.getFrames("USER").get(0);
        assertTrue(new File(design.getTitle()).isFile());
        // One cell, one sticker and one text row are stored, and the design's title names a
        // thumbnail file that exists.
        assertEquals("1 1 1", db.getItems(design.getIndex(), "SHAPE").size() + " " + db.getItems(design.getIndex(), "STICKER").size()
                + " " + db.getTextInfos(design.getIndex()).size());

        open("USER", 0);
        // Reopening USER design 0 rebuilds the layers in their saved order: sticker r_1 first, the
        // "Baby" text last.
        assertEquals("Baby", ((StickerView) last()).getText());
        assertEquals("r_1", ((ImageStickerView) stickers().getChildAt(0)).getComponentInfo().getPath());

        // the storage permission denied: nothing is saved
        shadowOf(a).clearNextStartedActivities();
        v(R.id.btn_save).performClick();
        dialogClick(R.id.choosePic);
        ShadowActivity.PermissionsRequest asked = shadowOf(a).getLastRequestedPermission();
        // -1 is PackageManager.PERMISSION_DENIED.
        a.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions, new int[]{-1});
        idle(1);
        // The only started intent is the permission request itself, so after the denial no share
        // screen follows.
        assertTrue(shadowOf(a).getNextStartedActivity().getAction().endsWith("REQUEST_PERMISSIONS"));
        assertNull(shadowOf(a).getNextStartedActivity());
        shadowOf(app).grantPermissions(asked.requestedPermissions);
        v(R.id.btn_save).performClick();
        dialogClick(R.id.choosePic);
        Intent share = shadowOf(a).getNextStartedActivity();
        assertEquals(ShareActivity.class.getName() + " CreatePicture", share.getComponent().getClassName() + " " + share.getStringExtra("from"));
        File saved = new File(share.getData().getPath());
        // Once permission is granted, the picture is written into a "Baby Pics" folder and handed
        // to ShareActivity, marked as coming from CreatePicture.
        assertTrue(saved.isFile() && saved.getParentFile().getName().equals("Baby Pics"));
    }

    @Test
    public void j18LanguagesFromTheDownloadScreen() throws Exception {
        // The pack layout Language/MonthN/name.png is served from a temporary folder, and its only
        // file is a copy of f_1.png.
        File packs = Files.createTempDirectory("packs").toFile(), png = new File(packs, "French/Month1/r_1.png");
        png.getParentFile().mkdirs();
        Files.copy(new File("src/main/res/drawable/f_1.png").toPath(), png.toPath());
        // Port 0 leaves the choice of port to the system; getPort then reports the port actually
        // bound, which goes into the static serverUrl the download screen reads.
        StickerServer server = new StickerServer(packs, 0);
        server.start();
        ViewSticker.serverUrl = "http://127.0.0.1:" + server.getPort() + "/";
        open("DEFAULT", 1);
        // French is not downloaded: the download screen comes first
        v(R.id.firstLanguageButton).performClick();
        dialogClick(R.id.relativelayout_french);
        IntentForResult r = next();
        // The download screen is requested with code 9003, and until it succeeds the active
        // language stays English.
        assertEquals("9003 English", r.requestCode + " " + prefs.getString("setLanguage", ""));
        ViewSticker download = run(r, ViewSticker.class);
        View button = download.findViewById(R.id.download_button);
        // Looper time and real time are advanced together, up to 200 × 20 ms = 4 s, first until
        // the download button shows and then until the screen finishes.
        for (int i = 0; i < 200 && !button.isShown(); i++, Thread.sleep(20))
            idle(0);
        button.performClick();
        for (int i = 0; i < 200 && !download.isFinishing(); i++, Thread.sleep(20))
            idle(0);
        server.stop();
        answer(r, download);
        assertEquals("French English", prefs.getString("setLanguage", "") + " " + prefs.getString("setMainLanguage", ""));
        ImageStickerView sticker = addSticker(0);
        int pixel = ((BitmapDrawable) ((ImageView) sticker.getChildAt(0)).getDrawable()).getBitmap().getPixel(1, 1);
        // The sticker's pixel at (1, 1) must match the downloaded file, which shows the month tabs
        // now read the French pack.
        assertEquals(android.graphics.BitmapFactory.decodeFile(png.getPath()).getPixel(1, 1), pixel);
        // English at once; French, now downloaded, at once too
        v(R.id.firstLanguageButton).performClick();
        dialogClick(R.id.relativelayout_english);
        assertEquals("English", prefs.getString("setLanguage", ""));
        v(R.id.apply_button).performClick();
        dialogClick(R.id.relativelayout_french);
        // French is already on disk, so no download screen is requested: next returns null.
        assertNull(next());
        // After apply_button, choosing French changes setMainLanguage, while setLanguage stays
        // English.
        assertEquals("French English", prefs.getString("setMainLanguage", "") + " " + prefs.getString("setLanguage", ""));
    }

    @Test
    public void j19WatermarkResetAndExit() {
        open("DEFAULT", 1);
        View label = v(R.id.premium_text_view);
        for (boolean rewarded : new boolean[]{false, true}) {
            // The first, unrewarded result must leave the label showing for the second pass; only
            // the rewarded result hides it.
            assertTrue(label.isShown());
            label.performClick();
            IntentForResult r = next();
            assertEquals(PremiumActivity.RewardDialogType.WATERMARK, r.intent.getSerializableExtra("rewardVideoDialogType"));
            shadowOf(a).receiveResult(r.intent, Activity.RESULT_OK, new Intent().putExtra("isGetRewarded", rewarded));
            idle(2);
        }
        assertFalse(label.isShown());
        addSticker(0);
        v(R.id.btn_home_action).performClick();
        idle(1);
        v(R.id.reset_canvas).performClick();
        // Reset empties the sticker overlay at once. After it, opening the background tab shows
        // the reset notice, which must be confirmed with OK.
        assertEquals(0, stickers().getChildCount());
        v(R.id.background_tab).performClick();
        assertEquals(a.getString(R.string.reset_notice_message), ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.notice_message)).getText().toString());
        dialogClick(R.id.notice_ok);
        // back closes the side panel first, then asks
        a.onBackPressed();
        idle(1);
        assertFalse(v(R.id.sideBar).isShown() || ShadowDialog.getLatestDialog().isShowing());
        a.onBackPressed();
        // The exit dialog places exactly one view in its ad container.
        assertEquals(1, ((ViewGroup) ShadowDialog.getLatestDialog().findViewById(R.id.ad_view_container)).getChildCount());
        View cell = ((ViewGroup) v(R.id.image_path_layer)).getChildAt(0);
        dialogClick(R.id.btn_ok);
        // OK finishes the editor, and the frame cells stay the very same view objects.
        assertTrue(a.isFinishing());
        assertSame(cell, ((ViewGroup) v(R.id.image_path_layer)).getChildAt(0)); // the zoom-out loads no layers
        ((BabyPicsApplication) app).billingHelper.setPremium(true);
        open("DEFAULT", 1);
        // With premium set on the application's billingHelper, a freshly opened editor hides the
        // watermark label from the start.
        assertFalse(v(R.id.premium_text_view).isShown());
    }
}
