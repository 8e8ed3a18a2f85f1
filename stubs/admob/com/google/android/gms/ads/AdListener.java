package com.google.android.gms.ads;

/*
 * Stand-in for the Google Mobile Ads SDK (AdMob), which cannot be resolved here: only the members
 * the app calls. Initialisation completes and no ad is ever served, so every load ends in
 * onAdFailedToLoad.
 */
public abstract class AdListener {
    public void onAdLoaded() {
    }

    public void onAdFailedToLoad(LoadAdError loadAdError) {
    }

    public void onAdOpened() {
    }

    public void onAdClicked() {
    }

    public void onAdClosed() {
    }

    public void onAdImpression() {
    }
}
