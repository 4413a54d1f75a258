/*
 * Builds its one view in code, a VideoView that fills the screen, and calls start right after
 * setting the path, so playback begins without a tap.
 */
package com.dorsalia.fragmentexample;

import android.app.Activity;
import android.os.Bundle;
import android.widget.MediaController;
import android.widget.VideoView;

/**
 * Plays the video file named by the "videofilename" extra, with playback controls.
 */
public class ActivityViewVideo extends Activity {

    VideoView videoView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        videoView = new VideoView(this);
        setContentView(videoView);
        videoView.setMediaController(new MediaController(this));
        videoView.setVideoPath(getIntent().getStringExtra("videofilename"));
        videoView.start();
    }
}
