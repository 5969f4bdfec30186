/*
 * Tests of the payment result screen, opened with a GoodType in the "type" extra. The type picks
 * the success message, and the button leads back to the home screen. Only the fake server is
 * started; no login or answers are scripted.
 */
package com.belrorel.souge.ui.exhibitionHall;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.widget.TextView;

import com.belrorel.souge.R;
import com.belrorel.souge.bean.enums.GoodType;
import com.belrorel.souge.ui.home.ScreenTestSupport;
import com.belrorel.souge.view.impl.HomeActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/** P-48: the hall payment result, as the cashier opens it after a renewal or an upgrade. */
@RunWith(RobolectricTestRunner.class)
@Config(sdk = 35, application = Application.class)
public class ExhibitionPaySuccessActivityTest {

    @Before
    public void setUp() throws Exception {
        ScreenTestSupport.start();
    }

    private ExhibitionPaySuccessActivity open(GoodType type) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ExhibitionPaySuccessActivity.class);
        intent.putExtra("type", type);
        return Robolectric.buildActivity(ExhibitionPaySuccessActivity.class, intent).setup().get();
    }

    @Test
    public void aRenewalSaysSoAndLeadsBackToTheHome() {
        ExhibitionPaySuccessActivity activity = open(GoodType.exhibition_renew);
        assertEquals("恭喜您续费成功~", ((TextView) activity.findViewById(R.id.text)).getText().toString());
        // The button starts HomeActivity with index 20 and finishes this screen.
        activity.findViewById(R.id.btn).performClick();
        Intent home = shadowOf(activity).getNextStartedActivity();
        assertEquals(HomeActivity.class.getName(), home.getComponent().getClassName());
        // 0 is the default here, so a missing index extra would fail this check.
        assertEquals(20, home.getIntExtra("index", 0));
        assertTrue(activity.isFinishing());
    }

    @Test
    public void anUpgradeSaysSo() {
        ExhibitionPaySuccessActivity activity = open(GoodType.exhibition_upgrade);
        assertEquals("恭喜您升级成功~", ((TextView) activity.findViewById(R.id.text)).getText().toString());
    }
}
