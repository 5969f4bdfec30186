/*
 * Drives the pigeon-coin recharge screen against the test server. setUp signs in a first-time
 * buyer and answers the balance and package-list requests, and open() starts the screen with a
 * keyfrom extra and waits until both answers have been drawn. Each test answers the
 * record-creation request before tapping a package. One test traces a successful record into the
 * cashier intent, and the other traces an error answer into a toast with no screen started.
 */
package com.belrorel.souge.ui.live;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.belrorel.souge.R;
import com.belrorel.souge.bean.enums.GoodType;
import com.belrorel.souge.bean.user.User;
import com.belrorel.souge.model.SGTXTaskManager;
import com.belrorel.souge.server.SougeServer;
import com.belrorel.souge.ui.home.ScreenTestSupport;
import com.belrorel.souge.view.impl.pay.CashierActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

/**
 * L-27: buy pigeon coins (keyfrom as the opener names it): the balance and the packages, a first-charge
 * bonus for a first-time buyer; a package picked makes a recharge record and opens the cashier for it.
 */
@RunWith(RobolectricTestRunner.class)
@Config(sdk = 35, application = Application.class)
public class LivePigeonCoinRechargeActivityTest {

    /**
     * The record-creation path is answered differently in each test, before open(), so the reply
     * is in place before any tap.
     */
    private static final String CREATE = "/personal/pigeonCoin/createChargePigeonCoinRecord.html";
    private SougeServer server;

    @Before
    public void setUp() throws Exception {
        server = ScreenTestSupport.start();
        User user = new User();
        user.uid = "u-viewer";
        user.nickName = "看客";
        // A first-time buyer is the case in which the first test expects the first package to show
        // its first-charge bonus.
        user.pigeonCoinFirstRecharge = true;
        SGTXTaskManager.getInstance().setUser(user);
        SGTXTaskManager.getInstance().setKey("key-viewer");
        server.answer("/personal/pigeonCoin/getUserAccountPigeonCoinNum.html", "{\"status\":\"success\",\"value\":35}");
        // There are two packages: 60 coins plus 60 for 600, shown as 6.00元, so the price is read
        // in hundredths; and 300 plus 30 for 3000, shown as 30.00元 with 送30鸽币. The tile count of 2
        // awaited in open() follows from this list.
        server.answer("/personal/pigeonCoin/getPigeonCoinList.html", "{\"status\":\"success\",\"value\":["
                + "{\"id\":1,\"originalPigeonCoin\":60,\"extendPigeonCoin\":60,\"pigeonCoinEqualRMB\":600,"
                + "\"pigeonCoinActivityEnum\":\"PIGEON_COIN_ACTIVITY_FIRST_CHARGE\"},"
                + "{\"id\":2,\"originalPigeonCoin\":300,\"extendPigeonCoin\":30,\"pigeonCoinEqualRMB\":3000,"
                + "\"pigeonCoinActivityEnum\":\"PIGEON_COIN_ACTIVITY_DEFAULT_EXTEND\"}]}");
    }

    private LivePigeonCoinRechargeActivity open() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), LivePigeonCoinRechargeActivity.class);
        intent.putExtra("keyfrom", "PIGEONCOIN_FIRST_RECHARGE_BTN");
        LivePigeonCoinRechargeActivity activity = Robolectric.buildActivity(LivePigeonCoinRechargeActivity.class, intent).setup().get();
        ViewGroup tiles = activity.findViewById(R.id.container);
        // Both answers arrive on the main looper, so this runs it until the two tiles exist and
        // the balance reads 35 from the first answer. A false result fails the test here rather
        // than in a later lookup.
        assertTrue(ScreenTestSupport.waitUntil(() -> tiles.getChildCount() == 2
                && "35".equals(((TextView) activity.findViewById(R.id.money)).getText().toString())));
        return activity;
    }

    @Test
    public void aPickedPackageGoesToTheCashier() {
        server.answer(CREATE, "{\"status\":\"success\",\"value\":{\"foundRecordId\":9001}}");
        LivePigeonCoinRechargeActivity activity = open();
        ViewGroup tiles = activity.findViewById(R.id.container);
        View first = tiles.getChildAt(0);
        // The first package's extra 60 shows as a first-charge bonus in a view of its own, while
        // the second package's extra 30 is appended to its price text.
        assertEquals("6.00元", ((TextView) first.findViewById(R.id.price)).getText().toString());
        assertEquals("60鸽币", ((TextView) first.findViewById(R.id.gebi)).getText().toString());
        assertEquals("首充赠60鸽币", ((TextView) first.findViewById(R.id.FirstRecharge)).getText().toString());
        assertEquals("30.00元 送30鸽币", ((TextView) tiles.getChildAt(1).findViewById(R.id.price)).getText().toString());

        first.performClick();
        // peek leaves the intent queued, so getNextStartedActivity below still returns it.
        assertTrue(ScreenTestSupport.waitUntil(() -> Shadows.shadowOf(activity).peekNextStartedActivity() != null));
        SougeServer.Recorded create = server.request(CREATE);
        assertEquals("1", create.fields.get("pigeonCoinId"));
        assertEquals("PIGEONCOIN_FIRST_RECHARGE_BTN", create.fields.get("keyFrom"));
        assertEquals("key-viewer", create.fields.get("key"));
        Intent cashier = Shadows.shadowOf(activity).getNextStartedActivity();
        assertEquals(CashierActivity.class.getName(), cashier.getComponent().getClassName());
        // The foundRecordId 9001 from the create answer reaches the cashier as its long id extra.
        assertEquals(9001L, cashier.getLongExtra("id", 0));
        assertEquals(GoodType.pigeonCoin, cashier.getSerializableExtra("name"));
    }

    @Test
    public void aRefusedRecordShowsWhyAndOpensNoCashier() {
        // This is an error status with an errorTip, and the test expects that tip as the toast
        // text.
        server.answer(CREATE, "{\"status\":\"error\",\"errorTip\":\"充值暂不可用\"}");
        LivePigeonCoinRechargeActivity activity = open();
        ((ViewGroup) activity.findViewById(R.id.container)).getChildAt(1).performClick();
        assertTrue(ScreenTestSupport.waitUntil(() -> ShadowToast.showedToast("充值暂不可用")));
        assertEquals("2", server.request(CREATE).fields.get("pigeonCoinId"));
        // Nothing was started, so the refused record left the screen where it was.
        assertNull(Shadows.shadowOf(activity).getNextStartedActivity());
    }
}
