/*
 * Checks that the parcel-tracking screen loads the merchant tracking page for the long record id
 * passed under data, with OrderTestSupport.KEY as the key parameter.
 */
package com.belrorel.souge.view.impl.order;

import static org.junit.Assert.assertEquals;

import android.app.Application;
import android.content.Intent;
import android.webkit.WebView;

import com.belrorel.souge.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.annotation.Config;

/** V-60: track the parcel (order details open it with the merchant record id under "data"). */
@RunWith(RobolectricTestRunner.class)
@Config(sdk = 35, application = Application.class)
public class ExpressDetailWebviewActivityTest {

    @Before
    public void setUp() throws Exception {
        OrderTestSupport.start();
    }

    @Test
    public void opensTheTrackingPageOfTheOrder() {
        ExpressDetailWebviewActivity activity = Robolectric.buildActivity(ExpressDetailWebviewActivity.class,
                new Intent().putExtra("data", 4321L)).setup().get();

        WebView web = activity.findViewById(R.id.web_view);
        // The whole URL must match: the host and path, the key first, then 4321 as
        // merchantRecordId.
        assertEquals("https://m.app-host.example/wap/merchant/sendGoodTracking.html?key=" + OrderTestSupport.KEY
                + "&merchantRecordId=4321", Shadows.shadowOf(web).getLastLoadedUrl());
    }
}
