/*
 * Checks the seller-policy popup screen, which gets the popup info as its "data" extra. open()
 * builds that info with the given type and business id 88 and starts the activity. For the news
 * type, the screen loads the news by that id, starts GewenNewestDetialActivity with the loaded
 * TodayNews and finishes. For another type, it finishes during start without making any request.
 */
package com.belrorel.souge.ui.seller;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Intent;

import com.belrorel.souge.bean.news.TodayNews;
import com.belrorel.souge.bean.seller.SellerCenterPopupInfo;
import com.belrorel.souge.server.SougeServer;
import com.belrorel.souge.ui.home.ScreenTestSupport;
import com.belrorel.souge.view.impl.gewen.GewenNewestDetialActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.annotation.Config;

/** S-46: the seller-policy popup's detail: the news it names is loaded and opened. */
@RunWith(RobolectricTestRunner.class)
@Config(sdk = 35, application = Application.class)
public class SellerCenterSplashActivityTest {

    private static final String PATH = "/loadNews.html";
    private SougeServer server;

    @Before
    public void setUp() throws Exception {
        server = ScreenTestSupport.start();
        ScreenTestSupport.login("u-46", "卖家", "key-46");
    }

    private SellerCenterSplashActivity open(String type) {
        SellerCenterPopupInfo info = new SellerCenterPopupInfo();
        info.sellerCenterPopupEnum = type;
        info.businessId = "88";
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), SellerCenterSplashActivity.class).putExtra("data", info);
        return Robolectric.buildActivity(SellerCenterSplashActivity.class, intent).setup().get();
    }

    @Test
    public void opensThePolicyNews() {
        // The news answer is the bare news object, without the status and value wrapper the other
        // answers in these tests use.
        server.answer(PATH, "{\"id\":88,\"title\":\"卖家新规\",\"content\":\"内容\"}");
        SellerCenterSplashActivity activity = open("SELLER_CENTER_POPUP_NEWS");
        // The screen finishing marks the end of the flow, after the load and the start of the
        // detail screen.
        assertTrue(ScreenTestSupport.waitUntil(activity::isFinishing));
        assertEquals("88", server.request(PATH).fields.get("newsId"));
        Intent news = Shadows.shadowOf(activity).getNextStartedActivity();
        assertEquals(GewenNewestDetialActivity.class.getName(), news.getComponent().getClassName());
        // The title of the TodayNews passed to the detail screen must match the loaded answer, so
        // the extra is the parsed news, not the popup info.
        assertEquals("卖家新规", ((TodayNews) news.getSerializableExtra("data")).title);
    }

    @Test
    public void anotherPopupTypeJustCloses() {
        SellerCenterSplashActivity activity = open("SELLER_CENTER_POPUP_OTHER");
        // This check runs right after setup with no wait, so the screen must already be finishing
        // when it is created.
        assertTrue(activity.isFinishing());
        // null means no news request was recorded.
        assertNull(server.request(PATH));
    }
}
