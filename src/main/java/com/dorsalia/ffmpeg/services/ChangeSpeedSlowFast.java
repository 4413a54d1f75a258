/*
 * Runs as a foreground service that changes a video's playback speed with FFmpeg through Videokit.
 * onStartCommand reads the input path, speed string and output path from the intent. It checks
 * whether the input has an audio track, records the pid of the process whose name contains
 * "videospeedservice1", and calls changeSpeed. changeSpeed turns the speed string into a setpts
 * factor and an atempo factor and starts a worker thread that builds the FFmpeg arguments and runs
 * them. The thread reports through sendResult, which broadcasts the outcome, records flag 2 or 3,
 * kills the recorded process and stops the service. The factors, paths, metadata and pid are
 * static fields shared by every call.
 */
package com.dorsalia.ffmpeg.services;

import android.app.ActivityManager;
import android.app.Notification;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.media.MediaMetadataRetriever;
import android.os.IBinder;
import android.support.v4.app.NotificationCompat;

import com.dorsalia.ffmpeg.AppPreferences;
import com.dorsalia.ffmpeg.FFmpegBroadCastReciever;
import com.dorsalia.ffmpeg.Videokit;
import com.di.videojoiner.R;
import com.di.videojoiner.activity.progressShowActivity;

import java.util.List;

public class ChangeSpeedSlowFast extends Service {
	Notification notification;
	/**
	 * Path that FFmpeg's -progress option writes its progress lines to, taken from
	 * FFmpegBroadCastReciever.getListFilePath().
	 */
	private static String progressPipe;
	private static String tempoFactor = null;
	private static String ptsFactor = null;
	private static String speed;
	/**
	 * The has-audio value read in onStartCommand; null sends changeSpeed down the video-only
	 * branch.
	 */
	private static String videoMetadata;
	private static String outputPath;
	/**
	 * Stays 0 until a running service's process name matches in onStartCommand; sendResult passes
	 * it to killProcess.
	 */
	private static int processId;

	public static void changeSpeed(final String videoUri, final String speed,
			final Context context, String outputPath) {
		progressPipe = FFmpegBroadCastReciever.getListFilePath();
		// Above 1.0 means faster and below 1.0 means slower, written as a negative multiple.
		// Exactly 1.0 takes the faster form: pts 1.0, and atempo 2.0 then 0.5.
		double speedValue = Double.parseDouble(speed);
		// Example: "1.5" gives pts 0.6666666666666666 and tempo 0.75, so the audio chain
		// atempo=2.0,atempo=0.75 multiplies to 1.5. A null or non-numeric speed makes parseDouble
		// throw before any thread starts.
		if (speedValue >= 1.0) {
			// This is an exact string match: "2" or "2.00" falls to the else branch, giving pts
			// 0.5 and tempo 1.0, which yields the same audio speed.
			if (speed.equals("2.0")) {
				ptsFactor = (1 / Double.parseDouble(speed)) + "";
				tempoFactor = "2.0";
			} else {
				ptsFactor = (1 / (Double.parseDouble(speed))) + "";
				tempoFactor = ((Double.parseDouble(speed) / 2.0)) + "";
			}
		} else if (speedValue < 1.0) {
			if (speed.equals("-2.0")) {
				ptsFactor = (Double.parseDouble(speed) * -1.0) + "";
				tempoFactor = "0.5";
			} else {
				ptsFactor = ((Double.parseDouble(speed)) * -1.0) + "";
				tempoFactor = (2.0 / (Double.parseDouble(speed) * -1.0)) + "";
			}
		}

		int hasInBuiltFilterSupport = 1;
		switch (hasInBuiltFilterSupport) {
		case 1:
			// Without an audio track only the video stream is retimed
			if (videoMetadata == null) {
				// "-an" drops audio, so only setpts is needed in the filter graph.
				new Thread(new Runnable() {
					@Override
					public void run() {
						if (Videokit.getInstance().execute(
								new String[] { "-progress", progressPipe,
										"-i", videoUri, "-filter_complex",
										"setpts=" + ptsFactor + "*PTS", "-an",
										"-strict", "experimental", "-q:v", "4",
										"-shortest", "-y", outputPath })) {
							sendResult(
									"com.dorsalia.ffmpeg.videoeditorvideospeed",
									"success", context);
						} else {
							sendResult(
									"com.dorsalia.ffmpeg.videoeditorvideospeed",
									"fail", context);
						}
					}
				}).start();
			} else {
				new Thread(new Runnable() {
					@Override
					public void run() {
						// This is the speed parameter, not the static field, so the branch matches
						// the one that built tempoFactor.
						double speedValue = Double.parseDouble(speed);
						if (speedValue >= 1.0) {
							if (speed.equals("2.0")) {
								// For "2.0" a single atempo=2.0 stage is used, with pts 0.5.
								if (Videokit.getInstance().execute(
										new String[] {
												"-progress",
												progressPipe,
												"-i",
												videoUri,
												"-filter_complex",
												"setpts=" + ptsFactor
														+ "*PTS;atempo="
														+ tempoFactor,
												"-strict", "experimental",
												"-q:v", "4", "-shortest", "-y",
												outputPath })) {
									sendResult(
											"com.dorsalia.ffmpeg.videoeditorvideospeed",
											"success", context);
								} else {
									sendResult(
											"com.dorsalia.ffmpeg.videoeditorvideospeed",
											"fail", context);
								}
							} else {
								// tempoFactor is speed/2 here, so the fixed 2.0 stage times
								// tempoFactor equals the requested speed.
								if (Videokit.getInstance().execute(
										new String[] {
												"-progress",
												progressPipe,
												"-i",
												videoUri,
												"-filter_complex",
												"setpts=" + ptsFactor
														+ "*PTS;atempo=2.0,atempo="
														+ tempoFactor,
												"-strict", "experimental",
												"-q:v", "4", "-shortest", "-y",
												outputPath })) {
									sendResult(
											"com.dorsalia.ffmpeg.videoeditorvideospeed",
											"success", context);
								} else {
									sendResult(
											"com.dorsalia.ffmpeg.videoeditorvideospeed",
											"fail", context);
								}
							}

						} else if (!(speedValue >= 1.0)) {
							if (speed.equals("-2.0")) {
								// For "-2.0" a single atempo=0.5 stage matches the doubled pts of
								// 2.0.
								if (Videokit.getInstance().execute(
										new String[] {
												"-progress",
												progressPipe,
												"-i",
												videoUri,
												"-filter_complex",
												"setpts=" + ptsFactor
														+ "*PTS;atempo="
														+ tempoFactor,
												"-strict", "experimental",
												"-q:v", "4", "-shortest", "-y",
												outputPath })) {
									sendResult(
											"com.dorsalia.ffmpeg.videoeditorvideospeed",
											"success", context);
								} else {
									sendResult(
											"com.dorsalia.ffmpeg.videoeditorvideospeed",
											"fail", context);
								}
							} else {
								// The fixed 0.5 stage times 2/|speed| gives 1/|speed|, the inverse
								// of the pts stretch.
								if (Videokit.getInstance().execute(
										new String[] {
												"-progress",
												progressPipe,
												"-i",
												videoUri,
												"-filter_complex",
												"setpts=" + ptsFactor
														+ "*PTS;atempo=0.5,atempo="
														+ tempoFactor,
												"-strict", "experimental",
												"-q:v", "4", "-shortest", "-y",
												outputPath })) {
									sendResult(
											"com.dorsalia.ffmpeg.videoeditorvideospeed",
											"success", context);
								} else {
									sendResult(
											"com.dorsalia.ffmpeg.videoeditorvideospeed",
											"fail", context);
								}
							}
						}
					}

				}).start();
			}
			break;
		default:
			break;
		}
	}

	/**
	 * Broadcasts the action with a "success" extra holding "success" or "fail". It starts
	 * SucessFlagGetService with flag 2 on success or 3 otherwise and saves the same flag in
	 * AppPreferences.
	 */
	private static void sendResult(String action, String result,
			Context context) {
		if (result.equals("success")) {
			Intent localIntent = new Intent();
			localIntent.setAction(action);
			localIntent.putExtra("success", result);
			context.sendBroadcast(localIntent);
			Intent service = new Intent(context, SucessFlagGetService.class);
			service.putExtra("flag", 2);
			service.putExtra("intent", "video");
			context.startService(service);
			AppPreferences.getInstance(context).setSuccessFlag(2);
			// The broadcast, flag service and preference write come first, because if processId is
			// this process's own pid, nothing after killProcess runs.
			android.os.Process.killProcess(processId);
			context.stopService(new Intent(context, ChangeSpeedSlowFast.class));
		} else {
			Intent localIntent = new Intent();
			localIntent.setAction(action);
			localIntent.putExtra("success", result);
			context.sendBroadcast(localIntent);
			Intent service = new Intent(context, SucessFlagGetService.class);
			service.putExtra("flag", 3);
			service.putExtra("intent", "video");
			context.startService(service);
			AppPreferences.getInstance(context).setSuccessFlag(3);
			android.os.Process.killProcess(processId);
			context.stopService(new Intent(context, ChangeSpeedSlowFast.class));
		}
	}

	@Override
	public void onCreate() {
		super.onCreate();
		Intent notificationIntent = new Intent(this, progressShowActivity.class);
		notificationIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		notification = new NotificationCompat.Builder(this)
				.setContentTitle("Videos Editor Notification")
				.setContentText("Video generation in Progress...")
				.setTicker("Notification!").setWhen(System.currentTimeMillis())
				.setContentIntent(
						PendingIntent.getActivity(this, 0, notificationIntent,
								0)).setOngoing(true).setAutoCancel(true)
				.setSmallIcon(R.mipmap.ic_launcher).build();
		// The notification id 2291 is also used by FilterService; tapping the notification opens
		// progressShowActivity.
		startForeground(2291, notification);
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		// The extra keys must match the sender exactly, including "ouputpath".
		String videoUri = intent.getStringExtra("videoUri");
		speed = intent.getStringExtra("speed");
		outputPath = intent.getStringExtra("ouputpath");

		// Null when the input has no audio track, or cannot be read
		videoMetadata = null;
		// Any exception, such as an unreadable source, leaves videoMetadata null, and the job then
		// runs video-only.
		try {
			MediaMetadataRetriever m = new MediaMetadataRetriever();
			m.setDataSource(videoUri);
			videoMetadata = m
					.extractMetadata(MediaMetadataRetriever.METADATA_KEY_HAS_AUDIO);
			m.release();
		} catch (Exception e) {
		}
		// Remember the pid of the service process so it can be killed when done
		ActivityManager manager = (ActivityManager) this
				.getSystemService(Context.ACTIVITY_SERVICE);
		// At most 1000 services are scanned, and the last match wins; with no match, processId
		// keeps its earlier value.
		List<ActivityManager.RunningServiceInfo> services = manager.getRunningServices(1000);
		for (int i = 0; i < services.size(); i++) {
			if (services.get(i).process.contains("videospeedservice1")) {
				processId = services.get(i).pid;
			}
		}
		// changeSpeed returns once the worker thread starts, so this method does not wait for
		// FFmpeg.
		changeSpeed(videoUri, speed, this, outputPath);
		// The system does not restart the service after the process is killed.
		return START_NOT_STICKY;
	}

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}
}
