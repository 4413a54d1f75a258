/*
 * Runs VideoToMp3Service on the 1–2 span of a 4-second clip with sound, once with audiocodec "mp3"
 * and once with "copy". It checks that each output holds only audio, in the expected codec and of
 * the expected length.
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
public class VideoToMp3ServiceTest {

    static final String DONE = "com.dorsalia.ffmpeg.videoeditorvideotomp3";

    @Test
    public void extractsTheSpansAudioAsMp3OrACopy() throws Exception {
        Device device = new Device(null);
        File in = new File(device.storage, "in.mp4");
        Clips.make(in, "red", "320x240", 4.0, true);
        // Each case is audiocodec, output name and the codec ffprobe must report. "copy" keeps the
        // input's own audio, expected to be aac, so its output goes into an .m4a file.
        String[][] cases = {{"mp3", "out.mp3", "mp3"}, {"copy", "out.m4a", "aac"}};
        for (String[] c : cases) {
            File out = new File(device.storage, c[1]);
            assertEquals("success", Caller.start(device, Caller.intent(VideoToMp3Service.class, "videoUri", in.getPath(),
                    "startTime", "1", "endTime", "2", "outputPath", out.getPath(), "audiocodec", c[0]), DONE));
            Map<String, String> facts = Probe.of(out.getPath());
            assertEquals(c[2], facts.get("audio_codec_name"));
            // No width means the output has no video stream.
            assertEquals(null, facts.get("width"));
            // As in the trim test, startTime "1" with endTime "2" must give 2000 ms.
            assertEquals(2000, Probe.durationMs(facts), 150);
        }
    }
}
