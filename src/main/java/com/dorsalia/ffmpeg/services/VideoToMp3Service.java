/*
 * Extracts the audio of a video into its own file with Videokit's FFmpeg command runner, inside a
 * started foreground service. onCreate posts an ongoing notification that opens
 * progressShowActivity. onStartCommand reads the source path, start time, length and output path
 * from the intent, looks up a process pid, and calls extractAudio. extractAudio runs FFmpeg on a
 * new thread. broadcastResult then announces the outcome, records a result flag, and ends the
 * process and the service. The codec choice, the output path and the pid are static fields shared
 * by these steps.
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
import com.di.videojoiner.activity.PreferenceStore;
import com.di.videojoiner.activity.progressShowActivity;

import java.util.List;

public class VideoToMp3Service extends Service {
	
	
	Notification notification;
	/**
	 * Any value other than "mp3" makes extractAudio copy the audio stream unchanged; null falls
	 * back to "mp3".
	 */
	static String audioCodec;
	/**
	 * Found by process name in onStartCommand; it stays 0 when no name matches.
	 */
	private static int servicePid;
	static String outputPath;
	
	   /**
	    * Both branches send the result under the "success" extra and differ only in the flag. The
	    * flag is 2 for "success" and 3 for any other string, and it goes both to
	    * SucessFlagGetService and to AppPreferences.
	    */
	   private static void broadcastResult(String action, String result, Context context) {
			

			if(result.equals("success")){
				Intent intent = new Intent();
				intent.setAction(action);
				intent.putExtra("success", result);

				context.sendBroadcast(intent);

				Intent i=new Intent(context,SucessFlagGetService.class);
				i.putExtra("flag",2);  // success
				i.putExtra("intent","video");
				context.startService(i);
				AppPreferences.getInstance(context).setSuccessFlag(2);
				// Comes after the broadcast, the flag service start and the stored flag, so those
				// are all issued before the recorded process is ended.
				android.os.Process.killProcess(servicePid);  
				context.stopService(new Intent(context,VideoToMp3Service.class));
			}
			else{

				Intent intent = new Intent();
				intent.setAction(action);
				intent.putExtra("success", result);

				context.sendBroadcast(intent);

				Intent i=new Intent(context,SucessFlagGetService.class);
				i.putExtra("flag",3);  // failure
				i.putExtra("intent","video");
				context.startService(i);
				AppPreferences.getInstance(context).setSuccessFlag(3);
				android.os.Process.killProcess(servicePid);  
				context.stopService(new Intent(context,VideoToMp3Service.class));
			}



		}
	
	/**
	 * The times are passed to FFmpeg as given. endTime goes to -t, which FFmpeg reads as a
	 * duration from the -ss point, not as an end timestamp.
	 */
	public void extractAudio(final String videoUri, final String startTime, final String endTime,final String outputFilePath, final Context context)
	{ 

		if(audioCodec==null)
		{
			audioCodec="mp3"; 
		}

		outputPath=outputFilePath;

		// Also stored in PreferenceStore under outputFilePathKey, so the path stays readable after
		// this process is gone.
		PreferenceStore.putString(this, PreferenceStore.outputFilePathKey, outputPath);

		Thread th=new Thread(new Runnable() {
			public void run() {

				// -progress makes FFmpeg write periodic key=value progress lines to this file.
				String path = FFmpegBroadCastReciever.getListFilePath();
				// -ss and -t come after -i, so they cut the output. -vn drops the video, -q:a 9
				// selects a variable-bitrate quality level for the mp3 encoder, and -y overwrites
				// an existing output file.
				if(audioCodec.equals("mp3"))
				{
					// re-encode the audio track to mp3
					boolean flag=Videokit.getInstance().execute(new String[]{"-progress", path, "-i",	videoUri, 

							"-ss",  startTime, "-t", endTime,
							"-vn", "-acodec", "mp3", 
							"-q:a","9","-y",
							outputPath});
					if(flag)
					{
						broadcastResult("com.dorsalia.ffmpeg.videoeditorvideotomp3","success",context);
					}
					else
					{
						broadcastResult("com.dorsalia.ffmpeg.videoeditorvideotomp3","fail",context);
					}
				}
				else
				{
					// copy the audio track without re-encoding
					boolean flag=Videokit.getInstance().execute(new String[]{"-progress", path,

							"-i",	videoUri, 


							"-ss",  startTime, "-t", endTime,
							"-vn", "-acodec", "copy", 
							"-y",
							outputPath});
					if(flag)
					{
						broadcastResult("com.dorsalia.ffmpeg.videoeditorvideotomp3","success",context);
					}
					else
					{
						broadcastResult("com.dorsalia.ffmpeg.videoeditorvideotomp3","fail",context);
					}

				}


			}
		});
		// onStartCommand returns while FFmpeg still runs on this thread; the outcome is reported
		// only through broadcastResult.
		th.start();

	}

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	@Override
	public void onCreate() {

		super.onCreate();

		// FLAG_ACTIVITY_NEW_TASK is required to launch an activity from a non-activity context;
		// tapping the notification opens progressShowActivity.
		Intent notificationIntent = new Intent(this ,progressShowActivity.class);
		notificationIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		PendingIntent pendingIntent = PendingIntent.getActivity(this, 0,
				notificationIntent, 0);

		NotificationCompat.Builder builder = new NotificationCompat.Builder(
				this);

		notification = builder.setContentTitle("Videos Editor Notification")
				.setContentText("Video generation in Progress...")
				.setTicker("Notification!")
				.setWhen(System.currentTimeMillis())
				.setContentIntent(pendingIntent)
				.setOngoing(true)
				.setAutoCancel(true)
				.setSmallIcon(R.mipmap.ic_launcher).build();


		// Runs the service in the foreground with the ongoing notification for as long as it
		// lives.
		startForeground(2291, notification);

	}


	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		String videoPath = intent.getStringExtra("videoUri");
		String mintime = intent.getStringExtra("startTime");
		String maxtime = intent.getStringExtra("endTime");
		String outputPath = intent.getStringExtra("outputPath");
		// Overwrites the static codec on every start; a missing extra gives null, which
		// extractAudio turns into "mp3".
		audioCodec = intent.getStringExtra("audiocodec");

		ActivityManager manager = (ActivityManager) this.getSystemService(Context.ACTIVITY_SERVICE); 
		// Looks through up to 1000 running services; when several process names contain the text,
		// the last match wins.
		List<ActivityManager.RunningServiceInfo> services = manager.getRunningServices(1000);
		for(int i=0;i<services.size();i++)
		{
			if(services.get(i).process.contains("videotomp3service3"))
			{
				servicePid = services.get(i).pid;
			}
		}
		extractAudio(videoPath, mintime, maxtime, outputPath, this);



		// The system does not restart the service after its process is killed.
		return START_NOT_STICKY;
	}

}
