/*
 * Tests ViewSticker's download screen against a local StickerServer serving a temporary folder
 * laid out as language/category/name.png, using PNGs copied from the app's drawables. startServer
 * points the static ViewSticker.serverUrl at the server before each test, and stopServer stops it
 * after. await pumps the main looper while the screen's network work runs on other threads. The
 * tests cover a full download with its preference counters, a retry after a failed download, and a
 * language with no stickers.
 */
package com.dalsarix.babypics;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.nio.file.Files;
import java.util.function.BooleanSupplier;

import app.frame.GridImages;
import stickerserver.StickerServer;

@RunWith(RobolectricTestRunner.class)
public class ViewStickerTest {

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();
    private StickerServer server;

    @Before
    public void startServer() throws Exception {
        // Month1 and Month2 are category folders under French. The PNGs are read from
        // src/main/res/drawable by relative path, so the tests must run from the module directory.
        for (String sticker : new String[]{"Month1/f_1", "Month1/f_2", "Month2/a_1"}) {
            File png = new File(folder.getRoot(), "French/" + sticker + ".png");
            png.getParentFile().mkdirs();
            Files.copy(new File("src/main/res/drawable/" + png.getName()).toPath(), png.toPath());
        }
        // The server is started with port 0, and its actual port is read back through getPort for
        // the URL.
        server = new StickerServer(folder.getRoot(), 0);
        server.start();
        // serverUrl is static, so it must be set before each activity is built.
        ViewSticker.serverUrl = "http://127.0.0.1:" + server.getPort() + "/";
    }

    @After
    public void stopServer() {
        server.stop();
    }

    static void await(BooleanSupplier done) throws InterruptedException {
        // Up to 200 rounds of 25 ms (about 5 s), idling the main looper each round. The test fails
        // if done is still false.
        for (int i = 0; i < 200 && !done.getAsBoolean(); i++) {
            Thread.sleep(25);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue(done.getAsBoolean());
    }

    private ViewSticker open(String language) {
        return Robolectric.buildActivity(ViewSticker.class, new Intent(RuntimeEnvironment.getApplication(),
                ViewSticker.class).putExtra("lan", language).putExtra("type", "stkr")).setup().get();
    }

    @Test
    public void downloadsTheListedStickersIntoTheStickerFolder() throws Exception {
        ViewSticker screen = open("French");
        View download = screen.findViewById(R.id.download_button);
        await(() -> download.getVisibility() == View.VISIBLE);
        // The count covers all categories together: two in Month1 plus one in Month2.
        assertEquals("3 Stickers", ((TextView) screen.findViewById(R.id.count_text)).getText().toString());

        download.performClick();
        await(screen::isFinishing);
        // The files land directly under stickers/French, without their category folders.
        for (String name : new String[]{"f_1", "f_2", "a_1"})
            assertTrue(new File(GridImages.getStorageDir(screen), "stickers/French/" + name + ".png").isFile());
        SharedPreferences prefs = screen.getSharedPreferences("MY_PREFS_NAME", 0);
        assertTrue(prefs.getBoolean("isDownloaded_French", false));
        assertEquals(3, prefs.getInt("noofSticker_French", 0));
        Intent result = shadowOf(screen).getResultIntent();
        assertEquals("French stkr", result.getStringExtra("lang") + " " + result.getStringExtra("type"));
    }

    @Test
    public void retryOfAFailedDownloadFinishesWithANameInTwoCategories() throws Exception {
        // f_1.png is also copied into Month2, so the name f_1 appears in two categories. a_1 is
        // moved away after the list has loaded, so its download fails. It is put back before the
        // negative button is pressed. The retry must finish, and the stored count must be 3, the
        // number of distinct names.
        File a1 = new File(folder.getRoot(), "French/Month2/a_1.png"), away = new File(folder.getRoot(), "a_1");
        Files.copy(new File("src/main/res/drawable/f_1.png").toPath(), a1.toPath().resolveSibling("f_1.png"));
        ViewSticker screen = open("French");
        View download = screen.findViewById(R.id.download_button);
        await(() -> download.getVisibility() == View.VISIBLE);
        assertTrue(a1.renameTo(away));
        download.performClick();
        Dialog progress = ShadowDialog.getLatestDialog();
        await(() -> !progress.isShowing());
        assertTrue(away.renameTo(a1));
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        await(screen::isFinishing);
        shadowOf(Looper.getMainLooper()).idle();
        // After finishing, the last dialog created must be a ProgressDialog rather than another
        // failure alert.
        assertTrue(ShadowAlertDialog.getLatestAlertDialog() instanceof ProgressDialog);
        assertEquals(3, screen.getSharedPreferences("MY_PREFS_NAME", 0).getInt("noofSticker_French", 0));
    }

    @Test
    public void emptyListShowsNoStickersDialog() throws Exception {
        // The server has no Portuguese folder, so the list is empty. The no-stickers dialog must
        // show the first message, and its no button must finish the screen.
        ViewSticker screen = open("Portuguese");
        await(() -> ShadowDialog.getLatestDialog() != null);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals(screen.getString(R.string.no_stickers_msg_first),
                ((TextView) dialog.findViewById(R.id.dialog_msg_text)).getText().toString());
        dialog.findViewById(R.id.dialog_no_text).performClick();
        assertTrue(screen.isFinishing());
    }
}
