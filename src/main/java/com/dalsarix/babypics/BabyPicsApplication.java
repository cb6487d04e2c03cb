/*
 * Creates the four services once in onCreate and exposes them as public fields, so any screen
 * reaches them through its Application instance.
 */
package com.dalsarix.babypics;

import android.app.Application;

import ads.AdConfig;
import ads.AdManager;
import billing.BillingHelper;
import rewarded.RewardedAdManager;

/**
 * Holds the ad, ad settings, rewarded-ad and billing services for every screen.
 */
public class BabyPicsApplication extends Application {

    public AdManager adManager;
    public AdConfig adConfig;
    public RewardedAdManager rewardedAdManager;
    public BillingHelper billingHelper;

    @Override
    public void onCreate() {
        super.onCreate();
        // isPremium reads billingHelper, so it only works after this point.
        adManager = new AdManager();
        adConfig = new AdConfig();
        rewardedAdManager = new RewardedAdManager();
        billingHelper = new BillingHelper();
    }

    /** Premium (bought through billing) removes the ads, the watermark and unlocks FIRST templates. */
    public boolean isPremium() {
        return billingHelper.isPremium();
    }
}
