/*
 * Checks the post detail screen. setUp registers two comments for post 42; each test registers the
 * detail answer it needs and opens the activity with a post under data. Helpers find the action
 * bar's own views, because comment rows reuse the same ids, and give on-screen rectangles in
 * window coordinates. The tests cover counts and liking, the author deleting after confirming, the
 * layout of the action bar, the post header and a comment's row with its replies. Several tests
 * wait for the comment list before ending so no late answer reaches the next test.
 */
package com.belrorel.souge.view.impl.weibo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Intent;
import android.graphics.Rect;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.belrorel.souge.R;
import com.belrorel.souge.bean.blob.Blog;
import com.belrorel.souge.server.SougeServer;
import com.belrorel.souge.ui.home.ScreenTestSupport;
import com.belrorel.souge.view.impl.other.PostTestSupport;

import java.util.ArrayList;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

/** V-20: read a post with its comments (opened with the Blog under "data"), like it, delete my own. */
@RunWith(RobolectricTestRunner.class)
@Config(sdk = 35, application = Application.class)
public class NewWeiboDetailActivityTest {

    private SougeServer server;

    @Before
    public void setUp() throws Exception {
        server = PostTestSupport.start();
        server.answer("/weibo/getWeiBoComment.html", "{\"list\":["
                + "{\"id\":1,\"blogId\":42,\"content\":\"好鸽\",\"username\":\"小李\",\"eUserId\":\"u3\"},"
                + "{\"id\":2,\"blogId\":42,\"content\":\"恭喜\",\"username\":\"小张\",\"eUserId\":\"u4\"}]}");
    }

    private NewWeiboDetailActivity open(Blog blog) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), NewWeiboDetailActivity.class);
        intent.putExtra("data", blog);
        return Robolectric.buildActivity(NewWeiboDetailActivity.class, intent).setup().get();
    }

    @Test
    public void showsThePostItsCountersAndCommentsAndLikesIt() {
        // The server's copy of the post sets the bar's counts: 5 likes, 2 comments, 1 forward.
        server.answer("/weibo/getWeiBoDetail.html", "{\"id\":42,\"eUserId\":\"u2\",\"nickName\":\"老王\",\"content\":\"今天放飞\","
                + "\"blogType\":\"original\",\"blogContentType\":\"Text\",\"priseTimes\":5,\"commentTimes\":2,\"forwardTimes\":1}");
        server.answer("/weibo/prise.html", "{\"status\":\"success\",\"value\":true}");
        NewWeiboDetailActivity activity = open(PostTestSupport.blog(42));
        assertEquals("今天放飞", ((TextView) activity.findViewById(R.id.list_item_weibo_content)).getText().toString());
        TextView support = inBar(activity, R.id.support);
        // The count comes from the detail answer, so the test polls until it reads 5.
        assertTrue(ScreenTestSupport.waitUntil(() -> "5".equals(support.getText().toString())));
        assertEquals("2", ((TextView) inBar(activity, R.id.comment)).getText().toString());
        RecyclerView list = activity.findViewById(R.id.rv_list);
        // The two comments plus the adapter's header item give at least three items.
        assertTrue(ScreenTestSupport.waitUntil(() -> list.getAdapter().getItemCount() >= 3));
        assertEquals("42", server.request("/weibo/getWeiBoComment.html").fields.get("blogId"));

        // container6 is the like button; a successful prise answer raises the count from 5 to 6.
        activity.findViewById(R.id.container6).performClick();
        assertTrue(ScreenTestSupport.waitUntil(() -> "6".equals(support.getText().toString())));
        assertEquals("42", server.request("/weibo/prise.html").fields.get("blogId"));
    }

    private static void tapInLatestDialog(String text) {
        ArrayList<View> found = new ArrayList<>();
        // findViewsWithText matches any view whose text contains the given words; the first match
        // is tapped, and an IndexOutOfBoundsException is thrown if nothing matches.
        ScreenTestSupport.latestDialog().getWindow().getDecorView().findViewsWithText(found, text, View.FIND_VIEWS_WITH_TEXT);
        found.get(0).performClick();
    }

    @Test
    public void theAuthorDeletesThePostAfterConfirming() {
        server.answer("/weibo/getWeiBoDetail.html", "{\"id\":43,\"eUserId\":\"u1\",\"content\":\"我的帖子\",\"blogType\":\"original\",\"forwardTimes\":7}");
        server.answer("/weibo/userIndex/deleteBlog.html", "{\"status\":\"success\",\"value\":\"删除成功\"}");
        Blog mine = PostTestSupport.blog(43);
        // The post and the server's copy both carry u1 as author, and the test expects the menu to
        // offer delete.
        mine.eUserId = "u1";
        NewWeiboDetailActivity activity = open(mine);

        // the menu follows the server's copy of the post
        TextView forwards = activity.findViewById(R.id.publish);
        // Waiting for the server's forward count of 7 ensures its copy of the post has been
        // applied before the menu opens.
        assertTrue(ScreenTestSupport.waitUntil(() -> "7".equals(forwards.getText().toString())));
        activity.findViewById(R.id.menu).performClick();
        ScreenTestSupport.latestDialog().findViewById(R.id.dialog_delete).performClick();
        // The delete entry opens a confirmation; tapping 确定 sends the request and finishes the
        // activity.
        tapInLatestDialog("确定");
        assertTrue(ScreenTestSupport.waitUntil(activity::isFinishing));
        assertEquals("43", server.request("/weibo/userIndex/deleteBlog.html").fields.get("blogId"));
        assertEquals("删除成功", ShadowToast.getTextOfLatestToast());
    }

    /** A view of the action bar under the list (the comment rows above it hold views of the same ids). */
    private static <T extends View> T inBar(NewWeiboDetailActivity activity, int id) {
        // Climbs two parents from the forward button to the bar and searches only there, so a
        // comment row's view with the same id is never returned.
        return ((View) activity.findViewById(R.id.container4).getParent().getParent()).findViewById(id);
    }

    private static Rect onScreen(NewWeiboDetailActivity activity, int id) {
        return onScreen(activity.findViewById(id));
    }

    /**
     * Converts a view's position in its window and its size into a rectangle, so views under
     * different parents can be compared.
     */
    private static Rect onScreen(View view) {
        int[] at = new int[2];
        view.getLocationInWindow(at);
        return new Rect(at[0], at[1], at[0] + view.getWidth(), at[1] + view.getHeight());
    }

    /** V-20: the post's actions are one bar, 转发, 评论 and 点赞 side by side, each count on its button; 更多 in the title bar. */
    @Test
    @Config(qualifiers = "w360dp-h780dp")
    public void theActionsAreOneBarWithEachCountOnItsButton() {
        server.answer("/weibo/getWeiBoDetail.html", "{\"id\":42,\"eUserId\":\"u2\",\"content\":\"今天放飞\",\"blogType\":\"original\","
                + "\"priseTimes\":5,\"commentTimes\":2,\"forwardTimes\":1}");
        NewWeiboDetailActivity activity = open(PostTestSupport.blog(42));
        TextView support = inBar(activity, R.id.support);
        assertTrue(ScreenTestSupport.waitUntil(() -> "5".equals(support.getText().toString()) && support.getWidth() > 0));
        // the like mark stands in the count's line, not as a 48 dp box
        assertTrue(support.getCompoundDrawables()[0].getBounds().height() <= 24 * support.getResources().getDisplayMetrics().density);
        int[][] buttonsAndCounts = {{R.id.container4, R.id.publish}, {R.id.container5, R.id.comment}, {R.id.container6, R.id.support}};
        // right starts at 0 and becomes each button's right edge, so every following button must
        // start at or after it.
        int top = onScreen(activity, R.id.container4).top, right = 0;
        for (int[] pair : buttonsAndCounts) {
            Rect button = onScreen(activity, pair[0]);
            // Each button shares container4's top, sits to the right of the one before it, and
            // contains its own count.
            assertTrue(button.top == top && button.left >= right && button.contains(onScreen(inBar(activity, pair[1]))));
            right = button.right;
        }
        // The back button and the more menu share a top, so both lie in the title bar.
        assertEquals(onScreen(activity, R.id.layout_topbar_back).top, onScreen(activity, R.id.menu).top);
    }

    /** V-20: the post's header reads as a post: head, then name over time beside it; the text; the pictures side by side. */
    @Test
    @Config(qualifiers = "w360dp-h780dp")
    public void theHeaderIsTheAuthorsRowThenTheTextThenThePictures() {
        Blog blog = PostTestSupport.blog(42);
        blog.blogContentType = "Images";
        // Four image URLs, so img_1 to img_4 are all filled.
        blog.imgs = "http://img.example/1.png,http://img.example/2.png,http://img.example/3.png,http://img.example/4.png";
        NewWeiboDetailActivity activity = open(blog);
        // The last image's width shows the header has been laid out before any rectangle is read.
        assertTrue(ScreenTestSupport.waitUntil(() -> activity.findViewById(R.id.img_4).getWidth() > 0));
        Rect head = onScreen(activity, R.id.list_item_weibo_photo), name = onScreen(activity, R.id.list_item_weibo_name);
        Rect time = onScreen(activity, R.id.time), text = onScreen(activity, R.id.list_item_weibo_content);
        Rect first = onScreen(activity, R.id.img_1), second = onScreen(activity, R.id.img_2), fourth = onScreen(activity, R.id.img_4);
        // Name and time start right of the head, the name ends above the time, and the time starts
        // above the head's bottom.
        assertTrue(name.left >= head.right && time.left >= head.right && name.bottom <= time.top && time.top < head.bottom);
        assertTrue(text.top >= head.bottom && first.top >= text.bottom && head.width() < first.width());
        // The first two pictures share a row, and the fourth starts below the first.
        assertTrue(second.top == first.top && second.left >= first.right && fourth.top >= first.bottom);
        // the comments' answer is in before the test ends (a late one laid out the list in the next test's start)
        RecyclerView list = activity.findViewById(R.id.rv_list);
        assertTrue(ScreenTestSupport.waitUntil(() -> list.getAdapter().getItemCount() >= 3));
    }

    /** V-20: a comment's picture stands beside the commenter's name, and its replies lie one under another. */
    @Test
    public void aCommentsPictureStandsBesideTheNameAndItsRepliesAreStacked() {
        // One comment with two replies, so the list holds the header item plus one row.
        server.answer("/weibo/getWeiBoComment.html", "{\"list\":[{\"id\":1,\"blogId\":42,\"content\":\"好鸽\",\"username\":\"小李\",\"eUserId\":\"u3\","
                + "\"childrenCommentList\":[{\"id\":3,\"content\":\"谢谢\",\"username\":\"老王\"},{\"id\":4,\"content\":\"同感\",\"username\":\"小张\"}]}]}");
        NewWeiboDetailActivity activity = open(PostTestSupport.blog(42));
        RecyclerView list = activity.findViewById(R.id.rv_list);
        assertTrue(ScreenTestSupport.waitUntil(() -> list.getAdapter().getItemCount() >= 2));
        com.chad.library.adapter.base.BaseQuickAdapter adapter = (com.chad.library.adapter.base.BaseQuickAdapter) list.getAdapter();
        // The first comment row sits after the header items, at position getHeaderLayoutCount.
        RecyclerView.ViewHolder holder = adapter.createViewHolder(list, adapter.getItemViewType(adapter.getHeaderLayoutCount()));
        adapter.bindViewHolder(holder, adapter.getHeaderLayoutCount());
        android.view.ViewGroup row = (android.view.ViewGroup) holder.itemView;
        // The bound row is not attached to the list, so it is measured at exactly 1080 pixels wide
        // with unbounded height and laid out by hand to give its children positions.
        row.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        row.layout(0, 0, 1080, row.getMeasuredHeight());
        View img = row.findViewById(R.id.img), name = row.findViewById(R.id.name);
        Rect at = new Rect(0, 0, name.getWidth(), name.getHeight());
        row.offsetDescendantRectToMyCoords(name, at);
        // As in the comment fragment's test, the picture ends before the name starts and the name
        // begins above the picture's bottom.
        assertTrue(img.getRight() <= at.left && at.top < img.getBottom());
        android.view.ViewGroup replies = row.findViewById(R.id.container);
        // Both replies are in the container, and the second starts at or below the first one's
        // bottom.
        assertTrue(replies.getChildCount() == 2 && replies.getChildAt(1).getTop() >= replies.getChildAt(0).getBottom());
    }
}
