/*
 * Checks, under Robolectric, how the crop view turns its on-screen frame into an output bitmap. A
 * shared helper builds a laid-out view over a solid 400x200 image, and each test calls
 * generateCropBitmap and checks the result's size or the alpha of its pixels.
 */
package com.belrorel.souge.widget.cropimage;

import static org.junit.Assert.assertEquals;

import android.app.Application;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class CropImageViewTest {

    /**
     * Builds a fresh view on each call, so tests share no state. The 1:1 ratio and the exact
     * 200x200 measure give a square frame, and measure and layout must both run before cropping so
     * the view has a size to crop against.
     */
    private CropImageView cropView(int margin, boolean circle) {
        CropImageView view = new CropImageView(RuntimeEnvironment.getApplication());
        view.setCropMargin(margin);
        view.setCropRatio(1, 1);
        view.setCircle(circle);
        Bitmap source = Bitmap.createBitmap(400, 200, Bitmap.Config.ARGB_8888);
        // A solid fill makes every source pixel opaque, so a transparent output pixel can only
        // come from the circle mask.
        source.eraseColor(Color.BLUE);
        view.setImageBitmap(source);
        view.measure(View.MeasureSpec.makeMeasureSpec(200, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(200, View.MeasureSpec.EXACTLY));
        view.layout(0, 0, 200, 200);
        return view;
    }

    @Test
    public void theCropIsTheFramesShareOfTheSourceInSourcePixels() {
        // frame 200x200 over a 400x200 image scaled to cover it (x1): 200x200 of the source
        Bitmap out = cropView(0, false).generateCropBitmap();
        assertEquals(200, out.getWidth());
        assertEquals(200, out.getHeight());

        // a 20 px margin leaves a 160 px frame; the image covers it at x0.8, so 200 source pixels
        Bitmap withMargin = cropView(20, false).generateCropBitmap();
        // The size is the same 200 as with no margin, so the output follows source pixels, not the
        // smaller on-screen frame.
        assertEquals(200, withMargin.getWidth());
        assertEquals(200, withMargin.getHeight());
    }

    @Test
    public void aCircleCropIsTransparentOutsideTheCircle() {
        Bitmap out = cropView(0, true).generateCropBitmap();
        // The corner of the 200x200 output lies outside the inscribed circle, so its alpha is 0.
        // The centre at (100,100) lies inside it and keeps the opaque source alpha of 255.
        assertEquals(0, Color.alpha(out.getPixel(0, 0)));
        assertEquals(255, Color.alpha(out.getPixel(100, 100)));
    }
}
