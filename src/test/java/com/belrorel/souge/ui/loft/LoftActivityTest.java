/*
 * Tests the loft screen's two tabs against canned server answers: the first tab's list of pigeons
 * and the data tab's charts. Both tab lists share the id recycler, so list looks it up inside the
 * fragment of a given class. Each test waits for the adapter to hold the expected count. It then
 * measures and lays out the list itself at 1080 by 1920, so that row views exist and their text
 * and sizes can be read.
 */
package com.belrorel.souge.ui.loft;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.belrorel.souge.R;
import com.belrorel.souge.model.SGTXTaskManager;
import com.belrorel.souge.server.SougeServer;
import com.belrorel.souge.ui.home.ScreenTestSupport;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** S-31: my loft opens on the list of all my pigeons; its data tab draws a chart per distribution. */
@RunWith(RobolectricTestRunner.class)
@Config(sdk = 35, application = Application.class)
public class LoftActivityTest {

    /**
     * The pigeon list endpoint; both tests answer it, and the data test answers it with an empty
     * list.
     */
    private static final String PATH = "/personal/personalPigeon/getPigeonList.html";
    private SougeServer server;

    @Before
    public void setUp() throws Exception {
        server = ScreenTestSupport.start();
        // Signs in with key-31, the value the list request must carry.
        ScreenTestSupport.login("u-31", "鸽友", "key-31");
    }

    /** The list of the first tab (all pigeons); the data tab has a list of the same id. */
    private static RecyclerView allPigeons(LoftActivity activity) {
        return list(activity, com.belrorel.souge.ui.loft.fragment.LoftAllFragment.class);
    }

    /**
     * Returns null until a fragment of the class is attached and has its view, so callers poll
     * rather than assert at once; when several fragments match, the first in the manager's order
     * wins.
     */
    private static RecyclerView list(LoftActivity activity, Class<?> tab) {
        for (androidx.fragment.app.Fragment f : activity.getSupportFragmentManager().getFragments()) {
            if (tab.isInstance(f) && f.getView() != null) {
                return f.getView().findViewById(R.id.recycler);
            }
        }
        return null;
    }

    @Test
    public void listsThePigeonsTheServerSends() {
        server.answer(PATH, "{\"status\":\"success\",\"value\":["
                + "{\"id\":1,\"name\":\"闪电\",\"ringNum\":\"2024-01-0001\",\"sexEnum\":\"雄性\",\"eyedSandEnum\":\"黄眼\"},"
                + "{\"id\":2,\"name\":\"雨点\",\"ringNum\":\"2024-01-0002\",\"sexEnum\":\"雌性\",\"eyedSandEnum\":\"砂眼\"}]}");
        LoftActivity activity = Robolectric.buildActivity(LoftActivity.class).setup().get();
        // Sets the activity as the task manager's current context before the load is awaited.
        SGTXTaskManager.getInstance().setCurrentContext(activity);
        assertTrue(ScreenTestSupport.waitUntil(() -> {
            RecyclerView list = allPigeons(activity);
            return list != null && list.getAdapter() != null && list.getAdapter().getItemCount() == 2;
        }));
        RecyclerView list = allPigeons(activity);
        // Exact measure specs with a matching layout give the list real bounds, so it creates the
        // row views that getChildAt returns.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 1920);
        View first = list.getChildAt(0);
        assertEquals("闪电", ((TextView) first.findViewById(R.id.name)).getText().toString());
        assertEquals("2024-01-0001", ((TextView) first.findViewById(R.id.ring_num)).getText().toString());
        assertEquals("雄性", ((TextView) first.findViewById(R.id.sex)).getText().toString());
        // the row reads as one: picture, name, and the 同步到展厅 button on one line
        com.belrorel.souge.ui.live.LiveTestSupport.assertOnOneLine(first, R.id.img, R.id.name);
        com.belrorel.souge.ui.live.LiveTestSupport.assertOnOneLine(first, R.id.img, R.id.btn);
        // and the page's search box and 添加 share one bar under the title (they were two plain lines)
        com.belrorel.souge.ui.live.LiveTestSupport.assertOnOneLine(activity.getWindow().getDecorView(), R.id.search, R.id.add);
        // The request is read only after the rows are shown, so it has already been recorded.
        assertEquals("key-31", server.request(PATH).fields.get("key"));
    }

    @Test
    public void theDataTabDrawsAChartPerDistribution() {
        // An empty pigeon list answers the first tab's load with no rows.
        server.answer(PATH, "{\"status\":\"success\",\"value\":[]}");
        // One distribution with two entries, so the adapter holds one item: charts are counted per
        // distribution, not per entry.
        server.answer("/personal/personalPigeon/getDataDistribution.html", "{\"status\":\"success\",\"value\":[{\"title\":\"性别分布\","
                + "\"list\":[{\"name\":\"雄\",\"count\":3,\"percent\":\"60%\"},{\"name\":\"雌\",\"count\":2,\"percent\":\"40%\"}]}]}");
        LoftActivity activity = Robolectric.buildActivity(LoftActivity.class).setup().get();
        SGTXTaskManager.getInstance().setCurrentContext(activity);
        ((androidx.viewpager.widget.ViewPager) activity.findViewById(R.id.viewpager)).setCurrentItem(1);
        // The data tab's fragment appears after the pager moves to page 1, so its list is polled
        // for.
        assertTrue(ScreenTestSupport.waitUntil(() -> {
            RecyclerView list = list(activity, com.belrorel.souge.ui.loft.fragment.LoftDataDistributionFragment.class);
            return list != null && list.getAdapter() != null
                    && ((com.chad.library.adapter.base.BaseQuickAdapter<?, ?>) list.getAdapter()).getData().size() == 1;
        }));
        RecyclerView list = list(activity, com.belrorel.souge.ui.loft.fragment.LoftDataDistributionFragment.class);
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 1920);
        assertEquals("性别分布", ((TextView) list.getChildAt(0).findViewById(R.id.title)).getText().toString());
        // A nonzero height shows the chart was given room in the row.
        assertTrue(list.getChildAt(0).findViewById(R.id.chart).getHeight() > 0);
    }
}
