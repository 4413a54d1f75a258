/*
 * Lets the user browse device videos from MediaStore, either grouped by folder or as one
 * newest-first list, gather clips into the static clips list, reorder them by dragging, preview
 * them back to back, and record new clips with the camera. onCreate clears the static lists, wires
 * every view and listener, and ends by loading folders. The done button switches to player mode
 * and needs at least two clips. playClip installs completion listeners that advance currentIndex
 * through clips, and removeClip, drag and drop keep that index in step with the list. The merge
 * button copies clip paths, in their current order, into selectedPaths and hands totalDuration to
 * FFmpegBroadCastReciever before starting the merge. Banner and interstitial ads are loaded, shown
 * and released alongside the activity lifecycle.
 */
package com.di.videojoiner.gallery;

import android.Manifest;
import android.annotation.TargetApi;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.media.MediaMetadataRetriever;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.provider.MediaStore;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.VideoView;

import com.dorsalia.ffmpeg.AppPreferences;
import com.dorsalia.ffmpeg.FFmpegBroadCastReciever;
import com.di.videojoiner.R;
import com.di.videojoiner.activity.PreferenceStore;
import com.di.videojoiner.activity.StorageUtils;
import com.di.videojoiner.activity.TitledItem;
import com.di.videojoiner.model.MediaItem;
import com.di.videojoiner.model.SimpleItem;
import com.di.videojoiner.model.TimeFormatter;
import com.di.videojoiner.parser.AppConstants;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;

import draglistview.ui.dynamicgrid.DynamicGridView;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Implements OnSeekBarChangeListener so that dragging the seek bar moves playback. Its
 * OnPreparedListener method is empty; playClip installs its own prepared listeners.
 */
public class GalleryActivityNew extends Activity implements
		MediaPlayer.OnPreparedListener, SeekBar.OnSeekBarChangeListener {
	public LinearLayout playerLayout;
	/**
	 * Static, so its value is shared between instances. onCreate resets it to 2, and back
	 * navigation only finishes the activity when it is 1.
	 */
	public static int pickMode = 2;
	public int columnCount = 2;
	/**
	 * Set to the current activity in onCreate, giving other code a static handle to it.
	 */
	public static GalleryActivityNew instance = null;
	public int count = 0;
	public RelativeLayout halfView;

	TimeFormatter timeFormatter;
	private SeekBar seekBar;

	TextView durationText,currentPosText;
	VideoView videoView;
	Button playPauseButton;
	public Button backButton, mergeDoneButton, cameraButton;
	Button doneButton, viewSizeButton;
	public TextView headerText,counterText;
	public Spinner gallerySpinner;
	public List<String> tabTitles = new ArrayList<String>();
	public BucketAdapter bucketAdapter;
	public ArrayList<MediaItem> buckets = new ArrayList<MediaItem>();
	RelativeLayout topLayout;
	FrameLayout frameLayout;
	private Handler progressHandler;
	long videoDuration;

	public SpinnerAdapter spinnerAdapter;
	/**
	 * Rebuilt from clips just before a merge starts, one path per clip, in the order shown in the
	 * grid.
	 */
	public static ArrayList<String> selectedPaths = new ArrayList<String>();
	/**
	 * Ordered clips for the merge; each TitledItem's title is the file path. onCreate clears it,
	 * so a new launch starts empty.
	 */
	public static ArrayList<TitledItem> clips = new ArrayList<TitledItem>();
	public GalleryAdapter videoListAdapter;
	public Cursor cursor;
	public GridView gridView;
	public String flag,outputPath;
	private long currentPosition;
	/**
	 * Playback position saved in onPause and restored in onResume.
	 */
	private int savedPosition = 0;
	private LinearLayout.LayoutParams seekLayoutParams;
	public String cameraFilePath;
	public File captureDir;
	AppPreferences ffmpegHelper;
	/**
	 * Running total in milliseconds. In this class it grows only in onActivityResult, shrinks in
	 * removeClip, and is read by the merge button.
	 */
	public long totalDuration = 0;
	
	// ads
	private InterstitialAd interstitialAd;
	private AdView adView;
	private LinearLayout adContainer;
	
	/**
	 * Walks every row, reading the DATA path with the column index looked up again for each row.
	 * It wraps the paths in SimpleItems marked not selected and shows them through a new
	 * GalleryAdapter that also gets BucketAdapter.current and the passed path and id. An empty
	 * cursor only shows a toast and leaves the grid's previous adapter in place.
	 */
	private void loadClipsFromCursor(Cursor cursor,String videopath,int currentVideoId) {
		if (cursor.getCount() > 0) {
			int dataCIndex;
			ArrayList<SimpleItem> videoPaths = new ArrayList<SimpleItem>();
			for (int i = 0; i < cursor.getCount(); i++) {
				cursor.moveToPosition(i);
				dataCIndex = cursor.getColumnIndex(MediaStore.Video.Media.DATA);
				// endsWith is case-sensitive, so a path ending in ".FLV" is still listed.
				if (!cursor.getString(dataCIndex).toString().endsWith(".flv")) {
					videoPaths.add(new SimpleItem(cursor.getString(dataCIndex).toString(), false));
				}
			}
			videoListAdapter = new GalleryAdapter(this, 0, videoPaths, false,
					BucketAdapter.current, videopath, currentVideoId);
			gridView.setAdapter(videoListAdapter);
		} else {
			Toast.makeText(GalleryActivityNew.this, getResources().
				getString(R.string.gallery_no_video_toast), Toast.LENGTH_SHORT).show();
		}
	}
	/**
	 * Lists every external video, newest DATE_TAKEN first. Any exception, including one from a
	 * null cursor, is printed and the grid keeps its earlier adapter.
	 */
	private void queryVideos(String audioPath,int audioId){
		  try {
			cursor = getContentResolver().query(MediaStore.Video.Media.EXTERNAL_CONTENT_URI,
					new String[] { MediaStore.Video.Media.DATA, MediaStore.Video.Media._ID },
					null, null, MediaStore.Video.Media.DATE_TAKEN + " DESC");
			  loadClipsFromCursor(cursor,audioPath,audioId);
			  cursor.close();
			} catch (final Exception e) {
			e.printStackTrace();
		}
	}
	/**
	 * Adds one MediaItem per row unless buckets already contains an equal one, so how rows
	 * collapse into folders depends on MediaItem's equality. buckets is never cleared here, so
	 * each call appends to the same list, and each call builds a fresh BucketAdapter over it. A
	 * null cursor leaves the folder grid untouched.
	 */
	private void loadFolders() {
		String[] projection = new String[] { MediaStore.Video.Media.BUCKET_ID, MediaStore.Video.Media.BUCKET_DISPLAY_NAME,
				MediaStore.Video.Media.DATA };
		 cursor = getContentResolver().query(
				MediaStore.Video.Media.EXTERNAL_CONTENT_URI, projection,
				null, null, MediaStore.Video.Media.DATE_TAKEN + " DESC");
		if (cursor != null) {
			while (cursor.moveToNext()) {
				String path, bucket;

				// Column 0 is BUCKET_ID, following the projection order above.
				int id = cursor.getInt(0);
				bucket = cursor.getString(1);
				path = cursor.getString(2);
				MediaItem item = new MediaItem(id, bucket, path, false);
				if (!buckets.contains(item))
					buckets.add(item);
			}
			cursor.close();
			Log.e("count", " " + buckets.size());
			GridView gridFolders = findViewById(R.id.gridview12);
			bucketAdapter = new BucketAdapter(this, 0, buckets, true);
			gridFolders.setAdapter(bucketAdapter);
		}
	}

	/**
	 * Runs on the main thread every 100 ms. It updates the seek bar and time labels only while the
	 * video plays, but it keeps rescheduling itself until onPause removes it.
	 */
	Runnable progressUpdater = new Runnable() {
		@Override
		public void run() {
			if (videoView.isPlaying()) {
				seekBar.setMax(videoView.getDuration());
				seekBar.setProgress(videoView.getCurrentPosition());
				long currentPos = videoView.getCurrentPosition();

				durationText.setText(""
						+ timeFormatter.formatDuration(videoView.getDuration()));
				currentPosText.setText("" + timeFormatter.formatDuration(currentPos));
			}
			// Posts through whatever handler progressHandler holds now, so after
			// startProgressUpdates replaces it, the chain continues on the new handler.
			progressHandler.postDelayed(this, 100);
		};
	};
	/**
	 * Index into clips of the clip being previewed or last tapped.
	 */
	int currentIndex = 0;
	public SegmentAdapter gridAdapter;
	public DynamicGridView dynamicGrid;
	/**
	 * Removes the clip, then subtracts its duration read from the file's metadata. If that read
	 * fails, totalDuration is left as it was. The grid adapter is rebuilt, currentIndex is
	 * corrected, the current clip is replayed in player mode, and an empty list returns the screen
	 * to gallery mode.
	 */
	public void removeClip(final int index) {
		TitledItem item = clips.remove(index);
		try {
			MediaMetadataRetriever durationRetriever = new MediaMetadataRetriever();
			durationRetriever.setDataSource(item.getTitle());
			long duration = Long.parseLong(durationRetriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION));
			 durationRetriever.release();
			 totalDuration=totalDuration-duration;
		} catch (Exception e) {
		}
		
		gridAdapter = null;
		gridAdapter = new SegmentAdapter(this, clips,getResources().getInteger(R.integer.column_count));
		dynamicGrid.setAdapter(gridAdapter);
		counterText.setText("'"+clips.size()+" Clip");
		gridAdapter.notifyDataSetChanged();
		
		// Example with four clips and currentIndex 2: removing index 0 leaves size 3 and moves the
		// index to 1. Removing index 2 keeps it at 2, which now points at the clip that followed.
		if (currentIndex <= clips.size()){if (index < currentIndex)
				currentIndex--;
			else if (index == currentIndex
					&& index > clips.size())
				currentIndex = 0;
			if (currentIndex <= 0)
				currentIndex = 0;
		} else
			currentIndex = 0;
		// Catches the removal of the last clip. With four clips and currentIndex 3, removing index
		// 3 leaves size 3, so 3 >= 3 resets the index to 0.
		if (currentIndex >= clips.size())
			currentIndex = 0;
		
	
		// The done button is hidden only in player mode, so the preview restarts on the clip now
		// at currentIndex.
		if(!doneButton.isShown() && currentIndex < clips.size()){
			playClip((clips.get(currentIndex).getTitle()), currentIndex);
		}

		// Restores the same gallery layout that the back button shows, but only when the player
		// was visible.
		if (clips.size() <= 0) {
			if (playerLayout.isShown()) {
				if (videoView != null)
					videoView.stopPlayback();
				playerLayout.setVisibility(View.GONE);
				doneButton.setVisibility(View.VISIBLE);
				counterText.setVisibility(View.VISIBLE);
				gridView.setVisibility(View.VISIBLE);
				cameraButton.setVisibility(View.VISIBLE);
				mergeDoneButton.setVisibility(View.GONE);
				loadFolders();
				gallerySpinner.setVisibility(View.VISIBLE);
				gallerySpinner.setSelection(spinnerAdapter.getCount() - 1);
				headerText.setText(getResources().getString(R.string.GalleryTextMerge).toUpperCase());
			}
		}
	}

	/**
	 * Sets currentIndex, loads the path and starts playback. On each call it installs new
	 * prepared, error, completion and click listeners. The completion listener advances through
	 * clips until the last one, where it only switches to the play icon. The first branch differs
	 * only in stopping the current playback first and storing the position in the field.
	 */
	public void playClip(final String path, final int index) {
		this.currentIndex = index;
		if (videoView != null && videoView.isPlaying()) {

			videoView.stopPlayback();
			videoView.setVideoPath(path);
			videoView.setVisibility(View.GONE);
			videoView.start();
			playPauseButton.setBackgroundResource(R.drawable.thumb_trim_pause);
			videoView.setVisibility(View.VISIBLE);
			videoView.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
				
				@Override
				public void onPrepared(MediaPlayer mp) {
					videoDuration = mp.getDuration();
		            durationText.setText("" + timeFormatter.formatDuration(videoDuration));
		            
		            // Once prepared, playback jumps to 300 ms; any exception from the seek is
		            // ignored.
		            try{
		            	videoView.seekTo(300);
		           }catch (Exception e) {
		        }
					videoView.seekTo(300);
				}
			});
			// Returning true marks the error as handled, so VideoView does not show its own error
			// dialog.
			videoView.setOnErrorListener(new MediaPlayer.OnErrorListener() {
				
				@Override
				public boolean onError(MediaPlayer mp, int what, int extra) {
					videoView.pause();
					videoView.stopPlayback();
					return true;
				}
			});
			// Read right after setVideoPath, possibly before the player is prepared; onPrepared
			// later rewrites durationText.
			currentPosition = videoView.getCurrentPosition();
			durationText.setText(""
					+ timeFormatter.formatDuration(videoView.getDuration()));
			currentPosText.setText(""
					+ timeFormatter.formatDuration(currentPosition));
			playPauseButton.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					if (videoView.isPlaying()) {
						playPauseButton
								.setBackgroundResource(R.drawable.thumb_trim_play);
						videoView.pause();
					} else {
						playPauseButton
								.setBackgroundResource(R.drawable.thumb_trim_pause);
						videoView.start();
					}

				}
			});
			frameLayout.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					if (videoView.isPlaying()) {
						playPauseButton
								.setBackgroundResource(R.drawable.thumb_trim_play);
						videoView.pause();
					} else {
						playPauseButton
								.setBackgroundResource(R.drawable.thumb_trim_pause);
						videoView.start();
					}
				}
			});
			// Each completion moves to the next clip and reattaches the grid adapter, so a full
			// preview plays every clip from currentIndex to the end in order.
			videoView.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {

				@Override
				public void onCompletion(MediaPlayer mp) {
					// At the last clip playback simply stops, and currentIndex stays on that clip.
					if (clips.size() - 1 == currentIndex) {
						playPauseButton
								.setBackgroundResource(R.drawable.thumb_trim_play);
					} else {
						currentIndex++;
						if (gridAdapter != null) {
							dynamicGrid.setAdapter(gridAdapter);
							gridAdapter.notifyDataSetChanged();
						} else {
							gridAdapter = new SegmentAdapter(
									GalleryActivityNew.this, clips,getResources().getInteger(R.integer.column_count));
							dynamicGrid.setAdapter(gridAdapter);
							gridAdapter.notifyDataSetChanged();
						}
						videoView.stopPlayback();
						videoView.setVideoPath((clips.get(currentIndex)
								.getTitle()));
						videoView.setVisibility(View.GONE);
						videoView.start();
						playPauseButton
								.setBackgroundResource(R.drawable.thumb_trim_pause);
						videoView.setVisibility(View.VISIBLE);

					}
				}

			});

			startProgressUpdates();

		} else {
			videoView.setVideoPath(path);
			videoView.setVisibility(View.GONE);
			videoView.start();
			playPauseButton.setBackgroundResource(R.drawable.thumb_trim_pause);
			videoView.setVisibility(View.VISIBLE);
			videoView.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
				
				@Override
				public void onPrepared(MediaPlayer mp) {
			            videoDuration = mp.getDuration();
			            durationText.setText("" + timeFormatter.formatDuration(videoDuration));
			            
			            try{
			            	videoView.seekTo(300);
			           }catch (Exception e) {
			        }
				}
			});
			videoView.setOnErrorListener(new MediaPlayer.OnErrorListener() {
				
				@Override
				public boolean onError(MediaPlayer mp, int what, int extra) {
					videoView.pause();
					videoView.stopPlayback();
					return true;
				}
			});
			// This local shadows the field, so in this branch the currentPosition field is not
			// updated.
			long currentPosition = videoView.getCurrentPosition();
			durationText.setText(""
					+ timeFormatter.formatDuration(videoView.getDuration()));
			currentPosText.setText(""
					+ timeFormatter.formatDuration(currentPosition));
			playPauseButton.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					if (videoView.isPlaying()) {
						playPauseButton
								.setBackgroundResource(R.drawable.thumb_trim_play);
						videoView.pause();
					} else {
						playPauseButton
								.setBackgroundResource(R.drawable.thumb_trim_pause);
						videoView.start();
					}

				}
			});
			frameLayout.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					if (videoView.isPlaying()) {
						playPauseButton
								.setBackgroundResource(R.drawable.thumb_trim_play);
						videoView.pause();
					} else {
						playPauseButton
								.setBackgroundResource(R.drawable.thumb_trim_pause);
						videoView.start();
					}
				}
			});
			// Same chaining as in the first branch: play the next clip until the last one, then
			// show the play icon.
			videoView.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {

				@Override
				public void onCompletion(MediaPlayer mp) {
					if (clips.size() - 1 == currentIndex) {
						playPauseButton
								.setBackgroundResource(R.drawable.thumb_trim_play);
					} else {
						currentIndex++;
						if (gridAdapter != null) {
							dynamicGrid.setAdapter(gridAdapter);
							gridAdapter.notifyDataSetChanged();
						} else {
							gridAdapter = new SegmentAdapter(
									GalleryActivityNew.this, clips,getResources().getInteger(R.integer.column_count));
							dynamicGrid.setAdapter(gridAdapter);
							gridAdapter.notifyDataSetChanged();
						}
						videoView.stopPlayback();
						videoView.setVideoPath((clips.get(currentIndex)
								.getTitle()));
						videoView.setVisibility(View.GONE);
						videoView.start();
						playPauseButton
								.setBackgroundResource(R.drawable.thumb_trim_pause);
						videoView.setVisibility(View.VISIBLE);

					}
				}

			});

			startProgressUpdates();
		}
	}

	/**
	 * Swaps in a new Handler and schedules progressUpdater to run 100 ms later.
	 */
	public void startProgressUpdates() {
		progressHandler = null;
		progressHandler = new Handler();
		progressHandler.postDelayed(progressUpdater, 100);
	}

	/**
	 * Deletes only the entries directly inside .videoseg on external storage. File.delete fails on
	 * a non-empty subdirectory, so nested content stays.
	 */
	public void clearSegmentCache(){
		File file = new File(Environment.getExternalStorageDirectory()+"/.videoseg");
	
		if(file.isDirectory()){
			String[] children = file.list();
			for (String child : children) {
				new File(file, child).delete();
			}
		}
	}
	/**
	 * Uppercases whatever text the header view currently holds.
	 */
	public void uppercaseTitle(){
		TextView txt = findViewById(R.id.txt);
		txt.setText(txt.getText().toString().toUpperCase());
	}
	public Uri cameraUri;

	/**
	 * Only request code 888, the camera capture, is handled. The path is resolved from the
	 * returned Uri and its duration read. An unreadable duration counts as 0, so it, like a 800 ms
	 * clip, falls below 1000 and brings up the re-record dialog. Cancel and failure toasts show
	 * for any request code.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode,
			Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (resultCode == RESULT_OK) {
			switch (requestCode) {
			case 888:
				if (data != null && data.getData() != null) {
					outputPath = getPathFromUri(data.getData());
					long duration = 0;
					try {
						MediaMetadataRetriever durationRetriever = new MediaMetadataRetriever();
						durationRetriever.setDataSource(outputPath);
						duration = Long.parseLong(durationRetriever
								.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION));
						durationRetriever.release();
					} catch (Exception e) {
					}

					if (duration < 1000)
						showRecordAgainDialog();
					else if (flag.equals("Mergevideo")) {
						// totalDuration is kept as the sum of the added clips' durations in
						// milliseconds. It is passed to the merge and reduced again in removeClip.
						totalDuration = totalDuration + duration;
						// Both branches add the clip and rebuild the adapter the same way; only
						// the null check on the old adapter differs.
						if (gridAdapter != null) {
							gridAdapter = null;
							// The cast keeps only the low 32 bits of the millisecond clock, so the
							// id can be negative.
							clips.add(new TitledItem(outputPath,
									(int) System.currentTimeMillis()));
							gridAdapter = new SegmentAdapter(this,
									clips,getResources().getInteger(R.integer.column_count));
							dynamicGrid.setAdapter(gridAdapter);
							counterText.setText("'"+clips.size()+" Clip");
							gridAdapter.notifyDataSetChanged();
						} else {
							clips.add(new TitledItem(outputPath,
									(int) System.currentTimeMillis()));
							gridAdapter = new SegmentAdapter(this, clips,getResources().getInteger(R.integer.column_count));
							dynamicGrid.setAdapter(gridAdapter);
							counterText.setText("'"+clips.size()+" Clip");
							gridAdapter.notifyDataSetChanged();
						}
					} else if (!flag.equals("")) {
					}
				}
				break;

			}
		} else if (resultCode == RESULT_CANCELED) {
			Toast.makeText(this, getResources().
				getString(R.string.gallery_recording_cancle), Toast.LENGTH_LONG).show();
		} else {
			Toast.makeText(this, getResources().
				getString(R.string.gallery_recording_failed), Toast.LENGTH_LONG).show();
		}
	}

	private boolean isRecording = false;

	/**
	 * Returns the DATA column of the first row, or null when the query has no rows.
	 */
	public String getPathFromUri(Uri contentUri) {
		Cursor cursor = this.getContentResolver().query(contentUri,
				new String[] { MediaStore.Video.Media.DATA }, null, null, null);
		String result = cursor.moveToFirst()
				? cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Video.Media.DATA))
				: null;
		cursor.close();
		return result;
	}
	/**
	 * Non-cancelable prompt. Yes starts a new camera capture written to a timestamped .mp4 under
	 * Videditor_CamCapture, and the result returns to onActivityResult with code 888.
	 */
	public void showRecordAgainDialog() {
		AlertDialog.Builder alert = new AlertDialog.Builder(
				GalleryActivityNew.this);
		alert.setTitle("Info");
		alert.setMessage("Pl.Record another video. Video should be more than 1 second.");
		alert.setCancelable(false);
		alert.setPositiveButton("Yes",
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog,
							int which) {

						String CaptureVideopathLocation = Environment
								.getExternalStorageDirectory()
								.getAbsolutePath()
								+ "/Videditor_CamCapture";

						captureDir = new File(
								CaptureVideopathLocation);
						if (!captureDir.exists()) {
							captureDir.mkdirs();
						}
						cameraFilePath = captureDir
								.getAbsolutePath()
								+ "/Vid_Cam"
								+ System.currentTimeMillis()
								+ ".mp4";
						File localFile = new File(
								cameraFilePath);
						final Intent intent = new Intent(
								MediaStore.ACTION_VIDEO_CAPTURE);

						 // Kept in cameraUri so the output location outlives this listener.
						 cameraUri = Uri.fromFile(localFile);

						intent.putExtra(
								MediaStore.EXTRA_OUTPUT,
								cameraUri);
						startActivityForResult(intent, 888);
						dialog.cancel();
					}
				});

		alert.setNegativeButton("No",
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog,
							int which) {
						dialog.cancel();
					}
				});
		AlertDialog alertDialog = alert.create();
		alertDialog
				.setIcon(R.drawable.info);
		alertDialog.show();
	}
	/**
	 * Same output path scheme as the dialog. EXTRA_VIDEO_QUALITY 1 asks the camera app for high
	 * quality, which the dialog's request does not set.
	 */
	private void startCameraCapture(){
		String CaptureVideopathLocation = Environment
				.getExternalStorageDirectory()
				.getAbsolutePath()
				+ "/Videditor_CamCapture";

		captureDir = new File(
				CaptureVideopathLocation);
		if (!captureDir.exists()) {
			captureDir.mkdirs();
		}
		cameraFilePath = captureDir
				.getAbsolutePath()
				+ "/Vid_Cam"
				+ System.currentTimeMillis()
				+ ".mp4";
		new File(
				cameraFilePath);
		final Intent intent = new Intent(
				MediaStore.ACTION_VIDEO_CAPTURE);
		intent
				.putExtra(
						MediaStore.EXTRA_OUTPUT,
						Uri.fromFile(new File(cameraFilePath)));
		intent
		.putExtra(
				MediaStore.EXTRA_VIDEO_QUALITY,
				1);
		

		startActivityForResult(intent, 888);
	}
	/**
	 * Re-enables the merge button and resumes the preview at the position saved in onPause,
	 * restarting progress updates. Exceptions in that block are ignored.
	 */
	@Override
	protected void onResume() {
		super.onResume();
		try
		{
			if(mergeDoneButton != null)
				mergeDoneButton.setClickable(true);
			if(videoView!=null)
			{
				videoView.seekTo(savedPosition);
				startProgressUpdates();
			}
			
		}catch (Exception e) {
		}
		
		if (adView != null) {
			adView.resume();
		}
	}

	/**
	 * In player mode returns to the gallery layout and hides the banner container. In gallery
	 * mode, pickMode 1 empties clips and leaves; otherwise the folder list is reloaded.
	 */
	@Override
	public void onBackPressed() {
		if (playerLayout.isShown()) {
			if (videoView != null)
				videoView.stopPlayback();
			playerLayout.setVisibility(View.GONE);
			gridView.setVisibility(View.VISIBLE);
			cameraButton.setVisibility(View.VISIBLE);
			mergeDoneButton.setVisibility(View.GONE);
			doneButton.setVisibility(View.VISIBLE);
			counterText.setVisibility(View.VISIBLE);
			loadFolders();
			gallerySpinner.setVisibility(View.VISIBLE);
			gallerySpinner.setSelection(spinnerAdapter.getCount() - 1);
			headerText.setText(getResources().getString(R.string.GalleryText));
			adContainer.setVisibility(View.GONE);
		} else {
			if (pickMode == 1) {
				clips.clear();
				super.onBackPressed();
			} else {
				loadFolders();
				gallerySpinner.setVisibility(View.VISIBLE);
				gallerySpinner.setSelection(spinnerAdapter.getCount() - 1);
				headerText.setText(getResources().getString(
						R.string.GalleryTextMerge).toUpperCase());
			}
		}

	}

	/**
	 * setContentView must run before any findViewById. The static lists are cleared so each launch
	 * starts without clips. The intent's "flag" extra is read here and later decides in
	 * onActivityResult whether a recording joins clips.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);

		setContentView(R.layout.activity_gallery_new);
		
		initAdView();

		interstitialAd = createInterstitialAd();
		loadInterstitialAd();
		
		adContainer = findViewById(R.id.llAdView);
		adContainer.setVisibility(View.GONE);
		
		instance = this;
		
		ffmpegHelper = AppPreferences.getInstance(this);
		
		columnCount = getResources().getInteger(R.integer.column_count_outputlist);
		
		selectedPaths.clear();
		clips.clear();
		
		halfView = findViewById(R.id.halfview);
		counterText = findViewById(R.id.tv_videoCounter);
		tabTitles.add(getResources().getString(R.string.VideogalleryStirng));
		tabTitles.add(getResources().getString(R.string.FolderString));
		cameraButton = findViewById(R.id.cameraBtn);
		mergeDoneButton = findViewById(R.id.mergeDoneBtn);
		flag = getIntent().getStringExtra("flag");
		doneButton = findViewById(R.id.doneBtn);
		topLayout = findViewById(R.id.relative1);
		frameLayout = findViewById(R.id.framelayout);
		uppercaseTitle();
		playerLayout = findViewById(R.id.player_layout);
		timeFormatter = new TimeFormatter();
		videoView = findViewById(R.id.videoView1);
		playPauseButton = findViewById(R.id.play_pause);
		seekBar = findViewById(R.id.mplayer_seekbar);
		currentPosText = findViewById(R.id.mplayer_curpos);
		durationText = findViewById(R.id.mplayer_maxpos);
		seekBar.setOnSeekBarChangeListener(this);
		viewSizeButton = findViewById(R.id.btnViewSizeChange);
		viewSizeButton.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Each press adds or removes 300 pixels on halfView's height, alternating on
				// viewSizeState; two presses return it to its starting height.
				if(viewSizeState==0){
					viewSizeState = 1;
					viewSizeButton.setBackgroundResource(R.drawable.thumb_output_segment_bg_doun);
					
					LinearLayout.LayoutParams seekLayoutParams = (LinearLayout.LayoutParams) halfView.getLayoutParams();
					seekLayoutParams.height = seekLayoutParams.height + 300;
					halfView.setLayoutParams(seekLayoutParams);
				}else{
					viewSizeState = 0;
					viewSizeButton.setBackgroundResource(R.drawable.thumb_output_segment_bg_up);
					
					seekLayoutParams = (LinearLayout.LayoutParams) halfView.getLayoutParams();
					seekLayoutParams.height = seekLayoutParams.height - 300;
					halfView.setLayoutParams(seekLayoutParams);
					
				}
			}
		});
		doneButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(final View v) {
				// Enters player mode only with at least two clips. It plays from currentIndex,
				// shows the interstitial if one is loaded, and reveals the banner.
				if (clips.size() >= 2) {
					playerLayout.setVisibility(View.VISIBLE);
					gallerySpinner.setVisibility(View.GONE);
					gridView.setVisibility(View.GONE);
					headerText.setText(getResources().getString(R.string.MergeVideo).toUpperCase());
					doneButton.setVisibility(View.GONE);
					counterText.setVisibility(View.GONE);
					mergeDoneButton.setVisibility(View.VISIBLE);
					cameraButton.setVisibility(View.GONE);
					playClip(
							(clips.get(currentIndex).getTitle()), currentIndex);

					showInterstitialAd();
					
					adContainer.setVisibility(View.VISIBLE);
					
				} else {
					Toast.makeText(GalleryActivityNew.this, getResources().
						getString(R.string.gallery_merge_video_toast), Toast.LENGTH_SHORT).show();
				}
			}// end onClick
		});// end done btn Merge
		
		halfView.setVisibility(View.VISIBLE);
		gridView = findViewById(R.id.gridview12);
		dynamicGrid = findViewById(R.id.dynamic_grid);
		gallerySpinner = findViewById(R.id.gallery_spinner);
		headerText = findViewById(R.id.txt);
		backButton = findViewById(R.id.btn);
		pickMode = 2;

		spinnerAdapter = new SpinnerAdapter(this, tabTitles,
				R.layout.spinner_items);
		spinnerAdapter.setDropDownViewResource(R.layout.speener_new_adapter);
		gallerySpinner.setAdapter(spinnerAdapter);

		// Selects the last title, the folder entry, since tabTitles holds the video list first and
		// the folder second.
		gallerySpinner.setSelection(spinnerAdapter.getCount() - 1);

		gridAdapter = new SegmentAdapter(this, clips,getResources().getInteger(R.integer.column_count));
		dynamicGrid.setAdapter(gridAdapter);		
		// After a drop the grid leaves edit mode and redraws. In player mode it replays
		// currentIndex, which the drag listener has set to the drop position.
		dynamicGrid.setOnDropListener(new DynamicGridView.OnDropListener() {
			
			@Override
			public void onActionDrop() {
				dynamicGrid.stopEditMode();
				if (gridAdapter != null) {
					dynamicGrid.setAdapter(gridAdapter);
					gridAdapter.notifyDataSetChanged();
					
					if(!doneButton.isShown()){
						playClip((clips.get(currentIndex).getTitle()), currentIndex);
					}
				} else {
					gridAdapter = new SegmentAdapter(
							GalleryActivityNew.this, clips,getResources().getInteger(R.integer.column_count));
					dynamicGrid.setAdapter(gridAdapter);
					gridAdapter.notifyDataSetChanged();
					
					if(!doneButton.isShown()){
						playClip((clips.get(currentIndex).getTitle()), currentIndex);
					}
				}
			}
		});
		// Moves the dragged clip by adjacent swaps. Example: [A,B,C,D] dragged from 1 to 3 becomes
		// [A,C,B,D] after swap(1,2), then [A,C,D,B] after swap(2,3).
		dynamicGrid.setOnDragListener(new DynamicGridView.OnDragListener() {
			
			@Override
			public void onDragPositionsChanged(int originalPosition, int newPosition) {
				// move the dragged clip step by step to its new position
				if(originalPosition != newPosition){
	    		    if (originalPosition < newPosition) {
	    		        for (int i = originalPosition; i < newPosition; i++) {
	    		            Collections.swap(clips, i, i + 1);
	    		        }
	    		    } else {
	    		        for (int i = originalPosition; i > newPosition; i--) {
	    		            Collections.swap(clips, i, i - 1);
	    		        }
	    		    }
	    		}
				
				// currentIndex follows the dragged clip to its new slot.
				currentIndex = newPosition;
			}
			
			@Override
			public void onDragStarted(int nLast) {
				
			}
		});
		// Returning true consumes the long press, so it only starts drag editing and no click
		// follows.
		dynamicGrid.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
			public boolean onItemLongClick(AdapterView<?> parent, View view,
		    int position, long id) {
			    
				dynamicGrid.startEditMode(position);

				return true;
			}
		});
		// Tapping plays the clip only in player mode, but always makes it current.
		dynamicGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			public void onItemClick(AdapterView<?> parent, View view,
		    int position, long id) {
				if (playerLayout.isShown()) {
					playClip((clips.get(position).getTitle()), position);
				}
				currentIndex = position;
				gridAdapter.notifyDataSetChanged();
			}
		});

		// Only a title equal to the literal "Folder" shows folders; any other title lists every
		// video through queryVideos with an empty path and id 0.
		gallerySpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

			@Override
			public void onItemSelected(AdapterView<?> parent, View view,
					int position, long id) {

				if (tabTitles.get(position).equals("Folder")) {
					loadFolders();
					gallerySpinner.setVisibility(View.VISIBLE);
					headerText.setText(getResources().getString(
							R.string.GalleryTextMerge).toUpperCase());
				} else
					queryVideos("", 0);

			}

			@Override
			public void onNothingSelected(AdapterView<?> arg0) {

			}
		});
		mergeDoneButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(final View v) {
				// Disabled for one second to block repeated taps; onResume also re-enables it.
				v.setClickable(false);
				new Handler().postDelayed(new Runnable() {			
				    @Override
				    public void run() {
				        v.setClickable(true);
				    }
				}, 1000);
				if (clips.size() < 2) {
					Toast toast = Toast.makeText(GalleryActivityNew.this, getResources().
						getString(R.string.gallery_merge_video_toast), Toast.LENGTH_LONG);
					toast.setGravity(Gravity.BOTTOM | Gravity.CENTER, 0, 200);
					toast.show();
				} else {
					// Paths are copied in grid order, so the merge follows the user's arrangement.
					if(new StorageUtils().hasEnoughStorage(GalleryActivityNew.this)){
						selectedPaths.clear();
						for (int i = 0; i < clips.size(); i++) {
							selectedPaths.add(clips.get(i).getTitle());
						}
						
						// The total duration reaches the receiver through its static field and is
						// also saved in preferences under totalTimeKey.
						FFmpegBroadCastReciever.elapsedTime = totalDuration;
						PreferenceStore.putLong(GalleryActivityNew.this, PreferenceStore.totalTimeKey, Long.valueOf(totalDuration));
						FFmpegBroadCastReciever ffmpegReceiver = new FFmpegBroadCastReciever();
						ffmpegReceiver.startMerge(new String[] { "" }, "Mergevideo",GalleryActivityNew.this);
						showInterstitialAd();
					}else{
						new StorageUtils().showMemoryWarning(GalleryActivityNew.this);
					}
				}
			}
		});
		cameraButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// On Android M and later the camera needs a runtime grant. Request code 12 is
				// answered in onRequestPermissionsResult, which starts the capture once granted.
				if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
					if (checkSelfPermission(Manifest.permission.CAMERA)
							== PackageManager.PERMISSION_GRANTED) {
						startCameraCapture();
					} else if (checkSelfPermission(Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
						requestPermissions(
								new String[] { Manifest.permission.CAMERA },
								12);
					}
				} else
					startCameraCapture();

			}// end onClick cameraButton
		});

		// Mirrors onBackPressed, except that the banner container is not hidden and pickMode 1
		// calls finish before clearing clips.
		backButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				if (playerLayout.isShown()) {
					if (videoView != null)
						videoView.stopPlayback();
					playerLayout.setVisibility(View.GONE);
					doneButton.setVisibility(View.VISIBLE);
					counterText.setVisibility(View.VISIBLE);
					gridView.setVisibility(View.VISIBLE);
					cameraButton.setVisibility(View.VISIBLE);
					mergeDoneButton.setVisibility(View.GONE);
					loadFolders();
					gallerySpinner.setVisibility(View.VISIBLE);
					gallerySpinner.setSelection(spinnerAdapter.getCount() - 1);
					headerText.setText(getResources().getString(
							R.string.GalleryText).toUpperCase());
				} else {
					if (pickMode == 1) {
						finish();
						clips.clear();
					} else {
						loadFolders();
						gallerySpinner.setVisibility(View.VISIBLE);
						gallerySpinner
								.setSelection(spinnerAdapter.getCount() - 1);
						headerText.setText(getResources().getString(
								R.string.GalleryTextMerge).toUpperCase());
					}
				}
			}
		});

		// Loads folders for the initial grid, then empties the segment cache directory.
		loadFolders();
		clearSegmentCache();
	}
	
	/**
	 * Does nothing when the interstitial has not finished loading.
	 */
	private void showInterstitialAd() {
		if (interstitialAd != null && interstitialAd.isLoaded()) {
			interstitialAd.show();
		} 
	}
	
	/**
	 * Loads the next ad when one is closed, so a later call to showInterstitialAd can find a
	 * loaded ad.
	 */
	private InterstitialAd createInterstitialAd() {
		InterstitialAd interstitialAd = new InterstitialAd(this);
		interstitialAd.setAdUnitId(AppConstants.adMobUnitId);
		interstitialAd.setAdListener(new AdListener() {
			@Override
			public void onAdClosed() {
				loadInterstitialAd();
			}

			@Override
			public void onAdLoaded() {
			}

			@Override
			public void onAdOpened() {
			}
		});
		return interstitialAd;
	}
	
	private void loadInterstitialAd() {
		AdRequest adRequest = new AdRequest.Builder().build();
		interstitialAd.loadAd(adRequest);
	}
	
	/**
	 * Needs setContentView first, since the banner is looked up in the layout.
	 */
	private void initAdView() {
		adView = findViewById(R.id.adView);
		AdRequest adRequest = new AdRequest.Builder().build();
		adView.loadAd(adRequest);
	}
	
	/**
	 * Releases the banner before the activity is torn down.
	 */
	@Override
	public void onDestroy() {
		if (adView != null) {
			adView.destroy();
		}
		super.onDestroy();
	}

	/**
	 * Saves the position for onResume, pauses playback and stops the progress chain so it does not
	 * keep running in the background.
	 */
	@Override
	protected void onPause() {
		super.onPause();
		try{
			if (videoView != null) {
				playPauseButton
				.setBackgroundResource(R.drawable.thumb_trim_play);
				savedPosition = videoView.getCurrentPosition();
				videoView.pause();
				if (progressHandler != null)
					progressHandler.removeCallbacks(progressUpdater);
			}
		}catch (Exception e) {
		}
		
		if (adView != null) {
			adView.pause();
		}
	}

	/**
	 * Empty; preparation is handled by the listeners installed in playClip.
	 */
	@Override
	public void onPrepared(MediaPlayer mp) {
	}

	int viewSizeState = 0;

	/**
	 * Only user drags seek. Updates from progressUpdater arrive with fromUser false, so they do
	 * not move playback. The max is refreshed to the duration before seeking.
	 */
	@Override
	public void onProgressChanged(SeekBar seekBar, int progress,
			boolean fromUser) {
		if (fromUser) {
			this.seekBar.setMax(videoView.getDuration());
			videoView.seekTo(this.seekBar.getProgress());
		}
	}

	@Override
	public void onStartTrackingTouch(SeekBar seekBar) {

	}

	@Override
	public void onStopTrackingTouch(SeekBar seekBar) {

	}

	/**
	 * Handles the camera request (code 12) made by the camera button and by this method itself.
	 */
	@TargetApi(Build.VERSION_CODES.M)
	@Override
	public void onRequestPermissionsResult(int requestCode,
			String[] permissions, int[] grantResults) {
		super.onRequestPermissionsResult(requestCode, permissions, grantResults);
		switch (requestCode) {

		case 12:
			// If the user refuses, the permission is asked for again at once, while the system still
			// shows the prompt ("don't ask again" ends it).
			if (grantResults[0] == PackageManager.PERMISSION_GRANTED) {

				startCameraCapture();
			} else if (checkSelfPermission(Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED
					&& shouldShowRequestPermissionRationale(Manifest.permission.CAMERA)) {
				requestPermissions(
						new String[] { Manifest.permission.CAMERA }, 12);
			}
			break;

		}
	}
}
