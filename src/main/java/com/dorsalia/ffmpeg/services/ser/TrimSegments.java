/*
 * Cuts a time range out of a video into .videoseg by stream copy, without re-encoding.
 * onStartCommand reads the source, cut start and length, a list counter and millisecond bounds
 * from the intent, records a pid, takes the extension from the source path, and calls trimSegment.
 * trimSegment reads whether the video has audio, then works on a new thread. For a silent video it
 * adds blank audio entries to the concat list file and names the output <name>audio. After FFmpeg
 * succeeds, a silent cut is passed to MergeAudio for a soundtrack, and a cut with audio is scanned
 * and reported through broadcastResult. The two top-level branches differ only in whether -ss is
 * passed and whether the list file is scanned.
 */
package com.dorsalia.ffmpeg.services.ser;

import android.app.ActivityManager;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.media.MediaMetadataRetriever;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Environment;
import android.os.IBinder;

import com.dorsalia.ffmpeg.Videokit;
import com.dorsalia.ffmpeg.services.SucessFlagGetService;
import com.di.videojoiner.activity.FirstActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.List;

public class TrimSegments extends Service {
	/**
	 * Holds the last cut's destination; it is passed to MergeAudio as its source video.
	 */
	public static String outputPath;
	// null when the video has no audio track
	static String videoInfo="";
	/**
	 * Seconds of audio each blank list entry is counted as covering when trimSegment sizes the
	 * list.
	 */
	public static long segmentSeconds = 5;
	/**
	 * Seeded from the "counter" extra; the sizing loop continues counting from it.
	 */
	static int segmentCounter = 0;
	public static String extension="";
	public static String startTime;
	public static String endTime;
	static int servicePid;
	/**
	 * Accumulates concat entries. resetAndStop does not clear it, so earlier entries remain for as
	 * long as the process lives.
	 */
	public static String fileListText = "";

	/**
	 * Shared with MergeAudio, which passes it to FFmpeg's concat demuxer and deletes it after
	 * joining.
	 */
	public static String getListFilePath() {

		Environment.getExternalStorageDirectory().getAbsolutePath();

		return Environment.getExternalStorageDirectory()+"/Audfile.txt";
	}

	/**
	 * Same layout as MergeAudio.getSegmentPath, but it uses this class's extension.
	 */
	public static String getSegmentPath(String fileName) {

		String audioPath = Environment.getExternalStorageDirectory().getAbsolutePath();

		File segmentDir = new File(audioPath+"/.videoseg");
		if(!segmentDir.exists())
		{
			segmentDir.mkdirs();
		}
		return segmentDir.getAbsolutePath() +"/"+fileName+"."+extension;
	}

	/**
	 * Stopping the service does not interrupt the caller, so the two clears below still run.
	 */
	public static void resetAndStop(Context context){
		context.stopService(new Intent(context,TrimSegments.class));

		segmentCounter = 0;
		videoInfo="";
	}


	public static void scanMediaFile(Context context, File file) {
		try {


			MediaScannerConnection.scanFile(context,
					new String[] { file.getAbsolutePath() }, null,
					new MediaScannerConnection.OnScanCompletedListener() {
				public void onScanCompleted(String path, Uri uri) {
				}
			});

		} catch (Exception e) {
		}
	}



	/**
	 * The has-audio check runs on the caller's thread before the worker starts; trimStart goes to
	 * -ss and edTime to -t.
	 */
	public static void trimSegment(String videoPath, final String trimStart, final String edTime, final Context context,final String name) {

		try {

			MediaMetadataRetriever retriever = new MediaMetadataRetriever();
			retriever.setDataSource(videoPath);
			// Android returns "yes" when an audio track exists and null otherwise.
			videoInfo = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_HAS_AUDIO);
			retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_MIMETYPE);
			retriever.release();

		}
		catch (Exception e) {
		}
		final String filePath2=videoPath;
		Thread th=new Thread(new Runnable() {

			@Override
			public void run() {
				// startTime and endTime must be whole-number strings, since Long.parseLong throws
				// otherwise. Their difference is divided by 1000 as milliseconds: "2000" and
				// "14500" give 12500, then trimlen 12, with the fraction dropped.
				long beginTime = Long.parseLong(endTime)-Long.parseLong(startTime);

				long trimlen =beginTime/1000;
				long numberOfSegment = segmentSeconds;
				// Only the exact string "00:00:00" skips -ss; any other form of zero, such as "0",
				// takes the -ss branch.
				if(trimStart.equals("00:00:00"))
				{
					if(videoInfo==null)
					{
						outputPath = getSegmentPath(name+"audio");	

						// list enough blank audio segments to cover the trimmed length
						if(numberOfSegment < trimlen)
						{
							// Example with counter 0 and trimlen 12: the checks 0<12, 5<12 and
							// 10<12 add three entries, and 15 stops the loop, giving 15 s of
							// silence. MergeAudio's -shortest trims it to the video.
							while(segmentCounter*numberOfSegment < trimlen)
							{
								segmentCounter++;
								fileListText+= "file '"+FirstActivity.getBlankMp3Path()+"'" + "\n";

								if(fileListText!=null)
								{
									// Rewrites the whole file with every entry so far, so the last
									// write holds the full list.
									writeListFile(fileListText);
								}
							}
						}

						else
						{

							// A length of segmentSeconds or less gets exactly one entry, whatever
							// the counter.
							fileListText+= "file '"+FirstActivity.getBlankMp3Path()+"'" + "\n";
							writeListFile(fileListText);

						}


						try {  
							// This branch alone scans the list file, and it uses a fixed path
							// rather than getListFilePath().
							scanMediaFile( context,new File("/storage/emulated/0/Audfile.txt"));
						} catch (Exception e) {
						}
					}

					else
					{
						outputPath = getSegmentPath(name);
					}

					// -t before -i limits how much input is read from the start; both streams are
					// copied.
					boolean flag=Videokit.getInstance()
							.execute(new String[]{  
									"-t", edTime,
									"-i", filePath2,
									"-c:v","copy", 
									"-c:a", "copy", 
									"-y",   outputPath});

					if(!flag)
					{
						broadcastResult("com.dorsalia.ffmpeg.trimve","fail",context);
						android.os.Process.killProcess(servicePid);  
					}
					else
					{
						//for video without audio
						if(videoInfo ==null)
						{
							// The silent cut becomes MergeAudio's source, and name becomes the
							// final segment name.
							Intent i=new Intent(context,MergeAudio.class);
							i.putExtra("extension",TrimSegments.extension);
							i.putExtra("videopath",outputPath);
							i.putExtra("songname",name);
							context.startService(i);

							// Comes after startService, so the MergeAudio request is issued before
							// this process ends.
							android.os.Process.killProcess(servicePid);  
							resetAndStop(context);
						}

						//for video with audio
						else
						{
							// Three scan requests for the new segment, each with its errors
							// ignored.
							for(int i = 0; i < 3; i++) {
								try {


									scanMedia(outputPath);
								} catch (Exception e) {
								}
							}
							broadcastResult("com.dorsalia.ffmpeg.trimve","success",context);

							resetAndStop(context);
							android.os.Process.killProcess(servicePid);
						}

					}
				}

				else
				{
					if(videoInfo==null)
					{
						outputPath = getSegmentPath(name+"audio");

						// list enough blank audio segments to cover the trimmed length
						if(numberOfSegment < trimlen)
						{
							while(segmentCounter*numberOfSegment < trimlen)
							{
								segmentCounter++;
								fileListText+= "file '"+FirstActivity.getBlankMp3Path()+"'" + "\n";

								if(fileListText!=null)
								{
									writeListFile(fileListText);
								}
							}
						}

						else
						{

							fileListText+= "file '"+FirstActivity.getBlankMp3Path()+"'" + "\n";
							writeListFile(fileListText);

						}

					}
					else
					{   
						outputPath = getSegmentPath(name);
					}

					// -ss before -i seeks the input before reading, and -t then takes edTime from
					// that point.
					boolean flag=Videokit.getInstance()
							.execute(new String[]{                              
									"-ss", trimStart, "-i",filePath2, "-t", edTime, 
									"-c:v","copy",
									"-c:a", "copy", 
									"-y", outputPath}); 

					if(!flag)
					{
						broadcastResult("com.dorsalia.ffmpeg.trimve","fail",context);
						android.os.Process.killProcess(servicePid);  


					}
					else
					{
						//for video without audio
						if(videoInfo ==null)  
						{
							Intent i=new Intent(context,MergeAudio.class);
							i.putExtra("extension",TrimSegments.extension);
							i.putExtra("videopath",outputPath);
							i.putExtra("songname",name);
							context.startService(i);
							android.os.Process.killProcess(servicePid);  
							resetAndStop(context);
						}
						//for video with audio
						else
						{
							for(int i = 0; i < 3; i++) {
								// Unlike the first branch, an exception from scanMedia here is not
								// caught by this loop.
								scanMedia(outputPath);
							}
							broadcastResult("com.dorsalia.ffmpeg.trimve","success",context);
							android.os.Process.killProcess(servicePid);  
							resetAndStop(context);
						}

					}
				}

			}
		});
		th.start();

	}

	/**
	 * FileOutputStream truncates or creates the file when it opens it, so each call replaces the
	 * contents and createNewFile finds the file already there. Write errors are swallowed.
	 */
	public static void writeListFile(String text) {

		FileOutputStream fos = null;
		try {
			File file = new File(getListFilePath());

			fos = new FileOutputStream(file);

			file.createNewFile();
			fos.write(text.getBytes());
			fos.flush();

		} catch (Exception e) {
		} finally {
			if (fos != null) {
				try {
					fos.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}

		}
	}



	/**
	 * Flag 2 for "success" and 3 for any other string goes to SucessFlagGetService. Then the pid
	 * is killed and the static state reset.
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
			android.os.Process.killProcess(servicePid);  
			resetAndStop(context);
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
			resetAndStop(context);
		}

	}

	private static void scanMedia(String path) {
		try {
			// Scans with FirstActivity.instance as the context; any exception is swallowed.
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





	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}



	@Override
	public void onCreate() {
		super.onCreate();


	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		// The "pos" extra becomes the segment name used by getSegmentPath and MergeAudio.
		String videoPath = intent.getStringExtra("videopath");
		String mintime = intent.getStringExtra("mintime");
		String maxtime = intent.getStringExtra("maxtime");
		String songName = intent.getStringExtra("pos");
		// Integer.parseInt throws when "counter" is missing or not a number, before any work
		// starts.
		this.segmentCounter=Integer.parseInt(intent.getStringExtra("counter"));
		this.startTime=intent.getStringExtra("sttime");
		this.endTime=intent.getStringExtra("endt");

		ActivityManager manager = (ActivityManager) this.getSystemService(Context.ACTIVITY_SERVICE); 
		// Looks through up to 1000 running services; the last process name containing "service1"
		// wins.
		List<ActivityManager.RunningServiceInfo> services = manager.getRunningServices(1000);
		for(int i=0;i<services.size();i++)
		{
			if(services.get(i).process.contains("service1"))
			{

				servicePid = services.get(i).pid;
			}
		}
		// Takes the text after the last dot: "/sdcard/a/clip.mp4" gives "mp4". A path with no dot
		// yields the whole trimmed path.
		extension=videoPath.trim().substring(videoPath.trim().lastIndexOf(".") + 1, videoPath.trim().length());
		trimSegment(videoPath,mintime,maxtime, this,songName) ;

		return START_NOT_STICKY;
	}
}
