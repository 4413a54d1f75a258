/*
 * Tests TrimSegments, which writes the segment named by pos to .videoseg/<pos>.mp4 in device
 * storage and broadcasts on DONE. A clip with sound keeps its audio. A clip without sound must
 * still come out with an audio stream, and no seg2audio.mp4 may be left in the folder.
 */
package com.dorsalia.ffmpeg.services.ser;

import com.di.videojoiner.Clips;
import com.di.videojoiner.activity.FirstActivity;
import com.di.videojoiner.device.Device;
import com.di.videojoiner.device.Probe;
import com.dorsalia.ffmpeg.services.Caller;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class TrimSegmentsTest {

    static final String DONE = "com.dorsalia.ffmpeg.trimve";

    @Test
    public void cutsASegmentAndLaysBlankSoundUnderAMuteOne() throws Exception {
        Device device = new Device(null);
        device.launch(FirstActivity.class);  // the app is open: it has put blank.mp3 in place
        File loud = new File(device.storage, "loud.mp4"), mute = new File(device.storage, "mute.mp4");
        Clips.make(loud, "red", "320x240", 4.0, true);
        Clips.make(mute, "red", "320x240", 4.0, false);

        // mintime "00:00:01" with maxtime "2", and sttime 1000 with endt 3000, describe the same
        // span; the segment must last 2000 ms.
        assertEquals("success", Caller.start(device, Caller.intent(TrimSegments.class, "videopath", loud.getPath(),
                "mintime", "00:00:01", "maxtime", "2", "pos", "seg1", "counter", "0", "sttime", "1000", "endt", "3000"), DONE));
        // The output path comes from the pos extra; no output path is passed in.
        Map<String, String> facts = Probe.of(new File(device.storage, ".videoseg/seg1.mp4").getPath());
        assertEquals(2000, Probe.durationMs(facts), 300);
        assertTrue(facts.containsKey("audio_codec_name"));

        assertEquals("success", Caller.start(device, Caller.intent(TrimSegments.class, "videopath", mute.getPath(),
                "mintime", "00:00:00", "maxtime", "3", "pos", "seg2", "counter", "0", "sttime", "0", "endt", "3000"), DONE));
        facts = Probe.of(new File(device.storage, ".videoseg/seg2.mp4").getPath());
        assertEquals(3000, Probe.durationMs(facts), 300);
        // The mute input had no audio, so an audio stream here shows blank sound was laid under
        // it.
        assertTrue(facts.containsKey("audio_codec_name"));
        assertFalse(new File(device.storage, ".videoseg/seg2audio.mp4").exists());
    }
}
