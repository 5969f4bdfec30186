package com.belrorel.souge.ui.realName;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Intent;
import android.widget.TextView;

import com.belrorel.souge.R;
import com.belrorel.souge.bean.authentication.AuthenticationInfo;
import com.belrorel.souge.ui.home.ScreenTestSupport;
import com.belrorel.souge.ui.live.LiveVerifyActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.annotation.Config;

/** S-28/S-30: a refused verification offers to verify again, for the flow that c_type names. */
@RunWith(RobolectricTestRunner.class)
@Config(sdk = 35, application = Application.class)
public class RealNameVerifyFailedActivityTest {

    @Before
    public void setUp() throws Exception {
        ScreenTestSupport.start();
        ScreenTestSupport.login("u-30", "我", "key-30");
    }

    private static RealNameVerifyFailedActivity open(int cType) {
        // as AuctionAndLiveAuthenticationActivity opens it: the info under "data"
        AuthenticationInfo info = new AuthenticationInfo();
        info.c_type = cType;
        info.verifyStatus = "NOT_PASS";
        info.updateTime = 0L;
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), RealNameVerifyFailedActivity.class);
        intent.putExtra("data", info);
        return Robolectric.buildActivity(RealNameVerifyFailedActivity.class, intent).setup().get();
    }

    @Test
    public void aRefusedSellerVerifiesAgain() {
        RealNameVerifyFailedActivity activity = open(1);
        assertTrue(((TextView) activity.findViewById(R.id.time)).getText().toString().startsWith("19"));
        activity.findViewById(R.id.btn).performClick();
        Intent next = Shadows.shadowOf(activity).getNextStartedActivity();
        assertEquals(RealNameVerifyActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void aRefusedHostGoesToTheLiveVerification() {
        RealNameVerifyFailedActivity activity = open(2);
        activity.findViewById(R.id.btn).performClick();
        Intent next = Shadows.shadowOf(activity).getNextStartedActivity();
        assertEquals(LiveVerifyActivity.class.getName(), next.getComponent().getClassName());
    }
}
