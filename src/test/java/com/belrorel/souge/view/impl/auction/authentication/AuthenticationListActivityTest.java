/*
 * Checks the deposit levels screen, where the level the server reports on start decides each
 * level's text and whether btn is enabled. Tapping the next level asks the server to open it and
 * passes its record to the cashier screen. setUp only signs in u1 through AuctionTestSupport. Each
 * test answers refreshAuctionDegree before building the activity, whose start sends that request.
 */
package com.belrorel.souge.view.impl.auction.authentication;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Intent;
import android.widget.TextView;

import com.belrorel.souge.R;
import com.belrorel.souge.ui.home.ScreenTestSupport;
import com.belrorel.souge.model.SGTXTaskManager;
import com.belrorel.souge.server.SougeServer;
import com.belrorel.souge.view.impl.auction.AuctionTestSupport;
import com.belrorel.souge.view.impl.pay.AuctionAuthenticationCashierActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.annotation.Config;

/** V-45: my auction deposits: the level the server reports, and paying the next level. */
@RunWith(RobolectricTestRunner.class)
@Config(sdk = 35, application = Application.class)
public class AuthenticationListActivityTest {

    private SougeServer server;

    @Before
    public void setUp() throws Exception {
        server = AuctionTestSupport.start();
    }

    @Test
    public void aFirstLevelBuyerPaysTheSecondLevel() {
        // A first-level answer makes the first row read 已缴纳100元 and the second row read 去缴纳.
        server.answer("/personal/auctionBuyer/refreshAuctionDegree.html", "{\"status\":\"success\",\"value\":\"拍卖保证金一级认证\"}");
        server.answer("/personal/auctionBuyer/submitIdentification.html", "{\"status\":\"success\",\"value\":"
                + "{\"id\":3,\"memberDegree\":\"拍卖保证金二级认证\",\"foundRecordId\":88}}");
        AuthenticationListActivity activity = Robolectric.buildActivity(AuthenticationListActivity.class).setup().get();

        TextView first = activity.findViewById(R.id.text_business_first_level_tip);
        // The texts change only once the level answer is applied on the main looper.
        assertTrue(AuctionTestSupport.waitUntil(() -> "已缴纳100元".equals(first.getText().toString())));
        assertEquals("去缴纳", AuctionTestSupport.text(activity.getWindow().getDecorView(), R.id.text_business_second_level_tip));
        assertTrue(activity.findViewById(R.id.btn).isEnabled());
        // each level's 说明 shows its word (they were bare grey squares)
        assertEquals("说明", ScreenTestSupport.wordOn(activity.findViewById(R.id.img_business_second_level_tip)));
        // each level is one row: its mark, its state and its 说明 on one line
        com.belrorel.souge.ui.live.LiveTestSupport.assertOnOneLine(activity.getWindow().getDecorView(), R.id.img_business_first_level, R.id.text_business_first_level_tip,
                R.id.img_business_first_level_tip);
        // The level is kept on the signed-in user.
        assertEquals("拍卖保证金一级认证", SGTXTaskManager.getInstance().getUser().memberDegree);

        // Tapping container3 sends submitIdentification with level 2, the level after the one
        // reported.
        activity.findViewById(R.id.container3).performClick();
        // The cashier starts only after submitIdentification answers, so the test polls for the
        // started activity.
        assertTrue(AuctionTestSupport.waitUntil(() -> Shadows.shadowOf(activity).peekNextStartedActivity() != null));
        Intent next = Shadows.shadowOf(activity).getNextStartedActivity();
        assertEquals(AuctionAuthenticationCashierActivity.class.getName(), next.getComponent().getClassName());
        // foundRecordId 88 becomes the long extra id, and memberDegree becomes name; the answer's
        // own id 3 is not the one passed.
        assertEquals(88L, next.getLongExtra("id", 0));
        assertEquals("拍卖保证金二级认证", next.getStringExtra("name"));
        assertEquals("2", server.request("/personal/auctionBuyer/submitIdentification.html").fields.get("level"));
    }

    @Test
    public void anUnverifiedUserCannotAskForARefund() {
        // 未认证 leaves the first level unpaid, so it reads 去缴纳 and btn stays disabled.
        server.answer("/personal/auctionBuyer/refreshAuctionDegree.html", "{\"status\":\"success\",\"value\":\"未认证\"}");
        AuthenticationListActivity activity = Robolectric.buildActivity(AuthenticationListActivity.class).setup().get();
        TextView first = activity.findViewById(R.id.text_business_first_level_tip);
        assertTrue(AuctionTestSupport.waitUntil(() -> "去缴纳".equals(first.getText().toString())));
        assertFalse(activity.findViewById(R.id.btn).isEnabled());
    }
}
