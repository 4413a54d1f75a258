/*
 * Runs as a foreground service that recolours a video with FFmpeg's hue filter through Videokit.
 * onStartCommand first records the pid of the service process whose name contains "filterser",
 * then reads the paths and three hue values from the intent and passes them to applyHueFilter.
 * applyHueFilter runs FFmpeg on a new thread, and its result goes to sendResult. sendResult
 * broadcasts the outcome, records flag 2 or 3 through SucessFlagGetService and AppPreferences,
 * kills the recorded process and stops the service.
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

public class FilterService extends Service {
	Notification notification;
	/**
	 * Static so the static sendResult can read it; it stays 0 until onStartCommand finds a match.
	 */
	private static int processId;

	/**
	 * Success and failure differ only in the flag sent, 2 or 3; the broadcast's "success" extra
	 * carries the result word itself.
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
			android.os.Process.killProcess(processId);
			context.stopService(new Intent(context, FilterService.class));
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
			context.stopService(new Intent(context, FilterService.class));
		}
	}

	/**
	 * Only sColor gets a key ("s=") here; hColor and bColor go in as given. For example, "h=60",
	 * "1.5" and "b=0" give "[0:v]hue=h=60:s=1.5:b=0[out]". "-map [out]" writes the filtered video
	 * instead of the original stream.
	 */
	public void applyHueFilter(final String videoUri, final String outputPath,
			final String hColor, final String sColor, final String bColor,
			final Context context) {
		new Thread(new Runnable() {
			@Override
			public void run() {
				String progressPipe = FFmpegBroadCastReciever.getListFilePath();
				// "-map 0:a?" takes the audio stream when there is one, so an input without audio
				// gives a silent output.
				if (Videokit.getInstance().execute(
						new String[] { "-progress", progressPipe, "-i",
								videoUri, "-strict", "experimental",
								"-filter_complex",
								"[0:v]hue=" + hColor + ":s=" + sColor + ":"
										+ bColor + "[out]", "-map", "[out]",
								"-map", "0:a?", "-q:v", "5", "-y", outputPath })) {
					sendResult("com.dorsalia.ffmpeg.videoeditorfilter",
							"success", context);
				} else {
					sendResult("com.dorsalia.ffmpeg.videoeditorfilter",
							"fail", context);
				}
			}
		}).start();
	}

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	@Override
	public void onCreate() {
		super.onCreate();
		Intent notificationIntent = new Intent(FilterService.this,
				progressShowActivity.class);
		notificationIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		notification = new NotificationCompat.Builder(this)
				.setContentTitle("Videos Editor Notification")
				.setContentText("Video generation in Progress...")
				.setTicker("Notification!").setWhen(System.currentTimeMillis())
				.setContentIntent(
						PendingIntent.getActivity(this, 0, notificationIntent,
								0)).setOngoing(true).setAutoCancel(true)
				.setSmallIcon(R.mipmap.ic_launcher).build();
		// Uses the same notification id, 2291, as ChangeSpeedSlowFast.
		startForeground(2291, notification);
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		// Remember the pid of the service process so it can be killed when done
		ActivityManager manager = (ActivityManager) this
				.getSystemService(Context.ACTIVITY_SERVICE);
		// At most 1000 services are scanned, and the last matching process wins.
		List<ActivityManager.RunningServiceInfo> services = manager.getRunningServices(1000);
		for (int i = 0; i < services.size(); i++) {
			if (services.get(i).process.contains("filterser")) {
				processId = services.get(i).pid;
			}
		}
		String outputPath = intent.getStringExtra("outPutPath");
		String videoUri = intent.getStringExtra("videoUri");
		String hColor = intent.getStringExtra("hColor");
		String sColor = intent.getStringExtra("sColor");
		String bColor = intent.getStringExtra("bColor");
		// Returns as soon as the worker thread starts, not when FFmpeg finishes.
		this.applyHueFilter(videoUri, outputPath, hColor, sColor, bColor, this);
		// The service is not restarted with a redelivered intent.
		return START_NOT_STICKY;
	}

}
