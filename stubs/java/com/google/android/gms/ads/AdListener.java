/* Stand-in for Google Mobile Ads: it loads and shows no ad. The app calls some members by their obfuscated names (a, b, c), others by their real ones. */
package com.google.android.gms.ads;

public abstract class AdListener {
    public void a() {
    }

    public void b() {
    }

    public void c() {
    }
}
