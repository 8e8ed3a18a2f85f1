package com.google.android.gms.ads;

/*
 * Stand-in for the Google Mobile Ads SDK (AdMob), which cannot be resolved here: only the members
 * the app calls. Initialisation completes and no ad is ever served, so every load ends in
 * onAdFailedToLoad.
 */
public class LoadAdError {

    private final int code;
    private final String message;

    public LoadAdError(int code, String message) {
        this.code = code;
        this.message = message;
    }

    public int getCode() {
        return code;
    }

    @Override
    public String toString() {
        return "LoadAdError{code=" + code + ", message=" + message + "}";
    }
}
