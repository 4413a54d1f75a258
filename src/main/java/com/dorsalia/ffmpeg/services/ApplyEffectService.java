/*
 * Runs an FFmpeg video-effect job as a started foreground service. onCreate posts an ongoing
 * notification, and onStartCommand reads the source path, start, length, output path, effect name
 * and preview flag from the Intent extras. A worker thread turns the effect name into a filter
 * expression and probes the source for an audio codec. It then builds one of two command lines,
 * which differ only in whether audio is mapped. When the run ends, broadcastResultAndStop reports
 * the outcome through a broadcast, a helper service and a stored flag, then kills the recorded pid
 * and stops the service.
 */
package com.dorsalia.ffmpeg.services;

import android.app.ActivityManager;
import android.app.Notification;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.IBinder;
import android.support.v4.app.NotificationCompat;

import com.dorsalia.ffmpeg.AppPreferences;
import com.dorsalia.ffmpeg.FFmpegBroadCastReciever;
import com.dorsalia.ffmpeg.Videokit;
import com.di.videojoiner.R;
import com.di.videojoiner.activity.progressShowActivity;

import java.util.List;

import wseemann.media.FFmpegMediaMetadataRetriever;

public class ApplyEffectService extends Service {


    String outputDir = "/sdcard/Android/data/com.dorsalia.com.di.videojoiner/.files/";
    /**
     * Static so the static broadcastResultAndStop can reach it; it is written in onStartCommand
     * and read when a job finishes, and stays 0 until a matching process is found.
     */
    private static int servicePid;

    /**
     * Returns null because the service is only started with startService and cannot be bound.
     */
    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    /**
     * Goes into the foreground before any job starts, so the system treats the long encode as
     * user-visible work.
     */
    @Override
    public void onCreate() {
        super.onCreate();

        Intent notificationIntent = new Intent(this, progressShowActivity.class);
        // The PendingIntent may be fired from outside an activity, so the target activity needs a
        // new task.
        notificationIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        PendingIntent pendingIntent = PendingIntent.getActivity(this, 0,
                notificationIntent, 0);
        notification = new NotificationCompat.Builder(this)
                .setContentTitle("Videos Editor Notification")
                .setContentText("Video generation in Progress...").setTicker(
                        "Notification!")
                .setWhen(System.currentTimeMillis())
                .setContentIntent(pendingIntent).setOngoing(true)
                .setAutoCancel(true)
                .setSmallIcon(R.mipmap.ic_launcher).build();
        // The notification id passed here must be nonzero for startForeground to accept it.
        startForeground(2291, notification);
    }

    /**
     * Each call starts its own worker thread, so two start requests in a row run two FFmpeg jobs
     * at the same time.
     */
    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {

        String videoUri = intent.getStringExtra("videoUri");
        String startTime = intent.getStringExtra("startTime");
        String endTime = intent.getStringExtra("endTime");
        String outputPath = intent.getStringExtra("outputPath");
        String effectName = intent.getStringExtra("effectName");
        // Missing extras come back as null strings, and previewVal falls back to 0, which selects
        // the low-resolution path.
        int previewVal = intent.getIntExtra("previewVal", 0);

        // Remember the pid of the separate effect process so it can be killed when the job ends
        ActivityManager manager = (ActivityManager) getSystemService(ACTIVITY_SERVICE);
        List<ActivityManager.RunningServiceInfo> procInfos = manager.getRunningServices(1000);
        // Every matching entry overwrites servicePid, so the last match in the list wins; with no
        // match, servicePid keeps its earlier value.
        for (int i = 0; i < procInfos.size(); i++) {
            if (procInfos.get(i).process.contains("ApplyEffectService2")) {
                servicePid = procInfos.get(i).pid;
            }
        }

        // Example: previewVal 0 scales a 1920x1080 source to 480x270, while any other value, such
        // as 1, scales it to 1280x720.
        if (previewVal == 0) {
            applyEffectLowRes(videoUri, startTime, endTime, outputPath, effectName, ApplyEffectService.this);
        } else {

            applyEffectHighRes(videoUri, startTime, endTime, outputPath, effectName, ApplyEffectService.this);
        }

        // With START_NOT_STICKY, a killed service is not recreated to resume an interrupted job.
        return START_NOT_STICKY;
    }

    /**
     * Matches case-insensitively against a fixed chain, so "SEPIA" and "sepia" give the same
     * filter; any name outside the chain returns null.
     */
    public String getEffectFilter(String effectName) {
        String effectFilter = "";
        if (effectName.equalsIgnoreCase("Sepia")) {
            effectFilter = "colorchannelmixer=.393:.769:.189:0:.349:.686:.168:0:.272:.534:.131";
        } else if (effectName.equalsIgnoreCase("invert_color")) {
            effectFilter = "curves=negative";
        } else if (effectName.equalsIgnoreCase("gray_scale")) {
            effectFilter = "colorchannelmixer=.33:.59:.11:0:.33:.59:.11:0:.33:.59:.11";
        } else if (effectName.equalsIgnoreCase("lighter")) {
            effectFilter = "curves=lighter";
        } else if (effectName.equalsIgnoreCase("Hue")) {
            effectFilter = "hue=h=90:s=1";
        } else if (effectName.equalsIgnoreCase("sharpen")) {
            effectFilter = "convolution=0 -1 0 -1 5 -1 0 -1 0:0 -1 0 -1 5 -1 0 -1 0:0 -1 0 -1 5 -1 0 -1 "
                    + "0:0 -1 0 -1 5 -1 0 -1 0";
        } else if (effectName.equalsIgnoreCase("blur")) {
            effectFilter = "convolution=1 1 1 1 1 1 1 1 1:1 1 1 1 1 1 1 1 1:1 1 1 1 1 1 1 1 1:1 1 1 1"
                    + " 1 1 1 1 1:1/9:1/9:1/9:1/9";
        } else if (effectName.equalsIgnoreCase("edgeenhance")) {
            effectFilter = "convolution=0 0 0 -1 1 0 0 0 0:0 0 0 -1 1 0 0 0 0:0 0 0 -1 1 0 0 0 0:0 0 0 "
                    + "-1 1 0 0 0 0:5:1:1:1:0:128:128:128";
        } else if (effectName.equalsIgnoreCase("edgedetect")) {
            effectFilter = "convolution=0 1 0 1 -4 1 0 1 0:0 1 0 1 -4 1 0 1 0:0 1 0 1 -4 1 0 1 0:0 1 0 "
                    + "1 -4 1 0 1 0:5:5:5:1:0:128:128:128";
        } else if (effectName.equalsIgnoreCase("emboss")) {
            effectFilter = "convolution=-2 -1 0 -1 1 1 0 1 2:-2 -1 0 -1 1 1 0 1 2:-2 -1 0 -1 1 1 0 1 "
                    + "2:-2 -1 0 -1 1 1 0 1 2";
        } else if (effectName.equalsIgnoreCase("ColorNegative")) {
            effectFilter = "curves=color_negative";
        } else if (effectName.equalsIgnoreCase("CrossProcess")) {
            effectFilter = "curves=cross_process";
        } else if (effectName.equalsIgnoreCase("darker")) {
            effectFilter = "curves=darker";
        } else if (effectName.equalsIgnoreCase("increase_contrast")) {
            effectFilter = "curves=increase_contrast";
        } else if (effectName.equalsIgnoreCase("linear_contrast")) {
            effectFilter = "curves=linear_contrast";
        } else if (effectName.equalsIgnoreCase("medium_contrast")) {
            effectFilter = "curves=medium_contrast";
        } else if (effectName.equalsIgnoreCase("strong_contrast")) {
            effectFilter = "curves=strong_contrast";
        } else if (effectName.equalsIgnoreCase("Vintage")) {
            effectFilter = "curves=vintage";
        } else if (effectName.equalsIgnoreCase("Brightness")) {
            // Raising each channel's input minimum to 0.5 stretches the upper half of the range
            // across the full output.
            effectFilter = "colorlevels=romin=0.5:gomin=0.5:bomin=0.5";
        } else if (effectName.equalsIgnoreCase("Vignette")) {
            effectFilter = "vignette=PI/4";
        } else {
            effectFilter = null;
        }
        return effectFilter;
    }

    /**
     * Built and assigned in onCreate; it is the notification kept on screen while the service runs
     * in the foreground.
     */
    Notification notification;

    /**
     * Does its work on a new thread so onStartCommand returns at once on the main thread, and the
     * capture of effectName there needs it to be effectively final.
     */
    public void applyEffectLowRes(String videoUri, String startTime, String endTime, String outputPath, String effectName, final Context context) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                // FFmpeg writes periodic key=value progress records to this file during the run.
                String progressListPath = FFmpegBroadCastReciever.getListFilePath();
                String effectFilter = getEffectFilter(effectName);
                FFmpegMediaMetadataRetriever metadataRetriever = null;
                String codecName = null;
                try {
                    metadataRetriever = new FFmpegMediaMetadataRetriever();
                    // An UnsatisfiedLinkError, or a path the retriever cannot open, leaves codecName null, so
                    // the job then runs as if the source had no audio.
                    metadataRetriever.extractMetadata(FFmpegMediaMetadataRetriever.METADATA_KEY_AUDIO_CODEC);
                    // setDataSource throws IllegalArgumentException for a path it cannot open; the
                    // catch below covers that case.
                    metadataRetriever.setDataSource(videoUri);
                    // A null result means the retriever found no audio stream, and the decision
                    // below depends on it.
                    codecName = metadataRetriever.extractMetadata(FFmpegMediaMetadataRetriever.METADATA_KEY_AUDIO_CODEC);
                    metadataRetriever.release();
                } catch (UnsatisfiedLinkError | IllegalArgumentException unsatisfiedLinkError) {
                    if (metadataRetriever != null)
                        metadataRetriever.release();
                }
                // With no audio, only the filtered video is mapped, because "-map 0:a" on a source
                // with no audio stream makes FFmpeg stop with an error.
                if (codecName == null) {
                    // execute returns only after the run ends, so this thread blocks for the whole
                    // encode. "-ss" placed after "-i" makes FFmpeg decode and discard frames up to
                    // startTime. FFmpeg reads the "-t" value as a duration counted from that
                    // point. "scale=-1:270" keeps the aspect ratio and fixes the height, and "-y"
                    // overwrites any existing output file.
                    boolean success = Videokit.getInstance().execute(new String[]{
                            "-progress", progressListPath,
                            "-i",
                            videoUri,
                            "-ss",
                            startTime,
                            "-t",
                            endTime,
                            "-strict",
                            "experimental",

                            "-filter_complex", "[0:v]scale=-1:" + 270 + "," + effectFilter + "[bg]",
                            "-map",
                            "[bg]",
                            "-q:v",
                            "3",
                            "-y",
                            outputPath
                    });
                    if (success) {
                        broadcastResultAndStop("com.dorsalia.ffmpeg.applyeffectfilter", "success", context);
                    } else {
                        broadcastResultAndStop("com.dorsalia.ffmpeg.applyeffectfilter", "fail", context);
                    }
                } else {
                    // Same command as the branch above, plus "-map 0:a", which copies every audio
                    // stream of the input alongside the filtered video.
                    boolean success = Videokit.getInstance().execute(new String[]{
                            "-progress", progressListPath,
                            "-i",
                            videoUri,
                            "-ss",
                            startTime,
                            "-t",
                            endTime,
                            "-strict",
                            "experimental",
                            "-filter_complex", "[0:v]scale=-1:" + 270 + "," + effectFilter + "[bg]",
                            "-map",
                            "[bg]",
                            "-map", "0:a",
                            "-q:v",
                            "3",
                            "-y",
                            outputPath
                    });
                    if (success) {
                        broadcastResultAndStop("com.dorsalia.ffmpeg.applyeffectfilter", "success", context);
                    } else {
                        broadcastResultAndStop("com.dorsalia.ffmpeg.applyeffectfilter", "fail", context);
                    }
                }
            }
        }).start();
    }

    /**
     * Mirrors applyEffectLowRes step for step; the only difference is the target height of 720 in
     * the scale filter.
     */
    public void applyEffectHighRes(String videoUri, String startTime, String endTime, String outputPath, String effectName, final Context context) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                String progressListPath = FFmpegBroadCastReciever.getListFilePath();
                String effectFilter = getEffectFilter(effectName);
                String codecName = null;
                FFmpegMediaMetadataRetriever metadataRetriever = null;
                try {
                    metadataRetriever = new FFmpegMediaMetadataRetriever();
                    metadataRetriever.extractMetadata(FFmpegMediaMetadataRetriever.METADATA_KEY_AUDIO_CODEC);
                    metadataRetriever.setDataSource(videoUri);
                    codecName = metadataRetriever.extractMetadata(FFmpegMediaMetadataRetriever.METADATA_KEY_AUDIO_CODEC);
                    metadataRetriever.release();
                } catch (UnsatisfiedLinkError | IllegalArgumentException unsatisfiedLinkError) {
                    if (metadataRetriever != null)
                        metadataRetriever.release();
                }
                // Takes the same audio decision as the low-resolution path, for the same reason.
                if (codecName == null) {
                    boolean success = Videokit.getInstance().execute(new String[]{
                            "-progress", progressListPath,
                            "-i",
                            videoUri,
                            "-ss",
                            startTime,
                            "-t",
                            endTime,
                            "-strict",
                            "experimental",

                            "-filter_complex", "[0:v]scale=-1:" + 720 + "," + effectFilter + "[bg]",
                            "-map",
                            "[bg]",
                            "-q:v",
                            "3",
                            "-y",
                            outputPath
                    });
                    if (success) {
                        broadcastResultAndStop("com.dorsalia.ffmpeg.applyeffectfilter", "success", context);
                    } else {
                        broadcastResultAndStop("com.dorsalia.ffmpeg.applyeffectfilter", "fail", context);
                    }
                } else {
                    // Adds "-map 0:a" because the probe above found an audio codec.
                    boolean success = Videokit.getInstance().execute(new String[]{
                            "-progress", progressListPath,
                            "-i",
                            videoUri,
                            "-ss",
                            startTime,
                            "-t",
                            endTime,
                            "-strict",
                            "experimental",
                            "-filter_complex", "[0:v]scale=-1:" + 720 + "," + effectFilter + "[bg]",
                            "-map",
                            "[bg]",
                            "-map", "0:a",
                            "-q:v",
                            "3",
                            "-y",
                            outputPath
                    });
                    if (success) {
                        broadcastResultAndStop("com.dorsalia.ffmpeg.applyeffectfilter", "success", context);
                    } else {
                        broadcastResultAndStop("com.dorsalia.ffmpeg.applyeffectfilter", "fail", context);
                    }
                }
            }
        }).start();
    }

    /**
     * Static and given the service as context, so the worker threads can call it without holding
     * an outer instance.
     */
    private static void broadcastResultAndStop(String action, String result, Context context) {
        // Both branches send the same broadcast, with the "success" extra set to the result
        // string. They differ only in the flag: 2 for success, 3 for failure.
        if (result.equals("success")) {
            Intent intent = new Intent();
            intent.setAction(action);
            intent.putExtra("success", result);
            context.sendBroadcast(intent);
            // The helper service gets the same flag value that is stored in preferences on the
            // next line, together with "intent" set to "video".
            Intent successFlagService = new Intent(context, SucessFlagGetService.class);
            successFlagService.putExtra("flag", 2);
            successFlagService.putExtra("intent", "video");
            context.startService(successFlagService);
            AppPreferences.getInstance(context).setSuccessFlag(2);
            // Every report goes out before this call, because if servicePid is the current
            // process's own pid, nothing after killProcess runs.
            android.os.Process.killProcess(servicePid);
            context.stopService(new Intent(context,
                    ApplyEffectService.class));
        } else {
            Intent intent = new Intent();
            intent.setAction(action);
            intent.putExtra("success", result);
            context.sendBroadcast(intent);
            Intent successFlagService = new Intent(context, SucessFlagGetService.class);
            successFlagService.putExtra("flag", 3);
            successFlagService.putExtra("intent", "video");
            context.startService(successFlagService);
            AppPreferences.getInstance(context).setSuccessFlag(3);
            // Same order as the success branch: broadcast, helper service and stored flag first,
            // then the kill, then stopService.
            android.os.Process.killProcess(servicePid);
            context.stopService(new Intent(context,
                    ApplyEffectService.class));
        }
    }

}
