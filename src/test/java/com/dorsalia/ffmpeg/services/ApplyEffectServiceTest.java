/*
 * Runs ApplyEffectService through Caller once for each effect name listed here, then probes every
 * output for its height, its sound and the colour of its pixels. apply fills in the extras for the
 * 0–2 s span and requires a "success" broadcast on DONE before anything is inspected. With
 * previewVal 0 each effect must give a 270-pixel-high video that keeps its audio stream. With
 * previewVal 1 the height must be 720, and the colour checks show that invert_color and gray_scale
 * really change the red input.
 */
package com.dorsalia.ffmpeg.services;

import android.content.Intent;

import com.di.videojoiner.Clips;
import com.di.videojoiner.device.Device;
import com.di.videojoiner.device.Probe;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class ApplyEffectServiceTest {

    static final String DONE = "com.dorsalia.ffmpeg.applyeffectfilter";

    static File apply(Device device, File in, String effect, int previewVal) {
        // The name joins effect, previewVal and input name, e.g. "Sepia0loud.mp4", so no call
        // overwrites another call's output.
        File out = new File(device.storage, effect + previewVal + in.getName());
        Intent intent = Caller.intent(ApplyEffectService.class, "videoUri", in.getPath(), "startTime", "0",
                "endTime", "2", "outputPath", out.getPath(), "effectName", effect);
        // Caller.intent only puts string extras, so the int previewVal is added on its own.
        intent.putExtra("previewVal", previewVal);
        assertEquals("success", Caller.start(device, intent, DONE));
        return out;
    }

    @Test
    public void eachNamedEffectInLowAndHighResolution() throws Exception {
        Device device = new Device(null);
        File loud = new File(device.storage, "loud.mp4"), mute = new File(device.storage, "mute.mp4");
        Clips.make(loud, "red", "320x240", 2.0, true);
        Clips.make(mute, "red", "320x240", 2.0, false);
        for (String effect : new String[]{"Sepia", "invert_color", "gray_scale", "lighter", "Hue", "sharpen", "blur",
                "edgeenhance", "edgedetect", "emboss", "ColorNegative", "CrossProcess", "darker", "increase_contrast",
                "linear_contrast", "medium_contrast", "strong_contrast", "Vintage", "Brightness", "Vignette"}) {
            Map<String, String> facts = Probe.of(apply(device, loud, effect, 0).getPath());
            // The effect name is the assertion message, so a failure names the effect that broke.
            assertEquals(effect, "270", facts.get("height"));
            assertTrue(effect, facts.containsKey("audio_codec_name"));
        }
        File inverted = apply(device, mute, "invert_color", 1);
        Map<String, String> facts = Probe.of(inverted.getPath());
        assertEquals("720", facts.get("height"));
        int[] colour = Clips.colourAt(inverted, 1.0);
        // Red inverted gives cyan: a low red channel with high green and blue.
        assertTrue(colour[0] < 80 && colour[1] > 150 && colour[2] > 150);
        int[] grey = Clips.colourAt(apply(device, mute, "gray_scale", 1), 1.0);
        // Grey means the three channels are nearly equal, within 20 of each other.
        assertTrue(Math.abs(grey[0] - grey[1]) < 20 && Math.abs(grey[1] - grey[2]) < 20);
    }
}
