/*
 * Part of the device stand-in: android.media.MediaMetadataRetriever answering from the real file
 * through ffprobe, in place of Robolectric's empty one.
 */
package com.di.videojoiner.device;

import android.media.MediaMetadataRetriever;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;

import java.util.Map;

@Implements(MediaMetadataRetriever.class)
public class ShadowRetriever extends ShadowMediaMetadataRetriever {

    @Implementation
    @Override
    protected void setDataSource(String path) {
        Map<String, String> facts = Probe.of(path);
        if (facts.isEmpty()) {
            throw new IllegalArgumentException("cannot read " + path);
        }
        put(path, MediaMetadataRetriever.METADATA_KEY_DURATION, "" + Probe.durationMs(facts));
        put(path, MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH, facts.get("width"));
        put(path, MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT, facts.get("height"));
        String rotation = facts.get("rotation");
        put(path, MediaMetadataRetriever.METADATA_KEY_VIDEO_ROTATION,
                rotation == null ? "0" : "" + ((-Integer.parseInt(rotation) % 360 + 360) % 360));
        put(path, MediaMetadataRetriever.METADATA_KEY_HAS_AUDIO, facts.containsKey("audio_codec_name") ? "yes" : null);
        put(path, MediaMetadataRetriever.METADATA_KEY_MIMETYPE, path.endsWith(".mp4") ? "video/mp4" : null);
        super.setDataSource(path);
    }

    private static void put(String path, int key, String value) {
        if (value != null) {
            addMetadata(path, key, value);
        }
    }
}
