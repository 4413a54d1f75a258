/*
 * Forwards each received broadcast to the context given at construction, ignoring the intent's
 * contents. A FirstActivity gets setupAds called, and an ExitActivity gets onNetworkChanged. A
 * receiver built with the no-argument constructor, or for any other context, does nothing.
 */
package com.di.videojoiner.parser;

import android.content.Context;
import android.content.Intent;
import android.support.v4.content.WakefulBroadcastReceiver;

import com.di.videojoiner.acti.ExitActivity;
import com.di.videojoiner.activity.FirstActivity;

public class NetworkChangeReceiver extends WakefulBroadcastReceiver {
    Context owner;

    public NetworkChangeReceiver() {

    }

    public NetworkChangeReceiver(Context context) {
        owner = context;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        if (owner instanceof FirstActivity) {
            FirstActivity activity = (FirstActivity) owner;
            activity.setupAds();
        } else if (owner instanceof ExitActivity) {
            ExitActivity exit = (ExitActivity) owner;
            exit.onNetworkChanged();
        }

    }    
   
}
