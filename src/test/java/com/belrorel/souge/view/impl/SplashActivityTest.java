package com.belrorel.souge.view.impl;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.Context;

import com.belrorel.souge.R;
import com.belrorel.souge.SougeApplication;
import com.belrorel.souge.bean.ad.SplashADInfo;
import com.belrorel.souge.model.TaskManager;
import com.belrorel.souge.server.SougeServer;
import com.belrorel.souge.ui.home.ADGuideActivity;
import com.belrorel.souge.ui.home.GuideActivity;
import com.belrorel.souge.ui.home.ScreenTestSupport;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.util.concurrent.TimeUnit;

import io.reactivex.plugins.RxJavaPlugins;
import io.reactivex.schedulers.TestScheduler;

/**
 * V-01: the launcher: on the first run of a version the terms are asked for, and agreeing opens the guide;
 * declining starts no SDK and leaves the question for the next start; a returning user is logged in again
 * with the kept password and sent to the splash ad.
 * V-02: agreeing starts the SDKs, which cache the auction timing, the support IM id and the image-compress flag.
 */
@RunWith(RobolectricTestRunner.class)
@Config(sdk = 35, application = SougeApplication.class)
public class SplashActivityTest {

    private SougeServer server;
    private SharedPreferences prefs;
    private Thread.UncaughtExceptionHandler crashes;

    @Before
    public void setUp() throws Exception {
        crashes = Thread.getDefaultUncaughtExceptionHandler();
        server = ScreenTestSupport.start();
        TaskManager.getInstance().logout();
        TaskManager.getInstance().setBoot(true);
        prefs = RuntimeEnvironment.getApplication().getSharedPreferences("sougetianxia", Context.MODE_PRIVATE);
    }

    /** The SDKs' crash reporter (Bugly) ends the process on an uncaught error: later tests keep the JVM's handler. */
    @After
    public void tearDown() throws InterruptedException {
        // initSDK starts Bugly on its own thread, which then loops: wait until it got that far
        long end = System.currentTimeMillis() + 10_000;
        while (sdkThreadStarting() && System.currentTimeMillis() < end) {
            Thread.sleep(20);
        }
        Thread.setDefaultUncaughtExceptionHandler(crashes);
        RxJavaPlugins.setComputationSchedulerHandler(null);
    }

    private static boolean sdkThreadStarting() {
        for (StackTraceElement[] stack : Thread.getAllStackTraces().values()) {
            boolean sdk = false;
            boolean looping = false;
            for (StackTraceElement frame : stack) {
                sdk |= frame.getClassName().startsWith(SougeApplication.class.getName() + "$");
                looping |= frame.getClassName().equals("android.os.Looper") && frame.getMethodName().equals("loop");
            }
            if (sdk && !looping) {
                return true;
            }
        }
        return false;
    }

    @Test
    public void agreeingOnFirstRunStartsTheSdksAndOpensTheGuide() {
        server.answer("/auction/getAuctionConfig.html", "{\"secondPointX\":3,\"beforePeriodY\":5,\"afterPeriodZ\":2}");
        server.answer("/pigeonMedicine/getCustomerServiceInfo.html",
                "{\"status\":\"success\",\"value\":{\"uid\":\"kf-1\",\"nickName\":\"客服\",\"headImg\":\"h.png\"}}");
        server.answer("/splash/getImageStatus.html", "{\"status\":\"success\",\"value\":true}");
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        Dialog terms = ShadowDialog.getLatestDialog();
        assertTrue(terms.isShowing());

        terms.findViewById(R.id.ok).performClick();

        Intent next = shadowOf(splash).getNextStartedActivity();
        assertEquals(GuideActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(splash.isFinishing());
        assertEquals(1, prefs.getInt("first_boot", 0));
        assertTrue(ScreenTestSupport.waitUntil(() -> prefs.getBoolean("image_compress", false)
                && "kf-1".equals(prefs.getString("medicine_service_id", null))
                && prefs.getInt("before_period", 0) == 5000));
        assertEquals(3000, prefs.getInt("second_point", 0));
    }

    @Test
    public void decliningStartsNoSdkAndAsksAgainNextTime() throws Exception {
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();

        ShadowDialog.getLatestDialog().findViewById(R.id.cancel).performClick();

        assertEquals(GuideActivity.class.getName(), shadowOf(splash).getNextStartedActivity().getComponent().getClassName());
        assertEquals(0, prefs.getInt("first_boot", 0));
        Thread.sleep(500); // time enough for a started SDK to ask the server
        assertNull(server.request("/auction/getAuctionConfig.html"));
    }

    @Test
    public void aReturningUserIsLoggedInAgainAndShownTheSplashAd() {
        prefs.edit().putInt("first_boot", 1).putString("account", "13800000001").putString("password", "pw-1").commit();
        server.answer("/loginV2.html", "{\"status\":\"success\",\"key\":\"k-01\",\"value\":{\"uid\":\"u-01\",\"nickName\":\"鸽友\"}}");
        server.answer("/splash/getSplashInfo2.html",
                "{\"status\":\"success\",\"value\":[{\"splashEnum\":\"SPLASH_PICTURE\",\"showTimes\":3}]}");
        // the splash's 1.5 s timer runs on the test's clock: the ad list comes back first, then the time is up
        SplashActivity splash = splashAfterItsTimer();

        assertTrue(splash.isFinishing());
        Intent next = shadowOf(splash).getNextStartedActivity();
        assertEquals(ADGuideActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("SPLASH_PICTURE", ((SplashADInfo) next.getSerializableExtra("data")).splashEnum);
        // the login goes out on its own thread: wait for it, as for the login itself
        assertTrue(ScreenTestSupport.waitUntil(() -> server.request("/loginV2.html") != null));
        assertEquals("pw-1", server.request("/loginV2.html").fields.get("password"));
        assertTrue(ScreenTestSupport.waitUntil(() -> TaskManager.getInstance().isLogin()));
        assertEquals("k-01", TaskManager.getInstance().getUserKey());
    }

    /** An ad list led by a kind the splash does not show still goes on to the home screen. */
    @Test
    public void anAdOfAnotherKindFirstLeadsToTheHomeScreen() {
        prefs.edit().putInt("first_boot", 1).commit();
        server.answer("/splash/getSplashInfo2.html", "{\"status\":\"success\",\"value\":["
                + "{\"splashEnum\":\"SPLASH_VIDEO\"},{\"splashEnum\":\"SPLASH_PICTURE\",\"showTimes\":3}]}");
        SplashActivity splash = splashAfterItsTimer();

        assertTrue(splash.isFinishing());
        assertEquals(HomeActivity.class.getName(), shadowOf(splash).getNextStartedActivity().getComponent().getClassName());
    }

    /** The splash, started on the test's clock, once its ad list came back and its 1.5 s are up. */
    private SplashActivity splashAfterItsTimer() {
        TestScheduler clock = new TestScheduler();
        RxJavaPlugins.setComputationSchedulerHandler(scheduler -> clock);
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        RxJavaPlugins.setComputationSchedulerHandler(null);
        assertTrue(ScreenTestSupport.waitUntil(() -> prefs.getInt("show_ad_times", 0) == 1));
        clock.advanceTimeBy(1500, TimeUnit.MILLISECONDS);
        return splash;
    }
}
