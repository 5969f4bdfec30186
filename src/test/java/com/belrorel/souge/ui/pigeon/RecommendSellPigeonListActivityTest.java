/*
 * Robolectric test of one recommended sale category, opened with a PigeonCellConfig in its "data"
 * extra. The activity takes its title from the config and requests
 * /sellPigeon/getSellPigeonModePage.html with the config id. It then sends the page to
 * ImageSizeService. The test picks that service intent out of the started-service queue and runs
 * the service by hand. It then checks the request fields and the first row's title, price, badge
 * and picture inset.
 */
package com.belrorel.souge.ui.pigeon;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.belrorel.souge.R;
import com.belrorel.souge.bean.PigeonCellConfig;
import com.belrorel.souge.model.SGTXTaskManager;
import com.belrorel.souge.server.SougeServer;
import com.belrorel.souge.service.ImageSizeService;
import com.belrorel.souge.ui.home.ScreenTestSupport;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import static org.robolectric.Shadows.shadowOf;

/** P-32: one recommended sale category, opened from HomePigeonFragment with its PigeonCellConfig. */
@RunWith(RobolectricTestRunner.class)
@Config(sdk = 35, application = Application.class)
public class RecommendSellPigeonListActivityTest {

    private SougeServer server;

    @Before
    public void setUp() throws Exception {
        server = ScreenTestSupport.start();
        SGTXTaskManager.getInstance().setKey("key-32");
    }

    @Test
    public void theCategorysPigeonsAreListedWithPriceAndBadge() {
        // One entry with mode PIGEON_MODE_SELECT, which the test later expects to show the ad
        // badge; hasNextPage is false.
        server.answer("/sellPigeon/getSellPigeonModePage.html", "{\"status\":\"success\",\"value\":{\"list\":["
                + "{\"id\":3,\"title\":\"詹森后代\",\"pigeonPrice\":123450,\"pigeonModeEnum\":\"PIGEON_MODE_SELECT\",\"readTimes\":\"12次浏览\"}],"
                + "\"hasNextPage\":false}}");
        PigeonCellConfig config = new PigeonCellConfig();
        // id 7 must come back as pigeonCellConfigId in the request, and title must appear in the
        // top bar.
        config.id = 7;
        config.title = "精选赛鸽";
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), RecommendSellPigeonListActivity.class);
        intent.putExtra("data", config);
        RecommendSellPigeonListActivity activity = Robolectric.buildActivity(RecommendSellPigeonListActivity.class, intent).setup().get();

        assertEquals("精选赛鸽", ((TextView) activity.findViewById(R.id.layout_topbar_title)).getText().toString());
        RecyclerView recycler = activity.findViewById(R.id.recycler);
        // The page goes to ImageSizeService for the image sizes; its answer fills the list.
        // (a list screen of an earlier test may still start its own size request: take this page's)
        Intent[] found = new Intent[1];
        assertTrue(ScreenTestSupport.waitUntil(() -> {
            Intent next;
            // Drains the queue, throwing away each intent not tagged with this screen's type so
            // another screen's request is not taken by mistake. When the queue runs empty the
            // lambda returns false and the wait tries again.
            while ((next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService()) != null) {
                if (next.getIntExtra("type", -1) == RecommendSellPigeonListActivity.RECOMMEND_SELL_PIGEON_LIST) {
                    found[0] = next;
                    return true;
                }
            }
            return false;
        }));
        Intent sizes = found[0];
        // The matched intent must also target ImageSizeService, not just carry the right type.
        assertEquals(ImageSizeService.class.getName(), sizes.getComponent().getClassName());
        Robolectric.buildIntentService(ImageSizeService.class, sizes).create().handleIntent();
        assertTrue(ScreenTestSupport.waitUntil(() -> recycler.findViewHolderForAdapterPosition(0) != null));
        SougeServer.Recorded request = null;
        // Takes the first recorded call to the mode-page path, so the fields below belong to the
        // first page request. If none was recorded, request stays null and the first field read
        // throws.
        for (SougeServer.Recorded recorded : server.requests()) {
            if (recorded.path.equals("/sellPigeon/getSellPigeonModePage.html")) {
                request = recorded;
                break;
            }
        }
        assertEquals("7", request.fields.get("pigeonCellConfigId"));
        // This screen sends pageNum 0 for its first page, while the all tab sends no pageNum.
        assertEquals("0", request.fields.get("pageNum"));
        assertEquals("key-32", request.fields.get("key"));
        View row = recycler.findViewHolderForAdapterPosition(0).itemView;
        assertEquals("詹森后代", ((TextView) row.findViewById(R.id.title)).getText().toString());
        // 123450 is shown as ¥1234.50, two decimals after dividing by 100.
        assertEquals("¥1234.50", ((TextView) row.findViewById(R.id.price)).getText().toString());
        // The view with id ad is visible for this entry, whose mode is PIGEON_MODE_SELECT.
        assertEquals(View.VISIBLE, row.findViewById(R.id.ad).getVisibility());
        // the row has room round its picture (the picture stood at x=0, the rows touching)
        int[] picture = new int[2], at = new int[2];
        row.findViewById(R.id.img).getLocationOnScreen(picture);
        row.getLocationOnScreen(at);
        // The picture's left edge must lie to the right of the row's left edge on screen, so some
        // inset separates them; equal positions fail.
        assertTrue(picture[0] > at[0]);
    }
}
