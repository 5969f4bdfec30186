/*
 * Starts a SougeServer through ScreenTestSupport and signs in as u-4 before each test, so requests
 * the activity makes carry that user's key. The one test scripts empty pages for both like lists
 * and launches PriseActivity with an UnReadMessage extra holding two unread news likes. It then
 * waits for the blog-like request, checks its key and page number, and checks that the indicator's
 * second item shows its badge.
 */
package com.belrorel.souge.ui.user;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Intent;

import com.belrorel.souge.bean.user.UnReadMessage;
import com.belrorel.souge.server.SougeServer;
import com.belrorel.souge.ui.home.ScreenTestSupport;
import com.belrorel.souge.widget.BadgeButton;
import com.shizhefei.view.indicator.Indicator;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import com.belrorel.souge.R;

/** L-64: likes I received, opened from a push with the unread counts: the first tab's likes load, the article tab shows its badge. */
@RunWith(RobolectricTestRunner.class)
@Config(sdk = 35, application = Application.class)
public class PriseActivityTest {

    private SougeServer server;

    @Before
    public void setUp() throws Exception {
        server = ScreenTestSupport.start();
        ScreenTestSupport.login("u-4", "我", "key-4");
    }

    @Test
    public void loadsTheLikesOfMyPostsAndBadgesTheArticleTab() {
        // One empty last page serves both like lists, so the test depends only on the recorded
        // request and the badge, not on any rows.
        String empty = "{\"status\":\"success\",\"value\":{\"hasNextPage\":false,\"list\":[]}}";
        server.answer("/personal/getUserNewsThumbList.html", empty);
        server.answer("/personal/getUserBlogThumbList.html", empty);
        UnReadMessage unread = new UnReadMessage();
        // A count of 2 is the only unread figure passed in; the test expects it to show as a badge
        // on the indicator's item 1.
        unread.newsThumbUnReadMessageNum = 2;
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), PriseActivity.class);
        intent.putExtra("data", unread);
        PriseActivity activity = Robolectric.buildActivity(PriseActivity.class, intent).setup().get();

        // The request has not necessarily reached the server when setup() returns, so the test
        // polls until one is recorded before reading its fields.
        assertTrue(ScreenTestSupport.waitUntil(() -> server.request("/personal/getUserBlogThumbList.html") != null));
        SougeServer.Recorded request = server.firstRequest("/personal/getUserBlogThumbList.html");
        assertEquals("key-4", request.fields.get("key"));
        // Page numbers start at "0" for the first page.
        assertEquals("0", request.fields.get("pageNum"));
        BadgeButton badge = (BadgeButton) ((Indicator) activity.findViewById(R.id.indicator)).getItemView(1);
        assertTrue(badge.isBadgeVisible());
    }
}
