/*
 * Part of the device stand-in: reads a media file's facts with Debian's ffprobe, for the media
 * classes that Robolectric leaves empty.
 */
package com.di.videojoiner.device;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;
import java.util.HashMap;
import java.util.Map;

public class Probe {

    /**
     * The file's facts under ffprobe's names: duration (seconds), and width, height, rotation of
     * its first video stream, codec_name of its first audio stream as audio_codec. Empty for a
     * file that ffprobe cannot read.
     */
    public static Map<String, String> of(String path) {
        Map<String, String> facts = new HashMap<>();
        if (path == null || !new File(path).isFile()) {
            return facts;
        }
        read(facts, "", "format=duration", path);
        read(facts, "", "stream=width,height:stream_side_data=rotation", path, "-select_streams", "v:0");
        read(facts, "audio_", "stream=codec_name", path, "-select_streams", "a:0");
        return facts;
    }

    /** Adds ffprobe's entries for path to facts, each name after prefix; select narrows the streams. */
    public static void read(Map<String, String> facts, String prefix, String entries, String path, String... select) {
        try {
            String[] head = {"ffprobe", "-v", "error", "-show_entries", entries, "-of", "default=nw=1"};
            String[] cmd = new String[head.length + select.length + 1];
            System.arraycopy(head, 0, cmd, 0, head.length);
            System.arraycopy(select, 0, cmd, head.length, select.length);
            cmd[cmd.length - 1] = path;
            Process p = new ProcessBuilder(cmd).redirectInput(new File("/dev/null")).start();
            BufferedReader reader = new BufferedReader(new InputStreamReader(p.getInputStream()));
            for (String line; (line = reader.readLine()) != null; ) {
                int eq = line.indexOf('=');
                if (eq > 0 && !line.endsWith("=N/A")) {
                    facts.put(prefix + line.substring(0, eq), line.substring(eq + 1).trim());
                }
            }
            p.waitFor();
        } catch (Exception e) {
        }
    }

    /** Duration in milliseconds, 0 when unknown. */
    public static int durationMs(Map<String, String> facts) {
        String d = facts.get("duration");
        return d == null ? 0 : (int) Math.round(Double.parseDouble(d) * 1000);
    }
}
