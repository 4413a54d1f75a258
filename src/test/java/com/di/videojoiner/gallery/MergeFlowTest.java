/*
 * Drives the whole join from the home screen: openGallery taps start, openFolder opens the first
 * folder bucket, and pick taps grid cells. The test then confirms the choice, merges, waits for
 * the result block and inspects the output with Probe and Clips. The three static helpers are
 * reused by the other merge tests, which call them in that order on one Device.
 */
package com.di.videojoiner.gallery;

import android.view.View;
import android.widget.GridView;
import android.widget.TextView;

import com.di.videojoiner.Clips;
import com.di.videojoiner.HomeScreenTest;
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

@RunWith(RobolectricTestRunner.class)
public class MergeFlowTest {

    /** Opens the gallery from the home screen's start button. */
    static GalleryActivityNew openGallery(Device device) {
        return (GalleryActivityNew) HomeScreenTest.tap(device, R.id.startbtn);
    }

    /** Opens the gallery and the folder that holds the clips. */
    static GalleryActivityNew openFolder(Device device) {
        GalleryActivityNew gallery = openGallery(device);
        // The click goes to the parent of the first bucket row's image view, so the folder opened
        // is whichever bucket is listed first; the tests build each Device with a single clip
        // folder.
        GridView grid = (GridView) gallery.findViewById(R.id.gridview12);
        ((View) grid.getChildAt(0).findViewById(R.id.imageViewFromMediaChooserBucketRowView).getParent()).performClick();
        device.run(200);
        return gallery;
    }

    /** Taps the video shown at position in the folder. */
    static void pick(Device device, GalleryActivityNew gallery, int position) {
        GridView grid = (GridView) gallery.findViewById(R.id.gridview12);
        // position indexes the grid's laid-out children, not its adapter, so only cells that are
        // currently laid out can be picked.
        grid.getChildAt(position).findViewById(R.id.imageViewFromMediaChooserGridItemRowView).performClick();
        device.run(100);
    }

    @Test
    public void pickedClipsJoinInTheirOrderAndTheResultShows() throws Exception {
        // The gallery lists the newest first: blue.mp4 (made last) at 0, red.mp4 at 1.
        Device device = new Device(Clips.folder("Clips", new Object[]{"red.mp4", "red", "320x240", 2.0, true, 30},
                new Object[]{"blue.mp4", "blue", "640x360", 3.0, true}));
        GalleryActivityNew gallery = openFolder(device);
        TextView size = (TextView) ((GridView) gallery.findViewById(R.id.gridview12)).getChildAt(0).findViewById(R.id.size);
        // The size label must be a decimal number followed by " KB", and the message echoes the
        // label when the check fails.
        assertTrue(size.getText().toString(), size.getText().toString().matches("[0-9.]+ KB"));
        // Picking 1 and then 0 selects red and then blue, the order in which they must play in the
        // output.
        pick(device, gallery, 1);
        pick(device, gallery, 0);
        assertEquals(2, GalleryActivityNew.clips.size());
        gallery.findViewById(R.id.doneBtn).performClick();
        device.run(100);
        gallery.findViewById(R.id.mergeDoneBtn).performClick();

        File[] outputs = null;
        // Waits up to 300 rounds for the progress screen to be on top with its llView result block
        // visible.
        for (int i = 0; i < 300 && !(device.top() instanceof progressShowActivity
                && device.top().findViewById(R.id.llView).getVisibility() == View.VISIBLE); i++) {
            device.run(100);
        }
        progressShowActivity progress = (progressShowActivity) device.top();
        outputs = new File(device.storage, "VideoJoiner").listFiles();
        assertEquals(1, outputs.length);
        File out = outputs[0];
        assertTrue(out.getName().matches("VideoJoiner_\\d+\\.mp4"));
        assertEquals(out.getName(), ((TextView) progress.findViewById(R.id.vname)).getText().toString());
        assertEquals(out.getAbsolutePath(), ((TextView) progress.findViewById(R.id.vpath)).getText().toString());

        Map<String, String> facts = Probe.of(out.getPath());
        // Inputs of 320x240 and 640x360 must both come out in a single 480x480 frame.
        assertEquals("480", facts.get("width"));
        assertEquals("480", facts.get("height"));
        // 2.0 s of red plus 3.0 s of blue gives 5000 ms, with 150 ms allowed either way.
        assertEquals(5000, Probe.durationMs(facts), 150);
        assertTrue(facts.containsKey("audio_codec_name"));
        // red first, then blue
        int[] first = Clips.colourAt(out, 1.0), second = Clips.colourAt(out, 3.5);
        // At 1.0 s the frame lies inside the red clip (0–2 s) and at 3.5 s inside the blue clip
        // (2–5 s); index 0 is red and index 2 is blue.
        assertTrue(first[0] > 150 && first[2] < 60);
        assertTrue(second[2] > 150 && second[0] < 60);
    }
}
