/* Stand-in for the Facebook Audience Network SDK (under the names the app calls): it loads and shows no ad. */
package com.facebook.ads;

import android.content.Context;
import android.view.View;

/** The ad-choices badge of a native ad. */
public class b extends View {
    public b(Context context, l nativeAd, boolean expandable) {
        super(context);
    }
}
