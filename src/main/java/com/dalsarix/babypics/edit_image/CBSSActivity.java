/*
 * Lets the user tune a photo taken from PhotoEditor.currentBitmap with four seek bars, each tied
 * to one GPUImage filter type from FilterFactory, and writes the rendered result back to that
 * static field on confirm. Touching a bar may first bake the current rendering into a bitmap and
 * rebuild the GPUImageView around it, so one bar's edit stays under the next bar's filter. The
 * four *Enabled flags decide when that baking happens. applyFilter swaps the filter and adjuster
 * only when the filter class changes, and each onProgressChanged feeds progress to the current
 * adjuster. A banner ad follows the activity lifecycle.
 */
package com.dalsarix.babypics.edit_image;

import ads.BannerController;

import util.DisplayUtils;

import android.annotation.SuppressLint;
import android.graphics.Bitmap;
import android.graphics.Typeface;
import android.os.Build;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.SeekBar.OnSeekBarChangeListener;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;
import androidx.core.graphics.Insets;
import androidx.core.view.ViewCompat;
import androidx.core.view.WindowCompat;
import androidx.core.view.WindowInsetsCompat;
import androidx.core.view.WindowInsetsControllerCompat;

import ads.AdPlacement;

import app.frame.CrashLogger;

import com.dalsarix.babypics.BabyPicsApplication;
import com.dalsarix.babypics.R;

import jp.co.cyberagent.android.gpuimage.GPUImageView;

import jp.co.cyberagent.android.gpuimage.filter.GPUImageFilter;

public class CBSSActivity extends AppCompatActivity {
    /**
     * Inset listener used on Android 15 and later. It replaces the container padding with the
     * system bar insets only when both the top and bottom insets are positive. With top 63 px and
     * bottom 0, the 24 dp / 16 dp padding set in onCreate stays. The insets are returned
     * unchanged, so child views still receive them.
     */
    private static WindowInsetsCompat applySystemBarInsets(View targetView,
            WindowInsetsCompat allWindowInsets) {
        Insets systemBarInsets = allWindowInsets.getInsets(WindowInsetsCompat.Type.systemBars());
        int topInset = systemBarInsets.top;
        int bottomInset = systemBarInsets.bottom;

        if (topInset > 0 && bottomInset > 0) {
            targetView.setPadding(systemBarInsets.left, topInset, systemBarInsets.right, bottomInset);
        }

        return allWindowInsets;
    }

    /**
     * Current rendering surface. It is replaced by a new instance whenever a bar whose flag is set
     * starts tracking, so later code must always read the field again rather than keep an old
     * reference.
     */
    GPUImageView gpuImageView;
    SeekBar brightnessSeekBar;
    SeekBar saturationSeekBar;
    SeekBar contrastSeekBar;
    SeekBar sharpenSeekBar;
    Button compare, confirm;
    ImageView originalImage;

    /**
     * Adjuster bound to the current filter. It is null until the first bar is touched, which is
     * why each onProgressChanged checks it.
     */
    FilterFactory.FilterAdjuster adjuster;
    /**
     * Filter currently set on gpuImageView. applyFilter compares its class with the incoming
     * filter to decide whether a new filter and adjuster are needed.
     */
    GPUImageFilter filter;
    /**
     * Bitmap read from PhotoEditor.currentBitmap in onCreate. It also feeds originalImage, which
     * shows the unfiltered picture while compare is held.
     */
    Bitmap currentBitMap;

    /**
     * Parent of gpuImageView. All its children are removed and a new view is added whenever the
     * image is baked.
     */
    RelativeLayout mainRelative;

    private TextView titleLabel;
    private TextView sharpenLabel;

    private TextView contrastLabel;
    private TextView brightnessLabel;    private Typeface aspergitTypeface;    private Typeface picowaTypeface;

    private TextView saturationLabel;

    /**
     * Stays null when the application object is not a BabyPicsApplication, and then no banner is
     * created.
     */
    private BabyPicsApplication app = null;
    /**
     * Null when no banner was created or after onResume removed it for a premium user, which is
     * why each lifecycle hook checks it.
     */
    private BannerController bannerAd = null;






    @SuppressLint("ClickableViewAccessibility")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Window window = getWindow();
        // Both branches use this navigation bar color. Status bar color and light bar icons are
        // set only on Android 15 and later; older versions go fullscreen with no title instead.
        window.setNavigationBarColor(ContextCompat.getColor(this, 2131099680));
        var sdkInt = Build.VERSION.SDK_INT;
        if (sdkInt >= Build.VERSION_CODES.VANILLA_ICE_CREAM) {
            // Let content draw behind the system bars
            WindowCompat.setDecorFitsSystemWindows(window, false);
            window.setStatusBarColor(ContextCompat.getColor(this, 2131099680));

            // Use dark icons on the system bars
            var windowInsetsController = new WindowInsetsControllerCompat(window,
                    window.getDecorView());
            windowInsetsController.setAppearanceLightStatusBars(true);
            windowInsetsController.setAppearanceLightNavigationBars(true);
        } else {
            // requestWindowFeature has to run before setContentView below, otherwise the platform
            // throws.
            requestWindowFeature(Window.FEATURE_NO_TITLE);
            getWindow().setFlags(
                    WindowManager.LayoutParams.FLAG_FULLSCREEN,
                    WindowManager.LayoutParams.FLAG_FULLSCREEN);
        }

        setContentView(2131492893);

        if (sdkInt >= Build.VERSION_CODES.VANILLA_ICE_CREAM) {
            // Manually apply padding to the main container for system bars
            View mainContainer = findViewById(R.id.main);
            // Default padding that stays in place when the inset listener leaves it alone, as when
            // one of the system bar insets is zero.
            int topPadding = DisplayUtils.dpToPx(this, 24.0F);
            int bottomPadding = DisplayUtils.dpToPx(this, 16.0F);
            mainContainer.setPadding(0, topPadding, 0, bottomPadding);
            ViewCompat.setOnApplyWindowInsetsListener(mainContainer, CBSSActivity::applySystemBarInsets);
            // Asks for an inset pass now so the listener runs for this container.
            ViewCompat.requestApplyInsets(mainContainer);
        }

        // Initialize classes for show/hide ad methods
        if (getApplication() instanceof BabyPicsApplication) {
            app = (BabyPicsApplication) getApplication();
        }

        // Look up the banner placement for this screen, 0 by default
        if (app != null) {
            // Placement comes from the ad config, with 0 used when the key is absent, and is
            // passed as is to createBanner.
            int placement = app.adConfig.getInt(AdPlacement.CBSS_ACTIVITY_TOP_BANNER, 0);
            bannerAd = app.adManager.createBanner(findViewById(R.id.banner_ad_view_container), placement, true);
        }

        // Initialize main container for GPUImageView
        mainRelative = findViewById(R.id.mainRL);

        // Initialize all areas of design
        gpuImageView = findViewById(R.id.gpuimageview);
        brightnessSeekBar = findViewById(R.id.b);
        contrastSeekBar = findViewById(R.id.c);
        saturationSeekBar = findViewById(R.id.s);
        sharpenSeekBar = findViewById(R.id.sharp);
        confirm = findViewById(R.id.button2);
        compare = findViewById(R.id.compare);
        originalImage = findViewById(R.id.compareImageView);

        // Initialize Text Views
        brightnessSeekBar.setProgress(50);
        // All four bars start at 50. The listeners are attached further down, so these calls never
        // reach adjuster, which is still null here anyway.
        contrastSeekBar.setProgress(50);
        saturationSeekBar.setProgress(50);
        sharpenSeekBar.setProgress(50);
        titleLabel = findViewById(2131296755);
        contrastLabel = findViewById(R.id.textView3);
        brightnessLabel = findViewById(R.id.textView2);
        saturationLabel = findViewById(R.id.textView26);
        sharpenLabel = findViewById(R.id.textView27);

        // Initialize font for TextViews
        aspergitTypeface = Typeface.createFromAsset(getAssets(), "Aspergit.otf");
        picowaTypeface = Typeface.createFromAsset(getAssets(), "PICOWA_.TTF");
        titleLabel.setTypeface(picowaTypeface);
        compare.setTypeface(aspergitTypeface, Typeface.BOLD);
        contrastLabel.setTypeface(aspergitTypeface, Typeface.BOLD);
        brightnessLabel.setTypeface(aspergitTypeface, Typeface.BOLD);
        saturationLabel.setTypeface(aspergitTypeface, Typeface.BOLD);
        sharpenLabel.setTypeface(aspergitTypeface, Typeface.BOLD);


        // Initialize the image that was passed in and create aspect ratio to view
        currentBitMap = PhotoEditor.currentBitmap;
        // The float cast avoids integer division: a 1200 x 800 bitmap gives 1.5, where int
        // division would give 1.
        float aspectRatio = currentBitMap.getWidth() / (float) currentBitMap.getHeight();
        gpuImageView.setRatio(aspectRatio);

        // Both views start from the same bitmap. originalImage stays invisible until compare is
        // pressed.
        gpuImageView.setImage(currentBitMap);
        originalImage.setImageBitmap(currentBitMap);
        originalImage.setVisibility(View.INVISIBLE);

        // Closes the screen without writing PhotoEditor.currentBitmap, so any adjustments are
        // dropped.
        findViewById(2131296464).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        // Resets c b s seekbars, so the user can reapply
        contrastSeekBar.setOnSeekBarChangeListener(new OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar arg0, int progress, boolean arg2) {
                // Adjust the active filter and re-render
                if (adjuster != null) {
                    // Moving the bar to 70 calls adjust(70) on whichever filter the last
                    // onStartTrackingTouch installed.
                    adjuster.adjust(progress);
                }
                // Renders even when adjuster is null, in which case the view simply redraws
                // unchanged.
                gpuImageView.requestRender();
            }

            // Trace: with all flags true, the first touch bakes the unfiltered image and installs
            // the contrast filter. After release, contrastEnabled is false, so touching this bar
            // again skips baking and applyFilter keeps the existing filter and its adjuster.
            // Touching another bar then bakes the contrast result before that bar's filter is set.
            @Override //called when user first taps seekbar
            public void onStartTrackingTouch(SeekBar arg0) {
                // Bake the current result into a fresh view before switching filters
                if (contrastEnabled) {
                    Bitmap b = null;
                    try {//capture the filtered image into b
                         // capture waits for the GL rendering to produce a bitmap. If the wait is
                         // interrupted, the exception is logged.
                         b = gpuImageView.capture();
                    } catch (InterruptedException e) {
                        CrashLogger.logException(e,"Exception");
                        e.printStackTrace();
                    }
                    // replace original view with new filter based on current view
                    mainRelative.removeAllViews();
                    // The field gpuImageView now points at the new view, so every later capture,
                    // render and setFilter call goes to it and not to the removed one.
                    gpuImageView = new GPUImageView(getApplicationContext());
                    // The new view takes its ratio from the captured bitmap, so its layout matches
                    // the baked image.
                    float ratio = b.getWidth() / (float) b.getHeight();
                    gpuImageView.setRatio(ratio);
                    gpuImageView.setImage(b);
                    //re-apply the bitmap with new filter surface
                    gpuImageView.requestRender();
                    // add new view to main
                    mainRelative.addView(gpuImageView);
                }
                // Runs whether or not the image was baked. applyFilter installs this newly created
                // filter only when its class differs from the current one; otherwise the new
                // object is dropped.
                applyFilter(FilterFactory.createFilter(CBSSActivity.this, FilterFactory.FilterType.CONTRAST));
                gpuImageView.requestRender();
            }

            // On release, this bar's flag goes false and the other three go true, so only a later
            // touch on a different bar bakes the image.
            @Override
            public void onStopTrackingTouch(SeekBar arg0) {
                contrastEnabled = false;
                brightnessEnabled = true;
                saturationEnabled = true;
                sharpenEnabled = true;
            }
        });

        // Same pattern as the contrast bar, with BRIGHTNESS as the filter type and
        // brightnessEnabled as the flag that controls baking.
        brightnessSeekBar.setOnSeekBarChangeListener(new OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar arg0, int progress, boolean arg2) {
                if (adjuster != null) {
                    adjuster.adjust(progress);
                }
                gpuImageView.requestRender();
            }

            @Override
            public void onStartTrackingTouch(SeekBar arg0) {
                if (brightnessEnabled) {
                    Bitmap b = null;
                    try {
                        b = gpuImageView.capture();
                    } catch (InterruptedException e) {
                        CrashLogger.logException(e,"Exception");
                        e.printStackTrace();
                    }
                    mainRelative.removeAllViews();
                    // Reassigning the field sends the following onProgressChanged renders to this
                    // new view.
                    gpuImageView = new GPUImageView(getApplicationContext());
                    float ratio = b.getWidth() / (float) b.getHeight();
                    gpuImageView.setRatio(ratio);
                    gpuImageView.setImage(b);
                    gpuImageView.requestRender();
                    mainRelative.addView(gpuImageView);
                }
                applyFilter(FilterFactory.createFilter(CBSSActivity.this, FilterFactory.FilterType.BRIGHTNESS));
                // Renders again so the filter just installed is drawn.
                gpuImageView.requestRender();
            }

            @Override
            public void onStopTrackingTouch(SeekBar arg0) {
                contrastEnabled = true;
                brightnessEnabled = false;
                saturationEnabled = true;
                sharpenEnabled = true;
            }
        });

        // Same pattern as the contrast bar, with SATURATION as the filter type and
        // saturationEnabled as the flag.
        saturationSeekBar.setOnSeekBarChangeListener(new OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar arg0, int progress, boolean arg2) {
                if (adjuster != null) {
                    adjuster.adjust(progress);
                }
                gpuImageView.requestRender();

            }

            @Override
            public void onStartTrackingTouch(SeekBar arg0) {
                if (saturationEnabled) {
                    Bitmap b = null;
                    try {
                        b = gpuImageView.capture();
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                        CrashLogger.logException(e,"Exception");
                    }
                    mainRelative.removeAllViews();
                    gpuImageView = new GPUImageView(getApplicationContext());
                    float ratio = b.getWidth() / (float) b.getHeight();
                    gpuImageView.setRatio(ratio);
                    gpuImageView.setImage(b);
                    gpuImageView.requestRender();
                    mainRelative.addView(gpuImageView);
                }
                applyFilter(FilterFactory.createFilter(CBSSActivity.this, FilterFactory.FilterType.SATURATION));
                gpuImageView.requestRender();
            }

            @Override
            public void onStopTrackingTouch(SeekBar arg0) {
                contrastEnabled = true;
                brightnessEnabled = true;
                saturationEnabled = false;
                sharpenEnabled = true;
            }
        });
        // Same pattern as the contrast bar, with SHARPEN as the filter type and sharpenEnabled as
        // the flag.
        sharpenSeekBar.setOnSeekBarChangeListener(new OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar arg0, int progress, boolean arg2) {
                if (adjuster != null) {
                    adjuster.adjust(progress);
                }
                gpuImageView.requestRender();

            }

            @Override
            public void onStartTrackingTouch(SeekBar arg0) {
                if (sharpenEnabled) {
                    Bitmap b = null;
                    try {
                        b = gpuImageView.capture();
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                        CrashLogger.logException(e, "Exception");
                    }
                    mainRelative.removeAllViews();
                    gpuImageView = new GPUImageView(getApplicationContext());
                    float ratio = b.getWidth() / (float) b.getHeight();
                    gpuImageView.setRatio(ratio);
                    gpuImageView.setImage(b);
                    gpuImageView.requestRender();
                    mainRelative.addView(gpuImageView);
                }
                applyFilter(FilterFactory.createFilter(CBSSActivity.this, FilterFactory.FilterType.SHARPEN));
                gpuImageView.requestRender();
            }

            @Override
            public void onStopTrackingTouch(SeekBar arg0) {
                contrastEnabled = true;
                brightnessEnabled = true;
                saturationEnabled = true;
                sharpenEnabled = false;
            }
        });

        confirm.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View arg0) {
                // On success, the captured rendering replaces PhotoEditor.currentBitmap before
                // finish. If capture is interrupted, the exception is logged and the screen stays
                // open with the static field unchanged.
                try {
                    // Bitmap final view and set global variable for main page view
                    PhotoEditor.currentBitmap = gpuImageView.capture();
                    // Kill activity

                    finish();
                } catch (InterruptedException e) {
                    e.printStackTrace();
                    CrashLogger.logException(e,"Exception");
                }
            }
        });

        // Holding the compare button shows the image view with the original image
        compare.setOnTouchListener(new OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent e) {
                // Returning true consumes ACTION_DOWN, which this listener needs in order to
                // receive the matching ACTION_UP. Other actions leave the visibility as it is.
                switch (e.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        originalImage.setVisibility(View.VISIBLE);
                        break;

                    case MotionEvent.ACTION_UP:
                        originalImage.setVisibility(View.INVISIBLE);
                        break;
                }
                return true;
            }
        });


    }    // Flags deciding whether the current image is captured before a new filter is applied
    /**
     * Per-bar flags: true means the next touch on that bar captures the current rendering first.
     * All start true, and each onStopTrackingTouch clears only its own flag.
     */
    private Boolean contrastEnabled = true;
    private Boolean brightnessEnabled = true;
    private Boolean saturationEnabled = true;
    private Boolean sharpenEnabled = true;

    // Switch filters only when none is set or the new one is of another class
    private void applyFilter(GPUImageFilter filter) {
        // Example: the current filter is a contrast filter and a brightness filter arrives. The
        // classes differ, so the filter and adjuster are both replaced. A second contrast filter
        // would be ignored, keeping the existing adjuster and its setting.
        if(this.filter == null ||
                (filter!= null && (!filter.getClass().equals(this.filter.getClass())))) {
            this.filter = filter;
            gpuImageView.setFilter(this.filter);
            // A new adjuster is bound to the new filter, so onProgressChanged drives it from here
            // on.
            adjuster = new FilterFactory.FilterAdjuster(this.filter);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Releases the banner only if one still exists.
        if (bannerAd != null) {
            bannerAd.destroy();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (bannerAd != null) {
            bannerAd.pause();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Premium status is checked on every resume, so a user who upgraded while away loses the
        // banner here. Nulling the field makes onPause and onDestroy skip it.
        if (app != null && app.isPremium()) {
            if (bannerAd != null) {
                bannerAd.remove();
                bannerAd = null;
            }
        } else {
            if (bannerAd != null) {
                bannerAd.resume();
            }
        }
    }
}
