/* Stand-in for the Facebook Audience Network SDK: it loads and shows no ad. */
package com.facebook.ads;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;

import java.util.List;

/** Its texts and icon stay empty, as no ad loads. */
public class NativeAd implements Ad {
    public NativeAd(Context context, String placementId) {
    }

    public void setAdListener(AdListener listener) {
    }

    /**
     * Loads nothing and never calls the listener, unlike the SDK, so the getters stay empty and
     * the icon stays null.
     */
    public void loadAd() {
    }

    public String getAdTitle() {
        return "";
    }

    public String getAdBody() {
        return "";
    }

    public String getAdCallToAction() {
        return "";
    }

    public String getAdSocialContext() {
        return "";
    }

    public Object getAdIcon() {
        return null;
    }

    public static void downloadAndDisplayImage(Object image, ImageView view) {
    }

    public void registerViewForInteraction(View view, List<View> clickableViews) {
    }
}
