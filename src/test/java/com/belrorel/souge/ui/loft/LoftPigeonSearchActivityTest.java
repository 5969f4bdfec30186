/*
 * Robolectric tests of the loft search screen against a local SougeServer. In the first test the
 * keyword is trimmed and sent as searchKey with others 0. The single result row is then laid out
 * and checked, and tapping it starts the detail screen with the found Pigeon. In the second test a
 * blank keyword only shows a toast and sends nothing. open sets the task manager's current context
 * to the new activity, the same step the parent-select test takes.
 */
package com.belrorel.souge.ui.loft;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.belrorel.souge.R;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.belrorel.souge.bean.loft.Pigeon;
import com.belrorel.souge.model.SGTXTaskManager;
import com.belrorel.souge.server.SougeServer;
import com.belrorel.souge.ui.home.ScreenTestSupport;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

/** S-39: searching my loft by ring number or name; a result opens its detail. */
@RunWith(RobolectricTestRunner.class)
@Config(sdk = 35, application = Application.class)
public class LoftPigeonSearchActivityTest {

    private static final String PATH = "/personal/personalPigeon/getPigeonList.html";
    private SougeServer server;

    @Before
    public void setUp() throws Exception {
        server = ScreenTestSupport.start();
        ScreenTestSupport.login("u-39", "鸽友", "key-39");
    }

    private LoftPigeonSearchActivity open() {
        LoftPigeonSearchActivity activity = Robolectric.buildActivity(LoftPigeonSearchActivity.class).setup().get();
        SGTXTaskManager.getInstance().setCurrentContext(activity);
        return activity;
    }

    @Test
    public void findsThePigeonAndOpensIt() {
        server.answer(PATH, "{\"status\":\"success\",\"value\":["
                + "{\"id\":42,\"name\":\"闪电\",\"ringNum\":\"2024-01-0042\",\"sexEnum\":\"雄性\",\"eyedSandEnum\":\"黄眼\"}]}");
        LoftPigeonSearchActivity activity = open();
        // the field and 搜索 one search bar at the top (搜索 was a word at the page's foot)
        com.belrorel.souge.ui.live.LiveTestSupport.assertOnOneLine(activity.getWindow().getDecorView(), R.id.content, R.id.search);
        ((EditText) activity.findViewById(R.id.content)).setText(" 0042 ");
        activity.findViewById(R.id.search).performClick();
        assertTrue(ScreenTestSupport.waitUntil(() -> server.request(PATH) != null));
        assertEquals("0042", server.request(PATH).fields.get("searchKey"));
        assertEquals("0", server.request(PATH).fields.get("others"));
        RecyclerView list = activity.findViewById(R.id.recycler);
        // The adapter is null-checked first so the wait does not throw before one is attached. The
        // cast assumes a BaseQuickAdapter, whose getData holds the parsed pigeons.
        assertTrue(ScreenTestSupport.waitUntil(() -> list.getAdapter() != null
                && ((BaseQuickAdapter<?, ?>) list.getAdapter()).getData().size() == 1));
        // Measuring and laying out at 1080×1920 creates the row view that getChildAt(0) reads.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 1920);
        View row = list.getChildAt(0);
        assertEquals("2024-01-0042", ((TextView) row.findViewById(R.id.ring_num)).getText().toString());
        // the picture stands beside the pigeon's name and ring number
        com.belrorel.souge.ui.live.LiveTestSupport.assertOnOneLine(row, R.id.img, R.id.ring_num);
        row.performClick();
        Intent detail = Shadows.shadowOf(activity).getNextStartedActivity();
        assertEquals(LoftPigeonDetailActivity.class.getName(), detail.getComponent().getClassName());
        // The detail intent carries the whole Pigeon under data, with the found id 42.
        assertEquals(42, ((Pigeon) detail.getSerializableExtra("data")).id);
    }

    @Test
    public void aBlankKeywordIsNotSearched() {
        LoftPigeonSearchActivity activity = open();
        ((EditText) activity.findViewById(R.id.content)).setText("   ");
        activity.findViewById(R.id.search).performClick();
        assertEquals("请输入环号或者鸽名", ShadowToast.getTextOfLatestToast());
        assertNull(server.request(PATH));
    }
}
