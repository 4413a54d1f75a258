/*
 * Drives the my-creations screen reached from the home screen over videos placed in the
 * VideoJoiner folder of device storage. It lists the videos, switches from list to grid view,
 * plays one, shares one, renames them and deletes one. After each step it checks both the files on
 * disk and the grid adapter's count. The helpers find the grid cells and answer the latest
 * AlertDialog, so each answer call must follow the click that opened its dialog. A second test
 * shows that a folder never made gives an empty screen and that back finishes it.
 */
package com.dorsalia.fragmentexamplenew;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.VideoView;

import com.di.videojoiner.Clips;
import com.di.videojoiner.HomeScreenTest;
import com.di.videojoiner.R;
import com.di.videojoiner.device.Device;
import com.dorsalia.ffmpeg.AppPreferences;
import com.dorsalia.fragmentexample.ActivityViewVideo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.Arrays;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class MyCreationsTest {

    static ActivityOutputFragmentNew open(Device device) {
        // Tapping the my-creations icon must open this activity; the cast fails if another screen
        // comes up.
        return (ActivityOutputFragmentNew) HomeScreenTest.tap(device, R.id.iv_mycreation);
    }

    static View cell(ActivityOutputFragmentNew screen, int position, int id) {
        // getChildAt indexes the rows laid out on screen, which here are both items, so position
        // equals adapter position.
        return ((GridView) screen.findViewById(R.id.gridview12)).getChildAt(position).findViewById(id);
    }

    static void answer(Device device, String text) {
        AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
        // null leaves the dialog's field alone, as for the delete dialog, which needs no text.
        if (text != null) {
            editText(dialog.getWindow().getDecorView()).setText(text);
        }
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        device.run(300);
    }

    /**
     * Searches the view tree depth first and returns the first EditText, or null, so the dialog's
     * field is found without knowing its id.
     */
    static EditText editText(View view) {
        if (view instanceof EditText) {
            return (EditText) view;
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            EditText found = editText(((ViewGroup) view).getChildAt(i));
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    @Test
    public void listsPlaysRenamesAndDeletesTheJoinedVideos() throws Exception {
        Device device = new Device(null);
        File folder = new File(device.storage, "VideoJoiner");
        folder.mkdirs();
        Clips.make(new File(folder, "VideoJoiner_1.mp4"), "red", "320x240", 1.0, true);
        Clips.make(new File(folder, "VideoJoiner_2.mp4"), "blue", "320x240", 1.0, true);
        ActivityOutputFragmentNew screen = open(device);
        GridView grid = (GridView) screen.findViewById(R.id.gridview12);
        assertTrue(grid.getAdapter() instanceof VideoListAdapter);
        // List mode shows one column with both videos.
        assertEquals(1, grid.getNumColumns());
        assertEquals(2, grid.getAdapter().getCount());

        screen.findViewById(R.id.btnView).performClick();
        device.run(200);
        assertTrue(grid.getAdapter() instanceof VideoGridAdapter && !(grid.getAdapter() instanceof VideoListAdapter));
        // Switching to the grid is also saved in AppPreferences as view type 2.
        assertEquals(2, AppPreferences.getInstance(screen).getViewType());

        cell(screen, 0, R.id.imageViewFromMediaChooserGridItemRowView).performClick();
        device.run(200);
        ActivityViewVideo player = (ActivityViewVideo) device.top();
        String played = player.getIntent().getStringExtra("videofilename");
        // The player's VideoView is the first child of its content view, and it must play the file
        // named by the videofilename extra.
        VideoView video = (VideoView) ((ViewGroup) player.findViewById(android.R.id.content)).getChildAt(0);
        assertEquals(played, shadowOf(video).getVideoPath());
        // Dropping the player from the top of the activity list lets the next clicks act on the
        // my-creations screen again.
        device.activities.remove(device.activities.size() - 1);

        cell(screen, 1, R.id.share_img).performClick();
        device.run(100);
        // Sharing leaves the app as a chooser, the last intent in device.outside; the real share
        // intent sits in its EXTRA_INTENT.
        android.content.Intent chooser = device.outside.get(device.outside.size() - 1);
        assertEquals(android.content.Intent.ACTION_CHOOSER, chooser.getAction());
        android.content.Intent share = chooser.getParcelableExtra(android.content.Intent.EXTRA_INTENT);
        assertEquals("video/mp4", share.getType());
        // The shared stream must be the file of item 1, the cell that was tapped.
        assertEquals(((com.dorsalia.fragmentexample.VideoItem) grid.getAdapter().getItem(1)).path,
                ((android.net.Uri) share.getParcelableExtra(android.content.Intent.EXTRA_STREAM)).getPath());

        // The path is read before renaming, because renaming replaces the item.
        String renamed = ((com.dorsalia.fragmentexample.VideoItem) grid.getAdapter().getItem(0)).path;
        cell(screen, 0, R.id.rename_img).performClick();
        answer(device, "");
        assertEquals("Pl. Enter Valid name,Special char not allowed", ShadowToast.getTextOfLatestToast());
        cell(screen, 0, R.id.rename_img).performClick();
        // Whatever becomes of ".hidden", the folder must still hold exactly two files, with none
        // lost or duplicated.
        answer(device, ".hidden");
        assertEquals(2, folder.list().length);
        cell(screen, 0, R.id.rename_img).performClick();
        answer(device, "holiday");
        assertFalse(new File(renamed).exists());
        // The old file is gone and a file named holiday, a dash, digits and .mp4 now exists; the
        // folder listing is the failure message.
        assertTrue(Arrays.toString(folder.list()), Arrays.stream(folder.list()).anyMatch(n -> n.matches("holiday-\\d+\\.mp4")));
        assertEquals(2, grid.getAdapter().getCount());
        // a copy that fails keeps the video
        cell(screen, 0, R.id.rename_img).performClick();
        // The folder holds only the two videos, so no "trips" subfolder exists and the copy into
        // it fails.
        answer(device, "trips/holiday");
        assertEquals("Rename failed", ShadowToast.getTextOfLatestToast());
        assertEquals(2, folder.list().length);

        cell(screen, 0, R.id.delete_img).performClick();
        // The delete dialog is confirmed without text; one file and one grid item remain.
        answer(device, null);
        assertEquals(1, folder.list().length);
        assertEquals(1, grid.getAdapter().getCount());
    }

    @Test
    public void anEmptyFolderShowsNoVideo() throws Exception {
        Device device = new Device(null);
        ActivityOutputFragmentNew screen = open(device);
        // With no VideoJoiner folder made, the adapter is empty rather than failing.
        assertEquals(0, ((GridView) screen.findViewById(R.id.gridview12)).getAdapter().getCount());
        screen.findViewById(R.id.btnBack).performClick();
        // The back button finishes the screen.
        assertTrue(screen.isFinishing());
    }
}
