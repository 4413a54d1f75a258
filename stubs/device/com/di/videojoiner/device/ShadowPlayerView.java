/*
 * Part of the device stand-in: android.widget.VideoView playing the real file's length. It
 * prepares as a phone does (the prepared listener hears a MediaPlayer on the file), its position
 * runs with the clock while it plays, and it completes when the file's length has played.
 */
package com.di.videojoiner.device;

import android.media.MediaPlayer;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.widget.VideoView;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowVideoView;

@Implements(VideoView.class)
public class ShadowPlayerView extends ShadowVideoView {

    private final Handler handler = new Handler(Looper.getMainLooper());
    private final Runnable completion = this::complete;
    private String path;
    private int duration;
    private int position;
    private long startedAt;

    @Implementation
    @Override
    protected void setVideoPath(String path) {
        super.setVideoPath(path);
        this.path = path;
        duration = Probe.durationMs(Probe.of(path));
        setDuration(duration);
        position = 0;
        handler.post(() -> {
            if (getOnPreparedListener() != null && path.equals(this.path)) {
                // Listeners get a MediaPlayer newly built on the same file at each call, not the
                // player behind the view as in Android's VideoView.
                getOnPreparedListener().onPrepared(player());
            }
        });
    }

    private MediaPlayer player() {
        MediaPlayer player = new MediaPlayer();
        try {
            player.setDataSource(path);
            player.prepare();
        } catch (Exception e) {
        }
        return player;
    }

    @Implementation
    @Override
    protected void start() {
        if (!isPlaying()) {
            startedAt = SystemClock.uptimeMillis();
        }
        super.start();
        handler.removeCallbacks(completion);
        handler.postDelayed(completion, Math.max(0, duration - position));
    }

    @Implementation
    @Override
    protected void pause() {
        position = getCurrentPosition();
        handler.removeCallbacks(completion);
        super.pause();
    }

    @Implementation
    @Override
    protected void stopPlayback() {
        position = 0;
        handler.removeCallbacks(completion);
        super.stopPlayback();
    }

    @Implementation
    @Override
    protected void seekTo(int msec) {
        boolean playing = isPlaying();
        position = Math.max(0, Math.min(duration, msec));
        startedAt = SystemClock.uptimeMillis();
        super.seekTo(msec);
        if (playing) {
            handler.removeCallbacks(completion);
            handler.postDelayed(completion, duration - position);
        }
    }

    @Implementation
    @Override
    protected int getCurrentPosition() {
        return isPlaying() ? (int) Math.min(duration, position + SystemClock.uptimeMillis() - startedAt) : position;
    }

    private void complete() {
        position = duration;
        super.pause();
        if (getOnCompletionListener() != null) {
            getOnCompletionListener().onCompletion(player());
        }
    }
}
