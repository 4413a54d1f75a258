/*
 * Builds the drop-down rows for the activity's gallerySpinner. Each row shows its text and a dot
 * whose drawable marks the spinner's current selection. The closed spinner uses ArrayAdapter's
 * default view, built from the layout given to the constructor.
 */
package com.di.videojoiner.gallery;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.di.videojoiner.R;

import java.util.List;

public class SpinnerAdapter extends ArrayAdapter<String> {

	LayoutInflater inflater;
	GalleryActivityNew activity;
	int layoutResource;
	List<String> items;

	public SpinnerAdapter(GalleryActivityNew activity, List<String> list, int textViewResourceId) {
		super(activity, textViewResourceId, list);
		items=list;
		layoutResource=textViewResourceId;
		this.activity=activity;
		inflater = (LayoutInflater) this.activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}


	@Override
	public int getCount() {

		return super.getCount();
	}

	@Override
	public View getDropDownView(int position, View convertView, ViewGroup parent) {

		// Inflated anew for each row; convertView is not reused.
		View rowView = inflater.inflate(R.layout.speener_new_adapter, parent, false);

		TextView imageView = rowView.findViewById(R.id.image);

		// The selection is read at draw time, so the dot follows whatever the spinner holds when
		// the list opens.
		if(activity.gallerySpinner.getSelectedItemPosition()==position){
			imageView.setBackgroundResource(R.drawable.dot2);
		}else{
			imageView.setBackgroundResource(R.drawable.dot1);
		}
		TextView textView = rowView.findViewById(R.id.company);

		textView.setText(items.get(position));

		return rowView;
	}

}
