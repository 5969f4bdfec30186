/*
 * Tests two pull-to-refresh lists for the signed-in user: comments on their posts
 * (CommentListActivity) and posts that mention them (AtListActivity). The first test loads one
 * comment, checks each row field and which of the two containers shows, then loads one mention.
 * The second test lays a mention row out at a fixed 360dp width and compares view rectangles for
 * the head and name, a four-picture grid and the three counts. The at helper maps a view's bounds
 * into the row's coordinates, so all comparisons share one origin.
 */
package com.belrorel.souge.view.impl.user;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.graphics.Rect;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.belrorel.souge.R;
import com.belrorel.souge.server.SougeServer;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** V-85: comments on my posts, and the posts that mention me. */
@RunWith(RobolectricTestRunner.class)
@Config(sdk = 35, application = Application.class)
public class CommentListActivityTest {

    @Test
    public void listsTheCommentsWithTheirPosts() throws Exception {
        // Each test starts its own signed-in server; nothing is shared between the tests.
        SougeServer server = UserTestSupport.startSignedIn();
        server.answer("/personal/getWeiboComments.html", "{\"status\":\"success\",\"value\":{\"list\":["
                + "{\"id\":31,\"username\":\"老赵\",\"content\":\"好鸽\",\"commentType\":\"WeiboComment\",\"eUserId\":\"u8\","
                + "\"blog\":{\"nickName\":\"鸽友甲\",\"content\":\"今天放飞\",\"blogContentType\":\"Text\"}}]}}");
        CommentListActivity activity = Robolectric.buildActivity(CommentListActivity.class).setup().get();
        PullToRefreshListView list = activity.findViewById(R.id.pullToRefreshListView);
        assertTrue(UserTestSupport.waitUntil(() -> UserTestSupport.rows(list) >= 1));
        assertEquals(UserTestSupport.KEY, server.request("/personal/getWeiboComments.html").fields.get("key"));

        View row = UserTestSupport.row(list, 0);
        assertEquals("老赵", ((TextView) row.findViewById(R.id.title)).getText().toString());
        // The content line joins username, 的评论: and the comment: 老赵 and 好鸽 give 老赵的评论:好鸽.
        assertEquals("老赵的评论:好鸽", ((TextView) row.findViewById(R.id.content)).getText().toString());
        // The post author's nickName is shown with an @ in front.
        assertEquals("@鸽友甲", ((TextView) row.findViewById(R.id.blogger)).getText().toString());
        // 回复 reads as a button (it was a plain word in one of five equal columns)
        assertTrue(row.findViewById(R.id.btn).getBackground() != null);
        // This Text-type comment row shows container1 and hides container2.
        assertEquals(View.VISIBLE, row.findViewById(R.id.container1).getVisibility());
        assertEquals(View.GONE, row.findViewById(R.id.container2).getVisibility());

        // the posts that mention me
        server.answer("/personal/getAtMeWeibo.html", "{\"status\":\"success\",\"value\":{\"list\":[{\"id\":5,\"blog\":"
                + "{\"nickName\":\"鸽友乙\",\"content\":\"看看\",\"blogType\":\"original\",\"blogContentType\":\"Text\",\"eUserId\":\"u2\"}}]}}");
        // A second screen is built against the same server, which now also answers getAtMeWeibo.
        PullToRefreshListView mentions = Robolectric.buildActivity(AtListActivity.class).setup().get().findViewById(R.id.pullToRefreshListView);
        assertTrue(UserTestSupport.waitUntil(() -> UserTestSupport.rows(mentions) >= 1));
        // Mention rows use the feed row layout, so the name is read from list_item_weibo_name.
        assertEquals("鸽友乙", ((TextView) UserTestSupport.row(mentions, 0).findViewById(R.id.list_item_weibo_name)).getText().toString());
    }

    /** V-85: a post of the list reads as a post: head beside name, pictures in rows of three, 转发 评论 赞 counts in one line. */
    @Test
    @Config(qualifiers = "w360dp-h780dp")
    public void aMentioningPostLaysOutAsAFeedRow() throws Exception {
        // imgs a,b,c,d lists four pictures, one more than a row of three holds, so the grid needs
        // a second row.
        UserTestSupport.startSignedIn().answer("/personal/getAtMeWeibo.html", "{\"status\":\"success\",\"value\":{\"list\":[{\"id\":5,\"blog\":"
                + "{\"nickName\":\"鸽友乙\",\"content\":\"看看\",\"blogType\":\"original\",\"blogContentType\":\"Images\",\"imgs\":\"a,b,c,d\",\"eUserId\":\"u2\"}}]}}");
        PullToRefreshListView list = Robolectric.buildActivity(AtListActivity.class).setup().get().findViewById(R.id.pullToRefreshListView);
        assertTrue(UserTestSupport.waitUntil(() -> UserTestSupport.rows(list) >= 1));
        ViewGroup row = (ViewGroup) UserTestSupport.row(list, 0);
        // The adapter's row is measured at exactly the list's width with unbounded height and laid
        // out at the origin, so its children get real positions.
        row.measure(View.MeasureSpec.makeMeasureSpec(list.getWidth(), View.MeasureSpec.EXACTLY), View.MeasureSpec.UNSPECIFIED);
        row.layout(0, 0, row.getMeasuredWidth(), row.getMeasuredHeight());
        Rect head = at(row, R.id.list_item_weibo_photo), name = at(row, R.id.list_item_weibo_name);
        // The name starts right of the head and its top is above the head's bottom, so the two
        // share a line.
        assertTrue(name.left >= head.right && name.top < head.bottom);
        Rect one = at(row, R.id.img_1), two = at(row, R.id.img_2), four = at(row, R.id.img_4);
        // img_2 is level with img_1 and to its right; img_4 starts a new row below img_1 at the
        // same left edge, which makes rows of three.
        assertTrue(two.top == one.top && two.left >= one.right && four.left == one.left && four.top >= one.bottom);
        Rect forwards = at(row, R.id.publish), comments = at(row, R.id.comment), likes = at(row, R.id.support);
        // The three counts share a vertical centre, keep their left-to-right order with gaps
        // between them, and end within the row's width.
        assertTrue(forwards.centerY() == comments.centerY() && comments.centerY() == likes.centerY()
                && forwards.right < comments.left && comments.right < likes.left && likes.right <= row.getWidth());
    }

    /**
     * Starts from the view's own bounds at 0,0 and shifts them into the row's coordinates, so
     * views under different parents can be compared.
     */
    private static Rect at(ViewGroup row, int id) {
        View view = row.findViewById(id);
        Rect rect = new Rect(0, 0, view.getWidth(), view.getHeight());
        row.offsetDescendantRectToMyCoords(view, rect);
        return rect;
    }
}
