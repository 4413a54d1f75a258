/*
 * Each start launches a worker thread that polls the progress file every 200 ms, takes the last
 * out_time_ms value in it and posts the percent to a single notification. A receiver registered
 * here sets a shared AtomicBoolean, which the thread reads on each pass. When the loop ends, the
 * thread unregisters the receiver, makes the notification dismissible and stops this start.
 */
package com.di.videojoiner.videoutility;

import android.app.NotificationManager;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.IBinder;
import android.support.v4.app.NotificationCompat;

import com.di.videojoiner.R;
import com.dorsalia.ffmpeg.FFmpegBroadCastReciever;

import java.io.File;
import java.util.Scanner;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * Follows ffmpeg's progress file while Service3 runs and shows the percent done in a
 * notification. "totaltime" is the length of the span in milliseconds; out_time_ms in the file
 * is in microseconds. It stops once the file's last line is "progress=end", or when Service3's
 * PROGRESS_COMPLETED broadcast tells that the run ended, whether it succeeded or failed.
 */
public class progressService extends Service {

    static final int NOTIFICATION_ID = 2292;

    @Override
    public int onStartCommand(Intent intent, final int flags, final int startId) {
        // A missing or non-numeric totaltime extra throws NumberFormatException here, before
        // anything is registered.
        final long totalTime = Long.parseLong(intent.getStringExtra("totaltime"));
        // A file modified less than one second before this start still counts as this run's file.
        final long startedAt = System.currentTimeMillis();
        final NotificationManager manager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        // The receiver writes it on the main thread and the worker thread reads it, so it has to
        // be atomic.
        final AtomicBoolean completed = new AtomicBoolean();
        final BroadcastReceiver completion = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                completed.set(true);
            }
        };
        registerReceiver(completion, new IntentFilter("com.dorsalia.intent.action.PROGRESS_COMPLETED"));
        final NotificationCompat.Builder builder = new NotificationCompat.Builder(this)
                .setContentTitle("Videos Editor Notification")
                .setSmallIcon(R.mipmap.ic_launcher)
                .setOngoing(true);
        new Thread(new Runnable() {
            public void run() {
                boolean ended = false;
                while (!ended) {
                    // read before the file, so that a run that has ended is followed to its last line
                    boolean runEnded = completed.get();
                    File file = new File(FFmpegBroadCastReciever.getListFilePath());
                    // A file left by an earlier run is not followed.
                    if (file.lastModified() >= startedAt - 1000) {
                        String line = "";
                        long outTime = -1;
                        try {
                            Scanner scanner = new Scanner(file);
                            while (scanner.hasNextLine()) {
                                line = scanner.nextLine();
                                if (line.startsWith("out_time_ms=")) {
                                    // Skips the 12 characters of out_time_ms=; later lines
                                    // overwrite earlier ones, so the newest value wins.
                                    outTime = Long.parseLong(line.substring(12).trim());
                                }
                            }
                            scanner.close();
                        } catch (Exception e) {
                        }
                        // Only the file's last line is tested, so an end marker followed by more
                        // lines does not count.
                        ended = line.contains("progress=end");
                        // No notification is posted until a numeric out_time_ms has been read and
                        // the length is positive, which also keeps the code from dividing by zero.
                        if (outTime >= 0 && totalTime > 0) {
                            // Microseconds divided by milliseconds give ten times the percent:
                            // 2,500,000 / 5000 = 500, which becomes 50%. Integer division rounds
                            // down, and any value past the end is capped at 100.
                            int percent = (int) Math.min(100, outTime / totalTime / 10);
                            manager.notify(NOTIFICATION_ID, builder.setContentText(percent + "%").build());
                        }
                    }
                    ended = ended || runEnded;
                    try {
                        Thread.sleep(200);
                    } catch (InterruptedException e) {
                        return;
                    }
                }
                unregisterReceiver(completion);
                // The last percent stays on screen, but setOngoing(false) lets the user dismiss
                // it.
                manager.notify(NOTIFICATION_ID, builder.setOngoing(false).build());
                // stopSelf with this startId stops the service only if no newer start has arrived.
                stopSelf(startId);
            }
        }).start();
        // The system does not restart it if its process is killed.
        return START_NOT_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
