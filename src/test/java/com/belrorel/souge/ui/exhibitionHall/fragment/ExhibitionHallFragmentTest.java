/*
 * Robolectric tests of the fragment that lists exhibition halls, each hosted by
 * ScreenTestSupport.show against stubbed slide and page endpoints. The first test waits for one
 * indicator per slide and for the list rows, checks the "all" tab's request, and taps the first
 * row to open that owner's hall. The second queues replies so the second page fails, then taps the
 * footer's retry and checks that the same page number is requested again.
 */
package com.belrorel.souge.ui.exhibitionHall.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.belrorel.souge.R;
import com.belrorel.souge.bean.exhibition.ExhibitionBaseInfo;
import com.belrorel.souge.server.SougeServer;
import com.belrorel.souge.ui.exhibitionHall.ExhibitionHallActivity;
import com.belrorel.souge.ui.home.ScreenTestSupport;
import com.chad.library.adapter.base.BaseQuickAdapter;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

/** P-33: browse the exhibition halls (banner and the "all" tab); a tap opens the owner's hall. */
@RunWith(RobolectricTestRunner.class)
@Config(sdk = 35, application = Application.class)
public class ExhibitionHallFragmentTest {

    private SougeServer server;

    @Before
    public void setUp() throws Exception {
        server = ScreenTestSupport.start();
    }

    @Test
    public void showsTheBannerAndTheHallsAndOpensAHall() {
        // A single slide, so the indicator is expected to hold exactly one child.
        server.answer("/personal/sellerCenter/getSellerCenterSlideList.html", "{\"status\":\"success\",\"value\":["
                + "{\"img\":\"http://img.test/1.png\",\"homeSlideType\":\"noOperator\"}]}");
        // Two halls, so data index 0 is u-1 and index 1 is the second hall, whose name is checked
        // below.
        server.answer("/personal/showHall/loadShowHallPage.html", "{\"status\":\"success\",\"value\":{\"currentPage\":0,\"list\":["
                + "{\"id\":1,\"uid\":\"u-1\",\"name\":\"王家鸽舍\",\"memberPhotoLevelEnum\":\"MEMBER_PHOTO_LEVEL_V0\"},"
                + "{\"id\":2,\"uid\":\"u-2\",\"name\":\"李家鸽舍\",\"memberPhotoLevelEnum\":\"MEMBER_PHOTO_LEVEL_V1\"}]}}");
        ExhibitionHallFragment fragment = ScreenTestSupport.show(new ExhibitionHallFragment());
        View root = fragment.getActivity().getWindow().getDecorView();

        assertTrue(ScreenTestSupport.waitUntil(() -> ((ViewGroup) root.findViewById(R.id.indicator)).getChildCount() == 1));
        RecyclerView recycler = root.findViewById(R.id.recycler);
        BaseQuickAdapter<?, ?> adapter = (BaseQuickAdapter<?, ?>) recycler.getAdapter();
        // Waits for both the adapter's data and laid-out child views, since the click further down
        // needs a row view to exist.
        assertTrue(ScreenTestSupport.waitUntil(() -> adapter.getData().size() >= 2 && recycler.getChildCount() > 0));
        assertEquals("李家鸽舍", ((ExhibitionBaseInfo) adapter.getData().get(1)).name);
        // the "all" tab sends no province
        assertEquals(null, server.request("/personal/showHall/loadShowHallPage.html").fields.get("provinceId"));

        recycler.getChildAt(0).performClick();
        // The started intent is read from the application's shadow rather than the host
        // activity's.
        Intent started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(ExhibitionHallActivity.class.getName(), started.getComponent().getClassName());
        // The hall screen is opened with the owner's uid as "data" and the hall name as "name",
        // not with the hall's numeric id.
        assertEquals("u-1", started.getStringExtra("data"));
        assertEquals("王家鸽舍", started.getStringExtra("name"));
    }

    /** P-33: the next page of halls fails; the retry from the list's footer asks for that same page again. */
    @Test
    public void aRetryAfterAFailedPageAsksForThatPage() {
        String page = "/personal/showHall/loadShowHallPage.html";
        server.answer("/personal/sellerCenter/getSellerCenterSlideList.html", "{\"status\":\"success\",\"value\":[]}");
        // Replies in order: a one-item first page, then a body that cannot be parsed as a page for
        // the next request, then a standing empty page for every request after that.
        server.answerNext(page, "{\"status\":\"success\",\"value\":{\"currentPage\":0,\"list\":["
                + "{\"id\":1,\"uid\":\"u-1\",\"name\":\"王家鸽舍\",\"memberPhotoLevelEnum\":\"MEMBER_PHOTO_LEVEL_V0\"}]}}");
        server.answerNext(page, "not a page");
        server.answer(page, "{\"status\":\"success\",\"value\":{\"list\":[]}}");
        ExhibitionHallFragment fragment = ScreenTestSupport.show(new ExhibitionHallFragment());
        View root = fragment.getActivity().getWindow().getDecorView();

        // One-element array so the lambda passed to waitUntil can hand the found footer text back
        // out.
        TextView[] retry = new TextView[1];
        assertTrue(ScreenTestSupport.waitUntil(() -> (retry[0] = ScreenTestSupport.shownText(root, "加载失败，请点我重试")) != null));
        // The last page request before the retry is the failed one, with pageNum 1, following the
        // first page.
        assertEquals("1", server.request(page).fields.get("pageNum"));
        retry[0].performClick();
        // The retry gets the standing empty list, which ends paging with the "没有更多了" toast.
        assertTrue(ScreenTestSupport.waitUntil(() -> ShadowToast.showedToast("没有更多了")));
        // The retried request still asks for page 1, not 2, so a failed page does not advance the
        // page counter.
        assertEquals("1", server.request(page).fields.get("pageNum"));
    }
}
