// Stand-in for the ad manager (the ad SDK and Play billing can't be had here): banners and native
// ads are a plain labelled placeholder in their container, an interstitial closes at once and
// hands on to its callback, and there is never an active subscription.
package ads;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import android.net.Uri;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

public class AdManager {

    private boolean adsRemoved = false;

    public boolean hasActiveSubscription() {
        return false;
    }

    public void openSubscriptionManagement(Activity activity) {
        activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(
                "https://play.google.com/store/account/subscriptions?package=" + activity.getPackageName())));
    }

    public void setAdsRemoved(boolean adsRemoved) {
        this.adsRemoved = adsRemoved;
    }

    // Nothing to preload: the stand-in interstitial needs no loading.
    public void prepareAds(Activity activity) {
    }

    public BannerController createBanner(ViewGroup container, int placementId, boolean adaptive) {
        View banner = adsRemoved ? null : addPlaceholder(container, "Banner ad", adaptive);
        return new BannerController(container, banner);
    }

    public void showBanner(Activity activity, ViewGroup container, ThemeConfig.Colors colors) {
        if (adsRemoved)
            return;
        TextView banner = addPlaceholder(container, "Banner ad", true);
        banner.setTextColor(colors.textColor);
        banner.setBackgroundColor(colors.backgroundColor);
        if (colors.picFontFile != null)
            banner.setTypeface(Typeface.createFromAsset(activity.getAssets(), colors.picFontFile));
    }

    public void loadNativeAd(ViewGroup container, int placementId, boolean adaptive) {
        if (!adsRemoved)
            addPlaceholder(container, "Native ad", adaptive);
    }

    public void showInterstitial(Activity activity, int placementId, DialogCallback callback) {
        callback.onShareAllowed();
    }

    private TextView addPlaceholder(ViewGroup container, String label, boolean fullWidth) {
        TextView view = new TextView(container.getContext());
        view.setText(label);
        view.setGravity(Gravity.CENTER);
        view.setTextColor(Color.DKGRAY);
        view.setBackgroundColor(Color.LTGRAY);
        int height = (int) (50 * container.getResources().getDisplayMetrics().density);
        container.addView(view, new ViewGroup.LayoutParams(
                fullWidth ? ViewGroup.LayoutParams.MATCH_PARENT : ViewGroup.LayoutParams.WRAP_CONTENT, height));
        return view;
    }
}
