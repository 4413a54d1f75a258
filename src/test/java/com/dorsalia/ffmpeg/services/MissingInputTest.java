/*
 * Hands every service the same path that does not exist and expects each one to broadcast "fail"
 * on its own action and to leave no output file behind. The cases cover every service tested in
 * this package, and ApplyEffectService twice: once without previewVal and once with previewVal 1.
 * TrimVideoService is run in its cut mode (selectFlag "0"), with the cut span given as long
 * extras.
 */
package com.dorsalia.ffmpeg.services;

import android.content.Intent;

import com.di.videojoiner.activity.FirstActivity;
import com.di.videojoiner.device.Device;
import com.dorsalia.ffmpeg.services.ser.TrimSegments;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.util.ArrayList;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

@RunWith(RobolectricTestRunner.class)
public class MissingInputTest {

    @Test
    public void eachServiceSaysFailForAnInputThatDoesNotExist() throws Exception {
        Device device = new Device(null);
        device.launch(FirstActivity.class);
        String in = "/nonexistent.mp4";
        // All cases share one output path; each is checked right after its own run, so a file left
        // behind fails the case that made it.
        File out = new File(device.storage, "out.mp4");
        Intent gif = Caller.intent(ApplyGifService.class, "videoUri", in, "startTime", "0", "endTime", "1",
                "outputPath", out.getPath(), "gifName", "none", "effectName", "none");
        // An empty sticker list, so the gif case fails on the input alone.
        gif.putStringArrayListExtra("allPathStringList", new ArrayList<String>());
        Intent cut = Caller.intent(TrimVideoService.class, "videoUri", in, "outputPath", out.getPath(), "selectFlag", "0");
        cut.putExtra("stNonSelected", 1000L);
        cut.putExtra("etNonSelected", 2000L);
        Intent effectHigh = Caller.intent(ApplyEffectService.class, "videoUri", in, "startTime", "0", "endTime", "1",
                "outputPath", out.getPath(), "effectName", "Sepia");
        effectHigh.putExtra("previewVal", 1);
        Object[][] cases = {
                {Caller.intent(VideoToMp3Service.class, "videoUri", in, "startTime", "0", "endTime", "1", "outputPath", out.getPath(),
                        "audiocodec", "mp3"), "com.dorsalia.ffmpeg.videoeditorvideotomp3"},
                {Caller.intent(ChangeSpeedSlowFast.class, "videoUri", in, "speed", "2.0", "ouputpath", out.getPath()),
                        "com.dorsalia.ffmpeg.videoeditorvideospeed"},
                {Caller.intent(FilterService.class, "videoUri", in, "outPutPath", out.getPath(), "hColor", "h=90", "sColor", "1",
                        "bColor", "b=0"), "com.dorsalia.ffmpeg.videoeditorfilter"},
                {gif, "com.dorsalia.ffmpeg.applygiffilter"},
                {cut, TrimVideoServiceTest.DONE},
                {Caller.intent(ApplyEffectService.class, "videoUri", in, "startTime", "0", "endTime", "1", "outputPath",
                        out.getPath(), "effectName", "Sepia"), "com.dorsalia.ffmpeg.applyeffectfilter"},
                {effectHigh, "com.dorsalia.ffmpeg.applyeffectfilter"},
                {Caller.intent(TrimSegments.class, "videopath", in, "mintime", "00:00:00", "maxtime", "1", "pos", "seg",
                        "counter", "0", "sttime", "0", "endt", "1000"), "com.dorsalia.ffmpeg.trimve"}};
        for (Object[] c : cases) {
            // The component's class name is the assertion message, so a failure names the service.
            // A service that never broadcasts gives null from Caller.start and fails here too.
            assertEquals(((Intent) c[0]).getComponent().getClassName(), "fail", Caller.start(device, (Intent) c[0], (String) c[1]));
            // A failed run must not leave even a partial output at the shared path.
            assertFalse(out.exists());
        }
    }
}
