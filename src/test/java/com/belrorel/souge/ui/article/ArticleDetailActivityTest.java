/*
 * Drives the article detail screen against a scripted local server. setUp starts the server, signs
 * in, clears the recorded shares, grants media read permissions and scripts the detail and first
 * comment page. open() then launches the activity for article 66 and waits until the like count
 * shows the 7 from that reply. From that state, one test likes, collects and follows, checking the
 * requests sent. Another checks the recommended row and the comment badge's target, and the last
 * goes through the share sheet via menu() to share and then to report.
 */
package com.belrorel.souge.ui.article;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.recyclerview.widget.RecyclerView;

import com.belrorel.souge.R;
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
 * P-64: read a contributed article (native content and comments); P-65: like, collect, follow its author;
 * P-67: share or report it.
 */
@RunWith(RobolectricTestRunner.class)
@Config(sdk = 35, application = Application.class)
public class ArticleDetailActivityTest {

    /**
     * Started fresh in setUp for each test. Replies are registered on it by request path, and the
     * requests it received are read back by the same path to check their form fields.
     */
    private SougeServer server;

    @Before
    public void setUp() throws Exception {
        server = ScreenTestSupport.start();
        ScreenTestSupport.login("me-1", "我", "key-1");
        // ShareAction.SHARED records each share made, so clearing it lets
        // sharesAndReportsTheArticle read its own share as entry 0.
        ShareAction.SHARED.clear();
        // Grants the image, video and audio read permissions up front, so a test does not stop at
        // a permission prompt.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_MEDIA_IMAGES,
                Manifest.permission.READ_MEDIA_VIDEO, Manifest.permission.READ_MEDIA_AUDIO);
        // The detail reply carries priseTimes 7, which open() waits for. It also carries eUserId
        // u-8, which the follow request must send back as uid, and one text item as the article's
        // content.
        server.answer("/news/newsDetail.html", "{\"status\":\"success\",\"value\":{\"news\":{\"id\":66,\"title\":\"春季训放要点\",\"newsModelEnum\":\"CONTRIBUTE\","
                + "\"author\":\"老王\",\"eUserId\":\"u-8\",\"priseTimes\":7,\"createDate\":1700000000000},"
                + "\"contentList\":[{\"itemType\":0,\"content\":\"先短后长\"}]}}");
        // An empty first comment page: the list has nothing to show, but the request is still made
        // and can be checked.
        server.answer("/news/getComment.html", "{\"status\":\"success\",\"value\":{\"currentPage\":0,\"list\":[]}}");
    }

    /**
     * Waiting for the 7 proves the detail reply has been loaded and bound, so later lookups see
     * the server's title and author rather than layout defaults.
     */
    private ArticleDetailActivity open() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ArticleDetailActivity.class);
        // The id and type extras match the scripted article, id 66 of type CONTRIBUTE.
        intent.putExtra("newId", 66L);
        intent.putExtra("type", "CONTRIBUTE");
        ArticleDetailActivity activity = Robolectric.buildActivity(ArticleDetailActivity.class, intent).setup().get();
        assertTrue(ScreenTestSupport.waitUntil(() -> "7".equals(((TextView) activity.findViewById(R.id.priseNews)).getText().toString())));
        return activity;
    }

    /**
     * Opens the share sheet, checks that its first target has a top drawable, clicks the given
     * button and then waits for the sheet to go. That final wait is not asserted: the helper
     * returns after the wait even if the sheet is still there.
     */
    private static void menu(ArticleDetailActivity activity, int button) {
        activity.findViewById(R.id.share).performClick();
        // The sheet is a DialogFragment tagged share_fragment. Both the fragment and its dialog
        // must exist before any view inside the dialog can be found.
        assertTrue(ScreenTestSupport.waitUntil(() -> activity.getSupportFragmentManager().findFragmentByTag("share_fragment") != null
                && ((DialogFragment) activity.getSupportFragmentManager().findFragmentByTag("share_fragment")).getDialog() != null));
        // the sheet's targets carry their marks over their words (they were bare words)
        assertTrue(((TextView) ((DialogFragment) activity.getSupportFragmentManager().findFragmentByTag("share_fragment"))
                .getDialog().findViewById(R.id.weichat_friends)).getCompoundDrawables()[1] != null);
        ((DialogFragment) activity.getSupportFragmentManager().findFragmentByTag("share_fragment"))
                .getDialog().findViewById(button).performClick();
        ScreenTestSupport.waitUntil(() -> activity.getSupportFragmentManager().findFragmentByTag("share_fragment") == null);
    }

    @Test
    public void readsTheArticleThenLikesCollectsAndFollows() {
        // Scripted before open(), so the replies are in place when the buttons are clicked.
        server.answer("/news/priseNews.html", "{\"status\":\"success\",\"value\":true}");
        server.answer("/news/newsPreserve.html", "{\"status\":\"success\",\"value\":\"收藏成功！\"}");
        server.answer("/weibo/addAttention.html", SougeServer.SUCCESS);
        ArticleDetailActivity activity = open();
        assertEquals("春季训放要点", ((TextView) activity.findViewById(R.id.title)).getText().toString());
        assertEquals("老王", ((TextView) activity.findViewById(R.id.name)).getText().toString());
        assertTrue(ScreenTestSupport.waitUntil(() -> server.request("/news/getComment.html") != null));

        // The like reply is only true, and the detail path still answers 7. So the count moving
        // from 7 to 8 must come from the screen adding one itself.
        activity.findViewById(R.id.news_likes).performClick();
        assertTrue(ScreenTestSupport.waitUntil(() -> "8".equals(((TextView) activity.findViewById(R.id.priseNews)).getText().toString())));
        // Collection shows as the button's selected state, and the request must carry the
        // article's id as newsId.
        activity.findViewById(R.id.collection).performClick();
        assertTrue(ScreenTestSupport.waitUntil(() -> activity.findViewById(R.id.collection).isSelected()));
        assertEquals("66", server.request("/news/newsPreserve.html").fields.get("newsId"));
        // each image control shows its word over it, and a collected 收藏 looks unlike the others
        for (int id : new int[]{R.id.comment, R.id.collection, R.id.likes, R.id.share, R.id.news_likes_image}) {
            // Each control's content description is looked up as shown text under the control's
            // own parent, so the word and its image share that parent.
            View control = activity.findViewById(id);
            assertNotNull(AuctionTestSupport.findText((View) control.getParent(), control.getContentDescription().toString()));
        }
        // colour() counts a view with no background as white. So this holds when either control
        // has a fill of its own that differs from the other's.
        assertNotEquals(colour(activity.findViewById(R.id.comment)), colour(activity.findViewById(R.id.collection)));
        TextView follow = activity.findViewById(R.id.follow);
        // the code writes 关注 white: it stands on a colour of its own
        assertNotEquals(follow.getCurrentTextColor(), colour(follow));
        // Following hides the button and sends the author's eUserId from the detail reply as uid.
        follow.performClick();
        assertTrue(ScreenTestSupport.waitUntil(() -> follow.getVisibility() == View.GONE));
        assertEquals("u-8", server.request("/weibo/addAttention.html").fields.get("uid"));
    }

    /** P-64: the comment count badge's target, comment_ly, is the bar's 评论 alone, not the whole bar. */
    @Test
    public void theCommentCountStandsOnComment() {
        // A recommended article with no tag field, so its row must hide the top marker.
        server.answer("/news/getAdNews.html", "{\"status\":\"success\",\"value\":[{\"id\":67,\"title\":\"推荐一篇\","
                + "\"newsModelEnum\":\"NEWS\",\"readTimesStr\":\"300\",\"commentTimesStr\":\"3\"}]}");
        ArticleDetailActivity activity = open();
        RecyclerView ads = activity.findViewById(R.id.article_detail_adArticle_rv);
        // Waits for the first recommended row to be bound before reading its views.
        assertTrue(ScreenTestSupport.waitUntil(() -> ads.findViewHolderForAdapterPosition(0) != null));
        // a 推荐阅读 row without a tag shows neither 置顶 nor 精选
        assertEquals(View.GONE, ads.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.top).getVisibility());
        // Looking up ids under comment_ly shows the badge's target holds the comment control but
        // neither the like nor the share control.
        View target = activity.findViewById(R.id.comment_ly);
        assertNotNull(target.findViewById(R.id.comment));
        assertNull(target.findViewById(R.id.likes));
        assertNull(target.findViewById(R.id.share));
    }

    /**
     * Reads the fill of a view's background. A view with none counts as white. Otherwise the
     * drawable's current state is cast to GradientDrawable and the default of its colour list is
     * returned, so any other background type throws ClassCastException.
     */
    private static int colour(View view) {
        return view.getBackground() == null ? Color.WHITE
                : ((GradientDrawable) view.getBackground().getCurrent()).getColor().getDefaultColor();
    }

    @Test
    public void sharesAndReportsTheArticle() {
        ArticleDetailActivity activity = open();
        // Shares to the first target. The recorded share's media is the web page built from the
        // article.
        menu(activity, R.id.weichat_friends);
        UMWeb web = (UMWeb) ShareAction.SHARED.get(0).getMedia();
        // The shared link carries the article id, and the title is the scripted title followed by
        // 【示例资讯】.
        assertTrue(web.toUrl().contains("newsId=66"));
        assertEquals("春季训放要点【示例资讯】", web.getTitle());

        // The report target starts PigeonReportActivity with the article id under long and 6 under
        // int.
        menu(activity, R.id.share_report);
        Intent report = shadowOf(activity).getNextStartedActivity();
        assertEquals(PigeonReportActivity.class.getName(), report.getComponent().getClassName());
        assertEquals(66L, report.getLongExtra("long", 0));
        assertEquals(6, report.getIntExtra("int", 0));
    }
}
