/*
 * Lets the user put one of thirty decorative frames over the photo that the editor holds in the
 * static PhotoEditor.currentBitmap, and write the result back. onCreate copies that shared bitmap
 * into originalBitmap. Each frame button decodes its own drawable and composites it over
 * originalBitmap through overlayBitmaps, storing the result in framedBitmap and showing it.
 * Because every frame starts again from the untouched original, picking a second frame replaces
 * the first rather than stacking on it. The Done button writes framedBitmap back to the shared
 * field and Back simply finishes. A banner ad follows the activity's pause, resume and destroy
 * callbacks and is removed on resume for premium users.
 */
package com.dalsarix.babypics.edit_image;

import ads.BannerController;

import util.DisplayUtils;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.LayerDrawable;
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
import android.widget.TextView;

import androidx.annotation.Nullable;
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

/**
 * Holds the frame picker screen; all of its state lives in the fields below and is wired up once
 * in onCreate, so there is no per-frame state beyond the last composite.
 */
public class FramesActivity extends AppCompatActivity {
	
	/**
	 * Scrolling strip that holds the thirty frame buttons; it starts invisible and is revealed
	 * with the slide-up animation once the views are bound.
	 */
	private RelativeLayout framesPanel;
	/**
	 * One button per frame drawable; button N is bound to view id frameButtonN and loads drawable
	 * frameNi, so adding a frame means adding all three together.
	 */
	private Button frameButton1, frameButton2, frameButton3, frameButton4, frameButton5, frameButton6, frameButton7, frameButton8;
	private Button frameButton9, frameButton10, frameButton11, frameButton12, frameButton13, frameButton14, frameButton15, frameButton16;
	private Button frameButton17, frameButton18, frameButton19, frameButton20, frameButton21, frameButton22, frameButton23, frameButton24;
	private Button frameButton25, frameButton26, frameButton27, frameButton28, frameButton29, frameButton30;
	private Button doneButton, compareButton;
	/**
	 * originalBitmap is the image as it was when the screen opened and is never replaced here;
	 * framedBitmap is the latest composite, or the very same object as originalBitmap until a
	 * frame is chosen.
	 */
	private Bitmap originalBitmap, framedBitmap;
	private ImageView imageView;
	private RelativeLayout topLayout;
	private RelativeLayout bottomLayout;
	/**
	 * Loaded from bundled asset fonts in onCreate; buttonTypeface styles only the compare button
	 * and titleTypeface only the title.
	 */
	private Typeface buttonTypeface, titleTypeface;
	private Animation animation;
	private TextView titleTextView;
	/**
	 * Set only when the process Application is the app's own BabyPicsApplication class; while it
	 * is null, no banner is created and onResume treats the user as not premium.
	 */
	@Nullable
	private BabyPicsApplication application = null;

	/**
	 * Created in onCreate when an application object is available, and set back to null in
	 * onResume once the banner is removed for premium users, so the pause and destroy hooks skip
	 * it afterwards.
	 */
	@Nullable
	private BannerController bannerController = null;

	/**
	 * Returns a new bitmap the size of bmp1 with bmp1 drawn first and bmp2 painted over it through
	 * a two-layer LayerDrawable. Both layers are stretched to the full output bounds, so the frame
	 * is scaled to the photo rather than the other way round. For example, an 800x600 photo with a
	 * 1000x1000 frame gives an 800x600 result with the frame squeezed to fit. Neither input is
	 * changed, and if bmp1 is null the first getWidth call throws a NullPointerException.
	 */
	private Bitmap overlayBitmaps(Bitmap bmp1, Bitmap bmp2) {
		// ARGB_8888 keeps the frame's transparent centre and costs four bytes per pixel, so the
		// 800x600 case above allocates about 1.9 million bytes on every frame tap.
		Bitmap bmOverlay = Bitmap.createBitmap(bmp1.getWidth(), bmp1.getHeight(), Bitmap.Config.ARGB_8888);

		Drawable[] layers = new Drawable[2];
		layers[0] = new BitmapDrawable(bmp1);
		layers[1] = new BitmapDrawable(bmp2);

		LayerDrawable layerDrawable = new LayerDrawable(layers);

		Canvas canvas = new Canvas(bmOverlay);
		// Explicit bounds are what make both layers fill the canvas; without them a LayerDrawable
		// has empty bounds and draws nothing, leaving the new bitmap fully transparent.
		layerDrawable.setBounds(0, 0, canvas.getWidth(), canvas.getHeight());
		layerDrawable.draw(canvas);

		return bmOverlay;
	}

	/**
	 * Replaces the root's padding with the system bar insets, but only when both the top and
	 * bottom insets are positive. If either is zero, the fixed 24dp top and 16dp bottom padding
	 * set in onCreate stays in place. The insets are returned unconsumed so child views still
	 * receive them.
	 */
	private static WindowInsetsCompat applyInsetsPadding(View v, WindowInsetsCompat windowInsets) {
		Insets insets = windowInsets.getInsets(WindowInsetsCompat.Type.systemBars());
		int top = insets.top;
		int bottom = insets.bottom;
		if (top > 0 && bottom > 0) {
			v.setPadding(insets.left, top, insets.right, bottom);
		}
		return windowInsets;
	}

	/**
	 * Sets up the window for the running API level, binds the views, starts the banner, copies the
	 * editor's current bitmap and attaches one listener per button. The window calls must come
	 * before setContentView, and the view lookups must come after it.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Window window = getWindow();
		
		// The navigation bar colour is applied on every API level; the status bar colour is only
		// set in the edge-to-edge branch below.
		window.setNavigationBarColor(ContextCompat.getColor(this, R.color.bg));
		// From API 35 the layout is drawn edge to edge behind the system bars, with dark bar icons
		// over the bg colour. Older levels instead hide the title and run the screen fullscreen.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.VANILLA_ICE_CREAM) {
			WindowCompat.setDecorFitsSystemWindows(window, false);
			window.setStatusBarColor(ContextCompat.getColor(this, R.color.bg));
			WindowInsetsControllerCompat insetsController =
					new WindowInsetsControllerCompat(window, window.getDecorView());
			insetsController.setAppearanceLightStatusBars(true);
			insetsController.setAppearanceLightNavigationBars(true);
		} else {
			// requestWindowFeature must run before setContentView, or the platform throws; that is
			// why this branch sits above the layout inflation.
			requestWindowFeature(Window.FEATURE_NO_TITLE);
			getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
					WindowManager.LayoutParams.FLAG_FULLSCREEN);
		}

		setContentView(R.layout.activity_frames);

		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.VANILLA_ICE_CREAM) {
			final View root = findViewById(R.id.activity_frames_root);
			// Fallback padding, in dp converted to pixels, that keeps the content clear of the
			// bars before any insets arrive or when applyInsetsPadding declines to override it.
			root.setPadding(0, DisplayUtils.dpToPx(this, 24f), 0, DisplayUtils.dpToPx(this, 16f));
			ViewCompat.setOnApplyWindowInsetsListener(root, (v, insets) -> applyInsetsPadding(v, insets));
			// Asks for an insets pass now, so the listener runs for this root without waiting for
			// the next system change.
			ViewCompat.requestApplyInsets(root);
		}

		// The cast is guarded because the Application can be some other class; in that case
		// application stays null and the whole banner path is skipped.
		if (getApplication() instanceof BabyPicsApplication) {
			this.application = (BabyPicsApplication) getApplication();
		}
		if (this.application != null) {
			// The banner type for this placement is read from the app's ad config, and 0 is used
			// when the key is absent.
			int type = this.application.adConfig.getInt(AdPlacement.FRAMES_ACTIVITY_TOP_BANNER, 0);
			// The banner is placed into the banner_layout container; the returned controller is
			// driven by onPause, onResume and onDestroy below.
			this.bannerController = this.application.adManager.createBanner((ViewGroup) findViewById(R.id.banner_layout), type, true);
		}
		
		topLayout = (RelativeLayout) findViewById(R.id.top_frame_panel);
		bottomLayout = (RelativeLayout) findViewById(R.id.bottom_panel);
		framesPanel = (RelativeLayout) findViewById(R.id.framesInnerLayout);
		// The panel is hidden here and made visible again below just before the slide-up animation
		// starts, so it first appears as part of that animation.
		framesPanel.setVisibility(View.INVISIBLE);
		imageView = (ImageView) findViewById(R.id.imageViewFrames);
		doneButton = (Button) findViewById(R.id.done_frames_button);
		titleTextView = (TextView) findViewById(R.id.frame_title_textview);
		compareButton = (Button) findViewById(R.id.compare_frames_button);
		
		frameButton1 = (Button) findViewById(R.id.frameButton1);
		frameButton12 = (Button) findViewById(R.id.frameButton12);
		frameButton23 = (Button) findViewById(R.id.frameButton23);
		frameButton25 = (Button) findViewById(R.id.frameButton25);
		frameButton26 = (Button) findViewById(R.id.frameButton26);
		frameButton27 = (Button) findViewById(R.id.frameButton27);
		frameButton28 = (Button) findViewById(R.id.frameButton28);
		frameButton29 = (Button) findViewById(R.id.frameButton29);
		frameButton30 = (Button) findViewById(R.id.frameButton30);
		
		frameButton2 = (Button) findViewById(R.id.frameButton2);
		frameButton3 = (Button) findViewById(R.id.frameButton3);
		frameButton4 = (Button) findViewById(R.id.frameButton4);
		frameButton5 = (Button) findViewById(R.id.frameButton5);
		frameButton6 = (Button) findViewById(R.id.frameButton6);
		frameButton7 = (Button) findViewById(R.id.frameButton7);
		frameButton8 = (Button) findViewById(R.id.frameButton8);
		frameButton9 = (Button) findViewById(R.id.frameButton9);
		frameButton10 = (Button) findViewById(R.id.frameButton10);
		
		frameButton11 = (Button) findViewById(R.id.frameButton11);
		frameButton13 = (Button) findViewById(R.id.frameButton13);
		frameButton14 = (Button) findViewById(R.id.frameButton14);
		frameButton15 = (Button) findViewById(R.id.frameButton15);
		frameButton16 = (Button) findViewById(R.id.frameButton16);
		frameButton17 = (Button) findViewById(R.id.frameButton17);
		frameButton18 = (Button) findViewById(R.id.frameButton18);
		frameButton19 = (Button) findViewById(R.id.frameButton19);
		frameButton20 = (Button) findViewById(R.id.frameButton20);
		frameButton21 = (Button) findViewById(R.id.frameButton21);
		frameButton22 = (Button) findViewById(R.id.frameButton22);
		frameButton24 = (Button) findViewById(R.id.frameButton24);
		
		
		animation = AnimationUtils.loadAnimation(this.getApplicationContext(), R.anim.slide_up);
		framesPanel.setVisibility(View.VISIBLE);
		framesPanel.startAnimation(animation);
		// Takes the bitmap that the editor shares through a static field; this screen must be
		// opened only after the editor has set it. If it is null, every frame tap fails inside
		// overlayBitmaps, and the handler's catch logs the error.
		originalBitmap=PhotoEditor.currentBitmap;
		// Starting framedBitmap as the original means Done without any frame choice writes back
		// the same bitmap object, leaving the editor unchanged.
		framedBitmap=originalBitmap;
		imageView.setImageBitmap(framedBitmap);

		buttonTypeface=Typeface.createFromAsset(getAssets(),"Aspergit.otf");
		titleTypeface=Typeface.createFromAsset(getAssets(),"PICOWA_.TTF");

		titleTextView.setTypeface(titleTypeface);
		compareButton.setTypeface(buttonTypeface, Typeface.BOLD);

        // Back finishes without writing to PhotoEditor.currentBitmap, so any frame previewed here
        // is discarded.
        findViewById(R.id.back_frames_button).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                FramesActivity.this.finish();
            }
        });
		
		///////////////////////////     /////////////////////////////FRAMES MENU OPERATIONS
				
		frameButton1.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View v){		
				// Every frame handler follows the same pattern: it decodes the frame drawable,
				// composites it over originalBitmap and shows the result. Catching Error as well
				// as Exception means an OutOfMemoryError while decoding or allocating is logged
				// instead of ending the activity. When that happens, framedBitmap keeps its
				// previous value and the image view is left as it was.
				try{
	    			Bitmap frameBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.frame1i); 		    					
					framedBitmap = overlayBitmaps(originalBitmap, frameBitmap);
					imageView.setImageBitmap(framedBitmap);
	    		}	    		    		
	    		catch(Exception | Error e)	    		
	    		{
					CrashLogger.logException(e, "Exception");
	    			e.printStackTrace();
	    		}
			}
		});



		// Same pattern as frame 1 with drawable frame12i; here the stack trace is printed before
		// logging, and the order does not change behaviour.
		frameButton12.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View v){
				try{
					Bitmap frameBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.frame12i);
					framedBitmap = overlayBitmaps(originalBitmap, frameBitmap);
					imageView.setImageBitmap(framedBitmap);
				}
				catch(Exception | Error e)
				{
					e.printStackTrace();
					CrashLogger.logException(e, "Exception");
				}
			}
		});

		frameButton23.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View v){
				try{
					Bitmap frameBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.frame23i);
					framedBitmap = overlayBitmaps(originalBitmap, frameBitmap);
					imageView.setImageBitmap(framedBitmap);
				}
				catch(Exception | Error e)
				{
					e.printStackTrace();
					CrashLogger.logException(e, "Exception");
				}
			}
		});

		frameButton25.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View v){
				try{
					Bitmap frameBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.frame25i);
					framedBitmap = overlayBitmaps(originalBitmap, frameBitmap);
					imageView.setImageBitmap(framedBitmap);
				}
				catch(Exception | Error e)
				{
					e.printStackTrace();
					CrashLogger.logException(e, "Exception");
				}
			}
		});

		frameButton26.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View v){
				try{
					Bitmap frameBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.frame26i);
					framedBitmap = overlayBitmaps(originalBitmap, frameBitmap);
					imageView.setImageBitmap(framedBitmap);
				}
				catch(Exception | Error e)
				{
					e.printStackTrace();
					CrashLogger.logException(e, "Exception");
				}
			}
		});

		frameButton27.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View v){
				try{
					Bitmap frameBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.frame27i);
					framedBitmap = overlayBitmaps(originalBitmap, frameBitmap);
					imageView.setImageBitmap(framedBitmap);
				}
				catch(Exception | Error e)
				{
					e.printStackTrace();
					CrashLogger.logException(e, "Exception");
				}
			}
		});

		frameButton28.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View v){
				try{
					Bitmap frameBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.frame28i);
					framedBitmap = overlayBitmaps(originalBitmap, frameBitmap);
					imageView.setImageBitmap(framedBitmap);
				}
				catch(Exception | Error e)
				{
					e.printStackTrace();
					CrashLogger.logException(e, "Exception");
				}
			}
		});

		frameButton29.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View v){
				try{
					Bitmap frameBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.frame29i);
					framedBitmap = overlayBitmaps(originalBitmap, frameBitmap);
					imageView.setImageBitmap(framedBitmap);
				}
				catch(Exception | Error e)
				{
					e.printStackTrace();
					CrashLogger.logException(e, "Exception");
				}
			}
		});

		frameButton30.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View v){
				try{
					Bitmap frameBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.frame30i);
					framedBitmap = overlayBitmaps(originalBitmap, frameBitmap);
					imageView.setImageBitmap(framedBitmap);
				}
				catch(Exception | Error e)
				{
					e.printStackTrace();
					CrashLogger.logException(e, "Exception");
				}
			}
		});
		
		  
		// Frame 2 through frame 24 repeat the same decode, overlay and display steps, differing
		// only in the drawable id they decode.
		frameButton2.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View v){		
				try{
	    			Bitmap frameBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.frame2i); 		    					
					framedBitmap = overlayBitmaps(originalBitmap, frameBitmap);
					imageView.setImageBitmap(framedBitmap);
	    		}	    		    		
	    		catch(Exception | Error e)	    		
	    		{
					CrashLogger.logException(e, "Exception");
	    			e.printStackTrace();
	    		}
			}
		});

		frameButton3.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View v){		
				try{
	    			Bitmap frameBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.frame3i); 		    					
					framedBitmap = overlayBitmaps(originalBitmap, frameBitmap);
					imageView.setImageBitmap(framedBitmap);
	    		}	    		    		
	    		catch(Exception | Error e)	    		
	    		{
					CrashLogger.logException(e, "Exception");
	    			e.printStackTrace();
	    		}
			}
		});

		frameButton4.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View v){		
				try{
	    			Bitmap frameBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.frame4i); 		    					
					framedBitmap = overlayBitmaps(originalBitmap, frameBitmap);
					imageView.setImageBitmap(framedBitmap);
	    		}	    		    		
	    		catch(Exception | Error e)	    		
	    		{
	    			e.printStackTrace();
					CrashLogger.logException(e, "Exception");
	    		}
			}
		});

		frameButton5.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View v){		
				try{
	    			Bitmap frameBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.frame5i); 		    					
					framedBitmap = overlayBitmaps(originalBitmap, frameBitmap);
					imageView.setImageBitmap(framedBitmap);
	    		}	    		    		
	    		catch(Exception | Error e)	    		
	    		{
	    			e.printStackTrace();
					CrashLogger.logException(e, "Exception");
	    		}
			}
		});

		frameButton6.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View v){		
				try{
	    			Bitmap frameBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.frame6i); 		    					
					framedBitmap = overlayBitmaps(originalBitmap, frameBitmap);
					imageView.setImageBitmap(framedBitmap);
	    		}	    		    		
	    		catch(Exception | Error e)	    		
	    		{
	    			e.printStackTrace();
					CrashLogger.logException(e, "Exception");
	    		}
			}
		});

		frameButton7.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View v){		
				try{
	    			Bitmap frameBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.frame7i); 		    					
					framedBitmap = overlayBitmaps(originalBitmap, frameBitmap);
					imageView.setImageBitmap(framedBitmap);
	    		}	    		    		
	    		catch(Exception | Error e)	    		
	    		{
	    			e.printStackTrace();
					CrashLogger.logException(e, "Exception");
	    		}
			}
		});

		// Each tap decodes the drawable again rather than caching it, so switching back and forth
		// between frames repeats the decoding work every time.
		frameButton8.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View v){		
				try{
	    			Bitmap frameBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.frame8i); 		    					
					framedBitmap = overlayBitmaps(originalBitmap, frameBitmap);
					imageView.setImageBitmap(framedBitmap);
	    		}	    		    		
	    		catch(Exception | Error e)	    		
	    		{
	    			e.printStackTrace();
					CrashLogger.logException(e, "Exception");
	    		}
			}
		});

		frameButton9.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View v){		
				try{
	    			Bitmap frameBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.frame9i); 		    					
					framedBitmap = overlayBitmaps(originalBitmap, frameBitmap);
					imageView.setImageBitmap(framedBitmap);
	    		}	    		    		
	    		catch(Exception | Error e)	    		
	    		{
	    			e.printStackTrace();
					CrashLogger.logException(e, "Exception");
	    		}
			}
		});

		frameButton10.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View v){		
				try{
	    			Bitmap frameBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.frame10i); 		    					
					framedBitmap = overlayBitmaps(originalBitmap, frameBitmap);
					imageView.setImageBitmap(framedBitmap);
	    		}	    		    		
	    		catch(Exception | Error e)	    		
	    		{
	    			e.printStackTrace();
					CrashLogger.logException(e, "Exception");
	    		}
			}
		});

		frameButton11.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View v){		
				try{
	    			Bitmap frameBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.frame11i); 		    					
					framedBitmap = overlayBitmaps(originalBitmap, frameBitmap);
					imageView.setImageBitmap(framedBitmap);
	    		}	    		    		
	    		catch(Exception | Error e)	    		
	    		{
	    			e.printStackTrace();
					CrashLogger.logException(e, "Exception");
	    		}
			}
		});

		frameButton13.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View v){		
				try{
	    			Bitmap frameBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.frame13i); 		    					
					framedBitmap = overlayBitmaps(originalBitmap, frameBitmap);
					imageView.setImageBitmap(framedBitmap);
	    		}	    		    		
	    		catch(Exception | Error e)	    		
	    		{
	    			e.printStackTrace();
					CrashLogger.logException(e, "Exception");
	    		}
			}
		});

		frameButton14.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View v){		
				try{
	    			Bitmap frameBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.frame14i); 		    					
					framedBitmap = overlayBitmaps(originalBitmap, frameBitmap);
					imageView.setImageBitmap(framedBitmap);
	    		}	    		    		
	    		catch(Exception | Error e)	    		
	    		{
	    			e.printStackTrace();
					CrashLogger.logException(e, "Exception");
	    		}
			}
		});

		frameButton15.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View v){		
				try{
	    			Bitmap frameBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.frame15i); 		    					
					framedBitmap = overlayBitmaps(originalBitmap, frameBitmap);
					imageView.setImageBitmap(framedBitmap);
	    		}	    		    		
	    		catch(Exception | Error e)	    		
	    		{
	    			e.printStackTrace();
					CrashLogger.logException(e, "Exception");
	    		}
			}
		});

		frameButton16.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View v){		
				try{
	    			Bitmap frameBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.frame16i); 		    					
					framedBitmap = overlayBitmaps(originalBitmap, frameBitmap);
					imageView.setImageBitmap(framedBitmap);
	    		}	    		    		
	    		catch(Exception | Error e)	    		
	    		{
	    			e.printStackTrace();
					CrashLogger.logException(e, "Exception");
	    		}
			}
		});

		frameButton17.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View v){		
				try{
	    			Bitmap frameBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.frame17i); 		    					
					framedBitmap = overlayBitmaps(originalBitmap, frameBitmap);
					imageView.setImageBitmap(framedBitmap);
	    		}	    		    		
	    		catch(Exception | Error e)	    		
	    		{
	    			e.printStackTrace();
					CrashLogger.logException(e, "Exception");
	    		}
			}
		});

		frameButton18.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View v){		
				try{
	    			Bitmap frameBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.frame18i); 		    					
					framedBitmap = overlayBitmaps(originalBitmap, frameBitmap);
					imageView.setImageBitmap(framedBitmap);
	    		}	    		    		
	    		catch(Exception | Error e)	    		
	    		{
	    			e.printStackTrace();
					CrashLogger.logException(e, "Exception");
	    		}
			}
		});

		frameButton19.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View v){		
				try{
	    			Bitmap frameBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.frame19i); 		    					
					framedBitmap = overlayBitmaps(originalBitmap, frameBitmap);
					imageView.setImageBitmap(framedBitmap);
	    		}	    		    		
	    		catch(Exception | Error e)	    		
	    		{
	    			e.printStackTrace();
					CrashLogger.logException(e, "Exception");
	    		}
			}
		});

		frameButton20.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View v){		
				try{
	    			Bitmap frameBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.frame20i); 		    					
					framedBitmap = overlayBitmaps(originalBitmap, frameBitmap);
					imageView.setImageBitmap(framedBitmap);
	    		}	    		    		
	    		catch(Exception | Error e)	    		
	    		{
	    			e.printStackTrace();
					CrashLogger.logException(e, "Exception");
	    		}
			}
		});

		frameButton21.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View v){		
				try{
	    			Bitmap frameBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.frame21i); 		    					
					framedBitmap = overlayBitmaps(originalBitmap, frameBitmap);
					imageView.setImageBitmap(framedBitmap);
	    		}	    		    		
	    		catch(Exception | Error e)	    		
	    		{
	    			e.printStackTrace();
					CrashLogger.logException(e, "Exception");
	    		}
			}
		});

		frameButton22.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View v){		
				try{
	    			Bitmap frameBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.frame22i); 		    					
					framedBitmap = overlayBitmaps(originalBitmap, frameBitmap);
					imageView.setImageBitmap(framedBitmap);
	    		}	    		    		
	    		catch(Exception | Error e)	    		
	    		{
	    			e.printStackTrace();
					CrashLogger.logException(e, "Exception");
	    		}
			}
		});

		// Frame 24 is the last listener to be attached; together with the ones above, all thirty
		// bound buttons now respond.
		frameButton24.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View v){		
				try{
	    			Bitmap frameBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.frame24i); 		    					
					framedBitmap = overlayBitmaps(originalBitmap, frameBitmap);
					imageView.setImageBitmap(framedBitmap);
	    		}	    		    		
	    		catch(Exception | Error e)	    		
	    		{
	    			e.printStackTrace();
					CrashLogger.logException(e, "Exception");
	    		}
			}
		});

		
		// Publishes the current composite to the shared editor field and closes the screen. If no
		// frame was chosen, the editor receives its own original bitmap back.
		doneButton.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View v){
				PhotoEditor.currentBitmap=framedBitmap;
				finish();
			}
		});
		
	    // Press-and-hold preview: while the finger is down the untouched original is shown, and on
	    // release the current composite is restored.
	    compareButton.setOnTouchListener(new View.OnTouchListener() {
	        @Override
	        public boolean onTouch(View v, MotionEvent e) {
	            // Only the down and up actions change the image; any other action, such as a move
	            // while held, leaves whatever is currently displayed.
	            switch(e.getAction()) {
	            case MotionEvent.ACTION_UP: 
	                imageView.setImageBitmap(framedBitmap);
	                break;
	            case MotionEvent.ACTION_DOWN: 
	                imageView.setImageBitmap(originalBitmap);
	                break;
	            }
	            // Returning true consumes every touch event on this button, so it never produces
	            // ordinary click callbacks.
	            return true;
	        }
	    });


		
	}

	/**
	 * Releases the banner after the activity itself is torn down. The controller is null here if
	 * onResume already removed the banner for a premium user, or if no banner was ever created.
	 */
	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (this.bannerController != null) {
			this.bannerController.destroy();
		}
	}

	/**
	 * Pauses the banner while the screen is not in the foreground; it is skipped if the controller
	 * is null.
	 */
	@Override
	protected void onPause() {
		super.onPause();
		if (this.bannerController != null) {
			this.bannerController.pause();
		}
	}

	/**
	 * Re-checks premium status on every resume, so a purchase made elsewhere takes effect when the
	 * user returns to this screen.
	 */
	@Override
	protected void onResume() {
		super.onResume();
		// A missing application object is treated the same as a non-premium user: the banner, if
		// any, is simply resumed.
		if (this.application == null || !this.application.isPremium()) {
			if (this.bannerController != null) {
				this.bannerController.resume();
				return;
			}
			return;
		}
		// For premium users the banner is removed and the reference cleared, so the next onPause
		// and onDestroy calls skip it, and later resumes do nothing more.
		if (this.bannerController != null) {
			this.bannerController.remove();
			this.bannerController = null;
		}
	}

}
