/*
 * Robolectric tests of the friend search screen, run against the SougeServer from PostTestSupport
 * with a user already signed in. Each test builds the activity in setUp, types into the search
 * field and clicks the search word. The first test answers searchUser with one user, checks where
 * the search bar sits, what the request carried and what the row shows, then taps follow and
 * checks the addAttention request and the row's new text. The second test checks that a blank
 * query is refused with a toast and never sent.
 */
package com.belrorel.souge.view.impl.other;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.view.View;
import android.widget.EditText;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.belrorel.souge.R;
import com.belrorel.souge.bean.weibo.IntroducePigeonSeller;
import com.belrorel.souge.server.SougeServer;
import com.belrorel.souge.ui.home.ScreenTestSupport;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

/** V-17: finding fanciers by phone or nickname and following one (opened from the publish sheet). */
@RunWith(RobolectricTestRunner.class)
@Config(sdk = 35, application = Application.class)
public class AddFriendActivityTest {

    /**
     * Answers are registered on it per path, before the click that sends the request.
     */
    private SougeServer server;
    private AddFriendActivity activity;

    @Before
    public void setUp() throws Exception {
        server = PostTestSupport.start();
        // setup() takes the activity through create, start, resume and visible, so its views are
        // laid out before the position checks read them.
        activity = Robolectric.buildActivity(AddFriendActivity.class).setup().get();
    }

    /**
     * Returns the view for the index-th IntroducePigeonSeller in the adapter and skips any other
     * kind of item, so an index counts users only.
     */
    private View row(ListView list, int index) {
        ListAdapter adapter = list.getAdapter();
        int seen = 0;
        for (int i = 0; i < adapter.getCount(); i++) {
            // seen is bumped only for seller items, because && skips its right side for the
            // others. For items [header, A, B] and index 1, A moves seen from 0 to 1 without
            // matching, and B matches with seen at 1.
            if (adapter.getItem(i) instanceof IntroducePigeonSeller && seen++ == index) {
                // A null convertView asks the adapter for a view built from the item's current
                // data, which is why later checks call row again instead of keeping an older view.
                return adapter.getView(i, null, list);
            }
        }
        // Null while fewer seller items exist than index + 1, so the wait below keeps failing
        // until the search answer has filled the list.
        return null;
    }

    @Test
    public void searchesShowsTheFoundUserAndFollowsOnTap() {
        // The user has 3 followers and is not yet followed, which the row must show as 3人关注了 and
        // 添加关注.
        server.answer("/weibo/searchUser.html", "{\"status\":\"success\",\"value\":{\"list\":["
                + "{\"uid\":\"u9\",\"nickName\":\"老王\",\"introduce\":\"赛鸽二十年\",\"beConcernedNums\":3,"
                + "\"currentUserIsConcerned\":false}]}}");
        // the field and 搜索 are one search bar above the list (搜索 was a plain word at the page's foot)
        View field = activity.findViewById(R.id.layout_gewen_topbar_searchview), search = activity.findViewById(R.id.tv_search_friend);
        // Window positions, with x at [0] and y at [1].
        int[] fieldAt = new int[2], searchAt = new int[2], listAt = new int[2];
        field.getLocationInWindow(fieldAt);
        search.getLocationInWindow(searchAt);
        activity.findViewById(R.id.pullToRefreshListView).getLocationInWindow(listAt);
        // The field must end at or left of the search word's left edge, the word's top must sit
        // above the field's bottom (one row), the word must end at or above the list's top, and it
        // must have a background.
        assertTrue(fieldAt[0] + field.getWidth() <= searchAt[0] && searchAt[1] < fieldAt[1] + field.getHeight()
                && searchAt[1] + search.getHeight() <= listAt[1] && search.getBackground() != null);
        ((EditText) activity.findViewById(R.id.layout_gewen_topbar_searchview)).setText(" 老王 ");
        activity.findViewById(R.id.tv_search_friend).performClick();

        ListView list = ((PullToRefreshListView) activity.findViewById(R.id.pullToRefreshListView)).getRefreshableView();
        assertTrue(ScreenTestSupport.waitUntil(() -> row(list, 0) != null));
        // The spaces typed around the name are gone: searchInfo carries the trimmed text.
        assertEquals("老王", server.request("/weibo/searchUser.html").fields.get("searchInfo"));
        View row = row(list, 0);
        assertEquals("老王", ((TextView) row.findViewById(R.id.friend_item_name)).getText().toString());
        assertEquals("3人关注了", ((TextView) row.findViewById(R.id.friend_item_care)).getText().toString());
        assertEquals("添加关注", ((TextView) row.findViewById(R.id.status_text)).getText().toString());

        // Following sends addAttention with the row's uid, u9 here.
        row.findViewById(R.id.friend_item_add_care).performClick();
        assertTrue(ScreenTestSupport.waitUntil(() -> server.request("/weibo/addAttention.html") != null));
        assertEquals("u9", server.request("/weibo/addAttention.html").fields.get("uid"));
        // row is looked up again so that the check reads the text bound after the follow.
        assertTrue(ScreenTestSupport.waitUntil(() ->
                "已关注".equals(((TextView) row(list, 0).findViewById(R.id.status_text)).getText().toString())));
    }

    @Test
    public void anEmptySearchIsNotSent() {
        ((EditText) activity.findViewById(R.id.layout_gewen_topbar_searchview)).setText("  ");
        // Only spaces count as empty: the prompt toast appears and no searchUser request is made.
        activity.findViewById(R.id.tv_search_friend).performClick();
        assertEquals("请输入要搜索的用户昵称或者手机号", ShadowToast.getTextOfLatestToast());
        assertNull(server.request("/weibo/searchUser.html"));
    }
}
