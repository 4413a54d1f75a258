package com.di.videojoiner;

import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.di.videojoiner.activity.FirstActivity;
import com.di.videojoiner.device.Device;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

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

    @Test
    public void appStartsOnItsHomeScreen() throws Exception {
        Device device = new Device(null);
        FirstActivity home = (FirstActivity) device.launch(FirstActivity.class);
        device.run(2000);

        assertEquals(View.VISIBLE, home.findViewById(R.id.startbtn).getVisibility());
        assertEquals(View.VISIBLE, home.findViewById(R.id.iv_mycreation).getVisibility());
        assertEquals(View.VISIBLE, home.findViewById(R.id.menu).getVisibility());
        RecyclerView grid = (RecyclerView) home.findViewById(R.id.rvApplist);
        assertEquals(View.VISIBLE, grid.getVisibility());
        assertEquals(3, grid.getAdapter().getItemCount());
        assertTrue(Device.texts(home.getWindow().getDecorView()).contains("Photo Editor"));
    }
}
