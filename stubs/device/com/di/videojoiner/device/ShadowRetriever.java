/*
 * Part of the device stand-in: android.media.MediaMetadataRetriever answering from the real file
 * through ffprobe, in place of Robolectric's empty one, from a path or an open file (Glide's
 * video frames), and frames decoded by ffmpeg, also in the forms with BitmapParams that
 * ThumbnailUtils calls.
 */
package com.di.videojoiner.device;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.MediaMetadataRetriever;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;

import java.io.File;
import java.io.FileDescriptor;
import java.io.IOException;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.Map;

@Implements(MediaMetadataRetriever.class)
public class ShadowRetriever extends ShadowMediaMetadataRetriever {

    private String path;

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
        // Only a path ending in .mp4 gets a MIME type; Android reports the container's type for
        // any file it can read.
        put(path, MediaMetadataRetriever.METADATA_KEY_MIMETYPE, path.endsWith(".mp4") ? "video/mp4" : null);
        super.setDataSource(path);
        this.path = path;
    }

    /** An open file: the file that the descriptor names. */
    @Implementation
    @Override
    protected void setDataSource(FileDescriptor fd, long offset, long length) {
        try {
            Field number = FileDescriptor.class.getDeclaredField("fd");
            number.setAccessible(true);
            // The offset and length are ignored and the whole file is read, whereas Android reads
            // only that range.
            setDataSource(Files.readSymbolicLink(Paths.get("/proc/self/fd/" + number.getInt(fd))).toString());
        } catch (ReflectiveOperationException | IOException e) {
            throw new IllegalArgumentException(e);
        }
    }

    @Implementation
    @Override
    protected Bitmap getFrameAtTime(long timeUs, int option, MediaMetadataRetriever.BitmapParams params) {
        return frame(timeUs, 0, 0);
    }

    @Implementation
    protected Bitmap getScaledFrameAtTime(long timeUs, int option, int width, int height,
            MediaMetadataRetriever.BitmapParams params) {
        return frame(timeUs, width, height);
    }

    @Implementation
    @Override
    protected Bitmap getFrameAtTime(long timeUs, int option) {
        return frame(timeUs, 0, 0);
    }

    @Implementation
    @Override
    protected Bitmap getFrameAtTime() {
        return frame(0, 0, 0);
    }

    @Implementation
    @Override
    protected Bitmap getScaledFrameAtTime(long timeUs, int option, int width, int height) {
        return frame(timeUs, width, height);
    }

    /** The frame at timeUs (from the start when negative), decoded by ffmpeg, scaled when a size is given. */
    private Bitmap frame(long timeUs, int width, int height) {
        try {
            File png = File.createTempFile("frame", ".png");
            // The option is ignored, so ffmpeg's seek picks the frame instead of the sync or
            // closest choice. A given size is stretched to exactly width by height, where Android
            // keeps the aspect ratio.
            Process p = new ProcessBuilder("ffmpeg", "-v", "error", "-y", "-ss", "" + Math.max(0, timeUs) / 1e6, "-i", path,
                    "-frames:v", "1", "-vf", width > 0 ? "scale=" + width + ":" + height : "null", png.getPath())
                    .redirectInput(new File("/dev/null")).start();
            Bitmap bitmap = p.waitFor() == 0 && png.length() > 0 ? BitmapFactory.decodeFile(png.getPath()) : null;
            png.delete();
            return bitmap;
        } catch (Exception e) {
            return null;
        }
    }

    private static void put(String path, int key, String value) {
        if (value != null) {
            addMetadata(path, key, value);
        }
    }
}
