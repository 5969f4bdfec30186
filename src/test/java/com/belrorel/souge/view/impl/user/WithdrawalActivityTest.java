/*
 * Covers withdrawing to a bound bank card. setUp signs in and queues the card query answer. The
 * screen shows the bank type with the card number's last four digits and sends the typed yuan
 * amount as cents to applyMoneySubmit. Its card row opens the card screen only once the card has
 * loaded. An amount under one yuan is refused locally.
 */
package com.belrorel.souge.view.impl.user;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.widget.EditText;
import android.widget.TextView;

import com.belrorel.souge.R;
import com.belrorel.souge.server.SougeServer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import io.reactivex.plugins.RxJavaPlugins;
import io.reactivex.schedulers.TestScheduler;

/** V-81: withdrawing to my bank card. */
@RunWith(RobolectricTestRunner.class)
@Config(sdk = 35, application = Application.class)
public class WithdrawalActivityTest {

    private SougeServer server;

    @Before
    public void setUp() throws Exception {
        server = UserTestSupport.startSignedIn();
        // Queued in setUp because every test builds the activity, which asks for the card during
        // setup.
        server.answer("/personal/queryBankAccountIsAvailable.html",
                "{\"hasCrad\":true,\"receiver\":\"张三\",\"cardNum\":\"6222020000001234\",\"bankType\":\"工商银行\"}");
    }

    @Test
    public void showsTheCardAndSendsTheAmountInCents() {
        server.answer("/personal/applyMoneySubmit.html", "{\"status\":\"success\",\"value\":\"提现申请已提交\"}");
        WithdrawalActivity activity = Robolectric.buildActivity(WithdrawalActivity.class).setup().get();
        TextView bank = activity.findViewById(R.id.bank);
        // The label is bankType followed by the last four digits of cardNum: 6222020000001234
        // gives 1234.
        assertTrue(UserTestSupport.waitUntil(() -> "工商银行（1234)".equals(bank.getText().toString())));

        ((EditText) activity.findViewById(R.id.money)).setText("12.5");
        activity.findViewById(R.id.btn).performClick();
        assertTrue(UserTestSupport.waitUntil(activity::isFinishing));
        SougeServer.Recorded request = server.request("/personal/applyMoneySubmit.html");
        // 12.5 yuan times 100 gives 1250 cents, sent as a string.
        assertEquals("1250", request.fields.get("money"));
        assertEquals(UserTestSupport.KEY, request.fields.get("key"));
    }

    @Test
    public void aTapOnTheCardRowBeforeTheCardArrivesDoesNothing() {
        // the card's answer is held back until the row has been tapped
        TestScheduler io = new TestScheduler();
        // A TestScheduler as the io scheduler holds the card request until triggerActions; the
        // handler is cleared right after the build, so later io work runs on the default
        // scheduler.
        RxJavaPlugins.setIoSchedulerHandler(scheduler -> io);
        WithdrawalActivity activity = Robolectric.buildActivity(WithdrawalActivity.class).setup().get();
        RxJavaPlugins.setIoSchedulerHandler(null);
        activity.findViewById(R.id.container).performClick();
        // A tap before the answer arrives starts nothing, so the row ignores taps until card data
        // is present.
        assertNull(shadowOf(activity).getNextStartedActivity());

        // triggerActions runs the held work, and the answer is then delivered through the main
        // looper that waitUntil idles.
        io.triggerActions();
        TextView bank = activity.findViewById(R.id.bank);
        assertTrue(UserTestSupport.waitUntil(() -> "工商银行（1234)".equals(bank.getText().toString())));
        activity.findViewById(R.id.container).performClick();
        // With the card loaded, the same tap opens BindBankCardStepTwoActivity.
        assertEquals(BindBankCardStepTwoActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void lessThanOneYuanIsRefused() {
        WithdrawalActivity activity = Robolectric.buildActivity(WithdrawalActivity.class).setup().get();
        ((EditText) activity.findViewById(R.id.money)).setText("0.5");
        // 0.5 is below one yuan, so the toast comes straight from the click and applyMoneySubmit
        // is never called.
        activity.findViewById(R.id.btn).performClick();
        assertEquals("提现金额不能少于一块钱", ShadowToast.getTextOfLatestToast());
        assertNull(server.request("/personal/applyMoneySubmit.html"));
    }
}
