/*
 * Test helper that runs ffmpeg as a child process to build solid-colour clips and read a frame's
 * colour, and uses Probe to read stream facts.
 */
package com.di.videojoiner;

import java.io.File;
import java.nio.file.Files;

/** Short test clips made with Debian's ffmpeg. */
public class Clips {

    /** A folder named name holding the clips, each given as file name, colour, size, seconds, with sound, and frames a second (25 when left out). */
    public static File folder(String name, Object[]... clips) throws Exception {
        // Each call creates a new temporary parent folder, so folders from separate calls never
        // share files.
        File dir = new File(Files.createTempDirectory("clips").toFile(), name);
        dir.mkdirs();
        for (Object[] clip : clips) {
            // A sixth element adds a rate: for example, {"a.mp4", "red", "320x240", 1.0, true, 30}
            // gives the size 320x240:rate=30.
            make(new File(dir, (String) clip[0]), (String) clip[1], (String) clip[2] + (clip.length > 5 ? ":rate=" + clip[5] : ""),
                    (Double) clip[3], (Boolean) clip[4]);
        }
        return dir;
    }

    /** ffprobe's facts of the first video (v.) and audio (a.) streams, such as v.codec_name or a.channels. */
    public static java.util.Map<String, String> streams(File video) throws Exception {
        java.util.Map<String, String> facts = new java.util.HashMap<>();
        for (String kind : new String[]{"v", "a"}) {
            // For kind v, this selects stream v:0 and stores its facts under keys that start with
            // v.
            com.di.videojoiner.device.Probe.read(facts, kind + ".", "stream", video.getPath(), "-select_streams", kind + ":0");
        }
        return facts;
    }

    /** The colour of the video's frame at the given second, as red, green, blue bytes. */
    public static int[] colourAt(File video, double second) throws Exception {
        // scale=1:1 shrinks the frame to a single pixel, so the three rgb24 bytes read back are
        // that pixel's colour; stdin comes from /dev/null, so ffmpeg never waits for input.
        Process p = new ProcessBuilder("ffmpeg", "-v", "error", "-ss", "" + second, "-i", video.getPath(), "-frames:v", "1",
                "-vf", "scale=1:1", "-f", "rawvideo", "-pix_fmt", "rgb24", "-").redirectInput(new File("/dev/null")).start();
        byte[] rgb = p.getInputStream().readAllBytes();
        p.waitFor();
        // The & 255 turns Java's signed bytes into values from 0 to 255.
        return new int[]{rgb[0] & 255, rgb[1] & 255, rgb[2] & 255};
    }

    /** A clip of one colour (a name ffmpeg knows), size (WxH, 25 frames a second unless WxH:rate=N) and length, with a tone when sound is asked for. */
    public static void make(File file, String colour, String size, double seconds, boolean sound) throws Exception {
        // red, 320x240 and 1.0 give color=c=red:size=320x240:rate=25:duration=1.0; a size that
        // already holds a colon keeps its own rate.
        String video = "color=c=" + colour + ":size=" + (size.contains(":") ? size : size + ":rate=25") + ":duration=" + seconds;
        // With sound, a 440 Hz sine is added as AAC, and -shortest cuts the file at the end of the
        // shorter stream.
        Process p = (sound
                ? new ProcessBuilder("ffmpeg", "-v", "error", "-y", "-f", "lavfi", "-i", video, "-f", "lavfi", "-i",
                "sine=frequency=440:duration=" + seconds, "-c:v", "mpeg4", "-c:a", "aac", "-shortest", file.getPath())
                : new ProcessBuilder("ffmpeg", "-v", "error", "-y", "-f", "lavfi", "-i", video, "-c:v", "mpeg4", file.getPath()))
                .redirectInput(new File("/dev/null")).inheritIO().start();
        if (p.waitFor() != 0) {
            throw new IllegalStateException("ffmpeg could not make " + file);
        }
    }
}
