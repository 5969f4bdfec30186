/*
 * Robolectric tests of the forum post screen, against a server scripted with one comment and a
 * not-blocked author. open() answers the post detail with the given author id and passes post 55
 * with list index 2. It waits until the like count reads 3, so the detail has loaded. menu() opens
 * the share sheet and taps one of its buttons. The tests cover likes, follows, the bar's labels
 * and colours, comment likes, sharing, blocking with reporting, and deleting when the author is
 * the signed-in me-1.
 */
package com.belrorel.souge.ui.forum;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.recyclerview.widget.RecyclerView;

import com.belrorel.souge.R;
import com.belrorel.souge.bean.blob.Blog;
import com.belrorel.souge.server.SougeServer;
import com.belrorel.souge.ui.home.ScreenTestSupport;
import com.belrorel.souge.ui.other.PigeonReportActivity;
import com.belrorel.souge.view.impl.auction.AuctionTestSupport;
import com.umeng.socialize.ShareAction;
import com.umeng.socialize.media.UMWeb;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/**
 * P-57: read a post with its comments, like it, follow its author; P-59: share it;
 * P-60: block its author and report it, or delete my own post.
 */
@RunWith(RobolectricTestRunner.class)
@Config(sdk = 35, application = Application.class)
public class ForumDetailActivityTest {

    private SougeServer server;

    @Before
    public void setUp() throws Exception {
        server = ScreenTestSupport.start();
        ScreenTestSupport.login("me-1", "我", "key-1");
        // SHARED is a static list that persists between tests, so clearing it lets the share test
        // read its own share at index 0.
        ShareAction.SHARED.clear();
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_MEDIA_IMAGES,
                Manifest.permission.READ_MEDIA_VIDEO, Manifest.permission.READ_MEDIA_AUDIO);
        // The standing comment page holds one comment and no next page; one test replaces it with
        // two comments.
        server.answer("/weibo/getWeiBoComment.html", "{\"currentPage\":0,\"hasNextPage\":false,\"list\":["
                + "{\"id\":9,\"nickName\":\"王五\",\"content\":\"好鸽\",\"childrenCommentList\":[]}]}");
        // The author starts neither blocked nor shielded, so the block action in the menu is the
        // one that blocks.
        server.answer("/personal/filter/getBlackUserStatus.html", "{\"status\":\"success\",\"value\":{\"black\":false,\"shield\":false}}");
    }

    private ForumDetailActivity open(String author) {
        // The author argument becomes eUserId. Passing "me-1", the signed-in user, makes the post
        // the user's own, which the delete test needs.
        server.answer("/weibo/getWeiBoDetail.html", "{\"id\":55,\"eUserId\":\"" + author + "\",\"nickName\":\"李四\","
                + "\"title\":\"今天放飞\",\"content\":\"三百公里训放\",\"priseTimes\":3,\"createDate\":1700000000000}");
        Blog blog = new Blog();
        blog.id = 55L;
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ForumDetailActivity.class);
        intent.putExtra("data", blog);
        // The index comes back unchanged in the result intent after a delete, where the delete
        // test reads 2.
        intent.putExtra("index", 2);
        ForumDetailActivity activity = Robolectric.buildActivity(ForumDetailActivity.class, intent).setup().get();
        assertTrue(ScreenTestSupport.waitUntil(() -> "3".equals(((TextView) activity.findViewById(R.id.prise)).getText().toString())));
        return activity;
    }

    /** Opens the post's menu sheet and taps one of its buttons. */
    private static void menu(ForumDetailActivity activity, int button) {
        activity.findViewById(R.id.menu).performClick();
        // The sheet is found by its tag "share_fragment", and its Dialog must also exist before
        // views inside it can be looked up.
        assertTrue(ScreenTestSupport.waitUntil(() -> activity.getSupportFragmentManager().findFragmentByTag("share_fragment") != null
                && ((DialogFragment) activity.getSupportFragmentManager().findFragmentByTag("share_fragment")).getDialog() != null));
        // the sheet's targets carry their marks over their words (they were bare words)
        assertTrue(((TextView) ((DialogFragment) activity.getSupportFragmentManager().findFragmentByTag("share_fragment"))
                .getDialog().findViewById(R.id.weichat_friends)).getCompoundDrawables()[1] != null);
        ((DialogFragment) activity.getSupportFragmentManager().findFragmentByTag("share_fragment"))
                .getDialog().findViewById(button).performClick();
        // The wait lets the sheet close before the next step, but its result is not asserted.
        ScreenTestSupport.waitUntil(() -> activity.getSupportFragmentManager().findFragmentByTag("share_fragment") == null);
    }

    @Test
    public void readsThePostLikesItAndFollowsTheAuthor() {
        server.answer("/weibo/prise.html", "{\"status\":\"success\",\"value\":true}");
        server.answer("/weibo/addAttention.html", SougeServer.SUCCESS);
        ForumDetailActivity activity = open("u-4");
        assertEquals("李四", ((TextView) activity.findViewById(R.id.name)).getText().toString());
        RecyclerView comments = activity.findViewById(R.id.forum_detail_comment_rv);
        assertTrue(ScreenTestSupport.waitUntil(() -> comments.getAdapter().getItemCount() >= 1));

        activity.findViewById(R.id.forum_likes).performClick();
        // The like takes the count from 3 to 4. The request must carry blogId 55.
        assertTrue(ScreenTestSupport.waitUntil(() -> "4".equals(((TextView) activity.findViewById(R.id.prise)).getText().toString())));
        assertEquals("55", server.request("/weibo/prise.html").fields.get("blogId"));

        // 赞 and the bar's 评论 / 收藏 / 赞 show their words over them, a liked 赞 unlike 评论; 关注 (white) on a colour
        View bar = (View) activity.findViewById(R.id.write).getParent(); // (a comment row has its own likes)
        for (View control : new View[]{activity.findViewById(R.id.forum_likes_image), bar.findViewById(R.id.comment),
                bar.findViewById(R.id.collection), bar.findViewById(R.id.likes)}) {
            // Each control's content description must also appear as visible text in its parent,
            // which is the word shown with the icon.
            assertNotNull(AuctionTestSupport.findText((View) control.getParent(), control.getContentDescription().toString()));
        }
        // Compared through colour(), so a view without a background counts as white.
        assertNotEquals(colour(bar.findViewById(R.id.comment)), colour(bar.findViewById(R.id.likes)));
        assertNotEquals(colour(bar.findViewById(R.id.comment)), colour(activity.findViewById(R.id.forum_likes_image)));
        TextView follow = activity.findViewById(R.id.follow);
        // The follow text colour must differ from its background colour, the white-on-colour
        // check.
        assertNotEquals(follow.getCurrentTextColor(), colour(follow));
        assertEquals(View.VISIBLE, follow.getVisibility());
        follow.performClick();
        assertTrue(ScreenTestSupport.waitUntil(() -> follow.getVisibility() == View.GONE));
        // The follow request carries the author's id, u-4, as uid.
        assertEquals("u-4", server.request("/weibo/addAttention.html").fields.get("uid"));
    }

    /** P-57: the comment count badge's target, comment_ly, is the bar's 评论 alone, not 收藏 or 赞. */
    @Test
    public void theCommentCountStandsOnCommentOnly() {
        ForumDetailActivity activity = open("u-4");
        // Searching inside comment_ly finds comment and neither of the other two controls, so the
        // count badge is tied to 评论 alone.
        View target = activity.findViewById(R.id.comment_ly);
        assertNotNull(target.findViewById(R.id.comment));
        assertNull(target.findViewById(R.id.collection));
        assertNull(target.findViewById(R.id.likes));
    }

    /**
     * Returns white when there is no background, and otherwise the default colour of the
     * background's current GradientDrawable. Any other drawable type throws a ClassCastException.
     */
    private static int colour(View view) {
        return view.getBackground() == null ? Color.WHITE
                : ((GradientDrawable) view.getBackground().getCurrent()).getColor().getDefaultColor();
    }

    /** A comment's 赞 count carries a like mark; mine (liked) is orange, unlike another's. */
    @Test
    public void aCommentsLikeCountShowsItsMarkAndWhetherItIsMine() {
        // The first comment is liked by the current user (currentUserIsPrised) with 2 likes; the
        // second has 1 like and no such flag.
        server.answer("/weibo/getWeiBoComment.html", "{\"currentPage\":0,\"hasNextPage\":false,\"list\":["
                + "{\"id\":9,\"nickName\":\"王五\",\"content\":\"好鸽\",\"prieseTimes\":2,\"currentUserIsPrised\":true,\"childrenCommentList\":[]},"
                + "{\"id\":10,\"nickName\":\"赵六\",\"content\":\"加油\",\"prieseTimes\":1,\"childrenCommentList\":[]}]}");
        ForumDetailActivity activity = open("u-4");
        RecyclerView comments = activity.findViewById(R.id.forum_detail_comment_rv);
        assertTrue(ScreenTestSupport.waitUntil(() -> comments.getChildCount() >= 2));
        TextView mine = comments.getChildAt(0).findViewById(R.id.likes);
        TextView other = comments.getChildAt(1).findViewById(R.id.likes);
        assertEquals("2", mine.getText().toString());
        // Index 0 is the start drawable, the like mark left of the count.
        assertNotNull(mine.getCompoundDrawables()[0]);
        assertNotEquals(((GradientDrawable) mine.getCompoundDrawables()[0].getCurrent()).getColor().getDefaultColor(),
                ((GradientDrawable) other.getCompoundDrawables()[0].getCurrent()).getColor().getDefaultColor());
        assertNotEquals(mine.getCurrentTextColor(), other.getCurrentTextColor());
    }

    @Test
    public void sharesThePostToWeChat() {
        ForumDetailActivity activity = open("u-4");
        menu(activity, R.id.weichat_friends);
        UMWeb web = (UMWeb) ShareAction.SHARED.get(0).getMedia();
        // The share URL ends with the post id as weiboId, and the title is the post title followed
        // by 【搜鸽天下】.
        assertTrue(web.toUrl().endsWith("weiboId=55"));
        assertEquals("今天放飞【搜鸽天下】", web.getTitle());
    }

    @Test
    public void blocksTheAuthorAndReportsThePost() {
        server.answer("/personal/filter/addOrRemoveBlackUser.html", "{\"status\":\"success\",\"value\":{\"black\":true,\"shield\":false}}");
        ForumDetailActivity activity = open("u-4");
        menu(activity, R.id.share_blacklist);
        assertTrue(ScreenTestSupport.waitUntil(() -> server.request("/personal/filter/addOrRemoveBlackUser.html") != null));
        // The block request names the post's author, u-4, as eUserId.
        assertEquals("u-4", server.request("/personal/filter/addOrRemoveBlackUser.html").fields.get("eUserId"));

        menu(activity, R.id.share_report);
        Intent report = shadowOf(activity).getNextStartedActivity();
        assertEquals(PigeonReportActivity.class.getName(), report.getComponent().getClassName());
        // The report screen gets the post id 55 as "long" and 5 as "int".
        assertEquals(55L, report.getLongExtra("long", 0));
        assertEquals(5, report.getIntExtra("int", 0));
    }

    @Test
    public void deletingMyPostReturnsItsIndex() {
        server.answer("/weibo/userIndex/deleteBlog.html", "{\"status\":\"success\",\"value\":\"删除成功\"}");
        ForumDetailActivity activity = open("me-1");
        menu(activity, R.id.share_delete);
        assertTrue(ScreenTestSupport.waitUntil(activity::isFinishing));
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        // The deleted post's list index, 2 from open(), returns under "index" with RESULT_OK, and
        // -1 would mean it was missing.
        assertEquals(2, shadowOf(activity).getResultIntent().getIntExtra("index", -1));
    }
}
