// Stand-in for the ad library's interstitial callback (the ad SDK can't be had here).
package ads;

public interface DialogCallback {

    /** The user asked to remove ads from the interstitial. */
    void openPremiumScreen();

    /** The interstitial is closed; the flow goes on. */
    void onShareAllowed();
}
