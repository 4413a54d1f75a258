/*
 * The start: runs the app under Robolectric as a phone would (Applicationclass, then the
 * launcher activity FirstActivity), with the server stand-in up and the device holding the
 * videos of the folder given as -Dvideos (none is fine). It saves a PNG of the screen as
 * target/screen.png, prints the texts on the screen, and exits.
 * Run it with: mvn -q -Pstart test -Dvideos=DIR
 */
package com.di.videojoiner.device;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import com.di.videojoiner.activity.FirstActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {

    @Test
    public void start() throws Exception {
        String videos = System.getProperty("videos", "");
        Device device = new Device(videos.isEmpty() ? null : new File(videos));
        device.launch(FirstActivity.class);
        device.run(3000);
        Activity screen = device.top();
        View root = screen.getWindow().getDecorView();
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        File png = new File("target/screen.png");
        try (FileOutputStream out = new FileOutputStream(png)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Screen: " + screen.getClass().getSimpleName() + " (" + png.getAbsolutePath() + ")");
        for (String text : Device.texts(root)) {
            System.out.println("  " + text);
        }
    }
}
