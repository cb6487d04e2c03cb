/*
 * Lets the user lay one of thirty overlay images over the photo held in PhotoEditor.currentBitmap,
 * preview the blend at an adjustable alpha, compare it with the untouched photo, and write the
 * result back to PhotoEditor.currentBitmap on save. onCreate reads the photo into originalBitmap,
 * wires the views, and starts OverlayLoaderTask. That task turns each overlay into a small
 * bordered sample blended over a shrunken copy of the photo and sets it as the matching button's
 * background. The button handlers, the opacity seek bar and the save and compare buttons all share
 * four fields: originalBitmap, selectedOverlay, opacity and previewBitmap. Each new blend is
 * computed from originalBitmap and never from an earlier preview. A banner ad is created in
 * onCreate and follows the activity's pause, resume and destroy calls, unless the app reports a
 * premium user.
 */
package com.dalsarix.babypics.edit_image;

import ads.BannerController;

import util.DisplayUtils;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.LayerDrawable;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;
import androidx.core.graphics.Insets;
import androidx.core.view.ViewCompat;
import androidx.core.view.WindowCompat;
import androidx.core.view.WindowInsetsCompat;
import androidx.core.view.WindowInsetsControllerCompat;

import com.dalsarix.babypics.BabyPicsApplication;
import com.dalsarix.babypics.R;

import ads.AdPlacement;

/**
 * PhotoEditor.currentBitmap must already hold a bitmap when this activity starts. onCreate copies
 * it into originalBitmap, and both the loader's onPreExecute and every blend read from that field.
 */
public class OverlaysActivity extends AppCompatActivity {
    private RelativeLayout topLayout;
    private RelativeLayout bottomLayout;
    private RelativeLayout optionsPanel;
    /**
     * Shows previewBitmap most of the time. It switches to originalBitmap only while the compare
     * button is held down.
     */
    private ImageView previewImage;
    /**
     * Latest blended result, and the bitmap the save button hands back. It starts as the same
     * object as originalBitmap, so saving before any overlay is picked returns the photo
     * unchanged.
     */
    private Bitmap previewBitmap;
    /**
     * The photo as received from PhotoEditor.currentBitmap. It is the background of every blend
     * and is never drawn on, so changing the overlay or the opacity always starts again from the
     * untouched image.
     */
    private Bitmap originalBitmap;
    /**
     * Full-size overlay decoded by the last overlay button tapped. The seek bar re-blends with
     * this bitmap whenever the opacity changes.
     */
    private Bitmap selectedOverlay;
    private Button saveButton;
    /**
     * Alpha control for the overlay. onCreate sets its range to 0..255, the same range
     * Drawable.setAlpha accepts.
     */
    private SeekBar opacitySeekBar;
    private TextView titleText;
    private Button compareButton;
    /**
     * Each of the thirty overlay buttons does two jobs. Tapping it applies one overlay resource,
     * and OverlayLoaderTask later sets its background to a sample of that same resource blended
     * over the photo.
     */
    private Button overlayButton1;
    private Button overlayButton2;
    private Button overlayButton3;
    private Button overlayButton4;
    private Button overlayButton5;
    private Button overlayButton6;
    private Button overlayButton7;
    private Button overlayButton8;
    private Button overlayButton9;
    private Button overlayButton10;
    private Button overlayButton11;
    private Button overlayButton12;
    private Button overlayButton13;
    private Button overlayButton14;
    private Button overlayButton15;
    private Button overlayButton16;
    private Button overlayButton17;
    private Button overlayButton18;
    private Button overlayButton19;
    private Button overlayButton20;
    private Button overlayButton21;
    private Button overlayButton22;
    private Button overlayButton23;
    private Button overlayButton24;
    private Button overlayButton25;
    private Button overlayButton26;
    private Button overlayButton27;
    private Button overlayButton28;
    private Button overlayButton29;
    private Button overlayButton30;
    /**
     * Both animations are loaded in onCreate. The fade-in is played when the options panel is
     * shown.
     */
    private Animation fadeInAnimation;
    private Animation fadeOutAnimation;

    /**
     * Alpha given to the overlay layer, from 0 (overlay invisible) to 255 (fully opaque). It
     * starts at 80, which matches the seek bar's first position, so the first blend and the seek
     * bar agree. At 80 the overlay is drawn at about 31% strength (80 / 255).
     */
    private int opacity = 80;

    /**
     * Both fonts are loaded from the app's assets in onCreate. Only the compare button and the
     * title use them.
     */
    private Typeface buttonFont;
    private Typeface titleFont;

    /**
     * Set only when the running Application is a BabyPicsApplication. Every ad and premium step
     * first checks that it is non-null.
     */
    private BabyPicsApplication babyPicsApp = null;
    /**
     * Banner created in onCreate. onResume sets it back to null once it has been removed for a
     * premium user, so the pause and destroy calls skip it afterwards.
     */
    private BannerController bannerHandle = null;

    /**
     * Returns a new bitmap that is borderSize pixels larger on every side. The source sits in the
     * centre over a solid frame of the given color, and the source bitmap itself is left
     * untouched.
     */
    private Bitmap addBorder(Bitmap bmp, int borderSize, int color) {
        // Width and height each grow by twice the border. With a 200x200 sample and a border of 3,
        // the result is 206x206. The new bitmap takes the source's pixel config.
        Bitmap bmpWithBorder = Bitmap.createBitmap(bmp.getWidth()
            + borderSize * 2,
            bmp.getHeight() + borderSize * 2, bmp.getConfig());
        Canvas canvas = new Canvas(bmpWithBorder);
        // Fills the whole canvas with the border color first. Drawing the source at (borderSize,
        // borderSize) then covers everything except a ring borderSize pixels wide.
        canvas.drawColor(color);
        canvas.drawBitmap(bmp, borderSize, borderSize, null);
        return bmpWithBorder;
    }

    /**
     * Insets listener for the root layout on newer platforms. It pads the view by the system-bar
     * insets so the content is not drawn under the status or navigation bars.
     */
    private static WindowInsetsCompat applyInsets(View view, WindowInsetsCompat insets) {
        Insets sysBarsInsets = insets.getInsets(WindowInsetsCompat.Type.systemBars());
        int topArea = sysBarsInsets.top;
        int bottomArea = sysBarsInsets.bottom;
        // Padding is replaced only when both the top and the bottom insets are positive. Otherwise
        // the fixed 24dp top and 16dp bottom padding set in onCreate stays in place.
        if (topArea > 0 && bottomArea > 0) {
            view.setPadding(sysBarsInsets.left, topArea, sysBarsInsets.right, bottomArea);
        }
        // Returns the insets unchanged, so they are not consumed and child views still receive
        // them.
        return insets;
    }

    /**
     * Draws the background and then the foreground, with the foreground at the given alpha
     * (0..255), into a new ARGB_8888 bitmap the size of the background. Neither input is modified,
     * so callers can blend again from the same original.
     */
    private Bitmap blendBitmaps(Bitmap background, Bitmap foreground, int opacity) {
        // Create a new bitmap with the same dimensions as the background
        Bitmap resultBitmap = Bitmap.createBitmap(background.getWidth(), background.getHeight(), Bitmap.Config.ARGB_8888);

        // Create drawables from the bitmaps
        Drawable[] layers = {new BitmapDrawable(background), new BitmapDrawable(foreground)};

        // Set the alpha for the foreground drawable
        layers[1].setAlpha(opacity);

        // Create a LayerDrawable with the two drawables
        LayerDrawable layerDrawable = new LayerDrawable(layers);

        // Set the bounds of the layers, which must be done so they draw correctly.
        Canvas canvas = new Canvas(resultBitmap);
        // Both layers get these bounds, so the foreground is stretched to the background's size.
        // For example, a 1000x800 overlay over a 200x200 photo sample is squeezed into 200x200
        // before it is drawn.
        layerDrawable.setBounds(0, 0, canvas.getWidth(), canvas.getHeight());

        // Draw the LayerDrawable onto the canvas
        layerDrawable.draw(canvas);

        // The resultBitmap now has the blended image
        return resultBitmap;
    }

    /**
     * Sets up the window and ad banner, binds the views, shows the photo, starts the background
     * sample loader, and then attaches every listener. The listeners only read fields assigned
     * earlier in this method.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Window window = getWindow();

        // The navigation bar color is set on every API level. The status bar color is set only in
        // the newer-platform branch below.
        window.setNavigationBarColor(ContextCompat.getColor(this, R.color.buttons_nav_edit_image));

        // On API 35 and above the window is laid out edge to edge with light bar icons, and
        // padding is handled by the insets listener. Older platforms use a full-screen window with
        // no title instead.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.VANILLA_ICE_CREAM) {
            WindowCompat.setDecorFitsSystemWindows(window, false);
            window.setStatusBarColor(ContextCompat.getColor(this, R.color.buttons_nav_edit_image));
            WindowInsetsControllerCompat windowInsetsController = new WindowInsetsControllerCompat(window, window.getDecorView());
            windowInsetsController.setAppearanceLightStatusBars(true);
            windowInsetsController.setAppearanceLightNavigationBars(true);
        } else {
            // requestWindowFeature has to be called before setContentView, which is why this
            // branch comes before the layout is inflated.
            requestWindowFeature(Window.FEATURE_NO_TITLE);
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                    WindowManager.LayoutParams.FLAG_FULLSCREEN);
        }

        setContentView(R.layout.overlays);

        // This check repeats the earlier API test because the root view exists only after
        // setContentView.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.VANILLA_ICE_CREAM) {
            View topView = findViewById(R.id.overlays_layout);
            // Default padding in pixels, converted from dp. applyInsets replaces it with the real
            // bar insets only when both the top and bottom insets are positive.
            topView.setPadding(0, DisplayUtils.dpToPx(this, 24.0F), 0, DisplayUtils.dpToPx(this, 16.0F));
            ViewCompat.setOnApplyWindowInsetsListener(topView, (v, insets) -> applyInsets(v, insets));
            // Asks for an insets pass straight away, so the listener also runs for this first
            // layout.
            ViewCompat.requestApplyInsets(topView);
        }

        // The cast is guarded so the activity still runs, without ads, if some other Application
        // class is in use.
        if(this.getApplication() instanceof BabyPicsApplication) {
            babyPicsApp = (BabyPicsApplication) this.getApplication();
        }

        if(babyPicsApp != null) {
            // Reads an int from the ad config under the overlays top-banner placement, with 0
            // passed as the second argument. The value is handed on to createBanner.
            int overlaysTopOffsetDp = babyPicsApp.adConfig.getInt(AdPlacement.OVERLAYS_ACTIVITY_TOP_BANNER, 0);
            // The banner is placed in the google_ad_view container from the layout. The handle is
            // kept for the lifecycle calls below.
            bannerHandle = babyPicsApp.adManager.createBanner((ViewGroup) findViewById(R.id.google_ad_view),
                    overlaysTopOffsetDp, true);
        }

        topLayout = (RelativeLayout) findViewById(R.id.overlays_top_layout);
        bottomLayout = (RelativeLayout) findViewById(R.id.overlays_bottom_layout);
        optionsPanel = (RelativeLayout) findViewById(R.id.overlays_panel_layout);
        // The panel is hidden here and made visible again a few lines later, together with the
        // fade-in, once the animations are loaded.
        optionsPanel.setVisibility(View.INVISIBLE);
        previewImage = (ImageView) findViewById(R.id.overlays_preview_image);
        saveButton = (Button) findViewById(R.id.overlays_save_button);
        opacitySeekBar = (SeekBar) findViewById(R.id.opacity_seekBar);
        titleText = (TextView) findViewById(R.id.overlays_title_textView);
        compareButton = (Button) findViewById(R.id.compare_button);
        overlayButton1 = (Button) findViewById(R.id.overlay_button_1);
        overlayButton2 = (Button) findViewById(R.id.overlay_button_2);
        overlayButton3 = (Button) findViewById(R.id.overlay_button_3);
        overlayButton4 = (Button) findViewById(R.id.overlay_button_4);
        overlayButton5 = (Button) findViewById(R.id.overlay_button_5);
        overlayButton6 = (Button) findViewById(R.id.overlay_button_6);
        overlayButton7 = (Button) findViewById(R.id.overlay_button_7);
        overlayButton8 = (Button) findViewById(R.id.overlay_button_8);
        overlayButton9 = (Button) findViewById(R.id.overlay_button_9);
        overlayButton10 = (Button) findViewById(R.id.overlay_button_10);
        overlayButton11 = (Button) findViewById(R.id.overlay_button_11);
        overlayButton12 = (Button) findViewById(R.id.overlay_button_12);
        overlayButton13 = (Button) findViewById(R.id.overlay_button_13);
        overlayButton14 = (Button) findViewById(R.id.overlay_button_14);
        overlayButton15 = (Button) findViewById(R.id.overlay_button_15);
        overlayButton16 = (Button) findViewById(R.id.overlay_button_16);
        overlayButton17 = (Button) findViewById(R.id.overlay_button_17);
        overlayButton18 = (Button) findViewById(R.id.overlay_button_18);
        overlayButton19 = (Button) findViewById(R.id.overlay_button_19);
        overlayButton20 = (Button) findViewById(R.id.overlay_button_20);
        overlayButton21 = (Button) findViewById(R.id.overlay_button_21);
        overlayButton22 = (Button) findViewById(R.id.overlay_button_22);
        overlayButton23 = (Button) findViewById(R.id.overlay_button_23);
        overlayButton24 = (Button) findViewById(R.id.overlay_button_24);
        overlayButton25 = (Button) findViewById(R.id.overlay_button_25);
        overlayButton26 = (Button) findViewById(R.id.overlay_button_26);
        overlayButton27 = (Button) findViewById(R.id.overlay_button_27);
        overlayButton28 = (Button) findViewById(R.id.overlay_button_28);
        overlayButton29 = (Button) findViewById(R.id.overlay_button_29);
        overlayButton30 = (Button) findViewById(R.id.overlay_button_30);

        //Fade in animation for the options panel
        fadeInAnimation = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.fade_in);

        //Fade out animation
        fadeOutAnimation = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.fade_out);

        optionsPanel.setVisibility(View.VISIBLE);
        optionsPanel.startAnimation(fadeInAnimation);

        // Takes the shared bitmap by reference. It has to be assigned before the loader starts,
        // because onPreExecute scales this field.
        originalBitmap = PhotoEditor.currentBitmap;
        // previewBitmap and originalBitmap point to the same object until a blend replaces
        // previewBitmap.
        previewBitmap = originalBitmap;//inits preview bitmap to
        //the original
        previewImage.setImageBitmap(previewBitmap);

        opacitySeekBar.setMax(255);
        // The progress is set before the change listener is attached, so no blend runs here, and
        // the field opacity already holds the same value, 80.
        opacitySeekBar.setProgress(80);
        buttonFont = Typeface.createFromAsset(getAssets(), "Aspergit.otf");
        titleFont = Typeface.createFromAsset(getAssets(), "PICOWA_.TTF");
        titleText.setTypeface(titleFont);
        compareButton.setTypeface(buttonFont, Typeface.BOLD);

        // Starts the sample builder. onPreExecute runs first on this thread and shrinks
        // originalBitmap, the overlays are decoded and blended off the main thread, and
        // onPostExecute sets the button backgrounds.
        new OverlayLoaderTask().execute();

        // Closes without touching PhotoEditor.currentBitmap, so the pending blend is thrown away.
        findViewById(R.id.go_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });

        // All thirty overlay handlers follow the same pattern. Each one decodes its own drawable,
        // blends it over the full-size original at the current opacity, shows the result, and
        // reveals the seek bar.
        overlayButton1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The overlay is decoded again at full size on every tap. The smaller copy made by
                // the loader is used only for the button background.
                selectedOverlay = BitmapFactory.decodeResource(OverlaysActivity.this.getResources(),
                        R.drawable.img_overlay_1);
                // The overlay is stretched to the original's size inside blendBitmaps, so any
                // overlay image fits any photo.
                previewBitmap = blendBitmaps(originalBitmap, selectedOverlay, opacity);
                previewImage.setImageBitmap(previewBitmap);
                // The seek bar is made visible once an overlay has been picked, because its
                // listener blends with selectedOverlay.
                opacitySeekBar.setVisibility(View.VISIBLE);
            }
        });

        overlayButton2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                selectedOverlay = BitmapFactory.decodeResource(OverlaysActivity.this.getResources(),
                        R.drawable.img_overlay_2);
                previewBitmap = blendBitmaps(originalBitmap, selectedOverlay, opacity);
                previewImage.setImageBitmap(previewBitmap);
                opacitySeekBar.setVisibility(View.VISIBLE);
            }
        });

        overlayButton3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The third button uses img_overlay_30. thumbnail3 in OverlayLoaderTask decodes
                // the same resource, so the button's sample and the applied overlay match.
                selectedOverlay = BitmapFactory.decodeResource(OverlaysActivity.this.getResources(),
                        R.drawable.img_overlay_30);
                previewBitmap = blendBitmaps(originalBitmap, selectedOverlay, opacity);
                previewImage.setImageBitmap(previewBitmap);
                opacitySeekBar.setVisibility(View.VISIBLE);
            }
        });

        overlayButton4.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // From this button on, the resource numbers do not follow the button numbers. Each
                // thumbnailN in the loader uses the same resource as overlayButtonN here.
                selectedOverlay = BitmapFactory.decodeResource(OverlaysActivity.this.getResources(),
                        R.drawable.img_overlay_5);
                previewBitmap = blendBitmaps(originalBitmap, selectedOverlay, opacity);
                previewImage.setImageBitmap(previewBitmap);
                opacitySeekBar.setVisibility(View.VISIBLE);
            }
        });

        overlayButton5.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                selectedOverlay = BitmapFactory.decodeResource(OverlaysActivity.this.getResources(),
                        R.drawable.img_overlay_6);
                previewBitmap = blendBitmaps(originalBitmap, selectedOverlay, opacity);
                previewImage.setImageBitmap(previewBitmap);
                opacitySeekBar.setVisibility(View.VISIBLE);
            }
        });

        overlayButton6.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                selectedOverlay = BitmapFactory.decodeResource(OverlaysActivity.this.getResources(),
                        R.drawable.img_overlay_6_inverted);
                previewBitmap = blendBitmaps(originalBitmap, selectedOverlay, opacity);
                previewImage.setImageBitmap(previewBitmap);
                opacitySeekBar.setVisibility(View.VISIBLE);
            }
        });

        overlayButton7.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                selectedOverlay = BitmapFactory.decodeResource(OverlaysActivity.this.getResources(),
                        R.drawable.img_overlay_7);
                previewBitmap = blendBitmaps(originalBitmap, selectedOverlay, opacity);
                previewImage.setImageBitmap(previewBitmap);
                opacitySeekBar.setVisibility(View.VISIBLE);
            }
        });

        overlayButton8.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                selectedOverlay = BitmapFactory.decodeResource(OverlaysActivity.this.getResources(),
                        R.drawable.img_overlay_8);
                previewBitmap = blendBitmaps(originalBitmap, selectedOverlay, opacity);
                previewImage.setImageBitmap(previewBitmap);
                opacitySeekBar.setVisibility(View.VISIBLE);
            }
        });

        overlayButton9.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                selectedOverlay = BitmapFactory.decodeResource(OverlaysActivity.this.getResources(),
                        R.drawable.img_overlay_9);
                previewBitmap = blendBitmaps(originalBitmap, selectedOverlay, opacity);
                previewImage.setImageBitmap(previewBitmap);
                opacitySeekBar.setVisibility(View.VISIBLE);
            }
        });

        overlayButton10.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                selectedOverlay = BitmapFactory.decodeResource(OverlaysActivity.this.getResources(),
                        R.drawable.img_overlay_10);
                previewBitmap = blendBitmaps(originalBitmap, selectedOverlay, opacity);
                previewImage.setImageBitmap(previewBitmap);
                opacitySeekBar.setVisibility(View.VISIBLE);
            }
        });

        overlayButton11.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                selectedOverlay = BitmapFactory.decodeResource(OverlaysActivity.this.getResources(),
                        R.drawable.img_overlay_11);
                previewBitmap = blendBitmaps(originalBitmap, selectedOverlay, opacity);
                previewImage.setImageBitmap(previewBitmap);
                opacitySeekBar.setVisibility(View.VISIBLE);
            }
        });

        overlayButton12.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                selectedOverlay = BitmapFactory.decodeResource(OverlaysActivity.this.getResources(),
                        R.drawable.img_overlay_12);
                previewBitmap = blendBitmaps(originalBitmap, selectedOverlay, opacity);
                previewImage.setImageBitmap(previewBitmap);
                opacitySeekBar.setVisibility(View.VISIBLE);
            }
        });

        overlayButton13.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                selectedOverlay = BitmapFactory.decodeResource(OverlaysActivity.this.getResources(),
                        R.drawable.img_overlay_13);
                previewBitmap = blendBitmaps(originalBitmap, selectedOverlay, opacity);
                previewImage.setImageBitmap(previewBitmap);
                opacitySeekBar.setVisibility(View.VISIBLE);
            }
        });

        overlayButton14.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                selectedOverlay = BitmapFactory.decodeResource(OverlaysActivity.this.getResources(),
                        R.drawable.img_overlay_14);
                previewBitmap = blendBitmaps(originalBitmap, selectedOverlay, opacity);
                previewImage.setImageBitmap(previewBitmap);
                opacitySeekBar.setVisibility(View.VISIBLE);
            }
        });

        overlayButton15.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                selectedOverlay = BitmapFactory.decodeResource(OverlaysActivity.this.getResources(),
                        R.drawable.img_overlay_15);
                previewBitmap = blendBitmaps(originalBitmap, selectedOverlay, opacity);
                previewImage.setImageBitmap(previewBitmap);
                opacitySeekBar.setVisibility(View.VISIBLE);
            }
        });

        overlayButton16.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                selectedOverlay = BitmapFactory.decodeResource(OverlaysActivity.this.getResources(),
                        R.drawable.img_overlay_16);
                previewBitmap = blendBitmaps(originalBitmap, selectedOverlay, opacity);
                previewImage.setImageBitmap(previewBitmap);
                opacitySeekBar.setVisibility(View.VISIBLE);
            }
        });

        overlayButton17.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                selectedOverlay = BitmapFactory.decodeResource(OverlaysActivity.this.getResources(),
                        R.drawable.img_overlay_17);
                previewBitmap = blendBitmaps(originalBitmap, selectedOverlay, opacity);
                previewImage.setImageBitmap(previewBitmap);
                opacitySeekBar.setVisibility(View.VISIBLE);
            }
        });

        overlayButton18.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                selectedOverlay = BitmapFactory.decodeResource(OverlaysActivity.this.getResources(),
                        R.drawable.img_overlay_18);
                previewBitmap = blendBitmaps(originalBitmap, selectedOverlay, opacity);
                previewImage.setImageBitmap(previewBitmap);
                opacitySeekBar.setVisibility(View.VISIBLE);
            }
        });

        overlayButton19.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                selectedOverlay = BitmapFactory.decodeResource(OverlaysActivity.this.getResources(),
                        R.drawable.img_overlay_19);
                previewBitmap = blendBitmaps(originalBitmap, selectedOverlay, opacity);
                previewImage.setImageBitmap(previewBitmap);
                opacitySeekBar.setVisibility(View.VISIBLE);
            }
        });

        overlayButton20.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                selectedOverlay = BitmapFactory.decodeResource(OverlaysActivity.this.getResources(),
                        R.drawable.img_overlay_20);
                previewBitmap = blendBitmaps(originalBitmap, selectedOverlay, opacity);
                previewImage.setImageBitmap(previewBitmap);
                opacitySeekBar.setVisibility(View.VISIBLE);
            }
        });

        overlayButton21.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Buttons 21 to 28 use resources 22 to 29, and the loader's thumbnails follow the
                // same shift.
                selectedOverlay = BitmapFactory.decodeResource(OverlaysActivity.this.getResources(),
                        R.drawable.img_overlay_22);
                previewBitmap = blendBitmaps(originalBitmap, selectedOverlay, opacity);
                previewImage.setImageBitmap(previewBitmap);
                opacitySeekBar.setVisibility(View.VISIBLE);
            }
        });

        overlayButton22.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                selectedOverlay = BitmapFactory.decodeResource(OverlaysActivity.this.getResources(),
                        R.drawable.img_overlay_23);
                previewBitmap = blendBitmaps(originalBitmap, selectedOverlay, opacity);
                previewImage.setImageBitmap(previewBitmap);
                opacitySeekBar.setVisibility(View.VISIBLE);
            }
        });

        overlayButton23.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                selectedOverlay = BitmapFactory.decodeResource(OverlaysActivity.this.getResources(),
                        R.drawable.img_overlay_24);
                previewBitmap = blendBitmaps(originalBitmap, selectedOverlay, opacity);
                previewImage.setImageBitmap(previewBitmap);
                opacitySeekBar.setVisibility(View.VISIBLE);
            }
        });

        overlayButton24.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                selectedOverlay = BitmapFactory.decodeResource(OverlaysActivity.this.getResources(),
                        R.drawable.img_overlay_25);
                previewBitmap = blendBitmaps(originalBitmap, selectedOverlay, opacity);
                previewImage.setImageBitmap(previewBitmap);
                opacitySeekBar.setVisibility(View.VISIBLE);
            }
        });

        overlayButton25.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                selectedOverlay = BitmapFactory.decodeResource(OverlaysActivity.this.getResources(),
                        R.drawable.img_overlay_26);
                previewBitmap = blendBitmaps(originalBitmap, selectedOverlay, opacity);
                previewImage.setImageBitmap(previewBitmap);
                opacitySeekBar.setVisibility(View.VISIBLE);
            }
        });

        overlayButton26.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                selectedOverlay = BitmapFactory.decodeResource(OverlaysActivity.this.getResources(),
                        R.drawable.img_overlay_27);
                previewBitmap = blendBitmaps(originalBitmap, selectedOverlay, opacity);
                previewImage.setImageBitmap(previewBitmap);
                opacitySeekBar.setVisibility(View.VISIBLE);
            }
        });

        overlayButton27.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                selectedOverlay = BitmapFactory.decodeResource(OverlaysActivity.this.getResources(),
                        R.drawable.img_overlay_28);
                previewBitmap = blendBitmaps(originalBitmap, selectedOverlay, opacity);
                previewImage.setImageBitmap(previewBitmap);
                opacitySeekBar.setVisibility(View.VISIBLE);
            }
        });

        overlayButton28.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                selectedOverlay = BitmapFactory.decodeResource(OverlaysActivity.this.getResources(),
                        R.drawable.img_overlay_29);
                previewBitmap = blendBitmaps(originalBitmap, selectedOverlay, opacity);
                previewImage.setImageBitmap(previewBitmap);
                opacitySeekBar.setVisibility(View.VISIBLE);
            }
        });

        overlayButton29.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Button 29 uses img_overlay_3, and thumbnail29 in the loader decodes the same
                // resource.
                selectedOverlay = BitmapFactory.decodeResource(OverlaysActivity.this.getResources(),
                        R.drawable.img_overlay_3);
                previewBitmap = blendBitmaps(originalBitmap, selectedOverlay, opacity);
                previewImage.setImageBitmap(previewBitmap);
                opacitySeekBar.setVisibility(View.VISIBLE);
            }
        });

        overlayButton30.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Button 30 uses img_overlay_33, which matches thumbnail30 in the loader.
                selectedOverlay = BitmapFactory.decodeResource(OverlaysActivity.this.getResources(),
                        R.drawable.img_overlay_33);
                previewBitmap = blendBitmaps(originalBitmap, selectedOverlay, opacity);
                previewImage.setImageBitmap(previewBitmap);
                opacitySeekBar.setVisibility(View.VISIBLE);
            }
        });

        // Re-blends every time the progress changes, whether the user dragged the bar or code set
        // the value. The touch start and stop callbacks do nothing.
        opacitySeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // progress lies in 0..255 because of setMax(255), so it can be passed straight to
                // setAlpha inside blendBitmaps.
                opacity = progress;
                // The blend always starts from originalBitmap. Dragging from 80 to 200 and back to
                // 80 therefore gives the same image as 80 did the first time, not a stack of
                // layers.
                previewBitmap = blendBitmaps(originalBitmap, selectedOverlay, opacity);
                previewImage.setImageBitmap(previewBitmap);
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar arg0) {
            }
        });

        // Hands the current preview back through the static PhotoEditor.currentBitmap field and
        // closes. The editing screen that reads that field sees the blend.
        saveButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                PhotoEditor.currentBitmap = previewBitmap;
                finish();
            }
        });

        // Press-and-hold comparison. The untouched photo shows while the button is down, and the
        // current blend comes back on release.
        compareButton.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View arg0, MotionEvent event) {
                switch (event.getAction()) {
                // Shows the photo before any overlay was applied.
                case MotionEvent.ACTION_DOWN:
                    previewImage.setImageBitmap(originalBitmap);
                    break;
                // Restores whatever previewBitmap holds at release time, which is the original if
                // no overlay has been picked yet.
                case MotionEvent.ACTION_UP:
                    previewImage.setImageBitmap(previewBitmap);
                    break;
                }
                // Returning true consumes the event, so the button keeps receiving the later
                // events of the same gesture, including ACTION_UP.
                return true;
            }
        });
    }
    /**
     * Builds the thirty button samples. Each overlay is decoded and shrunk to 200x200, blended
     * over a 200x200 copy of the photo at the current opacity, and framed with a 3-pixel white
     * border, giving 206x206.
     */
    class OverlayLoaderTask extends AsyncTask<Void, Void, Void> {
        /**
         * 200x200 copy of originalBitmap made in onPreExecute. It is the shared background for
         * every sample blend.
         */
        Bitmap scaledOriginal;
        /**
         * Finished button samples, one for each button with the same number. Each is filled in
         * doInBackground and read in onPostExecute.
         */
        Bitmap blend1;
        Bitmap blend2;
        Bitmap blend3;
        Bitmap blend4;
        Bitmap blend5;
        Bitmap blend6;
        Bitmap blend7;
        Bitmap blend8;
        Bitmap blend9;
        Bitmap blend10;
        Bitmap blend11;
        Bitmap blend12;
        Bitmap blend13;
        Bitmap blend14;
        Bitmap blend15;
        Bitmap blend16;
        Bitmap blend17;
        Bitmap blend18;
        Bitmap blend19;
        Bitmap blend20;
        Bitmap blend21;
        Bitmap blend22;
        Bitmap blend23;
        Bitmap blend24;
        Bitmap blend25;
        Bitmap blend26;
        Bitmap blend27;
        Bitmap blend28;
        Bitmap blend29;
        Bitmap blend30;
        /**
         * Overlays decoded and scaled to 200x200, used only as the foreground of the sample
         * blends.
         */
        Bitmap thumbnail1;
        Bitmap thumbnail2;
        Bitmap thumbnail3;
        Bitmap thumbnail4;
        Bitmap thumbnail5;
        Bitmap thumbnail6;
        Bitmap thumbnail7;
        Bitmap thumbnail8;
        Bitmap thumbnail9;
        Bitmap thumbnail10;
        Bitmap thumbnail11;
        Bitmap thumbnail12;
        Bitmap thumbnail13;
        Bitmap thumbnail14;
        Bitmap thumbnail15;
        Bitmap thumbnail16;
        Bitmap thumbnail17;
        Bitmap thumbnail18;
        Bitmap thumbnail19;
        Bitmap thumbnail20;
        Bitmap thumbnail21;
        Bitmap thumbnail22;
        Bitmap thumbnail23;
        Bitmap thumbnail24;
        Bitmap thumbnail25;
        /**
         * Holds the scaled img_overlay_27, which is blended into blend26 for button 26, the same
         * resource button 26 applies when tapped.
         */
        Bitmap blended26Placeholder;
        Bitmap thumbnail27;
        Bitmap thumbnail28;
        Bitmap thumbnail29;
        Bitmap thumbnail30;

        /**
         * Runs off the main thread. It only reads scaledOriginal and opacity and writes this
         * task's own fields, and it returns no value, because onPostExecute reads the fields
         * directly.
         */
        @Override
        protected Void doInBackground(Void... arg0) {
            // Every overlay is forced to 200x200 whatever its own shape. With filtering off, the
            // scaling picks the nearest pixels rather than smoothing.
            thumbnail1 = Bitmap.createScaledBitmap(BitmapFactory.decodeResource(OverlaysActivity.this.getResources(),
                    R.drawable.img_overlay_1), 200, 200, false);
            thumbnail2 = Bitmap.createScaledBitmap(BitmapFactory.decodeResource(OverlaysActivity.this.getResources(),
                    R.drawable.img_overlay_2), 200, 200, false);
            thumbnail3 = Bitmap.createScaledBitmap(BitmapFactory.decodeResource(OverlaysActivity.this.getResources(),
                    R.drawable.img_overlay_30), 200, 200, false);
            thumbnail4 = Bitmap.createScaledBitmap(BitmapFactory.decodeResource(OverlaysActivity.this.getResources(),
                    R.drawable.img_overlay_5), 200, 200, false);
            thumbnail5 = Bitmap.createScaledBitmap(BitmapFactory.decodeResource(OverlaysActivity.this.getResources(),
                    R.drawable.img_overlay_6), 200, 200, false);
            thumbnail6 = Bitmap.createScaledBitmap(BitmapFactory.decodeResource(OverlaysActivity.this.getResources(),
                    R.drawable.img_overlay_6_inverted), 200, 200, false);
            thumbnail7 = Bitmap.createScaledBitmap(BitmapFactory.decodeResource(OverlaysActivity.this.getResources(),
                    R.drawable.img_overlay_7), 200, 200, false);
            thumbnail8 = Bitmap.createScaledBitmap(BitmapFactory.decodeResource(OverlaysActivity.this.getResources(),
                    R.drawable.img_overlay_8), 200, 200, false);
            thumbnail9 = Bitmap.createScaledBitmap(BitmapFactory.decodeResource(OverlaysActivity.this.getResources(),
                    R.drawable.img_overlay_9), 200, 200, false);
            thumbnail10 = Bitmap.createScaledBitmap(BitmapFactory.decodeResource(OverlaysActivity.this.getResources(),
                    R.drawable.img_overlay_10), 200, 200, false);
            thumbnail11 = Bitmap.createScaledBitmap(BitmapFactory.decodeResource(OverlaysActivity.this.getResources(),
                    R.drawable.img_overlay_11), 200, 200, false);
            thumbnail12 = Bitmap.createScaledBitmap(BitmapFactory.decodeResource(OverlaysActivity.this.getResources(),
                    R.drawable.img_overlay_12), 200, 200, false);
            thumbnail13 = Bitmap.createScaledBitmap(BitmapFactory.decodeResource(OverlaysActivity.this.getResources(),
                    R.drawable.img_overlay_13), 200, 200, false);
            thumbnail14 = Bitmap.createScaledBitmap(BitmapFactory.decodeResource(OverlaysActivity.this.getResources(),
                    R.drawable.img_overlay_14), 200, 200, false);
            thumbnail15 = Bitmap.createScaledBitmap(BitmapFactory.decodeResource(OverlaysActivity.this.getResources(),
                    R.drawable.img_overlay_15), 200, 200, false);
            thumbnail16 = Bitmap.createScaledBitmap(BitmapFactory.decodeResource(OverlaysActivity.this.getResources(),
                    R.drawable.img_overlay_16), 200, 200, false);
            thumbnail17 = Bitmap.createScaledBitmap(BitmapFactory.decodeResource(OverlaysActivity.this.getResources(),
                    R.drawable.img_overlay_17), 200, 200, false);
            thumbnail18 = Bitmap.createScaledBitmap(BitmapFactory.decodeResource(OverlaysActivity.this.getResources(),
                    R.drawable.img_overlay_18), 200, 200, false);
            thumbnail19 = Bitmap.createScaledBitmap(BitmapFactory.decodeResource(OverlaysActivity.this.getResources(),
                    R.drawable.img_overlay_19), 200, 200, false);
            thumbnail20 = Bitmap.createScaledBitmap(BitmapFactory.decodeResource(OverlaysActivity.this.getResources(),
                    R.drawable.img_overlay_20), 200, 200, false);
            thumbnail21 = Bitmap.createScaledBitmap(BitmapFactory.decodeResource(OverlaysActivity.this.getResources(),
                    R.drawable.img_overlay_22), 200, 200, false);
            thumbnail22 = Bitmap.createScaledBitmap(BitmapFactory.decodeResource(OverlaysActivity.this.getResources(),
                    R.drawable.img_overlay_23), 200, 200, false);
            thumbnail23 = Bitmap.createScaledBitmap(BitmapFactory.decodeResource(OverlaysActivity.this.getResources(),
                    R.drawable.img_overlay_24), 200, 200, false);
            thumbnail24 = Bitmap.createScaledBitmap(BitmapFactory.decodeResource(OverlaysActivity.this.getResources(),
                    R.drawable.img_overlay_25), 200, 200, false);
            thumbnail25 = Bitmap.createScaledBitmap(BitmapFactory.decodeResource(OverlaysActivity.this.getResources(),
                    R.drawable.img_overlay_26), 200, 200, false);
            blended26Placeholder = Bitmap.createScaledBitmap(BitmapFactory.decodeResource(OverlaysActivity.this.getResources(),
                    R.drawable.img_overlay_27), 200, 200, false);
            thumbnail27 = Bitmap.createScaledBitmap(BitmapFactory.decodeResource(OverlaysActivity.this.getResources(),
                    R.drawable.img_overlay_28), 200, 200, false);
            thumbnail28 = Bitmap.createScaledBitmap(BitmapFactory.decodeResource(OverlaysActivity.this.getResources(),
                    R.drawable.img_overlay_29), 200, 200, false);
            thumbnail29 = Bitmap.createScaledBitmap(BitmapFactory.decodeResource(OverlaysActivity.this.getResources(),
                    R.drawable.img_overlay_3), 200, 200, false);
            thumbnail30 = Bitmap.createScaledBitmap(BitmapFactory.decodeResource(OverlaysActivity.this.getResources(),
                    R.drawable.img_overlay_33), 200, 200, false);
            // opacity is read when this line runs. The samples therefore show the value held at
            // that moment, 80 unless the seek bar has already moved, and they are not rebuilt when
            // the opacity changes later.
            blend1 = blendBitmaps(scaledOriginal, thumbnail1, opacity);
            // The bordered copy replaces the plain blend. Every sample ends up 206x206 with a
            // white frame.
            blend1 = addBorder(blend1, 3, Color.WHITE);
            blend2 = blendBitmaps(scaledOriginal, thumbnail2, opacity);
            blend2 = addBorder(blend2, 3, Color.WHITE);
            blend3 = blendBitmaps(scaledOriginal, thumbnail3, opacity);
            blend3 = addBorder(blend3, 3, Color.WHITE);
            blend4 = blendBitmaps(scaledOriginal, thumbnail4, opacity);
            blend4 = addBorder(blend4, 3, Color.WHITE);
            blend5 = blendBitmaps(scaledOriginal, thumbnail5, opacity);
            blend5 = addBorder(blend5, 3, Color.WHITE);
            blend6 = blendBitmaps(scaledOriginal, thumbnail6, opacity);
            blend6 = addBorder(blend6, 3, Color.WHITE);
            blend7 = blendBitmaps(scaledOriginal, thumbnail7, opacity);
            blend7 = addBorder(blend7, 3, Color.WHITE);
            blend8 = blendBitmaps(scaledOriginal, thumbnail8, opacity);
            blend8 = addBorder(blend8, 3, Color.WHITE);
            blend9 = blendBitmaps(scaledOriginal, thumbnail9, opacity);
            blend9 = addBorder(blend9, 3, Color.WHITE);
            blend10 = blendBitmaps(scaledOriginal, thumbnail10, opacity);
            blend10 = addBorder(blend10, 3, Color.WHITE);
            blend11 = blendBitmaps(scaledOriginal, thumbnail11, opacity);
            blend11 = addBorder(blend11, 3, Color.WHITE);
            blend12 = blendBitmaps(scaledOriginal, thumbnail12, opacity);
            blend12 = addBorder(blend12, 3, Color.WHITE);
            blend13 = blendBitmaps(scaledOriginal, thumbnail13, opacity);
            blend13 = addBorder(blend13, 3, Color.WHITE);
            blend14 = blendBitmaps(scaledOriginal, thumbnail14, opacity);
            blend14 = addBorder(blend14, 3, Color.WHITE);
            blend15 = blendBitmaps(scaledOriginal, thumbnail15, opacity);
            blend15 = addBorder(blend15, 3, Color.WHITE);
            blend16 = blendBitmaps(scaledOriginal, thumbnail16, opacity);
            blend16 = addBorder(blend16, 3, Color.WHITE);
            blend17 = blendBitmaps(scaledOriginal, thumbnail17, opacity);
            blend17 = addBorder(blend17, 3, Color.WHITE);
            blend18 = blendBitmaps(scaledOriginal, thumbnail18, opacity);
            blend18 = addBorder(blend18, 3, Color.WHITE);
            blend19 = blendBitmaps(scaledOriginal, thumbnail19, opacity);
            blend19 = addBorder(blend19, 3, Color.WHITE);
            blend20 = blendBitmaps(scaledOriginal, thumbnail20, opacity);
            blend20 = addBorder(blend20, 3, Color.WHITE);
            blend21 = blendBitmaps(scaledOriginal, thumbnail21, opacity);
            blend21 = addBorder(blend21, 3, Color.WHITE);
            blend22 = blendBitmaps(scaledOriginal, thumbnail22, opacity);
            blend22 = addBorder(blend22, 3, Color.WHITE);
            blend23 = blendBitmaps(scaledOriginal, thumbnail23, opacity);
            blend23 = addBorder(blend23, 3, Color.WHITE);
            blend24 = blendBitmaps(scaledOriginal, thumbnail24, opacity);
            blend24 = addBorder(blend24, 3, Color.WHITE);
            blend25 = blendBitmaps(scaledOriginal, thumbnail25, opacity);
            blend25 = addBorder(blend25, 3, Color.WHITE);
            blend26 = blendBitmaps(scaledOriginal, blended26Placeholder, opacity);
            blend26 = addBorder(blend26, 3, Color.WHITE);
            blend27 = blendBitmaps(scaledOriginal, thumbnail27, opacity);
            blend27 = addBorder(blend27, 3, Color.WHITE);
            blend28 = blendBitmaps(scaledOriginal, thumbnail28, opacity);
            blend28 = addBorder(blend28, 3, Color.WHITE);
            blend29 = blendBitmaps(scaledOriginal, thumbnail29, opacity);
            blend29 = addBorder(blend29, 3, Color.WHITE);
            blend30 = blendBitmaps(scaledOriginal, thumbnail30, opacity);
            blend30 = addBorder(blend30, 3, Color.WHITE);
            // The result is unused, because onPostExecute reads the blend fields set above.
            return null;
        }

        /**
         * Runs on the main thread before doInBackground, so scaledOriginal is ready before any
         * blend reads it.
         */
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // Square 200x200 copy of the photo. A non-square photo is stretched to fit, the same
            // way the overlays are.
            scaledOriginal = Bitmap.createScaledBitmap(originalBitmap, 200, 200, false);
        }

        /**
         * Runs on the main thread after doInBackground finishes. This is where the button
         * backgrounds can be set.
         */
        @SuppressWarnings("deprecation")
        @Override
        protected void onPostExecute(Void result) {
            super.onPostExecute(result);
            // Each button's background is replaced by its bordered sample. The drawable uses this
            // activity's resources for its density.
            overlayButton1.setBackground(new BitmapDrawable(OverlaysActivity.this.getResources(), blend1));
            overlayButton2.setBackground(new BitmapDrawable(OverlaysActivity.this.getResources(), blend2));
            overlayButton3.setBackground(new BitmapDrawable(OverlaysActivity.this.getResources(), blend3));
            overlayButton4.setBackground(new BitmapDrawable(OverlaysActivity.this.getResources(), blend4));
            overlayButton5.setBackground(new BitmapDrawable(OverlaysActivity.this.getResources(), blend5));
            overlayButton6.setBackground(new BitmapDrawable(OverlaysActivity.this.getResources(), blend6));
            overlayButton7.setBackground(new BitmapDrawable(OverlaysActivity.this.getResources(), blend7));
            overlayButton8.setBackground(new BitmapDrawable(OverlaysActivity.this.getResources(), blend8));
            overlayButton9.setBackground(new BitmapDrawable(OverlaysActivity.this.getResources(), blend9));
            overlayButton10.setBackground(new BitmapDrawable(OverlaysActivity.this.getResources(), blend10));
            overlayButton11.setBackground(new BitmapDrawable(OverlaysActivity.this.getResources(), blend11));
            overlayButton12.setBackground(new BitmapDrawable(OverlaysActivity.this.getResources(), blend12));
            overlayButton13.setBackground(new BitmapDrawable(OverlaysActivity.this.getResources(), blend13));
            overlayButton14.setBackground(new BitmapDrawable(OverlaysActivity.this.getResources(), blend14));
            overlayButton15.setBackground(new BitmapDrawable(OverlaysActivity.this.getResources(), blend15));
            overlayButton16.setBackground(new BitmapDrawable(OverlaysActivity.this.getResources(), blend16));
            overlayButton17.setBackground(new BitmapDrawable(OverlaysActivity.this.getResources(), blend17));
            overlayButton18.setBackground(new BitmapDrawable(OverlaysActivity.this.getResources(), blend18));
            overlayButton19.setBackground(new BitmapDrawable(OverlaysActivity.this.getResources(), blend19));
            overlayButton20.setBackground(new BitmapDrawable(OverlaysActivity.this.getResources(), blend20));
            overlayButton21.setBackground(new BitmapDrawable(OverlaysActivity.this.getResources(), blend21));
            overlayButton22.setBackground(new BitmapDrawable(OverlaysActivity.this.getResources(), blend22));
            overlayButton23.setBackground(new BitmapDrawable(OverlaysActivity.this.getResources(), blend23));
            overlayButton24.setBackground(new BitmapDrawable(OverlaysActivity.this.getResources(), blend24));
            overlayButton25.setBackground(new BitmapDrawable(OverlaysActivity.this.getResources(), blend25));
            overlayButton26.setBackground(new BitmapDrawable(OverlaysActivity.this.getResources(), blend26));
            overlayButton27.setBackground(new BitmapDrawable(OverlaysActivity.this.getResources(), blend27));
            overlayButton28.setBackground(new BitmapDrawable(OverlaysActivity.this.getResources(), blend28));
            overlayButton29.setBackground(new BitmapDrawable(OverlaysActivity.this.getResources(), blend29));
            overlayButton30.setBackground(new BitmapDrawable(OverlaysActivity.this.getResources(), blend30));
        }
    }

    /**
     * Releases the banner if one is still held. After a premium removal in onResume, the handle is
     * already null and this step is skipped.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();

        if(bannerHandle != null) {
            bannerHandle.destroy();
        }
    }

    /**
     * Pauses the banner together with the activity.
     */
    @Override
    protected void onPause() {
        super.onPause();

        if(bannerHandle != null) {
            bannerHandle.pause();
        }
    }

    /**
     * Checks the premium status on every resume, so a user who becomes premium while away loses
     * the banner the next time the activity comes to the front.
     */
    @Override
    protected void onResume() {
        super.onResume();

        // The premium branch applies only when the app object is present and reports premium.
        // Otherwise a surviving banner is resumed.
        if(babyPicsApp != null && babyPicsApp.isPremium()) {
            if(bannerHandle != null) {
                // Removes the banner once and clears the handle, so later resume, pause and
                // destroy calls do not touch it.
                bannerHandle.remove();
                bannerHandle = null;
            }
        } else {
            // For non-premium users, resumes the banner paused in onPause.
            if(bannerHandle != null) {
                bannerHandle.resume();
            }
        }
    }
}
