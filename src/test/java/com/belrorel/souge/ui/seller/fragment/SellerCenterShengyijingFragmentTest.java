/*
 * Shows the seller business figures dialog on a host activity, with the figures endpoint answered,
 * and checks the numbers with their units and captions. The test waits until the dialog exists and
 * its first figure reads 8羽. It then checks the key sent, the percentages and the exposure count.
 * Last, it checks that each of the eight figures has its caption as the first child of its parent.
 */
package com.belrorel.souge.ui.seller.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.belrorel.souge.R;
import com.belrorel.souge.server.SougeServer;
import com.belrorel.souge.ui.home.ScreenTestSupport;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** S-44: my business figures (auction and fixed-price success, promotion use), from the seller centre. */
@RunWith(RobolectricTestRunner.class)
@Config(sdk = 35, application = Application.class)
public class SellerCenterShengyijingFragmentTest {

    private static final String PATH = "/personal/sellerCenter/getSellerBusinessData.html";
    private SougeServer server;

    @Before
    public void setUp() throws Exception {
        server = ScreenTestSupport.start();
        ScreenTestSupport.login("u-44", "卖家", "key-44");
    }

    @Test
    public void showsTheFiguresWithTheirUnits() {
        server.answer(PATH, "{\"status\":\"success\",\"value\":{\"auctionPigeonNum\":8,\"successAuctionPigeonNum\":2,"
                + "\"successAuctionPigeonPercent\":0.25,\"sellPigeonNum\":4,\"successSellPigeonNum\":2,"
                + "\"successSellPigeonPercent\":0.5,\"promotionNum\":6,\"exposureNum\":1200}}");
        // The fragment is shown as a dialog over the plain host activity from
        // ScreenTestSupport.host().
        AppCompatActivity host = ScreenTestSupport.host();
        SellerCenterShengyijingFragment fragment = new SellerCenterShengyijingFragment();
        fragment.show(host.getSupportFragmentManager(), "SellerCenterShengyijingFragment");
        // The Dialog exists only after show's fragment transaction has run, so it is null-checked
        // before its views are read.
        assertTrue(ScreenTestSupport.waitUntil(() -> fragment.getDialog() != null
                && "8羽".equals(((TextView) fragment.getDialog().findViewById(R.id.setMealShengyijingText1)).getText().toString())));
        assertEquals("key-44", server.request(PATH).fields.get("key"));
        // Rates arrive as fractions: 0.25 is expected as 25.0% and 0.5 as 50.0%, that is,
        // multiplied by 100 and printed as a double.
        assertEquals("25.0%", text(fragment, R.id.setMealShengyijingText3));
        assertEquals("50.0%", text(fragment, R.id.setMealShengyijingText6));
        // exposureNum 1200 is shown with the unit 次.
        assertEquals("1200次", text(fragment, R.id.setMealShengyijingText8));
        // each figure stands on its line after its caption (they were eight bare lines)
        StringBuilder captions = new StringBuilder();
        // For each figure, the first child of its parent is taken as the caption; a first child
        // that is not a TextView adds - so the mismatch shows in the joined string.
        for (int id : new int[]{R.id.setMealShengyijingText1, R.id.setMealShengyijingText2, R.id.setMealShengyijingText3, R.id.setMealShengyijingText4,
                R.id.setMealShengyijingText5, R.id.setMealShengyijingText6, R.id.setMealShengyijingText7, R.id.setMealShengyijingText8}) {
            android.view.View first = ((android.view.ViewGroup) fragment.getDialog().findViewById(id).getParent()).getChildAt(0);
            captions.append(first instanceof TextView ? ((TextView) first).getText() : "-").append(' ');
        }
        // Each caption is followed by a space, so the expected string ends with one.
        assertEquals("上拍鸽数 成交鸽数 成交率 上架鸽数 售出鸽数 成交率 推广次数 曝光次数 ", captions.toString());
    }

    /**
     * Reads a figure from the dialog; only valid once getDialog() is non-null.
     */
    private static String text(SellerCenterShengyijingFragment f, int id) {
        return ((TextView) f.getDialog().findViewById(id)).getText().toString();
    }
}
