/*
 * Runs as a foreground service that joins between two and ten video files into one with the
 * bundled FFmpeg wrapper. onStartCommand reads the input paths and output path from the intent,
 * records the pid of the service process whose name contains a fixed marker, and calls
 * mergeVideos. mergeVideos first fills the static scaleFilterChain, then starts a worker thread
 * that builds one FFmpeg command for the list size and runs it. The outcome goes to notifyResult,
 * which clears a list file, broadcasts the result, starts SucessFlagGetService, stores a flag in
 * AppPreferences, stops the service and kills the recorded process.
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
import android.util.Log;

import com.dorsalia.ffmpeg.AppPreferences;
import com.dorsalia.ffmpeg.FFmpegBroadCastReciever;
import com.dorsalia.ffmpeg.Videokit;
import com.di.videojoiner.R;
import com.di.videojoiner.activity.progressShowActivity;

import java.io.File;
import java.io.PrintWriter;
import java.util.ArrayList;
import java.util.List;

public class MergeVideoService extends Service {

	String inputTextUri;
	/**
	 * Reset to an empty list on each start command, then replaced by the path list from the
	 * intent.
	 */
	ArrayList<String> inputPaths = null;
	String outputPath;
	public static boolean merging = false;
	public static long startTime;
	/**
	 * Static so the worker thread reads the progress file path set in onStartCommand; FFmpeg's
	 * -progress option writes its status lines to this path.
	 */
	static String progressPath;
	public static final String logName = "Mergevideo";
	Notification notification;
	/**
	 * Filter prefix shared between buildScaleFilters, which rebuilds it, and the worker thread,
	 * which appends the concat stage; buildScaleFilters must run before the thread reads it.
	 */
	static String scaleFilterChain = "";
	/**
	 * Pid of the matched service process, killed after the result is reported; as a static int it
	 * holds 0 until the first match in this process.
	 */
	static int processId;;

	@Override
	public IBinder onBind(Intent arg0) {
		return null;
	}

	@Override
	public void onCreate() {
		super.onCreate();
		Log.e("Mergevideo", "Mergevideo on start Command jdoe");
		startTime = startTime;
		Intent notificationIntent = new Intent(this,
				progressShowActivity.class);
		notificationIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		// Ongoing notification whose tap opens progressShowActivity in a new task; startForeground
		// below shows it under id 2291 and keeps the service in the foreground while FFmpeg runs.
		notification = new NotificationCompat.Builder(this)
				.setContentTitle("Videos Editor Notification")
				.setContentText("Video generation in Progress...")
				.setTicker("Notification!")
				.setWhen(System.currentTimeMillis())
				.setContentIntent(PendingIntent.getActivity(this, 0,
						notificationIntent, 0)).setOngoing(true)
				.setAutoCancel(true).setSmallIcon(R.mipmap.ic_launcher)
				.build();
		startForeground(2291, notification);
	}

	@Override
	public void onDestroy() {
		Log.e("Mergevideo", "Mergevideo Destroy method jdoe");
		super.onDestroy();
	}

	@Override
	public void onLowMemory() {
		Log.e("Low_Memory", "Mergevideo low memory jdoe");
		super.onLowMemory();
	}
		
	@SuppressLint("NewApi")
	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		// The intent must carry a "flag" extra: getStringExtra returns null when it is absent, and
		// equals would then throw.
		String flag = intent.getStringExtra("flag");

		inputPaths = new ArrayList<String>();
		ActivityManager mActivityManager = (ActivityManager) this
				.getSystemService(ACTIVITY_SERVICE);

		// Scans up to 1000 running services and keeps the pid of the last one whose process name
		// contains the marker; with no match, processId keeps its previous value.
		List<ActivityManager.RunningServiceInfo> services = mActivityManager
				.getRunningServices(1000);
		for (int i = 0; i < services.size(); i++) {
			if (services.get(i).process.contains("videotomergeservice4")) {
				processId = services.get(i).pid;
			}
		}
		// Fetched before mergeVideos so the command built on the worker thread has a progress file
		// path.
		progressPath = FFmpegBroadCastReciever.getListFilePath();
		// Both branches merge the same way; the "txt" branch only stores inputTextUri as well.
		if (flag.equals("txt")) {
			inputTextUri = intent.getStringExtra("inputTextUri");
			inputPaths = intent.getStringArrayListExtra("allPathStringList");
			outputPath = intent.getStringExtra("outpuPath");
			mergeVideos(inputPaths, outputPath, MergeVideoService.this);
		} else {
			inputPaths = intent.getStringArrayListExtra("allPathStringList");
			outputPath = intent.getStringExtra("outpuPath");
			mergeVideos(inputPaths, outputPath, MergeVideoService.this);
		}
		// START_NOT_STICKY means that if the system kills the service it is not recreated with a
		// null intent.
		return START_NOT_STICKY;
	}

	/**
	 * Builds one scale-and-pad chain per input, labelled [v0], [v1] and so on, fitting each frame
	 * inside 480x480 with its aspect ratio kept and centring it with padding. For a 640x360 input,
	 * width is min(640*480/360, 480)=480 and height is min(480, 360*480/640)=270, so the pad
	 * offsets are (480-480)/2=0 and (480-270)/2=105. The escaped commas keep the min() arguments
	 * from splitting the filter chain, and setsar=1:1 gives every segment the same sample aspect
	 * ratio, which concat needs.
	 */
	public void buildScaleFilters(ArrayList<String> allPathStringList) {
		int num = allPathStringList.size();
		// Cleared first so chains from an earlier merge are not left in front of the new ones.
		scaleFilterChain = "";
		for (int i = 0; i < num; i++) {
			scaleFilterChain += "[" + i
					+ ":v]scale=min(iw*" + 480 + "/ih\\,"
					+ 480 + "):min(" + 480 + "\\,ih*" + 480 + "/iw), "
					+ "pad=480:" + 480 + ":(480-iw)/2:(480-ih)/2,setsar=1:1[v" + i + "];";

		}

	}

	/**
	 * Returns at once because the merge runs on a new thread, and only list sizes 2 to 10 start
	 * FFmpeg. For any other size the thread ends without calling notifyResult, so no result is
	 * broadcast.
	 */
	public void mergeVideos(final ArrayList<String> list,
			final String outputPath, final Context context) {
		Log.e("Mergevideo", "Mergevideo method jdoe");
		buildScaleFilters(list);
		new Thread(new Runnable() {
			@Override
			public void run() {

				// Each branch passes the inputs in list order as -i arguments, then pairs each
				// scaled video label with the same input's audio stream for concat, so every input
				// must have an audio track. -y overwrites an existing output file, and -b:a 32k
				// sets the audio bitrate.
				if (list.size() == 2) {
					String input0 = list.get(0);
					String input1 = list.get(1);
					// The boolean from execute picks "success" or "fail"; either way notifyResult
					// is called on this worker thread.
					if (Videokit
							.getInstance()
							
							.execute(
									new String[] {
											"-progress",
											progressPath,
											"-y",
											"-i",
											input0,
											"-i",
											input1,
											"-filter_complex",
											(scaleFilterChain
													+ "[v0][0:a][v1][1:a] concat=n=2:v=1:a=1"),
											"-b:a", "32k", "-q:v", "6","-strict","-2","-y",
											outputPath })) {
						notifyResult("com.dorsalia.ffmpeg.videoeditormerge",
								"success", context);
					} else {
						notifyResult("com.dorsalia.ffmpeg.videoeditormerge",
								"fail", context);
					}

				} else if (list.size() == 3) {
					String input0 = list.get(0);
					String input1 = list.get(1);
					String input2 = list.get(2);
					if (Videokit
							.getInstance()
														.execute(
									new String[] {
											"-progress",
											progressPath,
											"-y",
											"-i",
											input0,
											"-i",
											input1,
											"-i",
											input2,
											"-filter_complex",
											(scaleFilterChain
													+ "[v0][0:a][v1][1:a][v2][2:a] concat=n=3:v=1:a=1"),
											"-b:a", "32k", "-q:v", "6" ,
											"-strict", "-2", "-y", outputPath})) {
						notifyResult("com.dorsalia.ffmpeg.videoeditormerge",
								"success", context);
					} else {
						notifyResult("com.dorsalia.ffmpeg.videoeditormerge",
								"fail", context);
					}

				} else if (list.size() == 4) {
					String input0 = list.get(0);
					String input1 = list.get(1);
					String input2 = list.get(2);
					String input3 = list.get(3);
					if (Videokit
							.getInstance()
														.execute(
									new String[] {
											"-progress",
											progressPath,
											"-y",
											"-i",
											input0,
											"-i",
											input1,
											"-i",
											input2,
											"-i",
											input3,
											"-filter_complex",
											(scaleFilterChain
													+ "[v0][0:a][v1][1:a][v2][2:a][v3][3:a] concat=n=4:v=1:a=1"),
											"-b:a", "32k", "-q:v", "6" ,
											"-strict", "-2", "-y", outputPath})) {
						notifyResult("com.dorsalia.ffmpeg.videoeditormerge",
								"success", context);
					} else {
						notifyResult("com.dorsalia.ffmpeg.videoeditormerge",
								"fail", context);
					}

				} else if (list.size() == 5) {
					String input0 = list.get(0);
					String input1 = list.get(1);
					String input2 = list.get(2);
					String input3 = list.get(3);
					String input4 = list.get(4);
					if (Videokit
							.getInstance()
														.execute(
									new String[] {
											"-progress",
											progressPath,
											"-y",
											"-i",
											input0,
											"-i",
											input1,
											"-i",
											input2,
											"-i",
											input3,
											"-i",
											input4,
											"-filter_complex",
											(scaleFilterChain
													+ "[v0][0:a][v1][1:a][v2][2:a][v3][3:a][v4][4:a] concat=n=5:v=1:a=1"),
											"-b:a", "32k", "-q:v", "6" ,
											"-strict", "-2", "-y", outputPath})) {
						notifyResult("com.dorsalia.ffmpeg.videoeditormerge",
								"success", context);
					} else {
						notifyResult("com.dorsalia.ffmpeg.videoeditormerge",
								"fail", context);
					}

				} else if (list.size() == 6) {
					String input0 = list.get(0);
					String input1 = list.get(1);
					String input2 = list.get(2);
					String input3 = list.get(3);
					String input4 = list.get(4);
					String input5 = list.get(5);
					if (Videokit
							.getInstance()
														.execute(
									new String[] {
											"-progress",
											progressPath,
											"-y",
											"-i",
											input0,
											"-i",
											input1,
											"-i",
											input2,
											"-i",
											input3,
											"-i",
											input4,
											"-i",
											input5,
											"-filter_complex",
											(scaleFilterChain
													+ "[v0][0:a][v1][1:a][v2][2:a][v3][3:a][v4][4:a][v5][5:a] concat=n=6:v=1:a=1"),
											"-b:a", "32k", "-q:v", "6",
											"-strict", "-2", "-y", outputPath })) {
						notifyResult("com.dorsalia.ffmpeg.videoeditormerge",
								"success", context);
					} else {
						notifyResult("com.dorsalia.ffmpeg.videoeditormerge",
								"fail", context);
					}

				} else if (list.size() == 7) {
					String input0 = list.get(0);
					String input1 = list.get(1);
					String input2 = list.get(2);
					String input3 = list.get(3);
					String input4 = list.get(4);
					String input5 = list.get(5);
					String input6 = list.get(6);
					if (Videokit
							.getInstance()
														.execute(
									new String[] {
											"-progress",
											progressPath,
											"-y",
											"-i",
											input0,
											"-i",
											input1,
											"-i",
											input2,
											"-i",
											input3,
											"-i",
											input4,
											"-i",
											input5,
											"-i",
											input6,
											"-filter_complex",
											(scaleFilterChain
													+ "[v0][0:a][v1][1:a][v2][2:a][v3][3:a][v4][4:a][v5][5:a][v6][6:a] concat=n=7:v=1:a=1"),
											"-b:a", "32k", "-qscale:v", "6",
											"-strict", "-2", "-y", outputPath })) {
						notifyResult("com.dorsalia.ffmpeg.videoeditormerge",
								"success", context);
					} else {
						notifyResult("com.dorsalia.ffmpeg.videoeditormerge",
								"fail", context);
					}

				} else if (list.size() == 8) {
					String input0 = list.get(0);
					String input1 = list.get(1);
					String input2 = list.get(2);
					String input3 = list.get(3);
					String input4 = list.get(4);
					String input5 = list.get(5);
					String input6 = list.get(6);
					String input7 = list.get(7);
					if (Videokit
							.getInstance()
														.execute(
									new String[] {
											"-progress",
											progressPath,
											"-y",
											"-i",
											input0,
											"-i",
											input1,
											"-i",
											input2,
											"-i",
											input3,
											"-i",
											input4,
											"-i",
											input5,
											"-i",
											input6,
											"-i",
											input7,
											"-filter_complex",
											(scaleFilterChain
													+ "[v0][0:a][v1][1:a][v2][2:a][v3][3:a][v4][4:a][v5][5:a][v6][6:a][v7][7:a] concat=n=8:v=1:a=1"),
											"-b:a", "32k", "-qscale:v", "6",
											"-strict", "-2", "-y", outputPath })) {
						notifyResult("com.dorsalia.ffmpeg.videoeditormerge",
								"success", context);
					} else {
						notifyResult("com.dorsalia.ffmpeg.videoeditormerge",
								"fail", context);
					}

				} else if (list.size() == 9) {
					String input0 = list.get(0);
					String input1 = list.get(1);
					String input2 = list.get(2);
					String input3 = list.get(3);
					String input4 = list.get(4);
					String input5 = list.get(5);
					String input6 = list.get(6);
					String input7 = list.get(7);
					String input8 = list.get(8);
					if (Videokit
							.getInstance()
														.execute(
									new String[] {
											"-progress",
											progressPath,
											"-y",
											"-i",
											input0,
											"-i",
											input1,
											"-i",
											input2,
											"-i",
											input3,
											"-i",
											input4,
											"-i",
											input5,
											"-i",
											input6,
											"-i",
											input7,
											"-i",
											input8,
											"-filter_complex",
											(scaleFilterChain
													+ "[v0][0:a][v1][1:a][v2][2:a][v3][3:a][v4][4:a][v5][5:a][v6][6:a][v7][7:a][v8][8:a] concat=n=9:v=1:a=1"),
											"-b:a", "32k", "-qscale:v", "6",
											"-strict", "-2", "-y", outputPath })) {
						notifyResult("com.dorsalia.ffmpeg.videoeditormerge",
								"success", context);
					} else {
						notifyResult("com.dorsalia.ffmpeg.videoeditormerge",
								"fail", context);
					}

				} else if (list.size() == 10) {
					String input0 = list.get(0);
					String input1 = list.get(1);
					String input2 = list.get(2);
					String input3 = list.get(3);
					String input4 = list.get(4);
					String input5 = list.get(5);
					String input6 = list.get(6);
					String input7 = list.get(7);
					String input8 = list.get(8);
					String input9 = list.get(9);
					if (Videokit
							.getInstance()
														.execute(
									new String[] {
											"-progress",
											progressPath,
											"-y",
											"-i",
											input0,
											"-i",
											input1,
											"-i",
											input2,
											"-i",
											input3,
											"-i",
											input4,
											"-i",
											input5,
											"-i",
											input6,
											"-i",
											input7,
											"-i",
											input8,
											"-i",
											input9,
											"-filter_complex",
											(scaleFilterChain
													+ "[v0][0:a][v1][1:a][v2][2:a][v3][3:a][v4][4:a][v5][5:a][v6][6:a][v7][7:a][v8][8:a][v9][9:a] concat=n=10:v=1:a=1"),
											"-b:a", "32k", "-qscale:v", "6",
											"-strict", "-2", "-y", outputPath })) {
						notifyResult("com.dorsalia.ffmpeg.videoeditormerge",
								"success", context);
					} else {
						notifyResult("com.dorsalia.ffmpeg.videoeditormerge",
								"fail", context);
					}

				}

			}
		}).start();
	}

	/**
	 * Reports the merge outcome and ends the service, in this order: clear the list file,
	 * broadcast data with the result under "success", start SucessFlagGetService with flag 2 on
	 * success or 3 on failure, store the same number in AppPreferences, then stop the service and
	 * kill the recorded process. Everything meant for other components is sent before the kill.
	 */
	private void notifyResult(String data, String result, Context context) {
		// Opening a PrintWriter on the path and writing nothing truncates the file to empty; any
		// exception, such as a missing directory, is ignored.
		try {
			PrintWriter writer = new PrintWriter(new File(
					FFmpegBroadCastReciever.getVideosListPath()));
			writer.print("");
			writer.close();

		} catch (Exception e) {

		}
		if (result.equals("success")) {
			Log.e(logName, "Mergevideo ffmpeg sucess jdoe");
			Intent intent = new Intent();
			intent.setAction(data);
			intent.putExtra("success", result);
			context.sendBroadcast(intent);
			
			
			Intent intent1 = new Intent(context, SucessFlagGetService.class);
			intent1.putExtra("flag", 2);
			intent1.putExtra("intent", "video");
			context.startService(intent1);
			AppPreferences.getInstance(context).setSuccessFlag(2);
			Log.e(logName, "Mergevideo stop self jdoe");
			stopSelf(2291);
			Log.e(logName, "Mergevideo stop self jdoe");
			
			Intent intent2 = new Intent(context, MergeVideoService.class);
			context.stopService(intent2);
			// processId comes from the process-name match in onStartCommand, so the kill reaches
			// whichever process matched there.
			Process.killProcess(processId);
		} else {
			Log.e(logName, "Mergevideo ffmpeg fail jdoe");
			Intent intent = new Intent();
			intent.setAction(data);
			intent.putExtra("success", result);
			context.sendBroadcast(intent);
			
			Intent intent1 = new Intent(context, SucessFlagGetService.class);
			intent1.putExtra("flag", 3);
			intent1.putExtra("intent", "video");
			context.startService(intent1);
			AppPreferences.getInstance(context).setSuccessFlag(3);
			Log.e(logName, "Mergevideo stop self jdoe");
			stopSelf(2291);
			Log.e(logName, "Mergevideo stop self jdoe");
			
			Intent intent2 = new Intent(context, MergeVideoService.class);
			context.stopService(intent2);
			Process.killProcess(processId);
			
		}

	}

}
