/*
 * Robolectric tests of the home screen's background jobs: the one-time token upload, the app grid
 * and its cached reply, the menu, the storage prompts, the exit screen and the cleanup after a
 * stopped merge. Helpers turn the shadowed network off and on, count grid cells and pick items
 * from the popup menu. AppServer records uploads and can be stopped to exercise the offline path.
 */
package com.di.videojoiner.activity;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.PopupWindow;

import com.di.videojoiner.HomeScreenTest;
import com.di.videojoiner.R;
import com.di.videojoiner.acti.ExitActivity;
import com.di.videojoiner.acti.WebActivity;
import com.di.videojoiner.device.AppServer;
import com.di.videojoiner.device.Device;
import com.di.videojoiner.parser.AppConstants;
import com.di.videojoiner.parser.ConfigLoader;
import com.dorsalia.ffmpeg.FFmpegBroadCastReciever;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileWriter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class HomeJobsTest {

    static Application app() {
        return RuntimeEnvironment.getApplication();
    }

    /**
     * The network that was active before network(false), kept so that network(true) can restore
     * it.
     */
    static android.net.NetworkInfo connected;

    /**
     * network(false) must come before network(true); otherwise connected is still null and turning
     * the network on leaves no active network.
     */
    static void network(boolean on) {
        ConnectivityManager manager = (ConnectivityManager) app().getSystemService(Context.CONNECTIVITY_SERVICE);
        if (!on) {
            connected = manager.getActiveNetworkInfo();
        }
        shadowOf(manager).setActiveNetworkInfo(on ? connected : null);
    }

    static int items(Activity screen, int id) {
        RecyclerView grid = (RecyclerView) screen.findViewById(id);
        // A grid with no adapter yet counts as empty.
        return grid.getAdapter() == null ? 0 : grid.getAdapter().getItemCount();
    }

    /** Taps the menu button and the menu's item at position (rate, share, more, policy). */
    static void menu(Device device, FirstActivity home, int position) {
        home.findViewById(R.id.menu).performClick();
        device.run(100);
        PopupWindow popup = shadowOf(app()).getLatestPopupWindow();
        // The popup's list is either a child with the id android.R.id.list or the content view
        // itself.
        ListView list = (ListView) popup.getContentView().findViewById(android.R.id.list) != null
                ? (ListView) popup.getContentView().findViewById(android.R.id.list) : (ListView) popup.getContentView();
        // performItemClick runs the list's item listener as a real tap would, with the row's view
        // and id.
        list.performItemClick(list.getChildAt(position), position, list.getItemIdAtPosition(position));
        device.run(100);
    }

    @Test
    public void uploadsTheTokenOncePerInstallAndOnlyOnline() throws Exception {
        Device device = new Device(null);
        AppServer.tokens.clear();
        // Offline at launch, nothing is uploaded and the gm preference records 0.
        network(false);
        device.launch(FirstActivity.class);
        device.run(500);
        assertEquals(0, AppServer.tokens.size());
        assertEquals("0", app().getSharedPreferences(app().getPackageName(), 0).getString("gm", ""));
        network(true);
        // Two online launches must still send only one token, and gm becomes 1.
        device.launch(FirstActivity.class);
        device.launch(FirstActivity.class);
        device.run(1000);
        assertEquals(1, AppServer.tokens.size());
        assertEquals("58", AppServer.tokens.get(0).get("app_id"));
        assertEquals("Video Joiner", AppServer.tokens.get(0).get("device_token"));
        assertEquals("1", app().getSharedPreferences(app().getPackageName(), 0).getString("gm", ""));
    }

    @Test
    public void theAppGridComesFromTheServerOrItsCache() throws Exception {
        Device device = new Device(null);
        FirstActivity home = (FirstActivity) device.launch(FirstActivity.class);
        device.run(1000);
        // Online, the grid shows the server's three apps with the banner hidden, and the raw reply
        // is cached under splash1_json.
        assertEquals(3, items(home, R.id.rvApplist));
        assertEquals(View.GONE, home.findViewById(R.id.ll_banner).getVisibility());
        assertTrue(ConfigLoader.getInstance(home).getString("splash1_json").contains("Slideshow Maker"));
        RecyclerView grid = (RecyclerView) home.findViewById(R.id.rvApplist);
        // Tapping the second cell starts a view intent for that app's store link.
        grid.getChildAt(1).performClick();
        assertEquals("market://details?id=com.example.musicplayer", shadowOf(app()).getNextStartedActivity().getDataString());

        // Clearing the in-memory list and going offline makes the next launch fall back on the
        // cached reply.
        AppConstants.moreAppsSplash.clear();
        network(false);
        AppServer.stop();
        home = (FirstActivity) device.launch(FirstActivity.class);
        device.run(300);
        // Offline, the banner is shown, yet the grid still gets its three apps from the cache.
        assertEquals(View.VISIBLE, home.findViewById(R.id.ll_banner).getVisibility());
        assertEquals(3, items(home, R.id.rvApplist));

        // a cached reply with a bad entry shows no app
        ConfigLoader.getInstance(home).putString("splash1_json", "{\"data\":[{\"application_name\":\"x\"}]}");
        home = (FirstActivity) device.launch(FirstActivity.class);
        device.run(300);
        // The cached entry has only a name, so the grid ends up with no cells.
        assertEquals(0, items(home, R.id.rvApplist));
    }

    @Test
    public void theMenuRatesSharesOpensMoreAndThePolicy() throws Exception {
        Device device = new Device(null);
        device.allow(Manifest.permission.READ_EXTERNAL_STORAGE);
        FirstActivity home = (FirstActivity) device.launch(FirstActivity.class);
        device.run(1000);
        // Position 0 rates the app: the newest intent sent outside the app opens the app's store
        // page.
        menu(device, home, 0);
        assertEquals("market://details?id=com.di.videojoiner", device.outside.get(device.outside.size() - 1).getDataString());
        // Position 1 shares through a chooser and first writes image.png into the external cache.
        menu(device, home, 1);
        Intent chooser = device.outside.get(device.outside.size() - 1);
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        assertTrue(new File(home.getExternalCacheDir(), "image.png").length() > 0);
        // Position 2 and the iv_more button open the same more-apps page.
        menu(device, home, 2);
        assertEquals("http://backend.example/more_apps.html", device.outside.get(device.outside.size() - 1).getDataString());
        home.findViewById(R.id.iv_more).performClick();
        device.run(100);
        assertEquals("http://backend.example/more_apps.html", device.outside.get(device.outside.size() - 1).getDataString());
        // Position 3 opens WebActivity, whose single content child is the WebView that loads the
        // policy page.
        menu(device, home, 3);
        WebActivity web = (WebActivity) device.top();
        assertEquals("http://backend.example/privacy.html",
                shadowOf((WebView) ((android.view.ViewGroup) web.findViewById(android.R.id.content)).getChildAt(0)).getLastLoadedUrl());

        // Offline, iv_more shows a toast instead of opening anything.
        network(false);
        home.findViewById(R.id.iv_more).performClick();
        assertEquals("No Internet Connection..", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void theStoragePromptsLeadOnlyWhereAskedAndStopAtDontAskAgain() throws Exception {
        Device device = new Device(null);
        // Launched before storage is allowed, so the home screen asks for it.
        FirstActivity home = (FirstActivity) device.launch(FirstActivity.class);
        device.allow(Manifest.permission.READ_EXTERNAL_STORAGE);
        // Granting this first request leads nowhere: no chooser is started.
        HomeScreenTest.answer(home, PackageManager.PERMISSION_GRANTED);
        device.run(200);
        assertFalse(device.outside.stream().anyMatch(intent -> Intent.ACTION_CHOOSER.equals(intent.getAction())));

        // the gallery's prompt, denied, asks again for the gallery, and no more after "don't ask again"
        shadowOf(app()).denyPermissions(Manifest.permission.READ_EXTERNAL_STORAGE);
        // A rationale flag of true is what makes a denial lead to a new request.
        shadowOf(app().getPackageManager()).setShouldShowRequestPermissionRationale(Manifest.permission.READ_EXTERNAL_STORAGE, true);
        home.createvideo(null);
        HomeScreenTest.answer(home, PackageManager.PERMISSION_DENIED);
        assertEquals(10, shadowOf(home).getLastRequestedPermission().requestCode);
        // With the flag now false, the app treats the next denial as don't ask again.
        shadowOf(app().getPackageManager()).setShouldShowRequestPermissionRationale(Manifest.permission.READ_EXTERNAL_STORAGE, false);
        HomeScreenTest.answer(home, PackageManager.PERMISSION_DENIED);
        assertNull(shadowOf(home).getNextStartedActivityForResult());
    }

    @Test
    public void backOpensTheExitScreen() throws Exception {
        Device device = new Device(null);
        FirstActivity home = (FirstActivity) device.launch(FirstActivity.class);
        device.run(1000);
        // Back on the home screen opens the exit screen with the two cached exit apps.
        home.onBackPressed();
        device.run(300);
        ExitActivity exit = (ExitActivity) device.top();
        assertEquals(2, items(exit, R.id.rvExitApps));
        // No finishes the exit screen and brings the home screen back to the top.
        exit.findViewById(R.id.btnExitNo).performClick();
        device.run(200);
        assertTrue(exit.isFinishing());
        assertTrue(device.top() instanceof FirstActivity);

        // An empty exit list makes the next exit screen start with no cells.
        AppConstants.moreAppsExit = new java.util.ArrayList<>();
        device.top().onBackPressed();
        device.run(300);
        exit = (ExitActivity) device.top();
        assertEquals(0, items(exit, R.id.rvExitApps));
        // Called directly rather than through a broadcast; the grid is empty and the network is
        // up, so it fetches the two apps again.
        exit.onNetworkChanged();
        device.run(1000);
        assertEquals(2, items(exit, R.id.rvExitApps));
        // Yes also finishes the screen.
        exit.findViewById(R.id.btnExitYes).performClick();
        assertTrue(exit.isFinishing());
    }

    @Test
    public void aLaunchAfterAStoppedMergeCleansUp() throws Exception {
        Device device = new Device(null);
        // Leftovers of a merge: an output file, a progress file with one line, the crash flag, and
        // a crash time one hour in the past.
        File output = new File(device.storage, "VideoJoiner/VideoJoiner_1.mp4");
        output.getParentFile().mkdirs();
        output.createNewFile();
        File progress = new File(FFmpegBroadCastReciever.getListFilePath());
        progress.getParentFile().mkdirs();
        try (FileWriter w = new FileWriter(progress)) {
            w.write("out_time_ms=1000000\n");
        }
        PreferenceStore.putString(app(), PreferenceStore.outputFilePathKey, output.getPath());
        PreferenceStore.putBoolean(app(), PreferenceStore.crashFlagKey, true);
        PreferenceStore.putLongPref(app(), PreferenceStore.crashTimeKey, System.currentTimeMillis() - 3600_000L);
        // A launch within the window deletes the output, empties the progress file and clears the
        // flag.
        device.launch(FirstActivity.class);
        assertFalse(output.exists());
        assertEquals(0, progress.length());
        assertFalse(PreferenceStore.getCrashFlag(app(), PreferenceStore.crashFlagKey));

        // more than 12 hours later nothing is touched
        output.createNewFile();
        PreferenceStore.putBoolean(app(), PreferenceStore.crashFlagKey, true);
        // 13 * 3600_000 ms puts the crash 13 hours back.
        PreferenceStore.putLongPref(app(), PreferenceStore.crashTimeKey, System.currentTimeMillis() - 13 * 3600_000L);
        device.launch(FirstActivity.class);
        assertTrue(output.exists());
    }
}
