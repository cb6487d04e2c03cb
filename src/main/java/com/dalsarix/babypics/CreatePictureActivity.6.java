package com.dalsarix.babypics;

import android.app.Dialog;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.RectF;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.AccelerateInterpolator;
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
import android.widget.Toast;
import androidx.activity.result.ActivityResultLauncher;
import androidx.annotation.RequiresApi;
import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.RecyclerView;
import crop.LoadCallback;
import app.frame.CrashLogger;
import app.frame.FirebaseReporter;
import app.frame.FrameItem;
import app.frame.FrameRecord;
import app.frame.ImageUtils;
import app.frame.TextInfo;
import app.grid.GridItemClickListener;
import app.grid.PageChangeListener;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import util.BitmapLoader;
import util.DisplayUtils;

import uz.shift.colorpicker.LineColorPicker;

/**
 * Editing screen for a picture. Text stickers (StickerView) and image stickers (ImageStickerView)
 * are children of stickerContainer, and the last child is treated as the current one.
 */
public class CreatePictureActivity extends AppCompatActivity implements View.OnClickListener, SeekBar.OnSeekBarChangeListener, View.OnDragListener, PageChangeListener, GridItemClickListener, StickerView.StickerListener, ImageStickerView.ImageStickerListener, StickerView2.DialogCallback {

    public static boolean isActive;
    public static RelativeLayout stickerContainer;
    public static Bitmap alternateBitmap;
    public static FrameLayout sidePanel;
    public static Button doneButton;
    private TemplateAdapter bottomAdapter;
    private SeekBar alphaSeekBar;
    private TemplateAdapter pictureAdapter;
    private SeekBar brightnessSeekBar;
    private SeekBar shadowSeekBar;
    private SeekBar alphaSeekBar2;
    private Bitmap baseBitmap;
    ScrollView scrollView;
    private View selectedView;
    private ImageView iconShape;
    private ImageView iconColor;
    TextView premiumTextView;
    private LinearLayout bottomToolbar;
    private ImageView iconTexture;
    private LinearLayout toolbarLayout;
    private ImageView bottomImageView;
    TextView titleText;
    ImageButton leftButton;
    Button cancelButton;
    String dataDirectory;
    Button applyButton;
    private LineColorPicker greenColorPicker;
    private LineColorPicker alphaColorPicker;
    View canvasSpacer;
    private Bitmap currentBitmap;
    private Animation fadeInAnimation;
    Button saveButton;
    private RelativeLayout canvasFrame;
    private LoadCallback cropLoadCallback;
    LinearLayout effectLayout;
    private int currentPosition;
    LinearLayout tabFourToolLayout;
    LinearLayout colorRow;
    private LoadCallback loadCallback;
    private RelativeLayout topContainer;
    RelativeLayout rootContainer;
    private RelativeLayout optionsLayout;
    LinearLayout filterRow;
    private int borderWidth;
    private RelativeLayout imageLayer;
    RelativeLayout scrollContentLayout;
    ColorAdapter colorAdapter;
    RelativeLayout borderLayout;
    ViewHost canvasLayout;
    ViewHost backgroundHost;
    RelativeLayout cropToolLayout;
    private RelativeLayout backgroundLayout;
    private int frameHeight;
    RelativeLayout colorPanel;
    ImageView previewImage;
    private int frameWidth;
    RelativeLayout extraLayout;
    ImageView backgroundView;
    RelativeLayout follower;
    private FirebaseReporter reporter;
    ImageView shadowImageView;
    private RecyclerView colorList;
    private Animation hideAnimation;
    private Animation showAnimation;
    private Typeface boldTypeface;
    private SeekBar stickerOpacitySeekBar;
    private ActivityResultLauncher cameraLauncher;
    private TemplateAdapter firstTemplateAdapter;
    Typeface regularTypeface;
    private SeekBar opacitySeekBar2;
    private ActivityResultLauncher cropLauncher;
    private List defaultTemplates = new ArrayList<>();
    private List firstTemplates = new ArrayList<>();
    private Uri photoUri = null;
    private boolean isTextEditing = false;
    private boolean openingAnimation = false;
    public SeekBar opacitySeekBar = null;
    HashMap bitmapCache;
    boolean hasBitmap;
    String[] stickerNames;
    String categoryName;
    private int backgroundType;
    private FrameItem currentFrame;
    private int bitmapAlpha;
    int screenSize;
    private boolean isTouchDragging;
    private View[] toolViews;
    String currentText;
    String backgroundName;
    int redValue;
    int defaultTextColor;
    int backgroundColor;
    float textScale;
    int[] colorPalette;
    int greenValue;
    private BabyPicsApplication appInstance;
    private boolean isFlagV2;
    private int pendingGalleryIndex;
    boolean isDirty;

    /**
     * Shows a cancel-only confirmation. The OK view is hidden, so dismissing is the only action.
     * Style 1 is Typeface.BOLD.
     */
    private void showConfirmDialog() {
        final Dialog confirmDialog = new Dialog(CreatePictureActivity.this, android.R.style.Theme_DeviceDefault_Light_Dialog_NoActionBar);
        confirmDialog.setContentView(R.layout.confirmation_dialog);
        confirmDialog.setCancelable(true);

        TextView hintText = confirmDialog.findViewById(R.id.confirmHintText);
        hintText.setTypeface(regularTypeface);

        TextView statusText = (TextView) confirmDialog.findViewById(R.id.confirmStatusText);
        statusText.setTypeface(boldTypeface, 1);
        TextView okButton = (TextView) confirmDialog.findViewById(R.id.confirmOkClick);
        okButton.setTypeface(boldTypeface, 1);

        TextView cancelBtn = (TextView) confirmDialog.findViewById(R.id.confirmCancelClick);
        cancelBtn.setTypeface(boldTypeface, 1);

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

        // The window animation is set before show() so it applies to the opening transition.
        confirmDialog.getWindow().getAttributes().windowAnimations = R.style.ConfirmAnimation;
        confirmDialog.show();
    }

    /**
     * pendingGalleryIndex routes the picked image: 1 to the main image, 2 to the background and 3
     * to the texture. For any other value the bitmap is loaded and discarded. A null uri does
     * nothing, and an invalid image only shows a toast.
     */
    private void loadPickedImage(Uri imageUri) {
        if (imageUri != null) {
            if (ImageUtils.isValidImage(this, imageUri)) {
                Log.i("Image_Picker_Type", " Type : " + pendingGalleryIndex);
                Bitmap bitmap = BitmapLoader.loadBitmap(this, imageUri, 1.0f, new FirebaseReporter());
                try {
                    if (pendingGalleryIndex == 1) {
                        setImageFromBitmap(bitmap);
                    } else if (pendingGalleryIndex == 2) {
                        applyBackgroundBitmap(bitmap);
                    } else if (pendingGalleryIndex == 3) {
                        applyTextureBitmap(bitmap);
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

    /**
     * Reports whether a touch lands on a fully transparent pixel of currentBitmap, so the touch
     * can pass through to whatever lies below. The decision is made once, on ACTION_DOWN, and kept
     * in isDirty. While it is set, later MOVE events return true straight away, and the UP event
     * returns true and clears the flag. Any exception counts as an opaque hit.
     */
    public boolean isTransparentTouch(View view, MotionEvent event) {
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
            // Undoes the view's rotation so the touch can be looked up in bitmap coordinates.
            // postRotate without a pivot turns about (0,0). For a view rotated 90°, a tap at
            // (10,0) maps to (0,-10). That point fails the bounds check, so it counts as not
            // transparent.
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
                // Matches only a pixel whose value is exactly 0. A transparent pixel that carries
                // colour, such as 0x00FFFFFF, does not count as transparent here.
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
     * Applies a colour picked for the selected sticker. The colour goes to the last child of
     * stickerContainer, the topmost one. The border is shown on the child at position. A colour of
     * 0 applies nothing and only closes the colour and extra panels. A non-zero colour needs a
     * non-null way, and an unknown way changes nothing.
     */
    public void applyColorToSelected(int color, String way, int position) {
        if (color != 0) {
            if (way.equals("txtShadow")) {
                View w = stickerContainer.getChildAt(stickerContainer.getChildCount() - 1);
                if (w instanceof StickerView) {
                    StickerView stickerView1 = (StickerView) stickerContainer.getChildAt(position);
                    stickerView1.setBorderVisibility(true);
                    // A shadow or background colour would not show at a progress of 0. So shadow
                    // progress is raised to 5 and background alpha to 127 before the colour is
                    // set.
                    if (shadowSeekBar.getProgress() == 0) {
                        shadowSeekBar.setProgress(5);
                    }
                    defaultTextColor = color;
                    StickerView stickerView = (StickerView) w;
                    stickerView.setTextShadowColor(color);
                    // Posted so the scroll runs after the current change has been laid out and the
                    // view's size reflects it.
                    w.post(new Runnable() {
                        @Override
                        public void run() {
                            scrollToView(w);
                        }
                    });
                }
            } else if (way.equals("txtBg")) {
                View w = stickerContainer.getChildAt(stickerContainer.getChildCount() - 1);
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
                            scrollToView(w);
                        }
                    });
                }
            } else if (way.equals("txtColor")) {
                View w = stickerContainer.getChildAt(stickerContainer.getChildCount() - 1);
                if (w instanceof StickerView) {
                    StickerView stickerView1 = (StickerView) stickerContainer.getChildAt(position);
                    stickerView1.setBorderVisibility(true);
                    if (alphaSeekBar2.getProgress() == 0) {
                        alphaSeekBar2.setProgress(127);
                    }
                    backgroundColor = color;
                    backgroundName = "0";
                    StickerView stickerView = (StickerView) w;
                    stickerView.setTextColor(color);
                    w.post(new Runnable() {
                        @Override
                        public void run() {
                            scrollToView(w);
                        }
                    });
                }
            } else if (way.equals("stkr")) {
                View w = stickerContainer.getChildAt(stickerContainer.getChildCount() - 1);
                if (w instanceof ImageStickerView) {
                    ImageStickerView imageStickerView1 = (ImageStickerView) stickerContainer.getChildAt(position);
                    imageStickerView1.setBorderVisibility(true);
                    greenValue = color;
                    ImageStickerView imageStickerView = (ImageStickerView) w;
                    imageStickerView.setColor(color);
                    w.post(new Runnable() {
                        @Override
                        public void run() {
                            scrollToView(w);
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

    /**
     * Hides all sticker borders, scrolls back to the top and closes the extra and colour panels
     * without animation.
     */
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

    /**
     * Hides every sticker border but, unlike resetSelection, leaves the panels and scroll position
     * as they are.
     */
    public void clearBorders() {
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
    public void onPremiumRequested() {
        Intent intent = new Intent(this, PremiumActivity.class);
        intent.putExtra("showRewardVideoDialog", false);
        cameraLauncher.launch(intent);
    }


    /**
     * Scrolls so that a selected sticker's rotated bounding box stays between the top of the
     * scroll view and the top of the active tool bar. All positions are window coordinates, so the
     * sticker's y is shifted by the scroll view's top and its current scroll offset.
     */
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
        // Image stickers are checked against bottomToolbar. Every other view is checked against
        // toolbarLayout.
        if(view instanceof ImageStickerView) {
            bottomToolbar.getLocationInWindow(controllerLocation);
        } else {
            toolbarLayout.getLocationInWindow(controllerLocation);
        }
        int controllerTop = controllerLocation[1];

        // Condition checks
        boolean shouldScrollDown, shouldScrollUp;
        // Scroll down only when the sticker reaches below the tool bar and the spacer under the
        // canvas is still at or below it. Otherwise there is no content left to reveal.
        shouldScrollDown = bottomY > controllerTop && canvasSpacerY >= controllerTop;

        int halfExceedY = canvasSpacerY - visibleWindowHeight;
        shouldScrollUp = topY < scrollViewTop && halfExceedY <= scrollViewTop;

        // When the sticker overflows both edges, no scrolling can fit it, so nothing moves.
        if (shouldScrollDown && shouldScrollUp) {
            return;
        }
        // Downward scrolling is held back while a touch drag is in progress.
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
            // Limits the upward scroll by how far the canvas top sits above the scroll view.
            // Example: scrollViewTop 200, topY 50, spacer 1100 and canvas height 1000 give
            // halfExceedY 100. That caps the 150 excess at 100.
            int maxScroll = scrollViewTop - halfExceedY;

            if (excessAmount > maxScroll) {
                excessAmount = maxScroll;
            }
            scrollView.smoothScrollTo(0, scrollView.getScrollY() - excessAmount);
        }
    }

    /**
     * Builds a frame name from a category prefix and the 1-based position, so position 0 in
     * category 0 gives "f_1". Categories 10 and 17 load as "colored" and the rest as "white". An
     * unknown itemId only resets the toolbar state.
     */
    @Override
    public void onGridItemClick(int position, int itemId) {
        String frameName;
        scrollContentLayout.setVisibility(View.GONE);
        cancelButton.setVisibility(View.GONE);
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
            // Positions 0 to 37 use numbered names. From position 38 on, names come from
            // stickerNames, so position 38 reads stickerNames[0].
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
            // This prefix has no underscore, so position 0 gives "es1".
            frameName = "es" + String.valueOf(position + 1);
            setLanguageAndRefresh("colored", frameName, true);
        }
    }


    /**
     * Stores the component info of the ImageStickerView at index. Code 2017 reads it from
     * cropToolLayout and tags it SHAPE. Any other code reads it from stickerContainer and tags it
     * STICKER. The child must be an ImageStickerView. frameTime is narrowed to int, so values
     * above Integer.MAX_VALUE wrap.
     */
    public void saveStickerLayer(long frameTime, int index, int iscropActivity, DatabaseHelper db) {
        FrameRecord rec = null;
        if (iscropActivity == 2017) {
            ImageStickerView imageStickerView = (ImageStickerView) cropToolLayout.getChildAt(index);
            rec = imageStickerView.getComponentInfo();
        } else {
            ImageStickerView imageStickerView = (ImageStickerView) stickerContainer.getChildAt(index);
            rec = imageStickerView.getComponentInfo();
        }
        rec.setTime((int) frameTime);
        if (iscropActivity == 2017) {
            rec.setType("SHAPE");
        } else {
            rec.setType("STICKER");
        }
        rec.setIndex(index);
        db.saveRecord(rec);
    }

    @Override
    public void onPageChanged(int position) {
        // The bitmap is cached under currentPosition, not under the position argument.
        bitmapCache.put(currentPosition, alternateBitmap);
        if (hasBitmap) {
            updateBackgroundBitmap(alternateBitmap);
        } else if (backgroundView != null) {
            backgroundView.setImageBitmap(alternateBitmap);
        } else {
            Toast.makeText(this, getResources().getString(R.string.invalid_images), Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void onEditorDismissed() {
        showDefaultPanel();
    }

    /**
     * Every sticker writes its opacity in turn, so the bar ends at the value of the last child. An
     * empty container leaves the bar unchanged.
     */
    public void syncStickerOpacity() {
        int i = stickerContainer.getChildCount();
        for (int j = 0; j < i; j++) {
            View view = stickerContainer.getChildAt(j);
            if (view instanceof ImageStickerView) {
                ImageStickerView imageStickerView = (ImageStickerView) view;
                int opacity = imageStickerView.getComponentInfo().getOpacity();
                opacitySeekBar.setProgress(opacity);
            } else if (view instanceof StickerView) {
                StickerView stickerView = (StickerView) view;
                int opacity = stickerView.getTextInfo().getOpacity();
                opacitySeekBar.setProgress(opacity);
            }
        }
    }


    /**
     * Every result is first passed to BitmapLoader.handleResult, whatever its request code. After
     * that, only RESULT_OK results are handled by code below.
     */
    @Override
    protected void onActivityResult(int index, int resultCode, Intent data) {
        super.onActivityResult(index, resultCode, data);
        BitmapLoader.handleResult(this, index, resultCode, cropLoadCallback, reporter);

        if (resultCode == RESULT_OK) {

            if (index == 9083) {
                int transformation9083 = 0;
                // Rebuilds the canvas bitmap from alternateBitmap at frame size. A null result
                // ends the activity. On success alternateBitmap is cleared, so it must be set
                // again before the next result with this code.
                currentBitmap = applyShapesToBitmap(BitmapLoader.rotate(alternateBitmap, frameWidth, frameHeight, reporter), currentFrame.getIndex());
                if (currentBitmap == null) {
                    Toast.makeText(getApplicationContext(), getResources().getString(R.string.something_went_wrong), Toast.LENGTH_SHORT).show();
                    finish();
                } else {
                    bitmapAlpha = transformation9083;
                    // The listener is detached while progress is reset. The programmatic change to
                    // 0 then does not reach onProgressChanged.
                    brightnessSeekBar.setOnSeekBarChangeListener(null);
                    brightnessSeekBar.setProgress(bitmapAlpha);
                    brightnessSeekBar.setOnSeekBarChangeListener(this);
                    previewImage.setImageBitmap(ImageUtils.applyAlpha(this, currentBitmap, bitmapAlpha));
                    // The canvas frame is sized to the bitmap in pixels, and its background is set
                    // to 0, which is fully transparent.
                    RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) canvasFrame.getLayoutParams();
                    params.width = currentBitmap.getWidth();
                    params.height = currentBitmap.getHeight();
                    canvasFrame.setLayoutParams(params);
                    canvasFrame.setBackgroundColor(transformation9083);
                    backgroundType = 1;
                    onCanvasChanged();
                    colorAdapter.refresh(500);
                    canvasLayout.refresh(500);
                    backgroundHost.refresh(500);
                    alternateBitmap = null;
                }
            }

            if (index == 908) {
                Bundle extras = data.getExtras();
                TextInfo textInfo = new TextInfo();
                textInfo.setX(extras.getFloat("X", 0));
                textInfo.setY(extras.getFloat("Y", 0));
                // Width and height default to 200dp when the result omits them.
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
                // While editing, the result replaces the text on the topmost child. That child
                // must be the StickerView being edited, or the cast fails.
                if (isTextEditing) {
                    View v = stickerContainer.getChildAt(stickerContainer.getChildCount() - 1);
                    StickerView stickerView = (StickerView) v;
                    stickerView.applyTextInfo(textInfo, true);
                    isTextEditing = false;
                } else {
                    // The new sticker is added to the container before applyTextInfo and
                    // setMaxSize run.
                    StickerView stic = new StickerView(this);
                    stickerContainer.addView(stic);
                    stic.applyTextInfo(textInfo, false);
                    stic.setMaxSize(canvasFrame.getWidth(), canvasFrame.getHeight());
                    stic.setListener(this);
                    View child = stic;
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
                            scrollToView(child);
                        }
                    });
                }
            }

            if (index == 9003) {
                String dataDir = data.getStringExtra("lang");
                String type = data.getStringExtra("type");
                // type must be present. "main" also changes dataDirectory and reloads templates.
                // Any other value only changes categoryName and reloads fonts.
                if (type.equals("main")) {
                    dataDirectory = dataDir;
                    reloadTemplates("dialog");
                    categoryName = dataDir;
                    reloadFonts("dialog");
                } else {
                    categoryName = dataDir;
                    reloadFonts("dialog");
                }
            }

             if (index == 45670) {
                 int color = data.getIntExtra("color", Color.WHITE);
                 String way = data.getStringExtra("way");
                 int pos = data.getIntExtra("position", 0);
                 applyColorToSelected(color,way,pos);
            }

            if (index == 8624) {
                int colorBg = data.getIntExtra("color", Color.WHITE);
                applyColorBackground(colorBg);
            }

            // Only this branch guards against null data. The premium text is hidden for a premium
            // user or a rewarded result.
            if (index == 1025) {
                if (appInstance != null && appInstance.isPremium()) {
                    hidePremiumText();
                } else if (data != null && data.getBooleanExtra("isGetRewarded", false)) {
                    hidePremiumText();
                }
            }
        } else {
            // Any non-OK result for text clears the editing flag, so the next text result adds a
            // new sticker instead of replacing one.
            if (index == 908) {
                isTextEditing = false;
            }
        }
    }

    /**
     * Back closes one layer at a time in this order: colour panel, extra panel, scroll content,
     * options, then side panel. Only when all are closed does it show the exit dialog.
     */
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
            // Slides the side panel off to the left by its own right edge. It is hidden after the
            // same 200 ms, so it does not vanish mid-animation.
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

}
