package com.belrorel.souge.ui.user;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.app.Dialog;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.belrorel.souge.R;
import com.belrorel.souge.server.SougeServer;
import com.belrorel.souge.ui.home.ScreenTestSupport;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.shizhefei.view.indicator.FixedIndicatorView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** L-63: my contributions: the drafts tab lists my drafts; deleting one asks first, then removes it. */
@RunWith(RobolectricTestRunner.class)
@Config(sdk = 35, application = Application.class)
public class MyContributionActivityTest {

    private SougeServer server;

    @Before
    public void setUp() throws Exception {
        server = ScreenTestSupport.start();
        ScreenTestSupport.login("u-13", "我", "key-13");
        server.answer("/news/myContribute.html", "{\"status\":\"success\",\"value\":{\"hasNextPage\":false,\"currentPage\":0,\"list\":["
                + "{\"id\":601,\"title\":\"春训心得\",\"content\":\"...\",\"createDate\":1700000000000},"
                + "{\"id\":602,\"title\":\"鸽舍改造\",\"content\":\"...\",\"createDate\":1700000100000}]}}");
    }

    @Test
    public void listsMyDraftsAndDeletesOneAfterAsking() {
        MyContributionActivity activity = Robolectric.buildActivity(MyContributionActivity.class).setup().get();
        RecyclerView recycler = activity.findViewById(R.id.recycler);
        BaseQuickAdapter<?, ?> adapter = (BaseQuickAdapter<?, ?>) recycler.getAdapter();
        assertTrue(ScreenTestSupport.waitUntil(() -> adapter.getData().size() >= 2 && recycler.getChildCount() > 0
                && recycler.getChildAt(0).findViewById(R.id.menu) != null));
        // Drafts are status 3.
        assertEquals("3", server.request("/news/myContribute.html").fields.get("newsStatusEnum"));
        assertEquals("春训心得", ((TextView) recycler.getChildAt(0).findViewById(R.id.title)).getText().toString());
        // the two rows don't fill the screen, so the list asks for the next page: it is empty
        server.answer("/news/myContribute.html", "{\"status\":\"success\",\"value\":{\"currentPage\":1,\"list\":[]}}");
        ScreenTestSupport.waitUntil(() -> server.requests().stream().anyMatch(r -> "1".equals(r.fields.get("pageNum"))) && !adapter.isLoading());
        int before = adapter.getData().size();

        recycler.getChildAt(0).findViewById(R.id.menu).performClick();
        Dialog sheet = ScreenTestSupport.latestDialog();
        assertNull(server.request("/news/deleteNews.html"));
        sheet.findViewById(R.id.delete).performClick();
        assertTrue(ScreenTestSupport.waitUntil(() -> adapter.getData().size() == before - 1));
        assertEquals("601", server.request("/news/deleteNews.html").fields.get("newsId"));
    }

    /** L-63 on a phone's screen: the four tabs share the screen's width, so 审核中 has room on one line; a draft shows no 精选 badge. */
    @Test
    @Config(qualifiers = "w360dp-h780dp")
    public void theTabsShareTheWidthAndADraftHasNoBadge() {
        MyContributionActivity activity = Robolectric.buildActivity(MyContributionActivity.class).setup().get();
        FixedIndicatorView tabs = activity.findViewById(R.id.tab_indicator);
        TextView audit = (TextView) tabs.getItemView(1);
        RecyclerView recycler = activity.findViewById(R.id.recycler);
        assertTrue(ScreenTestSupport.waitUntil(() -> audit.getWidth() > 0 && recycler.getChildCount() > 0));
        assertEquals("审核中", audit.getText().toString());
        assertEquals(activity.getWindow().getDecorView().getWidth(), tabs.getWidth());
        assertEquals(tabs.getWidth() / 4, audit.getWidth(), 1);
        assertFalse(recycler.getChildAt(0).findViewById(R.id.select).isShown());
        // the state tabs stand under the title bar, above the list they switch (they stood at the page's foot)
        int[] tabsAt = new int[2], listAt = new int[2];
        tabs.getLocationInWindow(tabsAt);
        recycler.getLocationInWindow(listAt);
        assertTrue(tabsAt[1] + tabs.getHeight() <= listAt[1]);
    }
}
