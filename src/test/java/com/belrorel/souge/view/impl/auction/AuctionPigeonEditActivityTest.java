/*
 * Opens the auction pigeon edit form with a pigeon passed as the data extra, then checks how the
 * form is filled, how it refuses a small bid step, what request it sends and which media captions
 * stay hidden. setUp signs in u1 through AuctionTestSupport and gives the pigeon prices in
 * hundredths and attribute names. The tests read those values back from the fields, press 确定 and
 * inspect the request that the SougeServer recorded. The pigeon is given no video and no parents'
 * media, which the caption test relies on.
 */
package com.belrorel.souge.view.impl.auction;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;

import com.belrorel.souge.R;
import com.belrorel.souge.bean.aution.AuctionPigeon;
import com.belrorel.souge.server.SougeServer;
import com.belrorel.souge.ui.live.LiveTestSupport;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

/**
 * V-41: editing an auction pigeon from the session's pigeon list (data = the AuctionPigeon); a media caption shows only
 * with its media.
 */
@RunWith(RobolectricTestRunner.class)
@Config(sdk = 35, application = Application.class)
public class AuctionPigeonEditActivityTest {

    private SougeServer server;
    private AuctionPigeonEditActivity activity;

    @Before
    public void setUp() throws Exception {
        // start clears earlier answers and recorded requests, so the null check on the update
        // request sees only this test's traffic.
        server = AuctionTestSupport.start();
        AuctionPigeon pigeon = new AuctionPigeon();
        pigeon.id = 31;
        pigeon.auctionProjectId = 9;
        pigeon.auctionTitle = "雨点雄 2023";
        pigeon.detailContent = "父母均为成绩鸽";
        // Prices are kept in hundredths: 50000 shows as "500" in the price field, and "600" typed
        // there goes out as 60000.
        pigeon.beginPrice = 50000;
        pigeon.eachAddPrice = 1000;
        pigeon.transportationExpenses = 2000;
        pigeon.ringNum = "2023-01-123";
        // The attribute names are sent as numeric types; the expected values tie 雨点 to 1, 黄眼 to 2,
        // 雄 to 2 and 血统鸽 to 1.
        pigeon.featherColorEnum = "雨点";
        pigeon.eyedStandEnum = "黄眼";
        pigeon.sexEnum = "雄";
        pigeon.pigeonTypeEnum = "血统鸽";
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), AuctionPigeonEditActivity.class);
        intent.putExtra("data", pigeon);
        // setup() resumes the activity, so the form is already filled from the extra when the test
        // body reads it.
        activity = Robolectric.buildActivity(AuctionPigeonEditActivity.class, intent).setup().get();
    }

    @Test
    public void sendsTheEditedPigeonWithItsChosenAttributes() {
        // A success answer lets the screen finish after it sends the update.
        server.answer("/personal/auctionTrade/updateAuctionPigeon.html", "{\"status\":\"success\"}");
        EditText price = activity.findViewById(R.id.price);
        assertEquals("500", price.getText().toString());
        assertEquals("雨点", AuctionTestSupport.text(activity.getWindow().getDecorView(), R.id.yuse));
        // 取消 and 确定 are one bar of buttons, not two plain rows above the form
        LiveTestSupport.assertOnOneLine(activity.getWindow().getDecorView(), R.id.cancel, R.id.ok);
        // Only the price changes; the step, transport cost and title go out with the values the
        // pigeon came with.
        price.setText("600");

        activity.findViewById(R.id.ok).performClick();

        // Finishing shows the update answer was handled; only after that is the recorded request
        // read.
        assertTrue(AuctionTestSupport.waitUntil(() -> activity.isFinishing()));
        SougeServer.Recorded request = server.request("/personal/auctionTrade/updateAuctionPigeon.html");
        assertEquals("31", request.fields.get("auctionPigeonId"));
        assertEquals("60000", request.fields.get("beginPrice"));
        assertEquals("1000", request.fields.get("eachAddPrice"));
        assertEquals("2000", request.fields.get("transportationExpenses"));
        assertEquals("雨点雄 2023", request.fields.get("auctionTitle"));
        assertEquals("1", request.fields.get("featherColorType"));
        assertEquals("2", request.fields.get("eyedSandType"));
        assertEquals("2", request.fields.get("sexType"));
        assertEquals("1", request.fields.get("pigeonType"));
        assertEquals("0", request.fields.get("selectedPigeon"));
    }

    @Test
    public void aStepBelowOneYuanIsRefused() {
        ((EditText) activity.findViewById(R.id.step)).setText("0.5");
        // The step 0.5 is below 1, so the tap only shows the toast.
        activity.findViewById(R.id.ok).performClick();
        assertEquals("加价幅度不能少于1元", ShadowToast.getTextOfLatestToast());
        // A refused step sends no update request to the server.
        assertNull(server.request("/personal/auctionTrade/updateAuctionPigeon.html"));
    }

    @Test
    public void aPigeonWithoutVideoOrParentsShowsNoEmptyMediaCaptions() {
        // the pigeon has no video and no parents' photos or videos: their captions stand hidden with their boxes
        View root = activity.getWindow().getDecorView();
        assertTrue(AuctionTestSupport.findText(root, "信鸽照片").isShown());
        // findText returns the first matching TextView in depth-first order, so each caption text
        // must appear once in the tree for these checks to read the right view.
        assertFalse(AuctionTestSupport.findText(root, "信鸽视频").isShown());
        assertFalse(AuctionTestSupport.findText(root, "父亲视频").isShown());
        assertFalse(AuctionTestSupport.findText(root, "母亲照片").isShown());
        assertFalse(AuctionTestSupport.findText(root, "母亲视频").isShown());
        // the promotion tips, their rule and 开通套餐 are the block that the code shows or hides
        assertTrue(activity.findViewById(R.id.tips).getParent() == activity.findViewById(R.id.tips_container)
                && activity.findViewById(R.id.open).getParent() == activity.findViewById(R.id.tips_container));
    }
}
