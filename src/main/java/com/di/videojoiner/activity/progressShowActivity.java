/*
 * Shows the progress of a background video merge, then the finished output with info, play, share
 * and delete actions. onCreate wires the views and buttons, then calls startProgressThread. That
 * starts a worker that every 100 ms reads ffmpeg's progress file through parseProgress, turns the
 * stored out_time_ms into a percentage with getPercent, and posts the bar update to the main
 * thread. The loop ends when parseProgress sees progress=end, when the receiver reports the
 * process finished, or when the stored success flag reaches 2. A completion runnable then swaps
 * the progress layout for the result layout, enables sharing and fills the result views from the
 * output path kept in PreferenceStore.
 */
package com.di.videojoiner.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ActivityManager;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.ContentResolver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.graphics.PorterDuff;
import android.graphics.drawable.BitmapDrawable;
import android.media.MediaMetadataRetriever;
import android.media.MediaPlayer;
import android.media.MediaScannerConnection;
import android.media.ThumbnailUtils;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.PowerManager;
import android.provider.MediaStore;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.webkit.MimeTypeMap;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import com.dorsalia.ffmpeg.AppPreferences;
import com.dorsalia.ffmpeg.FFmpegBroadCastReciever;
import com.dorsalia.fragmentexample.ActivityViewVideo;
import com.dorsalia.fragmentexamplenew.ActivityOutputFragmentNew;
import com.bumptech.glide.Glide;
import com.di.videojoiner.R;
import com.di.videojoiner.applicationclass.Applicationclass;
import com.di.videojoiner.gallery.GalleryActivityNew;
import com.di.videojoiner.videoutility.BroadcastReciever.CompletionReciever;

import java.io.File;
import java.io.PrintWriter;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.text.DecimalFormat;
import java.util.List;
import java.util.Scanner;

/**
 * The worker thread and the main thread share flagComplete, cancelled, outTimeMs, percent and
 * processDone. The static fields let other code reach the live screen and its progress after this
 * instance is gone.
 */
public class progressShowActivity extends Activity {

    /**
     * Set by parseProgress on the worker thread when the last line it read is progress=end. It is
     * one of the three conditions that end the polling loop, and onCreate resets it to false.
     */
    boolean flagComplete;
    /**
     * Set to the newest instance in onCreate. deleteMediaFile uses its content resolver and
     * confirmDelete builds its dialog on it, so both act on the most recently created screen.
     */
    public static progressShowActivity currentActivity;
    String originalSize;
    String createdSize;
    public static boolean inProgress = false;
    Button facebookButton, twitterButton, instagramButton, whatsappButton, hangoutButton, cancelButton;
    RelativeLayout progressLayout, deleteOriginalLayout, deleteCreatedLayout, originalSizeBar, createdSizeBar;
    LinearLayout doneLayout, deleteLayout;
    private ImageView thumbnailView;
    ImageView thumbnailView2;
    Button homeButton, listButton, playButton;
    PowerManager.WakeLock wakeLock;
    /**
     * Mirrors the bar's value after each worker update and is reset to 0 on cancel. Being static,
     * it keeps its last value after this activity is destroyed.
     */
    static public int progressValue = 0;
    static public ProgressBar progressBar;
    /**
     * Raw out_time_ms text from the progress file, kept as a string and parsed only in getPercent.
     * onCreate seeds it with "00" so getPercent has a number before the first read.
     */
    public String outTimeMs;
    private TextView percentText;
    TextView originalSizeText, createdSizeText, originalLabel, createdLabel;
    AppPreferences settings;
    TextView messageText;
    private TextView nameText, sizeText, formatText, pathText;
    private boolean originalDeleted;
    /**
     * cancelled is set only by the Cancel button. Once it is true, the worker loop stops parsing
     * the file and posting bar updates.
     */
    boolean isPaused = false, cancelled = false;
    String launchFlag = "";
    /**
     * Cleared by the Cancel button. The completion runnable reads it to choose its branch.
     */
    public boolean resultVisible = true;
    FFmpegBroadCastReciever ffmpegReceiver;
    /**
     * Created on the main thread, so the bar updates the worker posts here touch views on that
     * thread. Cancel empties its queue.
     */
    private Handler mainHandler = new Handler();
    private SeekBar seekBar;
    private LinearLayout infoLayout;
    private ImageView infoButton, deleteButton;
    /**
     * Set by the worker right after it posts the completion runnable. onBackPressed reads it to
     * choose how to leave the screen.
     */
    boolean processDone;
    private MediaPlayer player = new MediaPlayer();
    String fileSizeText, durationText;
    File videoFile;
    int videoWidth, videoHeight;
    /**
     * Last percentage from getPercent, truncated to an int by the cast in the worker's posted
     * update.
     */
    int percent = 0;
    /**
     * Pid of the merge service found when Cancel is pressed. It stays 0 when no running service
     * matches.
     */
    int processId = 0;
    /**
     * Kept apart from mainHandler, so clearing mainHandler's queue on cancel does not drop a
     * completion post already queued here.
     */
    private Handler completionHandler = new Handler();
    private Handler seekHandler = new Handler();

    public static String getVideoUri(Context context, String filePath) {

        String uriString = null;

        ContentResolver resolver = context.getContentResolver();
        Uri videoUri = MediaStore.Video.Media.getContentUri("external");
        String[] projection = { MediaStore.Video.Media._ID };
        Cursor cursor = resolver.query(videoUri, projection,
                MediaStore.Video.Media.DATA + " LIKE ?",
                new String[]{ filePath }, null);
        cursor.moveToFirst();

        long videoId;
        if (cursor != null && cursor.moveToFirst()) {
            videoId = cursor.getLong(cursor.getColumnIndex(projection[0]));
            cursor.close();
        }
        else {
            // File path does not exist in the media store.
            videoId = -1L;
            if (cursor != null)
                cursor.close();
        }

        // -1 marks "no row found", so uriString, which is still null, is what such a path returns.
        return videoId != -1L ? videoUri.toString() + "/" + videoId : uriString;
    }

    /**
     * Splits milliseconds into whole hours, minutes and seconds, dropping the remaining
     * milliseconds. For example, 3,725,000 ms gives 1 h, 125,000 ms left gives 2 min, and 5,000 ms
     * gives 5 s, so the result is "01:02:05". Hours above 99 print with more digits.
     */
    private String formatTime(int millis) {
        StringBuffer buf = new StringBuffer();
        int hours = millis / (1000 * 60 * 60);
        int minutes = (millis % (1000 * 60 * 60)) / (1000 * 60);
        int seconds = ((millis % (1000 * 60 * 60)) % (1000 * 60)) / 1000;

        buf
                .append(String.format("%02d", hours))
                .append(":")
                .append(String.format("%02d", minutes))
                .append(":")
                .append(String.format("%02d", seconds));
        return buf.toString();
    }

    /**
     * Converts bytes to megabytes in base 1024 and rounds to two decimals by scaling by 100 around
     * Math.round. For example, 1,234,567 bytes is 1.1774 MB, which becomes 117.74, then 118, then
     * "1.18 MB". A missing file has length 0 and gives "0.0 MB".
     */
    private String formatFileSize(File file) {
        double sizeMB = file.length() / 1024.0 / 1024.0;
        double sizeGB = sizeMB / 1024.0 / 1024.0 / 1024.0 / 1024.0 / 1024.0 / 1024.0;
        double roundSize = Math.round(sizeMB * 100.00) / 100.00;
        return roundSize + " MB";
    }

    // Darkens the view's background while it is pressed.
    private void addPressEffect(View button) {
        final View view = button;
        // Returning false leaves the touch event unconsumed, so the view's own click listener
        // still fires after the tint is applied.
        button.setOnTouchListener(new View.OnTouchListener() {
            public boolean onTouch(View v, MotionEvent event) {
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        // 0x4D000000 is a translucent black ARGB color. SRC_ATOP draws it only
                        // over the background's opaque pixels, so transparent areas stay
                        // transparent.
                        view.getBackground().setColorFilter(0x4D000000, PorterDuff.Mode.SRC_ATOP);
                        view.invalidate();
                        break;
                    case MotionEvent.ACTION_UP:
                        view.getBackground().clearColorFilter();
                        view.invalidate();
                        break;
                }
                return false;
            }
        });
    }

    /**
     * Scans up to 1000 running services and keeps the pid of the last one whose process name
     * contains the merge service marker. It returns 0 when none matches. onCreate stores the
     * result for checkProcessAlive.
     */
    private int getServicePid() {
        ActivityManager manager = (ActivityManager) getSystemService(Activity.ACTIVITY_SERVICE);
        List<ActivityManager.RunningServiceInfo> services = manager.getRunningServices(1000);
        int thisPid = 0;
        for (int i = 0; i < services.size(); i++) {
            if (services.get(i).process.contains("videotomergeservice4")) {
                Log.e("running process", services.get(i).process + "====and pid=" + services.get(i).pid);
                thisPid = services.get(i).pid;
            }

        }

        return thisPid;
    }

    /**
     * Fills the result area for the output file whose path is stored under outputFilePathKey. It
     * loads the thumbnail with Glide and shows the name, size, path and extension. It also
     * computes the duration and resolution once into fields that the info dialog reads later. It
     * runs only from the completion runnable, after onCreate has found every view it uses.
     */
    private void setupResultViews() {
        infoLayout.setVisibility(View.VISIBLE);

        videoFile = new File("" + PreferenceStore.getFilePath(this,  PreferenceStore.outputFilePathKey));
        Glide.with(this).load(videoFile).into(thumbnailView);

        thumbnailView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Opens the player screen on the same stored output path, with the "video" flag.
                Intent j = new Intent(progressShowActivity.this, ActivityViewVideo.class);
                j.putExtra("videofilename", "" + PreferenceStore.getFilePath(progressShowActivity.this, PreferenceStore.outputFilePathKey));

                j.putExtra("flag", "video");
                startActivity(j);

            }
        });

        nameText.setText(videoFile.getName());

        // Kept in a field as well as shown, so the displayed size is computed once per result.
        fileSizeText = formatFileSize(videoFile);
        sizeText.setText("" + fileSizeText);

        pathText.setText(videoFile.getAbsolutePath());

        String format = getFileExtension(videoFile.getAbsolutePath());
        formatText.setText(format);

        // The duration comes back in milliseconds, which is the unit formatTime expects.
        // A file the player cannot open (or a missing one) gives no player and a duration of 0.
        MediaPlayer m = MediaPlayer.create(progressShowActivity.this, Uri.parse(videoFile.getAbsolutePath()));
        int dur = m == null ? 0 : m.getDuration();
        if (m != null)
            m.release();

        durationText = formatTime(dur);

        MediaMetadataRetriever retriever = new MediaMetadataRetriever();
        // A file the retriever cannot open, or one without both dimension keys, leaves the size
        // at 0x0.
        try {
            retriever.setDataSource(videoFile.getAbsolutePath());
            videoWidth = Integer.valueOf(retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH));
            videoHeight = Integer.valueOf(retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT));
        } catch (IllegalArgumentException e) {
        }
        try { retriever.release(); } catch (java.io.IOException e) { }


        // Each time the dialog opens, name, size, type and path are read again from videoFile.
        // Resolution and duration reuse the values computed above when the result first appeared.
        infoButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                final Dialog dialog = new Dialog(progressShowActivity.this);
                dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                dialog.setContentView(R.layout.video_info_dialog);
                dialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);

                TextView nameText = dialog.findViewById(R.id.txtname);
                TextView sizeText = dialog.findViewById(R.id.txtsize);
                TextView typeText = dialog.findViewById(R.id.txtformat);
                TextView resolutionText = dialog.findViewById(R.id.txtresolution);
                TextView durationText = dialog.findViewById(R.id.txtduration);
                TextView pathText = dialog.findViewById(R.id.txtpath);

                nameText.setText(videoFile.getName());
                sizeText.setText(formatFileSize(videoFile.getAbsoluteFile()));
                typeText.setText(getFileExtension(videoFile.getAbsolutePath()));
                pathText.setText(videoFile.getAbsolutePath());
                resolutionText.setText(videoWidth + "x" + videoHeight);
                durationText.setText(progressShowActivity.this.durationText);

                dialog.show();

            }
        });

        // Deletes only the file, and only if it still exists, then opens FirstActivity. Unlike
        // deleteMediaFile, it neither removes the MediaStore row nor hides any layout.
        deleteButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                AlertDialog.Builder adb = new AlertDialog.Builder(progressShowActivity.this);
                adb.setTitle("Delete");
                adb.setMessage("Do you really want to delete this video?");
                adb.setPositiveButton("OK", new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        if (videoFile.exists()) {
                            videoFile.delete();
                            Intent it = new Intent(progressShowActivity.this, FirstActivity.class);
                            startActivity(it);
                        }
                    }
                });
                adb.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {

                    }
                });
                adb.create().show();
            }
        });
    }

    /**
     * Asks the media scanner to index path again, so a new file shows up and a deleted one drops
     * out of the media index. The completion callback does nothing, and any exception is only
     * printed.
     */
    private void scanMedia(String path) {

        try {
            MediaScannerConnection.scanFile(this, new String[]{ path }, null,
                    new MediaScannerConnection.OnScanCompletedListener() {
                        public void onScanCompleted(String path, Uri uri) {

                        }
                    });
        }
        catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Works out which of the two tracked paths is being deleted and hides that path's delete
     * control; originalDeleted records removal of the original. It then removes the MediaStore row
     * whose DATA equals the path exactly and deletes the file if it exists. Finally it rescans
     * both paths so the media index matches what is left on disk.
     */
    private void deleteMediaFile(String filepath) {
        Log.d("delete file", filepath);
        Log.d("delete file", CompletionReciever.originalFilePath);
        if (filepath.equals(CompletionReciever.originalFilePath)) {
            originalDeleted = true;
            deleteOriginalLayout.setVisibility(View.GONE);
        }
        else if (filepath.equals(PreferenceStore.getFilePath(this,  PreferenceStore.outputFilePathKey))) {
            deleteCreatedLayout.setVisibility(View.GONE);
        }

        Log.d("delete file", "" + originalDeleted);

        // The row is removed before the file, so gallery queries stop returning the path even if
        // the file deletion that follows fails.
        currentActivity.getContentResolver().delete(MediaStore.Video.Media.EXTERNAL_CONTENT_URI,
                MediaStore.MediaColumns.DATA + "=?", new String[]{ filepath });
        File file = new File(filepath);
        if (file != null) {
            if (file.exists()) {
                file.delete();
            }
        }
        scanMedia(PreferenceStore.getFilePath(this,  PreferenceStore.outputFilePathKey));
        scanMedia(CompletionReciever.originalFilePath);
    }

    /**
     * Drives updateSeekBar; each run schedules the next one 500 ms later through seekHandler.
     */
    Runnable seekRunnable = new Runnable() {

        @Override
        public void run() {
            updateSeekBar();
        }
    };

    /**
     * Starts the background poller. While none of the three end conditions holds and the job is
     * not cancelled, the thread reads progress and posts a bar update roughly every 100 ms. After
     * the loop it posts the completion UI to completionHandler and then sets processDone. Each
     * call starts a new thread, and only onCreate calls it.
     */
    public void startProgressThread() {

        Log.e("progressActivity", "progressshowActivity dosomething jordan");
        Log.e("progressActivity", "progressshowActivity flag_complete==" + flagComplete
                + " FFmpegBroadCastReciever.FFmpegResultFlag==" + FFmpegBroadCastReciever.isProcessFinished + "  "
                + "settings.getSuccessFlagVideo()==" + settings.getSuccessFlag());
        if (mainHandler != null) {
            Log.e("progressActivity", "progressshowActivity mhandler is not null");
        }
        new Thread(new Runnable() {
            public void run() {
                // Any one of three signals ends polling: progress=end seen by parseProgress, the
                // receiver's finished flag, or the stored success flag equal to 2.
                while (!flagComplete && !FFmpegBroadCastReciever.isProcessFinished
                        && !(settings.getSuccessFlag() == 2)) {
                    Log.e("progressActivity", "progressshowActivity thread is running");
                    if (cancelled != true) {

                        try {
                            // Called on the worker thread. It updates outTimeMs and may set
                            // flagComplete; the file it reads is emptied after each successful
                            // read.
                            parseProgress(FFmpegBroadCastReciever.getListFilePath());
                        }
                        catch (Exception es) {
                            es.printStackTrace();

                        }
                        // The percentage is computed inside the posted runnable on the main
                        // thread, from whatever outTimeMs holds when the runnable runs.
                        mainHandler.post(new Runnable() {
                            public void run() {
                                if (!isPaused) {

                                }
                                percent = (int) getPercent();

                                // The bar moves only while both its current value and the new
                                // value are at most 99. Parsed progress therefore never shows
                                // 100%, and a jump above 99 leaves the bar where it was.
                                if (progressBar.getProgress() <= 99 && percent <= 99) {

                                    progressBar.setProgress(percent);
                                    progressValue = progressBar.getProgress();
                                    percentText.setText(progressBar.getProgress() + "%");

                                }
                            }
                        });
                        // Sets the polling interval of about 100 ms between reads of the progress
                        // file.
                        try {
                            Thread.sleep(100);
                        }
                        catch (InterruptedException e) {
                            e.printStackTrace();
                        }

                    }

                }
                try {
                    // Runs on the main thread once polling stops. It replaces the progress layout
                    // with the done layout, fills the result views, shows the size comparison for
                    // launchFlag 3, enables the share buttons with their active art, sets a small
                    // thumbnail and rescans the output file.
                    completionHandler.post(new Runnable() {
                        @Override
                        public void run() {

                            if (resultVisible) {
                                // Empties the progress file so a later run does not read this
                                // job's final lines.
                                clearProgressFile();
                                progressLayout.setVisibility(View.GONE);
                                doneLayout.setVisibility(View.VISIBLE);

                                setupResultViews();

                                if (FirstActivity.instance != null) {
                                }
                            }

                            else {
                                clearProgressFile();
                                progressLayout.setVisibility(View.GONE);
                                doneLayout.setVisibility(View.VISIBLE);

                                setupResultViews();

                                if (FirstActivity.instance != null) {
                                }
                            }

                            // Only this launch mode shows the original-versus-created size
                            // comparison and its delete controls.
                            if (FirstActivity.launchFlag == 3) {
                                deleteLayout.setVisibility(View.VISIBLE);
                                originalSize = formatSize(PreferenceStore.getFilePath(progressShowActivity.this,
                                        PreferenceStore.inputFilePathKey));
                                createdSize = formatSize(PreferenceStore.getFilePath(progressShowActivity.this,
                                        PreferenceStore.outputFilePathKey));

                                originalSizeText.setText(originalSize);
                                createdSizeText.setText(createdSize);

                                // Both arguments are byte counts in decimal text; updateSizeBar
                                // sizes the created bar by their ratio.
                                updateSizeBar(
                                        getFileSizeBytes(PreferenceStore.getFilePath(progressShowActivity.this,
                                                PreferenceStore.inputFilePathKey)),
                                        getFileSizeBytes(PreferenceStore.getFilePath(progressShowActivity.this,
                                                PreferenceStore.outputFilePathKey)));
                            }
                            cancelButton.setVisibility(View.GONE);
                            messageText.setVisibility(View.GONE);

                            // The share buttons were disabled with inactive art in onCreate; here
                            // they become usable once the output exists.
                            facebookButton.setEnabled(true);
                            twitterButton.setEnabled(true);
                            instagramButton.setEnabled(true);
                            whatsappButton.setEnabled(true);
                            hangoutButton.setEnabled(true);

                            facebookButton.setBackgroundResource(R.drawable.thumb_share_facebook);
                            twitterButton.setBackgroundResource(R.drawable.thumb_share_twitter);
                            instagramButton.setBackgroundResource(R.drawable.thumb_share_instagram);
                            whatsappButton.setBackgroundResource(R.drawable.thumb_share_whatsapp);
                            hangoutButton.setBackgroundResource(R.drawable.thumb_share_hangout);

                            // Builds a 100x100 thumbnail of the output video. Any exception here,
                            // such as one from an unreadable file, is swallowed and leaves the
                            // image unchanged.
                            try {
                                thumbnailView2.setBackgroundDrawable(new BitmapDrawable(getResources(),
                                        ThumbnailUtils
                                                .extractThumbnail(
                                                        ThumbnailUtils.createVideoThumbnail(
                                                                PreferenceStore.getFilePath(progressShowActivity.this,
                                                                        PreferenceStore.outputFilePathKey),
                                                                MediaStore.Video.Thumbnails.MINI_KIND),
                                                        100, 100)));
                            }
                            catch (Exception E) {

                            }

                            // Indexes the new output file so it shows up in media queries and in
                            // the system gallery.
                            scanMedia(PreferenceStore.getFilePath(progressShowActivity.this,
                                    PreferenceStore.outputFilePathKey));

                            if (!cancelled) {
                            }
                        }
                    });
                }
                catch (Exception E) {

                }
                // Set on the worker thread after the completion runnable has been posted, which
                // may be before that runnable has run.
                processDone = true;
            }
        }).start();
    }

    // Reads the last out_time_ms value written to ffmpeg's progress file, then empties the file.
    public void parseProgress(String progressFilePath) {

        try {

            String textdata = "";
            String time[] = { "" };
            File file = new File(progressFilePath);
            Scanner scanner = new Scanner(file);
            // Keeps only the last out_time_ms line. textdata ends up holding the file's final
            // line, and the progress=end check below relies on that.
            while (scanner.hasNextLine()) {
                textdata = scanner.nextLine();
                if (textdata.contains("out_time_ms")) {
                    // For example, "out_time_ms=1500000" splits into ["out_time_ms", "1500000"],
                    // so time[1] is "1500000".
                    time = textdata.split("=");
                }
            }
            scanner.close();
            // With no out_time_ms line, time is still {""}. time[1] then throws, and the catch
            // below leaves outTimeMs, flagComplete and the file as they were.
            outTimeMs = time[1];
            getOutTime(outTimeMs);
            // Emptying the file after each read means the next poll sees only lines written since
            // this one.
            clearProgressFile();
            if (textdata.contains("progress=end")) {
                flagComplete = true;
            }

        }
        catch (Exception es) {
        }

    }


    /**
     * Asks for confirmation before deleting path. On OK, deleteMediaFile removes it, and label
     * picks which size text becomes the 0 MB string and which bar shrinks to zero. Any label that
     * does not contain "Original" resets the created side.
     */
    public void confirmDelete(final String path, final String label) {

        AlertDialog.Builder adb = new AlertDialog.Builder(currentActivity);
        adb.setTitle("Delete");
        adb.setMessage("Do you really want to delete " + label + " Video?");
        adb.setPositiveButton("OK", new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                deleteMediaFile(path);

                if (label.contains("Original")) {
                    originalSizeText.setText(R.string.mb_0);
                    originalSizeBar.setLayoutParams(new RelativeLayout.LayoutParams(0, 0));
                }
                else {
                    createdSizeText.setText(R.string.mb_0);
                    createdSizeBar.setLayoutParams(new RelativeLayout.LayoutParams(0, 0));
                }
            }
        });
        adb.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {

            }
        });
        adb.create().show();

    }

    /**
     * Returns outTimeMs, the value parseProgress last stored, or "00" from onCreate before any
     * read.
     */
    public String getOutTime(String startTime) {
        return outTimeMs;
    }

    /**
     * Opening a PrintWriter on the path truncates the file, so writing "" leaves it empty.
     * Failures, such as a missing directory, are ignored.
     */
    public void clearProgressFile() {
        try {
            PrintWriter pw = new PrintWriter(new File(FFmpegBroadCastReciever.getListFilePath()));
            pw.print("");
            pw.close();
        }
        catch (Exception e) {

        }

    }

    /**
     * Sets the created bar's width to the created/original size ratio of a fixed share of the
     * screen width; the original bar's width is not changed. width * 5 / 13 is integer math done
     * first. For example, a width of 1080 gives 415, and sizes of 1,000,000 and 4,000,000 bytes
     * give 0.25, so the bar is 103 px wide and as tall as its parent.
     */
    void updateSizeBar(String original, String current) {
        Double res = 0.0;
        int width = getWindowManager().getDefaultDisplay().getWidth();

        res = width * 5 / 13 * (Double.parseDouble(current) / Double.parseDouble(original));
        originalSizeBar.getLayoutParams();
        createdSizeBar.setLayoutParams(new RelativeLayout.LayoutParams(res.intValue(), RelativeLayout.LayoutParams.MATCH_PARENT));
    }

    /**
     * Divides the current out_time_ms by the stored total time and scales the result to a
     * percentage. Any parse failure returns 0.0.
     */
    public double getPercent() {
        String currentPercentage = "";
        double percentage = 0.0;
        try {
            currentPercentage = getOutTime("return");

            Log.e("match value==",
                    currentPercentage + " ==" + PreferenceStore.getTotalTime(this, PreferenceStore.totalTimeKey));
            long currenttime = PreferenceStore.getTotalTime(this, PreferenceStore.totalTimeKey);
            Log.e("match value==", currenttime + " ==" + currenttime);
            // For example, 30,000,000 / 60,000 is 500, times 100 is 50,000, and / 1000 gives 50.0.
            // The stored total must therefore be in units one thousand times larger than
            // out_time_ms's.
            percentage = (Double.parseDouble(currentPercentage) / (double) currenttime) * 100.0 / 1000.0;

        }
        catch (Exception es) {
        }
        return percentage;

    }

    /**
     * Both branches first finish the tracked earlier screens. After the job is done, back takes
     * the default path; before that, the activity finishes itself directly.
     */
    @Override
    public void onBackPressed() {
        if (processDone) {
            finishPreviousActivities();
            super.onBackPressed();
        }
        else {
            finishPreviousActivities();
            this.finish();
        }
    }

    /**
     * Posts to a Handler on the calling thread's looper, so the chooser opens after the current
     * message completes. It sends the file as a file URI typed video/mp4, and ignores the case
     * where no app can take it.
     */
    public void shareVideo(final String path) {

        Handler mainHandler = new Handler();
        mainHandler.post(new Runnable() {

            @Override
            public void run() {
                Intent i = new Intent(Intent.ACTION_SEND);
                i.putExtra(Intent.EXTRA_SUBJECT, "Video Joiner");

                i.setType("video/mp4");
                i.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(new File(path)));

                try {
                    startActivity(Intent.createChooser(i, "Upload video via:"));
                }
                catch (android.content.ActivityNotFoundException ex) {
                }
            }
        });

    }

    /**
     * Finishes whichever of the three tracked screens still has a static instance; null instances
     * are skipped.
     */
    public void finishPreviousActivities() {
        if (SettingsActivity.instance != null) {
            SettingsActivity.instance.finish();
        }
        if (GalleryActivityNew.instance != null) {
            GalleryActivityNew.instance.finish();
        }
        if (ActivityOutputFragmentNew.instance != null) {
            ActivityOutputFragmentNew.instance.finish();
        }
    }

    /**
     * The stream URI is built from the path's row id in the MediaStore video table; a path not
     * indexed there is sent as a file URI.
     */
    public void shareAudio(final String path) {
        Handler mainHandler = new Handler();
        mainHandler.post(new Runnable() {

            @Override
            public void run() {
                try {
                    // A null result means the path has no MediaStore row, which selects the file
                    // URI below.
                    String videoUrl = getVideoUri(progressShowActivity.this, path);
                    Intent i = new Intent(Intent.ACTION_SEND);
                    i.putExtra(Intent.EXTRA_SUBJECT, "Video Joiner");
                    i.setType("audio/mp3");
                    i.putExtra(Intent.EXTRA_STREAM, videoUrl == null ? Uri.fromFile(new File(path)) : Uri.parse(videoUrl));
                    startActivity(Intent.createChooser(i, "Upload video via:"));
                }
                catch (android.content.ActivityNotFoundException ex) {

                }
            }
        });

    }

    /**
     * Divides by 1024 in integer math first, so sizes are whole kilobytes before any MB
     * conversion. For example, 500,000 bytes gives "488KB", and 1,572,864 bytes gives 1536 KB,
     * which becomes "1.5MB" under the "#.##" pattern. A missing file gives "0KB".
     */
    String formatSize(String path) {
        DecimalFormat df = new DecimalFormat("#.##");
        File file = new File(path);
        long sizeInBytes = file.length();
        sizeInBytes = sizeInBytes / 1024;
        if (sizeInBytes >= 1024) {
            double sizeInMB = (double) sizeInBytes / 1024d;
            return df.format(sizeInMB) + "MB";
        }
        else {
            return sizeInBytes + "KB";
        }
    }

    /**
     * Finds the views, registers the merge receiver when the launch flag asks for it, and holds a
     * wake lock. It wires every button with the share buttons disabled, then starts polling and
     * records the merge service pid. The views used only by setupResultViews are found after
     * polling starts.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_progress_show_new_sb);
        currentActivity = this;

        // Gives getPercent a numeric value before the first progress read, and clears the
        // completion flag for this instance.
        outTimeMs = "00";
        flagComplete = false;

        settings = AppPreferences.getInstance(this);
        progressBar = this.findViewById(R.id.progressBar);
        percentText = findViewById(R.id.textView1);
        deleteOriginalLayout = findViewById(R.id.Delete);
        deleteCreatedLayout = findViewById(R.id.Deletecreated);
        originalSizeText = findViewById(R.id.original);
        originalLabel = findViewById(R.id.original_text);
        createdSizeText = findViewById(R.id.created);
        createdLabel = findViewById(R.id.created_text);
        deleteLayout = findViewById(R.id.deleteLayout);
        originalSizeBar = findViewById(R.id.OriginalVideoSizeBar);
        createdSizeBar = findViewById(R.id.CreatedVideoSizeBar);

        Log.e("progressActivity", "progressshowActivity onCreate jordan");
        ffmpegReceiver = new FFmpegBroadCastReciever();
        launchFlag = getIntent().getStringExtra("flag");

        // the merge receiver is only registered when this screen is opened to start a merge
        if (launchFlag != null && launchFlag.equals("Mergevideo")) {
            registerReceiver(ffmpegReceiver, new IntentFilter("com.dorsalia.ffmpeg.videoeditormerge"));
        }

        processDone = false;
        PowerManager pm = (PowerManager) getSystemService(Context.POWER_SERVICE);
        // A dim-screen wake lock keeps the screen on while the merge runs. It has no timeout and
        // is released in onDestroy.
        wakeLock = pm.newWakeLock(PowerManager.SCREEN_DIM_WAKE_LOCK, "VideoMerge");
        if (!wakeLock.isHeld())
            wakeLock.acquire();

        facebookButton = findViewById(R.id.btnShareFacebook);
        twitterButton = findViewById(R.id.btnShareTwiter);
        instagramButton = findViewById(R.id.btnShareinstagram);
        whatsappButton = findViewById(R.id.btnShareWhatsapp);
        hangoutButton = findViewById(R.id.btnShareHangout);
        messageText = findViewById(R.id.textMsg);

        addPressEffect(facebookButton);
        addPressEffect(twitterButton);
        addPressEffect(instagramButton);
        addPressEffect(whatsappButton);
        addPressEffect(hangoutButton);

        // Sharing stays disabled, with inactive art, until the completion runnable re-enables it.
        facebookButton.setEnabled(false);
        twitterButton.setEnabled(false);
        instagramButton.setEnabled(false);
        whatsappButton.setEnabled(false);
        hangoutButton.setEnabled(false);

        facebookButton.setBackgroundResource(R.drawable.thumb_share_facebook_inactive);
        twitterButton.setBackgroundResource(R.drawable.thumb_share_twitter_inactive);
        instagramButton.setBackgroundResource(R.drawable.thumb_share_instagram_inactive);
        whatsappButton.setBackgroundResource(R.drawable.thumb_share_whatsapp_inactive);
        hangoutButton.setBackgroundResource(R.drawable.thumb_share_hangout_inactive);

        // Each of the first four share buttons sends the output to one fixed app package, typed
        // video/mp4 when the path ends in mp4 and audio otherwise. If that app is not installed,
        // the startActivity call throws ActivityNotFoundException and a toast is shown instead.
        facebookButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Intent share = new Intent();
                share.setAction(Intent.ACTION_SEND);
                share.setPackage("com.facebook.katana");
                if (PreferenceStore.getFilePath(progressShowActivity.this, PreferenceStore.outputFilePathKey).endsWith("mp4")) {
                    share.setType("video/mp4");
                }
                else {
                    try {
                        share.setType("audio/*");
                    }
                    catch (Exception E) {
                        share.setType("audio/mp3");
                    }
                }
                share.putExtra(Intent.EXTRA_STREAM, Uri
                        .fromFile(new File(PreferenceStore.getFilePath(progressShowActivity.this, PreferenceStore.outputFilePathKey))));
                try {
                    startActivity(share);
                }
                catch (android.content.ActivityNotFoundException ex) {
                    Toast.makeText(progressShowActivity.this, "FaceBook have not been installed.", Toast.LENGTH_SHORT)
                            .show();
                }
            }
        });
        twitterButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                Intent share = new Intent();
                share.setAction(Intent.ACTION_SEND);
                share.setPackage("com.twitter.android");
                if (PreferenceStore.getFilePath(progressShowActivity.this, PreferenceStore.outputFilePathKey).endsWith("mp4")) {
                    share.setType("video/mp4");
                }
                else {
                    try {
                        share.setType("audio/*");
                    }
                    catch (Exception E) {
                        share.setType("audio/mp3");
                    }
                }
                share.putExtra(Intent.EXTRA_STREAM, Uri
                        .fromFile(new File(PreferenceStore.getFilePath(progressShowActivity.this, PreferenceStore.outputFilePathKey))));
                try {
                    startActivity(share);
                }
                catch (android.content.ActivityNotFoundException ex) {
                    Toast.makeText(progressShowActivity.this, "Twiter have not been installed.", Toast.LENGTH_SHORT).show();
                }
            }
        });
        instagramButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                Intent share = new Intent();
                share.setAction(Intent.ACTION_SEND);
                share.setPackage("com.instagram.android");
                if (PreferenceStore.getFilePath(progressShowActivity.this, PreferenceStore.outputFilePathKey).endsWith("mp4")) {
                    share.setType("video/mp4");
                }
                else {
                    try {
                        share.setType("audio/*");
                    }
                    catch (Exception E) {
                        share.setType("audio/mp3");
                    }
                }
                share.putExtra(Intent.EXTRA_STREAM, Uri
                        .fromFile(new File(PreferenceStore.getFilePath(progressShowActivity.this, PreferenceStore.outputFilePathKey))));
                try {
                    startActivity(share);
                }
                catch (android.content.ActivityNotFoundException ex) {
                    Toast.makeText(progressShowActivity.this, "Instagram have not been installed.", Toast.LENGTH_SHORT).show();
                }
            }
        });
        whatsappButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Intent share = new Intent();
                share.setAction(Intent.ACTION_SEND);
                share.setPackage("com.whatsapp");
                if (PreferenceStore.getFilePath(progressShowActivity.this,PreferenceStore.outputFilePathKey).endsWith("mp4")) {
                    share.setType("video/mp4");
                }
                else {
                    try {
                        share.setType("audio/*");
                    }
                    catch (Exception E) {
                        share.setType("audio/mp3");
                    }
                }
                share.putExtra(Intent.EXTRA_STREAM, Uri
                        .fromFile(new File(PreferenceStore.getFilePath(progressShowActivity.this, PreferenceStore.outputFilePathKey))));
                try {
                    startActivity(share);
                }
                catch (android.content.ActivityNotFoundException ex) {
                    Toast.makeText(progressShowActivity.this, "Whatsapp have not been installed.", Toast.LENGTH_SHORT).show();
                }
            }
        });
        // Unlike the other four, this button does not name an app: shareVideo and shareAudio both
        // open the system chooser.
        hangoutButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // known video extensions are shared as video, anything else as audio
                if (PreferenceStore.getFilePath(progressShowActivity.this, PreferenceStore.outputFilePathKey).endsWith("mp4")
                        || PreferenceStore.getFilePath(progressShowActivity.this, PreferenceStore.outputFilePathKey).endsWith("3gp")
                        || PreferenceStore.getFilePath(progressShowActivity.this, PreferenceStore.outputFilePathKey).endsWith("avi")
                        || PreferenceStore.getFilePath(progressShowActivity.this, PreferenceStore.outputFilePathKey).endsWith("mpg")
                        || PreferenceStore.getFilePath(progressShowActivity.this, PreferenceStore.outputFilePathKey).endsWith("mov")
                        || PreferenceStore.getFilePath(progressShowActivity.this, PreferenceStore.outputFilePathKey).endsWith("m4v")
                        || PreferenceStore.getFilePath(progressShowActivity.this, PreferenceStore.outputFilePathKey).endsWith("wmv")
                        || PreferenceStore.getFilePath(progressShowActivity.this, PreferenceStore.outputFilePathKey).endsWith("mts")
                        || PreferenceStore.getFilePath(progressShowActivity.this, PreferenceStore.outputFilePathKey).endsWith("m2ts")
                        || PreferenceStore.getFilePath(progressShowActivity.this, PreferenceStore.outputFilePathKey).endsWith("ts")
                        || PreferenceStore.getFilePath(progressShowActivity.this, PreferenceStore.outputFilePathKey).endsWith("mkv")
                        || PreferenceStore.getFilePath(progressShowActivity.this, PreferenceStore.outputFilePathKey).endsWith("vob")
                        || PreferenceStore.getFilePath(progressShowActivity.this, PreferenceStore.outputFilePathKey).endsWith("asf")) {
                    shareVideo(PreferenceStore.getFilePath(progressShowActivity.this, PreferenceStore.outputFilePathKey));
                }
                else {
                    shareAudio(PreferenceStore.getFilePath(progressShowActivity.this, PreferenceStore.outputFilePathKey));
                }
            }
        });
        // Both delete controls pass a stored path to confirmDelete; the label decides which size
        // display is reset afterwards.
        deleteOriginalLayout.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                confirmDelete(PreferenceStore.getFilePath(progressShowActivity.this, PreferenceStore.inputFilePathKey), "Original");
            }
        });
        deleteCreatedLayout.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                confirmDelete(PreferenceStore.getFilePath(progressShowActivity.this, PreferenceStore.outputFilePathKey), "Created");
            }
        });
        doneLayout = this.findViewById(R.id.btnDoneLayout);
        homeButton = this.findViewById(R.id.btnHome);
        playButton = this.findViewById(R.id.btnPlay);
        listButton = this.findViewById(R.id.btnList);
        thumbnailView2 = this.findViewById(R.id.imgViewIcon);
        doneLayout.setVisibility(View.GONE);

        homeButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                finishPreviousActivities();
                Intent it = new Intent(progressShowActivity.this, FirstActivity.class);
                startActivity(it);
            }
        });
        playButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                finishPreviousActivities();

                Intent intent = new Intent(progressShowActivity.this, ActivityViewVideo.class);
                intent.putExtra("videofilename", "" + PreferenceStore.getFilePath(progressShowActivity.this, PreferenceStore.outputFilePathKey));
                intent.putExtra("flag", "video");
                startActivity(intent);
            }
        });
        // Unlike Home and Play, this also finishes the current screen after opening the output
        // list.
        listButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                finishPreviousActivities();
                Intent it = new Intent(progressShowActivity.this, ActivityOutputFragmentNew.class);
                startActivity(it);

                progressShowActivity.this.finish();
            }
        });
        cancelButton = this.findViewById(R.id.nbtnCancel);
        addPressEffect(cancelButton);
        progressLayout = this.findViewById(R.id.progressLayout);
        // The button's text selects the action: while it reads "Cancel" it stops the job,
        // otherwise it plays the stored output.
        cancelButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // "Cancel" stops the running merge and removes its output; otherwise the result is played

                if (cancelButton.getText().equals("Cancel")) {
                    // Setting the flags first stops the worker from posting new updates.
                    // FFmpegBroadCastReciever.isCancelled is static, so the receiver can see the
                    // cancel too.
                    cancelled = true;
                    resultVisible = false;
                    FFmpegBroadCastReciever.isCancelled = true;
                    // Drops bar updates already queued. completionHandler is a separate handler,
                    // so a completion post already queued there still runs.
                    mainHandler.removeCallbacksAndMessages(null);
                    progressValue = 0;
                    // Same search as getServicePid: the last running service whose process name
                    // contains the marker supplies the pid.
                    ActivityManager manager = (ActivityManager) getSystemService(Activity.ACTIVITY_SERVICE);
                    List<ActivityManager.RunningServiceInfo> services = manager.getRunningServices(1000);
                    for (int i = 0; i < services.size(); i++) {
                        if (services.get(i).process.contains("videotomergeservice4")) {
                            processId = services.get(i).pid;
                            Log.i("jj", "Progressshow-onClick: for loop" + processId);
                        }
                    }
                    try {
                        // The partial output is removed before the process is killed. The output
                        // path preference is blanked afterwards, so later screens do not point at
                        // the deleted file.
                        File file = new File(PreferenceStore.getFilePath(progressShowActivity.this, PreferenceStore.outputFilePathKey));
                        if (file.exists()) {
                            file.delete();
                        }
                    }
                    catch (Exception e) {
                    }

                    android.os.Process.killProcess(processId);
                    clearProgressFile();
                    PreferenceStore.putString(progressShowActivity.this, PreferenceStore.outputFilePathKey, "");
                    Intent it = new Intent(progressShowActivity.this, FirstActivity.class);
                    startActivity(it);
                }
                else {
                    Intent it = new Intent(progressShowActivity.this, ActivityViewVideo.class);
                    it.putExtra("videofilename", "" + PreferenceStore.getFilePath(progressShowActivity.this, PreferenceStore.outputFilePathKey));
                    it.putExtra("flag", "video");
                    startActivity(it);
                }
            }
        });
        // Polling starts before the result views below are found. That is allowed because
        // completion work is posted to the main looper and cannot run until onCreate returns.
        startProgressThread();

        // Saves the merge service pid, or 0, for checkProcessAlive to look up again on resume.
        Applicationclass.instanceCount = getServicePid();
        infoLayout = this.findViewById(R.id.llView);
        thumbnailView = this.findViewById(R.id.videoView);
        infoButton = this.findViewById(R.id.ivInfo);
        deleteButton = this.findViewById(R.id.ivDelete);
        nameText = this.findViewById(R.id.vname);
        sizeText = this.findViewById(R.id.vsize);
        formatText = this.findViewById(R.id.vformat);
        pathText = this.findViewById(R.id.vpath);
    }

    /**
     * Clears the crash flag set in onStop, releases the wake lock if it is still held, and
     * unregisters the merge receiver.
     */
    @Override
    @SuppressLint("ClickableViewAccessibility")
    protected void onDestroy() {
        Log.e("ProgressActivity", "ProgressActivity Ondestroy jordan");
        PreferenceStore.putBoolean(this, PreferenceStore.crashFlagKey, false);
        super.onDestroy();
        if (wakeLock.isHeld())
            wakeLock.release();
        try {
            // The receiver is registered only for "Mergevideo" launches. Unregistering one that
            // was never registered throws, and the catch absorbs that.
            unregisterReceiver(ffmpegReceiver);
        }
        catch (Exception e) {
        }

    }

    /**
     * Sets the seek bar to the player's position and re-posts seekRunnable every 500 ms while the
     * position has not passed the duration. It stops rescheduling once it has.
     */
    public void updateSeekBar() {
        if (player != null) {
            int currentDuration = player.getCurrentPosition();
            int totalDuration = player.getDuration();

            if (currentDuration <= totalDuration) {
                seekBar.setProgress(player.getCurrentPosition());
                seekHandler.postDelayed(seekRunnable, 500);
            }
        }

    }

    @Override
    public void onLowMemory() {
        super.onLowMemory();
        Log.e("progressActivity", "progressshowActivity low memory jordan");
    }

    @Override
    protected void onPause() {
        Log.e("progressActivity", "progressshowActivity onpause jordan");
        super.onPause();
    }

    @Override
    protected void onRestart() {
        Log.e("progressActivity", "progressshowActivity onRestart jordan");
        super.onRestart();
    }

    @Override
    protected void onResume() {
        // Clears the flag that onStop sets, so the flag is true only between a stop and the next
        // resume or destroy.
        PreferenceStore.putBoolean(this, PreferenceStore.crashFlagKey, false);

        checkProcessAlive();
        super.onResume();
    }

    /**
     * Checks whether the pid saved in onCreate is still among the running services and only logs
     * the result. An empty list leaves status true, and a saved pid of 0 skips the check.
     */
    public void checkProcessAlive() {
        Log.e("progressShoActivity", "onresume currentprocessid==" + Applicationclass.instanceCount);
        if (Applicationclass.instanceCount != 0) {
            ActivityManager manager = (ActivityManager) getSystemService(Activity.ACTIVITY_SERVICE);
            List<ActivityManager.RunningServiceInfo> services = manager.getRunningServices(1000);
            boolean status = true;
            for (int i = 0; i < services.size(); i++) {

                if (Applicationclass.instanceCount == services.get(i).pid) {
                    status = true;
                    break;
                }
                else
                    status = false;

            }
            if (status) {
                Log.e("progressShoActivity", "progress is live");
            }
            else {
                Log.e("progressShoActivity", "progress is killed by system");
            }
        }

    }

    @Override
    protected void onStart() {
        Log.e("progressActivity", "progressshowActivity onstart jordan");
        super.onStart();
    }

    @Override
    protected void onStop() {
        Log.e("progressActivity", "progressshowActivity onstop jordan");
        super.onStop();
        // Records that the screen was stopped and when. onResume and onDestroy clear the flag
        // again.
        PreferenceStore.putBoolean(this, PreferenceStore.crashFlagKey, true);
        PreferenceStore.putLongPref(this, PreferenceStore.crashTimeKey, System.currentTimeMillis());
    }

    /**
     * Returns the byte count as plain decimal text for updateSizeBar to parse; a missing file
     * gives "0".
     */
    String getFileSizeBytes(String path) {
        DecimalFormat df = new DecimalFormat("#.##");
        File file = new File(path);
        long sizeInBytes = file.length();
        return "" + sizeInBytes;

    }

    /**
     * Returns the lower-cased extension of a path, or an empty string when no extension is found.
     */
    public String getFileExtension(String url) {
        String extension = "";
        try {
            // URL-encoding turns spaces and other symbols into % escapes, and replacing + with %20
            // covers the space form URLEncoder uses, so the extension can still be found. The dot
            // before the extension is left as is. For example, "/sdcard/My Video.MP4" yields
            // "MP4", which is returned as "mp4".
            url = URLEncoder.encode(url, "UTF-8").replace("+", "%20");
        }
        catch (UnsupportedEncodingException e) {
        }
        extension = MimeTypeMap.getFileExtensionFromUrl(url);

        return extension.toLowerCase();
    }
}
