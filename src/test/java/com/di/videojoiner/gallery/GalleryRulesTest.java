/*
 * Robolectric tests of the gallery screen's rules, run on real clips that Clips makes with ffmpeg.
 * They cover the all-videos and folder views, the checks on clip length, sound and count, the
 * player and the reorderable strip, and camera recording with its permission prompt. The picked
 * clips live in the static GalleryActivityNew.clips, which the tests read directly.
 */
package com.di.videojoiner.gallery;

import android.Manifest;
import android.app.AlertDialog;
import android.content.pm.PackageManager;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;
import android.widget.VideoView;

import com.di.videojoiner.Clips;
import com.di.videojoiner.HomeScreenTest;
import com.di.videojoiner.R;
import com.di.videojoiner.device.Device;

import draglistview.ui.dynamicgrid.DynamicGridView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class GalleryRulesTest {

    static String message() {
        // Returns the message of the newest AlertDialog, for the rules that answer with a dialog
        // rather than a toast.
        return shadowOf((AlertDialog) ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString();
    }

    @Test
    public void theSpinnerSwitchesBetweenAllVideosAndTheFolders() throws Exception {
        // Two clips go in one folder and a third in Movies, making two folders and three videos.
        Device device = new Device(Clips.folder("Clips", new Object[]{"a.mp4", "red", "320x240", 1.0, true},
                new Object[]{"b.mp4", "blue", "320x240", 1.0, true}));
        new File(device.storage, "Movies").mkdirs();
        Clips.make(new File(device.storage, "Movies/c.mp4"), "green", "320x240", 1.0, true);
        GalleryActivityNew gallery = MergeFlowTest.openGallery(device);
        android.widget.GridView grid = (android.widget.GridView) gallery.findViewById(R.id.gridview12);
        android.widget.Spinner spinner = (android.widget.Spinner) gallery.findViewById(R.id.gallery_spinner);
        // The gallery opens on the folder view, with one cell per folder.
        assertEquals("Folder", spinner.getSelectedItem());
        assertEquals(2, grid.getAdapter().getCount());
        // Position 0 lists every video; position 1 goes back to the folders.
        spinner.setSelection(0);
        device.run(100);
        assertTrue(grid.getAdapter() instanceof GalleryAdapter);
        assertEquals(3, grid.getAdapter().getCount());
        spinner.setSelection(1);
        device.run(100);
        assertTrue(grid.getAdapter() instanceof BucketAdapter);
        assertEquals(2, grid.getAdapter().getCount());
    }

    @Test
    public void clipsAreCheckedForLengthSoundAndCount() throws Exception {
        // newest first: long.mp4 at 0, mute.mp4 at 1, short.mp4 at 2
        Device device = new Device(Clips.folder("Clips", new Object[]{"short.mp4", "red", "320x240", 0.5, true},
                new Object[]{"mute.mp4", "red", "320x240", 2.0, false}, new Object[]{"long.mp4", "blue", "320x240", 2.0, true}));
        GalleryActivityNew gallery = MergeFlowTest.openFolder(device);
        MergeFlowTest.pick(device, gallery, 2);
        // The 0.5 second clip is refused with a dialog.
        assertEquals("Video should be more than 1 second.", message());
        MergeFlowTest.pick(device, gallery, 1);
        // The silent clip is refused with a toast; neither refusal adds a clip or any time.
        assertEquals("You Select Mute Video! Please, Select Valid Video", ShadowToast.getTextOfLatestToast());
        assertEquals(0, GalleryActivityNew.clips.size());
        assertEquals(0, gallery.totalDuration);
        MergeFlowTest.pick(device, gallery, 0);
        gallery.findViewById(R.id.doneBtn).performClick();
        // Done with only one clip just shows a toast.
        assertEquals(gallery.getString(R.string.gallery_merge_video_toast), ShadowToast.getTextOfLatestToast());
        // The same file can be picked again, and each pick counts as a new clip.
        for (int i = 1; i < 10; i++) {
            MergeFlowTest.pick(device, gallery, 0);
        }
        assertEquals(10, GalleryActivityNew.clips.size());
        MergeFlowTest.pick(device, gallery, 0);
        // The eleventh pick is refused, so ten is the limit.
        assertEquals(10, GalleryActivityNew.clips.size());
        assertEquals(gallery.getString(R.string.merge_max_video_alert), ShadowToast.getTextOfLatestToast());
        // Ten picks of the 2 second clip give 20000 ms, within 200.
        assertEquals(20000, gallery.totalDuration, 200);
    }

    @Test
    public void thePlayerPlaysTheClipsInOrderAndTheStripArrangesThem() throws Exception {
        Device device = new Device(Clips.folder("Clips", new Object[]{"red.mp4", "red", "320x240", 2.0, true},
                new Object[]{"blue.mp4", "blue", "320x240", 3.0, true}));
        GalleryActivityNew gallery = MergeFlowTest.openFolder(device);
        // Picking position 1 (red, the older clip) first makes red the first clip.
        MergeFlowTest.pick(device, gallery, 1);
        MergeFlowTest.pick(device, gallery, 0);
        String red = GalleryActivityNew.clips.get(0).getTitle(), blue = GalleryActivityNew.clips.get(1).getTitle();
        // 2000 + 3000 ms, within 100.
        assertEquals(5000, gallery.totalDuration, 100);
        gallery.findViewById(R.id.doneBtn).performClick();
        device.run(300);
        VideoView video = (VideoView) gallery.findViewById(R.id.videoView1);
        assertEquals(View.VISIBLE, gallery.findViewById(R.id.player_layout).getVisibility());
        // Done opens the player on the first clip and shows its length as 0:02.
        assertEquals(red, shadowOf(video).getVideoPath());
        assertEquals("0:02", ((TextView) gallery.findViewById(R.id.mplayer_maxpos)).getText().toString());
        device.run(2500);
        // After the 2500 ms run, the 2 second red clip has ended and the player has moved on to
        // blue.
        assertEquals(blue, shadowOf(video).getVideoPath());
        gallery.findViewById(R.id.play_pause).performClick();
        assertFalse(video.isPlaying());

        int height = gallery.findViewById(R.id.halfview).getLayoutParams().height;
        // The size button grows halfview by 300, and a second press restores it.
        gallery.findViewById(R.id.btnViewSizeChange).performClick();
        assertEquals(height + 300, gallery.findViewById(R.id.halfview).getLayoutParams().height);
        gallery.findViewById(R.id.btnViewSizeChange).performClick();
        assertEquals(height, gallery.findViewById(R.id.halfview).getLayoutParams().height);

        // long press the first clip and drag it onto the second
        DynamicGridView strip = (DynamicGridView) gallery.findViewById(R.id.dynamic_grid);
        device.run(100);
        // A long press picks up the first cell, and the move and release at the centre of the
        // second cell drop it there.
        strip.getChildAt(0).performLongClick();
        View target = strip.getChildAt(1);
        long now = SystemClock.uptimeMillis();
        float x = target.getLeft() + target.getWidth() / 2f, y = target.getTop() + target.getHeight() / 2f;
        strip.onTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_MOVE, x, y, 0));
        strip.onTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, x, y, 0));
        device.run(100);
        // The drop also swaps the clips in GalleryActivityNew.clips.
        assertEquals(blue, GalleryActivityNew.clips.get(0).getTitle());
        assertEquals(red, GalleryActivityNew.clips.get(1).getTitle());

        // Deleting the first cell, now blue, leaves red's 2000 ms.
        strip.getChildAt(0).findViewById(R.id.imDeleteSeg).performClick();
        device.run(100);
        assertEquals(1, GalleryActivityNew.clips.size());
        assertEquals(2000, gallery.totalDuration, 100);

        // Back while the player is open closes the player and returns to the grid without
        // finishing the activity.
        gallery.onBackPressed();
        device.run(100);
        assertEquals(View.GONE, gallery.findViewById(R.id.player_layout).getVisibility());
        assertEquals(View.VISIBLE, gallery.findViewById(R.id.gridview12).getVisibility());
        assertFalse(gallery.isFinishing());
    }

    @Test
    public void theCameraAddsARecordedClip() throws Exception {
        Device device = new Device(null);
        // With the camera allowed, one press adds a recorded clip from the Videditor_CamCapture
        // folder.
        device.allow(Manifest.permission.CAMERA);
        GalleryActivityNew gallery = MergeFlowTest.openGallery(device);
        gallery.findViewById(R.id.cameraBtn).performClick();
        device.run(300);
        assertEquals(1, GalleryActivityNew.clips.size());
        assertTrue(new File(GalleryActivityNew.clips.get(0).getTitle()).getParent().endsWith("Videditor_CamCapture"));

        // A 0.5 second recording is refused with a dialog and not added.
        device.cameraSeconds = 0.5;
        gallery.findViewById(R.id.cameraBtn).performClick();
        device.run(300);
        assertEquals(1, GalleryActivityNew.clips.size());
        assertEquals("Pl.Record another video. Video should be more than 1 second.", message());
        // Yes records again, and the new clip is added; the short one is not counted
        device.cameraSeconds = 2.5;
        ((AlertDialog) ShadowAlertDialog.getLatestAlertDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        device.run(300);
        assertEquals(2, GalleryActivityNew.clips.size());
        // 4500 is 2500 for the new clip plus 2000 counted for the first recording.
        assertEquals(4500, gallery.totalDuration, 100);
    }

    @Test
    public void aCameraPromptDeniedForGoodIsNotAskedAgain() throws Exception {
        Device device = new Device(null);
        GalleryActivityNew gallery = MergeFlowTest.openGallery(device);
        // While the rationale flag is true, a denial asks again with request code 12.
        shadowOf(gallery.getPackageManager()).setShouldShowRequestPermissionRationale(Manifest.permission.CAMERA, true);
        gallery.findViewById(R.id.cameraBtn).performClick();
        HomeScreenTest.answer(gallery, PackageManager.PERMISSION_DENIED);
        assertEquals(12, shadowOf(gallery).getLastRequestedPermission().requestCode);
        // Once the flag is false, the denial is final and no further request is started.
        shadowOf(gallery.getPackageManager()).setShouldShowRequestPermissionRationale(Manifest.permission.CAMERA, false);
        HomeScreenTest.answer(gallery, PackageManager.PERMISSION_DENIED);
        assertNull(shadowOf(gallery).getNextStartedActivityForResult());
    }
}
