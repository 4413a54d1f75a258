/* Stand-in for Google Mobile Ads: it loads and shows no ad. The app calls some members by their obfuscated names (a, b, c), others by their real ones. */
package com.google.android.gms.ads;

public class AdRequest {
    public static class Builder {
        public AdRequest a() {
            return build();
        }

        public AdRequest build() {
            return new AdRequest();
        }
    }
}
