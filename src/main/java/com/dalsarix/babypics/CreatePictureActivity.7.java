package com.dalsarix.babypics;
import android.app.Dialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Typeface;
import android.os.Handler;
import android.view.View;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.DecelerateInterpolator;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;
import androidx.activity.result.ActivityResultLauncher;
import androidx.annotation.RequiresApi;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.astuetz.PagerSlidingTabStrip;
import com.dalsarix.babypics.edit_image.PhotoEditor;

import frame.BgColorAdapter;
import frame.ItemAdapter;
import app.frame.SectionsPagerAdapter;
import frame.SidePanelAdapter;
import java.util.HashMap;

import app.grid.GridItemClickListener;
import app.grid.PageChangeListener;

import util.ImageCache;

import uz.shift.colorpicker.LineColorPicker;

import yuku.ambilwarna.AmbilWarnaDialog;

/**
 * Main editing screen. It handles every click, seek bar, drag, grid, pager and sticker callback
 * for the canvas.
 */
public class CreatePictureActivity extends AppCompatActivity implements View.OnClickListener,
        SeekBar.OnSeekBarChangeListener, View.OnDragListener, GridItemClickListener, PageChangeListener,
        StickerView.StickerListener, ImageStickerView.TouchCallback, StickerView2.DialogCallback {
    /**
     * Static fields are shared process-wide, so other classes can read editing state and these
     * views without a reference to this activity.
     */
    public static boolean isEditing;
    public static boolean isTextEditing;
    public static RelativeLayout stickerContainer;
    /**
     * Checked before opening the photo editor and used first when the canvas is reset.
     */
    public static Bitmap selectedBitmap;
    public static FrameLayout sidePanel;
    public static Button doneButton;
    /**
     * Written by getBitmapFromView just before each color picker is launched.
     */
    public static Bitmap snapshotBitmap;
    private ViewPager viewPager;
    private SectionsPagerAdapter pagerAdapter;
    private SeekBar sizeSeekBar;
    private SeekBar bgAlphaSeekBar;
    PagerSlidingTabStrip tabStrip;
    ScrollView scrollView;
    private View lastTouchedView;
    int scrollPosition;
    private ImageView firstTabIcon;
    private ImageView secondTabIcon;
    private LinearLayout firstOptionsLayout;
    private ImageView thirdTabIcon;
    SharedPreferences prefs;
    private LinearLayout secondOptionsLayout;
    private ImageView fourthTabIcon;
    private LinearLayout thirdOptionsLayout;
    ImageButton firstExpandButton;
    TextView titleText;
    ImageButton secondExpandButton;
    Button primaryHeaderButton;
    Button secondaryHeaderButton;
    private LineColorPicker firstColorPicker;
    private LineColorPicker secondColorPicker;
    Button actionButton;
    private RelativeLayout canvasFrame;
    LinearLayout firstTabLayout;
    private ImageCache imageCache;
    LinearLayout secondTabLayout;
    LinearLayout thirdTabLayout;
    LinearLayout fourthTabLayout;
    LinearLayout fifthTabLayout;
    private ImageCache thumbnailCache;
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
    BgColorAdapter bgColorAdapter;
    private RelativeLayout secondSubTab;
    RelativeLayout stickerPanel;
    SidePanelAdapter sidePanelAdapter;
    private RelativeLayout thirdSubTab;
    private RelativeLayout firstSubContent;
    PictureHelper pictureHelper;
    private RelativeLayout secondSubContent;
    private RelativeLayout thirdSubContent;
    RelativeLayout overlayLayout;
    private RelativeLayout fourthSubContent;
    RelativeLayout secondOptionsPanel;
    ImageView pictureView;
    RelativeLayout firstOptionsPanel;
    ImageView overlayImageView;
    RelativeLayout thirdOptionsPanel;
    private ItemAdapter itemAdapter;
    ImageView placeholderView;
    private RelativeLayout firstListTab;
    private Animation showAnimation;
    private RecyclerView firstRecyclerView;
    private RelativeLayout secondListTab;
    private Animation hideAnimation;
    private RecyclerView secondRecyclerView;
    private RelativeLayout thirdListTab;
    private RecyclerView thirdRecyclerView;
    private Typeface boldTypeface;
    Typeface regularTypeface;
    private ActivityResultLauncher resultLauncher;
    /**
     * Raw map of cached bitmaps; the entry under Integer 0 is the fallback when no bitmap is
     * selected.
     */
    HashMap bitmapCache;
    boolean hasReset;
    String currentLanguage;
    private int pickerIndex;
    private View selectedView;
    boolean isPanelOpen;
    private View[] toolViews;
    String textColorValue;
    String bgColorValue;
    int alphaValue;
    int shadowColor;
    int bgColor;
    int[] colorPalette;
    int textColor;
    int stickerColor;
    private boolean isProcessing;
    private int currentTab;
    View.OnClickListener onColorClickListener;
    ColorListAdapter.OnItemClickListener colorItemListener;
    boolean isUpdating;

    @Override
    public void onClick(View view) {
        // Clicks are dispatched by raw view id; ids that match no case fall to default and are
        // ignored.
        int id = view.getId();
        int index = 0;
        // Boxed on purpose, so the cache lookups below use an Integer key.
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
                // Visibility 0 is VISIBLE: an open options layout is collapsed, and any other
                // state expands it.
                if (thirdOptionsLayout.getVisibility() == 0) {
                    collapseThirdOptions();
                    break;
                }
                expandThirdOptions();
                break;
            case 2131296464:
                onBackPressed();
                break;
            case 2131296465:
                scrollView.smoothScrollTo(0, scrollPosition);
                break;
            case 2131296467:
                {
                    // The flag is set before the canvas is cleared; once true, the id 2131296839
                    // branch shows the notice dialog instead of opening the tool panel.
                    hasReset = true;
                    stickerContainer.removeAllViews();
                    overlayLayout.removeAllViews();
                    Bitmap bitmap = selectedBitmap;
                    if (bitmap != null) {
                        setPictureBitmap(bitmap);
                        break;
                    }
                    // Fall back to the first cached bitmap when none is selected
                    if ((selectedBitmap = (Bitmap) bitmapCache.get(firstKey)) != null) {
                        setPictureBitmap((Bitmap) bitmapCache.get(firstKey));
                        break;
                    }
                    // Neither a selected nor a cached bitmap exists, so the placeholder is shown
                    // (0 is VISIBLE) and the picture is removed from layout (8 is GONE).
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
                    // Translating by minus the right edge moves the whole panel past the left side
                    // of the screen.
                    sidePanel.animate().translationX(-sidePanel.getRight()).setDuration(200L)
                            .setInterpolator(new AccelerateInterpolator()).start();
                    // The delay equals the 200 ms slide duration, so the panel is set GONE and the
                    // done button shown only after the slide-out has finished. The Handler is
                    // created on the UI thread that runs onClick.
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
                resetStickerColors();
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
                        sidePanelAdapter.refresh();
                        sidePanel.setVisibility(0);
                        doneButton.setVisibility(8);
                        // Translation is an offset from the laid-out position, so for a panel
                        // whose left edge is 0 this returns it exactly to its place.
                        sidePanel.animate().translationX(sidePanel.getLeft()).setDuration(200L)
                                .setInterpolator(new DecelerateInterpolator()).start();
                        break;
                    }
                    // The panel is made visible before the slide-out starts, so the animation can
                    // be seen even if it was INVISIBLE.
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
                    // The index of the first sticker with a visible border goes to the picker as
                    // "visiPosition", so the result can be applied to that sticker.
                    int visiblePosition = findFirstBorderedIndex();
                    hideKeyboard();
                    resetColorFilters("remove");
                    // Keyboard and filter reset run before the capture, so the static snapshot
                    // shows the canvas as it is after them.
                    snapshotBitmap = getBitmapFromView(canvasFrame);
                    Intent intent = new Intent(this, PickColorImageActivity.class);
                    intent.putExtra("way", "txtColor");
                    intent.putExtra("visiPosition", visiblePosition);
                    intent.putExtra("color", textColor);
                    // All four sticker and text color pickers share request code 45670; only the
                    // "way" extra in the intent tells them apart.
                    startActivityForResult(intent, 45670);
                    break;
                }
            case 2131296480:
                {
                    int visiblePosition = findFirstBorderedIndex();
                    hideKeyboard();
                    resetColorFilters("remove");
                    snapshotBitmap = getBitmapFromView(canvasFrame);
                    Intent intent = new Intent(this, PickColorImageActivity.class);
                    intent.putExtra("way", "txtShadow");
                    intent.putExtra("visiPosition", visiblePosition);
                    intent.putExtra("color", shadowColor);
                    startActivityForResult(intent, 45670);
                    break;
                }
            case 2131296481:
                {
                    int visiblePosition = findFirstBorderedIndex();
                    hideKeyboard();
                    resetColorFilters("remove");
                    snapshotBitmap = getBitmapFromView(canvasFrame);
                    Intent intent = new Intent(this, PickColorImageActivity.class);
                    intent.putExtra("way", "txtBg");
                    intent.putExtra("visiPosition", visiblePosition);
                    intent.putExtra("color", bgColor);
                    startActivityForResult(intent, 45670);
                    break;
                }
            case 2131296482:
                {
                    int visiblePosition = findFirstBorderedIndex();
                    hideKeyboard();
                    resetColorFilters("remove");
                    snapshotBitmap = getBitmapFromView(canvasFrame);
                    Intent intent = new Intent(this, PickColorImageActivity.class);
                    intent.putExtra("way", "stkr");
                    intent.putExtra("visiPosition", visiblePosition);
                    intent.putExtra("color", stickerColor);
                    startActivityForResult(intent, 45670);
                    break;
                }
            case 2131296485:
                {
                    ProgressBar bar = sizeSeekBar;
                    // ProgressBar clamps progress to its range, so stepping down from 0 or 1 stops
                    // at 0 and stepping up stops at the maximum.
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
                new AmbilWarnaDialog(this, textColor, new AmbilWarnaDialog.OnAmbilWarnaListener() {
                    @Override
                    public void onOk(AmbilWarnaDialog dialog, int color) {
                        CreatePictureActivity.this.applyTextColor(color);
                    }

                    @Override
                    public void onCancel(AmbilWarnaDialog dialog) {}
                }).show();
                break;
            case 2131296489:
                new AmbilWarnaDialog(this, stickerColor, new AmbilWarnaDialog.OnAmbilWarnaListener() {
                    @Override
                    public void onOk(AmbilWarnaDialog dialog, int color) {
                        CreatePictureActivity.this.applyTextColor(color);
                    }

                    @Override
                    public void onCancel(AmbilWarnaDialog dialog) {}
                }).show();
                break;
            case 2131296490:
                new AmbilWarnaDialog(this, shadowColor, new AmbilWarnaDialog.OnAmbilWarnaListener() {
                    @Override
                    public void onOk(AmbilWarnaDialog dialog, int color) {
                        CreatePictureActivity.this.applyShadowColor(color);
                    }

                    @Override
                    public void onCancel(AmbilWarnaDialog dialog) {}
                }).show();
                break;
            case 2131296491:
                new AmbilWarnaDialog(this, bgColor, new AmbilWarnaDialog.OnAmbilWarnaListener() {
                    @Override
                    public void onOk(AmbilWarnaDialog dialog, int color) {
                        CreatePictureActivity.this.applyBgColor(color);
                    }

                    @Override
                    public void onCancel(AmbilWarnaDialog dialog) {}
                }).show();
                break;
            case 2131296492:
                // Option panels act on the most recently touched view, so it is captured before
                // the panel is toggled.
                selectedView = lastTouchedView;
                resetPanels();
                // A layout pass and redraw are requested first so the panel reflects any size
                // change before it expands or collapses.
                firstOptionsPanel.requestLayout();
                firstOptionsPanel.postInvalidate();
                if (firstOptionsLayout.getVisibility() == 0) {
                    collapseFirstOptions();
                    break;
                }
                expandFirstOptions();
                break;
            case 2131296493:
                selectedView = lastTouchedView;
                resetPanels();
                secondOptionsPanel.requestLayout();
                secondOptionsPanel.postInvalidate();
                if (secondOptionsLayout.getVisibility() == 0) {
                    collapseSecondOptions();
                    break;
                }
                expandSecondOptions();
                break;
            case 2131296499:
                showPickerDialog(3);
                break;
            case 2131296511:
            // Both ids close the tool panels in the same way.
            case 2131296876:
                firstOptionsPanel.setVisibility(8);
                toolPanelContainer.setVisibility(8);
                secondToolPanel.setVisibility(8);
                closeToolPanels();
                break;
            case 2131296543:
                {
                    hideKeyboard();
                    resetColorFilters("remove");
                    snapshotBitmap = getBitmapFromView(canvasFrame);
                    Intent intent = new Intent(this, PickColorImageActivity.class);
                    intent.putExtra("way", "framebg");
                    intent.putExtra("visiPosition", 0);
                    intent.putExtra("color", -1);
                    // The frame background picker uses its own request code 8624. It passes
                    // position 0 and color -1, which as an ARGB int is opaque white.
                    startActivityForResult(intent, 8624);
                    break;
                }
            case 2131296723:
                showImageSource(3);
                break;
            case 2131296784:
                showPanel(2);
                break;
            case 2131296835:
                // Exactly one of the five tab layouts is VISIBLE at a time. The same id is passed
                // to selectColorButton to mark the matching button.
                firstTabLayout.setVisibility(8);
                secondTabLayout.setVisibility(8);
                thirdTabLayout.setVisibility(8);
                fourthTabLayout.setVisibility(0);
                fifthTabLayout.setVisibility(8);
                selectColorButton(2131296835);
                break;
            case 2131296839:
                // After a reset, this button only shows an informational dialog and returns; the
                // tool panel opens only when no reset has happened.
                if (hasReset) {
                    Dialog dialog = new Dialog(this, android.R.style.Theme_DeviceDefault_Light_Dialog_NoActionBar);
                    dialog.setContentView(2131492940);
                    dialog.setCancelable(true);
                    TextView messageView = (TextView) dialog.findViewById(2131296752);
                    messageView.setTypeface(regularTypeface);
                    TextView titleView = (TextView) dialog.findViewById(2131296956);
                    // Style 1 is Typeface.BOLD, applied on top of the bold typeface for the title
                    // and both buttons.
                    titleView.setTypeface(boldTypeface, 1);
                    TextView secondButtonView = (TextView) dialog.findViewById(2131297463);
                    secondButtonView.setTypeface(boldTypeface, 1);
                    TextView okButtonView = (TextView) dialog.findViewById(2131297000);
                    okButtonView.setTypeface(boldTypeface, 1);
                    Resources resources = getResources();
                    messageView.setText(resources.getString(2131755202));
                    titleView.setText(resources.getString(2131755506));
                    okButtonView.setText(resources.getString(2131755391));
                    // The second button is hidden, so the dialog closes only through the OK button
                    // or by being cancelled (it is cancelable).
                    secondButtonView.setVisibility(8);
                    okButtonView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        @RequiresApi(api = 23)
                        public void onClick(View clicked) {
                            dialog.dismiss();
                        }
                    });
                    // The window animation must be set before show() to take effect on the first
                    // appearance.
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
                secondTabIcon.setBackgroundResource(2131232088);
                thirdTabIcon.setBackgroundResource(2131232149);
                fourthTabIcon.setBackgroundResource(2131232206);
                break;
            case 2131296845:
                // The active page tab gets one color resource and the inactive one the other; the
                // four page-tab branches keep this pairing mirrored.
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
                    // The cast keeps only the low 32 bits of the clock, so the base can be
                    // negative; adding the child index keeps ids given to copies in one pass
                    // distinct from each other.
                    int baseId = (int) System.currentTimeMillis();
                    // childCount is read once before the loop, so copies appended to the end of
                    // the container during this pass are never revisited and duplicated again.
                    for (; index < childCount; index++) {
                        View childAt = stickerContainer.getChildAt(index);
                        if (childAt instanceof ImageStickerView) {
                            ImageStickerView source = (ImageStickerView) childAt;
                            if (source.getBorderVisbilty()) {
                                ImageStickerView copy = new ImageStickerView(this);
                                copy.setComponentInfo(source.getComponentInfo(), source.getCurrent_language());
                                copy.setId(baseId + index);
                                stickerContainer.addView(copy);
                                removeAllBorders();
                                copy.setTouchCallback(this);
                                copy.setBorderVisibility(true);
                                // Selection is deferred with post so it runs after this click
                                // handler returns and the newly added copy has been attached to
                                // the container.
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
                    // As with image stickers, the count is taken before any copy is added, so new
                    // text copies at the end are not duplicated again in the same pass.
                    for (int childIndex = 0; childIndex < childCount; childIndex++) {
                        View childAt = stickerContainer.getChildAt(childIndex);
                        if (childAt instanceof StickerView) {
                            StickerView source = (StickerView) childAt;
                            if (source.getBorderVisbilty()) {
                                StickerView copy = new StickerView(this);
                                stickerContainer.addView(copy);
                                removeAllBorders();
                                copy.setTextInfo(source.getTextInfo(), false);
                                // The parent size is set after addView, and it uses the canvas
                                // frame's current measured size, so it is zero if the canvas has
                                // not been laid out yet.
                                copy.setParentSize(canvasFrame.getWidth(), canvasFrame.getHeight());
                                copy.setId(baseId + childIndex);
                                copy.setStickerListener(this);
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
                // The container is collapsed before the editor starts, so the panel is closed when
                // the user comes back.
                if (toolPanelContainer.getVisibility() == 0) {
                    firstToolPanel.startAnimation(hideAnimation);
                    firstToolPanel.setVisibility(8);
                    toolPanelContainer.setVisibility(8);
                }
                // The photo editor is opened only when a bitmap is selected; otherwise a short
                // toast (duration 0 is LENGTH_SHORT) is shown and nothing is launched.
                if (selectedBitmap != null) {
                    Intent intent = new Intent(this, PhotoEditor.class);
                    intent.setAction("android.intent.action.MAIN");
                    startActivity(intent);
                    break;
                }
                Toast.makeText(this, getResources().getString(2131755061), 0).show();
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
                // Clicking again while the image tool panel and its container are both visible
                // does nothing, so the show animation is not replayed.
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
                    // The chained assignment stores the new adapter in the field and in the local
                    // at once, so the field check above sees it on the next click.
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
                // The sticker panel and its header are shown only after the tool container has
                // been collapsed, so the two never appear together.
                stickerPanel.setVisibility(0);
                titleText.setText(getResources().getString(2131755494));
                primaryHeaderButton.setVisibility(0);
                secondaryHeaderButton.setVisibility(8);
                break;
            case 2131296874:
                resetColorFilters("");
                hideKeyboard();
                if (toolPanelContainer.getVisibility() == 0) {
                    // Here the whole container is animated out, rather than only the first tool
                    // panel as in the other tab branches.
                    toolPanelContainer.startAnimation(hideAnimation);
                    toolPanelContainer.setVisibility(8);
                }
                firstTabIcon.setBackgroundResource(2131231184);
                secondTabIcon.setBackgroundResource(2131232088);
                thirdTabIcon.setBackgroundResource(2131232149);
                fourthTabIcon.setBackgroundResource(2131232205);
                // The text tab opens after the tool container is hidden and the tab icons are
                // reset.
                openTextTab();
                break;
            case 2131297227:
                addNewText("");
                break;
            case 2131297228:
                toggleStickerEdit("");
                break;
            case 2131297267:
                // The four sub tabs are one-hot: the chosen tab gets one background and its
                // content is the only one VISIBLE.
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
                // The three list tabs follow the same one-hot rule for their backgrounds and
                // recycler views.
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
                    bgColorAdapter.setSelectedPosition(500);
                    int childCount = stickerContainer.getChildCount();
                    for (int childIndex = 0; childIndex < childCount; childIndex++) {
                        View childAt = stickerContainer.getChildAt(childIndex);
                        if (childAt instanceof StickerView) {
                            StickerView stickerView = (StickerView) childAt;
                            if (stickerView.getBorderVisbilty()) {
                                stickerView.setBgColor(0);
                                bgColorValue = "0";
                                bgColor = 0;
                            }
                        }
                    }
                    break;
                }
            default:
                break;
        }
    }
}
