/*
 * Lets the user turn a picture by quarter turns or mirror it, then hands the result back. onCreate
 * takes the reference held in PhotoEditor.currentBitmap as its working bitmap. Each transform
 * button replaces that working bitmap with a transformed copy and shows it. Done writes the
 * working bitmap back to PhotoEditor.currentBitmap before finishing, while Back finishes without
 * writing, so the edit is dropped. A banner ad, when the application provides one, follows the
 * pause, resume and destroy callbacks and is removed once the user is premium.
 */
package com.dalsarix.babypics.edit_image;

import ads.BannerController;

import util.DisplayUtils;

import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.Typeface;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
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

import ads.AdPlacement;

public class OrientationActivity extends AppCompatActivity{

	private RelativeLayout headerLayout = null;
	private LinearLayout loadingLayout = null;
	private RelativeLayout panelLayout = null;
	private ImageView imageView = null;
	private Button doneButton = null;
	private Button rotateRightButton = null;
	private Button rotateLeftButton = null;
	private Button flipHorizontalButton = null;
	private Button flipVerticalButton = null;
	private TextView titleView = null;

	/**
	 * Working image for this screen, starting as the same object as PhotoEditor.currentBitmap and
	 * published back only by Done. Every transform builds a new bitmap from the current one, so
	 * turns and flips add up in click order.
	 */
	private Bitmap bitmap = null;

	private Animation showAnimation = null;
	private Animation slideAnimation = null;

	private Typeface titleTypeface = null;
	private Typeface regularTypeface = null;


	@Override
	protected void onCreate( Bundle savedInstanceState ) {
		super.onCreate(savedInstanceState);

		Window window = getWindow();
		window.setNavigationBarColor(ContextCompat.getColor(this, R.color.background_white_dark));

		// On VANILLA_ICE_CREAM and later the content is drawn edge to edge with dark bar icons and
		// padded by applySystemBarPadding; earlier releases hide the title and status bar instead.
		// requestWindowFeature must run before setContentView, which is why this block comes
		// first.
		if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.VANILLA_ICE_CREAM) {
			WindowCompat.setDecorFitsSystemWindows(window, false);
			window.setStatusBarColor(ContextCompat.getColor(this, R.color.background_white_dark));
			WindowInsetsControllerCompat controller = new WindowInsetsControllerCompat(window, window.getDecorView());
			controller.setAppearanceLightStatusBars(true);
			controller.setAppearanceLightNavigationBars(true);
		} else {
			requestWindowFeature( Window.FEATURE_NO_TITLE );
			getWindow().setFlags( WindowManager.LayoutParams.FLAG_FULLSCREEN,
					WindowManager.LayoutParams.FLAG_FULLSCREEN );
		}

		setContentView( R.layout.orientation );

		if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.VANILLA_ICE_CREAM) {
			View headerRootLayout = findViewById(R.id.rootLayout);
			// This fixed 24dp top and 16dp bottom padding stays in effect whenever the insets
			// listener declines to apply the bar sizes.
			headerRootLayout.setPadding(0, DisplayUtils.dpToPx(this, 24.0F), 0, DisplayUtils.dpToPx(this, 16.0F));
			ViewCompat.setOnApplyWindowInsetsListener(headerRootLayout, OrientationActivity::applySystemBarPadding);
			ViewCompat.requestApplyInsets(headerRootLayout);
		}

		// Ads

		if(this.getApplication() instanceof BabyPicsApplication) {
			this.app = (BabyPicsApplication) this.getApplication();
		}

		// app stays null when the application is not a BabyPicsApplication; then no banner is
		// created and every lifecycle hook below skips the ad calls.
		if(this.app != null) {
			final int topBannerId = this.app.adConfig.getInt( AdPlacement.ORIENTATION_ACTIVITY_TOP_BANNER, 0 );
			bannerController = this.app.adManager.createBanner((ViewGroup) findViewById(R.id.adLayout), topBannerId, true);
		}

		// Layouts

		headerLayout = (RelativeLayout) findViewById( R.id.headerLayout );
		loadingLayout = (LinearLayout) findViewById( R.id.loadingLayout );
		loadingLayout.setVisibility( View.INVISIBLE );
		panelLayout = (RelativeLayout) findViewById( R.id.panelLayout );

		// Display

		imageView = (ImageView) findViewById( R.id.displayImage );
		rotateRightButton = (Button) findViewById( R.id.buttonOrientationRight );
		rotateLeftButton = (Button) findViewById( R.id.buttonOrientationLeft );
		flipVerticalButton = (Button) findViewById( R.id.buttonOrientationVert );
		flipHorizontalButton = (Button) findViewById( R.id.buttonOrientationHoriz );
		doneButton = (Button) findViewById( R.id.buttonDone );
		titleView = (TextView) findViewById( R.id.title );

		// Animation

		showAnimation = AnimationUtils.loadAnimation( getApplicationContext(), R.anim.show );
		slideAnimation = AnimationUtils.loadAnimation( getApplicationContext(), R.anim.slide_in_right );

		// Show loading layout

		loadingLayout.setVisibility( View.VISIBLE );
		loadingLayout.startAnimation( showAnimation );

		// Image

		bitmap = PhotoEditor.currentBitmap;
		imageView.setImageBitmap( bitmap );

		// Font

		regularTypeface = Typeface.createFromAsset( getAssets(), "Aspergit.otf" );
		titleTypeface = Typeface.createFromAsset( getAssets(), "PICOWA_.TTF" );
		titleView.setTypeface( titleTypeface );
		rotateRightButton.setTypeface( regularTypeface, Typeface.BOLD );
		rotateLeftButton.setTypeface( regularTypeface, Typeface.BOLD );
		flipVerticalButton.setTypeface( regularTypeface, Typeface.BOLD );
		flipHorizontalButton.setTypeface( regularTypeface, Typeface.BOLD );


		// Click listeners

		findViewById( R.id.buttonBack ).setOnClickListener( new View.OnClickListener() {
			public void onClick( View v ) {
				finish();
			}
		});

		rotateRightButton.setOnClickListener( new View.OnClickListener () {

			public void onClick( View v ) {
				try {
					Matrix matrix = new Matrix();
					// A positive angle turns clockwise on screen because y grows downward;
					// createBitmap sizes the result to the rotated bounds, so an 800x600 picture
					// comes back as 600x800.
					matrix.postRotate( 90 );
					// The field is reassigned only after createBitmap returns, so a failure,
					// including an OutOfMemoryError caught as Error, leaves the previous image in
					// place and on screen.
					bitmap = Bitmap.createBitmap( bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true );
					imageView.setImageBitmap( bitmap );
				} catch ( Exception | Error e ) {
					e.printStackTrace();
					CrashLogger.logException(e, "Exception");
				}
			}
		});

		rotateLeftButton.setOnClickListener( new View.OnClickListener () {

			public void onClick( View v ) {
				try {
					Matrix matrix = new Matrix();
					// 270 degrees clockwise is one quarter turn anticlockwise, the inverse of the
					// right button; four presses of either bring back the starting orientation.
					matrix.postRotate( 270 );
					bitmap = Bitmap.createBitmap( bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true ); //rotating bitmap
					imageView.setImageBitmap( bitmap );
				} catch ( Exception | Error e ) {
					e.printStackTrace();
					CrashLogger.logException(e, "Exception");
				}
			}
		});

		flipVerticalButton.setOnClickListener( new View.OnClickListener () {

			public void onClick( View v ) {
				try {
					Matrix matrix = new Matrix();
					// Scaling y by -1 mirrors top to bottom; createBitmap moves the mirrored
					// bounds back to the origin, so width and height stay the same.
					matrix.preScale( 1.0f, -1.0f );
					bitmap = Bitmap.createBitmap( bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true ); // flipping bitmap vertically
					imageView.setImageBitmap( bitmap );
				}catch( Exception | Error e ) {
					e.printStackTrace();
					CrashLogger.logException(e, "Exception");
				}
			}
		});

		flipHorizontalButton.setOnClickListener( new View.OnClickListener () {
			public void onClick(View v) {
				try {
					Matrix matrix = new Matrix();
					// Scaling x by -1 mirrors left to right; a second press restores the original.
					matrix.preScale( -1.0f, 1.0f );
					bitmap = Bitmap.createBitmap( bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true );
					imageView.setImageBitmap( bitmap );
				} catch( Exception | Error e ) {
					e.printStackTrace();
					CrashLogger.logException(e, "Exception");
				}
			}
		});

		doneButton.setOnClickListener( new View.OnClickListener() {
			public void onClick( View v ) {
				// Assigning the shared reference is what commits the edit; PhotoEditor.onResume
				// then displays it.
				PhotoEditor.currentBitmap = bitmap;
				finish();
			}
		});

	}


	private static WindowInsetsCompat applySystemBarPadding(View v, WindowInsetsCompat insets) {
		Insets bars = insets.getInsets(WindowInsetsCompat.Type.systemBars());
		int top = bars.top;
		int bottom = bars.bottom;
		// Bar sizes replace the padding only when both the top and bottom insets are positive; if
		// either is zero the fixed dp padding from onCreate stays. The insets are returned
		// unconsumed so child views still receive them.
		if (top > 0 && bottom > 0) {
			v.setPadding(bars.left, top, bars.right, bottom);
		}
		return insets;
	}


	private BabyPicsApplication app = null;

	/**
	 * Null when no suitable application was found or after onResume removed the banner for a
	 * premium user; each lifecycle hook checks for that.
	 */
	private BannerController bannerController = null;

	@Override
	protected void onDestroy () {
		super.onDestroy();
		if(bannerController != null) {
			bannerController.destroy();
		}
	}

	@Override
	protected void onPause () {
		super.onPause();
		if(bannerController != null) {
			bannerController.pause();
		}
	}

	@Override
	protected void onResume () {
		super.onResume();
		// Checking premium on every resume lets an upgrade made on another screen drop the banner
		// when the user returns here; nulling the field keeps the later pause and destroy calls
		// away from the removed banner.
		if(app != null && app.isPremium()) {
			if(bannerController != null) {
				bannerController.remove();
				bannerController = null;
			}
		} else {
			if(bannerController != null) {
				bannerController.resume();
			}
		}
	}
}
