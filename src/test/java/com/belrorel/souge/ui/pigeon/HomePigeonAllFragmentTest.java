/*
 * Robolectric tests of the "all" tab of pigeons for sale. The fragment requests a page from
 * /sellPigeon/getSellPigeonByPage.html and hands the entries without ads to ImageSizeService
 * through a started-service intent. The test runs that service by hand with handleIntent, after
 * which the list shows the entries. The first test follows this path to the price text and also
 * inflates a recommended-seller cell to check its width; the second checks that a failed answer's
 * errorTip reaches a toast.
 */
package com.belrorel.souge.ui.pigeon;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.belrorel.souge.R;
import com.belrorel.souge.bean.shop.GoodsRecord;
import com.belrorel.souge.model.SGTXTaskManager;
import com.belrorel.souge.server.SougeServer;
import com.belrorel.souge.service.ImageSizeService;
import com.belrorel.souge.ui.home.ScreenTestSupport;
import com.belrorel.souge.ui.pigeon.fragment.HomePigeonAllFragment;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;

import static org.robolectric.Shadows.shadowOf;

/**
 * P-31: the "all" tab of pigeons for sale; ads are left out before the list is shown.
 * V-14: the page goes through ImageSizeService (which measures its pictures) before the staggered list shows it.
 */
@RunWith(RobolectricTestRunner.class)
@Config(sdk = 35, application = Application.class)
public class HomePigeonAllFragmentTest {

    private SougeServer server;

    @Before
    public void setUp() throws Exception {
        server = ScreenTestSupport.start();
        // The key is set on the shared singleton before the fragment is shown.
        SGTXTaskManager.getInstance().setKey("key-31");
    }

    @Test
    @SuppressWarnings("unchecked")
    public void pigeonsForSaleAreListedWithoutAds() {
        server.answer("/sellPigeon/getSellPigeonByPage.html", "{\"status\":\"success\",\"value\":{\"page\":{\"list\":["
                + "{\"id\":1,\"title\":\"雨点母\",\"pigeonPrice\":88800,\"readTimes\":\"3次浏览\"},"
                + "{\"id\":2,\"title\":\"广告\",\"ad\":true}]}}}");
        HomePigeonAllFragment fragment = ScreenTestSupport.show(new HomePigeonAllFragment());
        RecyclerView recycler = fragment.getContentView().findViewById(R.id.recycler);

        // The service start shows that the page has been answered; the list cannot show the entry
        // before it.
        assertTrue(ScreenTestSupport.waitUntil(() ->
                shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedService() != null));
        SougeServer.Recorded request = server.request("/sellPigeon/getSellPigeonByPage.html");
        // The tab sends pigeonSellType 0, and sends no pageNum at all for this first request.
        assertEquals("0", request.fields.get("pigeonSellType"));
        assertNull(request.fields.get("pageNum"));
        // getNextStartedService takes the intent off the shadow's queue, while
        // peekNextStartedService above only looks at it.
        Intent sizes = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        ArrayList<GoodsRecord> handed = (ArrayList<GoodsRecord>) sizes.getSerializableExtra("data");
        // Two entries came back and one of them is the ad, so exactly one handed entry shows the
        // ad was dropped before the service.
        assertEquals(1, handed.size());
        assertEquals("雨点母", handed.get(0).title);

        // Robolectric does not run a started service by itself, so the test builds
        // ImageSizeService with the same intent and runs handleIntent; its result is what lets the
        // list show the entry.
        Robolectric.buildIntentService(ImageSizeService.class, sizes).create().handleIntent();
        // Scans the attached rows by title instead of a fixed position, since not every row has
        // the same views.
        assertTrue(ScreenTestSupport.waitUntil(() -> {
            for (int i = 0; i < recycler.getChildCount(); i++) {
                TextView title = recycler.getChildAt(i).findViewById(R.id.title);
                if (title != null && "雨点母".equals(title.getText().toString())) {
                    return true;
                }
            }
            return false;
        }));
        for (int i = 0; i < recycler.getChildCount(); i++) {
            View row = recycler.getChildAt(i);
            // Only rows with a price view are checked; 88800 is expected as ¥888.00, that is,
            // divided by 100 with two decimals.
            if (row.findViewById(R.id.price) != null) {
                assertEquals("¥888.00", ((TextView) row.findViewById(R.id.price)).getText().toString());
            }
        }
        // a recommended seller is a narrow cell of the horizontal 推荐商家 list (full width before, so one showed)
        View seller = android.view.LayoutInflater.from(recycler.getContext())
                .inflate(R.layout.item_home_sell_pigeon_recommend_seller, recycler, false);
        // The cell's width must be a fixed positive value under a third of the list's width, so at
        // least three cells fit across. MATCH_PARENT and WRAP_CONTENT are negative constants and
        // fail the first test.
        assertTrue(seller.getLayoutParams().width > 0 && seller.getLayoutParams().width < recycler.getWidth() / 3);
    }

    @Test
    public void aRefusedPageShowsItsReason() {
        // A fail status with an errorTip; the test waits for the toast because the answer arrives
        // after show returns.
        server.answer("/sellPigeon/getSellPigeonByPage.html", "{\"status\":\"fail\",\"errorTip\":\"请稍后再试\"}");
        ScreenTestSupport.show(new HomePigeonAllFragment());
        assertTrue(ScreenTestSupport.waitUntil(() -> "请稍后再试".equals(ShadowToast.getTextOfLatestToast())));
    }
}
