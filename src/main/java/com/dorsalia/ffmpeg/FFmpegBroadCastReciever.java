/*
 * Starts a video merge and handles the broadcast that reports its result. startMerge resets the
 * shared static state, stores the Context in appContext and kills a running merge service process;
 * for "Mergevideo" it calls mergeSelectedVideos. That method reads
 * GalleryActivityNew.selectedPaths, writes one list line per video, compares frame sizes, then
 * starts MergeVideoService and the progress screen. onReceive acts on the first result, clearing
 * the list files and then either scanning the output file whose path PreferenceStore holds or
 * deleting it.
 */
package com.dorsalia.ffmpeg;

import android.app.ActivityManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.media.MediaMetadataRetriever;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.widget.Toast;

import com.dorsalia.ffmpeg.services.MergeVideoService;
import com.di.videojoiner.R;
import com.di.videojoiner.activity.PreferenceStore;
import com.di.videojoiner.activity.progressShowActivity;
import com.di.videojoiner.gallery.GalleryActivityNew;
import com.di.videojoiner.gallery.GalleryAdapter;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.PrintWriter;
import java.util.ArrayList;
import java.util.List;

public class FFmpegBroadCastReciever extends BroadcastReceiver {
	AppPreferences prefs;
	private String outputPath;
	String inputText = "";
	public static boolean isProcessFinished = false;
	public static boolean isMerging = false;
	public static String outputExtension = "mp4";
	public static boolean isCancelled = false;
	static int receivedCount = 0;
	String audioExtension = "mp3";
	public static long startedAt = 0;
	public static long elapsedTime;
	int counter = 0;
	private static PrintWriter listWriter;
	private static Context appContext;
	public static String flag;
	public String fileListText = "";
	int servicePid = 0;
	public boolean isStopped = false;

	/**
	 * isProcessFinished is static, so creating any receiver resets the flag for all of them.
	 */
	public FFmpegBroadCastReciever() {
		this.isProcessFinished = false;
	}

	/**
	 * Below KitKat, the list goes under SECONDARY_STORAGE/MergedVideos when that variable is set,
	 * unless that volume has under 150,000,000 free bytes or the folder cannot be made. Every
	 * other case uses /VideoEditors on primary storage, and the chosen folder is created as a side
	 * effect.
	 */
	public static String getListFilePath() {
		String string = null;
		File photoDir = null;
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
			photoDir = new File(Environment.getExternalStorageDirectory()
					.getAbsolutePath() + "/VideoEditors");
			if (!photoDir.exists())
				photoDir.mkdirs();
		} else {
			if (System.getenv("SECONDARY_STORAGE") != null) {
				photoDir = new File(System.getenv("SECONDARY_STORAGE")
						+ "/MergedVideos");
				if (new File(System.getenv("SECONDARY_STORAGE"))
						.getFreeSpace() < 150000000) {
					photoDir = new File(Environment
							.getExternalStorageDirectory().getAbsolutePath()
							+ "/VideoEditors");
					if (!photoDir.exists())
						photoDir.mkdirs();
				} else if (!photoDir.exists() && !photoDir.mkdirs()) {
					photoDir = new File(Environment
							.getExternalStorageDirectory().getAbsolutePath()
							+ "/VideoEditors");
					if (!photoDir.exists())
						photoDir.mkdirs();
				}
			} else {
				photoDir = new File(Environment.getExternalStorageDirectory()
						.getAbsolutePath() + "/VideoEditors");
				if (!photoDir.exists())
					photoDir.mkdirs();
			}
		}
		string = photoDir.getAbsolutePath() + "/vidEditors.txt";
		return string;
	}

	/**
	 * Uses the static appContext, so startMerge must have run first; the completion callback is
	 * empty and any exception is dropped.
	 */
	private static void scanMediaFile(final String path) {
		try {
			MediaScannerConnection.scanFile(appContext,
					new String[] { path }, null,
					new MediaScannerConnection.OnScanCompletedListener() {
						@Override
						public void onScanCompleted(String path, Uri uri) {
						}
					});
		} catch (Exception e) {
		}
	}

	/**
	 * Truncates both list files to zero bytes; each file has its own try, so a failure on one does
	 * not stop the other.
	 */
	public static void clearVideoLists() {
		try {
			PrintWriter writer = new PrintWriter(
					new File(getVideosListPath()));
			writer.print("");
			writer.close();
		} catch (Exception e) {
		}

		try {
			listWriter = new PrintWriter(new File(getListFilePath()));
			listWriter.print("");
			listWriter.close();
		} catch (Exception e) {
		}

	}

	/**
	 * Creates no directory; on KitKat and later, the getListFilePath call made through
	 * createListFile has already created /VideoEditors.
	 */
	public static String getVideosListPath() {
		String string = Environment.getExternalStorageDirectory()
				+ "/VideoEditors/videos.txt";
		return string;
	}

	/**
	 * Picks storage the same way as getListFilePath but uses a VideoJoiner folder; the argument is
	 * used directly as the extension, so "mp4" yields VideoJoiner_<currentTimeMillis>.mp4.
	 */
	public String createOutputPath(String inputPath) {
		String string = null;
		File photoDir = null;
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
			photoDir = new File(Environment.getExternalStorageDirectory()
					.getAbsolutePath() + "/VideoJoiner");
			if (!photoDir.exists())
				photoDir.mkdirs();
		} else {
			if (System.getenv("SECONDARY_STORAGE") != null) {
				photoDir = new File(System.getenv("SECONDARY_STORAGE")
						+ "/VideoJoiner");
				if (new File(System.getenv("SECONDARY_STORAGE"))
						.getFreeSpace() < 150000000) {
					photoDir = new File(Environment
							.getExternalStorageDirectory().getAbsolutePath()
							+ "/VideoJoiner");
					if (!photoDir.exists())
						photoDir.mkdirs();
				} else if (!photoDir.exists() && !photoDir.mkdirs()) {
					photoDir = new File(Environment
							.getExternalStorageDirectory().getAbsolutePath()
							+ "/VideoJoiner");
					if (!photoDir.exists())
						photoDir.mkdirs();
				}
			} else {
				photoDir = new File(Environment.getExternalStorageDirectory()
						.getAbsolutePath() + "/VideoJoiner");
				if (!photoDir.exists())
					photoDir.mkdirs();
			}
		}

		String extension = inputPath;
		string = photoDir.getAbsolutePath() + "/VideoJoiner_"
				+ System.currentTimeMillis() + "." + extension;
		return string;
	}

	/**
	 * Needs appContext set by startMerge. After each video the list file is rewritten with all the
	 * text gathered so far, so it ends with one line per selected path.
	 */
	public void mergeSelectedVideos() {
		ArrayList<String> selectedPaths = GalleryActivityNew.selectedPaths;
		int length = selectedPaths.size();
		// true when the last two videos share the same frame size
		boolean diff = false;
		List<Integer> arrHeight = new ArrayList<Integer>();
		List<Integer> arrWidth = new ArrayList<Integer>();

		MediaMetadataRetriever metaRetriever = new MediaMetadataRetriever();
		for (int x = 0; x < length; x++) {
			metaRetriever.setDataSource(selectedPaths.get(x).toString());
			Bitmap frame = metaRetriever.getFrameAtTime();
			// A video with no frame to read counts as 0x0; the merge then reports its failure.
			arrHeight.add(frame == null ? 0 : frame.getHeight());
			arrWidth.add(frame == null ? 0 : frame.getWidth());
			fileListText += "file/'" + selectedPaths.get(x).toString() + "'\n";
			writeVideosList(fileListText);
			// Each pass overwrites diff, so only the final pair decides the branch: sizes 640x480,
			// 1280x720, 1280x720 give true, while 1280x720, 1280x720, 640x480 give false. A single
			// selected video never enters this block and takes the other branch.
			if (x != 0) {
				Integer divheight = arrHeight.get(x - 1);
				Integer fixHeight = arrHeight.get(x);
				Integer divwidth = arrWidth.get(x - 1);
				Integer fixwidth = arrWidth.get(x);
				if (divheight.equals(fixHeight) && divwidth.equals(fixwidth)) {
					diff = true;
				} else {
					diff = false;
				}
			}

		}
		try { metaRetriever.release(); } catch (java.io.IOException e) { }
		// The "txt" branch gives the service the list file path; the other branch sends only the
		// path list and empties the list file once the service has started.
		if (diff) {
			Intent startMergeService = new Intent(appContext,
					MergeVideoService.class);
			startMergeService.putExtra("flag", "txt");
			// This local shadows the outputPath field; the other branch assigns the field instead.
			final String outputPath = createOutputPath("mp4");
			startMergeService.putExtra("outpuPath", outputPath);
			startMergeService.putExtra("inputTextUri", getVideosListPath());
			startMergeService.putStringArrayListExtra("allPathStringList",
					GalleryActivityNew.selectedPaths);
			appContext.startService(startMergeService);
			Intent progressShow = new Intent(appContext,
					progressShowActivity.class);
			progressShow.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			progressShow.putExtra("flag", "Mergevideo");
			appContext.startActivity(progressShow);
			// The first input and the output path are saved so onReceive can later scan or delete
			// the output.
			PreferenceStore.putString(appContext,
					PreferenceStore.inputFilePathKey,
					GalleryActivityNew.selectedPaths.get(0));
			PreferenceStore.putString(appContext,
					PreferenceStore.outputFilePathKey, outputPath);
		} else {
			Intent startMergeService = new Intent(appContext,
					MergeVideoService.class);
			startMergeService.putExtra("flag", "diffrent");
			outputPath = createOutputPath("mp4");
			startMergeService.putExtra("outpuPath", outputPath);
			startMergeService.putStringArrayListExtra("allPathStringList",
					GalleryActivityNew.selectedPaths);
			appContext.startService(startMergeService);
			Intent progressShow = new Intent(appContext,
					progressShowActivity.class);
			progressShow.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			progressShow.putExtra("flag", "Mergevideo");
			appContext.startActivity(progressShow);
			PreferenceStore.putString(appContext,
					PreferenceStore.inputFilePathKey,
					GalleryActivityNew.selectedPaths.get(0));
			PreferenceStore.putString(appContext,
					PreferenceStore.outputFilePathKey, outputPath);
			try {
				PrintWriter writer = new PrintWriter(
						new File(getVideosListPath()));
				writer.print("");
				writer.close();
			} catch (Exception e) {
			}
		}
	}

	/**
	 * Runs only "Mergevideo". Other flag values just reset state and store the flag.
	 */
	public void startMerge(String[] outputString, String flag,
			Context baseContext) {
		// Resetting receivedCount lets onReceive handle the single result broadcast of this run.
		receivedCount = 0;
		this.isMerging = false;
		this.isProcessFinished = false;
		this.isStopped = false;
		this.startedAt = 0;
		this.appContext = baseContext;
		try {
			this.createListFile();
		} catch (IOException e1) {
			e1.printStackTrace();
		}
		// Searches up to 1000 running services for a process name containing
		// "videotomergeservice4" and kills the last matching pid before the new merge starts.
		ActivityManager manager = (ActivityManager) this.appContext
				.getSystemService(Context.ACTIVITY_SERVICE);
		List<ActivityManager.RunningServiceInfo> services = manager
				.getRunningServices(1000);
		for (int i = 0; i < services.size(); i++) {
			if (services.get(i).process.contains("videotomergeservice4")) {
				this.servicePid = services.get(i).pid;
			}
		}
		android.os.Process.killProcess(servicePid);
		prefs = AppPreferences.getInstance(this.appContext);
		this.isMerging = false;
		prefs.setSuccessFlag(1);
		this.flag = flag;
		progressShowActivity.progressValue = 0;
		if (flag.equals("Mergevideo")) {
			mergeSelectedVideos();
		}
	}

	/**
	 * createNewFile does not touch an existing list file; it just returns false.
	 */
	public void createListFile() throws IOException {
		final File listFile = new File(getListFilePath());
		listFile.createNewFile();
	}

	/**
	 * Opening the FileOutputStream truncates the file, so each call replaces the whole content
	 * with data instead of appending. Exceptions are dropped silently, while other Throwables are
	 * printed.
	 */
	public void writeVideosList(String data) {
		File tempFile;
		FileOutputStream fos = null;
		try {
			tempFile = new File(getVideosListPath());
			fos = new FileOutputStream(tempFile);
			tempFile.createNewFile();
			fos.write(data.getBytes());
			fos.flush();
		} catch (Exception e) {
		} catch (Throwable e) {
			e.printStackTrace();
		} finally {
			try {
				if (fos != null) {
					fos.close();
				}
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		String message = intent.getStringExtra("success");
		if (receivedCount == 0) {
			receivedCount = receivedCount + 1;
			if (message.equals("success")) {
				this.isProcessFinished = true;
				clearVideoLists();
				// Requests three scans of the saved output path; an exception on any attempt
				// returns early and skips the dialog dismissal.
				for (int i = 0; i <= 2; i++) {
					try {
						scanMediaFile(PreferenceStore
								.getFilePath(appContext,
										PreferenceStore.outputFilePathKey));
					} catch (Exception e) {
						return;
					}

				}
				if (GalleryAdapter.dialog != null) {
					GalleryAdapter.dialog.dismiss();
				}
			} else {
				// The toast duration 0 is Toast.LENGTH_SHORT; the progress screen is then closed
				// and any partly written output file is deleted.
				Toast.makeText(context,
						context.getResources()
								.getString(R.string.video_failed_toast), 0)
						.show();
				if (progressShowActivity.currentActivity != null) {
					progressShowActivity.currentActivity.finish();
				}

				this.isProcessFinished = true;
				clearVideoLists();
				try {
					File outFile = new File(
							PreferenceStore
									.getFilePath(appContext,
											PreferenceStore.outputFilePathKey));
					if (outFile.exists()) {
						outFile.delete();
					}
				} catch (Exception e) {
				}
			}
		}
	}

}
