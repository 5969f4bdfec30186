/*
 * Opens the news detail screen on article 11 against a local server. The server answers
 * /loadNews.html with a comment count of 5 and the article not yet favourited. The first test
 * checks the loaded page, the comment badge, the foot bar, favouriting, and opening the comment
 * list. The second test feeds URLs straight to the web view's client to check where sgtx: links
 * and image links lead. setUp builds the activity, so both tests start with the page and the
 * article data already requested.
 */
package com.belrorel.souge.view.impl.gewen;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Intent;
import android.webkit.WebView;

import com.belrorel.souge.R;
import com.belrorel.souge.bean.news.TodayNews;
import com.belrorel.souge.server.SougeServer;
import com.belrorel.souge.ui.home.ScreenTestSupport;
import com.belrorel.souge.view.impl.HomeActivity;
import com.belrorel.souge.view.impl.other.ImageBrowseActivity;
import com.belrorel.souge.view.impl.other.PostTestSupport;
import com.belrorel.souge.widget.BadgeButton;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWebView;

/** V-30: read a news article (opened with the TodayNews under "data"), its comments count, favourite it; sgtx: links. */
@RunWith(RobolectricTestRunner.class)
@Config(sdk = 35, application = Application.class)
public class GewenNewestDetialActivityTest {

    private SougeServer server;
    private GewenNewestDetialActivity activity;

    @Before
    public void setUp() throws Exception {
        server = PostTestSupport.start();
        server.answer("/loadNews.html", "{\"id\":11,\"title\":\"春季赛报道\",\"commentTimes\":5,\"preserve\":false}");
        TodayNews news = new TodayNews();
        news.id = 11;
        news.title = "春季赛报道";
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), GewenNewestDetialActivity.class);
        intent.putExtra("data", news);
        activity = Robolectric.buildActivity(GewenNewestDetialActivity.class, intent).setup().get();
    }

    @Test
    public void showsTheArticleWithItsCommentCountAndFavouritesIt() {
        ShadowWebView web = Shadows.shadowOf((WebView) activity.findViewById(R.id.web_view));
        // The page URL carries the article id from the intent's TodayNews.
        assertTrue(web.getLastLoadedUrl().endsWith("newsPage.html?newsId=11"));
        BadgeButton comment = activity.findViewById(R.id.comment);
        // The badge depends on the loadNews answer, which arrives after setup, so its visibility
        // is polled.
        assertTrue(ScreenTestSupport.waitUntil(comment::isBadgeVisible));
        assertEquals("11", server.request("/loadNews.html").fields.get("newsId"));
        // its share control shows its word (it was a bare grey square)
        assertEquals("分享", ScreenTestSupport.wordOn(activity.findViewById(R.id.share)));
        // 写评论, 评论, 收藏 and 分享 stand in one bar (分享 and 收藏 were stacked at the left above the field)
        com.belrorel.souge.ui.live.LiveTestSupport.assertOnOneLine(activity.getWindow().getDecorView(), R.id.content, R.id.comment, R.id.love, R.id.share);

        // The answer is set just before the tap, and its value is the toast text the test waits
        // for.
        server.answer("/news/newsPreserve.html", "{\"status\":\"success\",\"value\":\"收藏成功\"}");
        activity.findViewById(R.id.love).performClick();
        assertTrue(ScreenTestSupport.waitUntil(() -> ShadowToast.showedToast("收藏成功")));
        assertEquals("11", server.request("/news/newsPreserve.html").fields.get("newsId"));

        // with comments, the count opens the comment list
        comment.performClick();
        // getNextStartedActivity hands back, and consumes, the latest intent the activity started.
        Intent next = Shadows.shadowOf(activity).getNextStartedActivity();
        assertEquals(GewenCommentListActivity.class.getName(), next.getComponent().getClassName());
    }

    @Test
    public void sgtxLinksOpenTheAppsScreensAndImagesTheBrowser() {
        WebView view = activity.findViewById(R.id.web_view);
        ShadowWebView web = Shadows.shadowOf(view);
        // A true result tells the WebView not to load the link itself; the activity has started
        // its own screen instead.
        assertTrue(web.getWebViewClient().shouldOverrideUrlLoading(view, "sgtx:zt"));
        Intent home = Shadows.shadowOf(activity).getNextStartedActivity();
        assertEquals(HomeActivity.class.getName(), home.getComponent().getClassName());
        // For the sgtx:zt link, the HomeActivity intent must carry index 30.
        assertEquals(30, home.getIntExtra("index", -1));

        // An image URL is also taken over, and is passed unchanged to ImageBrowseActivity under
        // data.
        assertTrue(web.getWebViewClient().shouldOverrideUrlLoading(view, "http://img.example/p1.jpg"));
        Intent image = Shadows.shadowOf(activity).getNextStartedActivity();
        assertEquals(ImageBrowseActivity.class.getName(), image.getComponent().getClassName());
        assertEquals("http://img.example/p1.jpg", image.getStringExtra("data"));
    }
}
