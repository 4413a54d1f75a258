/*
 * The device stand-in, under Robolectric (the host): external storage holding the videos a run
 * gives, the MediaStore over it, media facts from the real files, the app's server, and the part
 * of the system that Robolectric leaves out: what the app starts (activities, services) is
 * created and run, as a phone would, and a camera answers a request to record a video.
 */
package com.di.videojoiner.device;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.Application;
import android.app.Service;
import android.content.ComponentName;
import android.content.ContentUris;
import android.content.Context;
import android.content.pm.PackageManager;
import android.content.IntentFilter;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowStatFs;

import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.lang.reflect.Field;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.security.Permission;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import static org.robolectric.Shadows.shadowOf;

public class Device {

    /** Activities the system has started, newest last, and the intents it could not serve here. */
    public final List<ActivityController<? extends Activity>> activities = new ArrayList<>();
    public final List<Service> services = new ArrayList<>();
    public final List<Intent> outside = new ArrayList<>();
    public final File storage;
    /** The services running in a process of their own, as the activity manager lists them. */
    private final List<ActivityManager.RunningServiceInfo> running = new ArrayList<>();
    private static int nextPid = 20000;
    private static Device current;

    /** A device whose storage holds the videos under folder (none when null), in a folder of the same name. */
    public Device(File folder) throws IOException {
        current = this;
        storage = Files.createTempDirectory("sdcard").toFile();
        ShadowEnvironment.setExternalStorageDirectory(storage.toPath());
        if (folder != null && folder.isDirectory()) {
            File target = new File(storage, folder.getName());
            target.mkdirs();
            File[] files = folder.listFiles();
            for (File file : files == null ? new File[0] : files) {
                if (file.isFile()) {
                    Files.copy(file.toPath(), new File(target, file.getName()).toPath(), StandardCopyOption.REPLACE_EXISTING,
                            StandardCopyOption.COPY_ATTRIBUTES);
                }
            }
        }
        long block = ShadowStatFs.BLOCK_SIZE;
        ShadowStatFs.registerStats(storage, (int) Math.min(Integer.MAX_VALUE, storage.getTotalSpace() / block),
                (int) Math.min(Integer.MAX_VALUE, storage.getFreeSpace() / block),
                (int) Math.min(Integer.MAX_VALUE, storage.getUsableSpace() / block));
        Robolectric.setupContentProvider(MediaStoreProvider.class, "media");
        ShadowMediaPlayer.setMediaInfoProvider(source ->
                new ShadowMediaPlayer.MediaInfo(Probe.durationMs(Probe.of(path(source))), 0));
        AppServer.start();
        endOnlyTheAppsProcess();
        installSystemApps();
    }

    /**
     * What a phone has besides the app: the share chooser, a browser, the store, the permission
     * dialog and the camera. An intent that
     * none of them nor the app can take fails as on a phone (ActivityNotFoundException).
     */
    private static void installSystemApps() {
        Application app = (Application) RuntimeEnvironment.getApplication();
        String[][] apps = {{"android", "com.android.internal.app.ChooserActivity", Intent.ACTION_CHOOSER, null},
                {"com.android.browser", "com.android.browser.BrowserActivity", Intent.ACTION_VIEW, "http https"},
                {"com.android.vending", "com.android.vending.AssetBrowserActivity", Intent.ACTION_VIEW, "market"},
                {app.getPackageManager().getPermissionControllerPackageName(), "com.android.permissioncontroller.GrantPermissionsActivity",
                        "android.content.pm.action.REQUEST_PERMISSIONS", null},
                {"com.android.camera2", "com.android.camera.VideoCamera", MediaStore.ACTION_VIDEO_CAPTURE, null}};
        for (String[] system : apps) {
            ComponentName component = new ComponentName(system[0], system[1]);
            IntentFilter filter = new IntentFilter(system[2]);
            filter.addCategory(Intent.CATEGORY_DEFAULT);
            for (String scheme : system[3] == null ? new String[0] : system[3].split(" ")) {
                filter.addDataScheme(scheme);
            }
            shadowOf(app.getPackageManager()).addActivityIfNotPresent(component);
            shadowOf(app.getPackageManager()).addIntentFilterForActivity(component, filter);
        }
        shadowOf(app).checkActivities(true);
    }

    /** Thrown where code of the app calls System.exit: it ends the calling thread, not the JVM. */
    public static class ProcessEnd extends SecurityException {
    }

    /**
     * A service that the manifest puts in a process of its own may end that process with
     * System.exit; here the exit ends only the thread that called it, and the app goes on.
     */
    private static synchronized void endOnlyTheAppsProcess() {
        if (System.getSecurityManager() != null) {
            return;
        }
        final Thread.UncaughtExceptionHandler previous = Thread.getDefaultUncaughtExceptionHandler();
        Thread.setDefaultUncaughtExceptionHandler((thread, e) -> {
            if (!(e instanceof ProcessEnd) && previous != null) {
                previous.uncaughtException(thread, e);
            } else if (!(e instanceof ProcessEnd)) {
                e.printStackTrace();
            }
        });
        // Unlike Android, where System.exit ends the app's whole process, an exit called from code
        // in com.di.videojoiner.videoutility throws ProcessEnd, which ends only the calling thread
        // and is kept quiet by the handler above. Exits from anywhere else still end the JVM, and
        // every other permission check passes.
        System.setSecurityManager(new SecurityManager() {
            @Override
            public void checkPermission(Permission permission) {
            }

            @Override
            public void checkPermission(Permission permission, Object context) {
            }

            @Override
            public void checkExit(int status) {
                for (StackTraceElement frame : Thread.currentThread().getStackTrace()) {
                    if (frame.getClassName().startsWith("com.di.videojoiner.videoutility")) {
                        throw new ProcessEnd();
                    }
                }
            }
        });
    }

    /** The file that a media player's source names. */
    private static String path(DataSource source) {
        try {
            Field name = DataSource.class.getDeclaredField("dataSource");
            name.setAccessible(true);
            return Uri.parse((String) name.get(source)).getPath();
        } catch (ReflectiveOperationException e) {
            return null;
        }
    }

    /** The user has allowed these permissions. */
    public void allow(String... permissions) {
        shadowOf((Application) RuntimeEnvironment.getApplication()).grantPermissions(permissions);
    }

    /** Starts the app from its launcher, as the home screen does. */
    public Activity launch(Class<? extends Activity> launcher) {
        ActivityController<? extends Activity> controller = Robolectric.buildActivity(launcher).setup();
        activities.add(controller);
        return controller.get();
    }

    public Activity top() {
        return activities.get(activities.size() - 1).get();
    }

    /** Runs the main thread and what the app starts, for about millis of real time. */
    public void run(long millis) {
        long end = System.currentTimeMillis() + millis;
        do {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            serve();
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                return;
            }
        } while (System.currentTimeMillis() < end);
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Length of what the camera records, in seconds. */
    public double cameraSeconds = 2.0;

    /** The camera: records a clip with sound where the app asks, and hands back its MediaStore URI. */
    private void record(Activity activity, Intent request) {
        Object output = request.getExtras() == null ? null : request.getExtras().get(MediaStore.EXTRA_OUTPUT);
        if (!(output instanceof Uri)) {
            output = null; // a camera reads the output as a Uri and ignores anything else
        }
        if (output instanceof Uri && "content".equals(((Uri) output).getScheme())) {
            // a MediaStore URI, as Android makes of a file:// output: the camera writes to its file
            Cursor row = activity.getContentResolver().query((Uri) output, new String[]{"_data"}, null, null, null);
            output = row.moveToFirst() ? row.getString(0) : null;
            row.close();
        }
        File file = output == null ? new File(storage, "DCIM/Camera/VID_" + System.currentTimeMillis() + ".mp4")
                : new File(output instanceof Uri ? ((Uri) output).getPath() : output.toString());
        file.getParentFile().mkdirs();
        Intent result = null;
        try {
            Process ffmpeg = new ProcessBuilder("ffmpeg", "-v", "error", "-y", "-f", "lavfi", "-i",
                    "testsrc=size=640x480:rate=25:duration=" + cameraSeconds, "-f", "lavfi", "-i",
                    "sine=duration=" + cameraSeconds, "-c:v", "mpeg4", "-c:a", "aac", "-shortest", file.getPath())
                    .redirectInput(new File("/dev/null")).start();
            if (ffmpeg.waitFor() == 0) {
                Uri media = MediaStore.Video.Media.EXTERNAL_CONTENT_URI;
                Cursor row = activity.getContentResolver().query(media, new String[]{"_id"}, "_data = ?",
                        new String[]{file.getAbsolutePath()}, null);
                if (row.moveToFirst()) {
                    result = new Intent().setData(ContentUris.withAppendedId(media, row.getLong(0)));
                }
                row.close();
            }
        } catch (IOException | InterruptedException e) {
        }
        // The result is delivered at once, while the requesting activity stays resumed. Android
        // instead delivers it just before that activity resumes again. A failed or missing ffmpeg
        // gives RESULT_CANCELED with no data.
        shadowOf(activity).receiveResult(request, result == null ? Activity.RESULT_CANCELED : Activity.RESULT_OK, result);
    }

    /** Creates each activity and service that the app has started since the last call. */
    @SuppressWarnings("unchecked")
    public void serve() {
        // a request for a result comes from the activity in front
        for (ShadowActivity.IntentForResult request; !activities.isEmpty()
                && (request = shadowOf(top()).getNextStartedActivityForResult()) != null; ) {
            if (MediaStore.ACTION_VIDEO_CAPTURE.equals(request.intent.getAction())) {
                record(top(), request.intent);
            }
        }
        ShadowApplication app = shadowOf((Application) RuntimeEnvironment.getApplication());
        for (Intent intent; (intent = app.getNextStartedActivity()) != null; ) {
            Class<?> cls = ours(intent);
            // An intent with no component is never resolved, even when a system app's filter
            // matches it; it is only kept in outside. A phone would open the matching app.
            if (cls == null) {
                outside.add(intent);
            } else {
                // The new activity is taken through to resumed, but the one under it is never
                // paused or stopped, unlike Android, where the activity in front pauses first.
                activities.add(Robolectric.buildActivity((Class<? extends Activity>) cls, intent).setup());
            }
        }
        for (Intent intent; (intent = app.getNextStartedService()) != null; ) {
            Class<?> cls = ours(intent);
            if (cls != null) {
                inItsProcess(intent.getComponent());
                // Each start builds and creates a new instance, unlike Android, where starting a
                // running service again only calls onStartCommand on the same one. The startId
                // counts all services started so far, not starts of this one. The service runs on
                // the calling thread in this JVM, whatever process the manifest names.
                Service service = Robolectric.buildService((Class<? extends Service>) cls, intent).create().get();
                service.onStartCommand(intent, 0, services.size() + 1);
                services.add(service);
            }
        }
    }

    /** A service that the manifest puts in a process of its own gets one, with a pid of its own. */
    private void inItsProcess(ComponentName component) {
        Application app = (Application) RuntimeEnvironment.getApplication();
        try {
            String process = app.getPackageManager().getServiceInfo(component, 0).processName;
            if (process != null && !process.equals(app.getPackageName())) {
                ActivityManager.RunningServiceInfo info = new ActivityManager.RunningServiceInfo();
                info.service = component;
                info.process = process;
                info.pid = nextPid++;
                info.started = true;
                running.add(info);
                shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE)).setServices(new ArrayList<>(running));
            }
        } catch (PackageManager.NameNotFoundException e) {
        }
    }

    /**
     * Process.killProcess: ending a service's process ends the ffmpeg it runs (libvideokit then
     * never returns to the dead process's thread) and takes it off the running list.
     */
    static void kill(int pid) {
        if (current == null || !current.running.removeIf(info -> info.pid == pid)) {
            return;
        }
        ProcessHandle.current().descendants()
                .filter(p -> p.info().command().map(c -> c.endsWith("/ffmpeg")).orElse(false))
                .forEach(ProcessHandle::destroyForcibly);
        Application app = (Application) RuntimeEnvironment.getApplication();
        shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE)).setServices(new ArrayList<>(current.running));
    }

    private static Class<?> ours(Intent intent) {
        if (intent.getComponent() == null) {
            return null;
        }
        try {
            return Class.forName(intent.getComponent().getClassName());
        } catch (ClassNotFoundException e) {
            return null;
        }
    }

    /** The texts that the view tree under root shows, in order. */
    public static List<String> texts(View root) {
        List<String> texts = new ArrayList<>();
        collect(root, texts);
        return texts;
    }

    private static void collect(View view, List<String> texts) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            texts.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), texts);
            }
        }
    }
}
