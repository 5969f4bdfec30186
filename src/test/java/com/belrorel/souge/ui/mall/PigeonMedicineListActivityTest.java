/*
 * Drives the brand medicine list screen against the local test server. The list path is answered
 * with two goods, and the screen is opened with a brand category under "data". One pass then
 * checks the grid cells, the sort bar, a price-sorted reload, an add-to-cart tap and the share
 * sheet. The steps share the server's answers and the user logged in by setUp, and they must run
 * in order, because each later request is read from the server's record after server.reset() or
 * after a fresh answer.
 */
package com.belrorel.souge.ui.mall;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Intent;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.belrorel.souge.R;
import com.belrorel.souge.bean.mall.PigeonMedicineCategory;
import com.belrorel.souge.bean.ShareBean;
import com.belrorel.souge.model.TaskManager;
import com.belrorel.souge.server.SougeServer;
import com.belrorel.souge.ui.home.ScreenTestSupport;
import com.belrorel.souge.ui.live.LiveTestSupport;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

/** S-66: a brand's medicines, sorted by price, one added to the cart from the grid, the list shared. */
@RunWith(RobolectricTestRunner.class)
@Config(sdk = 35, application = Application.class)
public class PigeonMedicineListActivityTest {

    /**
     * Both the first load and the sorted load go to this one path, so the test tells them apart by
     * their recorded fields and by clearing the record between them.
     */
    private static final String PATH = "/pigeonMedicine/getPigeonMedicineCategoryChildWithGoodList.html";

    private SougeServer server;

    @Before
    public void setUp() throws Exception {
        // Starts the test server and logs a user in before each test; the cart count checked later
        // is read from this user.
        server = ScreenTestSupport.start();
        ScreenTestSupport.login("u-66", "我", "key-66");
    }

    @Test
    public void sortsByPriceAddsToTheCartAndShares() {
        // The second good carries both prices, and its cell is expected to show 35.00元. That is
        // pigeonMedicinePrice 3500 divided by 100, not pigeonPrice 4000.
        server.answer(PATH, "{\"status\":\"success\",\"value\":[{\"id\":51,\"title\":\"信鸽保健砂\",\"pigeonPrice\":1800},"
                + "{\"id\":52,\"title\":\"呼吸道灵\",\"pigeonMedicinePrice\":3500,\"pigeonPrice\":4000}]}");
        server.answer("/good/addToCargo.html", "{\"status\":\"success\",\"value\":4}");
        PigeonMedicineCategory brand = new PigeonMedicineCategory();
        brand.id = 12;
        brand.name = "百思特";
        // The brand's id 12 is what the list request is expected to send as
        // pigeonMedicineCategoryId, and what the share is expected to carry as its id.
        brand.pigeonMedicineCategoryEnum = "PIGEON_MEDICINE_CATEGORY_BRAND";
        PigeonMedicineListActivity activity = Robolectric.buildActivity(PigeonMedicineListActivity.class,
                new Intent().putExtra("data", brand)).setup().get();
        assertEquals("百思特", ((TextView) activity.findViewById(R.id.layout_topbar_title)).getText().toString());
        RecyclerView grid = activity.findViewById(R.id.recycler);
        // Cells are bound only after the reply arrives, so the test polls until both goods are
        // child views before reading them.
        assertTrue(ScreenTestSupport.waitUntil(() -> grid.getChildCount() == 2));
        assertEquals("12", server.request(PATH).fields.get("pigeonMedicineCategoryId"));
        assertEquals("呼吸道灵", ((TextView) grid.getChildAt(1).findViewById(R.id.title)).getText().toString());
        assertEquals("35.00元", ((TextView) grid.getChildAt(1).findViewById(R.id.price)).getText().toString());
        // a cell reads picture, title, then the price with 加入购物车 beside it (加入购物车 stood over the picture)
        LiveTestSupport.assertOnOneLine(grid.getChildAt(1), R.id.price, R.id.cart);
        assertTrue(grid.getChildAt(1).findViewById(R.id.img).getBottom() <= grid.getChildAt(1).findViewById(R.id.title).getTop());
        // the sort tabs and share show their words (they were empty lines)
        assertEquals("综合 销量 价格 分享", ScreenTestSupport.wordOn(activity.findViewById(R.id.radio_1)) + " "
                + ScreenTestSupport.wordOn(activity.findViewById(R.id.radio_2)) + " "
                + ScreenTestSupport.wordOn(activity.findViewById(R.id.radio_3)) + " "
                + ScreenTestSupport.wordOn(activity.findViewById(R.id.share_btn)));
        // one sort bar
        LiveTestSupport.assertOnOneLine(activity.getWindow().getDecorView(), R.id.radio_1, R.id.radio_2, R.id.radio_3);

        // the price tab sorts ascending (desc 0) on its first tap
        server.reset();
        // The record was cleared just before this tap, so the wait below sees only the request the
        // tap sends.
        activity.findViewById(R.id.radio_3).performClick();
        assertTrue(ScreenTestSupport.waitUntil(() -> server.request(PATH) != null));
        // condition "2" is the value expected from the third tab.
        assertEquals("2", server.request(PATH).fields.get("condition"));
        assertEquals("0", server.request(PATH).fields.get("desc"));
        // its up arrow stands in the word's line
        TextView price = activity.findViewById(R.id.radio_3);
        // Index 2 of getCompoundDrawables is the right-hand drawable. Its bounds must be at most
        // 24 dp tall in pixels, for example 48 px at a density of 2.
        assertTrue(price.getCompoundDrawables()[2].getBounds().height() <= 24 * price.getResources().getDisplayMetrics().density);

        // The cart answer is set again after server.reset(), before the tap sends its request; its
        // value 4 becomes the user's cart count.
        server.answer("/good/addToCargo.html", "{\"status\":\"success\",\"value\":4}");
        grid.getChildAt(1).findViewById(R.id.cart).performClick();
        assertTrue(ScreenTestSupport.waitUntil(() -> ShadowToast.showedToast("成功加入购物车")));
        assertEquals("52", server.request("/good/addToCargo.html").fields.get("goodId"));
        assertEquals(4, TaskManager.getInstance().getUser().cargoNums);

        activity.findViewById(R.id.share_btn).performClick();
        ScreenTestSupport.waitUntil(() -> activity.getSupportFragmentManager().findFragmentByTag("share_fragment") != null);
        Fragment share = activity.getSupportFragmentManager().findFragmentByTag("share_fragment");
        // The share fragment holds a ShareBean under "data" in its arguments, built from the brand
        // passed in above.
        ShareBean bean = (ShareBean) share.getArguments().getSerializable("data");
        assertEquals("RECOMMEND_PIGEON_MEDICINE_CATEGORY_TWO_BRAND", bean.typeEnum);
        assertEquals(12, bean.id);
        assertEquals("百思特", bean.title);
        // the share sheet: one row of targets (mark over word), 取消 under them at the foot (取消 stood first, the targets stacked)
        android.view.View sheet = ((androidx.fragment.app.DialogFragment) share).getDialog().getWindow().getDecorView(), last = sheet.findViewById(R.id.qq_zone);
        // The sheet's views get their sizes only once the dialog lays out, so the test waits for
        // the last target to have a height before comparing positions.
        assertTrue(ScreenTestSupport.waitUntil(() -> last.getHeight() > 0));
        LiveTestSupport.assertOnOneLine(sheet, R.id.weichat_friend, R.id.weichat_friends, R.id.qq_friend, R.id.qq_zone);
        LiveTestSupport.assertBelow(sheet, R.id.qq_zone, R.id.dialog_cancel_button);
    }
}
