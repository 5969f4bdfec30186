/*
 * Checks the Alipay sub-merchant status screen when the status endpoint reports NEED_SIGN with a
 * sign URL. The test registers a browser for that URL's VIEW intent and starts the screen with an
 * AliWalletM whose applyStatus is AUDITING. It waits until the fetched state 待签约 replaces it and
 * checks that the mark, state and next-step views are stacked top to bottom. Last, it taps the
 * button and expects a VIEW intent for the sign URL.
 */
package com.belrorel.souge.ui.seller.merchant;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.view.View;
import android.widget.TextView;

import com.belrorel.souge.R;
import com.belrorel.souge.bean.seller.AliWalletM;
import com.belrorel.souge.server.SougeServer;
import com.belrorel.souge.ui.home.ScreenTestSupport;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.annotation.Config;

/** S-57: tracking my Alipay sub-merchant application; signing opens the sign page in the browser. */
@RunWith(RobolectricTestRunner.class)
@Config(sdk = 35, application = Application.class)
public class OpenAliMerchantsStatusActivityTest {

    /**
     * Sign URL placed in the status answer and expected back as the data of the started VIEW
     * intent.
     */
    private static final String SIGN = "https://ali.example/sign/9";
    private SougeServer server;

    @Before
    public void setUp() throws Exception {
        server = ScreenTestSupport.start();
        ScreenTestSupport.login("u-57", "卖家", "key-57");
    }

    @Test
    public void opensTheSignPageInTheBrowser() {
        // An activity is registered with Robolectric's package manager as resolving this VIEW
        // intent, so the intent has a handler in the test environment.
        Intent view = new Intent(Intent.ACTION_VIEW, Uri.parse(SIGN));
        ResolveInfo browser = new ResolveInfo();
        browser.activityInfo = new ActivityInfo();
        browser.activityInfo.packageName = "com.example.browser";
        browser.activityInfo.name = "Browser";
        Shadows.shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addResolveInfoForIntent(view, browser);
        server.answer("/ali/query/status.html", "{\"status\":\"success\",\"value\":{\"applyStatus\":\"NEED_SIGN\",\"signUrl\":\"" + SIGN + "\"}}");
        // The extra's AUDITING state differs from the answer's NEED_SIGN, so showing 待签约 proves
        // the screen applies the fetched status.
        AliWalletM known = new AliWalletM();
        known.applyStatus = "AUDITING";
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), OpenAliMerchantsStatusActivity.class).putExtra("data", known);
        OpenAliMerchantsStatusActivity activity = Robolectric.buildActivity(OpenAliMerchantsStatusActivity.class, intent).setup().get();
        TextView status = activity.findViewById(R.id.tv_status);
        assertTrue(ScreenTestSupport.waitUntil(() -> "待签约".equals(status.getText().toString())));
        // a result page: the mark, the state under it, the next step under the state
        View mark = activity.findViewById(R.id.img), next = activity.findViewById(R.id.tv_content);
        // Positions are waited for rather than read at once, and getBottom() > 0 shows the mark
        // was laid out before the stacking is compared.
        assertTrue(ScreenTestSupport.waitUntil(() -> mark.getBottom() > 0 && mark.getBottom() <= status.getTop() && status.getBottom() <= next.getTop()));
        activity.findViewById(R.id.tv_btn).performClick();
        // The tap's start is recorded by the activity's shadow, and the intent's action and data
        // string are then checked.
        Intent opened = Shadows.shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, opened.getAction());
        assertEquals(SIGN, opened.getDataString());
    }
}
