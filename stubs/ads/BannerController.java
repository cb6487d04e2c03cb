// Stand-in for the ad library's banner handle (the ad SDK can't be had here): owns the
// placeholder view that AdManager put into its container.
package ads;

import android.view.View;
import android.view.ViewGroup;

public class BannerController {

    private final ViewGroup container;
    private View bannerView;

    BannerController(ViewGroup container, View bannerView) {
        this.container = container;
        this.bannerView = bannerView;
    }

    // A placeholder has no refresh to pause or resume.
    public void pause() {
    }

    public void resume() {
    }

    public void destroy() {
        if (bannerView != null) {
            container.removeView(bannerView);
            bannerView = null;
        }
    }

    /** Takes the banner away for good (premium): the container no longer takes space. */
    public void remove() {
        destroy();
        container.setVisibility(View.GONE);
    }
}
