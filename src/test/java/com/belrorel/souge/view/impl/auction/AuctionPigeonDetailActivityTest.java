/*
 * Builds the seller's auction pigeon detail screen from a pigeon passed in the intent, lets it
 * load its detail from the SougeServer, and checks what that answer puts on screen. Each test
 * starts from setUp, which signs in user u1 and answers the seller block and the detail request.
 * It then creates and resumes the activity, so the detail request is already on its way. The tests
 * run the main looper through AuctionTestSupport.waitUntil until the answer has been applied, then
 * drive the menu, the confirmation dialog and the tabs as a user would.
 */
package com.belrorel.souge.view.impl.auction;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.belrorel.souge.R;
import com.belrorel.souge.bean.aution.AuctionPigeon;
import com.belrorel.souge.server.SougeServer;
import com.belrorel.souge.ui.home.ScreenTestSupport;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/** V-44: the seller's own auction pigeon (data = the AuctionPigeon): its bids, and ending it early. */
@RunWith(RobolectricTestRunner.class)
@Config(sdk = 35, application = Application.class)
public class AuctionPigeonDetailActivityTest {

    private SougeServer server;
    private AuctionPigeonDetailActivity activity;

    @Before
    public void setUp() throws Exception {
        // start returns the server with earlier answers cleared and signs in user u1 with a key,
        // which the screen needs before any request.
        server = AuctionTestSupport.start();
        // currentTime and endDate come from this one clock reading, so endDate lies exactly two
        // days (2 × 86,400,000 ms) after the time the answer reports.
        long now = System.currentTimeMillis();
        AuctionTestSupport.answerSeller(server);
        // The answer carries two bid records, 60000 and then 55000, plus a video and a father's
        // description; the tests below read each of them back from the views.
        server.answer("/personal/auctionTrade/getAuctionPigeonDetail.html", "{\"status\":\"success\",\"value\":{"
                + "\"id\":31,\"auctionProjectId\":9,\"status\":\"已发布\",\"auctionTitle\":\"雨点雄\",\"imgs\":\"http://img.example/a.jpg\","
                + "\"currentPrice\":60000,\"beginPrice\":50000,\"eachAddPrice\":1000,\"currentTime\":" + now + ",\"endDate\":" + (now + 2 * 86400000L) + ",\"detailContent\":\"赛绩鸽直子\","
                + "\"hasVideo\":true,\"videoImg\":\"http://img.example/v.jpg\",\"pigeonExtraInfo\":{\"fatherIntroduce\":\"省赛冠军\"},"
                + "\"auctionBidRecordList\":[{\"nickName\":\"张三\",\"afterAuctionPrice\":60000,\"createDate\":" + now + "},"
                + "{\"nickName\":\"李四\",\"afterAuctionPrice\":55000,\"createDate\":" + (now - 60000) + "}]}}");
        AuctionPigeon pigeon = new AuctionPigeon();
        pigeon.id = 31;
        pigeon.auctionProjectId = 9;
        // The intent's status 待发布 differs from the answer's 已发布, so the flag reading 已发布 in the
        // first test shows the screen takes its status from the server rather than from the extra.
        pigeon.status = "待发布";
        pigeon.imgs = "http://img.example/a.jpg";
        pigeon.eUserId = "u1";
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), AuctionPigeonDetailActivity.class);
        intent.putExtra("data", pigeon);
        // setup() runs create, start and resume, so the detail request is sent before any test
        // body runs.
        activity = Robolectric.buildActivity(AuctionPigeonDetailActivity.class, intent).setup().get();
    }

    @Test
    public void showsTheBidsWithTheLeaderFirst() {
        LinearLayout bids = activity.findViewById(R.id.container);
        // title row + two bids + footer
        assertTrue(AuctionTestSupport.waitUntil(() -> bids.getChildCount() == 4));
        // Child 0 is the title row, so the leading bid is child 1; its price of 60000 shows as
        // "600", one hundredth of the amount in the answer.
        View first = bids.getChildAt(1);
        assertEquals("张三", AuctionTestSupport.text(first, R.id.name));
        assertEquals("600", AuctionTestSupport.text(first, R.id.price));
        assertEquals("领先", AuctionTestSupport.text(first, R.id.status));
        // The second record, 55000, is below the lead and reads 出局.
        assertEquals("出局", AuctionTestSupport.text(bids.getChildAt(2), R.id.status));
        assertEquals("已发布", AuctionTestSupport.text(activity.getWindow().getDecorView(), R.id.flag));
        // The request names the pigeon by the intent's id 31 under auctionPigeonId.
        assertEquals("31", server.request("/personal/auctionTrade/getAuctionPigeonDetail.html").fields.get("auctionPigeonId"));
        // 详情 and 介绍 share their row: 介绍 is not pushed off the screen by 详情
        View intro = activity.findViewById(R.id.intro);
        // A positive width, with a right edge inside the parent's width, means 介绍 is laid out
        // fully within its row.
        assertTrue(intro.getWidth() > 0 && intro.getRight() <= ((View) intro.getParent()).getWidth());
    }

    @Test
    public void theSellerEndsTheAuctionEarly() {
        server.answer("/personal/auctionManage/makeAuctionPigeonToEnd.html", "{\"status\":\"success\",\"value\":\"已下架\"}");
        // Waiting for the detail request makes sure the screen has loaded before the menu is used.
        assertTrue(AuctionTestSupport.waitUntil(() -> server.request("/personal/auctionTrade/getAuctionPigeonDetail.html") != null));

        // the word 更多 opens the menu, beside its mark
        assertNotNull(((ImageView) activity.findViewById(R.id.menu)).getDrawable());
        activity.findViewById(R.id.menu_btn).performClick();
        // A condition that is true at once still idles the main looper one time, which lets the
        // popup menu appear before its item is picked.
        AuctionTestSupport.waitUntil(() -> true);
        // Item 0 asks to end the auction; it opens a confirmation dialog instead of sending the
        // request at once.
        AuctionTestSupport.clickPopupItem(activity, 0);
        Dialog confirm = ScreenTestSupport.latestDialog();
        assertTrue(confirm.isShowing());
        AuctionTestSupport.clickDialogText(confirm, "确定");

        // The screen finishes itself only after the success answer to the end request comes back.
        assertTrue(AuctionTestSupport.waitUntil(() -> activity.isFinishing()));
        assertEquals("31", server.request("/personal/auctionManage/makeAuctionPigeonToEnd.html").fields.get("auctionPigeonId"));
    }

    @Test
    public void eachTabShowsItsOwn() {
        TextView father = activity.findViewById(R.id.content_father);
        // The father's text arrives with the detail answer, so the tab checks wait for it first.
        assertTrue(AuctionTestSupport.waitUntil(() -> "省赛冠军".equals(father.getText().toString())));
        View detail = activity.findViewById(R.id.detail);
        // 详情 is checked at first: the detail shows, the parents do not
        assertTrue(detail.isShown());
        // isShown is false while any ancestor is hidden, so the father's text is filled but not
        // shown under 详情.
        assertFalse(father.isShown());

        // Tapping 介绍 swaps which of the two panels is shown.
        activity.findViewById(R.id.intro).performClick();
        assertTrue(father.isShown());
        assertFalse(detail.isShown());
    }

    @Test
    public void anAnswerOnTheIntroTabKeepsThePigeonsVideoUnderTheDetailTab() {
        TextView father = activity.findViewById(R.id.content_father);
        assertTrue(AuctionTestSupport.waitUntil(() -> "省赛冠军".equals(father.getText().toString())));
        activity.findViewById(R.id.intro).performClick();
        // a refused 下架 reloads the detail: its answer shows the video block again (the pigeon has a video)
        server.answer("/personal/auctionManage/makeAuctionPigeonToEnd.html", "{\"status\":\"error\",\"value\":\"已有出价\"}");
        // The menu is opened while 介绍 is still the selected tab, so the reload answer lands with
        // the detail panel hidden.
        activity.findViewById(R.id.menu_btn).performClick();
        AuctionTestSupport.waitUntil(() -> true);
        AuctionTestSupport.clickPopupItem(activity, 0);
        AuctionTestSupport.clickDialogText(ScreenTestSupport.latestDialog(), "确定");
        // The container's own visibility is set by the reloaded answer because the pigeon has a
        // video.
        assertTrue(AuctionTestSupport.waitUntil(() -> activity.findViewById(R.id.video_container).getVisibility() == View.VISIBLE));
        // The video view stays not shown because its panel is hidden under 介绍, even though its
        // container is VISIBLE.
        assertFalse(activity.findViewById(R.id.video).isShown());
    }
}
