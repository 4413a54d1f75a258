/* Stand-in for Google Mobile Ads: it loads and shows no ad. The app calls some members by their obfuscated names (a, b, c), others by their real ones. */
package com.google.android.gms.ads;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

/** Banner view: a(request) load, a() resume, b() pause, c() destroy. */
public class AdView extends View {
    public AdView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void a(AdRequest request) {
    }

    public void a() {
    }

    public void b() {
    }

    public void c() {
    }
}
