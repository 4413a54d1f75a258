/*
 * Covers the result screen after a successful merge. merge() walks the gallery through picking,
 * confirming and merging, then returns the progress screen once it is finishing or shows its
 * result block. The test presses each of that screen's actions in turn on one screen and one
 * output file, so later steps depend on earlier ones, such as deleting before listing. It ends
 * with checks on open file descriptors and on the wake lock.
 */
package com.di.videojoiner.gallery;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.view.View;
import android.widget.TextView;

import com.di.videojoiner.Clips;
import com.di.videojoiner.R;
import com.di.videojoiner.activity.FirstActivity;
import com.di.videojoiner.activity.progressShowActivity;
import com.di.videojoiner.device.Device;
import com.dorsalia.ffmpeg.AppPreferences;
import com.dorsalia.ffmpeg.FFmpegBroadCastReciever;
import com.dorsalia.fragmentexample.ActivityViewVideo;
import com.dorsalia.fragmentexamplenew.ActivityOutputFragmentNew;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowPowerManager;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class ProgressScreenTest {

    /** Picks the folder's clips at the positions (the first two when none are given), merges them and waits for the progress screen to end. */
    static progressShowActivity merge(Device device, Runnable beforeMerge, int... positions) {
        GalleryActivityNew gallery = MergeFlowTest.openFolder(device);
        // An empty positions array falls back to {0, 1}, and positions are picked in the order
        // given, which sets the join order.
        for (int position : positions.length == 0 ? new int[]{0, 1} : positions) {
            MergeFlowTest.pick(device, gallery, position);
        }
        gallery.findViewById(R.id.doneBtn).performClick();
        device.run(100);
        // beforeMerge runs after the selection is confirmed and before the merge button is
        // pressed.
        beforeMerge.run();
        gallery.findViewById(R.id.mergeDoneBtn).performClick();
        progressShowActivity progress = null;
        // Polls up to 300 rounds, keeping the last progressShowActivity seen on top, and stops
        // once that screen is finishing (the failure path) or shows its llView block; if the
        // screen never appears, null is returned.
        for (int i = 0; i < 300; i++) {
            device.run(100);
            if (device.top() instanceof progressShowActivity) {
                progress = (progressShowActivity) device.top();
            }
            if (progress != null && (progress.isFinishing() || progress.findViewById(R.id.llView).getVisibility() == View.VISIBLE)) {
                break;
            }
        }
        return progress;
    }

    @Test
    public void theResultCanBeInspectedSharedPlayedListedAndDeleted() throws Exception {
        Device device = new Device(Clips.folder("Clips", new Object[]{"a.mp4", "red", "320x240", 1.5, true},
                new Object[]{"b.mp4", "blue", "320x240", 1.5, true}));
        progressShowActivity progress = merge(device, () -> { });
        assertEquals(2, AppPreferences.getInstance(progress).getSuccessFlag());
        String out = ((TextView) progress.findViewById(R.id.vpath)).getText().toString();
        assertEquals("mp4", ((TextView) progress.findViewById(R.id.vformat)).getText().toString());

        progress.findViewById(R.id.ivInfo).performClick();
        Dialog info = ShadowDialog.getLatestDialog();
        assertEquals("480x480", ((TextView) info.findViewById(R.id.txtresolution)).getText().toString());
        // Two 1.5 s clips give 3 s, shown as 00:00:03.
        assertEquals("00:00:03", ((TextView) info.findViewById(R.id.txtduration)).getText().toString());
        info.dismiss();

        progress.findViewById(R.id.btnShareFacebook).performClick();
        assertEquals("FaceBook have not been installed.", ShadowToast.getTextOfLatestToast());
        ComponentName whatsapp = new ComponentName("com.whatsapp", "com.whatsapp.Share");
        IntentFilter send = new IntentFilter(Intent.ACTION_SEND);
        send.addCategory(Intent.CATEGORY_DEFAULT);
        send.addDataType("video/mp4");
        // Registering a component with a SEND filter for video/mp4 gives the next share button a
        // target, and the intent it sends is the last one in device.outside.
        shadowOf(progress.getPackageManager()).addActivityIfNotPresent(whatsapp);
        shadowOf(progress.getPackageManager()).addIntentFilterForActivity(whatsapp, send);
        progress.findViewById(R.id.btnShareWhatsapp).performClick();
        device.run(100);
        assertEquals(Uri.fromFile(new File(out)), device.outside.get(device.outside.size() - 1).getParcelableExtra(Intent.EXTRA_STREAM));
        progress.findViewById(R.id.btnShareHangout).performClick();
        device.run(100);
        // The third share button leads to a system chooser intent.
        assertEquals("android.intent.action.CHOOSER", device.outside.get(device.outside.size() - 1).getAction());

        progress.findViewById(R.id.btnPlay).performClick();
        device.run(100);
        assertTrue(device.top() instanceof ActivityViewVideo);
        assertEquals(out, device.top().getIntent().getStringExtra("videofilename"));
        // The remaining buttons are still clicked on the same progress instance after Play and
        // Home.
        progress.findViewById(R.id.btnHome).performClick();
        device.run(100);
        assertTrue(device.top() instanceof FirstActivity);

        progress.findViewById(R.id.ivDelete).performClick();
        ((AlertDialog) ShadowAlertDialog.getLatestAlertDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        device.run(100);
        assertFalse(new File(out).exists());

        progress.findViewById(R.id.btnList).performClick();
        device.run(100);
        assertTrue(device.top() instanceof ActivityOutputFragmentNew);
        // Opening the list of outputs also finishes the progress screen.
        assertTrue(progress.isFinishing());

        // reading a progress file that holds no time leaves no file open
        int open = new File("/proc/self/fd").list().length;
        // Calls parseProgress 50 times on the list file; allowing fewer than 10 new entries in
        // /proc/self/fd leaves room for descriptors opened elsewhere meanwhile.
        for (int i = 0; i < 50; i++) {
            progress.parseProgress(FFmpegBroadCastReciever.getListFilePath());
        }
        assertTrue(new File("/proc/self/fd").list().length < open + 10);
        // the screen keeps the display on only while it lives
        for (ActivityController<?> screen : device.activities) {
            // Finds the progress screen's own controller in device.activities and drives it
            // through to destroyed.
            if (screen.get() == progress) {
                screen.pause().stop().destroy();
            }
        }
        assertFalse(ShadowPowerManager.getLatestWakeLock().isHeld());
    }
}
