package com.belrorel.souge.ui.common;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.net.Uri;

import com.belrorel.souge.ui.home.ScreenTestSupport;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import io.rong.push.RongPushClient;

/**
 * V-09: a tapped IM (Rong) push opens the app through its rong:// link, and the screen reports the
 * push's receipt id back to the IM push service.
 */
@RunWith(RobolectricTestRunner.class)
@Config(sdk = 35, application = Application.class)
public class RongPushSplashActivityTest {

    @Before
    public void setUp() throws Exception {
        ScreenTestSupport.start();
        RongPushClient.RECORDED.clear();
    }

    @Test
    public void aTappedPushReportsItsReceipt() {
        Intent tapped = new Intent(Intent.ACTION_VIEW,
                Uri.parse("rong://com.belrorel.souge/push_message?isFromPush=true"))
                .putExtra("options", "{\"appData\":\"{}\",\"rc\":{\"tId\":\"t-1\",\"id\":\"push-9\",\"ext\":{}}}");
        // the manifest routes the link to this screen
        ResolveInfo target = RuntimeEnvironment.getApplication().getPackageManager().resolveActivity(tapped, 0);
        assertEquals(RongPushSplashActivity.class.getName(), target.activityInfo.name);

        Robolectric.buildActivity(RongPushSplashActivity.class, tapped).setup();

        assertEquals(1, RongPushClient.RECORDED.size());
        assertTrue(RongPushClient.RECORDED.contains("push-9"));
    }
}
