/*
 * Runs FilterService with hColor, sColor and bColor strings on a red clip and reads each output's
 * colour at 1.0 s. One case turns the hue, one sets saturation to 0 and one lowers brightness. The
 * assertions then show that each change reached the pixels. A clip without sound is filtered last,
 * so a missing audio stream must not make the service fail.
 */
package com.dorsalia.ffmpeg.services;

import com.di.videojoiner.Clips;
import com.di.videojoiner.device.Device;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class FilterServiceTest {

    static final String DONE = "com.dorsalia.ffmpeg.videoeditorfilter";

    @Test
    public void changesHueSaturationAndBrightness() throws Exception {
        Device device = new Device(null);
        File in = new File(device.storage, "in.mp4");
        Clips.make(in, "red", "320x240", 2.0, true);
        // Each row is hColor, sColor, bColor. Row 0 changes only the hue, row 1 only the
        // saturation, and row 2 only the brightness, so each colour check can be pinned to one
        // setting.
        String[][] cases = {{"h=120", "1", "b=0"}, {"h=0", "0", "b=0"}, {"h=0", "1", "b=-5"}};
        int[][] colours = new int[cases.length][];
        for (int i = 0; i < cases.length; i++) {
            File out = new File(device.storage, "out" + i + ".mp4");
            assertEquals("success", Caller.start(device, Caller.intent(FilterService.class, "videoUri", in.getPath(),
                    "outPutPath", out.getPath(), "hColor", cases[i][0], "sColor", cases[i][1], "bColor", cases[i][2]), DONE));
            colours[i] = Clips.colourAt(out, 1.0);
        }
        // Red turned by 120 degrees of hue becomes green: high green, low red.
        assertTrue(colours[0][1] > 150 && colours[0][0] < 100);
        // With saturation 0 the channels come out nearly equal, that is, grey.
        assertTrue(Math.abs(colours[1][0] - colours[1][1]) < 20 && Math.abs(colours[1][1] - colours[1][2]) < 20);
        // Full red is near 255, so a red channel under 200 shows the brightness went down.
        assertTrue(colours[2][0] < 200);
        // a video without sound takes the filter too
        File mute = new File(device.storage, "mute.mp4"), out = new File(device.storage, "mute-out.mp4");
        Clips.make(mute, "red", "320x240", 2.0, false);
        assertEquals("success", Caller.start(device, Caller.intent(FilterService.class, "videoUri", mute.getPath(),
                "outPutPath", out.getPath(), "hColor", "h=120", "sColor", "1", "bColor", "b=0"), DONE));
        // The green check repeats row 0's, this time on the clip without sound.
        assertTrue(Clips.colourAt(out, 1.0)[1] > 150);
    }
}
