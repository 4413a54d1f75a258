/* Stand-in for the Facebook Audience Network SDK (under the names the app calls): it loads and shows no ad. */
package com.facebook.ads;

/** An ad, as handed to the listeners. */
public interface a_2 {
}
