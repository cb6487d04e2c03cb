package com.dalsarix.babypics;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Typeface;
import android.os.Bundle;
import android.util.Log;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import androidx.annotation.RequiresApi;
import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.RecyclerView;

import adconfig.AdPlacement;

import frame.ColorHelper;
import app.frame.CrashLogger;
import app.frame.FirebaseReporter;
import app.frame.FontAdapter;
import app.frame.FrameItem;
import app.frame.FrameRecord;
import app.frame.GridImages;
import frame.ImageCell;
import app.frame.ImageRecyclerAdapter;
import app.frame.ImageUtils;
import app.frame.TextInfo;

import app.grid.GridItemClickListener;
import app.grid.PageChangeListener;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import loader.AdLoader;

import util.DisplayUtils;
import util.MediaLoader;

public class CreatePictureActivity
        extends AppCompatActivity
        implements View.OnClickListener, SeekBar.OnSeekBarChangeListener,
        View.OnDragListener, GridItemClickListener, PageChangeListener,
        StickerView.StickerListener, ImageStickerView.ImageListener,
        StickerView2.DialogCallback {

    public static boolean isTextSet;
    public static RelativeLayout canvasLayout;
    public static Bitmap alternateBitmap;
    public static Button actionButton;
    private PictureListAdapter firstTemplateAdapter;
    private SeekBar alphaSeekBar;
    private PictureListAdapter pictureAdapter;
    private SeekBar alphaSeekBar2;
    private ImageView iconShape;
    private ImageView iconColor;
    private LinearLayout toolbarLayout;
    private ImageView iconTexture;
    SharedPreferences prefs;
    private LinearLayout bottomToolbar;
    private ImageView bottomImageView;
    SharedPreferences.Editor prefsEditor;
    ImageButton backButton;
    ImageButton leftButton;
    String currentMainLanguage;
    Button languageButton;
    String dataDirectory;
    Button mainLanguageButton;
    private Bitmap currentBitmap;
    private RelativeLayout canvasFrame;
    private AdLoader cropLoadCallback;
    LinearLayout colorOptionsLayout;
    private AdLoader cropSlotTwo;
    LinearLayout textureOptionsLayout;
    private AdLoader bannerAdLoader;
    private RelativeLayout mainLayout;
    RelativeLayout headerLayout;
    private RelativeLayout topBarLayout;
    RelativeLayout footerLayout;
    FontAdapter pictureTouchHandler;
    private RelativeLayout backgroundLayout;
    LinearLayout fontOptionsLayout;
    private RelativeLayout shapeLayout;
    private int extraWidth;
    LinearLayout shadowOptionsLayout;
    private RelativeLayout colorLayout;
    LinearLayout bgOptionsLayout;
    ImageRecyclerAdapter imageRecyclerAdapter;
    private RelativeLayout textureLayout;
    RelativeLayout bgPanelLayout;
    ColorHelper colorHelper;
    private RelativeLayout imageLayout;
    RelativeLayout borderPanelLayout;
    private RelativeLayout textLayout;
    RelativeLayout shapePanelLayout;
    private RelativeLayout stickerLayout;
    PictureController pictureController;
    RelativeLayout imageLayer;
    private RelativeLayout fontLayout;
    RelativeLayout colorPanel;
    ImageView previewImage;
    RelativeLayout textPanelLayout;
    ImageView overlayImage;
    RelativeLayout bottomBarLayout;
    private FirebaseReporter bitmapHolder;
    ImageView addPictureImageView;
    private Animation fadeAnimation;
    private Animation hideAnimation;
    private RecyclerView backgroundList;
    private Typeface boldTypeface;
    private PictureListAdapter bottomAdapter;
    Typeface regularTypeface;
    private List textItems = new ArrayList<>();
    private boolean isTextEditing = false;
    private float scaleX;
    private float scaleY;
    HashMap bitmapCache;
    boolean hasBitmap;
    String[] languageLabels;
    String categoryName;
    private String selectedBackground;
    private int backgroundType;
    private FrameItem currentFrame;
    private int selectedColor;
    private View draggedView;
    boolean isBorderVisible;
    private View[] toolViews;
    String currentText;
    String backgroundName;
    int selectedTextColor;
    int selectedTextAlpha;
    int backgroundAlpha;
    int backgroundColor;
    int[] colorPalette;
    int selectedShadowColor;
    int selectedShadowProgress;
    private View lastClickedView;
    private long lastClickTime;
    private BabyPicsApplication appInstance;

    private String copyBitmapToStorage(Bitmap bitmap) {
        try {

            // The name is based on the current millisecond, so two saves within the same
            // millisecond would produce the same name. Returns null on any failure.
            String imageNamePart = "Photo_" + System.currentTimeMillis();
            String saved = MediaLoader.saveImage(this, bitmap, imageNamePart + ".png", "data", bitmapHolder);
            return saved;

        } catch (Exception error) {
            error.printStackTrace();
            CrashLogger.logException(error, "Exception");
            return null;
        }

    }

    private void updateMainStickerLabel(int position) {

        File stickerRoot = GridImages.getStickerRoot(this);
        File selectedCategoryFolder = new File(stickerRoot, "stickers" + File.separator + dataDirectory);
        int totalStickers = prefs.getInt("noofSticker_" + dataDirectory, 0);
        if (selectedCategoryFolder.exists()) {
            // The folder counts as usable only when its file count equals the stored sticker
            // count. A partial folder falls back to English exactly as a missing one does.
            if (totalStickers == selectedCategoryFolder.listFiles().length) {
                mainLanguageButton.setText(languageLabels[position]);
                return;
            }
            mainLanguageButton.setText(languageLabels[0]);
            prefsEditor.putString("setMainLanguage", "English");
            prefsEditor.commit();
            // commit() writes synchronously, so this read returns the value just stored.
            dataDirectory = prefs.getString("setMainLanguage", "");
            return;
        }

        mainLanguageButton.setText(languageLabels[0]);
        prefsEditor.putString("setMainLanguage", "English");
        prefsEditor.commit();
        dataDirectory = prefs.getString("setMainLanguage", "");

    }

    /**
     * The stored count/position are the canvas width/height at save time, recorded in
     * saveAndShowPictureList. Their ratio to the live bitmap gives the scale, e.g. saved 1000x800
     * against a 500x400 bitmap gives scaleX = scaleY = 0.5. Errors, including Error such as
     * out-of-memory, are logged and yield null.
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

            // These are kept in fields because drawShapeScaled reads them. They must be assigned
            // before the drawing loop.
            scaleX = liveWidth / baseWidth;
            scaleY = liveHeight / baseHeight;

            // The new bitmap is a copy, so the erasing below never touches the caller's base
            // bitmap.
            Bitmap finalBitmap = Bitmap.createBitmap(base.getWidth(), base.getHeight(), base.getConfig());
            Canvas canvas = new Canvas(finalBitmap);
            canvas.drawBitmap(base, 0, 0, null);

            for (int i = 0; i < shapeList.size(); i++) {
                FrameRecord shape = (FrameRecord) shapeList.get(i);
                drawShapeAt(canvas, shape, i);
            }
            return finalBitmap;

        } catch (Exception error) {
            error.printStackTrace();
            CrashLogger.logException(error, "Exception");
            return null;
        } catch (Error e) {
            Throwable error = e;
            error.printStackTrace();
            CrashLogger.logException(error, "Exception");
            return null;
        }

    }

    private void updateStickerLabel(int position) {

        File stickerRoot = GridImages.getStickerRoot(this);
        File selectedCategoryFolder = new File(stickerRoot, "stickers" + File.separator + categoryName);
        int totalStickers = prefs.getInt("noofSticker_" + categoryName, 0);
        if (selectedCategoryFolder.exists()) {
            // Same completeness check as updateMainStickerLabel, applied to the "setLanguage"
            // preference and categoryName.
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
                FrameRecord shape = (FrameRecord) shapeList.get(i);
                drawShapeScaled(canvas, shape);
            }
            return finalBitmap;

        } catch (Exception error) {
            error.printStackTrace();
            CrashLogger.logException(error, "Exception");
            return null;
        } catch (Error e) {
            Throwable error = e;
            error.printStackTrace();
            CrashLogger.logException(error, "Exception");
            return null;
        }

    }

    private void setLanguageAndRefresh(String sourceFolder, String fileName, boolean applyToView) {

        // Re-reads the language so the sticker picks up any change made since the activity
        // started.
        categoryName = prefs.getString("setLanguage", "");
        if (applyToView) {
            addStickerView(fileName, sourceFolder, categoryName);
        }

    }

    private void saveAndShowPictureList() {

        if (currentFrame == null) {
            return;
        }

        // Hides empty cells while the snapshot is taken so that placeholders are not captured,
        // then shows every cell again. The capture has to happen here on the UI thread, before the
        // worker thread starts.
        resetStickerViews(false);
        final Bitmap snapshot = captureView(canvasFrame);
        resetStickerViews(true);
        final ProgressDialog progressDialog = ProgressDialog.show(this, "", DisplayUtils.getLoadingMessage(this, boldTypeface, R.string.view_pich), true);
        progressDialog.setCancelable(false);
        new Thread(new Runnable() {
            public void run() {

                // Only a 300x300 scaled thumbnail is written to the file. A null path skips the
                // database insert entirely.
                String filePath = saveBitmapToFile(ImageUtils.scaleBitmap(snapshot, 300, 300), true);
                if (filePath != null) {
                    FrameItem item = new FrameItem();
                    item.setPath("");
                    item.setTitle(filePath);
                    item.setDescription("USER");
                    item.setSize(currentFrame.getSize());
                    // Count and position hold the canvas width and height. applyShapesToBitmap
                    // later divides the live bitmap size by these to rescale shapes.
                    item.setCount(canvasFrame.getWidth());
                    item.setPosition(canvasFrame.getHeight());
                    // Stored as progress plus 10, e.g. progress 0 is saved as 10.
                    item.setDuration(alphaSeekBar.getProgress() + 10);
                    item.setUrl(selectedBackground);
                    item.setColor(selectedColor);

                    // Maps backgroundType to a thumbnail tag: 1 user image, 2 colour, 3 texture, 4
                    // background image. Any other value leaves the thumbnail unset. For type 1 the
                    // URL becomes the copied file, which is null if copying failed.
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
                    // The layers are saved after the frame row because they are keyed by its
                    // inserted id.
                    saveImageLayers(insertedId, db);
                    saveTextLayers(insertedId, db);
                    // Replaces the list with every USER record, so the rebuilt adapter shows the
                    // newly saved picture.
                    textItems = db.getItemsByCategory("USER");
                    db.close();

                    isTextSet = true;
                }

                // Runs whether or not the save succeeded, so the dismiss listener always rebuilds
                // the list. After a failure the list is simply unchanged.
                progressDialog.dismiss();

            }
        }).start();
        progressDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            public void onDismiss(DialogInterface dialog) {
                pictureAdapter = new PictureListAdapter(CreatePictureActivity.this, textItems, true);
                pictureAdapter.setOnItemClickListener(new PictureListAdapter.OnPictureClickListener() {
                    public void onPictureClick(int position, FrameItem item) {

                        hasBitmap = false;
                        try {
                            addPictureImageView.setVisibility(View.GONE);
                            previewImage.setVisibility(View.VISIBLE);
                            applyFrame(item);
                            bottomAdapter.setAnimationDuration(500);
                            firstTemplateAdapter.setAnimationDuration(500);

                        } catch (Exception error) {
                            error.printStackTrace();
                            CrashLogger.logException(error, "Exception");
                        }

                    }
                });
                backgroundList.setAdapter(pictureAdapter);
                // When the current frame is itself a user-saved one, the list's animation is
                // switched off.
                if ("USER".equals(currentFrame.getDescription())) {
                    pictureAdapter.setAnimationDuration(0);
                }

                Dialog dialog2 = new Dialog(CreatePictureActivity.this, android.R.style.Theme_DeviceDefault_Light_Dialog_NoActionBar);
                dialog2.setContentView(R.layout.collage_dailog_box);
                dialog2.setCancelable(true);
                TextView tvTitle = (TextView) dialog2.findViewById(R.id.text_composite_title);
                tvTitle.setTypeface(regularTypeface);
                TextView tvMessage = (TextView) dialog2.findViewById(R.id.tv_main_message);
                tvMessage.setTypeface(boldTypeface, Typeface.BOLD);
                TextView tvCancel = (TextView) dialog2.findViewById(R.id.btn_cancel);
                tvCancel.setTypeface(boldTypeface, Typeface.BOLD);
                TextView tvConfirm = (TextView) dialog2.findViewById(R.id.btn_ok);
                tvConfirm.setTypeface(boldTypeface, Typeface.BOLD);
                Resources res = CreatePictureActivity.this.getResources();
                tvTitle.setText(res.getString(R.string.view_pic));
                tvMessage.setText(res.getString(R.string.view_pic_description));
                tvConfirm.setText(res.getString(R.string.yes));
                tvCancel.setVisibility(View.GONE);
                tvConfirm.setOnClickListener(new View.OnClickListener() {
                    @RequiresApi(api = 23)
                    public void onClick(View v) {
                        dialog2.dismiss();

                    }
                });
                dialog2.getWindow().getAttributes().windowAnimations = R.style.DialogAnimation;
                dialog2.show();
            }
        });
    }

    private void refreshLanguage() {

        dataDirectory = prefs.getString("setMainLanguage", "");
        // Stickers are relabelled only when the stored language differs from the one last applied.
        // currentMainLanguage must be non-null.
        if (!currentMainLanguage.equals(dataDirectory)) {
            currentMainLanguage = dataDirectory;
            int shapeCount = canvasLayout.getChildCount();
            for (int j = 0; j < shapeCount; j++) {
                View view = canvasLayout.getChildAt(j);
                if (view instanceof ImageStickerView) {
                    ImageStickerView divider = (ImageStickerView) view;
                    int imageId = divider.getComponentInfo().getId();
                    divider.setLabelLanguage(imageId, dataDirectory);

                }

            }
        }

    }

    private void openTextEditor() {

        try {
            isTextEditing = true;
            int viewCount = canvasLayout.getChildCount();
            // Assumes the last child of canvasLayout is the StickerView being edited. Any other
            // view type throws, and the catch restores the toolbar instead.
            StickerView stickerView = ((StickerView) canvasLayout.getChildAt(viewCount - 1));
            TextInfo info = stickerView.getTextInfo();

            Intent intent = new Intent(CreatePictureActivity.this, TextActivity.class);
            Bundle extras = new Bundle();
            // Each extras key is paired with a TextInfo getter by what the receiving activity
            // reads, not by the getter's name. For example, "tAlpha" carries the scale percent,
            // "bgDrawable" the rotation value and "rotation" the stroke width.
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
            // 908 identifies this result when it comes back to the activity.
            startActivityForResult(intent, 908);

        } catch (Exception error) {
            error.printStackTrace();
            CrashLogger.logException(error, "Exception");
            restoreDefaultToolbar();
        }

    }

    private void restoreDefaultToolbar() {

        // This is checked before the panel is hidden below, so the icons are reset only if the
        // background panel was already closed.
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
            if (hasBitmap) {
                borderPanelLayout.setVisibility(View.GONE);
            }
        }

        resetTextState();
        // Without a bitmap the filters are removed; with one they are reset while keeping the
        // image.
        if (!hasBitmap) {
            resetColorFilters("remove");
        } else {
            resetColorFilters("");
        }

    }

    /**
     * Cuts the shape out of the canvas. With DST_OUT, wherever the shape bitmap is opaque the
     * existing pixels are erased, so each shape becomes a transparent hole in the base image.
     */
    private void drawShapeAt(Canvas canvas, FrameRecord shape, int position) {

        // Shape i is placed from the i-th child of imageLayer, so the order of shape records must
        // match the order of image cells. A shorter imageLayer gives a null view here, and the
        // failure ends in the caller's catch, which returns null.
        View targetView = imageLayer.getChildAt(position);
        float x = targetView.getX();
        float y = targetView.getY();
        int width = targetView.getWidth();
        int height = targetView.getHeight();

        float pivotX = width / 2;
        float pivotY = height / 2;
        float angle = shape.getAngle();
        String imageName = shape.getResourceName();

        int resId = getResources().getIdentifier(
                imageName, "drawable", getPackageName()
        );

        Bitmap source = BitmapFactory.decodeResource(getResources(), resId);
        Bitmap shapeBitmap = Bitmap.createScaledBitmap(source, width, height, true);

        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_OUT));

        Matrix matrix = new Matrix();
        matrix.preRotate(angle, pivotX, pivotY);
        matrix.postTranslate(x, y);

        canvas.drawBitmap(shapeBitmap, matrix, paint);
        paint.setXfermode(null);
        shapeBitmap.recycle();

    }

    /**
     * Like drawShapeAt, this erases the shape from the canvas. Its position comes from the stored
     * record scaled by scaleX/scaleY rather than from a live view, so scaleX and scaleY must
     * already be set for this bitmap.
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
        // The cast truncates toward zero. A small shape on a reduced canvas can round to 0, and a
        // 0 size makes createScaledBitmap throw, which the caller's catch turns into a null
        // result.
        int finalWidth = (int) (width * Xratio);
        int finalHeight = (int) (height * Yratio);

        // Integer division happens before the conversion to float, so for finalWidth 51 the pivot
        // is 25, not 25.5.
        float pivotX = finalWidth / 2;
        float pivotY = finalHeight / 2;
        float angle = shape.getAngle();
        String imageName = shape.getResourceName();

        // An unknown resource name yields id 0. The decode then fails, and that failure also
        // propagates to the caller's catch.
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

    private void resetStickerViews(boolean makeVisible) {
        int childCount = imageLayer.getChildCount();
        for (int i = 0; i < childCount; i++) {
            ImageCell splitView = (ImageCell) imageLayer.getChildAt(i);
            View childView = splitView.getChildAt(0);
            // When hiding, only cells with a cached bitmap for their Integer tag stay visible.
            // Every imageLayer child must be an ImageCell whose first child is an ImageView with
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
        // Cleared on both the hide and the show pass.
        alternateBitmap = null;

    }

    private void applyBackgroundToTexts(String backgroundName) {
        int shapeCount = canvasLayout.getChildCount();
        for (int j = 0; j < shapeCount; j++) {
            View view = canvasLayout.getChildAt(j);
            if (view instanceof StickerView) {
                StickerView divider = (StickerView) view;
                // Only stickers with a visible border receive the background.
                if (divider.getBorderVisbilty()) {

                    // An alpha of 0 would make the new background invisible, so it is raised to
                    // 127, about half of 255.
                    if (alphaSeekBar2.getProgress() == 0) {
                        alphaSeekBar2.setProgress(127);
                    }

                    ((StickerView) canvasLayout.getChildAt(j)).setBgDrawable(backgroundName);
                    ((StickerView) canvasLayout.getChildAt(j)).setBgAlpha(alphaSeekBar2.getProgress());
                    // The drawable replaces any solid text background colour.
                    backgroundColor = Color.TRANSPARENT;
                    StickerView divider1 = (StickerView) canvasLayout.getChildAt(j);
                    TextInfo info = divider1.getTextInfo();
                    // TextInfo's rotation field holds the background drawable name, which is why
                    // openTextEditor sends it as "bgDrawable".
                    info.setRotation(backgroundName);
                    this.backgroundName = divider1.getBgDrawable();
                    backgroundAlpha = alphaSeekBar2.getProgress();
                }

            }
        }

    }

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

                    // Returning true from onDown keeps the following touch events coming so that
                    // double taps can be detected.
                    public boolean onDown(MotionEvent event) {
                        return true;
                    }

                }
        );
    }

    private void applyFontToTexts(String Font) {

        // The font is remembered even when no sticker is selected, so it can be applied to later
        // text.
        currentText = Font;
        int shapeCount = canvasLayout.getChildCount();
        for (int j = 0; j < shapeCount; j++) {
            View view = canvasLayout.getChildAt(j);
            if (view instanceof StickerView) {
                StickerView divider = (StickerView) view;
                if (divider.getBorderVisbilty()) {
                    divider.setTextFont(Font);
                }

            }
        }

    }

    /**
     * Returns the info of the last StickerView in canvasLayout, whichever that is, or null when
     * there are none.
     */
    private TextInfo getSelectedTextInfo() {
        int shapeCount = canvasLayout.getChildCount();
        TextInfo info = null;
        for (int j = 0; j < shapeCount; j++) {
            View view = canvasLayout.getChildAt(j);
            if (view instanceof StickerView) {
                StickerView divider = (StickerView) view;
                info = divider.getTextInfo();
            }

        }

        return info;

    }

    private void showExitDialog() {

        final Dialog exitDialog = new Dialog(this, android.R.style.Theme_DeviceDefault_Light_Dialog_NoActionBar);
        exitDialog.setContentView(R.layout.collage_dailog_box);
        exitDialog.setCancelable(true);

        try {
            BabyPicsApplication applicationInstance = appInstance;
            // The ad is requested only for non-premium users. Any failure is logged and the dialog
            // still opens.
            if (applicationInstance != null && !applicationInstance.isPremium()) {

                try {
                    int adPlacementId = appInstance.adConfig.getInt(AdPlacement.CREATE_PICTURE_ACTIVITY_NATIVE, 0);
                    ViewGroup nativeContainer = (ViewGroup) exitDialog.findViewById(R.id.ad_view_container);
                    boolean requiresAdaptiveBanner = true;
                    appInstance.nativeAdLoader.loadNativeAd(nativeContainer, adPlacementId, requiresAdaptiveBanner);
                } catch (Exception error) {
                    error.printStackTrace();
                    CrashLogger.logException(error, "Unexpected Exception");
                }

            }
        } catch (Exception error) {
            error.printStackTrace();
            CrashLogger.logException(error, "Exception");
        }

        TextView tvTitle = (TextView) exitDialog.findViewById(R.id.text_composite_title);
        tvTitle.setTypeface(regularTypeface);
        TextView tvMessage = (TextView) exitDialog.findViewById(R.id.tv_main_message);
        tvMessage.setTypeface(boldTypeface, Typeface.BOLD);
        TextView tvNo = (TextView) exitDialog.findViewById(R.id.btn_cancel);
        tvNo.setTypeface(boldTypeface, Typeface.BOLD);
        TextView tvYes = (TextView) exitDialog.findViewById(R.id.btn_ok);
        tvYes.setTypeface(boldTypeface, Typeface.BOLD);
        Resources res = this.getResources();
        tvTitle.setText(res.getString(R.string.save_image));
        tvMessage.setText(res.getString(R.string.save_image_description));
        tvYes.setText(res.getString(R.string.exit));
        tvNo.setText(res.getString(R.string.no));
        tvYes.setOnClickListener(new View.OnClickListener() {
            @RequiresApi(api = 23)
            public void onClick(View v) {
                exitDialog.dismiss();
                // Hides the layers before the exit animation so they do not show during it.
                // finish() runs only after the animation completes.
                imageLayer.setVisibility(View.INVISIBLE);
                canvasLayout.setVisibility(RelativeLayout.INVISIBLE);
                findViewById(R.id.iv_bg_ads).setBackgroundColor(Color.TRANSPARENT);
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

}
