/*
 * Robolectric tests for the verification result screens and the certification list. open builds
 * RealNameVerifyFailedActivity from an AuthenticationInfo with a NOT_PASS status and a given
 * c_type under "data"; tests tap its button and read the next started activity, which is the
 * seller form for c_type 1 and the live verification for 2. Other tests look up captions on the
 * pending and passed screens, and check that a user needing no seller certification sees none of
 * that row on AuctionAndLiveAuthenticationActivity.
 */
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

    /**
     * Every failed-screen test goes through this helper, so they differ only in c_type.
     */
    private static RealNameVerifyFailedActivity open(int cType) {
        // as AuctionAndLiveAuthenticationActivity opens it: the info under "data"
        AuthenticationInfo info = new AuthenticationInfo();
        info.c_type = cType;
        info.verifyStatus = "NOT_PASS";
        // An updateTime of 0 is the start of the epoch, so the formatted time begins with 19 in
        // any time zone.
        info.updateTime = 0L;
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), RealNameVerifyFailedActivity.class);
        intent.putExtra("data", info);
        return Robolectric.buildActivity(RealNameVerifyFailedActivity.class, intent).setup().get();
    }

    /**
     * S-28: the certification list shows each certification as one row; a user who needs no seller
     * certification sees no trace of its row (its mark, state and 说明 stood beside the container the code hides).
     */
    @Test
    public void noSellerCertificationHidesItsWholeRow() throws Exception {
        // Queued on the shared server so that the list's user info reports that no seller
        // certification is needed.
        com.belrorel.souge.server.SougeServer.shared().answer("/personal/getUserInfoV2.html",
                "{\"status\":\"success\",\"sellerIdentifyEnum\":\"无需卖家认证\",\"liveIdentifyEnum\":\"LIVE_IDENTIFY_USER_NORMAL\"}");
        com.belrorel.souge.ui.authentication.AuctionAndLiveAuthenticationActivity activity =
                Robolectric.buildActivity(com.belrorel.souge.ui.authentication.AuctionAndLiveAuthenticationActivity.class).setup().get();
        // The row's container must become GONE once the user info has arrived.
        assertTrue(ScreenTestSupport.waitUntil(() -> activity.findViewById(R.id.container1).getVisibility() == android.view.View.GONE));
        // The row's tip mark and text must not be shown either.
        assertTrue(!activity.findViewById(R.id.img_business_tip).isShown() && !activity.findViewById(R.id.text_business_tip).isShown());
        // The live certification's mark, tip text and tip image must share one line.
        com.belrorel.souge.ui.live.LiveTestSupport.assertOnOneLine(activity.getWindow().getDecorView(), R.id.img_live, R.id.text_live_tip, R.id.img_live_tip);
    }

    @Test
    public void aRefusedSellerVerifiesAgain() {
        RealNameVerifyFailedActivity activity = open(1);
        assertTrue(((TextView) activity.findViewById(R.id.time)).getText().toString().startsWith("19"));
        activity.findViewById(R.id.btn).performClick();
        Intent next = Shadows.shadowOf(activity).getNextStartedActivity();
        assertEquals(RealNameVerifyActivity.class.getName(), next.getComponent().getClassName());
        // The failed screen closes itself after starting the form.
        assertTrue(activity.isFinishing());
    }

    /** S-30: the pending page says 认证中 and both pages caption their time (it stood alone, uncaptioned). */
    @Test
    public void thePendingPageCaptionsItsTime() {
        AuthenticationInfo info = new AuthenticationInfo();
        info.updateTime = 0L;
        // The pending screen gets a WxServiceMsg on the info, and the passed screen below reuses
        // the same info.
        info.setWxServiceMsg(new AuthenticationInfo.WxServiceMsg());
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), RealNameVerifingActivity.class).putExtra("data", info);
        RealNameVerifingActivity activity = Robolectric.buildActivity(RealNameVerifingActivity.class, intent).setup().get();
        android.view.View root = activity.getWindow().getDecorView();
        assertTrue(com.belrorel.souge.view.impl.auction.AuctionTestSupport.findText(root, "认证中") != null
                && com.belrorel.souge.view.impl.auction.AuctionTestSupport.findText(root, "提交时间：") != null);
        // and the passed page captions its time too
        RealNameVerifyPassActivity passed = Robolectric.buildActivity(RealNameVerifyPassActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), RealNameVerifyPassActivity.class).putExtra("data", info)).setup().get();
        // The passed screen must show its own time caption, 通过时间：.
        assertTrue(com.belrorel.souge.view.impl.auction.AuctionTestSupport.findText(passed.getWindow().getDecorView(), "通过时间：") != null);
    }

    @Test
    public void aRefusedHostGoesToTheLiveVerification() {
        // c_type 2 leads to the live verification screen instead of the seller form.
        RealNameVerifyFailedActivity activity = open(2);
        activity.findViewById(R.id.btn).performClick();
        Intent next = Shadows.shadowOf(activity).getNextStartedActivity();
        assertEquals(LiveVerifyActivity.class.getName(), next.getComponent().getClassName());
    }
}
