/*
 * Runs as a foreground service that cuts a video with the bundled FFmpeg wrapper in one of two
 * ways. onStartCommand reads times and paths from the intent and records the pid of the service
 * process whose name contains a fixed marker. A selectFlag of "1" keeps one span by stream copy
 * through trimVideo; any other value removes a middle span through trimVideoDetectAudio. Each path
 * runs FFmpeg on a new thread and passes the outcome to notifyTrimResult, which broadcasts it,
 * starts SucessFlagGetService, stores a flag and kills the recorded process.
 */
package com.dorsalia.ffmpeg.services;

import android.annotation.SuppressLint;
import android.app.ActivityManager;
import android.app.Notification;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.IBinder;
import android.os.Process;
import android.support.v4.app.NotificationCompat;

import com.dorsalia.ffmpeg.AppPreferences;
import com.dorsalia.ffmpeg.FFmpegBroadCastReciever;
import com.dorsalia.ffmpeg.Videokit;
import com.di.videojoiner.R;
import com.di.videojoiner.activity.progressShowActivity;

import java.util.List;

import wseemann.media.FFmpegMediaMetadataRetriever;

public class TrimVideoService extends Service {
	Notification notification;
	/**
	 * Set in onStartCommand and read by the static notifyTrimResult, which is why the field must
	 * be static.
	 */
	private static int processId;
	@Override
	public IBinder onBind(Intent arg0) {
		return null;
	}

	@SuppressLint("NewApi")
	@Override
	public void onCreate() {
		super.onCreate();
		Intent notificationIntent = new Intent(this,
				progressShowActivity.class);
		notificationIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		notification = new NotificationCompat.Builder(this)
				.setContentTitle("Videos Editor Notification")
				.setContentText("Video generation in Progress...")
				.setTicker("Notification!")
				.setWhen(System.currentTimeMillis())
				.setContentIntent(PendingIntent.getActivity(this, 0,
						notificationIntent, 0)).setOngoing(true)
				.setAutoCancel(true).setSmallIcon(R.mipmap.ic_launcher)
				.build();
		// Shows the ongoing notification under id 2291 so the service stays in the foreground
		// while FFmpeg runs.
		startForeground(2291, notification);
	}

	@SuppressLint("NewApi")
	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		String videoUri = intent.getStringExtra("videoUri");
		final String startTime = intent.getStringExtra("startTime");
		final String endTime = intent.getStringExtra("endTime");
		final String outputPath = intent.getStringExtra("outputPath");
		final long stNonSelected = intent.getLongExtra("stNonSelected", 0);
		final long etNonSelected = intent.getLongExtra("etNonSelected", 0);
		// Must be present, because a null selectFlag makes equals throw.
		final String selectFlag = intent.getStringExtra("selectFlag");
		ActivityManager mActivityManager = (ActivityManager) this.getSystemService(ACTIVITY_SERVICE);

		  List<ActivityManager.RunningServiceInfo> services = mActivityManager.getRunningServices(1000);
		  for(int i = 0; i < services.size(); i++){
			  if(services.get(i).process.contains("trimvideoservice2")){
			  processId = services.get(i).pid;
			  }
		  }
		if(selectFlag.equals("1"))
			trimVideo(videoUri, startTime, endTime, outputPath,
					TrimVideoService.this);
		else
		{
			// Both long extras are divided by 1000 and truncated to whole seconds for the trim
			// filters: stNonSelected=12000 and etNonSelected=20500 give duration "12" and start
			// "20", so the output keeps 0 to 12 s and 20 s to the end.
			int duration = (int) (stNonSelected / 1000);
			int start = (int) (etNonSelected / 1000);
			trimVideoDetectAudio(videoUri, "" + duration, "" + start,
					outputPath, TrimVideoService.this);
		}
		return START_NOT_STICKY;
	}

	/**
	 * Keeps the span that begins at start, with -t set to end; -t takes a length, so end is read
	 * as a duration rather than an end time. Placed after -i, -ss discards input up to start, and
	 * both streams are copied without re-encoding.
	 */
	public void trimVideo(final String videoUri, final String start, final String end,
			final String outputPath, final Context context) {
		new Thread(new Runnable() {

			@Override
			public void run() {
				String path = FFmpegBroadCastReciever.getListFilePath();

				if (Videokit
						.getInstance()
						.execute(
								new String[] { "-progress", path, "-i", videoUri,
										"-ss", start, "-t", end, "-acodec",
										"copy", "-vcodec", "copy", "-y",
										outputPath })) {
					notifyTrimResult("com.dorsalia.ffmpeg.videoeditortrim", "success",
							context);
				} else {
					notifyTrimResult("com.dorsalia.ffmpeg.videoeditortrim", "fail",
							context);
				}
			}
		}).start();
	}

	/**
	 * Broadcasts data with the result under "success", starts SucessFlagGetService with flag 2 on
	 * success or 3 on failure, stores the same number in AppPreferences, then kills processId and
	 * stops the service. It is called from the worker threads.
	 */
	private static void notifyTrimResult(String data, String result,
			Context context) {
		if (result.equals("success")) {
			Intent intent = new Intent();
			intent.setAction(data);
			intent.putExtra("success", result);
			context.sendBroadcast(intent);
			
			Intent intent1 = new Intent(context, SucessFlagGetService.class);
			intent1.putExtra("flag", 2);
			intent1.putExtra("intent", "video");
			context.startService(intent1);
			AppPreferences.getInstance(context).setSuccessFlag(2);
			Process.killProcess(processId);
			context.stopService(new Intent(context, TrimVideoService.class));
		} else {
			Intent intent = new Intent();
			intent.setAction(data);
			intent.putExtra("success", result);
			context.sendBroadcast(intent);
			
			Intent intent1 = new Intent(context, SucessFlagGetService.class);
			intent1.putExtra("flag", 3);
			intent1.putExtra("intent", "video");
			context.startService(intent1);
			AppPreferences.getInstance(context).setSuccessFlag(3);
			Process.killProcess(processId);
			context.stopService(new Intent(context, TrimVideoService.class));
		}
	}

	/**
	 * Drops the span between duration and start seconds and joins the parts before and after it.
	 * The first part is trimmed from zero, so only the second needs setpts=PTS-STARTPTS to restart
	 * its timestamps at zero before concat. When the file has an audio stream, the audio gets the
	 * same cuts with atrim and asetpts.
	 */
	public void trimVideoDetectAudio(final String videoUri, final String duration,
			final String start, final String outputPath, final Context context) {
		new Thread(new Runnable() {
			@Override
			public void run() {
				String progressFile = FFmpegBroadCastReciever.getListFilePath();
				String audioCodec = null;
				// If the native metadata library cannot load, or cannot open the path, the error is swallowed and
				// audioCodec stays null. The video-only graph is then used.
				FFmpegMediaMetadataRetriever media = null;
				try {
				media = new FFmpegMediaMetadataRetriever();
				media.extractMetadata("audio_codec");
				media.setDataSource(videoUri);
				audioCodec = media.extractMetadata("audio_codec");
				media.release();
				 } 
					catch (UnsatisfiedLinkError | IllegalArgumentException e) 
					{ 
					if (media != null)
						media.release();
					}
				
				// With no audio codec found, only video is cut and mapped, so the output has no
				// audio track.
				if(audioCodec == null)
				{
					if (Videokit
							.getInstance()
							.execute(
									new String[] {
											"-progress",
											progressFile,
											"-i",
											videoUri,
											"-strict",
											"experimental",
											"-filter_complex",
											"[0:v]trim=duration=" + duration
													+ "[av];[0:v]trim=start="
													+ start
													+ ",setpts=PTS-STARTPTS[dv];[av][dv]concat[outv]",
											"-map", "[outv]", "-q:v", "3",
											"-y", outputPath })) {
						notifyTrimResult("com.dorsalia.ffmpeg.videoeditortrim",
								"success", context);
					} else {
						notifyTrimResult("com.dorsalia.ffmpeg.videoeditortrim", "fail",
								context);
					}
				}
				else
				{
					// Video and audio pairs are joined separately, with concat for video and
					// concat=v=0:a=1 for audio, and both results are mapped to the output.
					if (Videokit
							.getInstance()
							.execute(
									new String[] {
											"-progress",
											progressFile,
											"-i",
											videoUri,
											"-strict",
											"experimental",
											"-filter_complex",
											"[0:v]trim=duration=" + duration
													+ "[av];[0:a]atrim=duration="
													+ duration + "[aa];[0:v]trim=start="
													+ start
													+ ",setpts=PTS-STARTPTS[dv];[0:a]atrim=start="
													+ start
													+ ",asetpts=PTS-STARTPTS[da];[av][dv]concat[outv];[aa][da]concat=v=0:a=1[outa]",
											"-map", "[outv]", "-map", "[outa]",
											"-q:v", "3", "-y", outputPath })) {
						notifyTrimResult("com.dorsalia.ffmpeg.videoeditortrim",
								"success", context);
					} else {
						notifyTrimResult("com.dorsalia.ffmpeg.videoeditortrim", "fail",
								context);
					}
				}
			}

		}).start();
	}
}
