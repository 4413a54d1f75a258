/*
 * Tests ApplyGifService, which trims a clip and lays the frames of a gif and of stickers over it,
 * reading them from FRAMES. frames() first renders solid-colour PNG frames with the ffmpeg
 * command-line tool into FRAMES/<name>, so the service finds them where it looks. apply passes the
 * 0–2 s span, a gif name, effect "none", spdVal "10" and the sticker strings, and requires a
 * "success" broadcast. The test checks the trimmed length, the 540-pixel height and the gif's
 * colour at the centre, and that one, two and five stickers all work with and without a gif. The
 * finally block removes the frame folders even when an assertion fails.
 */
package com.dorsalia.ffmpeg.services;

import android.content.Intent;

import com.di.videojoiner.Clips;
import com.di.videojoiner.device.Device;
import com.di.videojoiner.device.Probe;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class ApplyGifServiceTest {

    static final String DONE = "com.dorsalia.ffmpeg.applygiffilter";
    /** Where the service reads the frames of each gif and sticker. */
    static final File FRAMES = new File("/sdcard/Android/data/com.dorsalia.com.di.videojoiner/.files");

    /** A frame folder of the given colour, as the app's downloads would leave it. */
    static void frames(String name, String colour) throws Exception {
        File dir = new File(FRAMES, name);
        dir.mkdirs();
        // The lavfi colour source runs 0.2 s at 25 fps, giving five frames named by the img%4d
        // pattern (img0001.png onward). Input from /dev/null keeps ffmpeg from waiting on the
        // console, and inheritIO puts its errors in the test log.
        Process p = new ProcessBuilder("ffmpeg", "-v", "error", "-y", "-f", "lavfi", "-i", "color=c=" + colour + ":size=200x200:rate=25:duration=0.2",
                new File(dir, "img%4d.png").getPath()).redirectInput(new File("/dev/null")).inheritIO().start();
        // A non-zero exit means the frames were not made, so the test stops before running the
        // service.
        assertEquals(0, p.waitFor());
    }

    static File apply(Device device, File in, String gif, String... stickers) {
        // The name holds the gif and the sticker count, e.g. "outgif_green1.mp4", which keeps
        // every call in this test on its own file.
        File out = new File(device.storage, "out" + gif + stickers.length + ".mp4");
        Intent intent = Caller.intent(ApplyGifService.class, "videoUri", in.getPath(), "startTime", "0", "endTime", "2",
                "outputPath", out.getPath(), "gifName", gif, "effectName", "none", "spdVal", "10");
        // Stickers go in as a string list extra; an empty varargs array gives an empty list, that
        // is, no stickers.
        intent.putStringArrayListExtra("allPathStringList", new ArrayList<>(Arrays.asList(stickers)));
        assertEquals("success", Caller.start(device, intent, DONE));
        return out;
    }

    @Test
    public void trimsAndOverlaysAGifAndUpToFiveStickers() throws Exception {
        Device device = new Device(null);
        File in = new File(device.storage, "in.mp4");
        Clips.make(in, "red", "640x480", 3.0, true);
        frames("gif_green", "green");
        frames("stkr_blue", "blue");
        try {
            // The 3-second input trimmed to the 0–2 s span must last 2000 ms, within 200.
            assertEquals(2000, Probe.durationMs(Probe.of(apply(device, in, "none").getPath())), 200);

            File gif = apply(device, in, "gif_green");
            assertEquals("540", Probe.of(gif.getPath()).get("height"));
            int[] centre = Clips.colourAt(gif, 1.0);
            // The input is pure red, so a green channel above 40 at 1.0 s shows the gif was laid
            // over the picture.
            assertTrue(centre[1] > 40);

            // The sticker string starts with the frame folder's name, followed by numeric fields
            // separated by "##" in the layout the service parses.
            String sticker = "stkr_blue##300##0##0##0##0##2000##1080";
            for (String[] stickers : new String[][]{{sticker}, {sticker, sticker}, {sticker, sticker, sticker, sticker, sticker}}) {
                for (String g : new String[]{"none", "gif_green"}) {
                    Map<String, String> facts = Probe.of(apply(device, in, g, stickers).getPath());
                    assertEquals("540", facts.get("height"));
                }
            }
        } finally {
            for (String name : new String[]{"gif_green", "stkr_blue"}) {
                File[] files = new File(FRAMES, name).listFiles();
                // listFiles gives null for a folder that is missing, and the empty array then
                // skips the loop.
                for (File f : files == null ? new File[0] : files) {
                    f.delete();
                }
                // The folder goes last, because File.delete removes a directory only once it is
                // empty.
                new File(FRAMES, name).delete();
            }
        }
    }
}
