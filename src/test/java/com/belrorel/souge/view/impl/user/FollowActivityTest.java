/*
 * Tests the follows list against the signed-in test server; setUp sets its getAttentions reply to
 * two users. Opened with data="at", the screen picks a user: a row tap finishes it with RESULT_OK
 * and the user's uid and nickname as result extras. The second test gets the list's private
 * refresh listener by reflection. It drives a failed pull-up and then a pull-down, and checks that
 * the rows are not doubled.
 */
package com.belrorel.souge.view.impl.user;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.belrorel.souge.R;
import com.belrorel.souge.server.SougeServer;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import android.app.Activity;
import android.widget.ListView;
import org.robolectric.RuntimeEnvironment;

/** V-84: my follows, and picking someone to @ (opened with data="at" for a result). */
@RunWith(RobolectricTestRunner.class)
@Config(sdk = 35, application = Application.class)
public class FollowActivityTest {

    /**
     * Shared by both tests; its standing getAttentions answer holds two users, the second with
     * only uid and nickName.
     */
    private SougeServer server;

    @Before
    public void setUp() throws Exception {
        server = UserTestSupport.startSignedIn();
        server.answer("/personal/getAttentions.html", "{\"list\":["
                + "{\"uid\":\"u5\",\"nickName\":\"老张\",\"introduce\":\"赛鸽二十年\",\"beConcernedNums\":8},"
                + "{\"uid\":\"u6\",\"nickName\":\"小李\"}]}");
    }

    @Test
    public void picksAFollowedUserForAnAt() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), FollowActivity.class);
        // The "at" value in the data extra opens the screen for picking, so a row tap returns a
        // result.
        intent.putExtra("data", "at");
        FollowActivity activity = Robolectric.buildActivity(FollowActivity.class, intent).setup().get();
        PullToRefreshListView list = activity.findViewById(R.id.pullToRefreshListView);
        // Both users must be shown before the first row is read.
        assertTrue(UserTestSupport.waitUntil(() -> UserTestSupport.rows(list) >= 2));
        assertEquals("u1", server.request("/personal/getAttentions.html").fields.get("eUserId"));
        View row = UserTestSupport.row(list, 0);
        assertEquals("老张", ((TextView) row.findViewById(R.id.friend_item_name)).getText().toString());
        // the page's title bar carries its title (setCustomTitle("") blanked the shared bar's title)
        assertTrue(com.belrorel.souge.view.impl.auction.AuctionTestSupport.findText(activity.findViewById(R.id.layout_top_title_bar), "我的关注") != null);
        // a row reads head, name, then the follow state at the right (they stood stacked, the state beside its control)
        ListView shown = list.getRefreshableView();
        // The first child after the list's header views is the first user's row, checked for head,
        // name and follow control on one line.
        com.belrorel.souge.ui.live.LiveTestSupport.assertOnOneLine(shown.getChildAt(shown.getHeaderViewsCount()), R.id.friend_item_photo, R.id.friend_item_name, R.id.friend_item_add_care);

        // performItemClick counts header views in the position, so adding getHeaderViewsCount
        // points at the first user.
        shown.performItemClick(row, shown.getHeaderViewsCount(), 0);
        assertTrue(activity.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        // The result carries uid u5 under data and the nickname under name.
        assertEquals("u5", shadowOf(activity).getResultIntent().getStringExtra("data"));
        assertEquals("老张", shadowOf(activity).getResultIntent().getStringExtra("name"));
    }

    /** A pull-up that fails, then a pull-down, shows each followed user once (every row came twice). */
    @Test
    @SuppressWarnings("unchecked")
    public void aRefreshAfterAFailedPageShowsEachRowOnce() throws Exception {
        String page = "/personal/getAttentions.html";
        // Without the at extra the screen opens as a plain list.
        PullToRefreshListView list = Robolectric.buildActivity(FollowActivity.class).setup().get().findViewById(R.id.pullToRefreshListView);
        assertTrue(UserTestSupport.waitUntil(() -> UserTestSupport.rows(list) == 2));
        // mOnRefreshListener2 is the library's private listener field; reading it lets the test
        // start a pull-up or pull-down without a touch gesture.
        java.lang.reflect.Field field = PullToRefreshBase.class.getDeclaredField("mOnRefreshListener2");
        field.setAccessible(true);
        PullToRefreshBase.OnRefreshListener2<ListView> pull =
                (PullToRefreshBase.OnRefreshListener2<ListView>) field.get(list);

        // The next reply is not JSON, so loading page 1 fails, while later requests get the
        // standing two-user answer.
        server.answerNext(page, "not a page");
        pull.onPullUpToRefresh(list);
        // Waits until page 1 was requested, nothing is pending and the latest dialog is closed, so
        // the failure has been handled.
        assertTrue(UserTestSupport.waitUntil(() -> "1".equals(server.request(page).fields.get("pageNum")) && server.pending() == 0
                && !ShadowDialog.getLatestDialog().isShowing()));
        pull.onPullDownToRefresh(list);
        // The pull-down asks for page 0 again and has to replace the rows already shown.
        assertTrue(UserTestSupport.waitUntil(() -> "0".equals(server.request(page).fields.get("pageNum")) && server.pending() == 0
                && UserTestSupport.rows(list) > 0));
        // Two rows, the same as the first load.
        assertEquals(2, UserTestSupport.rows(list));
    }
}
