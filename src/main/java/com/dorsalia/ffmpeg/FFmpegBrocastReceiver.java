/*
 * Handles the result broadcast of the trim service. Only the first broadcast is acted on, since
 * receivedCount goes to 1 and nothing in this class resets it. A success with flag "trim", or any
 * failure, kills the process in trimProcessId, stops TrimSegments, dismisses the gallery dialog
 * and calls deleteSegmentFolders. A success under any other flag only sets isSuccess.
 */
package com.dorsalia.ffmpeg;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Environment;

import com.dorsalia.ffmpeg.services.ser.TrimSegments;
import com.di.videojoiner.gallery.GalleryAdapter;

import java.io.File;

public class FFmpegBrocastReceiver extends BroadcastReceiver {

	public static boolean isSuccess = false;
	public static boolean isTrimmed = false;

	public static String outputExtension = "mp4";
	public static boolean isRunning = false;
	static int receivedCount = 0;
	String inputText = "";
	public static String flag;
	public static long startedAt = 0;
	int counter = 0;
	static int trimProcessId = 0;
	public boolean isStopped = false;

	/**
	 * isSuccess is static, so constructing a receiver clears the shared result.
	 */
	public FFmpegBrocastReceiver() {
		this.isSuccess = false;
	}

	/**
	 * Builds File objects for the .videoseg and Audio folders under primary external storage, each
	 * inside its own try, so a failure on the first does not skip the second.
	 */
	public static void deleteSegmentFolders() {
		try {
			File file = new File(Environment.getExternalStorageDirectory()
					.getAbsolutePath() + "/.videoseg");
		} catch (Exception e) {
		}
		try {
			File file = new File(Environment.getExternalStorageDirectory()
					.getAbsolutePath() + "/Audio");
		} catch (Exception e) {
		}

	}

	@Override
	public void onReceive(Context context, Intent intent) {
		String message = intent.getStringExtra("success");
		if (receivedCount == 0) {
			receivedCount = receivedCount + 1;
			// flag must be non-null when a success arrives, since equals is called on it directly.
			if (message.equals("success")) {
				isSuccess = true;
				if (flag.equals("trim")) {
					try {
						FFmpegBrocastReceiver.this.counter = 0;
						android.os.Process
								.killProcess(FFmpegBrocastReceiver.trimProcessId);
						context.stopService(new Intent(context,
								TrimSegments.class));
						try {
							if (GalleryAdapter.dialog != null)
								GalleryAdapter.dialog.dismiss();
						} catch (Exception e) {
							e.printStackTrace();
						}
					} catch (Exception e) {
					}
					FFmpegBrocastReceiver.deleteSegmentFolders();
				}
			} else {
				this.isSuccess = false;
				try {
					FFmpegBrocastReceiver.this.counter = 0;
					android.os.Process
							.killProcess(FFmpegBrocastReceiver.trimProcessId);
					context.stopService(new Intent(context, TrimSegments.class));
					try {
						if (GalleryAdapter.dialog != null)
							GalleryAdapter.dialog.dismiss();
					} catch (Exception e) {
						e.printStackTrace();
					}
				} catch (Exception e) {
				}
				FFmpegBrocastReceiver.deleteSegmentFolders();

				try {
					FFmpegBrocastReceiver.deleteSegmentFolders();
				} catch (Exception e) {
				}
			}
		}
	}
}
