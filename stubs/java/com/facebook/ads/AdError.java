/* Stand-in for the Facebook Audience Network SDK: it loads and shows no ad. */
package com.facebook.ads;

public class AdError {
    public int getErrorCode() {
        // Always 0 here; the SDK's reports the failure's code.
        return 0;
    }

    public String getErrorMessage() {
        return "";
    }
}
