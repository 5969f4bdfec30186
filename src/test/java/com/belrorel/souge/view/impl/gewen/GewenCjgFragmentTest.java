/*
 * Drives the news library fragment against a local SougeServer that setUp answers with two
 * articles and one ad entry (id 23). Each test shows a new fragment, and the fragment requests its
 * list as it appears, so any answer a test sets must come before it shows one. The first test
 * follows one session: the default list, then a category tap, then a search, then opening an
 * article. The other tests take the first bound row from firstRow and check which parts it shows,
 * where its count captions stand, and how a three-picture row lays out.
 */
package com.belrorel.souge.view.impl.gewen;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Intent;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.belrorel.souge.R;
import com.belrorel.souge.bean.news.TodayNews;
import com.belrorel.souge.server.SougeServer;
import com.belrorel.souge.ui.article.ArticleDetailActivity;
import com.belrorel.souge.ui.home.ScreenTestSupport;
import com.belrorel.souge.view.impl.other.PostTestSupport;
import com.chad.library.adapter.base.BaseQuickAdapter;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.annotation.Config;


/** V-32: browse the news library (藏经阁 tab) by category, search it, open an article. */
@RunWith(RobolectricTestRunner.class)
@Config(sdk = 35, application = Application.class)
public class GewenCjgFragmentTest {

    private SougeServer server;

    @Before
    public void setUp() throws Exception {
        // Each test gets its own server. The answer set here serves every request for the path
        // until a test replaces it, as the picture test does.
        server = PostTestSupport.start();
        // two articles and an ad, which the list leaves out
        server.answer("/getRepositoryNews.html", "{\"list\":["
                + "{\"id\":21,\"title\":\"幼鸽防病\",\"homeModeEnum\":\"HOME_MODE_TXT\",\"newsModelEnum\":\"COLLECT\","
                + "\"readTimesStr\":\"356\",\"commentTimesStr\":\"12\"},"
                + "{\"id\":22,\"title\":\"冬训要点\",\"homeModeEnum\":\"HOME_MODE_TXT\",\"newsModelEnum\":\"COLLECT\"},"
                + "{\"id\":23,\"title\":\"广告\",\"ad\":true,\"homeModeEnum\":\"HOME_MODE_TXT\",\"newsModelEnum\":\"COLLECT\"}]}");
    }

    /** The caption just before the value in its line (null if none). */
    private static String caption(View row, int value) {
        android.view.ViewGroup line = (android.view.ViewGroup) row.findViewById(value).getParent();
        // The line is the value view's parent, and the caption is the sibling one index lower.
        // When the value is the parent's first child, getChildAt(-1) gives null, which fails the
        // instanceof check, so the helper returns null rather than throwing. Any sibling that is
        // not a TextView also gives null.
        View before = line.getChildAt(line.indexOfChild(row.findViewById(value)) - 1);
        return before instanceof android.widget.TextView ? ((android.widget.TextView) before).getText().toString() : null;
    }

    @Test
    public void listsTheArticlesSwitchesCategorySearchesAndOpensOne() {
        GewenCjgFragment fragment = ScreenTestSupport.show(new GewenCjgFragment());
        RecyclerView recycler = fragment.findViewById(R.id.recycler);
        BaseQuickAdapter<?, ?> adapter = (BaseQuickAdapter<?, ?>) recycler.getAdapter();
        // The answer holds three entries. The loop below checks that the ad entry, id 23, is never
        // among the adapter's items.
        assertTrue(ScreenTestSupport.waitUntil(() -> adapter.getData().size() >= 2));
        assertEquals("幼鸽防病", ((TodayNews) adapter.getData().get(0)).title);
        for (Object news : adapter.getData()) {
            assertNotEquals(23L, (long) ((TodayNews) news).getId());
        }
        // With no category chosen, the request carries type -1. The tap below must change it to 3,
        // and the search after that must keep it.
        assertEquals("-1", server.request("/getRepositoryNews.html").fields.get("type"));

        fragment.findViewById(R.id.tvGebing).performClick();
        // The request goes out after the click returns, so the recorded type is polled until it
        // reads 3.
        assertTrue(ScreenTestSupport.waitUntil(() -> "3".equals(server.request("/getRepositoryNews.html").fields.get("type"))));
        assertTrue(fragment.findViewById(R.id.tvGebing).isSelected());

        // search is called straight on the fragment. The request it causes must carry both
        // searchInfo and the type from the earlier tap, so a search does not reset the category.
        fragment.search("鸽病");
        assertTrue(ScreenTestSupport.waitUntil(() -> "鸽病".equals(server.request("/getRepositoryNews.html").fields.get("searchInfo"))));
        assertEquals("3", server.request("/getRepositoryNews.html").fields.get("type"));

        assertTrue(ScreenTestSupport.waitUntil(() -> !adapter.getData().isEmpty() && recycler.findViewHolderForAdapterPosition(0) != null));
        // Adapter positions count header views, so the first article sits at
        // getHeaderLayoutCount(). The list answer is unchanged, so that row is still article 21,
        // whose id must reach ArticleDetailActivity as newId.
        recycler.findViewHolderForAdapterPosition(adapter.getHeaderLayoutCount()).itemView.performClick();
        Intent next = Shadows.shadowOf(fragment.getActivity()).getNextStartedActivity();
        assertEquals(ArticleDetailActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(21L, next.getLongExtra("newId", -1));
    }

    /** V-32: a library row shows neither 置顶 nor 精选 (its adapter never sets them) and, collected, no author row. */
    @Test
    public void aRowShowsNoBadgeTheAdapterDoesNotSet() {
        View row = firstRow();
        assertFalse(row.findViewById(R.id.top).isShown());
        assertFalse(row.findViewById(R.id.select).isShown());
        assertFalse(row.findViewById(R.id.head_image).isShown());
    }

    /** V-32: a row's read and comment counts stand after their captions: 浏览 356 评论 12. */
    @Test
    public void theCountsStandAfterTheirCaptions() {
        View row = firstRow();
        // content1 holds readTimesStr 356 from the answer, and the TextView just before it in its
        // line must read 浏览.
        assertEquals("356", ((android.widget.TextView) row.findViewById(R.id.content1)).getText().toString());
        assertEquals("浏览", caption(row, R.id.content1));
        assertEquals("评论", caption(row, R.id.content2));
    }

    /** V-32: a three-picture row shows its pictures side by side, equal thirds across the row. */
    @Test
    @Config(qualifiers = "w360dp-h780dp")
    public void aThreePictureRowShowsThePicturesSideBySide() {
        // This replaces the list answer before firstRow shows its own fragment, so that fragment's
        // request receives this single row. imgUrl lists the three pictures separated by commas.
        server.answer("/getRepositoryNews.html", "{\"list\":[{\"id\":24,\"title\":\"鸽舍三景\",\"homeModeEnum\":\"HOME_MODE_PICTURE_3\","
                + "\"newsModelEnum\":\"COLLECT\",\"imgUrl\":\"a.jpg,b.jpg,c.jpg\"}]}");
        View row = firstRow();
        View one = row.findViewById(R.id.image1);
        View two = row.findViewById(R.id.image2);
        View three = row.findViewById(R.id.image3);
        // Side by side means all three pictures share a top edge and the second starts to the
        // right of where the first ends.
        assertTrue(one.getTop() == two.getTop() && two.getTop() == three.getTop() && two.getLeft() > one.getRight());
        assertEquals(one.getWidth(), three.getWidth());
        // Three equal pictures must together cover more than 90% of the row. For a 1000 px row the
        // bound is 900, so pictures 301 px wide pass (903) and pictures 300 px wide fail (900).
        assertTrue(3 * three.getWidth() > row.getWidth() * 9 / 10);
    }

    /** The library's first row, once the answered rows are shown. */
    private static View firstRow() {
        // A new fragment is shown on each call, so each row is built from whatever answer is set
        // at that moment.
        GewenCjgFragment fragment = ScreenTestSupport.show(new GewenCjgFragment());
        RecyclerView recycler = fragment.findViewById(R.id.recycler);
        BaseQuickAdapter<?, ?> adapter = (BaseQuickAdapter<?, ?>) recycler.getAdapter();
        // The holder at the first article's position stays null until the RecyclerView has laid
        // that position out, so the wait covers both the data and the layout.
        assertTrue(ScreenTestSupport.waitUntil(() -> !adapter.getData().isEmpty()
                && recycler.findViewHolderForAdapterPosition(adapter.getHeaderLayoutCount()) != null));
        return recycler.findViewHolderForAdapterPosition(adapter.getHeaderLayoutCount()).itemView;
    }
}
