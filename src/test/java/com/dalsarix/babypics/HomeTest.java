/*
 * Robolectric tests of the home screen, each beginning from the manifest's launcher through
 * start(). start() follows the splash activity to MainActivity and waits until its pager adapter
 * exists. Helpers seed state before start: file writes a one-byte file under public DCIM and
 * grants image read access, while row and the FrameItem inserts put records into the shared
 * DatabaseHelper, so the first run finds them. After start, tests drive views, the latest dialog
 * and the shadowed Intent queue. settle pumps the main looper while work on other threads
 * finishes. The fields a and ctl are set only by start(), so every test calls it first.
 */
package com.dalsarix.babypics;

import static android.os.Environment.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.*;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.view.*;
import android.widget.*;

import androidx.viewpager.widget.ViewPager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.*;
import org.robolectric.shadows.*;

import java.io.File;
import java.nio.file.Files;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import app.frame.*;

/** Jobs J1-J8 of the home screen, each from the app's start. */
@RunWith(RobolectricTestRunner.class)
public class HomeTest {
    Application app = RuntimeEnvironment.getApplication();
    /**
     * db is obtained when the test instance is made, before any test body runs, so rows inserted
     * through it already exist when start() builds the activity.
     */
    DatabaseHelper db = DatabaseHelper.getInstance(app);
    File dcim = getExternalStoragePublicDirectory(DIRECTORY_DCIM);
    /**
     * a and ctl hold the latest MainActivity and its controller. start() replaces both, so a test
     * that calls start twice works on the second instance.
     */
    MainActivity a;
    org.robolectric.android.controller.ActivityController<MainActivity> ctl;

    /** J1: the manifest's launcher, after 3 s, opens the home screen and finishes. */
    @Test
    public void start() throws Exception {
        Intent i = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        Activity s = Robolectric.buildActivity(Class.forName(i.getComponent().getClassName()).asSubclass(Activity.class), i).setup().get();
        // Advancing the main looper by 3 s lets the splash timer fire. The Intent the splash
        // started is then taken from its queue and used to build MainActivity.
        ShadowLooper.idleMainLooper(3, TimeUnit.SECONDS);
        i = shadowOf(s).getNextStartedActivity();
        assertTrue(s.isFinishing() && i.getComponent().getClassName().equals(MainActivity.class.getName()));
        a = (ctl = Robolectric.buildActivity(MainActivity.class, i).setup()).get();
        // MainActivity's setup can return with work still pending, so the test waits until
        // pagerAdapter is set before touching the tabs and grids.
        settle(() -> a.pagerAdapter != null);
    }

    /**
     * Polls up to 300 times, 10 ms apart (about 3 s of real time), idling the main looper each
     * round so that results posted by background threads are run. If done is still false at the
     * end, the test fails.
     */
    static void settle(BooleanSupplier done) throws Exception {
        for (int i = 0; i < 300 && !done.getAsBoolean(); i++, Thread.sleep(10))
            shadowOf(Looper.getMainLooper()).idle();
        assertTrue(done.getAsBoolean());
    }

    /**
     * Writes a one-byte file at path under DCIM, creating its parent folders first, and grants
     * READ_MEDIA_IMAGES so the app can list it. An existing file is overwritten.
     */
    File file(String path) throws Exception {
        shadowOf(app).grantPermissions(android.Manifest.permission.READ_MEDIA_IMAGES);
        File f = new File(dcim, path);
        f.getParentFile().mkdirs();
        return Files.write(f.toPath(), new byte[]{1}).toFile();
    }

    /**
     * Inserts an IMAGE record with only its path set, as a photo row for the startup move to find.
     */
    void row(String path) {
        FrameRecord r = new FrameRecord();
        r.setType("IMAGE");
        r.setPath(path);
        db.insertRecord(r);
    }

    /**
     * getView for position 0 with no recycled view gives a fresh view of the grid's first item,
     * used as the clicked or long-pressed child.
     */
    static View cell(GridView g) {
        return g.getAdapter().getView(0, null, g);
    }

    Intent started() {
        return shadowOf(a).getNextStartedActivity();
    }

    /**
     * Clicks a view inside the most recently shown dialog. If that dialog has no view with the id,
     * findViewById returns null and the click throws.
     */
    static void click(int id) {
        ShadowDialog.getLatestDialog().findViewById(id).performClick();
    }

    @Test
    public void homeTabsLinksPremiumAndExit() throws Exception {
        start();
        ViewPager pager = a.findViewById(R.id.viewPager);
        ViewGroup tabs = a.findViewById(R.id.materialTabHost);
        assertTrue(tabs.getChildAt(0).isSelected());
        tabs.getChildAt(1).performClick();
        // Moving the pager back one page must reselect the first tab, so tabs and pager stay in
        // step in both directions.
        pager.setCurrentItem(pager.getCurrentItem() - 1);
        assertTrue(tabs.getChildAt(0).isSelected());
        assertEquals("V 2.8", ((TextView) a.findViewById(R.id.version_text)).getText() + "");
        a.findViewById(R.id.action_link_text).performClick();
        assertEquals(Uri.parse(a.getString(R.string.googleplay_url)), started().getData());
        a.findViewById(R.id.premium_layout).performClick();
        // The premium screen is started with request code 1025. Reporting RESULT_OK after premium
        // has been set must hide the ad container.
        ShadowActivity.IntentForResult p = shadowOf(a).getNextStartedActivityForResult();
        assertEquals(1025, p.requestCode);
        ((BabyPicsApplication) app).billingHelper.setPremium(true);
        shadowOf(a).receiveResult(p.intent, Activity.RESULT_OK, null);
        assertEquals(View.GONE, a.findViewById(R.id.adViewContainer).getVisibility());
        // Back opens an exit dialog. Cancelling it must close the dialog and leave the activity
        // running.
        a.onBackPressed();
        click(R.id.stickers_cancel);
        assertFalse(ShadowDialog.getLatestDialog().isShowing() || a.isFinishing());
    }

    @Test
    public void firstRunRestoresOnce() throws Exception {
        start();
        // The first start sets the restore flag in the activity's own preferences and shows
        // exactly one ProgressDialog for the restore.
        assertTrue(a.getPreferences(0).getBoolean("isDataReStored", false));
        assertEquals(1, ShadowDialog.getShownDialogs().stream().filter(d -> d instanceof ProgressDialog).count());
    }

    @Test
    public void legacyStickersAreCopied() throws Exception {
        // A sticker in the old hidden DCIM folder must be moved under the app's storage dir,
        // keeping its language folder and name, and the update flag must be set. The old file's
        // disappearance and the visible content layout mark the end of the move.
        File old = file(".Baby Pics Stickers/French/f_1.png");
        start();
        settle(() -> !old.exists() && a.findViewById(R.id.content_layout).getVisibility() == View.VISIBLE);
        assertTrue(new File(GridImages.getStorageDir(a), "stickers/French/f_1.png").exists());
        assertTrue(a.getSharedPreferences("MY_PREFS_NAME", 0).getBoolean("isUpdatedPref", false));
    }

    @Test
    public void legacyRowIsMovedKeepingItsParts() throws Exception {
        File old = file(".Baby Pics/.data/p.png"), master = file(".Baby Pics/m.png");
        // The row path carries ":3:7" after the file path, and the move must replace only the file
        // part. For example, ".../.Baby Pics/.data/p.png:3:7" becomes
        // ".../Pictures/data/p.png:3:7". The DEFAULT item titled with the master file must also
        // see that file removed.
        row(old + ":3:7");
        FrameItem t = new FrameItem();
        t.setDescription("DEFAULT");
        t.setTitle(master.getPath());
        db.insertItem(t);
        start();
        settle(() -> !old.exists() && !master.exists() && a.findViewById(R.id.progress_text).getVisibility() == View.GONE);
        File copy = new File(a.getExternalFilesDir(DIRECTORY_PICTURES), "data/p.png");
        assertEquals(copy + ":3:7", db.getItems(0, "IMAGE").get(0).getPath());
        assertTrue(copy.exists());
    }

    @Test
    public void movedRowStaysOnNextStart() throws Exception {
        // The second start must not redo or damage the move: the copy keeps its one byte, and the
        // row keeps the new path.
        File old = file("1data/1612345678901.png");
        row(old.getPath());
        start();
        settle(() -> !old.exists() && a.findViewById(R.id.progress_text).getVisibility() == View.GONE);
        File copy = new File(a.getExternalFilesDir(DIRECTORY_PICTURES), "data/1612345678901.png");
        start();
        settle(() -> a.findViewById(R.id.progress_text).getVisibility() == View.GONE);
        assertEquals(1, copy.length());
        assertEquals(copy.getPath(), db.getItems(0, "IMAGE").get(0).getPath());
    }

    @Test
    public void failedMoveReportsToSupport() throws Exception {
        // The file is deleted right after it is made, so the row points at a missing file. The
        // move fails, and the mail started from the support button must report one unsuccessful
        // move.
        File gone = file("1Baby Pics/gone.png");
        gone.delete();
        row(gone.getPath());
        start();
        settle(() -> ShadowDialog.getLatestDialog().findViewById(R.id.contactSupportBtn) != null);
        click(R.id.contactSupportBtn);
        Intent mail = started();
        assertEquals(Intent.ACTION_SENDTO, mail.getAction());
        assertTrue(mail.getStringExtra(Intent.EXTRA_TEXT).contains("UnSuccessful 1"));
    }

    @Test
    public void userDesignOpensAndDeletes() throws Exception {
        // A USER item's title is its thumbnail file. A click opens the editor with loadUserFrame.
        // A long press and delete must remove the row, the file and the grid cell.
        File thumb = file("d.png");
        FrameItem f = new FrameItem();
        f.setDescription("USER");
        f.setTitle(thumb.getPath());
        db.insertItem(f);
        start();
        GridView g = a.findViewById(R.id.gridview);
        g.performItemClick(cell(g), 0, 0);
        assertTrue(started().getBooleanExtra("loadUserFrame", false));
        g.getOnItemLongClickListener().onItemLongClick(g, cell(g), 0, 0);
        click(R.id.btnDelete);
        assertTrue(db.getFrames("USER").isEmpty() && !thumb.exists() && g.getAdapter().isEmpty());
    }

    @Test
    public void templatesOpenEditorFirstNeedsPremium() throws Exception {
        start();
        ViewPager designs = a.findViewById(R.id.viewpagerPictures);
        // After jumping to page 2 without animation, children 0 and 1 are expected to hold the
        // DEFAULT and FIRST grids. Each grid's count must match the database's frames of that
        // category.
        designs.setCurrentItem(2, false);
        String[] categories = {"DEFAULT", "FIRST"};
        Intent[] e = new Intent[2];
        for (int i = 0; i < 2; i++) {
            GridView g = designs.getChildAt(i).findViewById(R.id.gridview);
            assertEquals(db.getFrames(categories[i]).size(), g.getAdapter().getCount());
            g.performItemClick(cell(g), 0, 0);
            e[i] = started();
        }
        assertEquals(CreatePictureActivity.class.getName(), e[0].getComponent().getClassName());
        // The first DEFAULT template opens the editor; the category and index are joined,
        // "DEFAULT" + 0.
        assertEquals("DEFAULT0", e[0].getStringExtra("categoryName") + e[0].getIntExtra("index", -1));
        assertEquals(PremiumActivity.class.getName(), e[1].getComponent().getClassName());
        // A FIRST template opens the premium screen instead. Returning OK without premium must
        // start nothing. After premium is set, a new click's premium result must lead on to the
        // editor with category FIRST.
        ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
        shadowOf(a).receiveResult(e[1], Activity.RESULT_OK, null);
        assertNull(started());
        GridView first = designs.getChildAt(1).findViewById(R.id.gridview);
        first.performItemClick(cell(first), 0, 0);
        ((BabyPicsApplication) app).billingHelper.setPremium(true);
        ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
        shadowOf(a).receiveResult(started(), Activity.RESULT_OK, null);
        assertEquals("FIRST", started().getStringExtra("categoryName"));
    }

    @Test
    public void myPhotosNewestFirstDeleteAsks() throws Exception {
        // a.jpg is dated far back, so b.jpg, written just now, is the newest and sits in cell 0.
        file("Baby Pics/a.jpg").setLastModified(1000);
        File b = file("Baby Pics/b.jpg");
        start();
        GridView g = a.findViewById(R.id.all_pictures_gridview);
        g.performItemClick(cell(g), 0, 0);
        assertEquals(Uri.fromFile(b), started().getData());
        // b is long-pressed twice. The first delete is cancelled and b must still exist; the
        // second is confirmed, leaving one photo.
        for (int button : new int[]{R.id.button_dialog_cancel, R.id.button_dialog_ok}) {
            assertTrue(b.exists());
            g.getOnItemLongClickListener().onItemLongClick(g, cell(g), 0, 0);
            click(R.id.textview_delete);
            click(button);
        }
        assertFalse(b.exists());
        assertEquals(1, g.getAdapter().getCount());
        file("Baby Pics/c.jpg");
        // Setting the static pictureSaved flag around pause and resume makes the list reload and
        // pick up c.jpg. The flag is cleared right after so that later tests do not see it.
        CreatePictureActivity.pictureSaved = true;
        ctl.pause().resume();
        CreatePictureActivity.pictureSaved = false;
        assertEquals(2, g.getAdapter().getCount());
    }

    @Test
    public void myPhotosAskPermissionThenShowEmptyAlbum() throws Exception {
        start();
        // Without image access the grid shows a permission panel. A granted request result must
        // hide the panel and show the empty-album text: two strings joined by a newline.
        assertEquals(View.VISIBLE, a.findViewById(R.id.permission_grid_container).getVisibility());
        a.findViewById(R.id.button_permission).performClick();
        ShadowActivity.PermissionsRequest r = shadowOf(a).getLastRequestedPermission();
        shadowOf(app).grantPermissions(r.requestedPermissions);
        a.onRequestPermissionsResult(r.requestCode, r.requestedPermissions, new int[]{0});
        assertEquals(View.GONE, a.findViewById(R.id.permission_grid_container).getVisibility());
        assertEquals(a.getString(R.string.frame_noframes) + "\n" + a.getString(R.string.frame_tabtoadd),
                ((TextView) a.findViewById(R.id.textview_empty)).getText() + "");
    }

    @Test
    public void myPhotosListAfterSettingsGrant() throws Exception {
        start();
        a.findViewById(R.id.button_permission).performClick();
        ShadowActivity.PermissionsRequest r = shadowOf(a).getLastRequestedPermission();
        // The first request is denied with -1. The started() call drops any Intent queued by the
        // denial. With the rationale flag on, the second click shows an alert whose positive
        // button opens the app's settings page. Granting there and cycling through stop and
        // restart must hide the panel on return.
        a.onRequestPermissionsResult(r.requestCode, r.requestedPermissions, new int[]{-1});
        started();
        shadowOf(app.getPackageManager()).setShouldShowRequestPermissionRationale(r.requestedPermissions[0], true);
        a.findViewById(R.id.button_permission).performClick();
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
        assertEquals(android.provider.Settings.ACTION_APPLICATION_DETAILS_SETTINGS, started().getAction());
        shadowOf(app).grantPermissions(r.requestedPermissions);
        ctl.pause().stop().restart().start().resume();
        assertEquals(View.GONE, a.findViewById(R.id.permission_grid_container).getVisibility());
        assertEquals(a.getString(R.string.frame_noframes) + "\n" + a.getString(R.string.frame_tabtoadd),
                ((TextView) a.findViewById(R.id.textview_empty)).getText() + "");
    }

    @Test
    public void legacyStickerKeptWhenItsCopyFails() throws Exception {
        File old = file(".Baby Pics Stickers/Spanish/es1.png");
        // A directory is made where the copied file would go, so writing the copy fails and the
        // old sticker must stay in place.
        new File(GridImages.getStorageDir(app), "stickers/Spanish/es1.png").mkdirs();
        start();
        settle(() -> a.findViewById(R.id.content_layout).getVisibility() == View.VISIBLE);
        assertTrue(old.exists());
    }

    /** J6: a design whose thumbnail file is gone still leaves the grid, and its cell photos go. */
    @Test
    public void userDesignWithoutItsFileDeletes() throws Exception {
        FrameItem f = new FrameItem();
        f.setDescription("USER");
        f.setTitle(new File(dcim, "gone.png").getPath());
        File photo = file("p.png");
        FrameRecord r = new FrameRecord();
        r.setType("SHAPE");
        // The same record object is inserted twice. First it is a SHAPE whose id is the frame's
        // id. Then, with its id replaced by the SHAPE row's id, it is an IMAGE pointing at photo.
        // Deleting the design must remove that photo even though the thumbnail file never existed.
        r.setId((int) db.insertItem(f));
        r.setId((int) db.insertRecord(r));
        r.setType("IMAGE");
        r.setPath(photo.getPath());
        db.insertRecord(r);
        start();
        GridView g = a.findViewById(R.id.gridview);
        g.getOnItemLongClickListener().onItemLongClick(g, cell(g), 0, 0);
        click(R.id.btnDelete);
        assertTrue(g.getAdapter().isEmpty() && !photo.exists());
    }
}
