/*
 * Checks that a video cell in the opened clip folder ends up drawing a frame of its clip rather
 * than a placeholder, by drawing the cell's image view into an off-screen bitmap and sampling its
 * centre pixel.
 */
package com.di.videojoiner.gallery;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.view.View;
import android.widget.GridView;

import com.di.videojoiner.Clips;
import com.di.videojoiner.R;
import com.di.videojoiner.device.Device;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import static org.junit.Assert.assertTrue;

/** Its own class, drawn with real pixels as the start draws the screen. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class GalleryThumbnailTest {

    @Test
    public void aVideoCellShowsAFrameOfItsClip() throws Exception {
        Device device = new Device(Clips.folder("Clips", new Object[]{"red.mp4", "red", "320x240", 1.0, true}));
        GalleryActivityNew gallery = MergeFlowTest.openFolder(device);
        View cell = ((GridView) gallery.findViewById(R.id.gridview12)).getChildAt(0).findViewById(R.id.imageViewFromMediaChooserGridItemRowView);
        // The cell must already be laid out, because a zero width or height would make
        // createBitmap throw, so openFolder has to run first.
        Bitmap shown = Bitmap.createBitmap(cell.getWidth(), cell.getHeight(), Bitmap.Config.ARGB_8888);
        // Starting at 0 makes Color.red(centre) 0, so the loop always runs at least once; it gives
        // up after 50 rounds of device.run(100) and a fresh draw.
        int centre = 0;
        // the frame loads, then Glide crossfades to it from the placeholder
        for (int i = 0; i < 50 && Color.red(centre) < 200; i++) {
            device.run(100);
            cell.draw(new Canvas(shown));
            centre = shown.getPixel(shown.getWidth() / 2, shown.getHeight() / 2);
        }
        // The pixel's hex value becomes the failure message, and a red frame needs red above 200
        // with green and blue below 60.
        assertTrue(Integer.toHexString(centre), Color.red(centre) > 200 && Color.green(centre) < 60 && Color.blue(centre) < 60);
    }
}
