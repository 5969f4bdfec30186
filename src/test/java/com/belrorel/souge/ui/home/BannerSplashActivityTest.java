/*
 * Drives BannerSplashActivity with a HomeBanner in its intent and checks where each banner type
 * leads. A "weibo" banner makes the detail call with its business id and starts the post screen
 * with the returned Blog. A declined "auctionPigeon" lookup closes the splash and starts nothing.
 * A "webLink" banner starts HomeBannerWebLinkActivity, whose WebView loads the business id as its
 * URL. Each test gets the cleared shared server from ScreenTestSupport.start in setUp, so one
 * test's answers do not reach the next.
 */
package com.belrorel.souge.ui.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.webkit.WebView;

import com.belrorel.souge.R;
import com.belrorel.souge.bean.blob.Blog;
import com.belrorel.souge.bean.home.HomeBanner;
import com.belrorel.souge.server.SougeServer;
import com.belrorel.souge.ui.other.HomeBannerWebLinkActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/** L-03: a tapped banner is routed by its type: a post fetched and opened, a web link shown in the app. */
@RunWith(RobolectricTestRunner.class)
@Config(sdk = 35, application = Application.class)
public class BannerSplashActivityTest {

    private SougeServer server;

    @Before
    public void setUp() throws Exception {
        server = ScreenTestSupport.start();
    }

    /**
     * Builds the banner and passes it under the "data" extra, then runs setup(), so the routing
     * runs while the activity is created; each test decides whether it must wait for an answer.
     */
    private static BannerSplashActivity open(String type, String businessId) {
        HomeBanner banner = new HomeBanner();
        banner.homeSlideType = type;
        banner.businessId = businessId;
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), BannerSplashActivity.class);
        intent.putExtra("data", banner);
        return Robolectric.buildActivity(BannerSplashActivity.class, intent).setup().get();
    }

    /**
     * The activity started most recently by any screen, read from the application's shadow; null
     * when nothing has started since start() cleared the list.
     */
    private static Intent next() {
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    @Test
    public void aPostBannerOpensThePostTheServerSends() {
        server.answer("/weibo/getWeiBoDetail.html", "{\"id\":4321,\"title\":\"名鸽推荐\",\"layout\":1}");
        BannerSplashActivity activity = open("weibo", "4321");
        // The post route waits for a server answer that is delivered on the main looper, so the
        // looper runs until the splash finishes before the request and the started screen are
        // checked.
        assertTrue(ScreenTestSupport.waitUntil(activity::isFinishing));
        assertEquals("4321", server.request("/weibo/getWeiBoDetail.html").fields.get("weiboId"));
        Intent started = next();
        assertEquals("com.belrorel.souge.view.impl.weibo.NewWeiboDetailActivity", started.getComponent().getClassName());
        // The id in the answer, 4321, must come back as a long on the Blog passed under "data".
        assertEquals(4321L, ((Blog) started.getSerializableExtra("data")).id);
    }

    @Test
    public void anAuctionPigeonBannerTheServerDeclinesClosesTheBlankScreen() {
        server.answer("/auction/getAuctionPigeonDetail.html", "{\"status\":\"fail\",\"errorTip\":\"拍品已下架\"}");
        BannerSplashActivity activity = open("auctionPigeon", "77");
        assertTrue(ScreenTestSupport.waitUntil(activity::isFinishing));
        // A fail status must start no screen: the splash only closes.
        assertNull(next());
    }

    @Test
    public void aWebLinkBannerLoadsItsPageInTheApp() {
        BannerSplashActivity activity = open("webLink", "http://m.app.example/activity/spring.html");
        // A web link needs no server call, so the splash is already finishing when setup() returns
        // and no wait is needed.
        assertTrue(activity.isFinishing());
        Intent started = next();
        assertEquals(HomeBannerWebLinkActivity.class.getName(), started.getComponent().getClassName());

        // The page is built from the intent the splash sent, so the URL can reach the WebView only
        // through that intent's extras.
        HomeBannerWebLinkActivity page = Robolectric.buildActivity(HomeBannerWebLinkActivity.class, started).setup().get();
        WebView webView = page.findViewById(R.id.web_view);
        assertEquals("http://m.app.example/activity/spring.html", shadowOf(webView).getLastLoadedUrl());
    }
}
