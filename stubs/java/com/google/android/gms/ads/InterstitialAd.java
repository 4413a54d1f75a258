/* Stand-in for Google Mobile Ads: it loads and shows no ad. */
package com.google.android.gms.ads;

import android.content.Context;

public class InterstitialAd {
    public InterstitialAd(Context context) {
    }

    public void setAdUnitId(String adUnitId) {
    }

    public void setAdListener(AdListener listener) {
    }

    /**
     * Loads nothing and never calls the listener, unlike the library.
     */
    public void loadAd(AdRequest request) {
    }

    /** Is an ad loaded: never. */
    public boolean isLoaded() {
        return false;
    }

    public void show() {
    }
}
