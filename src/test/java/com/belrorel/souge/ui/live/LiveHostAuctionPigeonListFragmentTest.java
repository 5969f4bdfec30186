package com.belrorel.souge.ui.live;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.app.Dialog;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.belrorel.souge.R;
import com.belrorel.souge.bean.aution.AuctionPigeon;
import com.belrorel.souge.server.SougeServer;
import com.belrorel.souge.ui.home.ScreenTestSupport;
import com.belrorel.souge.ui.live.fragment.LiveHostAuctionPigeonListFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.util.ArrayList;

/** L-46: the host's lots in the live (long = liveId, id = chat room), as 人气 in the room opens them. */
@RunWith(RobolectricTestRunner.class)
@Config(sdk = 35, application = Application.class)
public class LiveHostAuctionPigeonListFragmentTest {

    private static final String COUNTDOWN = "/live/host/updateAuctionPigeonToCountdownEnd.html";
    private static final String PINNED = "{\"id\":901,\"auctionTitle\":\"雨点雄\",\"status\":\"已发布\",\"top\":true,\"transportationExpenses\":2000}";
    private static final String ON_SALE = "{\"id\":902,\"auctionTitle\":\"灰雌\",\"status\":\"已发布\",\"top\":false,\"transportationExpenses\":2000}";

    /** The host's lot list over a plain screen, as 人气 opens it, once the server's lots show as rows. */
    private static LiveHostAuctionPigeonListFragment open(SougeServer server, String lots, int rows) {
        ScreenTestSupport.login("u-host", "鸽友老王", "key-host");
        server.answer("/live/host/getLivingAuctionPigeon.html", "{\"status\":\"success\",\"value\":" + lots + "}");
        Bundle bundle = new Bundle();
        bundle.putLong("long", 77);
        bundle.putString("id", "room-77");
        LiveHostAuctionPigeonListFragment fragment = new LiveHostAuctionPigeonListFragment();
        fragment.setArguments(bundle);
        fragment.setAuctionPigeonList(new ArrayList<AuctionPigeon>());
        LiveTestSupport.HostScreen screen = LiveTestSupport.hostScreen();
        fragment.show(screen.getSupportFragmentManager(), "auctionPigeonListFragment");
        screen.getSupportFragmentManager().executePendingTransactions();
        RecyclerView list = fragment.getDialog().findViewById(R.id.recycler);
        assertTrue(ScreenTestSupport.waitUntil(() -> list.getChildCount() >= rows && list.getChildAt(0).findViewById(R.id.bid) != null));
        return fragment;
    }

    /** 拍卖中's frame stands whole inside the row, and 置顶 and 结拍 are buttons beside it, not full-width words. */
    @Test
    public void anOnSaleLotsFrameShowsWholeAndItsPinAndEndAreButtons() throws Exception {
        View row = ((RecyclerView) open(ScreenTestSupport.start(), "[" + ON_SALE + "]", 1).getDialog()
                .findViewById(R.id.recycler)).getChildAt(0);
        TextView status = row.findViewById(R.id.status);
        assertEquals("拍卖中", status.getText().toString());
        int[] at = new int[2];
        status.getLocationInWindow(at);
        assertTrue(at[0] > 0);
        for (int id : new int[]{R.id.top, R.id.finish}) {
            View button = row.findViewById(id);
            assertTrue(button.isShown() && button.getBackground() != null && button.getWidth() < row.getWidth() / 3);
        }
    }

    /** On the phone's screen the room's two lots (pinned and on sale) both end above 确定 / 关闭 without a swipe. */
    @Test
    @Config(qualifiers = "zh-rCN-w360dp-h780dp")
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void theRoomsTwoLotsEndAboveTheFooter() throws Exception {
        Dialog sheet = open(ScreenTestSupport.start(), "[" + PINNED + "," + ON_SALE + "]", 2).getDialog();
        RecyclerView list = sheet.findViewById(R.id.recycler);
        View last = list.getChildAt(list.getChildCount() - 1);
        int[] row = new int[2], footer = new int[2];
        last.getLocationInWindow(row);
        sheet.findViewById(R.id.btn).getLocationInWindow(footer);
        assertEquals(1, list.getChildAdapterPosition(last));
        assertTrue(row[1] + last.getHeight() <= footer[1]);
        // the footer's button says what it opens, the add-lot sheet (it read 确定)
        assertEquals("添加拍卖鸽", ((TextView) sheet.findViewById(R.id.btn)).getText().toString());
    }

    /** The pinned lot's control says what it does, 倒计时结拍, and starts the 30-second end countdown. */
    @Test
    public void thePinnedLotsCountdownEndIsStartedByItsWord() throws Exception {
        SougeServer server = ScreenTestSupport.start();
        server.answer("/live/host/getCountdownEndToken.html", "{\"status\":\"success\",\"value\":\"tok-1\"}");
        String lots = "[" + PINNED + "]";
        server.answer(COUNTDOWN, "{\"status\":\"success\",\"value\":" + lots + "}");
        RecyclerView list = open(server, lots, 1).getDialog().findViewById(R.id.recycler);
        View row = list.getChildAt(0);
        // the freight's white words have their dark backing on the white row
        assertNotNull(row.findViewById(R.id.freight).getBackground());
        TextView end = row.findViewById(R.id.bid);
        assertEquals("倒计时结拍", end.getText().toString());
        // 倒计时结拍 is a button, and the pink 价格 band shows the price on it
        assertNotNull(end.getBackground());
        View band = row.findViewById(R.id.price_container);
        View price = row.findViewById(R.id.current);
        assertEquals("无人出价", ((TextView) price).getText().toString());
        assertTrue(price.getParent() == band.getParent() && price.getTop() >= band.getTop() && price.getBottom() <= band.getBottom());

        end.performClick();
        Dialog confirm = ScreenTestSupport.latestDialog();
        assertTrue(((TextView) confirm.findViewById(R.id.content)).getText().toString().startsWith("该操作将启动系统30秒倒计时"));
        confirm.findViewById(R.id.ok).performClick();
        assertTrue(ScreenTestSupport.waitUntil(() -> server.request(COUNTDOWN) != null));
        assertEquals("901", server.request(COUNTDOWN).fields.get("auctionPigeonId"));
        assertEquals("tok-1", server.request(COUNTDOWN).fields.get("token"));
        // the countdown's answer is handled (its loading popup closes) before the test ends
        assertTrue(ScreenTestSupport.waitUntil(() -> !ScreenTestSupport.latestDialog().isShowing()));
    }

    /** A lot's sheet shows the price and bids that its server answer brings, not the list's older ones. */
    @Test
    public void aLotsSheetShowsTheServersLatestPrice() throws Exception {
        SougeServer server = ScreenTestSupport.start();
        server.answer("/live/host/getLiveAuctionPigeonDetail.html", "{\"status\":\"success\",\"value\":"
                + ON_SALE.replaceAll("}$", ",\"currentPrice\":60000,\"bidTimes\":4}") + "}");
        RecyclerView list = open(server, "[" + ON_SALE + "]", 1).getDialog().findViewById(R.id.recycler);
        list.getChildAt(0).performClick();
        assertTrue(ScreenTestSupport.waitUntil(() -> {
            TextView times = ScreenTestSupport.latestDialog().findViewById(R.id.times);
            return times != null && "当前第 4 次出价".equals(times.getText().toString());
        }));
        assertEquals("当前价：600元", ((TextView) ScreenTestSupport.latestDialog().findViewById(R.id.current)).getText().toString());
    }

    /** A lot's sheet opened from the list is a page: its picture beside its title (they stood stacked). */
    @Test
    public void aLotsSheetIsThePictureBesideItsTitle() throws Exception {
        SougeServer server = ScreenTestSupport.start();
        String bids = ",\"auctionBidRecordList\":[{\"nickName\":\"鸽友甲\",\"afterAuctionPrice\":50000}]}";
        server.answer("/live/host/getLiveAuctionPigeonDetail.html", "{\"status\":\"success\",\"value\":" + ON_SALE.replaceAll("}$", bids) + "}");
        RecyclerView list = open(server, "[" + ON_SALE + "]", 1).getDialog().findViewById(R.id.recycler);
        list.getChildAt(0).performClick();
        // the sheet's answer (its bids) is shown before the test ends
        assertTrue(ScreenTestSupport.waitUntil(() -> {
            RecyclerView bidList = ScreenTestSupport.latestDialog().findViewById(R.id.bid_recycler);
            return bidList != null && bidList.getAdapter().getItemCount() == 1;
        }));
        LiveTestSupport.assertOnOneLine(ScreenTestSupport.latestDialog().getWindow().getDecorView(), R.id.img, R.id.title);
    }
}
