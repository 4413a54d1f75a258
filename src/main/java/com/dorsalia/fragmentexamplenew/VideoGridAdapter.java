/*
 * Builds the cells of the output grid, each showing a Glide thumbnail, the file size, the
 * upper-cased extension and delete, share and rename buttons for one VideoItem. getView reuses a
 * recycled LinearLayout when it carries a ViewHolder tag and otherwise inflates a new cell. It
 * then sizes the thumbnail from the screen width divided by the column count. Taps open the player
 * activity or call the static delete and rename helpers of ActivityOutputFragmentNew, so that
 * activity must be alive while the grid shows. Construction also stores a random value from 1 to
 * 3, capped by the item count, in the static layoutStyle.
 */
package com.dorsalia.fragmentexamplenew;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dorsalia.fragmentexample.ActivityViewVideo;
import com.dorsalia.fragmentexample.VideoItem;
import com.bumptech.glide.Glide;
import com.di.videojoiner.R;
import com.di.videojoiner.activity.StorageUtils;
import com.facebook.ads.NativeAd;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Random;

public class VideoGridAdapter extends ArrayAdapter {

    /**
     * The same list handed to the ArrayAdapter superclass; getView positions index into it.
     */
    private List<VideoItem> items;
    private Context context;
    LayoutInflater inflater;
    private boolean compact;
    /**
     * Screen width in pixels, set only when a cell is inflated; binding a reused cell relies on an
     * earlier inflate.
     */
    private int imageSize;
    private List<NativeAd> adList = new ArrayList<NativeAd>();
    /**
     * Static, so it holds the choice of the most recently built non-empty adapter.
     */
    public static int layoutStyle = 2;
    public static int defaultMode = 0;
    /**
     * Divides the screen width to size each thumbnail; a value of 0 would throw
     * ArithmeticException in getView.
     */
    int columns = 2;

    int cellPadding = 0;
    int cellMargin = 0;
    int cellSpacing = 0;
    List<Object> extraViews = new ArrayList<Object>();



    /**
     * layoutStyle is rerolled only for a non-empty list, because pickRandomColumns would loop
     * forever on an empty one.
     */
    public VideoGridAdapter(final Context context, final int textViewResourceId, final List<VideoItem> objects, boolean imodes, Context instance, int columns) {
        super(context, textViewResourceId, objects);
        this.items = objects;
        this.context = context;
        compact = imodes;
        inflater = LayoutInflater.from(this.context);
        this.columns = columns;
        if(items.size()>=1){
            VideoGridAdapter.layoutStyle = pickRandomColumns();
        }
    }

    /**
     * Draws 1, 2 or 3 until the draw does not exceed the item count; e.g. with 2 items a 3 is
     * drawn again, and with 3 or more items the first draw is kept.
     */
    public int pickRandomColumns(){
        while(true) {
            Random rand = new Random();
            int Rnd = rand.nextInt(3) + 1;
            if (items.size() >= Rnd) {
                return Rnd;
            }
        }
    }

    public VideoItem getVideoItem(int i) {
        return this.items.get(i);
    }

    /**
     * Stored as the cell's tag so a recycled cell skips the findViewById lookups.
     */
    class ViewHolder {
        ImageView thumbnail;
        Button renameButton, deleteButton, shareButton;
        TextView sizeText, durationText;
    }

    /**
     * Posts to a Handler on the calling thread's looper and sends a file URI for the path as
     * video/mp4 through a chooser started from the output activity; if no app can take it, nothing
     * happens.
     */
    public void shareVideo(final String path) {
        Handler ha = new Handler();
        ha.post(new Runnable() {
            public void run() {
                Intent shareIntent = new Intent(Intent.ACTION_SEND);
                shareIntent.putExtra(Intent.EXTRA_SUBJECT, "Video Joiner");
                shareIntent.setType("video/mp4");
                shareIntent.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(new File(path)));

                try {
                    ActivityOutputFragmentNew.instance.startActivity(Intent.createChooser(shareIntent, "Upload video via:"));
                } catch (ActivityNotFoundException e) {
                }
            }
        });
    }

    /**
     * Scales by screen density and adds 0.5 before truncating to round, e.g. 2 dp at density 2.75
     * gives 5.5 + 0.5 = 6 px.
     */
    public int dpToPx(final int dp) {
        float d = context.getResources().getDisplayMetrics().density;
        int px = (int) (dp * d + 0.5f);
        return px;
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object getItem(final int position) {
        return getVideoItem(position);
    }

    @Override
    public long getItemId(final int position) {
        // The position serves as the id, so ids change when items are added or removed.
        return position;
    }

    @Override
    public View getView(final int position, final View convertView, final ViewGroup parent) {
        ViewHolder holder;
        View localConvertView = null;

        // Cached items supply their stored view directly
        if (items.get(position).isCached()) {
            localConvertView = (View) items.get(position).getView();
        } else {
            // Only a LinearLayout that already has a ViewHolder tag is reused; an untagged one is
            // replaced by a newly inflated cell.
            if (convertView != null && convertView instanceof LinearLayout) {
                if (convertView.getTag() != null) {
                    holder = (ViewHolder) convertView.getTag();
                    localConvertView = convertView;
                } else {
                    imageSize = context.getResources().getDisplayMetrics().widthPixels;
                    localConvertView = inflater.inflate(R.layout.output_grid_adapter, parent, false);
                    holder = new ViewHolder();
                    holder.thumbnail = localConvertView.findViewById(R.id.imageViewFromMediaChooserGridItemRowView);
                    holder.deleteButton = localConvertView.findViewById(R.id.delete_img);
                    holder.shareButton = localConvertView.findViewById(R.id.share_img);
                    holder.renameButton = localConvertView.findViewById(R.id.rename_img);
                    holder.sizeText = localConvertView.findViewById(R.id.videoSize);
                    holder.durationText = localConvertView.findViewById(R.id.videoDuration);
                    localConvertView.setTag(holder);
                }
            } else {
                imageSize = context.getResources().getDisplayMetrics().widthPixels;
                localConvertView = inflater.inflate(R.layout.output_grid_adapter, parent, false);
                holder = new ViewHolder();
                holder.thumbnail = localConvertView.findViewById(R.id.imageViewFromMediaChooserGridItemRowView);
                holder.deleteButton = localConvertView.findViewById(R.id.delete_img);
                holder.shareButton = localConvertView.findViewById(R.id.share_img);
                holder.renameButton = localConvertView.findViewById(R.id.rename_img);
                holder.sizeText = localConvertView.findViewById(R.id.videoSize);
                holder.durationText = localConvertView.findViewById(R.id.videoDuration);
                localConvertView.setTag(holder);
            }
            // The cast needs the thumbnail's parent to be a LinearLayout; e.g. a 1080-pixel-wide
            // screen with 2 columns gives 540 wide and 540 plus dpToPx(2) high.
            LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) holder.thumbnail.getLayoutParams();
            layoutParams.width  = imageSize / columns;
            layoutParams.height = imageSize / columns + dpToPx(2);

            holder.thumbnail.setLayoutParams(layoutParams);

            // Failures here are swallowed, so a reused cell can keep the text it showed before.
            try {
                holder.sizeText.setText(new StorageUtils().formatSize(new File(items.get(position).path).length()));
                // Shows the text after the last dot, e.g. /x/clip.mp4 shows MP4; a path with no
                // dot shows the whole path upper-cased.
                holder.durationText.setText(items.get(position).path.substring(items.get(position).path.lastIndexOf(".") + 1, items.get(position).path.length()).toUpperCase());
            }catch (Exception e){};

            // Shows the gallery placeholder while loading and if the file cannot be loaded.
            Glide.with(context).load(items.get(position).path.toString()).placeholder(R.drawable.gallery_backgroundvideo).error(R.drawable.gallery_backgroundvideo).into(holder.thumbnail);



            // Listeners are set on every bind so a reused cell acts on its new position, not the
            // one it was built for.
            holder.thumbnail.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    String videoPath = items.get(position).path;
                    Intent intent = new Intent(VideoGridAdapter.this.context, ActivityViewVideo.class);
                    // The path travels under the videofilename extra.
                    intent.putExtra("videofilename", videoPath);
                    context.startActivity(intent);
                }
            });

            holder.deleteButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The static helper shows its confirmation dialog on the output activity.
                    ActivityOutputFragmentNew.deleteVideo(items.get(position).path);
                }
            });

            holder.shareButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    shareVideo(items.get(position).path);
                }
            });

            holder.renameButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Audio items keep their own extension in the renamed file; all others are
                    // renamed with mp4.
                    final String Path = items.get(position).path;
                    if (items.get(position).audio) {
                        ActivityOutputFragmentNew.instance.renameVideo(Path, Path.substring(Path.lastIndexOf(".") + 1, Path.length()));
                    } else {
                        ActivityOutputFragmentNew.instance.renameVideo(Path, "mp4");
                    }
                }
            });
        }

        // For a cached item this is whatever view object the item holds.
        return localConvertView;

    }


}
