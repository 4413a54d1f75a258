/*
 * Draws the picked clips in a DynamicGridAdapter grid. Each cell has a thumbnail loaded from the
 * item's title, a highlight when its position equals activity.currentIndex, and a delete button
 * that calls activity.removeClip. The static segments list holds the latest constructed adapter's
 * items, and getView reads from it.
 */
package com.di.videojoiner.gallery;

import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.bumptech.glide.Glide;
import com.di.videojoiner.R;
import com.di.videojoiner.activity.TitledItem;

import draglistview.ui.dynamicgrid.DynamicGridAdapter;

import java.util.List;

public class SegmentAdapter extends DynamicGridAdapter {
	int columns=2;
	public static List<TitledItem> segments;
	GalleryActivityNew activity;
	private ImageView thumbView;
	public SegmentAdapter(GalleryActivityNew context, List<TitledItem> items, int columnCount) {
		super(context, items, columnCount);
		segments=items;
		this.activity=context;
		this.columns=columnCount;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		// A new cell is inflated on every call and convertView is ignored. Because the parent is
		// null, the root's XML layout params are dropped.
		View v = LayoutInflater.from(getContext()).inflate(R.layout.grid_segment_adaptor, null);


		if(position==activity.currentIndex){
			v.findViewById(R.id.gridLayout).setBackgroundColor(Color.parseColor("#4fa2f2"));
		}
		else{
			v.findViewById(R.id.gridLayout).setBackgroundColor(Color.parseColor("#cccccc"));
		}
		thumbView=v.findViewById(R.id.item_img);
		int width=activity.getResources().getDisplayMetrics().widthPixels;
		android.widget.LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) thumbView.getLayoutParams();
		// The side is the screen width divided by columns plus one; for example, 1080 px and 2
		// columns give 360.
		layoutParams.width=width/(columns+1);
		layoutParams.height=width/(columns+1);
		thumbView.setLayoutParams(layoutParams);
		ImageView delete = v.findViewById(R.id.imDeleteSeg);
		delete.setTag(position+"");
		delete.setOnClickListener(new View.OnClickListener() {

			// Uses the position captured when this cell was built.
			public void onClick(View v) {

				activity.removeClip(position);
			}
		});
		Glide.with(getContext()).load(segments.get(position).getTitle()).placeholder(R.drawable.gallery_backgroundvideo).error(R.drawable.gallery_backgroundvideo).into(thumbView);

		return v;
	}
}
