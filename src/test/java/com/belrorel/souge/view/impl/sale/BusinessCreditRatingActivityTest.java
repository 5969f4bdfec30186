/*
 * Opens the seller credit screen with a seller id in the data extra and checks what it shows from
 * the credit endpoint. setUp answers the comment-history endpoint with an empty list so the review
 * tabs have a page to load. The test answers the credit info, builds the activity, waits for the
 * name, then reads address, score, rate and count and the id the screen sent. It then moves the
 * ViewPager to its second page and, once the tab labels are laid out, measures the tab marks and
 * the selected tab's colours.
 */
package com.belrorel.souge.view.impl.sale;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Intent;
import android.widget.TextView;

import com.belrorel.souge.R;
import com.belrorel.souge.server.SougeServer;
import com.belrorel.souge.view.impl.auction.AuctionTestSupport;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/** V-37: a seller's credit, opened from a session or pigeon screen with data = the seller's eUserId. */
@RunWith(RobolectricTestRunner.class)
@Config(sdk = 35, application = Application.class)
public class BusinessCreditRatingActivityTest {

    private SougeServer server;

    @Before
    public void setUp() throws Exception {
        server = AuctionTestSupport.start();
        // An empty list is enough for every review tab, since only the tab labels and credit
        // header are checked.
        server.answer("/auction/getSellerCommentHistoryPage.html", "{\"status\":\"success\",\"value\":{\"list\":[]}}");
    }

    @Test
    public void showsTheSellersCreditFromTheServer() {
        // From this answer credit 88 shows as 88, goodCommentPercentage 95 as 95%, and
        // goodCommentTimes 19 and normalCommentTimes 1 feed the tab labels 好评(19) and 中评(1).
        server.answer("/auction/getSellerCreditInfo.html", "{\"status\":\"success\",\"value\":{\"uid\":\"s9\",\"nickName\":\"李家鸽舍\","
                + "\"cityStr\":\"济南\",\"credit\":88,\"goodCommentPercentage\":95,\"goodCommentTimes\":19,"
                + "\"normalCommentTimes\":1,\"badCommentTimes\":0}}");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), BusinessCreditRatingActivity.class);
        // The data extra is sent to the server as eUserId.
        intent.putExtra("data", "s9");
        BusinessCreditRatingActivity activity = Robolectric.buildActivity(BusinessCreditRatingActivity.class, intent).setup().get();

        // The name is the first field awaited, since it appears only after the credit answer has
        // been applied.
        assertTrue(AuctionTestSupport.waitUntil(() -> {
            TextView name = activity.findViewById(R.id.name);
            return name != null && "李家鸽舍".equals(name.getText().toString());
        }));
        assertEquals("济南", AuctionTestSupport.text(activity.getWindow().getDecorView(), R.id.address));
        assertEquals("88", AuctionTestSupport.text(activity.getWindow().getDecorView(), R.id.credit));
        // the score has its caption (the seven values were bare lines)
        assertEquals("信誉分", ((TextView) ((android.view.ViewGroup) activity.findViewById(R.id.credit).getParent()).getChildAt(1)).getText().toString());
        // The screen appends the percent sign to the bare number 95.
        assertEquals("95%", AuctionTestSupport.text(activity.getWindow().getDecorView(), R.id.good_rate));
        assertEquals("19", AuctionTestSupport.text(activity.getWindow().getDecorView(), R.id.good));
        assertEquals("s9", server.request("/auction/getSellerCreditInfo.html").fields.get("eUserId"));
        // the 好评 / 中评 tabs' marks are small marks at the word's size (they were 48 dp discs over the words)
        ((androidx.viewpager.widget.ViewPager) activity.findViewById(R.id.viewpager)).setCurrentItem(1);
        // The tab labels are searched by text from the window's root, as they have no ids.
        android.view.ViewGroup root = (android.view.ViewGroup) activity.getWindow().getDecorView();
        // A width above 0 shows layout has run, so the compound drawable bounds read below are
        // set.
        assertTrue(AuctionTestSupport.waitUntil(() -> AuctionTestSupport.findText(root, "中评(1)") != null && AuctionTestSupport.findText(root, "中评(1)").getWidth() > 0));
        TextView good = (TextView) AuctionTestSupport.findText(root, "好评(19)");
        TextView common = (TextView) AuctionTestSupport.findText(root, "中评(1)");
        // Index 0 of getCompoundDrawables is the left drawable; its height must stay within twice
        // the label's text size.
        assertTrue(good.getCompoundDrawables()[0].getBounds().height() <= 2 * good.getTextSize()
                && common.getCompoundDrawables()[0].getBounds().height() <= 2 * common.getTextSize());
        // the selected tab (全部评价) writes its word white on a dark tab (it was white on light pink)
        TextView all = (TextView) AuctionTestSupport.findText(root, "全部评价");
        // getCurrent gives the drawable for the tab's present state, here the selected one, read
        // as a GradientDrawable colour.
        int tab = ((android.graphics.drawable.GradientDrawable) all.getBackground().getCurrent()).getColor().getDefaultColor();
        // A luminance below 0.5 means the selected tab's fill is dark under its white text.
        assertTrue(all.isSelected() && all.getCurrentTextColor() == android.graphics.Color.WHITE && android.graphics.Color.luminance(tab) < 0.5f);
    }
}
