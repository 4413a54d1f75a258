/* Stand-in for the Facebook Audience Network SDK (under the names the app calls): it loads and shows no ad. */
package com.facebook.ads;

/** An ad error: a() its code, b() its message. */
public class c {
    public int a() {
        return 0;
    }

    public String b() {
        return "";
    }
}
