/*
 * Declares only a public static instance field, which no code here sets.
 */
package com.di.videojoiner.activity;

import android.app.Activity;

public class SettingsActivity extends Activity {
    public static SettingsActivity instance;
}
