package com.dalsarix.babypics;

import android.app.Dialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.animation.Animation;
import android.widget.Button;
import android.widget.CheckBox;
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
import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.astuetz.PagerSlidingTabStrip;
import app.frame.CrashLogger;
import app.frame.FirebaseReporter;
import app.frame.FrameItem;
import app.frame.FrameRecord;
import app.frame.GridImages;
import frame.ImageLayerView;
import app.frame.ImageUtils;
import app.frame.SectionsPagerAdapter;
import app.frame.TextInfo;
import app.grid.GridItemClickListener;
import app.grid.PageChangeListener;
import ads.AdPlacement;
import util.BitmapLoader;
import util.DisplayUtils;
import util.MediaLoader;
import util.PermissionHelper;
import callback.LoadCallback;

import uz.shift.colorpicker.LineColorPicker;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;

/**
 * Composes one picture from a background bitmap, shape image layers, text stickers and image
 * stickers. Layer data is saved to and restored from DatabaseHelper.
 */
public class CreatePictureActivity extends AppCompatActivity implements View.OnClickListener,
        SeekBar.OnSeekBarChangeListener, View.OnDragListener, GridItemClickListener,
        PageChangeListener, StickerView.StickerListener,
        ImageStickerView.ImageStickerListener, StickerView2.DialogCallback {

    public static boolean imageSaved;
    /**
     * Static, so this container is shared with any code that reads it while this activity exists.
     */
    public static RelativeLayout stickerContainer;
    public static Bitmap alternateBitmap;

    private BabyPicsApplication app;

    private View[] toolViews;
    BackgroundHost canvasLayout;
    BackgroundHost backgroundHost;

    ScrollView scrollView;
    RelativeLayout topLayout;
    private RelativeLayout canvasHolder, canvasFrame;
    View canvasSpacer;
    private RelativeLayout menuLayout;
    private RelativeLayout actionLayout;
    private RelativeLayout optionsLayout;

    private RelativeLayout colorLayout;
    private RelativeLayout extraLayout;

    private RelativeLayout backgroundLayout;
    private RelativeLayout borderLayout;
    RelativeLayout borderPanelLayout;
    private RelativeLayout footerLayout;
    RelativeLayout colorPanel;
    RelativeLayout toolPanel;

    ImageButton leftButton;
    ImageButton rightButton;
    ImageButton helpButton;
    Button applyButton;
    ImageView cameraIcon;
    ImageView previewImage;
    ImageView overlayImage;

    RelativeLayout imageLayer;
    LinearLayout tabRow;

    LinearLayout frameRow, colorRow, shapeRow;
    private LoadCallback bitmapLoadCallback, cropSlotTwo, cropLoadCallback;
    private LoadCallback bannerAdLoader;

    private Animation fadeAnimation;
    private Typeface boldTypeface;

    LinearLayout filterRow, borderRow;

    LinearLayout tabFourToolLayout;
    LinearLayout effectLayout, effectRow;

    private RecyclerView backgroundList, colorList, firstTemplateRecycler;
    private TemplateAdapter firstTemplateAdapter, bottomAdapter;
    private SeekBar brightnessSeekBar, alphaSeekBar;
    private LineColorPicker colorPickerOne, blueColorPicker, alphaColorPicker;
    ColorAdapter colorAdapter;

    String categoryName, dataDirectory;
    private SectionsPagerAdapter pagerAdapter;

    private ViewPager viewPager;
    PagerSlidingTabStrip tabStrip;
    int initialTab;

    SharedPreferences prefs;
    SharedPreferences.Editor prefsEditor;

    ActivityResultLauncher cameraPermissionLauncher;
    private ActivityResultLauncher cameraLauncher;

    ActivityResultLauncher galleryPermissionLauncher;
    private ActivityResultLauncher cropLauncher;

    private boolean permissionFlag;
    private int pendingGalleryIndex;

    private List firstTemplates = new ArrayList<>();

    private List textItems = new ArrayList<>();
    private Uri photoUri = null;

    private int defaultTextColor;

    float cellScale;

    int backgroundColor;
    int borderWidth2;
    int borderColor;
    int shadowColor;
    int shadowRadius;
    int frameAlpha;
    HashMap bitmapCache;

    private FrameItem currentFrame;
    private String selectedBackground;
    private int selectedResId;
    private int selectedColor;
    private int backgroundType;

    private FirebaseReporter bitmapHolder;
    private Bitmap baseBitmap;
    private Bitmap currentBitmap;

    private int brightnessValue;
    private int maxSize;
    private int screenSize;

    int[] colorPalette;

    private int canvasWidth, canvasHeight;
    private float stickerScaleX, stickerScaleY;

    boolean isBorderVisible;
    private View activeView;

    private int pendingSlot;

    private void loadLayersForPage(int cardNumber) {

        DatabaseHelper dbHelper = DatabaseHelper.getInstance(getApplicationContext());

        ArrayList<FrameRecord> shapes = dbHelper.getRecords(cardNumber, "SHAPE");
        ArrayList<TextInfo> texts = dbHelper.getTextInfos(cardNumber);
        ArrayList<FrameRecord> stickers = dbHelper.getRecords(cardNumber, "STICKER");
        dbHelper.close();

        HashMap<Integer, Object> elements = new HashMap<>();

        // The order of rendering is important
        // The element with lower z index should be placed first

        for (TextInfo info : texts) {
            // A text's key is its getTextSize() value and a sticker's key is its getName() value,
            // both in one map. Keys must be unique across texts and stickers, because a sticker
            // put later replaces a text with the same key.
            elements.put(info.getTextSize(), info);
        }

        for (FrameRecord record : stickers) {
            elements.put(record.getName(), record);
        }

        // Sort by z index

        List<Integer> keys = new ArrayList<>(elements.keySet());

        // Ascending keys give the stacking order: addView puts each later element above the
        // earlier ones, so the smallest key ends up at the bottom.
        Collections.sort(keys);

        int size = keys.size();

        // Both layer containers are emptied before refilling, so loading the same page twice does
        // not stack duplicate views.
        stickerContainer.removeAllViews();

        for (int i = 0; i < size; i++) {

            Object postElement = elements.get(keys.get(i));

            if (postElement instanceof FrameRecord) {
                ImageStickerView newSticker = new ImageStickerView(this);
                stickerContainer.addView(newSticker);
                FrameRecord imageStickerInfo = (FrameRecord) postElement;

                newSticker.setRecord(imageStickerInfo, dataDirectory);

                // scale stickers
                newSticker.setScale(stickerScaleX, stickerScaleY);

                newSticker.setListener(this);
                newSticker.setBorderVisibility(false);

            } else {
                StickerView newSticker = new StickerView(this);
                stickerContainer.addView(newSticker);

                TextInfo textInfo = (TextInfo) postElement;

                newSticker.applyTextInfo(textInfo, false);

                // This reads canvasFrame's current size, so the canvas must already be laid out at
                // its final size. Before layout both values are 0.
                newSticker.setMaxSize(this.canvasFrame.getWidth(), this.canvasFrame.getHeight());

                newSticker.scaleTo(stickerScaleX, stickerScaleY);

                newSticker.setListener(this);
                newSticker.setBorderVisibility(false);
            }
        }

        // set shapes
        imageLayer.removeAllViews();

        // Shapes go into imageLayer after the stickers, in the order the database returned them.
        // They are not part of the sorted map.
        for (int i = 0; i < shapes.size(); i++) {
            restoreRecord(shapes.get(i), dbHelper);
        }
    }

    // :: Frames ::

    private void applyFrame(FrameItem item) {

        currentFrame = item;

        int index = item.getIndex();

        Bitmap baseBitmap = null;

        Log.i("testing", "FrameURI " + item.getPath() + "   Type " + item.getDescription());

        // The four thumbnail checks are separate ifs, but each compares against a different
        // literal, so at most one branch runs. currentFrame is already replaced before any of
        // them, even when the user-image load fails and returns early.
        if (item.getThumbnail().equals("USER_IMAGE")) {

            try {

                Bitmap currentBitmap = BitmapLoader.loadScaled(this, Uri.fromFile(new File(item.getUrl())),
                        Math.max(this.maxSize, this.screenSize), this.bitmapHolder);

                baseBitmap = Bitmap.createScaledBitmap(currentBitmap, item.getCount(),
                        item.getPosition(), true);

                this.backgroundType = 1;
                borderPanelLayout.setVisibility(View.GONE);

            } catch (Exception e) {

                e.printStackTrace();
                CrashLogger.logException(e, "Exception");

                return;
            }
        }

        // Apply color
        if (item.getThumbnail().equals("COLOR")) {

            backgroundType = 2;
            selectedBackground = item.getUrl();

            colorAdapter.selectColor(selectedBackground);

            canvasLayout.resetSelection(500);
            backgroundHost.resetSelection(500);

            borderPanelLayout.setVisibility(View.GONE);

            baseBitmap = ImageUtils.createColorBitmap(Integer.parseInt(item.getUrl()), this.maxSize, this.screenSize);

            // A size of 1 marks a mirrored background. The BG_IMAGE branch below follows the same
            // rule.
            if (item.getSize() == 1) {
                baseBitmap = ImageUtils.mirrorBitmap(baseBitmap);
            }
        }

        // Apply texture
        if (item.getThumbnail().equals("TEXTURE")) {

            this.backgroundType = 3;
            selectedBackground = item.getUrl();

            canvasLayout.selectItem(selectedBackground);

            colorAdapter.clearSelection(500);
            backgroundHost.resetSelection(500);

            borderPanelLayout.setVisibility(View.VISIBLE);

            // The seek bar sits 10 below the item's duration, e.g. a duration of 60 shows progress
            // 50.
            alphaSeekBar.setProgress(item.getDuration() - 10);

            int resId = getResources().getIdentifier(item.getUrl(), "drawable",
                    getPackageName());

            selectedResId = resId;

            baseBitmap = ImageUtils.createTextureBitmap(this, resId, this.maxSize, this.maxSize, item.getDuration());
        }

        if (item.getThumbnail().equals("BG_IMAGE")) {

            backgroundType = 4;
            selectedBackground = item.getUrl();

            backgroundHost.selectItem(selectedBackground);
            colorAdapter.clearSelection(500);
            canvasLayout.resetSelection(500);

            borderPanelLayout.setVisibility(View.GONE);

            int resId = getResources().getIdentifier(item.getUrl(), "drawable",
                    getPackageName());

            Bitmap bg = ImageUtils.decodeResourceScaled(getResources(), resId, this.maxSize, this.screenSize);

            baseBitmap = BitmapLoader.scale(
                    item.getSize() == 1 ? ImageUtils.mirrorBitmap(bg) : bg,
                    this.maxSize,
                    this.screenSize,
                    bitmapHolder
            );
        }

        currentBitmap = applyScaledShapesToBitmap(baseBitmap, index);

        // baseBitmap is recycled as soon as it is composited, so nothing after this line may draw
        // from it.
        baseBitmap.recycle();

        if (currentBitmap == null) {
            Toast.makeText(getApplicationContext(), getResources().getString(R.string.error_bitmap_loading), Toast.LENGTH_SHORT).show();
            finish();
            return;
        }

        brightnessValue = item.getAlpha();

        // The listener is detached while the progress is set in code, so onProgressChanged does
        // not fire and run a second brightness pass for a value that did not come from the user.
        brightnessSeekBar.setOnSeekBarChangeListener(null);
        brightnessSeekBar.setProgress(this.brightnessValue);
        brightnessSeekBar.setOnSeekBarChangeListener(this);

        previewImage.setImageBitmap(ImageUtils.applyBrightness(this, currentBitmap, brightnessValue));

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

                // The two posts put the spacer update after canvasFrame's requestLayout has run.
                // canvasHolder.getHeight() read here then reflects the new canvas size, not the
                // previous one.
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

        applyWithPreDrawOrAnimation(index);
    }

    // :: Dialog ::

    /**
     * @param item Slot that the chosen image goes to
     */
    private void showImageSourceDialog(final int item) {
        final Dialog dialog = new Dialog(this);
        Window window = dialog.getWindow();
        // requestFeature must come before setContentView. Android throws if the window features
        // are changed after content is set.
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

    private void takePhotoForSlot(int slot) {

        PermissionHelper.PermissionType cameraType = PermissionHelper.PermissionType.CAMERA;

        if (!PermissionHelper.hasPermission(this, cameraType)) {

            if (!PermissionHelper.shouldShowRationale(this, cameraType)) {
                // The slot is kept before asking for permission so the permission result can
                // resume the capture for the same slot.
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

            // Slots 1 to 3 each pick their own load callback. Any other value keeps the previous
            // callback, and the camera is still launched.
            if (slot == 1) {
                bannerAdLoader = bitmapLoadCallback;
            } else if (slot == 2) {
                bannerAdLoader = cropSlotTwo;
            } else if (slot == 3) {
                bannerAdLoader = cropLoadCallback;
            }

            BitmapLoader.launchCamera(this, bitmapHolder);
        }
    }

    private void pickImageForSlot(int pos) {

        // Stored before the permission check so the picker can be reopened for this slot once
        // permission is granted.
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
            cropLauncher.launch("image/*");
        }
    }

    private void onCanvasChanged() {
    }

    private void showInterstitialAd() {

        if (app != null) {

            // Placement defaults to 0 when remote config has no value. This activity is passed as
            // the ad callback.
            int placement = app.remoteConfig.getInt(
                AdPlacement.CREATE_PICTURE_ACTIVITY_INTERSTITIAL, 0
            );

            app.interstitialAds.showInterstitial(this, placement, this);
        } else {
            // With no application object there is no ad to wait for, so the flow returns home
            // straight away.
            returnToHome();
        }
    }

    private void resetColorFilters(String mode) {

        // Only "remove" drops the shared static alternateBitmap. Any other mode keeps it and only
        // clears the filters.
        if (mode.equals("remove")) {
            alternateBitmap = null;
        }

        int total = imageLayer.getChildCount();

        for (int j = 0; j < total; j++) {

            // Every child of imageLayer must be an ImageLayerView, and every ImageView inside one
            // must carry an Integer tag. The cast and the unboxing fail otherwise.
            ImageLayerView innerLayer = (ImageLayerView) imageLayer.getChildAt(j);
            View childView = innerLayer.getChildAt(0);

            if (childView instanceof ImageView) {

                ImageView iv = (ImageView) childView;
                int hashCode = (int) iv.getTag();
                Bitmap bm = (Bitmap) bitmapCache.get(hashCode);

                // The filter is cleared only on views whose bitmap is still in bitmapCache.
                if (bm != null) {
                    iv.setColorFilter(0);
                }
            }
        }
    }

    private void returnToTop() {
        // scroll back to top
        scrollToTop();
    }

    private void scrollToTop() {
        scrollView.smoothScrollTo(0, 0);
    }

    private void applyColorBackground(int bgColor) {

        selectedBackground = String.valueOf(bgColor);
        backgroundType = 2;

        // A resource id of 0 makes applyTexture return at once, so a texture is not reapplied over
        // this color.
        selectedResId = 0;
        borderPanelLayout.setVisibility(View.GONE);

        selectedColor = bgColor;

        Bitmap baseBitmap = ImageUtils.createColorBitmap(bgColor, this.maxSize, this.screenSize);

        // The color bitmap is mirrored for the "DEFAULT" frame or a frame of size 1.
        Bitmap scaledBitmap = "DEFAULT".equals(currentFrame.getDescription()) ||
                currentFrame.getSize() == 1 ? ImageUtils.mirrorBitmap(baseBitmap) : baseBitmap;

        currentBitmap = applyShapesToBitmap(scaledBitmap, currentFrame.getIndex());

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
        canvasFrame.setBackgroundColor(Color.TRANSPARENT);

        onCanvasChanged();
    }

    /**
     * Saves the finished picture to the gallery, as PNG or JPG.
     */
    private void saveImageToGallery(boolean autoNext) {

        String fileName = "Photo_" + System.currentTimeMillis();
        // autoNext chooses the format: true saves "Photo_<millis>.png", false saves
        // "Photo_<millis>.jpg".
        String resolvedFileName = autoNext ? fileName + ".png" : fileName + ".jpg";
        Uri savedUri;
        MediaLoader.SaveResult saveResult = null;
        try {
            saveResult = MediaLoader.saveToGallery(this, baseBitmap, resolvedFileName, "Baby Pics", bitmapHolder);
            savedUri = saveResult != null ? saveResult.uri : null;
        } catch (IOException e) {
            e.printStackTrace();
            savedUri = null;
        }

        // The ad, and then the next screen, are reached only after a successful save. When saving
        // throws, saveResult stays null and no error message is shown.
        if (savedUri != null) {
            this.photoUri = savedUri;
            imageSaved = true;
            showInterstitialAd();
        } else {
            if (saveResult != null) {
                showSaveError(saveResult.errorMessage);
            }
        }
    }

    private void applyBackgroundImage(int resId) {

        // Clearing the texture id keeps applyTexture from redrawing a texture over this image.
        // Unlike the BG_IMAGE frame path, this image is always mirrored.
        selectedResId = 0;
        borderPanelLayout.setVisibility(View.GONE);

        Bitmap bgbitmap = ImageUtils.decodeResourceScaled(getResources(), resId, this.maxSize, this.screenSize);

        Bitmap scaledbgbitmap = BitmapLoader.scale(
                ImageUtils.mirrorBitmap(bgbitmap),
                this.maxSize,
                this.screenSize,
                bitmapHolder
        );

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
        // The millisecond timestamp keeps file names apart, e.g. "raw1-1700000000000.png". Two
        // saves in the same millisecond would get the same name.
        String fileName = "raw1-" + System.currentTimeMillis() + ".png";
        String path = null;
        try {
            String folderName = isTextLabel ? "design" : "data";
            path = MediaLoader.saveBitmap(this, bmp, fileName, folderName, bitmapHolder);
        } catch (IOException e) {
            e.printStackTrace();
        }
        return path;
    }

    private void addStickerView(String path, String tag, String info) {

        FrameRecord imageStickerInfo = new FrameRecord();

        // This centres a 200dp square on the canvas. For a 1080px-wide frame at density 3, 100dp
        // is 300px, so x = 540 - 300 = 240.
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

        sticker.setTag(tag);
        sticker.setRecord(imageStickerInfo, info);

        stickerContainer.addView(sticker);

        sticker.setListener(this);
        sticker.setBorderVisibility(true);

        // Configuration is posted so it runs after the new sticker has been attached and measured.
        sticker.post(new Runnable() {
            @Override
            public void run() {
                configureStickerView(sticker);
            }
        });
    }

    private void saveImageLayers(long cardId, DatabaseHelper dbHelper) {

        int total = imageLayer.getChildCount();

        for (int i = 0; i < total; i++) {

            ImageLayerView layer = (ImageLayerView) imageLayer.getChildAt(i);

            FrameRecord info = layer.getmComponentInfo();
            // The layer record points at the card, and the image record below points at the
            // layer's returned row id. That chain links a card to its layers and their images.
            info.setId((int) cardId);

            long gradientId = dbHelper.insertRecord(info);

            // Child 0 of each layer must be an ImageView whose layout params are
            // FrameLayout.LayoutParams. A layer without a cached bitmap stores only its layer
            // record.
            ImageView iv = (ImageView) layer.getChildAt(0);

            int tag = (int) iv.getTag();
            Bitmap bmp = (Bitmap) bitmapCache.get(tag);

            if (bmp != null) {

                String filePath = saveBitmapToFile(bmp, false);

                FrameRecord imgRecord = new FrameRecord();

                // image layer shape

                imgRecord.setId((int) gradientId);

                imgRecord.setX(iv.getX());
                imgRecord.setY(iv.getY());

                // The stored size includes the view's scale, e.g. a 400px-wide view at scaleX 1.5
                // is saved as 600.
                int width = (int) (iv.getWidth() * iv.getScaleX());
                int height = (int) (iv.getHeight() * iv.getScaleY());

                imgRecord.setWidth(width);
                imgRecord.setHeight(height);

                imgRecord.setPath(filePath);

                imgRecord.setType("IMAGE");
                imgRecord.setAlpha(0);
                imgRecord.setScale(100);

                imgRecord.setRotation(iv.getRotation());
                imgRecord.setRotationY(iv.getRotationY());
                imgRecord.setZIndex(1);
                imgRecord.setLeftMargin(((FrameLayout.LayoutParams) iv.getLayoutParams()).leftMargin);
                imgRecord.setTopMargin(((FrameLayout.LayoutParams) iv.getLayoutParams()).topMargin);

                dbHelper.insertRecord(imgRecord);
            }
        }
    }

    private void openTextEditor() {

        Intent intent = new Intent(this, TextActivity.class);
        Bundle bundle = new Bundle();

        final TextInfo selectedText = getSelectedTextInfo();

        // Same 200dp centred box as a new image sticker. Width / 2 is integer division before the
        // float is stored.
        bundle.putFloat("X", this.canvasFrame.getWidth() / 2 - DisplayUtils.dpToPx(this, 100.0F));
        bundle.putFloat("Y", this.canvasFrame.getHeight() / 2 - DisplayUtils.dpToPx(this, 100.0F));

        bundle.putInt("wi", DisplayUtils.dpToPx(this, 200.0F));
        bundle.putInt("he", DisplayUtils.dpToPx(this, 200.0F));

        bundle.putString("text", "");

        // With no text selected, the editor opens with white text at full opacity and a black
        // shadow.
        if (selectedText == null) {
            bundle.putString("fontName", "");
            bundle.putInt("tColor", Color.WHITE);
            bundle.putInt("tAlpha", 100);
            bundle.putInt("shadowColor", Color.BLACK);
            bundle.putInt("shadowProg", 5);
            bundle.putInt("bgDrawable", 0);
            bundle.putInt("bgColor", 0);
            bundle.putInt("bgAlpha", 255);
            bundle.putFloat("rotation", 0.0F);

        } else {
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
        // Request code 908 marks the result as coming from the text editor.
        this.startActivityForResult(intent, 908);
    }

    private void saveTextLayers(long cardId, DatabaseHelper dbHelper) {

        int total = stickerContainer.getChildCount();

        for (int i = 0; i < total; i++) {

            View v = stickerContainer.getChildAt(i);

            if (v instanceof StickerView) {
                StickerView sticker = (StickerView) v;

                TextInfo textInfo = sticker.getTextInfo();
                textInfo.setHeight((int) cardId);
                // The child index is saved as the step, so each element keeps its stacking
                // position in stickerContainer.
                textInfo.setStep(i);
                textInfo.setLabel("TEXT");

                dbHelper.insertTextInfo(textInfo);
            } else {
                saveStickerLayer(cardId, i, 2018, dbHelper);
            }
        }
    }

    private void applyTexture(int resId, boolean updateSeekbar) {

        // 0 means no texture is selected. The canvas is left unchanged.
        if (resId == 0) {
            return;
        }

        borderPanelLayout.setVisibility(View.VISIBLE);
        selectedResId = resId;

        currentBitmap = loadFrameBitmap(resId, maxSize, maxSize);
        currentBitmap = applyShapesToBitmap(currentBitmap, currentFrame.getIndex());

        if (currentBitmap == null) {
            Toast.makeText(getApplicationContext(), getResources().getString(R.string.error_bitmap_loading), Toast.LENGTH_SHORT).show();
            finish();
            return;
        }

        // When false, the current brightness is kept and reapplied to the new bitmap.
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

    private void setupTabs() {

        // Initialize the ViewPager and set an adapter
        pagerAdapter = new SectionsPagerAdapter(this, getFragmentManager(), categoryName);
        this.viewPager.setAdapter(pagerAdapter);

        // Bind the tabs to the ViewPager
        tabStrip.setViewPager(viewPager);
        // initialTab must be a valid page index for the adapter built from categoryName.
        viewPager.setCurrentItem(initialTab);
    }

    private void selectCheckedBox(int filterIndex, CheckBox first, CheckBox second, CheckBox third, CheckBox fourth) {
        // Exactly one box ends up checked for 0 to 3. Any other index leaves all four unchanged.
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

        final String downloadCheck = "isDownloaded_" + lang;

        if (prefs.getBoolean(downloadCheck, false)) {

            final String expectedCount = "noofSticker_" + lang;

            File dir = GridImages.getImageDirectory(this);
            File zDir = new File(dir, "stickers" + File.separator + lang);

            if (zDir.exists()) {

                // The pack counts as complete only when the file count in the folder equals the
                // count stored in preferences. Any mismatch opens the download screen again.
                int actual = zDir.listFiles().length;
                int expected = prefs.getInt(expectedCount, 0);

                if (expected == actual) {
                    return true;
                }

                Intent intent = new Intent(this, ViewSticker.class);

                intent.putExtra("view", "downloads");
                intent.putExtra("lan", lang);
                intent.putExtra("type", mode);

                startActivityForResult(intent, 9003);
            } else {

                // The folder is gone, so both flags are reset and the next call goes straight to
                // downloading.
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

        // Also reached after the download screen has been started. The caller has to wait for the
        // 9003 result before using the stickers.
        return false;

    }

    private void setPreviewBitmap(Bitmap bmp) {

        // Any failure here is logged and the preview keeps its previous image.
        try {
            // scale base bitmap

            Bitmap baseBitmap = BitmapLoader.scale(bmp, this.maxSize, this.screenSize, bitmapHolder);

            this.canvasWidth = baseBitmap.getWidth();
            this.canvasHeight = baseBitmap.getHeight();

            this.canvasFrame.getLayoutParams().height = this.canvasHeight;
            this.canvasFrame.getLayoutParams().width = this.canvasWidth;

            this.canvasFrame.postInvalidate();
            this.canvasFrame.requestLayout();

            previewImage.setImageBitmap(baseBitmap);

            // Read right after requestLayout, so the holder's height may still be the one from
            // before the resize.
            canvasSpacer.getLayoutParams().height = this.canvasHolder.getHeight();
            canvasSpacer.requestLayout();
            canvasSpacer.postInvalidate();

        } catch (Exception e) {

            e.printStackTrace();
            CrashLogger.logException(e, "Exception");
        }
    }

}
