/*
 * Adds nothing but a constructor, which passes all its arguments to VideoGridAdapter and appends 1
 * as the last one.
 */
package com.dorsalia.fragmentexamplenew;

import android.content.Context;

import com.dorsalia.fragmentexample.VideoItem;

import java.util.List;

/**
 * The list form of VideoGridAdapter: the same cells and actions in one column.
 */
public class VideoListAdapter extends VideoGridAdapter {

    public VideoListAdapter(Context context, int textViewResourceId, List<VideoItem> objects, boolean imodes, Context instance) {
        super(context, textViewResourceId, objects, imodes, instance, 1);
    }
}
