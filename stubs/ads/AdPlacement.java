// Stand-in for the ad library's placement keys (the remote ad settings can't be had here): one
// key per ad slot, read through AdConfig.getInt.
package ads;

public class AdPlacement {

    public static final String MAIN_ACTIVITY_TOP_BANNER = "main_activity_top_banner";
    public static final String MAIN_ACTIVITY_NATIVE = "main_activity_native";
    public static final String PREMIUM_ACTIVITY_REWARDED = "premium_activity_rewarded";
    public static final String SHARE_ACTIVITY_INTERSTITIAL = "share_activity_interstitial";
    public static final String SHARE_ACTIVITY_BOTTOM_BANNER = "share_activity_bottom_banner";
    public static final String FRAGMENT_MY_PICTURE_INTERSTITIAL = "fragment_my_picture_interstitial";
    public static final String CREATE_PICTURE_ACTIVITY_INTERSTITIAL = "create_picture_activity_interstitial";
    public static final String CREATE_PICTURE_ACTIVITY_NATIVE = "create_picture_activity_native";
    public static final String FRAMES_ACTIVITY_TOP_BANNER = "frames_activity_top_banner";
    public static final String EFFECTS_ACTIVITY_TOP_BANNER = "effects_activity_top_banner";
    public static final String OVERLAYS_ACTIVITY_TOP_BANNER = "overlays_activity_top_banner";
    public static final String PHOTO_EDITOR_ACTIVITY_TOP_BANNER = "photo_editor_activity_top_banner";
    public static final String ORIENTATION_ACTIVITY_TOP_BANNER = "orientation_activity_top_banner";
    public static final String CROP_ACTIVITY_TOP_BANNER = "crop_activity_top_banner";
    public static final String CBSS_ACTIVITY_TOP_BANNER = "cbss_activity_top_banner";
}
