/*
 * Checks the fans list for the signed-in user. The test server returns one fan, and the test reads
 * that row's name and introduction, where the follow state sits, and the title bar text.
 */
package com.belrorel.souge.view.impl.user;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.view.View;
import android.widget.TextView;

import com.belrorel.souge.R;
import com.belrorel.souge.server.SougeServer;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** V-84: my fans. */
@RunWith(RobolectricTestRunner.class)
@Config(sdk = 35, application = Application.class)
public class FansActivityTest {

    @Test
    public void listsMyFans() throws Exception {
        SougeServer server = UserTestSupport.startSignedIn();
        // This reply has no status field, only a top-level list, and the screen still shows the
        // row.
        server.answer("/personal/getFans.html", "{\"list\":[{\"uid\":\"u7\",\"nickName\":\"鸽迷王\",\"introduce\":\"你好\"}]}");
        FansActivity activity = Robolectric.buildActivity(FansActivity.class).setup().get();
        PullToRefreshListView list = activity.findViewById(R.id.pullToRefreshListView);
        assertTrue(UserTestSupport.waitUntil(() -> UserTestSupport.rows(list) >= 1));
        // The request names the signed-in user u1 as eUserId.
        assertEquals("u1", server.request("/personal/getFans.html").fields.get("eUserId"));
        View row = UserTestSupport.row(list, 0);
        assertEquals("鸽迷王", ((TextView) row.findViewById(R.id.friend_item_name)).getText().toString());
        assertEquals("你好", ((TextView) row.findViewById(R.id.friend_item_desc)).getText().toString());
        // the follow state (添加关注) is inside the control that takes the tap (it stood beside it, under a dead 关注)
        assertEquals(row.findViewById(R.id.friend_item_add_care), row.findViewById(R.id.status_text).getParent());
        // the page's title bar carries its title (setCustomTitle("") blanked the shared bar's title)
        assertTrue(com.belrorel.souge.view.impl.auction.AuctionTestSupport.findText(activity.findViewById(R.id.layout_top_title_bar), "我的粉丝") != null);
    }
}
