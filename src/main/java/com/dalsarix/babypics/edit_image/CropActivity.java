/*
 * Shows a bitmap in a CropImageView and writes the cropped result back to the static field it was
 * read from. An intent extra picks the mode. Square mode reads
 * CreatePictureActivity.squareCropBitmap, locks a 1:1 frame and keeps the ratio panel hidden.
 * Otherwise PhotoEditor.currentBitmap is used and the panel's buttons set fixed ratios or free the
 * frame. The bitmap is scaled against the screen before display, confirming sets RESULT_OK, and a
 * banner ad follows the activity lifecycle.
 */
package com.dalsarix.babypics.edit_image;

import ads.BannerController;

import util.BitmapLoader;
import util.DisplayUtils;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Typeface;
import android.os.Build;
import android.os.Bundle;
import android.util.Size;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;
import androidx.core.graphics.Insets;
import androidx.core.view.ViewCompat;
import androidx.core.view.WindowCompat;
import androidx.core.view.WindowInsetsCompat;
import androidx.core.view.WindowInsetsControllerCompat;

import ads.AdPlacement;

import app.frame.FirebaseReporter;
import app.frame.ImageUtils;

import com.dalsarix.babypics.BabyPicsApplication;
import com.dalsarix.babypics.CreatePictureActivity;
import com.dalsarix.babypics.R;
import com.edmodo.cropper.CropImageView;

public class CropActivity extends AppCompatActivity {
    /**
     * Pads the container with the system bar insets only when both top and bottom are positive;
     * otherwise the dp padding set in onCreate stays. Returns the insets unchanged for child
     * views.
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

    private CropImageView cropView;
    private Button buttonGoFree;
    /**
     * Hidden at start and made visible only outside square mode.
     */
    private RelativeLayout ratioPanel;
    private Typeface aspergitTypeface;    private Typeface picowaTypeface;
    private RelativeLayout mainLayout;
    private RelativeLayout contentLayout;
    /**
     * The fade-in plays when the ratio panel is shown.
     */
    Animation animationFadeIn;

    Animation animationFadeOut;
    // Bitmap
    Bitmap bitmap;
    /**
     * Set from the intent extra in onCreate. It decides both where the bitmap is read from and
     * where the crop is written.
     */
    boolean forSquareCrop = false;    private BabyPicsApplication app = null;
    private BannerController bannerAd = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Window window = getWindow();
        // Shared navigation bar color. The newer branch draws behind the bars with light icons;
        // older versions go fullscreen with no title.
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
            // Must run before setContentView below, otherwise the platform throws.
            requestWindowFeature(Window.FEATURE_NO_TITLE);
            getWindow().setFlags(
                    WindowManager.LayoutParams.FLAG_FULLSCREEN,
                    WindowManager.LayoutParams.FLAG_FULLSCREEN);
        }

        setContentView(2131492896);

        if (sdkInt >= Build.VERSION_CODES.VANILLA_ICE_CREAM) {
            // Manually apply padding to the main container for system bars
            View mainContainer = findViewById(R.id.main);
            // Default padding kept whenever the inset listener does not override it.
            int topPadding = DisplayUtils.dpToPx(this, 24.0F);
            int bottomPadding = DisplayUtils.dpToPx(this, 16.0F);
            mainContainer.setPadding(0, topPadding, 0, bottomPadding);
            ViewCompat.setOnApplyWindowInsetsListener(mainContainer, CropActivity::applySystemBarInsets);
            ViewCompat.requestApplyInsets(mainContainer);
        }

        // Initialize classes for show/hide ad methods
        if (getApplication() instanceof BabyPicsApplication) {
            app = (BabyPicsApplication) getApplication();
        }

        // Look up the banner placement for this screen, 0 by default
        if (app != null) {
            // Placement comes from the ad config, with 0 when the key is absent.
            int placement = app.adConfig.getInt(AdPlacement.CROP_ACTIVITY_TOP_BANNER, 0);
            bannerAd = app.adManager.createBanner(findViewById(R.id.banner_ad_view_container), placement, true);
        }

        // Initialize layouts
        contentLayout = findViewById(2131296748);
        mainLayout = findViewById(R.id.mainRL);
        ratioPanel = findViewById(2131296711);
        // Hidden first so square mode keeps it hidden; only the non-square branch below shows it.
        ratioPanel.setVisibility(View.GONE);

        cropView = findViewById(R.id.cropImageView);
        Button confirm = findViewById(R.id.button2);
        buttonGoFree = findViewById(R.id.goFreeButton);
        Button button1x1 = findViewById(R.id.btn1x1);
        Button button1x2 = findViewById(R.id.btn1x2);
        Button button2x1 = findViewById(R.id.btn2x1);
        Button button2x3 = findViewById(R.id.btn2x3);
        Button button3x2 = findViewById(R.id.btn3x2);
        Button button3x4 = findViewById(R.id.btn3x4);
        Button button3x5 = findViewById(R.id.btn3x5);
        Button button4x3 = findViewById(R.id.btn4x3);
        Button button4x5 = findViewById(R.id.btn4x5);
        Button button4x7 = findViewById(R.id.btn4x7);
        Button button5x3 = findViewById(R.id.btn5x3);
        Button button5x4 = findViewById(R.id.btn5x4);
        Button button5x6 = findViewById(R.id.btn5x6);
        Button button5x7 = findViewById(R.id.btn5x7);
        Button button9x16 = findViewById(R.id.btn9x16);
        Button button16x9 = findViewById(R.id.btn16x9);
        TextView cropLabel = findViewById(2131296755);


        animationFadeIn = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.fade_in);
        animationFadeOut = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.fade_out);
        aspergitTypeface = Typeface.createFromAsset(getAssets(), "Aspergit.otf");
        picowaTypeface = Typeface.createFromAsset(getAssets(), "PICOWA_.TTF");
        cropLabel.setTypeface(picowaTypeface);
        buttonGoFree.setTypeface(aspergitTypeface, Typeface.BOLD);
        button1x1.setTypeface(aspergitTypeface, Typeface.BOLD);


        // A missing extra means false, which selects free-ratio mode reading
        // PhotoEditor.currentBitmap.
        forSquareCrop = getIntent().getBooleanExtra("forSquareCrop", false);
        // Initialize image view

        if (forSquareCrop) {
            bitmap = CreatePictureActivity.squareCropBitmap;
            // Locks the frame to 1:1. The ratio buttons sit inside the hidden panel, so this lock
            // stays for the whole session.
            cropView.setFixedAspectRatio(true);
            cropView.setAspectRatio(1, 1);
        } else {
            ratioPanel.setVisibility(View.VISIBLE);
            ratioPanel.startAnimation(animationFadeIn);
            bitmap = PhotoEditor.currentBitmap;
        }

        // Adjust width and size for screen size and preview managability
        Size displaySize = ImageUtils.getScreenSize(CropActivity.this);
        float width = displaySize.getWidth();
        float height = displaySize.getHeight();

        // Reserves 102 dp of height. For example, a 1080 x 2340 screen where 102 dp converts to
        // 306 px leaves a 1080 x 2034 bound for BitmapLoader.scale.
        height = height - DisplayUtils.dpToPx(this, 102);

        // The scaled bitmap replaces the field, so the crop is taken from the scaled image, not
        // the full-size source.
        bitmap = BitmapLoader.scale(bitmap, (int) width, (int) height, new FirebaseReporter());

        cropView.setImageBitmap(bitmap);

        // Closes without calling setResult, so the caller gets the default RESULT_CANCELED and
        // neither static field changes.
        findViewById(2131296464).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View arg0) {
                finish();
            }
        });

        confirm.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                // The crop goes back to the same static field the source came from. The result
                // intent carries no extras, so the caller has to read that field.
                bitmap = cropView.getCroppedImage();
                if (forSquareCrop) {
                    CreatePictureActivity.squareCropBitmap = bitmap;
                } else {
                    PhotoEditor.currentBitmap = bitmap;
                }
                Intent intent = new Intent();
                setResult(Activity.RESULT_OK, intent);
                finish();
            }
        });

        // Initialize buttons for crop features
        buttonGoFree.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                // Unlocks the frame for free resizing; the last ratio set is not reset.
                cropView.setFixedAspectRatio(false);
            }
        });
        button1x1.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                // Each ratio button turns the lock on and then sets width and height in that
                // order, so 1, 1 gives a square frame.
                cropView.setFixedAspectRatio(true);
                cropView.setAspectRatio(1, 1);
            }
        });
        button1x2.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                // 1, 2 makes the frame twice as tall as it is wide.
                cropView.setFixedAspectRatio(true);
                cropView.setAspectRatio(1, 2);
            }
        });
        button2x1.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                // 2, 1 makes the frame twice as wide as it is tall.
                cropView.setFixedAspectRatio(true);
                cropView.setAspectRatio(2, 1);
            }
        });
        button2x3.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                cropView.setFixedAspectRatio(true);
                cropView.setAspectRatio(2, 3);
            }
        });
        button3x2.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                cropView.setFixedAspectRatio(true);
                cropView.setAspectRatio(3, 2);
            }
        });
        button3x4.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                cropView.setFixedAspectRatio(true);
                cropView.setAspectRatio(3, 4);
            }
        });
        button3x5.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                cropView.setFixedAspectRatio(true);
                cropView.setAspectRatio(3, 5);
            }
        });
        button4x3.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                cropView.setFixedAspectRatio(true);
                cropView.setAspectRatio(4, 3);
            }
        });
        button4x5.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                cropView.setFixedAspectRatio(true);
                cropView.setAspectRatio(4, 5);
            }
        });
        button4x7.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                cropView.setFixedAspectRatio(true);
                cropView.setAspectRatio(4, 7);
            }
        });
        button5x3.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                cropView.setFixedAspectRatio(true);
                cropView.setAspectRatio(5, 3);
            }
        });
        button5x4.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                cropView.setFixedAspectRatio(true);
                cropView.setAspectRatio(5, 4);
            }
        });
        button5x6.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                cropView.setFixedAspectRatio(true);
                cropView.setAspectRatio(5, 6);
            }
        });
        button5x7.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                cropView.setFixedAspectRatio(true);
                cropView.setAspectRatio(5, 7);
            }
        });
        button9x16.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                // 9, 16 gives a tall frame.
                cropView.setFixedAspectRatio(true);
                cropView.setAspectRatio(9, 16);
            }
        });
        button16x9.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                // 16, 9 gives a wide frame.
                cropView.setFixedAspectRatio(true);
                cropView.setAspectRatio(16, 9);
            }
        });
    }



    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Releases the banner only if it still exists.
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
        // Premium status is checked on every resume. The banner is removed and nulled so onPause
        // and onDestroy skip it.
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
