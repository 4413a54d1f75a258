/* Stand-in for the Facebook Audience Network SDK (under the names the app calls): it loads and shows no ad. */
package com.facebook.ads;

/** Native ad listener: a(ad) is called when an ad has loaded, which never happens here. */
public interface d {
    void a(a_2 ad);

    void a(a_2 ad, c error);

    void b(a_2 ad);

    void c(a_2 ad);
}
