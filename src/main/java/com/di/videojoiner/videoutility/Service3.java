/*
 * Re-encodes the span of one input video between the "min" and "max" millisecond extras. Buttons 6
 * to 9 use a fixed bitrate with a scale filter; button 10 uses per-setting container, codec,
 * frame-rate, bitrate, sample-rate and channel choices. onCreate puts the service in the
 * foreground before any start arrives. onStartCommand then runs loadParameters, chooseCodecs,
 * adjustBitrates and, only for a numeric sample rate, adjustSampleRate in that order, because each
 * step reads fields the one before it wrote. startCompression starts progressService with the span
 * length, records a process id from the running-service list, and launches a thread that copies
 * the fields and picks one argument array. The result leaves the class only through
 * notifyCompletion's broadcast, after which the thread calls stopService2, which ends the JVM.
 */
package com.di.videojoiner.videoutility;

import android.app.Notification;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Intent;
import android.support.v4.app.NotificationCompat;
import android.util.Log;
import com.di.videojoiner.R;
import com.di.videojoiner.activity.progressShowActivity;
import com.di.videojoiner.videoutility.config.AppConfig;
import android.app.ActivityManager;
import android.content.Context;
import android.os.IBinder;
import com.dorsalia.ffmpeg.FFmpegBroadCastReciever;
import com.dorsalia.ffmpeg.Videokit;
import java.util.List;
import java.util.concurrent.TimeUnit;

/**
 * Runs video generation as a foreground service. The static fields are shared by every instance,
 * so values set on one instance are seen by all the others.
 *
 * Started service that builds one ffmpeg argument list from the start intent's extras and runs it
 * through Videokit on a worker thread. Most settings sit in static fields, so every instance in
 * the process shares them and each onStartCommand overwrites what the previous start loaded.
 */
public class Service3 extends Service {


    /**
     * Codec name sent as -c:a in every button 10 command. chooseCodecs overwrites it on each start
     * whose format is non-null. A null format leaves what the last start or this default put here,
     * because the field is static.
     */
    static String audioCodec = "aac";
    /**
     * Sent as -c:v in button 10 commands. It is set in the same chooseCodecs branch as audioCodec,
     * so the two always come from one row of that table unless the format is null.
     */
    static String videoCodec = "mpeg4";
    /**
     * Operation selector from the "button" extra, 0 when absent. The worker reads the static field
     * directly instead of a local copy, so a start that rewrites it before the thread reaches its
     * branch changes which command runs. Only 6 to 10 lead to a command; any other value matches
     * no branch, and the thread ends without encoding or broadcasting.
     */
    static int buttonType;

    /**
     * Start of the span in milliseconds from the "min" extra, 0 when absent. It becomes the -ss
     * text through formatDuration, which drops the sub-second part: 5750 becomes 00:00:05.
     */
    int elapsedTime;
    /**
     * Span length in milliseconds, endTime minus elapsedTime, written by the worker thread just
     * before formatting. Example: min 5000 and max 65000 give 60000, which is sent as -t 00:01:00.
     */
    int duration;
    /**
     * End of the span in milliseconds from the "max" extra. startCompression also sends endTime -
     * elapsedTime to progressService as the text extra "totaltime".
     */
    int endTime;
    /**
     * Source path from the "imagePath" extra. It goes after -i in every command and also into the
     * completion broadcast as PathofInputVideo, read from this static field when the broadcast is
     * built.
     */
    static String inputVideoPath;
    /**
     * Output path reported by notifyCompletion. It is copied from outputVideoPath just before the
     * command for buttons 6 to 10 runs.
     */
    static String finalOutputPath;
    /**
     * Destination from "outputvideopath". The thread copies it to ps, the last argument of every
     * command, and -y lets ffmpeg overwrite a file already at that path.
     */
    static String outputVideoPath;
    static String extension;
    /**
     * Text of the "Width" extra. adjustBitrates parses it with Integer.parseInt, so it must hold a
     * decimal integer; a missing or non-numeric value throws NumberFormatException inside
     * onStartCommand before any encode starts.
     */
    static String sampleRateText;


    /**
     * Video bitrate text from the "bitRate" extra. adjustBitrates parses it as a long, halves it
     * above 10,000,000 and writes the result back here. Buttons 6 to 8 then send that text as
     * -b:v, -minrate and -maxrate.
     */
    static String bitRate;
    /**
     * Filter text from the "scale" extra, passed unchanged after -vf in the button 6 to 9
     * commands.
     */
    static String scaleFilter;
    /**
     * Pid that notifyCompletion passes to killProcess. startCompression sets it from the last
     * running service whose process name contains "conandcom". When none matches, it keeps its
     * earlier value, which is 0 for a fresh instance.
     */
    int processId = 0;

    static String bitrateCustom; // to get bitrate String for custom compress
    long customCompressBitrate; // to get bitrate value for custom compress
    static int convertLimit;
    /**
     * Text of the "WidthInConvert" extra. When non-null, adjustBitrates parses it into height and
     * uses it to cap the audio bitrate; null skips that rule.
     */
    static String heightText;
    int progressPercent;

    /**
     * Portrait flag from "videoIsPotrait", false when absent. In button 10 it decides, together
     * with the format, whether transpose=1 joins the filter.
     */
    static boolean isPortrait = false;
    /**
     * Container suffix that chooseCodecs, adjustSampleRate and the button 10 rotation test check
     * with contains. loadParameters replaces this default on every start, with null when
     * "Format.." is absent.
     */
    String format = ".mp4";
    /**
     * frameRate gets the "FPS.." extra and is passed as -r. resolution gets the "Res.."
     * extra and is passed as -vf.
     */
    String frameRate = "Auto Select";
    /**
     * loadParameters replaces this default on every start. The button 10 tree calls contains on
     * the loaded value, so there it must be non-null. Any text containing "Auto Select" leaves -vf
     * out of the command.
     */
    String resolution = "Auto Select";
    /**
     * Becomes vR in the worker. When it does not contain "Auto Select", button 10 sends it three
     * times, as -b:v, -minrate and -maxrate, so the target, floor and ceiling are one value.
     */
    String videoBitrate = "Auto Select";
    /**
     * Audio bitrate label such as "128k". adjustBitrates may force it to "32k", and
     * adjustSampleRate compares it against exact strings, so an unlisted label leaves the sample
     * rate unchanged. For .mpg and .vob it may be lowered to "384k".
     */
    String audioBitrate = "Auto Select";
    /**
     * Sample rate text. onStartCommand runs adjustSampleRate only when this is non-null and not
     * "Auto Select"; that method parses it as an int and writes back the possibly raised value as
     * decimal text.
     */
    String audioRate = "Auto Select";
    /**
     * Channel count text for -ac. adjustBitrates and adjustSampleRate can both set it to "2" even
     * when it was "Auto Select", and that adds -ac 2 to the button 10 command.
     */
    String audioChannels = "Auto Select";
    /**
     * Parsed from heightText in adjustBitrates. A value of 170 or less forces the audio bitrate to
     * 32k. Because the field is static, a start without WidthInConvert leaves the earlier value in
     * place.
     */
    static int height;
    /**
     * Built once in startForegroundNotification and kept in this field so the same object is
     * handed to startForeground.
     */
    Notification notification;


    // Formats milliseconds as HH:MM:SS.
    public static String formatDuration(int millis) {
        // Splits the value by subtracting the whole larger units. 3,723,500 ms gives 1 hour, 62 -
        // 60 = 2 minutes and 3723 - 3720 = 3 seconds, so "01:02:03". Leftover milliseconds are
        // dropped: 1999 ms prints "00:00:01". Hours do not wrap at 24, so 90,000,000 ms prints
        // "25:00:00".
        return String.format("%02d:%02d:%02d",
                TimeUnit.MILLISECONDS.toHours(millis),
                TimeUnit.MILLISECONDS.toMinutes(millis) -
                        TimeUnit.HOURS.toMinutes(TimeUnit.MILLISECONDS.toHours(millis)),
                TimeUnit.MILLISECONDS.toSeconds(millis) -
                        TimeUnit.MINUTES.toSeconds(TimeUnit.MILLISECONDS.toMinutes(millis))
        );
    }

    /**
     * Maps the container suffix to a video and audio encoder pair by substring test and stores
     * both in the static codec fields that button 10 commands read. Tests run in the order shown
     * and the first match wins. Any non-null suffix not listed, such as ".mp4", ".mkv" or ".avi",
     * gets mpeg4 with aac.
     */
    private void chooseCodecs(String outFormat) {
        // Null leaves both static codecs unchanged, so they keep the pair chosen by an earlier
        // start in this process, or the field defaults mpeg4 and aac.
        if (outFormat != null) {
            // ".mpg" gets MPEG-1 video with MP2 audio, the same audio codec ".vob" uses below.
            if (outFormat.contains(".mpg")) {
                videoCodec = "mpeg1video";
                audioCodec = "mp2";
            } else if (outFormat.contains(".asf")) {
                videoCodec = "msmpeg4";
                audioCodec = "aac";
            } else if (outFormat.contains(".wmv")) {
                videoCodec = "msmpeg4";
                audioCodec = "wmav2";
            } else if (outFormat.contains(".vob")) {
                videoCodec = "mpeg2video";
                audioCodec = "mp2";
            } else if (outFormat.contains(".m2ts")) {
                videoCodec = "mpeg2video";
                audioCodec = "aac";
            } else {
                videoCodec = "mpeg4";
                audioCodec = "aac";
            }
        }
    }

    /**
     * Static entry point that the worker calls after each encode. It creates a plain Service3 with
     * new, outside the system's service lifecycle, only to reach the instance method stopProcess,
     * which ends the whole process through System.exit(0).
     */
    public static void stopService2() {
        if (AppConfig.debug)
            Log.e("Service3", "you are in stopService()");
        Service3 myself = new Service3();
        myself.stopProcess();
    }

    // Raises the audio sample rate (and channel count) to values the chosen audio bitrate and container support.
    private void adjustSampleRate() {
        // Precondition: audioRate holds a decimal integer. onStartCommand checks only that it is
        // non-null and not "Auto Select", so other text throws NumberFormatException here, on the
        // main thread.
        int sampleRate = Integer.parseInt(audioRate);

        // First group: containers whose minimum rate depends on the audio bitrate, with stereo
        // forced at the lower tiers. These are substring tests, so ".m2ts" and ".mts" also contain
        // ".ts". Every suffix listed here is matched before the .mpg/.vob branch is tried.
        if (format.contains(".mp4") || format.contains(".mov") || format.contains(".3gp") ||
                format.contains(".m4v") || format.contains(".avi") || format.contains(".mkv") ||
                format.contains(".mts") || format.contains(".wmv") || format.contains(".m2ts") ||
                format.contains(".ts") || format.contains(".asf")) {

            // 512k and 448k both need at least 44100 Hz: 22050 becomes 44100, while 48000 is kept.
            // Channels are not touched here because adjustBitrates has already set "2" for these
            // labels.
            if (audioBitrate.equals("512k")) {
                if (sampleRate < 44100) {
                    sampleRate = 44100;
                }
            } else if (audioBitrate.equals("448k")) {
                if (sampleRate < 44100) {
                    sampleRate = 44100;
                }
            } else if (audioBitrate.equals("384k")) {
                if (sampleRate < 32000) {
                    sampleRate = 32000;
                }
            } else if (audioBitrate.equals("320k")) {
                if (sampleRate < 32000) {
                    sampleRate = 32000;
                }
            } else if (audioBitrate.equals("256k")) {
                if (sampleRate < 44100) {
                    if (sampleRate < 22050) {
                        sampleRate = 22050;
                        audioChannels = "2";
                    } else {
                        // Only an explicit "1" is changed in this middle band; "Auto Select" and
                        // "2" are left as they were.
                        if (audioChannels.equals("1")) {
                            audioChannels = "2";
                        }
                    }
                }
            } else if (audioBitrate.equals("192k")) {
                if (sampleRate < 32000) {
                    if (sampleRate < 16000) {
                        sampleRate = 16000;
                        audioChannels = "2";
                    } else {
                        if (audioChannels.equals("1")) {
                            audioChannels = "2";
                        }
                    }
                }
            } else if (audioBitrate.equals("128k")) {
                if (sampleRate < 22050) {
                    if (sampleRate < 11025) {
                        sampleRate = 11025;
                        audioChannels = "2";
                    } else {
                        if (audioChannels.equals("1")) {
                            audioChannels = "2";
                        }
                    }
                }
            } else if (audioBitrate.equals("96k")) {
                if (sampleRate < 16000) {
                    audioChannels = "2";
                }
            } else if (audioBitrate.equals("64k")) {
                if (sampleRate < 11025) {
                    audioChannels = "2";
                }
            }

        } else if (format.contains(".mpg") || format.contains(".vob")) {
            // Caps 512k and 448k at 384k before the rate table is read, so the worker later sends
            // -b:a 384k. Example: 448k at 22050 Hz becomes 384k, and the 384k case below then
            // raises the rate to 32000.
            if (audioBitrate.equals("512k") || audioBitrate.equals("448k")) {
                audioBitrate = "384k";
            }

            if (audioBitrate.equals("512k")) {
                if (sampleRate != 32000) {
                    sampleRate = 32000;
                }
            } else if (audioBitrate.equals("448k")) {
                if (sampleRate < 44100) {
                    sampleRate = 44100;
                }
            } else if (audioBitrate.equals("384k")) {
                if (sampleRate < 32000) {
                    sampleRate = 32000;
                }
            } else if (audioBitrate.equals("320k")) {
                if (sampleRate < 32000) {
                    sampleRate = 32000;
                }
            } else if (audioBitrate.equals("256k")) {
                if (sampleRate < 32000) {
                    sampleRate = 32000;
                }
            } else if (audioBitrate.equals("192k")) {
                if (sampleRate < 32000) {
                    sampleRate = 32000;
                }
            } else if (audioBitrate.equals("128k")) {
                if (sampleRate < 22050) {
                    sampleRate = 22050;
                }
            } else if (audioBitrate.equals("96k")) {
                if (sampleRate < 16000) {
                    sampleRate = 16000;
                }
            } else if (audioBitrate.equals("64k")) {
                if (sampleRate < 16000) {
                    sampleRate = 16000;
                }
            } else if (audioBitrate.equals("32k")) {
                if (sampleRate < 16000) {
                    sampleRate = 16000;
                }
            } else if (audioBitrate.equals("24k")) {
                if (sampleRate == 48000) {
                    sampleRate = 44100;
                }
            }
        }
        // Writes the rate back as plain decimal text for -ar. A format in neither group, or a
        // bitrate missing from the table, reaches here with the parsed value unchanged, so only
        // its spelling can differ: "08000" comes back as "8000".
        audioRate = "" + sampleRate;

    }

    // Halves bitrates above 10 Mbit/s and derives audio settings from the parsed values.
    private void adjustBitrates() {
        // Requires bitRate to hold a decimal long; null or other text throws NumberFormatException
        // here, inside onStartCommand. There is one halving only: 12,000,000 becomes 6,000,000,
        // 25,000,000 becomes 12,500,000, and exactly 10,000,000 is kept because the test is
        // strictly greater.
        long iBit = Long.parseLong(bitRate);
        if (iBit > 10000000) {
            iBit = iBit / 2;
        }

        // The halved value replaces the static text, so buttons 6 to 8 read the reduced rate.
        bitRate = String.valueOf(iBit);

        // bitrateCustom comes from String.valueOf of a long in loadParameters, so this parse
        // cannot fail. An absent extra gives 0, which stays 0.
        long bitrateCustomCompress = Long.parseLong(bitrateCustom);
        if (bitrateCustomCompress > 10000000) {
            bitrateCustomCompress = bitrateCustomCompress / 2;
        }

        // Written back for button 9, which sends it as -b:v, -minrate and -maxrate. Example:
        // 15,000,000 arrives there as "7500000".
        bitrateCustom = String.valueOf(bitrateCustomCompress);
        if (AppConfig.debug) {
            Log.e("Service3", "value of iBit is  " + iBit);
            Log.e("Service3", "value of bitrateCustomCompressString" + bitrateCustomCompress);
            Log.e("Service3", "value of Format is " + format);
        }

        convertLimit = Integer.parseInt(sampleRateText);

        // A missing WidthInConvert skips the height rule, and height keeps whatever an earlier
        // start set, since the field is static.
        if (heightText != null) {
            height = Integer.parseInt(heightText);

            // At 170 or below, the audio bitrate is forced to 32k whatever was chosen, "Auto
            // Select" included; 170 gives 32k and 171 keeps the choice. This runs before
            // adjustSampleRate, which then sees "32k".
            if (height <= 170) {
                audioBitrate = "32k";
            }
        }

        // The null guard covers an absent "Abitrate.." extra. Otherwise the four highest labels
        // force stereo, so 320k with channels "1" or "Auto Select" ends as "2" and the button 10
        // command gains -ac 2.
        if (audioBitrate != null) {
            if (audioBitrate.equals("320k") || audioBitrate.equals("384k") || audioBitrate.equals("448k") || audioBitrate.equals("512k")) {
                audioChannels = "2";
            }
        }

    }

    /**
     * Called from onCreate, so it runs once per service instance and before the first
     * onStartCommand. Tapping the notification opens progressShowActivity.
     */
    public void startForegroundNotification() {
        Intent notificationIntent = new Intent(this, progressShowActivity.class);
        notificationIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        // Request code 0 and flags 0: a later call with an equal intent gets the existing
        // PendingIntent back instead of a new one.
        PendingIntent pendingIntent = PendingIntent.getActivity(this, 0,
                notificationIntent, 0);
        // Ongoing keeps the entry in the shade while the service runs. The text is fixed, so it
        // shows no percentage.
        notification = new NotificationCompat.Builder(this).setContentTitle("Videos Editor Notification").setContentText("Video generation in Progress...")
                .setTicker("Notification!")
                .setWhen(System.currentTimeMillis())
                .setContentIntent(pendingIntent).setOngoing(true).setAutoCancel(true)
                .setSmallIcon(R.mipmap.ic_launcher).build();
        // startForeground needs a non-zero id; posting again under 2291 would replace this
        // notification.
        startForeground(2291, notification);
    }


    /**
     * Runs on the caller's thread up to the new Thread. The ffmpeg call happens only inside run(),
     * so onStartCommand returns while the encode is still going. context is this service when
     * called from onStartCommand, and it is used for startService and for the completion
     * broadcast.
     */
    public void startCompression(final Context context) {
        Intent openProgress = new Intent(Service3.this,
                progressService.class);
        // calculating and passing the total time of processing
        openProgress.putExtra("totaltime", "" + (endTime - elapsedTime));
        // progressService is started before the encode thread exists, so it starts whatever
        // happens to the encode.
        context.startService(openProgress);

        // Scans up to 1000 running services. processId ends up with the pid of the last entry
        // whose process name contains "conandcom", because each later match overwrites the earlier
        // one.
        ActivityManager manager = (ActivityManager) getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningServiceInfo> runningServiceInfos = manager.getRunningServices(1000);
        for (int i = 0; i < runningServiceInfos.size(); i++){

            // contains also matches any process name that merely includes the fragment, not only
            // an exact name.
            if (runningServiceInfos.get(i).process.contains("conandcom"))
            {
                Log.e("start running process",runningServiceInfos.get(i).process+"====and pid="+runningServiceInfos.get(i).pid);
                // Without a match this line never runs and processId keeps its earlier value.
                processId=runningServiceInfos.get(i).pid;


            }
        }
        // The thread is neither stored nor joined. It ends either because no branch matched
        // buttonType or because stopService2 ends the process.
        new Thread() {
            @Override
            public void run() {
                // The locals are copied when run() begins, not when the thread is created, so a
                // start that lands in between can still change them. After this point the command
                // uses the copies, except buttonType, which is read directly.
                String ps = outputVideoPath;
                if(AppConfig.debug)
                {
                    Log.e("Service3", "value of outputvideopath is  " + ps);
                    Log.e("Service3", "value of maxtime  " + endTime);
                    Log.e("Service3", "value of mintime  " + elapsedTime);
                }

                String is = inputVideoPath;
                // duration is written on this thread and only feeds the -t text built below.
                duration = endTime - elapsedTime;

                // Both become HH:MM:SS strings: min for -ss, dif for -t. Example: min 65,000 and
                // max 185,000 give "00:01:05" and "00:02:00".
                String min = formatDuration(elapsedTime);
                String dif = formatDuration(duration);
                // ibit carries adjustBitrates' result, so 20,000,000 from the extra arrives here
                // as "10000000".
                String ibit = bitRate;
                String so = scaleFilter;
                String bitCus = bitrateCustom;
                String ext = extension;
                int convLimit = convertLimit;
                // run is the portrait flag copied from isPortrait. Only the button 10 path reads it.
                boolean run = isPortrait;
                // Codec pair from chooseCodecs, sent as -c:v and -c:a in every button 10 command
                // whatever the other settings are.
                String vidCodec = videoCodec;
                String audioCod = audioCodec;
                String f = format;
                // aR holds the frame rate and fR the resolution text, matching the -r and -vf
                // slots they fill below.
                String aR = frameRate;
                String fR = resolution;
                // vR, aB, aRate and aC hold the values after adjustBitrates and adjustSampleRate,
                // so a forced "32k", a raised rate or a forced "2" appears here instead of the
                // original choice.
                String vR = videoBitrate;
                String aB = audioBitrate;
                String aRate = audioRate;
                String aC = audioChannels;
                if(AppConfig.debug)
                {
                    Log.e("Service3", "this is value of Extension" + ext);

                    Log.e("Service3", "this is value of type" + buttonType);
                    Log.e("Service3", "this is value og ibit" + ibit);
                    Log.e("Service3", "value of min is  " + min);
                    Log.e("Service3", "value of dif is  " + dif);
                    Log.e("Values", "value of -ss and -t are" + min + "...." + dif);
                    Log.e("value", "This is path of input file------" + inputVideoPath);
                }
                // Buttons 6, 7 and 8 share one argument layout, so the quality difference comes
                // entirely from the bitRate and scale extras the caller sent. finalOutputPath is
                // set before execute so that notifyCompletion reports this run's output.
                if (buttonType == 6 || buttonType == 7 || buttonType == 8) {
                    finalOutputPath = ps;
                    // For Low Quality Compressing
                    if (buttonType== 6) {
                        // -progress makes ffmpeg write progress lines to the path
                        // FFmpegBroadCastReciever returns, and -y overwrites ps. -ss and -t before
                        // -i make ffmpeg seek in the input and read only the span. The scale
                        // filter goes to -vf, ibit pins -b:v, -minrate and -maxrate to one value,
                        // audio is fixed at 32k, and -strict -2 allows experimental encoders.
                        String[] c = new String[]{"-progress", FFmpegBroadCastReciever.getListFilePath(), "-y", "-ss", min, "-t", dif, "-i", is,
                                "-vf", so, "-b:v", ibit, "-minrate", ibit, "-maxrate", ibit, "-b:a", "32k", "-strict", "-2", ps};
                        // execute's boolean picks the code: true reports 1, false reports 2, which
                        // notifyCompletion sends as SuccessCounterValue 2 or 3.
                        if(Videokit.getInstance().execute(c)){
                            if(AppConfig.debug)
                                Log.e("Service3", "low compress completed");
                            // notifyCompletion broadcasts and then calls killProcess on processId.
                            // stopService2 runs only if that call returns.
                            notifyCompletion(context, 1);

                            if(AppConfig.debug)
                                Log.e("Service3", "service4 started");
                            // stopService2 ends the process through System.exit(0) on both
                            // outcomes, so this service never handles a second request in the same
                            // process after an encode.
                            stopService2();
                        } else {
                            if(AppConfig.debug)
                                Log.e("Service3", "low compress not completed");
                            // Failure still sends finalOutputPath, so receivers tell the outcomes
                            // apart only by SuccessCounterValue.
                            notifyCompletion(context, 2);
                            stopService2();
                        }

                    }

                    // For Medium Quality
                    else if (buttonType == 7) {
                        // Same array as button 6; only the log text differs, so medium quality
                        // rests on the caller's bitRate and scale.
                        String[] c = new String[]{"-progress", FFmpegBroadCastReciever.getListFilePath(), "-y", "-ss", min, "-t", dif, "-i", is,
                                "-vf", so, "-b:v", ibit, "-minrate", ibit, "-maxrate", ibit, "-b:a", "32k", "-strict", "-2", ps};
                        if(Videokit.getInstance().execute(c)){
                            if(AppConfig.debug)
                                Log.e("Service3", "medium compress");
                            notifyCompletion(context, 1);

                            if(AppConfig.debug)
                                Log.e("Service3", "service4 started");
                            stopService2();
                        } else {
                            if(AppConfig.debug)
                                Log.e("Service3", "medium compress not completed");
                            notifyCompletion(context, 2);
                            stopService2();
                        }
                        // For High Quality
                    } else if (buttonType == 8) {
                        // Same array again for high quality, with 32k audio as in buttons 6 and 7.
                        String[] c = new String[]{"-progress", FFmpegBroadCastReciever.getListFilePath(), "-y", "-ss", min, "-t", dif, "-i", is,
                                "-vf", so, "-b:v", ibit, "-minrate", ibit, "-maxrate", ibit, "-b:a", "32k", "-strict", "-2", ps};
                        if(Videokit.getInstance().execute(c)){
                            if(AppConfig.debug)
                                Log.e("Service3", "high compress");
                            notifyCompletion(context, 1);

                            if(AppConfig.debug)
                                Log.e("Service3", "service4 started");
                            stopService2();
                        } else {
                            if(AppConfig.debug)
                                Log.e("Service3", "high compress not completed");
                            notifyCompletion(context, 2);
                            stopService2();
                        }
                        // For Custom CompressBitrate

                    } else if (buttonType == 9) {
                        String[] c = new String[]{"-progress", FFmpegBroadCastReciever.getListFilePath(), "-y", "-ss", min, "-t", dif, "-i", is,
                                "-b:v", bitCus, "-minrate", bitCus, "-maxrate", bitCus, "-b:a", "32k", "-vf", so, "-strict", "-2", ps};
                        if(Videokit.getInstance().execute(c)){
                            if(AppConfig.debug)
                                Log.e("Service3", "Convert");
                            notifyCompletion(context, 1);

                            if(AppConfig.debug)
                                Log.e("Service3", "service4 started");
                            stopService2();
                        } else {
                            if(AppConfig.debug)
                                Log.e("Service3", "Convert not completed");
                            notifyCompletion(context,2);
                            stopService2();
                        }

                    }
                } else {
                    if (buttonType != 9 || convLimit > 200) { }
                    if (buttonType == 6 || buttonType == 7 || buttonType == 8
                            || buttonType == 9) {
                        finalOutputPath = ps;
                        if (buttonType == 6) {
                            String[] c = new String[]{"-progress", FFmpegBroadCastReciever.getListFilePath(), "-y", "-ss", min, "-t", dif, "-i", is,
                                    "-vf", so, "-b:v", ibit, "-minrate", ibit, "-maxrate", ibit, "-strict", "-2", ps};
                            if(Videokit.getInstance().execute(c)){
                                if(AppConfig.debug)
                                    Log.e("Service3", "low compress completed");
                                notifyCompletion(context, 1);

                                if(AppConfig.debug)
                                    Log.e("Service3", "service4 started");
                                stopService2();
                            } else {
                                if(AppConfig.debug)
                                    Log.e("Service3", "low compress not completed");
                                notifyCompletion(context, 2);
                                stopService2();
                            }

                            // For Medium Quality
                        } else if (buttonType == 7) {
                            String[] c = new String[]{"-progress", FFmpegBroadCastReciever.getListFilePath(), "-y", "-ss", min, "-t", dif, "-i", is,
                                    "-vf", so, "-b:v", ibit, "-minrate", ibit, "-maxrate", ibit, "-strict", "-2", ps};
                            if(Videokit.getInstance().execute(c)){
                                if(AppConfig.debug)
                                    Log.e("Service3", "medium compress");
                                notifyCompletion(context, 1);

                                if(AppConfig.debug)
                                    Log.e("Service3", "service4 started");
                                stopService2();
                            } else {
                                if(AppConfig.debug)
                                    Log.e("Service3", "medium compress not completed");
                                notifyCompletion(context, 2);
                                stopService2();
                            }
                            // For High Quality
                        } else if (buttonType == 8) {
                            String[] c = new String[]{"-progress", FFmpegBroadCastReciever.getListFilePath(), "-y", "-ss", min, "-t", dif, "-i", is,
                                    "-vf", so, "-b:v", ibit, "-minrate", ibit, "-maxrate", ibit, "-strict", "-2", ps};
                            if(Videokit.getInstance().execute(c)){
                                if(AppConfig.debug)
                                    Log.e("Service3", "high compress");
                                notifyCompletion(context, 1);

                                if(AppConfig.debug)
                                    Log.e("Service3", "service4 started");
                                stopService2();
                            } else {
                                if(AppConfig.debug)
                                    Log.e("Service3", "high compress not completed");
                                notifyCompletion(context, 2);
                                stopService2();
                            }
                            // For Custom CompressBitrate
                        } else if (buttonType == 9) {
                            // Example: a bitrateCustomCompress of 15,000,000 arrives halved as
                            // "7500000"; an absent extra gives "0", which is passed to ffmpeg as
                            // it is.
                            String[] c = new String[]{"-progress", FFmpegBroadCastReciever.getListFilePath(), "-y", "-ss", min, "-t", dif, "-i", is,
                                    "-b:v", bitCus, "-minrate", bitCus, "-maxrate", bitCus, "-vf", so, "-strict", "-2", ps};
                            // true reports 1, and the broadcast carries SuccessCounterValue 2;
                            // false reports 2, carried as 3.
                            if(Videokit.getInstance().execute(c)){
                                if(AppConfig.debug)
                                    Log.e("Service3", "Convert");
                                notifyCompletion(context, 1);

                                if(AppConfig.debug)
                                    Log.e("Service3", "service4 started");
                                // As with the other buttons, stopService2 follows the broadcast
                                // whichever way execute went.
                                stopService2();
                            } else {
                                if(AppConfig.debug)
                                    Log.e("Service3", "Convert not completed");
                                notifyCompletion(context, 2);
                                stopService2();
                            }
                        }
                    } else if (buttonType == 10) {
                        finalOutputPath = ps;
                        // portrait videos in other containers are rotated with transpose=1
                        if (!run || f.contains(".mp4") || f.contains(".mov") || f.contains(".3gp") || f.contains(".m4v")) {
                            // Each level tests one setting by substring: a value containing "Auto
                            // Select" leaves its flag out, and anything else is passed verbatim.
                            // Frame rate is tested first, so every array in this block adds -r aR.
                            if (!aR.contains("Auto Select")) {
                                // With a chosen frame rate, a chosen resolution adds -vf fR.
                                if (!fR.contains("Auto Select")) {
                                    // Video bitrate chosen: -b:v, -minrate and -maxrate all carry
                                    // vR.
                                    if (!vR.contains("Auto Select")) {
                                        // Audio bitrate chosen. This includes a 32k forced by a
                                        // height of 170 or less even when the extra said "Auto
                                        // Select".
                                        if (!aB.contains("Auto Select")) {
                                            // Sample rate chosen, so by now adjustSampleRate has
                                            // checked it and possibly raised it.
                                            if (!aRate.contains("Auto Select")) {
                                                // Channel count set, either by the caller or by one
                                                // of the forced-stereo rules.
                                                if (!aC.contains("Auto Select")) {
                                                    if(AppConfig.debug)
                                                        Log.e("Service3", "Channel, Abitrate, bitrate, Rate, res, FPS");
                                                    // All six settings are chosen. Trace for an .mp4
                                                    // with 320k audio, 22050 Hz and mono: adjustBitrates
                                                    // sets channels to "2", and adjustSampleRate raises
                                                    // 22050 to the 32000 floor for 320k. This array
                                                    // therefore carries -ac 2 -ar 32000 -b:a 320k next
                                                    // to -r, the three video-rate flags and -vf fR.
                                                    String[] q = {"-progress", FFmpegBroadCastReciever.getListFilePath(), "-y", "-ss", min, "-t", dif, "-i", is,
                                                            "-c:v", vidCodec, "-c:a", audioCod, "-r", aR, "-ac", aC, "-ar", aRate,
                                                            "-b:v", vR, "-minrate", vR, "-maxrate", vR, "-b:a", aB, "-vf", fR, "-strict", "-2", ps};
                                                    // The two outcomes differ only in the code passed to
                                                    // notifyCompletion, and both end with stopService2.
                                                    if(Videokit.getInstance().execute(q)){
                                                        if(AppConfig.debug)
                                                            Log.e("Service3", "Convert");
                                                        // Success code 1 reaches receivers as
                                                        // SuccessCounterValue 2.
                                                        notifyCompletion(context, 1);
                                                        if(AppConfig.debug)
                                                            Log.e("Service3", "service4 started");
                                                        stopService2();
                                                    } else {
                                                        if(AppConfig.debug)
                                                            Log.e("Service3", "Convert not completed");
                                                        // Failure code 2 reaches receivers as
                                                        // SuccessCounterValue 3.
                                                        notifyCompletion(context, 2);
                                                        stopService2();
                                                    }
                                                } else {
                                                    if(AppConfig.debug)
                                                        Log.e("Service3", "Bitrate, Abitrate, Rate, res, FPS");
                                                    // Channels are automatic, so there is no -ac. With
                                                    // an audio bitrate chosen, that bitrate is below
                                                    // 320k, because adjustBitrates turns channels to "2"
                                                    // from 320k up. Example: .mkv at 128k and 44100 Hz
                                                    // keeps 44100 and sends -ar 44100 -b:a 128k.
                                                    String[] q = {"-progress", FFmpegBroadCastReciever.getListFilePath(), "-y", "-ss", min, "-t", dif, "-i", is,
                                                            "-c:v", vidCodec, "-c:a", audioCod, "-r", aR, "-ar", aRate, "-b:a", aB,
                                                            "-b:v", vR, "-minrate", vR, "-maxrate", vR, "-vf", fR, "-strict", "-2", ps};
                                                    if(Videokit.getInstance().execute(q)){
                                                        if(AppConfig.debug)
                                                            Log.e("Service3", "Convert");
                                                        notifyCompletion(context, 1);
                                                        if(AppConfig.debug)
                                                            Log.e("Service3", "service4 started");
                                                        stopService2();
                                                    } else {
                                                        if(AppConfig.debug)
                                                            Log.e("Service3", "Convert not completed");
                                                        notifyCompletion(context, 2);
                                                        stopService2();
                                                    }
                                                }
                                            } else {
                                                // Sample rate automatic: adjustSampleRate was
                                                // skipped, so the only change channels could have
                                                // had is the stereo rule for 320k and above in
                                                // adjustBitrates.
                                                if (!aC.contains("Auto Select")) {
                                                    if(AppConfig.debug)
                                                        Log.e("Service3", "Channel, Abitrate, Bitrate, res, FPS");
                                                    // Frame rate, resolution, video bitrate, audio
                                                    // bitrate and channels, without -ar. Example: .avi
                                                    // at 384k with channels automatic still lands here
                                                    // because adjustBitrates set channels to "2", giving
                                                    // -ac 2 -b:a 384k.
                                                    String[] q = {"-progress", FFmpegBroadCastReciever.getListFilePath(), "-y", "-ss", min, "-t", dif, "-i", is,
                                                            "-c:v", vidCodec, "-c:a", audioCod, "-r", aR, "-ac", aC, "-b:a", aB,
                                                            "-b:v", vR, "-minrate", vR, "-maxrate", vR, "-vf", fR, "-strict", "-2", ps};
                                                    if(Videokit.getInstance().execute(q)){
                                                        if(AppConfig.debug)
                                                            Log.e("Service3", "Convert");
                                                        notifyCompletion(context, 1);
                                                        if(AppConfig.debug)
                                                            Log.e("Service3", "service4 started");
                                                        stopService2();
                                                    } else {
                                                        if(AppConfig.debug)
                                                            Log.e("Service3", "Convert not completed");
                                                        notifyCompletion(context, 2);
                                                        stopService2();
                                                    }
                                                } else {
                                                    if(AppConfig.debug)
                                                        Log.e("Service3", "bitrate, Abitrate, res, FPS");
                                                    // The audio bitrate is the only audio option here,
                                                    // so no -ar or -ac is sent. A 32k forced by a height
                                                    // of 170 or less lands in this leaf when rate and
                                                    // channels are automatic, since 32k triggers no
                                                    // channel rule.
                                                    String[] q = {"-progress", FFmpegBroadCastReciever.getListFilePath(), "-y", "-ss", min, "-t", dif, "-i", is,
                                                            "-c:v", vidCodec, "-c:a", audioCod, "-r", aR,
                                                            "-b:v", vR, "-minrate", vR, "-maxrate", vR, "-b:a", aB, "-vf", fR, "-strict", "-2", ps};
                                                    if(Videokit.getInstance().execute(q)){
                                                        if(AppConfig.debug)
                                                            Log.e("Service3", "Convert");
                                                        notifyCompletion(context, 1);
                                                        if(AppConfig.debug)
                                                            Log.e("Service3", "service4 started");
                                                        stopService2();
                                                    } else {
                                                        if(AppConfig.debug)
                                                            Log.e("Service3", "Convert not completed");
                                                        notifyCompletion(context, 2);
                                                        stopService2();
                                                    }
                                                }
                                            }
                                        } else {
                                            // Audio bitrate automatic. Neither adjust method has
                                            // an "Auto Select" row, so sample rate and channels
                                            // come through as the extras sent them. It also means
                                            // no small-height override applied: WidthInConvert was
                                            // absent or above 170.
                                            if (!aRate.contains("Auto Select")) {
                                                // Any channel value met here is the caller's own,
                                                // because no rule could have set it on this path.
                                                if (!aC.contains("Auto Select")) {
                                                    if(AppConfig.debug)
                                                        Log.e("Service3", "Channel, bitrate, Rate, res, FPS");
                                                    // Video options plus -ac and -ar, without -b:a. The
                                                    // rate is the caller's number re-printed by
                                                    // adjustSampleRate, so only its spelling can differ
                                                    // from the extra.
                                                    String[] q = {"-progress", FFmpegBroadCastReciever.getListFilePath(), "-y", "-ss", min, "-t", dif, "-i", is,
                                                            "-c:v", vidCodec, "-c:a", audioCod, "-r", aR, "-ac", aC, "-ar", aRate,
                                                            "-b:v", vR, "-minrate", vR, "-maxrate", vR, "-vf", fR, "-strict", "-2", ps};
                                                    if(Videokit.getInstance().execute(q)){
                                                        if(AppConfig.debug)
                                                            Log.e("Service3", "Convert");
                                                        notifyCompletion(context, 1);
                                                        if(AppConfig.debug)
                                                            Log.e("Service3", "service4 started");
                                                        stopService2();
                                                    } else {
                                                        if(AppConfig.debug)
                                                            Log.e("Service3", "Convert not completed");
                                                        notifyCompletion(context, 2);
                                                        stopService2();
                                                    }
                                                } else {
                                                    if(AppConfig.debug)
                                                        Log.e("Service3", "Rate, bitrate, res, FPS");
                                                    // Sample rate is the only audio option: -ar aRate
                                                    // with no -ac or -b:a. Example: .mov at 48000 with
                                                    // audio bitrate and channels automatic sends -ar
                                                    // 48000 unchanged.
                                                    String[] q = {"-progress", FFmpegBroadCastReciever.getListFilePath(), "-y", "-ss", min, "-t", dif, "-i", is,
                                                            "-c:v", vidCodec, "-c:a", audioCod, "-r", aR, "-ar", aRate,
                                                            "-b:v", vR, "-minrate", vR, "-maxrate", vR, "-vf", fR, "-strict", "-2", ps};
                                                    if(Videokit.getInstance().execute(q)){
                                                        if(AppConfig.debug)
                                                            Log.e("Service3", "Convert");
                                                        notifyCompletion(context, 1);
                                                        if(AppConfig.debug)
                                                            Log.e("Service3", "service4 started");
                                                        stopService2();
                                                    } else {
                                                        if(AppConfig.debug)
                                                            Log.e("Service3", "Convert not completed");
                                                        notifyCompletion(context, 2);
                                                        stopService2();
                                                    }
                                                }
                                            } else {
                                                // Sample rate and audio bitrate are both automatic,
                                                // so channels come straight from the extra and no
                                                // rule could change them.
                                                if (!aC.contains("Auto Select")) {
                                                    if(AppConfig.debug)
                                                        Log.e("Service3", "Channel, bitrate, res, FPS");
                                                    // -ac is the only audio option. "1" is sent as the
                                                    // caller chose it, since no adjustment applies on
                                                    // this path.
                                                    String[] q = {"-progress", FFmpegBroadCastReciever.getListFilePath(), "-y", "-ss", min, "-t", dif, "-i", is,
                                                            "-c:v", vidCodec, "-c:a", audioCod, "-r", aR, "-ac", aC,
                                                            "-b:v", vR, "-minrate", vR, "-maxrate", vR, "-vf", fR, "-strict", "-2", ps};
                                                    if(Videokit.getInstance().execute(q)){
                                                        if(AppConfig.debug)
                                                            Log.e("Service3", "Convert");
                                                        notifyCompletion(context, 1);
                                                        if(AppConfig.debug)
                                                            Log.e("Service3", "service4 started");
                                                        stopService2();
                                                    } else {
                                                        if(AppConfig.debug)
                                                            Log.e("Service3", "Convert not completed");
                                                        notifyCompletion(context, 2);
                                                        stopService2();
                                                    }
                                                } else {
                                                    if(AppConfig.debug)
                                                        Log.e("Service3", "bitrate, res, FPS");
                                                    // Video-side settings only: -r, the three rate flags
                                                    // and -vf. Audio is encoded with audioCod at
                                                    // ffmpeg's defaults, for example aac for an .mp4 or
                                                    // wmav2 for a .wmv.
                                                    String[] q = {"-progress", FFmpegBroadCastReciever.getListFilePath(), "-y", "-ss", min, "-t", dif, "-i", is,
                                                            "-c:v", vidCodec, "-c:a", audioCod, "-r", aR,
                                                            "-b:v", vR, "-minrate", vR, "-maxrate", vR, "-vf", fR, "-strict", "-2", ps};
                                                    if(Videokit.getInstance().execute(q)){
                                                        if(AppConfig.debug)
                                                            Log.e("Service3", "Convert");
                                                        notifyCompletion(context, 1);
                                                        if(AppConfig.debug)
                                                            Log.e("Service3", "service4 started");
                                                        stopService2();
                                                    } else {
                                                        if(AppConfig.debug)
                                                            Log.e("Service3", "Convert not completed");
                                                        notifyCompletion(context, 2);
                                                        stopService2();
                                                    }
                                                }
                                            }
                                        }
                                    } else {
                                        // Video bitrate automatic: no -b:v, -minrate or -maxrate,
                                        // so the encoder chooses its own video rate. The remaining
                                        // tests repeat the audio splits of the branch above.
                                        if (!aB.contains("Auto Select")) {
                                            // Audio bitrate and sample rate both set here, so the
                                            // rate has been through adjustSampleRate's table for
                                            // that bitrate.
                                            if (!aRate.contains("Auto Select")) {
                                                if (!aC.contains("Auto Select")) {
                                                    if(AppConfig.debug)
                                                        Log.e("Service3", "Res, Rate, Channel, Abit, FPS");
                                                    // Resolution, frame rate and all three audio
                                                    // settings, with no video-rate flags. Example: .wmv
                                                    // at 256k, 16000 Hz, channels automatic.
                                                    // adjustSampleRate raises the rate to 22050 and
                                                    // forces "2", so the array has -ac 2 -ar 22050 -b:a
                                                    // 256k with -c:v msmpeg4 -c:a wmav2.
                                                    String[] q = {"-progress", FFmpegBroadCastReciever.getListFilePath(), "-y", "-ss", min, "-t", dif, "-i", is,
                                                            "-c:v", vidCodec, "-c:a", audioCod, "-vf", fR, "-r", aR,
                                                            "-ac", aC, "-ar", aRate, "-b:a", aB, "-strict", "-2", ps};
                                                    if(Videokit.getInstance().execute(q)){
                                                        if(AppConfig.debug)
                                                            Log.e("Service3", "Convert");
                                                        notifyCompletion(context, 1);
                                                        if(AppConfig.debug)
                                                            Log.e("Service3", "service4 started");
                                                        stopService2();
                                                    } else {
                                                        if(AppConfig.debug)
                                                            Log.e("Service3", "Convert not completed");
                                                        notifyCompletion(context, 2);
                                                        stopService2();
                                                    }
                                                } else {
                                                    if(AppConfig.debug)
                                                        Log.e("Service3", "Res, Rate, Abitrate, FPS");
                                                    // -b:a and -ar without -ac. Trace: .3gp at 192k and
                                                    // 44100 Hz keeps 44100 and never touches channels,
                                                    // so it reaches this leaf when channels were
                                                    // automatic.
                                                    String[] q = {"-progress", FFmpegBroadCastReciever.getListFilePath(), "-y", "-ss", min, "-t", dif, "-i", is,
                                                            "-c:v", vidCodec, "-c:a", audioCod, "-vf", fR, "-r", aR,
                                                            "-b:a", aB, "-ar", aRate, "-strict", "-2", ps};
                                                    if(Videokit.getInstance().execute(q)){
                                                        if(AppConfig.debug)
                                                            Log.e("Service3", "Convert");
                                                        notifyCompletion(context, 1);
                                                        if(AppConfig.debug)
                                                            Log.e("Service3", "service4 started");
                                                        stopService2();
                                                    } else {
                                                        if(AppConfig.debug)
                                                            Log.e("Service3", "Convert not completed");
                                                        notifyCompletion(context, 2);
                                                        stopService2();
                                                    }
                                                }
                                            } else {
                                                // Sample rate automatic, so no table ran; channels
                                                // can still be "2" through the 320k-and-up rule.
                                                if (!aC.contains("Auto Select")) {
                                                    if(AppConfig.debug)
                                                        Log.e("Service3", "Res, Abitrate, Channel, FPS");
                                                    // -ac and -b:a without -ar. Example: .m4v at 512k
                                                    // with channels automatic is sent -ac 2 -b:a 512k,
                                                    // the channel count coming from adjustBitrates.
                                                    String[] q = {"-progress", FFmpegBroadCastReciever.getListFilePath(), "-y", "-ss", min, "-t", dif, "-i", is,
                                                            "-c:v", vidCodec, "-c:a", audioCod, "-vf", fR, "-r", aR,
                                                            "-ac", aC, "-b:a", aB, "-strict", "-2", ps};
                                                    if(Videokit.getInstance().execute(q)){
                                                        if(AppConfig.debug)
                                                            Log.e("Service3", "Convert");
                                                        notifyCompletion(context, 1);
                                                        if(AppConfig.debug)
                                                            Log.e("Service3", "service4 started");
                                                        stopService2();
                                                    } else {
                                                        if(AppConfig.debug)
                                                            Log.e("Service3", "Convert not completed");
                                                        notifyCompletion(context, 2);
                                                        stopService2();
                                                    }
                                                } else {
                                                    if(AppConfig.debug)
                                                        Log.e("Service3", "Res, Abitrate, FPS");
                                                    // Audio bitrate is the only audio option. The 384k
                                                    // cap for .mpg and .vob lives in adjustSampleRate,
                                                    // which did not run here, and any label of 320k or
                                                    // more would have set channels and gone to the -ac
                                                    // leaf, so labels here are below 320k.
                                                    String[] q = {"-progress", FFmpegBroadCastReciever.getListFilePath(), "-y", "-ss", min, "-t", dif, "-i", is,
                                                            "-c:v", vidCodec, "-c:a", audioCod, "-vf", fR, "-r", aR,
                                                            "-b:a", aB, "-strict", "-2", ps};
                                                    if(Videokit.getInstance().execute(q)){
                                                        if(AppConfig.debug)
                                                            Log.e("Service3", "Convert");
                                                        notifyCompletion(context, 1);
                                                        if(AppConfig.debug)
                                                            Log.e("Service3", "service4 started");
                                                        stopService2();
                                                    } else {
                                                        if(AppConfig.debug)
                                                            Log.e("Service3", "Convert not completed");
                                                        notifyCompletion(context, 2);
                                                        stopService2();
                                                    }
                                                }
                                            }
                                        } else {
                                            // Audio bitrate automatic under an automatic video
                                            // bitrate: only -vf, -r and the caller's own rate and
                                            // channel choices remain.
                                            if (!aRate.contains("Auto Select")) {
                                                if (!aC.contains("Auto Select")) {
                                                    if(AppConfig.debug)
                                                        Log.e("Service3", "Res, Rate, Channel, FPS");
                                                    // -vf, -r, -ac and -ar. Both audio values arrive
                                                    // exactly as the extras gave them, apart from the
                                                    // rate being re-printed.
                                                    String[] q = {"-progress", FFmpegBroadCastReciever.getListFilePath(), "-y", "-ss", min, "-t", dif, "-i", is,
                                                            "-c:v", vidCodec, "-c:a", audioCod, "-r", aR, "-vf", fR,
                                                            "-ac", aC, "-ar", aRate, "-strict", "-2", ps};
                                                    if(Videokit.getInstance().execute(q)){
                                                        if(AppConfig.debug)
                                                            Log.e("Service3", "Convert");
                                                        notifyCompletion(context, 1);
                                                        if(AppConfig.debug)
                                                            Log.e("Service3", "service4 started");
                                                        stopService2();
                                                    } else {
                                                        if(AppConfig.debug)
                                                            Log.e("Service3", "Convert not completed");
                                                        notifyCompletion(context, 2);
                                                        stopService2();
                                                    }
                                                } else {
                                                    if(AppConfig.debug)
                                                        Log.e("Service3", "Res, Rate, FPS");
                                                    // -ar is the only audio option. Example: an .mkv
                                                    // with "22050" sends -ar 22050 unchanged, because
                                                    // with audio bitrate automatic no table row matches.
                                                    String[] q = {"-progress", FFmpegBroadCastReciever.getListFilePath(), "-y", "-ss", min, "-t", dif, "-i", is,
                                                            "-c:v", vidCodec, "-c:a", audioCod, "-r", aR, "-vf", fR,
                                                            "-ar", aRate, "-strict", "-2", ps};
                                                    if(Videokit.getInstance().execute(q)){
                                                        if(AppConfig.debug)
                                                            Log.e("Service3", "Convert");
                                                        notifyCompletion(context, 1);
                                                        if(AppConfig.debug)
                                                            Log.e("Service3", "service4 started");
                                                        stopService2();
                                                    } else {
                                                        if(AppConfig.debug)
                                                            Log.e("Service3", "Convert not completed");
                                                        notifyCompletion(context, 2);
                                                        stopService2();
                                                    }
                                                }
                                            } else {
                                                // Every rate setting is automatic here; the channel
                                                // test makes the last split.
                                                if (!aC.contains("Auto Select")) {
                                                    if(AppConfig.debug)
                                                        Log.e("Service3", "Res, Channel, FPS");
                                                    // -ac is the only audio option, and mono stays mono
                                                    // because nothing on this path overrides it.
                                                    String[] q = {"-progress", FFmpegBroadCastReciever.getListFilePath(), "-y", "-ss", min, "-t", dif, "-i", is,
                                                            "-c:v", vidCodec, "-c:a", audioCod, "-r", aR, "-vf", fR,
                                                            "-ac", aC, "-strict", "-2", ps};
                                                    if(Videokit.getInstance().execute(q)){
                                                        if(AppConfig.debug)
                                                            Log.e("Service3", "Convert");
                                                        notifyCompletion(context, 1);
                                                        if(AppConfig.debug)
                                                            Log.e("Service3", "service4 started");
                                                        stopService2();
                                                    } else {
                                                        if(AppConfig.debug)
                                                            Log.e("Service3", "Convert not completed");
                                                        notifyCompletion(context, 2);
                                                        stopService2();
                                                    }
                                                } else {
                                                    if(AppConfig.debug)
                                                        Log.e("Service3", "Res, FPS");
                                                    // Only the two picture settings, -r aR and -vf fR,
                                                    // next to the codec pair. Example for a landscape
                                                    // .vob: -c:v mpeg2video -c:a mp2 -r aR -vf fR.
                                                    String[] q = {"-progress", FFmpegBroadCastReciever.getListFilePath(), "-y", "-ss", min, "-t", dif, "-i", is,
                                                            "-c:v", vidCodec, "-c:a", audioCod, "-r", aR, "-vf", fR, "-strict", "-2", ps};
                                                    if(Videokit.getInstance().execute(q)){
                                                        if(AppConfig.debug)
                                                            Log.e("Service3", "Convert");
                                                        notifyCompletion(context, 1);
                                                        if(AppConfig.debug)
                                                            Log.e("Service3", "service4 started");
                                                        stopService2();
                                                    } else {
                                                        if(AppConfig.debug)
                                                            Log.e("Service3", "Convert not completed");
                                                        notifyCompletion(context, 2);
                                                        stopService2();
                                                    }
                                                }
                                            }
                                        }
                                    }
                                } else {
                                    // Resolution automatic: in this half no array below sends -vf,
                                    // so frames keep the input size. Frame rate still goes out as
                                    // -r.
                                    if (!vR.contains("Auto Select")) {
                                        // Audio bitrate chosen under a chosen video bitrate, with
                                        // no picture filter.
                                        if (!aB.contains("Auto Select")) {
                                            if (!aRate.contains("Auto Select")) {
                                                // Channels chosen, possibly forced to "2" by either
                                                // adjust method.
                                                if (!aC.contains("Auto Select")) {
                                                    if(AppConfig.debug)
                                                        Log.e("Service3", "Channel, Abitrate, bitrate, Rate, FPS");
                                                    // Every setting except resolution. Example for a
                                                    // landscape .mpg at 448k and 22050 Hz:
                                                    // adjustBitrates forces "2", and adjustSampleRate
                                                    // caps the label to 384k and lifts the rate to
                                                    // 32000. The array gets -ac 2 -ar 32000 -b:a 384k
                                                    // with -c:v mpeg1video -c:a mp2.
                                                    String[] q = {"-progress", FFmpegBroadCastReciever.getListFilePath(), "-y", "-ss", min, "-t", dif, "-i", is,
                                                            "-c:v", vidCodec, "-c:a", audioCod, "-r", aR, "-ac", aC, "-ar", aRate,
                                                            "-b:v", vR, "-minrate", vR, "-maxrate", vR, "-b:a", aB, "-strict", "-2", ps};
                                                    if(Videokit.getInstance().execute(q)){
                                                        if(AppConfig.debug)
                                                            Log.e("Service3", "Convert");
                                                        notifyCompletion(context, 1);
                                                        if(AppConfig.debug)
                                                            Log.e("Service3", "service4 started");
                                                        stopService2();
                                                    } else {
                                                        if(AppConfig.debug)
                                                            Log.e("Service3", "Convert not completed");
                                                        notifyCompletion(context, 2);
                                                        stopService2();
                                                    }
                                                } else {
                                                    if(AppConfig.debug)
                                                        Log.e("Service3", "Bitrate, Abitrate, Rate, FPS");
                                                    // -ar, -r and -b:a with the video-rate flags. -ar
                                                    // comes before -r here, but every option after -i
                                                    // applies to the output, so their order among
                                                    // themselves does not change the result.
                                                    String[] q = {"-progress", FFmpegBroadCastReciever.getListFilePath(), "-y", "-ss", min, "-t", dif, "-i", is,
                                                            "-c:v", vidCodec, "-c:a", audioCod, "-ar", aRate, "-r", aR, "-b:a", aB,
                                                            "-b:v", vR, "-minrate", vR, "-maxrate", vR, "-strict", "-2", ps};
                                                    if(Videokit.getInstance().execute(q)){
                                                        if(AppConfig.debug)
                                                            Log.e("Service3", "Convert");
                                                        notifyCompletion(context, 1);
                                                        if(AppConfig.debug)
                                                            Log.e("Service3", "service4 started");
                                                        stopService2();
                                                    } else {
                                                        if(AppConfig.debug)
                                                            Log.e("Service3", "Convert not completed");
                                                        notifyCompletion(context, 2);
                                                        stopService2();
                                                    }
                                                }
                                            } else {
                                                // Sample rate automatic below a chosen audio
                                                // bitrate; only adjustBitrates could have set
                                                // channels.
                                                if (!aC.contains("Auto Select")) {
                                                    if(AppConfig.debug)
                                                        Log.e("Service3", "Channel, Abitrate, Bitrate, FPS");
                                                    // -r, -ac, -b:a and the rate flags. Example: .avi at
                                                    // 448k with channels "1": adjustBitrates overrides
                                                    // them to "2", and with no rate chosen 448k is sent
                                                    // as 448k.
                                                    String[] q = {"-progress", FFmpegBroadCastReciever.getListFilePath(), "-y", "-ss", min, "-t", dif, "-i", is,
                                                            "-c:v", vidCodec, "-c:a", audioCod, "-r", aR, "-ac", aC, "-b:a", aB,
                                                            "-b:v", vR, "-minrate", vR, "-maxrate", vR, "-strict", "-2", ps};
                                                    if(Videokit.getInstance().execute(q)){
                                                        if(AppConfig.debug)
                                                            Log.e("Service3", "Convert");
                                                        notifyCompletion(context, 1);
                                                        if(AppConfig.debug)
                                                            Log.e("Service3", "service4 started");
                                                        stopService2();
                                                    } else {
                                                        if(AppConfig.debug)
                                                            Log.e("Service3", "Convert not completed");
                                                        notifyCompletion(context, 2);
                                                        stopService2();
                                                    }
                                                } else {
                                                    if(AppConfig.debug)
                                                        Log.e("Service3", "bitrate, Abitrate, FPS");
                                                    // -r, the three video-rate flags and -b:a. With a
                                                    // WidthInConvert of 144, the audio value here is
                                                    // "32k" even when the extra said "Auto Select".
                                                    String[] q = {"-progress", FFmpegBroadCastReciever.getListFilePath(), "-y", "-ss", min, "-t", dif, "-i", is,
                                                            "-c:v", vidCodec, "-c:a", audioCod, "-r", aR,
                                                            "-b:v", vR, "-minrate", vR, "-maxrate", vR, "-b:a", aB, "-strict", "-2", ps};
                                                    if(Videokit.getInstance().execute(q)){
                                                        if(AppConfig.debug)
                                                            Log.e("Service3", "Convert");
                                                        notifyCompletion(context, 1);
                                                        if(AppConfig.debug)
                                                            Log.e("Service3", "service4 started");
                                                        stopService2();
                                                    } else {
                                                        if(AppConfig.debug)
                                                            Log.e("Service3", "Convert not completed");
                                                        notifyCompletion(context, 2);
                                                        stopService2();
                                                    }
                                                }
                                            }
                                        } else {
                                            // Audio bitrate automatic: the rate and channel values
                                            // below are the caller's own.
                                            if (!aRate.contains("Auto Select")) {
                                                if (!aC.contains("Auto Select")) {
                                                    if(AppConfig.debug)
                                                        Log.e("Service3", "Channel, bitrate, Rate, FPS");
                                                    // -r, -ac, -ar and the rate flags, without -b:a.
                                                    String[] q = {"-progress", FFmpegBroadCastReciever.getListFilePath(), "-y", "-ss", min, "-t", dif, "-i", is,
                                                            "-c:v", vidCodec, "-c:a", audioCod, "-r", aR, "-ac", aC, "-ar", aRate,
                                                            "-b:v", vR, "-minrate", vR, "-maxrate", vR, "-strict", "-2", ps};
                                                    if(Videokit.getInstance().execute(q)){
                                                        if(AppConfig.debug)
                                                            Log.e("Service3", "Convert");
                                                        notifyCompletion(context, 1);
                                                        if(AppConfig.debug)
                                                            Log.e("Service3", "service4 started");
                                                        stopService2();
                                                    } else {
                                                        if(AppConfig.debug)
                                                            Log.e("Service3", "Convert not completed");
                                                        notifyCompletion(context, 2);
                                                        stopService2();
                                                    }
                                                } else {
                                                    if(AppConfig.debug)
                                                        Log.e("Service3", "Rate, bitrate, FPS");
                                                    // -r, -ar and the rate flags. Example: 8000 Hz with
                                                    // audio bitrate automatic stays 8000, because the
                                                    // table only acts on listed bitrates.
                                                    String[] q = {"-progress", FFmpegBroadCastReciever.getListFilePath(), "-y", "-ss", min, "-t", dif, "-i", is,
                                                            "-c:v", vidCodec, "-c:a", audioCod, "-r", aR, "-ar", aRate,
                                                            "-b:v", vR, "-minrate", vR, "-maxrate", vR, "-strict", "-2", ps};
                                                    if(Videokit.getInstance().execute(q)){
                                                        if(AppConfig.debug)
                                                            Log.e("Service3", "Convert");
                                                        notifyCompletion(context, 1);
                                                        if(AppConfig.debug)
                                                            Log.e("Service3", "service4 started");
                                                        stopService2();
                                                    } else {
                                                        if(AppConfig.debug)
                                                            Log.e("Service3", "Convert not completed");
                                                        notifyCompletion(context, 2);
                                                        stopService2();
                                                    }
                                                }
                                            } else {
                                                // Only the channel choice is left to split on here.
                                                if (!aC.contains("Auto Select")) {
                                                    if(AppConfig.debug)
                                                        Log.e("Service3", "Channel, bitrate, FPS");
                                                    // -r, -ac and the rate flags, with no other audio
                                                    // option.
                                                    String[] q = {"-progress", FFmpegBroadCastReciever.getListFilePath(), "-y", "-ss", min, "-t", dif, "-i", is,
                                                            "-c:v", vidCodec, "-c:a", audioCod, "-r", aR, "-ac", aC,
                                                            "-b:v", vR, "-minrate", vR, "-maxrate", vR, "-strict", "-2", ps};
                                                    if(Videokit.getInstance().execute(q)){
                                                        if(AppConfig.debug)
                                                            Log.e("Service3", "Convert");
                                                        notifyCompletion(context, 1);
                                                        if(AppConfig.debug)
                                                            Log.e("Service3", "service4 started");
                                                        stopService2();
                                                    } else {
                                                        if(AppConfig.debug)
                                                            Log.e("Service3", "Convert not completed");
                                                        notifyCompletion(context, 2);
                                                        stopService2();
                                                    }
                                                } else {
                                                    if(AppConfig.debug)
                                                        Log.e("Service3", "bitrate, FPS");
                                                    // Frame rate and video bitrate only. Audio gets
                                                    // nothing but its codec, for a landscape .m2ts that
                                                    // is aac next to mpeg2video.
                                                    String[] q = {"-progress", FFmpegBroadCastReciever.getListFilePath(), "-y", "-ss", min, "-t", dif, "-i", is,
                                                            "-c:v", vidCodec, "-c:a", audioCod, "-r", aR,
                                                            "-b:v", vR, "-minrate", vR, "-maxrate", vR, "-strict", "-2", ps};
                                                    if(Videokit.getInstance().execute(q)){
                                                        if(AppConfig.debug)
                                                            Log.e("Service3", "Convert");
                                                        notifyCompletion(context, 1);
                                                        if(AppConfig.debug)
                                                            Log.e("Service3", "service4 started");
                                                        stopService2();
                                                    } else {
                                                        if(AppConfig.debug)
                                                            Log.e("Service3", "Convert not completed");
                                                        notifyCompletion(context, 2);
                                                        stopService2();
                                                    }
                                                }
                                            }
                                        }
                                    } else {
                                        // Resolution and video bitrate both automatic: from here
                                        // only -r is fixed and the audio options vary.
                                        if (!aB.contains("Auto Select")) {
                                            if (!aRate.contains("Auto Select")) {
                                                if (!aC.contains("Auto Select")) {
                                                    if(AppConfig.debug)
                                                        Log.e("Service3", "Channel, Abitrate, Rate, FPS");
                                                    // -r with all three audio options. Example: .ts at
                                                    // 128k and 8000 Hz: 8000 is below 11025, so the rate
                                                    // becomes 11025 and channels "2", giving -ac 2 -b:a
                                                    // 128k -ar 11025.
                                                    String[] q = {"-progress", FFmpegBroadCastReciever.getListFilePath(), "-y", "-ss", min, "-t", dif, "-i", is,
                                                            "-c:v", vidCodec, "-c:a", audioCod, "-r", aR, "-ac", aC,
                                                            "-b:a", aB, "-ar", aRate, "-strict", "-2", ps};
                                                    if(Videokit.getInstance().execute(q)){
                                                        if(AppConfig.debug)
                                                            Log.e("Service3", "Convert");
                                                        notifyCompletion(context, 1);
                                                        if(AppConfig.debug)
                                                            Log.e("Service3", "service4 started");
                                                        stopService2();
                                                    } else {
                                                        if(AppConfig.debug)
                                                            Log.e("Service3", "Convert not completed");
                                                        notifyCompletion(context, 2);
                                                        stopService2();
                                                    }
                                                } else {
                                                    if(AppConfig.debug)
                                                        Log.e("Service3", "Rate, Abitrate, FPS");
                                                    // -r, -ar and -b:a. Example: .mov at 96k and 16000
                                                    // Hz: the 96k rule only acts below 16000, so
                                                    // channels stay automatic and the array gets -ar
                                                    // 16000 -b:a 96k.
                                                    String[] q = {"-progress", FFmpegBroadCastReciever.getListFilePath(), "-y", "-ss", min, "-t", dif, "-i", is,
                                                            "-c:v", vidCodec, "-c:a", audioCod, "-r", aR, "-ar", aRate,
                                                            "-b:a", aB, "-strict", "-2", ps};
                                                    if(Videokit.getInstance().execute(q)){
                                                        if(AppConfig.debug)
                                                            Log.e("Service3", "Convert");
                                                        notifyCompletion(context, 1);
                                                        if(AppConfig.debug)
                                                            Log.e("Service3", "service4 started");
                                                        stopService2();
                                                    } else {
                                                        if(AppConfig.debug)
                                                            Log.e("Service3", "Convert not completed");
                                                        notifyCompletion(context, 2);
                                                        stopService2();
                                                    }
                                                }
                                            } else {
                                                // Sample rate automatic; channels can be "2" here
                                                // only through the 320k-and-up rule.
                                                if (!aC.contains("Auto Select")) {
                                                    if(AppConfig.debug)
                                                        Log.e("Service3", "Channel, Abitrate, FPS");
                                                    // -r, -ac and -b:a. An .mts at 320k with channels
                                                    // automatic lands here with -ac 2.
                                                    String[] q = {"-progress", FFmpegBroadCastReciever.getListFilePath(), "-y", "-ss", min, "-t", dif, "-i", is,
                                                            "-c:v", vidCodec, "-c:a", audioCod, "-r", aR, "-ac", aC,
                                                            "-b:a", aB, "-strict", "-2", ps};
                                                    if(Videokit.getInstance().execute(q)){
                                                        if(AppConfig.debug)
                                                            Log.e("Service3", "Convert");
                                                        notifyCompletion(context, 1);
                                                        if(AppConfig.debug)
                                                            Log.e("Service3", "service4 started");
                                                        stopService2();
                                                    } else {
                                                        if(AppConfig.debug)
                                                            Log.e("Service3", "Convert not completed");
                                                        notifyCompletion(context, 2);
                                                        stopService2();
                                                    }
                                                } else {
                                                    if(AppConfig.debug)
                                                        Log.e("Service3", "Abitrate, FPS");
                                                    // -r and -b:a only. The label is below 320k, since
                                                    // higher ones would have forced channels and chosen
                                                    // the -ac leaf.
                                                    String[] q = {"-progress", FFmpegBroadCastReciever.getListFilePath(), "-y", "-ss", min, "-t", dif, "-i", is,
                                                            "-c:v", vidCodec, "-c:a", audioCod, "-r", aR, "-b:a", aB, "-strict", "-2", ps};
                                                    if(Videokit.getInstance().execute(q)){
                                                        if(AppConfig.debug)
                                                            Log.e("Service3", "Convert");
                                                        notifyCompletion(context, 1);
                                                        if(AppConfig.debug)
                                                            Log.e("Service3", "service4 started");
                                                        stopService2();
                                                    } else {
                                                        if(AppConfig.debug)
                                                            Log.e("Service3", "Convert not completed");
                                                        notifyCompletion(context, 2);
                                                        stopService2();
                                                    }
                                                }
                                            }
                                        } else {
                                            // Audio bitrate automatic, so nothing adjusted the
                                            // rate or channels below.
                                            if (!aRate.contains("Auto Select")) {
                                                if (!aC.contains("Auto Select")) {
                                                    if(AppConfig.debug)
                                                        Log.e("Service3", "Channel, Rate, FPS");
                                                    // -r, -ac and -ar, each as the caller sent it.
                                                    String[] q = {"-progress", FFmpegBroadCastReciever.getListFilePath(), "-y", "-ss", min, "-t", dif, "-i", is,
                                                            "-c:v", vidCodec, "-c:a", audioCod, "-r", aR, "-ac", aC,
                                                            "-ar", aRate, "-strict", "-2", ps};
                                                    if(Videokit.getInstance().execute(q)){
                                                        if(AppConfig.debug)
                                                            Log.e("Service3", "Convert");
                                                        notifyCompletion(context, 1);
                                                        if(AppConfig.debug)
                                                            Log.e("Service3", "service4 started");
                                                        stopService2();
                                                    } else {
                                                        if(AppConfig.debug)
                                                            Log.e("Service3", "Convert not completed");
                                                        notifyCompletion(context, 2);
                                                        stopService2();
                                                    }
                                                } else {
                                                    if(AppConfig.debug)
                                                        Log.e("Service3", "Rate, FPS");
                                                    // -r and -ar, the rate exactly as sent apart from
                                                    // re-printing.
                                                    String[] q = {"-progress", FFmpegBroadCastReciever.getListFilePath(), "-y", "-ss", min, "-t", dif, "-i", is,
                                                            "-c:v", vidCodec, "-c:a", audioCod, "-r", aR, "-ar", aRate, "-strict", "-2", ps};
                                                    if(Videokit.getInstance().execute(q)){
                                                        if(AppConfig.debug)
                                                            Log.e("Service3", "Convert");
                                                        notifyCompletion(context, 1);
                                                        if(AppConfig.debug)
                                                            Log.e("Service3", "service4 started");
                                                        stopService2();
                                                    } else {
                                                        if(AppConfig.debug)
                                                            Log.e("Service3", "Convert not completed");
                                                        notifyCompletion(context, 2);
                                                        stopService2();
                                                    }
                                                }
                                            } else {
                                                // Only channels remain undecided under a chosen
                                                // frame rate.
                                                if (!aC.contains("Auto Select")) {
                                                    if(AppConfig.debug)
                                                        Log.e("Service3", "Channel, FPS");
                                                    // -r and -ac.
                                                    String[] q = {"-progress", FFmpegBroadCastReciever.getListFilePath(), "-y", "-ss", min, "-t", dif, "-i", is,
                                                            "-c:v", vidCodec, "-c:a", audioCod, "-r", aR, "-ac", aC, "-strict", "-2", ps};
                                                    if(Videokit.getInstance().execute(q)){
                                                        if(AppConfig.debug)
                                                            Log.e("Service3", "Convert");
                                                        notifyCompletion(context, 1);
                                                        if(AppConfig.debug)
                                                            Log.e("Service3", "service4 started");
                                                        stopService2();
                                                    } else {
                                                        if(AppConfig.debug)
                                                            Log.e("Service3", "Convert not completed");
                                                        notifyCompletion(context, 2);
                                                        stopService2();
                                                    }
                                                } else {
                                                    if(AppConfig.debug)
                                                        Log.e("Service3", "FPS ");
                                                    // Frame rate is the only chosen setting. Otherwise
                                                    // the command keeps just the span, the codec pair
                                                    // and -strict -2.
                                                    String[] q = {"-progress", FFmpegBroadCastReciever.getListFilePath(), "-y", "-ss", min, "-t", dif, "-i", is,
                                                            "-c:v", vidCodec, "-c:a", audioCod, "-r", aR, "-strict", "-2", ps};
                                                    if(Videokit.getInstance().execute(q)){
                                                        if(AppConfig.debug)
                                                            Log.e("Service3", "Convert");
                                                        notifyCompletion(context, 1);
                                                        if(AppConfig.debug)
                                                            Log.e("Service3", "service4 started");
                                                        stopService2();
                                                    } else {
                                                        if(AppConfig.debug)
                                                            Log.e("Service3", "Convert not completed");
                                                        notifyCompletion(context, 2);
                                                        stopService2();
                                                    }
                                                }
                                            }
                                        }
                                    }
                                }
                            } else {
                                // Frame rate automatic: no array below sends -r, so ffmpeg decides
                                // the output frame rate. The nested tests follow the same order
                                // without it.
                                if (!fR.contains("Auto Select")) {
                                    // Video bitrate chosen under a chosen resolution.
                                    if (!vR.contains("Auto Select")) {
                                        // Audio bitrate chosen. In this part of the tree that
                                        // includes the small-height 32k override.
                                        if (!aB.contains("Auto Select")) {
                                            // Sample rate chosen and already passed through
                                            // adjustSampleRate.
                                            if (!aRate.contains("Auto Select")) {
                                                // Channels chosen or forced.
                                                if (!aC.contains("Auto Select")) {
                                                    // Every setting except frame rate; this leaf writes
                                                    // no debug log line. Example: .mkv at 512k and 44100
                                                    // Hz: channels are forced to "2" and the rate is
                                                    // already at the 44100 floor, giving -ac 2 -ar 44100
                                                    // -b:a 512k.
                                                    String[] q = {"-progress", FFmpegBroadCastReciever.getListFilePath(), "-y", "-ss", min, "-t", dif, "-i", is,
                                                            "-c:v", vidCodec, "-c:a", audioCod, "-ac", aC, "-ar", aRate,
                                                            "-b:v", vR, "-minrate", vR, "-maxrate", vR, "-b:a", aB, "-vf", fR, "-strict", "-2", ps};
                                                    if(Videokit.getInstance().execute(q)){
                                                        if(AppConfig.debug)
                                                            Log.e("Service3", "Convert");
                                                        notifyCompletion(context, 1);
                                                        if(AppConfig.debug)
                                                            Log.e("Service3", "service4 started");
                                                        stopService2();
                                                    } else {
                                                        if(AppConfig.debug)
                                                            Log.e("Service3", "Convert not completed");
                                                        notifyCompletion(context, 2);
                                                        stopService2();
                                                    }
                                                } else {
                                                    if(AppConfig.debug)
                                                        Log.e("Service3", "Bitrate, Abitrate, Rate, res");
                                                    // -ar comes before the codec pair, then -b:a, the
                                                    // rate flags and -vf. Channels automatic means the
                                                    // bitrate is under 320k.
                                                    String[] q = {"-progress", FFmpegBroadCastReciever.getListFilePath(), "-y", "-ss", min, "-t", dif, "-i", is,
                                                            "-ar", aRate, "-c:v", vidCodec, "-c:a", audioCod, "-b:a", aB,
                                                            "-b:v", vR, "-minrate", vR, "-maxrate", vR, "-vf", fR, "-strict", "-2", ps};
                                                    if(Videokit.getInstance().execute(q)){
                                                        if(AppConfig.debug)
                                                            Log.e("Service3", "Convert");
                                                        notifyCompletion(context, 1);
                                                        if(AppConfig.debug)
                                                            Log.e("Service3", "service4 started");
                                                        stopService2();
                                                    } else {
                                                        if(AppConfig.debug)
                                                            Log.e("Service3", "Convert not completed");
                                                        notifyCompletion(context, 2);
                                                        stopService2();
                                                    }
                                                }
                                            } else {
                                                // Sample rate automatic: channels here were set by
                                                // the caller or by the 320k-and-up rule.
                                                if (!aC.contains("Auto Select")) {
                                                    if(AppConfig.debug)
                                                        Log.e("Service3", "Channel, Abitrate, Bitrate, res");
                                                    // -ac, -b:a, the three video-rate flags and -vf.
                                                    String[] q = {"-progress", FFmpegBroadCastReciever.getListFilePath(), "-y", "-ss", min, "-t", dif, "-i", is,
                                                            "-c:v", vidCodec, "-c:a", audioCod, "-ac", aC, "-b:a", aB,
                                                            "-b:v", vR, "-minrate", vR, "-maxrate", vR, "-vf", fR, "-strict", "-2", ps};
                                                    if(Videokit.getInstance().execute(q)){
                                                        if(AppConfig.debug)
                                                            Log.e("Service3", "Convert");
                                                        notifyCompletion(context, 1);
                                                        if(AppConfig.debug)
                                                            Log.e("Service3", "service4 started");
                                                        stopService2();
                                                    } else {
                                                        if(AppConfig.debug)
                                                            Log.e("Service3", "Convert not completed");
                                                        notifyCompletion(context, 2);
                                                        stopService2();
                                                    }
                                                } else {
                                                    if(AppConfig.debug)
                                                        Log.e("Service3", "bitrate, Abitrate, res");
                                                    // -b:a, the rate flags and -vf. Example: a height of
                                                    // 170 with all audio extras automatic sends -b:a 32k
                                                    // here.
                                                    String[] q = {"-progress", FFmpegBroadCastReciever.getListFilePath(), "-y", "-ss", min, "-t", dif, "-i", is,
                                                            "-c:v", vidCodec, "-c:a", audioCod,
                                                            "-b:v", vR, "-minrate", vR, "-maxrate", vR, "-b:a", aB, "-vf", fR, "-strict", "-2", ps};
                                                    if(Videokit.getInstance().execute(q)){
                                                        if(AppConfig.debug)
                                                            Log.e("Service3", "Convert");
                                                        notifyCompletion(context, 1);
                                                        if(AppConfig.debug)
                                                            Log.e("Service3", "service4 started");
                                                        stopService2();
                                                    } else {
                                                        if(AppConfig.debug)
                                                            Log.e("Service3", "Convert not completed");
                                                        notifyCompletion(context, 2);
                                                        stopService2();
                                                    }
                                                }
                                            }
                                        } else {
                                            // Audio bitrate automatic under a chosen video bitrate
                                            // and resolution.
                                            if (!aRate.contains("Auto Select")) {
                                                if (!aC.contains("Auto Select")) {
                                                    if(AppConfig.debug)
                                                        Log.e("Service3", "Channel, bitrate, Rate, res");
                                                    // -ac, -ar, the rate flags and -vf; the audio values
                                                    // are exactly the caller's.
                                                    String[] q = {"-progress", FFmpegBroadCastReciever.getListFilePath(), "-y", "-ss", min, "-t", dif, "-i", is,
                                                            "-c:v", vidCodec, "-c:a", audioCod, "-ac", aC, "-ar", aRate,
                                                            "-b:v", vR, "-minrate", vR, "-maxrate", vR, "-vf", fR, "-strict", "-2", ps};
                                                    if(Videokit.getInstance().execute(q)){
                                                        if(AppConfig.debug)
                                                            Log.e("Service3", "Convert");
                                                        notifyCompletion(context, 1);
                                                        if(AppConfig.debug)
                                                            Log.e("Service3", "service4 started");
                                                        stopService2();
                                                    } else {
                                                        if(AppConfig.debug)
                                                            Log.e("Service3", "Convert not completed");
                                                        notifyCompletion(context, 2);
                                                        stopService2();
                                                    }
                                                } else {
                                                    if(AppConfig.debug)
                                                        Log.e("Service3", "Rate, bitrate, res");
                                                    // -ar, the rate flags and -vf.
                                                    String[] q = {"-progress", FFmpegBroadCastReciever.getListFilePath(), "-y", "-ss", min, "-t", dif, "-i", is,
                                                            "-c:v", vidCodec, "-c:a", audioCod, "-ar", aRate,
                                                            "-b:v", vR, "-minrate", vR, "-maxrate", vR, "-vf", fR, "-strict", "-2", ps};
                                                    if(Videokit.getInstance().execute(q)){
                                                        if(AppConfig.debug)
                                                            Log.e("Service3", "Convert");
                                                        notifyCompletion(context, 1);
                                                        if(AppConfig.debug)
                                                            Log.e("Service3", "service4 started");
                                                        stopService2();
                                                    } else {
                                                        if(AppConfig.debug)
                                                            Log.e("Service3", "Convert not completed");
                                                        notifyCompletion(context, 2);
                                                        stopService2();
                                                    }
                                                }
                                            } else {
                                                // Audio bitrate and rate automatic; only channels
                                                // split.
                                                if (!aC.contains("Auto Select")) {
                                                    if(AppConfig.debug)
                                                        Log.e("Service3", "Channel, bitrate, res");
                                                    // -ac, the rate flags and -vf.
                                                    String[] q = {"-progress", FFmpegBroadCastReciever.getListFilePath(), "-y", "-ss", min, "-t", dif, "-i", is,
                                                            "-c:v", vidCodec, "-c:a", audioCod, "-ac", aC,
                                                            "-b:v", vR, "-minrate", vR, "-maxrate", vR, "-vf", fR, "-strict", "-2", ps};
                                                    if(Videokit.getInstance().execute(q)){
                                                        if(AppConfig.debug)
                                                            Log.e("Service3", "Convert");
                                                        notifyCompletion(context, 1);
                                                        if(AppConfig.debug)
                                                            Log.e("Service3", "service4 started");
                                                        stopService2();
                                                    } else {
                                                        if(AppConfig.debug)
                                                            Log.e("Service3", "Convert not completed");
                                                        notifyCompletion(context, 2);
                                                        stopService2();
                                                    }
                                                } else {
                                                    if(AppConfig.debug)
                                                        Log.e("Service3", "bitrate, res");
                                                    // Only the video-rate flags and -vf: a re-encode at
                                                    // a pinned bitrate and chosen resolution, with audio
                                                    // left to its codec's defaults.
                                                    String[] q = {"-progress", FFmpegBroadCastReciever.getListFilePath(), "-y", "-ss", min, "-t", dif, "-i", is,
                                                            "-c:v", vidCodec, "-c:a", audioCod,
                                                            "-b:v", vR, "-minrate", vR, "-maxrate", vR, "-vf", fR, "-strict", "-2", ps};
                                                    if(Videokit.getInstance().execute(q)){
                                                        if(AppConfig.debug)
                                                            Log.e("Service3", "Convert");
                                                        notifyCompletion(context, 1);
                                                        if(AppConfig.debug)
                                                            Log.e("Service3", "service4 started");
                                                        stopService2();
                                                    } else {
                                                        if(AppConfig.debug)
                                                            Log.e("Service3", "Convert not completed");
                                                        notifyCompletion(context, 2);
                                                        stopService2();
                                                    }
                                                }
                                            }
                                        }
                                    } else {
                                        // Video bitrate automatic under a chosen resolution: no
                                        // rate flags below.
                                        if (!aB.contains("Auto Select")) {
                                            // Sample rate chosen under a chosen audio bitrate.
                                            if (!aRate.contains("Auto Select")) {
                                                // Channels chosen or forced.
                                                if (!aC.contains("Auto Select")) {
                                                    if(AppConfig.debug)
                                                        Log.e("Service3", "Res, Rate, Channel, Abit");
                                                    // -vf comes straight after -i, then the codec pair
                                                    // and the three audio options. Example: .asf at 256k
                                                    // and 44100 Hz with channels "1": 256k at 44100
                                                    // changes nothing, and the array carries -ac 1 -ar
                                                    // 44100 -b:a 256k.
                                                    String[] q = {"-progress", FFmpegBroadCastReciever.getListFilePath(), "-y", "-ss", min, "-t", dif, "-i", is,
                                                            "-vf", fR, "-c:v", vidCodec, "-c:a", audioCod,
                                                            "-ac", aC, "-ar", aRate, "-b:a", aB, "-strict", "-2", ps};
                                                    if(Videokit.getInstance().execute(q)){
                                                        if(AppConfig.debug)
                                                            Log.e("Service3", "Convert");
                                                        notifyCompletion(context, 1);
                                                        if(AppConfig.debug)
                                                            Log.e("Service3", "service4 started");
                                                        stopService2();
                                                    } else {
                                                        if(AppConfig.debug)
                                                            Log.e("Service3", "Convert not completed");
                                                        notifyCompletion(context, 2);
                                                        stopService2();
                                                    }
                                                } else {
                                                    if(AppConfig.debug)
                                                        Log.e("Service3", "Res, Rate, Abitrate");
                                                    // -vf, -b:a and -ar. Channels automatic here means
                                                    // no rule fired. For example, .mp4 at 128k and 22050
                                                    // Hz is past the 128k floor and the mono band.
                                                    String[] q = {"-progress", FFmpegBroadCastReciever.getListFilePath(), "-y", "-ss", min, "-t", dif, "-i", is,
                                                            "-c:v", vidCodec, "-c:a", audioCod, "-vf", fR,
                                                            "-b:a", aB, "-ar", aRate, "-strict", "-2", ps};
                                                    if(Videokit.getInstance().execute(q)){
                                                        if(AppConfig.debug)
                                                            Log.e("Service3", "Convert");
                                                        notifyCompletion(context, 1);
                                                        if(AppConfig.debug)
                                                            Log.e("Service3", "service4 started");
                                                        stopService2();
                                                    } else {
                                                        if(AppConfig.debug)
                                                            Log.e("Service3", "Convert not completed");
                                                        notifyCompletion(context, 2);
                                                        stopService2();
                                                    }
                                                }
                                            } else {
                                                // Sample rate automatic under a chosen audio
                                                // bitrate.
                                                if (!aC.contains("Auto Select")) {
                                                    if(AppConfig.debug)
                                                        Log.e("Service3", "Res, Abitrate, Channel");
                                                    // -vf, -ac and -b:a.
                                                    String[] q = {"-progress", FFmpegBroadCastReciever.getListFilePath(), "-y", "-ss", min, "-t", dif, "-i", is,
                                                            "-c:v", vidCodec, "-c:a", audioCod, "-vf", fR,
                                                            "-ac", aC, "-b:a", aB, "-strict", "-2", ps};
                                                    if(Videokit.getInstance().execute(q)){
                                                        if(AppConfig.debug)
                                                            Log.e("Service3", "Convert");
                                                        notifyCompletion(context, 1);
                                                        if(AppConfig.debug)
                                                            Log.e("Service3", "service4 started");
                                                        stopService2();
                                                    } else {
                                                        if(AppConfig.debug)
                                                            Log.e("Service3", "Convert not completed");
                                                        notifyCompletion(context, 2);
                                                        stopService2();
                                                    }
                                                } else {
                                                    if(AppConfig.debug)
                                                        Log.e("Service3", "Res, Abitrate");
                                                    // -vf and -b:a only.
                                                    String[] q = {"-progress", FFmpegBroadCastReciever.getListFilePath(), "-y", "-ss", min, "-t", dif, "-i", is,
                                                            "-c:v", vidCodec, "-c:a", audioCod, "-vf", fR, "-b:a", aB, "-strict", "-2", ps};
                                                    if(Videokit.getInstance().execute(q)){
                                                        if(AppConfig.debug)
                                                            Log.e("Service3", "Convert");
                                                        notifyCompletion(context, 1);
                                                        if(AppConfig.debug)
                                                            Log.e("Service3", "service4 started");
                                                        stopService2();
                                                    } else {
                                                        if(AppConfig.debug)
                                                            Log.e("Service3", "Convert not completed");
                                                        notifyCompletion(context, 2);
                                                        stopService2();
                                                    }
                                                }
                                            }
                                        } else {
                                            // Audio bitrate automatic: no forcing could have
                                            // happened below.
                                            if (!aRate.contains("Auto Select")) {
                                                if (!aC.contains("Auto Select")) {
                                                    if(AppConfig.debug)
                                                        Log.e("Service3", "Res, Rate, Channel");
                                                    // -vf, -ac and -ar exactly as sent.
                                                    String[] q = {"-progress", FFmpegBroadCastReciever.getListFilePath(), "-y", "-ss", min, "-t", dif, "-i", is,
                                                            "-vf", fR, "-c:v", vidCodec, "-c:a", audioCod,
                                                            "-ac", aC, "-ar", aRate, "-strict", "-2", ps};
                                                    if(Videokit.getInstance().execute(q)){
                                                        if(AppConfig.debug)
                                                            Log.e("Service3", "Convert");
                                                        notifyCompletion(context, 1);
                                                        if(AppConfig.debug)
                                                            Log.e("Service3", "service4 started");
                                                        stopService2();
                                                    } else {
                                                        if(AppConfig.debug)
                                                            Log.e("Service3", "Convert not completed");
                                                        notifyCompletion(context, 2);
                                                        stopService2();
                                                    }
                                                } else {
                                                    if(AppConfig.debug)
                                                        Log.e("Service3", "Res, Rate");
                                                    // -vf and -ar.
                                                    String[] q = {"-progress", FFmpegBroadCastReciever.getListFilePath(), "-y", "-ss", min, "-t", dif, "-i", is,
                                                            "-c:v", vidCodec, "-c:a", audioCod, "-vf", fR, "-ar", aRate, "-strict", "-2", ps};
                                                    if(Videokit.getInstance().execute(q)){
                                                        if(AppConfig.debug)
                                                            Log.e("Service3", "Convert");
                                                        notifyCompletion(context, 1);
                                                        if(AppConfig.debug)
                                                            Log.e("Service3", "service4 started");
                                                        stopService2();
                                                    } else {
                                                        if(AppConfig.debug)
                                                            Log.e("Service3", "Convert not completed");
                                                        notifyCompletion(context, 2);
                                                        stopService2();
                                                    }
                                                }
                                            } else {
                                                // Only channels remain to split on.
                                                if (!aC.contains("Auto Select")) {
                                                    if(AppConfig.debug)
                                                        Log.e("Service3", "Res, Channel");
                                                    // -vf and -ac.
                                                    String[] q = {"-progress", FFmpegBroadCastReciever.getListFilePath(), "-y", "-ss", min, "-t", dif, "-i", is,
                                                            "-c:v", vidCodec, "-c:a", audioCod, "-vf", fR, "-ac", aC, "-strict", "-2", ps};
                                                    if(Videokit.getInstance().execute(q)){
                                                        if(AppConfig.debug)
                                                            Log.e("Service3", "Convert");
                                                        notifyCompletion(context, 1);
                                                        if(AppConfig.debug)
                                                            Log.e("Service3", "service4 started");
                                                        stopService2();
                                                    } else {
                                                        if(AppConfig.debug)
                                                            Log.e("Service3", "Convert not completed");
                                                        notifyCompletion(context, 2);
                                                        stopService2();
                                                    }
                                                } else {
                                                    if(AppConfig.debug)
                                                        Log.e("Service3", "Res");
                                                    // Resolution alone, applied through -vf; rate, audio
                                                    // and frame timing are left to ffmpeg.
                                                    String[] q = {"-progress", FFmpegBroadCastReciever.getListFilePath(), "-y", "-ss", min, "-t", dif, "-i", is,
                                                            "-c:v", vidCodec, "-c:a", audioCod, "-vf", fR, "-strict", "-2", ps};
                                                    if(Videokit.getInstance().execute(q)){
                                                        if(AppConfig.debug)
                                                            Log.e("Service3", "Convert");
                                                        notifyCompletion(context, 1);
                                                        if(AppConfig.debug)
                                                            Log.e("Service3", "service4 started");
                                                        stopService2();
                                                    } else {
                                                        if(AppConfig.debug)
                                                            Log.e("Service3", "Convert not completed");
                                                        notifyCompletion(context, 2);
                                                        stopService2();
                                                    }
                                                }
                                            }
                                        }
                                    }
                                } else {
                                    // Resolution automatic as well: from here on, the commands in
                                    // this half carry no filter at all.
                                    if (!vR.contains("Auto Select")) {
                                        // Audio bitrate chosen under a chosen video bitrate.
                                        if (!aB.contains("Auto Select")) {
                                            // Sample rate chosen, already raised if the table
                                            // required it.
                                            if (!aRate.contains("Auto Select")) {
                                                // Channels chosen or forced.
                                                if (!aC.contains("Auto Select")) {
                                                    if(AppConfig.debug)
                                                        Log.e("Service3", "Channel, Abitrate, bitrate, Rate");
                                                    // Every audio setting with the video-rate flags and
                                                    // no filter. Example: .wmv at 128k and 16000 Hz with
                                                    // "1": 16000 lies in the mono band for 128k, so
                                                    // channels become "2" and the array has -ac 2 -ar
                                                    // 16000 -b:a 128k.
                                                    String[] q = {"-progress", FFmpegBroadCastReciever.getListFilePath(), "-y", "-ss", min, "-t", dif, "-i", is,
                                                            "-ac", aC, "-ar", aRate, "-c:v", vidCodec, "-c:a", audioCod,
                                                            "-b:v", vR, "-minrate", vR, "-maxrate", vR, "-b:a", aB, "-strict", "-2", ps};
                                                    if(Videokit.getInstance().execute(q)){
                                                        if(AppConfig.debug)
                                                            Log.e("Service3", "Convert");
                                                        notifyCompletion(context, 1);
                                                        if(AppConfig.debug)
                                                            Log.e("Service3", "service4 started");
                                                        stopService2();
                                                    } else {
                                                        if(AppConfig.debug)
                                                            Log.e("Service3", "Convert not completed");
                                                        notifyCompletion(context, 2);
                                                        stopService2();
                                                    }
                                                } else {
                                                    if(AppConfig.debug)
                                                        Log.e("Service3", "Bitrate, Abitrate, Rate");
                                                    // -ar, -b:a and the rate flags, without -ac.
                                                    String[] q = {"-progress", FFmpegBroadCastReciever.getListFilePath(), "-y", "-ss", min, "-t", dif, "-i", is,
                                                            "-c:v", vidCodec, "-c:a", audioCod, "-ar", aRate, "-b:a", aB,
                                                            "-b:v", vR, "-minrate", vR, "-maxrate", vR, "-strict", "-2", ps};
                                                    if(Videokit.getInstance().execute(q)){
                                                        if(AppConfig.debug)
                                                            Log.e("Service3", "Convert");
                                                        notifyCompletion(context, 1);
                                                        if(AppConfig.debug)
                                                            Log.e("Service3", "service4 started");
                                                        stopService2();
                                                    } else {
                                                        if(AppConfig.debug)
                                                            Log.e("Service3", "Convert not completed");
                                                        notifyCompletion(context, 2);
                                                        stopService2();
                                                    }
                                                }
                                            } else {
                                                // Sample rate automatic; channels reflect the caller
                                                // or the 320k-and-up rule.
                                                if (!aC.contains("Auto Select")) {
                                                    if(AppConfig.debug)
                                                        Log.e("Service3", "Channel, Abitrate, Bitrate");
                                                    // -ac, -b:a and the rate flags.
                                                    String[] q = {"-progress", FFmpegBroadCastReciever.getListFilePath(), "-y", "-ss", min, "-t", dif, "-i", is,
                                                            "-c:v", vidCodec, "-c:a", audioCod, "-ac", aC, "-b:a", aB,
                                                            "-b:v", vR, "-minrate", vR, "-maxrate", vR, "-strict", "-2", ps};
                                                    if(Videokit.getInstance().execute(q)){
                                                        if(AppConfig.debug)
                                                            Log.e("Service3", "Convert");
                                                        notifyCompletion(context, 1);
                                                        if(AppConfig.debug)
                                                            Log.e("Service3", "service4 started");
                                                        stopService2();
                                                    } else {
                                                        if(AppConfig.debug)
                                                            Log.e("Service3", "Convert not completed");
                                                        notifyCompletion(context, 2);
                                                        stopService2();
                                                    }
                                                } else {
                                                    if(AppConfig.debug)
                                                        Log.e("Service3", "bitrate, Abitrate");
                                                    // -b:a and the rate flags.
                                                    String[] q = {"-progress", FFmpegBroadCastReciever.getListFilePath(), "-y", "-ss", min, "-t", dif, "-i", is,
                                                            "-c:v", vidCodec, "-c:a", audioCod,
                                                            "-b:v", vR, "-minrate", vR, "-maxrate", vR, "-b:a", aB, "-strict", "-2", ps};
                                                    if(Videokit.getInstance().execute(q)){
                                                        if(AppConfig.debug)
                                                            Log.e("Service3", "Convert");
                                                        notifyCompletion(context, 1);
                                                        if(AppConfig.debug)
                                                            Log.e("Service3", "service4 started");
                                                        stopService2();
                                                    } else {
                                                        if(AppConfig.debug)
                                                            Log.e("Service3", "Convert not completed");
                                                        notifyCompletion(context, 2);
                                                        stopService2();
                                                    }
                                                }
                                            }
                                        } else {
                                            // Audio bitrate automatic, so the rate and channels
                                            // below are as sent.
                                            if (!aRate.contains("Auto Select")) {
                                                if (!aC.contains("Auto Select")) {
                                                    if(AppConfig.debug)
                                                        Log.e("Service3", "Channel, bitrate, Rate");
                                                    // -ac and -ar come before the codec pair, then the
                                                    // rate flags; only the order differs from sibling
                                                    // leaves.
                                                    String[] q = {"-progress", FFmpegBroadCastReciever.getListFilePath(), "-y", "-ss", min, "-t", dif, "-i", is,
                                                            "-ac", aC, "-ar", aRate, "-c:v", vidCodec, "-c:a", audioCod,
                                                            "-b:v", vR, "-minrate", vR, "-maxrate", vR, "-strict", "-2", ps};
                                                    if(Videokit.getInstance().execute(q)){
                                                        if(AppConfig.debug)
                                                            Log.e("Service3", "Convert");
                                                        notifyCompletion(context, 1);
                                                        if(AppConfig.debug)
                                                            Log.e("Service3", "service4 started");
                                                        stopService2();
                                                    } else {
                                                        if(AppConfig.debug)
                                                            Log.e("Service3", "Convert not completed");
                                                        notifyCompletion(context, 2);
                                                        stopService2();
                                                    }
                                                } else {
                                                    if(AppConfig.debug)
                                                        Log.e("Service3", "Rate, bitrate");
                                                    // -ar and the rate flags.
                                                    String[] q = {"-progress", FFmpegBroadCastReciever.getListFilePath(), "-y", "-ss", min, "-t", dif, "-i", is,
                                                            "-c:v", vidCodec, "-c:a", audioCod, "-ar", aRate,
                                                            "-b:v", vR, "-minrate", vR, "-maxrate", vR, "-strict", "-2", ps};
                                                    if(Videokit.getInstance().execute(q)){
                                                        if(AppConfig.debug)
                                                            Log.e("Service3", "Convert");
                                                        notifyCompletion(context, 1);
                                                        if(AppConfig.debug)
                                                            Log.e("Service3", "service4 started");
                                                        stopService2();
                                                    } else {
                                                        if(AppConfig.debug)
                                                            Log.e("Service3", "Convert not completed");
                                                        notifyCompletion(context, 2);
                                                        stopService2();
                                                    }
                                                }
                                            } else {
                                                // Channels decide the last split here.
                                                if (!aC.contains("Auto Select")) {
                                                    if(AppConfig.debug)
                                                        Log.e("Service3", "Channel, bitrate");
                                                    // -ac and the rate flags.
                                                    String[] q = {"-progress", FFmpegBroadCastReciever.getListFilePath(), "-y", "-ss", min, "-t", dif, "-i", is,
                                                            "-c:v", vidCodec, "-c:a", audioCod, "-ac", aC,
                                                            "-b:v", vR, "-minrate", vR, "-maxrate", vR, "-strict", "-2", ps};
                                                    if(Videokit.getInstance().execute(q)){
                                                        if(AppConfig.debug)
                                                            Log.e("Service3", "Convert");
                                                        notifyCompletion(context, 1);
                                                        if(AppConfig.debug)
                                                            Log.e("Service3", "service4 started");
                                                        stopService2();
                                                    } else {
                                                        if(AppConfig.debug)
                                                            Log.e("Service3", "Convert not completed");
                                                        notifyCompletion(context, 2);
                                                        stopService2();
                                                    }
                                                } else {
                                                    if(AppConfig.debug)
                                                        Log.e("Service3", "bitrate");
                                                    // Video bitrate alone. The rate flags come before
                                                    // the codec pair here, which is only an ordering
                                                    // difference.
                                                    String[] q = {"-progress", FFmpegBroadCastReciever.getListFilePath(), "-y", "-ss", min, "-t", dif, "-i", is,
                                                            "-b:v", vR, "-minrate", vR, "-maxrate", vR,
                                                            "-c:v", vidCodec, "-c:a", audioCod, "-strict", "-2", ps};
                                                    if(Videokit.getInstance().execute(q)){
                                                        if(AppConfig.debug)
                                                            Log.e("Service3", "Convert");
                                                        notifyCompletion(context, 1);
                                                        if(AppConfig.debug)
                                                            Log.e("Service3", "service4 started");
                                                        stopService2();
                                                    } else {
                                                        if(AppConfig.debug)
                                                            Log.e("Service3", "Convert not completed");
                                                        notifyCompletion(context, 2);
                                                        stopService2();
                                                    }
                                                }
                                            }
                                        }
                                    } else {
                                        // Video bitrate automatic too: only audio options can
                                        // appear below.
                                        if (!aB.contains("Auto Select")) {
                                            // Sample rate chosen under a chosen audio bitrate.
                                            if (!aRate.contains("Auto Select")) {
                                                // Channels chosen or forced.
                                                if (!aC.contains("Auto Select")) {
                                                    if(AppConfig.debug)
                                                        Log.e("Service3", "Channel, Abitrate, Rate");
                                                    // The three audio options and nothing on the picture
                                                    // side. Example: .avi at 64k and 8000 Hz: 8000 is
                                                    // under 11025, so channels become "2" while the rate
                                                    // stays 8000, giving -ac 2 -b:a 64k -ar 8000.
                                                    String[] q = {"-progress", FFmpegBroadCastReciever.getListFilePath(), "-y", "-ss", min, "-t", dif, "-i", is,
                                                            "-ac", aC, "-b:a", aB, "-ar", aRate,
                                                            "-c:v", vidCodec, "-c:a", audioCod, "-strict", "-2", ps};
                                                    if(Videokit.getInstance().execute(q)){
                                                        if(AppConfig.debug)
                                                            Log.e("Service3", "Convert");
                                                        notifyCompletion(context, 1);
                                                        if(AppConfig.debug)
                                                            Log.e("Service3", "service4 started");
                                                        stopService2();
                                                    } else {
                                                        if(AppConfig.debug)
                                                            Log.e("Service3", "Convert not completed");
                                                        notifyCompletion(context, 2);
                                                        stopService2();
                                                    }
                                                } else {
                                                    if(AppConfig.debug)
                                                        Log.e("Service3", "Rate, Abitrate");
                                                    // -ar and -b:a only.
                                                    String[] q = {"-progress", FFmpegBroadCastReciever.getListFilePath(), "-y", "-ss", min, "-t", dif, "-i", is,
                                                            "-ar", aRate, "-b:a", aB, "-c:v", vidCodec, "-c:a", audioCod, "-strict", "-2", ps};
                                                    if(Videokit.getInstance().execute(q)){
                                                        if(AppConfig.debug)
                                                            Log.e("Service3", "Convert");
                                                        notifyCompletion(context, 1);
                                                        if(AppConfig.debug)
                                                            Log.e("Service3", "service4 started");
                                                        stopService2();
                                                    } else {
                                                        if(AppConfig.debug)
                                                            Log.e("Service3", "Convert not completed");
                                                        notifyCompletion(context, 2);
                                                        stopService2();
                                                    }
                                                }
                                            } else {
                                                // Sample rate automatic under a chosen audio
                                                // bitrate.
                                                if (!aC.contains("Auto Select")) {
                                                    if(AppConfig.debug)
                                                        Log.e("Service3", "Channel, Abitrate");
                                                    // -ac and -b:a only.
                                                    String[] q = {"-progress", FFmpegBroadCastReciever.getListFilePath(), "-y", "-ss", min, "-t", dif, "-i", is,
                                                            "-c:v", vidCodec, "-c:a", audioCod, "-ac", aC, "-b:a", aB, "-strict", "-2", ps};
                                                    if(Videokit.getInstance().execute(q)){
                                                        if(AppConfig.debug)
                                                            Log.e("Service3", "Convert");
                                                        notifyCompletion(context, 1);
                                                        if(AppConfig.debug)
                                                            Log.e("Service3", "service4 started");
                                                        stopService2();
                                                    } else {
                                                        if(AppConfig.debug)
                                                            Log.e("Service3", "Convert not completed");
                                                        notifyCompletion(context, 2);
                                                        stopService2();
                                                    }
                                                } else {
                                                    if(AppConfig.debug)
                                                        Log.e("Service3", "Abitrate");
                                                    // -b:a alone. A height of 170 or less with every
                                                    // other setting automatic lands here with 32k.
                                                    String[] q = {"-progress", FFmpegBroadCastReciever.getListFilePath(), "-y", "-ss", min, "-t", dif, "-i", is,
                                                            "-c:v", vidCodec, "-c:a", audioCod, "-b:a", aB, "-strict", "-2", ps};
                                                    if(Videokit.getInstance().execute(q)){
                                                        if(AppConfig.debug)
                                                            Log.e("Service3", "Convert");
                                                        notifyCompletion(context, 1);
                                                        if(AppConfig.debug)
                                                            Log.e("Service3", "service4 started");
                                                        stopService2();
                                                    } else {
                                                        if(AppConfig.debug)
                                                            Log.e("Service3", "Convert not completed");
                                                        notifyCompletion(context, 2);
                                                        stopService2();
                                                    }
                                                }
                                            }
                                        } else {
                                            // Audio bitrate automatic as well; any rate or channel
                                            // value below is the caller's.
                                            if (!aRate.contains("Auto Select")) {
                                                // Channels decide between the two last rate leaves.
                                                if (!aC.contains("Auto Select")) {
                                                    if(AppConfig.debug)
                                                        Log.e("Service3", "Channel, Rate");
                                                    // -ac and -ar only.
                                                    String[] q = {"-progress", FFmpegBroadCastReciever.getListFilePath(), "-y", "-ss", min, "-t", dif, "-i", is,
                                                            "-ac", aC, "-ar", aRate, "-c:v", vidCodec, "-c:a", audioCod, "-strict", "-2", ps};
                                                    if(Videokit.getInstance().execute(q)){
                                                        if(AppConfig.debug)
                                                            Log.e("Service3", "Convert");
                                                        notifyCompletion(context, 1);
                                                        if(AppConfig.debug)
                                                            Log.e("Service3", "service4 started");
                                                        stopService2();
                                                    } else {
                                                        if(AppConfig.debug)
                                                            Log.e("Service3", "Convert not completed");
                                                        notifyCompletion(context, 2);
                                                        stopService2();
                                                    }
                                                } else {
                                                    if(AppConfig.debug)
                                                        Log.e("Service3", "Rate");
                                                    // -ar only.
                                                    String[] q = {"-progress", FFmpegBroadCastReciever.getListFilePath(), "-y", "-ss", min, "-t", dif, "-i", is,
                                                            "-ar", aRate, "-c:v", vidCodec, "-c:a", audioCod, "-strict", "-2", ps};
                                                    if(Videokit.getInstance().execute(q)){
                                                        if(AppConfig.debug)
                                                            Log.e("Service3", "Convert");
                                                        notifyCompletion(context, 1);
                                                        if(AppConfig.debug)
                                                            Log.e("Service3", "service4 started");
                                                        stopService2();
                                                    } else {
                                                        if(AppConfig.debug)
                                                            Log.e("Service3", "Convert not completed");
                                                        notifyCompletion(context, 2);
                                                        stopService2();
                                                    }
                                                }
                                            } else {
                                                // Every option except channels is automatic.
                                                if (!aC.contains("Auto Select")) {
                                                    if(AppConfig.debug)
                                                        Log.e("Service3", "Channel");
                                                    // -ac alone.
                                                    String[] q = {"-progress", FFmpegBroadCastReciever.getListFilePath(), "-y", "-ss", min, "-t", dif, "-i", is,
                                                            "-ac", aC, "-c:v", vidCodec, "-c:a", audioCod, "-strict", "-2", ps};
                                                    if(Videokit.getInstance().execute(q)){
                                                        if(AppConfig.debug)
                                                            Log.e("Service3", "Convert");
                                                        notifyCompletion(context, 1);
                                                        if(AppConfig.debug)
                                                            Log.e("Service3", "service4 started");
                                                        stopService2();
                                                    } else {
                                                        if(AppConfig.debug)
                                                            Log.e("Service3", "Convert not completed");
                                                        notifyCompletion(context, 2);
                                                        stopService2();
                                                    }
                                                } else {
                                                    if(AppConfig.debug)
                                                        Log.e("Service3", "Everything Auto select");
                                                    // Every setting automatic: the command only trims to
                                                    // the span and re-encodes with the codec pair from
                                                    // the format, for example mpeg4 and aac for .mp4.
                                                    String[] q = {"-progress", FFmpegBroadCastReciever.getListFilePath(), "-y", "-ss", min, "-t", dif, "-i", is,
                                                            "-c:v", vidCodec, "-c:a", audioCod, "-strict", "-2", ps};
                                                    if(Videokit.getInstance().execute(q)){
                                                        if(AppConfig.debug)
                                                            Log.e("Service3", "Convert");
                                                        notifyCompletion(context, 1);
                                                        if(AppConfig.debug)
                                                            Log.e("Service3", "service4 started");
                                                        stopService2();
                                                    } else {
                                                        if(AppConfig.debug)
                                                            Log.e("Service3", "Convert not completed");
                                                        notifyCompletion(context, 2);
                                                        stopService2();
                                                    }
                                                }
                                            }
                                        }
                                    }
                                }
                            }
                        } else {
                            // Rotated half: entered only for portrait videos whose format is not
                            // .mp4, .mov, .3gp or .m4v. The tree matches the unrotated one, but
                            // every array carries transpose=1, which turns the picture 90 degrees
                            // clockwise and swaps width and height.
                            if (!aR.contains("Auto Select")) {
                                // Resolution chosen with rotation: the filter becomes fR followed
                                // by transpose=1.
                                if (!fR.contains("Auto Select")) {
                                    // Video bitrate chosen: the three rate flags carry vR.
                                    if (!vR.contains("Auto Select")) {
                                        // Audio bitrate chosen.
                                        if (!aB.contains("Auto Select")) {
                                            // Sample rate chosen and possibly raised.
                                            if (!aRate.contains("Auto Select")) {
                                                // Channels chosen or forced.
                                                if (!aC.contains("Auto Select")) {
                                                    if(AppConfig.debug)
                                                        Log.e("Service3", "Channel, Abitrate, bitrate, Rate, res, FPS");
                                                    // All six settings with rotation. Example: portrait
                                                    // .vob at 448k and 22050 Hz gives -c:v mpeg2video
                                                    // -c:a mp2, -ac 2, -ar 32000, -b:a 384k and -vf
                                                    // fR,transpose=1. The comma chains the filters, so
                                                    // the resolution filter runs first and the rotation
                                                    // second.
                                                    String[] q = {"-progress", FFmpegBroadCastReciever.getListFilePath(), "-y", "-ss", min, "-t", dif, "-i", is,
                                                            "-c:v", vidCodec, "-c:a", audioCod, "-r", aR, "-ac", aC, "-ar", aRate,
                                                            "-b:v", vR, "-minrate", vR, "-maxrate", vR, "-b:a", aB,
                                                            "-vf", fR + ",transpose=1", "-strict", "-2", ps};
                                                    // The outcome codes and the shutdown match the
                                                    // unrotated half.
                                                    if(Videokit.getInstance().execute(q)){
                                                        if(AppConfig.debug)
                                                            Log.e("Service3", "Convert");
                                                        notifyCompletion(context, 1);
                                                        if(AppConfig.debug)
                                                            Log.e("Service3", "service4 started");
                                                        stopService2();
                                                    } else {
                                                        if(AppConfig.debug)
                                                            Log.e("Service3", "Convert not completed");
                                                        notifyCompletion(context, 2);
                                                        stopService2();
                                                    }
                                                } else {
                                                    if(AppConfig.debug)
                                                        Log.e("Service3", "Bitrate, Abitrate, Rate, res, FPS");
                                                    // Rotated with -r, -ar, -b:a and the rate flags,
                                                    // without -ac. Example: portrait .mkv at 192k and
                                                    // 44100 Hz changes nothing, so channels stay
                                                    // automatic and this leaf is chosen.
                                                    String[] q = {"-progress", FFmpegBroadCastReciever.getListFilePath(), "-y", "-ss", min, "-t", dif, "-i", is,
                                                            "-c:v", vidCodec, "-c:a", audioCod, "-r", aR, "-ar", aRate, "-b:a", aB,
                                                            "-b:v", vR, "-minrate", vR, "-maxrate", vR,
                                                            "-vf", fR + ",transpose=1", "-strict", "-2", ps};
                                                    if(Videokit.getInstance().execute(q)){
                                                        if(AppConfig.debug)
                                                            Log.e("Service3", "Convert");
                                                        notifyCompletion(context, 1);
                                                        if(AppConfig.debug)
                                                            Log.e("Service3", "service4 started");
                                                        stopService2();
                                                    } else {
                                                        if(AppConfig.debug)
                                                            Log.e("Service3", "Convert not completed");
                                                        notifyCompletion(context, 2);
                                                        stopService2();
                                                    }
                                                }
                                            } else {
                                                // Sample rate automatic under rotation: channels can
                                                // be "2" only through the 320k-and-up rule.
                                                if (!aC.contains("Auto Select")) {
                                                    if(AppConfig.debug)
                                                        Log.e("Service3", "Channel, Abitrate, Bitrate, res, FPS");
                                                    // Rotated with -r, -ac, -b:a and the rate flags.
                                                    // Example: portrait .avi at 384k with channels
                                                    // automatic gets -ac 2.
                                                    String[] q = {"-progress", FFmpegBroadCastReciever.getListFilePath(), "-y", "-ss", min, "-t", dif, "-i", is,
                                                            "-c:v", vidCodec, "-c:a", audioCod, "-r", aR, "-ac", aC, "-b:a", aB,
                                                            "-b:v", vR, "-minrate", vR, "-maxrate", vR,
                                                            "-vf", fR + ",transpose=1", "-strict", "-2", ps};
                                                    if(Videokit.getInstance().execute(q)){
                                                        if(AppConfig.debug)
                                                            Log.e("Service3", "Convert");
                                                        notifyCompletion(context, 1);
                                                        if(AppConfig.debug)
                                                            Log.e("Service3", "service4 started");
                                                        stopService2();
                                                    } else {
                                                        if(AppConfig.debug)
                                                            Log.e("Service3", "Convert not completed");
                                                        notifyCompletion(context, 2);
                                                        stopService2();
                                                    }
                                                } else {
                                                    if(AppConfig.debug)
                                                        Log.e("Service3", "bitrate, Abitrate, res, FPS");
                                                    // Rotated with -r, the rate flags and -b:a. The
                                                    // audio label is below 320k, or the -ac leaf would
                                                    // have been chosen.
                                                    String[] q = {"-progress", FFmpegBroadCastReciever.getListFilePath(), "-y", "-ss", min, "-t", dif, "-i", is,
                                                            "-c:v", vidCodec, "-c:a", audioCod, "-r", aR,
                                                            "-b:v", vR, "-minrate", vR, "-maxrate", vR, "-b:a", aB,
                                                            "-vf", fR + ",transpose=1", "-strict", "-2", ps};
                                                    if(Videokit.getInstance().execute(q)){
                                                        if(AppConfig.debug)
                                                            Log.e("Service3", "Convert");
                                                        notifyCompletion(context, 1);
                                                        if(AppConfig.debug)
                                                            Log.e("Service3", "service4 started");
                                                        stopService2();
                                                    } else {
                                                        if(AppConfig.debug)
                                                            Log.e("Service3", "Convert not completed");
                                                        notifyCompletion(context, 2);
                                                        stopService2();
                                                    }
                                                }
                                            }
                                        } else {
                                            // Audio bitrate automatic under rotation; rate and
                                            // channels are the caller's.
                                            if (!aRate.contains("Auto Select")) {
                                                // Channels decide the last split.
                                                if (!aC.contains("Auto Select")) {
                                                    if(AppConfig.debug)
                                                        Log.e("Service3", "Channel, bitrate, Rate, res, FPS");
                                                    // Rotated with -r, -ac, -ar and the rate flags.
                                                    String[] q = {"-progress", FFmpegBroadCastReciever.getListFilePath(), "-y", "-ss", min, "-t", dif, "-i", is,
                                                            "-c:v", vidCodec, "-c:a", audioCod, "-r", aR, "-ac", aC, "-ar", aRate,
                                                            "-b:v", vR, "-minrate", vR, "-maxrate", vR,
                                                            "-vf", fR + ",transpose=1", "-strict", "-2", ps};
                                                    if(Videokit.getInstance().execute(q)){
                                                        if(AppConfig.debug)
                                                            Log.e("Service3", "Convert");
                                                        notifyCompletion(context, 1);
                                                        if(AppConfig.debug)
                                                            Log.e("Service3", "service4 started");
                                                        stopService2();
                                                    } else {
                                                        if(AppConfig.debug)
                                                            Log.e("Service3", "Convert not completed");
                                                        notifyCompletion(context, 2);
                                                        stopService2();
                                                    }
                                                } else {
                                                    if(AppConfig.debug)
                                                        Log.e("Service3", "Rate, bitrate, res, FPS");
                                                    // Rotated with -r, -ar and the rate flags.
                                                    String[] q = {"-progress", FFmpegBroadCastReciever.getListFilePath(), "-y", "-ss", min, "-t", dif, "-i", is,
                                                            "-c:v", vidCodec, "-c:a", audioCod, "-r", aR, "-ar", aRate,
                                                            "-b:v", vR, "-minrate", vR, "-maxrate", vR,
                                                            "-vf", fR + ",transpose=1", "-strict", "-2", ps};
                                                    if(Videokit.getInstance().execute(q)){
                                                        if(AppConfig.debug)
                                                            Log.e("Service3", "Convert");
                                                        notifyCompletion(context, 1);
                                                        if(AppConfig.debug)
                                                            Log.e("Service3", "service4 started");
                                                        stopService2();
                                                    } else {
                                                        if(AppConfig.debug)
                                                            Log.e("Service3", "Convert not completed");
                                                        notifyCompletion(context, 2);
                                                        stopService2();
                                                    }
                                                }
                                            } else {
                                                // Only channels remain to split.
                                                if (!aC.contains("Auto Select")) {
                                                    if(AppConfig.debug)
                                                        Log.e("Service3", "Channel, bitrate, res, FPS");
                                                    // Rotated with -r, -ac and the rate flags.
                                                    String[] q = {"-progress", FFmpegBroadCastReciever.getListFilePath(), "-y", "-ss", min, "-t", dif, "-i", is,
                                                            "-c:v", vidCodec, "-c:a", audioCod, "-r", aR, "-ac", aC,
                                                            "-b:v", vR, "-minrate", vR, "-maxrate", vR,
                                                            "-vf", fR + ",transpose=1", "-strict", "-2", ps};
                                                    if(Videokit.getInstance().execute(q)){
                                                        if(AppConfig.debug)
                                                            Log.e("Service3", "Convert");
                                                        notifyCompletion(context, 1);
                                                        if(AppConfig.debug)
                                                            Log.e("Service3", "service4 started");
                                                        stopService2();
                                                    } else {
                                                        if(AppConfig.debug)
                                                            Log.e("Service3", "Convert not completed");
                                                        notifyCompletion(context, 2);
                                                        stopService2();
                                                    }
                                                } else {
                                                    if(AppConfig.debug)
                                                        Log.e("Service3", "bitrate, res, FPS");
                                                    // Rotated with -r and the rate flags only; the
                                                    // rotation follows the resolution filter in the same
                                                    // chain.
                                                    String[] q = {"-progress", FFmpegBroadCastReciever.getListFilePath(), "-y", "-ss", min, "-t", dif, "-i", is,
                                                            "-c:v", vidCodec, "-c:a", audioCod, "-r", aR,
                                                            "-b:v", vR, "-minrate", vR, "-maxrate", vR,
                                                            "-vf", fR + ",transpose=1", "-strict", "-2", ps};
                                                    if(Videokit.getInstance().execute(q)){
                                                        if(AppConfig.debug)
                                                            Log.e("Service3", "Convert");
                                                        notifyCompletion(context, 1);
                                                        if(AppConfig.debug)
                                                            Log.e("Service3", "service4 started");
                                                        stopService2();
                                                    } else {
                                                        if(AppConfig.debug)
                                                            Log.e("Service3", "Convert not completed");
                                                        notifyCompletion(context, 2);
                                                        stopService2();
                                                    }
                                                }
                                            }
                                        }
                                    } else {
                                        // Video bitrate automatic under rotation: no rate flags
                                        // below.
                                        if (!aB.contains("Auto Select")) {
                                            // Sample rate chosen under a chosen audio bitrate.
                                            if (!aRate.contains("Auto Select")) {
                                                // Channels chosen or forced.
                                                if (!aC.contains("Auto Select")) {
                                                    if(AppConfig.debug)
                                                        Log.e("Service3", "Res, Rate, Channel, Abit, FPS");
                                                    // Rotated with -r and all three audio options.
                                                    // Example: portrait .wmv at 256k and 16000 Hz
                                                    // becomes -ac 2 -ar 22050 -b:a 256k with msmpeg4 and
                                                    // wmav2.
                                                    String[] q = {"-progress", FFmpegBroadCastReciever.getListFilePath(), "-y", "-ss", min, "-t", dif, "-i", is,
                                                            "-c:v", vidCodec, "-c:a", audioCod, "-vf", fR + ",transpose=1", "-r", aR,
                                                            "-ac", aC, "-ar", aRate, "-b:a", aB, "-strict", "-2", ps};
                                                    if(Videokit.getInstance().execute(q)){
                                                        if(AppConfig.debug)
                                                            Log.e("Service3", "Convert");
                                                        notifyCompletion(context, 1);
                                                        if(AppConfig.debug)
                                                            Log.e("Service3", "service4 started");
                                                        stopService2();
                                                    } else {
                                                        if(AppConfig.debug)
                                                            Log.e("Service3", "Convert not completed");
                                                        notifyCompletion(context, 2);
                                                        stopService2();
                                                    }
                                                } else {
                                                    if(AppConfig.debug)
                                                        Log.e("Service3", "Res, Rate, Abitrate, FPS");
                                                    // Rotated with -r, -b:a and -ar.
                                                    String[] q = {"-progress", FFmpegBroadCastReciever.getListFilePath(), "-y", "-ss", min, "-t", dif, "-i", is,
                                                            "-c:v", vidCodec, "-c:a", audioCod, "-vf", fR + ",transpose=1", "-r", aR,
                                                            "-b:a", aB, "-ar", aRate, "-strict", "-2", ps};
                                                    if(Videokit.getInstance().execute(q)){
                                                        if(AppConfig.debug)
                                                            Log.e("Service3", "Convert");
                                                        notifyCompletion(context, 1);
                                                        if(AppConfig.debug)
                                                            Log.e("Service3", "service4 started");
                                                        stopService2();
                                                    } else {
                                                        if(AppConfig.debug)
                                                            Log.e("Service3", "Convert not completed");
                                                        notifyCompletion(context, 2);
                                                        stopService2();
                                                    }
                                                }
                                            } else {
                                                // Sample rate automatic under a chosen audio
                                                // bitrate.
                                                if (!aC.contains("Auto Select")) {
                                                    if(AppConfig.debug)
                                                        Log.e("Service3", "Res, Abitrate, Channel, FPS");
                                                    // Rotated with -r, -ac and -b:a.
                                                    String[] q = {"-progress", FFmpegBroadCastReciever.getListFilePath(), "-y", "-ss", min, "-t", dif, "-i", is,
                                                            "-c:v", vidCodec, "-c:a", audioCod, "-vf", fR + ",transpose=1", "-r", aR,
                                                            "-ac", aC, "-b:a", aB, "-strict", "-2", ps};
                                                    if(Videokit.getInstance().execute(q)){
                                                        if(AppConfig.debug)
                                                            Log.e("Service3", "Convert");
                                                        notifyCompletion(context, 1);
                                                        if(AppConfig.debug)
                                                            Log.e("Service3", "service4 started");
                                                        stopService2();
                                                    } else {
                                                        if(AppConfig.debug)
                                                            Log.e("Service3", "Convert not completed");
                                                        notifyCompletion(context, 2);
                                                        stopService2();
                                                    }
                                                } else {
                                                    if(AppConfig.debug)
                                                        Log.e("Service3", "Res, Abitrate, FPS");
                                                    // Rotated with -r and -b:a.
                                                    String[] q = {"-progress", FFmpegBroadCastReciever.getListFilePath(), "-y", "-ss", min, "-t", dif, "-i", is,
                                                            "-c:v", vidCodec, "-c:a", audioCod, "-vf", fR + ",transpose=1", "-r", aR,
                                                            "-b:a", aB, "-strict", "-2", ps};
                                                    if(Videokit.getInstance().execute(q)){
                                                        if(AppConfig.debug)
                                                            Log.e("Service3", "Convert");
                                                        notifyCompletion(context, 1);
                                                        if(AppConfig.debug)
                                                            Log.e("Service3", "service4 started");
                                                        stopService2();
                                                    } else {
                                                        if(AppConfig.debug)
                                                            Log.e("Service3", "Convert not completed");
                                                        notifyCompletion(context, 2);
                                                        stopService2();
                                                    }
                                                }
                                            }
                                        } else {
                                            // Audio bitrate automatic: values below come through
                                            // unadjusted.
                                            if (!aRate.contains("Auto Select")) {
                                                // Channels decide the last split.
                                                if (!aC.contains("Auto Select")) {
                                                    if(AppConfig.debug)
                                                        Log.e("Service3", "Res, Rate, Channel, FPS");
                                                    // Rotated with -r, -ac and -ar.
                                                    String[] q = {"-progress", FFmpegBroadCastReciever.getListFilePath(), "-y", "-ss", min, "-t", dif, "-i", is,
                                                            "-c:v", vidCodec, "-c:a", audioCod, "-r", aR, "-vf", fR + ",transpose=1",
                                                            "-ac", aC, "-ar", aRate, "-strict", "-2", ps};
                                                    if(Videokit.getInstance().execute(q)){
                                                        if(AppConfig.debug)
                                                            Log.e("Service3", "Convert");
                                                        notifyCompletion(context, 1);
                                                        if(AppConfig.debug)
                                                            Log.e("Service3", "service4 started");
                                                        stopService2();
                                                    } else {
                                                        if(AppConfig.debug)
                                                            Log.e("Service3", "Convert not completed");
                                                        notifyCompletion(context, 2);
                                                        stopService2();
                                                    }
                                                } else {
                                                    if(AppConfig.debug)
                                                        Log.e("Service3", "Res, Rate, FPS");
                                                    // Rotated with -r and -ar.
                                                    String[] q = {"-progress", FFmpegBroadCastReciever.getListFilePath(), "-y", "-ss", min, "-t", dif, "-i", is,
                                                            "-c:v", vidCodec, "-c:a", audioCod, "-r", aR, "-vf", fR + ",transpose=1",
                                                            "-ar", aRate, "-strict", "-2", ps};
                                                    if(Videokit.getInstance().execute(q)){
                                                        if(AppConfig.debug)
                                                            Log.e("Service3", "Convert");
                                                        notifyCompletion(context, 1);
                                                        if(AppConfig.debug)
                                                            Log.e("Service3", "service4 started");
                                                        stopService2();
                                                    } else {
                                                        if(AppConfig.debug)
                                                            Log.e("Service3", "Convert not completed");
                                                        notifyCompletion(context, 2);
                                                        stopService2();
                                                    }
                                                }
                                            } else {
                                                // Only channels remain to split.
                                                if (!aC.contains("Auto Select")) {
                                                    if(AppConfig.debug)
                                                        Log.e("Service3", "Res, Channel, FPS");
                                                    // Rotated with -r and -ac.
                                                    String[] q = {"-progress", FFmpegBroadCastReciever.getListFilePath(), "-y", "-ss", min, "-t", dif, "-i", is,
                                                            "-c:v", vidCodec, "-c:a", audioCod, "-r", aR, "-vf", fR + ",transpose=1",
                                                            "-ac", aC, "-strict", "-2", ps};
                                                    if(Videokit.getInstance().execute(q)){
                                                        if(AppConfig.debug)
                                                            Log.e("Service3", "Convert");
                                                        notifyCompletion(context, 1);
                                                        if(AppConfig.debug)
                                                            Log.e("Service3", "service4 started");
                                                        stopService2();
                                                    } else {
                                                        if(AppConfig.debug)
                                                            Log.e("Service3", "Convert not completed");
                                                        notifyCompletion(context, 2);
                                                        stopService2();
                                                    }
                                                } else {
                                                    if(AppConfig.debug)
                                                        Log.e("Service3", "Res, FPS");
                                                    // Rotated with -r and the resolution filter only.
                                                    String[] q = {"-progress", FFmpegBroadCastReciever.getListFilePath(), "-y", "-ss", min, "-t", dif, "-i", is,
                                                            "-c:v", vidCodec, "-c:a", audioCod, "-r", aR, "-vf", fR + ",transpose=1",
                                                            "-strict", "-2", ps};
                                                    if(Videokit.getInstance().execute(q)){
                                                        if(AppConfig.debug)
                                                            Log.e("Service3", "Convert");
                                                        notifyCompletion(context, 1);
                                                        if(AppConfig.debug)
                                                            Log.e("Service3", "service4 started");
                                                        stopService2();
                                                    } else {
                                                        if(AppConfig.debug)
                                                            Log.e("Service3", "Convert not completed");
                                                        notifyCompletion(context, 2);
                                                        stopService2();
                                                    }
                                                }
                                            }
                                        }
                                    }
                                } else {
                                    // Resolution automatic under rotation: the filter is
                                    // transpose=1 alone, with nothing to chain before it.
                                    if (!vR.contains("Auto Select")) {
                                        // Audio bitrate chosen under a chosen video bitrate.
                                        if (!aB.contains("Auto Select")) {
                                            // Sample rate chosen.
                                            if (!aRate.contains("Auto Select")) {
                                                // Channels chosen or forced.
                                                if (!aC.contains("Auto Select")) {
                                                    if(AppConfig.debug)
                                                        Log.e("Service3", "Channel, Abitrate, bitrate, Rate, FPS");
                                                    // Rotation-only filter with -r, all audio options
                                                    // and the rate flags. Example: portrait .mpg at 64k
                                                    // and 8000 Hz: adjustSampleRate lifts the rate to
                                                    // the 16000 floor, channels stay as sent, and codecs
                                                    // are mpeg1video and mp2.
                                                    String[] q = {"-progress", FFmpegBroadCastReciever.getListFilePath(), "-y", "-ss", min, "-t", dif, "-i", is,
                                                            "-vf", "transpose=1", "-c:v", vidCodec, "-c:a", audioCod, "-r", aR, "-ac", aC, "-ar", aRate,
                                                            "-b:v", vR, "-minrate", vR, "-maxrate", vR, "-b:a", aB, "-strict", "-2", ps};
                                                    if(Videokit.getInstance().execute(q)){
                                                        if(AppConfig.debug)
                                                            Log.e("Service3", "Convert");
                                                        notifyCompletion(context, 1);
                                                        if(AppConfig.debug)
                                                            Log.e("Service3", "service4 started");
                                                        stopService2();
                                                    } else {
                                                        if(AppConfig.debug)
                                                            Log.e("Service3", "Convert not completed");
                                                        notifyCompletion(context, 2);
                                                        stopService2();
                                                    }
                                                } else {
                                                    if(AppConfig.debug)
                                                        Log.e("Service3", "Bitrate, Abitrate, Rate, FPS");
                                                    // Rotation with -ar, -r, -b:a and the rate flags; no
                                                    // -ac.
                                                    String[] q = {"-progress", FFmpegBroadCastReciever.getListFilePath(), "-y", "-ss", min, "-t", dif, "-i", is,
                                                            "-vf", "transpose=1", "-c:v", vidCodec, "-c:a", audioCod, "-ar", aRate, "-r", aR, "-b:a", aB,
                                                            "-b:v", vR, "-minrate", vR, "-maxrate", vR, "-strict", "-2", ps};
                                                    if(Videokit.getInstance().execute(q)){
                                                        if(AppConfig.debug)
                                                            Log.e("Service3", "Convert");
                                                        notifyCompletion(context, 1);
                                                        if(AppConfig.debug)
                                                            Log.e("Service3", "service4 started");
                                                        stopService2();
                                                    } else {
                                                        if(AppConfig.debug)
                                                            Log.e("Service3", "Convert not completed");
                                                        notifyCompletion(context, 2);
                                                        stopService2();
                                                    }
                                                }
                                            } else {
                                                // Sample rate automatic here.
                                                if (!aC.contains("Auto Select")) {
                                                    if(AppConfig.debug)
                                                        Log.e("Service3", "Channel, Abitrate, Bitrate, FPS");
                                                    // Rotation with -r, -ac, -b:a and the rate flags.
                                                    String[] q = {"-progress", FFmpegBroadCastReciever.getListFilePath(), "-y", "-ss", min, "-t", dif, "-i", is,
                                                            "-vf", "transpose=1", "-c:v", vidCodec, "-c:a", audioCod, "-r", aR, "-ac", aC, "-b:a", aB,
                                                            "-b:v", vR, "-minrate", vR, "-maxrate", vR, "-strict", "-2", ps};
                                                    if(Videokit.getInstance().execute(q)){
                                                        if(AppConfig.debug)
                                                            Log.e("Service3", "Convert");
                                                        notifyCompletion(context, 1);
                                                        if(AppConfig.debug)
                                                            Log.e("Service3", "service4 started");
                                                        stopService2();
                                                    } else {
                                                        if(AppConfig.debug)
                                                            Log.e("Service3", "Convert not completed");
                                                        notifyCompletion(context, 2);
                                                        stopService2();
                                                    }
                                                } else {
                                                    if(AppConfig.debug)
                                                        Log.e("Service3", "bitrate, Abitrate, FPS");
                                                    // Rotation with -r, the rate flags and -b:a.
                                                    String[] q = {"-progress", FFmpegBroadCastReciever.getListFilePath(), "-y", "-ss", min, "-t", dif, "-i", is,
                                                            "-vf", "transpose=1", "-c:v", vidCodec, "-c:a", audioCod, "-r", aR,
                                                            "-b:v", vR, "-minrate", vR, "-maxrate", vR, "-b:a", aB, "-strict", "-2", ps};
                                                    if(Videokit.getInstance().execute(q)){
                                                        if(AppConfig.debug)
                                                            Log.e("Service3", "Convert");
                                                        notifyCompletion(context, 1);
                                                        if(AppConfig.debug)
                                                            Log.e("Service3", "service4 started");
                                                        stopService2();
                                                    } else {
                                                        if(AppConfig.debug)
                                                            Log.e("Service3", "Convert not completed");
                                                        notifyCompletion(context, 2);
                                                        stopService2();
                                                    }
                                                }
                                            }
                                        } else {
                                            // Audio bitrate automatic: no rule touched the rate or
                                            // channels.
                                            if (!aRate.contains("Auto Select")) {
                                                // Channels decide the last split.
                                                if (!aC.contains("Auto Select")) {
                                                    if(AppConfig.debug)
                                                        Log.e("Service3", "Channel, bitrate, Rate, FPS");
                                                    // Rotation with -r, -ac, -ar and the rate flags.
                                                    String[] q = {"-progress", FFmpegBroadCastReciever.getListFilePath(), "-y", "-ss", min, "-t", dif, "-i", is,
                                                            "-vf", "transpose=1", "-c:v", vidCodec, "-c:a", audioCod, "-r", aR, "-ac", aC, "-ar", aRate,
                                                            "-b:v", vR, "-minrate", vR, "-maxrate", vR, "-strict", "-2", ps};
                                                    if(Videokit.getInstance().execute(q)){
                                                        if(AppConfig.debug)
                                                            Log.e("Service3", "Convert");
                                                        notifyCompletion(context, 1);
                                                        if(AppConfig.debug)
                                                            Log.e("Service3", "service4 started");
                                                        stopService2();
                                                    } else {
                                                        if(AppConfig.debug)
                                                            Log.e("Service3", "Convert not completed");
                                                        notifyCompletion(context, 2);
                                                        stopService2();
                                                    }
                                                } else {
                                                    if(AppConfig.debug)
                                                        Log.e("Service3", "Rate, bitrate, FPS");
                                                    // Rotation with -r, -ar and the rate flags.
                                                    String[] q = {"-progress", FFmpegBroadCastReciever.getListFilePath(), "-y", "-ss", min, "-t", dif, "-i", is,
                                                            "-vf", "transpose=1", "-c:v", vidCodec, "-c:a", audioCod, "-r", aR, "-ar", aRate,
                                                            "-b:v", vR, "-minrate", vR, "-maxrate", vR, "-strict", "-2", ps};
                                                    if(Videokit.getInstance().execute(q)){
                                                        if(AppConfig.debug)
                                                            Log.e("Service3", "Convert");
                                                        notifyCompletion(context, 1);
                                                        if(AppConfig.debug)
                                                            Log.e("Service3", "service4 started");
                                                        stopService2();
                                                    } else {
                                                        if(AppConfig.debug)
                                                            Log.e("Service3", "Convert not completed");
                                                        notifyCompletion(context, 2);
                                                        stopService2();
                                                    }
                                                }
                                            } else {
                                                // Only channels remain undecided.
                                                if (!aC.contains("Auto Select")) {
                                                    if(AppConfig.debug)
                                                        Log.e("Service3", "Channel, bitrate, FPS");
                                                    // Rotation with -r, -ac and the rate flags.
                                                    String[] q = {"-progress", FFmpegBroadCastReciever.getListFilePath(), "-y", "-ss", min, "-t", dif, "-i", is,
                                                            "-vf", "transpose=1", "-c:v", vidCodec, "-c:a", audioCod, "-r", aR, "-ac", aC,
                                                            "-b:v", vR, "-minrate", vR, "-maxrate", vR, "-strict", "-2", ps};
                                                    if(Videokit.getInstance().execute(q)){
                                                        if(AppConfig.debug)
                                                            Log.e("Service3", "Convert");
                                                        notifyCompletion(context, 1);
                                                        if(AppConfig.debug)
                                                            Log.e("Service3", "service4 started");
                                                        stopService2();
                                                    } else {
                                                        if(AppConfig.debug)
                                                            Log.e("Service3", "Convert not completed");
                                                        notifyCompletion(context, 2);
                                                        stopService2();
                                                    }
                                                } else {
                                                    if(AppConfig.debug)
                                                        Log.e("Service3", "bitrate, FPS");
                                                    // Rotation with -r and the rate flags.
                                                    String[] q = {"-progress", FFmpegBroadCastReciever.getListFilePath(), "-y", "-ss", min, "-t", dif, "-i", is,
                                                            "-vf", "transpose=1", "-c:v", vidCodec, "-c:a", audioCod, "-r", aR,
                                                            "-b:v", vR, "-minrate", vR, "-maxrate", vR, "-strict", "-2", ps};
                                                    if(Videokit.getInstance().execute(q)){
                                                        if(AppConfig.debug)
                                                            Log.e("Service3", "Convert");
                                                        notifyCompletion(context, 1);
                                                        if(AppConfig.debug)
                                                            Log.e("Service3", "service4 started");
                                                        stopService2();
                                                    } else {
                                                        if(AppConfig.debug)
                                                            Log.e("Service3", "Convert not completed");
                                                        notifyCompletion(context, 2);
                                                        stopService2();
                                                    }
                                                }
                                            }
                                        }
                                    } else {
                                        // Video bitrate automatic as well: only -r and audio
                                        // options vary below.
                                        if (!aB.contains("Auto Select")) {
                                            // Sample rate chosen under a chosen audio bitrate.
                                            if (!aRate.contains("Auto Select")) {
                                                // Channels chosen or forced.
                                                if (!aC.contains("Auto Select")) {
                                                    if(AppConfig.debug)
                                                        Log.e("Service3", "Channel, Abitrate, Rate, FPS");
                                                    // Rotation with -r and all three audio options.
                                                    // Example: portrait .mpg at 24k and 48000 Hz: the
                                                    // mpg table maps 48000 to 44100, so -ar 44100 -b:a
                                                    // 24k.
                                                    String[] q = {"-progress", FFmpegBroadCastReciever.getListFilePath(), "-y", "-ss", min, "-t", dif, "-i", is,
                                                            "-vf", "transpose=1", "-c:v", vidCodec, "-c:a", audioCod, "-r", aR, "-ac", aC,
                                                            "-b:a", aB, "-ar", aRate, "-strict", "-2", ps};
                                                    if(Videokit.getInstance().execute(q)){
                                                        if(AppConfig.debug)
                                                            Log.e("Service3", "Convert");
                                                        notifyCompletion(context, 1);
                                                        if(AppConfig.debug)
                                                            Log.e("Service3", "service4 started");
                                                        stopService2();
                                                    } else {
                                                        if(AppConfig.debug)
                                                            Log.e("Service3", "Convert not completed");
                                                        notifyCompletion(context, 2);
                                                        stopService2();
                                                    }
                                                } else {
                                                    if(AppConfig.debug)
                                                        Log.e("Service3", "Rate, Abitrate, FPS");
                                                    // Rotation with -r, -ar and -b:a.
                                                    String[] q = {"-progress", FFmpegBroadCastReciever.getListFilePath(), "-y", "-ss", min, "-t", dif, "-i", is,
                                                            "-vf", "transpose=1", "-c:v", vidCodec, "-c:a", audioCod, "-r", aR, "-ar", aRate,
                                                            "-b:a", aB, "-strict", "-2", ps};
                                                    if(Videokit.getInstance().execute(q)){
                                                        if(AppConfig.debug)
                                                            Log.e("Service3", "Convert");
                                                        notifyCompletion(context, 1);
                                                        if(AppConfig.debug)
                                                            Log.e("Service3", "service4 started");
                                                        stopService2();
                                                    } else {
                                                        if(AppConfig.debug)
                                                            Log.e("Service3", "Convert not completed");
                                                        notifyCompletion(context, 2);
                                                        stopService2();
                                                    }
                                                }
                                            } else {
                                                // Sample rate automatic under a chosen audio
                                                // bitrate.
                                                if (!aC.contains("Auto Select")) {
                                                    if(AppConfig.debug)
                                                        Log.e("Service3", "Channel, Abitrate, FPS");
                                                    // Rotation with -r, -ac and -b:a.
                                                    String[] q = {"-progress", FFmpegBroadCastReciever.getListFilePath(), "-y", "-ss", min, "-t", dif, "-i", is,
                                                            "-vf", "transpose=1", "-c:v", vidCodec, "-c:a", audioCod, "-r", aR, "-ac", aC,
                                                            "-b:a", aB, "-strict", "-2", ps};
                                                    if(Videokit.getInstance().execute(q)){
                                                        if(AppConfig.debug)
                                                            Log.e("Service3", "Convert");
                                                        notifyCompletion(context, 1);
                                                        if(AppConfig.debug)
                                                            Log.e("Service3", "service4 started");
                                                        stopService2();
                                                    } else {
                                                        if(AppConfig.debug)
                                                            Log.e("Service3", "Convert not completed");
                                                        notifyCompletion(context, 2);
                                                        stopService2();
                                                    }
                                                } else {
                                                    if(AppConfig.debug)
                                                        Log.e("Service3", "Abitrate, FPS");
                                                    // Rotation with -r and -b:a.
                                                    String[] q = {"-progress", FFmpegBroadCastReciever.getListFilePath(), "-y", "-ss", min, "-t", dif, "-i", is,
                                                            "-vf", "transpose=1", "-c:v", vidCodec, "-c:a", audioCod, "-r", aR,
                                                            "-b:a", aB, "-strict", "-2", ps};
                                                    if(Videokit.getInstance().execute(q)){
                                                        if(AppConfig.debug)
                                                            Log.e("Service3", "Convert");
                                                        notifyCompletion(context, 1);
                                                        if(AppConfig.debug)
                                                            Log.e("Service3", "service4 started");
                                                        stopService2();
                                                    } else {
                                                        if(AppConfig.debug)
                                                            Log.e("Service3", "Convert not completed");
                                                        notifyCompletion(context, 2);
                                                        stopService2();
                                                    }
                                                }
                                            }
                                        } else {
                                            // Audio bitrate automatic.
                                            if (!aRate.contains("Auto Select")) {
                                                // Channels decide the last split.
                                                if (!aC.contains("Auto Select")) {
                                                    if(AppConfig.debug)
                                                        Log.e("Service3", "Channel, Rate, FPS");
                                                    // Rotation with -r, -ac and -ar.
                                                    String[] q = {"-progress", FFmpegBroadCastReciever.getListFilePath(), "-y", "-ss", min, "-t", dif, "-i", is,
                                                            "-vf", "transpose=1", "-c:v", vidCodec, "-c:a", audioCod, "-r", aR, "-ac", aC,
                                                            "-ar", aRate, "-strict", "-2", ps};
                                                    if(Videokit.getInstance().execute(q)){
                                                        if(AppConfig.debug)
                                                            Log.e("Service3", "Convert");
                                                        notifyCompletion(context, 1);
                                                        if(AppConfig.debug)
                                                            Log.e("Service3", "service4 started");
                                                        stopService2();
                                                    } else {
                                                        if(AppConfig.debug)
                                                            Log.e("Service3", "Convert not completed");
                                                        notifyCompletion(context, 2);
                                                        stopService2();
                                                    }
                                                } else {
                                                    if(AppConfig.debug)
                                                        Log.e("Service3", "Rate, FPS");
                                                    // Rotation with -r and -ar.
                                                    String[] q = {"-progress", FFmpegBroadCastReciever.getListFilePath(), "-y", "-ss", min, "-t", dif, "-i", is,
                                                            "-vf", "transpose=1", "-c:v", vidCodec, "-c:a", audioCod, "-r", aR,
                                                            "-ar", aRate, "-strict", "-2", ps};
                                                    if(Videokit.getInstance().execute(q)){
                                                        if(AppConfig.debug)
                                                            Log.e("Service3", "Convert");
                                                        notifyCompletion(context, 1);
                                                        if(AppConfig.debug)
                                                            Log.e("Service3", "service4 started");
                                                        stopService2();
                                                    } else {
                                                        if(AppConfig.debug)
                                                            Log.e("Service3", "Convert not completed");
                                                        notifyCompletion(context, 2);
                                                        stopService2();
                                                    }
                                                }
                                            } else {
                                                // Only channels remain to split.
                                                if (!aC.contains("Auto Select")) {
                                                    if(AppConfig.debug)
                                                        Log.e("Service3", "Channel, FPS");
                                                    // Rotation with -r and -ac.
                                                    String[] q = {"-progress", FFmpegBroadCastReciever.getListFilePath(), "-y", "-ss", min, "-t", dif, "-i", is,
                                                            "-vf", "transpose=1", "-c:v", vidCodec, "-c:a", audioCod, "-r", aR,
                                                            "-ac", aC, "-strict", "-2", ps};
                                                    if(Videokit.getInstance().execute(q)){
                                                        if(AppConfig.debug)
                                                            Log.e("Service3", "Convert");
                                                        notifyCompletion(context, 1);
                                                        if(AppConfig.debug)
                                                            Log.e("Service3", "service4 started");
                                                        stopService2();
                                                    } else {
                                                        if(AppConfig.debug)
                                                            Log.e("Service3", "Convert not completed");
                                                        notifyCompletion(context, 2);
                                                        stopService2();
                                                    }
                                                } else {
                                                    if(AppConfig.debug)
                                                        Log.e("Service3", "FPS ");
                                                    // Rotation and frame rate only, with the codec pair.
                                                    String[] q = {"-progress", FFmpegBroadCastReciever.getListFilePath(), "-y", "-ss", min, "-t", dif, "-i", is,
                                                            "-vf", "transpose=1", "-c:v", vidCodec, "-c:a", audioCod, "-r", aR, "-strict", "-2", ps};
                                                    if(Videokit.getInstance().execute(q)){
                                                        if(AppConfig.debug)
                                                            Log.e("Service3", "Convert");
                                                        notifyCompletion(context, 1);
                                                        if(AppConfig.debug)
                                                            Log.e("Service3", "service4 started");
                                                        stopService2();
                                                    } else {
                                                        if(AppConfig.debug)
                                                            Log.e("Service3", "Convert not completed");
                                                        notifyCompletion(context, 2);
                                                        stopService2();
                                                    }
                                                }
                                            }
                                        }
                                    }
                                }
                            } else {
                                // Frame rate automatic under rotation: no -r below.
                                if (!fR.contains("Auto Select")) {
                                    // Video bitrate chosen under a chosen resolution.
                                    if (!vR.contains("Auto Select")) {
                                        // Audio bitrate chosen.
                                        if (!aB.contains("Auto Select")) {
                                            // Sample rate chosen.
                                            if (!aRate.contains("Auto Select")) {
                                                // Channels chosen or forced.
                                                if (!aC.contains("Auto Select")) {
                                                    // Every setting except frame rate, rotated; this
                                                    // leaf writes no debug log line. Example: portrait
                                                    // .m2ts at 448k and 44100 Hz: channels "2", rate
                                                    // kept at 44100, -c:v mpeg2video -c:a aac.
                                                    String[] q = {"-progress", FFmpegBroadCastReciever.getListFilePath(), "-y", "-ss", min, "-t", dif, "-i", is,
                                                            "-c:v", vidCodec, "-c:a", audioCod, "-ac", aC, "-ar", aRate,
                                                            "-b:v", vR, "-minrate", vR, "-maxrate", vR, "-b:a", aB,
                                                            "-vf", fR + ",transpose=1", "-strict", "-2", ps};
                                                    if(Videokit.getInstance().execute(q)){
                                                        if(AppConfig.debug)
                                                            Log.e("Service3", "Convert");
                                                        notifyCompletion(context, 1);
                                                        if(AppConfig.debug)
                                                            Log.e("Service3", "service4 started");
                                                        stopService2();
                                                    } else {
                                                        if(AppConfig.debug)
                                                            Log.e("Service3", "Convert not completed");
                                                        notifyCompletion(context, 2);
                                                        stopService2();
                                                    }
                                                } else {
                                                    if(AppConfig.debug)
                                                        Log.e("Service3", "Bitrate, Abitrate, Rate, res");
                                                    // Rotated, with -ar before the codec pair, then
                                                    // -b:a, the rate flags and the chained filter; no
                                                    // -ac.
                                                    String[] q = {"-progress", FFmpegBroadCastReciever.getListFilePath(), "-y", "-ss", min, "-t", dif, "-i", is,
                                                            "-ar", aRate, "-c:v", vidCodec, "-c:a", audioCod, "-b:a", aB,
                                                            "-b:v", vR, "-minrate", vR, "-maxrate", vR,
                                                            "-vf", fR + ",transpose=1", "-strict", "-2", ps};
                                                    if(Videokit.getInstance().execute(q)){
                                                        if(AppConfig.debug)
                                                            Log.e("Service3", "Convert");
                                                        notifyCompletion(context, 1);
                                                        if(AppConfig.debug)
                                                            Log.e("Service3", "service4 started");
                                                        stopService2();
                                                    } else {
                                                        if(AppConfig.debug)
                                                            Log.e("Service3", "Convert not completed");
                                                        notifyCompletion(context, 2);
                                                        stopService2();
                                                    }
                                                }
                                            } else {
                                                // Sample rate automatic under a chosen audio
                                                // bitrate.
                                                if (!aC.contains("Auto Select")) {
                                                    if(AppConfig.debug)
                                                        Log.e("Service3", "Channel, Abitrate, Bitrate, res");
                                                    // Rotated with -ac, -b:a, the rate flags and the
                                                    // chained filter.
                                                    String[] q = {"-progress", FFmpegBroadCastReciever.getListFilePath(), "-y", "-ss", min, "-t", dif, "-i", is,
                                                            "-c:v", vidCodec, "-c:a", audioCod, "-ac", aC, "-b:a", aB,
                                                            "-b:v", vR, "-minrate", vR, "-maxrate", vR,
                                                            "-vf", fR + ",transpose=1", "-strict", "-2", ps};
                                                    if(Videokit.getInstance().execute(q)){
                                                        if(AppConfig.debug)
                                                            Log.e("Service3", "Convert");
                                                        notifyCompletion(context, 1);
                                                        if(AppConfig.debug)
                                                            Log.e("Service3", "service4 started");
                                                        stopService2();
                                                    } else {
                                                        if(AppConfig.debug)
                                                            Log.e("Service3", "Convert not completed");
                                                        notifyCompletion(context, 2);
                                                        stopService2();
                                                    }
                                                } else {
                                                    if(AppConfig.debug)
                                                        Log.e("Service3", "bitrate, Abitrate, res");
                                                    // Rotated with the rate flags, -b:a and the chained
                                                    // filter.
                                                    String[] q = {"-progress", FFmpegBroadCastReciever.getListFilePath(), "-y", "-ss", min, "-t", dif, "-i", is,
                                                            "-c:v", vidCodec, "-c:a", audioCod,
                                                            "-b:v", vR, "-minrate", vR, "-maxrate", vR, "-b:a", aB,
                                                            "-vf", fR + ",transpose=1", "-strict", "-2", ps};
                                                    if(Videokit.getInstance().execute(q)){
                                                        if(AppConfig.debug)
                                                            Log.e("Service3", "Convert");
                                                        notifyCompletion(context, 1);
                                                        if(AppConfig.debug)
                                                            Log.e("Service3", "service4 started");
                                                        stopService2();
                                                    } else {
                                                        if(AppConfig.debug)
                                                            Log.e("Service3", "Convert not completed");
                                                        notifyCompletion(context, 2);
                                                        stopService2();
                                                    }
                                                }
                                            }
                                        } else {
                                            // Audio bitrate automatic.
                                            if (!aRate.contains("Auto Select")) {
                                                // Channels decide the last split.
                                                if (!aC.contains("Auto Select")) {
                                                    if(AppConfig.debug)
                                                        Log.e("Service3", "Channel, bitrate, Rate, res");
                                                    // Rotated with -ac, -ar, the rate flags and the
                                                    // chained filter.
                                                    String[] q = {"-progress", FFmpegBroadCastReciever.getListFilePath(), "-y", "-ss", min, "-t", dif, "-i", is,
                                                            "-c:v", vidCodec, "-c:a", audioCod, "-ac", aC, "-ar", aRate,
                                                            "-b:v", vR, "-minrate", vR, "-maxrate", vR,
                                                            "-vf", fR + ",transpose=1", "-strict", "-2", ps};
                                                    if(Videokit.getInstance().execute(q)){
                                                        if(AppConfig.debug)
                                                            Log.e("Service3", "Convert");
                                                        notifyCompletion(context, 1);
                                                        if(AppConfig.debug)
                                                            Log.e("Service3", "service4 started");
                                                        stopService2();
                                                    } else {
                                                        if(AppConfig.debug)
                                                            Log.e("Service3", "Convert not completed");
                                                        notifyCompletion(context, 2);
                                                        stopService2();
                                                    }
                                                } else {
                                                    if(AppConfig.debug)
                                                        Log.e("Service3", "Rate, bitrate, res");
                                                    // Rotated with -ar, the rate flags and the chained
                                                    // filter.
                                                    String[] q = {"-progress", FFmpegBroadCastReciever.getListFilePath(), "-y", "-ss", min, "-t", dif, "-i", is,
                                                            "-c:v", vidCodec, "-c:a", audioCod, "-ar", aRate,
                                                            "-b:v", vR, "-minrate", vR, "-maxrate", vR,
                                                            "-vf", fR + ",transpose=1", "-strict", "-2", ps};
                                                    if(Videokit.getInstance().execute(q)){
                                                        if(AppConfig.debug)
                                                            Log.e("Service3", "Convert");
                                                        notifyCompletion(context, 1);
                                                        if(AppConfig.debug)
                                                            Log.e("Service3", "service4 started");
                                                        stopService2();
                                                    } else {
                                                        if(AppConfig.debug)
                                                            Log.e("Service3", "Convert not completed");
                                                        notifyCompletion(context, 2);
                                                        stopService2();
                                                    }
                                                }
                                            } else {
                                                // Only channels remain to split.
                                                if (!aC.contains("Auto Select")) {
                                                    if(AppConfig.debug)
                                                        Log.e("Service3", "Channel, bitrate, res");
                                                    // Rotated with -ac, the rate flags and the chained
                                                    // filter.
                                                    String[] q = {"-progress", FFmpegBroadCastReciever.getListFilePath(), "-y", "-ss", min, "-t", dif, "-i", is,
                                                            "-c:v", vidCodec, "-c:a", audioCod, "-ac", aC,
                                                            "-b:v", vR, "-minrate", vR, "-maxrate", vR,
                                                            "-vf", fR + ",transpose=1", "-strict", "-2", ps};
                                                    if(Videokit.getInstance().execute(q)){
                                                        if(AppConfig.debug)
                                                            Log.e("Service3", "Convert");
                                                        notifyCompletion(context, 1);
                                                        if(AppConfig.debug)
                                                            Log.e("Service3", "service4 started");
                                                        stopService2();
                                                    } else {
                                                        if(AppConfig.debug)
                                                            Log.e("Service3", "Convert not completed");
                                                        notifyCompletion(context, 2);
                                                        stopService2();
                                                    }
                                                } else {
                                                    if(AppConfig.debug)
                                                        Log.e("Service3", "bitrate, res");
                                                    // Rotated with the rate flags and the chained
                                                    // filter.
                                                    String[] q = {"-progress", FFmpegBroadCastReciever.getListFilePath(), "-y", "-ss", min, "-t", dif, "-i", is,
                                                            "-c:v", vidCodec, "-c:a", audioCod,
                                                            "-b:v", vR, "-minrate", vR, "-maxrate", vR,
                                                            "-vf", fR + ",transpose=1", "-strict", "-2", ps};
                                                    if(Videokit.getInstance().execute(q)){
                                                        if(AppConfig.debug)
                                                            Log.e("Service3", "Convert");
                                                        notifyCompletion(context, 1);
                                                        if(AppConfig.debug)
                                                            Log.e("Service3", "service4 started");
                                                        stopService2();
                                                    } else {
                                                        if(AppConfig.debug)
                                                            Log.e("Service3", "Convert not completed");
                                                        notifyCompletion(context, 2);
                                                        stopService2();
                                                    }
                                                }
                                            }
                                        }
                                    } else {
                                        // Video bitrate automatic under rotation and a chosen
                                        // resolution.
                                        if (!aB.contains("Auto Select")) {
                                            // Sample rate chosen under a chosen audio bitrate.
                                            if (!aRate.contains("Auto Select")) {
                                                // Channels chosen or forced.
                                                if (!aC.contains("Auto Select")) {
                                                    if(AppConfig.debug)
                                                        Log.e("Service3", "Res, Rate, Channel, Abit");
                                                    // The chained filter right after -i, then the codec
                                                    // pair and all three audio options.
                                                    String[] q = {"-progress", FFmpegBroadCastReciever.getListFilePath(), "-y", "-ss", min, "-t", dif, "-i", is,
                                                            "-vf", fR + ",transpose=1", "-c:v", vidCodec, "-c:a", audioCod,
                                                            "-ac", aC, "-ar", aRate, "-b:a", aB, "-strict", "-2", ps};
                                                    if(Videokit.getInstance().execute(q)){
                                                        if(AppConfig.debug)
                                                            Log.e("Service3", "Convert");
                                                        notifyCompletion(context, 1);
                                                        if(AppConfig.debug)
                                                            Log.e("Service3", "service4 started");
                                                        stopService2();
                                                    } else {
                                                        if(AppConfig.debug)
                                                            Log.e("Service3", "Convert not completed");
                                                        notifyCompletion(context, 2);
                                                        stopService2();
                                                    }
                                                } else {
                                                    if(AppConfig.debug)
                                                        Log.e("Service3", "Res, Rate, Abitrate");
                                                    // Rotated with -b:a and -ar.
                                                    String[] q = {"-progress", FFmpegBroadCastReciever.getListFilePath(), "-y", "-ss", min, "-t", dif, "-i", is,
                                                            "-c:v", vidCodec, "-c:a", audioCod, "-vf", fR + ",transpose=1",
                                                            "-b:a", aB, "-ar", aRate, "-strict", "-2", ps};
                                                    if(Videokit.getInstance().execute(q)){
                                                        if(AppConfig.debug)
                                                            Log.e("Service3", "Convert");
                                                        notifyCompletion(context, 1);
                                                        if(AppConfig.debug)
                                                            Log.e("Service3", "service4 started");
                                                        stopService2();
                                                    } else {
                                                        if(AppConfig.debug)
                                                            Log.e("Service3", "Convert not completed");
                                                        notifyCompletion(context, 2);
                                                        stopService2();
                                                    }
                                                }
                                            } else {
                                                // Sample rate automatic under a chosen audio
                                                // bitrate.
                                                if (!aC.contains("Auto Select")) {
                                                    if(AppConfig.debug)
                                                        Log.e("Service3", "Res, Abitrate, Channel");
                                                    // Rotated with -ac and -b:a.
                                                    String[] q = {"-progress", FFmpegBroadCastReciever.getListFilePath(), "-y", "-ss", min, "-t", dif, "-i", is,
                                                            "-c:v", vidCodec, "-c:a", audioCod, "-vf", fR + ",transpose=1",
                                                            "-ac", aC, "-b:a", aB, "-strict", "-2", ps};
                                                    if(Videokit.getInstance().execute(q)){
                                                        if(AppConfig.debug)
                                                            Log.e("Service3", "Convert");
                                                        notifyCompletion(context, 1);
                                                        if(AppConfig.debug)
                                                            Log.e("Service3", "service4 started");
                                                        stopService2();
                                                    } else {
                                                        if(AppConfig.debug)
                                                            Log.e("Service3", "Convert not completed");
                                                        notifyCompletion(context, 2);
                                                        stopService2();
                                                    }
                                                } else {
                                                    if(AppConfig.debug)
                                                        Log.e("Service3", "Res, Abitrate");
                                                    // Rotated with -b:a only.
                                                    String[] q = {"-progress", FFmpegBroadCastReciever.getListFilePath(), "-y", "-ss", min, "-t", dif, "-i", is,
                                                            "-c:v", vidCodec, "-c:a", audioCod, "-vf", fR + ",transpose=1",
                                                            "-b:a", aB, "-strict", "-2", ps};
                                                    if(Videokit.getInstance().execute(q)){
                                                        if(AppConfig.debug)
                                                            Log.e("Service3", "Convert");
                                                        notifyCompletion(context, 1);
                                                        if(AppConfig.debug)
                                                            Log.e("Service3", "service4 started");
                                                        stopService2();
                                                    } else {
                                                        if(AppConfig.debug)
                                                            Log.e("Service3", "Convert not completed");
                                                        notifyCompletion(context, 2);
                                                        stopService2();
                                                    }
                                                }
                                            }
                                        } else {
                                            // Audio bitrate automatic.
                                            if (!aRate.contains("Auto Select")) {
                                                // Channels decide the last split.
                                                if (!aC.contains("Auto Select")) {
                                                    if(AppConfig.debug)
                                                        Log.e("Service3", "Res, Rate, Channel");
                                                    // Rotated with -ac and -ar.
                                                    String[] q = {"-progress", FFmpegBroadCastReciever.getListFilePath(), "-y", "-ss", min, "-t", dif, "-i", is,
                                                            "-vf", fR + ",transpose=1", "-c:v", vidCodec, "-c:a", audioCod,
                                                            "-ac", aC, "-ar", aRate, "-strict", "-2", ps};
                                                    if(Videokit.getInstance().execute(q)){
                                                        if(AppConfig.debug)
                                                            Log.e("Service3", "Convert");
                                                        notifyCompletion(context, 1);
                                                        if(AppConfig.debug)
                                                            Log.e("Service3", "service4 started");
                                                        stopService2();
                                                    } else {
                                                        if(AppConfig.debug)
                                                            Log.e("Service3", "Convert not completed");
                                                        notifyCompletion(context, 2);
                                                        stopService2();
                                                    }
                                                } else {
                                                    if(AppConfig.debug)
                                                        Log.e("Service3", "Res, Rate");
                                                    // Rotated with -ar only.
                                                    String[] q = {"-progress", FFmpegBroadCastReciever.getListFilePath(), "-y", "-ss", min, "-t", dif, "-i", is,
                                                            "-c:v", vidCodec, "-c:a", audioCod, "-vf", fR + ",transpose=1",
                                                            "-ar", aRate, "-strict", "-2", ps};
                                                    if(Videokit.getInstance().execute(q)){
                                                        if(AppConfig.debug)
                                                            Log.e("Service3", "Convert");
                                                        notifyCompletion(context, 1);
                                                        if(AppConfig.debug)
                                                            Log.e("Service3", "service4 started");
                                                        stopService2();
                                                    } else {
                                                        if(AppConfig.debug)
                                                            Log.e("Service3", "Convert not completed");
                                                        notifyCompletion(context, 2);
                                                        stopService2();
                                                    }
                                                }
                                            } else {
                                                // Only channels remain to split.
                                                if (!aC.contains("Auto Select")) {
                                                    if(AppConfig.debug)
                                                        Log.e("Service3", "Res, Channel");
                                                    // Rotated with -ac only.
                                                    String[] q = {"-progress", FFmpegBroadCastReciever.getListFilePath(), "-y", "-ss", min, "-t", dif, "-i", is,
                                                            "-c:v", vidCodec, "-c:a", audioCod, "-vf", fR + ",transpose=1",
                                                            "-ac", aC, "-strict", "-2", ps};
                                                    if(Videokit.getInstance().execute(q)){
                                                        if(AppConfig.debug)
                                                            Log.e("Service3", "Convert");
                                                        notifyCompletion(context, 1);
                                                        if(AppConfig.debug)
                                                            Log.e("Service3", "service4 started");
                                                        stopService2();
                                                    } else {
                                                        if(AppConfig.debug)
                                                            Log.e("Service3", "Convert not completed");
                                                        notifyCompletion(context, 2);
                                                        stopService2();
                                                    }
                                                } else {
                                                    if(AppConfig.debug)
                                                        Log.e("Service3", "Res");
                                                    // Resolution filter and rotation only, chained in
                                                    // that order.
                                                    String[] q = {"-progress", FFmpegBroadCastReciever.getListFilePath(), "-y", "-ss", min, "-t", dif, "-i", is,
                                                            "-c:v", vidCodec, "-c:a", audioCod, "-vf", fR + ",transpose=1",
                                                            "-strict", "-2", ps};
                                                    if(Videokit.getInstance().execute(q)){
                                                        if(AppConfig.debug)
                                                            Log.e("Service3", "Convert");
                                                        notifyCompletion(context, 1);
                                                        if(AppConfig.debug)
                                                            Log.e("Service3", "service4 started");
                                                        stopService2();
                                                    } else {
                                                        if(AppConfig.debug)
                                                            Log.e("Service3", "Convert not completed");
                                                        notifyCompletion(context, 2);
                                                        stopService2();
                                                    }
                                                }
                                            }
                                        }
                                    }
                                } else {
                                    // Resolution automatic under rotation: the filter below is
                                    // transpose=1 alone.
                                    if (!vR.contains("Auto Select")) {
                                        // Audio bitrate chosen under a chosen video bitrate.
                                        if (!aB.contains("Auto Select")) {
                                            // Sample rate chosen.
                                            if (!aRate.contains("Auto Select")) {
                                                // Channels chosen or forced.
                                                if (!aC.contains("Auto Select")) {
                                                    if(AppConfig.debug)
                                                        Log.e("Service3", "Channel, Abitrate, bitrate, Rate");
                                                    // Rotation with -ac, -ar, the codec pair, the rate
                                                    // flags and -b:a.
                                                    String[] q = {"-progress", FFmpegBroadCastReciever.getListFilePath(), "-y", "-ss", min, "-t", dif, "-i", is,
                                                            "-vf", "transpose=1", "-ac", aC, "-ar", aRate, "-c:v", vidCodec, "-c:a", audioCod,
                                                            "-b:v", vR, "-minrate", vR, "-maxrate", vR, "-b:a", aB, "-strict", "-2", ps};
                                                    if(Videokit.getInstance().execute(q)){
                                                        if(AppConfig.debug)
                                                            Log.e("Service3", "Convert");
                                                        notifyCompletion(context, 1);
                                                        if(AppConfig.debug)
                                                            Log.e("Service3", "service4 started");
                                                        stopService2();
                                                    } else {
                                                        if(AppConfig.debug)
                                                            Log.e("Service3", "Convert not completed");
                                                        notifyCompletion(context, 2);
                                                        stopService2();
                                                    }
                                                } else {
                                                    if(AppConfig.debug)
                                                        Log.e("Service3", "Bitrate, Abitrate, Rate");
                                                    // Rotation with -ar, -b:a and the rate flags.
                                                    String[] q = {"-progress", FFmpegBroadCastReciever.getListFilePath(), "-y", "-ss", min, "-t", dif, "-i", is,
                                                            "-vf", "transpose=1", "-c:v", vidCodec, "-c:a", audioCod, "-ar", aRate, "-b:a", aB,
                                                            "-b:v", vR, "-minrate", vR, "-maxrate", vR, "-strict", "-2", ps};
                                                    if(Videokit.getInstance().execute(q)){
                                                        if(AppConfig.debug)
                                                            Log.e("Service3", "Convert");
                                                        notifyCompletion(context, 1);
                                                        if(AppConfig.debug)
                                                            Log.e("Service3", "service4 started");
                                                        stopService2();
                                                    } else {
                                                        if(AppConfig.debug)
                                                            Log.e("Service3", "Convert not completed");
                                                        notifyCompletion(context, 2);
                                                        stopService2();
                                                    }
                                                }
                                            } else {
                                                // Sample rate automatic under a chosen audio
                                                // bitrate.
                                                if (!aC.contains("Auto Select")) {
                                                    if(AppConfig.debug)
                                                        Log.e("Service3", "Channel, Abitrate, Bitrate");
                                                    // Rotation with -ac, -b:a and the rate flags.
                                                    String[] q = {"-progress", FFmpegBroadCastReciever.getListFilePath(), "-y", "-ss", min, "-t", dif, "-i", is,
                                                            "-vf", "transpose=1", "-c:v", vidCodec, "-c:a", audioCod, "-ac", aC, "-b:a", aB,
                                                            "-b:v", vR, "-minrate", vR, "-maxrate", vR, "-strict", "-2", ps};
                                                    if(Videokit.getInstance().execute(q)){
                                                        if(AppConfig.debug)
                                                            Log.e("Service3", "Convert");
                                                        notifyCompletion(context, 1);
                                                        if(AppConfig.debug)
                                                            Log.e("Service3", "service4 started");
                                                        stopService2();
                                                    } else {
                                                        if(AppConfig.debug)
                                                            Log.e("Service3", "Convert not completed");
                                                        notifyCompletion(context, 2);
                                                        stopService2();
                                                    }
                                                } else {
                                                    if(AppConfig.debug)
                                                        Log.e("Service3", "bitrate, Abitrate");
                                                    // Rotation with the rate flags and -b:a.
                                                    String[] q = {"-progress", FFmpegBroadCastReciever.getListFilePath(), "-y", "-ss", min, "-t", dif, "-i", is,
                                                            "-vf", "transpose=1", "-c:v", vidCodec, "-c:a", audioCod,
                                                            "-b:v", vR, "-minrate", vR, "-maxrate", vR, "-b:a", aB, "-strict", "-2", ps};
                                                    if(Videokit.getInstance().execute(q)){
                                                        if(AppConfig.debug)
                                                            Log.e("Service3", "Convert");
                                                        notifyCompletion(context, 1);
                                                        if(AppConfig.debug)
                                                            Log.e("Service3", "service4 started");
                                                        stopService2();
                                                    } else {
                                                        if(AppConfig.debug)
                                                            Log.e("Service3", "Convert not completed");
                                                        notifyCompletion(context, 2);
                                                        stopService2();
                                                    }
                                                }
                                            }
                                        } else {
                                            // Audio bitrate automatic.
                                            if (!aRate.contains("Auto Select")) {
                                                // Channels decide the last split.
                                                if (!aC.contains("Auto Select")) {
                                                    if(AppConfig.debug)
                                                        Log.e("Service3", "Channel, bitrate, Rate");
                                                    // -ac and -ar come before the filter here; every
                                                    // option after -i applies to the output, so the
                                                    // order does not matter.
                                                    String[] q = {"-progress", FFmpegBroadCastReciever.getListFilePath(), "-y", "-ss", min, "-t", dif, "-i", is,
                                                            "-ac", aC, "-ar", aRate, "-vf", "transpose=1", "-c:v", vidCodec, "-c:a", audioCod,
                                                            "-b:v", vR, "-minrate", vR, "-maxrate", vR, "-strict", "-2", ps};
                                                    if(Videokit.getInstance().execute(q)){
                                                        if(AppConfig.debug)
                                                            Log.e("Service3", "Convert");
                                                        notifyCompletion(context, 1);
                                                        if(AppConfig.debug)
                                                            Log.e("Service3", "service4 started");
                                                        stopService2();
                                                    } else {
                                                        if(AppConfig.debug)
                                                            Log.e("Service3", "Convert not completed");
                                                        notifyCompletion(context, 2);
                                                        stopService2();
                                                    }
                                                } else {
                                                    if(AppConfig.debug)
                                                        Log.e("Service3", "Rate, bitrate");
                                                    // Rotation with -ar and the rate flags.
                                                    String[] q = {"-progress", FFmpegBroadCastReciever.getListFilePath(), "-y", "-ss", min, "-t", dif, "-i", is,
                                                            "-vf", "transpose=1", "-c:v", vidCodec, "-c:a", audioCod, "-ar", aRate,
                                                            "-b:v", vR, "-minrate", vR, "-maxrate", vR, "-strict", "-2", ps};
                                                    if(Videokit.getInstance().execute(q)){
                                                        if(AppConfig.debug)
                                                            Log.e("Service3", "Convert");
                                                        notifyCompletion(context, 1);
                                                        if(AppConfig.debug)
                                                            Log.e("Service3", "service4 started");
                                                        stopService2();
                                                    } else {
                                                        if(AppConfig.debug)
                                                            Log.e("Service3", "Convert not completed");
                                                        notifyCompletion(context, 2);
                                                        stopService2();
                                                    }
                                                }
                                            } else {
                                                // Only channels remain to split.
                                                if (!aC.contains("Auto Select")) {
                                                    if(AppConfig.debug)
                                                        Log.e("Service3", "Channel, bitrate");
                                                    // Rotation with -ac and the rate flags.
                                                    String[] q = {"-progress", FFmpegBroadCastReciever.getListFilePath(), "-y", "-ss", min, "-t", dif, "-i", is,
                                                            "-vf", "transpose=1", "-c:v", vidCodec, "-c:a", audioCod, "-ac", aC,
                                                            "-b:v", vR, "-minrate", vR, "-maxrate", vR, "-strict", "-2", ps};
                                                    if(Videokit.getInstance().execute(q)){
                                                        if(AppConfig.debug)
                                                            Log.e("Service3", "Convert");
                                                        notifyCompletion(context, 1);
                                                        if(AppConfig.debug)
                                                            Log.e("Service3", "service4 started");
                                                        stopService2();
                                                    } else {
                                                        if(AppConfig.debug)
                                                            Log.e("Service3", "Convert not completed");
                                                        notifyCompletion(context, 2);
                                                        stopService2();
                                                    }
                                                } else {
                                                    if(AppConfig.debug)
                                                        Log.e("Service3", "bitrate");
                                                    // Rotation with the rate flags only.
                                                    String[] q = {"-progress", FFmpegBroadCastReciever.getListFilePath(), "-y", "-ss", min, "-t", dif, "-i", is,
                                                            "-vf", "transpose=1", "-b:v", vR, "-minrate", vR, "-maxrate", vR,
                                                            "-c:v", vidCodec, "-c:a", audioCod, "-strict", "-2", ps};
                                                    if(Videokit.getInstance().execute(q)){
                                                        if(AppConfig.debug)
                                                            Log.e("Service3", "Convert");
                                                        notifyCompletion(context, 1);
                                                        if(AppConfig.debug)
                                                            Log.e("Service3", "service4 started");
                                                        stopService2();
                                                    } else {
                                                        if(AppConfig.debug)
                                                            Log.e("Service3", "Convert not completed");
                                                        notifyCompletion(context, 2);
                                                        stopService2();
                                                    }
                                                }
                                            }
                                        }
                                    } else {
                                        // Video bitrate automatic as well: only audio options vary
                                        // below.
                                        if (!aB.contains("Auto Select")) {
                                            // Sample rate chosen under a chosen audio bitrate.
                                            if (!aRate.contains("Auto Select")) {
                                                // Channels chosen or forced.
                                                if (!aC.contains("Auto Select")) {
                                                    if(AppConfig.debug)
                                                        Log.e("Service3", "Channel, Abitrate, Rate");
                                                    // Rotation with all three audio options and no
                                                    // picture settings.
                                                    String[] q = {"-progress", FFmpegBroadCastReciever.getListFilePath(), "-y", "-ss", min, "-t", dif, "-i", is,
                                                            "-vf", "transpose=1", "-ac", aC, "-b:a", aB, "-ar", aRate,
                                                            "-c:v", vidCodec, "-c:a", audioCod, "-strict", "-2", ps};
                                                    if(Videokit.getInstance().execute(q)){
                                                        if(AppConfig.debug)
                                                            Log.e("Service3", "Convert");
                                                        notifyCompletion(context, 1);
                                                        if(AppConfig.debug)
                                                            Log.e("Service3", "service4 started");
                                                        stopService2();
                                                    } else {
                                                        if(AppConfig.debug)
                                                            Log.e("Service3", "Convert not completed");
                                                        notifyCompletion(context, 2);
                                                        stopService2();
                                                    }
                                                } else {
                                                    if(AppConfig.debug)
                                                        Log.e("Service3", "Rate, Abitrate");
                                                    // Rotation with -ar and -b:a.
                                                    String[] q = {"-progress", FFmpegBroadCastReciever.getListFilePath(), "-y", "-ss", min, "-t", dif, "-i", is,
                                                            "-vf", "transpose=1", "-ar", aRate, "-b:a", aB,
                                                            "-c:v", vidCodec, "-c:a", audioCod, "-strict", "-2", ps};
                                                    if(Videokit.getInstance().execute(q)){
                                                        if(AppConfig.debug)
                                                            Log.e("Service3", "Convert");
                                                        notifyCompletion(context, 1);
                                                        if(AppConfig.debug)
                                                            Log.e("Service3", "service4 started");
                                                        stopService2();
                                                    } else {
                                                        if(AppConfig.debug)
                                                            Log.e("Service3", "Convert not completed");
                                                        notifyCompletion(context, 2);
                                                        stopService2();
                                                    }
                                                }
                                            } else {
                                                // Sample rate automatic under a chosen audio
                                                // bitrate.
                                                if (!aC.contains("Auto Select")) {
                                                    if(AppConfig.debug)
                                                        Log.e("Service3", "Channel, Abitrate");
                                                    // Rotation with -ac and -b:a.
                                                    String[] q = {"-progress", FFmpegBroadCastReciever.getListFilePath(), "-y", "-ss", min, "-t", dif, "-i", is,
                                                            "-vf", "transpose=1", "-c:v", vidCodec, "-c:a", audioCod,
                                                            "-ac", aC, "-b:a", aB, "-strict", "-2", ps};
                                                    if(Videokit.getInstance().execute(q)){
                                                        if(AppConfig.debug)
                                                            Log.e("Service3", "Convert");
                                                        notifyCompletion(context, 1);
                                                        if(AppConfig.debug)
                                                            Log.e("Service3", "service4 started");
                                                        stopService2();
                                                    } else {
                                                        if(AppConfig.debug)
                                                            Log.e("Service3", "Convert not completed");
                                                        notifyCompletion(context, 2);
                                                        stopService2();
                                                    }
                                                } else {
                                                    if(AppConfig.debug)
                                                        Log.e("Service3", "Abitrate");
                                                    // Rotation with -b:a only.
                                                    String[] q = {"-progress", FFmpegBroadCastReciever.getListFilePath(), "-y", "-ss", min, "-t", dif, "-i", is,
                                                            "-vf", "transpose=1", "-c:v", vidCodec, "-c:a", audioCod,
                                                            "-b:a", aB, "-strict", "-2", ps};
                                                    if(Videokit.getInstance().execute(q)){
                                                        if(AppConfig.debug)
                                                            Log.e("Service3", "Convert");
                                                        notifyCompletion(context, 1);
                                                        if(AppConfig.debug)
                                                            Log.e("Service3", "service4 started");
                                                        stopService2();
                                                    } else {
                                                        if(AppConfig.debug)
                                                            Log.e("Service3", "Convert not completed");
                                                        notifyCompletion(context, 2);
                                                        stopService2();
                                                    }
                                                }
                                            }
                                        } else {
                                            // Audio bitrate automatic.
                                            if (!aRate.contains("Auto Select")) {
                                                // Channels decide the last split.
                                                if (!aC.contains("Auto Select")) {
                                                    if(AppConfig.debug)
                                                        Log.e("Service3", "Channel, Rate");
                                                    // Rotation with -ac and -ar.
                                                    String[] q = {"-progress", FFmpegBroadCastReciever.getListFilePath(), "-y", "-ss", min, "-t", dif, "-i", is,
                                                            "-vf", "transpose=1", "-ac", aC, "-ar", aRate,
                                                            "-c:v", vidCodec, "-c:a", audioCod, "-strict", "-2", ps};
                                                    if(Videokit.getInstance().execute(q)){
                                                        if(AppConfig.debug)
                                                            Log.e("Service3", "Convert");
                                                        notifyCompletion(context, 1);
                                                        if(AppConfig.debug)
                                                            Log.e("Service3", "service4 started");
                                                        stopService2();
                                                    } else {
                                                        if(AppConfig.debug)
                                                            Log.e("Service3", "Convert not completed");
                                                        notifyCompletion(context, 2);
                                                        stopService2();
                                                    }
                                                } else {
                                                    if(AppConfig.debug)
                                                        Log.e("Service3", "Rate");
                                                    // Rotation with -ar only.
                                                    String[] q = {"-progress", FFmpegBroadCastReciever.getListFilePath(), "-y", "-ss", min, "-t", dif, "-i", is,
                                                            "-ar", aRate, "-vf", "transpose=1",
                                                            "-c:v", vidCodec, "-c:a", audioCod, "-strict", "-2", ps};
                                                    if(Videokit.getInstance().execute(q)){
                                                        if(AppConfig.debug)
                                                            Log.e("Service3", "Convert");
                                                        notifyCompletion(context, 1);
                                                        if(AppConfig.debug)
                                                            Log.e("Service3", "service4 started");
                                                        stopService2();
                                                    } else {
                                                        if(AppConfig.debug)
                                                            Log.e("Service3", "Convert not completed");
                                                        notifyCompletion(context, 2);
                                                        stopService2();
                                                    }
                                                }
                                            } else {
                                                // Every setting but channels is automatic.
                                                if (!aC.contains("Auto Select")) {
                                                    if(AppConfig.debug)
                                                        Log.e("Service3", "Channel");
                                                    // Rotation with -ac only.
                                                    String[] q = {"-progress", FFmpegBroadCastReciever.getListFilePath(), "-y", "-ss", min, "-t", dif, "-i", is,
                                                            "-vf", "transpose=1", "-ac", aC,
                                                            "-c:v", vidCodec, "-c:a", audioCod, "-strict", "-2", ps};
                                                    if(Videokit.getInstance().execute(q)){
                                                        if(AppConfig.debug)
                                                            Log.e("Service3", "Convert");
                                                        notifyCompletion(context, 1);
                                                        if(AppConfig.debug)
                                                            Log.e("Service3", "service4 started");
                                                        stopService2();
                                                    } else {
                                                        if(AppConfig.debug)
                                                            Log.e("Service3", "Convert not completed");
                                                        notifyCompletion(context, 2);
                                                        stopService2();
                                                    }
                                                } else {
                                                    if(AppConfig.debug)
                                                        Log.e("Service3", "Everything Auto select");
                                                    // Every setting automatic: the span is re-encoded
                                                    // with the codec pair and turned by transpose=1,
                                                    // nothing else.
                                                    String[] q = {"-progress", FFmpegBroadCastReciever.getListFilePath(), "-y", "-ss", min, "-t", dif, "-i", is,
                                                            "-vf", "transpose=1", "-c:v", vidCodec, "-c:a", audioCod, "-strict", "-2", ps};
                                                    if(Videokit.getInstance().execute(q)){
                                                        if(AppConfig.debug)
                                                            Log.e("Service3", "Convert");
                                                        notifyCompletion(context, 1);
                                                        if(AppConfig.debug)
                                                            Log.e("Service3", "service4 started");
                                                        stopService2();
                                                    } else {
                                                        if(AppConfig.debug)
                                                            Log.e("Service3", "Convert not completed");
                                                        notifyCompletion(context, 2);
                                                        stopService2();
                                                    }
                                                }
                                            }
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }.start();
    }

    /**
     * Reports one encode outcome: i is 1 for success and 2 for failure, and it is sent as
     * SuccessCounterValue i + 1, so receivers see 2 or 3.
     */
    public void notifyCompletion(Context context, int i) {
        Intent myintent = new Intent();
        // Receivers must filter on exactly this action string.
        myintent.setAction("com.dorsalia.intent.action.PROGRESS_COMPLETED");
        // finalOutputPath and inputVideoPath are read from the static fields at send time. A start
        // that arrives during the encode can change them before this runs.
        myintent.putExtra("PathofOutputVideo",finalOutputPath);
        if(AppConfig.debug)
        {
            Log.e("Service3", "PathofOunputVideo is " + finalOutputPath);
            Log.e("Service3", "PathofInputVideo is " + inputVideoPath);
        }
        // Read from the static field when the broadcast is built, like the output path above it.
        myintent.putExtra("PathofInputVideo",inputVideoPath);
        // 1 becomes 2 on success; 2 becomes 3 on failure.
        myintent.putExtra("SuccessCounterValue",i+1);

        // sendBroadcast hands the intent to the system and returns, and the kill follows right
        // after.
        context.sendBroadcast(myintent);

        // Uses the pid recorded in startCompression. When that pid is this process, nothing after
        // this call runs, including the caller's stopService2.
        android.os.Process.killProcess(processId);
    }

    /**
     * The system calls this once when it creates the service, before the first onStartCommand, so
     * the foreground notification is up before any encode starts.
     */
    @Override
    public void onCreate() {
        startForegroundNotification();

    }


    // Loading the data to be used in ffmpeg
    void loadParameters(Intent intent) {

        // Every start replaces all of these fields, and through the statics among them it also
        // changes what other instances see. Absent int extras become 0, and absent strings become
        // null, replacing the "Auto Select" and ".mp4" defaults.
        buttonType = intent.getIntExtra("button", 0);

        // "min" and "max" are read as ints in milliseconds, so one span can be at most
        // Integer.MAX_VALUE ms long.
        elapsedTime = intent.getIntExtra("min", 0);
        endTime = intent.getIntExtra("max", 0);
        inputVideoPath = intent.getStringExtra("imagePath");
        outputVideoPath = intent.getStringExtra("outputvideopath");
        extension = intent.getStringExtra("Extension");
        // The "Width" extra feeds sampleRateText, which adjustBitrates parses into convertLimit.
        sampleRateText = intent.getStringExtra("Width");
        // May be null; adjustBitrates checks for that before parsing.
        heightText = intent.getStringExtra("WidthInConvert");
        // The key must be spelled "videoIsPotrait" exactly as here, or the default false applies.
        isPortrait = intent.getBooleanExtra("videoIsPotrait",false);
        // The keys from here down end in two dots, and the sender must use the same spelling.
        format = intent.getStringExtra("Format..");
        frameRate = intent.getStringExtra("FPS..");
        resolution = intent.getStringExtra("Res..");
        videoBitrate = intent.getStringExtra("Bitrate..");
        audioBitrate = intent.getStringExtra("Abitrate..");
        audioRate = intent.getStringExtra("Rate..");
        audioChannels = intent.getStringExtra("Channel..");
        bitRate = intent.getStringExtra("bitRate");
        scaleFilter = intent.getStringExtra("scale");
        // getLongExtra reads the value only if it was put as a long; an int stored under this key
        // reads as the default 0.
        customCompressBitrate = intent.getLongExtra("bitrateCustomCompress",0L);
        progressPercent = intent.getIntExtra("SelectOperation..",0);
        // Turned into text so adjustBitrates can parse and halve it like bitRate. An absent extra
        // gives "0".
        bitrateCustom = String.valueOf(customCompressBitrate);


    }

    /**
     * Reached only through stopService2. System.exit does not return, so the process stops here
     * with every component running in it.
     */
    public void stopProcess() {
        if(AppConfig.debug)
            Log.e("Service3", "you are in stopSelf()");
        System.exit(0);
        if(AppConfig.debug)
            Log.e("Service3", "service3 is not stoped....");
    }

    /**
     * Binding is not supported: null gives callers no interface, so the service is driven only by
     * start intents.
     */
    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    /**
     * The system calls this on the main thread for every start request, so everything before
     * startCompression runs on the main thread. Each call reloads the settings and starts its own
     * worker.
     */
    @Override
    public int onStartCommand ( final Intent intent, int flags, int startId){
        if(AppConfig.debug)
            Log.e("Service3", "Service3 you are in onStartCommand of process");
        // Must run first, because every later step reads the fields it fills.
        loadParameters(intent);

        // The codec choice depends only on format; none of the bitrate rules that follow read the
        // codecs.
        chooseCodecs(format);
        // Runs before adjustSampleRate because it can change audioBitrate to "32k" and
        // audioChannels to "2", and that method's table reads both.
        adjustBitrates();
        // The guard skips the rate table for an absent or automatic rate, so an automatic rate
        // never gains -ar, even when the chosen bitrate would have raised it.
        if(audioRate!=null && !audioRate.contains("Auto Select"))
            adjustSampleRate();
        // Passes this service as the Context for startService and sendBroadcast. The call returns
        // as soon as the worker thread has started.
        startCompression(Service3.this);
        // If the process dies, including through notifyCompletion,
        // the system does not restart the service with a null intent, which loadParameters could
        // not handle.
        return START_NOT_STICKY;
    }

}
