/*
 * Stand-in for FFmpegMediaMetadataRetriever, whose native libraries are Android builds: it
 * answers from the real file through Debian's ffprobe. Only the key the app reads is served.
 */
package wseemann.media;

import java.io.BufferedReader;
import java.io.InputStreamReader;

public class FFmpegMediaMetadataRetriever {

    public static final String METADATA_KEY_AUDIO_CODEC = "audio_codec";

    private String audioCodec;
    private boolean set;

    /** Reads the file's streams; a file ffprobe cannot open is refused. */
    public void setDataSource(String path) throws IllegalArgumentException {
        audioCodec = null;
        try {
            Process ffprobe = new ProcessBuilder("ffprobe", "-v", "error", "-select_streams", "a:0",
                    "-show_entries", "stream=codec_name", "-of", "default=nw=1:nk=1", path)
                    .redirectInput(ProcessBuilder.Redirect.from(new java.io.File("/dev/null")))
                    .redirectErrorStream(false).start();
            BufferedReader reader = new BufferedReader(new InputStreamReader(ffprobe.getInputStream()));
            String line = reader.readLine();
            if (ffprobe.waitFor() != 0) {
                throw new IllegalArgumentException("cannot open " + path);
            }
            if (line != null && !line.trim().isEmpty()) {
                audioCodec = line.trim();
            }
            set = true;
        } catch (java.io.IOException | InterruptedException e) {
            throw new IllegalArgumentException(e);
        }
    }

    /** The value of key for the file set last; null before setDataSource and for a missing stream. */
    public String extractMetadata(String key) {
        if (!set || !METADATA_KEY_AUDIO_CODEC.equals(key)) {
            return null;
        }
        return audioCodec;
    }

    public void release() {
        set = false;
        audioCodec = null;
    }
}
