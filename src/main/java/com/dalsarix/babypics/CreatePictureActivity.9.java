package com.dalsarix.babypics;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.drawable.ColorDrawable;
import android.util.Log;
import android.view.DragEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.DecelerateInterpolator;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import androidx.activity.result.ActivityResultLauncher;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;
import frame.DropTargetLayout;
import app.frame.ImageUtils;

import app.grid.GridItemClickListener;
import app.grid.PageChangeListener;

public class CreatePictureActivity extends AppCompatActivity implements View.OnClickListener, SeekBar.OnSeekBarChangeListener, View.OnDragListener, GridItemClickListener, PageChangeListener, StickerView.StickerListener, ImageStickerView.ImageStickerListener, CustomTextDialog.DialogCallback {

    public static Activity activityInstance;
    public static boolean imageSaved = false;
    public static Bitmap alternateBitmap;
    public static RelativeLayout stickerContainer;
    ImageView previewImage;
    private View draggedView;
    private int numPages;
    private Bitmap currentBitmap;
    private ColorDrawable overlayColor;
    private boolean isTouchDragging;
    private int selectedColor;
    int borderWidth, borderWidth2, backgroundAlpha, cellWidth;
    private int bitmapAlpha, textAlpha;
    boolean hasBitmap = false;
    private View[] toolViews;
    ActivityResultLauncher<String> pickImageLauncher;

    RelativeLayout scrollContentLayout;
    RelativeLayout extraLayout;
    RelativeLayout colorPanel;
    RelativeLayout borderPanel;
    RelativeLayout alphaPanel;
    RelativeLayout bottomBarLayout;
    RelativeLayout toolsPanel;
    CanvasLayout canvasLayout;
    ImageView backgroundView;

    private LinearLayout toolbarLayout;
    private LinearLayout bottomToolbar;
    Button applyButton;
    ImageView cameraIcon;
    ImageButton backButton;
    ImageButton leftButton;

    private int initialTranslationX;
    private int initialTranslationY;
    private float initialScaleX;
    private float initialScaleY;
    LinearLayout colorRow;
    int[] colorPalette;
    private Animation hideAnimation;

    @Override
    public void onDelete() {
        // 0 is VISIBLE; the toolbars come back once the sticker is deleted.
        toolbarLayout.setVisibility(0);
        backButton.setBackgroundResource(R.drawable.ok);
        leftButton.setBackgroundResource(R.drawable.ok);
        bottomToolbar.setVisibility(0);
        returnToTop();
        if (extraLayout.getVisibility() == 0) {
            extraLayout.startAnimation(hideAnimation);
            // 8 is GONE; it is set after the hide animation starts, so the panel animates out and
            // then stays hidden.
            extraLayout.setVisibility(8);
        }
        if (colorPanel.getVisibility() == 0) {
            colorPanel.startAnimation(hideAnimation);
            colorPanel.setVisibility(8);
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
        // Action 3 is DragEvent.ACTION_DROP; every other drag event falls through to return true.
        if (action == 3) {
            Log.d("MOVE_TEST", "Dropped");
            if (this.draggedView != null) {
                ViewGroup viewGroup = (ViewGroup) this.draggedView.getParent();
                DropTargetLayout frameLayout = (DropTargetLayout) view;
                // Dropping a view back onto its own cell changes nothing; only a drop on a
                // different cell swaps the two views.
                if (viewGroup != frameLayout) {
                    // A view can have only one parent, so the dragged view is detached before it
                    // is added to the target cell.
                    viewGroup.removeView(this.draggedView);
                    // The cell's current content is taken as its first child and is moved into the
                    // dragged view's old parent.
                    View targetView = frameLayout.getChildAt(0);
                    // Both rotations are read before any view is moved, because they are applied
                    // crosswise below.
                    float sourceRotation = this.draggedView.getRotation();
                    float targetRotation = targetView.getRotation();
                    frameLayout.removeAllViews();
                    // Scale and translation are reset so neither view carries zoom or pan from its
                    // previous cell into the new one.
                    this.draggedView.setScaleX(1.0f);
                    this.draggedView.setScaleY(1.0f);
                    targetView.setScaleX(1.0f);
                    targetView.setScaleY(1.0f);
                    this.draggedView.setTranslationX(0.0f);
                    this.draggedView.setTranslationY(0.0f);
                    targetView.setTranslationX(0.0f);
                    targetView.setTranslationY(0.0f);
                    // Rotations are swapped, so each cell keeps the rotation it had rather than
                    // the view keeping its own.
                    this.draggedView.setRotation(targetRotation);
                    targetView.setRotation(sourceRotation);
                    // -2 is WRAP_CONTENT and gravity 17 is CENTER, so each view sits centred in
                    // its new cell.
                    FrameLayout.LayoutParams sourceParams = new FrameLayout.LayoutParams(-2, -2);
                    sourceParams.gravity = 17;
                    FrameLayout.LayoutParams targetParams = new FrameLayout.LayoutParams(-2, -2);
                    targetParams.gravity = 17;
                    this.draggedView.setLayoutParams(sourceParams);
                    targetView.setLayoutParams(targetParams);
                    frameLayout.addView(this.draggedView);
                    viewGroup.addView(targetView);
                }
            }
        }
        // Returning true for every event, including the drag start, keeps this listener receiving
        // events until the drop.
        return true;
    }

    public void onPause() {
        super.onPause();
    }

    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        ImageStickerView imageStickerView;
        StickerView stickerView;
        switch (seekBar.getId()) {
            case R.id.skBarStroke:
                borderWidth2 = progress;
                break;
            case R.id.sk_alpha:
                textAlpha = progress;
                for (int index = 0; index < stickerContainer.getChildCount(); index++) {
                    View child = stickerContainer.getChildAt(index);
                    // Only stickers whose border is showing are changed; the border marks the
                    // selected sticker.
                    if ((child instanceof StickerView) && (stickerView = (StickerView) child).getBorderVisbilty()) {
                        stickerView.setTextAlpha(progress);
                    }
                }
                break;
            case R.id.sk_bg_alpha:
                for (int index = 0; index < stickerContainer.getChildCount(); index++) {
                    View child = stickerContainer.getChildAt(index);
                    if ((child instanceof StickerView) && (stickerView = (StickerView) child).getBorderVisbilty()) {
                        stickerView.setBgAlpha(progress);
                        // Unlike textAlpha, this value is stored only when at least one bordered
                        // text sticker exists.
                        backgroundAlpha = progress;
                    }
                }
                break;
            case R.id.sk_shadow:
                for (int index = 0; index < stickerContainer.getChildCount(); index++) {
                    View child = stickerContainer.getChildAt(index);
                    if ((child instanceof StickerView) && (stickerView = (StickerView) child).getBorderVisbilty()) {
                        stickerView.setTextShadowProg(progress);
                        cellWidth = progress;
                    }
                }
                break;
            case R.id.skimage_alpha:
                bitmapAlpha = progress;
                // The opacity is always applied to the stored source bitmap, so repeated slider
                // moves replace the previous opacity rather than compounding it.
                if (!hasBitmap) {
                    Bitmap bitmap = currentBitmap;
                    if (bitmap != null) {
                        previewImage.setImageBitmap(ImageUtils.adjustOpacity(this, bitmap, progress));
                        break;
                    } else {
                        break;
                    }
                } else if (alternateBitmap != null) {
                    previewImage.setImageBitmap(ImageUtils.adjustOpacity(this, alternateBitmap, progress));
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
            case 2131296766:
                // only reads the border state of image stickers; nothing is changed
                for (int index = 0; index < stickerContainer.getChildCount(); index++) {
                    View child = stickerContainer.getChildAt(index);
                    if (child instanceof ImageStickerView) {
                        ((ImageStickerView) child).getBorderVisbilty();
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
        // A new touch starts as not dragging; only onTouchMove sets the flag.
        this.isTouchDragging = false;
        applySelectionState(view, "hideboder");
    }

    @Override
    public void onTouchMove(View view) {
        this.isTouchDragging = true;
        updateSelectionControls(view);
        // Scrolling follows the sticker only while it is being moved.
        stickerScrollView(view);
    }

    @Override
    public void onTouchUp(View view) {
        this.isTouchDragging = false;
        releaseSelection(view);
    }

    public void selectColorButton(int selectedId) {
        // Highlights the view whose id matches in white and resets every other one to the button
        // colour.
        for (int i = 0; i < this.toolViews.length; i++) {
            if (this.toolViews[i].getId() == selectedId) {
                this.toolViews[i].setBackgroundColor(ContextCompat.getColor(this, R.color.White));
            } else {
                this.toolViews[i].setBackgroundColor(ContextCompat.getColor(this, R.color.ColorButton));
            }
        }
    }


    public void animateIn(final int page) {
        // Pivot at the top-left makes the stored translation and scale describe the start frame
        // from that corner.
        this.previewImage.setPivotX(0.0f);
        this.previewImage.setPivotY(0.0f);
        this.previewImage.setScaleX(this.initialScaleX);
        this.previewImage.setScaleY(this.initialScaleY);
        this.previewImage.setTranslationX((float) this.initialTranslationX);
        this.previewImage.setTranslationY((float) this.initialTranslationY);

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

                    // Layers for the page are loaded only after the zoom-in finishes.
                    public void onAnimationEnd(Animator animator) {
                        loadLayersForPage(page);
                    }

                    public void onAnimationRepeat(Animator animator) {
                    }

                    public void onAnimationStart(Animator animator) {
                    }
                });

        // The overlay fades from transparent to opaque over the same 600 ms as the zoom.
        ObjectAnimator overlayAnimator = ObjectAnimator.ofInt(this.overlayColor, "alpha", new int[]{0, 255});
        overlayAnimator.setDuration(600);
        overlayAnimator.start();
    }


    /**
     * Reverses animateIn: shrinks back to the stored start scale and offset, then runs endAction.
     */
    public void animateOut(final Runnable endAction) {

        AccelerateInterpolator accelerateInterpolator = new AccelerateInterpolator();

        previewImage.animate().
                setDuration(600)
                .scaleX(this.initialScaleX)
                .scaleY(this.initialScaleY)
                .translationX(initialTranslationX)
                .translationY(initialTranslationY)
                .setInterpolator(accelerateInterpolator)

                .withEndAction(
                        endAction
                );

        // With a single value the animator starts from the overlay's current alpha and ends at 0.
        ObjectAnimator overlayAnimator = ObjectAnimator.ofInt(this.overlayColor, "alpha", new int[]{0});
        overlayAnimator.setDuration(600);
        overlayAnimator.start();
    }

    public void showColorDialog(View view) {

        // The picker opens on the last selected colour; cancelling leaves the background
        // unchanged.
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


    /**
     * Returns the index of the first image or text sticker showing its border. Returns 0 when none
     * is bordered, which looks the same as a bordered sticker at index 0.
     */
    public int findFirstBorderedIndex() {
        int topIndex = 0;
        final int childCount = stickerContainer.getChildCount();
        int index;
        for (index = 0; index < childCount; ++index) {
            final View present = stickerContainer.getChildAt(index);
            // Image stickers are checked before text stickers for each child.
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


}
