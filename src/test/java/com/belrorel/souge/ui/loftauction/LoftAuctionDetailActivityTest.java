/*
 * Robolectric tests of the loft-auction detail screen against a local SougeServer. setUp logs in,
 * disconnects IM and clears the cached bid rules. It also answers the pigeon detail, seller credit
 * and favourite-state calls. open starts the screen with the pigeon and live ids as strings, then
 * waits for the seller name; that name comes from the seller call, whose eUserId is taken from the
 * detail answer. The tests check the shown values and bid rows, that polling keeps going after a
 * failed answer, and the captions and tabs. They also check the bid sheet's line, favouriting, and
 * that asking the seller needs a connected IM client.
 */
package com.belrorel.souge.ui.loftauction;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.belrorel.souge.R;
import com.belrorel.souge.server.SougeServer;
import com.belrorel.souge.ui.home.ScreenTestSupport;
import com.belrorel.souge.view.impl.auction.AuctionTestSupport;
import com.wanyong.emotionkeyboard.utils.SharedPreferencedUtils;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import io.rong.imlib.RongIMClient;

/**
 * S-10: a loft-auction pigeon with its prices (fen shown as whole yuan), seller and bids;
 * S-12: favourite it; S-13: ask the seller in a private chat (only while IM is connected);
 * the top bar's controls, the tabs and the values carry their words.
 */
@RunWith(RobolectricTestRunner.class)
@Config(sdk = 35, application = Application.class)
public class LoftAuctionDetailActivityTest {

    /**
     * Prices are in fen, and the bid list holds two records. pollTime 60 keeps polling slow in
     * most tests, and the polling test rewrites it to 1.
     */
    private static final String DETAIL = "{\"status\":\"success\",\"value\":{\"pollTime\":60,\"gongPengAuctionType\":0,"
            + "\"advanceEndTimeStr\":\"12月20日 20:00\",\"pigeon\":{\"auctionTitle\":\"2026-01-123456 雨点公\","
            + "\"currentPrice\":1234567,\"beginPrice\":100000,\"status\":\"已发布\",\"address\":\"河北\","
            + "\"ringNum\":\"2026-01-123456\",\"sexEnum\":\"公\",\"featherColorEnum\":\"雨点\",\"eUserId\":\"e-10\","
            + "\"auctionBidRecordList\":[{\"nickName\":\"张三\",\"afterAuctionPrice\":1234567},{\"nickName\":\"李四\",\"afterAuctionPrice\":1200000}]}}}";

    private SougeServer server;

    @Before
    public void setUp() throws Exception {
        server = ScreenTestSupport.start();
        ScreenTestSupport.login("u-10", "我", "key-10");
        // This puts IM in the not-connected state that askTheSeller starts from; askTheSeller
        // disconnects again at its end.
        RongIMClient.getInstance().disconnect();
        // no bid rules cached by an earlier project page
        SharedPreferencedUtils.setString(RuntimeEnvironment.getApplication(), LoftAuctionSubjectActivity.BEAN_KEY, "");
        server.answer("/live/gongpeng/getGongPengAuctionPigeonDetail.html", DETAIL);
        server.answer("/auction/getSellerCreditViewInfo.html", "{\"status\":\"success\",\"value\":"
                + "{\"nickName\":\"老李公棚\",\"memberSellerLevelEnum\":\"MEMBER_SELLER_LEVEL_V3\"}}");
        // queryHasPreserve answering false makes the collect button start as 收藏, which
        // favouriteAPigeon waits for.
        server.answer("/auction/queryHasPreserve.html", "{\"status\":\"success\",\"value\":false}");
    }

    /** As AuctionGroupFragment opens a pigeon: its id and the live id as strings. */
    private LoftAuctionDetailActivity open() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), LoftAuctionDetailActivity.class);
        intent.putExtra("data", "701");
        intent.putExtra("liveId", "55");
        LoftAuctionDetailActivity activity = Robolectric.buildActivity(LoftAuctionDetailActivity.class, intent).setup().get();
        TextView vendor = activity.findViewById(R.id.tv_vendor_name);
        assertTrue(ScreenTestSupport.waitUntil(() -> "老李公棚".equals(vendor.getText().toString())));
        return activity;
    }

    private static String text(LoftAuctionDetailActivity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    @Test
    public void viewAPigeon() {
        LoftAuctionDetailActivity activity = open();
        assertEquals("701", server.request("/live/gongpeng/getGongPengAuctionPigeonDetail.html").fields.get("auctionPigeonId"));
        assertEquals("e-10", server.request("/auction/getSellerCreditViewInfo.html").fields.get("eUserId"));
        assertEquals("2026-01-123456 雨点公", text(activity, R.id.title));
        // 1234567 fen is 12345.67 yuan, shown as ¥12345, so the fraction is dropped rather than
        // rounded. beginPrice 100000 fen gives ¥1000 below.
        assertEquals("¥12345", text(activity, R.id.tv_current_price));
        assertEquals("¥1000", text(activity, R.id.tv_start_price));
        // The seller answer's MEMBER_SELLER_LEVEL_V3 is shown as 金牌卖家.
        assertEquals("金牌卖家", text(activity, R.id.tv_vender_level));
        // The count 2 comes from the two entries of auctionBidRecordList.
        assertEquals("所有出价(2)", text(activity, R.id.tv_all_price));
        assertEquals("我要竞拍", text(activity, R.id.tv_add_a_price));
        RecyclerView bids = activity.findViewById(R.id.recy_loft_auction_detail);
        assertEquals(2, bids.getAdapter().getItemCount());
        // a bid is one line: 领先/出局, bidder, price, time (they stood one under another)
        com.belrorel.souge.ui.live.LiveTestSupport.assertOnOneLine(AuctionTestSupport.shownRow(bids, 0),
                R.id.tv_status, R.id.name, R.id.tv_price, R.id.time);
    }

    /** A failed poll does not end polling: the next one still asks for the price and bids. */
    @Test
    public void pollingGoesOnAfterAFailedPoll() {
        String path = "/live/gongpeng/getGongPengAuctionPigeonDetail.html";
        // pollTime 1 shortens the gap between polls compared with the default answer's 60.
        String polled = DETAIL.replace("\"pollTime\":60", "\"pollTime\":1");
        // The path gets three answers, one of them a fail carrying errorTip. The wait below counts
        // every recorded request to that path.
        server.answer(path, polled).answerNext(path, polled).answerNext(path, "{\"status\":\"fail\",\"errorTip\":\"请稍后再试\"}");
        open();
        // This counts all requests to the path through server.requests(), unlike server.request,
        // which the other tests use to read one recorded request.
        assertTrue(ScreenTestSupport.waitUntil(() -> server.requests().stream().filter(r -> r.path.equals(path)).count() >= 3));
    }

    /** The caption that stands first in the value's row. */
    private static String caption(LoftAuctionDetailActivity activity, int value) {
        // caption assumes the value view's parent is a ViewGroup whose first child is a TextView.
        ViewGroup row = (ViewGroup) activity.findViewById(value).getParent();
        return ((TextView) row.getChildAt(0)).getText().toString();
    }

    @Test
    public void theTopBarTabsAndValuesCarryTheirWords() {
        LoftAuctionDetailActivity activity = open();
        // each image control of the top bar has its word over it
        assertNotNull(AuctionTestSupport.findText((View) activity.findViewById(R.id.img_back_white).getParent(), "返回"));
        assertNotNull(AuctionTestSupport.findText((View) activity.findViewById(R.id.img_share_white).getParent(), "分享"));
        assertEquals("当前价", caption(activity, R.id.tv_current_price));
        assertEquals("所在地", caption(activity, R.id.tv_address));
        assertEquals("性别", caption(activity, R.id.tv_sex));
        // the two tabs stand side by side; 拍卖说明 shows its page in place of the pigeon's
        View goodsTab = activity.findViewById(R.id.layout_goods_tab);
        View auctionTab = activity.findViewById(R.id.layout_auction_tab);
        // assertSame checks that both tabs are children of one LinearLayout. The orientation check
        // then puts them side by side.
        assertSame(goodsTab.getParent(), auctionTab.getParent());
        assertEquals(LinearLayout.HORIZONTAL, ((LinearLayout) goodsTab.getParent()).getOrientation());
        assertEquals("拍卖说明", text(activity, R.id.tv_auction_tab));
        auctionTab.performClick();
        assertTrue(activity.findViewById(R.id.layout_auction_introduce).isShown());
        // isShown is false once tv_sex or any ancestor is not visible, so this checks that the
        // pigeon's page was hidden when the auction tab was chosen.
        assertFalse(activity.findViewById(R.id.tv_sex).isShown());
    }

    /** S-11: the bid sheet reads as one: the current price with its caption, then － offer ＋ 加价 on one line. */
    @Test
    public void theBidSheetHasItsOfferOnOneLine() {
        LoftAuctionDetailActivity activity = open();
        activity.findViewById(R.id.layout_offer_a_price).performClick();
        android.app.Dialog sheet = ScreenTestSupport.latestDialog();
        View increase = sheet.findViewById(R.id.img_increase);
        // The sheet's views have no size until they are laid out. Waiting for a non-zero width
        // lets the one-line check compare real positions.
        assertTrue(ScreenTestSupport.waitUntil(() -> increase.getWidth() > 0));
        com.belrorel.souge.ui.live.LiveTestSupport.assertOnOneLine(sheet.getWindow().getDecorView(),
                R.id.img_reduce, R.id.tv_price, R.id.img_increase, R.id.tv_add_price);
    }

    @Test
    public void favouriteAPigeon() {
        server.answer("/auction/preservePigeon.html", "{\"status\":\"success\",\"value\":true}");
        LoftAuctionDetailActivity activity = open();
        assertTrue(ScreenTestSupport.waitUntil(() -> "收藏".equals(text(activity, R.id.tv_collect))));

        activity.findViewById(R.id.tv_collect).performClick();
        assertTrue(ScreenTestSupport.waitUntil(() -> "已收藏".equals(text(activity, R.id.tv_collect))));
        SougeServer.Recorded request = server.request("/auction/preservePigeon.html");
        assertEquals("701", request.fields.get("auctionPigeonId"));
        assertEquals("key-10", request.fields.get("key"));
        assertEquals("成功收藏", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void askTheSeller() {
        LoftAuctionDetailActivity activity = open();
        // not connected to IM: asked to sign in again, no chat opens
        activity.findViewById(R.id.tv_consult).performClick();
        assertEquals("请重新登录", ShadowToast.getTextOfLatestToast());
        assertNull(Shadows.shadowOf(activity).getNextStartedActivity());

        // serverAccepts makes the client accept token tok-10 for user u-10, so the connect below
        // can succeed. The wait covers the connection finishing after connect returns.
        RongIMClient.serverAccepts("tok-10", "u-10");
        RongIMClient.connect("tok-10", null);
        assertTrue(ScreenTestSupport.waitUntil(RongIMClient::isConnected));
        activity.findViewById(R.id.tv_consult).performClick();
        Intent chat = Shadows.shadowOf(activity).getNextStartedActivity();
        assertEquals("e-10", chat.getStringExtra("targetId"));
        assertEquals("老李公棚", chat.getStringExtra("title"));
        // The chat gets the pigeon id 701 as a long, although open passed it as the string "701".
        assertEquals(701L, chat.getLongExtra("id", 0));
        assertEquals(2, chat.getIntExtra("type", 0));
        // Disconnects so the connected state does not carry into other tests.
        RongIMClient.getInstance().disconnect();
    }
}
