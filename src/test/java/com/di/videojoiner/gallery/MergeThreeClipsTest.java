/*
 * Joins three clips of different sizes and frame rates in a chosen order, then checks the output's
 * width, its total length and which colour plays in each stretch.
 */
package com.di.videojoiner.gallery;

import com.di.videojoiner.Clips;
import com.di.videojoiner.R;
import com.di.videojoiner.activity.progressShowActivity;
import com.di.videojoiner.device.Device;
import com.di.videojoiner.device.Probe;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** Its own class, so that the merge runs in a fresh process, as each merge does on a phone. */
@RunWith(RobolectricTestRunner.class)
public class MergeThreeClipsTest {

    @Test
    public void threeClipsOfDifferentSizesAndFrameRatesJoinInTheirOrder() throws Exception {
        // listed newest first: blue at 0, green at 1, red at 2
        Device device = new Device(Clips.folder("Clips", new Object[]{"red.mp4", "red", "320x240", 1.5, true, 30},
                new Object[]{"green.mp4", "green", "640x360", 2.0, true, 24}, new Object[]{"blue.mp4", "blue", "480x640", 1.5, true, 15}));
        // Positions 0, 2 and 1 pick blue, red and green, an order that differs from both the
        // listing and the creation order.
        progressShowActivity progress = ProgressScreenTest.merge(device, () -> { }, 0, 2, 1);
        File out = new File(((android.widget.TextView) progress.findViewById(R.id.vpath)).getText().toString());
        Map<String, String> facts = Probe.of(out.getPath());
        assertEquals("480", facts.get("width"));
        // 1.5 + 1.5 + 2.0 s gives 5000 ms, within 150.
        assertEquals(5000, Probe.durationMs(facts), 150);
        // blue, then red, then green
        int[] first = Clips.colourAt(out, 0.7), second = Clips.colourAt(out, 2.2), third = Clips.colourAt(out, 4.0);
        // The samples at 0.7, 2.2 and 4.0 s fall inside blue (0–1.5 s), red (1.5–3.0 s) and green
        // (3.0–5.0 s); the blue check uses a lower threshold of 100.
        assertTrue(first[2] > 100 && first[0] < 60);
        assertTrue(second[0] > 150 && second[2] < 60);
        assertTrue(third[1] > 60 && third[0] < 60 && third[2] < 60);
    }
}
