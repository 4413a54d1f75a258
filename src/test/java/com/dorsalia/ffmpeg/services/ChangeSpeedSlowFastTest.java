/*
 * Runs ChangeSpeedSlowFast on 4-second clips, one with sound and one without, at several speed
 * strings. For each case it checks the output's length against the expected milliseconds and
 * checks that the audio stream survives just when the input had one.
 */
package com.dorsalia.ffmpeg.services;

import com.di.videojoiner.Clips;
import com.di.videojoiner.device.Device;
import com.di.videojoiner.device.Probe;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.util.Map;

import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
public class ChangeSpeedSlowFastTest {

    static final String DONE = "com.dorsalia.ffmpeg.videoeditorvideospeed";

    @Test
    public void speedsUpAndSlowsDownWithAndWithoutSound() throws Exception {
        Device device = new Device(null);
        File loud = new File(device.storage, "loud.mp4"), mute = new File(device.storage, "mute.mp4");
        Clips.make(loud, "red", "320x240", 4.0, true);
        Clips.make(mute, "red", "320x240", 4.0, false);
        // Each case is input, speed and expected ms. A positive speed divides the 4000 ms and a
        // negative one multiplies it: "2.0" gives 2000, "-3.0" gives 12000, "3.0" on the mute clip
        // gives 4000/3 ≈ 1333, and "1.0" keeps 4000.
        Object[][] cases = {{loud, "2.0", 2000}, {loud, "4.0", 1000}, {loud, "-2.0", 8000}, {loud, "-3.0", 12000}, {mute, "3.0", 1333},
                {loud, "1.0", 4000}, {mute, "1.0", 4000}};
        for (Object[] c : cases) {
            // The name holds speed and input name, e.g. "out-2.0loud.mp4", so every case writes
            // its own file.
            File out = new File(device.storage, "out" + c[1] + ((File) c[0]).getName());
            assertEquals("success", Caller.start(device, Caller.intent(ChangeSpeedSlowFast.class, "videoUri", ((File) c[0]).getPath(),
                    "speed", (String) c[1], "ouputpath", out.getPath()), DONE));
            Map<String, String> facts = Probe.of(out.getPath());
            // A 250 ms tolerance absorbs rounding at frame and audio-packet edges.
            assertEquals((int) c[2], Probe.durationMs(facts), 250);
            // An audio stream must be present exactly when the input was the loud clip.
            assertEquals(c[0] == loud, facts.containsKey("audio_codec_name"));
        }
    }
}
