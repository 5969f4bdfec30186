/*
 * Robolectric tests for SearchFragment's race-result lookup, each run with a user signed in by
 * setUp. The searchFor helper shows the fragment, types text into R.id.content, taps search and
 * waits for a child fragment in R.id.fragment. Tests then read that child SearchWebviewFragment,
 * the last URL loaded into its WebView, or the dialog its VIP request raises. A text without four
 * digits in a row must leave the container empty.
 */
package com.belrorel.souge.ui.query;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.webkit.WebView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.belrorel.souge.R;
import com.belrorel.souge.ui.home.ScreenTestSupport;
import com.belrorel.souge.ui.query.fragment.SearchFragment;
import com.belrorel.souge.ui.query.fragment.SearchWebviewFragment;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** S-75: the race-result tab looks up a ring number; one without four digits in a row is refused. */
@RunWith(RobolectricTestRunner.class)
@Config(sdk = 35, application = Application.class)
public class SearchFragmentTest {

    @Before
    public void setUp() throws Exception {
        ScreenTestSupport.start();
        // The login key set here is the one the https test expects to find in the loaded URL.
        ScreenTestSupport.login("u-75", "我", "key-75");
    }

    /**
     * Shared by every test; the wait keeps tests from reading the child manager before the
     * search's fragment transaction has run, and for refused input nothing appears and the
     * fragment is still returned.
     */
    private static SearchFragment searchFor(String text) {
        SearchFragment fragment = ScreenTestSupport.show(new SearchFragment());
        ((TextView) fragment.findViewById(R.id.content)).setText(text);
        fragment.findViewById(R.id.search).performClick();
        ScreenTestSupport.waitUntil(() -> fragment.getChildFragmentManager().findFragmentById(R.id.fragment) != null);
        return fragment;
    }

    @Test
    public void aRingNumberOpensItsResultPage() {
        SearchFragment fragment = searchFor("2013-01-000001");
        Fragment result = fragment.getChildFragmentManager().findFragmentById(R.id.fragment);
        assertTrue(result instanceof SearchWebviewFragment);
        assertEquals("2013-01-000001", result.getArguments().getString("data"));
    }

    @Test
    public void aRingNumberWithoutFourDigitsIsRefused() {
        // "ab-12" has at most two digits together, fewer than the four the search requires, so no
        // result page is added.
        SearchFragment fragment = searchFor("ab-12");
        assertNull(fragment.getChildFragmentManager().findFragmentById(R.id.fragment));
    }

    /** A signed-in user's key goes to the result site only over https. */
    @Test
    public void theSignedInResultPageLoadsOverHttps() {
        SearchWebviewFragment page = (SearchWebviewFragment) searchFor("2013-01-000001").getChildFragmentManager().findFragmentById(R.id.fragment);
        // Robolectric's WebView shadow records the URL passed to loadUrl, and that recorded URL is
        // what is checked.
        String loaded = shadowOf((WebView) page.findViewById(R.id.web_view)).getLastLoadedUrl();
        // The loaded URL is the assertion message, so a failure shows what was loaded; it must
        // also carry the key set at login in its query.
        assertTrue(loaded, loaded.startsWith("https://www.search-site.example/") && loaded.contains("&key=key-75"));
    }

    /** The result page asks for the VIP offer from its JavaBridge thread; the offer comes up on the screen. */
    @Test
    public void thePagesVipOfferComesUp() throws Exception {
        SearchWebviewFragment page = (SearchWebviewFragment) searchFor("2013-01-000001").getChildFragmentManager().findFragmentById(R.id.fragment);
        WebView web = page.findViewById(R.id.web_view);
        // Reports to the page's WebViewClient that a search-site page has started, so the page
        // knows which site is asking before the bridge call arrives.
        shadowOf(web).getWebViewClient().onPageStarted(web, "http://www.search-site.example/ringSearch.html", null);
        // Calls the page's script entry on a thread named like the WebView's bridge thread, as
        // script would call it; join waits for that thread before the dialog is looked up.
        Thread bridge = new Thread(page::jsCallAndroidOpenVIP, "JavaBridge");
        bridge.start();
        bridge.join();
        Dialog offer = ScreenTestSupport.latestDialog();
        // A missing dialog is turned into null, so the test fails on the equality rather than with
        // a NullPointerException.
        assertEquals("开通会员", offer == null ? null : ((TextView) offer.findViewById(R.id.ok)).getText().toString());
    }
}
