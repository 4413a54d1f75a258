/*
 * Shows the device's videos as a grid of thumbnails with file sizes. When the host activity's flag
 * is "Mergevideo", a tap on a thumbnail becomes a checked add to the shared merge list. The
 * constructor configures the activity's grid and picks sampleCount. getView then builds or reuses
 * each cell, sizes the thumbnail from the screen width and loads it through Glide. The click
 * handler reads the clip's duration and audio codec and refuses clips under one second, clips
 * without an audio track, and any tap once ten clips are held. Otherwise it appends to
 * GalleryActivityNew.clips, adds to totalDuration and rebinds the activity's segment grid, while
 * the clickable field blocks a second tap during handling.
 */
package com.di.videojoiner.gallery;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.media.MediaMetadataRetriever;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.dorsalia.ffmpeg.FFmpegBrocastReceiver;
import com.bumptech.glide.Glide;
import com.di.videojoiner.R;
import com.di.videojoiner.activity.StorageUtils;
import com.di.videojoiner.activity.TitledItem;
import com.di.videojoiner.model.SimpleItem;
import com.di.videojoiner.parser.AppConstants;
import com.facebook.ads.NativeAd;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Random;

import wseemann.media.FFmpegMediaMetadataRetriever;

public class GalleryAdapter extends ArrayAdapter {
    public static Dialog dialog;
    /**
     * Static, so every adapter shares it; the constructor reassigns it to a random value from 1 to
     * 3 that never exceeds the video count.
     */
    public static int sampleCount = 2;
    LayoutInflater inflater;
    private int screenWidth;

    private GalleryActivityNew activity;
    private List<SimpleItem> videos;
    private boolean multiSelect;
    private InterstitialAd interstitialAd;
    private String toolName;
    private int columns;
    BucketAdapter callback;
    private List<NativeAd> adItems = new ArrayList<>();
    /**
     * False only while a merge tap is being handled; the mute, added and limit branches each set
     * it back to true.
     */
    boolean clickable = true;
    int lastIndex = 0;
    FFmpegBrocastReceiver receiver = new FFmpegBrocastReceiver();
    int counter = 0;
    int refreshCount = 0;
    List<Object> placeholders = new ArrayList<>();

    public GalleryAdapter(GalleryActivityNew activity, int resourceID,
                            List<SimpleItem> videos, boolean multiSelect,
                            BucketAdapter activityActivity,
                            String toolName, int columns) {
        super(activity, resourceID, videos);
        GalleryActivityNew.pickMode = 2;
        this.videos = videos;
        this.activity = activity;
        this.multiSelect = multiSelect;
        this.callback = activityActivity;
        this.toolName = toolName;
        this.columns = columns;
        inflater = LayoutInflater.from(activity);
        // The grid's column count comes from the activity, not from the columns argument. With
        // exactly two columns the grid also gets spacing and 10 px side margins, and the cast
        // requires its layout params to be RelativeLayout.LayoutParams.
        activity.gridView.setNumColumns(activity.columnCount);
        if (activity.columnCount == 2) {
            activity.gridView.setHorizontalSpacing(20);
            activity.gridView.setVerticalSpacing(5);
            RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) activity.gridView.getLayoutParams();
            params.setMargins(10, 0, 10, 0);
            activity.gridView.setLayoutParams(params);
        }
        clickable = true;

        // pickRandomCount needs at least one video: with an empty list no draw from 1 to 3 fits
        // and its loop would never end.
        if (videos.size() >= 1) {
            sampleCount = pickRandomCount();
        }

    }


  
    /**
     * Builds a fresh interstitial whose listener requests another ad when the shown one is closed.
     */
    private InterstitialAd createInterstitialAd() {
        InterstitialAd interstitialAd = new InterstitialAd(activity);
        interstitialAd.setAdUnitId(AppConstants.adMobUnitId);
        interstitialAd.setAdListener(new AdListener() {
            @Override
            public void onAdClosed() {
                // loadAd acts on the interstitialAd field, not on this local instance, so the ad
                // that loads is whichever one the field holds when this ad closes.
                loadAd();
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

    /**
     * Requests a fresh ad into the interstitialAd field, so the field must already be set, as
     * getView does right before calling it.
     */
    private void loadAd() {
        AdRequest adRequest = new AdRequest.Builder().build();
        interstitialAd.loadAd(adRequest);
    }

    public SimpleItem getVideo(int i) {
        return videos.get(i);
    }

    /**
     * Non-cancelable, so the dialog can't be dismissed by back or an outside tap, only by its Ok
     * button.
     */
    public void showShortVideoWarning() {
        AlertDialog.Builder builder = new AlertDialog.Builder(
                activity);
        builder.setTitle("Info");
        builder.setMessage("Video should be more than 1 second.");
        builder.setCancelable(false);
        builder.setPositiveButton("Ok",
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        dialog.cancel();
                    }
                });
        builder.create().show();
    }

    /**
     * Draws uniformly from 1 to 3 and redraws until the value fits the list size. Example: with 2
     * videos a draw of 3 is rejected and the loop repeats until 1 or 2 comes up; with 3 or more
     * videos the first draw is kept.
     */
    public int pickRandomCount() {
        int i;
        do {
            i = new Random().nextInt(3) + 1;
        } while (videos.size() < i);
        return i;
    }

    @Override
    public int getCount() {
        return videos.size();
    }

    @Override
    public Object getItem(int i) {
        return getVideo(i);
    }

    @Override
    public long getItemId(int i) {
        // The position serves as the id, so ids shift whenever the list changes.
        return i;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view = null;
        ViewHolder holder;
        // A selected item returns the view stored in its tag as is, with no new ad, size label,
        // thumbnail load or click listener.
        if (videos.get(position).isSelected()) {
            view = (View) videos.get(position).getTag();
        } else {

            // create and load a fresh interstitial ad
            interstitialAd = createInterstitialAd();
            loadAd();
            // Only a recycled LinearLayout that carries a ViewHolder tag is reused; anything else,
            // including a first call with no convertView, is inflated anew and tagged. screenWidth
            // is read only on inflation, so a reused cell relies on the value read earlier.
            if (convertView == null || !(convertView instanceof LinearLayout)) {
                screenWidth = activity.getResources().getDisplayMetrics().widthPixels;

                view = inflater.inflate(R.layout.gallery_item_adaptor, parent, false);

                holder = new ViewHolder();
                holder.thumbnail = view
                        .findViewById(R.id.imageViewFromMediaChooserGridItemRowView);
                holder.sizeLabel = view.findViewById(R.id.size);
                view.setTag(holder);
            } else {
                if (convertView.getTag() != null) {
                    view = convertView;
                    holder = (ViewHolder) view.getTag();
                } else {
                    screenWidth = activity.getResources().getDisplayMetrics().widthPixels;

                    view = inflater.inflate(R.layout.gallery_item_adaptor, parent, false);

                    holder = new ViewHolder();
                    holder.thumbnail = view
                            .findViewById(R.id.imageViewFromMediaChooserGridItemRowView);
                    holder.sizeLabel = view.findViewById(R.id.size);
                    view.setTag(holder);
                }
            }


            try {
                // Cells are square. Example: on a 1080 px wide screen, two columns give 1080 / 2 -
                // 30 = 510 px per side, and three columns give 360 px with no inset. An exception
                // anywhere in this block skips the rest of the sizing, label and thumbnail work.
                RelativeLayout.LayoutParams params =
                        (RelativeLayout.LayoutParams) holder.thumbnail.getLayoutParams();
                if (activity.columnCount == 2) {
                    params.width = screenWidth / activity.columnCount - 30;
                    params.height = (screenWidth / activity.columnCount) - 30;
                } else {
                    params.width = screenWidth / activity.columnCount;
                    params.height = (screenWidth / activity.columnCount);
                }

                holder.thumbnail.setLayoutParams(params);
                String size = "";
                // If reading or formatting the size throws, the label shows "0 byte" instead.
                try {
                    size = new StorageUtils().formatSize(new File(videos.get(position).path).length());
                    holder.sizeLabel.setText(size);
                } catch (Exception e) {
                    holder.sizeLabel.setText("0 byte");
                }

                // The same drawable serves as the placeholder while loading and on error, so an
                // unreadable video shows the generic background.
                Glide.with(activity)
                        .load(videos.get(position).path.toString())
                        .placeholder(R.drawable.gallery_backgroundvideo).error(R.drawable.gallery_backgroundvideo)
                        .into(holder.thumbnail);



            } catch (Exception e) {
            }

            // The listener captures the position, so it acts on whichever item is at that index
            // when tapped.
            holder.thumbnail.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Taps are ignored while an earlier merge tap is still being handled.
                    if (clickable) {
                        String path = videos.get(position).path;
                        long duration = 0;

                        // Duration is in milliseconds. Any metadata failure leaves it at 0, so the
                        // clip is then treated as too short. The duration is added to
                        // totalDuration only when the clip is added.
                        try {
                            MediaMetadataRetriever retriever = new MediaMetadataRetriever();
                            retriever.setDataSource(path);
                            String durationText = retriever
                                    .extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION);

                            duration = Long.parseLong(durationText);
                            retriever.release();
                        } catch (Exception e) {
                            duration = 0;
                        }

                        // Example: a 900 ms clip shows the warning and nothing is added, while a
                        // 1500 ms clip goes on to the flag check.
                        if (duration < 1000) {
                            showShortVideoWarning();
                        } else {

                            // Only "Mergevideo" acts on a tap; each other listed flag value falls
                            // into an empty branch, so the tap does nothing.
                            if (activity.flag
                                    .equals("Mergevideo")) {
                                clickable = false;

                                // Caps the merge list at ten clips; once ten are held, a tap shows
                                // the limit message instead.
                                if (GalleryActivityNew.clips.size() < 10) {
                                    String audioCodec = "mp3";
                                    FFmpegMediaMetadataRetriever ffmpegRetriever = null;
                                    // A null audio codec means no audio stream, and the clip is
                                    // refused as mute, as is a file the retriever cannot open. If
                                    // the FFmpeg native library cannot load, the codec defaults to
                                    // "mp3" and the clip is accepted.
                                    try {
                                        ffmpegRetriever = new FFmpegMediaMetadataRetriever();
                                        ffmpegRetriever.extractMetadata(ffmpegRetriever.METADATA_KEY_AUDIO_CODEC);
                                        ffmpegRetriever.setDataSource(path.toString());
                                        audioCodec = ffmpegRetriever.extractMetadata(ffmpegRetriever.METADATA_KEY_AUDIO_CODEC);
                                        ffmpegRetriever.release();

                                    } catch (UnsatisfiedLinkError e) {
                                        audioCodec = "mp3";
                                    } catch (IllegalArgumentException e) {
                                        audioCodec = null;
                                        ffmpegRetriever.release();
                                    }
                                    if (audioCodec == null) {
                                        clickable = true;
                                        Toast.makeText(activity, "You Select Mute Video! Please, Select Valid Video", Toast.LENGTH_SHORT).show();
                                    } else {
                                        clickable = true;
                                        // The id is the current time in milliseconds narrowed to
                                        // int, so only its low 32 bits remain.
                                        GalleryActivityNew.clips.add(new TitledItem(
                                                path, (int) System
                                                .currentTimeMillis()));
                                        activity.totalDuration += duration;


                                        // Each added clip rebuilds the segment grid with a new
                                        // SegmentAdapter over the whole shared clips list, using
                                        // the column_count integer resource.
                                        activity.gridAdapter = null;
                                        if (activity.gridAdapter != null) {
                                            activity.dynamicGrid
                                                    .setAdapter(activity.gridAdapter);
                                        } else {
                                            activity.gridAdapter = new SegmentAdapter(
                                                    activity,
                                                    GalleryActivityNew.clips,
                                                    activity.getResources()
                                                            .getInteger(
                                                                    R.integer.column_count));
                                            activity.dynamicGrid
                                                    .setAdapter(activity.gridAdapter);

                                            activity.gridAdapter.notifyDataSetChanged();
                                        }

                                        activity.gridAdapter.notifyDataSetChanged();

                                    }
                                } else {
                                    clickable = true;
                                    Toast.makeText(activity, activity.getResources().getString(R.string.merge_max_video_alert), Toast.LENGTH_LONG).show();
                                }


                            } else if (activity.flag.equals("trimvideo")) {

                            } else if (activity.flag.equals("videotomp3")) {

                            } else if (activity.flag.equals("videospeed")) {

                            } else if (activity.flag.equals("filter")) {

                            } else if (activity.flag.equals("textonvideo")) {

                            } else if (activity.flag.equals("Effect")) {

                            } else if (activity.flag.equals("Compressvideo")) {

                            } else if (activity.flag.equals("Convertvideo")) {

                            } else if (activity.flag.equals("AddAudio")) {
                                
                            }
                        }


                    }
                }
            });
        }
        return view;
    }

   

    /**
     * Caches a cell's two child views so that a reused cell skips findViewById.
     */
    class ViewHolder {
        ImageView thumbnail;
        TextView sizeLabel;
    }


}
