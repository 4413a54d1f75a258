/*
 * Lists the device's video folders as one-column rows of thumbnail, title and parent directory.
 * Tapping a row queries MediaStore for that folder's videos, drops .flv files and puts a
 * GalleryAdapter of them on the activity's grid in place of this one. The adapter writes straight
 * into GalleryActivityNew: its static pickMode, grid columns, cursor, videoListAdapter and header
 * text. An interstitial is created when a row is inflated without a recycled view, and a later tap
 * shows it once it has loaded.
 */
package com.di.videojoiner.gallery;

import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.di.videojoiner.R;
import com.di.videojoiner.model.MediaItem;
import com.di.videojoiner.model.SimpleItem;
import com.di.videojoiner.parser.AppConstants;
import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.InterstitialAd;
import com.facebook.ads.InterstitialAdListener;
import com.facebook.ads.NativeAd;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Random;

public class BucketAdapter extends ArrayAdapter {
	
	
	private ArrayList<MediaItem> buckets;
	LayoutInflater inflater;
	private GalleryActivityNew activity;
	public static BucketAdapter current;
	public static int spanCount=2;
	int selectedBucketId=0;
	private List<NativeAd> ads = new ArrayList<>();
	/**
	 * Set only when a row is inflated, so rows rebound from a recycled view size their thumbnail
	 * with the last stored width.
	 */
	private int screenWidth;
	private InterstitialAd interstitialAd;
	private boolean showAds;

	int lastPosition=0;
	List<Object> items = new ArrayList<>();

	/**
	 * Forces the grid to one column and sets the activity-wide pickMode to 1 before any row is
	 * drawn. randomCount runs only for a non-empty list, because with zero buckets its loop never
	 * ends; otherwise the static spanCount keeps its previous value.
	 */
	public BucketAdapter(GalleryActivityNew activity, int resource,
			ArrayList<MediaItem> buckets,boolean showAds) {
		super(activity, resource, buckets);
		GalleryActivityNew.pickMode = 1;
		this.buckets = buckets;
		this.activity = activity;
		this.showAds=showAds;
		this.inflater = LayoutInflater.from(this.activity);
		this.activity.gridView.setNumColumns(1);
		if (this.buckets.size()>=1) {
			spanCount=randomCount();
		}

	}

	/**
	 * Matches on both the display name and the id, newest first by DATE_TAKEN. The cursor replaces
	 * activity.cursor and stays open there. Any exception, such as a null cursor reaching
	 * populateVideos, is printed, and the grid keeps showing the folder list.
	 */
	private void loadVideos(String name, int id){

		try{

			Uri singleUri= MediaStore.Video.Media.EXTERNAL_CONTENT_URI ;

			String orderBy= MediaStore.Video.Media.DATE_TAKEN + " DESC";
			String selection= "bucket_display_name = ? And bucket_id = ?";
			String[] selectionArgs = {name, String.valueOf(id)};
			String[] projection1 = {MediaStore.Video.VideoColumns.DATA,MediaStore.Video.VideoColumns._ID};
			activity.cursor = activity.getContentResolver().query(singleUri, projection1, selection, selectionArgs, orderBy);
			populateVideos(activity.cursor, name, id);
		}catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Keeps every path that doesn't end in ".flv". The test is case-sensitive, so ".FLV" files
	 * stay. With zero rows nothing is built and the grid is left untouched.
	 */
	private void populateVideos(Cursor cursor, String name, int id){

		if(cursor.getCount()>0){
			ArrayList<SimpleItem> vlist=new ArrayList<>();
			for (int count=0;count<cursor.getCount();count++){
				cursor.moveToPosition(count);
				int column_index = cursor.getColumnIndex(MediaStore.Video.VideoColumns.DATA);
				if(!cursor.getString(column_index).toString().endsWith(".flv")){
					vlist.add(new SimpleItem(cursor.getString(column_index).toString(), false));
				}
			}
			if(activity instanceof GalleryActivityNew){
				activity.videoListAdapter=new GalleryAdapter(activity, 0, vlist, false, this, name, id);
				activity.gridView.setAdapter(activity.videoListAdapter);
			}
		}
	}


	/**
	 * Draws 1 to 3 and redraws until the value is at most buckets.size(). With two buckets a draw
	 * of 3 is rejected and 1 or 2 is returned; with three or more buckets any draw is kept.
	 */
	public int randomCount(){
		int cycles;
		while (true) {
			cycles = new Random().nextInt(3) + 1;
			if (buckets.size()>=cycles) {
				break;
			}
		}
		return cycles;
	}

	public MediaItem getBucket(int position) {
		return buckets.get(position);
	}



	public int getCount() {
		return buckets.size();
	}

	public Object getItem(int position) {
		return getBucket(position);
	}

	public long getItemId(int position) {
		return position;
	}

	public View getView(int position, View convertView, ViewGroup parent) {

		View view;
		BucketViewHolder holder;

		if (buckets.get(position).isChecked()) {
			view = (View) buckets.get(position).getTag();
		} else {

			LinearLayout linearLayoutParent;

			// A recycled LinearLayout that has a holder is rebound. One without a holder is
			// inflated afresh, but unlike the last branch it starts no ad load.
			if (convertView!=null && convertView instanceof LinearLayout) {
				if (convertView.getTag()!=null) {
					view = convertView;

					holder = (BucketViewHolder) view.getTag();
					linearLayoutParent = (LinearLayout) holder.thumbnail.getParent();
				}else {
					screenWidth=activity.getResources().getDisplayMetrics().widthPixels;//use screenWidth to set width of imageview
					view = inflater.inflate(R.layout.gallery_list_bucket_adapter, parent, false);
					holder = new BucketViewHolder();
					holder.thumbnail = view.findViewById(R.id.imageViewFromMediaChooserBucketRowView);
					holder.titleView = view.findViewById(R.id.nameTextViewFromMediaChooserBucketRowView);
					holder.pathView = view.findViewById(R.id.nameTextViewBucketPath);
					linearLayoutParent = (LinearLayout) holder.thumbnail.getParent();
					view.setTag(holder);
				}
			}else {
				screenWidth=activity.getResources().getDisplayMetrics().widthPixels;//use screenWidth to set width of imageview
				view = inflater.inflate(R.layout.gallery_list_bucket_adapter, parent, false);
				holder = new BucketViewHolder();
				// Each fresh inflation without a recycled view replaces interstitialAd with a new,
				// loading ad, so only the latest one can be shown.
				loadAd();
				holder.thumbnail = view.findViewById(R.id.imageViewFromMediaChooserBucketRowView);
				holder.titleView = view.findViewById(R.id.nameTextViewFromMediaChooserBucketRowView);
				holder.pathView = view.findViewById(R.id.nameTextViewBucketPath);
				linearLayoutParent = (LinearLayout) holder.thumbnail.getParent();
				view.setTag(holder);
			}
			try {
				// The thumbnail must sit in a LinearLayout for this cast. The square side is a
				// quarter of the screen width; for example, 1080 px gives 270 by 270. Any failure
				// here is swallowed, and the row still binds its text.
				LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) holder.thumbnail.getLayoutParams();
				layoutParams.width = screenWidth/4;
				layoutParams.height=screenWidth/4;
				holder.thumbnail.setLayoutParams(layoutParams);
				Glide.with(activity).load(buckets.get(position).path.toString()).placeholder(R.drawable.gallery_backgroundvideo).error(R.drawable.gallery_backgroundvideo).into(holder.thumbnail);

			}catch (Exception e){

			}

			// The listener is set again on every bind, so it uses the position the row shows now.
			// It reads the folder name from the title TextView, which must be inside the
			// thumbnail's parent; otherwise findViewById returns null.
			linearLayoutParent.setOnClickListener(new View.OnClickListener() {



				public void onClick(View v) {
					showAd();
					TextView viewName= v.findViewById(R.id.nameTextViewFromMediaChooserBucketRowView);
					loadVideos(viewName.getText().toString(), buckets.get(position).id);
					if (activity instanceof GalleryActivityNew) {
						activity.headerText.setText(viewName.getText().toString());
					}
					activity.gallerySpinner.setVisibility(View.GONE);
					selectedBucketId=buckets.get(position).id;
				}
			});

			holder.titleView.setText(buckets.get(position).title);

			try {
				// A null path makes new File throw, and the exception is caught, so a recycled row
				// keeps the previous folder's directory text.
				File file=new File(buckets.get(position).path);

				holder.pathView.setText(file.getParent());
			}catch (Exception e){

			}
		}

		return view;
	}
	private class BucketViewHolder {
		ImageView thumbnail;
		TextView titleView;
		TextView pathView;
	}


	private void loadAd() {
		interstitialAd = new InterstitialAd(activity, AppConstants.facebookInterstitialId);
		// Set a listener to get notified on changes or when the user interact with the ad.
		interstitialAd.setAdListener(new InterstitialAdListener() {


			@Override
			public void onError(Ad ad, AdError error) {
				Log.i("jj", "onInterstitialDisplayed: "+error.getErrorCode()+" "+error.getErrorMessage());

			}

			@Override
			public void onAdClicked(Ad ad) {

			}

			@Override
			public void onLoggingImpression(Ad ad) {

			}

			@Override
			public void onInterstitialDisplayed(Ad ad) {

			}

			@Override
			public void onInterstitialDismissed(Ad ad) {

			}

			@Override
			public void onAdLoaded(Ad ad) {
			}


		});

		interstitialAd.loadAd();

	}

	/**
	 * Does nothing if no row has created an ad yet or the ad hasn't finished loading.
	 */
	private void showAd(){
		// If the interstitial ad is already loaded, show it immediately
		if (interstitialAd != null && interstitialAd.isAdLoaded()) {
			interstitialAd.show();
		}
	}

}
