/*
 * Robolectric tests that open SearchActivity with a ring number under "ring_num" and check whether
 * it places a SearchWebviewFragment in R.id.fragment. The signed-in test logs in before opening
 * and reads the fragment's arguments. The signed-out test opens without logging in and expects the
 * container to stay empty.
 */
package com.belrorel.souge.ui.query;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Intent;

import androidx.fragment.app.Fragment;

import com.belrorel.souge.R;
import com.belrorel.souge.ui.home.ScreenTestSupport;
import com.belrorel.souge.ui.query.fragment.SearchWebviewFragment;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** S-76: a pigeon's ring number opened from a detail page is looked up at once, for a signed-in user only. */
@RunWith(RobolectricTestRunner.class)
@Config(sdk = 35, application = Application.class)
public class SearchActivityTest {

    @Before
    public void setUp() throws Exception {
        ScreenTestSupport.start();
    }

    /**
     * Both tests open the screen through this helper, so they differ only in whether a user is
     * logged in first.
     */
    private static SearchActivity open() {
        // As the auction/sale/exhibition detail screens open it.
        Intent intent = new Intent().putExtra("ring_num", "2013-01-000001");
        return Robolectric.buildActivity(SearchActivity.class, intent).setup().get();
    }

    @Test
    public void theRingNumberGoesToTheResultPage() {
        // Signs in before the activity is built, so the lookup made while it is set up sees a
        // signed-in user.
        ScreenTestSupport.login("u-76", "我", "key-76");
        SearchActivity activity = open();
        ScreenTestSupport.waitUntil(() -> activity.getSupportFragmentManager().findFragmentById(R.id.fragment) != null);
        Fragment result = activity.getSupportFragmentManager().findFragmentById(R.id.fragment);
        assertTrue(result instanceof SearchWebviewFragment);
        // The ring number reaches the result page under "data", and the page's type argument must
        // be 1.
        assertEquals("2013-01-000001", result.getArguments().getString("data"));
        assertEquals(1, result.getArguments().getInt("type"));
    }

    @Test
    public void signedOutNothingIsLookedUp() {
        SearchActivity activity = open();
        // The wait's result is ignored, so the check below runs whether or not a fragment
        // appeared; the wait only gives any lookup time to happen first.
        ScreenTestSupport.waitUntil(() -> activity.getSupportFragmentManager().findFragmentById(R.id.fragment) != null);
        assertEquals(null, activity.getSupportFragmentManager().findFragmentById(R.id.fragment));
    }
}
