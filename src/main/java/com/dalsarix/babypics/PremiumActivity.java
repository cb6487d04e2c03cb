/*
 * Shows a premium upsell screen whose RewardDialog view sits inside the ad_view layout. On back
 * press it can swap that view for an ad prompt that leads to a rewarded video. onCreate reads the
 * launch extras and the application's ad config. It builds the reward dialog and the AdController
 * only when the application is a BabyPicsApplication, and otherwise shows a non-cancelable error
 * dialog. Back, dialog close, dialog errors, closing the ad prompt and the error dialog's buttons
 * all end in finishWithResult. That method returns RESULT_OK with an isGetRewarded flag, which
 * onRewardEarned sets.
 */
package com.dalsarix.babypics;

import android.app.Activity;
import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;
import androidx.core.graphics.Insets;
import androidx.core.view.ViewCompat;
import androidx.core.view.WindowCompat;
import androidx.core.view.WindowInsetsCompat;
import androidx.core.view.WindowInsetsControllerCompat;

import addialog.AdController;
import addialog.AdDialogConfig;
import addialog.AdFactory;
import ads.AdPlacement;
import app.frame.CrashLogger;
import premium.DialogBuilder;
import premium.RewardDialog;
import rewarded.RewardedAdListener;
import util.DisplayUtils;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * Passes itself both as the reward dialog's listener and as the rewarded ad's listener, so
 * callbacks from either reach the same isRewarded flag and finish path.
 */
public class PremiumActivity extends AppCompatActivity implements RewardDialog.RewardDialogListener, RewardedAdListener  {

    /**
     * Built in onCreate only when app is available and stays null otherwise, which is why
     * finishWithResult and onDestroy check it.
     */
    private RewardDialog rewardDialog = null;


    /**
     * Read from the showRewardVideoDialog extra; while false, back press finishes instead of
     * offering the ad prompt.
     */
    private boolean showRewardVideoDialog = false;
    /**
     * Set by onRewardEarned and returned to the caller as isGetRewarded; nothing resets it once
     * true.
     */
    private boolean isRewarded = false;
    /**
     * Replaced only when the rewardVideoDialogType extra holds a RewardDialogType; any other
     * serializable value is ignored.
     */
    private RewardDialogType dialogType = RewardDialogType.WATERMARK;
    /**
     * Created together with rewardDialog, so after onCreate it is non-null exactly when app is
     * non-null.
     */
    private AdController adController = null;
    private AdController.AdListener adListener;
    private BabyPicsApplication app = null;

    /**
     * Matched in onActivityResult for the mail app launch, and also shown as the ERROR CODE text
     * in the error dialog.
     */
    private int requestCode = 4444;

    /**
     * Starts at 1 but is overwritten from the ad config, where it defaults to 0, when app is
     * available. A value of 0 makes back press finish directly; any other value is handed to
     * showRewardedAd.
     */
    int rewardedCount = 1;

    /**
     * The dialog cannot be cancelled, so the user must press one of its two buttons. Both buttons
     * end the screen through finishWithResult: OK does so at once, and the report button does so
     * after the mail app returns or fails to start.
     */
    private void showErrorDialog(String title, String message, String errorDetails)
    {
        final Dialog dialog = new Dialog(PremiumActivity.this, android.R.style.Theme_DeviceDefault_Dialog_NoActionBar);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setCancelable(false);
        dialog.setContentView(R.layout.alert_dialog);

        // set values for custom dialog components - text and buttons

        TextView titleText = (TextView) dialog.findViewById(R.id.alert_title);
        titleText.setText(title);


        TextView text = (TextView) dialog.findViewById(R.id.alert_message);
        text.setText(message);

        final Button yesButton = (Button) dialog.findViewById(R.id.yes_button);
        yesButton.setText(getResources().getString(R.string.OK));

        yesButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                dialog.dismiss();
                finishWithResult();
            }
        });

        final Button noButton = (Button) dialog.findViewById(R.id.no_button);
        noButton.setText(getResources().getString(R.string.SEND_REPORT));
        noButton.setVisibility(View.VISIBLE);
        noButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                dialog.dismiss();

                Intent intent = new Intent(Intent.ACTION_SENDTO);
                // ACTION_SENDTO with mailto: data restricts handlers to email apps; recipient,
                // subject and body go in extras.
                intent.setData(Uri.parse("mailto:"));
                intent.putExtra(Intent.EXTRA_EMAIL, new String[]{getResources().getString(R.string.support_email)}); // recipients
                intent.putExtra(Intent.EXTRA_SUBJECT, getResources().getString(R.string.app_name) + " V2.8 23");
                // The body joins the generic error text, the errorDetails argument and the device
                // info so a report carries all three.
                intent.putExtra(Intent.EXTRA_TEXT, getResources().getString(R.string.error_occurred) + "\n\n" + errorDetails + "\n\n" + getResources().getString(R.string.device_conf) + "\n" + DisplayUtils.getDeviceInfo(PremiumActivity.this));

                try {
                    // If no app handles mailto:, the exception is logged and the screen finishes
                    // here, as onActivityResult is not called for this request.
                    startActivityForResult(intent, requestCode);
                }
                catch (ActivityNotFoundException ex)
                {
                    CrashLogger.logException(ex, "Exception");
                    finishWithResult();
                }

            }
        });

        // getWindow may return null before the dialog is attached, hence the guard around the
        // transparent background and slide animation.
        if (dialog.getWindow() != null) {
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            WindowManager.LayoutParams wmlp = dialog.getWindow().getAttributes();
            wmlp.windowAnimations = R.style.AlertDialogThemeSlideAnimation;
        }

        dialog.show();

    }


    @Override
    public void onDismissRequested() {
        // Routed through onBackPressed so a dismiss request gets the same premium and ad prompt
        // decision as the back key.
        onBackPressed();
    }
    @Override
    public void onRewardEarned() {
        isRewarded = true;
    }

    @Override
    public void onDialogClosed() {finishWithResult();}

    @Override
    public void onDialogError(String message) {finishWithResult();}

    private void hideAdView()
    {
        // Hides the upsell view before showing the ad prompt. This is only reached from
        // onBackPressed when app is non-null, so adController has been built.
        findViewById(R.id.ad_view).setVisibility(View.GONE);
        adController.show();
    }

    private void finishWithResult() {
        // The dialog is closed before the result is set and the activity finishes.
        if(rewardDialog != null)
            rewardDialog.close();
        Intent returnIntent = new Intent();
        returnIntent.putExtra("isGetRewarded",isRewarded);
        setResult(Activity.RESULT_OK,returnIntent);
        finish();
        // Called after finish to replace the exit transition with a push-down; 0 gives the
        // returning activity no enter animation.
        overridePendingTransition(0,R.anim.push_down_out);
    }

    /**
     * Apply system bar insets as padding to root view for SDK 35+ edge-to-edge compatibility.
     */
    private static WindowInsetsCompat applyInsetPadding(View v, WindowInsetsCompat insets) {
        Insets systemBars = insets.getInsets(WindowInsetsCompat.Type.systemBars());
        int topInset = systemBars.top;
        int bottomInset = systemBars.bottom;
        // Padding is replaced only when both top and bottom insets are positive. For example, with
        // top 63 and bottom 0 the 24dp/16dp fallback set in onCreate stays. The insets are
        // returned unconsumed, so child views still receive them.
        if (topInset > 0 && bottomInset > 0)
            v.setPadding(systemBars.left, topInset, systemBars.right, bottomInset);
        return insets;
    }

    /**
     * Does nothing; the ad prompt is shown from hideAdView rather than on load.
     */
    @Override
    public void onAdLoaded()
    {
    }

    @Override
    protected void onActivityResult (int requestCode , int resultCode , Intent data)
    {
      super. onActivityResult (requestCode, resultCode, data) ;

      // Only the mail request from the error dialog is handled, and any result code, including
      // cancel, ends the screen.
      switch (requestCode)
      {
         case 4444:

                finishWithResult();

         break ;
      }
   }

    @Override
    public void onBackPressed() {

        // Syncs the rewarded ad manager's premium flag with the application's current state before
        // deciding.
        if(app != null)
            app.rewardedAdManager.setPremium(app.isPremium());

        // Finishes when there is no app, the user is premium, the prompt was not requested, or
        // rewardedCount is 0. Otherwise the upsell is hidden and the ad prompt shown. For example:
        // app present, not premium, extra true and rewardedCount 1 goes to hideAdView. The app
        // null check also keeps hideAdView away from a null adController.
        if (app == null || app.isPremium() || !showRewardVideoDialog || rewardedCount == 0)
          finishWithResult();
        else
            hideAdView();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Set navigation bar color to match background
        Window window = getWindow();
        window.setNavigationBarColor(ContextCompat.getColor(this, R.color.back_color));

        // Handle edge-to-edge for Android 15+ (SDK 35)
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.VANILLA_ICE_CREAM) {
            // Edge-to-edge on SDK 35+. The light appearance flags give dark bar icons over the
            // back_color bars.
            WindowCompat.setDecorFitsSystemWindows(window, false);
            window.setStatusBarColor(ContextCompat.getColor(this, R.color.back_color));
            WindowInsetsControllerCompat insetsController = new WindowInsetsControllerCompat(window, window.getDecorView());
            insetsController.setAppearanceLightStatusBars(true);
            insetsController.setAppearanceLightNavigationBars(true);
        } else {
            // requestWindowFeature has to run before setContentView, otherwise Android throws.
            requestWindowFeature(Window.FEATURE_NO_TITLE);
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        }

        setContentView(R.layout.premium_dialog);

        // Apply inset padding for Android 15+
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.VANILLA_ICE_CREAM) {
            View rootLayout = findViewById(R.id.root_layout);
            // Fallback padding keeps content off the bars until the listener gets real insets.
            rootLayout.setPadding(0, DisplayUtils.dpToPx(this, 24), 0, DisplayUtils.dpToPx(this, 16));
            ViewCompat.setOnApplyWindowInsetsListener(rootLayout, (PremiumActivity::applyInsetPadding));
            // Forces an inset pass so applyInsetPadding runs now rather than waiting for the next
            // layout change.
            ViewCompat.requestApplyInsets(rootLayout);
        }

        // Portrait is locked only below Android O.
        if(Build.VERSION.SDK_INT < Build.VERSION_CODES.O)
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

        // Both extras are read only when the launching intent carries a bundle, so the field
        // defaults otherwise stay in place.
        if(getIntent() != null && getIntent().getExtras() != null) {
            showRewardVideoDialog = getIntent().getBooleanExtra("showRewardVideoDialog", false);

            Serializable dialogTypeObj = getIntent().getSerializableExtra("rewardVideoDialogType");

            if(dialogTypeObj instanceof RewardDialogType)
                dialogType = (RewardDialogType)dialogTypeObj;
        }

        if(getApplication() instanceof BabyPicsApplication)
            app = (BabyPicsApplication)getApplication();

        // Config lookup needs the application object, so without it rewardedCount keeps its
        // initial 1.
        if(app != null)
            rewardedCount = app.adConfig.getInt(AdPlacement.PREMIUM_ACTIVITY_REWARDED,0);

        List<String> bulletPointList = new ArrayList<>();
        bulletPointList.add(getResources().getString(R.string.premium_point1));
        bulletPointList.add(getResources().getString(R.string.premium_point2));
        bulletPointList.add(getResources().getString(R.string.premium_point3));

        if (app != null) {
            // The activity is passed twice, once as context and once as listener, with the billing
            // helper for purchases. Icons, backgrounds and fonts are passed by name.
            rewardDialog = DialogBuilder.create(this, this, app.billingHelper)
                    .setTitle(getResources().getString(R.string.how_to_hide_ad))
                    .setDescription(getResources().getString(R.string.hide_ad_description))
                    .setDescriptionColor(getResources().getColor(R.color.dark_text_color))
                    .setCloseIconScaleType(ImageView.ScaleType.FIT_CENTER)
                    .setCloseIcon("ic_close1")
                    .setCloseIconSize(25, 25)
                    .setCloseIconPadding(5, 5,5,5)
                    .setBackgroundColor(getResources().getColor(R.color.back_color))
                    .setHeaderBackgroundColor(getResources().getColor(R.color.colorPrimary))
                    .setHeaderTextColor(getResources().getColor(R.color.dark_text_color))
                    .setHeaderTextSize(20)
                    .setHeaderFont("PICOWA_.TTF")
                    .setTextFont("Aileron-Thin.otf")
                    .setDescriptionFont("Aileron-Thin.otf")
                    .setTitleColor(getResources().getColor(R.color.back_color))
                    .setBulletIcon("premium_dot")
                    .setBulletIconColor(getResources().getColor(R.color.dark_text_color))
                    .setOfferBackgroundColor(getResources().getColor(R.color.colorPrimary))
                    .setOfferBanner("offer_banner")
                    .setOfferTextColor(getResources().getColor(R.color.dark_text_color))
                    .setOfferTitleColor(getResources().getColor(R.color.back_color))
                    .setOfferPriceColor(getResources().getColor(R.color.back_color))
                    .setFooterTextColor(getResources().getColor(R.color.dark_text_color))
                    .setPurchaseButtonTextColor(getResources().getColor(R.color.dark_text_color))
                    .setRestoreButtonTextColor(getResources().getColor(R.color.dark_text_color))
                    .setRestoreButtonBackground("dialog_btn")
                    .setPurchaseButtonBackground("dialog_btn")
                    .setPurchaseButtonTextSize(18)
                    .setRewardButtonBackground("dialog_btn")
                    .setPriceTextColor(getResources().getColor(R.color.colorPrimary))
                    .setRewardButtonTextSize(16)
                    .setRestoreButtonTextSize(14)
                    .setButtonCornerRadius(30)
                    .setPriceBackgroundColor(getResources().getColor(R.color.back_color))
                    .setRewardButtonTextColor(getResources().getColor(R.color.dark_text_color))
                    .setButtonPadding(10, 10, 10, 10)
                    .setBulletSpacing(3)
                    .setBulletMarginLeft(5)
                    .setBulletMarginTop(5)
                    .setBulletMarginRight(5)
                    .setBulletMarginBottom(5)
                    .setBulletTextSize(20)
                    .setBulletTextColor(getResources().getColor(R.color.dark_text_color))
                    .setRewardOptionEnabled(true)
                    .setRewardTextColor(getResources().getColor(R.color.dark_text_color))
                    .setProgressColor(getResources().getColor(R.color.colorPrimary))
                    .setProgressBackgroundColor(getResources().getColor(R.color.back_color))
                    .setSupportEmail(getResources().getString(R.string.support_email))
                    .build();

            // Bullet points are set after build. The dialog's view is then added to ad_view, the
            // container that hideAdView later hides.
            rewardDialog.setBulletPoints(bulletPointList);
            ((RelativeLayout) findViewById(R.id.ad_view)).addView(rewardDialog.getView());

            // Listener for the ad prompt. Both callbacks dismiss the prompt first, because
            // adController is a separate dialog from the upsell view.
            adListener = new AdController.AdListener() {
                @Override
                public void onAdClosed() {
                    if(adController != null)
                        adController.dismiss();

                    // Declining or closing the prompt ends the screen with whatever isRewarded
                    // holds, normally false.
                    finishWithResult();

                }

                @Override
                public void onAdRewarded() {
                    if(adController != null)
                        adController.dismiss();

                    // Accepting starts the rewarded ad with rewardedCount and this activity as
                    // listener, so a completed video can set isRewarded through onRewardEarned.
                    if(app != null)
                        app.rewardedAdManager.showRewardedAd(PremiumActivity.this,rewardedCount,PremiumActivity.this);
                }
            };

            // Button padding and height are converted from dp to pixels here, while text sizes are
            // passed as plain numbers.
            adController = AdFactory.create(this,adListener)
                    .setTextFont("Aileron-Thin.otf")
                    .setTitleFont("PICOWA_.TTF")
                    .setTitleColor(getResources().getColor(R.color.dark_text_color))
                    .setTitleBackgroundColor(getResources().getColor(R.color.colorPrimary))
                    .setTitleSize(20)
                    .setMessageColor(getResources().getColor(R.color.colorPrimary))
                    .setBorderColor(0)
                    .setBackgroundColor(getResources().getColor(R.color.back_color))
                    .setButtonTextSize(18)
                    .setButtonTextColor(getResources().getColor(R.color.dark_text_color))
                    .setNegativeButtonTextColor(getResources().getColor(R.color.dark_text_color))
                    .setMessageSize(16)
                    .setPositiveButtonBackground("dialog_btn")
                    .setNegativeButtonBackground("dialog_btn")
                    .setButtonPadding(DisplayUtils.dpToPx(this,10), DisplayUtils.dpToPx(this,5), DisplayUtils.dpToPx(this,10), DisplayUtils.dpToPx(this,5))
                    .setButtonHeight(DisplayUtils.dpToPx(this,30))
                    .build();

            AdDialogConfig config = new AdDialogConfig();
            config.setTitle(getResources().getString(R.string.how_to_hide_ad_desc));
            // The message is set only for WATERMARK. That is the enum's only constant and the
            // default, so the message is always set.
            if(dialogType == RewardDialogType.WATERMARK)
                config.setMessage(getResources().getString(R.string.video_scen_ad_desc));
            config.setPositiveText(getResources().getString(R.string.OK));
            config.setNegativeText(getResources().getString(R.string.NOT_NOW));

            adController.setConfig(config);

        } else {
            // Without a BabyPicsApplication nothing else is built, so only this dialog lets the
            // user leave the screen.
            showErrorDialog(getResources().getString(R.string.error_title), getResources().getString(R.string.error_occurred), "ERROR CODE:" + requestCode);
        }
    }

    @Override
    protected void onDestroy(){

        // Released before super.onDestroy; it is null when the error path was taken.
        if(rewardDialog != null)
            rewardDialog.onDestroy();

        super.onDestroy();
    }

    /**
     * Passed to this activity as a Serializable extra under rewardVideoDialogType.
     */
    public enum RewardDialogType {WATERMARK}
}
