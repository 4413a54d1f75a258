/*
 * Runs one ffmpeg job through Videokit inside a foreground Android service: it trims a video, can
 * overlay a looping frame-sequence gif centred on it, and can draw up to five stickers, each
 * placed, rotated and shown for a set time. onCreate puts the service in the foreground with an
 * ongoing notification. onStartCommand reads the intent extras, stores a pid from the
 * running-service list in static processId, and calls at most one worker, chosen by whether a gif
 * is given and how many sticker entries arrived. Each worker builds an ffmpeg argument array on
 * its own thread, getting per-input settings from getStickerFrameRate and getOverlayFilter. It
 * then passes the boolean result to notifyResultAndStop, which broadcasts it, records a flag,
 * kills processId and stops the service.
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

public class ApplyGifService extends Service {

    /**
     * Assigned only in onCreate and handed to startForeground; nothing here changes it afterwards.
     */
    Notification notification;

    /**
     * Root folder with one subfolder per gif or sticker name. Every worker reads frames from
     * filesDir + name + "/img%4d.png", so a name passed in must match a folder name exactly,
     * including case, because the path is built from it directly.
     */
    String filesDir = "/sdcard/Android/data/com.dorsalia.com.di.videojoiner/.files/";

    // each entry: name##size##angle##left##top##start##end##screen size
    List<String> allPaths;

    /**
     * Static so that the static notifyResultAndStop can read it. It is written only in
     * onStartCommand, from the pid of a running service whose process name contains
     * ApplyGifService2. If none matches, the value from an earlier start in the same process is
     * kept, or 0 in a fresh process.
     */
    private static int processId;

    /**
     * Returning null means clients cannot bind; the service is driven only through start intents
     * handled in onStartCommand.
     */
    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public void onCreate() {
        super.onCreate();

        // Tapping the notification opens progressShowActivity in a new task; the PendingIntent
        // uses request code 0 and no flags.
        Intent notialert = new Intent(this, progressShowActivity.class);
        notialert.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        // setOngoing keeps the notification from being swiped away while the job runs.
        notification = new NotificationCompat.Builder(this)
                .setContentTitle("Videos Editor Notification")
                .setContentText("Video generation in Progress...").setTicker("Notification!")
                .setWhen(System.currentTimeMillis())
                .setContentIntent(PendingIntent.getActivity(this, 0, notialert, 0))
                .setOngoing(true).setAutoCancel(true)
                .setSmallIcon(R.mipmap.ic_launcher).build();

        // Puts the service in the foreground before any work is requested, so the long ffmpeg run
        // is less likely to be ended while the app is in the background. The notification stays
        // tied to the service's lifetime.
        startForeground(2291, notification);

    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {

        // The extras are read without null checks. videoUri, startTime and endTime go into the
        // ffmpeg arguments unchanged, so they must already be a path and times that ffmpeg
        // accepts.
        String videoUri = intent.getStringExtra("videoUri");
        String strt_time = intent.getStringExtra("startTime");
        String endTimes = intent.getStringExtra("endTime");

        String outputPath = intent.getStringExtra("outputPath");

        // gifName and effectName are compared with the literal "none" below, so a missing extra
        // makes those equals calls throw before any work starts.
        String gifPath = intent.getStringExtra("gifName");

        String effectName = intent.getStringExtra("effectName");

        // spdVal becomes the -framerate of the gif frame sequence and so sets how fast the gif
        // plays; sticker rates come from getStickerFrameRate instead.
        String gifFrameRate = intent.getStringExtra("spdVal");

        // Each entry must split on ## into at least eight fields. The worker that parses it reads
        // indexes 0 to 7 and throws on fewer fields or on non-numeric values.
        allPaths = intent.getStringArrayListExtra("allPathStringList");

        for (int i = 0; i < allPaths.size(); i++) {
            String onePathPacket[] = allPaths.get(i).split("##");
        }

        ActivityManager mngr = (ActivityManager) getSystemService(ACTIVITY_SERVICE);

        // Asks for up to 1000 running services. The loop below does not stop at the first hit, so
        // when several process names contain ApplyGifService2, the pid of the last one listed
        // wins.
        List<ActivityManager.RunningServiceInfo> taskList = mngr.getRunningServices(1000);


        for (int i = 0; i < taskList.size(); i++) {
            if (taskList.get(i).process.contains("ApplyGifService2")) {
                processId = taskList.get(i).pid;
            }
        }
        // Dispatch table. The gif is present when gifName is not "none", and the entry count picks
        // the variant. Example: gifName "party", effectName "none" and two entries call
        // overlayTwoStickersWithGif. An effectName other than "none", more than five entries, or a
        // gif-less request with zero entries other than the first branch starts no worker. In
        // those cases no result is broadcast and the service stays in the foreground.
        if (gifPath.equals("none") && effectName.equals("none") && allPaths.size() <= 0) {
            trimVideo(videoUri, strt_time, endTimes, outputPath, this);

        } else if (!gifPath.equals("none") && effectName.equals("none") && allPaths.size() <= 0) {
            overlayGif(videoUri, strt_time, endTimes, outputPath, this, gifPath,gifFrameRate);

        } else if (!gifPath.equals("none") && effectName.equals("none") && allPaths.size() == 1) {
            overlayGifAndSticker(videoUri, strt_time, endTimes, outputPath, this, gifPath, allPaths,gifFrameRate);

        } else if (!gifPath.equals("none") && effectName.equals("none") && allPaths.size() == 2) {
            overlayTwoStickersWithGif(videoUri, strt_time, endTimes, outputPath, this, gifPath, allPaths,gifFrameRate);

        } else if (!gifPath.equals("none") && effectName.equals("none") && allPaths.size() == 3) {
            overlayThreeStickersWithGif(videoUri, strt_time, endTimes, outputPath, this, gifPath, allPaths,gifFrameRate);

        } else if (!gifPath.equals("none") && effectName.equals("none") && allPaths.size() == 4) {
            overlayFourStickersWithGif(videoUri, strt_time, endTimes, outputPath, this, gifPath, allPaths,gifFrameRate);

        }else if (!gifPath.equals("none") && effectName.equals("none") && allPaths.size() == 5) {
            overlayFiveStickersWithGif(videoUri, strt_time, endTimes, outputPath, this, gifPath, allPaths,gifFrameRate);

        }

        // if gif==none then sticker overLay
        else if(gifPath.equals("none") && effectName.equals("none") && allPaths.size() == 1) {
            overlaySingleSticker(videoUri, strt_time, endTimes, outputPath, this, gifPath, allPaths);

        } else if(gifPath.equals("none") && effectName.equals("none") && allPaths.size() == 2) {
            overlayTwoStickers(videoUri, strt_time, endTimes, outputPath, this, gifPath, allPaths);

        } else if(gifPath.equals("none") && effectName.equals("none") && allPaths.size() == 3) {
            overlayThreeStickers(videoUri, strt_time, endTimes, outputPath, this, gifPath, allPaths);

        } else if(gifPath.equals("none") && effectName.equals("none") && allPaths.size() == 4) {
            overlayFourStickers(videoUri, strt_time, endTimes, outputPath, this, gifPath, allPaths);

        } else if(gifPath.equals("none") && effectName.equals("none") && allPaths.size() == 5) {
            overlayFiveStickers(videoUri, strt_time, endTimes, outputPath, this, gifPath, allPaths);

        }
        // Returned as soon as the worker thread has started, long before ffmpeg finishes.
        // START_NOT_STICKY means the system does not recreate the service with a null intent after
        // killing it; the code above reads the intent without a check.
        return START_NOT_STICKY;
    }

    /**
     * Any value other than "success" is treated as failure, giving flag 3 instead of 2. Both
     * branches broadcast intentName with the success extra, start SucessFlagGetService with the
     * flag and intent=video, store the flag in AppPreferences, then kill processId and stop this
     * service. The broadcast, the service start and the preference write all come before
     * killProcess.
     */
    private static void notifyResultAndStop(String intentName, String success, Context mContext) {
        if (success.equals("success")) {

            Intent broadCastIntent = new Intent();
            broadCastIntent.setAction(intentName);
            broadCastIntent.putExtra("success", success);

            // Receivers registered for the action string chosen by the worker get the outcome in
            // the success extra; every worker here passes the same action.
            mContext.sendBroadcast(broadCastIntent);

            Intent sucessFlagIntent = new Intent(mContext, SucessFlagGetService.class);
            sucessFlagIntent.putExtra("flag", 2);
            sucessFlagIntent.putExtra("intent", "video");
            mContext.startService(sucessFlagIntent);

            // Persists the same flag value that was just sent to SucessFlagGetService.
            AppPreferences.getInstance(mContext).setSuccessFlag(2);

            // Runs on the worker thread. If processId is the process running this code, the call
            // ends it, so stopService on the next line runs only when another process, or none,
            // was killed.
            android.os.Process.killProcess(processId);

            mContext.stopService(new Intent(mContext, ApplyGifService.class));

        } else {

            Intent broadCastIntent = new Intent();
            broadCastIntent.setAction(intentName);
            broadCastIntent.putExtra("success", success);

            mContext.sendBroadcast(broadCastIntent);

            Intent sucessFlagIntent = new Intent(mContext, SucessFlagGetService.class);
            sucessFlagIntent.putExtra("flag", 3);
            sucessFlagIntent.putExtra("intent", "video");
            mContext.startService(sucessFlagIntent);

            AppPreferences.getInstance(mContext).setSuccessFlag(3);

            android.os.Process.killProcess(processId);

            mContext.stopService(new Intent(mContext, ApplyGifService.class));
        }
    }

    /**
     * Maps a sticker folder name, ignoring case, to the -framerate string for its frame sequence.
     * Only stkr2_hearta (8) and stkr2_loove (6) get a different rate. Every other listed name and
     * any unlisted name gives the default 5; for example, STKR_BIRD gives 5 and an unknown name
     * also gives 5.
     */
    public String getStickerFrameRate(String imgNameHere) {

        // Returned when no branch matches, so adding a name only matters if its rate is not 5.
        String stkFrmRt = "5";
        if (imgNameHere.equalsIgnoreCase("stkr_angrybird")) {
            stkFrmRt = "5";
        } else if (imgNameHere.equalsIgnoreCase("stkr_bday")) {
            stkFrmRt = "5";
        } else if (imgNameHere.equalsIgnoreCase("stkr_bdayb")) {
            stkFrmRt = "5";
        } else if (imgNameHere.equalsIgnoreCase("stkr_bdayc")) {
            stkFrmRt = "5";
        } else if (imgNameHere.equalsIgnoreCase("stkr_bird")) {
            stkFrmRt = "5";
        } else if (imgNameHere.equalsIgnoreCase("stkr_dancing")) {
            stkFrmRt = "5";
        } else if (imgNameHere.equalsIgnoreCase("stkr_dancingbanana")) {
            stkFrmRt = "5";
        } else if (imgNameHere.equalsIgnoreCase("stkr_ghost")) {
            stkFrmRt = "5";
        } else if (imgNameHere.equalsIgnoreCase("stkr_giraffdance")) {
            stkFrmRt = "5";
        } else if (imgNameHere.equalsIgnoreCase("stkr_hello")) {
            stkFrmRt = "5";
        } else if (imgNameHere.equalsIgnoreCase("stkr_mankeydance")) {
            stkFrmRt = "5";
        } else if (imgNameHere.equalsIgnoreCase("stkr_peguing")) {
            stkFrmRt = "5";
        } else if (imgNameHere.equalsIgnoreCase("stkr_staystrong")) {
            stkFrmRt = "5";
        } else if (imgNameHere.equalsIgnoreCase("stkr_thankyou")) {
            stkFrmRt = "5";
        } else if (imgNameHere.equalsIgnoreCase("stkr_turtle")) {
            stkFrmRt = "5";
        } else if (imgNameHere.equalsIgnoreCase("stkr_twity")) {
            stkFrmRt = "5";
        } else if (imgNameHere.equalsIgnoreCase("stkr2_amazing")) {
            stkFrmRt = "5";
        } else if (imgNameHere.equalsIgnoreCase("stkr2_awesome")) {
            stkFrmRt = "5";
        } else if (imgNameHere.equalsIgnoreCase("stkr2_baloon")) {
            stkFrmRt = "5";
        } else if (imgNameHere.equalsIgnoreCase("stkr2_behappy")) {
            stkFrmRt = "5";
        } else if (imgNameHere.equalsIgnoreCase("stkr2_boys")) {
            stkFrmRt = "5";
        } else if (imgNameHere.equalsIgnoreCase("stkr2_doll")) {
            stkFrmRt = "5";
        } else if (imgNameHere.equalsIgnoreCase("stkr2_femalecap")) {
            stkFrmRt = "5";
        } else if (imgNameHere.equalsIgnoreCase("stkr2_friendsforever")) {
            stkFrmRt = "5";
        } else if (imgNameHere.equalsIgnoreCase("stkr2_friendsforevera")) {
            stkFrmRt = "5";
        } else if (imgNameHere.equalsIgnoreCase("stkr2_gogle")) {
            stkFrmRt = "5";
        } else if (imgNameHere.equalsIgnoreCase("stkr2_hearta")) {
            // A higher -framerate shows the same frames in less time, so this sticker animates
            // faster than the default-rate ones.
            stkFrmRt = "8";
        } else if (imgNameHere.equalsIgnoreCase("stkr2_hey")) {
            stkFrmRt = "5";
        } else if (imgNameHere.equalsIgnoreCase("stkr2_hurray")) {
            stkFrmRt = "5";
        } else if (imgNameHere.equalsIgnoreCase("stkr2_loove")) {
            stkFrmRt = "6";
        } else if (imgNameHere.equalsIgnoreCase("stkr2_splash")) {
            stkFrmRt = "5";
        } else if (imgNameHere.equalsIgnoreCase("stkr2_summera")) {
            stkFrmRt = "5";
        } else if (imgNameHere.equalsIgnoreCase("stkr2_summertree")) {
            stkFrmRt = "5";
        } else if (imgNameHere.equalsIgnoreCase("stkr2_tomato")) {
            stkFrmRt = "5";
        } else if (imgNameHere.equalsIgnoreCase("stkr3_sixteen")) {
            stkFrmRt = "5";
        }
        return stkFrmRt;
    }

    /**
     * Returns the first filters of the gif chain. The string ends with a comma so that callers can
     * append setpts directly. The gif is scaled to height 540 with its width chosen to keep its
     * aspect ratio (-1), which matches the height the video is scaled to. For overlay_rainfall,
     * colorchannelmixer aa=0.5 halves the alpha channel, so that gif is drawn half transparent.
     */
    public String getOverlayFilter(String imgNameHere) {

        String overlayFilter = "scale=-1:540,";
        if (imgNameHere.equalsIgnoreCase("overlay_rainfall")) {

            overlayFilter = "scale=-1:540,colorchannelmixer=aa=0.5,";

        }
        return overlayFilter;
    }


    /*ONLY TRIMING, STREAMS COPIED*/
    public void trimVideo(final String videoUri, final String str_time, final String end_times, final String outputPath, final Context mContext) {

        // Runs ffmpeg off the main thread that onStartCommand is called on. -ss after the input
        // applies to the output, and the value named end_times is passed to -t, which ffmpeg reads
        // as a duration from that point, not as an end time: -ss 5 -t 10 keeps the span from 5 s
        // to 15 s.
        new Thread(new Runnable() {

            @Override
            public void run() {

                // Every worker gets its -progress file from this same static getter, so all jobs
                // write their periodic progress lines to the file it returns.
                String progressFilePath = FFmpegBroadCastReciever.getListFilePath();

                // Audio and video streams are copied without re-encoding, so this is the only
                // worker that does not filter the picture. -y overwrites outputPath if it already
                // exists. The returned boolean is used as the job outcome straight away.
                boolean result = Videokit.getInstance().execute(new String[]{"-progress", progressFilePath, "-i", videoUri, "-ss", str_time, "-t", end_times, "-acodec", "copy", "-vcodec", "copy", "-y", outputPath});

                // Both branches send the same action; only the success extra differs, "success" or
                // "fail".
                if (result) {
                    notifyResultAndStop("com.dorsalia.ffmpeg.applygiffilter", "success", mContext);
                } else {
                    notifyResultAndStop("com.dorsalia.ffmpeg.applygiffilter", "fail", mContext);
                }
            }
        }).start();

    }


     /*ONLY GIF OVERLAY WITH TRIMING*/
        public void overlayGif(final String videoUri, final String str_time, final String end_times, final String outputPath, final Context mContext,
                               final String gifImageName,final String gifFrameRate) {

            // Draws the gif centred over the video, which is scaled to height 540. gifFrameRate sets the
            // frame rate of the gif frames.
            new Thread(new Runnable() {

                @Override
                public void run() {

                    String progressFilePath = FFmpegBroadCastReciever.getListFilePath();

                    // -loop 1 repeats the frame sequence endlessly, so overlay's shortest=1 ends
                    // the output when the video input ends, and -t caps the length as well.
                    // setpts=PTS-STARTPTS on both branches restarts their timestamps at zero so
                    // the two streams line up. The video is filtered here, so unlike in trimVideo
                    // it is re-encoded, at fixed quality scale 3.
                    boolean result = Videokit.getInstance().execute(new String[]{"-progress", progressFilePath, "-i", videoUri,"-framerate",gifFrameRate, "-loop", "1","-i",filesDir + ""+gifImageName+"/img%4d.png","-ss", str_time, "-t", end_times,"-strict","experimental","-filter_complex","[0:v]scale=-1:540,setpts=PTS-STARTPTS[bg];[1:v]"+getOverlayFilter(gifImageName)+"setpts=PTS-STARTPTS[fg];[bg][fg]overlay=(main_w-overlay_w)/2:(main_h-overlay_h)/2:shortest=1","-q:v","3", "-y", outputPath});

                    if (result) {
                        notifyResultAndStop("com.dorsalia.ffmpeg.applygiffilter", "success", mContext);
                    } else {
                        notifyResultAndStop("com.dorsalia.ffmpeg.applygiffilter", "fail", mContext);
                    }
                }
            }).start();

        }


    /*ONLY STICKER OVERLAY WITH TRIMING*/
    public void overlaySingleSticker(final String videoUri, final String str_time, final String end_times, final String outputPath, final Context mContext,
                                     final String gifImageName, final List<String> stickers) {
        new Thread(new Runnable() {

            @Override
            public void run() {
                boolean result;
                String progressFilePath = FFmpegBroadCastReciever.getListFilePath();

                // Only the first entry is read; the dispatcher calls this method only when exactly
                // one entry exists.
                String sticker = stickers.get(0);
                String[] stickParam = sticker.split("##");

                String stickerName = stickParam[0];
                int stickerSize = Integer.parseInt(stickParam[1]);
                double angle = Double.parseDouble(stickParam[2]);
                double leftPosition = Double.parseDouble(stickParam[3]);

                // The start and end fields are divided by 1000 with integer division and then used
                // as seconds in enable='between(t,start,end)', so any fraction is dropped: 2500
                // becomes 2 and 4999 becomes 4.
                long startTime = Long.parseLong(stickParam[5]) / 1000;

                long endTime = Long.parseLong(stickParam[6]) / 1000;

                int screenSize = Integer.parseInt(stickParam[7]);

                // Converts entry coordinates measured against screenSize to a 540 basis, the
                // height the video is scaled to. Example: screenSize 1080 gives scale 0.5, so left
                // 200 becomes 200*0.5+20 = 120, top 400 becomes 220, and size 300 becomes (int)150
                // - 44 = 106.
                float scale = (float) (540.0 / screenSize);


                double topPos = Double.parseDouble(stickParam[4]) * scale + 20.0;

                double lftPos = leftPosition * scale + 20.0;

                int sizeSquare = (int) (stickerSize * scale);
                // The cast truncates before the fixed 44 is subtracted, so sizeSquare is positive
                // only when stickerSize*scale is at least 45.
                sizeSquare = sizeSquare - 44;

                // Input 1 is the sticker frame sequence. It is scaled to a sizeSquare square and
                // rotated by angle, converted from degrees to radians by *PI/180. rotate keeps the
                // input's width and height by default, so corners of a rotated sticker that fall
                // outside the square are cut. The fill colour black with alpha 0x00 keeps the
                // uncovered area transparent.
                result = Videokit.getInstance().execute(new String[]{"-progress", progressFilePath, "-i", videoUri, "-framerate", getStickerFrameRate(stickerName), "-loop", "1", "-i", filesDir + "" + stickerName + "/img%4d.png", "-ss", str_time, "-t", end_times, "-strict", "experimental", "-filter_complex", "[0:v]scale=-1:540,setpts=PTS-STARTPTS[bg];[1:v]scale=" + sizeSquare + ":" + sizeSquare + ",rotate=" + angle + "*PI/180:c=black@'0x00',setpts=PTS-STARTPTS[fsg];[bg][fsg]overlay=" + lftPos + ":" + topPos + ":enable='between(t," + startTime + "," + endTime + ")':shortest=1", "-q:v", "3", "-y", outputPath});

                if (result) {
                    notifyResultAndStop("com.dorsalia.ffmpeg.applygiffilter", "success", mContext);
                } else {
                    notifyResultAndStop("com.dorsalia.ffmpeg.applygiffilter", "fail", mContext);
                }
            }
        }).start();

    }


    /*GIF+STICKERS OVERLAY WITH TRIMING*/
    public void overlayGifAndSticker(final String videoUri, final String str_time, final String end_times, final String outputPath, final Context mContext,
                                     final String gifImageName, final List<String> stickers,final String gifFrameRate) {
        // Gif plus one sticker, on one thread, with the same per-entry math as
        // overlaySingleSticker.
        new Thread(new Runnable() {

            @Override
            public void run() {
                boolean result;
                String progressFilePath = FFmpegBroadCastReciever.getListFilePath();

                String sticker = stickers.get(0);
                String[] stickParam = sticker.split("##");

                String stickerName = stickParam[0];
                int stickerSize = Integer.parseInt(stickParam[1]);
                double angle = Double.parseDouble(stickParam[2]);
                double leftPosition = Double.parseDouble(stickParam[3]);

                long startTime = Long.parseLong(stickParam[5]) / 1000;

                long endTime = Long.parseLong(stickParam[6]) / 1000;

                int screenSize = Integer.parseInt(stickParam[7]);

                float scale = (float) (540.0 / screenSize);


                double topPos = Double.parseDouble(stickParam[4]) * scale + 20.0;

                double lftPos = leftPosition * scale + 20.0;

                int sizeSquare = (int) (stickerSize * scale);
                sizeSquare = sizeSquare - 44;

                // The -i order fixes the stream indexes: 0 is the video, 1 the gif and 2 the
                // sticker. The gif is overlaid first, centred, and produces [bg2]; the sticker is
                // then drawn on [bg2], so it appears above the gif. The sticker obeys its
                // between() window, while the gif shows for the whole clip.
                result = Videokit.getInstance().execute(new String[]{"-progress", progressFilePath, "-i", videoUri,"-framerate",gifFrameRate, "-loop", "1","-i",filesDir + ""+gifImageName+"/img%4d.png","-framerate", getStickerFrameRate(stickerName), "-loop", "1", "-i", filesDir + "" + stickerName + "/img%4d.png", "-ss", str_time, "-t", end_times,"-strict","experimental","-filter_complex","[0:v]scale=-1:540,setpts=PTS-STARTPTS[bg];[1:v]"+getOverlayFilter(gifImageName)+"setpts=PTS-STARTPTS[fg];[2:v]scale=" + sizeSquare + ":" + sizeSquare + ",rotate=" + angle + "*PI/180:c=black@'0x00',setpts=PTS-STARTPTS[fsg];[bg][fg]overlay=(main_w-overlay_w)/2:(main_h-overlay_h)/2:shortest=1[bg2];[bg2][fsg]overlay=" + lftPos + ":" + topPos + ":enable='between(t," + startTime + "," + endTime + ")':shortest=1", "-q:v", "3", "-y", outputPath});

                if (result) {
                    notifyResultAndStop("com.dorsalia.ffmpeg.applygiffilter", "success", mContext);
                } else {
                    notifyResultAndStop("com.dorsalia.ffmpeg.applygiffilter", "fail", mContext);
                }
            }
        }).start();

    }


    /**
     * Two stickers without a gif. The stickers are inputs 1 and 2 and are overlaid in list order,
     * so where they overlap the second entry is drawn over the first.
     */
    public void overlayTwoStickers(final String videoUri, final String str_time, final String end_times, final String outputPath, final Context mContext,
                                   final String gifImageName, final List<String> stickers) {
        new Thread(new Runnable() {

            @Override
            public void run() {
                boolean result;
                String progressFilePath = FFmpegBroadCastReciever.getListFilePath();
                String[] stickerName = new String[2];
                double[] angle = new double[2];
                double[] leftPosition = new double[2];
                double[] topPosition = new double[2];
                long[] startTime = new long[2];
                long[] endTime = new long[2];
                int[] screenSize = new int[2];
                int[] sizeSquare = new int[2];
                // Starts at 0 and is overwritten on every pass of the loop; the command below uses
                // only the per-entry results, not this variable.
                float scale = 0.0f;

                // Same per-entry math as overlaySingleSticker. scale is recomputed for each entry,
                // so every sticker is scaled by its own screen size.
                for (int i = 0; i < stickers.size(); i++) {

                    String sticker = stickers.get(i);
                    String[] stickParam = sticker.split("##");
                    stickerName[i] = stickParam[0];
                    // sizeSquare first holds the raw size from the entry; at the end of the pass
                    // it is replaced by the scaled size minus 44.
                    sizeSquare[i] = Integer.parseInt(stickParam[1]);
                    angle[i] = Double.parseDouble(stickParam[2]);
                    leftPosition[i] = Double.parseDouble(stickParam[3]);
                    topPosition[i] = Double.parseDouble(stickParam[4]);
                    startTime[i] = Long.parseLong(stickParam[5]) / 1000;
                    endTime[i] = Long.parseLong(stickParam[6]) / 1000;
                    screenSize[i] = Integer.parseInt(stickParam[7]);
                    scale = (float) (540.0 / screenSize[i]);
                    leftPosition[i] = leftPosition[i] * scale;
                    topPosition[i] = topPosition[i] * scale;
                    sizeSquare[i] = (int) (scale * sizeSquare[i]);
                    leftPosition[i] = leftPosition[i] + 20.0;
                    topPosition[i] = topPosition[i] + 20.0;
                    sizeSquare[i] = sizeSquare[i] - 44;

                }


                // Each array has two slots, and the dispatcher calls this method only with two
                // entries, so the loop fills every slot. [fsg] and [fsg2] come from inputs 1 and
                // 2. The chain runs [bg], then [bg2], then the unlabeled final output, which
                // becomes the encoded video.
                result = Videokit.getInstance().execute(new String[]{"-progress", progressFilePath, "-i", videoUri, "-framerate", getStickerFrameRate(stickerName[0]), "-loop", "1", "-i", filesDir + "" + stickerName[0] + "/img%4d.png", "-framerate", getStickerFrameRate(stickerName[1]), "-loop", "1", "-i", filesDir + "" + stickerName[1] + "/img%4d.png", "-ss", str_time, "-t", end_times, "-strict", "experimental", "-filter_complex", "[0:v]scale=-1:540,setpts=PTS-STARTPTS[bg];[1:v]scale=" + sizeSquare[0] + ":" + sizeSquare[0] + ",rotate=" + angle[0] + "*PI/180:c=black@'0x00',setpts=PTS-STARTPTS[fsg];[2:v]scale=" + sizeSquare[1] + ":" + sizeSquare[1] + ",rotate=" + angle[1] + "*PI/180:c=black@'0x00',setpts=PTS-STARTPTS[fsg2];[bg][fsg]overlay=" + leftPosition[0] + ":" + topPosition[0] + ":enable='between(t," + startTime[0] + "," + endTime[0] + ")':shortest=1[bg2];[bg2][fsg2]overlay=" + leftPosition[1] + ":" + topPosition[1] + ":enable='between(t," + startTime[1] + "," + endTime[1] + ")':shortest=1", "-q:v", "3", "-y", outputPath});

                if (result) {
                    notifyResultAndStop("com.dorsalia.ffmpeg.applygiffilter", "success", mContext);
                } else {
                    notifyResultAndStop("com.dorsalia.ffmpeg.applygiffilter", "fail", mContext);
                }
            }
        }).start();

    }

    /**
     * Same as overlayTwoStickers, but the gif is added as input 1, which moves the sticker inputs
     * to 2 and 3. The gif is composited first, so both stickers land on top of it.
     */
    public void overlayTwoStickersWithGif(final String videoUri, final String str_time, final String end_times, final String outputPath, final Context mContext,
                                   final String gifImageName, final List<String> stickers,final String gifFrameRate) {
        new Thread(new Runnable() {

            @Override
            public void run() {
                boolean result;
                String progressFilePath = FFmpegBroadCastReciever.getListFilePath();
                String[] stickerName = new String[2];
                double[] angle = new double[2];
                double[] leftPosition = new double[2];
                double[] topPosition = new double[2];
                long[] startTime = new long[2];
                long[] endTime = new long[2];
                int[] screenSize = new int[2];
                int[] sizeSquare = new int[2];
                float scale = 0.0f;

                for (int i = 0; i < stickers.size(); i++) {

                    String sticker = stickers.get(i);
                    String[] stickParam = sticker.split("##");
                    stickerName[i] = stickParam[0];
                    sizeSquare[i] = Integer.parseInt(stickParam[1]);
                    angle[i] = Double.parseDouble(stickParam[2]);
                    leftPosition[i] = Double.parseDouble(stickParam[3]);
                    topPosition[i] = Double.parseDouble(stickParam[4]);
                    startTime[i] = Long.parseLong(stickParam[5]) / 1000;
                    endTime[i] = Long.parseLong(stickParam[6]) / 1000;
                    screenSize[i] = Integer.parseInt(stickParam[7]);
                    scale = (float) (540.0 / screenSize[i]);
                    leftPosition[i] = leftPosition[i] * scale;
                    topPosition[i] = topPosition[i] * scale;
                    sizeSquare[i] = (int) (scale * sizeSquare[i]);
                    leftPosition[i] = leftPosition[i] + 20.0;
                    topPosition[i] = topPosition[i] + 20.0;
                    sizeSquare[i] = sizeSquare[i] - 44;

                }


                // Any change to the -i list must be mirrored in the [n:v] indexes of the filter
                // graph. Here 1 is the gif and 2 and 3 are the stickers. The overlays run gif,
                // then entry 0, then entry 1, each writing the next [bgN] label that the following
                // overlay reads.
                result = Videokit.getInstance().execute(new String[]{"-progress", progressFilePath, "-i", videoUri,"-framerate",gifFrameRate, "-loop", "1","-i",filesDir + ""+gifImageName+"/img%4d.png","-framerate", getStickerFrameRate(stickerName[0]), "-loop", "1", "-i", filesDir + "" + stickerName[0] + "/img%4d.png", "-framerate", getStickerFrameRate(stickerName[1]), "-loop", "1", "-i", filesDir + "" + stickerName[1] + "/img%4d.png", "-ss", str_time, "-t", end_times,"-strict","experimental","-filter_complex","[0:v]scale=-1:540,setpts=PTS-STARTPTS[bg];[1:v]"+getOverlayFilter(gifImageName)+"setpts=PTS-STARTPTS[fg];[2:v]scale=" + sizeSquare[0] + ":" + sizeSquare[0] + ",rotate=" + angle[0] + "*PI/180:c=black@'0x00',setpts=PTS-STARTPTS[fsg];[3:v]scale=" + sizeSquare[1] + ":" + sizeSquare[1] + ",rotate=" + angle[1] + "*PI/180:c=black@'0x00',setpts=PTS-STARTPTS[fsg2];[bg][fg]overlay=(main_w-overlay_w)/2:(main_h-overlay_h)/2:shortest=1[bg2];[bg2][fsg]overlay=" + leftPosition[0] + ":" + topPosition[0] + ":enable='between(t," + startTime[0] + "," + endTime[0] + ")':shortest=1[bg3];[bg3][fsg2]overlay=" + leftPosition[1] + ":" + topPosition[1] + ":enable='between(t," + startTime[1] + "," + endTime[1] + ")':shortest=1", "-q:v", "3", "-y", outputPath});

                if (result) {
                    notifyResultAndStop("com.dorsalia.ffmpeg.applygiffilter", "success", mContext);
                } else {
                    notifyResultAndStop("com.dorsalia.ffmpeg.applygiffilter", "fail", mContext);
                }
            }
        }).start();

    }

    /**
     * Three stickers without a gif; input n carries stickers entry n-1, and the arrays are sized
     * for exactly the three entries the dispatcher sends.
     */
    public void overlayThreeStickers(final String videoUri, final String str_time, final String end_times, final String outputPath, final Context mContext,
                                     final String gifImageName, final List<String> stickers) {
        new Thread(new Runnable() {

            @Override
            public void run() {
                boolean result;
                String progressFilePath = FFmpegBroadCastReciever.getListFilePath();
                String[] stickerName = new String[3];
                double[] angle = new double[3];
                double[] leftPosition = new double[3];
                double[] topPosition = new double[3];
                long[] startTime = new long[3];
                long[] endTime = new long[3];
                int[] screenSize = new int[3];
                int[] sizeSquare = new int[3];
                float scale = 0.0f;

                for (int i = 0; i < stickers.size(); i++) {

                    String sticker = stickers.get(i);
                    String[] stickParam = sticker.split("##");
                    stickerName[i] = stickParam[0];
                    sizeSquare[i] = Integer.parseInt(stickParam[1]);
                    angle[i] = Double.parseDouble(stickParam[2]);
                    leftPosition[i] = Double.parseDouble(stickParam[3]);
                    topPosition[i] = Double.parseDouble(stickParam[4]);
                    startTime[i] = Long.parseLong(stickParam[5]) / 1000;
                    endTime[i] = Long.parseLong(stickParam[6]) / 1000;
                    screenSize[i] = Integer.parseInt(stickParam[7]);
                    scale = (float) (540.0 / screenSize[i]);
                    leftPosition[i] = leftPosition[i] * scale;
                    topPosition[i] = topPosition[i] * scale;
                    // Worked example for one entry: screenSize 720 gives scale 0.75, so size 120
                    // becomes 90 - 44 = 46 and left 100 becomes 75 + 20 = 95.0.
                    sizeSquare[i] = (int) (scale * sizeSquare[i]);
                    leftPosition[i] = leftPosition[i] + 20.0;
                    topPosition[i] = topPosition[i] + 20.0;
                    sizeSquare[i] = sizeSquare[i] - 44;

                }


                // Only the last overlay has no output label, so its result is what gets encoded;
                // the earlier overlays write [bg2] and [bg3] for the next step.
                result = Videokit.getInstance().execute(new String[]{"-progress", progressFilePath, "-i", videoUri, "-framerate", getStickerFrameRate(stickerName[0]), "-loop", "1", "-i", filesDir + "" + stickerName[0] + "/img%4d.png", "-framerate", getStickerFrameRate(stickerName[1]), "-loop", "1", "-i", filesDir + "" + stickerName[1] + "/img%4d.png", "-framerate", getStickerFrameRate(stickerName[2]), "-loop", "1", "-i", filesDir + "" + stickerName[2] + "/img%4d.png", "-ss", str_time, "-t", end_times, "-strict", "experimental", "-filter_complex", "[0:v]scale=-1:540,setpts=PTS-STARTPTS[bg];[1:v]scale=" + sizeSquare[0] + ":" + sizeSquare[0] + ",rotate=" + angle[0] + "*PI/180:c=black@'0x00',setpts=PTS-STARTPTS[fsg];[2:v]scale=" + sizeSquare[1] + ":" + sizeSquare[1] + ",rotate=" + angle[1] + "*PI/180:c=black@'0x00',setpts=PTS-STARTPTS[fsg2];[3:v]scale=" + sizeSquare[2] + ":" + sizeSquare[2] + ",rotate=" + angle[2] + "*PI/180:c=black@'0x00',setpts=PTS-STARTPTS[fsg3];[bg][fsg]overlay=" + leftPosition[0] + ":" + topPosition[0] + ":enable='between(t," + startTime[0] + "," + endTime[0] + ")':shortest=1[bg2];[bg2][fsg2]overlay=" + leftPosition[1] + ":" + topPosition[1] + ":enable='between(t," + startTime[1] + "," + endTime[1] + ")':shortest=1[bg3];[bg3][fsg3]overlay=" + leftPosition[2] + ":" + topPosition[2] + ":enable='between(t," + startTime[2] + "," + endTime[2] + ")':shortest=1", "-q:v", "3", "-y", outputPath});

                if (result) {
                    notifyResultAndStop("com.dorsalia.ffmpeg.applygiffilter", "success", mContext);
                } else {
                    notifyResultAndStop("com.dorsalia.ffmpeg.applygiffilter", "fail", mContext);
                }
            }
        }).start();

    }

    /**
     * Gif at input 1 and stickers at inputs 2 to 4, five -i inputs in total; the stickers are
     * drawn after the gif, in entry order.
     */
    public void overlayThreeStickersWithGif(final String videoUri, final String str_time, final String end_times, final String outputPath, final Context mContext,
                                     final String gifImageName, final List<String> stickers,final String gifFrameRate) {
        new Thread(new Runnable() {

            @Override
            public void run() {
                boolean result;
                String progressFilePath = FFmpegBroadCastReciever.getListFilePath();
                String[] stickerName = new String[3];
                double[] angle = new double[3];
                double[] leftPosition = new double[3];
                double[] topPosition = new double[3];
                long[] startTime = new long[3];
                long[] endTime = new long[3];
                int[] screenSize = new int[3];
                int[] sizeSquare = new int[3];
                float scale = 0.0f;

                for (int i = 0; i < stickers.size(); i++) {

                    String sticker = stickers.get(i);
                    String[] stickParam = sticker.split("##");
                    stickerName[i] = stickParam[0];
                    sizeSquare[i] = Integer.parseInt(stickParam[1]);
                    angle[i] = Double.parseDouble(stickParam[2]);
                    leftPosition[i] = Double.parseDouble(stickParam[3]);
                    topPosition[i] = Double.parseDouble(stickParam[4]);
                    startTime[i] = Long.parseLong(stickParam[5]) / 1000;
                    endTime[i] = Long.parseLong(stickParam[6]) / 1000;
                    screenSize[i] = Integer.parseInt(stickParam[7]);
                    // Worked example: screenSize 1920 gives scale 0.28125, so left 640 becomes 180
                    // + 20 = 200, top 0 becomes 20, and size 400 becomes (int)112.5 - 44 = 68.
                    scale = (float) (540.0 / screenSize[i]);
                    leftPosition[i] = leftPosition[i] * scale;
                    topPosition[i] = topPosition[i] * scale;
                    sizeSquare[i] = (int) (scale * sizeSquare[i]);
                    leftPosition[i] = leftPosition[i] + 20.0;
                    topPosition[i] = topPosition[i] + 20.0;
                    sizeSquare[i] = sizeSquare[i] - 44;

                }


                // [fg] is built from getOverlayFilter plus setpts, so the half-transparent
                // rainfall case applies here as in every gif variant.
                result = Videokit.getInstance().execute(new String[]{"-progress", progressFilePath, "-i", videoUri,"-framerate",gifFrameRate, "-loop", "1","-i",filesDir + ""+gifImageName+"/img%4d.png","-framerate", getStickerFrameRate(stickerName[0]), "-loop", "1", "-i", filesDir + "" + stickerName[0] + "/img%4d.png", "-framerate", getStickerFrameRate(stickerName[1]), "-loop", "1", "-i", filesDir + "" + stickerName[1] + "/img%4d.png", "-framerate", getStickerFrameRate(stickerName[2]), "-loop", "1", "-i", filesDir + "" + stickerName[2] + "/img%4d.png", "-ss", str_time, "-t", end_times, "-strict", "experimental", "-filter_complex", "[0:v]scale=-1:540,setpts=PTS-STARTPTS[bg];[1:v]"+getOverlayFilter(gifImageName)+"setpts=PTS-STARTPTS[fg];[2:v]scale=" + sizeSquare[0] + ":" + sizeSquare[0] + ",rotate=" + angle[0] + "*PI/180:c=black@'0x00',setpts=PTS-STARTPTS[fsg];[3:v]scale=" + sizeSquare[1] + ":" + sizeSquare[1] + ",rotate=" + angle[1] + "*PI/180:c=black@'0x00',setpts=PTS-STARTPTS[fsg2];[4:v]scale=" + sizeSquare[2] + ":" + sizeSquare[2] + ",rotate=" + angle[2] + "*PI/180:c=black@'0x00',setpts=PTS-STARTPTS[fsg3];[bg][fg]overlay=(main_w-overlay_w)/2:(main_h-overlay_h)/2:shortest=1[bg2];[bg2][fsg]overlay=" + leftPosition[0] + ":" + topPosition[0] + ":enable='between(t," + startTime[0] + "," + endTime[0] + ")':shortest=1[bg3];[bg3][fsg2]overlay=" + leftPosition[1] + ":" + topPosition[1] + ":enable='between(t," + startTime[1] + "," + endTime[1] + ")':shortest=1[bg4];[bg4][fsg3]overlay=" + leftPosition[2] + ":" + topPosition[2] + ":enable='between(t," + startTime[2] + "," + endTime[2] + ")':shortest=1", "-q:v", "3", "-y", outputPath});

                if (result) {
                    notifyResultAndStop("com.dorsalia.ffmpeg.applygiffilter", "success", mContext);
                } else {
                    notifyResultAndStop("com.dorsalia.ffmpeg.applygiffilter", "fail", mContext);
                }
            }
        }).start();

    }

    /**
     * Four stickers without a gif, at inputs 1 to 4, composited through [bg], [bg2], [bg3] and
     * [bg4] before the final unlabeled overlay.
     */
    public void overlayFourStickers(final String videoUri, final String str_time, final String end_times, final String outputPath, final Context mContext,
                                    final String gifImageName, final List<String> stickers) {
        new Thread(new Runnable() {

            @Override
            public void run() {
                boolean result;
                String progressFilePath = FFmpegBroadCastReciever.getListFilePath();
                String[] stickerName = new String[4];
                double[] angle = new double[4];
                double[] leftPosition = new double[4];
                double[] topPosition = new double[4];
                long[] startTime = new long[4];
                long[] endTime = new long[4];
                int[] screenSize = new int[4];
                int[] sizeSquare = new int[4];
                float scale = 0.0f;

                for (int i = 0; i < stickers.size(); i++) {

                    String sticker = stickers.get(i);
                    String[] stickParam = sticker.split("##");
                    stickerName[i] = stickParam[0];
                    sizeSquare[i] = Integer.parseInt(stickParam[1]);
                    angle[i] = Double.parseDouble(stickParam[2]);
                    leftPosition[i] = Double.parseDouble(stickParam[3]);
                    topPosition[i] = Double.parseDouble(stickParam[4]);
                    startTime[i] = Long.parseLong(stickParam[5]) / 1000;
                    endTime[i] = Long.parseLong(stickParam[6]) / 1000;
                    screenSize[i] = Integer.parseInt(stickParam[7]);
                    // Each entry is scaled by its own screenSize, so entries recorded against
                    // different sizes still end up on the same 540 basis.
                    scale = (float) (540.0 / screenSize[i]);
                    leftPosition[i] = leftPosition[i] * scale;
                    topPosition[i] = topPosition[i] * scale;
                    sizeSquare[i] = (int) (scale * sizeSquare[i]);
                    leftPosition[i] = leftPosition[i] + 20.0;
                    topPosition[i] = topPosition[i] + 20.0;
                    sizeSquare[i] = sizeSquare[i] - 44;

                }


                // Every sticker overlay carries shortest=1, so the output ends with the video even
                // though each looping sticker input never ends; -t end_times still caps the
                // length.
                result = Videokit.getInstance().execute(new String[]{"-progress", progressFilePath, "-i", videoUri, "-framerate", getStickerFrameRate(stickerName[0]), "-loop", "1", "-i", filesDir + "" + stickerName[0] + "/img%4d.png", "-framerate", getStickerFrameRate(stickerName[1]), "-loop", "1", "-i", filesDir + "" + stickerName[1] + "/img%4d.png", "-framerate", getStickerFrameRate(stickerName[2]), "-loop", "1", "-i", filesDir + "" + stickerName[2] + "/img%4d.png", "-framerate", getStickerFrameRate(stickerName[3]), "-loop", "1", "-i", filesDir + "" + stickerName[3] + "/img%4d.png", "-ss", str_time, "-t", end_times, "-strict", "experimental", "-filter_complex", "[0:v]scale=-1:540,setpts=PTS-STARTPTS[bg];[1:v]scale=" + sizeSquare[0] + ":" + sizeSquare[0] + ",rotate=" + angle[0] + "*PI/180:c=black@'0x00',setpts=PTS-STARTPTS[fsg];[2:v]scale=" + sizeSquare[1] + ":" + sizeSquare[1] + ",rotate=" + angle[1] + "*PI/180:c=black@'0x00',setpts=PTS-STARTPTS[fsg2];[3:v]scale=" + sizeSquare[2] + ":" + sizeSquare[2] + ",rotate=" + angle[2] + "*PI/180:c=black@'0x00',setpts=PTS-STARTPTS[fsg3];[4:v]scale=" + sizeSquare[3] + ":" + sizeSquare[3] + ",rotate=" + angle[3] + "*PI/180:c=black@'0x00',setpts=PTS-STARTPTS[fsg4];[bg][fsg]overlay=" + leftPosition[0] + ":" + topPosition[0] + ":enable='between(t," + startTime[0] + "," + endTime[0] + ")':shortest=1[bg2];[bg2][fsg2]overlay=" + leftPosition[1] + ":" + topPosition[1] + ":enable='between(t," + startTime[1] + "," + endTime[1] + ")':shortest=1[bg3];[bg3][fsg3]overlay=" + leftPosition[2] + ":" + topPosition[2] + ":enable='between(t," + startTime[2] + "," + endTime[2] + ")':shortest=1[bg4];[bg4][fsg4]overlay=" + leftPosition[3] + ":" + topPosition[3] + ":enable='between(t," + startTime[3] + "," + endTime[3] + ")':shortest=1", "-q:v", "3", "-y", outputPath});

                if (result) {
                    notifyResultAndStop("com.dorsalia.ffmpeg.applygiffilter", "success", mContext);
                } else {
                    notifyResultAndStop("com.dorsalia.ffmpeg.applygiffilter", "fail", mContext);
                }
            }
        }).start();

    }

    /**
     * Gif at input 1 and stickers at inputs 2 to 5; the centred gif overlay is the first link of a
     * chain of five overlays.
     */
    public void overlayFourStickersWithGif(final String videoUri, final String str_time, final String end_times, final String outputPath, final Context mContext,
                                    final String gifImageName, final List<String> stickers,final String gifFrameRate) {
        new Thread(new Runnable() {

            @Override
            public void run() {
                boolean result;
                String progressFilePath = FFmpegBroadCastReciever.getListFilePath();
                String[] stickerName = new String[4];
                double[] angle = new double[4];
                double[] leftPosition = new double[4];
                double[] topPosition = new double[4];
                long[] startTime = new long[4];
                long[] endTime = new long[4];
                int[] screenSize = new int[4];
                int[] sizeSquare = new int[4];
                float scale = 0.0f;

                for (int i = 0; i < stickers.size(); i++) {

                    String sticker = stickers.get(i);
                    String[] stickParam = sticker.split("##");
                    stickerName[i] = stickParam[0];
                    sizeSquare[i] = Integer.parseInt(stickParam[1]);
                    angle[i] = Double.parseDouble(stickParam[2]);
                    leftPosition[i] = Double.parseDouble(stickParam[3]);
                    topPosition[i] = Double.parseDouble(stickParam[4]);
                    startTime[i] = Long.parseLong(stickParam[5]) / 1000;
                    endTime[i] = Long.parseLong(stickParam[6]) / 1000;
                    screenSize[i] = Integer.parseInt(stickParam[7]);
                    scale = (float) (540.0 / screenSize[i]);
                    leftPosition[i] = leftPosition[i] * scale;
                    topPosition[i] = topPosition[i] * scale;
                    sizeSquare[i] = (int) (scale * sizeSquare[i]);
                    leftPosition[i] = leftPosition[i] + 20.0;
                    topPosition[i] = topPosition[i] + 20.0;
                    sizeSquare[i] = sizeSquare[i] - 44;

                }


                // Each sticker's -framerate is looked up by its own name, so stickers in one
                // output can animate at different rates, while the gif uses gifFrameRate.
                result = Videokit.getInstance().execute(new String[]{"-progress", progressFilePath, "-i", videoUri,"-framerate",gifFrameRate, "-loop", "1","-i",filesDir + ""+gifImageName+"/img%4d.png","-framerate", getStickerFrameRate(stickerName[0]), "-loop", "1", "-i", filesDir + "" + stickerName[0] + "/img%4d.png", "-framerate", getStickerFrameRate(stickerName[1]), "-loop", "1", "-i", filesDir + "" + stickerName[1] + "/img%4d.png", "-framerate", getStickerFrameRate(stickerName[2]), "-loop", "1", "-i", filesDir + "" + stickerName[2] + "/img%4d.png", "-framerate", getStickerFrameRate(stickerName[3]), "-loop", "1", "-i", filesDir + "" + stickerName[3] + "/img%4d.png", "-ss", str_time, "-t", end_times, "-strict", "experimental", "-filter_complex", "[0:v]scale=-1:540,setpts=PTS-STARTPTS[bg];[1:v]"+getOverlayFilter(gifImageName)+"setpts=PTS-STARTPTS[fg];[2:v]scale=" + sizeSquare[0] + ":" + sizeSquare[0] + ",rotate=" + angle[0] + "*PI/180:c=black@'0x00',setpts=PTS-STARTPTS[fsg];[3:v]scale=" + sizeSquare[1] + ":" + sizeSquare[1] + ",rotate=" + angle[1] + "*PI/180:c=black@'0x00',setpts=PTS-STARTPTS[fsg2];[4:v]scale=" + sizeSquare[2] + ":" + sizeSquare[2] + ",rotate=" + angle[2] + "*PI/180:c=black@'0x00',setpts=PTS-STARTPTS[fsg3];[5:v]scale=" + sizeSquare[3] + ":" + sizeSquare[3] + ",rotate=" + angle[3] + "*PI/180:c=black@'0x00',setpts=PTS-STARTPTS[fsg4];[bg][fg]overlay=(main_w-overlay_w)/2:(main_h-overlay_h)/2:shortest=1[bg2];[bg2][fsg]overlay=" + leftPosition[0] + ":" + topPosition[0] + ":enable='between(t," + startTime[0] + "," + endTime[0] + ")':shortest=1[bg3];[bg3][fsg2]overlay=" + leftPosition[1] + ":" + topPosition[1] + ":enable='between(t," + startTime[1] + "," + endTime[1] + ")':shortest=1[bg4];[bg4][fsg3]overlay=" + leftPosition[2] + ":" + topPosition[2] + ":enable='between(t," + startTime[2] + "," + endTime[2] + ")':shortest=1[bg5];[bg5][fsg4]overlay=" + leftPosition[3] + ":" + topPosition[3] + ":enable='between(t," + startTime[3] + "," + endTime[3] + ")':shortest=1", "-q:v", "3", "-y", outputPath});

                if (result) {
                    notifyResultAndStop("com.dorsalia.ffmpeg.applygiffilter", "success", mContext);
                } else {
                    notifyResultAndStop("com.dorsalia.ffmpeg.applygiffilter", "fail", mContext);
                }
            }
        }).start();

    }


    /**
     * Five stickers without a gif, at inputs 1 to 5. This is the largest count the dispatcher
     * handles.
     */
    public void overlayFiveStickers(final String videoUri, final String str_time, final String end_times, final String outputPath, final Context mContext,
                                    final String gifImageName, final List<String> stickers) {
        new Thread(new Runnable() {

            @Override
            public void run() {
                boolean result;
                String progressFilePath = FFmpegBroadCastReciever.getListFilePath();
                String[] stickerName = new String[5];
                double[] angle = new double[5];
                double[] leftPosition = new double[5];
                double[] topPosition = new double[5];
                long[] startTime = new long[5];
                long[] endTime = new long[5];
                int[] screenSize = new int[5];
                int[] sizeSquare = new int[5];
                float scale = 0.0f;

                // Entry i fills slot i, and slot order is draw order, so later entries are drawn
                // on top of earlier ones.
                for (int i = 0; i < stickers.size(); i++) {

                    String sticker = stickers.get(i);
                    String[] stickParam = sticker.split("##");
                    stickerName[i] = stickParam[0];
                    sizeSquare[i] = Integer.parseInt(stickParam[1]);
                    angle[i] = Double.parseDouble(stickParam[2]);
                    leftPosition[i] = Double.parseDouble(stickParam[3]);
                    topPosition[i] = Double.parseDouble(stickParam[4]);
                    startTime[i] = Long.parseLong(stickParam[5]) / 1000;
                    endTime[i] = Long.parseLong(stickParam[6]) / 1000;
                    screenSize[i] = Integer.parseInt(stickParam[7]);
                    scale = (float) (540.0 / screenSize[i]);
                    leftPosition[i] = leftPosition[i] * scale;
                    topPosition[i] = topPosition[i] * scale;
                    sizeSquare[i] = (int) (scale * sizeSquare[i]);
                    leftPosition[i] = leftPosition[i] + 20.0;
                    topPosition[i] = topPosition[i] + 20.0;
                    sizeSquare[i] = sizeSquare[i] - 44;

                }


                // [fsg] to [fsg5] are the prepared stickers from inputs 1 to 5, and [bg2] to [bg5]
                // carry the partly composited video between overlays.
                result = Videokit.getInstance().execute(new String[]{"-progress", progressFilePath, "-i", videoUri, "-framerate", getStickerFrameRate(stickerName[0]), "-loop", "1", "-i", filesDir + "" + stickerName[0] + "/img%4d.png", "-framerate", getStickerFrameRate(stickerName[1]), "-loop", "1", "-i", filesDir + "" + stickerName[1] + "/img%4d.png", "-framerate", getStickerFrameRate(stickerName[2]), "-loop", "1", "-i", filesDir + "" + stickerName[2] + "/img%4d.png", "-framerate", getStickerFrameRate(stickerName[3]), "-loop", "1", "-i", filesDir + "" + stickerName[3] + "/img%4d.png", "-framerate", getStickerFrameRate(stickerName[4]), "-loop", "1", "-i", filesDir + "" + stickerName[4] + "/img%4d.png", "-ss", str_time, "-t", end_times, "-strict", "experimental", "-filter_complex", "[0:v]scale=-1:540,setpts=PTS-STARTPTS[bg];[1:v]scale=" + sizeSquare[0] + ":" + sizeSquare[0] + ",rotate=" + angle[0] + "*PI/180:c=black@'0x00',setpts=PTS-STARTPTS[fsg];[2:v]scale=" + sizeSquare[1] + ":" + sizeSquare[1] + ",rotate=" + angle[1] + "*PI/180:c=black@'0x00',setpts=PTS-STARTPTS[fsg2];[3:v]scale=" + sizeSquare[2] + ":" + sizeSquare[2] + ",rotate=" + angle[2] + "*PI/180:c=black@'0x00',setpts=PTS-STARTPTS[fsg3];[4:v]scale=" + sizeSquare[3] + ":" + sizeSquare[3] + ",rotate=" + angle[3] + "*PI/180:c=black@'0x00',setpts=PTS-STARTPTS[fsg4];[5:v]scale=" + sizeSquare[4] + ":" + sizeSquare[4] + ",rotate=" + angle[4] + "*PI/180:c=black@'0x00',setpts=PTS-STARTPTS[fsg5];[bg][fsg]overlay=" + leftPosition[0] + ":" + topPosition[0] + ":enable='between(t," + startTime[0] + "," + endTime[0] + ")':shortest=1[bg2];[bg2][fsg2]overlay=" + leftPosition[1] + ":" + topPosition[1] + ":enable='between(t," + startTime[1] + "," + endTime[1] + ")':shortest=1[bg3];[bg3][fsg3]overlay=" + leftPosition[2] + ":" + topPosition[2] + ":enable='between(t," + startTime[2] + "," + endTime[2] + ")':shortest=1[bg4];[bg4][fsg4]overlay=" + leftPosition[3] + ":" + topPosition[3] + ":enable='between(t," + startTime[3] + "," + endTime[3] + ")':shortest=1[bg5];[bg5][fsg5]overlay=" + leftPosition[4] + ":" + topPosition[4] + ":enable='between(t," + startTime[4] + "," + endTime[4] + ")':shortest=1", "-q:v", "3", "-y", outputPath});

                if (result) {
                    notifyResultAndStop("com.dorsalia.ffmpeg.applygiffilter", "success", mContext);
                } else {
                    notifyResultAndStop("com.dorsalia.ffmpeg.applygiffilter", "fail", mContext);
                }
            }
        }).start();

    }

    /**
     * Uses the most inputs of any worker: the video, the gif and five stickers, seven -i inputs in
     * all with indexes 0 to 6.
     */
    public void overlayFiveStickersWithGif(final String videoUri, final String str_time, final String end_times, final String outputPath, final Context mContext,
                                    final String gifImageName, final List<String> stickers,final String gifFrameRate) {
        new Thread(new Runnable() {

            @Override
            public void run() {
                boolean result;
                String progressFilePath = FFmpegBroadCastReciever.getListFilePath();
                String[] stickerName = new String[5];
                double[] angle = new double[5];
                double[] leftPosition = new double[5];
                double[] topPosition = new double[5];
                long[] startTime = new long[5];
                long[] endTime = new long[5];
                int[] screenSize = new int[5];
                int[] sizeSquare = new int[5];
                float scale = 0.0f;

                for (int i = 0; i < stickers.size(); i++) {

                    String sticker = stickers.get(i);
                    String[] stickParam = sticker.split("##");
                    stickerName[i] = stickParam[0];
                    sizeSquare[i] = Integer.parseInt(stickParam[1]);
                    angle[i] = Double.parseDouble(stickParam[2]);
                    leftPosition[i] = Double.parseDouble(stickParam[3]);
                    topPosition[i] = Double.parseDouble(stickParam[4]);
                    startTime[i] = Long.parseLong(stickParam[5]) / 1000;
                    endTime[i] = Long.parseLong(stickParam[6]) / 1000;
                    screenSize[i] = Integer.parseInt(stickParam[7]);
                    // scale is a float, so 540.0/screenSize is rounded to float precision before
                    // it is used; for 1080 it is exactly 0.5.
                    scale = (float) (540.0 / screenSize[i]);
                    leftPosition[i] = leftPosition[i] * scale;
                    topPosition[i] = topPosition[i] * scale;
                    sizeSquare[i] = (int) (scale * sizeSquare[i]);
                    leftPosition[i] = leftPosition[i] + 20.0;
                    topPosition[i] = topPosition[i] + 20.0;
                    sizeSquare[i] = sizeSquare[i] - 44;

                }


                // leftPosition and topPosition are doubles, so they are concatenated as decimal
                // text such as 120.0, which overlay accepts as a position expression.
                result = Videokit.getInstance().execute(new String[]{"-progress", progressFilePath, "-i", videoUri,"-framerate",gifFrameRate, "-loop", "1","-i",filesDir + ""+gifImageName+"/img%4d.png","-framerate", getStickerFrameRate(stickerName[0]), "-loop", "1", "-i", filesDir + "" + stickerName[0] + "/img%4d.png", "-framerate", getStickerFrameRate(stickerName[1]), "-loop", "1", "-i", filesDir + "" + stickerName[1] + "/img%4d.png", "-framerate", getStickerFrameRate(stickerName[2]), "-loop", "1", "-i", filesDir + "" + stickerName[2] + "/img%4d.png", "-framerate", getStickerFrameRate(stickerName[3]), "-loop", "1", "-i", filesDir + "" + stickerName[3] + "/img%4d.png", "-framerate", getStickerFrameRate(stickerName[4]), "-loop", "1", "-i", filesDir + "" + stickerName[4] + "/img%4d.png", "-ss", str_time, "-t", end_times, "-strict", "experimental", "-filter_complex", "[0:v]scale=-1:540,setpts=PTS-STARTPTS[bg];[1:v]"+getOverlayFilter(gifImageName)+"setpts=PTS-STARTPTS[fg];[2:v]scale=" + sizeSquare[0] + ":" + sizeSquare[0] + ",rotate=" + angle[0] + "*PI/180:c=black@'0x00',setpts=PTS-STARTPTS[fsg];[3:v]scale=" + sizeSquare[1] + ":" + sizeSquare[1] + ",rotate=" + angle[1] + "*PI/180:c=black@'0x00',setpts=PTS-STARTPTS[fsg2];[4:v]scale=" + sizeSquare[2] + ":" + sizeSquare[2] + ",rotate=" + angle[2] + "*PI/180:c=black@'0x00',setpts=PTS-STARTPTS[fsg3];[5:v]scale=" + sizeSquare[3] + ":" + sizeSquare[3] + ",rotate=" + angle[3] + "*PI/180:c=black@'0x00',setpts=PTS-STARTPTS[fsg4];[6:v]scale=" + sizeSquare[4] + ":" + sizeSquare[4] + ",rotate=" + angle[4] + "*PI/180:c=black@'0x00',setpts=PTS-STARTPTS[fsg5];[bg][fg]overlay=(main_w-overlay_w)/2:(main_h-overlay_h)/2:shortest=1[bg2];[bg2][fsg]overlay=" + leftPosition[0] + ":" + topPosition[0] + ":enable='between(t," + startTime[0] + "," + endTime[0] + ")':shortest=1[bg3];[bg3][fsg2]overlay=" + leftPosition[1] + ":" + topPosition[1] + ":enable='between(t," + startTime[1] + "," + endTime[1] + ")':shortest=1[bg4];[bg4][fsg3]overlay=" + leftPosition[2] + ":" + topPosition[2] + ":enable='between(t," + startTime[2] + "," + endTime[2] + ")':shortest=1[bg5];[bg5][fsg4]overlay=" + leftPosition[3] + ":" + topPosition[3] + ":enable='between(t," + startTime[3] + "," + endTime[3] + ")':shortest=1[bg6];[bg6][fsg5]overlay=" + leftPosition[4] + ":" + topPosition[4] + ":enable='between(t," + startTime[4] + "," + endTime[4] + ")':shortest=1", "-q:v", "3", "-y", outputPath});

                // Whatever the outcome, notifyResultAndStop ends the job. An exception thrown
                // earlier in run(), for example from parsing an entry, skips it, so no result is
                // broadcast for that job.
                if (result) {
                    notifyResultAndStop("com.dorsalia.ffmpeg.applygiffilter", "success", mContext);
                } else {
                    notifyResultAndStop("com.dorsalia.ffmpeg.applygiffilter", "fail", mContext);
                }
            }
        }).start();

    }

}
