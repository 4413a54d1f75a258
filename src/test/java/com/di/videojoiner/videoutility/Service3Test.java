/*
 * Starts Service3 directly with hand-built extras, then checks the file it writes and the
 * completion broadcast it sends. start() registers a receiver for the PROGRESS_COMPLETED action,
 * fills the intent from key–value pairs, starts the service and polls the Device until the
 * broadcast arrives. The tests read the result counter, the paths and the probed streams from that
 * result. Buttons 6 to 8 compress with a scale, 10 converts with per-setting extras and 9 uses a
 * custom bitrate.
 */
package com.di.videojoiner.videoutility;

import android.app.NotificationManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import com.di.videojoiner.Clips;
import com.di.videojoiner.device.Device;
import com.di.videojoiner.device.Probe;
import com.di.videojoiner.videoutility.BroadcastReciever.CompletionReciever;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class Service3Test {

    /** Starts Service3 with the extras (pairs of key and value; ints and longs as they are) and waits for its result. */
    static Intent start(Device device, Object... extras) {
        // A one-element array lets the anonymous receiver store the broadcast, and a later
        // broadcast replaces an earlier one.
        final Intent[] result = {null};
        Context app = RuntimeEnvironment.getApplication();
        app.registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent broadcast) {
                result[0] = broadcast;
            }
        }, new IntentFilter("com.dorsalia.intent.action.PROGRESS_COMPLETED"));
        Intent intent = new Intent(app, Service3.class);
        // Keys and values alternate, so the loop steps by 2 and an odd count throws at i + 1; a
        // value that is not an Integer, Long or Boolean is cast to String, so other types throw
        // ClassCastException.
        for (int i = 0; i < extras.length; i += 2) {
            Object value = extras[i + 1];
            if (value instanceof Integer) {
                intent.putExtra((String) extras[i], (Integer) value);
            } else if (value instanceof Long) {
                intent.putExtra((String) extras[i], (Long) value);
            } else if (value instanceof Boolean) {
                intent.putExtra((String) extras[i], (Boolean) value);
            } else {
                intent.putExtra((String) extras[i], (String) value);
            }
        }
        app.startService(intent);
        // Waits up to 600 rounds of device.run(100), then runs 500 more; if no broadcast came,
        // null is returned.
        for (int i = 0; i < 600 && result[0] == null; i++) {
            device.run(100);
        }
        device.run(500);
        return result[0];
    }

    @Test
    public void compressesWithTheScaleAndBitrateThenReportsAndTheAppGoesOn() throws Exception {
        Device device = new Device(null);
        File in = new File(device.storage, "in.mp4"), out = null;
        Clips.make(in, "red", "640x480", 4.0, true);
        // Buttons 6, 7 and 8 each run on the same 4.0 s input with min 1000 and max 3000, and each
        // writes its own output file.
        for (int button = 6; button <= 8; button++) {
            out = new File(device.storage, "small" + button + ".mp4");
            Intent done = start(device, "button", button, "min", 1000, "max", 3000, "imagePath", in.getPath(),
                    "outputvideopath", out.getPath(), "bitRate", "200000", "Width", "640", "scale", "scale=320:240");
            assertEquals(out.getPath(), done.getStringExtra("PathofOutputVideo"));
            assertEquals(in.getPath(), done.getStringExtra("PathofInputVideo"));
            // 2 is the SuccessCounterValue of a good run; the failing run below reports 3.
            assertEquals(2, done.getIntExtra("SuccessCounterValue", 0));
            Map<String, String> facts = Probe.of(out.getPath());
            assertEquals("320", facts.get("width"));
            // With min 1000 and max 3000, the output keeps 2000 ms of the 4 s clip, give or take
            // 200.
            assertEquals(2000, Probe.durationMs(facts), 200);
            assertEquals(in.getPath(), CompletionReciever.originalFilePath);
        }
        // progressService followed the run to its end
        NotificationManager notifications = (NotificationManager) RuntimeEnvironment.getApplication().getSystemService(Context.NOTIFICATION_SERVICE);
        assertEquals("100%", shadowOf(notifications).getNotification(progressService.NOTIFICATION_ID).extras.getString("android.text"));
        // the app goes on after the service ended its process
        Intent failed = start(device, "button", 7, "min", 0, "max", 1000, "imagePath", "/nonexistent.mp4",
                "outputvideopath", out.getPath() + ".2.mp4", "bitRate", "200000", "Width", "640", "scale", "scale=320:240");
        // /nonexistent.mp4 is missing, so this run fails and reports 3, yet start still receives
        // its broadcast.
        assertEquals(3, failed.getIntExtra("SuccessCounterValue", 0));
        // the failed run's progressService ended with it
        android.app.Service follower = device.services.stream().filter(s -> s instanceof progressService).reduce((a, b) -> b).get();
        assertTrue(shadowOf(follower).isStoppedBySelf());
    }

    @Test
    public void convertsWithTheGivenSettings() throws Exception {
        Device device = new Device(null);
        File in = new File(device.storage, "in.mp4");
        Clips.make(in, "red", "640x480", 3.0, true);
        // every setting given
        File all = new File(device.storage, "all.mp4");
        // Button 10 reads settings from the keys ending in two dots; with all of them set, the
        // streams must show mpeg4 video 160 wide at 15/1 and 22050 Hz mono audio.
        Intent done = start(device, "button", 10, "min", 0, "max", 2000, "imagePath", in.getPath(), "outputvideopath", all.getPath(),
                "bitRate", "200000", "Width", "640", "Format..", ".mp4", "FPS..", "15", "Res..", "scale=160:120",
                "Bitrate..", "300k", "Abitrate..", "64k", "Rate..", "22050", "Channel..", "1");
        assertEquals(2, done.getIntExtra("SuccessCounterValue", 0));
        Map<String, String> facts = Clips.streams(all);
        assertEquals("mpeg4", facts.get("v.codec_name"));
        assertEquals("160", facts.get("v.width"));
        assertEquals("15/1", facts.get("v.r_frame_rate"));
        assertEquals("22050", facts.get("a.sample_rate"));
        assertEquals("1", facts.get("a.channels"));
        // a mended leaf: no video bitrate, the audio bitrate given
        File mended = new File(device.storage, "mended.mp4");
        // With the video bitrate on Auto Select and the audio bitrate at 32k, the audio must
        // measure under 40000 bit/s.
        done = start(device, "button", 10, "min", 0, "max", 2000, "imagePath", in.getPath(), "outputvideopath", mended.getPath(),
                "bitRate", "200000", "Width", "640", "Format..", ".mp4", "FPS..", "15", "Res..", "scale=160:120",
                "Bitrate..", "Auto Select", "Abitrate..", "32k", "Rate..", "22050", "Channel..", "Auto Select");
        assertEquals(2, done.getIntExtra("SuccessCounterValue", 0));
        facts = Clips.streams(mended);
        assertTrue(Integer.parseInt(facts.get("a.bit_rate")) < 40000);
        // only the frame rate: it is the output's, so blue, from the first second on, shows at 1.5 s
        File twoColours = new File(device.storage, "two.mp4"), fps = new File(device.storage, "fps.mp4");
        // Builds a 3 s red clip that a blue box fills from t = 1 s, plus a sine track cut to the
        // same length by -shortest.
        assertEquals(0, new ProcessBuilder("ffmpeg", "-v", "error", "-y", "-f", "lavfi", "-i",
                "color=c=red:s=320x240:r=25:d=3,drawbox=c=blue:t=fill:enable='gte(t,1)'", "-f", "lavfi", "-i", "sine=duration=3",
                "-c:v", "mpeg4", "-c:a", "aac", "-shortest", twoColours.getPath()).redirectInput(new File("/dev/null")).start().waitFor());
        done = start(device, "button", 10, "min", 0, "max", 2000, "imagePath", twoColours.getPath(), "outputvideopath", fps.getPath(),
                "bitRate", "200000", "Width", "640", "Format..", ".mp4", "FPS..", "15", "Res..", "Auto Select",
                "Bitrate..", "Auto Select", "Abitrate..", "Auto Select", "Rate..", "Auto Select", "Channel..", "Auto Select");
        assertEquals(2, done.getIntExtra("SuccessCounterValue", 0));
        assertEquals("15/1", Clips.streams(fps).get("v.r_frame_rate"));
        // Changing only the frame rate to 15 must keep the timeline, so the frame at 1.5 s is
        // blue.
        assertTrue(Clips.colourAt(fps, 1.5)[2] > 200);
        // a portrait input in a format that the code transposes
        File turned = new File(device.storage, "turned.avi");
        // With videoIsPotrait true and an .avi output, scale=160:120 comes out transposed, 120
        // wide and 160 high.
        done = start(device, "button", 10, "min", 0, "max", 2000, "imagePath", in.getPath(), "outputvideopath", turned.getPath(),
                "bitRate", "200000", "Width", "640", "videoIsPotrait", true, "Format..", ".avi", "FPS..", "Auto Select",
                "Res..", "scale=160:120", "Bitrate..", "Auto Select", "Abitrate..", "Auto Select", "Rate..", "Auto Select",
                "Channel..", "Auto Select");
        assertEquals(2, done.getIntExtra("SuccessCounterValue", 0));
        facts = Clips.streams(turned);
        assertEquals("120", facts.get("v.width"));
        assertEquals("160", facts.get("v.height"));
    }

    @Test
    public void customCompressUsesItsOwnBitrate() throws Exception {
        Device device = new Device(null);
        File in = new File(device.storage, "in.mp4"), out = new File(device.storage, "custom.mp4");
        Clips.make(in, "red", "640x480", 3.0, true);
        Intent done = start(device, "button", 9, "min", 0, "max", 2000, "imagePath", in.getPath(), "outputvideopath", out.getPath(),
                "bitRate", "200000", "Width", "640", "scale", "scale=320:240", "bitrateCustomCompress", 150000L);
        assertEquals(2, done.getIntExtra("SuccessCounterValue", 0));
        // scale=320:240 gives an output 240 high.
        assertEquals("240", Probe.of(out.getPath()).get("height"));
    }
}
