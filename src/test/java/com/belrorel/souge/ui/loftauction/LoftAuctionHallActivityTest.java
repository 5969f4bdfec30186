package com.belrorel.souge.ui.loftauction;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.Manifest;
import android.app.Application;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.belrorel.souge.R;
import com.belrorel.souge.model.SGTXTaskManager;
import com.belrorel.souge.server.SougeServer;
import com.belrorel.souge.ui.loftauction.fragment.AuctionHallFrament;
import com.belrorel.souge.ui.home.ScreenTestSupport;
import com.belrorel.souge.ui.live.utils.ChatRoomKit;
import com.pili.pldroid.player.widget.PLVideoTextureView;
import com.shizhefei.view.indicator.FixedIndicatorView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;

import io.reactivex.plugins.RxJavaPlugins;
import io.reactivex.schedulers.TestScheduler;
import io.rong.imlib.RongCoreClient;
import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.Message;
import io.rong.message.TextMessage;

/**
 * S-15: the hall joins its chat room and plays the auction stream; the pigeon view switches to the app stream.
 * S-16: the hall page shows the pigeon under the hammer and the offer.
 */
@RunWith(RobolectricTestRunner.class)
@Config(sdk = 35, application = Application.class)
public class LoftAuctionHallActivityTest {

    private SougeServer server;

    @Before
    public void setUp() throws Exception {
        server = ScreenTestSupport.start();
        ScreenTestSupport.login("u-15", "我", "key-15");
        SGTXTaskManager.getInstance().setRongyunToken("tok-15");
        RongIMClient.serverAccepts("tok-15", "u-15");
        PLVideoTextureView.OPENED.clear();
        Shadows.shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO, "android.permission.READ_MEDIA_IMAGES",
                "android.permission.READ_MEDIA_VIDEO", "android.permission.READ_MEDIA_AUDIO");
    }

    @Test
    public void theHallPlaysTheAuctionStream() {
        server.answer("/live/gongpeng/auctionLobby.html", "{\"status\":\"success\",\"value\":{\"live\":{"
                + "\"eUserId\":\"e-1\",\"rtmpPlayURL\":\"rtmp://live.example/pc\",\"flvPlayURL\":\"http://live.example/app.flv\","
                + "\"title\":\"春季拍卖\",\"nickName\":\"老李公棚\",\"chatroomId\":\"9001\",\"liveStatusEnum\":\"LIVE_NOW\",\"pollTime\":5},"
                + "\"pigeon\":{\"id\":31,\"auctionTitle\":\"雨点公\",\"status\":\"已发布\",\"currentPrice\":150000,\"beginPrice\":100000,"
                + "\"auctionBidRecordList\":[{\"nickName\":\"鸽友甲\",\"afterAuctionPrice\":150000,\"channelType\":\"APP\"}]}}}");
        // as LoftAuctionSubjectActivity opens it: the live id under "data"
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), LoftAuctionHallActivity.class);
        intent.putExtra("data", "15");
        // as on a phone, the server answers after the screen's first frame (the hall page is fed from then on)
        TestScheduler io = new TestScheduler();
        RxJavaPlugins.setIoSchedulerHandler(scheduler -> io);
        LoftAuctionHallActivity activity = Robolectric.buildActivity(LoftAuctionHallActivity.class, intent).setup().get();
        RxJavaPlugins.setIoSchedulerHandler(null);
        io.triggerActions();
        ChatRoomKit.init(RuntimeEnvironment.getApplication());
        assertTrue(ScreenTestSupport.waitUntil(() -> PLVideoTextureView.OPENED.contains("rtmp://live.example/pc")));
        assertEquals("15", server.request("/live/gongpeng/auctionLobby.html").fields.get("liveId"));
        assertTrue(RongIMClient.JOINED_ROOMS.contains("9001"));
        // 返回 and 分享 are marks (vectors), not the share library's plain colour squares
        assertTrue(((android.widget.ImageView) activity.findViewById(R.id.img_back)).getDrawable() instanceof android.graphics.drawable.VectorDrawable);
        assertTrue(((android.widget.ImageView) activity.findViewById(R.id.img_share)).getDrawable() instanceof android.graphics.drawable.VectorDrawable);
        // S-16: the hall page shows the pigeon under the hammer, its price and the offer ready to make
        AuctionHallFrament hall = null;
        for (androidx.fragment.app.Fragment page : activity.getSupportFragmentManager().getFragments()) {
            if (page instanceof AuctionHallFrament) {
                hall = (AuctionHallFrament) page;
            }
        }
        View page = hall.getContentView();
        assertTrue(ScreenTestSupport.waitUntil(() -> "雨点公".equals(text(page, R.id.tv_title))));
        assertEquals("1500", text(page, R.id.tv_current_price));
        assertEquals("1500", text(page, R.id.tv_price));
        assertEquals("我要出价", text(page, R.id.tv_want_to_price));
        // a bid reads bidder, price and way on one line (they stood stacked under the way's mark)
        RecyclerView bids = page.findViewById(R.id.recy_loft_auction_detail);
        assertTrue(ScreenTestSupport.waitUntil(() -> bids.getAdapter().getItemCount() >= 1));
        RecyclerView.ViewHolder bid = bids.getAdapter().createViewHolder(bids, bids.getAdapter().getItemViewType(0));
        bids.getAdapter().bindViewHolder(bid, 0);
        bid.itemView.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        bid.itemView.layout(0, 0, 1080, bid.itemView.getMeasuredHeight());
        View bidder = bid.itemView.findViewById(R.id.name), price = bid.itemView.findViewById(R.id.tv_item_price);
        assertTrue(bidder.getRight() <= price.getLeft() && price.getTop() < bidder.getBottom());

        activity.findViewById(R.id.tv_show_pigeon).performClick();
        assertTrue(ScreenTestSupport.waitUntil(() -> PLVideoTextureView.OPENED.contains("http://live.example/app.flv")));

        // a room text whose extra is not JSON is passed over (it crashed the hall)
        TextMessage chat = TextMessage.obtain("大家好");
        chat.setExtra("网页端");
        RongCoreClient.deliverReceivedMessage(Message.obtain("9001", Conversation.ConversationType.CHATROOM, chat), 0);
        ShadowLooper.idleMainLooper();
        assertFalse(activity.isFinishing());
    }

    @After
    public void tearDown() {
        RxJavaPlugins.setIoSchedulerHandler(null);
    }

    private static String text(View page, int id) {
        return ((TextView) page.findViewById(id)).getText().toString();
    }

    /** S-17: the hall's 即将开拍 tab lists the upcoming pigeons under its header; a row opens the pigeon over the list. */
    @Test
    public void theUpcomingTabOpensAPigeon() {
        server.answer("/live/gongpeng/auctionEndOrAboutOf.html", "{\"status\":\"success\",\"value\":{\"aboutOfAuctionPigeonList\":["
                + "{\"id\":1701,\"auctionTitle\":\"2026-01-171717 雨点公\",\"currentPrice\":100000,\"bidTimes\":0}]}}");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), LoftAuctionHallActivity.class);
        intent.putExtra("data", "15");
        LoftAuctionHallActivity activity = Robolectric.buildActivity(LoftAuctionHallActivity.class, intent).setup().get();
        ((FixedIndicatorView) activity.findViewById(R.id.tab_indicator)).getItemView(2).performClick();
        assertTrue(ScreenTestSupport.waitUntil(() -> activity.findViewById(R.id.recy_ready) != null));
        RecyclerView list = activity.findViewById(R.id.recy_ready);
        assertTrue(ScreenTestSupport.waitUntil(() -> list.getChildCount() == 2));
        assertEquals("最近10羽", ((TextView) list.findViewById(R.id.tv_head_text)).getText().toString());
        // 出价 stands only in the rows (the page had a dead ＋ 出价 － of its own under the list)
        java.util.ArrayList<View> offers = new java.util.ArrayList<>();
        ((View) list.getParent().getParent()).findViewsWithText(offers, "出价", View.FIND_VIEWS_WITH_TEXT);
        for (View offer : offers) {
            View in = offer;
            while (in != null && in != list) {
                in = in.getParent() instanceof View ? (View) in.getParent() : null;
            }
            assertTrue(in == list);
        }
        // the pigeon's picture stands beside its title, not alone above it
        View img = list.getChildAt(1).findViewById(R.id.img_pigeon), title = list.getChildAt(1).findViewById(R.id.tv_title);
        int[] imgAt = new int[2], titleAt = new int[2];
        img.getLocationInWindow(imgAt);
        title.getLocationInWindow(titleAt);
        assertTrue(imgAt[0] + img.getWidth() <= titleAt[0] && titleAt[1] < imgAt[1] + img.getHeight());
        // a pigeon without a picture keeps a grey square in its place (the spot was blank white)
        assertTrue(img.getBackground() != null);
        list.getChildAt(1).performClick();
        assertTrue(ScreenTestSupport.waitUntil(() -> ((ViewGroup) activity.findViewById(R.id.layout_container)).getChildCount() == 1));
        // the pigeon's bar reads as one line: － offer ＋ 出价 (they stood one under another, ＋ worded 加价幅度)
        View detail = ((ViewGroup) activity.findViewById(R.id.layout_container)).getChildAt(0);
        assertTrue(ScreenTestSupport.waitUntil(() -> detail.findViewById(R.id.tv_offer_a_price) != null
                && detail.findViewById(R.id.tv_offer_a_price).getWidth() > 0));
        com.belrorel.souge.ui.live.LiveTestSupport.assertOnOneLine(detail, R.id.tv_reduce_price, R.id.tv_price, R.id.tv_bid_increment, R.id.tv_offer_a_price);
        // a tap on the page's blank band (right of 出价记录) reaches no row of the list under it
        View band = detail.findViewById(R.id.tv_head_text);
        int[] at = new int[2];
        band.getLocationInWindow(at);
        long now = android.os.SystemClock.uptimeMillis();
        for (int action : new int[] {android.view.MotionEvent.ACTION_DOWN, android.view.MotionEvent.ACTION_UP}) {
            activity.getWindow().getDecorView().dispatchTouchEvent(android.view.MotionEvent.obtain(now, now, action,
                    at[0] + band.getWidth() - 10, at[1] + band.getHeight() / 2f, 0));
        }
        ShadowLooper.idleMainLooper();
        assertEquals(1, ((ViewGroup) activity.findViewById(R.id.layout_container)).getChildCount());
    }
}
