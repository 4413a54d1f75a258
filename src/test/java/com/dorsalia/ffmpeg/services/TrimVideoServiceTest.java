/*
 * Tests TrimVideoService in both of its modes. With selectFlag "1" it keeps the span given by
 * startTime and endTime; with "0" it removes the span from stNonSelected to etNonSelected, given
 * in ms as long extras, both with and without sound. The service records its outcome in
 * AppPreferences as well as in the broadcast, and the tests fix the flag value after a success and
 * after a failure.
 */
package com.dorsalia.ffmpeg.services;

import com.di.videojoiner.Clips;
import com.di.videojoiner.device.Device;
import com.di.videojoiner.device.Probe;
import com.dorsalia.ffmpeg.AppPreferences;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class TrimVideoServiceTest {

    static final String DONE = "com.dorsalia.ffmpeg.videoeditortrim";

    @Test
    public void keepsTheChosenSpan() throws Exception {
        Device device = new Device(null);
        File in = new File(device.storage, "in.mp4"), out = new File(device.storage, "out.mp4");
        Clips.make(in, "red", "320x240", 4.0, true);
        // startTime "1" and endTime "2" on a 4-second clip must give 2000 ms, so here the length
        // equals endTime's value, not endTime minus startTime.
        assertEquals("success", Caller.start(device, Caller.intent(TrimVideoService.class, "videoUri", in.getPath(),
                "startTime", "1", "endTime", "2", "outputPath", out.getPath(), "selectFlag", "1"), DONE));
        // 300 ms of tolerance allows for cuts landing on frame or packet edges.
        assertEquals(2000, Probe.durationMs(Probe.of(out.getPath())), 300);
        assertEquals(2, AppPreferences.getInstance(RuntimeEnvironment.getApplication()).getSuccessFlag());
    }

    @Test
    public void cutsTheSpanOutOfAClipWithAndWithoutSound() throws Exception {
        Device device = new Device(null);
        for (boolean sound : new boolean[]{true, false}) {
            File in = new File(device.storage, "in" + sound + ".mp4"), out = new File(device.storage, "out" + sound + ".mp4");
            Clips.make(in, "red", "320x240", 5.0, sound);
            android.content.Intent intent = Caller.intent(TrimVideoService.class, "videoUri", in.getPath(),
                    "outputPath", out.getPath(), "selectFlag", "0");
            // The span to remove goes in as long extras in ms, not as strings through
            // Caller.intent.
            intent.putExtra("stNonSelected", 1000L);
            intent.putExtra("etNonSelected", 3000L);
            assertEquals("success", Caller.start(device, intent, DONE));
            Map<String, String> facts = Probe.of(out.getPath());
            // Cutting 1000–3000 ms out of a 5-second clip leaves 5000 − 2000 = 3000 ms.
            assertEquals(3000, Probe.durationMs(facts), 300);
            // The output has an audio stream exactly when the input had one.
            assertEquals(sound, facts.containsKey("audio_codec_name"));
        }
    }

    @Test
    public void failsForAMissingInput() throws Exception {
        Device device = new Device(null);
        File out = new File(device.storage, "out.mp4");
        assertEquals("fail", Caller.start(device, Caller.intent(TrimVideoService.class, "videoUri", "/nonexistent.mp4",
                "startTime", "1", "endTime", "2", "outputPath", out.getPath(), "selectFlag", "1"), DONE));
        // A failed trim must leave no partial file.
        assertFalse(out.exists());
        assertEquals(3, AppPreferences.getInstance(RuntimeEnvironment.getApplication()).getSuccessFlag());
    }
}
