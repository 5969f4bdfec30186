/*
 * Drives the two WeChat entry screens directly under Robolectric against a local test server with
 * a logged-in user. Each test builds an SDK response object by hand, passes it to onResp, then
 * checks the toast, which screens finish, and which request or screen follows. setUp gives each
 * test a fresh server and an empty list of running activities.
 */
package com.belrorel.souge.wxapi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;

import com.belrorel.souge.bean.blob.Blog;
import com.belrorel.souge.bean.enums.GoodType;
import com.belrorel.souge.model.TaskManager;
import com.belrorel.souge.server.SougeServer;
import com.belrorel.souge.ui.home.ScreenTestSupport;
import com.belrorel.souge.view.impl.pay.CashierActivity;
import com.belrorel.souge.view.impl.pay.PayFailureActivity;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelpay.PayResp;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

/**
 * V-12: back from WeChat (its SDK hands the answer to the entry screens' onResp): a shared post is counted
 * as forwarded; a cancelled WeChat payment is a failure at the cashier that started it.
 */
@RunWith(RobolectricTestRunner.class)
@Config(sdk = 35, application = Application.class)
public class WXEntryActivityTest {

    /**
     * A local server started anew for each test; tests load canned answers into it and read back
     * the requests it recorded.
     */
    private SougeServer server;

    @Before
    public void setUp() throws Exception {
        server = ScreenTestSupport.start();
        ScreenTestSupport.login("u-12", "我", "key-12");
        // Emptied so that screens left running by an earlier test do not carry over; the last test
        // depends on no cashier being present.
        TaskManager.getInstance().getRunningActivities().clear();
    }

    @Test
    public void aSharedPostIsCountedAsForwarded() {
        Blog shared = new Blog();
        shared.id = 42;
        // The Blog's id, 42, is what must come back as the blogId field of the forward request
        // checked below.
        TaskManager.getInstance().setData(shared); // as the share sheet leaves it before calling WeChat
        WXEntryActivity entry = Robolectric.buildActivity(WXEntryActivity.class, new Intent()).setup().get();

        SendMessageToWX.Resp resp = new SendMessageToWX.Resp();
        resp.errCode = BaseResp.ErrCode.ERR_OK;
        // onResp is called directly, so no WeChat app is involved; an ERR_OK share result should
        // close the screen, show a toast and report the forward.
        entry.onResp(resp);

        assertTrue(entry.isFinishing());
        assertEquals("分享成功", ShadowToast.getTextOfLatestToast());
        // The forward report is sent asynchronously, so the test polls with waitUntil before
        // reading it. Fields are compared as strings, so id 42 is checked as "42".
        assertTrue(ScreenTestSupport.waitUntil(() -> server.request("/weibo/forwardToOtherPlateform.html") != null));
        assertEquals("42", server.request("/weibo/forwardToOtherPlateform.html").fields.get("blogId"));
    }

    @Test
    public void aCancelledPaymentFailsAtTheCashier() {
        // A canned answer for the cashier's record lookup, so CashierActivity can set up with
        // record id 5 taken from its intent.
        server.answer("/good/queryFoundRecord.html", "{\"status\":\"success\",\"value\":{\"id\":5,\"money\":1000,\"mark\":\"购买雨点母鸽\"}}");
        CashierActivity cashier = Robolectric.buildActivity(CashierActivity.class,
                new Intent().putExtra("id", 5L).putExtra("name", GoodType.pigeonSell)).setup().get();
        // The cashier is built first, so it is already running when the payment entry receives its
        // answer.
        WXPayEntryActivity entry = Robolectric.buildActivity(WXPayEntryActivity.class, new Intent()).setup().get();

        PayResp resp = new PayResp();
        resp.errCode = BaseResp.ErrCode.ERR_USER_CANCEL;
        entry.onResp(resp);

        assertEquals("取消支付", ShadowToast.getTextOfLatestToast());
        assertTrue(entry.isFinishing());
        assertTrue(cashier.isFinishing());
        // The failure screen is started from the cashier, not from the entry, and is read from the
        // cashier's shadow.
        assertEquals(PayFailureActivity.class.getName(), shadowOf(cashier).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void aFailedSendFailsAtTheCashier() {
        server.answer("/good/queryFoundRecord.html", "{\"status\":\"success\",\"value\":{\"id\":5,\"money\":1000,\"mark\":\"购买雨点母鸽\"}}");
        CashierActivity cashier = Robolectric.buildActivity(CashierActivity.class,
                new Intent().putExtra("id", 5L).putExtra("name", GoodType.pigeonSell)).setup().get();
        WXPayEntryActivity entry = Robolectric.buildActivity(WXPayEntryActivity.class, new Intent()).setup().get();

        PayResp resp = new PayResp();
        resp.errCode = BaseResp.ErrCode.ERR_SENT_FAILED;
        // A failed send takes the same failure path as a cancellation; no toast text is checked
        // for this code.
        entry.onResp(resp);

        assertTrue(entry.isFinishing());
        assertEquals(PayFailureActivity.class.getName(), shadowOf(cashier).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void aPaymentAnswerWithNoCashierOnlyClosesTheEntry() {
        // No cashier was built and setUp emptied the running activities, so even a successful
        // result has no cashier to report to.
        WXPayEntryActivity entry = Robolectric.buildActivity(WXPayEntryActivity.class, new Intent()).setup().get();

        PayResp resp = new PayResp();
        resp.errCode = BaseResp.ErrCode.ERR_OK;
        entry.onResp(resp);

        assertTrue(entry.isFinishing());
    }
}
