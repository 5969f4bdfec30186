/*
 * One Robolectric test of AuctionBidActivity, the bid screen that polls a pigeon's bids. It opens
 * with an AuctionPigeon carrying one bid record. It then polls getAuctionPigeonDetail, whose
 * pigeon has no bid records, and the list must end up empty.
 */
package com.belrorel.souge.view.impl.auction;

import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Intent;

import androidx.recyclerview.widget.RecyclerView;

import com.belrorel.souge.R;
import com.belrorel.souge.bean.aution.AuctionBidRecord;
import com.belrorel.souge.bean.aution.AuctionPigeon;
import com.belrorel.souge.server.SougeServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

import java.util.ArrayList;

/** The bid screen (opened from the pigeon's page with data=AuctionPigeon), which polls the pigeon's bids. */
@RunWith(RobolectricTestRunner.class)
@Config(sdk = 35, application = Application.class)
public class AuctionBidActivityTest {

    /** A poll that answers a pigeon without bid records (a null list) empties the list of the one bid it opened with. */
    @Test
    public void aPollWithoutBidRecordsEmptiesTheList() throws Exception {
        SougeServer server = AuctionTestSupport.start();
        // The end date is set one day after now.
        long end = System.currentTimeMillis() + 86400000L;
        // The answer's pigeon has no auctionBidRecordList field, so that list comes back null.
        server.answer("/auction/getAuctionPigeonDetail.html", "{\"status\":\"success\",\"pigeon\":{\"id\":21,\"auctionTitle\":\"雨点母\","
                + "\"status\":\"已发布\",\"currentPrice\":50000,\"eachAddPrice\":1000,\"endDate\":" + end + "}}");
        AuctionPigeon pigeon = new AuctionPigeon();
        pigeon.id = 21;
        pigeon.auctionTitle = "雨点母";
        pigeon.status = "已发布";
        pigeon.currentPrice = 50000;
        pigeon.eachAddPrice = 1000;
        pigeon.endDate = end;
        // One record makes the list start with a row, so an empty list later can only come from
        // the poll.
        pigeon.auctionBidRecordList = new ArrayList<>();
        AuctionBidRecord record = new AuctionBidRecord();
        record.nickName = "鸽友甲";
        record.afterAuctionPrice = 50000;
        pigeon.auctionBidRecordList.add(record);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), AuctionBidActivity.class);
        intent.putExtra("data", pigeon);
        // setup() drives the activity through create, start and resume.
        ActivityController<AuctionBidActivity> controller = Robolectric.buildActivity(AuctionBidActivity.class, intent).setup();

        RecyclerView list = controller.get().findViewById(R.id.rv_list);
        // The wait lasts until a poll has answered and the row is gone.
        assertTrue(AuctionTestSupport.waitUntil(() -> AuctionTestSupport.rows(list) == 0));
        // Destroying the activity runs its teardown before the test ends.
        controller.destroy();
    }
}
