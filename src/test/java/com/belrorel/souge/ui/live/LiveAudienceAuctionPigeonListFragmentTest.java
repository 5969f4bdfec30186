package com.belrorel.souge.ui.live;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.belrorel.souge.R;
import com.belrorel.souge.server.SougeServer;
import com.belrorel.souge.ui.home.ScreenTestSupport;
import com.belrorel.souge.ui.live.fragment.LiveAudienceAuctionPigeonListFragment;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

/**
 * L-28: bid on a pigeon in a live (long = liveId, id = chat room): the live's pigeons, a raised bid
 * confirmed and sent in fen; a bidder without the deposit is sent to pay it first.
 */
@RunWith(RobolectricTestRunner.class)
@Config(sdk = 35, application = Application.class)
public class LiveAudienceAuctionPigeonListFragmentTest {

    private static final String BID = "/live/user/doLiveAuctionPigeonPrice.html";
    private SougeServer server;
    private LiveTestSupport.HostScreen screen;

    @Before
    public void setUp() throws Exception {
        server = ScreenTestSupport.start();
        ScreenTestSupport.login("u-viewer", "看客", "key-viewer");
        server.answer("/live/user/getLivingAuctionPigeon.html", "{\"status\":\"success\",\"value\":[{\"id\":77,"
                + "\"auctionTitle\":\"2023-01-1234 雨点母\",\"status\":\"拍卖中\",\"beginPrice\":30000,"
                + "\"currentPrice\":50000,\"eachAddPrice\":10000,\"bidTimes\":3}]}");
    }

    /** Shows the room's lot list (room 28, lot 31) over the room's screen: its list. */
    private RecyclerView showLots() {
        Bundle bundle = new Bundle();
        bundle.putLong("long", 31);
        bundle.putString("id", "room-28");
        LiveAudienceAuctionPigeonListFragment fragment = new LiveAudienceAuctionPigeonListFragment();
        fragment.setArguments(bundle);
        screen = LiveTestSupport.hostScreen();
        fragment.show(screen.getSupportFragmentManager(), "auctionPigeonListFragment");
        screen.getSupportFragmentManager().executePendingTransactions();
        return fragment.getDialog().findViewById(R.id.recycler);
    }

    /** Shows the list and raises the bid one step with the stepper, then taps "出价". */
    private Dialog bid() {
        RecyclerView list = showLots();
        assertTrue(ScreenTestSupport.waitUntil(() -> list.getChildCount() == 1
                && list.getChildAt(0).findViewById(R.id.current) != null));
        View item = list.getChildAt(0);
        assertEquals("当前价：500元", ((TextView) item.findViewById(R.id.current)).getText().toString());
        ViewGroup stepper = item.findViewById(R.id.add_sub);
        stepper.getChildAt(stepper.getChildCount() - 1).performClick();
        item.findViewById(R.id.bid).performClick();
        Dialog confirm = ScreenTestSupport.latestDialog();
        assertEquals("确定以700元出价本拍卖鸽？", ((TextView) confirm.findViewById(R.id.content)).getText().toString());
        confirm.findViewById(R.id.ok).performClick();
        assertTrue(ScreenTestSupport.waitUntil(() -> server.request(BID) != null));
        return confirm;
    }

    @Test
    public void aRaisedBidIsSentInFen() {
        server.answer(BID, SougeServer.SUCCESS);
        bid();
        SougeServer.Recorded sent = server.request(BID);
        assertEquals("70000", sent.fields.get("auctionPrice"));
        assertEquals("77", sent.fields.get("auctionPigeonId"));
        assertEquals("31", sent.fields.get("liveId"));
        assertEquals("room-28", sent.fields.get("chatroomId"));
        assertEquals("key-viewer", sent.fields.get("key"));
    }

    @Test
    public void aBidThatFailsSaysSo() {
        server.answer(BID, "<html>502 Bad Gateway</html>");
        bid();
        assertTrue(ScreenTestSupport.waitUntil(() -> "出价失败，请检查网络后重试".equals(ShadowToast.getTextOfLatestToast())));
    }

    @Test
    public void aBidderWithoutTheDepositIsSentToPayIt() {
        server.answer(BID, "{\"status\":\"toIdentify\",\"value\":{\"mark\":\"竞拍前需缴纳保证金\","
                + "\"foundRecordId\":4321,\"memberDegree\":\"COMMON\"}}");
        Dialog confirm = bid();
        assertTrue(ScreenTestSupport.waitUntil(() -> ScreenTestSupport.latestDialog() != confirm
                && ScreenTestSupport.latestDialog().findViewById(R.id.content) != null));
        Dialog identify = ScreenTestSupport.latestDialog();
        assertEquals("竞拍前需缴纳保证金", ((TextView) identify.findViewById(R.id.content)).getText().toString());
        identify.findViewById(R.id.ok).performClick();
        Intent cashier = Shadows.shadowOf(screen).getNextStartedActivity();
        assertEquals("com.belrorel.souge.view.impl.pay.AuctionAuthenticationCashierActivity", cashier.getComponent().getClassName());
        assertEquals(4321L, cashier.getLongExtra("id", 0));
        assertEquals("COMMON", cashier.getStringExtra("name"));
    }

    /** L-28: a lot is a row: its picture beside its title, the stepper and 出价 on one line (all stood stacked). */
    @Test
    public void aLotIsThePictureBesideItsWordsAndTheStepperBesideBid() {
        RecyclerView list = showLots();
        // the first lot's row, once laid out (the list's loading row may stand before the answer)
        ViewGroup[] row = new ViewGroup[1];
        assertTrue(ScreenTestSupport.waitUntil(() -> {
            for (int i = 0; i < list.getChildCount() && row[0] == null; i++) {
                View bid = list.getChildAt(i).findViewById(R.id.bid);
                row[0] = bid != null && bid.getWidth() > 0 ? (ViewGroup) list.getChildAt(i) : null;
            }
            return row[0] != null;
        }));
        ViewGroup lot = row[0];
        LiveTestSupport.assertOnOneLine(lot, R.id.img, R.id.title);
        LiveTestSupport.assertOnOneLine(lot, R.id.add_sub, R.id.bid);
        // 关闭 is a button on the sheet's header, above the lots (it was a plain word under them)
        View close = list.getRootView().findViewById(R.id.close);
        int[] closeAt = new int[2], listAt = new int[2];
        close.getLocationInWindow(closeAt);
        list.getLocationInWindow(listAt);
        assertTrue(close.getBackground() != null && closeAt[1] + close.getHeight() <= listAt[1]);
    }

    /** L-28: a lot's sheet: its picture beside its title, and 出价 inside the bid bar that the code hides
     *  unless the lot is on sale (all stood stacked, the stepper and 出价 outside the bar). */
    @Test
    public void aLotsSheetIsThePictureBesideItsTitleAndBidsInItsBar() {
        server.answer("/live/user/getLiveAuctionPigeonDetail.html", "{\"status\":\"success\",\"value\":{\"id\":77,"
                + "\"auctionTitle\":\"2023-01-1234 雨点母\",\"status\":\"已发布\",\"currentPrice\":50000,\"eachAddPrice\":10000,"
                + "\"auctionBidRecordList\":[{\"nickName\":\"鸽友甲\",\"afterAuctionPrice\":50000,\"createDate\":1700000000000}]}}");
        RecyclerView list = showLots();
        com.belrorel.souge.bean.user.User viewer = com.belrorel.souge.model.SGTXTaskManager.getInstance().getUser();
        viewer.headImg = ""; // as the log-in's user info gives it (the sheet tells the room who looks at the lot)
        com.belrorel.souge.model.SGTXTaskManager.getInstance().setUser(viewer);
        assertTrue(ScreenTestSupport.waitUntil(() -> list.getChildCount() == 1
                && list.getChildAt(0).findViewById(R.id.bid) != null));
        list.getChildAt(0).performClick();
        assertTrue(ScreenTestSupport.waitUntil(() -> ScreenTestSupport.latestDialog().findViewById(R.id.bottom_layout) != null));
        Dialog sheet = ScreenTestSupport.latestDialog();
        LiveTestSupport.assertOnOneLine(sheet.getWindow().getDecorView(), R.id.img, R.id.title);
        assertTrue(sheet.findViewById(R.id.bid).getParent() == sheet.findViewById(R.id.bottom_layout));
        // a bid row stands in from the sheet's edges (its bidder started at x=0)
        RecyclerView bids = sheet.findViewById(R.id.bid_recycler);
        assertTrue(ScreenTestSupport.waitUntil(() -> ((com.chad.library.adapter.base.BaseQuickAdapter<?, ?>) bids.getAdapter()).getData().size() == 1
                && bids.getAdapter().onCreateViewHolder(bids, bids.getAdapter().getItemViewType(0)).itemView.getPaddingLeft() > 0));
    }
}
