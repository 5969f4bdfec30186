/*
 * Checks the speed calculator fragment that works out a homing speed from a release time, an
 * arrival time and the distance between two map points passed as arguments. setUp places start and
 * end one degree of latitude apart on the same meridian and shows the fragment; times() fills both
 * fields and taps 计算. The expected distance is computed with the same DistanceUtil call, so the
 * tests never hard-code kilometres.
 */
package com.belrorel.souge.ui.gameLine;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.app.Application;
import android.os.Bundle;
import android.widget.EditText;
import android.widget.TextView;

import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.utils.DistanceUtil;
import com.belrorel.souge.R;
import com.belrorel.souge.bean.base.MapAddress;
import com.belrorel.souge.ui.gameLine.fragment.GameLineSpeedCalcByDateFragment;
import com.belrorel.souge.ui.home.ScreenTestSupport;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import java.util.Locale;

/** L-78: homing speed from release and arrival times: metres over minutes; arrival must be a minute after release. */
@RunWith(RobolectricTestRunner.class)
@Config(sdk = 35, application = Application.class)
public class GameLineSpeedCalcByDateFragmentTest {

    private GameLineSpeedCalcByDateFragment fragment;

    @Before
    public void setUp() throws Exception {
        ScreenTestSupport.start();
        // Same longitude, latitudes 30 and 31, so the distance runs along one meridian.
        MapAddress start = new MapAddress();
        start.latitude = 30.0;
        start.longitude = 120.0;
        MapAddress end = new MapAddress();
        end.latitude = 31.0;
        end.longitude = 120.0;
        Bundle args = new Bundle();
        // The fragment reads the two points back from the start and end arguments.
        args.putSerializable("start", start);
        args.putSerializable("end", end);
        fragment = new GameLineSpeedCalcByDateFragment();
        fragment.setArguments(args);
        ScreenTestSupport.show(fragment);
    }

    /**
     * Fills release and arrival, then taps the button, so each call runs one whole calculation.
     */
    private void times(String released, String arrived) {
        ((EditText) fragment.findViewById(R.id.start)).setText(released);
        ((EditText) fragment.findViewById(R.id.end)).setText(arrived);
        fragment.findViewById(R.id.btn).performClick();
    }

    @Test
    public void speedIsTheDistanceOverTheMinutesFlown() {
        double metres = DistanceUtil.getDistance(new LatLng(30.0, 120.0), new LatLng(31.0, 120.0));
        // The cast truncates, so a distance of 111.9 km would show as 111km.
        assertEquals("空距:" + (int) (metres / 1000) + "km", ((TextView) fragment.findViewById(R.id.distance)).getText().toString());
        // 计算 is a button (it was a plain word under the fields)
        assertNotNull(fragment.findViewById(R.id.btn).getBackground());
        // 06:30 to 08:10 is 100 minutes.
        times("2024-05-01 06:30", "2024-05-01 08:10");
        // The expected speed is the metres divided by those 100 minutes, printed to four decimals
        // in the default locale so the decimal mark matches the fragment's own formatting.
        assertEquals(String.format(Locale.getDefault(), "%.4f米/分", metres / 100),
                ((TextView) fragment.findViewById(R.id.speed)).getText().toString());
    }

    @Test
    public void arrivalLessThanAMinuteAfterReleaseIsRefused() {
        times("2024-05-01 06:30", "2024-05-01 06:30");
        // Equal times give zero minutes, under the one-minute minimum, so the toast appears.
        assertEquals("归巢时间与司放时间至少间隔1分钟", ShadowToast.getTextOfLatestToast());
        // The refused input leaves the speed field empty.
        assertEquals("", ((TextView) fragment.findViewById(R.id.speed)).getText().toString());
    }
}
