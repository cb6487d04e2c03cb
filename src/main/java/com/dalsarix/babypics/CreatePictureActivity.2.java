package com.dalsarix.babypics;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.Toast;

import androidx.activity.result.ActivityResult;
import androidx.activity.result.ActivityResultLauncher;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.graphics.Insets;
import androidx.core.view.WindowInsetsCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.callback.ImageCallback;

import app.frame.ColorGradientFragment;
import app.frame.CrashLogger;
import app.frame.FirebaseReporter;
import app.frame.FontAdapter;
import app.frame.FrameRecord;
import app.frame.ImageRecyclerAdapter;
import app.frame.ImageUtils;
import app.frame.MaskView;

import app.grid.GridItemClickListener;
import app.grid.PageChangeListener;

import app.util.DisplayUtils;
import app.util.ImageHelper;
import app.util.PermissionHelper;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import uz.shift.colorpicker.LineColorPicker;

public class CreatePictureActivity extends AppCompatActivity
        implements View.OnClickListener, SeekBar.OnSeekBarChangeListener, View.OnDragListener,
        GridItemClickListener, PageChangeListener,
        StickerView.StickerListener, ImageStickerView.ImageStickerListener, StickerView2.DialogCallback {

    public static Button actionButton;
    /**
     * Picks an image from the gallery.
     */
    private ActivityResultLauncher cropLauncher;
    public static RelativeLayout stickerContainer;
    public static Bitmap alternateBitmap;
    int redValue;
    int greenValue;

    public static FrameLayout sidePanel;
    public static boolean editFlag;
    public SeekBar opacitySeekBar = null;
    public static boolean imageSaved;
    ImageButton backButton, leftButton, rightButton, helpButton;
    int backgroundColor;
    int backgroundAlpha;
    int defaultTextColor;
    int[] colorPalette;
    ImageRecyclerAdapter effectsManager;
    ColorGradientFragment colorGradientFragment;
    EditorHelper editorHelper;
    int borderWidth2;
    RelativeLayout extraLayout, bottomBarLayout, frameLayout;
    RelativeLayout scrollContentLayout, borderPanel, cropToolLayout;
    RelativeLayout borderPanelLayout;
    LinearLayout tabOneRow, colorRow, shapeRow, frameRow, effectRow, tabRow, filterRow, borderRow, effectLayout, tabFourToolLayout;
    private LinearLayout bottomToolbar;
    Button applyButton, saveButton;
    RelativeLayout alphaPanel;
    String backgroundName;
    int defaultTextSize;
    FontAdapter pictureTouchHandler;
    View canvasSpacer;
    RelativeLayout imageLayer;
    RelativeLayout colorPanel;
    /**
     * Decoded bitmaps, keyed by component record id.
     */
    HashMap bitmapCache;
    View.OnClickListener imageClickListener;
    MultiTouchListener.OnTouchCallback touchCallback;
    int scrollHeight;
    private int textAlpha;
    private ImageView iconShape;
    private ImageView iconColor;
    private ImageView iconTexture;
    private ImageView bottomImageView;
    private LinearLayout toolbarLayout;
    private LinearLayout toolbarLayout2;
    private LineColorPicker colorPickerOne, greenColorPicker, blueColorPicker, alphaColorPicker;
    private RelativeLayout templateContainer;
    private RelativeLayout canvasHolder;
    private RelativeLayout canvasFrame;
    private RelativeLayout backgroundLayout;
    private SeekBar alphaSeekBar;
    private SeekBar brightnessSeekBar;
    private SeekBar stickerOpacitySeekBar;
    private SeekBar alphaSeekBar2;
    private SeekBar shadowSeekBar;
    private SeekBar opacitySeekBar2;
    private Animation fadeAnimation;
    private Animation hideAnimation;
    private Animation slideAnimation;
    private Uri photoUri = null;
    private FirebaseReporter bitmapHolder;
    private View[] toolViews;
    private ImageCallback bannerAdLoader, bitmapLoadCallback, cropSlotTwo, cropLoadCallback;
    private Bitmap baseBitmap;
    private int backgroundType;
    private int selectedResId;
    private View activeView;
    private long lastClickTime;
    private Bitmap currentBitmap;
    private View draggedView, selectedView;
    private int bitmapAlpha;
    private boolean isTouchDragging;
    private boolean isRequestingPermission;
    /**
     * 0 means no camera request is pending. Values 1 to 3 pick the callback in
     * onCameraPermissionResult.
     */
    private int pendingSlot;
    private float scaleX;
    private float scaleY;
    private int extraWidth;

    /**
     * Sets the shadow color on every text sticker whose border is showing. If the shadow bar is at
     * 0 it is first raised to 5, so the color has an effect.
     */
    private void applyShadowColor(int color) {
        int count = stickerContainer.getChildCount();
        for (int i = 0; i < count; i++) {
            View view = stickerContainer.getChildAt(i);
            if (view instanceof StickerView) {
                StickerView sticker = (StickerView) view;
                if (sticker.getBorderVisbilty()) {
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
     * Image stickers are tested before text stickers, so a view of both types takes the image
     * branch. When several stickers are selected, the last one of each kind decides the picker
     * selection.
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
                    borderWidth2 = color;
                    redValue = color;
                    colorPickerOne.setSelectedColor(color);
                }
            }
        }
    }

    /**
     * For every text sticker whose border is showing, a background alpha bar at 0 is raised to 127
     * before its value goes to setBgAlpha. A color picked while the bar is at 0 therefore still
     * gets a nonzero alpha.
     */
    private void applyBackgroundColor(int color) {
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
                    backgroundName = "0";
                }
            }
        }
    }

    // Moves or resizes the selected sticker according to the given action
    private void adjustSelectedSticker(String action) {
        int count = stickerContainer.getChildCount();
        for (int i = 0; i < count; i++) {
            View view = stickerContainer.getChildAt(i);
            if (view instanceof ImageStickerView) {
                ImageStickerView imageView = (ImageStickerView) view;
                if (imageView.getBorderVisbilty()) {
                    // Any action other than incrX, decX, incrY or decY does nothing. Every sticker
                    // with its border showing is moved, not just the first.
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
                        text.incrementX();
                    }
                    if (action.equals("decX")) {
                        text.decrementX();
                    }
                    if (action.equals("incrY")) {
                        text.incrementY();
                    }
                    if (action.equals("decY")) {
                        text.decrementY();
                    }
                }
            }
        }
    }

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
        borderPanelLayout = findViewById(2131296862);

        toolbarLayout = findViewById(R.id.upperBar);
        toolbarLayout2 = findViewById(R.id.upperBar2);
        imageLayer = findViewById(R.id.imageLayer);

        alphaSeekBar = findViewById(R.id.alphaSeekBar);
        stickerOpacitySeekBar = findViewById(R.id.alphaSeekBar2);
        alphaSeekBar2 = findViewById(R.id.alphaSeekBar3);
        shadowSeekBar = findViewById(R.id.alphaSeekBar4);
        opacitySeekBar2 = findViewById(R.id.alphaSeekBar6);

        // These listeners are attached before the setProgress calls below, so those calls reach
        // this activity's onProgressChanged with fromUser false whenever the value changes.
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

        opacitySeekBar2.setProgress(1);
        brightnessSeekBar.setMax(100);
        // Shadow and background alpha start at 0, which applyShadowColor and applyBackgroundColor
        // treat as unset.
        shadowSeekBar.setProgress(0);
        alphaSeekBar2.setProgress(0);
        brightnessSeekBar.setProgress(bitmapAlpha);
        brightnessSeekBar.setOnSeekBarChangeListener(this);

        alphaSeekBar.setMax(290);
        alphaSeekBar.setProgress(90);
        // Only the press and the release act. A press with no overlay chosen (selectedResId 0)
        // just shows a hint and does not stop the drag. The release reapplies the texture only
        // when backgroundType is 3.
        alphaSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
                if (selectedResId == 0) {
                    Toast.makeText(CreatePictureActivity.this, getResources().getString(R.string.please_select_overlay), Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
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

        fadeAnimation = AnimationUtils.loadAnimation(this, R.anim.fade_you);
        hideAnimation = AnimationUtils.loadAnimation(this, R.anim.popout_anim2);
        slideAnimation = AnimationUtils.loadAnimation(this, R.anim.popout_anim);

        opacitySeekBar = findViewById(R.id.alphaSeekBar1);
        opacitySeekBar.setOnSeekBarChangeListener(CreatePictureActivity.this);
        colorPickerOne = findViewById(R.id.mTextColor0);
        greenColorPicker = findViewById(R.id.mTextColor1);
        blueColorPicker = findViewById(R.id.mTextColor2);
        alphaColorPicker = findViewById(R.id.mTextColor3);
        cropToolLayout = findViewById(R.id.buttonsLayerTop);
        alphaPanel = findViewById(R.id.alphaPanel);
        // The empty handlers make these bars consume taps, so the taps do not reach views behind
        // them.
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
        toolViews[0] = (RelativeLayout) findViewById(R.id.btn_left);
        toolViews[1] = (RelativeLayout) findViewById(R.id.btn_center);
        toolViews[2] = (RelativeLayout) findViewById(R.id.btn_right2);
        toolViews[3] = (RelativeLayout) findViewById(R.id.btn_right3);
        toolViews[4] = (RelativeLayout) findViewById(R.id.btn_edtTools);

        selectColorButton(R.id.btn_left);

        pictureTouchHandler = new FontAdapter(this, getResources().getStringArray(R.array.font_list));
        GridView fontGrid = findViewById(R.id.gridViewForTxtOrientation);
        fontGrid.setAdapter(pictureTouchHandler);
        fontGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView parent, View view, int position, long id) {
                String fontName = (String) pictureTouchHandler.getItem(position);
                // The font is applied to the texts before the grid marks the new selection.
                applyFontToTexts(fontName);
                pictureTouchHandler.setSelectedIndex(position);
            }
        });
        // Initialize Recycler View ==========================================================

        effectsManager = new ImageRecyclerAdapter(this, colorPalette);

        // 2.2 create a layout manager to assign a layout to the RecyclerView.
        // Horizontal direction
        LinearLayoutManager horizontalLayoutManagaer
                = new LinearLayoutManager(CreatePictureActivity.this, RecyclerView.HORIZONTAL, false);

        RecyclerView recyclerView = findViewById(R.id.recyclerView1);
        recyclerView.setLayoutManager(horizontalLayoutManagaer);

        // 2.3 set a fixed size for recyclerview to optimize
        recyclerView.setHasFixedSize(true);

        // 2.4 set adapter
        recyclerView.setAdapter(effectsManager);

        // 2.5 Adds a listener that will be called when a RecyclerView is touched.
        recyclerView.addOnItemTouchListener(new RecyclerTouchListener(
                CreatePictureActivity.this,
                new RecyclerTouchListener.OnItemTapListener() {
                    @Override
                    public void onItemTap(View view, int position) {

                        // Position 3, for example, gives the tag "btxt3".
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

        showFragment(colorGradientFragment = new ColorGradientFragment());
    }

    /**
     * A panel opens only from GONE. The scroll is posted so it runs after the newly visible panel
     * has been laid out.
     */
    private void showPanelFor(final View v) {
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

            // A textAlpha of 0 is treated as unset and leaves the bar where it is.
            if (textAlpha != 0)
                opacitySeekBar.setProgress(textAlpha);

            iconShape.setBackgroundResource(R.drawable.ic_edit_selected);
            iconColor.setBackgroundResource(R.drawable.ic_background);
            iconTexture.setBackgroundResource(R.drawable.ic_border);
            bottomImageView.setBackgroundResource(R.drawable.ic_effects);
        }
        if (v instanceof ImageStickerView) {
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
        // The bottom bar is hidden whichever sticker type was tapped.
        if (bottomBarLayout.getVisibility() == View.VISIBLE) {
            bottomBarLayout.startAnimation(hideAnimation);
            bottomBarLayout.setVisibility(View.GONE);
        }
        backgroundLayout.setVisibility(View.GONE);
    }

    private void onImagePermissionResult(Map<String, Boolean> result) {
        // The result map is not read; the grant is checked again. The requesting flag is cleared
        // whether or not access was given.
        if (PermissionHelper.hasPermission(this, PermissionHelper.PermissionType.IMAGE)) {
            cropLauncher.launch("image/*");
        }
        isRequestingPermission = false;
    }

    private void onCameraPermissionResult(Map<String, Boolean> result) {
        if (PermissionHelper.hasPermission(this, PermissionHelper.PermissionType.CAMERA)) {
            // pendingSlot 1 to 3 chooses which callback receives the photo, and any other value
            // keeps the previous one. It is reset to 0 only when permission is granted.
            if (pendingSlot == 1)
                bannerAdLoader = bitmapLoadCallback;
            else if (pendingSlot == 2)
                bannerAdLoader = cropSlotTwo;
            else if (pendingSlot == 3)
                bannerAdLoader = cropLoadCallback;

            ImageHelper.launchCamera(CreatePictureActivity.this, bitmapHolder);
            pendingSlot = 0;
        }
        isRequestingPermission = false;
    }

    private void onStoragePermissionResult(Map<String, Boolean> result) {
        if (PermissionHelper.hasPermission(this, PermissionHelper.PermissionType.IMAGE)) {
            // The canvas is captured at the moment permission is granted, then saved.
            baseBitmap = captureView(canvasFrame);
            saveImageToGallery(true);
        }
        isRequestingPermission = false;
    }

    private void handleCameraResult(ActivityResult result) {
        // Cancelled or failed captures are ignored.
        if (result.getResultCode() == RESULT_OK) {
            onResultOk();
        }
    }

    /**
     * Padding is applied only when both the top and bottom bars have height; otherwise the
     * existing padding stays. The insets are returned unconsumed, so children still receive them.
     */
    private static WindowInsetsCompat applyInsetPadding(View view, WindowInsetsCompat insets) {
        Insets bars = insets.getInsets(WindowInsetsCompat.Type.systemBars());
        if (bars.top > 0 && bars.bottom > 0) {
            view.setPadding(bars.left, bars.top, bars.right, bars.bottom);
        }
        return insets;
    }

    /**
     * Takes a snapshot at the view's current size. Bitmap.createBitmap throws if either dimension
     * is 0, for example before layout, and the finally block still runs.
     */
    private Bitmap captureView(View view) {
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
     * photoUri starts as null and is passed on as it is. The "from" extra marks this screen as the
     * origin.
     */
    private void openShareScreen() {
        Intent intent = new Intent(this, ShareActivity.class);
        intent.setData(photoUri);
        intent.putExtra("from", "CreatePicture");
        startActivity(intent);
    }

    // Adds a square mask for the given frame component, scaled to the canvas, with its stored image or a placeholder icon
    private void addMaskComponent(FrameRecord record, DatabaseHandler db) {
        // Without a current bitmap nothing is added and the record keeps its unscaled values.
        if (currentBitmap == null) {
            return;
        }
        record.getType();
        record.getOrder();
        float posX = record.getPosX();
        float posY = record.getPosY();
        float width = record.getWidth();
        float height = record.getHeight();
        // Trims the longer side so the box becomes square, and shifts it by half the trimmed
        // amount so the square stays centered where the rectangle was. For example, posX 10, width
        // 200 and height 100 give posX 60 and width 100.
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
        // Width and height are truncated to whole pixels here, while the positions keep their
        // fractions.
        float scaledWidth = (int) (width * ratioX);
        float scaledHeight = (int) (height * ratioY);
        // The record is overwritten with canvas-scale values, so it must hold template-scale
        // values on entry. Passing the same record twice scales it twice.
        record.setPosX(scaledX);
        record.setPosY(scaledY);
        record.setWidth(Math.round(scaledWidth));
        record.setHeight(Math.round(scaledHeight));
        float bitmapWidth = currentBitmap.getWidth();
        float bitmapHeight = currentBitmap.getHeight();
        float clampedX;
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
        // offsetX and offsetY are how much of the box lies left of or above zero. The visible size
        // loses that part and is then cut at the bitmap's right and bottom edges. For example,
        // scaledX -20 with scaledWidth 100 gives offsetX 20 and visibleWidth 80. With clampedX 450
        // on a 500-wide bitmap, a width of 100 is cut to 50.
        float offsetX = clampedX - scaledX;
        float visibleWidth = (int) (scaledWidth - offsetX);
        float offsetY = clampedY - scaledY;
        float visibleHeight = (int) (scaledHeight - offsetY);
        if (visibleWidth + clampedX > bitmapWidth) {
            visibleWidth = (int) (bitmapWidth - clampedX);
        }
        if (visibleHeight + clampedY > bitmapHeight) {
            visibleHeight = (int) (bitmapHeight - clampedY);
        }
        float rotation = record.getRotation();
        String maskName = record.getResName();
        int identifier = getResources().getIdentifier(maskName, "drawable", getPackageName());
        MaskView maskView = new MaskView(this);
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(Math.round(scaledWidth), Math.round(scaledHeight));
        int layerWidth = imageLayer.getWidth();
        int layerHeight = imageLayer.getHeight();
        float layerWidthF = layerWidth;
        float marginX;
        // When the mask is wider than imageLayer, a negative left margin equal to the overflow is
        // set, and setX below adds the same amount back. For example, layer 400 and mask 500 give
        // marginX -100 and an X of scaledX + 100.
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
        maskView.setOnDragListener(this);
        maskView.setmComponentInfo(record);
        int iconSize = DisplayUtils.dpToPx(this, 50.0F);
        final ImageView imageView = new ImageView(this);
        imageView.setLayoutParams(new FrameLayout.LayoutParams(-2, -2));
        // Only the first IMAGE component of the template is used, and its resource name is read as
        // a file path.
        ArrayList list = db.getComponents(record.getTemplateId(), "IMAGE");
        if (list.size() > 0) {
            FrameRecord imageRecord = (FrameRecord) list.get(0);
            try {
                Bitmap bitmap = ImageHelper.decodeBitmap(this, Uri.fromFile(new File(imageRecord.getResName())), 1.0F, bitmapHolder);
                bitmapCache.put(record.getId(), bitmap);
            } catch (Exception | OutOfMemoryError e) {
                Throwable error = e;
                error.printStackTrace();
                CrashLogger.logException(error, "Exception");
            }
        }
        imageLayer.addView(maskView);
        maskView.addView(imageView);
        maskView.setX(scaledX + marginX * -1.0F);
        maskView.setY(scaledY + marginY * -1.0F);
        maskView.setRotation(rotation);
        maskView.requestLayout();
        maskView.postInvalidate();
        // The cache is keyed by record id, so a bitmap stored by an earlier call for the same id
        // is reused even when no IMAGE component is found now.
        if (bitmapCache.containsKey(record.getId())) {
            imageView.setTag(Integer.valueOf(record.getId()));
            imageView.setImageBitmap((Bitmap) bitmapCache.get(record.getId()));
            imageView.setOnClickListener(null);
            imageView.setOnTouchListener(new MultiTouchListener()
                    .setRotateEnabled(true)
                    .setTranslateEnabled(true)
                    .setOnTouchCallback(touchCallback)
                    .setGestureDetector(getGestureDetector())
                    .setOnViewChangeListener(getViewChangeListener()));
            imageView.setLayoutParams(new FrameLayout.LayoutParams(-2, -2));
            int viewWidth = (int) scaledWidth;
            int viewHeight = (int) scaledHeight;
            int[] size = ImageUtils.getFitSize(((Bitmap) bitmapCache.get(record.getId())).getWidth(),
                    ((Bitmap) bitmapCache.get(record.getId())).getHeight(), viewWidth, viewHeight);
            imageView.getLayoutParams().width = size[0];
            ViewGroup.LayoutParams layoutParams = imageView.getLayoutParams();
            int fitHeight = size[1];
            layoutParams.height = fitHeight;
            float viewWidthF = viewWidth;
            int fitWidth = size[0];
            float viewHeightF = viewHeight;
            float scale;
            // Takes the larger of the two ratios so the fitted image covers the whole mask rather
            // than sitting inside it. A 100 by 100 mask with a 100 by 50 fit gives ratios 1 and 2,
            // so scale is 2.
            if (viewWidthF / fitWidth > viewHeightF / fitHeight) {
                scale = viewWidthF / fitWidth;
            } else {
                scale = viewHeightF / fitHeight;
            }
            // Integer division centers the fitted image in the mask, and the pivot at its center
            // keeps the scaling centered too.
            imageView.setX(viewWidth / 2 - fitWidth / 2);
            imageView.setY(viewHeight / 2 - size[1] / 2);
            imageView.setPivotX(size[0] / 2);
            imageView.setPivotY(size[1] / 2);
            imageView.setScaleX(scale);
            imageView.setScaleY(scale);
        } else {
            imageView.setLayoutParams(new FrameLayout.LayoutParams(iconSize, iconSize));
            imageView.setImageResource(2131231105);
            imageView.setTag(Integer.valueOf(record.getId()));
            // Counter-rotates the placeholder against the mask's rotation so it stays upright.
            imageView.setRotation(-rotation);
            float halfIcon = iconSize / 2;
            // Centers the icon on the visible part of the box. For example, offsetX 20,
            // visibleWidth 80 and a 50-pixel icon give X 35.
            imageView.setX(offsetX + visibleWidth / 2.0F - halfIcon);
            imageView.setY(offsetY + visibleHeight / 2.0F - halfIcon);
            imageView.setOnClickListener(imageClickListener);
        }
        // After half a second, and only for right-angle rotations (absolute 0, 90, 180 or 360),
        // the image is counter-rotated again. This also reaches the photo branch, which sets no
        // counter-rotation of its own.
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

}
