/*
 * Covers two page screens. WebViewActivity loads the url from "data" into its WebView under the
 * title from "title". UserAgreementAndPrivacyPolicyActivity fetches the page at the "data" url and
 * shows its body as text. A MockWebServer, separate from the API server that
 * ScreenTestSupport.start returns, serves the agreement HTML; it is started before and shut down
 * after each test.
 */
package com.belrorel.souge.ui.common;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.webkit.WebView;
import android.widget.TextView;

import com.belrorel.souge.R;
import com.belrorel.souge.ui.home.ScreenTestSupport;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;

/** L-86 (a web page in the app's WebView) and L-88 (the agreement page fetched and shown as text). */
@RunWith(RobolectricTestRunner.class)
@Config(sdk = 35, application = Application.class)
public class WebPagesTest {

    /** The web site that holds the agreement pages (not the app's API server). */
    private MockWebServer site;

    @Before
    public void setUp() throws Exception {
        ScreenTestSupport.start();
        site = new MockWebServer();
        // Started before each test so that site.url resolves to a listening port.
        site.start();
    }

    @After
    public void tearDown() throws Exception {
        // Shut down after each test so no server or port is carried into the next one.
        site.shutdown();
    }

    @Test
    public void webViewActivityLoadsTheGivenUrlUnderTheGivenTitle() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), WebViewActivity.class);
        intent.putExtra("data", "http://m.app.example/help/registerRulues.html");
        intent.putExtra("title", "用户协议");
        WebViewActivity activity = Robolectric.buildActivity(WebViewActivity.class, intent).setup().get();

        WebView webView = activity.findViewById(R.id.web_view);
        // The WebView shadow records the last url passed to it for loading, so the check needs no
        // real page load.
        assertEquals("http://m.app.example/help/registerRulues.html", shadowOf(webView).getLastLoadedUrl());
        assertEquals("用户协议", ((TextView) activity.findViewById(R.id.layout_topbar_title)).getText().toString());
    }

    @Test
    public void agreementPageShowsTheBodyOfTheFetchedPage() {
        // One queued response serves the single fetch; the charset header lets the Chinese body
        // decode as UTF-8.
        site.enqueue(new MockResponse().setHeader("Content-Type", "text/html; charset=UTF-8")
                .setBody("<html><body><p>第一条 用户须遵守本协议。</p><a href=\"http://m.app.example/x\">隐私政策</a></body></html>"));
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), UserAgreementAndPrivacyPolicyActivity.class);
        intent.putExtra("data", site.url("/help/registerRulues.html").toString());
        UserAgreementAndPrivacyPolicyActivity activity =
                Robolectric.buildActivity(UserAgreementAndPrivacyPolicyActivity.class, intent).setup().get();

        TextView text = activity.findViewById(R.id.html_text);
        // The fetch finishes off the main thread, so the test polls. contains is used because the
        // rendered text may carry extra whitespace around the paragraph.
        assertTrue(ScreenTestSupport.waitUntil(() -> text.getText().toString().contains("第一条 用户须遵守本协议。")));
        // The anchor's text is kept in the shown body, not only the paragraph.
        assertTrue(text.getText().toString().contains("隐私政策"));
    }
}
