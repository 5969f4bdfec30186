/*
 * Checks how the progress widgets clamp values and turn them into text or angles:
 * NumberProgressBar keeps progress within 0 and max and shows a whole percent, and both rings
 * sweep their share of 360 degrees.
 */
package com.belrorel.souge.widget;

import static org.junit.Assert.assertEquals;

import android.app.Application;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class ProgressBarsTest {

    @Test
    public void numberProgressBarShowsWholePercentOfByteCountsAndStaysInBounds() {
        NumberProgressBar bar = new NumberProgressBar(RuntimeEnvironment.getApplication());
        bar.setMax(2048);
        bar.setProgress(1000);
        // 1000 / 2048 = 48.8%, shown as 48%, so the percent is cut off, not rounded.
        assertEquals("48%", bar.getProgressText());

        bar.setProgress(5000);
        assertEquals(2048, bar.getProgress());
        assertEquals("100%", bar.getProgressText());

        bar.setProgress(-3);
        assertEquals(0, bar.getProgress());
    }

    @Test
    public void aSmallerMaxPullsTheProgressDown() {
        NumberProgressBar bar = new NumberProgressBar(RuntimeEnvironment.getApplication());
        bar.setProgress(80);
        // Lowering max below the progress pulls the progress down to it, 80 to 50; a max of 0 is
        // then ignored.
        bar.setMax(50);
        assertEquals(50, bar.getProgress());
        bar.setMax(0);
        assertEquals(50, bar.getMax());
    }

    @Test
    public void ringsSweepTheirShareOfACircleAndClampOverflow() {
        StrokeOrFillRingProgressBar ring = new StrokeOrFillRingProgressBar(RuntimeEnvironment.getApplication());
        ring.setMax(200);
        ring.setProgress(50);
        // 50 / 200 of 360 degrees is 90.
        assertEquals(90f, ring.getSweepAngle(), 0.001f);

        // a return rate above 100% (more birds home than released) still draws one full circle
        CircleProgressBar circle = new CircleProgressBar(RuntimeEnvironment.getApplication());
        // Progress 150 clamps to 100, the circle's max without setMax, and sweeps 360 degrees.
        circle.setProgress(150);
        assertEquals(100, circle.getProgress());
        assertEquals(360f, circle.getSweepAngle(), 0.001f);
    }
}
