/* Stand-in for the Facebook Audience Network SDK: it loads and shows no ad. */
package com.facebook.ads;

import android.content.Context;
import android.view.View;

/** The ad-choices badge of a native ad. */
public class AdChoicesView extends View {
    /**
     * An empty view here, whereas the SDK's view shows the AdChoices icon.
     */
    public AdChoicesView(Context context, NativeAd nativeAd, boolean expandable) {
        super(context);
    }
}
