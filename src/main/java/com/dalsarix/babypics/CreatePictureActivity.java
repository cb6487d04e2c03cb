package com.dalsarix.babypics;

import android.app.Activity;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.SystemClock;
import android.util.Log;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.animation.Animation;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.SeekBar;
import android.widget.TextView;
import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.astuetz.PagerSlidingTabStrip;

import frame.BackgroundAdapter;
import frame.ColorCatalog;
import app.frame.CrashLogger;
import app.frame.FontAdapter;
import app.frame.ImageRecyclerAdapter;
import app.frame.ImageUtils;
import frame.LayoutInfo;
import app.frame.SectionsPagerAdapter;
import app.frame.TextInfo;
import app.grid.GridItemClickListener;
import app.grid.PageChangeListener;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import loader.LoadCallback;

import uz.shift.colorpicker.LineColorPicker;

public class CreatePictureActivity extends AppCompatActivity implements View.OnClickListener, SeekBar.OnSeekBarChangeListener, View.OnDragListener, GridItemClickListener, PageChangeListener, StickerView.StickerListener, ImageStickerView.ImageStickerListener, StickerView2.DialogCallback {
    /**
     * These static fields are shared by every instance of this activity. Each new instance
     * overwrites them.
     */
    public static Activity mContext;
    public static boolean imageSaved;
    public static boolean imageEdited;
    public static RelativeLayout stickerContainer;
    public static Bitmap alternateBitmap;
    public static FrameLayout mainFrame;
    public static Button actionButton;
    public static Bitmap snapshotBitmap;

    private int imageWidth, imageHeight, cellWidth, cellHeight;

    boolean isDirty = false;
    TextView premiumTextView;

    BackgroundAdapter backgroundAdapter;
    private SectionsPagerAdapter pagerAdapter;
    PagerSlidingTabStrip tabStrip;
    private ViewPager viewPager;
    RelativeLayout shadowLayout;
    String dataDirectory;
    private Bitmap currentBitmap;
    private Bitmap sourceBitmap;
    ImageRecyclerAdapter effectsManager;
    String backgroundName = "0";
    ImageView previewImage;
    ScrollView scrollView;
    ImageView backgroundView;
    private ImageAdapter pictureAdapter;
    private RecyclerView colorList, firstTemplateRecycler, backgroundList;
    private ImageAdapter firstTemplateAdapter;

    private ImageAdapter bottomAdapter;

    private LoadCallback bitmapLoadCallback;

    ImageView bottomImageView;

    private int canvasWidth, canvasHeight;
    int[] colorPalette = new int[]{2131230996, 2131230997, 2131231008, 2131231014, 2131231015, 2131231016,
            2131231017, 2131231018, 2131231019, 2131231020, 2131230998, 2131230999, 2131231000, 2131231001,
            2131231002, 2131231003, 2131231004, 2131231005, 2131231006, 2131231007, 2131231009, 2131231010,
            2131231011, 2131231012, 2131231013};

    private ColorCatalog colorCatalog;
    String categoryName = "";
    private List defaultTemplates = new ArrayList<>();
    private List firstTemplates = new ArrayList<>();
    private List textItems = new ArrayList<>();

    ColorAdapter colorAdapter;
    private boolean firstLaunch = true;
    ToolAdapter toolAdapter, shapeToolAdapter;

    RelativeLayout topLayout;
    private boolean isTextEditing = false;
    BitmapFactory.Options decodeOptions;
    HashMap bitmapCache;
    private RelativeLayout templateContainer;
    private RelativeLayout backgroundLayout;
    private RelativeLayout colorLayout;
    private boolean openingAnimation = false;
    private boolean preDrawDone = false;
    private int extraTop, extraLeft, extraWidth, extraHeight;
    private int initialTranslationX, initialTranslationY;
    private float initialScaleX, initialScaleY;
    private float currentScaleX = 1.0F;
    private float currentScaleY = 1.0F;
    Button cancelButton, saveButton, applyButton;

    private Uri photoUri = null;
    int initialTab = 0;

    private boolean editMode = false;
    boolean stickerMoved = false;
    boolean permissionAsked = false;
    private int pendingGalleryIndex = 0;
    private int selectedPosition = -1;
    private int columnCount = 4;
    private int pendingSlot = 0;
    private ActivityResultLauncher cameraLauncher;
    private ActivityResultLauncher cropLauncher;
    private LoadCallback cropLoadCallback, cropSlotTwo, stickerLoadCallback;

    private ColorDrawable overlayColor;
    /**
     * These launchers are registered in field initialisers, so registration happens during
     * construction. AndroidX requires that to happen before the activity reaches STARTED.
     */
    ActivityResultLauncher cameraPermissionLauncher =
            registerForActivityResult(new ActivityResultContracts.RequestMultiplePermissions(),
                    map -> onCameraPermissionResult(map));
    ActivityResultLauncher galleryPermissionLauncher =
            registerForActivityResult(new ActivityResultContracts.RequestMultiplePermissions(),
                    map -> onGalleryPermissionResult(map));
    ActivityResultLauncher pickImageLauncher =
            registerForActivityResult(new ActivityResultContracts.RequestMultiplePermissions(),
                    map -> onPickImageResult(map));

    private View activeView = null;

    private String stickerText = "";
    private LayoutInfo currentLayoutInfo = null;
    int opacityValue = 80;
    private boolean isProcessing = false;
    String selectedFont = "";
    /**
     * -1 is opaque white (0xFFFFFFFF). -16777216 below is opaque black (0xFF000000).
     */
    int fillColor = -1;
    int strokeColor = -16777216;
    int shadowProgress = 0;
    int alphaProgress = 100;
    int rotationValue = 0;
    int paddingValue = 0;
    float lineSpacing = 0.0F;

    /**
     * Holds 30 entries, so index i holds "b" + (i + 1).
     */
    private String[] stickerNames = {
            "b1", "b2", "b3", "b4", "b5", "b6", "b7", "b8", "b9",
            "b10", "b11", "b12", "b13", "b14", "b15", "b16", "b17", "b18",
            "b19", "b20", "b21", "b22", "b23", "b24", "b25", "b26", "b27",
            "b28", "b29", "b30"
    };

    /**
     * Holds 50 entries, so index i holds "t_" + (i + 1).
     */
    private String[] frameNames = {
            "t_1", "t_2", "t_3", "t_4", "t_5", "t_6", "t_7", "t_8", "t_9", "t_10",
            "t_11", "t_12", "t_13", "t_14", "t_15", "t_16", "t_17", "t_18", "t_19", "t_20",
            "t_21", "t_22", "t_23", "t_24", "t_25", "t_26", "t_27", "t_28", "t_29", "t_30",
            "t_31", "t_32", "t_33", "t_34", "t_35", "t_36", "t_37", "t_38", "t_39", "t_40",
            "t_41", "t_42", "t_43", "t_44", "t_45", "t_46", "t_47", "t_48", "t_49", "t_50"
    };

    /**
     * The list skips sh_08 and sh_38. From sh_09 on, an array position no longer matches the
     * number in the name, so index 7 is "sh_09".
     */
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

    String[] colorHexes = {
            "#ffffff", "#cccccc", "#999999", "#666666", "#333333", "#000000",
            "#ffee90", "#ffd700", "#daa520", "#e1aa24", "#b8860b",
            "#ccff66", "#adff2f", "#00fa9a", "#00ff7f", "#00ff00", "#32cd32", "#3cb371",
            "#99cccc", "#66cccc", "#339999", "#669999", "#006666", "#336666",
            "#ffcccc", "#ff9999", "#ff6666", "#ff3333", "#ff0033", "#cc0033"
    };

    private final int maxBitmapSize;
    ImageButton backButton, helpButton, rightButton, leftButton;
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

    private RelativeLayout canvasHolder, borderPanelLayout, cropToolLayout, backgroundHost, canvasSpacer, overlayLayout, borderPanel, stickerLayer, effectsPanel, textLayer, frameLayer;

    RelativeLayout tabOneButton, tabTwoButton, tabThreeButton, imageLayer;
    private View[] toolViews = new View[5];
    View overlayView;
    Typeface regularTypeface;
    private Typeface boldTypeface;
    FontAdapter pictureTouchHandler;

    ImageView addPictureImageView;
    private LineColorPicker colorPickerOne, greenColorPicker, blueColorPicker,
            alphaColorPicker;
    private View draggedView = null;
    private long lastClickTime = 0L;
    TextView titleText;
    private BabyPicsApplication appInstance = null;
    private int pendingGalleryIndex2 = 0;
    SharedPreferences prefs;

    SharedPreferences.Editor prefsEditor;
    String currentMainLanguage, languageSetting;
    String[] languageLabels = {"En", "Fr", "Es", "Pt"};

    int redValue = Color.parseColor("#ffffff");
    int greenValue = Color.parseColor("#ffffff");

    /**
     * The tapped view becomes backgroundView before the dialog opens. setImageFromBitmap later
     * writes the picked image into that view.
     */
    View.OnClickListener pictureClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            backgroundView = (ImageView) view;
            showImageSourceDialog(1);
        }
    };

    /**
     * Touching a placed image makes it the target of the next image load.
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
     * maxBitmapSize is final, so it is fixed at 600 here.
     */
    public CreatePictureActivity() {
        decodeOptions = new BitmapFactory.Options();
        bitmapCache = new HashMap<>();
        maxBitmapSize = 600;
    }

    /**
     * Shows a chosen bitmap in backgroundView. It caches the bitmap under the view's Integer tag,
     * swaps the tap-to-pick listener for move, rotate and scale gestures, centres the view and
     * scales it to cover its parent. A null bitmap, any Exception, or any Error such as
     * OutOfMemoryError ends in resetImage instead.
     */
    private void setImageFromBitmap(Bitmap bitmap) {
        try {
            if (bitmap != null) {

                // The tag must be an Integer. Any other tag throws ClassCastException, which the
                // catch below turns into resetImage. Reusing a tag replaces the earlier cached
                // bitmap.
                bitmapCache.put((Integer) backgroundView.getTag(), bitmap);

                alternateBitmap = null;

                backgroundView.setColorFilter(0);

                Log.i("texting", "X: " + backgroundView.getX() + "  Y : " + backgroundView.getY());
                Log.i("texting", "X: " + backgroundView.getWidth() + "  Y : " + backgroundView.getHeight());

                backgroundView.setImageBitmap(bitmap);

                // Once an image is set, a tap no longer reopens the source dialog. Touches now go
                // only to the MultiTouchListener.
                backgroundView.setOnClickListener(null);

                backgroundView.setOnTouchListener(new MultiTouchListener()
                        .setRotateEnabled(true)
                        .setScaleEnabled(true)
                        .setOnTouchCallbackListener(itemListener)
                        .setGestureDetector(createGestureDetector())
                        .setTransformCallback(createTouchCallback()));

                FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(bitmap.getWidth(), bitmap.getHeight());

                backgroundView.setLayoutParams(params);

                Log.i("texting", "X: " + backgroundView.getX() + "  Y : " + backgroundView.getY());
                Log.i("texting", "X: " + backgroundView.getWidth() + "  Y : " + backgroundView.getHeight());

                // The parent must be a FrameLayout, matching the FrameLayout.LayoutParams above.
                // These sizes come from the parent's last layout pass.
                FrameLayout container = (FrameLayout) backgroundView.getParent();

                int containerW = container.getWidth();
                int containerH = container.getHeight();

                int bmpW = bitmap.getWidth();
                int bmpH = bitmap.getHeight();

                // ✅ Auto fit scale
                int[] newSize = ImageUtils.getFitSize(bmpW, bmpH, containerW, containerH);

                // Overwrites the bitmap-sized params set above with the fitted size. Only these
                // values reach the next layout.
                backgroundView.getLayoutParams().width = newSize[0];
                backgroundView.getLayoutParams().height = newSize[1];

                // ✅ Auto scale to fill container
                float scaleX = (float) containerW / newSize[0];
                float scaleY = (float) containerH / newSize[1];

                // Taking the larger ratio makes the image cover the whole container on both axes,
                // and any overflow on the other axis spills past the edges. For example, a 600x400
                // container and a fit size of 600x300 give scaleX 1.0 and scaleY about 1.33, so
                // the view is scaled to about 800x400.
                float scale = scaleX > scaleY ? scaleX : scaleY;

                // Integer division centres the view. For example, container 600 and view 500 give
                // X = 300 - 250 = 50. Odd sizes lose half a pixel.
                backgroundView.setX((containerW / 2) - (newSize[0] / 2));
                backgroundView.setY((containerH / 2) - (newSize[1] / 2));

                Log.i("texting", "X: " + backgroundView.getX() + "  Y : " + backgroundView.getY());

                // ✅ Apply scaling
                backgroundView.setPivotX(newSize[0] / 2);
                backgroundView.setPivotY(newSize[1] / 2);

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
            error2.printStackTrace();
            CrashLogger.logException(error2, "Exception");
            resetImage();
        }
    }

    private void showStickerPanel() {
        //tab sticker
        backButton.setBackgroundResource(2131232209);
        toolbarLayout.setVisibility(View.VISIBLE);
        extraLayout.startAnimation(showAnimation);
        extraLayout.requestLayout();
        extraLayout.postInvalidate();
        // Posted rather than called directly, so the scroll runs on a later UI-thread turn instead
        // of against the sizes from before the visibility change.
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
        rightButton.setBackgroundResource(2131232209);
        toolbarLayout2.setVisibility(View.VISIBLE);
        bottomBarLayout.startAnimation(fadeAnimation);
    }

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
     * Debounces clicks by 1500 ms. elapsedRealtime is monotonic, so clock changes don't affect it.
     * Rejected calls leave lastClickTime unchanged, so the window always counts from the last
     * accepted click.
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
     * On the first opening animation, this waits for the pre-draw pass so previewImage has a real
     * size and window position. Otherwise it clears both layers and loads the page only after the
     * fade-out ends.
     */
    private void applyWithPreDrawOrAnimation(final int index) {
        if (openingAnimation && !preDrawDone) {
            previewImage.getViewTreeObserver().addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
                public boolean onPreDraw() {
                    // The listener removes itself before doing any work, so the entry animation
                    // starts once even if several draw passes follow.
                    previewImage.getViewTreeObserver().removeOnPreDrawListener(this);
                    int[] location = new int[2];
                    previewImage.getLocationInWindow(location);
                    initialTranslationX = extraLeft - location[0];
                    initialTranslationY = extraTop - location[1];
                    // Maps the stored start rectangle onto the preview. For example, extraWidth
                    // 200 over a preview width of 800 gives a start scale of 0.25.
                    initialScaleX = (float) extraWidth / previewImage.getWidth();
                    initialScaleY = (float) extraHeight / previewImage.getHeight();
                    animateIn(index);
                    preDrawDone = true;
                    // Returning true lets this frame draw, now with the starting transform.
                    return true;

                }
            });
        } else {
            // After the first pass every later call takes the fade path, even if preDrawDone never
            // became true.
            openingAnimation = false;
            stickerContainer.removeAllViews();
            imageLayer.removeAllViews();
            // An Animation keeps a single listener. A call made during a running fade replaces the
            // listener and restarts the fade, so only the latest index gets loaded.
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
            previewImage.startAnimation(fadeOutAnimation);
        }
    }

    /**
     * Makes the view the current selection and syncs the colour pickers, seek bars and font list
     * with it. key is dereferenced, so it must not be null. Only the exact string "hideboder"
     * hides borders.
     */
    private void applySelectionState(View view, String key) {

        selectedView = view;

        if (key.equals("hideboder")) {

            hideBorders();
        }

        if (view instanceof ImageStickerView) {
            colorPanel.setVisibility(View.GONE);
            extraLayout.setVisibility(View.GONE);
            greenValue = ((ImageStickerView) view).getImgColor();
            greenColorPicker.setSelectedColor(((ImageStickerView) view).getImgColor());
            stickerOpacitySeekBar.setProgress(((ImageStickerView) view).getOpecitySticker());
        }

        if (view instanceof StickerView) {
            TextInfo info = ((StickerView) view).getTextInfo();
            extraLayout.setVisibility(View.GONE);
            colorPanel.setVisibility(View.GONE);

            String font = info.getFontFamily();
            pictureTouchHandler.selectFontByName(font);

            int color = ((StickerView) view).getTextColor();
            redValue = color;
            colorPickerOne.setSelectedColor(color);

            int shadow = info.getPaddingLeft();
            blueColorPicker.setSelectedColor(shadow);

            // A rotation of "0" takes the no-resource branch and uses the margin as the picker
            // colour. Any other value is looked up as a drawable name. getIdentifier returns 0
            // when no such drawable exists.
            if (info.getRotation().equals("0")) {
                effectsManager.setSelectedPosition(500);
                alphaColorPicker.setSelectedColor(info.getMargin());
            } else {
                int selectedResId = getResources().getIdentifier(info.getRotation(), "drawable", getPackageName());
                effectsManager.selectByResource(selectedResId);
                alphaColorPicker.setSelectedColor(0);
            }
            opacitySeekBar.setProgress(info.getScalePercent());
            contrastSeekBar.setProgress(info.getPaddingTop());
            alphaSeekBar2.setProgress(info.getAlpha());
        }
    }

    private void setupViewPager() {
        tabStrip = (PagerSlidingTabStrip) findViewById(R.id.pager_tabstrip);
        viewPager = (ViewPager) findViewById(R.id.viewpager);

        pagerAdapter = new SectionsPagerAdapter(this, getFragmentManager(), categoryName);
        viewPager.setAdapter(pagerAdapter);
        tabStrip.setViewPager(viewPager);
        // This runs before the page listener is attached, so it doesn't update initialTab.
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
        tabStrip.setOnTabReselectedListener(new PagerSlidingTabStrip.OnTabReselectedListener() {
            @Override
            public void onTabReselected(int position) {

            }
        });
    }

    /**
     * Any view that isn't an ImageStickerView, null included, hides extraLayout. colorPanel is
     * hidden only for the two sticker types.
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

}
