/*
 * Lays out a CenterPointSeekBar at 600 by 60 pixels, then checks that a value set from code
 * reaches no listener while a touch drag reports values held within -128 to 127.
 */
package com.belrorel.souge.widget;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class CenterPointSeekBarTest {

    @Test
    public void dragsReportOffsetsFromTheCentreWithinTheRangeButCodeSettingDoesNot() {
        CenterPointSeekBar bar = new CenterPointSeekBar(RuntimeEnvironment.getApplication());
        // Measuring and laying out gives the bar a real width, which touch x positions are turned
        // into values against.
        bar.measure(View.MeasureSpec.makeMeasureSpec(600, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(60, View.MeasureSpec.EXACTLY));
        bar.layout(0, 0, 600, 60);
        final List<Double> values = new ArrayList<>();
        bar.setOnSeekBarChangeListener(new CenterPointSeekBar.OnSeekBarChangeListener() {
            @Override
            public void onOnSeekBarValueChange(CenterPointSeekBar seekBar, double value) {
                values.add(value);
            }
        });

        // 200 - 128 = 72, set from code, so the listener must stay silent and getProgress must
        // read back 72.
        bar.setProgress(200 - 128);
        assertTrue(values.isEmpty());
        assertEquals(72, bar.getProgress(), 0);

        long t = SystemClock.uptimeMillis();
        bar.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 0, 30, 0));
        // x = 900 lies past the 600-pixel width, so the value has to stop at the top of the range.
        bar.dispatchTouchEvent(MotionEvent.obtain(t, t + 10, MotionEvent.ACTION_MOVE, 900, 30, 0));
        bar.dispatchTouchEvent(MotionEvent.obtain(t, t + 20, MotionEvent.ACTION_UP, 900, 30, 0));

        // The first report comes from the press at x = 0, the left end of the track.
        assertEquals(Double.valueOf(-128), values.get(0));
        assertEquals(Double.valueOf(127), values.get(values.size() - 1));
    }
}
