package com.google.android.gms.ads;

import android.content.Context;
import android.widget.FrameLayout;

/*
 * Stand-in for the Google Mobile Ads SDK (AdMob), which cannot be resolved here: only the members
 * the app calls. Initialisation completes and no ad is ever served, so every load ends in
 * onAdFailedToLoad.
 */
public class AdView extends FrameLayout {

    private AdListener adListener;

    public AdView(Context context) {
        super(context);
    }

    public void setAdSize(AdSize adSize) {
    }

    public void setAdUnitId(String adUnitId) {
    }

    public void setAdListener(AdListener adListener) {
        this.adListener = adListener;
    }

    /** Ends the view's ad work: an answer still on its way no longer reaches the listener. */
    public void destroy() {
        adListener = null;
    }

    public void loadAd(AdRequest adRequest) {
        post(() -> {
            if (adListener != null) {
                adListener.onAdFailedToLoad(new LoadAdError("No ad to show."));
            }
        });
    }
}
