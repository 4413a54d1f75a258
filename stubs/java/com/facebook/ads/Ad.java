/* Stand-in for the Facebook Audience Network SDK: it loads and shows no ad. */
package com.facebook.ads;

/** An ad, as handed to the listeners. */
public interface Ad {
}
