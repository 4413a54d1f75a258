/*
 * Builds its only view in code: a WebView that fills the activity and loads
 * AppConstants.privacyLink, which must already hold the page's address when the screen opens.
 */
package com.di.videojoiner.acti;

import android.app.Activity;
import android.os.Bundle;
import android.webkit.WebView;

import com.di.videojoiner.parser.AppConstants;

/**
 * Shows the privacy policy page that the server's "privacy_link" names.
 */
public class WebActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        WebView webView = new WebView(this);
        setContentView(webView);
        webView.loadUrl(AppConstants.privacyLink);
    }
}
