/* Stand-in for Google Mobile Ads: it loads and shows no ad. The app calls some members by their obfuscated names (a, b, c), others by their real ones. */
package com.google.android.gms.ads;

import android.content.Context;

public class InterstitialAd {
    public InterstitialAd(Context context) {
    }

    public void a(String adUnitId) {
        setAdUnitId(adUnitId);
    }

    public void setAdUnitId(String adUnitId) {
    }

    public void a(AdListener listener) {
        setAdListener(listener);
    }

    public void setAdListener(AdListener listener) {
    }

    public void a(AdRequest request) {
        loadAd(request);
    }

    public void loadAd(AdRequest request) {
    }

    /** Is an ad loaded: never. */
    public boolean a() {
        return false;
    }

    /** Show. */
    public void b() {
    }
}
