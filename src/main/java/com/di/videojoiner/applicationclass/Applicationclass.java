package com.di.videojoiner.applicationclass;

import android.app.Application;
import android.util.Log;

import com.bumptech.glide.request.target.ViewTarget;
import com.di.videojoiner.R;

public class Applicationclass extends Application {
    public static int instanceCount = 0;

    @Override
    public void onCreate() {
        super.onCreate();
        // Runs once, before any activity is created, so ViewTarget has the glide_tag id before the first
        // view binds.
        ViewTarget.setTagId(R.id.glide_tag);
    }

    @Override
    public void onLowMemory() {
        super.onLowMemory();
        Log.e("Low_Memory","Application class low memory alex");
    }


}
