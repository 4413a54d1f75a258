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
import java.util.concurrent.TimeUnit;

/**
 * Runs video generation as a foreground service. The static fields are shared by every instance,
 * so values set on one instance are seen by all the others.
 */
public class Service3 extends Service {


    long customCompressBitrate;
    static String sampleRateText;
    static String heightText;
    static int buttonType;

    String audioBitrate = "Auto Select";
    String videoBitrate = "Auto Select";
    String audioChannels = "Auto Select";
    String aspectRatio = "Auto Select";
    String format = ".mp4";
    String audioRate = "Auto Select";
    String frameRateOption = "Auto Select";

    static String extension;
    static String bitrateHint;
    static int height;
    static int convertLimit;

    static String encodingOption;
    static String outputName;
    static String finalOutputPath;
    static String bitRate;
    static String bitrateCustom;
    static String audioCodec = "aac";
    static String videoCodec = "mpeg4";
    static boolean running = false;
    int duration;
    int elapsedTime;
    int endTime;
    int processId = 0;
    int progressPercent;
    Notification notification;


    // Formats milliseconds as HH:MM:SS.
    public static String formatDuration(int millis) {
        // Minutes and seconds are remainders after the larger unit is removed, and hours are not
        // wrapped at 24. For example, 3,725,000 ms gives 01:02:05.
        return String.format("%02d:%02d:%02d",
                TimeUnit.MILLISECONDS.toHours(millis),
                TimeUnit.MILLISECONDS.toMinutes(millis) -
                        TimeUnit.HOURS.toMinutes(TimeUnit.MILLISECONDS.toHours(millis)),
                TimeUnit.MILLISECONDS.toSeconds(millis) -
                        TimeUnit.MINUTES.toSeconds(TimeUnit.MILLISECONDS.toMinutes(millis))
        );
    }

    /**
     * The extension is matched with contains() and tested in this order. A null format leaves the
     * static codec fields as they were.
     */
    private void chooseCodecs(String outFormat) {
        if (outFormat != null) {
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

    public static void stopService2() {
        if (AppConfig.DEBUG)
            Log.e("Service3", "you are in stopService()");
        Service3 myself = new Service3();
        myself.stopProcess();
    }

    // Raises the audio sample rate (and channel count) to values the chosen audio bitrate and container support.
    private void adjustSampleRate() {
        // audioRate must hold a decimal integer by this point, or parseInt throws
        // NumberFormatException.
        int sampleRate = Integer.parseInt(audioRate);

        if (format.contains(".mp4") || format.contains(".mov") || format.contains(".3gp") ||
                format.contains(".m4v") || format.contains(".avi") || format.contains(".mkv") ||
                format.contains(".mts") || format.contains(".wmv") || format.contains(".m2ts") ||
                format.contains(".ts") || format.contains(".asf")) {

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
                // Below 44100 Hz, mono becomes stereo. Below 22050 Hz, the rate is also raised to
                // 22050 and stereo is forced. The 192k and 128k branches follow the same pattern
                // with lower thresholds.
                if (sampleRate < 44100) {
                    if (sampleRate < 22050) {
                        sampleRate = 22050;
                        audioChannels = "2";
                    } else {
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
                // For example, 128k at 8000 Hz becomes 11025 Hz stereo. 128k at 16000 Hz mono
                // stays at 16000 Hz but becomes stereo.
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
            // For .mpg and .vob, 512k and 448k are capped to 384k before the sample-rate checks
            // below.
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
                // This is the one branch that lowers a rate: 48000 Hz becomes 44100 Hz at 24k.
                if (sampleRate == 48000) {
                    sampleRate = 44100;
                }
            }
        }
        // The result is written back as a decimal string. Formats in neither group keep their
        // parsed rate.
        audioRate = "" + sampleRate;

    }

    // Halves bitrates above 10 Mbit/s and derives audio settings from the parsed values.
    private void adjustBitrates() {
        // bitRate, bitrateCustom and sampleRateText must all hold integer strings here, or parsing
        // throws NumberFormatException.
        long iBit = Long.parseLong(bitRate);
        // The value is halved only once and only when strictly above 10,000,000. For example,
        // 12,000,000 becomes 6,000,000, and 30,000,000 becomes 15,000,000, which is still above
        // the limit.
        if (iBit > 10000000) {
            iBit = iBit / 2;
        }

        bitRate = String.valueOf(iBit);

        long bitrateCustomCompress = Long.parseLong(bitrateCustom);
        if (bitrateCustomCompress > 10000000) {
            bitrateCustomCompress = bitrateCustomCompress / 2;
        }

        bitrateCustom = String.valueOf(bitrateCustomCompress);
        if (AppConfig.DEBUG) {
            Log.e("Service3", "value of iBit is  " + iBit);
            Log.e("Service3", "value of bitrateCustomCompressString" + bitrateCustomCompress);
            Log.e("Service3", "value of Format is " + format);
        }

        convertLimit = Integer.parseInt(sampleRateText);

        // When heightText is null, the static height keeps whatever value it held before.
        if (heightText != null) {
            height = Integer.parseInt(heightText);

            // Heights of 170 or less force 32k. Because this runs before the stereo check, those
            // outputs never have stereo forced here.
            if (height <= 170) {
                audioBitrate = "32k";
            }
        }

        if (audioBitrate != null) {
            // These high bitrates always get two channels.
            if (audioBitrate.equals("320k") || audioBitrate.equals("384k") || audioBitrate.equals("448k") || audioBitrate.equals("512k")) {
                audioChannels = "2";
            }
        }

    }

    public void startForegroundNotification() {
        Intent notificationIntent = new Intent(this, progressShowActivity.class);
        // A non-activity context needs FLAG_ACTIVITY_NEW_TASK to launch an activity.
        notificationIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        PendingIntent pendingIntent = PendingIntent.getActivity(this, 0,
                notificationIntent, 0);
        notification = new NotificationCompat.Builder(this).setContentTitle("Videos Editor Notification").setContentText("Video generation in Progress...")
                .setTicker("Notification!")
                .setWhen(System.currentTimeMillis())
                .setContentIntent(pendingIntent).setOngoing(true).setAutoCancel(true)
                .setSmallIcon(R.mipmap.ic_launcher).build();
        // startForeground requires a nonzero id. Reusing the same id replaces the existing
        // notification instead of adding another one.
        startForeground(2291, notification);
    }
}
