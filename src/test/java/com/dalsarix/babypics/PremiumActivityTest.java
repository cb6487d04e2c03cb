/*
 * Opens PremiumActivity as the editor's watermark label does and follows the path out of it. The
 * paywall lists three selling points. Back hides it and shows a reward offer, and OK in that offer
 * finishes with RESULT_OK and isGetRewarded false. Once premium is set on the app's billing
 * helper, back finishes at once. find walks a view tree to locate those texts and the OK button.
 */
package com.dalsarix.babypics;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class PremiumActivityTest {

    /**
     * Depth-first search returning the first TextView whose text equals text character for
     * character, or null. Because contentEquals compares CharSequences, styled text matches too.
     */
    static TextView find(View v, String text) {
        if (v instanceof TextView && text.contentEquals(((TextView) v).getText()))
            return (TextView) v;
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            TextView found = find(((ViewGroup) v).getChildAt(i), text);
            if (found != null)
                return found;
        }
        return null;
    }

    private PremiumActivity open() {
        // As the editor's watermark label opens it.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), PremiumActivity.class)
                .putExtra("showRewardVideoDialog", true)
                .putExtra("rewardVideoDialogType", PremiumActivity.RewardDialogType.WATERMARK);
        return Robolectric.buildActivity(PremiumActivity.class, intent).setup().get();
    }

    @Test
    public void paywallThenRewardOfferReturnsOkWithoutRewardAndPremiumSkipsTheOffer() {
        PremiumActivity premium = open();
        View paywall = premium.findViewById(R.id.ad_view);
        for (int point : new int[]{R.string.premium_point1, R.string.premium_point2, R.string.premium_point3})
            assertNotNull(find(paywall, premium.getString(point)));

        premium.onBackPressed();
        assertEquals(View.GONE, paywall.getVisibility());
        find(ShadowDialog.getLatestDialog().getWindow().getDecorView(), premium.getString(R.string.OK)).performClick();
        assertTrue(premium.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(premium).getResultCode());
        // Passing true as the default makes a missing extra fail the check; only an explicit false
        // passes.
        assertFalse(shadowOf(premium).getResultIntent().getBooleanExtra("isGetRewarded", true));

        ((BabyPicsApplication) premium.getApplication()).billingHelper.setPremium(true);
        // A fresh activity opened after premium is set; back must finish it without showing the
        // offer.
        PremiumActivity paid = open();
        paid.onBackPressed();
        assertTrue(paid.isFinishing());
    }
}
