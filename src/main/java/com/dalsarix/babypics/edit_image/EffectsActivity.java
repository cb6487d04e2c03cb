/*
 * Lets the user preview GPU image filters on the bitmap passed in through
 * PhotoEditor.currentBitmap, tune the chosen filter with a seek bar, and hand the rendered result
 * back. onCreate sets up the window, the ad banner and the views, attaches one click listener per
 * filter button, and starts FilterThumbnailTask. That task renders a small framed preview for each
 * filter off the UI thread and installs the previews as button backgrounds. Each filter click goes
 * through applyFilter, which swaps the GPUImageView filter, builds a FilterFactory.FilterAdjuster
 * and resets the seek bar; later seek bar moves drive that adjuster. The save button captures the
 * rendered view into PhotoEditor.currentBitmap and closes, back closes without writing it, and the
 * lifecycle callbacks pause, resume, drop or destroy the banner according to premium status.
 */
package com.dalsarix.babypics.edit_image;

import ads.BannerController;

import util.DisplayUtils;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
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

import app.frame.CrashLogger;

import com.dalsarix.babypics.BabyPicsApplication;
import com.dalsarix.babypics.R;

import jp.co.cyberagent.android.gpuimage.GPUImage;
import jp.co.cyberagent.android.gpuimage.GPUImageView;

import ads.AdPlacement;

import jp.co.cyberagent.android.gpuimage.filter.GPUImageFilter;

/**
 * Expects PhotoEditor.currentBitmap to be non-null when it starts; otherwise onCreate finishes the
 * activity at once, before any filter or thumbnail work begins.
 */
public class EffectsActivity extends AppCompatActivity {

    /**
     * GL-backed preview of the image with the filter last installed by applyFilter; the save
     * button captures its rendered frame, so what is saved is what is shown here.
     */
    private GPUImageView imageView;

    /**
     * Filter last passed to imageView, or null before the first filter click; applyFilter compares
     * its class with a requested filter to skip reinstalling the same filter type.
     */
    private GPUImageFilter currentFilter;

    /**
     * Adjuster bound to currentFilter and replaced together with it; the seek bar listener tunes
     * the filter through it, and it is null until the first filter is applied, which is why the
     * listener checks it.
     */
    private FilterFactory.FilterAdjuster currentAdjuster;

    private RelativeLayout toolsLayout;
    private RelativeLayout loadingLayout;
    private Animation slideInAnimation;
    private Animation slideOutAnimation;

    /**
     * The image exactly as received, kept unfiltered so the compare overlay can show it and
     * FilterThumbnailTask can scale it down as the common input for every preview.
     */
    private Bitmap originalBitmap;
    /**
     * Intensity control for the current filter: hidden (GONE) when the adjuster reports it cannot
     * adjust, and reset to 50 whenever a different filter type is installed.
     */
    private SeekBar intensitySeekBar;
    private TextView titleText;
    private Button compareButton;
    private Button saveButton;
    /**
     * Shows the unfiltered originalBitmap, but only while the compare button is held down; it
     * stays invisible otherwise.
     */
    private ImageView originalImageView;

    /**
     * Each filter button installs one FilterFactory filter type when clicked and receives that
     * filter's framed preview as its background once FilterThumbnailTask finishes.
     */
    private Button sepiaButton;
    private Button hueButton;
    private Button pixelationButton;
    private Button grayscaleButton;
    private Button gammaButton;
    private Button posterizeButton;
    private Button embossButton;
    private Button highlightShadowButton;
    private Button rgbButton;
    private Button monochromeButton;
    private Button whiteBalanceButton;
    private Button vignetteButton;
    private Button toneCurveButton;
    private Button lookupAmatorkaButton;
    private Button gaussianBlurButton;
    private Button dilationButton;
    private Button kuwaharaButton;
    private Button rgbDilationButton;
    private Button toonButton;
    private Button bulgeDistortionButton;
    private Button exposureButton;
    private Button swirlButton;
    private Button falseColorButton;
    private Button colorBalanceButton;
    private Button levelsFilterMinButton;

    /**
     * Both fonts are loaded from asset files in onCreate.
     */
    private Typeface buttonFont;
    private Typeface titleFont;

    private RelativeLayout mainLayout;

    /**
     * Offscreen GPUImage used only for rendering the thumbnails. It is separate from imageView, so
     * building the previews never replaces the filter on the live preview. It is created in
     * onPreExecute before doInBackground reads it.
     */
    private GPUImage filterHelper;

    /**
     * Stays null when the application object is not a BabyPicsApplication, which turns off both
     * the banner and the premium check.
     */
    private BabyPicsApplication app = null;
    /**
     * Null when there is no app, or after onResume has removed the banner for a premium user;
     * every lifecycle method checks it before use.
     */
    private BannerController bannerAd = null;

    // Draws the bitmap onto a solid-colour frame of the given width
    private Bitmap addBorder(Bitmap bitmap, int borderWidth, int borderColor) {
        int width = bitmap.getWidth();
        int height = bitmap.getHeight();
        // The result is larger by twice the border in each direction and keeps the input's pixel
        // config: a 200x200 thumbnail with borderWidth 3 becomes 206x206. The input bitmap is left
        // untouched, and the method returns a new one.
        Bitmap borderedImage = Bitmap.createBitmap(width + borderWidth * 2, height + borderWidth * 2, bitmap.getConfig());
        Canvas canvas = new Canvas(borderedImage);
        // The whole canvas is filled with the colour first. The bitmap is then drawn at
        // (borderWidth, borderWidth) and covers the centre, so only the frame keeps the colour.
        canvas.drawColor(borderColor);
        canvas.drawBitmap(bitmap, borderWidth, borderWidth, null);
        return borderedImage;
    }

    /**
     * Used as the header's insets listener. It replaces the header padding with the system bar
     * insets only when both the top and bottom insets are positive: insets of top 63 and bottom 48
     * px give padding (left, 63, right, 48), while a bottom inset of 0 keeps the 24dp/16dp padding
     * set in onCreate. The insets are returned as received, not consumed.
     */
    private static WindowInsetsCompat applyInsetsPadding(View panelView, WindowInsetsCompat windowInsetsCompat) {
        Insets systemBarsInsets = windowInsetsCompat.getInsets(WindowInsetsCompat.Type.systemBars());
        int topPadding = systemBarsInsets.top;
        int bottomPadding = systemBarsInsets.bottom;
        if (topPadding > 0 && bottomPadding > 0) {
            panelView.setPadding(systemBarsInsets.left, topPadding, systemBarsInsets.right, bottomPadding);
        }
        return windowInsetsCompat;
    }

    /**
     * Builds the screen in an order that matters. Window styling and requestWindowFeature come
     * before setContentView, views are looked up before anything touches them, and the null check
     * on the incoming bitmap comes before every use of originalBitmap, including the thumbnail
     * task.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Window window = getWindow();

        // Set navigation bar color
        window.setNavigationBarColor(ContextCompat.getColor(this, R.color.colorAccent));

        // On API 35 and newer the window is laid out edge to edge with dark bar icons, and the
        // header padding below makes room for the bars. Older versions hide the title and run
        // fullscreen instead.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.VANILLA_ICE_CREAM) {
            // Configure edge-to-edge
            WindowCompat.setDecorFitsSystemWindows(window, false);

            // Set status bar color
            window.setStatusBarColor(ContextCompat.getColor(this, R.color.colorAccent));

            // Set status bar and navigation bar icons to dark
            WindowInsetsControllerCompat windowInsetsController = new WindowInsetsControllerCompat(window, window.getDecorView());
            windowInsetsController.setAppearanceLightStatusBars(true);
            windowInsetsController.setAppearanceLightNavigationBars(true);
        } else {
            // Use the traditional fullscreen for Android 14 and below
            requestWindowFeature(Window.FEATURE_NO_TITLE);
            // requestWindowFeature only works before setContentView is called and throws if called
            // afterwards, so this whole branch has to stay above setContentView.
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        }

        setContentView(R.layout.effects_layout);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.VANILLA_ICE_CREAM) {
            // Configure the header view for proper spacing
            View headerView = findViewById(R.id.headerView);
            // The header starts with a fixed 24dp top and 16dp bottom padding as a fallback. The
            // insets listener overrides it once real system bar insets arrive, and
            // requestApplyInsets asks for an insets pass so the override does not wait for a later
            // layout change.
            headerView.setPadding(0, DisplayUtils.dpToPx(this, 24.0F), 0, DisplayUtils.dpToPx(this, 16.0F));
            // Apply insets listener
            ViewCompat.setOnApplyWindowInsetsListener(headerView, (view, windowInsets) -> {
                return applyInsetsPadding(view, windowInsets);
            });
            // Request insets
            ViewCompat.requestApplyInsets(headerView);
        }

        // Only a BabyPicsApplication carries the ad config, the ad manager and the premium flag.
        // With any other application object, app stays null and everything ad-related is skipped.
        if (getApplication() instanceof BabyPicsApplication) {
            this.app = (BabyPicsApplication) getApplication();
        }

        if (this.app != null) {
            // The banner unit id is read under the EFFECTS_ACTIVITY_TOP_BANNER key and falls back
            // to 0 when the key is absent; createBanner then places the banner inside
            // banner_ad_container.
            int bannerAdId = this.app.adConfig.getInt(AdPlacement.EFFECTS_ACTIVITY_TOP_BANNER, 0);
            ViewGroup mBannerAdView = this.findViewById(R.id.banner_ad_container);
            bannerAd = this.app.adManager.createBanner(mBannerAdView, bannerAdId, true);
        }

        mainLayout = (RelativeLayout) findViewById(R.id.main_layout);

        toolsLayout = (RelativeLayout) findViewById(R.id.tools_layout);
        loadingLayout = (RelativeLayout) findViewById(R.id.loading_layout);
        loadingLayout.setVisibility(View.INVISIBLE);

        imageView = (GPUImageView) findViewById(R.id.image_view);

        saveButton = findViewById(R.id.save_button);

        intensitySeekBar = findViewById(R.id.intensity_seekbar);
        // 50 is the starting intensity; applyFilter resets the bar to the same value for each new
        // filter type.
        intensitySeekBar.setProgress(50);

        titleText = (TextView) findViewById(R.id.title_text);
        compareButton = (Button) findViewById(R.id.compare_button);
        originalImageView = (ImageView) findViewById(R.id.original_image_view);


        // Filter buttons

        sepiaButton = (Button) findViewById(R.id.sepia_button);
        hueButton = (Button) findViewById(R.id.hue_button);
        pixelationButton = (Button) findViewById(R.id.pixelation_button);
        grayscaleButton = (Button) findViewById(R.id.grayscale_button);
        gammaButton = (Button) findViewById(R.id.gamma_button);
        posterizeButton = (Button) findViewById(R.id.posterize_button);
        embossButton = (Button) findViewById(R.id.emboss_button);
        highlightShadowButton = (Button) findViewById(R.id.highlight_shadow_button);
        rgbButton = (Button) findViewById(R.id.rgb_button);
        monochromeButton = (Button) findViewById(R.id.monochrome_button);
        whiteBalanceButton = (Button) findViewById(R.id.white_balance_button);
        vignetteButton = (Button) findViewById(R.id.vignette_button);
        toneCurveButton = (Button) findViewById(R.id.tone_curve_button);
        lookupAmatorkaButton = (Button) findViewById(R.id.lookup_amatorka_button);
        gaussianBlurButton = (Button) findViewById(R.id.gaussian_blur_button);
        dilationButton = (Button) findViewById(R.id.dilation_button);
        kuwaharaButton = (Button) findViewById(R.id.kuwahara_button);
        rgbDilationButton = (Button) findViewById(R.id.rgb_dilation_button);
        toonButton = (Button) findViewById(R.id.toon_button);
        bulgeDistortionButton = (Button) findViewById(R.id.bulge_distortion_button);
        exposureButton = (Button) findViewById(R.id.exposure_button);
        swirlButton = (Button) findViewById(R.id.swirl_button);
        falseColorButton = (Button) findViewById(R.id.false_color_button);
        colorBalanceButton = (Button) findViewById(R.id.color_balance_button);
        levelsFilterMinButton = (Button) findViewById(R.id.levels_filter_min_button);

        slideInAnimation = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.slide_in);
        slideOutAnimation = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.slide_out);

        // Show the loading layout with animation
        loadingLayout.setVisibility(View.VISIBLE);
        loadingLayout.startAnimation(slideInAnimation);

        // The image arrives through the static PhotoEditor.currentBitmap rather than the intent,
        // and the save button writes the result back to that same field.
        originalBitmap = PhotoEditor.currentBitmap;

        // With no image there is nothing to filter. The return right after finish stops the rest
        // of onCreate, which would otherwise read the bitmap's size and start the thumbnail task
        // on a null bitmap.
        if (originalBitmap == null) {
            finish();
            return;
        }

        // The view's aspect ratio follows the photo: 1200x800 gives 1.5, so the preview keeps the
        // photo's proportions instead of stretching to the view.
        float ratio = (float) originalBitmap.getWidth() / (float) originalBitmap.getHeight();
        imageView.setRatio(ratio);
        // The compare overlay gets the same unfiltered bitmap now, but stays invisible until the
        // compare button is pressed.
        imageView.setImage(originalBitmap);
        originalImageView.setImageBitmap(originalBitmap);
        originalImageView.setVisibility(View.INVISIBLE);

        buttonFont = Typeface.createFromAsset(getAssets(), "Aspergit.otf");
        titleFont = Typeface.createFromAsset(getAssets(), "PICOWA_.TTF");

        titleText.setTypeface(titleFont);

        compareButton.setTypeface(buttonFont, Typeface.BOLD);

        // Thumbnail rendering starts before the click listeners are attached. The buttons respond
        // straight away, and their backgrounds change when the task posts its results.
        new FilterThumbnailTask().execute();

        // Closes without touching PhotoEditor.currentBitmap, so it still holds the bitmap this
        // screen started with.
        findViewById(R.id.back_button).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();  // Simply close the activity without saving
            }
        });

        // Every filter button follows this pattern: FilterFactory builds a fresh filter instance
        // of one type, applyFilter decides whether to install it, and requestRender redraws even
        // when applyFilter skipped the change because that filter type was already active.
        sepiaButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                applyFilter(FilterFactory.createFilter(EffectsActivity.this, FilterFactory.FilterType.SEPIA));
                imageView.requestRender();
            }
        });

        hueButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                applyFilter(FilterFactory.createFilter(EffectsActivity.this, FilterFactory.FilterType.HUE));
                imageView.requestRender();
            }
        });

        pixelationButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                applyFilter(FilterFactory.createFilter(EffectsActivity.this, FilterFactory.FilterType.PIXELATION));
                imageView.requestRender();
            }
        });

        grayscaleButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                applyFilter(FilterFactory.createFilter(EffectsActivity.this, FilterFactory.FilterType.GRAYSCALE));
                imageView.requestRender();
            }
        });

        gammaButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                applyFilter(FilterFactory.createFilter(EffectsActivity.this, FilterFactory.FilterType.GAMMA));
                imageView.requestRender();
            }
        });

        posterizeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                applyFilter(FilterFactory.createFilter(EffectsActivity.this, FilterFactory.FilterType.POSTERIZE));
                imageView.requestRender();
            }
        });

        embossButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                applyFilter(FilterFactory.createFilter(EffectsActivity.this, FilterFactory.FilterType.EMBOSS));
                imageView.requestRender();
            }
        });

        highlightShadowButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                applyFilter(FilterFactory.createFilter(EffectsActivity.this, FilterFactory.FilterType.HIGHLIGHT_SHADOW));
                imageView.requestRender();
            }
        });

        rgbButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                applyFilter(FilterFactory.createFilter(EffectsActivity.this, FilterFactory.FilterType.RGB));
                imageView.requestRender();
            }
        });

        monochromeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                applyFilter(FilterFactory.createFilter(EffectsActivity.this, FilterFactory.FilterType.MONOCHROME));
                imageView.requestRender();
            }
        });

        whiteBalanceButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                applyFilter(FilterFactory.createFilter(EffectsActivity.this, FilterFactory.FilterType.WHITE_BALANCE));
                imageView.requestRender();
            }
        });

        vignetteButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                applyFilter(FilterFactory.createFilter(EffectsActivity.this, FilterFactory.FilterType.VIGNETTE));
                imageView.requestRender();
            }
        });

        toneCurveButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                applyFilter(FilterFactory.createFilter(EffectsActivity.this, FilterFactory.FilterType.TONE_CURVE));
                imageView.requestRender();
            }
        });

        lookupAmatorkaButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                applyFilter(FilterFactory.createFilter(EffectsActivity.this, FilterFactory.FilterType.LOOKUP_AMATORKA));
                imageView.requestRender();
            }
        });

        gaussianBlurButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                applyFilter(FilterFactory.createFilter(EffectsActivity.this, FilterFactory.FilterType.GAUSSIAN_BLUR));
                imageView.requestRender();
            }
        });

        dilationButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                applyFilter(FilterFactory.createFilter(EffectsActivity.this, FilterFactory.FilterType.DILATION));
                imageView.requestRender();
            }
        });

        kuwaharaButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                applyFilter(FilterFactory.createFilter(EffectsActivity.this, FilterFactory.FilterType.KUWAHARA));
                imageView.requestRender();
            }
        });

        rgbDilationButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                applyFilter(FilterFactory.createFilter(EffectsActivity.this, FilterFactory.FilterType.RGB_DILATION));
                imageView.requestRender();
            }
        });

        toonButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                applyFilter(FilterFactory.createFilter(EffectsActivity.this, FilterFactory.FilterType.TOON));
                imageView.requestRender();
            }
        });

        bulgeDistortionButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                applyFilter(FilterFactory.createFilter(EffectsActivity.this, FilterFactory.FilterType.BULGE_DISTORTION));
                imageView.requestRender();
            }
        });

        exposureButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                applyFilter(FilterFactory.createFilter(EffectsActivity.this, FilterFactory.FilterType.EXPOSURE));
                imageView.requestRender();
            }
        });

        swirlButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                applyFilter(FilterFactory.createFilter(EffectsActivity.this, FilterFactory.FilterType.SWIRL));
                imageView.requestRender();
            }
        });

        falseColorButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                applyFilter(FilterFactory.createFilter(EffectsActivity.this, FilterFactory.FilterType.FALSE_COLOR));
                imageView.requestRender();
            }
        });

        colorBalanceButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                applyFilter(FilterFactory.createFilter(EffectsActivity.this, FilterFactory.FilterType.COLOR_BALANCE));
                imageView.requestRender();
            }
        });

        levelsFilterMinButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                applyFilter(FilterFactory.createFilter(EffectsActivity.this, FilterFactory.FilterType.LEVELS_FILTER_MIN));
                imageView.requestRender();
            }
        });

        // seekBar change listener
        intensitySeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                if (currentAdjuster != null) {
                    currentAdjuster.adjust(progress);
                }
                imageView.requestRender();
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
                // Not used
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                // Not used
            }
        });

        saveButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    // capture() reads the rendered frame back from the GL view, so the result
                    // carries the current filter at the current intensity. It waits for the frame
                    // and can throw InterruptedException.
                    Bitmap bitmap = imageView.capture();
                    PhotoEditor.currentBitmap = bitmap;
                    finish();
                } catch (InterruptedException e) {
                    // On interruption the exception is printed and logged, and the activity stays
                    // open, so PhotoEditor.currentBitmap keeps its previous image and the user can
                    // try again.
                    e.printStackTrace();
                    CrashLogger.logException(e, "Exception");
                }

            }
        });

        // Setup touch listener for compare button
        compareButton.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Shows the original only while the finger is down: DOWN reveals it, and UP or
                // CANCEL hides it. Handling CANCEL keeps the overlay from staying visible when the
                // system aborts the gesture.
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        originalImageView.setVisibility(View.VISIBLE);
                        break;
                    case MotionEvent.ACTION_UP:
                    case MotionEvent.ACTION_CANCEL:
                        originalImageView.setVisibility(View.INVISIBLE);
                        break;
                }
                // Returning true consumes every event, which is what keeps the UP event arriving
                // after DOWN. As a result the button never gets ordinary click handling.
                return true;
            }
        });
    }

    /**
     * Installs a filter only when it changes the filter type. With Sepia active, a second Sepia
     * click is skipped and the seek bar keeps its position. A Hue click replaces the filter,
     * creates a new adjuster, shows or hides the seek bar depending on whether it can adjust, and
     * resets the intensity to 50.
     */
    private void applyFilter(GPUImageFilter filter) {

        // Skip when a filter is already set and the requested one is null or of the same class
        boolean filterAlreadyApplied = currentFilter != null
                && (filter == null || currentFilter.getClass().equals(filter.getClass()));

        if (!filterAlreadyApplied) {
            // Only apply if it's a different filter
            currentFilter = filter;
            imageView.setFilter(filter);
            // The adjuster wraps the filter now shown in imageView, so later seek bar moves tune
            // exactly this filter.
            currentAdjuster = new FilterFactory.FilterAdjuster(currentFilter);
            intensitySeekBar.setVisibility(currentAdjuster.canAdjust() ? View.VISIBLE : View.GONE);
            // The adjuster is assigned before the reset, so if setProgress fires
            // onProgressChanged, the listener already drives the new filter. When the bar is
            // already at 50, setProgress fires no callback, which is why adjust is called
            // explicitly on the next line.
            intensitySeekBar.setProgress(50);
            currentAdjuster.adjust(intensitySeekBar.getProgress());
            imageView.requestRender();
        }
    }

    /**
     * Builds one preview per filter type in three phases. onPreExecute runs on the UI thread,
     * scales the source image and creates the offscreen GPUImage. doInBackground renders and
     * frames every preview. onPostExecute runs back on the UI thread and sets the previews as
     * button backgrounds; it is the only phase that touches views. As a non-static inner class, it
     * reads originalBitmap, filterHelper and the buttons directly from the activity.
     */
    class FilterThumbnailTask extends AsyncTask<Void, Void, Void> {
        /**
         * Each thumbnail field starts as the shared scaled bitmap and ends as that filter's framed
         * preview.
         */
        Bitmap swirlThumbnail;
        Bitmap hueThumbnail;
        Bitmap pixelationThumbnail;
        Bitmap grayscaleThumbnail;
        Bitmap gammaThumbnail;
        Bitmap posterizeThumbnail;
        Bitmap embossThumbnail;
        Bitmap highlightShadowThumbnail;
        Bitmap rgbThumbnail;
        Bitmap monochromeThumbnail;
        Bitmap whiteBalanceThumbnail;
        Bitmap vignetteThumbnail;
        Bitmap toneCurveThumbnail;
        Bitmap lookupAmatorkaThumbnail;
        Bitmap gaussianBlurThumbnail;
        Bitmap dilationThumbnail;
        Bitmap kuwaharaThumbnail;
        Bitmap rgbDilationThumbnail;
        Bitmap toonThumbnail;
        Bitmap bulgeDistortionThumbnail;
        Bitmap exposureThumbnail;
        Bitmap sepiaThumbnail;
        Bitmap falseColorThumbnail;
        Bitmap colorBalanceThumbnail;
        Bitmap levelsFilterMinThumbnail;

        /**
         * Runs the same three steps for each filter, one after another on the single filterHelper:
         * set the filter, render the field's current bitmap, and frame the result. Each field
         * still holds the unfiltered scaled image when its turn comes, so each preview shows that
         * filter alone, applied to the plain image rather than to another filter's output.
         */
        protected Void doInBackground(Void... voids) {

            // Render each filter onto its own thumbnail:
            filterHelper.setFilter(FilterFactory.createFilter(EffectsActivity.this, FilterFactory.FilterType.SEPIA));
            sepiaThumbnail = filterHelper.getBitmapWithFilterApplied(sepiaThumbnail);
            // Add border to the processed bitmap
            sepiaThumbnail = addBorder(sepiaThumbnail, 3, Color.WHITE); // 3px white border

            filterHelper.setFilter(FilterFactory.createFilter(EffectsActivity.this, FilterFactory.FilterType.HUE));
            hueThumbnail = filterHelper.getBitmapWithFilterApplied(hueThumbnail);
            hueThumbnail = addBorder(hueThumbnail, 3, Color.WHITE);

            filterHelper.setFilter(FilterFactory.createFilter(EffectsActivity.this, FilterFactory.FilterType.PIXELATION));
            pixelationThumbnail = filterHelper.getBitmapWithFilterApplied(pixelationThumbnail);
            pixelationThumbnail = addBorder(pixelationThumbnail, 3, Color.WHITE);

            filterHelper.setFilter(FilterFactory.createFilter(EffectsActivity.this, FilterFactory.FilterType.GRAYSCALE));
            grayscaleThumbnail = filterHelper.getBitmapWithFilterApplied(grayscaleThumbnail);
            grayscaleThumbnail = addBorder(grayscaleThumbnail, 3, Color.WHITE);

            filterHelper.setFilter(FilterFactory.createFilter(EffectsActivity.this, FilterFactory.FilterType.GAMMA));
            gammaThumbnail = filterHelper.getBitmapWithFilterApplied(gammaThumbnail);
            gammaThumbnail = addBorder(gammaThumbnail, 3, Color.WHITE);

            filterHelper.setFilter(FilterFactory.createFilter(EffectsActivity.this, FilterFactory.FilterType.POSTERIZE));
            posterizeThumbnail = filterHelper.getBitmapWithFilterApplied(posterizeThumbnail);
            posterizeThumbnail = addBorder(posterizeThumbnail, 3, Color.WHITE);

            filterHelper.setFilter(FilterFactory.createFilter(EffectsActivity.this, FilterFactory.FilterType.EMBOSS));
            embossThumbnail = filterHelper.getBitmapWithFilterApplied(embossThumbnail);
            embossThumbnail = addBorder(embossThumbnail, 3, Color.WHITE);

            filterHelper.setFilter(FilterFactory.createFilter(EffectsActivity.this, FilterFactory.FilterType.HIGHLIGHT_SHADOW));
            highlightShadowThumbnail = filterHelper.getBitmapWithFilterApplied(highlightShadowThumbnail);
            highlightShadowThumbnail = addBorder(highlightShadowThumbnail, 3, Color.WHITE);

            filterHelper.setFilter(FilterFactory.createFilter(EffectsActivity.this, FilterFactory.FilterType.RGB));
            rgbThumbnail = filterHelper.getBitmapWithFilterApplied(rgbThumbnail);
            rgbThumbnail = addBorder(rgbThumbnail, 3, Color.WHITE);

            filterHelper.setFilter(FilterFactory.createFilter(EffectsActivity.this, FilterFactory.FilterType.MONOCHROME));
            monochromeThumbnail = filterHelper.getBitmapWithFilterApplied(monochromeThumbnail);
            monochromeThumbnail = addBorder(monochromeThumbnail, 3, Color.WHITE);

            filterHelper.setFilter(FilterFactory.createFilter(EffectsActivity.this, FilterFactory.FilterType.WHITE_BALANCE));
            whiteBalanceThumbnail = filterHelper.getBitmapWithFilterApplied(whiteBalanceThumbnail);
            whiteBalanceThumbnail = addBorder(whiteBalanceThumbnail, 3, Color.WHITE);

            filterHelper.setFilter(FilterFactory.createFilter(EffectsActivity.this, FilterFactory.FilterType.VIGNETTE));
            vignetteThumbnail = filterHelper.getBitmapWithFilterApplied(vignetteThumbnail);
            vignetteThumbnail = addBorder(vignetteThumbnail, 3, Color.WHITE);

            filterHelper.setFilter(FilterFactory.createFilter(EffectsActivity.this, FilterFactory.FilterType.TONE_CURVE));
            toneCurveThumbnail = filterHelper.getBitmapWithFilterApplied(toneCurveThumbnail);
            toneCurveThumbnail = addBorder(toneCurveThumbnail, 3, Color.WHITE);

            filterHelper.setFilter(FilterFactory.createFilter(EffectsActivity.this, FilterFactory.FilterType.LOOKUP_AMATORKA));
            lookupAmatorkaThumbnail = filterHelper.getBitmapWithFilterApplied(lookupAmatorkaThumbnail);
            lookupAmatorkaThumbnail = addBorder(lookupAmatorkaThumbnail, 3, Color.WHITE);

            filterHelper.setFilter(FilterFactory.createFilter(EffectsActivity.this, FilterFactory.FilterType.GAUSSIAN_BLUR));
            gaussianBlurThumbnail = filterHelper.getBitmapWithFilterApplied(gaussianBlurThumbnail);
            gaussianBlurThumbnail = addBorder(gaussianBlurThumbnail, 3, Color.WHITE);

            filterHelper.setFilter(FilterFactory.createFilter(EffectsActivity.this, FilterFactory.FilterType.DILATION));
            dilationThumbnail = filterHelper.getBitmapWithFilterApplied(dilationThumbnail);
            dilationThumbnail = addBorder(dilationThumbnail, 3, Color.WHITE);

            filterHelper.setFilter(FilterFactory.createFilter(EffectsActivity.this, FilterFactory.FilterType.KUWAHARA));
            kuwaharaThumbnail = filterHelper.getBitmapWithFilterApplied(kuwaharaThumbnail);
            kuwaharaThumbnail = addBorder(kuwaharaThumbnail, 3, Color.WHITE);

            filterHelper.setFilter(FilterFactory.createFilter(EffectsActivity.this, FilterFactory.FilterType.RGB_DILATION));
            rgbDilationThumbnail = filterHelper.getBitmapWithFilterApplied(rgbDilationThumbnail);
            rgbDilationThumbnail = addBorder(rgbDilationThumbnail, 3, Color.WHITE);

            filterHelper.setFilter(FilterFactory.createFilter(EffectsActivity.this, FilterFactory.FilterType.TOON));
            toonThumbnail = filterHelper.getBitmapWithFilterApplied(toonThumbnail);
            toonThumbnail = addBorder(toonThumbnail, 3, Color.WHITE);

            filterHelper.setFilter(FilterFactory.createFilter(EffectsActivity.this, FilterFactory.FilterType.BULGE_DISTORTION));
            bulgeDistortionThumbnail = filterHelper.getBitmapWithFilterApplied(bulgeDistortionThumbnail);
            bulgeDistortionThumbnail = addBorder(bulgeDistortionThumbnail, 3, Color.WHITE);

            filterHelper.setFilter(FilterFactory.createFilter(EffectsActivity.this, FilterFactory.FilterType.EXPOSURE));
            exposureThumbnail = filterHelper.getBitmapWithFilterApplied(exposureThumbnail);
            exposureThumbnail = addBorder(exposureThumbnail, 3, Color.WHITE);

            filterHelper.setFilter(FilterFactory.createFilter(EffectsActivity.this, FilterFactory.FilterType.SWIRL));
            swirlThumbnail = filterHelper.getBitmapWithFilterApplied(swirlThumbnail);
            swirlThumbnail = addBorder(swirlThumbnail, 3, Color.WHITE);

            filterHelper.setFilter(FilterFactory.createFilter(EffectsActivity.this, FilterFactory.FilterType.FALSE_COLOR));
            falseColorThumbnail = filterHelper.getBitmapWithFilterApplied(falseColorThumbnail);
            falseColorThumbnail = addBorder(falseColorThumbnail, 3, Color.WHITE);

            filterHelper.setFilter(FilterFactory.createFilter(EffectsActivity.this, FilterFactory.FilterType.COLOR_BALANCE));
            colorBalanceThumbnail = filterHelper.getBitmapWithFilterApplied(colorBalanceThumbnail);
            colorBalanceThumbnail = addBorder(colorBalanceThumbnail, 3, Color.WHITE);

            filterHelper.setFilter(FilterFactory.createFilter(EffectsActivity.this, FilterFactory.FilterType.LEVELS_FILTER_MIN));
            levelsFilterMinThumbnail = filterHelper.getBitmapWithFilterApplied(levelsFilterMinThumbnail);
            levelsFilterMinThumbnail = addBorder(levelsFilterMinThumbnail, 3, Color.WHITE);

            // The results travel in the fields rather than the return value, which is why the
            // task's result type is Void.
            return null;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // Scales to exactly 200x200 regardless of the aspect ratio. A 1200x800 photo shrinks
            // by 6 in width and by 4 in height, so its preview looks squeezed sideways. Passing
            // false turns off bilinear filtering.
            Bitmap smallBitmap = Bitmap.createScaledBitmap(originalBitmap, 200, 200, false);

            // All thumbnail fields point at one bitmap object as the common input. doInBackground
            // later replaces each reference with its own filtered and framed result.
            swirlThumbnail = smallBitmap;
            hueThumbnail = smallBitmap;
            pixelationThumbnail = smallBitmap;
            grayscaleThumbnail = smallBitmap;
            gammaThumbnail = smallBitmap;
            posterizeThumbnail = smallBitmap;
            embossThumbnail = smallBitmap;
            highlightShadowThumbnail = smallBitmap;
            rgbThumbnail = smallBitmap;
            monochromeThumbnail = smallBitmap;
            whiteBalanceThumbnail = smallBitmap;
            vignetteThumbnail = smallBitmap;
            toneCurveThumbnail = smallBitmap;
            lookupAmatorkaThumbnail = smallBitmap;
            gaussianBlurThumbnail = smallBitmap;
            dilationThumbnail = smallBitmap;
            kuwaharaThumbnail = smallBitmap;
            rgbDilationThumbnail = smallBitmap;
            toonThumbnail = smallBitmap;
            bulgeDistortionThumbnail = smallBitmap;
            exposureThumbnail = smallBitmap;
            sepiaThumbnail = smallBitmap;
            falseColorThumbnail = smallBitmap;
            colorBalanceThumbnail = smallBitmap;
            levelsFilterMinThumbnail = smallBitmap;

            // Built from the application context here, before doInBackground first uses it.
            filterHelper = new GPUImage(getApplicationContext());
        }

        @Override
        protected void onPostExecute(Void result) {
            super.onPostExecute(result);

            // For each filter button:
            sepiaButton.setBackground(new BitmapDrawable(getResources(), sepiaThumbnail));
            hueButton.setBackground(new BitmapDrawable(getResources(), hueThumbnail));
            pixelationButton.setBackground(new BitmapDrawable(getResources(), pixelationThumbnail));
            grayscaleButton.setBackground(new BitmapDrawable(getResources(), grayscaleThumbnail));
            gammaButton.setBackground(new BitmapDrawable(getResources(), gammaThumbnail));
            posterizeButton.setBackground(new BitmapDrawable(getResources(), posterizeThumbnail));
            embossButton.setBackground(new BitmapDrawable(getResources(), embossThumbnail));
            highlightShadowButton.setBackground(new BitmapDrawable(getResources(), highlightShadowThumbnail));
            rgbButton.setBackground(new BitmapDrawable(getResources(), rgbThumbnail));
            monochromeButton.setBackground(new BitmapDrawable(getResources(), monochromeThumbnail));
            whiteBalanceButton.setBackground(new BitmapDrawable(getResources(), whiteBalanceThumbnail));
            vignetteButton.setBackground(new BitmapDrawable(getResources(), vignetteThumbnail));
            toneCurveButton.setBackground(new BitmapDrawable(getResources(), toneCurveThumbnail));
            lookupAmatorkaButton.setBackground(new BitmapDrawable(getResources(), lookupAmatorkaThumbnail));
            gaussianBlurButton.setBackground(new BitmapDrawable(getResources(), gaussianBlurThumbnail));
            dilationButton.setBackground(new BitmapDrawable(getResources(), dilationThumbnail));
            kuwaharaButton.setBackground(new BitmapDrawable(getResources(), kuwaharaThumbnail));
            rgbDilationButton.setBackground(new BitmapDrawable(getResources(), rgbDilationThumbnail));
            toonButton.setBackground(new BitmapDrawable(getResources(), toonThumbnail));
            bulgeDistortionButton.setBackground(new BitmapDrawable(getResources(), bulgeDistortionThumbnail));
            exposureButton.setBackground(new BitmapDrawable(getResources(), exposureThumbnail));
            swirlButton.setBackground(new BitmapDrawable(getResources(), swirlThumbnail));
            falseColorButton.setBackground(new BitmapDrawable(getResources(), falseColorThumbnail));
            colorBalanceButton.setBackground(new BitmapDrawable(getResources(), colorBalanceThumbnail));
            levelsFilterMinButton.setBackground(new BitmapDrawable(getResources(), levelsFilterMinThumbnail));
        }
    }

    /**
     * Releases the banner if one is still held. After a premium removal, bannerAd is null and
     * nothing is done here.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();

        if (this.bannerAd != null) {
            this.bannerAd.destroy();
        }
    }

    /**
     * Pauses the banner while the screen is in the background; onResume resumes it, or removes it
     * for premium users.
     */
    @Override
    protected void onPause() {
        super.onPause();

        if (this.bannerAd != null) {
            this.bannerAd.pause();
        }
    }

    /**
     * Premium status is checked on every resume, so the banner is dropped as soon as the app
     * reports premium, even if that happens after this screen opened. Removal also nulls the
     * field, so onPause and onDestroy skip it from then on. Otherwise the banner that onPause
     * paused is resumed.
     */
    @Override
    protected void onResume() {
        super.onResume();

        if (this.app != null && this.app.isPremium()) {
            if (this.bannerAd != null) {
                this.bannerAd.remove();
                this.bannerAd = null;
            }
        } else {
            if (this.bannerAd != null) {
                this.bannerAd.resume();
            }
        }
    }
}
