package com.di.videojoiner.applicationclass;

import android.app.Application;
import android.util.Log;

import com.b.a.h.b.k;
import com.di.videojoiner.R;

public class Applicationclass extends Application {
    public static int instanceCount = 0;

    @Override
    public void onCreate() {
        super.onCreate();
        // Runs once, before any activity is created, so k has the glide_tag id before the first
        // view binds.
        k.a(R.id.glide_tag);
    }

    @Override
    public void onLowMemory() {
        super.onLowMemory();
        Log.e("Low_Memory","Application class low memory alex");
    }


}
