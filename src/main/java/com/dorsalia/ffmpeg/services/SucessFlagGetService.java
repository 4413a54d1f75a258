/*
 * Writes the flag extra to AppPreferences and then stops at once, so each start stores exactly one
 * value.
 */
package com.dorsalia.ffmpeg.services;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import com.dorsalia.ffmpeg.AppPreferences;

/**
 * Runs in the app's main process. The ffmpeg services run in their own processes and start it
 * with the result flag (2 success, 3 failure), so that the flag is stored where the progress
 * screen reads it.
 */
public class SucessFlagGetService extends Service {

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        if (intent != null) {
            // An intent without the extra stores 0.
            AppPreferences.getInstance(this).setSuccessFlag(intent.getIntExtra("flag", 0));
        }
        stopSelf(startId);
        // The service is not restarted after its process is killed.
        return START_NOT_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
