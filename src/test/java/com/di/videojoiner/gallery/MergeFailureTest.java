/*
 * Drives merges that cannot succeed: one is blocked by a plain file where the output folder
 * belongs, and one is fed a clip with sound but no picture. Each must end with the failure toast
 * and a success flag of 3.
 */
package com.di.videojoiner.gallery;

import com.di.videojoiner.Clips;
import com.di.videojoiner.R;
import com.di.videojoiner.activity.progressShowActivity;
import com.di.videojoiner.device.Device;
import com.dorsalia.ffmpeg.AppPreferences;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.io.File;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** Its own class, so that the merge runs in a fresh process, as each merge does on a phone. */
@RunWith(RobolectricTestRunner.class)
public class MergeFailureTest {

    @Test
    public void aFailedMergeSaysSoAndLeavesNoOutput() throws Exception {
        Device device = new Device(Clips.folder("Clips", new Object[]{"a.mp4", "red", "320x240", 1.5, true},
                new Object[]{"b.mp4", "blue", "320x240", 1.5, true}));
        // the output folder cannot be made: a file stands in its place
        new File(device.storage, "VideoJoiner").createNewFile();
        // The empty Runnable changes nothing between confirming the clips and starting the merge.
        progressShowActivity progress = ProgressScreenTest.merge(device, () -> { });
        // after the toast, the progress screen fills its result block from the missing output
        device.run(500);
        assertEquals(progress.getString(R.string.video_failed_toast), ShadowToast.getTextOfLatestToast());
        assertTrue(progress.isFinishing());
        // The blocking file still has length 0, so nothing was written into it.
        assertEquals(0, new File(device.storage, "VideoJoiner").length());
        // 3 is the flag these failure runs must leave, where a successful merge in
        // ProgressScreenTest leaves 2.
        assertEquals(3, AppPreferences.getInstance(progress).getSuccessFlag());
    }

    @Test
    public void aClipWithNoPictureFailsTheMerge() throws Exception {
        File folder = Clips.folder("Clips", new Object[]{"a.mp4", "red", "320x240", 1.5, true});
        // Writes b.mp4 as an audio-only AAC file from ffmpeg's lavfi sine source, with stdin taken
        // from /dev/null so that ffmpeg cannot read the console.
        Process sound = new ProcessBuilder("ffmpeg", "-v", "error", "-y", "-f", "lavfi", "-i", "sine=duration=1.5", "-c:a", "aac",
                new File(folder, "b.mp4").getPath()).redirectInput(new File("/dev/null")).start();
        // A non-zero exit means the clip was never made, so the test stops here instead of merging
        // a missing file.
        assertEquals(0, sound.waitFor());
        Device device = new Device(folder);
        progressShowActivity progress = ProgressScreenTest.merge(device, () -> { });
        assertEquals(progress.getString(R.string.video_failed_toast), ShadowToast.getTextOfLatestToast());
        assertEquals(3, AppPreferences.getInstance(progress).getSuccessFlag());
    }
}
