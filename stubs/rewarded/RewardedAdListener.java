// Stand-in for the rewarded-ad library's listener (the ad SDK can't be had here).
package rewarded;

public interface RewardedAdListener {

    void onAdLoaded();

    void onRewardEarned();

    /** No video could be shown; the flow goes on without a reward. */
    void onDialogError(String message);
}
