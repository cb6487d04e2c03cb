/*
 * Shows a splash layout with an animated loading label, then opens MainActivity after three
 * seconds. onCreate starts two handler chains. dotsRunnable reposts itself every 400 ms and cycles
 * the label through zero to three trailing dots using dotsStep. timeoutRunnable calls launchMain
 * once after 3000 ms, and launchMain stops the dot chain before starting MainActivity.
 * onBackPressed cancels both chains, so MainActivity is not opened after the user leaves.
 */
package com.dalsarix.babypics;

import android.content.Intent;
import android.graphics.Typeface;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;
import androidx.core.graphics.Insets;
import androidx.core.view.ViewCompat;
import androidx.core.view.WindowCompat;
import androidx.core.view.WindowInsetsCompat;
import androidx.core.view.WindowInsetsControllerCompat;

import app.frame.CrashLogger;
import util.DisplayUtils;

public class SplashScreenActivity extends AppCompatActivity {
	
	private TextView	loadingText;
	
	private Runnable	dotsRunnable;
	private Runnable	timeoutRunnable;
	/**
	 * The no-argument Handler binds to the looper of the creating thread; these fields are set
	 * during activity construction, so both runnables run on the main thread.
	 */
	private Handler		dotsHandler		= new Handler();
	private Handler		timeoutHandler	= new Handler();

	/**
	 * Applies bar insets only when both top and bottom are positive; otherwise the 24dp/16dp
	 * padding from onCreate stays.
	 */
	private static WindowInsetsCompat applySystemBarInsets(View v, WindowInsetsCompat insets) {
		Insets systemBars = insets.getInsets(WindowInsetsCompat.Type.systemBars());
		int topInset = systemBars.top;
		int bottomInset = systemBars.bottom;
		if (topInset > 0 && bottomInset > 0) {
			v.setPadding(systemBars.left, topInset, systemBars.right, bottomInset);
		}
		return insets;
	}

	private	void launchMain() {
		// The timeout has already fired by this point, so only the self-reposting dot chain still
		// needs stopping.
		dotsHandler.removeCallbacks(dotsRunnable);
		try {
			Intent intent = new Intent(SplashScreenActivity.this, MainActivity.class);
			intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
			startActivity(intent);
			// Finishing removes the splash from the back stack, so back from MainActivity does not
			// return here.
			finish();
		}
		catch (Exception e)
	    {
			CrashLogger.logException(e, "Exception");
			e.printStackTrace();
			// The splash closes even when MainActivity cannot be started.
			finish();
	    }
	}

	@Override
	public void onBackPressed()
	{
		// Both chains are cancelled so neither the label updates nor the delayed launch outlives
		// the activity.
		timeoutHandler.removeCallbacks(timeoutRunnable);
		dotsHandler.removeCallbacks(dotsRunnable);

		super.onBackPressed();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		Window window = getWindow();
		window.setNavigationBarColor(ContextCompat.getColor(this, R.color.colorStatusBar));

		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.VANILLA_ICE_CREAM) {
			WindowCompat.setDecorFitsSystemWindows(window, false);
			window.setStatusBarColor(ContextCompat.getColor(this, R.color.colorStatusBar));

			WindowInsetsControllerCompat insetsController = new WindowInsetsControllerCompat(window, window.getDecorView());
			insetsController.setAppearanceLightStatusBars(true);
			insetsController.setAppearanceLightNavigationBars(true);
		}
		else {
			requestWindowFeature(Window.FEATURE_NO_TITLE);
			getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
		}
		setContentView(R.layout.activity_splash_screen);

		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.VANILLA_ICE_CREAM) {
			View outerLayout = findViewById(R.id.outerContainer);
			outerLayout.setPadding(0, DisplayUtils.dpToPx(this, 24), 0, DisplayUtils.dpToPx(this, 16));
			ViewCompat.setOnApplyWindowInsetsListener(outerLayout, (v, insets) -> applySystemBarInsets(v, insets));
			ViewCompat.requestApplyInsets(outerLayout);
		}

		loadingText	= findViewById(R.id.loadingText);
		loadingText.setTypeface(Typeface.createFromAsset(this.getAssets(), "KrinkesDecorPERSONAL.ttf"));

		dotsRunnable = new Runnable() {
			@Override
			public void run() {
				// Steps 0 to 3 show the loading string with zero, one, two and three dots, then
				// wrap to 0, so one full cycle takes 1.6 s.
				if (dotsStep == 0) {
					dotsStep = 1;
					loadingText.setText(getResources().getString(R.string.loading));
				} else if (dotsStep == 1) {
					dotsStep = 2;
					loadingText.setText(getResources().getString(R.string.loading) + ".");
				} else if (dotsStep == 2) {
					dotsStep = 3;
					loadingText.setText(getResources().getString(R.string.loading) + "..");
				} else if (dotsStep == 3) {
					dotsStep = 0;
					loadingText.setText(getResources().getString(R.string.loading) + "...");
				}
				// Reposting from inside run keeps the cycle going until removeCallbacks stops it.
				dotsHandler.postDelayed(dotsRunnable,400);
			}
		};
		dotsHandler.postDelayed(dotsRunnable,400);

		timeoutRunnable = new Runnable() {
			@Override
			public void run() {
				launchMain();
			}
		};
		// After 3000 ms the label has gone through about seven steps.
		timeoutHandler.postDelayed(timeoutRunnable,3000);

	}

	/**
	 * Read and written only by dotsRunnable on the main thread.
	 */
	int	dotsStep			= 0;
}
