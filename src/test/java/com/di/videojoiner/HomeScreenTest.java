/*
 * Robolectric tests of the home screen, plus two helpers that other tests reuse: tap opens a
 * screen from a home button, and answer plays the part of the system permission dialog.
 */
package com.di.videojoiner;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.di.videojoiner.activity.FirstActivity;
import com.di.videojoiner.device.Device;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class HomeScreenTest {

    /** Starts the app with storage allowed, taps the home screen's button and returns the screen it opens. */
    public static android.app.Activity tap(Device device, int button) {
        device.allow(android.Manifest.permission.READ_EXTERNAL_STORAGE, android.Manifest.permission.WRITE_EXTERNAL_STORAGE);
        FirstActivity home = (FirstActivity) device.launch(FirstActivity.class);
        device.run(200);
        home.findViewById(button).performClick();
        device.run(300);
        return device.top();
    }

    /** The system's permission dialog answers the screen's newest request with result. */
    public static void answer(android.app.Activity screen, int result) {
        // Takes the newest activity started for a result, which is the permission request, and
        // replies RESULT_OK with the permission names it asked for.
        Intent request = shadowOf(screen).getNextStartedActivityForResult().intent;
        // Only one result code is sent, so this answers a request for a single permission.
        shadowOf(screen).receiveResult(request, android.app.Activity.RESULT_OK, new Intent()
                .putExtra(NAMES, request.getStringArrayExtra(NAMES))
                .putExtra("android.content.pm.extra.REQUEST_PERMISSIONS_RESULTS", new int[]{result}));
    }

    /**
     * The extra key under which the request lists its permission names.
     */
    static final String NAMES = "android.content.pm.extra.REQUEST_PERMISSIONS_NAMES";

    @Test
    public void appStartsOnItsHomeScreen() throws Exception {
        Device device = new Device(null);
        // A Device with no clip folder is enough for the home screen.
        FirstActivity home = (FirstActivity) device.launch(FirstActivity.class);
        device.run(2000);

        assertEquals(View.VISIBLE, home.findViewById(R.id.startbtn).getVisibility());
        assertEquals(View.VISIBLE, home.findViewById(R.id.iv_mycreation).getVisibility());
        assertEquals(View.VISIBLE, home.findViewById(R.id.menu).getVisibility());
        RecyclerView grid = (RecyclerView) home.findViewById(R.id.rvApplist);
        assertEquals(View.VISIBLE, grid.getVisibility());
        // The app grid must already hold three apps after the run.
        assertEquals(3, grid.getAdapter().getItemCount());
        assertTrue(Device.texts(home.getWindow().getDecorView()).contains("Photo Editor"));
    }
}
