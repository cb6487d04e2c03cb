// Stand-in for the rewarded-ad manager (the ad SDK can't be had here): no video is ever shown,
// so a reward is never earned.
package rewarded;

import android.app.Activity;

public class RewardedAdManager {

    private boolean premium = false;

    public void setPremium(boolean premium) {
        this.premium = premium;
    }

    public void showRewardedAd(Activity activity, int count, RewardedAdListener listener) {
        listener.onDialogError(premium ? "Premium users see no ads" : "No rewarded video available");
    }
}
