package com.dalsarix.babypics;

import ads.AdPlacement;
import ads.DialogCallback;
import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Shader;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.SystemClock;
import android.util.Log;
import android.view.DragEvent;
import android.view.GestureDetector;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.DecelerateInterpolator;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;
import androidx.activity.result.ActivityResult;
import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.annotation.RequiresApi;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;
import androidx.core.graphics.Insets;
import androidx.core.view.ViewCompat;
import androidx.core.view.WindowCompat;
import androidx.core.view.WindowInsetsCompat;
import androidx.core.view.WindowInsetsControllerCompat;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;
import app.frame.ColorGradientFragment;
import app.frame.CrashLogger;
import app.frame.FirebaseReporter;
import app.frame.FontAdapter;
import app.frame.FrameItem;
import app.frame.FrameRecord;
import app.frame.GridImages;
import app.frame.ImageRecyclerAdapter;
import app.frame.ImageUtils;
import app.frame.MaskView;
import app.frame.RepeatTouchListener;
import app.frame.SectionsPagerAdapter;
import app.frame.TextInfo;
import app.grid.GridItemClickListener;
import app.grid.PageChangeListener;
import com.astuetz.PagerSlidingTabStrip;
import com.dalsarix.babypics.edit_image.CropActivity;
import com.dalsarix.babypics.edit_image.PhotoEditor;
import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import loader.BitmapLoadListener;
import loader.SimpleBitmapLoadListener;
import util.BitmapLoader;
import util.DisplayUtils;
import util.MediaLoader;
import util.PermissionHelper;
import uz.shift.colorpicker.LineColorPicker;
import yuku.ambilwarna.AmbilWarnaDialog;

/**
 * The activity is its own click, seek bar, drag, grid, page-change, sticker and ad-dialog
 * listener, so most UI events end up in the onClick switch, in onProgressChanged, in onDrag and in
 * the onTouch, onScale and onRotate callbacks near the end of the class rather than in separate
 * listener objects.
 */
public class CreatePictureActivity extends AppCompatActivity implements View.OnClickListener, SeekBar.OnSeekBarChangeListener, View.OnDragListener, GridItemClickListener, PageChangeListener, StickerView.StickerListener, ImageStickerView.ImageStickerListener, DialogCallback {
    /**
     * Set to true by the listener from getViewChangeListener whenever a cell photo is moved,
     * scaled or rotated.
     */
    public static boolean imageEdited;
    /**
     * Holds the text stickers (StickerView) and image stickers (ImageStickerView). Child order is
     * drawing order, and on save each child's index becomes its stored step or z-index. It is
     * static and is bound in both initViews and onCreate; the binding made in onCreate is the one
     * in use afterwards.
     */
    public static RelativeLayout stickerContainer;
    /**
     * Cleared when a cell photo is placed, when resetColorFilters gets "remove", and at the end of
     * resetStickerViews.
     */
    public static Bitmap alternateBitmap;
    public static FrameLayout mainFrame;
    /**
     * Bound in initViews. onCreate also aliases it as doneButton, which is hidden while the side
     * panel is open and shown again when the panel slides away.
     */
    public static Button actionButton;
    public static Bitmap snapshotBitmap;

    /**
     * cellWidth receives the shadow bar's progress in onProgressChanged each time a bordered text
     * takes a new shadow value.
     */
    private int imageWidth, imageHeight, cellWidth, cellHeight;

    /**
     * Touch state for handlePictureTouch. It is set on ACTION_DOWN when the finger lands on a
     * transparent pixel of currentBitmap. While it is true, ACTION_MOVE passes straight through,
     * and ACTION_UP clears it.
     */
    boolean isDirty = false;
    TextView premiumTextView;

    private SectionsPagerAdapter pagerAdapter;
    PagerSlidingTabStrip tabStrip;
    private ViewPager viewPager;
    RelativeLayout shadowLayout;
    String dataDirectory;
    /**
     * The background with the frame shapes erased, at canvas size. The canvas frame is sized to
     * it, and the touch code samples its pixels to tell holes (transparent) from background. The
     * preview shows a brightness- or opacity-adjusted copy, so this bitmap keeps the raw pixels.
     */
    private Bitmap currentBitmap;
    private Bitmap sourceBitmap;
    ImageRecyclerAdapter textBackgroundAdapter;
    /**
     * "0" means the selected text has a plain background colour. Any other value is the drawable
     * name that applyBackgroundToTexts applied last.
     */
    String backgroundName = "0";
    /**
     * Shows the composed background. animateIn and animateOut scale this view between the
     * thumbnail rectangle and full size, and its touch listener lets touches inside the holes
     * through to the cells below.
     */
    ImageView previewImage;
    ScrollView scrollView;
    /**
     * The cell ImageView that the next picked or photographed image goes to. It is set by a tap on
     * a cell placeholder, by itemListener, and by the touch-down callback built in
     * createTouchListener.
     */
    ImageView backgroundView;
    private FrameAdapter pictureAdapter;
    private RecyclerView colorList, firstTemplateRecycler, backgroundList;
    private FrameAdapter firstTemplateAdapter;

    private FrameAdapter bottomAdapter;

    private BitmapLoadListener bitmapLoadCallback;

    ImageView bottomImageView;

    /**
     * The current canvas size in pixels. The drag test in createTouchListener samples
     * currentBitmap only inside these bounds, so getPixel is never asked for a point outside the
     * bitmap.
     */
    private int canvasWidth, canvasHeight;
    /**
     * Resource ids handed as they are to the text background list. The list's tap handler does not
     * read them back; it builds a drawable name from the tapped position instead.
     */
    int[] colorPalette = new int[]{2131230996, 2131230997, 2131231008, 2131231014, 2131231015, 2131231016,
            2131231017, 2131231018, 2131231019, 2131231020, 2131230998, 2131230999, 2131231000, 2131231001,
            2131231002, 2131231003, 2131231004, 2131231005, 2131231006, 2131231007, 2131231009, 2131231010,
            2131231011, 2131231012, 2131231013};

    String categoryName = "";
    /**
     * Frames of kind "DEFAULT". onCreate removes the first row, the blank canvas, so entry n of
     * this list is what the intent calls index n+1.
     */
    private List defaultTemplates = new ArrayList<>();
    /**
     * Frames of kind "FIRST", opened directly by the intent index with no shift.
     */
    private List firstTemplates = new ArrayList<>();
    /**
     * Frames of kind "USER", the designs stored by saveAndShowPictureList. The save reloads this
     * list before it rebuilds the USER adapter.
     */
    private List textItems = new ArrayList<>();

    ColorAdapter colorAdapter;
    private boolean firstLaunch = true;

    RelativeLayout topLayout;
    /**
     * True between openTextEditor2 and the 908 result. It decides whether that result restyles the
     * bordered text or adds a new one. A cancelled 908 result and resetTextState both clear it.
     */
    private boolean isTextEditing = false;
    /**
     * onCreate sets inScaled to false on these options.
     */
    BitmapFactory.Options decodeOptions;
    /**
     * Raw map from Integer key to Bitmap. Key 0 is the main picture, set through setPictureBitmap,
     * the slot 2 camera path or the FREETEMPLATE start. Other keys are cell keys, taken from a
     * cell ImageView's tag or from FrameRecord.getKey. onPageChanged may store null under a key.
     */
    HashMap bitmapCache;
    private RelativeLayout templateContainer;
    private RelativeLayout backgroundLayout;
    private RelativeLayout colorLayout;
    /**
     * Read from the intent's "openingAnim" extra. While it is true and preDrawDone is still false,
     * the first applyFrame zooms in from the tapped thumbnail instead of fading.
     */
    private boolean openingAnimation = false;
    private boolean preDrawDone = false;
    /**
     * Window rectangle of the thumbnail that opened this screen, read from the intent's top, left,
     * width and height extras. All four stay 0 when the intent carries no extras.
     */
    private int extraTop, extraLeft, extraWidth, extraHeight;
    /**
     * Offsets and ratios that map previewImage onto that thumbnail rectangle. They are computed
     * once in the pre-draw listener, are the start of animateIn, and are the end of animateOut.
     */
    private int initialTranslationX, initialTranslationY;
    private float initialScaleX, initialScaleY;
    private float currentScaleX = 1.0F;
    private float currentScaleY = 1.0F;
    Button cancelButton, saveButton, applyButton;

    /**
     * Uri of the last successful gallery save, passed as data to ShareActivity.
     */
    private Uri photoUri = null;
    /**
     * The last pager page selected. setupTabs returns to it after it rebuilds the adapter for
     * another language.
     */
    int initialTab = 0;

    private boolean editMode = false;
    boolean stickerMoved = false;
    boolean permissionAsked = false;
    /**
     * Slot chosen in pickImageForSlot and read by handlePickedImage when the picker returns: 1
     * puts the image in a cell, 2 makes it the main picture and 3 sends it to the square crop.
     */
    private int pendingGalleryIndex = 0;
    private int selectedPosition = -1;
    private int columnCount = 4;
    /**
     * Camera slot waiting on a permission request, with the same meaning as pendingGalleryIndex.
     * onCameraPermissionResult turns it into cameraLoadCallback and resets it to 0 once the camera
     * has started.
     */
    private int pendingSlot = 0;
    /**
     * StartActivityForResult launcher. openPremiumScreen starts the premium screen through it, and
     * its result goes to handleActivityResult.
     */
    private ActivityResultLauncher cameraLauncher;
    private ActivityResultLauncher cropLauncher;
    /**
     * Camera result handlers for slot 3 (square crop of the background) and slot 2 (main picture).
     * Together with bitmapLoadCallback for slot 1, they are built at the end of onCreate.
     */
    private BitmapLoadListener cropLoadCallback, cropSlotTwo, stickerLoadCallback;

    /**
     * The ColorDrawable background of iv_bg_ads. animateIn fades its alpha up to 255 and
     * animateOut fades it back to 0.
     */
    private ColorDrawable overlayColor;
    /**
     * Registered in a field initializer, during construction, which meets the AndroidX rule that
     * result launchers are registered before the activity reaches STARTED.
     */
    ActivityResultLauncher cameraPermissionLauncher =
            registerForActivityResult(new ActivityResultContracts.RequestMultiplePermissions(),
                    map -> onCameraPermissionResult(map));
    ActivityResultLauncher galleryPermissionLauncher =
            registerForActivityResult(new ActivityResultContracts.RequestMultiplePermissions(),
                    map -> onGalleryPermissionResult(map));
    /**
     * The result of this request saves the canvas to the gallery. It is the permission request
     * made from the save entry in showAddOptions.
     */
    ActivityResultLauncher pickImageLauncher =
            registerForActivityResult(new ActivityResultContracts.RequestMultiplePermissions(),
                    map -> onPickImageResult(map));

    private View activeView = null;

    private String stickerText = "";
    int opacityValue = 80;
    private boolean isProcessing = false;
    String selectedFont = "";
    int fillColor = Color.WHITE;
    int strokeColor = Color.BLACK;
    int shadowProgress = 0;
    int alphaProgress = 100;
    int rotationValue = 0;
    int paddingValue = 0;
    float lineSpacing = 0.0F;

    /**
     * Drawable names used two ways: as the bundled background images listed by
     * backgroundImageAdapter, and as the sticker names for grid category 8 from position 38 on.
     */
    private String[] stickerNames = {
            "b1", "b2", "b3", "b4", "b5", "b6", "b7", "b8", "b9",
            "b10", "b11", "b12", "b13", "b14", "b15", "b16", "b17", "b18",
            "b19", "b20", "b21", "b22", "b23", "b24", "b25", "b26", "b27",
            "b28", "b29", "b30"
    };

    /**
     * Drawable names of the tileable textures listed by textureAdapter. A tap resolves the name to
     * an id and tiles it with applyTexture.
     */
    private String[] textureNames = {
            "t_1", "t_2", "t_3", "t_4", "t_5", "t_6", "t_7", "t_8", "t_9", "t_10",
            "t_11", "t_12", "t_13", "t_14", "t_15", "t_16", "t_17", "t_18", "t_19", "t_20",
            "t_21", "t_22", "t_23", "t_24", "t_25", "t_26", "t_27", "t_28", "t_29", "t_30",
            "t_31", "t_32", "t_33", "t_34", "t_35", "t_36", "t_37", "t_38", "t_39", "t_40",
            "t_41", "t_42", "t_43", "t_44", "t_45", "t_46", "t_47", "t_48", "t_49", "t_50"
    };

    String[] shapeNames = {
            "sh_01", "sh_02", "sh_03", "sh_04", "sh_05", "sh_06", "sh_07",
            "sh_09", "sh_10", "sh_11", "sh_12", "sh_13", "sh_14", "sh_15",
            "sh_16", "sh_17", "sh_18", "sh_19", "sh_20", "sh_21", "sh_22",
            "sh_23", "sh_24", "sh_25", "sh_26", "sh_27", "sh_28", "sh_29",
            "sh_30", "sh_31", "sh_32", "sh_33", "sh_34", "sh_35", "sh_36",
            "sh_37", "sh_39", "sh_40", "sh_41", "sh_42", "sh_43", "sh_44",
            "sh_45", "sh_46", "sh_47", "sh_48", "sh_49", "sh_50", "sh_51",
            "sh_52", "sh_53"
    };

    /**
     * The 30 colours of the background colour list and of all four line colour pickers. onCreate
     * preselects entry 5, "#000000", on the shadow picker and the text background picker.
     */
    String[] colorHexes = {
            "#ffffff", "#cccccc", "#999999", "#666666", "#333333", "#000000",
            "#ffee90", "#ffd700", "#daa520", "#e1aa24", "#b8860b",
            "#ccff66", "#adff2f", "#00fa9a", "#00ff7f", "#00ff00", "#32cd32", "#3cb371",
            "#99cccc", "#66cccc", "#339999", "#669999", "#006666", "#336666",
            "#ffcccc", "#ff9999", "#ff6666", "#ff3333", "#ff0033", "#cc0033"
    };

    /**
     * Set to 600 in the constructor; the field is final.
     */
    private final int maxBitmapSize;
    ImageButton backButton, helpButton, rightButton, leftButton;
    /**
     * Height of canvasHolder, read in a post after the first layout in onCreate. Together with
     * maxSize, which is the screen width, it bounds the background bitmaps that get built.
     */
    int screenSize;
    private Animation showAnimation, hideAnimation, fadeAnimation, fadeInAnimation, fadeOutAnimation;
    private RelativeLayout actionLayout, borderLayout, cropLayout, alphaPanel, adjustLayout;
    RelativeLayout extraLayout, colorPanel, footerLayout, bottomBarLayout;
    private RelativeLayout rotateLeftLayout, rotateRightLayout, flipHorizontalLayout;
    LinearLayout filterRow, borderRow, effectRow, tabRow;
    private LinearLayout toolbarLayout;
    private LinearLayout toolbarLayout2, bottomToolbar;
    LinearLayout shapeRow, frameRow, colorRow, tabOneToolLayout, effectLayout, tabFourToolLayout;
    private SeekBar alphaSeekBar, contrastSeekBar;
    private SeekBar alphaSeekBar2, brightnessSeekBar, stickerOpacitySeekBar, opacitySeekBar2;
    public SeekBar opacitySeekBar = null;
    private ImageView iconColor, iconTexture, iconShape, cameraIcon;

    private int tabIndex = 0;

    private PickerAdapter backgroundImageAdapter;
    private View canvasSpacer;
    private RelativeLayout canvasHolder, borderPanelLayout, cropToolLayout, overlayLayout, borderPanel, stickerLayer, effectsPanel, textLayer, frameLayer;

    RelativeLayout tabOneButton, tabTwoButton, tabThreeButton, imageLayer;
    /**
     * The five tool tab buttons found in initViews. selectColorButton paints the one with the
     * given id white and the others in the button colour.
     */
    private View[] toolViews = new View[5];
    View overlayView;
    Typeface regularTypeface;
    private Typeface boldTypeface;
    FontAdapter fontAdapter;

    ImageView addPictureImageView;
    private LineColorPicker colorPickerOne, greenColorPicker, blueColorPicker,
            alphaColorPicker;
    /**
     * The cell photo that started the current system drag. onDrag moves it into the MaskView it is
     * dropped on.
     */
    private View draggedView = null;
    /**
     * Elapsed-realtime time of the last accepted tap on the premium label, used by isClickAllowed.
     */
    private long lastClickTime = 0L;
    TextView titleText;
    /**
     * Set only when the Application object is a BabyPicsApplication. Every use checks for null;
     * without it the ads are skipped and the share screen opens directly.
     */
    private BabyPicsApplication appInstance = null;
    private int pendingGalleryIndex2 = 0;
    /**
     * Holds setLanguage (the sticker language), setMainLanguage (the main language) and, for each
     * language name, the isDownloaded_ and noofSticker_ download records.
     */
    SharedPreferences prefs;

    SharedPreferences.Editor prefsEditor;
    String currentMainLanguage, languageSetting;
    /**
     * Short labels indexed like the rows of the language dialogs: 0 English, 1 French, 2 Spanish,
     * 3 Portuguese.
     */
    String[] languageLabels = {"En", "Fr", "Es", "Pt"};

    /**
     * Last colour given to a text; passed as the starting colour of the text colour pickers.
     */
    int redValue = Color.parseColor("#ffffff");
    /**
     * Last tint given to an image sticker; passed as the starting colour of the sticker colour
     * pickers.
     */
    int greenValue = Color.parseColor("#ffffff");

    /**
     * Set on a cell's placeholder icon. A tap makes that icon the target view and asks for a
     * camera or gallery image for slot 1, so the result lands in this cell.
     */
    View.OnClickListener pictureClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            backgroundView = (ImageView) view;
            showImageSourceDialog(1);
        }
    };

    /**
     * Only retargets backgroundView to the touched view; the touch-up callback does nothing.
     */
    MultiTouchListener.TouchCallbackListener itemListener = new MultiTouchListener.TouchCallbackListener() {
        @Override
        public void onTouchCallback(View v) {
            backgroundView = (ImageView) v;
        }

        @Override
        public void onTouchUpCallback(View v) {
        }
    };

    /**
     * Runs before onCreate, so the decode options and the cache exist before any view callback
     * uses them.
     */
    public CreatePictureActivity() {
        decodeOptions = new BitmapFactory.Options();
        bitmapCache = new HashMap<>();
        maxBitmapSize = 600;
    }

    /**
     * Puts a gallery image into backgroundView (slot 1). The bitmap is cached under the view's
     * Integer tag, the placeholder tap is replaced by rotate and scale gestures, and the view is
     * sized to getFitSize's result, centred in its FrameLayout parent, and then scaled up until it
     * covers that parent.
     */
    private void setImageFromBitmap(Bitmap bitmap) {
        try {
            if (bitmap != null) {

                // The cache key is the cell view's tag, so resetColorFilters, resetStickerViews
                // and saveImageLayers can find this cell's photo again.
                bitmapCache.put((Integer) backgroundView.getTag(), bitmap);

                alternateBitmap = null;

                backgroundView.setColorFilter(Color.TRANSPARENT);

                Log.i("texting", "X: " + backgroundView.getX() + "  Y : " + backgroundView.getY());
                Log.i("texting", "X: " + backgroundView.getWidth() + "  Y : " + backgroundView.getHeight());

                backgroundView.setImageBitmap(bitmap);

                // Removes the placeholder tap. A double tap through the gesture detector still
                // opens the source dialog and replaces the photo.
                backgroundView.setOnClickListener(null);

                backgroundView.setOnTouchListener(new MultiTouchListener()
                        .setRotateEnabled(true)
                        .setScaleEnabled(true)
                        .setOnTouchCallbackListener(createTouchListener())
                        .setGestureDetector(createGestureDetector())
                        .setOnViewChangeListener(getViewChangeListener()));

                // These params are replaced a few lines down by the fitted size. The parent cast
                // that follows needs backgroundView to sit directly inside a FrameLayout.
                FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(bitmap.getWidth(), bitmap.getHeight());

                backgroundView.setLayoutParams(params);

                Log.i("texting", "X: " + backgroundView.getX() + "  Y : " + backgroundView.getY());
                Log.i("texting", "X: " + backgroundView.getWidth() + "  Y : " + backgroundView.getHeight());

                FrameLayout container = (FrameLayout) backgroundView.getParent();

                int containerW = container.getWidth();
                int containerH = container.getHeight();

                int bmpW = bitmap.getWidth();
                int bmpH = bitmap.getHeight();

                // ✅ Auto fit scale
                int[] newSize = ImageUtils.getFitSize(bmpW, bmpH, containerW, containerH);

                backgroundView.getLayoutParams().width = newSize[0];
                backgroundView.getLayoutParams().height = newSize[1];

                // ✅ Auto scale to fill container
                float scaleX = (float) containerW / newSize[0];
                float scaleY = (float) containerH / newSize[1];

                // The larger ratio makes the photo cover the container, so it may overflow one
                // side rather than leave a gap. If getFitSize returned 300 by 150 for a 300 by 300
                // container, the ratios are 1 and 2, scale is 2, and the view covers 300 by 300
                // around its centre.
                float scale = scaleX > scaleY ? scaleX : scaleY;

                // Integer division centres the unscaled view. In the example above, X = 150 - 150
                // = 0 and Y = 150 - 75 = 75.
                backgroundView.setX((containerW / 2) - (newSize[0] / 2));
                backgroundView.setY((containerH / 2) - (newSize[1] / 2));

                Log.i("texting", "X: " + backgroundView.getX() + "  Y : " + backgroundView.getY());

                // ✅ Apply scaling
                backgroundView.setPivotX(newSize[0] / 2);
                backgroundView.setPivotY(newSize[1] / 2);

                // Scaling happens about the centre set as pivot just above, so the centred
                // position stays put as the view grows.
                backgroundView.setScaleX(scale);
                backgroundView.setScaleY(scale);

                Log.i("texting", "X: " + backgroundView.getX() + "  Y : " + backgroundView.getY());
                Log.i("texting", "X: " + backgroundView.getWidth() + "  Y : " + backgroundView.getHeight());

            } else {
                resetImage();
            }

        } catch (Exception error) {
            error.printStackTrace();
            CrashLogger.logException(error, "Exception");
            resetImage();
        } catch (Error error2) {
            // Catching Error as well covers OutOfMemoryError from large bitmaps. Both kinds of
            // failure end in the same toast that a null bitmap gets.
            error2.printStackTrace();
            CrashLogger.logException(error2, "Exception");
            resetImage();
        }
    }

    /**
     * Shows the sticker options toolbar and marks its button. The scroll adjustment is posted so
     * that it runs after the layout pass and measures the panel at its new size.
     */
    private void showStickerPanel() {
        //tab sticker
        backButton.setBackgroundResource(2131232209);
        toolbarLayout.setVisibility(View.VISIBLE);
        // The panel enters with showAnimation; requestLayout and postInvalidate make it measure
        // and draw at its new visibility.
        extraLayout.startAnimation(showAnimation);
        extraLayout.requestLayout();
        extraLayout.postInvalidate();
        extraLayout.post(new Runnable() {
            @Override
            public void run() {
                stickerScrollView(selectedView);
            }
        });
    }

    /**
     * Method to show text tab.
     */
    private void showTextPanel() {
        // Shows the text toolbar and fades in the bottom bar; hideTextPanel undoes both.
        rightButton.setBackgroundResource(2131232209);
        toolbarLayout2.setVisibility(View.VISIBLE);
        bottomBarLayout.startAnimation(fadeAnimation);
    }

    /**
     * Mirror of showStickerPanel: hides the toolbar and, after layout, re-runs the scroll check,
     * because the visible area has grown.
     */
    private void hideStickerPanel() {
        //tab sticker
        backButton.setBackgroundResource(2131232211);
        extraLayout.startAnimation(hideAnimation);
        toolbarLayout.setVisibility(View.GONE);
        extraLayout.requestLayout();
        extraLayout.postInvalidate();
        extraLayout.post(new Runnable() {
            @Override
            public void run() {
                stickerScrollView(selectedView);
            }
        });
    }

    /**
     * Same as showStickerPanel, for the shape toolbar and the colour panel.
     */
    private void showShapePanel() {
        //tab shape
        leftButton.setBackgroundResource(2131232209);
        bottomToolbar.setVisibility(View.VISIBLE);
        colorPanel.startAnimation(showAnimation);
        colorPanel.requestLayout();
        colorPanel.postInvalidate();
        colorPanel.post(new Runnable() {
            @Override
            public void run() {
                stickerScrollView(selectedView);
            }
        });
    }

    private void hideTextPanel() {
        rightButton.setBackgroundResource(2131232211);
        bottomBarLayout.startAnimation(hideAnimation);
        toolbarLayout2.setVisibility(View.GONE);
    }

    /**
     * Debounces the premium label: a tap is accepted only when at least 1500 ms of elapsed
     * realtime have passed since the last accepted one. With a tap accepted at 10,000 ms, a tap at
     * 11,000 is refused and one at 11,600 is accepted. elapsedRealtime is not moved by changes to
     * the wall clock.
     */
    private boolean isClickAllowed() {
        long now = SystemClock.elapsedRealtime();
        if (now - lastClickTime < 1500) {
            return false;
        }
        lastClickTime = now;
        return true;
    }

    private void hideShapePanel() {
        //tab shape
        leftButton.setBackgroundResource(2131232211);
        colorPanel.startAnimation(hideAnimation);
        bottomToolbar.setVisibility(View.GONE);
        colorPanel.requestLayout();
        colorPanel.postInvalidate();
        colorPanel.post(new Runnable() {
            @Override
            public void run() {
                stickerScrollView(selectedView);
            }
        });
    }

    /**
     * Shows the page whose id is index. The first time during an opening animation, it waits for
     * previewImage's first pre-draw, when the view's size and window position are known, and zooms
     * in from the thumbnail. Otherwise it clears the current stickers and cells and loads the page
     * once the preview has faded out.
     */
    private void applyWithPreDrawOrAnimation(final int index) {
        if (openingAnimation && !preDrawDone) {
            previewImage.getViewTreeObserver().addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
                public boolean onPreDraw() {
                    // The listener removes itself at once so it runs a single time; returning true
                    // lets this frame draw.
                    previewImage.getViewTreeObserver().removeOnPreDrawListener(this);
                    int[] location = new int[2];
                    previewImage.getLocationInWindow(location);
                    // Start offsets and scales that lay the preview over the thumbnail. With the
                    // thumbnail at left 40 and top 300, 200 by 200, and the preview at (0, 150)
                    // measuring 1000 by 1000, the translation is (40, 150) and both scales are
                    // 0.2.
                    initialTranslationX = extraLeft - location[0];
                    initialTranslationY = extraTop - location[1];
                    initialScaleX = (float) extraWidth / previewImage.getWidth();
                    initialScaleY = (float) extraHeight / previewImage.getHeight();
                    animateIn(index);
                    preDrawDone = true;
                    return true;

                }
            });
        } else {
            // Later frame changes skip the zoom.
            openingAnimation = false;
            stickerContainer.removeAllViews();
            imageLayer.removeAllViews();
            // setAnimationListener replaces any earlier listener on this shared animation, so when
            // frames are picked in quick succession only the latest index is loaded.
            fadeOutAnimation.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {
                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    loadLayersForPage(index);
                }

                @Override
                public void onAnimationRepeat(Animation animation) {
                }
            });
            // The layers load when this fade ends, through the listener set just above.
            previewImage.startAnimation(fadeOutAnimation);
        }
    }

    /**
     * Makes the view the current selection and syncs the colour pickers, seek bars and font list
     * with it; a sticker shows its border. key is dereferenced, so it must not be null. Only the
     * exact string "hideboder" hides the other borders.
     */
    private void applySelectionState(View view, String key) {

        selectedView = view;

        if (key.equals("hideboder")) {

            removeAllBorders();
        }

        // An image sticker's tint and opacity are copied into the sticker colour picker and the
        // opacity bar, and both side panels close.
        if (view instanceof ImageStickerView) {
            ((ImageStickerView) view).setBorderVisibility(true);
            colorPanel.setVisibility(View.GONE);
            extraLayout.setVisibility(View.GONE);
            greenValue = ((ImageStickerView) view).getImgColor();
            greenColorPicker.setSelectedColor(((ImageStickerView) view).getImgColor());
            stickerOpacitySeekBar.setProgress(((ImageStickerView) view).getOpecitySticker());
        }

        if (view instanceof StickerView) {
            TextInfo info = ((StickerView) view).getTextInfo();
            ((StickerView) view).setBorderVisibility(true);
            extraLayout.setVisibility(View.GONE);
            colorPanel.setVisibility(View.GONE);

            String font = info.getFontFamily();
            fontAdapter.selectFontByName(font);

            int color = ((StickerView) view).getTextColor();
            redValue = color;
            colorPickerOne.setSelectedColor(color);

            // TextInfo fields carry text style under other names, the same mapping that addNewText
            // and openTextEditor2 send: getPaddingLeft is the shadow colour, getRotation the
            // background drawable name, getMargin the background colour, getScalePercent the text
            // alpha, getPaddingTop the shadow progress and getAlpha the background alpha.
            int shadow = info.getPaddingLeft();
            blueColorPicker.setSelectedColor(shadow);

            // A background name of "0" means a plain colour: the drawable list is cleared and the
            // colour picker shows the stored colour. Any other name is selected in the drawable
            // list, and the colour picker is set to 0.
            if (info.getRotation().equals("0")) {
                // 500 is the position this class passes wherever a list should show nothing
                // selected.
                textBackgroundAdapter.setSelectedPosition(500);
                alphaColorPicker.setSelectedColor(info.getMargin());
            } else {
                // getIdentifier returns 0 for a name that has no drawable.
                int selectedResId = getResources().getIdentifier(info.getRotation(), "drawable", getPackageName());
                textBackgroundAdapter.selectByResource(selectedResId);
                alphaColorPicker.setSelectedColor(0);
            }
            // The text alpha, shadow progress and background alpha bars follow the text. Setting
            // them also runs onProgressChanged, which re-applies the same values to the bordered
            // text.
            opacitySeekBar.setProgress(info.getScalePercent());
            shadowSeekBar.setProgress(info.getPaddingTop());
            alphaSeekBar2.setProgress(info.getAlpha());
        }
    }

    /**
     * Binds the sticker pager and its tab strip, starting on page 0. The page listener only
     * records the selected page in initialTab.
     */
    private void setupViewPager() {
        tabStrip = findViewById(R.id.pager_tabstrip);
        viewPager = findViewById(R.id.viewpager);

        // The adapter receives the platform fragment manager and the sticker language held in
        // categoryName.
        pagerAdapter = new SectionsPagerAdapter(this, getFragmentManager(), categoryName);
        viewPager.setAdapter(pagerAdapter);
        tabStrip.setViewPager(viewPager);
        viewPager.setCurrentItem(0);
        viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrollStateChanged(int state) {

            }

            @Override
            public void onPageScrolled(int position, float positionOffset,
                                       int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {
                initialTab = position;
            }
        });
        // Reselecting the current tab does nothing.
        tabStrip.setOnTabReselectedListener(new PagerSlidingTabStrip.OnTabReselectedListener() {
            @Override
            public void onTabReselected(int position) {

            }
        });
    }

    /**
     * Runs while a sticker is moved or scaled. Any view closes extraLayout, either in the first
     * else or in the ImageStickerView branch. colorPanel closes only for the two sticker types. An
     * image sticker also pushes its opacity to the opacity bar.
     */
    private void updateSelectionControls(View view) {
        if (view instanceof ImageStickerView) {
            stickerOpacitySeekBar.setProgress(((ImageStickerView) view).getOpecitySticker());
        } else {
            extraLayout.setVisibility(View.GONE);
        }
        if (view instanceof ImageStickerView) {
            colorPanel.setVisibility(View.GONE);
            extraLayout.setVisibility(View.GONE);
        }
        if (view instanceof StickerView) {
            colorPanel.setVisibility(View.GONE);
            extraLayout.setVisibility(View.GONE);
        }
    }

    public static FrameLayout sidePanel;
    public static boolean editFlag;
    int backgroundColor;
    int backgroundAlpha;
    int defaultTextColor;
    ColorGradientFragment colorGradientFragment;
    int borderWidth2;
    RelativeLayout frameLayout;
    RelativeLayout scrollContentLayout;
    LinearLayout tabOneRow;
    int defaultTextSize;
    int scrollHeight;
    /**
     * Text alpha last set from the opacity bar. releaseSelection restores the bar to this value
     * when it is not 0.
     */
    private int textAlpha;
    private RelativeLayout canvasFrame;
    private SeekBar shadowSeekBar;
    private FirebaseReporter exceptionSink;
    private BitmapLoadListener cameraLoadCallback;
    private Bitmap baseBitmap;
    /**
     * Kind of the current background: 1 the user's photo, 2 a colour, 3 a texture, 4 a bundled
     * image. The save stores it as the frame's thumbnail field.
     */
    private int backgroundType;
    /**
     * Id of the texture drawable in use, or 0 when the background is not a texture.
     */
    private int selectedResId;
    private View selectedView;
    /**
     * Opacity chosen with alphaSeekBar5, which is reset to 0 when a crop result rebuilds the
     * background.
     */
    private int bitmapAlpha;
    private boolean isTouchDragging;
    private boolean isRequestingPermission;
    /**
     * Ratio of the live background size to the frame's design size, set by both shape-compositing
     * helpers and read when the page's stickers and cells are placed.
     */
    private float scaleX;
    private float scaleY;

    /**
     * Gives the shadow colour to every text whose border is shown and stores it in
     * defaultTextColor, which the shadow colour pickers use as their starting colour. A shadow
     * progress of 0 would leave the colour invisible, so it is raised to 5 first.
     */
    private void applyShadowColor(int color) {
        int count = stickerContainer.getChildCount();
        for (int i = 0; i < count; i++) {
            View view = stickerContainer.getChildAt(i);
            if (view instanceof StickerView) {
                StickerView sticker = (StickerView) view;
                if (sticker.getBorderVisbilty()) {
                    // Raising the bar also reaches onProgressChanged, which applies progress 5 to
                    // the shadow of each bordered text.
                    if (shadowSeekBar.getProgress() == 0) {
                        shadowSeekBar.setProgress(5);
                    }
                    sticker.setTextShadowColor(color);
                    defaultTextColor = color;
                }
            }
        }
    }

    /**
     * One handler for both the text colour picker and the sticker colour picker. The colour goes
     * to whichever selected child exists: it tints a bordered image sticker or colours a bordered
     * text, and the matching picker and remembered colour follow.
     */
    private void applyTextColor(int color) {
        int count = stickerContainer.getChildCount();
        for (int i = 0; i < count; i++) {
            View view = stickerContainer.getChildAt(i);
            if (view instanceof ImageStickerView) {
                ImageStickerView imageView = (ImageStickerView) view;
                if (imageView.getBorderVisbilty()) {
                    imageView.setColor(color);
                    greenValue = color;
                    greenColorPicker.setSelectedColor(color);
                }
            } else if (view instanceof StickerView) {
                StickerView text = (StickerView) view;
                if (text.getBorderVisbilty()) {
                    text.setTextColor(color);
                    // borderWidth2 takes the text colour here; onProgressChanged also writes the
                    // alphaSeekBar6 progress into it.
                    borderWidth2 = color;
                    redValue = color;
                    colorPickerOne.setSelectedColor(color);
                }
            }
        }
    }

    /**
     * Sets the background colour of every bordered text. A background alpha of 0 would hide the
     * colour, so the bar is first raised to 127, about half of 255; that change also reaches
     * onProgressChanged.
     */
    private void applyAlphaChannel(int color) {
        int count = stickerContainer.getChildCount();
        for (int i = 0; i < count; i++) {
            View view = stickerContainer.getChildAt(i);
            if (view instanceof StickerView) {
                StickerView sticker = (StickerView) view;
                if (sticker.getBorderVisbilty()) {
                    if (alphaSeekBar2.getProgress() == 0) {
                        alphaSeekBar2.setProgress(127);
                    }
                    sticker.setBgAlpha(alphaSeekBar2.getProgress());
                    sticker.setBgColor(color);

                    backgroundColor = color;
                    // "0" records that the background is now a colour and not a drawable.
                    backgroundName = "0";
                }
            }
        }
    }

    // Moves or resizes the selected sticker according to the given action
    private void nudgeSelection(String action) {
        // Each bordered child moves one step in the action's direction: image stickers through
        // their increment and decrement methods, texts through their move methods. Any action
        // other than incrX, decX, incrY and decY changes nothing. The arrow buttons call this
        // repeatedly while they are held down.
        int count = stickerContainer.getChildCount();
        for (int i = 0; i < count; i++) {
            View view = stickerContainer.getChildAt(i);
            if (view instanceof ImageStickerView) {
                ImageStickerView imageView = (ImageStickerView) view;
                if (imageView.getBorderVisbilty()) {
                    if (action.equals("incrX")) {
                        imageView.incrementX();
                    }
                    if (action.equals("decX")) {
                        imageView.decrementX();
                    }
                    if (action.equals("incrY")) {
                        imageView.incrementY();
                    }
                    if (action.equals("decY")) {
                        imageView.decrementY();
                    }
                }
            } else if (view instanceof StickerView) {
                StickerView text = (StickerView) view;
                if (text.getBorderVisbilty()) {
                    if (action.equals("incrX")) {
                        text.moveRight();
                    }
                    if (action.equals("decX")) {
                        text.moveLeft();
                    }
                    if (action.equals("incrY")) {
                        text.moveDown();
                    }
                    if (action.equals("decY")) {
                        text.moveUp();
                    }
                }
            }
        }
    }

    /**
     * Binds the first group of views and listeners. onCreate runs it before reading preferences,
     * and afterwards rebinds templateContainer, canvasFrame, imageLayer, stickerContainer,
     * scrollContentLayout, cropToolLayout and saveButton to other ids. Those later bindings are
     * the ones the rest of the class uses.
     */
    private void initViews() {
        sidePanel = findViewById(R.id.sideBar);

        actionButton = findViewById(R.id.btn_home_action);
        actionButton.setOnClickListener(this);

        canvasSpacer = findViewById(R.id.layer);
        templateContainer = findViewById(R.id.opacityRl1);
        canvasHolder = findViewById(R.id.mainRl);
        canvasFrame = findViewById(R.id.frame);
        stickerContainer = findViewById(R.id.framePhoto);
        scrollContentLayout = findViewById(R.id.buttons_scrollView);
        // Bound by raw id. This is the texture border panel: a texture background shows it and the
        // other backgrounds hide it.
        borderPanelLayout = findViewById(2131296862);

        toolbarLayout = findViewById(R.id.upperBar);
        toolbarLayout2 = findViewById(R.id.upperBar2);
        imageLayer = findViewById(R.id.imageLayer);

        alphaSeekBar = findViewById(R.id.alphaSeekBar);
        stickerOpacitySeekBar = findViewById(R.id.alphaSeekBar2);
        alphaSeekBar2 = findViewById(R.id.alphaSeekBar3);
        shadowSeekBar = findViewById(R.id.alphaSeekBar4);
        opacitySeekBar2 = findViewById(R.id.alphaSeekBar6);

        // These four bars report to this activity's onProgressChanged, which tells them apart by
        // id.
        stickerOpacitySeekBar.setOnSeekBarChangeListener(this);
        alphaSeekBar2.setOnSeekBarChangeListener(this);
        shadowSeekBar.setOnSeekBarChangeListener(this);
        opacitySeekBar2.setOnSeekBarChangeListener(CreatePictureActivity.this);

        filterRow = findViewById(R.id.filterRow);
        borderRow = findViewById(R.id.borderRow);
        effectRow = findViewById(R.id.effectRow);
        filterRow.setOnClickListener(this);
        borderRow.setOnClickListener(this);
        effectRow.setOnClickListener(this);

        backButton = findViewById(R.id.btn_back);
        leftButton = findViewById(R.id.btn_right_top);
        helpButton = findViewById(R.id.clickHelpBT);
        helpButton.setOnClickListener(this);
        rightButton = findViewById(R.id.btn_right);
        brightnessSeekBar = findViewById(R.id.alphaSeekBar5);

        // Starting values. Bars that already have a listener report these values to
        // onProgressChanged; with no stickers present, only the stored fields change.
        opacitySeekBar2.setProgress(1);
        brightnessSeekBar.setMax(100);
        shadowSeekBar.setProgress(0);
        alphaSeekBar2.setProgress(0);
        brightnessSeekBar.setProgress(bitmapAlpha);
        brightnessSeekBar.setOnSeekBarChangeListener(this);

        // Holds the texture tile size minus 10. loadFrameBitmap tiles at progress + 10 pixels, so
        // the range is 10 to 300 pixels, and the start value 90 gives 100-pixel tiles. applyFrame
        // sets the bar to a frame's duration minus 10, and saveAndShowPictureList stores progress
        // plus 10.
        alphaSeekBar.setMax(290);
        alphaSeekBar.setProgress(90);
        alphaSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
                // selectedResId stays 0 until a texture is chosen, so the user is told to pick one
                // first.
                if (selectedResId == 0) {
                    Toast.makeText(CreatePictureActivity.this, getResources().getString(R.string.please_select_overlay), Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                // Re-tiles only when the drag ends and only for a texture background (type 3).
                // Passing false keeps the current brightness.
                if (backgroundType == 3) {
                    applyTexture(selectedResId, false);
                }
            }

            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {

            }
        });

        saveButton = findViewById(R.id.btn_save_image);
        saveButton.setOnClickListener(this);
        canvasHolder.setOnClickListener(this);
        templateContainer.setOnClickListener(this);

        bottomToolbar = findViewById(R.id.fullScreen);

        colorPanel = findViewById(R.id.btn_click);
        extraLayout = findViewById(R.id.editorLayout);
        bottomBarLayout = findViewById(R.id.showBar);

        // fadeAnimation opens panels, hideAnimation closes them, and showAnimation opens the
        // option toolbars.
        fadeAnimation = AnimationUtils.loadAnimation(this, R.anim.fade_you);
        hideAnimation = AnimationUtils.loadAnimation(this, R.anim.popout_anim2);
        showAnimation = AnimationUtils.loadAnimation(this, R.anim.popout_anim);

        opacitySeekBar = findViewById(R.id.alphaSeekBar1);
        opacitySeekBar.setOnSeekBarChangeListener(CreatePictureActivity.this);
        colorPickerOne = findViewById(R.id.mTextColor0);
        greenColorPicker = findViewById(R.id.mTextColor1);
        blueColorPicker = findViewById(R.id.mTextColor2);
        alphaColorPicker = findViewById(R.id.mTextColor3);
        cropToolLayout = findViewById(R.id.buttonsLayerTop);
        alphaPanel = findViewById(R.id.alphaPanel);
        // The empty listeners make these bars clickable, so taps on their empty parts stop there
        // instead of reaching the views underneath.
        bottomToolbar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
            }
        });
        toolbarLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });
        toolbarLayout2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });
        tabOneRow = findViewById(R.id.relTab0);
        colorRow = findViewById(R.id.slctColor);
        shapeRow = findViewById(R.id.slctShape);
        effectLayout = findViewById(R.id.effectLayout);
        tabFourToolLayout = findViewById(R.id.editingTools);
        // The five tool tab buttons; selectColorButton highlights one of them by matching its id.
        toolViews[0] = findViewById(R.id.btn_left);
        toolViews[1] = findViewById(R.id.btn_center);
        toolViews[2] = findViewById(R.id.btn_right2);
        toolViews[3] = findViewById(R.id.btn_right3);
        toolViews[4] = findViewById(R.id.btn_edtTools);

        selectColorButton(R.id.btn_left);

        // Fonts come from the font_list string array. A tap applies the font to the bordered texts
        // and marks it as selected in the grid.
        fontAdapter = new FontAdapter(this, getResources().getStringArray(R.array.font_list));
        GridView fontGrid = findViewById(R.id.gridViewForTxtOrientation);
        fontGrid.setAdapter(fontAdapter);
        fontGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView parent, View view, int position, long id) {
                String fontName = (String) fontAdapter.getItem(position);
                applyFontToTexts(fontName);
                fontAdapter.setSelectedIndex(position);
            }
        });
        // Initialize Recycler View ==========================================================

        textBackgroundAdapter = new ImageRecyclerAdapter(this, colorPalette);

        // 2.2 create a layout manager to assign a layout to the RecyclerView.
        // Horizontal direction
        LinearLayoutManager horizontalLayoutManagaer
                = new LinearLayoutManager(CreatePictureActivity.this, RecyclerView.HORIZONTAL, false);

        RecyclerView recyclerView = findViewById(R.id.recyclerView1);
        recyclerView.setLayoutManager(horizontalLayoutManagaer);

        // 2.3 set a fixed size for recyclerview to optimize
        recyclerView.setHasFixedSize(true);

        // 2.4 set adapter
        recyclerView.setAdapter(textBackgroundAdapter);

        // 2.5 Adds a listener that will be called when a RecyclerView is touched.
        recyclerView.addOnItemTouchListener(new RecyclerTouchListener(
                CreatePictureActivity.this,
                new RecyclerTouchListener.OnItemTapListener() {
                    @Override
                    public void onItemTap(View view, int position) {

                        // The drawable name is built from the tapped position; position 0 gives
                        // "btxt0".
                        String tagName = "btxt" + String.valueOf(position);
                        applyBackgroundToTexts(tagName);
                    }
                }));

        borderPanel = findViewById(R.id.borderPanel);
        frameLayout = findViewById(R.id.fullScreenFrame);
        frameRow = findViewById(R.id.selectTile);
        tabRow = findViewById(R.id.selectBack);

        borderPanel.setOnClickListener(this);
        frameLayout.setOnClickListener(this);

        // ColorGradientFragment replaces whatever fragment_layout holds.
        showFragment(colorGradientFragment = new ColorGradientFragment());
    }

    /**
     * Runs when a touch or scale ends, and for a newly added sticker. It shows the toolbars when
     * activeView differs from selectedView, and it opens the panel for the sticker's kind
     * (colorPanel for text, extraLayout for image stickers) with a fade if that panel was closed.
     * It then scrolls the sticker into view after layout and hides the bottom bar and the
     * background panel.
     */
    private void releaseSelection(final View v) {
        if (activeView != selectedView) {
            toolbarLayout.setVisibility(View.VISIBLE);
            backButton.setBackgroundResource(R.drawable.back_enable);
            leftButton.setBackgroundResource(R.drawable.back_enable);

            bottomToolbar.setVisibility(View.VISIBLE);

        }
        if (v instanceof StickerView) {
            if (colorPanel.getVisibility() == View.GONE) {
                colorPanel.setVisibility(View.VISIBLE);
                colorPanel.startAnimation(fadeAnimation);
                colorPanel.post(new Runnable() {
                    @Override
                    public void run() {
                        stickerScrollView(v);
                    }
                });
            }

            // A stored text alpha of 0 is not pushed to the bar, so the bar keeps its current
            // value.
            if (textAlpha != 0)
                opacitySeekBar.setProgress(textAlpha);

            iconShape.setBackgroundResource(R.drawable.ic_edit_selected);
            iconColor.setBackgroundResource(R.drawable.ic_background);
            iconTexture.setBackgroundResource(R.drawable.ic_border);
            bottomImageView.setBackgroundResource(R.drawable.ic_effects);
        }
        if (v instanceof ImageStickerView) {
            // Image stickers show the crop tool row and hide the alpha panel.
            cropToolLayout.setVisibility(View.VISIBLE);
            alphaPanel.setVisibility(View.GONE);
            if (extraLayout.getVisibility() == View.GONE) {
                extraLayout.setVisibility(View.VISIBLE);
                extraLayout.startAnimation(fadeAnimation);
                extraLayout.post(new Runnable() {
                    @Override
                    public void run() {
                        stickerScrollView(v);
                    }
                });

            }

            iconShape.setBackgroundResource(R.drawable.ic_edit_selected);
            iconColor.setBackgroundResource(R.drawable.ic_background);
            iconTexture.setBackgroundResource(R.drawable.ic_border_2);
            bottomImageView.setBackgroundResource(R.drawable.ic_effects_selected);
        }
        if (bottomBarLayout.getVisibility() == View.VISIBLE) {
            bottomBarLayout.startAnimation(hideAnimation);
            bottomBarLayout.setVisibility(View.GONE);
        }
        // The background panel closes whenever a sticker is released.
        backgroundLayout.setVisibility(View.GONE);
    }

    /**
     * Checks the permission itself rather than the result map; on a grant the gallery picker
     * opens.
     */
    private void onGalleryPermissionResult(Map<String, Boolean> result) {
        if (PermissionHelper.hasPermission(this, PermissionHelper.PermissionType.IMAGE)) {
            cropLauncher.launch("image/*");
        }
        isRequestingPermission = false;
    }

    /**
     * On a grant, the stored slot chooses the camera result handler before the camera starts, and
     * onActivityResult later passes that handler to BitmapLoader.handleResult. A refusal leaves
     * pendingSlot as it was.
     */
    private void onCameraPermissionResult(Map<String, Boolean> result) {
        if (PermissionHelper.hasPermission(this, PermissionHelper.PermissionType.CAMERA)) {
            if (pendingSlot == 1)
                cameraLoadCallback = bitmapLoadCallback;
            else if (pendingSlot == 2)
                cameraLoadCallback = cropSlotTwo;
            else if (pendingSlot == 3)
                cameraLoadCallback = cropLoadCallback;

            BitmapLoader.launchCamera(CreatePictureActivity.this, exceptionSink);
            pendingSlot = 0;
        }
        isRequestingPermission = false;
    }

    /**
     * Result of the save-to-gallery permission request made from showAddOptions.
     */
    private void onPickImageResult(Map<String, Boolean> result) {
        if (PermissionHelper.hasPermission(this, PermissionHelper.PermissionType.IMAGE)) {
            // The canvas is captured at the moment permission is granted, without selection marks,
            // then saved.
            removeAllBorders();
            resetColorFilters("");
            baseBitmap = getBitmapFromView(canvasFrame);
            saveImageToGallery(true);
        }
        isRequestingPermission = false;
    }

    /**
     * Result of cameraLauncher, which this class starts only for the premium screen.
     */
    private void handleActivityResult(ActivityResult result) {
        if (result.getResultCode() == RESULT_OK) {
            onResultOk();
        }
    }

    /**
     * The system bar insets replace the fixed padding set in onCreate only when both the top and
     * the bottom inset are non-zero; otherwise the fixed 24dp and 16dp padding stays. The insets
     * are returned unconsumed.
     */
    private static WindowInsetsCompat applyWindowInsets(View view, WindowInsetsCompat insets) {
        Insets bars = insets.getInsets(WindowInsetsCompat.Type.systemBars());
        if (bars.top > 0 && bars.bottom > 0) {
            view.setPadding(bars.left, bars.top, bars.right, bars.bottom);
        }
        return insets;
    }

    /**
     * Draws the view as it looks now, children included, into a new ARGB_8888 bitmap. Callers hide
     * borders and highlights first so they do not end up in the picture. A view with zero width or
     * height makes createBitmap throw.
     */
    private Bitmap getBitmapFromView(View view) {
        Bitmap bitmap;
        try {
            bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
            view.draw(new Canvas(bitmap));
        } finally {
            view.destroyDrawingCache();
        }
        return bitmap;
    }

    /**
     * Opens ShareActivity on the last saved image; the "from" extra names this screen.
     */
    private void openShareScreen() {
        Intent intent = new Intent(this, ShareActivity.class);
        intent.setData(photoUri);
        intent.putExtra("from", "CreatePicture");
        startActivity(intent);
    }

    // Adds a square mask for the given frame component, scaled to the canvas, with its stored image or a placeholder icon
    private void restoreRecord(FrameRecord record, DatabaseHelper db) {
        // A cell can only be placed over a composed background, so nothing is added while
        // currentBitmap is null. The shape box is squared about its centre and scaled by scaleX
        // and scaleY, and the scaled geometry is written back into record, which is changed in
        // place.
        if (currentBitmap == null) {
            return;
        }
        record.getType();
        float posX = record.getX();
        float posY = record.getY();
        float width = record.getWidth();
        float height = record.getHeight();
        // The longer side is cut to the length of the shorter one, keeping the centre. A 100 by 60
        // box at (10, 20) becomes 60 by 60 at (30, 20); with both ratios at 2 it becomes 120 by
        // 120 at (60, 40).
        if (width > height) {
            posX += (width - height) / 2.0F;
            width = height;
        } else if (height > width) {
            posY += (height - width) / 2.0F;
            height = width;
        }
        float ratioX = scaleX;
        float scaledX = posX * ratioX;
        float ratioY = scaleY;
        float scaledY = posY * ratioY;
        float scaledWidth = (int) (width * ratioX);
        float scaledHeight = (int) (height * ratioY);
        record.setX(scaledX);
        record.setY(scaledY);
        record.setWidth(Math.round(scaledWidth));
        record.setHeight(Math.round(scaledHeight));
        float bitmapWidth = currentBitmap.getWidth();
        float bitmapHeight = currentBitmap.getHeight();
        float clampedX;
        // Clamping to the bitmap keeps only the part of the cell that lies on the canvas. offsetX,
        // offsetY, visibleWidth and visibleHeight describe that part and are used to centre the
        // placeholder icon.
        if (scaledX < 0.0F) {
            clampedX = 0.0F;
        } else {
            clampedX = scaledX;
        }
        float clampedY;
        if (scaledY < 0.0F) {
            clampedY = 0.0F;
        } else {
            clampedY = scaledY;
        }
        float offsetX = clampedX - scaledX;
        float visibleWidth = (int) (scaledWidth - offsetX);
        float offsetY = clampedY - scaledY;
        float visibleHeight = (int) (scaledHeight - offsetY);
        // A cell that runs past the right edge is cut there. With a 500-pixel-wide bitmap,
        // clampedX 450 and a width of 120, the visible width is 50.
        if (visibleWidth + clampedX > bitmapWidth) {
            visibleWidth = (int) (bitmapWidth - clampedX);
        }
        if (visibleHeight + clampedY > bitmapHeight) {
            visibleHeight = (int) (bitmapHeight - clampedY);
        }
        float rotation = record.getRotation();
        String maskName = record.getPath();
        // The shape's path names a drawable that becomes the mask; its id is also the MaskView's
        // tag.
        int identifier = getResources().getIdentifier(maskName, "drawable", getPackageName());
        MaskView maskView = new MaskView(this);
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(Math.round(scaledWidth), Math.round(scaledHeight));
        int layerWidth = imageLayer.getWidth();
        int layerHeight = imageLayer.getHeight();
        float layerWidthF = layerWidth;
        float marginX;
        // A cell wider than the layer gets a negative left margin equal to the overflow. setX
        // further down adds the same amount back, so the cell still lands at scaledX. The vertical
        // case works the same way.
        if (scaledWidth > layerWidthF) {
            marginX = layerWidthF - scaledWidth;
            params.leftMargin = (int) marginX;
        } else {
            marginX = 0.0F;
        }
        float layerHeightF = layerHeight;
        float marginY;
        if (scaledHeight > layerHeightF) {
            marginY = layerHeightF - scaledHeight;
            params.topMargin = (int) marginY;
        } else {
            marginY = 0.0F;
        }
        maskView.setLayoutParams(params);
        maskView.setMask(identifier);
        maskView.setTag(Integer.valueOf(identifier));
        // Every MaskView is registered as a drop target, which onDrag relies on when it casts the
        // target to MaskView.
        maskView.setOnDragListener(this);
        // The already scaled record travels with the cell, so saveImageLayers can store it later.
        maskView.setComponentInfo(record);
        int iconSize = DisplayUtils.dpToPx(this, 50.0F);
        final ImageView imageView = new ImageView(this);
        imageView.setLayoutParams(new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT));
        // The cell's photo is the IMAGE row whose parent is this SHAPE row; its path is the file.
        ArrayList list = db.getItems(record.getKey(), "IMAGE");
        // Only the first IMAGE row is used. It is loaded at full scale; if loading fails the error
        // is logged and the cell gets the placeholder below.
        if (list.size() > 0) {
            FrameRecord imageRecord = (FrameRecord) list.get(0);
            try {
                Bitmap bitmap = BitmapLoader.loadBitmap(this, Uri.fromFile(new File(imageRecord.getPath())), 1.0F, exceptionSink);
                // Cached under the shape's key, the same key that the cell's ImageView carries as
                // its tag further down.
                bitmapCache.put(record.getKey(), bitmap);
            } catch (Exception | OutOfMemoryError e) {
                e.printStackTrace();
                CrashLogger.logException(e, "Exception");
            }
        }
        imageLayer.addView(maskView);
        maskView.addView(imageView);
        // These positions make up for the negative margins set above.
        maskView.setX(scaledX + marginX * -1.0F);
        maskView.setY(scaledY + marginY * -1.0F);
        // The cell turns by the shape's rotation; its child is turned back below.
        maskView.setRotation(rotation);
        maskView.requestLayout();
        maskView.postInvalidate();
        // A bitmap cached under this key, whether from this load or from earlier in the session,
        // fills the cell. Otherwise the cell shows the tappable placeholder icon.
        if (bitmapCache.containsKey(record.getKey())) {
            imageView.setTag(Integer.valueOf(record.getKey()));
            imageView.setImageBitmap((Bitmap) bitmapCache.get(record.getKey()));
            imageView.setOnClickListener(null);
            // Photos placed here can be moved and rotated, while setImageFromBitmap's photos can
            // be rotated and scaled.
            imageView.setOnTouchListener(new MultiTouchListener()
                    .setRotateEnabled(true)
                    .setTranslateEnabled(true)
                    .setOnTouchCallbackListener(createTouchListener())
                    .setGestureDetector(createGestureDetector())
                    .setOnViewChangeListener(getViewChangeListener()));
            imageView.setLayoutParams(new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT));
            int viewWidth = (int) scaledWidth;
            int viewHeight = (int) scaledHeight;
            int[] size = ImageUtils.getFitSize(((Bitmap) bitmapCache.get(record.getKey())).getWidth(),
                    ((Bitmap) bitmapCache.get(record.getKey())).getHeight(), viewWidth, viewHeight);
            imageView.getLayoutParams().width = size[0];
            ViewGroup.LayoutParams layoutParams = imageView.getLayoutParams();
            int fitHeight = size[1];
            layoutParams.height = fitHeight;
            float viewWidthF = viewWidth;
            int fitWidth = size[0];
            float viewHeightF = viewHeight;
            float scale;
            // Cover scale, as in setImageFromBitmap. For a 120 by 120 cell and a fitted size of
            // 120 by 80, the ratios are 1 and 1.5, so the photo is scaled 1.5 times about its
            // centre.
            if (viewWidthF / fitWidth > viewHeightF / fitHeight) {
                scale = viewWidthF / fitWidth;
            } else {
                scale = viewHeightF / fitHeight;
            }
            // Centred in the cell before scaling, as in setImageFromBitmap.
            imageView.setX(viewWidth / 2 - fitWidth / 2);
            imageView.setY(viewHeight / 2 - size[1] / 2);
            imageView.setPivotX(size[0] / 2);
            imageView.setPivotY(size[1] / 2);
            imageView.setScaleX(scale);
            imageView.setScaleY(scale);
        } else {
            // The 50dp placeholder is counter-rotated so it stands upright, and it is centred on
            // the visible part of the cell. Tapping it asks for a photo for this cell.
            imageView.setLayoutParams(new FrameLayout.LayoutParams(iconSize, iconSize));
            imageView.setImageResource(2131231105);
            imageView.setTag(Integer.valueOf(record.getKey()));
            imageView.setRotation(-rotation);
            float halfIcon = iconSize / 2;
            imageView.setX(offsetX + visibleWidth / 2.0F - halfIcon);
            imageView.setY(offsetY + visibleHeight / 2.0F - halfIcon);
            imageView.setOnClickListener(pictureClickListener);
        }
        // After 500 ms, a cell turned by exactly 0, 90, 180 or 360 degrees, of either sign, gets
        // its child rotated the opposite way. At other angles the child keeps the rotation it
        // already has.
        imageView.postDelayed(new Runnable() {
            @Override
            public void run() {
                float abs = Math.abs(rotation);
                if (abs == 90.0F || abs == 180.0F || abs == 0.0F || abs == 360.0F) {
                    imageView.setRotation(-rotation);
                }
            }
        }, 500L);
    }

    PickerAdapter textureAdapter;
    private RelativeLayout menuLayout;
    private RelativeLayout optionsLayout;
    RelativeLayout toolPanel;
    ImageView overlayImage;

    private boolean permissionFlag = true;

    float cellScale;
    int borderColor;
    int shadowColor;
    int shadowRadius;
    int frameAlpha;

    /**
     * The frame being edited. onCreate starts it as the blank DEFAULT row and applyFrame replaces
     * it. Its index, design size (getCount by getPosition) and mirror flag (getSize) feed every
     * background rebuild.
     */
    private FrameItem currentFrame;
    /**
     * What the background was built from: a colour as a number string, or a texture or image
     * drawable name. The save stores it as the frame's url.
     */
    private String selectedBackground;
    /**
     * Last background colour chosen. It is saved as the frame's colour and is the colour dialog's
     * starting colour.
     */
    private int selectedColor;

    /**
     * Brightness of the preview. It is reset to 0 when a background is rebuilt from a list, and
     * set from the frame's alpha in applyFrame.
     */
    private int brightnessValue;
    /**
     * The screen width, set in onCreate; the width bound for every background bitmap.
     */
    private int maxSize;

    /**
     * When true, restoreDefaultToolbar reopens the texture border panel.
     */
    boolean isBorderVisible;

    /**
     * Rebuilds one page from the database. Text and sticker rows are merged, added to
     * stickerContainer in ascending key order and scaled to the canvas, and then the shape cells
     * are rebuilt in imageLayer. scaleX and scaleY must already hold the current canvas-to-design
     * ratios, which applyFrame sets before it gets here.
     */
    private void loadLayersForPage(int cardNumber) {

        DatabaseHelper dbHelper = DatabaseHelper.getInstance(getApplicationContext());

        ArrayList<FrameRecord> shapes = dbHelper.getItems(cardNumber, "SHAPE");
        ArrayList<TextInfo> texts = dbHelper.getTextInfos(cardNumber);
        ArrayList<FrameRecord> stickers = dbHelper.getItems(cardNumber, "STICKER");
        dbHelper.close();

        HashMap<Integer, Object> elements = new HashMap<>();

        // The order of rendering is important
        // The element with lower z index should be placed first

        for (TextInfo info : texts) {
            // A text's key is its getTextSize() value and a sticker's key is its getZIndex() value,
            // both in one map. Keys must be unique across texts and stickers, because a sticker
            // put later replaces a text with the same key.
            elements.put(info.getTextSize(), info);
        }

        for (FrameRecord record : stickers) {
            elements.put(record.getZIndex(), record);
        }

        // Sort by z index

        List<Integer> keys = new ArrayList<>(elements.keySet());

        // Ascending order means keys 3 (text), 1 and 5 (stickers) are added as sticker 1, text 3,
        // sticker 5, and the last one added draws on top.
        Collections.sort(keys);

        int size = keys.size();

        // Old stickers are removed first, so only this page's layers remain.
        stickerContainer.removeAllViews();

        for (int i = 0; i < size; i++) {

            Object postElement = elements.get(keys.get(i));

            if (postElement instanceof FrameRecord) {
                ImageStickerView newSticker = new ImageStickerView(this);
                stickerContainer.addView(newSticker);
                FrameRecord imageStickerInfo = (FrameRecord) postElement;

                // dataDirectory, the main language name, goes with the record.
                newSticker.setRecord(imageStickerInfo, dataDirectory);

                // scale stickers
                newSticker.setScale(scaleX, scaleY);

                // Sticker callbacks such as onTouchDown, onScaleDown and onDelete come back to
                // this activity.
                newSticker.setListener(this);
                // Loaded layers start unselected.
                newSticker.setBorderVisibility(false);

            } else {
                StickerView newSticker = new StickerView(this);
                stickerContainer.addView(newSticker);

                TextInfo textInfo = (TextInfo) postElement;

                newSticker.applyTextInfo(textInfo, false);

                // Texts are limited to the canvas size before they are scaled.
                newSticker.setMaxSize(this.canvasFrame.getWidth(), this.canvasFrame.getHeight());

                newSticker.scaleTo(scaleX, scaleY);

                newSticker.setListener(this);
                newSticker.setBorderVisibility(false);
            }
        }

        // set shapes
        imageLayer.removeAllViews();

        for (int i = 0; i < shapes.size(); i++) {
            // Shapes are added in the order the query returns them; applyShapesToBitmap later
            // pairs imageLayer child i with shape row i.
            restoreRecord(shapes.get(i), dbHelper);
        }
    }

    // :: Frames ::

    private void applyFrame(FrameItem item) {

        // Stored before loading, so the shape helpers below read this frame's design size; a load
        // that fails further down still leaves this item as the current frame.
        currentFrame = item;

        // The page id used for every database lookup of this frame's layers.
        int index = item.getIndex();

        Bitmap baseBitmap = null;

        Log.i("testing", "FrameURI " + item.getPath() + "   Type " + item.getDescription());

        // The thumbnail field names the background kind: USER_IMAGE (url is a file path), COLOR
        // (url is a colour integer as text), TEXTURE and BG_IMAGE (url is a drawable name).
        // getCount and getPosition hold the design width and height.
        if (item.getThumbnail().equals("USER_IMAGE")) {

            try {

                // The user image is loaded within the larger of maxSize and screenSize and then
                // resized exactly to the design size, which makes both ratios 1.
                Bitmap currentBitmap = BitmapLoader.loadScaled(this, Uri.fromFile(new File(item.getUrl())),
                        Math.max(this.maxSize, this.screenSize), this.exceptionSink);

                baseBitmap = Bitmap.createScaledBitmap(currentBitmap, item.getCount(),
                        item.getPosition(), true);

                this.backgroundType = 1;
                borderPanelLayout.setVisibility(View.GONE);

            } catch (Exception e) {

                e.printStackTrace();
                CrashLogger.logException(e, "Exception");

                // A failed load stops here, with currentFrame already set to this item and the
                // canvas unchanged.
                return;
            }
        }

        // Apply color
        if (item.getThumbnail().equals("COLOR")) {

            backgroundType = 2;
            selectedBackground = item.getUrl();

            // Each kind selects its entry in its own list and clears the other two with position
            // 500.
            colorAdapter.selectColor(selectedBackground);

            textureAdapter.setSelectedPosition(500);
            backgroundImageAdapter.setSelectedPosition(500);

            borderPanelLayout.setVisibility(View.GONE);

            // For COLOR the url is parsed as an int colour, and a size of 1 mirrors the bitmap.
            baseBitmap = ImageUtils.createColorBitmap(Integer.parseInt(item.getUrl()), this.maxSize, this.screenSize);

            if (item.getSize() == 1) {
                baseBitmap = ImageUtils.mirrorBitmap(baseBitmap);
            }
        }

        // Apply texture
        if (item.getThumbnail().equals("TEXTURE")) {

            this.backgroundType = 3;
            selectedBackground = item.getUrl();

            textureAdapter.selectItem(selectedBackground);

            colorAdapter.setSelectedPosition(500);
            backgroundImageAdapter.setSelectedPosition(500);

            // Only a texture background shows the border panel that holds the tile size bar.
            borderPanelLayout.setVisibility(View.VISIBLE);

            // The frame's duration stores the tile size. The bar holds size minus 10, so a
            // duration of 100 sets progress 90.
            alphaSeekBar.setProgress(item.getDuration() - 10);

            int resId = getResources().getIdentifier(item.getUrl(), "drawable",
                    getPackageName());

            selectedResId = resId;

            // The texture is built as a maxSize square, with the duration as the tile size.
            baseBitmap = ImageUtils.createTextureBitmap(this, resId, this.maxSize, this.maxSize, item.getDuration());
        }

        if (item.getThumbnail().equals("BG_IMAGE")) {

            backgroundType = 4;
            selectedBackground = item.getUrl();

            backgroundImageAdapter.selectItem(selectedBackground);
            colorAdapter.setSelectedPosition(500);
            textureAdapter.setSelectedPosition(500);

            borderPanelLayout.setVisibility(View.GONE);

            int resId = getResources().getIdentifier(item.getUrl(), "drawable",
                    getPackageName());

            Bitmap bg = ImageUtils.decodeResourceScaled(getResources(), resId, this.maxSize, this.screenSize);

            // A size of 1 mirrors the image before it is scaled into the maxSize by screenSize
            // bounds.
            baseBitmap = BitmapLoader.scale(
                    item.getSize() == 1 ? ImageUtils.mirrorBitmap(bg) : bg,
                    this.maxSize,
                    this.screenSize,
                    exceptionSink
            );
        }

        // Uses the shape geometry from the database, because the page's cells do not exist yet.
        currentBitmap = applyScaledShapesToBitmap(baseBitmap, index);

        // The composed bitmap is a separate copy, so the source can be recycled at once.
        baseBitmap.recycle();

        // A failed composition ends the screen, as there is nothing left to edit.
        if (currentBitmap == null) {
            Toast.makeText(getApplicationContext(), getResources().getString(R.string.error_bitmap_loading), Toast.LENGTH_SHORT).show();
            finish();
            return;
        }

        // The frame's alpha field holds its stored brightness.
        brightnessValue = item.getAlpha();

        // The listener is detached while the frame's value is set, so the opacity code in
        // onProgressChanged does not run.
        brightnessSeekBar.setOnSeekBarChangeListener(null);
        brightnessSeekBar.setProgress(this.brightnessValue);
        brightnessSeekBar.setOnSeekBarChangeListener(this);

        // Only the displayed copy is brightened; currentBitmap keeps the raw pixels that the touch
        // tests read.
        previewImage.setImageBitmap(ImageUtils.applyBrightness(this, currentBitmap, brightnessValue));

        // The canvas takes the bitmap's size in pixels.
        this.canvasWidth = currentBitmap.getWidth();
        this.canvasHeight = currentBitmap.getHeight();

        canvasFrame.getLayoutParams().width = this.canvasWidth;
        canvasFrame.getLayoutParams().height = this.canvasHeight;

        canvasFrame.postInvalidate();
        canvasFrame.requestLayout();

        // Once the canvas is laid out, match the spacer to the holder's height
        canvasFrame.post(new Runnable() {

            @Override
            public void run() {

                // The inner post runs after the scroll view's own pending work, when canvasHolder
                // has its new height.
                scrollView.post(new Runnable() {

                    @Override
                    public void run() {

                        canvasSpacer.getLayoutParams().height = canvasHolder.getHeight();
                        canvasSpacer.requestLayout();
                        canvasSpacer.postInvalidate();
                    }
                });
            }
        });

        // The page's stickers and cells are loaded through the animation helper.
        applyWithPreDrawOrAnimation(index);
    }

    // :: Dialog ::

    /**
     * @param item Slot that the chosen image goes to
     */
    private void showImageSourceDialog(final int item) {
        // Offers camera or gallery for the given slot: 1 a cell, 2 the main picture, 3 the square
        // crop of the background.
        final Dialog dialog = new Dialog(this);
        Window window = dialog.getWindow();
        // requestFeature has to come before setContentView, as the platform requires.
        window.requestFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.custom_dialog);

        TextView dialogTitle = dialog.findViewById(R.id.dialogTitleTextView);
        dialogTitle.setTypeface(boldTypeface, Typeface.BOLD);

        Button btnCamera = dialog.findViewById(R.id.cameraButton);
        btnCamera.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                CreatePictureActivity.this.takePhotoForSlot(item);
                dialog.dismiss();
            }
        });

        Button btnGallery = dialog.findViewById(R.id.imageButton);
        btnGallery.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                pickImageForSlot(item);
                dialog.dismiss();
            }
        });

        dialog.show();
    }

    /**
     * Starts the camera for a slot, asking for permission first. Both request paths store the slot
     * so that the permission result can choose the handler; when permission is already held the
     * handler is chosen here. A slot outside 1 to 3 leaves the previous handler in place.
     */
    private void takePhotoForSlot(int slot) {

        PermissionHelper.PermissionType cameraType = PermissionHelper.PermissionType.CAMERA;

        if (!PermissionHelper.hasPermission(this, cameraType)) {

            // With no rationale to show (a first request, or "don't ask again"), the request goes
            // straight to the system; otherwise the helper explains first and then requests.
            if (!PermissionHelper.shouldShowRationale(this, cameraType)) {
                this.pendingSlot = slot;
                PermissionHelper.requestPermission(cameraPermissionLauncher, cameraType);
            } else {
                this.pendingSlot = slot;
                PermissionHelper.showRationale(
                    this,
                    getResources().getString(R.string.PictureAssignMsg),
                    permissionFlag,
                    cameraType,
                    cameraPermissionLauncher
                );
            }
        } else {

            if (slot == 1) {
                cameraLoadCallback = bitmapLoadCallback;
            } else if (slot == 2) {
                cameraLoadCallback = cropSlotTwo;
            } else if (slot == 3) {
                cameraLoadCallback = cropLoadCallback;
            }

            BitmapLoader.launchCamera(this, exceptionSink);
        }
    }

    /**
     * Opens the gallery picker for a slot, asking for image permission first. The slot is stored
     * before anything else, because the picker result and the permission result both arrive later.
     */
    private void pickImageForSlot(int pos) {

        this.pendingGalleryIndex = pos;

        Log.i("Image_Picker_Logs", "Inside onGalleryButtonClick.");
        PermissionHelper.PermissionType imgType = PermissionHelper.PermissionType.IMAGE;

        if (!PermissionHelper.hasPermission(this, imgType)) {

            if (!PermissionHelper.shouldShowRationale(this, imgType)) {
                PermissionHelper.requestPermission(galleryPermissionLauncher, imgType);
            } else {
                PermissionHelper.showRationale(
                    this,
                    getResources().getString(R.string.PictureAssignMsg),
                    permissionFlag,
                    imgType,
                    galleryPermissionLauncher
                );
            }
        } else {
            // With permission already held, the picker opens at once.
            cropLauncher.launch("image/*");
        }
    }

    /**
     * Called after each background rebuild, so the preview is shown even if the add-picture prompt
     * had hidden it.
     */
    private void onCanvasChanged() {
        previewImage.setVisibility(View.VISIBLE);
    }

    /**
     * Shows an interstitial through the ad manager when the application is known. This activity is
     * the callback, and onShareAllowed opens the share screen afterwards. The placement comes from
     * adConfig, with 0 as the default.
     */
    private void showInterstitialAd() {

        if (appInstance != null) {

            int placement = appInstance.adConfig.getInt(
                AdPlacement.CREATE_PICTURE_ACTIVITY_INTERSTITIAL, 0
            );

            appInstance.adManager.showInterstitial(this, placement, this);
        } else {
            openShareScreen();
        }
    }

    /**
     * Clears the green touch highlight from cells that hold a photo by setting a transparent
     * colour filter. "remove" also drops alternateBitmap; any other string, "" included, only
     * clears filters.
     */
    private void resetColorFilters(String mode) {

        if (mode.equals("remove")) {
            alternateBitmap = null;
        }

        int total = imageLayer.getChildCount();

        for (int j = 0; j < total; j++) {

            // Every child of imageLayer must be a MaskView, and every ImageView inside one
            // must carry an Integer tag. The cast and the unboxing fail otherwise.
            MaskView innerLayer = (MaskView) imageLayer.getChildAt(j);
            View childView = innerLayer.getChildAt(0);

            if (childView instanceof ImageView) {

                ImageView iv = (ImageView) childView;
                int key = (int) iv.getTag();
                Bitmap bm = (Bitmap) bitmapCache.get(key);

                // Cells without a cached photo keep their filter.
                if (bm != null) {
                    iv.setColorFilter(Color.TRANSPARENT);
                }
            }
        }
    }

    private void returnToTop() {
        // scroll back to top
        scrollToTop();
    }

    private void scrollToTop() {
        // Animated scroll of the canvas back to the top.
        scrollView.smoothScrollTo(0, 0);
    }

    /**
     * Rebuilds the background as a solid colour. The holes are cut by applyShapesToBitmap, which
     * takes each hole's place from the live cells, so imageLayer must hold one MaskView per SHAPE
     * row in database order. The bitmap is mirrored when the current frame is a DEFAULT one or its
     * size is 1.
     */
    private void applyColorBackground(int bgColor) {

        selectedBackground = String.valueOf(bgColor);
        backgroundType = 2;

        // selectedResId 0 marks that no texture is in use.
        selectedResId = 0;
        borderPanelLayout.setVisibility(View.GONE);

        selectedColor = bgColor;

        Bitmap baseBitmap = ImageUtils.createColorBitmap(bgColor, this.maxSize, this.screenSize);

        Bitmap scaledBitmap = "DEFAULT".equals(currentFrame.getDescription()) ||
                currentFrame.getSize() == 1 ? ImageUtils.mirrorBitmap(baseBitmap) : baseBitmap;

        currentBitmap = applyShapesToBitmap(scaledBitmap, currentFrame.getIndex());

        // A failed composition ends the screen.
        if (currentBitmap == null) {
            Toast.makeText(getApplicationContext(), getResources().getString(R.string.error_bitmap_loading), Toast.LENGTH_SHORT).show();
            finish();
            return;
        }

        // A new background starts at brightness 0, set with the listener detached so that
        // onProgressChanged does not run.
        brightnessValue = 0;
        brightnessSeekBar.setOnSeekBarChangeListener(null);
        brightnessSeekBar.setProgress(brightnessValue);
        brightnessSeekBar.setOnSeekBarChangeListener(this);

        previewImage.setImageBitmap(ImageUtils.applyBrightness(this, currentBitmap, brightnessValue));

        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) canvasFrame.getLayoutParams();

        params.width = currentBitmap.getWidth();
        params.height = currentBitmap.getHeight();

        canvasFrame.setLayoutParams(params);
        // A transparent frame background leaves only the bitmap to colour the canvas, so the holes
        // stay clear.
        canvasFrame.setBackgroundColor(Color.TRANSPARENT);

        onCanvasChanged();
    }

    /**
     * Saves the finished picture to the gallery, as PNG or JPG.
     */
    private void saveImageToGallery(boolean autoNext) {

        // Both callers in this class pass true, so saves are PNG files. The millisecond timestamp
        // in the name keeps saves apart.
        String fileName = "Photo_" + System.currentTimeMillis();
        String resolvedFileName = autoNext ? fileName + ".png" : fileName + ".jpg";
        Uri savedUri;
        MediaLoader.SaveResult saveResult = null;
        try {
            // Saves baseBitmap, which the caller must already have filled with a capture of the
            // canvas. Errors MediaLoader reports go to exceptionSink.
            saveResult = MediaLoader.saveToGallery(this, baseBitmap, resolvedFileName, "Baby Pics", exceptionSink);
            savedUri = saveResult != null ? saveResult.uri : null;
        } catch (IOException e) {
            e.printStackTrace();
            savedUri = null;
        }

        // The ad, and then the next screen, are reached only after a successful save. When saving
        // throws, saveResult stays null and the general error message is shown.
        if (savedUri != null) {
            this.photoUri = savedUri;
            // pictureSaved is static, so it stays set after this screen closes.
            pictureSaved = true;
            showInterstitialAd();
        } else {
            // A null result, including the case where saving threw an IOException, shows the
            // generic message.
            showSaveError(saveResult != null ? saveResult.errorMessage : null);
        }
    }

    /**
     * Rebuilds the background from a bundled image. Unlike applyFrame, which mirrors only when the
     * frame's size is 1, this path mirrors every time, and it leaves the canvas background colour
     * unchanged.
     */
    private void applyBackgroundImage(int resId) {

        selectedResId = 0;
        borderPanelLayout.setVisibility(View.GONE);

        Bitmap bgbitmap = ImageUtils.decodeResourceScaled(getResources(), resId, this.maxSize, this.screenSize);

        Bitmap scaledbgbitmap = BitmapLoader.scale(
                ImageUtils.mirrorBitmap(bgbitmap),
                this.maxSize,
                this.screenSize,
                exceptionSink
        );

        // Holes come from the live cells, as in applyColorBackground.
        currentBitmap = applyShapesToBitmap(scaledbgbitmap, currentFrame.getIndex());

        if (currentBitmap == null) {
            Toast.makeText(getApplicationContext(), getResources().getString(R.string.error_bitmap_loading), Toast.LENGTH_SHORT).show();
            finish();
            return;
        }

        brightnessValue = 0;
        brightnessSeekBar.setOnSeekBarChangeListener(null);
        brightnessSeekBar.setProgress(brightnessValue);
        brightnessSeekBar.setOnSeekBarChangeListener(this);

        previewImage.setImageBitmap(ImageUtils.applyBrightness(this, currentBitmap, brightnessValue));

        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) canvasFrame.getLayoutParams();

        params.width = currentBitmap.getWidth();
        params.height = currentBitmap.getHeight();

        canvasFrame.setLayoutParams(params);

        onCanvasChanged();
    }

    /**
     * Saves a bitmap to a PNG file in the "design" or "data" folder.
     * Returns the saved path, or null on failure.
     */
    private String saveBitmapToFile(Bitmap bmp, boolean isTextLabel) {
        // The millisecond timestamp and a random id keep file names apart, even for two saves in
        // the same millisecond.
        String fileName = "raw1-" + System.currentTimeMillis() + "-" + java.util.UUID.randomUUID() + ".png";
        // null is returned when saving throws.
        String path = null;
        try {
            // The design thumbnail goes to "design" and cell photos go to "data".
            String folderName = isTextLabel ? "design" : "data";
            path = MediaLoader.saveBitmap(this, bmp, fileName, folderName, exceptionSink);
        } catch (IOException e) {
            e.printStackTrace();
        }
        return path;
    }

    /**
     * Adds a new image sticker from a drawable name: a 200dp square centred on the canvas,
     * unrotated, with alpha 0 and scale 100. On a 1080-pixel-wide canvas at density 3, 100dp is
     * 300 pixels, so X is 540 - 300 = 240 and the sticker is 600 pixels wide.
     */
    private void addStickerView(String path, String tag, String info) {

        FrameRecord imageStickerInfo = new FrameRecord();

        imageStickerInfo.setX(this.canvasFrame.getWidth() / 2 - DisplayUtils.dpToPx(this, 100.0F));
        imageStickerInfo.setY(this.canvasFrame.getHeight() / 2 - DisplayUtils.dpToPx(this, 100.0F));

        imageStickerInfo.setWidth(DisplayUtils.dpToPx(this, 200.0F));
        imageStickerInfo.setHeight(DisplayUtils.dpToPx(this, 200.0F));
        imageStickerInfo.setRotation(0f);
        imageStickerInfo.setPath(path);
        imageStickerInfo.setAlpha(0);
        imageStickerInfo.setScale(100);
        imageStickerInfo.setType("STICKER");

        final ImageStickerView sticker = new ImageStickerView(this);

        // The tag is the source folder ("white" or "colored") and info is the sticker language.
        sticker.setTag(tag);
        sticker.setRecord(imageStickerInfo, info);

        stickerContainer.addView(sticker);

        sticker.setListener(this);
        sticker.setBorderVisibility(true);

        // Selection is posted so it runs after the sticker is laid out and the scroll check can
        // measure it.
        sticker.post(new Runnable() {
            @Override
            public void run() {
                selectAddedView(sticker);
            }
        });
    }

    /**
     * Stores every cell. First its shape record, which holds the scaled geometry restoreRecord
     * wrote into it, goes under the card id. Then, if the cell has a photo, the photo is written
     * to a file and an IMAGE row is stored whose id field holds the new shape row's id.
     * restoreRecord finds that row again by the shape record's key.
     */
    private void saveImageLayers(long cardId, DatabaseHelper dbHelper) {

        int total = imageLayer.getChildCount();

        for (int i = 0; i < total; i++) {

            MaskView layer = (MaskView) imageLayer.getChildAt(i);

            FrameRecord info = layer.getComponentInfo();
            // The card id is narrowed to int.
            info.setId((int) cardId);

            // The new row id becomes the id field of this cell's IMAGE row.
            long layerRowId = dbHelper.insertRecord(info);

            // Child 0 of each layer must be an ImageView whose layout params are
            // FrameLayout.LayoutParams. A layer without a cached bitmap, or whose photo file could
            // not be written, stores only its layer record.
            ImageView iv = (ImageView) layer.getChildAt(0);

            int tag = (int) iv.getTag();
            Bitmap bmp = (Bitmap) bitmapCache.get(tag);

            if (bmp != null) {

                String filePath = saveBitmapToFile(bmp, false);
                // A photo that could not be written leaves the cell with its shape row only.
                if (filePath == null) continue;

                FrameRecord imgRecord = new FrameRecord();

                // image layer shape

                imgRecord.setId((int) layerRowId);

                // The photo's position inside its cell at save time, in the cell's own
                // coordinates.
                imgRecord.setX(iv.getX());
                imgRecord.setY(iv.getY());

                // The stored size includes scale: a 300-pixel-wide view scaled 1.5 times is stored
                // as 450.
                int width = (int) (iv.getWidth() * iv.getScaleX());
                int height = (int) (iv.getHeight() * iv.getScaleY());

                imgRecord.setWidth(width);
                imgRecord.setHeight(height);

                imgRecord.setPath(filePath);

                imgRecord.setType("IMAGE");
                imgRecord.setAlpha(0);
                imgRecord.setScale(100);

                // Both the Z and the Y rotation of the photo are stored; the z-index is fixed at
                // 1.
                imgRecord.setRotation(iv.getRotation());
                imgRecord.setRotationY(iv.getRotationY());
                imgRecord.setZIndex(1);
                // Margins are read from FrameLayout params, which restoreRecord and the load
                // callbacks set on cell photos.
                imgRecord.setLeftMargin(((FrameLayout.LayoutParams) iv.getLayoutParams()).leftMargin);
                imgRecord.setTopMargin(((FrameLayout.LayoutParams) iv.getLayoutParams()).topMargin);

                dbHelper.insertRecord(imgRecord);
            }
        }
    }

    /**
     * Opens TextActivity to write a new text; the result comes back as request 908. The box is a
     * 200dp square centred on the canvas, like addStickerView's.
     */
    private void addNewText() {

        Intent intent = new Intent(this, TextActivity.class);
        Bundle bundle = new Bundle();

        final TextInfo selectedText = getSelectedTextInfo();

        bundle.putFloat("X", this.canvasFrame.getWidth() / 2 - DisplayUtils.dpToPx(this, 100.0F));
        bundle.putFloat("Y", this.canvasFrame.getHeight() / 2 - DisplayUtils.dpToPx(this, 100.0F));

        bundle.putInt("wi", DisplayUtils.dpToPx(this, 200.0F));
        bundle.putInt("he", DisplayUtils.dpToPx(this, 200.0F));

        bundle.putString("text", "");

        // With no text on the canvas yet: white text, a black shadow at progress 5, no background
        // drawable, and colour 0 at alpha 255.
        if (selectedText == null) {
            bundle.putString("fontName", "");
            bundle.putInt("tColor", Color.WHITE);
            bundle.putInt("tAlpha", 100);
            bundle.putInt("shadowColor", Color.BLACK);
            bundle.putInt("shadowProg", 5);
            bundle.putString("bgDrawable", "0");
            bundle.putInt("bgColor", 0);
            bundle.putInt("bgAlpha", 255);
            bundle.putFloat("rotation", 0.0F);

        } else {
            // Otherwise the new text starts with the style of the text that getSelectedTextInfo
            // returns, through the field mapping described in applySelectionState.
            bundle.putString("fontName", selectedText.getFontFamily());
            bundle.putInt("tColor", selectedText.getColor());
            bundle.putInt("tAlpha", selectedText.getScalePercent());
            bundle.putInt("shadowColor", selectedText.getPaddingLeft());
            bundle.putInt("shadowProg", selectedText.getPaddingTop());
            bundle.putString("bgDrawable", selectedText.getRotation());
            bundle.putInt("bgColor", selectedText.getMargin());
            bundle.putInt("bgAlpha", selectedText.getAlpha());
            bundle.putFloat("rotation", 0.0F);
        }

        intent.putExtras(bundle);
        // onActivityResult adds a new text for this request unless isTextEditing is set.
        this.startActivityForResult(intent, 908);
    }

    /**
     * Stores every child in order. A text gets its child index as step and the label "TEXT". Any
     * other child is stored by saveStickerLayer as a STICKER with its index as z-index, so every
     * non-text child must be an ImageStickerView.
     */
    private void saveTextLayers(long cardId, DatabaseHelper dbHelper) {

        int total = stickerContainer.getChildCount();

        for (int i = 0; i < total; i++) {

            View v = stickerContainer.getChildAt(i);

            if (v instanceof StickerView) {
                StickerView sticker = (StickerView) v;

                TextInfo textInfo = sticker.getTextInfo();
                textInfo.setStep(i);
                textInfo.setLabel("TEXT");

                // Texts are stored through insertTextInfo under the card id.
                dbHelper.insertTextInfo(textInfo, cardId);
            } else {
                saveStickerLayer(cardId, i, 2018, dbHelper);
            }
        }
    }

    /**
     * Rebuilds the background as a tiled texture. An id of 0, from a name with no drawable,
     * changes nothing. The tile size comes from alphaSeekBar, and the holes come from the live
     * cells as in applyColorBackground.
     */
    private void applyTexture(int resId, boolean updateSeekbar) {

        if (resId == 0) {
            return;
        }

        borderPanelLayout.setVisibility(View.VISIBLE);
        selectedResId = resId;

        // The texture is tiled as a maxSize square.
        currentBitmap = loadFrameBitmap(resId, maxSize, maxSize);
        currentBitmap = applyShapesToBitmap(currentBitmap, currentFrame.getIndex());

        if (currentBitmap == null) {
            Toast.makeText(getApplicationContext(), getResources().getString(R.string.error_bitmap_loading), Toast.LENGTH_SHORT).show();
            finish();
            return;
        }

        // true when a new texture is chosen, which resets brightness to 0; the seek bar release
        // passes false to keep the current brightness.
        if (updateSeekbar) {
            brightnessValue = 0;
            brightnessSeekBar.setOnSeekBarChangeListener(null);
            brightnessSeekBar.setProgress(brightnessValue);
            brightnessSeekBar.setOnSeekBarChangeListener(this);
        }

        previewImage.setImageBitmap(ImageUtils.applyBrightness(this, currentBitmap, brightnessValue));

        RelativeLayout.LayoutParams parameters = (RelativeLayout.LayoutParams) canvasFrame.getLayoutParams();

        parameters.width = currentBitmap.getWidth();
        parameters.height = currentBitmap.getHeight();

        canvasFrame.setLayoutParams(parameters);
        canvasFrame.setBackgroundColor(Color.TRANSPARENT);

        onCanvasChanged();
    }

    /**
     * Rebuilds the sticker pager for the language in categoryName and returns to the page selected
     * last.
     */
    private void setupTabs() {

        // Initialize the ViewPager and set an adapter
        pagerAdapter = new SectionsPagerAdapter(this, getFragmentManager(), categoryName);
        this.viewPager.setAdapter(pagerAdapter);

        // Bind the tabs to the ViewPager
        tabStrip.setViewPager(viewPager);
        viewPager.setCurrentItem(initialTab);
    }

    /**
     * Checks exactly the box for index 0 to 3 and unchecks the other three. Any other index leaves
     * all four unchanged.
     */
    private void selectCheckedBox(int filterIndex, CheckBox first, CheckBox second, CheckBox third, CheckBox fourth) {
        if (filterIndex == 0) {
            first.setChecked(true);
            second.setChecked(false);
            third.setChecked(false);
            fourth.setChecked(false);
        } else if (filterIndex == 1) {
            first.setChecked(false);
            second.setChecked(true);
            third.setChecked(false);
            fourth.setChecked(false);
        } else if (filterIndex == 2) {
            first.setChecked(false);
            second.setChecked(false);
            third.setChecked(true);
            fourth.setChecked(false);
        } else if (filterIndex == 3) {
            first.setChecked(false);
            second.setChecked(false);
            third.setChecked(false);
            fourth.setChecked(true);
        }
    }

    // Returns true when the whole sticker pack is already on the device;
    // otherwise opens the download screen and returns false.
    private boolean ensureStickersDownloaded(String lang, String mode) {

        // Per-language preference keys: the download flag and the number of sticker files
        // expected.
        final String downloadCheck = "isDownloaded_" + lang;

        if (prefs.getBoolean(downloadCheck, false)) {

            final String expectedCount = "noofSticker_" + lang;

            File dir = GridImages.getStorageDir(this);
            File zDir = new File(dir, "stickers" + File.separator + lang);

            if (zDir.exists()) {

                // The pack counts as complete when the folder's file count equals the stored
                // count. With 40 expected and 38 on disk, the download screen opens and false is
                // returned.
                int actual = zDir.listFiles().length;
                int expected = prefs.getInt(expectedCount, 0);

                if (expected == actual) {
                    return true;
                }

                Intent intent = new Intent(this, ViewSticker.class);

                intent.putExtra("view", "downloads");
                intent.putExtra("lan", lang);
                intent.putExtra("type", mode);

                // Each incomplete path opens ViewSticker for request 9003. Its result returns
                // through onActivityResult with the language and with the mode given here ("main"
                // or "stkr").
                startActivityForResult(intent, 9003);
            } else {

                // A recorded download whose folder is gone is reset to not downloaded before the
                // download screen opens.
                prefsEditor.putBoolean("isDownloaded_" + lang, false);
                prefsEditor.putInt("noofSticker_" + lang, 0);
                prefsEditor.commit();

                Intent intent = new Intent(this, ViewSticker.class);
                intent.putExtra("view", "downloads");
                intent.putExtra("lan", lang);
                intent.putExtra("type", mode);

                startActivityForResult(intent, 9003);
            }
        } else {
            Intent intent = new Intent(this, ViewSticker.class);
            intent.putExtra("view", "downloads");
            intent.putExtra("lan", lang);
            intent.putExtra("type", mode);
            startActivityForResult(intent, 9003);
        }

        return false;

    }

    /**
     * Shows a main picture: scales it into the maxSize by screenSize bounds, sizes the canvas to
     * it and shows it unadjusted. The spacer copies canvasHolder's current height at once, without
     * waiting for a new layout.
     */
    private void setPreviewBitmap(Bitmap bmp) {

        try {
            // scale base bitmap

            Bitmap baseBitmap = BitmapLoader.scale(bmp, this.maxSize, this.screenSize, exceptionSink);

            // The canvas takes the scaled bitmap's pixel size.
            this.canvasWidth = baseBitmap.getWidth();
            this.canvasHeight = baseBitmap.getHeight();

            this.canvasFrame.getLayoutParams().height = this.canvasHeight;
            this.canvasFrame.getLayoutParams().width = this.canvasWidth;

            this.canvasFrame.postInvalidate();
            this.canvasFrame.requestLayout();

            previewImage.setImageBitmap(baseBitmap);

            canvasSpacer.getLayoutParams().height = this.canvasHolder.getHeight();
            canvasSpacer.requestLayout();
            canvasSpacer.postInvalidate();

        } catch (Exception e) {

            e.printStackTrace();
            CrashLogger.logException(e, "Exception");
        }
    }

    public static boolean framesChanged;
    Button languageButton;
    Button mainLanguageButton;
    LinearLayout colorOptionsLayout;
    LinearLayout textureOptionsLayout;
    private RelativeLayout mainLayout;
    RelativeLayout headerLayout;
    private RelativeLayout topBarLayout;
    LinearLayout fontOptionsLayout;
    private RelativeLayout shapeLayout;
    LinearLayout shadowOptionsLayout;
    LinearLayout bgOptionsLayout;
    ImageRecyclerAdapter imageRecyclerAdapter;
    private RelativeLayout textureLayout;
    RelativeLayout bgPanelLayout;
    private RelativeLayout imageLayout;
    private RelativeLayout textLayout;
    RelativeLayout shapePanelLayout;
    private RelativeLayout stickerLayout;
    private RelativeLayout fontLayout;
    RelativeLayout textPanelLayout;
    String currentText;
    int selectedTextColor;
    int selectedTextAlpha;
    int selectedShadowColor;
    int selectedShadowProgress;
    private View lastClickedView;

    /**
     * Writes the bitmap as a PNG in the "data" folder and returns MediaLoader's result, or null on
     * any exception.
     */
    private String copyBitmapToStorage(Bitmap bitmap) {
        try {

            String imageNamePart = "Photo_" + System.currentTimeMillis();
            return MediaLoader.saveImage(this, bitmap, imageNamePart + ".png", "data", exceptionSink);

        } catch (Exception error) {
            error.printStackTrace();
            CrashLogger.logException(error, "Exception");
            return null;
        }

    }

    /**
     * Shows the main language's label only if that language's folder holds the expected number of
     * files. Otherwise the main language falls back to English, both in the preferences and in
     * dataDirectory. position indexes languageLabels.
     */
    private void updateMainStickerLabel(int position) {

        File stickerRoot = GridImages.getStorageDir(this);
        File selectedCategoryFolder = new File(stickerRoot, "stickers" + File.separator + dataDirectory);
        int totalStickers = prefs.getInt("noofSticker_" + dataDirectory, 0);
        if (selectedCategoryFolder.exists()) {
            if (totalStickers == selectedCategoryFolder.listFiles().length) {
                mainLanguageButton.setText(languageLabels[position]);
                return;
            }
            mainLanguageButton.setText(languageLabels[0]);
            prefsEditor.putString("setMainLanguage", "English");
            prefsEditor.commit();
            dataDirectory = prefs.getString("setMainLanguage", "");
            return;
        }

        mainLanguageButton.setText(languageLabels[0]);
        prefsEditor.putString("setMainLanguage", "English");
        prefsEditor.commit();
        dataDirectory = prefs.getString("setMainLanguage", "");

    }

    /**
     * Copies base and erases each shape from the copy, taking the hole's place and size from
     * imageLayer child i. It sets scaleX and scaleY to the bitmap size over the design size; with
     * a 1080 by 1080 base and a 540 by 540 design, both are 2. It returns null on any exception or
     * error, which the callers treat as fatal.
     */
    private Bitmap applyShapesToBitmap(Bitmap base, int frameId) {
        try {
            DatabaseHelper db = DatabaseHelper.getInstance(getApplicationContext());
            ArrayList<FrameRecord> shapeList = db.getItems(frameId, "SHAPE");
            db.close();

            float baseWidth = currentFrame.getCount();
            float baseHeight = currentFrame.getPosition();
            float liveWidth = base.getWidth();
            float liveHeight = base.getHeight();

            scaleX = liveWidth / baseWidth;
            scaleY = liveHeight / baseHeight;

            // Same size and config as the base.
            Bitmap finalBitmap = Bitmap.createBitmap(base.getWidth(), base.getHeight(), base.getConfig());
            Canvas canvas = new Canvas(finalBitmap);
            // The base is drawn first so that the shapes have something to erase.
            canvas.drawBitmap(base, 0, 0, null);

            for (int i = 0; i < shapeList.size(); i++) {
                FrameRecord shape = shapeList.get(i);
                drawShapeAt(canvas, shape, i);
            }
            return finalBitmap;

        } catch (Exception error) {
            error.printStackTrace();
            CrashLogger.logException(error, "Exception");
            return null;
        } catch (Error error) {
            error.printStackTrace();
            CrashLogger.logException(error, "Exception");
            return null;
        }

    }

    /**
     * Sticker-language counterpart of updateMainStickerLabel, working on categoryName and the
     * setLanguage key.
     */
    private void updateStickerLabel(int position) {

        File stickerRoot = GridImages.getStorageDir(this);
        File selectedCategoryFolder = new File(stickerRoot, "stickers" + File.separator + categoryName);
        int totalStickers = prefs.getInt("noofSticker_" + categoryName, 0);
        if (selectedCategoryFolder.exists()) {
            if (totalStickers == selectedCategoryFolder.listFiles().length) {
                languageButton.setText(languageLabels[position]);
                return;
            }
            languageButton.setText(languageLabels[0]);
            prefsEditor.putString("setLanguage", "English");
            prefsEditor.commit();
            categoryName = prefs.getString("setLanguage", "");
            return;
        }

        languageButton.setText(languageLabels[0]);
        prefsEditor.putString("setLanguage", "English");
        prefsEditor.commit();
        categoryName = prefs.getString("setLanguage", "");

    }

    /**
     * Same as applyShapesToBitmap, except that each hole's place comes from the database record
     * scaled by the new ratios, so it works before the page's cells exist.
     */
    private Bitmap applyScaledShapesToBitmap(Bitmap base, int frameId) {
        try {
            DatabaseHelper db = DatabaseHelper.getInstance(getApplicationContext());
            ArrayList<FrameRecord> shapeList = db.getItems(frameId, "SHAPE");
            db.close();

            float baseWidth = currentFrame.getCount();
            float baseHeight = currentFrame.getPosition();
            float liveWidth = base.getWidth();
            float liveHeight = base.getHeight();

            scaleX = liveWidth / baseWidth;
            scaleY = liveHeight / baseHeight;

            Bitmap finalBitmap = Bitmap.createBitmap(base.getWidth(), base.getHeight(), base.getConfig());
            Canvas canvas = new Canvas(finalBitmap);
            canvas.drawBitmap(base, 0, 0, null);

            for (int i = 0; i < shapeList.size(); i++) {
                FrameRecord shape = shapeList.get(i);
                drawShapeScaled(canvas, shape);
            }
            return finalBitmap;

        } catch (Exception error) {
            error.printStackTrace();
            CrashLogger.logException(error, "Exception");
            return null;
        } catch (Error error) {
            error.printStackTrace();
            CrashLogger.logException(error, "Exception");
            return null;
        }

    }

    /**
     * Rereads the sticker language and then adds the sticker when applyToView is true.
     */
    private void setLanguageAndRefresh(String sourceFolder, String fileName, boolean applyToView) {

        categoryName = prefs.getString("setLanguage", "");
        if (applyToView) {
            addStickerView(fileName, sourceFolder, categoryName);
        }

    }

    private void saveAndShowPictureList() {

        // With no current frame there is nothing to save.
        if (currentFrame == null) {
            return;
        }

        // The snapshot is taken with empty cells hidden and without borders or highlights; the
        // cells are shown again right after.
        resetStickerViews(false);
        removeAllBorders();
        resetColorFilters("");
        final Bitmap snapshot = getBitmapFromView(canvasFrame);
        resetStickerViews(true);
        // Not cancelable, so it stays up until the worker thread dismisses it.
        final ProgressDialog progressDialog = ProgressDialog.show(this, "", DisplayUtils.getLoadingMessage(this, boldTypeface, R.string.view_pich), true);
        progressDialog.setCancelable(false);
        // The file and database work runs on a worker thread. Dialog.dismiss may be called from
        // that thread; the dismiss listener then runs on the main thread, where the list and the
        // info dialog are rebuilt.
        new Thread(new Runnable() {
            public void run() {

                // The thumbnail is scaled to 300 by 300 and saved in "design". If that fails,
                // nothing is stored.
                String filePath = saveBitmapToFile(ImageUtils.scaleBitmap(snapshot, 300, 300), true);
                if (filePath != null) {
                    FrameItem item = new FrameItem();
                    item.setPath("");
                    item.setTitle(filePath);
                    item.setDescription("USER");
                    // The frame keeps the mirror flag, the canvas size as its design size (the
                    // base for later scale ratios), the tile size (bar progress + 10), and the
                    // background url and colour.
                    item.setSize(currentFrame.getSize());
                    item.setCount(canvasFrame.getWidth());
                    item.setPosition(canvasFrame.getHeight());
                    item.setDuration(alphaSeekBar.getProgress() + 10);
                    item.setUrl(selectedBackground);
                    item.setColor(selectedColor);

                    // For the user's own photo, the composed background is copied into storage and
                    // the url becomes that file's path.
                    if (backgroundType == 1) {
                        String savedPath = copyBitmapToStorage(currentBitmap);
                        item.setUrl(savedPath);
                        item.setThumbnail("USER_IMAGE");
                        Log.i("testing", "Copy Path : " + savedPath);
                    }

                    if (backgroundType == 2) {
                        item.setThumbnail("COLOR");
                    }

                    if (backgroundType == 3) {
                        item.setThumbnail("TEXTURE");
                    }

                    if (backgroundType == 4) {
                        item.setThumbnail("BG_IMAGE");
                    }

                    DatabaseHelper db = DatabaseHelper.getInstance(getApplicationContext());
                    long insertedId = db.insertItem(item);
                    // Layers are stored under the new frame's id.
                    saveImageLayers(insertedId, db);
                    saveTextLayers(insertedId, db);
                    // The USER list is reloaded so the rebuilt adapter includes the new design.
                    textItems = db.getFrames("USER");
                    db.close();

                    // Static flag, readable after this screen closes.
                    framesChanged = true;
                }

                progressDialog.dismiss();

            }
        }).start();
        progressDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            public void onDismiss(DialogInterface dialog) {
                pictureAdapter = new FrameAdapter(CreatePictureActivity.this, textItems, true);
                pictureAdapter.setOnItemClickListener(new FrameAdapter.ItemClickListener() {
                    public void onItemClick(int position, FrameItem item) {

                        // Picking a saved design clears the main picture flag.
                        hasBitmap = false;
                        try {
                            addPictureImageView.setVisibility(View.GONE);
                            previewImage.setVisibility(View.VISIBLE);
                            applyFrame(item);
                            // The other two lists animate over 500 ms.
                            bottomAdapter.setAnimationDuration(500);
                            firstTemplateAdapter.setAnimationDuration(500);

                        } catch (Exception error) {
                            error.printStackTrace();
                            CrashLogger.logException(error, "Exception");
                        }

                    }
                });
                backgroundList.setAdapter(pictureAdapter);
                // When the design being edited is itself a user frame, the list appears without
                // item animation.
                if ("USER".equals(currentFrame.getDescription())) {
                    pictureAdapter.setAnimationDuration(0);
                }

                // An info dialog whose only button closes it.
                Dialog dialog2 = new Dialog(CreatePictureActivity.this, android.R.style.Theme_DeviceDefault_Light_Dialog_NoActionBar);
                dialog2.setContentView(R.layout.collage_dailog_box);
                dialog2.setCancelable(true);
                TextView tvTitle = dialog2.findViewById(R.id.text_composite_title);
                tvTitle.setTypeface(regularTypeface);
                TextView tvMessage = dialog2.findViewById(R.id.tv_main_message);
                tvMessage.setTypeface(boldTypeface, Typeface.BOLD);
                TextView tvCancel = dialog2.findViewById(R.id.btn_cancel);
                tvCancel.setTypeface(boldTypeface, Typeface.BOLD);
                TextView tvConfirm = dialog2.findViewById(R.id.btn_ok);
                tvConfirm.setTypeface(boldTypeface, Typeface.BOLD);
                Resources res = CreatePictureActivity.this.getResources();
                tvTitle.setText(res.getString(R.string.view_pic));
                tvMessage.setText(res.getString(R.string.view_pic_description));
                tvConfirm.setText(res.getString(R.string.yes));
                tvCancel.setVisibility(View.GONE);
                tvConfirm.setOnClickListener(new View.OnClickListener() {
                    @RequiresApi(api = Build.VERSION_CODES.M)
                    public void onClick(View v) {
                        dialog2.dismiss();

                    }
                });
                dialog2.getWindow().getAttributes().windowAnimations = R.style.DialogAnimation;
                dialog2.show();
            }
        });
    }

    /**
     * Applies a changed main language: every image sticker is relabelled with its record id and
     * the new language. Nothing happens when the language is unchanged.
     */
    private void refreshLanguage() {

        dataDirectory = prefs.getString("setMainLanguage", "");
        if (!currentMainLanguage.equals(dataDirectory)) {
            currentMainLanguage = dataDirectory;
            int shapeCount = stickerContainer.getChildCount();
            for (int j = 0; j < shapeCount; j++) {
                View view = stickerContainer.getChildAt(j);
                if (view instanceof ImageStickerView) {
                    ImageStickerView divider = (ImageStickerView) view;
                    int imageId = divider.getComponentInfo().getId();
                    divider.setLabelLanguage(imageId, dataDirectory);

                }

            }
        }

    }

    /**
     * Opens TextActivity on the bordered text for editing; the result returns as request 908 with
     * isTextEditing set. Under the keys that addNewText fills with position and size, this sends
     * line spacing (X), letter spacing (Y), width (wi), gravity (he) and stroke width (rotation).
     */
    private void openTextEditor2() {

        try {
            isTextEditing = true;
            int viewCount = stickerContainer.getChildCount();
            // The selected (bordered) child of stickerContainer is the StickerView being edited. Any
            // other view type throws, and the catch restores the toolbar instead.
            StickerView stickerView = ((StickerView) stickerContainer.getChildAt(findFirstBorderedIndex()));
            TextInfo info = stickerView.getTextInfo();

            Intent intent = new Intent(CreatePictureActivity.this, TextActivity.class);
            Bundle extras = new Bundle();
            float lineSpacing = info.getLineSpacing();
            extras.putFloat("X", lineSpacing);
            float letterSpacing = info.getLetterSpacing();
            extras.putFloat("Y", letterSpacing);
            int textWidth = info.getWidth();
            extras.putInt("wi", textWidth);
            int textGravity = info.getGravity();
            extras.putInt("he", textGravity);
            String textValue = info.getText();
            extras.putString("text", textValue);
            String fontFamily = info.getFontFamily();
            extras.putString("fontName", fontFamily);
            int textColor = info.getColor();
            extras.putInt("tColor", textColor);
            int textScale = info.getScalePercent();
            extras.putInt("tAlpha", textScale);
            int shadowColor = info.getPaddingLeft();
            extras.putInt("shadowColor", shadowColor);
            int shadowProgress = info.getPaddingTop();
            extras.putInt("shadowProg", shadowProgress);
            String rotationValue = info.getRotation();
            extras.putString("bgDrawable", rotationValue);
            int backgroundColor = info.getMargin();
            extras.putInt("bgColor", backgroundColor);
            int backgroundAlpha = info.getAlpha();
            extras.putInt("bgAlpha", backgroundAlpha);
            float strokeWidth = info.getStrokeWidth();
            extras.putFloat("rotation", strokeWidth);
            intent.putExtras(extras);
            startActivityForResult(intent, 908);

        } catch (Exception error) {
            error.printStackTrace();
            CrashLogger.logException(error, "Exception");
            restoreDefaultToolbar();
        }

    }

    /**
     * Returns the bottom tools to their resting state: both toolbars shown, colour and background
     * panels closed, bottom bar shown again, text editing ended and borders removed. It runs on a
     * touch down on the preview or the template container, among others. The tab icons are reset
     * only when the background panel was closed.
     */
    private void restoreDefaultToolbar() {

        if (backgroundLayout.getVisibility() != View.VISIBLE) {
            iconShape.setBackgroundResource(R.drawable.create_btn_shape);
            iconColor.setBackgroundResource(R.drawable.create_btn_color);
            iconTexture.setBackgroundResource(R.drawable.create_btn_texture);
            bottomImageView.setBackgroundResource(R.drawable.create_btn_background);
        }

        toolbarLayout.setVisibility(View.VISIBLE);
        backButton.setBackgroundResource(R.drawable.create_btn_more);
        leftButton.setBackgroundResource(R.drawable.create_btn_more);
        bottomToolbar.setVisibility(View.VISIBLE);
        returnToTop();
        if (colorPanel.getVisibility() == View.VISIBLE) {
            colorPanel.startAnimation(hideAnimation);
            colorPanel.setVisibility(View.GONE);
        }

        // isBorderVisible reopens the texture border panel.
        if (isBorderVisible) {
            borderPanelLayout.setVisibility(View.VISIBLE);
        }

        if (backgroundLayout.getVisibility() == View.VISIBLE) {
            backgroundLayout.startAnimation(hideAnimation);
            backgroundLayout.setVisibility(View.GONE);
        }

        if (bottomBarLayout.getVisibility() == View.GONE) {
            bottomBarLayout.setVisibility(View.VISIBLE);
            bottomBarLayout.startAnimation(fadeAnimation);
            // With a main picture on the canvas, the texture border panel does not apply.
            if (hasBitmap) {
                borderPanelLayout.setVisibility(View.GONE);
            }
        }

        resetTextState();
        // Without a main picture, "remove" also drops alternateBitmap.
        if (!hasBitmap) {
            resetColorFilters("remove");
        } else {
            resetColorFilters("");
        }

    }

    /**
     * Erases one shape from the canvas where imageLayer child position sits. The shape drawable is
     * scaled to the cell view's size, rotated by the record's angle about the view's centre and
     * moved to the view's position. DST_OUT removes the base wherever the shape is opaque, leaving
     * the hole.
     */
    private void drawShapeAt(Canvas canvas, FrameRecord shape, int position) {

        View targetView = imageLayer.getChildAt(position);
        float x = targetView.getX();
        float y = targetView.getY();
        int width = targetView.getWidth();
        int height = targetView.getHeight();

        // Integer division: a 201-pixel-wide view pivots at 100.
        float pivotX = width / 2;
        float pivotY = height / 2;
        float angle = shape.getRotation();
        String imageName = shape.getPath();

        int resId = getResources().getIdentifier(
                imageName, "drawable", getPackageName()
        );

        // A name with no drawable gives id 0. Decoding then yields no bitmap and the scaling
        // throws, which the calling method turns into a null result.
        Bitmap source = BitmapFactory.decodeResource(getResources(), resId);
        Bitmap shapeBitmap = Bitmap.createScaledBitmap(source, width, height, true);

        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_OUT));

        Matrix matrix = new Matrix();
        // Rotation comes first, about the centre, and the move second. For a view at (100, 50),
        // 200 by 200, turned 30 degrees, the shape turns about (100, 100) in its own space and is
        // then shifted by (100, 50).
        matrix.preRotate(angle, pivotX, pivotY);
        matrix.postTranslate(x, y);

        canvas.drawBitmap(shapeBitmap, matrix, paint);
        paint.setXfermode(null);
        // Only the scaled copy is recycled here.
        shapeBitmap.recycle();

    }

    /**
     * Erases one shape using its stored geometry, squared about its centre and scaled by scaleX
     * and scaleY the way restoreRecord does it, so the hole matches the cell that restoreRecord
     * builds.
     */
    private void drawShapeScaled(Canvas canvas, FrameRecord shape) {

        float x = shape.getX();
        float y = shape.getY();
        float width = shape.getWidth();
        float height = shape.getHeight();

        // make the shape square, centred in its original box
        if (width > height) {
            float diff = width - height;
            x += diff / 2.0f;
            width = height;
        } else {
            if (height > width) {
                float diff = height - width;
                y += diff / 2.0f;
                height = width;
            }
        }

        float Xratio = scaleX;
        float Yratio = scaleY;
        float finalX = x * Xratio;
        float finalY = y * Yratio;
        // With a 60 by 60 square at (30, 20) and both ratios at 2, the hole is 120 by 120 at (60,
        // 40).
        int finalWidth = (int) (width * Xratio);
        int finalHeight = (int) (height * Yratio);

        float pivotX = finalWidth / 2;
        float pivotY = finalHeight / 2;
        float angle = shape.getRotation();
        String imageName = shape.getPath();

        int imageId = getResources().getIdentifier(
                imageName, "drawable", getPackageName()
        );

        Bitmap source = BitmapFactory.decodeResource(getResources(), imageId);
        Bitmap shapeBitmap = Bitmap.createScaledBitmap(source, finalWidth, finalHeight, true);

        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_OUT));

        Matrix matrix = new Matrix();
        matrix.preRotate(angle, pivotX, pivotY);
        matrix.postTranslate(finalX, finalY);

        canvas.drawBitmap(shapeBitmap, matrix, paint);
        paint.setXfermode(null);
        shapeBitmap.recycle();

    }

    /**
     * Before a snapshot, false hides empty cells and clears highlights; afterwards, true shows
     * every cell again and clears highlights. Either way the first child of each cell must be an
     * ImageView.
     */
    private void resetStickerViews(boolean makeVisible) {
        int childCount = imageLayer.getChildCount();
        for (int i = 0; i < childCount; i++) {
            MaskView splitView = (MaskView) imageLayer.getChildAt(i);
            View childView = splitView.getChildAt(0);
            // When hiding, only cells with a cached bitmap for their Integer tag stay visible.
            // Every imageLayer child must be a MaskView whose first child is an ImageView with
            // an Integer tag.
            if ((childView instanceof ImageView) && !makeVisible) {
                HashMap hashMap = bitmapCache;
                Integer valueOf = (Integer) childView.getTag();
                int intValue = valueOf.intValue();
                Bitmap cachedBitmap = (Bitmap) hashMap.get(valueOf);
                if (cachedBitmap == null) {
                    childView.setVisibility(View.GONE);
                } else {
                    childView.setVisibility(View.VISIBLE);
                    ((ImageView) childView).setColorFilter(Color.TRANSPARENT);
                }
            } else {
                childView.setVisibility(View.VISIBLE);
                ((ImageView) childView).setColorFilter(Color.TRANSPARENT);

            }
        }
        alternateBitmap = null;

    }

    /**
     * Gives a background drawable to each bordered text and stores its name in the text info's
     * rotation field, the field applySelectionState reads back as the background name. A
     * background alpha of 0 is raised to 127 first.
     */
    private void applyBackgroundToTexts(String backgroundName) {
        int shapeCount = stickerContainer.getChildCount();
        for (int j = 0; j < shapeCount; j++) {
            View view = stickerContainer.getChildAt(j);
            if (view instanceof StickerView) {
                StickerView divider = (StickerView) view;
                if (divider.getBorderVisbilty()) {

                    if (alphaSeekBar2.getProgress() == 0) {
                        alphaSeekBar2.setProgress(127);
                    }

                    ((StickerView) stickerContainer.getChildAt(j)).setBgDrawable(backgroundName);
                    ((StickerView) stickerContainer.getChildAt(j)).setBgAlpha(alphaSeekBar2.getProgress());
                    // A drawable background replaces the colour, so the remembered colour is
                    // cleared to transparent.
                    backgroundColor = Color.TRANSPARENT;
                    StickerView divider1 = (StickerView) stickerContainer.getChildAt(j);
                    TextInfo info = divider1.getTextInfo();
                    info.setRotation(backgroundName);
                    // The remembered name is read back from the text, and the bar's alpha is
                    // remembered as well.
                    this.backgroundName = divider1.getBgDrawable();
                    backgroundAlpha = alphaSeekBar2.getProgress();
                }

            }
        }

    }

    /**
     * Gesture handling for cell photos. A double tap opens the source dialog for slot 1 and
     * replaces the photo in backgroundView, which the touch-down callback has just pointed at this
     * cell.
     */
    private GestureDetector createGestureDetector() {
        return new GestureDetector(
                this, new GestureDetector.SimpleOnGestureListener() {
                    public boolean onDoubleTap(MotionEvent event) {
                        showImageSourceDialog(1);
                        return true;
                    }

                    public void onLongPress(MotionEvent event) {

                        super.onLongPress(event);
                        return;
                    }

                    public boolean onDoubleTapEvent(MotionEvent event) {
                        return true;
                    }

                    // Returning true from onDown claims the gesture from its first event.
                    public boolean onDown(MotionEvent event) {
                        return true;
                    }

                }
        );
    }

    /**
     * Applies a font to each bordered text and remembers its name in currentText.
     */
    private void applyFontToTexts(String font) {

        currentText = font;
        int shapeCount = stickerContainer.getChildCount();
        for (int j = 0; j < shapeCount; j++) {
            View view = stickerContainer.getChildAt(j);
            if (view instanceof StickerView) {
                StickerView divider = (StickerView) view;
                if (divider.getBorderVisbilty()) {
                    divider.setTextFont(font);
                }

            }
        }

    }

    /**
     * Returns the info of the last StickerView in stickerContainer, whichever that is, or null when
     * there are none.
     */
    private TextInfo getSelectedTextInfo() {
        int shapeCount = stickerContainer.getChildCount();
        TextInfo info = null;
        for (int j = 0; j < shapeCount; j++) {
            View view = stickerContainer.getChildAt(j);
            if (view instanceof StickerView) {
                StickerView divider = (StickerView) view;
                info = divider.getTextInfo();
            }

        }

        return info;

    }

    /**
     * Asks before leaving the screen. Non-premium users get a native ad inside the dialog, and a
     * failure there is logged while the dialog still shows. Confirming hides the layers, clears
     * the overlay colour, zooms the preview back onto the thumbnail and then finishes.
     */
    private void showExitDialog() {

        final Dialog exitDialog = new Dialog(this, android.R.style.Theme_DeviceDefault_Light_Dialog_NoActionBar);
        exitDialog.setContentView(R.layout.collage_dailog_box);
        exitDialog.setCancelable(true);

        try {
            BabyPicsApplication applicationInstance = appInstance;
            if (applicationInstance != null && !applicationInstance.isPremium()) {

                try {
                    int adPlacementId = appInstance.adConfig.getInt(AdPlacement.CREATE_PICTURE_ACTIVITY_NATIVE, 0);
                    ViewGroup nativeContainer = exitDialog.findViewById(R.id.ad_view_container);
                    boolean requiresAdaptiveBanner = true;
                    appInstance.adManager.loadNativeAd(nativeContainer, adPlacementId, requiresAdaptiveBanner);
                } catch (Exception error) {
                    error.printStackTrace();
                    CrashLogger.logException(error, "Unexpected Exception");
                }

            }
        } catch (Exception error) {
            error.printStackTrace();
            CrashLogger.logException(error, "Exception");
        }

        TextView tvTitle = exitDialog.findViewById(R.id.text_composite_title);
        tvTitle.setTypeface(regularTypeface);
        TextView tvMessage = exitDialog.findViewById(R.id.tv_main_message);
        tvMessage.setTypeface(boldTypeface, Typeface.BOLD);
        TextView tvNo = exitDialog.findViewById(R.id.btn_cancel);
        tvNo.setTypeface(boldTypeface, Typeface.BOLD);
        TextView tvYes = exitDialog.findViewById(R.id.btn_ok);
        tvYes.setTypeface(boldTypeface, Typeface.BOLD);
        Resources res = this.getResources();
        tvTitle.setText(res.getString(R.string.save_image));
        tvMessage.setText(res.getString(R.string.save_image_description));
        tvYes.setText(res.getString(R.string.exit));
        tvNo.setText(res.getString(R.string.no));
        tvYes.setOnClickListener(new View.OnClickListener() {
            @RequiresApi(api = Build.VERSION_CODES.M)
            public void onClick(View v) {
                exitDialog.dismiss();
                // The layers are hidden first, so only the background preview zooms out.
                imageLayer.setVisibility(View.INVISIBLE);
                stickerContainer.setVisibility(RelativeLayout.INVISIBLE);
                findViewById(R.id.iv_bg_ads).setBackgroundColor(Color.TRANSPARENT);
                // finish runs only once the zoom-out animation has ended.
                animateOut(new Runnable() {
                    @Override
                    public void run() {

                        finish();

                    }

                });
            }
        });
        tvNo.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                exitDialog.dismiss();
            }
        });
        exitDialog.getWindow().getAttributes().windowAnimations = R.style.DialogAnimation;
        exitDialog.show();

    }
    Button stickerLanguageButton;
    ImageView selectedImageView;
    /**
     * Key of the cell touched last; onPageChanged caches the edited bitmap under it.
     */
    private int selectedIndex;
    /**
     * Shared across the class as the image currently being worked on; onTouchDown and
     * setPictureBitmap overwrite it, and PhotoEditor reads it and writes its result back.
     */
    public static Bitmap editedBitmap;
    /** The bitmap handed to CropActivity for the square crop, and the crop it writes back. */
    public static Bitmap squareCropBitmap;

    /**
     * Passed to the rationale helper when the save permission is requested.
     */
    private boolean permissionRequested = true;



    /**
     * Shows a dialog for selecting the main menu language.
     * <p>
     * This dialog allows the user to choose between English, French, Spanish, and Portuguese as the main menu language.
     * The selected language is saved in SharedPreferences and the UI is updated accordingly.
     *
     * @param s A string that determines the initial display state of the dialog.
     *          If empty, the dialog will be shown. Otherwise, the language will be applied without displaying the dialog.
     */
    private void showMainLanguageDialog(String s) {
        // The dialog is built and wired even when it will not be shown.
        Dialog dialog = new Dialog(this);
        dialog.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.en_dialog);
        ((TextView) dialog.findViewById(R.id.yourPicture)).setTypeface(this.boldTypeface, Typeface.BOLD);
        // Checkbox
        final CheckBox checkBoxEnglish = dialog.findViewById(R.id.checkbox1);
        final CheckBox checkBoxFrench = dialog.findViewById(R.id.checkbox2);
        final CheckBox checkBoxSpanish = dialog.findViewById(R.id.checkbox3);
        final CheckBox checkBoxPortuguese = dialog.findViewById(R.id.checkbox4);

        // Language text
        ((TextView) dialog.findViewById(R.id.textview_english))
                .setText(getResources().getString(R.string.english) + "(EN)");
        ((TextView) dialog.findViewById(R.id.textview_french))
                .setText(getResources().getString(R.string.french) + "(FR)");
        ((TextView) dialog.findViewById(R.id.textview_spanish))
                .setText(getResources().getString(R.string.spanish) + "(ES)");
        ((TextView) dialog.findViewById(R.id.textview_portuguese))
                .setText(getResources().getString(R.string.portuguese) + "(PT)");

        // Reflect the current main language
        if (this.dataDirectory.equals("English")) {
            // A main language other than the four names leaves all boxes unchecked and the label
            // unchanged.
            this.applyButton.setText(this.languageLabels[0]);
            selectCheckedBox(0, checkBoxEnglish, checkBoxFrench, checkBoxSpanish, checkBoxPortuguese);
        } else if (this.dataDirectory.equals("French")) {
            this.applyButton.setText(this.languageLabels[1]);
            selectCheckedBox(1, checkBoxEnglish, checkBoxFrench, checkBoxSpanish, checkBoxPortuguese);
        } else if (this.dataDirectory.equals("Spanish")) {
            this.applyButton.setText(this.languageLabels[2]);
            selectCheckedBox(2, checkBoxEnglish, checkBoxFrench, checkBoxSpanish, checkBoxPortuguese);
        } else if (this.dataDirectory.equals("Portuguese")) {
            this.applyButton.setText(this.languageLabels[3]);
            selectCheckedBox(3, checkBoxEnglish, checkBoxFrench, checkBoxSpanish, checkBoxPortuguese);
        }

        // English
        dialog.findViewById(R.id.relativelayout_english)
                .setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        applyButton.setText(CreatePictureActivity.this.languageLabels[0]);
                        selectCheckedBox(0, checkBoxEnglish, checkBoxFrench, checkBoxSpanish, checkBoxPortuguese);
                        // English needs no download. commit writes synchronously, so reading the
                        // key straight back returns the new value.
                        prefsEditor.putString("setMainLanguage", "English");
                        prefsEditor.commit();
                        dataDirectory = prefs.getString("setMainLanguage", "");
                        dialog.dismiss();
                        refreshLanguage();
                    }
                });

        // French
        dialog.findViewById(R.id.relativelayout_french)

                .setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {

                        // Other languages switch only when their pack is complete. Otherwise
                        // ensureStickersDownloaded has already opened the download screen, and the
                        // dialog just closes; the 9003 result later calls this method with a
                        // non-empty argument.
                        if (ensureStickersDownloaded("French", "main")) {
                            applyButton.setText(CreatePictureActivity.this.languageLabels[1]);
                            selectCheckedBox(1, checkBoxEnglish, checkBoxFrench, checkBoxSpanish, checkBoxPortuguese);
                            prefsEditor.putString("setMainLanguage", "French");
                            prefsEditor.commit();
                            dataDirectory = prefs.getString("setMainLanguage", "");
                            refreshLanguage();
                        }
                        dialog.dismiss();
                    }
                });

        // Spanish
        dialog.findViewById(R.id.relativelayout_spanish)

                .setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {


                        if (ensureStickersDownloaded("Spanish", "main")) {
                            applyButton.setText(CreatePictureActivity.this.languageLabels[2]);
                            selectCheckedBox(2, checkBoxEnglish, checkBoxFrench, checkBoxSpanish, checkBoxPortuguese);
                            prefsEditor.putString("setMainLanguage", "Spanish");
                            prefsEditor.commit();
                            dataDirectory = prefs.getString("setMainLanguage", "");
                            refreshLanguage();
                        }
                        dialog.dismiss();
                    }
                });

        // Portuguese
        dialog.findViewById(R.id.relativelayout_portuguese)
                .setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {

                        if (ensureStickersDownloaded("Portuguese", "main")) {
                            applyButton.setText(CreatePictureActivity.this.languageLabels[3]);
                            selectCheckedBox(3, checkBoxEnglish, checkBoxFrench, checkBoxSpanish, checkBoxPortuguese);
                            prefsEditor.putString("setMainLanguage", "Portuguese");
                            prefsEditor.commit();
                            dataDirectory = prefs.getString("setMainLanguage", "");
                            refreshLanguage();
                        }
                        dialog.dismiss();
                    }
                });


        // A non-empty value applies the current language without showing the dialog
        if (!s.equals("")) {
            // A non-empty argument only reapplies the language, without showing anything.
            refreshLanguage();
            dialog.dismiss();
        } else {
            dialog.show();
        }

    }

    /**
     * Creates a tiled bitmap by repeating the specified drawable resource.
     * <p>
     * This method decodes a drawable resource and repeats it across a bitmap of the specified width and height.
     * The size of the repeated drawable is determined by the progress of a SeekBar.
     *
     * @param drawableRes The resource ID of the drawable to be tiled.
     * @param width       The desired width of the resulting bitmap.
     * @param height      The desired height of the resulting bitmap.
     * @return A tiled bitmap created from the specified drawable resource.
     */
    private Bitmap loadFrameBitmap(int drawableRes, int width, int height) {
        Rect rect = new Rect(0, 0, width, height);
        Paint paint = new Paint();

        // Get the size from the SeekBar
        int progress = alphaSeekBar.getProgress();
        // With progress 90 the tile is 100 pixels, so a 600-pixel square holds six tiles per row.
        int size = progress + 10; // Minimum size is 10

        // Decode the drawable without density scaling
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inScaled = false; // Prevent automatic scaling
        Bitmap decodedDrawable = BitmapFactory.decodeResource(getResources(), drawableRes, options);

        // Resize the drawable based on the progress
        Bitmap drawableBitmap = Bitmap.createScaledBitmap(decodedDrawable, size, size, true);

        // Set up the paint with BitmapShader
        paint.setShader(new BitmapShader(drawableBitmap, Shader.TileMode.REPEAT, Shader.TileMode.REPEAT));

        // Create the resulting tiled bitmap
        Bitmap tiledBitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(tiledBitmap);
        // Drawing the rectangle with the repeating shader fills it with tiles starting at the
        // top-left corner.
        canvas.drawRect(rect, paint);

        return tiledBitmap;
    }



    /**
     * Displays a dialog for selecting the sticker language preference.
     * <p>
     * This dialog allows the user to choose between English, French, Spanish, and Portuguese languages for stickers.
     * It sets the user-selected language preference in SharedPreferences and updates the UI accordingly.
     *
     * @param language A string representing the current preferred language. If this string is not empty,
     *                 the dialog will not be displayed, and the language will be set directly.
     */
    private void showStickerLanguageDialog(String language) {

        // Same structure as showMainLanguageDialog, but it works on categoryName and setLanguage,
        // and it rebuilds the sticker pager instead of relabelling stickers.
        Dialog dialog = new Dialog(this);
        dialog.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.en_dialog);
        ((TextView) dialog.findViewById(R.id.yourPicture)).setTypeface(this.boldTypeface, Typeface.BOLD);

        final CheckBox checkBoxEnglish = dialog.findViewById(R.id.checkbox1);
        final CheckBox checkBoxFrench = dialog.findViewById(R.id.checkbox2);
        final CheckBox checkBoxSpanish = dialog.findViewById(R.id.checkbox3);
        final CheckBox checkBoxPortuguese = dialog.findViewById(R.id.checkbox4);

        // Language options
        ((TextView) dialog.findViewById(R.id.textview_english))
                .setText(getResources().getString(R.string.english) + "(EN)");
        ((TextView) dialog.findViewById(R.id.textview_french))
                .setText(getResources().getString(R.string.french) + "(FR)");
        ((TextView) dialog.findViewById(R.id.textview_spanish))
                .setText(getResources().getString(R.string.spanish) + "(ES)");
        ((TextView) dialog.findViewById(R.id.textview_portuguese))
                .setText(getResources().getString(R.string.portuguese) + "(PT)");

        ((TextView) dialog.findViewById(R.id.textview_english)).setTypeface((this).boldTypeface, Typeface.BOLD);
        ((TextView) dialog.findViewById(R.id.textview_french)).setTypeface((this).boldTypeface, Typeface.BOLD);
        ((TextView) dialog.findViewById(R.id.textview_spanish)).setTypeface((this).boldTypeface, Typeface.BOLD);
        ((TextView) dialog.findViewById(R.id.textview_portuguese)).setTypeface((this).boldTypeface, Typeface.BOLD);


        // Reflect the current sticker language
        if (this.categoryName.equals("English")) {
            stickerLanguageButton.setText(this.languageLabels[0]);
            selectCheckedBox(0, checkBoxEnglish, checkBoxFrench, checkBoxSpanish, checkBoxPortuguese);
        } else if (this.categoryName.equals("French")) {
            stickerLanguageButton.setText(this.languageLabels[1]);
            selectCheckedBox(1, checkBoxEnglish, checkBoxFrench, checkBoxSpanish, checkBoxPortuguese);
        } else if (this.categoryName.equals("Spanish")) {
            stickerLanguageButton.setText(this.languageLabels[2]);
            selectCheckedBox(2, checkBoxEnglish, checkBoxFrench, checkBoxSpanish, checkBoxPortuguese);
        } else if (this.categoryName.equals("Portuguese")) {
            stickerLanguageButton.setText(this.languageLabels[3]);
            selectCheckedBox(3, checkBoxEnglish, checkBoxFrench, checkBoxSpanish, checkBoxPortuguese);
        }
        // English
        dialog.findViewById(R.id.relativelayout_english).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                stickerLanguageButton.setText(CreatePictureActivity.this.languageLabels[0]);
                selectCheckedBox(0, checkBoxEnglish, checkBoxFrench, checkBoxSpanish, checkBoxPortuguese);
                prefsEditor.putString("setLanguage", "English");
                prefsEditor.commit();
                categoryName = prefs.getString("setLanguage", "");
                dialog.dismiss();
                // setupTabs rebuilds the pager for the new language.
                setupTabs();
            }
        });

        // French
        dialog.findViewById(R.id.relativelayout_french).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // "stkr" comes back as the 9003 result's type, which sends it to this dialog.
                if (ensureStickersDownloaded("French", "stkr")) {
                    stickerLanguageButton.setText(CreatePictureActivity.this.languageLabels[1]);
                    selectCheckedBox(1, checkBoxEnglish, checkBoxFrench, checkBoxSpanish, checkBoxPortuguese);
                    prefsEditor.putString("setLanguage", "French");
                    prefsEditor.commit();
                    categoryName = prefs.getString("setLanguage", "");
                    setupTabs();
                }
                dialog.dismiss();
            }
        });

        // Spanish
        dialog.findViewById(R.id.relativelayout_spanish).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                if (ensureStickersDownloaded("Spanish", "stkr")) {
                    stickerLanguageButton.setText(CreatePictureActivity.this.languageLabels[2]);
                    selectCheckedBox(2, checkBoxEnglish, checkBoxFrench, checkBoxSpanish, checkBoxPortuguese);
                    prefsEditor.putString("setLanguage", "Spanish");
                    prefsEditor.commit();
                    categoryName = prefs.getString("setLanguage", "");
                    setupTabs();
                }
                dialog.dismiss();
            }
        });

        // Portuguese
        dialog.findViewById(R.id.relativelayout_portuguese).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                if (ensureStickersDownloaded("Portuguese", "stkr")) {
                    stickerLanguageButton.setText(CreatePictureActivity.this.languageLabels[3]);
                    selectCheckedBox(3, checkBoxEnglish, checkBoxFrench, checkBoxSpanish, checkBoxPortuguese);
                    prefsEditor.putString("setLanguage", "Portuguese");
                    prefsEditor.commit();
                    categoryName = prefs.getString("setLanguage", "");
                    setupTabs();
                }
                dialog.dismiss();
            }
        });

        // Show dialog if no language is set
        if (!language.equals("")) {
            setupTabs();
            dialog.dismiss();
        } else {
            dialog.show();
        }
    }

    /**
     * Touch handling for cell photos. A single-finger move starts a system drag when the touch,
     * mapped into canvas space, lies on a non-zero pixel of currentBitmap, that is on the
     * background rather than in a hole. Dragging a photo out of its cell and onto another cell
     * therefore swaps the two in onDrag.
     */
    private MultiTouchListener.TouchCallbackListener createTouchListener() {
        return new MultiTouchListener.TouchCallbackListener() {
            @Override
            public void onTouchMove(View view, MotionEvent event) {
                try {
                    if (event.getPointerCount() == 1) {
                        float x = event.getX();
                        float y = event.getY();

                        float scaleX = view.getScaleX();
                        float scaleY = view.getScaleY();
                        float parentX = ((ViewGroup) view.getParent()).getX();
                        float parentY = ((ViewGroup) view.getParent()).getY();
                        float rotation = view.getRotation();
                        float parentRotation = ((ViewGroup) view.getParent()).getRotation();

                        // Mapping point as per the view's scale and rotation
                        float[] point = new float[]{x, y};
                        // The touch is mapped through the view's own scale and rotation about its
                        // pivot and offset by the view's position, then mapped through the parent
                        // cell's rotation and offset by the cell's position. For a view at (50,
                        // 40) with no scale or rotation inside a cell at (100, 200), a touch at
                        // (10, 20) maps to (160, 260).
                        Matrix matrix = new Matrix();
                        matrix.postScale(scaleX, scaleY, view.getPivotX(), view.getPivotY());
                        matrix.postRotate(rotation, view.getPivotX(), view.getPivotY());
                        matrix.mapPoints(point);

                        float adjustedX = point[0] + view.getX();
                        float adjustedY = point[1] + view.getY();

                        // Mapping point as per the parent's rotation
                        float[] mappedPoint = new float[]{adjustedX, adjustedY};
                        Matrix parentMatrix = new Matrix();
                        parentMatrix.postRotate(parentRotation, ((ViewGroup) view.getParent()).getPivotX(), ((ViewGroup) view.getParent()).getPivotY());
                        parentMatrix.mapPoints(mappedPoint);

                        float finalX = mappedPoint[0] + parentX;
                        float finalY = mappedPoint[1] + parentY;

                        int finalXInt = (int) finalX;
                        int finalYInt = (int) finalY;

                        // Check if the touch point is within bounds and pixel is not transparent
                        if (finalXInt >= 0 && finalYInt >= 0 && finalXInt < canvasWidth && finalYInt < canvasHeight) {
                            // A pixel of 0 is fully transparent black, the value that erased
                            // pixels take.
                            int pixelColor = currentBitmap.getPixel(finalXInt, finalYInt);
                            if (pixelColor != 0) {
                                draggedView = view;
                                // The view is both the drag shadow's source and the drag's local
                                // state.
                                view.startDrag(null, new View.DragShadowBuilder(view), view, 0);
                            }
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    CrashLogger.logException(e, "Exception");
                }
            }

            @Override
            public boolean onTouchDown(View view, MotionEvent event) {
                // A touch down on a cell photo selects it: the view becomes the target for new
                // images, its key becomes selectedIndex and its cached bitmap becomes editedBitmap
                // for the photo tools. A translucent green filter marks it until resetColorFilters
                // clears it.
                if (view instanceof ImageView) {
                    selectedImageView = (ImageView) view;
                    backgroundView = selectedImageView;
                    // The tag must be an Integer key.
                    int index = (Integer) view.getTag();
                    selectedIndex = index;
                    // editedBitmap becomes null when bitmapCache has no entry for this index.
                    editedBitmap = (Bitmap) bitmapCache.get(index);
                    // An alpha byte of 0x33, 51 out of 255, makes the green about 20 percent
                    // opaque.
                    selectedImageView.setColorFilter(0x3300FF00);
                }
                return false;
            }
        };
    }

    /**
     * Replaces the content of fragment_layout, tagged "fragment".
     */
    private void showFragment(Fragment f) {
        getSupportFragmentManager().beginTransaction()
                .replace(R.id.fragment_layout, f, "fragment")
                .commit();
    }

    private void startCropActivity(Bitmap bitmap) {
        try {
            if (bitmap != null) {
                // The bitmap is not put in the intent; it is left in the static squareCropBitmap
                // before CropActivity starts.
                squareCropBitmap = bitmap;
                Intent intent = new Intent(this, CropActivity.class);
                intent.putExtra("forSquareCrop", true);
                // The cropped result comes back as request 9083.
                startActivityForResult(intent, 9083);
            } else {
                clearPreview();
            }
        } catch (Exception | Error e) {
            e.printStackTrace();
            CrashLogger.logException(e, "Exception");
            clearPreview();
        }
    }


    /**
     * The add options dialog. Its first entry, labelled with the replace string, saves the canvas
     * to the gallery when image permission is held, or asks for it, in which case the save happens
     * in onPickImageResult. The clear entry shows an information dialog when hasBitmap is true and
     * otherwise calls clearPreview.
     */
    private void showAddOptions() {
        final Dialog optionsDialog = new Dialog(this);
        optionsDialog.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        optionsDialog.setContentView(R.layout.newpicker);

        TextView album = optionsDialog.findViewById(R.id.choosePic);
        album.setText(getResources().getString(R.string.replace));
        album.setTypeface(boldTypeface, Typeface.BOLD);
        album.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                optionsDialog.dismiss();
                // An open background panel is closed first.
                if (backgroundLayout.getVisibility() == View.VISIBLE) {
                    backgroundLayout.startAnimation(hideAnimation);
                    backgroundLayout.setVisibility(View.GONE);
                }
                if (PermissionHelper.hasPermission(CreatePictureActivity.this, PermissionHelper.PermissionType.IMAGE)) {
                    // The frame is captured into baseBitmap before saving, so the save uses what
                    // is on screen at the moment of the tap, without selection marks.
                    removeAllBorders();
                    resetColorFilters("");
                    baseBitmap = getBitmapFromView(canvasFrame);
                    saveImageToGallery(true);
                } else if (PermissionHelper.shouldShowRationale(CreatePictureActivity.this, PermissionHelper.PermissionType.IMAGE)) {
                    PermissionHelper.showRationale(CreatePictureActivity.this, getResources().getString(R.string.app_name), permissionRequested,
                            PermissionHelper.PermissionType.IMAGE, pickImageLauncher);
                } else {
                    PermissionHelper.requestPermission(pickImageLauncher, PermissionHelper.PermissionType.IMAGE);
                }
            }
        });

        TextView clear = optionsDialog.findViewById(2131296579);
        clear.setText(getResources().getString(R.string.clear));
        clear.setTypeface(boldTypeface, Typeface.BOLD);
        clear.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                optionsDialog.dismiss();
                // With hasBitmap true, the dialog only explains and closes; the picture stays.
                if (hasBitmap) {
                    Dialog dialog = new Dialog(CreatePictureActivity.this,
                            android.R.style.Theme_DeviceDefault_Light_Dialog_NoActionBar);
                    dialog.setContentView(R.layout.please_wait);
                    dialog.setCancelable(true);

                    TextView title = dialog.findViewById(R.id.pleaseWait_textview);
                    title.setTypeface(regularTypeface);
                    ((TextView) dialog.findViewById(R.id.pleaseWait_textview2)).setTypeface(boldTypeface, Typeface.BOLD);
                    TextView no = dialog.findViewById(R.id.downloading_textview);
                    no.setTypeface(boldTypeface, Typeface.BOLD);
                    TextView yes = dialog.findViewById(R.id.downloading_textview2);
                    yes.setTypeface(boldTypeface, Typeface.BOLD);

                    Resources res = getResources();
                    title.setText(res.getString(R.string.removeMainImage));
                    ((TextView) dialog.findViewById(R.id.pleaseWait_textview2)).setText(res.getString(R.string.removeMainImageforBackground));
                    yes.setText(res.getString(R.string.OK));
                    no.setVisibility(View.GONE);

                    yes.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            dialog.dismiss();
                        }
                    });

                    if (dialog.getWindow() != null) {
                        dialog.getWindow().getAttributes().windowAnimations = R.style.DialogAnimation;
                    }
                    dialog.show();
                } else {
                    clearPreview();
                }
            }
        });

        TextView cancel = optionsDialog.findViewById(R.id.cancel);
        cancel.setTypeface(boldTypeface, Typeface.BOLD);
        cancel.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                optionsDialog.dismiss();
            }
        });

        optionsDialog.getWindow().getAttributes().windowAnimations = R.style.DialogAnimation;
        optionsDialog.show();
    }


    /**
     * Updates the preview image on the UI based on the provided bitmap.
     *
     * @param bitmap The bitmap to set as the preview image.
     *               If the bitmap is null, clears the preview image.
     */
    private void setPictureBitmap(Bitmap bitmap) {
        try {
            if (bitmap != null) {
                // The new picture also becomes editedBitmap, the bitmap the photo tools act on,
                // and it is cached under key 0.
                editedBitmap = bitmap;

                // Update UI
                addPictureImageView.setVisibility(View.GONE);
                previewImage.setVisibility(View.VISIBLE);

                // Mark as having loaded a bitmap
                this.hasBitmap = true;

                // Set the bitmap to the preview and cache it
                setPreviewBitmap(bitmap);
                bitmapCache.put(0, bitmap);
            } else {
                // Clear preview and reset UI
                clearPreview();
            }
        } catch (Exception | Error e) {
            e.printStackTrace();
            CrashLogger.logException(e, "Exception");
            clearPreview();
        }
    }


    /**
     * Displays a feedback dialog with buttons for closing it and for sending feedback via email.
     *
     * @param message Text added to the body of the feedback email.
     */
    private void showFeedbackDialog(final String message) {
        final Dialog dialog = new Dialog(this, android.R.style.Theme_DeviceDefault_Dialog);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setCancelable(true);
        dialog.setContentView(R.layout.common_permission);

        TextView feedbackText = dialog.findViewById(R.id.dialog_text);
        String feedbackMessage = getResources().getString(R.string.enjoy) + " " + getResources().getString(2131755078) + ". "
                + getResources().getString(R.string.provideFeedback);
        feedbackText.setText(feedbackMessage);

        Button close = dialog.findViewById(R.id.close);
        close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });

        Button sendFeedback = dialog.findViewById(R.id.cont_allow);
        sendFeedback.setText(getResources().getString(R.string.sendFeedback));
        sendFeedback.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                // ACTION_SENDTO with a bare mailto: Uri is answered only by mail apps; the
                // address, subject and body travel as extras.
                Intent emailIntent = new Intent(Intent.ACTION_SENDTO);
                emailIntent.setData(Uri.parse("mailto:"));
                emailIntent.putExtra(Intent.EXTRA_EMAIL, new String[]{getResources().getString(R.string.developerEmailAddress)});
                emailIntent.putExtra(Intent.EXTRA_SUBJECT, getResources().getString(R.string.app_name) + " V2.8 23");
                emailIntent.putExtra(Intent.EXTRA_TEXT, getResources().getString(R.string.enjoy) + " " + getResources().getString(2131755078) + ".\n\n" +
                        message + "\n\n" +
                        getResources().getString(R.string.appDetails) + "\n" + DisplayUtils.getDeviceInfo(CreatePictureActivity.this));
                try {
                    // With no mail app, startActivity throws ActivityNotFoundException, which is
                    // only printed.
                    startActivity(emailIntent);
                } catch (ActivityNotFoundException e) {
                    e.printStackTrace();
                }
            }
        });

        dialog.show();
    }

    public static boolean isActive;
    /**
     * Alias of actionButton, set in onCreate and shown again when the side panel slides away.
     */
    public static Button doneButton;
    private int currentPosition;
    private BitmapLoadListener loadCallback;
    private RelativeLayout topContainer;
    RelativeLayout rootContainer;
    private int borderWidth;
    private int frameHeight;
    private int frameWidth;
    RelativeLayout follower;
    ImageView shadowImageView;
    float textScale;
    private boolean isFlagV2;

    /**
     * Shows a cancel-only confirmation. The OK view is hidden, so dismissing is the only action.
     */
    private void showConfirmDialog() {
        final Dialog confirmDialog = new Dialog(CreatePictureActivity.this, android.R.style.Theme_DeviceDefault_Light_Dialog_NoActionBar);
        confirmDialog.setContentView(R.layout.confirmation_dialog);
        confirmDialog.setCancelable(true);

        TextView hintText = confirmDialog.findViewById(R.id.confirmHintText);
        hintText.setTypeface(regularTypeface);

        TextView statusText = confirmDialog.findViewById(R.id.confirmStatusText);
        statusText.setTypeface(boldTypeface, Typeface.BOLD);
        TextView okButton = confirmDialog.findViewById(R.id.confirmOkClick);
        okButton.setTypeface(boldTypeface, Typeface.BOLD);

        TextView cancelBtn = confirmDialog.findViewById(R.id.confirmCancelClick);
        cancelBtn.setTypeface(boldTypeface, Typeface.BOLD);

        Resources resources = getResources();
        hintText.setText(resources.getString(R.string.share_hint));

        statusText.setText(resources.getString(R.string.confirmation));

        cancelBtn.setText(resources.getString(R.string.cancel));

        okButton.setVisibility(View.GONE);
        cancelBtn.setOnClickListener(new View.OnClickListener() {
            @RequiresApi(api = Build.VERSION_CODES.M)
            @Override
            public void onClick(View v) {
                confirmDialog.dismiss();
            }
        });

        confirmDialog.getWindow().getAttributes().windowAnimations = R.style.ConfirmAnimation;
        confirmDialog.show();
    }

    private void handlePickedImage(Uri imageUri) {
        if (imageUri != null) {
            if (ImageUtils.isValidImage(this, imageUri)) {
                Log.i("Image_Picker_Type", " Type : " + pendingGalleryIndex);
                Bitmap bitmap = BitmapLoader.loadBitmap(this, imageUri, 1.0f, new FirebaseReporter());
                try {
                    if (pendingGalleryIndex == 1) {
                        setImageFromBitmap(bitmap);
                    } else if (pendingGalleryIndex == 2) {
                        setPictureBitmap(bitmap);
                    } else if (pendingGalleryIndex == 3) {
                        startCropActivity(bitmap);
                    }
                } catch (Exception e) {
                    new FirebaseReporter().logException(e, "Exception");
                    e.printStackTrace();
                }
            } else {
                Toast.makeText(getApplicationContext(), getResources().getString(R.string.invalid_images), Toast.LENGTH_SHORT).show();
            }
        }
    }

    private void showOptionsPanel() {
        optionsLayout.setVisibility(View.VISIBLE);
        optionsLayout.startAnimation(fadeInAnimation);
    }

    public boolean handlePictureTouch(View view, MotionEvent event) {
        boolean transparentTouch = false;

        try {
            Log.i("MOVE_TESTs", "touch test: " + view.getX() + " / " + view.getY());
            if (event.getAction() == MotionEvent.ACTION_MOVE) {
                if (isDirty) {
                    return true;
                }
            }
            if (event.getAction() == MotionEvent.ACTION_UP) {
                if (isDirty) {
                    isDirty = false;
                    return true;
                }
            }
            int x = (int) event.getX();
            int y = (int) event.getY();
            float angle = view.getRotation();
            Matrix matrix = new Matrix();
            matrix.postRotate(-angle);
            float[] pointsToTransform = new float[]{x, y};  // Source point (user tap)
            matrix.mapPoints(pointsToTransform);  // Apply rotation transformation
            Log.i("MOVE_TESTs", "New Points " + pointsToTransform[0] + " / " + pointsToTransform[1]);
            int newX = (int) pointsToTransform[0];
            int newY = (int) pointsToTransform[1];
            if (event.getAction() == MotionEvent.ACTION_DOWN) {
                isDirty = false;
            }
            if (newX >= 0 && newY >= 0 && newX <= currentBitmap.getWidth() && newY <= currentBitmap.getHeight()) {
                int pixel = currentBitmap.getPixel(newX, newY);
                if (pixel == Color.TRANSPARENT) {
                    transparentTouch = true;
                }

                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    isDirty = transparentTouch;
                }
            }
        } catch (Exception e) {
            CrashLogger.logException(e, "Exception");
            return false;
        }
        return transparentTouch;
    }

    public void hidePremiumText() {
        premiumTextView.setVisibility(View.GONE);
    }

    /**
     * Applies a colour picked for the selected sticker. The colour goes to the child at position,
     * whose border is shown. A colour of 0 applies nothing and only closes the colour and extra
     * panels. A non-zero colour needs a non-null way, and an unknown way changes nothing.
     */
    public void applyColorToSelected(int color, String way, int position) {
        if (color != 0) {
            if (way.equals("txtShadow")) {
                View w = stickerContainer.getChildAt(position);
                if (w instanceof StickerView) {
                    StickerView stickerView1 = (StickerView) stickerContainer.getChildAt(position);
                    stickerView1.setBorderVisibility(true);
                    if (shadowSeekBar.getProgress() == 0) {
                        shadowSeekBar.setProgress(5);
                    }
                    defaultTextColor = color;
                    StickerView stickerView = (StickerView) w;
                    stickerView.setTextShadowColor(color);
                    w.post(new Runnable() {
                        @Override
                        public void run() {
                            stickerScrollView(w);
                        }
                    });
                }
            } else if (way.equals("txtBg")) {
                View w = stickerContainer.getChildAt(position);
                if (w instanceof StickerView) {
                    StickerView stickerView1 = (StickerView) stickerContainer.getChildAt(position);
                    stickerView1.setBorderVisibility(true);
                    if (alphaSeekBar2.getProgress() == 0) {
                        alphaSeekBar2.setProgress(127);
                    }
                    backgroundColor = color;
                    backgroundName = "0";
                    StickerView stickerView = (StickerView) w;
                    stickerView.setBgColor(color);
                    stickerView.setBgAlpha(alphaSeekBar2.getProgress());
                    w.post(new Runnable() {
                        @Override
                        public void run() {
                            stickerScrollView(w);
                        }
                    });
                }
            } else if (way.equals("txtColor")) {
                View w = stickerContainer.getChildAt(position);
                if (w instanceof StickerView) {
                    StickerView stickerView1 = (StickerView) stickerContainer.getChildAt(position);
                    stickerView1.setBorderVisibility(true);
                    redValue = color;
                    StickerView stickerView = (StickerView) w;
                    stickerView.setTextColor(color);
                    w.post(new Runnable() {
                        @Override
                        public void run() {
                            stickerScrollView(w);
                        }
                    });
                }
            } else if (way.equals("stkr")) {
                View w = stickerContainer.getChildAt(position);
                if (w instanceof ImageStickerView) {
                    ImageStickerView imageStickerView1 = (ImageStickerView) stickerContainer.getChildAt(position);
                    imageStickerView1.setBorderVisibility(true);
                    greenValue = color;
                    ImageStickerView imageStickerView = (ImageStickerView) w;
                    imageStickerView.setColor(color);
                    w.post(new Runnable() {
                        @Override
                        public void run() {
                            stickerScrollView(w);
                        }
                    });
                }
            }
        } else {
            returnToTop();
            if (colorPanel.getVisibility() == View.VISIBLE) {
                colorPanel.startAnimation(hideAnimation);
                colorPanel.setVisibility(View.GONE);
            }
            if (extraLayout.getVisibility() == View.VISIBLE) {
                extraLayout.startAnimation(hideAnimation);
                extraLayout.setVisibility(View.GONE);
            }
        }
    }

    public void resetSelection() {
        int i = stickerContainer.getChildCount();
        for (int j = 0; j < i; j++) {
            View view = stickerContainer.getChildAt(j);
            if (view instanceof ImageStickerView) {
                ImageStickerView imageStickerView = (ImageStickerView) view;
                imageStickerView.setBorderVisibility(false);
            }
            if (view instanceof StickerView) {
                StickerView stickerView = (StickerView) view;
                stickerView.setBorderVisibility(false);
            }
        }
        returnToTop();
        extraLayout.setVisibility(View.GONE);
        colorPanel.setVisibility(View.GONE);
    }

    public void removeAllBorders() {
        int i = stickerContainer.getChildCount();
        for (int j = 0; j < i; j++) {
            View view = stickerContainer.getChildAt(j);
            if (view instanceof ImageStickerView) {
                ImageStickerView imageStickerView = (ImageStickerView) view;
                imageStickerView.setBorderVisibility(false);
            }
            if (view instanceof StickerView) {
                StickerView stickerView = (StickerView) view;
                stickerView.setBorderVisibility(false);
            }
        }
    }

    @Override
    public void openPremiumScreen() {
        Intent intent = new Intent(this, PremiumActivity.class);
        intent.putExtra("showRewardVideoDialog", false);
        cameraLauncher.launch(intent);
    }


    public void adjustScrollView(View view) {
        if (view == null) {
            Log.e("adjustScrollView", "View is null");
            return;
        }
        if (scrollView == null || canvasSpacer == null || canvasFrame == null) {
            return;
        }

        // Get screen locations
        int[] scrollLocation = new int[2];
        scrollView.getLocationInWindow(scrollLocation);
        int scrollViewTop = scrollLocation[1];
        int visibleWindowHeight = canvasFrame.getHeight();
        int[] spacerLocation = new int[2];
        canvasSpacer.getLocationInWindow(spacerLocation);
        int canvasSpacerY = spacerLocation[1];
        float width = view.getWidth();
        float height = view.getHeight();
        float x = view.getX();
        float y = view.getY() + scrollViewTop - scrollView.getScrollY();
        float rotation = view.getRotation();

        // Create Matrix for transformation
        Matrix matrix = new Matrix();
        RectF rect = new RectF(x, y, x + width, y + height);

        // Apply Rotation
        matrix.postRotate(rotation, x + width / 2, y + height / 2);
        matrix.mapRect(rect);

        // Final Coordinates After Rotation
        int bottomY = (int) Math.max(rect.top, rect.bottom);
        int topY = (int) Math.min(rect.top, rect.bottom);

        int[] controllerLocation = new int[2];
        if(view instanceof ImageStickerView) {
            bottomToolbar.getLocationInWindow(controllerLocation);
        } else {
            toolbarLayout.getLocationInWindow(controllerLocation);
        }
        int controllerTop = controllerLocation[1];

        // Condition checks
        boolean shouldScrollDown, shouldScrollUp;
        shouldScrollDown = bottomY > controllerTop && canvasSpacerY >= controllerTop;

        int halfExceedY = canvasSpacerY - visibleWindowHeight;
        shouldScrollUp = topY < scrollViewTop && halfExceedY <= scrollViewTop;

        if (shouldScrollDown && shouldScrollUp) {
            return;
        }
        if (shouldScrollDown && !isTouchDragging) {
            int excessAmount = bottomY - controllerTop;
            int scrollTarget = scrollView.getScrollY() + excessAmount;

            //To make sure that the scrolling doesn't go overboard.
            if (canvasSpacerY - excessAmount < controllerTop) {
                scrollTarget = canvasSpacerY - controllerTop + scrollView.getScrollY();
            }

            scrollView.smoothScrollTo(0, scrollTarget);
        }

        if (shouldScrollUp) {
            int excessAmount = scrollViewTop - topY;
            int maxScroll = scrollViewTop - halfExceedY;

            if (excessAmount > maxScroll) {
                excessAmount = maxScroll;
            }
            scrollView.smoothScrollTo(0, scrollView.getScrollY() - excessAmount);
        }
    }

    @Override
    public void onGridItemClick(int position, int itemId) {
        String frameName;
        scrollContentLayout.setVisibility(View.GONE);
        cancelButton.setVisibility(View.GONE);
        actionButton.setVisibility(View.VISIBLE);
        applyButton.setVisibility(View.VISIBLE);
        titleText.setText(getResources().getString(R.string.tap_next));

        saveButton.setVisibility(View.VISIBLE);

        if (optionsLayout.getVisibility() == View.VISIBLE) {
            optionsLayout.startAnimation(hideAnimation);
            optionsLayout.setVisibility(View.GONE);
        }
        if (itemId == 0) {
            frameName = "f_" + String.valueOf(position + 1);
            setLanguageAndRefresh("white", frameName, true);
        } else if (itemId == 1) {
            frameName = "a_" + String.valueOf(position + 1);
            setLanguageAndRefresh("white", frameName, true);
        } else if (itemId == 2) {
            frameName = "d_" + String.valueOf(position + 1);
            setLanguageAndRefresh("white", frameName, true);
        } else if (itemId == 3) {
            frameName = "m_" + String.valueOf(position + 1);
            setLanguageAndRefresh("white", frameName, true);
        } else if (itemId == 4) {
            frameName = "b_" + String.valueOf(position + 1);
            setLanguageAndRefresh("white", frameName, true);
        } else if (itemId == 5) {
            frameName = "e_" + String.valueOf(position + 1);
            setLanguageAndRefresh("white", frameName, true);
        } else if (itemId == 6) {
            frameName = "p_" + String.valueOf(position + 1);
            setLanguageAndRefresh("white", frameName, true);
        } else if (itemId == 7) {
            frameName = "i_" + String.valueOf(position + 1);
            setLanguageAndRefresh("white", frameName, true);
        } else if (itemId == 8) {
            if (position + 1 < 39) {
                frameName = "k_" + String.valueOf(position + 1);
            } else {
                frameName = stickerNames[position - 38];
            }
            setLanguageAndRefresh("white", frameName, true);
        } else if (itemId == 9) {
            frameName = "l_" + String.valueOf(position + 1);
            setLanguageAndRefresh("white", frameName, true);
        } else if (itemId == 10) {
            frameName = "c_" + String.valueOf(position + 1);
            setLanguageAndRefresh("colored", frameName, true);
        } else if (itemId == 11) {
            frameName = "h_" + String.valueOf(position + 1);
            setLanguageAndRefresh("white", frameName, true);
        } else if (itemId == 12) {
            frameName = "j_" + String.valueOf(position + 1);
            setLanguageAndRefresh("white", frameName, true);
        } else if (itemId == 13) {
            frameName = "n_" + String.valueOf(position + 1);
            setLanguageAndRefresh("white", frameName, true);
        } else if (itemId == 14) {
            frameName = "g_" + String.valueOf(position + 1);
            setLanguageAndRefresh("white", frameName, true);
        } else if (itemId == 15) {
            frameName = "r_" + String.valueOf(position + 1);
            setLanguageAndRefresh("white", frameName, true);

        } else if (itemId == 16) {
            frameName = "o_" + String.valueOf(position + 1);
            setLanguageAndRefresh("white", frameName, true);

        } else if (itemId == 17) {
            frameName = "es" + String.valueOf(position + 1);
            setLanguageAndRefresh("colored", frameName, true);
        }
    }


    /**
     * Stores the component info of the ImageStickerView at index. Code 2017 reads it from
     * cropToolLayout and tags it SHAPE. Any other code reads it from stickerContainer and tags it
     * STICKER. The child must be an ImageStickerView. cardId is narrowed to int, so values
     * above Integer.MAX_VALUE wrap.
     */
    public void saveStickerLayer(long cardId, int index, int iscropActivity, DatabaseHelper db) {
        FrameRecord rec = null;
        if (iscropActivity == 2017) {
            ImageStickerView imageStickerView = (ImageStickerView) cropToolLayout.getChildAt(index);
            rec = imageStickerView.getComponentInfo();
        } else {
            ImageStickerView imageStickerView = (ImageStickerView) stickerContainer.getChildAt(index);
            rec = imageStickerView.getComponentInfo();
        }
        rec.setId((int) cardId);
        if (iscropActivity == 2017) {
            rec.setType("SHAPE");
        } else {
            rec.setType("STICKER");
        }
        rec.setZIndex(index);
        db.insertRecord(rec);
    }

    @Override
    public void onPageChanged(int position) {
        // The bitmap is cached under the touched cell's key, not under the position argument.
        bitmapCache.put(selectedIndex, editedBitmap);
        if (hasBitmap) {
            setPictureBitmap(editedBitmap);
        } else if (backgroundView != null) {
            backgroundView.setImageBitmap(editedBitmap);
        } else {
            Toast.makeText(this, getResources().getString(R.string.invalid_images), Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void onShareAllowed() {
        openShareScreen();
    }

    public void syncStickerOpacity() {
        int i = stickerContainer.getChildCount();
        for (int j = 0; j < i; j++) {
            View view = stickerContainer.getChildAt(j);
            if (view instanceof ImageStickerView) {
                ImageStickerView imageStickerView = (ImageStickerView) view;
                int opacity = imageStickerView.getComponentInfo().getAlpha();
                opacitySeekBar.setProgress(opacity);
            } else if (view instanceof StickerView) {
                StickerView stickerView = (StickerView) view;
                int opacity = stickerView.getTextInfo().getOpacity();
                opacitySeekBar.setProgress(opacity);
            }
        }
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        BitmapLoader.handleResult(this, requestCode, resultCode, cameraLoadCallback, exceptionSink);

        if (resultCode == RESULT_OK) {

            if (requestCode == 9083) {
                // Rebuilds the canvas bitmap from squareCropBitmap at frame size. A null result
                // ends the activity. On success squareCropBitmap is cleared, so it must be set
                // again before the next result with this code.
                currentBitmap = applyShapesToBitmap(BitmapLoader.rotate(squareCropBitmap, maxSize, screenSize, exceptionSink), currentFrame.getIndex());
                if (currentBitmap == null) {
                    Toast.makeText(getApplicationContext(), getResources().getString(R.string.something_went_wrong), Toast.LENGTH_SHORT).show();
                    finish();
                } else {
                    bitmapAlpha = 0;
                    brightnessSeekBar.setOnSeekBarChangeListener(null);
                    brightnessSeekBar.setProgress(bitmapAlpha);
                    brightnessSeekBar.setOnSeekBarChangeListener(this);
                    previewImage.setImageBitmap(ImageUtils.adjustOpacity(this, currentBitmap, bitmapAlpha));
                    // The canvas frame is sized to the bitmap in pixels, and its background is set
                    // to fully transparent.
                    RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) canvasFrame.getLayoutParams();
                    params.width = currentBitmap.getWidth();
                    params.height = currentBitmap.getHeight();
                    canvasFrame.setLayoutParams(params);
                    canvasFrame.setBackgroundColor(Color.TRANSPARENT);
                    backgroundType = 1;
                    addPictureImageView.setVisibility(View.GONE);
                    onCanvasChanged();
                    colorAdapter.setSelectedPosition(500);
                    textureAdapter.setSelectedPosition(500);
                    backgroundImageAdapter.setSelectedPosition(500);
                    squareCropBitmap = null;
                }
            }

            if (requestCode == 9084) {
                editedBitmap = squareCropBitmap;
                onPageChanged(1);
            }

            if (requestCode == 908) {
                Bundle extras = data.getExtras();
                TextInfo textInfo = new TextInfo();
                textInfo.setX(extras.getFloat("X", 0));
                textInfo.setY(extras.getFloat("Y", 0));
                textInfo.setWidth(extras.getInt("wi", DisplayUtils.dpToPx(this, 200f)));
                textInfo.setHeight(extras.getInt("he", DisplayUtils.dpToPx(this, 200f)));
                textInfo.setText(extras.getString("text", ""));
                textInfo.setFontName(extras.getString("fontName", ""));
                textInfo.setTextColor(extras.getInt("tColor", Color.parseColor("#4149b6")));
                textInfo.setTextAlpha(extras.getInt("tAlpha", 100));
                textInfo.setShadowColor(extras.getInt("shadowColor", Color.parseColor("#7641b6")));
                textInfo.setShadowProgress(extras.getInt("shadowProg", 5));
                textInfo.setBgColor(extras.getInt("bgColor", 0));
                textInfo.setBgDrawable(extras.getString("bgDrawable", "0"));
                textInfo.setBgAlpha(extras.getInt("bgAlpha", 255));
                textInfo.setRotation(extras.getFloat("rotation", 0));
                // While editing, the result replaces the text on the selected child. That child
                // must be the StickerView being edited, or the cast fails.
                if (isTextEditing) {
                    View v = stickerContainer.getChildAt(findFirstBorderedIndex());
                    StickerView stickerView = (StickerView) v;
                    stickerView.applyTextInfo(textInfo, true);
                    isTextEditing = false;
                } else {
                    StickerView stic = new StickerView(this);
                    stickerContainer.addView(stic);
                    stic.applyTextInfo(textInfo, false);
                    stic.setMaxSize(canvasFrame.getWidth(), canvasFrame.getHeight());
                    stic.setListener(this);
                    removeAllBorders();
                    stic.setBorderVisibility(true);
                    resetColorFilters("");
                    borderLayout.setVisibility(View.VISIBLE);
                    if (optionsLayout.getVisibility() == View.VISIBLE) {
                        optionsLayout.startAnimation(hideAnimation);
                        optionsLayout.setVisibility(View.GONE);
                        iconShape.setBackgroundResource(R.drawable.border_toggle);
                    }
                    syncStickerOpacity();
                    stic.post(new Runnable() {
                        @Override
                        public void run() {
                            stickerScrollView(stic);
                        }
                    });
                }
            }

            if (requestCode == 9003) {
                String dataDir = data.getStringExtra("lang");
                String type = data.getStringExtra("type");
                // type must be present. "main" changes dataDirectory and reapplies the main
                // language. Any other value only changes categoryName and reapplies the sticker
                // language. The download screen stores its language under both keys, so the other
                // key gets its value back.
                if (type.equals("main")) {
                    dataDirectory = dataDir;
                    prefsEditor.putString("setLanguage", categoryName).commit();
                    showMainLanguageDialog("dialog");
                } else {
                    categoryName = dataDir;
                    prefsEditor.putString("setMainLanguage", dataDirectory).commit();
                    showStickerLanguageDialog("dialog");
                }
            }

             if (requestCode == 45670) {
                 int color = data.getIntExtra("color", Color.WHITE);
                 String way = data.getStringExtra("way");
                 int pos = data.getIntExtra("position", 0);
                 applyColorToSelected(color,way,pos);
            }

            if (requestCode == 8624) {
                int colorBg = data.getIntExtra("color", Color.WHITE);
                applyColorBackground(colorBg);
            }

            if (requestCode == 1025) {
                if (appInstance != null && appInstance.isPremium()) {
                    hidePremiumText();
                } else if (data != null && data.getBooleanExtra("isGetRewarded", false)) {
                    hidePremiumText();
                }
            }
        } else {
            if (requestCode == 908) {
                isTextEditing = false;
            }
        }
    }

    @Override
    public void onBackPressed() {

        if (colorPanel.getVisibility() == View.VISIBLE) {
            resetSelection();
            returnToTop();
            bottomImageView.setBackgroundResource(2131232206);
            colorPanel.startAnimation(hideAnimation);
            colorPanel.setVisibility(View.GONE);

        } else if (extraLayout.getVisibility() == View.VISIBLE) {
            resetSelection();
            returnToTop();
            iconTexture.setBackgroundResource(R.drawable.frame);
            extraLayout.startAnimation(hideAnimation);
            extraLayout.setVisibility(View.GONE);

        } else if (scrollContentLayout.getVisibility() == View.VISIBLE) {
            scrollContentLayout.setVisibility(View.GONE);
            cancelButton.setVisibility(View.GONE);
            actionButton.setVisibility(View.VISIBLE);
            applyButton.setVisibility(View.VISIBLE);
            titleText.setText(getResources().getString(R.string.tap_next));

            saveButton.setVisibility(View.VISIBLE);
            iconTexture.setBackgroundResource(R.drawable.frame);
        } else if (optionsLayout.getVisibility() == View.VISIBLE) {
            optionsLayout.startAnimation(hideAnimation);
            optionsLayout.setVisibility(View.GONE);
            iconShape.setBackgroundResource(R.drawable.border_toggle);
            iconColor.setBackgroundResource(R.drawable.colors);
            iconTexture.setBackgroundResource(R.drawable.frame);
            bottomImageView.setBackgroundResource(2131232206);
        } else if (sidePanel.getVisibility() == View.VISIBLE) {
            sidePanel.animate().translationX(-sidePanel.getRight()).setDuration(200).setInterpolator(new AccelerateInterpolator()).start();

            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    sidePanel.setVisibility(View.GONE);
                    doneButton.setVisibility(View.VISIBLE);
                }
            }, 200);

        } else if (openingAnimation) {
            showExitDialog();
        } else {
            showExitDialog();
        }
    }
    public static boolean isEditing;
    private SeekBar sizeSeekBar;
    private SeekBar bgAlphaSeekBar;
    private View lastTouchedView;
    int scrollPosition;
    private ImageView firstTabIcon;
    private ImageView secondTabIcon;
    private LinearLayout firstOptionsLayout;
    private ImageView thirdTabIcon;
    private LinearLayout secondOptionsLayout;
    private ImageView fourthTabIcon;
    private LinearLayout thirdOptionsLayout;
    ImageButton firstExpandButton;
    ImageButton secondExpandButton;
    Button primaryHeaderButton;
    Button secondaryHeaderButton;
    private LineColorPicker firstColorPicker;
    private LineColorPicker secondColorPicker;
    LinearLayout firstTabLayout;
    LinearLayout secondTabLayout;
    LinearLayout thirdTabLayout;
    LinearLayout fourthTabLayout;
    LinearLayout fifthTabLayout;
    LinearLayout firstPageLayout;
    LinearLayout secondPageLayout;
    private RelativeLayout secondToolPanel;
    RelativeLayout firstPageTab;
    private RelativeLayout firstToolPanel;
    RelativeLayout secondPageTab;
    private RelativeLayout toolPanelContainer;
    private RelativeLayout fourthSubTab;
    private int positionIndex;
    private RelativeLayout firstSubTab;
    private RelativeLayout secondSubTab;
    RelativeLayout stickerPanel;
    private RelativeLayout thirdSubTab;
    private RelativeLayout firstSubContent;
    private RelativeLayout secondSubContent;
    private RelativeLayout thirdSubContent;
    private RelativeLayout fourthSubContent;
    RelativeLayout secondOptionsPanel;
    ImageView pictureView;
    RelativeLayout firstOptionsPanel;
    ImageView overlayImageView;
    RelativeLayout thirdOptionsPanel;
    ImageView placeholderView;
    private RelativeLayout firstListTab;
    private RecyclerView firstRecyclerView;
    private RelativeLayout secondListTab;
    private RecyclerView secondRecyclerView;
    private RelativeLayout thirdListTab;
    private RecyclerView thirdRecyclerView;
    private ActivityResultLauncher resultLauncher;
    boolean hasReset;
    String currentLanguage;
    private int pickerIndex;
    boolean isPanelOpen;
    String textColorValue;
    String bgColorValue;
    int alphaValue;
    int bgColor;
    int textColor;
    int stickerColor;
    private int currentTab;
    View.OnClickListener onColorClickListener;
    boolean isUpdating;

    @Override
    public void onClick(View view) {
        int id = view.getId();
        int index = 0;
        Integer firstKey = 0;
        switch (id) {
            case 2131296453:
                new AmbilWarnaDialog(this, 0, new AmbilWarnaDialog.OnAmbilWarnaListener() {
                    @Override
                    public void onOk(AmbilWarnaDialog dialog, int color) {
                        CreatePictureActivity.this.applyTextColor(color);
                    }

                    @Override
                    public void onCancel(AmbilWarnaDialog dialog) {}
                }).show();
                break;
            case 2131296462:
                if (thirdOptionsLayout.getVisibility() == 0) {
                    hideTextPanel();
                    break;
                }
                showTextPanel();
                break;
            case 2131296464:
                onBackPressed();
                break;
            case 2131296465:
                scrollView.smoothScrollTo(0, scrollPosition);
                break;
            case 2131296467:
                {
                    hasReset = true;
                    stickerContainer.removeAllViews();
                    overlayLayout.removeAllViews();
                    Bitmap bitmap = editedBitmap;
                    if (bitmap != null) {
                        setPictureBitmap(bitmap);
                        break;
                    }
                    // Fall back to the first cached bitmap when none is selected
                    if ((editedBitmap = (Bitmap) bitmapCache.get(firstKey)) != null) {
                        setPictureBitmap((Bitmap) bitmapCache.get(firstKey));
                        break;
                    }
                    placeholderView.setVisibility(0);
                    pictureView.setVisibility(8);
                    break;
                }
            case 2131296468:
                applyTextColor(0);
                break;
            case 2131296470:
                new AmbilWarnaDialog(this, 0, new AmbilWarnaDialog.OnAmbilWarnaListener() {
                    @Override
                    public void onOk(AmbilWarnaDialog dialog, int color) {
                        CreatePictureActivity.this.applyTextColor(color);
                    }

                    @Override
                    public void onCancel(AmbilWarnaDialog dialog) {}
                }).show();
                break;
            case 2131296473:
                if (sidePanel.getVisibility() == 0) {
                    sidePanel.animate().translationX(-sidePanel.getRight()).setDuration(200L)
                            .setInterpolator(new AccelerateInterpolator()).start();
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            CreatePictureActivity.sidePanel.setVisibility(8);
                            CreatePictureActivity.doneButton.setVisibility(0);
                        }
                    }, 200L);
                }
                hideKeyboard();
                resetColorFilters("remove");
                removeAllBorders();
                break;
            case 2131296476:
                {
                    firstOptionsLayout.setVisibility(0);
                    firstExpandButton.setBackgroundResource(2131232209);
                    secondExpandButton.setBackgroundResource(2131232209);
                    secondOptionsLayout.setVisibility(0);
                    resetPanels();
                    hideKeyboard();
                    if (secondOptionsPanel.getVisibility() == 0) {
                        secondOptionsPanel.startAnimation(hideAnimation);
                        secondOptionsPanel.setVisibility(8);
                    }
                    if (this.thirdOptionsPanel.getVisibility() == 0) {
                        this.thirdOptionsPanel.startAnimation(hideAnimation);
                        this.thirdOptionsPanel.setVisibility(8);
                    }
                    if (firstOptionsPanel.getVisibility() == 0) {
                        firstOptionsPanel.startAnimation(hideAnimation);
                        firstOptionsPanel.setVisibility(8);
                    }
                    // Slide the side panel in when hidden, out otherwise
                    if (sidePanel.getVisibility() == 8) {
                        doneButton.setVisibility(8);
                        sidePanel.setVisibility(0);
                        doneButton.setVisibility(8);
                        sidePanel.animate().translationX(sidePanel.getLeft()).setDuration(200L)
                                .setInterpolator(new DecelerateInterpolator()).start();
                        break;
                    }
                    sidePanel.setVisibility(0);
                    sidePanel.animate().translationX(-sidePanel.getRight()).setDuration(200L)
                            .setInterpolator(new AccelerateInterpolator()).start();
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            CreatePictureActivity.sidePanel.setVisibility(8);
                            CreatePictureActivity.doneButton.setVisibility(0);
                        }
                    }, 200L);
                    break;
                }
            case 2131296479:
                {
                    int visiblePosition = findFirstBorderedIndex();
                    hideKeyboard();
                    resetColorFilters("remove");
                    PickColorImageActivity.snapshotBitmap = getBitmapFromView(canvasFrame);
                    Intent intent = new Intent(this, PickColorImageActivity.class);
                    intent.putExtra("way", "txtColor");
                    intent.putExtra("visiPosition", visiblePosition);
                    intent.putExtra("color", redValue);
                    startActivityForResult(intent, 45670);
                    break;
                }
            case 2131296480:
                {
                    int visiblePosition = findFirstBorderedIndex();
                    hideKeyboard();
                    resetColorFilters("remove");
                    PickColorImageActivity.snapshotBitmap = getBitmapFromView(canvasFrame);
                    Intent intent = new Intent(this, PickColorImageActivity.class);
                    intent.putExtra("way", "txtShadow");
                    intent.putExtra("visiPosition", visiblePosition);
                    intent.putExtra("color", defaultTextColor);
                    startActivityForResult(intent, 45670);
                    break;
                }
            case 2131296481:
                {
                    int visiblePosition = findFirstBorderedIndex();
                    hideKeyboard();
                    resetColorFilters("remove");
                    PickColorImageActivity.snapshotBitmap = getBitmapFromView(canvasFrame);
                    Intent intent = new Intent(this, PickColorImageActivity.class);
                    intent.putExtra("way", "txtBg");
                    intent.putExtra("visiPosition", visiblePosition);
                    intent.putExtra("color", backgroundColor);
                    startActivityForResult(intent, 45670);
                    break;
                }
            case 2131296482:
                {
                    int visiblePosition = findFirstBorderedIndex();
                    hideKeyboard();
                    resetColorFilters("remove");
                    PickColorImageActivity.snapshotBitmap = getBitmapFromView(canvasFrame);
                    Intent intent = new Intent(this, PickColorImageActivity.class);
                    intent.putExtra("way", "stkr");
                    intent.putExtra("visiPosition", visiblePosition);
                    intent.putExtra("color", greenValue);
                    startActivityForResult(intent, 45670);
                    break;
                }
            case 2131296485:
                {
                    ProgressBar bar = sizeSeekBar;
                    bar.setProgress(bar.getProgress() - 2);
                    break;
                }
            case 2131296486:
                {
                    ProgressBar bar = sizeSeekBar;
                    bar.setProgress(bar.getProgress() + 2);
                    break;
                }
            case 2131296488:
                new AmbilWarnaDialog(this, redValue, new AmbilWarnaDialog.OnAmbilWarnaListener() {
                    @Override
                    public void onOk(AmbilWarnaDialog dialog, int color) {
                        CreatePictureActivity.this.applyTextColor(color);
                    }

                    @Override
                    public void onCancel(AmbilWarnaDialog dialog) {}
                }).show();
                break;
            case 2131296489:
                new AmbilWarnaDialog(this, greenValue, new AmbilWarnaDialog.OnAmbilWarnaListener() {
                    @Override
                    public void onOk(AmbilWarnaDialog dialog, int color) {
                        CreatePictureActivity.this.applyTextColor(color);
                    }

                    @Override
                    public void onCancel(AmbilWarnaDialog dialog) {}
                }).show();
                break;
            case 2131296490:
                new AmbilWarnaDialog(this, defaultTextColor, new AmbilWarnaDialog.OnAmbilWarnaListener() {
                    @Override
                    public void onOk(AmbilWarnaDialog dialog, int color) {
                        CreatePictureActivity.this.applyShadowColor(color);
                    }

                    @Override
                    public void onCancel(AmbilWarnaDialog dialog) {}
                }).show();
                break;
            case 2131296491:
                new AmbilWarnaDialog(this, backgroundColor, new AmbilWarnaDialog.OnAmbilWarnaListener() {
                    @Override
                    public void onOk(AmbilWarnaDialog dialog, int color) {
                        CreatePictureActivity.this.applyAlphaChannel(color);
                    }

                    @Override
                    public void onCancel(AmbilWarnaDialog dialog) {}
                }).show();
                break;
            case 2131296492:
                selectedView = lastTouchedView;
                resetPanels();
                firstOptionsPanel.requestLayout();
                firstOptionsPanel.postInvalidate();
                if (firstOptionsLayout.getVisibility() == 0) {
                    hideStickerPanel();
                    break;
                }
                showStickerPanel();
                break;
            case 2131296493:
                selectedView = lastTouchedView;
                resetPanels();
                secondOptionsPanel.requestLayout();
                secondOptionsPanel.postInvalidate();
                if (secondOptionsLayout.getVisibility() == 0) {
                    hideShapePanel();
                    break;
                }
                showShapePanel();
                break;
            case 2131296499:
                showImageSourceDialog(3);
                break;
            case 2131296511:
            case 2131296876:
                firstOptionsPanel.setVisibility(8);
                toolPanelContainer.setVisibility(8);
                secondToolPanel.setVisibility(8);
                restoreDefaultToolbar();
                break;
            case 2131296543:
                {
                    hideKeyboard();
                    resetColorFilters("remove");
                    PickColorImageActivity.snapshotBitmap = getBitmapFromView(canvasFrame);
                    Intent intent = new Intent(this, PickColorImageActivity.class);
                    intent.putExtra("way", "framebg");
                    intent.putExtra("visiPosition", 0);
                    intent.putExtra("color", Color.WHITE);
                    // The frame background picker uses its own request code 8624. It passes
                    // position 0 and white.
                    startActivityForResult(intent, 8624);
                    break;
                }
            case 2131296723:
                showImageSourceDialog(3);
                break;
            case 2131296784:
                showPanel(2);
                break;
            case 2131296835:
                firstTabLayout.setVisibility(8);
                secondTabLayout.setVisibility(8);
                thirdTabLayout.setVisibility(8);
                fourthTabLayout.setVisibility(0);
                fifthTabLayout.setVisibility(8);
                selectColorButton(2131296835);
                break;
            case 2131296839:
                if (hasReset) {
                    Dialog dialog = new Dialog(this, android.R.style.Theme_DeviceDefault_Light_Dialog_NoActionBar);
                    dialog.setContentView(2131492940);
                    dialog.setCancelable(true);
                    TextView messageView = dialog.findViewById(2131296752);
                    messageView.setTypeface(regularTypeface);
                    TextView titleView = dialog.findViewById(2131296956);
                    // The bold style is applied on top of the bold typeface for the title and both
                    // buttons.
                    titleView.setTypeface(boldTypeface, Typeface.BOLD);
                    TextView secondButtonView = dialog.findViewById(2131297463);
                    secondButtonView.setTypeface(boldTypeface, Typeface.BOLD);
                    TextView okButtonView = dialog.findViewById(2131297000);
                    okButtonView.setTypeface(boldTypeface, Typeface.BOLD);
                    Resources resources = getResources();
                    messageView.setText(resources.getString(2131755202));
                    titleView.setText(resources.getString(2131755506));
                    okButtonView.setText(resources.getString(2131755391));
                    secondButtonView.setVisibility(8);
                    okButtonView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        @RequiresApi(api = Build.VERSION_CODES.M)
                        public void onClick(View clicked) {
                            dialog.dismiss();
                        }
                    });
                    dialog.getWindow().getAttributes().windowAnimations = 2131820840;
                    dialog.show();
                    break;
                }
                hideKeyboard();
                toolPanelContainer.setVisibility(0);
                firstToolPanel.setVisibility(8);
                secondToolPanel.setVisibility(0);
                this.thirdOptionsPanel.setVisibility(8);
                firstOptionsPanel.setVisibility(8);
                secondOptionsPanel.setVisibility(8);
                secondTabIcon.setBackgroundResource(2131232089);
                firstTabIcon.setBackgroundResource(2131231184);
                secondTabIcon.setBackgroundResource(2131232089);
                thirdTabIcon.setBackgroundResource(2131232149);
                fourthTabIcon.setBackgroundResource(2131232206);
                break;
            case 2131296845:
                firstPageLayout.setVisibility(0);
                secondPageLayout.setVisibility(8);
                this.firstPageTab.setBackgroundColor(ContextCompat.getColor(this, 2131100466));
                secondPageTab.setBackgroundColor(ContextCompat.getColor(this, 2131100465));
                break;
            case 2131296846:
                firstTabLayout.setVisibility(8);
                secondTabLayout.setVisibility(0);
                thirdTabLayout.setVisibility(8);
                fourthTabLayout.setVisibility(8);
                fifthTabLayout.setVisibility(8);
                selectColorButton(2131296846);
                break;
            case 2131296848:
                firstPageLayout.setVisibility(8);
                secondPageLayout.setVisibility(0);
                secondPageTab.setBackgroundColor(ContextCompat.getColor(this, 2131100466));
                this.firstPageTab.setBackgroundColor(ContextCompat.getColor(this, 2131100465));
                break;
            case 2131296849:
                firstTabLayout.setVisibility(8);
                secondTabLayout.setVisibility(8);
                thirdTabLayout.setVisibility(8);
                fourthTabLayout.setVisibility(8);
                fifthTabLayout.setVisibility(0);
                selectColorButton(2131296849);
                break;
            case 2131296851:
                {
                    // Duplicate each selected image sticker
                    int childCount = stickerContainer.getChildCount();
                    int baseId = (int) System.currentTimeMillis();
                    for (; index < childCount; index++) {
                        View childAt = stickerContainer.getChildAt(index);
                        if (childAt instanceof ImageStickerView) {
                            ImageStickerView source = (ImageStickerView) childAt;
                            if (source.getBorderVisbilty()) {
                                ImageStickerView copy = new ImageStickerView(this);
                                // The copy gets a record of its own with the source's values.
                                FrameRecord from = source.getComponentInfo();
                                FrameRecord record = new FrameRecord();
                                record.setType(from.getType());
                                record.setPath(from.getPath());
                                record.setX(from.getX());
                                record.setY(from.getY());
                                record.setWidth(from.getWidth());
                                record.setHeight(from.getHeight());
                                record.setRotation(from.getRotation());
                                record.setAlpha(from.getAlpha());
                                record.setScale(from.getScale());
                                copy.setRecord(record, source.getCurrent_language());
                                copy.setColor(source.getImgColor());
                                copy.setId(baseId + index);
                                stickerContainer.addView(copy);
                                removeAllBorders();
                                copy.setListener(this);
                                copy.setBorderVisibility(true);
                                copy.post(new Runnable() {
                                    @Override
                                    public void run() {
                                        CreatePictureActivity.this.selectAddedView(copy);
                                    }
                                });
                            }
                        }
                    }
                    break;
                }
            case 2131296852:
                {
                    // Duplicate each selected text sticker
                    int childCount = stickerContainer.getChildCount();
                    int baseId = (int) System.currentTimeMillis();
                    for (int childIndex = 0; childIndex < childCount; childIndex++) {
                        View childAt = stickerContainer.getChildAt(childIndex);
                        if (childAt instanceof StickerView) {
                            StickerView source = (StickerView) childAt;
                            if (source.getBorderVisbilty()) {
                                StickerView copy = new StickerView(this);
                                stickerContainer.addView(copy);
                                removeAllBorders();
                                copy.applyTextInfo(source.getTextInfo(), false);
                                copy.setMaxSize(canvasFrame.getWidth(), canvasFrame.getHeight());
                                copy.setId(baseId + childIndex);
                                copy.setListener(this);
                                copy.setBorderVisibility(true);
                                copy.post(new Runnable() {
                                    @Override
                                    public void run() {
                                        CreatePictureActivity.this.selectAddedView(copy);
                                    }
                                });
                            }
                        }
                    }
                    break;
                }
            case 2131296853:
                showAddOptions();
                break;
            case 2131296854:
                firstTabIcon.setBackgroundResource(2131231184);
                secondTabIcon.setBackgroundResource(2131232088);
                thirdTabIcon.setBackgroundResource(2131232149);
                fourthTabIcon.setBackgroundResource(2131232206);
                hideKeyboard();
                if (toolPanelContainer.getVisibility() == 0) {
                    firstToolPanel.startAnimation(hideAnimation);
                    firstToolPanel.setVisibility(8);
                    toolPanelContainer.setVisibility(8);
                }
                // The photo editor is opened only when a bitmap is selected; otherwise a short
                // toast is shown and nothing is launched.
                if (editedBitmap != null) {
                    Intent intent = new Intent(this, PhotoEditor.class);
                    intent.setAction("android.intent.action.MAIN");
                    startActivity(intent);
                    break;
                }
                Toast.makeText(this, getResources().getString(2131755061), Toast.LENGTH_SHORT).show();
                break;
            case R.id.filp_horizontal_tab:
            case R.id.filp_vertical_tab:
            case R.id.rotate_left_tab:
            case R.id.rotate_right_tab:
            case R.id.cropping_tab:
                // These act on the photo that Photo tools would take, and hand the result back
                // the way Photo tools does (onPageChanged; the crop through request 9084).
                if (editedBitmap == null) {
                    Toast.makeText(this, getResources().getString(2131755061), Toast.LENGTH_SHORT).show();
                } else if (id == R.id.cropping_tab) {
                    squareCropBitmap = editedBitmap;
                    startActivityForResult(new Intent(this, CropActivity.class).putExtra("forSquareCrop", true), 9084);
                } else {
                    Matrix matrix = new Matrix();
                    if (id == R.id.filp_horizontal_tab) matrix.preScale(-1, 1);
                    else if (id == R.id.filp_vertical_tab) matrix.preScale(1, -1);
                    else matrix.postRotate(id == R.id.rotate_left_tab ? 270 : 90);
                    editedBitmap = Bitmap.createBitmap(editedBitmap, 0, 0, editedBitmap.getWidth(), editedBitmap.getHeight(), matrix, true);
                    onPageChanged(1);
                }
                break;
            case 2131296857:
                firstTabLayout.setVisibility(0);
                secondTabLayout.setVisibility(8);
                thirdTabLayout.setVisibility(8);
                fourthTabLayout.setVisibility(8);
                fifthTabLayout.setVisibility(8);
                selectColorButton(2131296857);
                break;
            case 2131296859:
                hideKeyboard();
                if (firstToolPanel.getVisibility() == 0 && toolPanelContainer.getVisibility() == 0) {
                    break;
                }
                firstToolPanel.startAnimation(showAnimation);
                firstToolPanel.setVisibility(0);
                secondToolPanel.setVisibility(8);
                this.thirdOptionsPanel.setVisibility(8);
                firstOptionsPanel.setVisibility(8);
                secondOptionsPanel.setVisibility(8);
                firstTabIcon.setBackgroundResource(2131231183);
                secondTabIcon.setBackgroundResource(2131232088);
                thirdTabIcon.setBackgroundResource(2131232149);
                fourthTabIcon.setBackgroundResource(2131232206);
                showImageTools();
                break;
            case 2131296870:
                firstTabLayout.setVisibility(8);
                secondTabLayout.setVisibility(8);
                thirdTabLayout.setVisibility(0);
                fourthTabLayout.setVisibility(8);
                fifthTabLayout.setVisibility(8);
                selectColorButton(2131296870);
                break;
            case 2131296872:
                // Rebuild the pager when the language changed or no adapter exists yet
                if (!prefs.getString("setLanguage", "").equals(currentLanguage) || pagerAdapter == null) {
                    currentLanguage = prefs.getString("setLanguage", "");
                    SectionsPagerAdapter adapter = pagerAdapter = new SectionsPagerAdapter(this, getFragmentManager(), currentLanguage);
                    viewPager.setAdapter(adapter);
                    tabStrip.setViewPager(viewPager);
                    viewPager.setCurrentItem(0);
                }
                resetColorFilters("");
                firstToolPanel.setVisibility(8);
                firstTabIcon.setBackgroundResource(2131231184);
                secondTabIcon.setBackgroundResource(2131232088);
                thirdTabIcon.setBackgroundResource(2131232148);
                fourthTabIcon.setBackgroundResource(2131232206);
                actionButton.setVisibility(8);
                hideKeyboard();
                if (toolPanelContainer.getVisibility() == 0) {
                    firstToolPanel.startAnimation(hideAnimation);
                    firstToolPanel.setVisibility(8);
                    toolPanelContainer.setVisibility(8);
                }
                stickerPanel.setVisibility(0);
                titleText.setText(getResources().getString(2131755494));
                primaryHeaderButton.setVisibility(0);
                secondaryHeaderButton.setVisibility(8);
                break;
            case 2131296874:
                resetColorFilters("");
                hideKeyboard();
                if (toolPanelContainer.getVisibility() == 0) {
                    toolPanelContainer.startAnimation(hideAnimation);
                    toolPanelContainer.setVisibility(8);
                }
                firstTabIcon.setBackgroundResource(2131231184);
                secondTabIcon.setBackgroundResource(2131232088);
                thirdTabIcon.setBackgroundResource(2131232149);
                fourthTabIcon.setBackgroundResource(2131232205);
                showTextPanel();
                break;
            case 2131297227:
                addNewText();
                break;
            case 2131297228:
                openTextEditor2();
                break;
            case 2131297267:
                fourthSubTab.setBackgroundResource(2131231557);
                firstSubTab.setBackgroundResource(2131231557);
                secondSubTab.setBackgroundResource(2131231557);
                thirdSubTab.setBackgroundResource(2131230859);
                firstSubContent.setVisibility(8);
                secondSubContent.setVisibility(8);
                thirdSubContent.setVisibility(0);
                fourthSubContent.setVisibility(8);
                break;
            case 2131297268:
                fourthSubTab.setBackgroundResource(2131230859);
                firstSubTab.setBackgroundResource(2131231557);
                secondSubTab.setBackgroundResource(2131231557);
                thirdSubTab.setBackgroundResource(2131231557);
                firstSubContent.setVisibility(8);
                secondSubContent.setVisibility(8);
                thirdSubContent.setVisibility(8);
                fourthSubContent.setVisibility(0);
                break;
            case 2131297269:
                fourthSubTab.setBackgroundResource(2131231557);
                firstSubTab.setBackgroundResource(2131230859);
                secondSubTab.setBackgroundResource(2131231557);
                thirdSubTab.setBackgroundResource(2131231557);
                firstSubContent.setVisibility(0);
                secondSubContent.setVisibility(8);
                thirdSubContent.setVisibility(8);
                fourthSubContent.setVisibility(8);
                break;
            case 2131297271:
                firstListTab.setBackgroundResource(2131230859);
                secondListTab.setBackgroundResource(2131231557);
                thirdListTab.setBackgroundResource(2131231557);
                firstRecyclerView.setVisibility(0);
                secondRecyclerView.setVisibility(8);
                thirdRecyclerView.setVisibility(8);
                break;
            case 2131297274:
                firstListTab.setBackgroundResource(2131231557);
                secondListTab.setBackgroundResource(2131230859);
                thirdListTab.setBackgroundResource(2131231557);
                firstRecyclerView.setVisibility(8);
                secondRecyclerView.setVisibility(0);
                thirdRecyclerView.setVisibility(8);
                break;
            case 2131297276:
                fourthSubTab.setBackgroundResource(2131231557);
                firstSubTab.setBackgroundResource(2131231557);
                secondSubTab.setBackgroundResource(2131230859);
                thirdSubTab.setBackgroundResource(2131231557);
                firstSubContent.setVisibility(8);
                secondSubContent.setVisibility(0);
                thirdSubContent.setVisibility(8);
                fourthSubContent.setVisibility(8);
                break;
            case 2131297277:
                firstListTab.setBackgroundResource(2131231557);
                secondListTab.setBackgroundResource(2131231557);
                thirdListTab.setBackgroundResource(2131230859);
                firstRecyclerView.setVisibility(8);
                secondRecyclerView.setVisibility(8);
                thirdRecyclerView.setVisibility(0);
                break;
            case 2131297369:
                {
                    // Clear the background color of the selected text stickers
                    bgAlphaSeekBar.setProgress(0);
                    textBackgroundAdapter.setSelectedPosition(500);
                    int childCount = stickerContainer.getChildCount();
                    for (int childIndex = 0; childIndex < childCount; childIndex++) {
                        View childAt = stickerContainer.getChildAt(childIndex);
                        if (childAt instanceof StickerView) {
                            StickerView stickerView = (StickerView) childAt;
                            if (stickerView.getBorderVisbilty()) {
                                stickerView.setBgColor(0);
                                bgColorValue = "0";
                                backgroundColor = 0;
                            }
                        }
                    }
                    break;
                }
            case R.id.firstLanguageButton:
                showStickerLanguageDialog("");
                break;
            case R.id.apply_button:
                showMainLanguageDialog("");
                break;
            case R.id.btn_save_image:
                saveAndShowPictureList();
                break;
            default:
                break;
        }
    }

    public static Activity pageChangeListener;
    private RelativeLayout flipVerticalLayout;
    Button firstLanguageButton;
    private BitmapLoadListener imageLoadCallback;
    LinearLayout fontRow, editRow;
    RelativeLayout toolLayout;
    private boolean hasSelection;
    private View[] tabViews;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Edge-to-edge adjustments
        Window window = getWindow();
        window.setNavigationBarColor(ContextCompat.getColor(this, R.color.toolbar_default_bg_color));

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.VANILLA_ICE_CREAM) {
            // Handle API 35+ with WindowCompat
            WindowCompat.setDecorFitsSystemWindows(window, false);
            window.setStatusBarColor(ContextCompat.getColor(this, R.color.toolbar_default_bg_color));

            WindowInsetsControllerCompat windowInsetsController =
                    new WindowInsetsControllerCompat(window, window.getDecorView());
            windowInsetsController.setAppearanceLightStatusBars(true);
            windowInsetsController.setAppearanceLightNavigationBars(true);
        } else {
            // Older APIs: no title bar, fullscreen window
            requestWindowFeature(Window.FEATURE_NO_TITLE);
            getWindow().setFlags(
                    WindowManager.LayoutParams.FLAG_FULLSCREEN,
                    WindowManager.LayoutParams.FLAG_FULLSCREEN
            );
        }

        setContentView(R.layout.activity_create_picture);
        // Apply padding for titleLayout in API 35+
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.VANILLA_ICE_CREAM) {
            View titleLayout = findViewById(R.id.titleLayout);
            // Apply 24dp top and 16dp bottom padding
            titleLayout.setPadding(0, DisplayUtils.dpToPx(this, 24), 0, DisplayUtils.dpToPx(this, 16));
            ViewCompat.setOnApplyWindowInsetsListener(titleLayout, (v, insets) -> {
                return applyWindowInsets(v, insets);
            });
            ViewCompat.requestApplyInsets(titleLayout);

        }

        if (getSupportActionBar() != null) {
            getSupportActionBar().hide();
        }

        exceptionSink = new FirebaseReporter();


        if (getApplication() instanceof BabyPicsApplication) {
            appInstance = (BabyPicsApplication) getApplication();
        }

        cropLauncher = registerForActivityResult(
                new ActivityResultContracts.GetContent(),
                this::handlePickedImage
        );

        cameraLauncher = registerForActivityResult(
                new ActivityResultContracts.StartActivityForResult(),
                this::handleActivityResult
        );


        // Initialize views
        initViews();


        premiumTextView = findViewById(R.id.premium_text_view);
        // For premium users the ad banner and the watermark label are hidden once the views exist.
        if (appInstance != null && appInstance.isPremium()) {
            hideAdBanner();
            hidePremiumText();
        }


        prefs = getSharedPreferences("MY_PREFS_NAME",
                MODE_PRIVATE);
        prefsEditor = getSharedPreferences("MY_PREFS_NAME", MODE_PRIVATE).edit();

        if (prefs.getString("setLanguage", "").equals("")) {
            prefsEditor.putString("setLanguage", "English");
            prefsEditor.commit();

        }
        if (prefs.getString("setMainLanguage", "").equals("")) {
            prefsEditor.putString("setMainLanguage", "English");
            prefsEditor.commit();
        }

        String stickerLanguage = prefs.getString("setLanguage", "");
        languageSetting = stickerLanguage;
        String mainLanguage = prefs.getString("setMainLanguage", "");
        dataDirectory = mainLanguage;

        categoryName = stickerLanguage;
        currentMainLanguage = mainLanguage;
        firstLanguageButton = findViewById(R.id.firstLanguageButton);
        applyButton =   findViewById(R.id.apply_button);
        // The language dialogs label the same two buttons
        languageButton = firstLanguageButton;
        stickerLanguageButton = firstLanguageButton;
        mainLanguageButton = applyButton;

        firstLanguageButton.setOnClickListener(this);
        applyButton.setOnClickListener(this);
        if (languageSetting.equals("English")) {
            firstLanguageButton.setText(languageLabels[0]);

        } else if (languageSetting.equals("French")) {
            updateStickerLabel(1);


        } else if (languageSetting.equals("Spanish")) {
            updateStickerLabel(2);


        } else if (languageSetting.equals("Portuguese")) {
            updateStickerLabel(3);

        }



        if (dataDirectory.equals("English")) {
            applyButton.setText(languageLabels[0]);


        } else if (dataDirectory.equals("French")) {
            updateMainStickerLabel(1);


        } else if (dataDirectory.equals("Spanish")) {
            updateMainStickerLabel(2);

        } else if (dataDirectory.equals("Portuguese")) {
            updateMainStickerLabel(3);

        }


        // A static reference to this instance, overwritten on every creation. A new editor starts
        // with no selected photo.
        pageChangeListener = this;
        editedBitmap = null;
        boldTypeface = Typeface.createFromAsset(getAssets(), "Aileron-Thin.otf");
        regularTypeface = Typeface.createFromAsset(getAssets(), "PICOWA_.TTF");


        fadeInAnimation = AnimationUtils.loadAnimation(this, R.anim.fade_in);

        fadeOutAnimation = AnimationUtils.loadAnimation(this, R.anim.fadeoutx);

        decodeOptions.inScaled = false;
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            extraTop = bundle.getInt("top");
            extraLeft = bundle.getInt("left");
            extraWidth = bundle.getInt("width");
            extraHeight = bundle.getInt("height");
        }
        scrollView =  findViewById(R.id.sv);
        scrollView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                return true;
            }
        });

        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.MATCH_PARENT,
                RelativeLayout.LayoutParams.WRAP_CONTENT);
        layoutParams.addRule(RelativeLayout.ALIGN_START);
        scrollView.setLayoutParams(layoutParams);
        scrollView.postInvalidate();
        scrollView.requestLayout();
        topLayout = findViewById(R.id.top_layout);
        templateContainer = findViewById(R.id.template_wrapper);
        canvasFrame = findViewById(R.id.rl_image_path);
        imageLayer = findViewById(R.id.image_path_layer);
        stickerContainer = findViewById(R.id.sticker_overlay);
        scrollContentLayout = findViewById(R.id.scrollable_content);
        colorLayout = findViewById(R.id.color_container);
        backgroundLayout = findViewById(R.id.cropping_tool_bar);
        tabOneButton = findViewById(R.id.tab_one);
        tabTwoButton = findViewById(R.id.tab_two);
        tabThreeButton = findViewById(R.id.tab_three);
        addPictureImageView = findViewById(R.id.add_picture_iv);

        iconShape = findViewById(R.id.icon_shape);
        iconTexture = findViewById(R.id.icon_texture);
        bottomImageView = findViewById(R.id.bottom_image_view);
        iconColor = findViewById(R.id.icon_color);


        flipHorizontalLayout = findViewById(R.id.filp_horizontal_tab);
        flipVerticalLayout = findViewById(R.id.filp_vertical_tab);
        rotateLeftLayout = findViewById(R.id.rotate_left_tab);
        rotateRightLayout = findViewById(R.id.rotate_right_tab);
        cropLayout = findViewById(R.id.cropping_tab);

        flipHorizontalLayout.setOnClickListener(this);
        flipVerticalLayout.setOnClickListener(this);
        rotateLeftLayout.setOnClickListener(this);
        rotateRightLayout.setOnClickListener(this);
        cropLayout.setOnClickListener(this);

        cropToolLayout = findViewById(R.id.tabs_parent);
        overlayLayout = findViewById(R.id.tab_four);
        borderLayout = findViewById(R.id.tab_five);

        footerLayout = findViewById(R.id.tab_six);

        shadowLayout = findViewById(R.id.shadow_tab);
        fontLayout = findViewById(R.id.font_layout);
        menuLayout = findViewById(R.id.menu_layout);
        actionLayout = findViewById(R.id.action_layout);
        optionsLayout = findViewById(R.id.options_layout);


        colorAdapter = new ColorAdapter(this, colorHexes);
        colorAdapter.setOnColorClickListener(new ColorAdapter.ColorClickListener() {
            @Override
            public void onColorClick(int position, String color) {
                applyColorBackground(Color.parseColor(color));
                textureAdapter.setSelectedPosition(500);
                backgroundImageAdapter.setSelectedPosition(500);
            }
        });

        RecyclerView colorRecyclerView = findViewById(R.id.color_list);

        colorRecyclerView.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));
        colorRecyclerView.setHasFixedSize(true);
        colorRecyclerView.setAdapter(colorAdapter);


        textureAdapter = new PickerAdapter(this, textureNames);
        textureAdapter.setOnItemClickListener(new PickerAdapter.ItemClickListener() {
            @Override
            public void onItemClick(int position, String selectedName) {
                selectedBackground = selectedName;
                backgroundType = 3;
                int drawableId = getResources().getIdentifier(selectedBackground, "drawable", getPackageName());
                applyTexture(drawableId, true);
                hasSelection = true;
                colorAdapter.setSelectedPosition(500);
                backgroundImageAdapter.setSelectedPosition(500);
            }
        });


        RecyclerView backgroundRecyclerView = findViewById(R.id.background_recycler_view);
        backgroundRecyclerView.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));
        backgroundRecyclerView.setHasFixedSize(true);
        backgroundRecyclerView.setAdapter(textureAdapter);

        backgroundImageAdapter = new PickerAdapter(this, stickerNames);
        backgroundImageAdapter.setOnItemClickListener(new PickerAdapter.ItemClickListener() {
            @Override
            public void onItemClick(int position, String selectedName) {
                selectedBackground = selectedName;

                backgroundType = 4;
                int drawableId = getResources().getIdentifier(selectedName, "drawable", getPackageName());
                applyBackgroundImage(drawableId);
                hasSelection = true;
                colorAdapter.setSelectedPosition(500);
                textureAdapter.setSelectedPosition(500);
            }
        });


        RecyclerView shapeRecyclerView2 = findViewById(R.id.backgrounds_list);
        shapeRecyclerView2.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));
        shapeRecyclerView2.setHasFixedSize(true);
        shapeRecyclerView2.setAdapter(backgroundImageAdapter);
        saveButton = findViewById(R.id.btn_save);

        saveButton.setOnClickListener(this);


        addPictureImageView.setOnClickListener(this);

        previewImage = findViewById(R.id.image_path);

        previewImage.post(new Runnable() {
            @Override
            public void run() {

                previewImage.setOnTouchListener(new View.OnTouchListener() {
                    @Override
                    public boolean onTouch(View view, MotionEvent motionEvent) {


                        if(motionEvent.getAction() == MotionEvent.ACTION_DOWN) {
                            restoreDefaultToolbar();
                        }
                        boolean flag=false;
                        try {
                            flag = handlePictureTouch(view, motionEvent);
                        }
                        catch (Exception e) {
                            e.printStackTrace();
                            try {
                                CrashLogger.logException(e,"Exception");
                            }
                            catch (Exception e3) {
                                e3.printStackTrace();
                            }


                        }
                        return !flag;
                    }
                });

            }
        });

        titleText = findViewById(R.id.title_text);
        titleText.setTypeface(regularTypeface);

        setupViewPager();


        DatabaseHelper databaseHelper = DatabaseHelper.getInstance(getApplicationContext());
        databaseHelper.open();

        textItems = databaseHelper.getFrames("USER");
        defaultTemplates = databaseHelper.getFrames("DEFAULT");

        firstTemplates = databaseHelper.getFrames("FIRST");

        databaseHelper.close();
        openingAnimation = getIntent().getBooleanExtra("openingAnim", false);


        // The first DEFAULT row is dropped, so the query must return at least one row. It also
        // shifts the incoming index by one: index 0 means the empty canvas and index n opens entry
        // n-1. For index 3, entry 2 of the trimmed list is shown, which was entry 3 before
        // removal. The dropped row is the blank canvas, the current frame until a design is applied.
        currentFrame = (FrameItem) defaultTemplates.remove(0);


        bottomAdapter = new FrameAdapter(this, defaultTemplates, false);
        bottomAdapter.setOnItemClickListener(new FrameAdapter.ItemClickListener() {

            @Override
            public void onItemClick(int pos, FrameItem item) {
               hasBitmap = false;
               try {


                    resetColorFilters("remove");
                    addPictureImageView.setVisibility(View.GONE);
                    previewImage.setVisibility(View.VISIBLE);
                    applyFrame(item);

                    firstTemplateAdapter.setSelectedPosition(500);
                    pictureAdapter.setSelectedPosition(500);

                }
                catch (Exception e) {
                    e.printStackTrace();
                    CrashLogger.logException(e,"Exception");
                }
            }
        });


        firstTemplateAdapter = new FrameAdapter(this, firstTemplates, false);
        firstTemplateAdapter.setOnItemClickListener(new FrameAdapter.ItemClickListener() {

            @Override
            public void onItemClick(int pos, FrameItem item) {
                hasBitmap = false;

               try {

                    resetColorFilters("remove");
                    addPictureImageView.setVisibility(View.GONE);

                    previewImage.setVisibility(View.VISIBLE);

                    applyFrame(item);
                    bottomAdapter.setSelectedPosition(500);
                    pictureAdapter.setSelectedPosition(500);

                }
                catch (Exception e) {
                    e.printStackTrace();
                    CrashLogger.logException(e,"Exception");
                }
            }
        });


        pictureAdapter = new FrameAdapter(this, textItems, true);
        pictureAdapter.setOnItemClickListener(new FrameAdapter.ItemClickListener() {

            @Override
            public void onItemClick(int pos, FrameItem item) {
                hasBitmap = false;

                try {

                    resetColorFilters("remove");
                    addPictureImageView.setVisibility(View.GONE);

                    previewImage.setVisibility(View.VISIBLE);

                    applyFrame(item);
                    bottomAdapter.setSelectedPosition(500);
                    firstTemplateAdapter.setSelectedPosition(500);
                }
                catch (Exception e) {
                    e.printStackTrace();
                    CrashLogger.logException(e,"Exception");
                }
            }
        });


        colorList = findViewById(R.id.colors_list);
        LinearLayoutManager defaultTemplateLayoutManager = new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false);
        colorList.setLayoutManager(defaultTemplateLayoutManager);


        colorList.setHasFixedSize(true);
        colorList.setAdapter(bottomAdapter);
        firstTemplateRecycler = findViewById(R.id.first_templates_list);
        LinearLayoutManager firstTemplateLayoutManager = new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false);
        firstTemplateRecycler.setLayoutManager(firstTemplateLayoutManager);
        firstTemplateRecycler.setHasFixedSize(true);
        firstTemplateRecycler.setAdapter(firstTemplateAdapter);


        backgroundList = findViewById(R.id.backgrounds_list2);
        LinearLayoutManager userTemplateLayoutManager = new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false);
        backgroundList.setLayoutManager(userTemplateLayoutManager);
        backgroundList.setHasFixedSize(true);
        backgroundList.setAdapter(pictureAdapter);

        // The names the click switch uses for the views found above, and the views only it finds
        firstOptionsLayout = toolbarLayout;
        secondOptionsLayout = bottomToolbar;
        thirdOptionsLayout = toolbarLayout2;
        firstOptionsPanel = extraLayout;
        secondOptionsPanel = colorPanel;
        thirdOptionsPanel = bottomBarLayout;
        firstExpandButton = backButton;
        secondExpandButton = leftButton;
        firstTabIcon = iconShape;
        secondTabIcon = iconColor;
        thirdTabIcon = iconTexture;
        fourthTabIcon = bottomImageView;
        firstTabLayout = tabOneRow;
        secondTabLayout = colorRow;
        thirdTabLayout = shapeRow;
        fourthTabLayout = effectLayout;
        fifthTabLayout = tabFourToolLayout;
        firstListTab = tabOneButton;
        secondListTab = tabTwoButton;
        thirdListTab = tabThreeButton;
        firstRecyclerView = colorList;
        secondRecyclerView = firstTemplateRecycler;
        thirdRecyclerView = backgroundList;
        firstToolPanel = cropToolLayout;
        secondToolPanel = backgroundLayout;
        toolPanelContainer = actionLayout;
        stickerPanel = scrollContentLayout;
        cancelButton = findViewById(R.id.header_back);
        primaryHeaderButton = cancelButton;
        secondaryHeaderButton = saveButton;
        doneButton = actionButton;
        placeholderView = addPictureImageView;
        pictureView = previewImage;
        bgAlphaSeekBar = alphaSeekBar2;
        sizeSeekBar = opacitySeekBar2;
        firstPageTab = findViewById(R.id.page_tab_one);
        secondPageTab = findViewById(R.id.page_tab_two);
        firstPageLayout = findViewById(R.id.page_one);
        secondPageLayout = findViewById(R.id.page_two);
        firstSubTab = findViewById(R.id.sub_tab_one);
        secondSubTab = findViewById(R.id.sub_tab_two);
        thirdSubTab = findViewById(R.id.sub_tab_three);
        fourthSubTab = findViewById(R.id.sub_tab_four);
        firstSubContent = findViewById(R.id.sub_content_one);
        secondSubContent = findViewById(R.id.sub_content_two);
        thirdSubContent = findViewById(R.id.sub_content_three);
        fourthSubContent = findViewById(R.id.sub_content_four);
        overlayColor = (ColorDrawable) findViewById(R.id.iv_bg_ads).getBackground();


        maxSize = ImageUtils.getScreenSize(this).getWidth();
        canvasHolder.post(new Runnable() {
            @Override
            public void run() {

                screenSize = canvasHolder.getHeight();

                String categoryNameTemp = getIntent().getStringExtra("categoryName");
                int indexTemp = getIntent().getIntExtra("index", 0);
                if (categoryNameTemp.equals("DEFAULT")) {

                    if (indexTemp == 0) {

                        hasBitmap = true;
                        backgroundType = 2;
                        selectedBackground = currentFrame.getUrl();
                        addPictureImageView.setVisibility(View.VISIBLE);
                        previewImage.setVisibility(View.GONE);
                        canvasFrame.getLayoutParams().height = maxSize;
                        canvasFrame.getLayoutParams().width = maxSize;
                        canvasFrame.postInvalidate();
                        canvasFrame.requestLayout();
                        canvasSpacer.getLayoutParams().height = canvasHolder.getHeight();
                        canvasSpacer.requestLayout();
                        canvasSpacer.postInvalidate();


                    } else {

                        templateContainer.post(new Runnable() {

                            @Override
                            public void run() {
                                applyFrame((FrameItem) defaultTemplates.get(indexTemp - 1));
                                bottomAdapter.setSelectedPosition(indexTemp - 1);
                                colorList.scrollToPosition(indexTemp - 1);
                                tabOneButton.performClick();
                            }
                        });

                    }
                } else if (categoryNameTemp.equals("FIRST")) {
                    templateContainer.post(new Runnable() {

                        @Override
                        public void run() {
                            applyFrame((FrameItem) firstTemplates.get(indexTemp));
                            firstTemplateAdapter.setSelectedPosition(indexTemp);
                            firstTemplateRecycler.scrollToPosition(indexTemp);
                            tabTwoButton.performClick();
                        }

                    });

                } else if (categoryNameTemp.equals("USER")) {

                    templateContainer.post(new Runnable() {

                        @Override
                        public void run() {
                            applyFrame((FrameItem) textItems.get(indexTemp));
                            pictureAdapter.setSelectedPosition(indexTemp);
                            backgroundList.scrollToPosition(indexTemp);
                            tabThreeButton.performClick();
                        }

                    });

                } else if (categoryNameTemp.equals("FREETEMPLATE")) {

                    hasBitmap = true;
                    try {

                        editedBitmap = MainActivity.bannerBitmap;
                        setPreviewBitmap(editedBitmap);
                        bitmapCache.put(0, editedBitmap);
                    }
                    catch (Exception e) {
                        e.printStackTrace();
                        CrashLogger.logException(e,"Exception");
                    }

                }
            }
        });


        int[] colorsTemp = new int[colorHexes.length];
        for (int i = 0; i < colorsTemp.length; i++) {
            colorsTemp[i] = Color.parseColor(colorHexes[i]);
        }
        colorPickerOne.setColors(colorsTemp);
        greenColorPicker.setColors(colorsTemp);
        blueColorPicker.setColors(colorsTemp);
        alphaColorPicker.setColors(colorsTemp);

        colorPickerOne.setSelectedColor(redValue);
        greenColorPicker.setSelectedColor(greenValue);
        blueColorPicker.setSelectedColor(colorsTemp[5]);
        alphaColorPicker.setSelectedColor(colorsTemp[5]);
       // The pickers' starting colors are applied once before the listeners are attached, so the
       // canvas matches them on opening. The first two pickers both go through applyTextColor
       // and share one listener.
       int initialTextColor = colorPickerOne.getColor();
       int initialStickerColor = greenColorPicker.getColor();
       int initialShadowColor = blueColorPicker.getColor();
       int initialTextBgColor = alphaColorPicker.getColor();
       applyTextColor(initialTextColor);
       applyTextColor(initialStickerColor);
       applyShadowColor(initialShadowColor);
       applyAlphaChannel(initialTextBgColor);
        LineColorPicker.ColorChangeListener  colorChangeListener = new LineColorPicker.ColorChangeListener()
                {
                    @Override
                    public void onColorChanged(int selectedColor) {
                        applyTextColor(selectedColor);
                    }
                };
        LineColorPicker.ColorChangeListener   colorChangeListener2 = new LineColorPicker.ColorChangeListener()
                {
                    @Override
                    public void onColorChanged(int selectedColor) {
                        applyShadowColor(selectedColor);
                    }
                };
        LineColorPicker.ColorChangeListener   colorChangeListener3 = new LineColorPicker.ColorChangeListener()
                {
                    @Override
                    public void onColorChanged(int selectedColor) {
                        applyAlphaChannel(selectedColor);
                    }
                };
        colorPickerOne.setOnColorChangedListener(colorChangeListener);
        greenColorPicker.setOnColorChangedListener(colorChangeListener);
        blueColorPicker.setOnColorChangedListener(colorChangeListener2);
        alphaColorPicker.setOnColorChangedListener(colorChangeListener3);


        ImageButton decX2   = findViewById(R.id.color_left_horizontal_btn);
        ImageButton incrX2  = findViewById(R.id.color_right_horizontal_btn);
        ImageButton decY2   = findViewById(R.id.color_up_vertical_btn);
        ImageButton incrY2  = findViewById(R.id.color_down_vertical_btn);

        ImageButton decX   = findViewById(R.id.left_horizontal_btn);
        ImageButton incrX  = findViewById(R.id.right_horizontal_btn);
        ImageButton decY   = findViewById(R.id.up_vertical_btn);
        ImageButton incrY  = findViewById(R.id.down_vertical_btn);


        decX.setOnTouchListener(new RepeatTouchListener(200, 100, cameraIcon, new View.OnClickListener() { @Override public void onClick(View v) {
            nudgeSelection("decX"); } }));
        incrX.setOnTouchListener(new RepeatTouchListener(200, 100, cameraIcon, new View.OnClickListener() { @Override public void onClick(View v) { nudgeSelection("incrX"); } }));
        decY.setOnTouchListener(new RepeatTouchListener(200, 100, cameraIcon, new View.OnClickListener() { @Override public void onClick(View v) { nudgeSelection("decY"); } }));
        incrY.setOnTouchListener(new RepeatTouchListener(200, 100, cameraIcon, new View.OnClickListener() { @Override public void onClick(View v) { nudgeSelection("incrY"); } }));
        decX2.setOnTouchListener(new RepeatTouchListener(200, 100, cameraIcon, new View.OnClickListener() { @Override public void onClick(View v) { nudgeSelection("decX"); } }));
        incrX2.setOnTouchListener(new RepeatTouchListener(200, 100, cameraIcon, new View.OnClickListener() { @Override public void onClick(View v) { nudgeSelection("incrX"); } }));
        decY2.setOnTouchListener(new RepeatTouchListener(200, 100, cameraIcon, new View.OnClickListener() { @Override public void onClick(View v) { nudgeSelection("decY"); } }));
        incrY2.setOnTouchListener(new RepeatTouchListener(200, 100, cameraIcon, new View.OnClickListener() { @Override public void onClick(View v) { nudgeSelection("incrY"); } }));

        templateContainer.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    restoreDefaultToolbar();
                }
                return false;
            }
        });

        premiumTextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                if (isClickAllowed()) {

                    Intent intent = new Intent(CreatePictureActivity.this, PremiumActivity.class);
                    intent.putExtra("showRewardVideoDialog", true);
                    intent.putExtra("rewardVideoDialogType", PremiumActivity.RewardDialogType.WATERMARK);
                    startActivityForResult(intent, 1025);

                }

            }
        });

        if (appInstance != null && !appInstance.isPremium()) {
            tabTwoButton.setVisibility(View.GONE);
        }
        bitmapLoadCallback = new SimpleBitmapLoadListener() {
            @Override
            public void onBitmapLoaded(Bitmap bitmap) {
                if (bitmap != null) {
                    try {
                        bitmapCache.put((Integer) backgroundView.getTag(), bitmap);
                        // editedBitmap is cleared once this bitmap is placed.
                        editedBitmap = null;
                        backgroundView.setColorFilter(Color.TRANSPARENT);
                        backgroundView.setTranslationX(0.0f);
                        backgroundView.setTranslationY(0.0f);
                        backgroundView.setImageBitmap(bitmap);
                        backgroundView.setOnClickListener(null);
                        backgroundView.setOnTouchListener(new MultiTouchListener().setTranslateEnabled(true).setRotateEnabled(true).setOnTouchCallbackListener(createTouchListener()).setGestureDetector(createGestureDetector()).setOnViewChangeListener(getViewChangeListener()));

                        // Fresh FrameLayout params replace any size left by an earlier image
                        // before the fitted width and height are written. The parent is cast to
                        // FrameLayout, so backgroundView must sit directly inside one.
                        backgroundView.setLayoutParams(new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT));
                        FrameLayout frameLayoutParent = (FrameLayout) backgroundView.getParent();
                        int containerWidth = frameLayoutParent.getWidth();
                        int containerHeight = frameLayoutParent.getHeight();
                        int[] sizeOfTarget = ImageUtils.getFitSize(bitmap.getWidth(), bitmap.getHeight(), containerWidth, containerHeight);
                        backgroundView.getLayoutParams().width = sizeOfTarget[0];
                        backgroundView.getLayoutParams().height = sizeOfTarget[1];
                        float scale = (((float) containerWidth) / ((float) sizeOfTarget[0])) > (((float) containerHeight) / ((float) sizeOfTarget[1])) ? ((float) containerWidth) / ((float) sizeOfTarget[0]) : ((float) containerHeight) / ((float) sizeOfTarget[1]);
                        backgroundView.setX(containerWidth / 2);
                        backgroundView.setX(backgroundView.getX() - (sizeOfTarget[0] / 2));
                        backgroundView.setY(containerHeight / 2);
                        backgroundView.setY(backgroundView.getY() - (sizeOfTarget[1] / 2));
                        Log.i("texting", "X: " + backgroundView.getX() + "  Y : " + backgroundView.getY());
                        backgroundView.setPivotX(sizeOfTarget[0] / 2);
                        backgroundView.setPivotY(sizeOfTarget[1] / 2);
                        backgroundView.setScaleX(scale);
                        backgroundView.setScaleY(scale);
                    } catch (Exception | Error error) {
                        error.printStackTrace();
                        CrashLogger.logException(error,"Exception");
                        Toast.makeText(getApplicationContext(), getResources().getString(R.string.something), Toast.LENGTH_SHORT).show();
                    }
                }
            }
        };


        cropSlotTwo = new SimpleBitmapLoadListener() {
            @Override
            public void onBitmapLoaded(Bitmap bitmap) {
                if (bitmap != null) {
                    try {
                        editedBitmap = bitmap;
                        addPictureImageView.setVisibility(View.GONE);
                        previewImage.setVisibility(View.VISIBLE);

                        hasBitmap = true;
                        setPreviewBitmap(bitmap);
                        bitmapCache.put(0, bitmap);
                    } catch (Exception | Error error) {
                        error.printStackTrace();
                        CrashLogger.logException(error,"Exception");
                        Toast.makeText(getApplicationContext(), getResources().getString(R.string.something), Toast.LENGTH_SHORT).show();
                    }
                }
            }
        };


        // Only a square-crop flag goes in the intent; the bitmap itself is left in squareCropBitmap.
        // The crop result comes back with request code 9083.
        cropLoadCallback = new SimpleBitmapLoadListener() {
            @Override
            public void onBitmapLoaded(Bitmap bitmap) {
                if (bitmap != null) {
                    try {
                        squareCropBitmap = bitmap;
                        Intent intent = new Intent(CreatePictureActivity.this, CropActivity.class);
                        intent.putExtra("forSquareCrop", true);
                        startActivityForResult(intent, 9083);
                    } catch (Exception | Error error) {
                        error.printStackTrace();
                        CrashLogger.logException(error,"Exception");
                        Toast.makeText(getApplicationContext(), getResources().getString(R.string.something), Toast.LENGTH_SHORT).show();
                    }
                }
            }
        };

    }
    public static boolean pictureSaved = false;
    private int numPages;
    boolean hasBitmap = false;
    RelativeLayout toolsPanel;

    @Override
    public void onDelete() {
        // The toolbars come back once the sticker is deleted.
        toolbarLayout.setVisibility(View.VISIBLE);
        backButton.setBackgroundResource(R.drawable.ok);
        leftButton.setBackgroundResource(R.drawable.ok);
        bottomToolbar.setVisibility(View.VISIBLE);
        returnToTop();
        if (extraLayout.getVisibility() == View.VISIBLE) {
            extraLayout.startAnimation(hideAnimation);
            // GONE is set after the hide animation starts, so the panel animates out and then
            // stays hidden.
            extraLayout.setVisibility(View.GONE);
        }
        if (colorPanel.getVisibility() == View.VISIBLE) {
            colorPanel.startAnimation(hideAnimation);
            colorPanel.setVisibility(View.GONE);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onDoubleTap() {
        openTextEditor2();
    }

    @Override
    public boolean onDrag(View view, DragEvent dragEvent) {
        int action = dragEvent.getAction();
        // Every drag event other than the drop falls through to return true.
        if (action == DragEvent.ACTION_DROP) {
            Log.d("MOVE_TEST", "Dropped");
            if (this.draggedView != null) {
                ViewGroup viewGroup = (ViewGroup) this.draggedView.getParent();
                MaskView frameLayout = (MaskView) view;
                if (viewGroup != frameLayout) {
                    viewGroup.removeView(this.draggedView);
                    View targetView = frameLayout.getChildAt(0);
                    float sourceRotation = this.draggedView.getRotation();
                    float targetRotation = targetView.getRotation();
                    frameLayout.removeAllViews();
                    this.draggedView.setScaleX(1.0f);
                    this.draggedView.setScaleY(1.0f);
                    targetView.setScaleX(1.0f);
                    targetView.setScaleY(1.0f);
                    this.draggedView.setTranslationX(0.0f);
                    this.draggedView.setTranslationY(0.0f);
                    targetView.setTranslationX(0.0f);
                    targetView.setTranslationY(0.0f);
                    this.draggedView.setRotation(targetRotation);
                    targetView.setRotation(sourceRotation);
                    // Each view wraps its content and sits centred in its new cell.
                    FrameLayout.LayoutParams sourceParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
                    sourceParams.gravity = Gravity.CENTER;
                    FrameLayout.LayoutParams targetParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
                    targetParams.gravity = Gravity.CENTER;
                    this.draggedView.setLayoutParams(sourceParams);
                    targetView.setLayoutParams(targetParams);
                    frameLayout.addView(this.draggedView);
                    viewGroup.addView(targetView);
                }
            }
        }
        return true;
    }

    public void onPause() {
        super.onPause();
    }

    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        ImageStickerView imageStickerView;
        StickerView stickerView;
        switch (seekBar.getId()) {
            case R.id.alphaSeekBar6:
                borderWidth2 = progress;
                break;
            case R.id.alphaSeekBar1:
                textAlpha = progress;
                for (int index = 0; index < stickerContainer.getChildCount(); index++) {
                    View child = stickerContainer.getChildAt(index);
                    if ((child instanceof StickerView) && (stickerView = (StickerView) child).getBorderVisbilty()) {
                        stickerView.setTextAlpha(progress);
                    }
                }
                break;
            case R.id.alphaSeekBar3:
                for (int index = 0; index < stickerContainer.getChildCount(); index++) {
                    View child = stickerContainer.getChildAt(index);
                    if ((child instanceof StickerView) && (stickerView = (StickerView) child).getBorderVisbilty()) {
                        stickerView.setBgAlpha(progress);
                        backgroundAlpha = progress;
                    }
                }
                break;
            case R.id.alphaSeekBar4:
                for (int index = 0; index < stickerContainer.getChildCount(); index++) {
                    View child = stickerContainer.getChildAt(index);
                    if ((child instanceof StickerView) && (stickerView = (StickerView) child).getBorderVisbilty()) {
                        stickerView.setTextShadowProg(progress);
                        cellWidth = progress;
                    }
                }
                break;
            case R.id.alphaSeekBar5:
                bitmapAlpha = progress;
                if (!hasBitmap || bitmapCache.get(0) == null) {
                    Bitmap bitmap = currentBitmap;
                    if (bitmap != null) {
                        previewImage.setImageBitmap(ImageUtils.adjustOpacity(this, bitmap, progress));
                        break;
                    } else {
                        break;
                    }
                } else if (bitmapCache.get(0) != null) {
                    previewImage.setImageBitmap(ImageUtils.adjustOpacity(this, (Bitmap) bitmapCache.get(0), progress));
                    break;
                } else {
                    break;
                }
            case 2131296380:
                for (int index = 0; index < stickerContainer.getChildCount(); index++) {
                    View child = stickerContainer.getChildAt(index);
                    if ((child instanceof ImageStickerView) && (imageStickerView = (ImageStickerView) child).getBorderVisbilty()) {
                        imageStickerView.applySeekProgress(progress);
                    }
                }
                break;
        }
    }

    public void onResume() {
        super.onResume();
    }


    public void onRotateDown(View paramView) {
        applySelectionState(paramView, "viewboder");
    }

    public void onRotateMove(View paramView) {
    }

    public void onRotateUp(View paramView) {
    }

    @Override
    public void onScaleDown(View view) {
        applySelectionState(view, "viewboder");
    }

    @Override
    public void onScaleMove(View view) {
        updateSelectionControls(view);
    }

    @Override
    public void onScaleUp(View view) {
        releaseSelection(view);
    }

    public void onStartTrackingTouch(SeekBar seekBar) {
    }

    public void onStopTrackingTouch(SeekBar seekBar) {
    }

    @Override
    public void onTouchDown(View view) {
        this.isTouchDragging = false;
        applySelectionState(view, "hideboder");
    }

    @Override
    public void onTouchMove(View view) {
        this.isTouchDragging = true;
        updateSelectionControls(view);
        stickerScrollView(view);
    }

    @Override
    public void onTouchUp(View view) {
        this.isTouchDragging = false;
        releaseSelection(view);
    }

    public void selectColorButton(int selectedId) {
        for (int i = 0; i < this.toolViews.length; i++) {
            if (this.toolViews[i].getId() == selectedId) {
                this.toolViews[i].setBackgroundColor(ContextCompat.getColor(this, R.color.White));
            } else {
                this.toolViews[i].setBackgroundColor(ContextCompat.getColor(this, R.color.ColorButton));
            }
        }
    }


    public void animateIn(final int page) {
        this.previewImage.setPivotX(0.0f);
        this.previewImage.setPivotY(0.0f);
        this.previewImage.setScaleX(this.initialScaleX);
        this.previewImage.setScaleY(this.initialScaleY);
        this.previewImage.setTranslationX(this.initialTranslationX);
        this.previewImage.setTranslationY(this.initialTranslationY);

        DecelerateInterpolator decelerateInterpolator = new DecelerateInterpolator();

        previewImage.animate().
                setDuration(600)
                .scaleX(1.0F)
                .scaleY(1.0F)
                .translationX(0f)
                .translationY(0f)
                .setInterpolator(decelerateInterpolator).
                setListener(new Animator.AnimatorListener() {
                    public void onAnimationCancel(Animator animator) {
                    }

                    public void onAnimationEnd(Animator animator) {
                        loadLayersForPage(page);
                    }

                    public void onAnimationRepeat(Animator animator) {
                    }

                    public void onAnimationStart(Animator animator) {
                    }
                });

        ObjectAnimator overlayAnimator = ObjectAnimator.ofInt(this.overlayColor, "alpha", new int[]{0, 255});
        overlayAnimator.setDuration(600);
        overlayAnimator.start();
    }


    public void animateOut(final Runnable endAction) {

        AccelerateInterpolator accelerateInterpolator = new AccelerateInterpolator();

        previewImage.animate().
                setDuration(600)
                .scaleX(this.initialScaleX)
                .scaleY(this.initialScaleY)
                .translationX(initialTranslationX)
                .translationY(initialTranslationY)
                .setInterpolator(accelerateInterpolator)
                // The view keeps animateIn's listener, which would load the page again at the end.
                .setListener(null)
                .withEndAction(
                        endAction
                );

        ObjectAnimator overlayAnimator = ObjectAnimator.ofInt(this.overlayColor, "alpha", new int[]{0});
        overlayAnimator.setDuration(600);
        overlayAnimator.start();
    }

    public void showColorDialog(View view) {

        yuku.ambilwarna.AmbilWarnaDialog colorDialog = new yuku.ambilwarna.AmbilWarnaDialog(this, selectedColor, new yuku.ambilwarna.AmbilWarnaDialog.OnAmbilWarnaListener() {
            @Override
            public void onOk(yuku.ambilwarna.AmbilWarnaDialog dialog, int color) {
                applyColorBackground(color);
            }

            @Override
            public void onCancel(yuku.ambilwarna.AmbilWarnaDialog dialog) {
            }
        });
        colorDialog.show();
    }

    public void stickerScrollView(View paramView) {
        if (paramView != null)
            adjustScrollView(paramView);
    }


    public int findFirstBorderedIndex() {
        int topIndex = 0;
        final int childCount = stickerContainer.getChildCount();
        int index;
        for (index = 0; index < childCount; ++index) {
            final View present = stickerContainer.getChildAt(index);
            if (present instanceof ImageStickerView) {
                final ImageStickerView foundImageStickerView = (ImageStickerView) present;
                if (foundImageStickerView.getBorderVisbilty()) {
                    topIndex = index;
                    break;
                }
            }
            if (present instanceof StickerView) {
                final StickerView snapSticker = (StickerView) present;
                if (snapSticker.getBorderVisbilty()) {
                    topIndex = index;
                    break;
                }
            }
        }
        return topIndex;
    }

    /**
     * A cell photo that could not be shown leaves the cell as it was and tells the user, as the
     * camera path does.
     */
    private void resetImage() {
        Toast.makeText(getApplicationContext(), getResources().getString(R.string.something), Toast.LENGTH_SHORT).show();
    }

    /**
     * Drops the main picture and shows the add-picture prompt again, as on the blank canvas.
     */
    private void clearPreview() {
        editedBitmap = null;
        bitmapCache.remove(0);
        previewImage.setVisibility(View.GONE);
        addPictureImageView.setVisibility(View.VISIBLE);
    }

    /**
     * A move, scale or rotation of a photo in its cell marks the picture as edited.
     */
    private MultiTouchListener.OnViewChangeListener getViewChangeListener() {
        return view -> imageEdited = true;
    }

    /**
     * Premium users see no banner: its container is hidden.
     */
    private void hideAdBanner() {
        findViewById(R.id.ad_view_container).setVisibility(View.GONE);
    }

    private void hideKeyboard() {
        InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(getWindow().getDecorView().getWindowToken(), 0);
    }

    /**
     * The premium screen opened from the ad returned OK: a premium user loses the watermark.
     */
    private void onResultOk() {
        if (appInstance != null && appInstance.isPremium()) {
            hidePremiumText();
        }
    }

    /**
     * Closes the background and options panels, so only the panel being opened shows.
     */
    private void resetPanels() {
        backgroundLayout.setVisibility(View.GONE);
        optionsLayout.setVisibility(View.GONE);
    }

    /**
     * Back to no text being edited and no sticker selected.
     */
    private void resetTextState() {
        isTextEditing = false;
        removeAllBorders();
    }

    /**
     * Makes a sticker just added (new or duplicated) the selection and opens its panel.
     */
    private void selectAddedView(View view) {
        applySelectionState(view, "hideboder");
        releaseSelection(view);
    }

    /**
     * Shows the tool panel container holding the image tools (flip, rotate, crop).
     */
    private void showImageTools() {
        toolPanelContainer.setVisibility(View.VISIBLE);
    }

    /**
     * Opens the background panel (colour, texture and image lists); the second tab's button
     * (2) is the only caller.
     */
    private void showPanel(int tab) {
        backgroundLayout.setVisibility(View.VISIBLE);
        backgroundLayout.startAnimation(fadeAnimation);
    }

    private void showSaveError(String message) {
        Toast.makeText(getApplicationContext(), message != null ? message : getResources().getString(R.string.something_went_wrong), Toast.LENGTH_SHORT).show();
    }
}
