package com.google.android.gms.ads;

/*
 * Stand-in for the Google Mobile Ads SDK (AdMob), which cannot be resolved here: only the members
 * the app calls. Initialisation completes and no ad is ever served, so every load ends in
 * onAdFailedToLoad.
 */
public class LoadAdError {

    private final String message;

    public LoadAdError(String message) {
        this.message = message;
    }

    @Override
    public String toString() {
        return "LoadAdError{message=" + message + "}";
    }
}
