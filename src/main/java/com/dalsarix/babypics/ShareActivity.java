/*
 * Shows a finished picture full screen, shares it, and asks for feedback before the bottom banner
 * ad is shown. onCreate reads the image URI and thumbnail bounds from the launching intent. A
 * one-shot pre-draw listener turns those bounds into start scale and translation values, which
 * playOpeningAnimation and playClosingAnimation share so the image grows out of the thumbnail and
 * shrinks back into it. The continue button goes through showInterstitial to onShareAllowed and
 * shareImage, and PremiumActivity results come back through resultLauncher and handleResult. A
 * committed "feedBack" preference decides whether the feedback panel or the banner shows, and the
 * lifecycle methods pause, resume, remove or destroy that banner.
 */
package com.dalsarix.babypics;

import ads.BannerController;
import ads.ThemeConfig;
import util.DisplayUtils;
import tools.ShareContent;
import tools.ShareHelper;
import ads.DialogCallback;
import ads.AdPlacement;
import app.frame.CrashLogger;
import app.frame.FirebaseReporter;

import android.animation.ObjectAnimator;
import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewTreeObserver;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.DecelerateInterpolator;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.activity.result.ActivityResult;
import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.annotation.RequiresApi;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;
import androidx.core.graphics.Insets;
import androidx.core.view.ViewCompat;
import androidx.core.view.WindowCompat;
import androidx.core.view.WindowInsetsCompat;
import androidx.core.view.WindowInsetsControllerCompat;

import com.davemorrissey.labs.subscaleview.ImageSource;
import com.davemorrissey.labs.subscaleview.SubsamplingScaleImageView;

/**
 * Serves as the click listener for the tabs, panels and feedback options, and is passed to the ad
 * manager as the DialogCallback whose methods continue the share flow.
 */
public class ShareActivity extends AppCompatActivity implements OnClickListener, DialogCallback {
	/**
	 * Image to show and share; it stays null when the intent has no extras, and setImage then gets
	 * null inside a try.
	 */
	private Uri imageUri = null;

	/**
	 * Starts true, but onCreate overwrites it with the "openingAnim" extra (default false)
	 * whenever extras exist, and clears it if starting an animation throws; back navigation checks
	 * it to choose between the closing animation and a plain finish.
	 */
	private boolean		openingAnim	= true;
	/**
	 * The "from" extra; "CreatePicture" in any letter case makes onCreate show the congratulations
	 * dialog.
	 */
	private	String		fromSource	= null;

	private SubsamplingScaleImageView photoView;
	private ImageButton				homeButton;
	private Button					continueButton, developerButton;

	/**
	 * Thumbnail bounds from the "top", "left", "width" and "height" extras; Bundle.getInt gives 0
	 * for a missing key.
	 */
	private int		startTop, startLeft, startWidth, startHeight;

	/**
	 * Set in onPreDraw as the thumbnail corner minus the view's window location, for example
	 * startLeft 100 with the view at x 0 gives 100.
	 */
	private int				translationStartX, translationStartY;
	/**
	 * Thumbnail size divided by view size, for example 270 / 1080 gives 0.25; both stay 0 when
	 * onPreDraw never ran.
	 */
	private float			scaleStartX, scaleStartY;
	private RelativeLayout	rootLayout;

	/**
	 * Indexed by the three constants below; onClick swaps their background drawables to mark the
	 * chosen tab.
	 */
	private	View[]	tabViews	= new View[3];
	final	int		ANDROID		= 0;
	final	int		EMAIL		= 1;
	final	int		FACEBOOK	= 2;

	private ColorDrawable backgroundDrawable;
	/**
	 * Filled in onCreate as color, bridal, background; showPanel matches by view id, so this order
	 * does not matter.
	 */
	private RelativeLayout[] panels = new RelativeLayout[3];
	private TextView[] tabLabels = new TextView[3];

	private Typeface thinTypeface, picTypeface;

	private SharedPreferences prefs;
	/**
	 * Single editor reused for every write; commit stores the flag synchronously before the next
	 * screen opens.
	 */
	private SharedPreferences.Editor prefsEditor;

	private TextView   titleView;

	private LinearLayout optionsLayout, feedbackLayout;

	/**
	 * Null when the application object is not a BabyPicsApplication; every ad and premium path
	 * checks this first.
	 */
	private BabyPicsApplication app = null;
	/**
	 * Bottom banner, created at most once per activity; null while feedback is pending and again
	 * after premium removal.
	 */
	private BannerController adBanner = null;
	/**
	 * Registered in onCreate, which AndroidX requires before the activity is started; it launches
	 * PremiumActivity and delivers the result to handleResult.
	 */
	private ActivityResultLauncher resultLauncher;

	/**
	 * Replaces the fixed padding set in onCreate only when both top and bottom bar insets are
	 * positive, so a top of 63 with a bottom of 0 keeps the 24dp/16dp defaults; the insets are
	 * returned unconsumed for child views.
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

	/**
	 * Only RESULT_OK from PremiumActivity leads to sharing; a cancelled result leaves the screen
	 * as it was.
	 */
	private void handleResult(ActivityResult result) {
		if (result.getResultCode() == RESULT_OK) {
			onShareAllowed();
		}
	}

	/** Show interstitial before sharing. */
	private void showInterstitial() {
		// Without the BabyPicsApplication instance no ad is shown and sharing starts at once. The
		// placement id is 0 when the setting is absent. Sharing continues through onShareAllowed or
		// openPremiumScreen on this object.
		if (app != null) {
			int placementId = app.adConfig.getInt(AdPlacement.SHARE_ACTIVITY_INTERSTITIAL, 0);
			app.adManager.showInterstitial(this, placementId, this);
		}
		else {
			onShareAllowed();
		}
	}

	/**
	 * Send feedback email
	 */
	private void sendFeedbackEmail() {
		// Builds the mailto URI from the recipient resource, an empty cc, and a subject and body
		// passed through Uri.encode so spaces and symbols survive parsing.
		String mailto = "mailto:" + getResources().getString(R.string.love_more_mail) + "?cc=" + "" + "&subject=" + Uri.encode(getResources().getString(R.string.app_name) + " V2.8 23") + "&body=" + Uri.encode(getResources().getString(R.string.love_more_mail_message));

		Intent emailIntent = new Intent(Intent.ACTION_SENDTO);
		emailIntent.setData(Uri.parse(mailto));

		try {
			// Request code 2299 makes onActivityResult swap the feedback panel for the banner on
			// return; if no mail app handles ACTION_SENDTO, only the toast shows, though the
			// caller has already committed the preference.
			startActivityForResult(emailIntent, 2299);
		} catch (ActivityNotFoundException e) {
			CrashLogger.logException(e, "Exception");
			Toast.makeText(this, getResources().getString(R.string.love_more_mail_error), Toast.LENGTH_SHORT).show();
		}
	}

	/** Share the current image. */
	private void shareImage() {
		String appName = getResources().getString(R.string.app_name);
		String shareText = getResources().getString(R.string.share_baby_pic) + " " + getResources().getString(R.string.app_name) + ". " + getResources().getString(R.string.play_link) + "\n\n";

		// Without the application object the user is treated as not premium.
		boolean isPremium = (app != null && app.isPremium());
		// A new FirebaseReporter is passed with each share call along with the premium flag.
		ShareHelper.shareImage(this, imageUri, appName, shareText, isPremium, ShareContent.MediaType.IMAGE, new FirebaseReporter());
	}

	/**
	 * Animates the image from the position and size of its thumbnail
	 * to its full size.
	 */
	public void playOpeningAnimation() {
		// Set the pivot point for SCALE_X and SCALE_Y transformations
		// to the top left corner of the image and scale the view down.
		photoView.setPivotX(0);
		// With the pivot at the top-left corner, scaling leaves that corner in place, so the
		// translation alone puts it on the thumbnail's corner.
		photoView.setPivotY(0);
		photoView.setScaleX(scaleStartX);
		photoView.setScaleY(scaleStartY);
		photoView.setTranslationX(translationStartX);
		photoView.setTranslationY(translationStartY);

		// Now animate the scale and translation to (1,1).
		DecelerateInterpolator interpolator = new DecelerateInterpolator();
		// Runs for 300 ms back to scale 1 and zero translation, the view's laid-out position.
		photoView.animate()
				.setDuration(300)
				.scaleX(1)
				.scaleY(1)
				.translationX(0)
				.translationY(0)
				.setInterpolator(interpolator);


		// Fade in the background
		ObjectAnimator bgAnim = ObjectAnimator.ofInt(backgroundDrawable, "alpha", 0, 255);
		// ObjectAnimator drives ColorDrawable.setAlpha, fading the background from transparent to
		// opaque over the same 300 ms as the image.
		bgAnim.setDuration(300);
		try {
			bgAnim.start();
		}
		catch (Exception e) {
			CrashLogger.logException(e, "Exception");
			// Clearing the flag makes back navigation finish at once instead of reversing an
			// animation that never ran.
			openingAnim = false;
		}
	}

	/**
	 * Runs the closing animation before finishing when the opening animation was used.
	 */
	@Override
	public void onBackPressed () {
		// finish runs as the end action, so the activity closes only after the image has shrunk
		// back.
		if (openingAnim) {
			playClosingAnimation(new Runnable() {

				@Override
				public void run() {
					finish();
				}
			});
		}
		else {
			super.onBackPressed();
		}
	}

	/**
	 * To animate we simply revert the transformations we made during the opening animation.
	 */
	public void playClosingAnimation(Runnable endAction) {

		// Set our background to be transparent
		rootLayout.setBackgroundColor(Color.TRANSPARENT);
        /* Animate image position */
		// Animate scale and translation to go back to the original position/scale.
		AccelerateInterpolator interpolator = new AccelerateInterpolator();
		// Reuses the start values computed in onPreDraw and the top-left pivot set by the opening
		// animation; endAction runs when this image animation ends.
		photoView.animate()
				.setDuration(300)
				.scaleX(scaleStartX)
				.scaleY(scaleStartY)
				.translationX(translationStartX)
				.translationY(translationStartY)
				.setInterpolator(interpolator)
				.withEndAction(endAction);

        /* Animate background alpha */
		ObjectAnimator bgAnim = ObjectAnimator.ofInt(backgroundDrawable, "alpha", 0);
		// Fades the background from its current alpha to 0 in step with the image.
		bgAnim.setDuration(300);
		bgAnim.start();
	}

	/** show relevant panel */
	public	void	showPanel(int panelId) {
		// Compares view ids, so exactly one panel stays visible when ids are unique and all are
		// hidden when none matches; onCreate must fill the array first.
		for(int i=0;i<panels.length;i++) {
			if(panels[i].getId()==panelId)
				panels[i].setVisibility(View.VISIBLE);
			else
				panels[i].setVisibility(View.GONE);
		}
	}

	/** highlight clicked tab */
	public	void	highlightTab(int textId) {
		// The matching label gets the inactiveTab color and every other label gets white.
		for(int i=0;i<tabLabels.length;i++) {
			if(tabLabels[i].getId()==textId)
				tabLabels[i].setTextColor(ContextCompat.getColor(this, R.color.inactiveTab));
			else
				tabLabels[i].setTextColor(ContextCompat.getColor(this, R.color.white));
		}
	}

	/** Open premium subscription screen. */
	@Override
	public void openPremiumScreen() {
		Intent intent = new Intent(this, PremiumActivity.class);
		// The reward-video dialog is turned off for this launch; the result returns through
		// resultLauncher to handleResult.
		intent.putExtra("showRewardVideoDialog", 	false);
		resultLauncher.launch(intent);
	}

	/** Share after interstitial is closed. */
	@Override
	public void onShareAllowed() {
		shareImage();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		// Both feedback paths use 2299, and the result code is ignored; the adBanner null check
		// keeps a second return from creating another banner.
		if(requestCode==2299) {
			feedbackLayout.setVisibility(View.GONE);
			findViewById(R.id.bannerLayout).setVisibility(View.VISIBLE);
			if (app != null && adBanner == null)
				adBanner = app.adManager.createBanner(findViewById(R.id.bigBannerLayout), app.adConfig.getInt(AdPlacement.SHARE_ACTIVITY_BOTTOM_BANNER, 0), false);
		}
	}

	@Override
	public	void onClick(View v) {

		switch (v.getId()) {

			// A tab and its button share each case. The color case marks the ANDROID tab,
			// highlights androidText and shows color_panel.
			case R.id.colorTab:
			case R.id.colorPicButton: {
				optionsLayout.setVisibility(View.GONE);

				tabViews[ANDROID].setBackgroundResource(R.drawable.red_selected);
				tabViews[EMAIL].setBackgroundResource(R.drawable.tab_bg_composite);
				tabViews[FACEBOOK].setBackgroundResource(R.drawable.orange);

				highlightTab(R.id.androidText);

				showPanel(R.id.color_panel);
			}
			break;

			// Highlights facebookText and shows background_panel.
			case R.id.bridalTab:
			case R.id.bridalPicButton: {
				optionsLayout.setVisibility(View.GONE);

				tabViews[ANDROID].setBackgroundResource(R.drawable.red);
				tabViews[EMAIL].setBackgroundResource(R.drawable.tab_bg_composite);
				tabViews[FACEBOOK].setBackgroundResource(R.drawable.green);

				highlightTab(R.id.facebookText);

				showPanel(R.id.background_panel);
			}
			break;

			// Highlights emailText and shows bridal_panel.
			case R.id.backgroundTab:
			case R.id.backgroundPicButton: {
				optionsLayout.setVisibility(View.GONE);

				tabViews[ANDROID].setBackgroundResource(R.drawable.red);
				tabViews[EMAIL].setBackgroundResource(R.drawable.tab_bg_left);
				tabViews[FACEBOOK].setBackgroundResource(R.drawable.orange);

				highlightTab(R.id.emailText);

				showPanel(R.id.bridal_panel);
			}
			break;

			case R.id.rateLayout: {
				// Each feedback option commits the flag before leaving, so the next onCreate shows
				// the banner instead of the feedback panel.
				prefsEditor.putBoolean("feedBack", true);
				prefsEditor.commit();

				sendFeedbackEmail();
			}
			break;

			case R.id.moreLayout: {
				prefsEditor.putBoolean("feedBack", true);
				prefsEditor.commit();

				// Store page for this app's own package, opened with 2299 so returning triggers
				// the same banner swap as the email path.
				String storePageUrl = "https://play.google.com/store/apps/details?id=" + getPackageName();
				Intent storePageIntent = new Intent(Intent.ACTION_VIEW);
				storePageIntent.setData(Uri.parse(storePageUrl));
				startActivityForResult(storePageIntent, 2299);
			}
			break;

			case R.id.loveLayout: {
				prefsEditor.putBoolean("feedBack", true);
				prefsEditor.commit();

				sendFeedbackEmail();
			}
			break;
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		Window window = getWindow();
		window.setNavigationBarColor(ContextCompat.getColor(this, R.color.GrayDark3));

		// On API 35 and above the window draws edge to edge and outerLayout is padded by insets;
		// older versions hide the title and go fullscreen, and requestWindowFeature has to come
		// before setContentView.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.VANILLA_ICE_CREAM) {
			WindowCompat.setDecorFitsSystemWindows(window, false);
			window.setStatusBarColor(ContextCompat.getColor(this, R.color.GrayDark3));

			WindowInsetsControllerCompat insetsController = new WindowInsetsControllerCompat(window, window.getDecorView());
			insetsController.setAppearanceLightStatusBars(true);
			insetsController.setAppearanceLightNavigationBars(true);
		}
		else {
			requestWindowFeature(Window.FEATURE_NO_TITLE);
			getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
		}
		setContentView(R.layout.activity_share);

		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.VANILLA_ICE_CREAM) {
			View outerLayout = findViewById(R.id.outerLayout);
			// Default padding of 24dp top and 16dp bottom stays until applySystemBarInsets sees
			// both bars.
			outerLayout.setPadding(0, DisplayUtils.dpToPx(this, 24), 0, DisplayUtils.dpToPx(this, 16));
			ViewCompat.setOnApplyWindowInsetsListener(outerLayout, (v, insets) -> applySystemBarInsets(v, insets));
			ViewCompat.requestApplyInsets(outerLayout);
		}

		if (getApplication() instanceof BabyPicsApplication) {
			app = (BabyPicsApplication) getApplication();
		}
        
		prefs		= PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
		prefsEditor = prefs.edit();

		thinTypeface = Typeface.createFromAsset(getAssets(), "Aileron-Thin.otf");
		picTypeface = Typeface.createFromAsset(getAssets(), "PICOWA_.TTF");

		// Styling for showBanner; the font file names match the typefaces loaded just above.
		ThemeConfig.Colors colors = new ThemeConfig.Colors();
		colors.textColor = getResources().getColor(R.color.white);
		colors.subtitleColor = getResources().getColor(R.color.white);
		colors.accentColor = getResources().getColor(R.color.colorAccentGreen);
		colors.backgroundColor = getResources().getColor(R.color.GrayDark3);
		colors.thinFontFile = "Aileron-Thin.otf";
		colors.picFontFile = "PICOWA_.TTF";

		if (app != null) {
			// Called on bannerLayout before its visibility is chosen by the feedback check below.
			app.adManager.showBanner(this, findViewById(R.id.bannerLayout), colors);
		}

		resultLauncher = registerForActivityResult(
				new ActivityResultContracts.StartActivityForResult(),
				result -> handleResult(result)
		);

		findViewById(R.id.backgroundPicButton).setOnClickListener(this);
		findViewById(R.id.colorPicButton).setOnClickListener(this);
		findViewById(R.id.bridalPicButton).setOnClickListener(this);
		findViewById(R.id.backgroundTab).setOnClickListener(this);
		findViewById(R.id.colorTab).setOnClickListener(this);
		findViewById(R.id.bridalTab).setOnClickListener(this);
		findViewById(R.id.loveLayout).setOnClickListener(this);
		findViewById(R.id.rateLayout).setOnClickListener(this);
		findViewById(R.id.moreLayout).setOnClickListener(this);

		tabViews[ANDROID]	= findViewById(R.id.androidTab);
		tabViews[EMAIL]		= findViewById(R.id.emailTab);
		tabViews[FACEBOOK]	= findViewById(R.id.facebookTab);

		tabLabels[0] = findViewById(R.id.androidText);
		tabLabels[1] = findViewById(R.id.emailText);
		tabLabels[2] = findViewById(R.id.facebookText);

		panels[0] = findViewById(R.id.color_panel);
		panels[1] = findViewById(R.id.bridal_panel);
		panels[2] = findViewById(R.id.background_panel);

		// No case in onClick matches the panel ids, so taps on a panel do nothing.
		panels[0].setOnClickListener(this);
		panels[1].setOnClickListener(this);
		panels[2].setOnClickListener(this);

		feedbackLayout	= findViewById(R.id.feedbackLayout);
		optionsLayout	= findViewById(R.id.optionsLayout);

		// The feedback panel shows until one feedback option is tapped. After that the banner area
		// and the bottom banner appear instead. adBanner is set here or on the return from feedback
		// (2299), so it stays null while feedback is pending.
		if(prefs.getBoolean("feedBack", false)) {
			feedbackLayout.setVisibility(View.GONE);
			findViewById(R.id.bannerLayout).setVisibility(View.VISIBLE);

			// Show the banner at the bottom.
			if (app != null) {
				int placementId = app.adConfig.getInt(AdPlacement.SHARE_ACTIVITY_BOTTOM_BANNER, 0);
				adBanner = app.adManager.createBanner(findViewById(R.id.bigBannerLayout), placementId, false);
			}
		}
		else {
			feedbackLayout.setVisibility(View.VISIBLE);
			findViewById(R.id.bannerLayout).setVisibility(View.GONE);
		}

		((TextView) findViewById(R.id.shareText)).setTypeface(picTypeface);
		((TextView) findViewById(R.id.emailText)).setTypeface(thinTypeface);
		((TextView) findViewById(R.id.androidText)).setTypeface(thinTypeface);
		((TextView) findViewById(R.id.facebookText)).setTypeface(thinTypeface);
		((TextView) findViewById(R.id.emailTitle)).setTypeface(thinTypeface);
		((TextView) findViewById(R.id.androidTitle)).setTypeface(thinTypeface);

		((TextView) findViewById(R.id.facebookPostTo)).setTypeface(thinTypeface, Typeface.BOLD);
		((TextView) findViewById(R.id.androidPostTo)).setTypeface(thinTypeface, Typeface.BOLD);
		((TextView) findViewById(R.id.androidPostMessage)).setTypeface(thinTypeface);

		((TextView) findViewById(R.id.emailPhoto)).setTypeface(thinTypeface, Typeface.BOLD);
		((TextView) findViewById(R.id.emailText2)).setTypeface(thinTypeface, Typeface.BOLD);
		((TextView) findViewById(R.id.emailMessage)).setTypeface(thinTypeface);
		((TextView) findViewById(R.id.facebookPhoto)).setTypeface(thinTypeface, Typeface.BOLD);
		((TextView) findViewById(R.id.facebookText2)).setTypeface(thinTypeface, Typeface.BOLD);
		((TextView) findViewById(R.id.facebookMessage)).setTypeface(thinTypeface);
		((TextView) findViewById(R.id.androidPhoto)).setTypeface(thinTypeface, Typeface.BOLD);
		((TextView) findViewById(R.id.androidText2)).setTypeface(thinTypeface, Typeface.BOLD);
		((TextView) findViewById(R.id.androidMessage)).setTypeface(thinTypeface);

		photoView		= findViewById(R.id.subscalingImage);
		homeButton 		= findViewById(R.id.homeButton);
		continueButton	= findViewById(R.id.continueButton);
		developerButton = findViewById(R.id.developerButton);

		((TextView) findViewById(R.id.title)).setTypeface(picTypeface);
		((TextView) findViewById(R.id.howtoShareText)).setTypeface(thinTypeface, Typeface.BOLD);
		((TextView) findViewById(R.id.thankText)).setTypeface(thinTypeface, Typeface.BOLD);
		((TextView) findViewById(R.id.loadMore)).setTypeface(thinTypeface, Typeface.BOLD);

		// Retrieve the data we need for the picture to
		// perform the opening animation.
		Bundle extras = getIntent().getExtras();
		// Without extras every field keeps its default: imageUri null, fromSource null, bounds 0
		// and openingAnim true.
		if (extras != null) {
			startTop	= extras.getInt("top");
			startLeft	= extras.getInt("left");
			startWidth	= extras.getInt("width");
			startHeight	= extras.getInt("height");

			// The image URI is read from the intent data only when extras exist.
			imageUri	= getIntent().getData();
			openingAnim	= getIntent().getBooleanExtra("openingAnim", false);
			fromSource	= getIntent().getStringExtra("from");
		}

		titleView 		= findViewById(R.id.title);

		// Catching Error as well as Exception keeps an image load failure from closing the screen.
		try {
			photoView.setImage(ImageSource.uri(imageUri));
		} catch (Error | Exception e) {
			CrashLogger.logException(e, "Exception");
		}

		if (fromSource != null && fromSource.equalsIgnoreCase("CreatePicture")) {
			final Dialog congratDialog = new Dialog(ShareActivity.this, android.R.style.Theme_DeviceDefault_Light_Dialog_NoActionBar);
			congratDialog.setContentView(R.layout.congrat_text_dialog);
			congratDialog.setCancelable(true);

			TextView titleText = congratDialog.findViewById(R.id.titleText);
			titleText.setTypeface(picTypeface);

			TextView txtMessage = congratDialog.findViewById(R.id.txtMessage);
			txtMessage.setTypeface(thinTypeface, Typeface.BOLD);

			TextView multipleAppsMessage = congratDialog.findViewById(R.id.multipleAppsMessage);
			multipleAppsMessage.setTypeface(thinTypeface, Typeface.BOLD);

			TextView btnClose = congratDialog.findViewById(R.id.btnClose);
			btnClose.setTypeface(thinTypeface, Typeface.BOLD);

			Resources res = getResources();
			titleText.setText(res.getString(R.string.congrats_text));
			txtMessage.setText(getString(R.string.others_are_also) + " Baby Pics");
			btnClose.setText(res.getString(R.string.baby_dialog_close));

			multipleAppsMessage.setVisibility(View.GONE);

			btnClose.setOnClickListener(new OnClickListener() {
				@Override
				@RequiresApi(api = Build.VERSION_CODES.M)
				public void onClick(View v) {
					congratDialog.dismiss();
				}
			});

			WindowManager.LayoutParams wmlp = congratDialog.getWindow().getAttributes();
			// The window animation style is set before show so the dialog opens with it.
			wmlp.windowAnimations = R.style.Animation_Dialog;

			congratDialog.show();
		}

		findViewById(R.id.backButton).setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				
				// Mirrors onBackPressed, but the no-animation path calls finish directly.
				if(openingAnim) {
					playClosingAnimation(new Runnable() {
						
						@Override
						public void run() {
							finish();
						}
					});
				}
				else {
					finish();
				}
			}
		});
		
		homeButton.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {

				Intent intent = new Intent(getApplicationContext(), MainActivity.class);
				// CLEAR_TOP with SINGLE_TOP returns to an existing MainActivity instance, removing
				// the activities above it instead of creating a new one.
				intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
				startActivity(intent);
				finish();
			}
		});

		continueButton.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {

				showInterstitial();
			}
		});

		developerButton.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// Developer page built from a string resource; it is started without a result, so
				// no banner swap follows.
				String devPageUrl = "https://play.google.com/store/apps/developer?id=" + getResources().getString(R.string.developer_id);
				Intent devPageIntent = new Intent(Intent.ACTION_VIEW);
				devPageIntent.setData(Uri.parse(devPageUrl));
				startActivity(devPageIntent);
			}
		});

		// Its background is the drawable that the opening fade and playClosingAnimation animate.
		rootLayout = findViewById(R.id.outerLayout);
		// The cast requires outerLayout's background to be a ColorDrawable, or onCreate throws
		// ClassCastException.
		backgroundDrawable = (ColorDrawable) rootLayout.getBackground();

		// Only on first creation; after recreation the start values stay 0, so a later closing
		// animation shrinks the image to scale 0 at its own position.
		if (savedInstanceState == null) {
			try {
				photoView.getViewTreeObserver().addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
					@Override
					public boolean onPreDraw() {
						// Removing the listener first makes this run once, on the first frame
						// after layout, when the view's size and location are known.
						photoView.getViewTreeObserver().removeOnPreDrawListener(this);

						// Figure out where the thumbnail and full size versions are, relative to the screen and
						// each other
						int[] screenLocation = new int[2];
						// The thumbnail bounds from the extras are taken to be in these same
						// window coordinates.
						photoView.getLocationInWindow(screenLocation);
						translationStartX = startLeft - screenLocation[0];
						translationStartY = startTop - screenLocation[1];
						// The float cast avoids integer division, which would turn 270 / 1080 into
						// 0 instead of 0.25.
						scaleStartX = (float) startWidth / photoView.getWidth();
						scaleStartY = (float) startHeight / photoView.getHeight();

						if (openingAnim) {
							playOpeningAnimation();
						}

						// Returning true lets this frame draw, with the scaled-down transform
						// already applied.
						return true;
					}
				});
			} catch (Exception e) {
				CrashLogger.logException(e, "Exception");
				openingAnim = false;
			}
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();

		// The banner is released here only if one was created.
		if (adBanner != null) adBanner.destroy();
	}

	@Override
	protected void onPause() {
		super.onPause();

		if (adBanner != null) adBanner.pause();
	}

	@Override
	protected void onResume() {
		super.onResume();

		// Checked on every resume, so returning from PremiumActivity after a purchase removes the
		// banner; nulling it makes pause and destroy skip it.
		if (app != null && app.isPremium()) {
			if (adBanner != null) {
				// Remove banner if the user purchased premium access.
				adBanner.remove();
				adBanner = null;
			}
		}
		else {
			if (adBanner != null) adBanner.resume();
		}
	}
}
