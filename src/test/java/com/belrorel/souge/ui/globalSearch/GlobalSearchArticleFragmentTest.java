/*
 * Drives the global-search results through the article tab against a scripted server. Both tests
 * search from the input screen and wait for the initial search traffic to settle. Only then do
 * they queue one-shot answers with answerNext, so those answers reach the article tab's requests
 * in order. The first test reads the first article row, opens the share fragment for it and checks
 * its payload, then deletes the article through the row menu and two dialogs. The second test
 * makes the page after the first fail twice and checks that each footer retry asks for that same
 * page until an empty page ends loading.
 */
package com.belrorel.souge.ui.globalSearch;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.belrorel.souge.R;
import com.belrorel.souge.bean.article.MyContribution;
import com.belrorel.souge.server.SougeServer;
import com.belrorel.souge.ui.globalSearch.fragment.GlobalSearchArticleFragment;
import com.belrorel.souge.ui.globalSearch.fragment.GlobalSearchContentFragment;
import com.belrorel.souge.ui.home.ScreenTestSupport;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.shizhefei.view.indicator.ScrollIndicatorView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

/**
 * S-80: my article among the search results is deleted (after two confirmations) or shared. The tab hides the
 * row menu (setShowMenu(false)) and nothing calls showShareFragment, so the test drives what lies behind them.
 */
@RunWith(RobolectricTestRunner.class)
@Config(sdk = 35, application = Application.class)
public class GlobalSearchArticleFragmentTest {

    private SougeServer server;

    @Before
    public void setUp() throws Exception {
        server = ScreenTestSupport.start();
        ScreenTestSupport.login("u-80", "我", "key-80");
        // The input screen asks for the hot list when it starts, so it is given an empty list
        // here.
        server.answer("/home/getHomeHotSearchList.html", "{\"status\":\"success\",\"value\":[]}");
        // every page is empty but the one that the article tab asks first (the user tab asks before it)
        server.answer("/home/search.html", "{\"status\":\"success\",\"value\":{\"list\":[]}}");
    }

    /**
     * Walks the view tree depth first and clicks every TextView whose text equals the given string
     * exactly. It does not stop at the first match, so every view with that text is clicked.
     * contentEquals compares against the CharSequence directly, which may be styled text.
     */
    private static void tap(View root, String text) {
        if (root instanceof TextView && text.contentEquals(((TextView) root).getText())) {
            root.performClick();
        } else if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                tap(((ViewGroup) root).getChildAt(i), text);
            }
        }
    }

    @Test
    public void deletesAndSharesMyArticleFromTheResults() {
        // The deletion answer's value is the toast text waited for below.
        server.answer("/personal/perserve/deleteArticle.html", "{\"status\":\"success\",\"value\":\"删除成功\"}");
        GlobalSearchInputActivity activity = Robolectric.buildActivity(GlobalSearchInputActivity.class).setup().get();
        ((TextView) activity.findViewById(R.id.content)).setText("育雏");
        activity.findViewById(R.id.search).performClick();
        // Waits until the results fragment is attached, a search has been sent and nothing is
        // pending. That way the user tab's search has been answered before a one-shot answer is
        // queued for the article tab.
        assertTrue(ScreenTestSupport.waitUntil(() -> activity.getSupportFragmentManager().findFragmentById(R.id.container) != null
                && server.requests().stream().anyMatch(r -> "/home/search.html".equals(r.path)) && server.pending() == 0));
        // This one-shot answer serves the next search request only; after it, requests fall back
        // to the empty page from setUp.
        server.answerNext("/home/search.html", "{\"status\":\"success\",\"value\":{\"list\":[{\"id\":61,\"title\":\"我的育雏心得\","
                + "\"readTimesStr\":\"12\",\"commentTimesStr\":\"3\",\"showState\":true}]}}");
        GlobalSearchContentFragment results = (GlobalSearchContentFragment) activity.getSupportFragmentManager().findFragmentById(R.id.container);
        ScrollIndicatorView tabs = results.findViewById(R.id.tab_indicator);
        // Tapping the tab's text selects the article tab, which then sends its own search.
        tap(tabs, "文章");
        assertTrue(ScreenTestSupport.waitUntil(() -> results.indicatorAdapter.getCurrentFragment() instanceof GlobalSearchArticleFragment));
        GlobalSearchArticleFragment articles = (GlobalSearchArticleFragment) results.indicatorAdapter.getCurrentFragment();
        RecyclerView list = articles.findViewById(R.id.recycler);
        BaseQuickAdapter<?, ?> adapter = (BaseQuickAdapter<?, ?>) list.getAdapter();
        // Waits for a bound row with a title view, not just any child, before reading the adapter
        // data.
        assertTrue(ScreenTestSupport.waitUntil(() -> list.getChildCount() > 0 && list.getChildAt(0).findViewById(R.id.title) != null));
        // The item is kept so its removal from the adapter can be checked after the delete.
        Object mine = adapter.getData().get(0);
        // The article tab's request carries the typed word and homeSearchType 0.
        assertTrue(server.requests().stream().anyMatch(r -> "/home/search.html".equals(r.path)
                && "育雏".equals(r.fields.get("searchInfo")) && "0".equals(r.fields.get("homeSearchType"))));
        View row = list.getChildAt(0);
        assertEquals("我的育雏心得", ((TextView) row.findViewById(R.id.title)).getText().toString());

        // Position 0 holds the article with id 61, so the share fragment's data should carry that
        // id.
        articles.showShareFragment(0);
        ScreenTestSupport.waitUntil(() -> articles.getChildFragmentManager().findFragmentByTag("share_fragment") != null);
        // The shared item is read from the fragment's "data" argument as a MyContribution.
        MyContribution shared = (MyContribution) articles.getChildFragmentManager().findFragmentByTag("share_fragment")
                .getArguments().getSerializable("data");
        assertEquals(61, shared.id);

        // Opens the row menu; the first dialog offers 删除 and the second asks for 确定, and each is
        // tapped in the latest dialog shown.
        row.findViewById(R.id.menu).performClick();
        tap(ScreenTestSupport.latestDialog().getWindow().getDecorView(), "删除");
        tap(ScreenTestSupport.latestDialog().getWindow().getDecorView(), "确定");
        assertTrue(ScreenTestSupport.waitUntil(() -> ShadowToast.showedToast("删除成功")));
        // The article id 61 is posted as newsId.
        assertEquals("61", server.request("/personal/perserve/deleteArticle.html").fields.get("newsId"));
        assertFalse(adapter.getData().contains(mine));
    }

    /** A later page of articles fails (a broken answer, then an error status); each retry from the footer asks for that same page. */
    @Test
    public void aRetryAfterAFailedPageAsksForThatPage() {
        String search = "/home/search.html";
        GlobalSearchInputActivity activity = Robolectric.buildActivity(GlobalSearchInputActivity.class).setup().get();
        ((TextView) activity.findViewById(R.id.content)).setText("育雏");
        activity.findViewById(R.id.search).performClick();
        assertTrue(ScreenTestSupport.waitUntil(() -> activity.getSupportFragmentManager().findFragmentById(R.id.container) != null
                && server.requests().stream().anyMatch(r -> search.equals(r.path)) && server.pending() == 0));
        // Three one-shot answers are queued in order: the first page with one article, then a body
        // that cannot be parsed, then an error status.
        server.answerNext(search, "{\"status\":\"success\",\"value\":{\"list\":[{\"id\":61,\"title\":\"我的育雏心得\",\"showState\":true}]}}");
        server.answerNext(search, "not a page");
        server.answerNext(search, "{\"status\":\"fail\",\"errorTip\":\"服务器繁忙\"}");
        GlobalSearchContentFragment results = (GlobalSearchContentFragment) activity.getSupportFragmentManager().findFragmentById(R.id.container);
        // This is the request count before the tab is tapped. The tab's first page is the next
        // request, and the page after it is the one after that.
        int before = server.requests().size();
        tap(results.findViewById(R.id.tab_indicator), "文章");
        View root = activity.getWindow().getDecorView();

        for (int failure = 0; failure < 2; failure++) {
            // On the first pass, before+2 is the page after the first, answered with the broken
            // body. On the second pass, before+3 is the retry, answered with the error status.
            int asked = before + 2 + failure;
            TextView[] retry = new TextView[1];
            // The request count must match exactly and the retry text must be found as a shown
            // view, so an extra request would make the wait fail.
            assertTrue(ScreenTestSupport.waitUntil(() -> server.requests().size() == asked && server.pending() == 0
                    && (retry[0] = ScreenTestSupport.shownText(root, "加载失败，请点我重试")) != null));
            // The recorded search request reports pageNum 1 at each failure, so a retry does not
            // move on to another page.
            assertEquals("1", server.request(search).fields.get("pageNum"));
            retry[0].performClick();
        }
        // The third try at that page gets setUp's empty answer, which ends loading with the
        // "没有更多了" toast.
        assertTrue(ScreenTestSupport.waitUntil(() -> ShadowToast.showedToast("没有更多了")));
        assertEquals("1", server.request(search).fields.get("pageNum"));
        assertEquals("0", server.request(search).fields.get("homeSearchType"));
    }
}
