/*
 * Runs CreatePictureActivity end to end under Robolectric. The covered flows are: opening with the
 * extras the category screens send; filling cells from gallery and camera results; swapping photos
 * by drag; backgrounds; cropping, turning and the photo editor; saving cards and user designs; and
 * re-asking denied permissions. Helpers build picture files exposed through the FileProvider and
 * read the centre pixel of a shown bitmap, so a solid test colour identifies which photo ended up
 * where. The tests read the editor's static fields (squareCropBitmap, editedBitmap, framesChanged)
 * directly, and run the main looper repeatedly because the editor sizes, fills and animates in
 * posted steps.
 */
package com.dalsarix.babypics;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Looper;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.view.DragEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.SeekBar;

import androidx.core.content.FileProvider;
import androidx.recyclerview.widget.RecyclerView;

import com.dalsarix.babypics.edit_image.CropActivity;
import com.dalsarix.babypics.edit_image.OrientationActivity;
import com.dalsarix.babypics.edit_image.PhotoEditor;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.lang.reflect.Field;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.DragEventBuilder;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowActivity.PermissionsRequest;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

/**
 * NATIVE graphics mode makes bitmap decoding, drawing and getPixel real, which the colour checks
 * depend on.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class CreatePictureActivityTest {

    @Before
    public void freshFileProvider() throws Exception {
        // FileProvider caches its roots statically; each test has its own data folder.
        Field cache = FileProvider.class.getDeclaredField("sCache");
        // The field is private, so it is opened by reflection and cleared before every test;
        // otherwise getUriForFile would resolve against roots cached for an earlier test's
        // folders.
        cache.setAccessible(true);
        ((Map) cache.get(null)).clear();
    }

    /** The editor as CategoryFragment (DEFAULT, FIRST) or UserFramesFragment (USER) starts it. */
    static CreatePictureActivity open(String category, int index) {
        // loadUserFrame is true only for "USER", where index picks a saved design; for other
        // categories, index picks the built-in design of that category.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), CreatePictureActivity.class)
                .putExtra("left", 10).putExtra("top", 200).putExtra("width", 100).putExtra("height", 100)
                .putExtra("loadUserFrame", category.equals("USER")).putExtra("index", index).putExtra("openingAnim", true)
                .putExtra("categoryName", category);
        CreatePictureActivity activity = Robolectric.buildActivity(CreatePictureActivity.class, intent).setup().get();
        // setup runs create, start and resume; idle then runs the posts queued by those steps.
        idle();
        return activity;
    }

    static void idle() { // canvas post, template post, opening animation, fades
        // Six rounds of 300 ms advance the main looper by 1.8 s in all.
        for (int i = 0; i < 6; i++) ShadowLooper.idleMainLooper(300, TimeUnit.MILLISECONDS);
    }

    static void grant() {
        // The denied-permission test asserts READ_MEDIA_IMAGES is what the editor asks for, so
        // these tests run where images need that permission rather than READ_EXTERNAL_STORAGE.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_MEDIA_IMAGES, Manifest.permission.CAMERA);
    }

    /**
     * A single solid colour means any pixel, and the centre in particular, identifies the photo.
     */
    static Bitmap photo(int w, int h, int color) {
        Bitmap b = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        b.eraseColor(color);
        return b;
    }

    /** A picture file (null: a text file). */
    static File file(Bitmap b, String name) throws Exception {
        File f = new File(RuntimeEnvironment.getApplication().getCacheDir(), name);
        try (FileOutputStream out = new FileOutputStream(f)) {
            // PNG is lossless, so the colour decoded later matches exactly; a null bitmap gives a
            // file that cannot be decoded.
            if (b != null) b.compress(Bitmap.CompressFormat.PNG, 100, out);
            else out.write("not a picture".getBytes());
        }
        return f;
    }

    /** The file as a gallery hands it over: GetContent gives a content Uri. */
    static Intent picked(Bitmap b, String name) throws Exception {
        // The authority matches the one BitmapLoader.launchCamera builds; a file outside the
        // provider's roots would make getUriForFile throw.
        return new Intent().setData(FileProvider.getUriForFile(RuntimeEnvironment.getApplication(), "com.dalsarix.babypics.fileprovider", file(b, name)));
    }

    static ImageView cell(Activity a, int i) {
        // Each child of image_path_layer is a cell container whose first child is the ImageView;
        // after a drag swap, index i gives whichever view now sits in that cell.
        return (ImageView) ((ViewGroup) ((ViewGroup) a.findViewById(R.id.image_path_layer)).getChildAt(i)).getChildAt(0);
    }

    static Bitmap shown(ImageView v) {
        return ((BitmapDrawable) v.getDrawable()).getBitmap();
    }

    static int centre(ImageView v) {
        return shown(v).getPixel(shown(v).getWidth() / 2, shown(v).getHeight() / 2);
    }

    /** Taps target, picks a source in the image source dialog; returns what that started. */
    static IntentForResult source(Activity a, View target, int button) {
        // Buttons used: R.id.imageButton for the gallery and R.id.cameraButton for the camera. The
        // result is null when nothing was started, for example while a permission is missing.
        target.performClick();
        ShadowDialog.getLatestDialog().findViewById(button).performClick();
        return shadowOf(a).getNextStartedActivityForResult();
    }

    static void touch(View v, int action, float x, float y) {
        v.dispatchTouchEvent(MotionEvent.obtain(0, SystemClock.uptimeMillis(), action, x, y, 0));
    }

    /** Cell 0 given a 40x30 photo from the gallery, then touched: the selected photo. */
    static ImageView selectedPhoto(CreatePictureActivity a, int color) throws Exception {
        ImageView photo = cell(a, 0);
        IntentForResult gallery = source(a, photo, R.id.imageButton);
        shadowOf(a).receiveResult(gallery.intent, Activity.RESULT_OK, picked(photo(40, 30, color), "p.png"));
        idle();
        // 40x30 is wider than tall, so a quarter turn shows as 30x40; touching at (1, 1) makes the
        // cell the selected photo.
        touch(photo, MotionEvent.ACTION_DOWN, 1, 1);
        return photo;
    }

    static void tapRow(Activity a, int list, int position) {
        ((RecyclerView) a.findViewById(list)).findViewHolderForAdapterPosition(position).itemView.performClick();
        idle();
    }

    @Test
    public void blankDesignOpensASquareCanvasAsWideAsTheScreen() {
        // the extras CategoryFragment sends for the first DEFAULT entry
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), CreatePictureActivity.class)
                .putExtra("left", 10).putExtra("top", 200).putExtra("width", 100).putExtra("height", 100)
                .putExtra("loadUserFrame", false).putExtra("index", 0).putExtra("openingAnim", true)
                .putExtra("categoryName", "DEFAULT");
        CreatePictureActivity activity = Robolectric.buildActivity(CreatePictureActivity.class, intent).setup().get();
        // the canvas is sized in a post once the holder is laid out, then laid out again
        shadowOf(Looper.getMainLooper()).idle();
        shadowOf(Looper.getMainLooper()).idle();

        View canvas = activity.findViewById(R.id.rl_image_path);
        int screenWidth = activity.getResources().getDisplayMetrics().widthPixels;
        assertTrue(canvas.isShown());
        // Both sides equal the screen width, so the blank canvas is square whatever the incoming
        // 100x100 rect.
        assertEquals(screenWidth, canvas.getWidth());
        assertEquals(screenWidth, canvas.getHeight());
        assertTrue(activity.findViewById(R.id.add_picture_iv).isShown());
    }

    @Test
    public void userDesignReopensWithEachCellsOwnPhoto() throws Exception {
        // a design with a photo in each of its two cells, saved as the user's own design
        grant();
        // DEFAULT index 2 is a design with two cells; green goes to cell 0 and blue to cell 1.
        CreatePictureActivity a = open("DEFAULT", 2);
        int[] colors = {Color.GREEN, Color.BLUE};
        for (int i = 0; i < 2; i++) {
            IntentForResult gallery = source(a, cell(a, i), R.id.imageButton);
            shadowOf(a).receiveResult(gallery.intent, Activity.RESULT_OK, picked(photo(40, 30, colors[i]), i + ".png"));
        }
        a.findViewById(R.id.btn_save_image).performClick();
        Dialog saving = ShadowDialog.getLatestDialog();
        // Waits up to 40 rounds of 50 ms while the saving dialog shows, running the main looper so
        // the save's completion can close it.
        for (int i = 0; i < 40 && saving.isShowing(); i++) { Thread.sleep(50); shadowOf(Looper.getMainLooper()).idle(); }

        // USER index 0 is the design just saved, since each test starts with empty app storage.
        CreatePictureActivity user = open("USER", 0);
        assertEquals(Color.GREEN, centre(cell(user, 0)));
        assertEquals(Color.BLUE, centre(cell(user, 1)));
    }

    @Test
    public void untouchedBlankCanvasSavedAsDesignReopens() throws Exception {
        open("DEFAULT", 0).findViewById(R.id.btn_save_image).performClick();
        // Polls the database (up to 2 s) until the saved design appears, rather than waiting on a
        // dialog.
        for (int i = 0; i < 40 && DatabaseHelper.getInstance(RuntimeEnvironment.getApplication()).getFrames("USER").isEmpty(); i++) Thread.sleep(50);
        idle();
        // White at the centre shows the untouched canvas was stored and reloaded as it looked.
        assertEquals(Color.WHITE, centre(open("USER", 0).findViewById(R.id.image_path)));
    }

    @Test
    public void backgroundsShowOnTheBlankCanvasAndTheStripSwitchesTheDesign() {
        CreatePictureActivity a = open("DEFAULT", 0);
        ImageView preview = a.findViewById(R.id.image_path);
        a.findViewById(R.id.background_tab).performClick();
        idle();
        // Row 3 of the colour list is the one asserted to give #666666.
        tapRow(a, R.id.color_list, 3);
        assertTrue(preview.isShown());
        assertEquals(Color.parseColor("#666666"), centre(preview));
        // the colour picked from the picture: the picker gets the canvas
        a.findViewById(R.id.pick_background_color).performClick();
        assertEquals(PickColorImageActivity.class.getName(), shadowOf(a).getNextStartedActivityForResult().intent.getComponent().getClassName());
        // The picker receives the canvas through the static snapshotBitmap field, so its pixel
        // shows the chosen background.
        assertEquals(Color.parseColor("#666666"), PickColorImageActivity.snapshotBitmap.getPixel(2, 2));

        // Row 1 of the design strip is the second DEFAULT design; its two cells replace the blank
        // canvas, and the add-picture button goes.
        tapRow(a, R.id.colors_list, 1); // the second DEFAULT design
        assertEquals(2, ((ViewGroup) a.findViewById(R.id.image_path_layer)).getChildCount());
        assertFalse(a.findViewById(R.id.add_picture_iv).isShown());
    }

    @Test
    public void squareDesignShowsSquareWithSquareCellsOnEveryBackground() {
        CreatePictureActivity a = open("DEFAULT", 1); // 1000x1000, a colour background, one square cell
        View canvas = a.findViewById(R.id.rl_image_path), cell = (View) cell(a, 0).getParent();
        int side = a.getResources().getDisplayMetrics().widthPixels;
        a.findViewById(R.id.background_tab).performClick();
        // The first entry {0, 0} checks the design as opened; each other entry opens a background
        // sub-tab and taps row 2 of that tab's list, and after each the checks are repeated.
        int[][] tabs = {{0, 0}, {R.id.sub_tab_one, R.id.color_list}, {R.id.sub_tab_two, R.id.background_recycler_view}, {R.id.sub_tab_three, R.id.backgrounds_list}};
        for (int[] tab : tabs) {
            if (tab[0] != 0) {
                a.findViewById(tab[0]).performClick();
                idle();
                tapRow(a, tab[1], 2);
            }
            assertEquals(side, canvas.getWidth());
            assertEquals(side, canvas.getHeight());
            assertEquals(cell.getWidth(), cell.getHeight());
        }
    }

    @Test
    public void photosFillTheirCellsFromGalleryAndCameraAndSwapByDrag() throws Exception {
        grant();
        CreatePictureActivity a = open("DEFAULT", 2);
        ImageView left = cell(a, 0), right = cell(a, 1);
        IntentForResult gallery = source(a, left, R.id.imageButton);
        // A text file as the gallery result must give the invalid_images toast and leave the cell
        // ready for another pick.
        shadowOf(a).receiveResult(gallery.intent, Activity.RESULT_OK, picked(null, "notes.txt"));
        assertEquals(a.getString(R.string.invalid_images), ShadowToast.getTextOfLatestToast());
        gallery = source(a, left, R.id.imageButton);
        shadowOf(a).receiveResult(gallery.intent, Activity.RESULT_OK, picked(photo(40, 30, Color.GREEN), "g.png"));
        IntentForResult camera = source(a, right, R.id.cameraButton);
        // The test writes the photo to the EXTRA_OUTPUT Uri itself, in place of a camera app, and
        // then returns RESULT_OK with no data, so the editor has to read the photo from that Uri.
        try (OutputStream out = a.getContentResolver().openOutputStream((Uri) camera.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT))) {
            photo(30, 50, Color.BLUE).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        shadowOf(a).receiveResult(camera.intent, Activity.RESULT_OK, null);
        assertEquals(Color.GREEN, centre(left));
        assertEquals(Color.BLUE, centre(right));

        // moving the left photo out of its cell onto the background starts a drag; drop it on the right cell
        View leftCell = (View) left.getParent();
        // Solves for the local y whose point, after the view's scale about its pivot, lies at
        // -leftCell.getY()/2 in the cell: halfway between the canvas top and the cell's top edge,
        // outside the cell. For example, with the cell at 200, the view at 0, pivot 100 and scale
        // 2, this gives 100 + (-100 - 0 - 100) / 2 = 0, which maps to 100 + (0 - 100) * 2 = -100.
        float y = left.getPivotY() + (-leftCell.getY() / 2 - left.getY() - left.getPivotY()) / left.getScaleY();
        touch(left, MotionEvent.ACTION_DOWN, left.getPivotX(), left.getPivotY());
        touch(left, MotionEvent.ACTION_MOVE, left.getPivotX(), y);
        ViewGroup rightCell = (ViewGroup) right.getParent();
        // A started event must come before the drop for the cell to accept it.
        rightCell.dispatchDragEvent(DragEventBuilder.newBuilder().setAction(DragEvent.ACTION_DRAG_STARTED).build());
        rightCell.dispatchDragEvent(DragEventBuilder.newBuilder().setAction(DragEvent.ACTION_DROP).build());
        // assertSame shows the two ImageViews themselves changed cells rather than trading
        // bitmaps.
        assertSame(right, cell(a, 0));
        assertSame(left, cell(a, 1));
    }

    @Test
    public void mainPictureIsSquareCroppedOntoTheBlankCanvasAndTheLightSliderActsOnIt() throws Exception {
        grant();
        CreatePictureActivity a = open("DEFAULT", 0);
        IntentForResult gallery = source(a, a.findViewById(R.id.add_picture_iv), R.id.imageButton);
        shadowOf(a).receiveResult(gallery.intent, Activity.RESULT_OK, picked(photo(400, 300, Color.GREEN), "g.png"));
        IntentForResult crop = shadowOf(a).getNextStartedActivityForResult();
        // The picked picture goes to the crop screen under request code 9083 rather than straight
        // onto the canvas.
        assertEquals(9083, crop.requestCode);
        // The crop screen receives the picture at its full 400 px width through the static
        // squareCropBitmap field.
        assertEquals(400, CreatePictureActivity.squareCropBitmap.getWidth());
        Activity cropper = Robolectric.buildActivity(CropActivity.class, crop.intent).setup().get();
        cropper.findViewById(R.id.button2).performClick();
        // The cropper's own result code and intent are handed back, just as the system would
        // deliver them.
        shadowOf(a).receiveResult(crop.intent, shadowOf(cropper).getResultCode(), shadowOf(cropper).getResultIntent());
        idle();

        ImageView preview = a.findViewById(R.id.image_path);
        assertTrue(preview.isShown());
        assertFalse(a.findViewById(R.id.add_picture_iv).isShown());
        assertEquals(shown(preview).getWidth(), shown(preview).getHeight());
        assertEquals(Color.GREEN, centre(preview));
        ((SeekBar) a.findViewById(R.id.alphaSeekBar5)).setProgress(50);
        // Progress 50 gives alpha 0x80 (128) at the preview's centre, so the light slider changes
        // the main picture's opacity.
        assertEquals(0x80, Color.alpha(centre(preview)));
    }

    @Test
    public void selectedCellPhotoGoesThroughPhotoEditorAndComesBackEdited() throws Exception {
        grant();
        CreatePictureActivity a = open("DEFAULT", 1);
        ImageView photo = selectedPhoto(a, Color.GREEN);
        a.findViewById(R.id.open_photo_editor).performClick();

        // Each screen is built from the intent its caller started. No result is passed back with
        // receiveResult, yet the turned photo still reaches the cell.
        PhotoEditor editor = Robolectric.buildActivity(PhotoEditor.class, shadowOf(a).getNextStartedActivity()).setup().get();
        editor.findViewById(R.id.buttonOrientation).performClick();
        Activity turn = Robolectric.buildActivity(OrientationActivity.class, shadowOf(editor).getNextStartedActivity()).setup().get();
        turn.findViewById(R.id.buttonOrientationRight).performClick();
        turn.findViewById(R.id.buttonDone).performClick();
        editor.findViewById(R.id.buttonDone).performClick();

        // The 40x30 photo turned right is now 30 wide and 40 high.
        assertEquals(30, shown(photo).getWidth()); // turned
        assertEquals(40, shown(photo).getHeight());
        // The cell shows the very bitmap held in the static editedBitmap.
        assertSame(CreatePictureActivity.editedBitmap, shown(photo));
        // a new editor hands on no photo until one is touched
        CreatePictureActivity next = open("DEFAULT", 1);
        next.findViewById(R.id.open_photo_editor).performClick();
        // Although editedBitmap still holds the last edit, a new editor with no touched cell
        // refuses to open the photo editor.
        assertEquals(next.getString(R.string.select_picture_first), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void imageTabTurnsAndCropsTheSelectedPhoto() throws Exception {
        grant();
        CreatePictureActivity a = open("DEFAULT", 1);
        a.findViewById(R.id.rotate_right_tab).performClick();
        // The rotate tab also needs a selected photo first and otherwise only shows the toast.
        assertEquals(a.getString(R.string.select_picture_first), ShadowToast.getTextOfLatestToast());
        ImageView photo = selectedPhoto(a, Color.GREEN);
        a.findViewById(R.id.rotate_right_tab).performClick();
        assertEquals(30, shown(photo).getWidth());
        a.findViewById(R.id.cropping_tab).performClick();
        IntentForResult crop = shadowOf(a).getNextStartedActivityForResult();
        Activity cropper = Robolectric.buildActivity(CropActivity.class, crop.intent).setup().get();
        cropper.findViewById(R.id.button2).performClick();
        shadowOf(a).receiveResult(crop.intent, shadowOf(cropper).getResultCode(), shadowOf(cropper).getResultIntent());
        // After the crop screen confirms, the cell's bitmap is square.
        assertEquals(shown(photo).getWidth(), shown(photo).getHeight());
    }

    @Test
    public void savedCardAndThumbnailShowNoSelectionTint() throws Exception {
        grant();
        CreatePictureActivity a = open("DEFAULT", 1);
        // Selecting the cell applies the selection tint, which must not end up in either saved
        // picture.
        ImageView photo = selectedPhoto(a, Color.RED); // tinted
        a.findViewById(R.id.btn_save).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.choosePic).performClick();
        // choosePic saves the card and starts a view of it; the started intent's data path is the
        // written file.
        Bitmap card = BitmapFactory.decodeFile(shadowOf(a).getNextStartedActivity().getData().getPath());
        View frame = a.findViewById(R.id.rl_image_path), cell = (View) photo.getParent();
        int[] f = new int[2], c = new int[2];
        frame.getLocationInWindow(f);
        cell.getLocationInWindow(c);
        // The cell's centre in the canvas's own coordinates, which are the card's pixel
        // coordinates.
        float x = c[0] - f[0] + cell.getWidth() / 2f, y = c[1] - f[1] + cell.getHeight() / 2f;
        assertEquals(Color.RED, card.getPixel((int) x, (int) y));
        // Touched again, so the design is saved while the cell is selected.
        touch(photo, MotionEvent.ACTION_DOWN, 1, 1);
        // Reset so the wait below only ends on this save.
        CreatePictureActivity.framesChanged = false;
        a.findViewById(R.id.btn_save_image).performClick();
        // the save thread closes the shared helper when done: wait for it before reading
        for (int i = 0; i < 40 && !CreatePictureActivity.framesChanged; i++) Thread.sleep(50);
        DatabaseHelper db = DatabaseHelper.getInstance(a);
        // The saved design's title holds its thumbnail's file path.
        Bitmap thumb = BitmapFactory.decodeFile(db.getFrames("USER").get(0).getTitle());
        // The thumbnail is a scaled copy of the canvas, so the card-centre point is scaled by
        // thumbnail width over canvas width.
        float scale = (float) thumb.getWidth() / frame.getWidth();
        assertEquals(Color.RED, thumb.getPixel((int) (x * scale), (int) (y * scale)));
    }

    @Test
    public void deniedPhotoPermissionIsAskedForAgainFromTheRationale() {
        CreatePictureActivity a = open("DEFAULT", 1);
        ImageView empty = cell(a, 0);
        source(a, empty, R.id.imageButton); // no permission yet: it is asked for
        PermissionsRequest asked = shadowOf(a).getLastRequestedPermission();
        assertEquals(Manifest.permission.READ_MEDIA_IMAGES, asked.requestedPermissions[0]);
        // Denying the request must leave no gallery started.
        a.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions, new int[]{PackageManager.PERMISSION_DENIED});
        assertNull(shadowOf(a).getNextStartedActivityForResult()); // no gallery

        // Once the platform says a rationale is due, the camera button shows the explanation
        // dialog. OK on that dialog requests CAMERA again, like PermissionHelper.showRationale
        // when asking again is allowed.
        shadowOf(a.getPackageManager()).setShouldShowRequestPermissionRationale(Manifest.permission.CAMERA, true);
        empty.performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.cameraButton).performClick();
        ((AlertDialog) ShadowAlertDialog.getLatestAlertDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        assertEquals(Manifest.permission.CAMERA, shadowOf(a).getLastRequestedPermission().requestedPermissions[0]);

        // the same for saving to the gallery (Save, then the picker's save entry)
        shadowOf(a.getPackageManager()).setShouldShowRequestPermissionRationale(Manifest.permission.READ_MEDIA_IMAGES, true);
        a.findViewById(R.id.btn_save).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.choosePic).performClick();
        ((AlertDialog) ShadowAlertDialog.getLatestAlertDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        assertEquals(Manifest.permission.READ_MEDIA_IMAGES, shadowOf(a).getLastRequestedPermission().requestedPermissions[0]);
    }
}
