/*
 * Sets alpha, translation and scale on each page from its position: 0 for the centred page,
 * negative to the left, positive to the right.
 */
package app.frame;

import android.view.View;

import androidx.viewpager.widget.ViewPager;

/**
 * Depth animation for the home pagers (set with reverse drawing order): the page going off to the
 * right fades and shrinks in place while the page from the left slides over it.
 */
public class PageTransformer implements ViewPager.PageTransformer {

    private static final float MIN_SCALE = 0.75f;

    @Override
    public void transformPage(View page, float position) {
        if (position <= -1f || position >= 1f) {
            page.setAlpha(0f);
        } else if (position <= 0f) {
            // Everything is reset, because the same page may still carry the shrink and shift it
            // got while it sat on the right.
            page.setAlpha(1f);
            page.setTranslationX(0f);
            page.setScaleX(1f);
            page.setScaleY(1f);
        } else {
            page.setAlpha(1f - position);
            // Cancels the pager's own scroll so the page stays where it is
            page.setTranslationX(page.getWidth() * -position);
            // Position 0.5 gives scale 0.875 and alpha 0.5; near 1 the page shrinks towards
            // MIN_SCALE and vanishes.
            float scale = MIN_SCALE + (1f - MIN_SCALE) * (1f - position);
            page.setScaleX(scale);
            page.setScaleY(scale);
        }
    }
}
