/*
 * Tests of the in-hall search screen. open() passes a hall's base info; each test types a keyword,
 * clicks search and reads back what the fake server received. The keyword is trimmed before
 * sending, and a blank one is refused with a toast and no search request.
 */
package com.belrorel.souge.ui.exhibitionHall;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Intent;
import android.widget.EditText;

import androidx.recyclerview.widget.RecyclerView;

import com.belrorel.souge.R;
import com.belrorel.souge.bean.exhibition.ExhibitionBaseInfo;
import com.belrorel.souge.server.SougeServer;
import com.belrorel.souge.ui.home.ScreenTestSupport;
import com.chad.library.adapter.base.BaseQuickAdapter;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

/** P-37: search within a hall; the exhibits tab asks for the keyword and lists what it finds. */
@RunWith(RobolectricTestRunner.class)
@Config(sdk = 35, application = Application.class)
public class ExhibitionHallSearchActivityTest {

    private SougeServer server;

    @Before
    public void setUp() throws Exception {
        server = ScreenTestSupport.start();
        ScreenTestSupport.login("me-1", "我", "key-1");
    }

    private ExhibitionHallSearchActivity open() {
        ExhibitionBaseInfo info = new ExhibitionBaseInfo();
        info.id = 90L;
        info.uid = "u-9";
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ExhibitionHallSearchActivity.class);
        intent.putExtra("data", info);
        // setup() takes the screen to resumed before it is returned, so the search field and
        // button can be used at once.
        return Robolectric.buildActivity(ExhibitionHallSearchActivity.class, intent).setup().get();
    }

    @Test
    public void searchesTheHallsExhibitsForTheKeyword() {
        // This answer serves every search.html request; it holds one exhibit so the list gets at
        // least one row.
        server.answer("/personal/showHall/search.html", "{\"status\":\"success\",\"value\":{\"currentPage\":0,\"list\":["
                + "{\"id\":5,\"footRing\":\"2024-01-123456\",\"showHallStatusEnum\":\"仅展示\"}]}}");
        ExhibitionHallSearchActivity activity = open();
        ((EditText) activity.findViewById(R.id.content)).setText(" 红雨点 ");
        activity.findViewById(R.id.search).performClick();

        // The recycler may not exist until the exhibits tab is built, hence the null check before
        // its adapter is read.
        assertTrue(ScreenTestSupport.waitUntil(() -> activity.findViewById(R.id.recycler) != null
                && ((BaseQuickAdapter<?, ?>) ((RecyclerView) activity.findViewById(R.id.recycler)).getAdapter()).getData().size() >= 1));
        // Several searches may reach search.html; searchType 7 selects the exhibits tab's request,
        // and get() fails the test if none matched.
        SougeServer.Recorded request = server.requests().stream()
                .filter(r -> r.path.endsWith("/showHall/search.html") && "7".equals(r.fields.get("searchType")))
                .findFirst().get();
        assertEquals("红雨点", request.fields.get("searchInfo"));
        // uid comes from the hall info in the intent.
        assertEquals("u-9", request.fields.get("uid"));
    }

    @Test
    public void aBlankKeywordIsRefused() {
        ExhibitionHallSearchActivity activity = open();
        ((EditText) activity.findViewById(R.id.content)).setText("  ");
        activity.findViewById(R.id.search).performClick();
        ScreenTestSupport.waitUntil(() -> true);
        assertEquals("请输入关键字", ShadowToast.getTextOfLatestToast());
        // null means no search request reached the server.
        assertNull(server.request("/personal/showHall/search.html"));
    }
}
