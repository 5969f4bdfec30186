/*
 * Checks the splash ad screen, built from a SplashADInfo passed as the "data" extra; its redirect
 * value decides where a tap leads. The countdown tests advance the main looper's clock to run the
 * five-second timer. The tap tests click the image and read the next started activity from the
 * application's shadow. One tap case needs a server lookup before the target opens, so that test
 * registers the answer first and waits for the screen to finish.
 */
package com.belrorel.souge.ui.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import com.belrorel.souge.R;
import com.belrorel.souge.bean.ad.SplashADInfo;
import com.belrorel.souge.server.SougeServer;
import com.belrorel.souge.view.impl.HomeActivity;
import com.belrorel.souge.view.impl.auction.AuctionBuyerAuctioningDetailActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

import java.time.Duration;

/** L-01: the splash ad: a five-second countdown to skip, and a tap that opens what the ad points to. */
@RunWith(RobolectricTestRunner.class)
@Config(sdk = 35, application = Application.class)
public class ADGuideActivityTest {

    private SougeServer server;

    @Before
    public void setUp() throws Exception {
        server = ScreenTestSupport.start();
    }

    /**
     * Convenience over start for tests that need only the activity, not its lifecycle controller.
     */
    private ADGuideActivity open(String redirect, String businessId) {
        return start(redirect, businessId).get();
    }

    /**
     * Returns the controller after setup, so a test can still pause, stop and destroy the activity
     * itself.
     */
    private ActivityController<ADGuideActivity> start(String redirect, String businessId) {
        SplashADInfo ad = new SplashADInfo();
        ad.splashRedirectEnum = redirect;
        ad.businessId = businessId;
        ad.imageUrl = "http://img.example/ad.png";
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ADGuideActivity.class);
        intent.putExtra("data", ad);
        return Robolectric.buildActivity(ADGuideActivity.class, intent).setup();
    }

    /**
     * Takes the next recorded start from the application's shadow and removes it; the result is
     * null when nothing was started.
     */
    private static Intent next() {
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    @Test
    public void theCountdownRunsOutIntoTheHomeScreen() {
        ADGuideActivity activity = open("SPLASH_REDIRECT_NO", null);
        // The first tick comes at once, a moment under five seconds left.
        assertEquals("4  跳过", ((TextView) activity.findViewById(R.id.btn)).getText().toString());
        // Six seconds covers the five-second countdown with room to spare, so the timer's end has
        // run.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(6));
        assertTrue(activity.isFinishing());
        assertEquals(HomeActivity.class.getName(), next().getComponent().getClassName());
    }

    @Test
    public void leavingWithBackDuringTheCountdownOpensNothingLater() {
        ActivityController<ADGuideActivity> controller = start("SPLASH_REDIRECT_NO", null);
        // Back is pressed and the activity destroyed before the timer ends. Advancing past five
        // seconds must then start nothing, not even the home screen the countdown would otherwise
        // open.
        controller.get().onBackPressed();
        controller.pause().stop().destroy();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(6));
        assertNull(next());
    }

    @Test
    public void tappingALiveListAdOpensTheLiveTab() {
        ADGuideActivity activity = open("SPLASH_REDIRECT_LIVE_LIST", null);
        activity.findViewById(R.id.img).performClick();
        Intent started = next();
        assertEquals(HomeActivity.class.getName(), started.getComponent().getClassName());
        // The live-list redirect opens HomeActivity with the index extra 20; the 0 passed here is
        // only the fallback returned if the extra were missing.
        assertEquals(20, started.getIntExtra("index", 0));
        assertTrue(activity.isFinishing());
    }

    @Test
    public void tappingAnAuctionAdOpensTheProjectTheServerSends() {
        server.answer("/auction/getAuctionProjectDetail.html",
                "{\"status\":\"success\",\"project\":{\"id\":812,\"title\":\"秋季专场\"}}");
        // businessId "812" is the auction project id the screen looks up.
        ADGuideActivity activity = open("SPLASH_REDIRECT_PIGEON_AUCTION_PROJECT", "812");
        activity.findViewById(R.id.img).performClick();
        // Waiting for isFinishing lets the asynchronous lookup complete before the request and the
        // started intent are read.
        assertTrue(ScreenTestSupport.waitUntil(activity::isFinishing));
        // The businessId is posted as auctionProjectId.
        assertEquals("812", server.request("/auction/getAuctionProjectDetail.html").fields.get("auctionProjectId"));
        assertEquals(AuctionBuyerAuctioningDetailActivity.class.getName(), next().getComponent().getClassName());
    }
}
