/*
 * Starts the go-live screen as hosts with different identities and checks where its confirm button
 * leads. A famous host with no lots goes on through the scheduled-preview screen to the first
 * creation step. A normal host who chooses lots without a seller deposit gets a dialog asking for
 * the deposit, and no next screen.
 */
package com.belrorel.souge.ui.live;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import android.app.Application;
import android.content.Intent;
import android.widget.CheckBox;

import com.belrorel.souge.R;
import com.belrorel.souge.bean.user.User;
import com.belrorel.souge.model.SGTXTaskManager;
import com.belrorel.souge.ui.home.ScreenTestSupport;
import com.belrorel.souge.view.impl.auction.AuctionTestSupport;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.annotation.Config;

/** L-39: start going live - with or without auction pigeons, now or as a scheduled preview. */
@RunWith(RobolectricTestRunner.class)
@Config(sdk = 35, application = Application.class)
public class LiveWeatherAddActivityTest {

    @Before
    public void setUp() throws Exception {
        // The returned server is not kept, since no request in these tests is checked.
        ScreenTestSupport.start();
    }

    private void loginHost(String identify, String sellerDegree) {
        User user = new User();
        user.uid = "u-host";
        user.nickName = "鸽友老王";
        // The identity and seller degree are the two inputs the tests vary; the uid and key stay
        // the same.
        user.liveIdentifyEnum = identify;
        user.sellerDegree = sellerDegree;
        SGTXTaskManager.getInstance().setUser(user);
        SGTXTaskManager.getInstance().setKey("key-host");
    }

    @Test
    public void aFamousHostWithoutLotsChoosesAScheduledLive() {
        // A famous identity with no seller degree and no lots box ticked.
        loginHost("LIVE_IDENTIFY_USER_FAMOUS", null);
        LiveWeatherAddActivity add = Robolectric.buildActivity(LiveWeatherAddActivity.class).setup().get();
        // 确定 reads as a button (it was a plain word under the choices)
        assertNotNull(add.findViewById(R.id.btn).getBackground());
        add.findViewById(R.id.btn).performClick();
        Intent next = Shadows.shadowOf(add).getNextStartedActivity();
        assertEquals(LiveWeatherAdvanceActivity.class.getName(), next.getComponent().getClassName());

        // The advance screen is built from the intent the first screen started, so it receives
        // whatever extras that screen put in.
        LiveWeatherAdvanceActivity advance = Robolectric.buildActivity(LiveWeatherAdvanceActivity.class, next).setup().get();
        ((CheckBox) advance.findViewById(R.id.not)).setChecked(true);
        // With the not box ticked, the advance screen's button leads to the first creation step.
        advance.findViewById(R.id.btn).performClick();
        assertEquals(LiveCreateAdvanceFirstStepActivity.class.getName(),
                Shadows.shadowOf(advance).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void addingLotsWithoutASellerDepositAsksForItFirst() {
        loginHost("LIVE_IDENTIFY_USER_NORMAL", "未缴纳卖家保证金");
        LiveWeatherAddActivity add = Robolectric.buildActivity(LiveWeatherAddActivity.class).setup().get();
        ((CheckBox) add.findViewById(R.id.yes)).setChecked(true);
        add.findViewById(R.id.btn).performClick();

        assertNotNull(AuctionTestSupport.findText(ScreenTestSupport.latestDialog().getWindow().getDecorView(), "发布拍卖需先缴纳卖家保证金哦"));
        // The deposit dialog takes the place of navigation, so no screen was started.
        assertNull(Shadows.shadowOf(add).getNextStartedActivity());
    }
}
