/*
 * Opens the listing editor with a GoodsRecord and a row index in the intent and checks the filled
 * form, the update request and the result handed back. setUp answers the fee-rate and
 * package-check endpoints, builds the record with money in the server's units, starts
 * EditSalePigeonActivity and waits until the price field shows 888, so each test starts from a
 * filled form held in the activity field. The tests then change the price and save, clear it and
 * save, or only read whether the video covers and promotion tips are shown.
 */
package com.belrorel.souge.view.impl.sale;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.belrorel.souge.R;
import com.belrorel.souge.bean.shop.GoodsRecord;
import com.belrorel.souge.server.SougeServer;
import com.belrorel.souge.ui.live.LiveTestSupport;
import com.belrorel.souge.view.impl.auction.AuctionTestSupport;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

/** V-49: editing a fixed-price listing (data = GoodsRecord, index = its row in the manager list). */
@RunWith(RobolectricTestRunner.class)
@Config(sdk = 35, application = Application.class)
public class EditSalePigeonActivityTest {

    private SougeServer server;
    /**
     * Built and filled in setUp; each test works on this one instance.
     */
    private EditSalePigeonActivity activity;

    @Before
    public void setUp() throws Exception {
        server = AuctionTestSupport.start();
        server.answer("/personal/sellPigeonInfo/queryRate.html", "{\"status\":\"success\",\"value\":{\"mark\":\"成交后收取3%手续费\"}}");
        server.answer("/personal/sellerMember/checkPublishPigeonNum.html", "{\"status\":\"success\",\"value\":"
                + "{\"code\":1,\"message\":\"本月剩余推广点<em>2</em>点\",\"memberStatusEnum\":\"MEMBER_IN\"}}");
        GoodsRecord record = new GoodsRecord();
        record.id = 41;
        record.title = "雨点母 一口价";
        record.content = "父母均为成绩鸽";
        // 88800 shows as 888 in the price field, 88800 divided by 100; on save 999 is sent back as
        // 99900.
        record.pigeonPrice = 88800;
        // The freight is not edited and is expected back unchanged as 2000.
        record.transportationExpenses = 2000;
        // These three choices are expected in the update as featherColorType 1, eyedSandType 2 and
        // sexType 1.
        record.featherColorEnum = "雨点";
        record.eyedStandEnum = "黄眼";
        record.sexEnum = "雌";
        record.goodImg = "http://img.example/g.jpg";
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), EditSalePigeonActivity.class);
        intent.putExtra("data", record);
        // The index is returned in the result intent so the list can update that row.
        intent.putExtra("index", 3);
        activity = Robolectric.buildActivity(EditSalePigeonActivity.class, intent).setup().get();
        // The form is filled from the listing in onCreate.
        EditText price = activity.findViewById(R.id.ed_price);
        // Waiting for 888 confirms the form has been filled before any test reads or edits it.
        assertTrue(AuctionTestSupport.waitUntil(() -> "888".equals(price.getText().toString())));
    }

    @Test
    public void sendsTheNewPriceAndHandsTheListingBack() {
        // The record in this answer, with pigeonPrice 99900, is what comes back to the caller in
        // the data extra.
        server.answer("/personal/updatePigeonInfo.html", "{\"status\":\"success\",\"value\":{\"id\":41,\"title\":\"雨点母 一口价\",\"pigeonPrice\":99900}}");
        EditText price = activity.findViewById(R.id.ed_price);
        // the price and the chosen 眼砂 stand after their captions; 取消 and 确定 are one bar of buttons
        assertEquals("价格（元）", ((TextView) ((ViewGroup) price.getParent()).getChildAt(0)).getText().toString());
        assertEquals("眼砂", ((TextView) ((ViewGroup) activity.findViewById(R.id.yansha).getParent()).getChildAt(0)).getText().toString());
        // The cancel and ok buttons must share one line of the screen.
        LiveTestSupport.assertOnOneLine(activity.getWindow().getDecorView(), R.id.cancel, R.id.ok);
        price.setText("999");

        activity.findViewById(R.id.ok).performClick();

        // The activity finishes only after a successful update, so this wait also waits for the
        // request.
        assertTrue(AuctionTestSupport.waitUntil(() -> activity.isFinishing()));
        SougeServer.Recorded request = server.request("/personal/updatePigeonInfo.html");
        // The record id 41 is sent as sellPigeonId.
        assertEquals("41", request.fields.get("sellPigeonId"));
        // The typed 999 is multiplied by 100 to 99900.
        assertEquals("99900", request.fields.get("pigeonPrice"));
        assertEquals("2000", request.fields.get("transportationExpenses"));
        assertEquals("1", request.fields.get("featherColorType"));
        assertEquals("2", request.fields.get("eyedSandType"));
        assertEquals("1", request.fields.get("sexType"));
        assertEquals("雨点母 一口价", request.fields.get("title"));
        assertEquals(Activity.RESULT_OK, Shadows.shadowOf(activity).getResultCode());
        // -1 is only the default; 3 means the index from the starting intent was echoed.
        assertEquals(3, Shadows.shadowOf(activity).getResultIntent().getIntExtra("index", -1));
        GoodsRecord back = (GoodsRecord) Shadows.shadowOf(activity).getResultIntent().getSerializableExtra("data");
        // The returned record carries the server's new price, 99900.
        assertEquals(99900L, back.pigeonPrice);
    }

    @Test
    public void anEmptyPriceIsRefused() {
        ((EditText) activity.findViewById(R.id.ed_price)).setText("");
        activity.findViewById(R.id.ok).performClick();
        // An empty price is stopped with a toast before any request.
        assertEquals("请输入信鸽价格", ShadowToast.getTextOfLatestToast());
        // request gives null here because no update reached the server.
        assertNull(server.request("/personal/updatePigeonInfo.html"));
    }

    @Test
    public void aListingWithoutVideosShowsNoVideoCovers() {
        // the covers hide with the containers the code hides (no video, no parents' data)
        assertFalse(activity.findViewById(R.id.video_img).isShown());
        assertFalse(activity.findViewById(R.id.video_img_father).isShown());
        assertFalse(activity.findViewById(R.id.video_img_mother).isShown());
    }

    @Test
    public void aMemberSeesNoPromotionTips() {
        // MEMBER_IN: the tips block hides with its rule and its 开通套餐 once the package check has answered
        assertTrue(AuctionTestSupport.waitUntil(() -> activity.findViewById(R.id.tips_container).getVisibility() == android.view.View.GONE));
        assertFalse(activity.findViewById(R.id.tips_rule).isShown() || activity.findViewById(R.id.open).isShown());
    }
}
