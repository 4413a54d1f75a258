/*
 * Starts a two-clip merge, waits until the progress screen shows a partial percentage, then
 * cancels it and checks that the output, the list file and any ffmpeg child process are gone, with
 * the home screen on top and no toast.
 */
package com.di.videojoiner.gallery;

import com.di.videojoiner.Clips;
import com.di.videojoiner.R;
import com.di.videojoiner.activity.FirstActivity;
import com.di.videojoiner.activity.progressShowActivity;
import com.di.videojoiner.device.Device;
import com.dorsalia.ffmpeg.FFmpegBroadCastReciever;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.io.File;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/** Its own class, so that the merge runs in a fresh process, as each merge does on a phone. */
@RunWith(RobolectricTestRunner.class)
public class MergeCancelTest {

    @Test
    public void cancelStopsTheMergeAndGoesHome() throws Exception {
        // Two 20-second 1280x720 clips make the merge last long enough to be caught and cancelled
        // part way.
        Device device = new Device(Clips.folder("Clips", new Object[]{"a.mp4", "red", "1280x720", 20.0, true},
                new Object[]{"b.mp4", "blue", "1280x720", 20.0, true}));
        GalleryActivityNew gallery = MergeFlowTest.openFolder(device);
        MergeFlowTest.pick(device, gallery, 0);
        MergeFlowTest.pick(device, gallery, 1);
        gallery.findViewById(R.id.doneBtn).performClick();
        device.run(100);
        gallery.findViewById(R.id.mergeDoneBtn).performClick();
        File folder = new File(device.storage, "VideoJoiner");
        // Waits up to 100 rounds for the output folder to hold an entry; list() returns null while
        // the folder does not exist, so that case also keeps the loop going.
        for (int i = 0; i < 100 && (folder.list() == null || folder.list().length == 0); i++) {
            device.run(100);
        }
        progressShowActivity progress = (progressShowActivity) device.top();
        File output = new File(folder, folder.list()[0]);
        // the percent follows ffmpeg's progress file
        android.widget.ProgressBar bar = (android.widget.ProgressBar) progress.findViewById(R.id.progressBar);
        for (int i = 0; i < 100 && bar.getProgress() == 0; i++) {
            device.run(100);
        }
        // Both bounds matter: 0 would mean no progress was read, and 100 would mean the merge
        // finished before it could be cancelled.
        assertTrue(bar.getProgress() > 0 && bar.getProgress() < 100);
        assertEquals(bar.getProgress() + "%", ((android.widget.TextView) progress.findViewById(R.id.textView1)).getText().toString());
        progress.findViewById(R.id.nbtnCancel).performClick();
        device.run(300);
        assertFalse(output.exists());
        // File.length returns 0 for a missing file as well as for an empty one, so either passes.
        assertEquals(0, new File(FFmpegBroadCastReciever.getListFilePath()).length());
        assertTrue(device.top() instanceof FirstActivity);
        // Uses ProcessHandle to scan this JVM's descendant processes for any command ending in
        // /ffmpeg, showing that the merge process was ended.
        assertFalse(ProcessHandle.current().descendants().anyMatch(p -> p.info().command().orElse("").endsWith("/ffmpeg")));
        // The extra 2000 gives any late step the chance to recreate the output or raise a toast,
        // which the next two asserts rule out.
        device.run(2000);
        assertFalse(output.exists());
        assertNull(ShadowToast.getTextOfLatestToast());
    }
}
