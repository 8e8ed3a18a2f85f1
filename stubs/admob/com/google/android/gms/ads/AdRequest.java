package com.google.android.gms.ads;

/*
 * Stand-in for the Google Mobile Ads SDK (AdMob), which cannot be resolved here: only the members
 * the app calls. Initialisation completes and no ad is ever served, so every load ends in
 * onAdFailedToLoad.
 */
public class AdRequest {

    public static class Builder {
        public AdRequest build() {
            return new AdRequest();
        }
    }
}
