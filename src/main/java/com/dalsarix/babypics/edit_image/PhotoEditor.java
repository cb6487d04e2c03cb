/*
 * Acts as the hub of the picture editor: it obtains a starting image, keeps it unchanged for
 * comparison, and lets the tool screens it launches work on a shared edited image before saving it
 * back. The start image comes from an ACTION_SEND share, which is copied to the cache, decoded and
 * scaled to the screen. For ACTION_MAIN it comes from CreatePictureActivity.editedBitmap. The
 * static currentBitmap is the hand-off point: it begins as the source, OrientationActivity writes
 * its result there on Done, and onResume shows whatever it holds. Save returns currentBitmap to a
 * live CreatePictureActivity through pictureHost, or opens a new one.
 */
package com.dalsarix.babypics.edit_image;

import ads.BannerController;

import util.DisplayUtils;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.util.Size;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;
import androidx.core.graphics.Insets;
import androidx.core.view.ViewCompat;
import androidx.core.view.WindowCompat;
import androidx.core.view.WindowInsetsCompat;
import androidx.core.view.WindowInsetsControllerCompat;

import app.frame.CrashLogger;
import app.frame.ImageUtils;

import app.grid.PageChangeListener;

import com.dalsarix.babypics.BabyPicsApplication;
import com.dalsarix.babypics.CreatePictureActivity;
import com.dalsarix.babypics.MainActivity;
import com.dalsarix.babypics.R;

import ads.AdPlacement;

public class PhotoEditor extends AppCompatActivity {

	private RelativeLayout rootLayout = null;
	private RelativeLayout headerLayout = null;
	private RelativeLayout loadingLayout = null;
	private RelativeLayout panelLayout = null;
	private RelativeLayout toolbarLayout = null;
	private TextView titleView = null;
	private Button saveButton = null;
	private Button compareButton = null;
	private Button cropButton = null;
	private Button orientationButton = null;
	private Button effectsButton = null;
	private Button overlaysButton = null;
	private Button framesButton = null;
	private Button borderButton = null;
	private Button noopButton = null;
	private Button noopButtonTwo = null;

	private Button cbssButton = null;
	private ImageView imageView = null;
	private LinearLayout toolbarContainer = null;
	private HorizontalScrollView menuScroll = null;
	private LinearLayout menuRow = null;
	private ImageView hintImageView = null;

	private Animation fadeInAnimation = null;
	private Animation slideAnimation = null;
	private Animation fadeOutAnimation = null;

	private Typeface titleTypeface = null;
	private Typeface regularTypeface = null;

	/**
	 * The image as loaded, not reassigned after onCreate; the compare button shows it while
	 * pressed.
	 */
	private Bitmap sourceBitmap = null;
	/**
	 * Static and package-private so editor screens in this package can read and replace the edited
	 * image without passing it through intents. It outlives this activity, so for an action other
	 * than the two handled in onCreate, or a share with no stream, it keeps its earlier value.
	 */
	static Bitmap currentBitmap = null;

	/**
	 * Page listener of the CreatePictureActivity that opened the editor, or null; Save casts it to
	 * Activity to test isDestroyed, so whatever is stored in that static must be an Activity.
	 */
	private PageChangeListener pictureHost = null;

	@Override
	protected void onCreate( Bundle savedInstanceState ) {
		super.onCreate(savedInstanceState);

		Window window = getWindow();
		window.setNavigationBarColor(ContextCompat.getColor(this, R.color.background_white_dark));

		// Same window setup as OrientationActivity: edge to edge with dark bar icons on
		// VANILLA_ICE_CREAM and later, otherwise fullscreen without a title, requested before
		// setContentView as the framework requires.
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

		setContentView( R.layout.photo_editor );

		if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.VANILLA_ICE_CREAM) {
			View headerRootLayout = findViewById(R.id.rootLayout);
			headerRootLayout.setPadding(0, DisplayUtils.dpToPx(this, 24.0F), 0, DisplayUtils.dpToPx(this, 16.0F));
			ViewCompat.setOnApplyWindowInsetsListener(headerRootLayout, PhotoEditor::applySystemBarPadding);
			ViewCompat.requestApplyInsets(headerRootLayout);
		}

		// Ads

		if(this.getApplication() instanceof BabyPicsApplication) {
			this.app = (BabyPicsApplication) this.getApplication();
		}

		// Without a BabyPicsApplication, app stays null, no banner is made, and the lifecycle
		// hooks skip every ad call.
		if(this.app != null) {
			final int topBannerId = this.app.adConfig.getInt( AdPlacement.PHOTO_EDITOR_ACTIVITY_TOP_BANNER, 0 );
			bannerController = this.app.adManager.createBanner((ViewGroup) findViewById(R.id.adLayout), topBannerId, true);
		}

		// Layouts

		rootLayout = (RelativeLayout) findViewById( R.id.mainLayout );
		headerLayout = (RelativeLayout) findViewById( R.id.headerLayout );
		loadingLayout = (RelativeLayout) findViewById( R.id.loadingLayout );
		loadingLayout.setVisibility( View.INVISIBLE );
		panelLayout = (RelativeLayout) findViewById( R.id.panelLayout );

		// The host is taken from a static on CreatePictureActivity. Save calls it while that
		// editor is still there.
		pictureHost = (PageChangeListener) CreatePictureActivity.pageChangeListener;

		toolbarLayout = (RelativeLayout) findViewById( R.id.toolbarLayout );
		titleView = (TextView) findViewById( R.id.title );
		cbssButton = (Button) findViewById( R.id.buttonCBSS );
		cropButton = (Button) findViewById( R.id.buttonCrop );
		orientationButton = (Button) findViewById( R.id.buttonOrientation );
		effectsButton = (Button) findViewById( R.id.buttonEffects );
		overlaysButton = (Button) findViewById( R.id.buttonOverlays );
		framesButton = (Button) findViewById( R.id.buttonFrames );
		borderButton = (Button)	findViewById( R.id.buttonBorder );
		noopButton = (Button)	findViewById( R.id.buttonNoop );
		noopButtonTwo = (Button) findViewById( R.id.buttonNoopTwo );
		saveButton = (Button)	findViewById( R.id.buttonDone );
		compareButton = (Button) findViewById( R.id.buttonCompare );
		imageView = (ImageView)	findViewById( R.id.displayImage );

		toolbarContainer = findViewById( R.id.toolbarContainer );
		menuScroll = findViewById( R.id.menuScroll );
		menuRow = findViewById( R.id.menuRow );
		hintImageView = findViewById( R.id.hintImageView );

		// Animation

		fadeInAnimation = AnimationUtils.loadAnimation( getApplicationContext(), R.anim.show );
		slideAnimation = AnimationUtils.loadAnimation( getApplicationContext(), R.anim.slide_in_right );
		fadeOutAnimation = AnimationUtils.loadAnimation( getApplicationContext(), R.anim.hide );

		// Show loading layout

		loadingLayout.setVisibility( View.VISIBLE );
		loadingLayout.startAnimation( fadeInAnimation );
		hintImageView.startAnimation( fadeOutAnimation );

		// Load image from outside

		Intent intent = getIntent();
		String action = intent.getAction();
		if (action.equals( Intent.ACTION_SEND )) {
			// EXTRA_STREAM carries the content URI of the shared image; a share without one skips
			// loading and leaves sourceBitmap null.
			Uri uri = (Uri) intent.getParcelableExtra( Intent.EXTRA_STREAM );
			if ( uri != null ) {
				try {
					// The stream is copied to a fixed file in the app's cache and decoded from there.
					// A failed copy goes on to the outer catch, so an earlier share's file is not read.
					String tempPath = getCacheDir() + "/MUS.png";
					try {
                        ImageUtils.copyUriToFile(this, uri, tempPath);
					}catch ( Exception e ) {
						e.printStackTrace();
						CrashLogger.logException(e, "Exception");
						throw e;
					}

					// decodeFile returns null for data it cannot decode; the getWidth call below
					// then throws, and the outer catch shows the invalid-images message and
					// finishes.
					sourceBitmap = BitmapFactory.decodeFile( tempPath );

					// Fit the shared image to the screen size, keeping its aspect ratio
					Size size = ImageUtils.getScreenSize(PhotoEditor.this);
					float window_width = size.getWidth();
					float window_height = size.getHeight();
					// Both ratios are kept so the missing side can be derived from the fixed one
					// by a single multiplication.
					float bitmap_width = sourceBitmap.getWidth();
					float bitmap_height = sourceBitmap.getHeight();
					float bmWidthRatio = bitmap_width / bitmap_height;
					float bmHeightRatio = bitmap_height / bitmap_width;

					// The side that overflows decides: an image relatively wider than the screen is
					// fitted to the screen width, any other to the height. On a 1080x1920 screen,
					// 2000x1500 becomes 1080x810 and 600x1200 becomes 960x1920. Small images are
					// scaled up too.
					if( bmWidthRatio > window_width / window_height ) {
						window_height = window_width * bmHeightRatio;
					} else {
						window_width = window_height * bmWidthRatio;
					}

					// The int casts drop fractions: a 1000x1333 image on a 1080x1920 screen is
					// wider relative to the screen (0.750 > 0.5625), so it is fitted to the width
					// with a height of 1080 x 1.333 = 1439.6, stored as 1439. filter false scales
					// by nearest pixel. currentBitmap then refers to the same object as
					// sourceBitmap until a tool replaces it.
					sourceBitmap = Bitmap.createScaledBitmap( sourceBitmap, (int) window_width, (int) window_height, false );
					currentBitmap = sourceBitmap;

				}catch ( Exception e ) {
					e.printStackTrace();
					CrashLogger.logException(e, "Exception");
					// Nothing to edit: say so and close, so no earlier picture is shown or saved.
					Toast.makeText( this, R.string.invalid_images, Toast.LENGTH_SHORT ).show();
					// finish only schedules the close, so the rest of onCreate still runs and
					// binds the views and listeners before the activity goes away.
					finish();
				}
			}
		} else if(action.equals( Intent.ACTION_MAIN )) {
			// The picture handed over in CreatePictureActivity.editedBitmap is used as is, without
			// the screen fitting applied to shared images.
			sourceBitmap = CreatePictureActivity.editedBitmap;
			currentBitmap = sourceBitmap;
		}

		imageView.setImageBitmap( sourceBitmap );

		// Font

		regularTypeface = Typeface.createFromAsset( getAssets(), "Aspergit.otf" );
		titleTypeface = Typeface.createFromAsset( getAssets(), "PICOWA_.TTF" );
		titleView.setTypeface( titleTypeface );
		saveButton.setTypeface( regularTypeface, Typeface.BOLD );
		compareButton.setTypeface( regularTypeface, Typeface.BOLD );
		cbssButton.setTypeface( regularTypeface, Typeface.BOLD );
		cropButton.setTypeface( regularTypeface, Typeface.BOLD );
		orientationButton.setTypeface( regularTypeface, Typeface.BOLD );
		effectsButton.setTypeface( regularTypeface, Typeface.BOLD );
		overlaysButton.setTypeface( regularTypeface, Typeface.BOLD );
		borderButton.setTypeface( regularTypeface, Typeface.BOLD );
		framesButton.setTypeface( regularTypeface, Typeface.BOLD );
		noopButton.setTypeface( regularTypeface, Typeface.BOLD );
		noopButtonTwo.setTypeface( regularTypeface, Typeface.BOLD );

		// Click listeners

		findViewById( R.id.buttonBack ).setOnClickListener( new View.OnClickListener() {
			public void onClick( View v ) {
				finish();
			}
		});

		// A scroll listener on the view tree fires when any view in the window scrolls, not only
		// menuScroll; the first such scroll stops the hint's fade and marks it GONE for the rest
		// of this screen's life.
		menuScroll.getViewTreeObserver().addOnScrollChangedListener(new ViewTreeObserver.OnScrollChangedListener() {
			@Override
			public void onScrollChanged() {
				hintImageView.clearAnimation();
				hintImageView.setVisibility(View.GONE);
			}
		});

		cbssButton.setOnClickListener( new View.OnClickListener() {
			public void onClick( View v ) {
				startActivity( new Intent ( PhotoEditor.this, CBSSActivity.class ) );
			}
		});

		cropButton.setOnClickListener( new View.OnClickListener() {
			public void onClick( View v ) {
				Intent intent = new Intent( PhotoEditor.this, CropActivity.class );
				// Passes the toolbar's current height in pixels under the key forcal; it is read
				// at click time, after layout, so the value reflects the measured toolbar.
				intent.putExtra( "forcal", toolbarLayout.getHeight() );
				startActivity( intent );
			}
		});

		orientationButton.setOnClickListener( new View.OnClickListener() {
			public void onClick( View v ) {
				startActivity( new Intent ( PhotoEditor.this, OrientationActivity.class ) );
			}
		});

		effectsButton.setOnClickListener( new View.OnClickListener() {
			public void onClick( View v ) {
				startActivity( new Intent ( PhotoEditor.this, EffectsActivity.class ) );
			}
		});

		overlaysButton.setOnClickListener( new View.OnClickListener() {
			public void onClick( View v ) {
				startActivity( new Intent ( PhotoEditor.this, OverlaysActivity.class ) );
			}
		});

		framesButton.setOnClickListener( new View.OnClickListener() {
			public void onClick( View v ) {
				startActivity( new Intent ( PhotoEditor.this, FramesActivity.class ) );
			}
		});

		borderButton.setOnClickListener( new View.OnClickListener() {
			public void onClick( View v ) {
				startActivity( new Intent ( PhotoEditor.this, BorderActivity.class ) );
			}
		});

		noopButton.setOnClickListener( new View.OnClickListener() {
			public void onClick( View v ) {

			}
		});

		noopButtonTwo.setOnClickListener( new View.OnClickListener() {
			public void onClick( View v ) {

			}
		});

		saveButton.setOnClickListener( new View.OnClickListener() {
			public void onClick( View v ) {
				// Publishes the edited image back to CreatePictureActivity and tells the host to
				// move to page 1 before closing. With no open editor (a shared image), the editor
				// opens on the edited image through its FREETEMPLATE entry.
				if ( pictureHost == null || ( (Activity) pictureHost ).isDestroyed() ) {
					MainActivity.bannerBitmap = currentBitmap;
					// On this path the image travels in MainActivity.bannerBitmap, on the other in
					// CreatePictureActivity.editedBitmap; each save sets only one of the two
					// statics.
					startActivity( new Intent( PhotoEditor.this, CreatePictureActivity.class ).putExtra( "categoryName", "FREETEMPLATE" ) );
				} else {
					CreatePictureActivity.editedBitmap = currentBitmap;
					pictureHost.onPageChanged( 1 );
				}
				finish();
			}
		});

		compareButton.setOnTouchListener( new View.OnTouchListener() {
			public boolean onTouch( View v, MotionEvent event ) {
				// Pressing shows the untouched source, and releasing (or a cancelled press) restores
				// the edit. Returning true on ACTION_DOWN is what makes the view receive the later
				// ACTION_UP.
				switch ( event.getAction() ) {
					case MotionEvent.ACTION_DOWN:
						imageView.setImageBitmap( sourceBitmap );
						break;
					case MotionEvent.ACTION_UP:
					case MotionEvent.ACTION_CANCEL:
						imageView.setImageBitmap( currentBitmap );
						break;
				}
				return true;
			}
		});
	}


	private static WindowInsetsCompat applySystemBarPadding(View v, WindowInsetsCompat insets) {
		Insets bars = insets.getInsets(WindowInsetsCompat.Type.systemBars());
		int top = bars.top;
		int bottom = bars.bottom;
		// Same inset rule as OrientationActivity: bar sizes replace the fixed dp padding only when
		// both top and bottom insets are positive, and the insets go back unconsumed for the child
		// views.
		if (top > 0 && bottom > 0) {
			v.setPadding(bars.left, top, bars.right, bottom);
		}
		return insets;
	}


	private BabyPicsApplication app = null;

	/**
	 * Null when no suitable application was found or once onResume has removed the banner for a
	 * premium user; each hook checks before use.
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
		// Checking premium on every resume drops the banner as soon as the user returns after
		// upgrading; nulling the field keeps pause and destroy from touching the removed banner.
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
		// Runs on every return from a tool screen, so an edit published to currentBitmap, such as
		// OrientationActivity's Done, appears here, while a tool left with Back leaves the
		// displayed image as it was.
		imageView.setImageBitmap( currentBitmap );
	}
}
