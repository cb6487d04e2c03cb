package com.dalsarix.babypics;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;
import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;
import androidx.core.view.ViewCompat;
import androidx.core.view.WindowCompat;
import androidx.core.view.WindowInsetsControllerCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import com.dalsarix.babypics.edit_image.CropActivity;

import display.DisplayUtils;
import loader.BitmapLoadListener;
import loader.SimpleBitmapLoadListener;
import utils.BitmapHolder;
import utils.ColorCatalog;
import app.frame.CrashLogger;
import app.frame.FrameItem;
import app.frame.ImageUtils;
import utils.PictureHelper;
import app.frame.RepeatTouchListener;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import app.grid.GridItemClickListener;
import app.grid.PageChangeListener;

import uz.shift.colorpicker.LineColorPicker;

/**
 * Editor screen for one picture. A template frame or a picked photo goes on a canvas, with a
 * background taken from a color, texture or image picker, plus stickers and nudge controls.
 */
public class CreatePictureActivity extends AppCompatActivity implements View.OnClickListener,
        SeekBar.OnSeekBarChangeListener, View.OnDragListener,
        GridItemClickListener, PageChangeListener, StickerPanel.StickerListener,
        ImageStickerPanel.ImageStickerListener, StickerView2.DialogCallback {

    public static Activity activityInstance;
    public static boolean isActive;
    public static RelativeLayout stickerContainer;
    /**
     * Holds the bitmap in progress. It is set when a picture loads or is sent for cropping, and
     * cleared once a loaded bitmap is placed in backgroundView.
     */
    public static Bitmap pendingBitmap;
    public static FrameLayout sidePanel;
    private FrameAdapter bottomAdapter,firstTemplateAdapter, pictureAdapter;
    private SeekBar opacitySeekBar2;
    private SeekBar brightnessSeekBar;
    ScrollView scrollView;
    int scrollHeight;
    private ImageView iconShape;
    private ImageView iconColor;
    private ImageView iconTexture;
    private ImageView bottomImageView;
    TextView premiumTextView;
    SharedPreferences prefs;
    SharedPreferences.Editor prefsEditor;
    private LinearLayout toolbarLayout2;
    ImageButton backButton;
    private RelativeLayout flipHorizontalLayout,flipVerticalLayout,rotateLeftLayout,rotateRightLayout,cropLayout;
    TextView titleText;
    String categoryName;
    String currentMainLanguage;
    ImageView cameraIcon;
    Button firstLanguageButton;
    String dataDirectory;
    Button applyButton;
    private LineColorPicker colorPickerOne,greenColorPicker,blueColorPicker,alphaColorPicker;
    View canvasSpacer;
    private Animation fadeInAnimation,fadeOutAnimation,hideAnimation;
    private RelativeLayout templateContainer;
    Button saveButton;
    private RelativeLayout canvasFrame;
    private BitmapLoadListener imageLoadCallback;
    private BitmapLoadListener bitmapLoadCallback;
    private BitmapLoadListener cropSlotTwo;
    private BitmapLoadListener cropLoadCallback;
    LinearLayout shapeRow,colorRow,fontRow,editRow,effectRow;
    private RelativeLayout topLayout,colorLayout,backgroundLayout;
    private int extraTop,extraLeft,extraWidth,extraHeight;
    PictureHelper pictureHelper;
    private RelativeLayout overlayLayout,borderLayout,footerLayout,shadowLayout,fontLayout,menuLayout,actionLayout,optionsLayout;
    RelativeLayout scrollContentLayout;
    ColorCatalog colorCatalog;
    ColorAdapter colorAdapter;
    RelativeLayout cropToolLayout;
    PickerAdapter canvasLayout, backgroundHost;
    RelativeLayout imageLayer;
    private int screenSize;
    RelativeLayout toolLayout;
    ImageView previewImage;
    private int maxSize;
    ImageView backgroundView;
    private BitmapHolder bitmapHolder;
    ImageView addPictureImageView;
    private RelativeLayout tabOneButton,tabTwoButton,tabThreeButton;
    private RecyclerView colorList,firstTemplateRecycler,backgroundList;
    private Typeface boldTypeface;
    Typeface regularTypeface;
    private ActivityResultLauncher<Intent> cameraLauncher;
    private ActivityResultLauncher<String> cropLauncher;
    private List defaultTemplates = new ArrayList<>();
    private List firstTemplates = new ArrayList<>();
    private List textItems = new ArrayList<>();
    private boolean openingAnimation = false;
    BitmapFactory.Options decodeOptions;
    HashMap bitmapCache;
    boolean hasBitmap;
    String[] colorHexes;
    private String[] frameNames, stickerNames;
    String[] languageLabels;
    String languageSetting;
    private String selectedBackground;
    private int backgroundType;
    private boolean hasSelection;
    int currentPosition;
    private View activeView;
    private View[] tabViews;
    int backgroundColor;
    int borderWidth;
    int[] colorPalette;
    int redValue,greenValue;
    private BabyPicsApplication appInstance;
    TransformTouchListener.Callback itemListener;
    ActivityResultLauncher cameraPermissionLauncher;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Edge-to-edge adjustments
        Window window = getWindow();
        window.setNavigationBarColor(ContextCompat.getColor(this, R.color.toolbar_default_bg_color));

        // From API 35 the window is drawn edge to edge, and the title area gets padding and insets
        // instead. Older versions use a full-screen window with no title.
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
            // 24dp top and 16dp bottom is the base padding. applyWindowInsets receives the insets
            // for this view, and requestApplyInsets asks for a pass now rather than on the next
            // inset change.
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

        bitmapHolder = new BitmapHolder();


        if (getApplication() instanceof BabyPicsApplication) {
            appInstance = (BabyPicsApplication) getApplication();
        }

        // Both launchers are registered in onCreate, because the Activity Result API requires
        // registration before the activity is started.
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
        // For premium users the ad banner is hidden once the views exist.
        if (appInstance != null && appInstance.isPremium()) {
            hideAdBanner();
        }


        prefs = getSharedPreferences("MY_PREFS_NAME",
                MODE_PRIVATE);
        prefsEditor = getSharedPreferences("MY_PREFS_NAME", MODE_PRIVATE).edit();

        // Missing language settings default to English. commit writes synchronously before the
        // values are read back below.
        if (prefs.getString("setLanguage", "").equals("")) {
            prefsEditor.putString("setLanguage", "English");
            prefsEditor.commit();

        }
        if (prefs.getString("setMainLanguage", "").equals("")) {
            prefsEditor.putString("setMainLanguage", "English");
            prefsEditor.commit();
        }

        String languageSetting2 = prefs.getString("setLanguage", "");
        languageSetting = languageSetting2;
        String languageSetting3 = prefs.getString("setMainLanguage", "");
        dataDirectory = languageSetting3;

        categoryName = languageSetting2;
        currentMainLanguage = languageSetting3;
        firstLanguageButton = findViewById(R.id.firstLanguageButton);
        applyButton =   findViewById(R.id.apply_button);

        firstLanguageButton.setOnClickListener(this);
        applyButton.setOnClickListener(this);
        // English uses languageLabels[0] directly; French, Spanish and Portuguese pass 1 to 3 to
        // updateStickerLabel. Any other stored value leaves the button text unchanged.
        if (languageSetting.equals("English")) {
            firstLanguageButton.setText(languageLabels[0]);

        } else if (languageSetting.equals("French")) {
            updateStickerLabel(1);


        } else if (languageSetting.equals("Spanish")) {
            updateStickerLabel(2);


        } else if (languageSetting.equals("Portuguese")) {
            updateStickerLabel(3);

        }



        // The same mapping applies to the main language, through updateMainStickerLabel.
        if (dataDirectory.equals("English")) {
            applyButton.setText(languageLabels[0]);


        } else if (dataDirectory.equals("French")) {
            updateMainStickerLabel(1);


        } else if (dataDirectory.equals("Spanish")) {
            updateMainStickerLabel(2);

        } else if (dataDirectory.equals("Portuguese")) {
            updateMainStickerLabel(3);

        }


        // A static reference to this instance, overwritten on every creation.
        activityInstance = this;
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
        // Consuming every touch stops the user from scrolling this view by hand. It moves only
        // when code scrolls it.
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
                // The color, texture and image pickers exclude each other. Choosing in one moves
                // the other two to position 500, so only one shows a selection.
                canvasLayout.setSelectedPosition(500);
                backgroundHost.setSelectedPosition(500);
            }
        });

        RecyclerView colorRecyclerView = findViewById(R.id.color_list);

        colorRecyclerView.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));
        colorRecyclerView.setHasFixedSize(true);
        colorRecyclerView.setAdapter(colorAdapter);


        canvasLayout = new PickerAdapter(this, frameNames);
        canvasLayout.setOnItemClickListener(new PickerAdapter.ItemClickListener() {
            @Override
            public void onItemClick(int position, String selectedName) {
                selectedBackground = selectedName;
                // backgroundType 3 marks a texture background; the image picker below uses 4.
                backgroundType = 3;
                // The item name must match a drawable resource. getIdentifier returns 0 when no
                // such resource exists.
                int drawableId = getResources().getIdentifier(selectedBackground, "drawable", getPackageName());
                applyTexture(drawableId, true);
                hasSelection = true;
                colorAdapter.setSelectedPosition(500);
                backgroundHost.setSelectedPosition(500);
            }
        });


        RecyclerView backgroundRecyclerView = findViewById(R.id.background_recycler_view);
        backgroundRecyclerView.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));
        backgroundRecyclerView.setHasFixedSize(true);
        backgroundRecyclerView.setAdapter(canvasLayout);

        backgroundHost = new PickerAdapter(this, stickerNames);
        backgroundHost.setOnItemClickListener(new PickerAdapter.ItemClickListener() {
            @Override
            public void onItemClick(int position, String selectedName) {
                selectedBackground = selectedName;

                backgroundType = 4;
                int drawableId = getResources().getIdentifier(selectedName, "drawable", getPackageName());
                applyBackgroundImage(drawableId);
                hasSelection = true;
                colorAdapter.setSelectedPosition(500);
                canvasLayout.setSelectedPosition(500);
            }
        });


        RecyclerView shapeRecyclerView2 = findViewById(R.id.backgrounds_list);
        shapeRecyclerView2.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));
        shapeRecyclerView2.setHasFixedSize(true);
        shapeRecyclerView2.setAdapter(backgroundHost);
        saveButton = (Button) findViewById(R.id.btn_save);

        saveButton.setOnClickListener(this);


        addPictureImageView.setOnClickListener(this);

        previewImage = findViewById(R.id.image_path);

        // Posted so the touch handler is attached only after the preview has been laid out.
        previewImage.post(new Runnable() {
            @Override
            public void run() {

                previewImage.setOnTouchListener(new View.OnTouchListener() {
                    @Override
                    public boolean onTouch(View view, MotionEvent motionEvent) {


                        // The default toolbar is restored at the start of every gesture, before
                        // the touch is handled.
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
                        // The result is inverted. The event is consumed when handlePictureTouch
                        // returns false, and also when it throws, since flag stays false. It is
                        // passed on only when the handler returns true.
                        return !flag;
                    }
                });

            }
        });

        titleText = findViewById(R.id.title_text);
        titleText.setTypeface(regularTypeface);

        setupViewPager();


        // The database stays open only while the three template lists load.
        DatabaseHelper databaseHelper = DatabaseHelper.getInstance(getApplicationContext());
        databaseHelper.open();

        textItems = databaseHelper.loadTemplates("USER");
        defaultTemplates = databaseHelper.loadTemplates("DEFAULT");

        firstTemplates = databaseHelper.loadTemplates("FIRST");

        databaseHelper.close();
        // False when the extra is absent.
        openingAnimation = getIntent().getBooleanExtra("openingAnim", false);


        // The first DEFAULT row is dropped, so the query must return at least one row. It also
        // shifts the incoming index by one: index 0 means the empty canvas and index n opens entry
        // n-1. For index 3, entry 2 of the trimmed list is shown, which was entry 3 before
        // removal.
        defaultTemplates.remove(0);


        bottomAdapter = new FrameAdapter(this, defaultTemplates, false);
        bottomAdapter.setOnItemClickListener(new FrameAdapter.ItemClickListener() {

            @Override
            public void onItemClick(int pos, FrameItem item) {
               // Choosing a template clears hasBitmap and the color filters before the frame is
               // applied. It then moves the other two template lists to position 500, so only one
               // list shows a selection.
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
        LinearLayoutManager gridLayoutManager2 = new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false);
        colorList.setLayoutManager(gridLayoutManager2);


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


        maxSize = ImageUtils.getScreenSize(this).getWidth();
        // Runs after layout, since canvasHolder has no height before then.
        canvasHolder.post(new Runnable() {
            @Override
            public void run() {

                screenSize = canvasHolder.getHeight();

                // The intent must carry categoryName. Only DEFAULT, FIRST, USER and FREETEMPLATE
                // are acted on; any other value leaves the canvas as laid out.
                String categoryNameTemp = getIntent().getStringExtra("categoryName");
                int indexTemp = getIntent().getIntExtra("index", 0);
                if (categoryNameTemp.equals("DEFAULT")) {

                    if (indexTemp == 0) {

                        hasBitmap = true;
                        addPictureImageView.setVisibility(View.VISIBLE);
                        previewImage.setVisibility(View.GONE);
                        // A blank DEFAULT canvas is a square as wide as the screen.
                        canvasFrame.getLayoutParams().height = maxSize;
                        canvasFrame.getLayoutParams().width = maxSize;
                        canvasFrame.postInvalidate();
                        canvasFrame.requestLayout();
                        canvasSpacer.getLayoutParams().height = canvasHolder.getHeight();
                        canvasSpacer.requestLayout();
                        canvasSpacer.postInvalidate();


                    } else {

                        // Posted again so the frame is applied after the template container has
                        // its size.
                        templateContainer.post(new Runnable() {

                            @Override
                            public void run() {
                                // Subtract one to match the row removed from defaultTemplates.
                                applyFrame((FrameItem) defaultTemplates.get(indexTemp - 1));
                                bottomAdapter.setSelectedPosition(indexTemp - 1);
                                colorList.scrollToPosition(indexTemp - 1);
                                // Clicking the tab brings up the list that holds the selected
                                // template.
                                tabOneButton.performClick();
                            }
                        });

                    }
                } else if (categoryNameTemp.equals("FIRST")) {
                    templateContainer.post(new Runnable() {

                        @Override
                        public void run() {
                            // FIRST and USER lists are not trimmed, so their index is used as is.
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

                        // FREETEMPLATE takes its picture from MainActivity.bannerBitmap and stores
                        // it under cache key 0, the same key a loaded photo uses.
                        pendingBitmap = MainActivity.bannerBitmap;
                        setPreviewBitmap(pendingBitmap);
                        bitmapCache.put(0, pendingBitmap);
                    }
                    catch (Exception e) {
                        e.printStackTrace();
                        CrashLogger.logException(e,"Exception");
                    }

                }
            }
        });


        // Every entry must be a string Color.parseColor accepts. At least six entries are needed,
        // because index 5 is read below.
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
       // canvas matches them on opening. The first two pickers both go through applyPickedColor
       // and share one listener.
       int i = colorPickerOne.getColor();
       int i2 = greenColorPicker.getColor();
       int i3 = blueColorPicker.getColor();
       int i4 = alphaColorPicker.getColor();
       applyPickedColor(i);
       applyPickedColor(i2);
       applyBlueChannel(i3);
       applyAlphaChannel(i4);
        ColorChangeHelper.ColorChangeListener  colorChangeListener = new ColorChangeHelper.ColorChangeListener()
                {
                    @Override
                    public void onColorChanged(int selectedColor) {
                        applyPickedColor(selectedColor);
                    }
                };
        ColorChangeHelper.ColorChangeListener   colorChangeListener2 = new ColorChangeHelper.ColorChangeListener()
                {
                    @Override
                    public void onColorChanged(int selectedColor) {
                        applyBlueChannel(selectedColor);
                    }
                };
        ColorChangeHelper.ColorChangeListener   colorChangeListener3 = new ColorChangeHelper.ColorChangeListener()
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


        // The color panel and the main panel each have a set of arrows. Both sets send the same
        // commands to nudgeSelection: decX, incrX, decY and incrY.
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
                // Returning false lets the touch go on to child views after the toolbar is reset.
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
                    // The result comes back through onActivityResult with request code 1025.
                    startActivityForResult(intent, 1025);

                }

            }
        });

        // Non-premium users do not get the second template tab.
        if (appInstance != null && !appInstance.isPremium()) {
            tabTwoButton.setVisibility(View.GONE);
        }
        // Places a loaded bitmap in backgroundView. It clears the color filter and offsets, gives
        // the view a new transform listener, then fits, centres and scales it to cover the parent.
        // A null bitmap is ignored.
        bitmapLoadCallback = new SimpleBitmapLoadListener() {
            @Override
            public void onBitmapLoaded(Bitmap bitmap) {
                if (bitmap != null) {
                    try {
                        // The view's tag must hold an Integer, which is the cache key for this
                        // slot. Key 0 is the main picture.
                        bitmapCache.put((Integer) backgroundView.getTag(), bitmap);
                        // pendingBitmap is cleared once this bitmap is placed.
                        pendingBitmap = null;
                        backgroundView.setColorFilter(0);
                        backgroundView.setTranslationX(0.0f);
                        backgroundView.setTranslationY(0.0f);
                        backgroundView.setImageBitmap(bitmap);
                        backgroundView.setOnClickListener(null);
                        backgroundView.setOnTouchListener(new TransformTouchListener().setDraggable(true).setRotatable(true).setCallback(itemListener).setGestureDetector(createGestureDetector()).setStateListener(createTransformStateListener()));

                        // -2 is WRAP_CONTENT. Fresh FrameLayout params replace any size left by an
                        // earlier image before the fitted width and height are written. The parent
                        // is cast to FrameLayout, so backgroundView must sit directly inside one.
                        backgroundView.setLayoutParams(new FrameLayout.LayoutParams(-2, -2));
                        FrameLayout frameLayoutParent = (FrameLayout) backgroundView.getParent();
                        int containerWidth = frameLayoutParent.getWidth();
                        int containerHeight = frameLayoutParent.getHeight();
                        int[] sizeOfTarget = ImageUtils.fitSize(bitmap.getWidth(), bitmap.getHeight(), containerWidth, containerHeight);
                        backgroundView.getLayoutParams().width = sizeOfTarget[0];
                        backgroundView.getLayoutParams().height = sizeOfTarget[1];
                        // Takes the larger of the two container-to-target ratios, so the scaled
                        // view covers the container on both axes. For a 1080x1920 container and a
                        // 1080x810 target, the ratios are 1.0 and about 2.37. The scale is 2.37,
                        // so the sides are cropped instead of leaving bands above and below.
                        float scale = (((float) containerWidth) / ((float) sizeOfTarget[0])) > (((float) containerHeight) / ((float) sizeOfTarget[1])) ? ((float) containerWidth) / ((float) sizeOfTarget[0]) : ((float) containerHeight) / ((float) sizeOfTarget[1]);
                        // Centres in two steps: first at the container midpoint, then shifted back
                        // by half the target size. With a 1080 wide container and a 1000 wide
                        // target, X ends at 540 - 500 = 40. The halves use integer division, so
                        // odd sizes round down.
                        backgroundView.setX(containerWidth / 2);
                        backgroundView.setX((float) (backgroundView.getX() - (sizeOfTarget[0] / 2)));
                        backgroundView.setY(containerHeight / 2);
                        backgroundView.setY((float) (backgroundView.getY() - (sizeOfTarget[1] / 2)));
                        Log.i("texting", "X: " + backgroundView.getX() + "  Y : " + backgroundView.getY());
                        // The pivot sits at the centre of the target size, so the scale below
                        // grows the view evenly and keeps it centred.
                        backgroundView.setPivotX((float) (sizeOfTarget[0] / 2));
                        backgroundView.setPivotY((float) (sizeOfTarget[1] / 2));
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


        // Shows a loaded bitmap as the main picture, hides the add-picture prompt and stores it
        // under cache key 0. A null bitmap is ignored.
        cropSlotTwo = new SimpleBitmapLoadListener() {
            @Override
            public void onBitmapLoaded(Bitmap bitmap) {
                if (bitmap != null) {
                    try {
                        pendingBitmap = bitmap;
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


        // Only a square-crop flag goes in the intent; the bitmap itself is left in pendingBitmap.
        // The crop result comes back with request code 9083.
        cropLoadCallback = new SimpleBitmapLoadListener() {
            @Override
            public void onBitmapLoaded(Bitmap bitmap) {
                if (bitmap != null) {
                    try {
                        pendingBitmap = bitmap;
                        Intent i = new Intent(CreatePictureActivity.this, CropActivity.class);
                        i.putExtra("forSquareCrop", true);
                        startActivityForResult(i, 9083);
                    } catch (Exception | Error error) {
                        error.printStackTrace();
                        CrashLogger.logException(error,"Exception");
                        Toast.makeText(getApplicationContext(), getResources().getString(R.string.something), Toast.LENGTH_SHORT).show();
                    }
                }
            }
        };

    }

    private RelativeLayout canvasHolder;

}
