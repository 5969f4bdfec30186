/*
 * Drives the BaiduLocation singleton's single-fix request, with LocationClient.deliverLocation
 * pushing a fix to the registered listener. The listener records each fix and stops location from
 * inside the callback. Because the singleton outlives each test, tearDown destroys it and clears
 * its initialised flag.
 */
package com.belrorel.souge.model.locate;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.app.Application;

import com.baidu.location.BDAbstractLocationListener;
import com.baidu.location.BDLocation;
import com.baidu.location.LocationClient;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class BaiduLocationTest {

    private final List<BDLocation> received = new ArrayList<>();
    private final BDAbstractLocationListener listener = new BDAbstractLocationListener() {
        @Override
        public void onReceiveLocation(BDLocation location) {
            received.add(location);
            // Stopping from inside the callback is what keeps the second delivery in
            // aStartedLocationDeliversOneFixAndStops from reaching the list.
            BaiduLocation.getInstance().stopLocation();
        }
    };

    @After
    public void tearDown() {
        BaiduLocation.getInstance().destroy();
        BaiduLocation.getInstance().setInitialized(false);
    }

    @Test
    public void withoutTheMapSdkInitialisedNoLocationIsAskedFor() {
        BaiduLocation.getInstance().setInitialized(false);
        // With the flag false, startLocationOnce returns false and registers nothing, so the
        // delivery that follows reaches no listener.
        assertFalse(BaiduLocation.getInstance().setContext(RuntimeEnvironment.getApplication()).startLocationOnce(listener));
        LocationClient.deliverLocation(new BDLocation());
        assertEquals(0, received.size());
    }

    @Test
    public void aStartedLocationDeliversOneFixAndStops() {
        BaiduLocation.getInstance().setInitialized(true);
        BaiduLocation.getInstance().setContext(RuntimeEnvironment.getApplication()).startLocationOnce(listener);
        LocationClient.deliverLocation(new BDLocation());
        LocationClient.deliverLocation(new BDLocation());
        assertEquals(1, received.size());
    }
}
