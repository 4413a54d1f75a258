/*
 * Helpers shared by the service tests. intent turns name–value pairs into string extras on an
 * explicit intent for a service class. start runs that intent on the Robolectric application,
 * calling device.run in steps until a broadcast on the given action hands back its "success"
 * string.
 */
package com.dorsalia.ffmpeg.services;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import com.di.videojoiner.device.Device;

import org.robolectric.RuntimeEnvironment;

/** Starts a service with its extras, as the app's other screens would, and hears its result. */
public class Caller {

    /** Starts intent's service and waits (a minute at most) for the "success" extra of its broadcast on action. */
    public static String start(Device device, Intent intent, String action) {
        // A one-element array lets the anonymous receiver write a value that the method reads
        // after the loop.
        final String[] result = {null};
        Context app = RuntimeEnvironment.getApplication();
        BroadcastReceiver receiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent broadcast) {
                result[0] = broadcast.getStringExtra("success");
            }
        };
        app.registerReceiver(receiver, new IntentFilter(action));
        app.startService(intent);
        // 600 steps of 100 make up the minute; the loop stops at the first broadcast, and null is
        // returned if none arrives.
        for (int i = 0; i < 600 && result[0] == null; i++) {
            device.run(100);
        }
        device.run(200);
        app.unregisterReceiver(receiver);
        return result[0];
    }

    public static Intent intent(Class<?> service, String... extras) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), service);
        // Extras come as name, value pairs; an odd count throws ArrayIndexOutOfBoundsException at
        // the last name.
        for (int i = 0; i < extras.length; i += 2) {
            intent.putExtra(extras[i], extras[i + 1]);
        }
        return intent;
    }
}
