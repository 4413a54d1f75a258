/*
 * Gives a silent video a soundtrack: it joins the blank audio entries listed by TrimSegments and
 * lays them under the video. onStartCommand stores the extension, song name and video path from
 * the intent in static fields, records a pid, and calls concatAndMerge. On one thread,
 * concatAndMerge uses FFmpeg's concat demuxer to build Audio/Aud.mp3. On success, mergeAudioVideo
 * starts a second thread that muxes the copied video stream with that audio into
 * .videoseg/<songName>.<extension>. That thread then deletes the silent source and the Audio
 * directory and requests media scans. broadcastResult reports the outcome on action
 * com.dorsalia.ffmpeg.trimve, then kills the recorded pid and stops the service.
 */
package com.dorsalia.ffmpeg.services.ser;

import android.app.ActivityManager;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Environment;
import android.os.IBinder;

import com.dorsalia.ffmpeg.Videokit;
import com.dorsalia.ffmpeg.services.SucessFlagGetService;
import com.di.videojoiner.activity.FirstActivity;

import java.io.File;
import java.io.PrintWriter;
import java.util.List;

public class MergeAudio extends Service{

	public static String videoPath= "";
	public static String songName="";
	public static String extension="";
	/**
	 * Builds <external storage>/.videoseg/<fileName>.<extension> and creates the directory if
	 * needed. For example, "clip3" with extension "mp4" gives .../.videoseg/clip3.mp4. extension
	 * must be set first; with its default "", the name ends in a bare dot.
	 */
	public static String getSegmentPath(String fileName) {


		String audioPath = Environment.getExternalStorageDirectory().getAbsolutePath();

		File segmentDir = new File(audioPath+"/.videoseg");
		if(!segmentDir.exists())
		{
			segmentDir.mkdirs();
		}
		String filePath=segmentDir.getAbsolutePath() +"/"+fileName+"."+extension;
		return filePath;
	}


	/**
	 * Fixed path for the joined audio. mergeAudioVideo deletes the whole Audio directory after a
	 * successful merge, so this recreates it on each run.
	 */
	public static String getAudioPath() {


		String audioPath = Environment.getExternalStorageDirectory().getAbsolutePath();

		File segmentDir = new File(audioPath+"/Audio");
		if(!segmentDir.exists())
		{
			segmentDir.mkdirs();
		}
		String filePath=segmentDir.getAbsolutePath() +"/Aud.mp3";
		return filePath;
	}

	/**
	 * Set in onStartCommand from the running service whose process name contains "service3"; it
	 * stays 0 when none matches.
	 */
	static int servicePid;






	public static void concatAndMerge(final Context context)
	{
		Thread th = new Thread(new Runnable() {
			public void run() {
				String audioPath =getAudioPath();
				// TrimSegments writes this list; -safe 0 lets its entries be absolute paths, and
				// -codec copy joins them without re-encoding.
				String inputs = TrimSegments.getListFilePath();
				// join the blank audio segments listed in the list file into one audio file
				boolean flag=Videokit.getInstance().execute(new String[]{"-f", "concat", "-safe", "0", "-i",inputs , "-codec","copy","-y", audioPath});
				if(flag)
				{
					// Only starts the merge thread and returns at once, so the list file is
					// emptied and deleted while the merge runs; the merge reads audioPath, not the
					// list.
					mergeAudioVideo(videoPath,songName,context,audioPath);

					try {
						// Truncated first, then deleted; a failure in either step is ignored.
						PrintWriter pw = new PrintWriter(new File(TrimSegments.getListFilePath()));
						pw.print("");
						pw.close();
					} catch (Exception e1) {

					}
					try {
						File listFile =new File(TrimSegments.getListFilePath());
						if(listFile.exists()){
							listFile.delete();
						}

					} 
					catch (Exception e) 
					{

					}

				}
				else
				{	
					broadcastResult("com.dorsalia.ffmpeg.trimve","fail",context);
				}
			}
		});
		th.start();

	}

	/**
	 * Depth-first, because File.delete fails on a directory that still has children.
	 */
	static void deleteRecursive(File fileOrDirectory) {
		if (fileOrDirectory.isDirectory())
			for (File child : fileOrDirectory.listFiles())
				deleteRecursive(child);

		fileOrDirectory.delete();
	}

	/**
	 * The output name comes from videoName, not from the source. When TrimSegments passes source
	 * .videoseg/3audio.mp4 with name "3", the result is .videoseg/3.mp4.
	 */
	public static void mergeAudioVideo(String videoPath2, final String videoName, final Context context,final String audioPath) {
		// puts the given audio track under the video and writes the result as a new segment

		final String sourcePath=videoPath2;
		Thread mergeThread = new Thread(new Runnable() {

			public void run() {
				String tempVideoPath = getSegmentPath(videoName);
				// The video is copied and the audio encoded to AAC. -strict experimental allows
				// FFmpeg's built-in AAC encoder on builds that mark it experimental. -shortest
				// ends at the shorter input, cutting any silence that runs past the video.
				boolean flag=Videokit.getInstance()
						.execute(new String[]
								{"-i",	sourcePath,
								"-i", audioPath,

								"-c:v", "copy", 
								"-c:a","aac",
								"-strict","experimental","-shortest",
								"-y",
								tempVideoPath});

				if(flag)
				{
					try {
						// The silent source is removed only after the merged file has been
						// written.
						File sourceFile =new File(sourcePath);
						if(sourceFile.exists()){
							sourceFile.delete();
						}

					} catch (Exception e) {

					}




					try {
						// Three scan requests for the same path; each call returns at once and its
						// errors are ignored.
						for(int i = 0; i < 3; i++) {
								scanMediaFile(tempVideoPath);
						}
					} catch (Exception e) {
					}
					File audioDir=new File(Environment
							.getExternalStorageDirectory().getAbsolutePath()+"/Audio");
					try {
						// Removes Aud.mp3 together with its directory.
						deleteRecursive(audioDir);
					} catch (Exception e) {
					}

					broadcastResult("com.dorsalia.ffmpeg.trimve","success",context);
				}
				else
				{
					broadcastResult("com.dorsalia.ffmpeg.trimve","fail",context);	
				}
			}



		});
		mergeThread.start();

	}

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	public static void stopThisService(Context context)
	{
		context.stopService(new Intent(context,MergeAudio.class));
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		// These assignments write the static fields; a missing extra leaves the field null.
		this.extension=intent.getStringExtra("extension");
		this.songName=intent.getStringExtra("songname");
		this.videoPath=intent.getStringExtra("videopath");
		ActivityManager manager = (ActivityManager) this.getSystemService(Context.ACTIVITY_SERVICE); 
		List<ActivityManager.RunningServiceInfo> services = manager.getRunningServices(1000);
		for(int i=0;i<services.size();i++)
		{
			if(services.get(i).process.contains("service3"))
			{

				servicePid = services.get(i).pid;
			}
		}
		concatAndMerge(this);
		return START_NOT_STICKY;
	}


	/**
	 * Flag 2 for "success" and 3 for any other string goes to SucessFlagGetService. Unlike
	 * VideoToMp3Service, nothing is stored in AppPreferences here.
	 */
	private static void broadcastResult(String action, String result, Context context) {	


		if(result.equals("success"))
		{
			Intent intent = new Intent();
			intent.setAction(action);
			intent.putExtra("success",result);

			context.sendBroadcast(intent);

			Intent i=new Intent(context,SucessFlagGetService.class);
			i.putExtra("flag",2);  // success
			i.putExtra("intent","video");
			context.startService(i);
			// Follows the broadcast and the flag service start, so both are issued before the
			// recorded process ends.
			android.os.Process.killProcess(servicePid);  
			stopThisService(context);

		}
		else
		{
			Intent intent = new Intent();
			intent.setAction(action);
			intent.putExtra("success",result);

			context.sendBroadcast(intent);

			Intent i=new Intent(context,SucessFlagGetService.class);
			i.putExtra("flag",3);  // failure
			i.putExtra("intent","video");
			context.startService(i);
			android.os.Process.killProcess(servicePid);  
			stopThisService(context);
		}

	}

	/**
	 * Scans with FirstActivity.instance as the context, so the request relies on that static being
	 * set; any exception it throws is swallowed.
	 */
	private static void scanMediaFile(String path) {
		try {
			MediaScannerConnection.scanFile(FirstActivity.instance, new String[]{ path }, null, new MediaScannerConnection.OnScanCompletedListener() {
				public void onScanCompleted(final String path, final  Uri uri) {
					// Scanning is complete at this point
					// path is the path to the completed scan
					// Uri is the URI of the scanned content
				}
			});		
		} catch (Exception e) {
		}

	}



}
