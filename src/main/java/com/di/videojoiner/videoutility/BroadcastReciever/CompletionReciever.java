/*
 * Stores the PathofInputVideo extra of each broadcast it receives in a static field that other
 * code reads.
 */
package com.di.videojoiner.videoutility.BroadcastReciever;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * Receives Service3's PROGRESS_COMPLETED broadcast and keeps the path of the video it started
 * from, which progressShowActivity treats as the original.
 */
public class CompletionReciever extends BroadcastReceiver {
    /**
     * Empty until the first broadcast that carries a path.
     */
    public static String originalFilePath = "";

    @Override
    public void onReceive(Context context, Intent intent) {
        String input = intent.getStringExtra("PathofInputVideo");
        // A broadcast without the extra keeps the previous path.
        if (input != null) {
            originalFilePath = input;
        }
    }
}
