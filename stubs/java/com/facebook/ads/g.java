/* Stand-in for the Facebook Audience Network SDK (under the names the app calls): it loads and shows no ad. */
package com.facebook.ads;

import android.content.Context;

/** Interstitial ad: a(listener), a() load, b() is loaded, c() show. */
public class g implements a_2 {
    public g(Context context, String placementId) {
    }

    public void a(i listener) {
    }

    public void a() {
    }

    public boolean b() {
        return false;
    }

    public void c() {
    }
}
