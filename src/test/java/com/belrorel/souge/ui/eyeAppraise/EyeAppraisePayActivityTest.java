/*
 * Robolectric test of the payment screen for an eye appraisal, started with an EyeAppraisePrice of
 * id 66 and two options as its "data" extra. Choosing an option updates the shown amount; paying
 * posts an order carrying the appraisal id and the option id, then opens the cashier with the
 * order id from the reply. A payment-success event posted on the default EventBus then leads to
 * the identify request and a result dialog whose OK finishes the screen.
 */
package com.belrorel.souge.ui.eyeAppraise;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.belrorel.souge.R;
import com.belrorel.souge.bean.enums.GoodType;
import com.belrorel.souge.bean.event.EventEyeAppraisePaySuccess;
import com.belrorel.souge.bean.eyeAppraise.EyeAppraisePrice;
import com.belrorel.souge.bean.eyeAppraise.EyeAppraisePriceBase;
import com.belrorel.souge.server.SougeServer;
import com.belrorel.souge.ui.home.ScreenTestSupport;
import com.belrorel.souge.view.impl.pay.CashierActivity;

import org.greenrobot.eventbus.EventBus;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;

/** S-83: paying for an appraisal (the chosen option ordered, the cashier opened), then its result once paid. */
@RunWith(RobolectricTestRunner.class)
@Config(sdk = 35, application = Application.class)
public class EyeAppraisePayActivityTest {

    private static final String ORDER = "/eyes/order.html";
    private SougeServer server;

    @Before
    public void setUp() throws Exception {
        server = ScreenTestSupport.start();
        ScreenTestSupport.login("u-83", "鸽友", "key-83");
    }

    /**
     * Builds one price option; money is in units of a hundredth, as the amounts shown below bear
     * out.
     */
    private static EyeAppraisePriceBase price(long id, String name, long money) {
        EyeAppraisePriceBase p = new EyeAppraisePriceBase();
        p.id = id;
        p.name = name;
        p.money = money;
        return p;
    }

    @Test
    public void ordersTheChosenOptionAndShowsTheResultOncePaid() {
        // The order id 9001 in this reply is what the cashier must receive as its "id".
        server.answer(ORDER, "{\"status\":\"success\",\"value\":{\"id\":9001}}");
        // This text comes back in the result dialog after payment.
        server.answer("/eyes/identify.html", "{\"status\":\"success\",\"value\":\"鉴定结果将在24小时内发送\"}");
        // Appraisal id 66 is sent as "id" to both the order and the identify endpoints.
        EyeAppraisePrice price = new EyeAppraisePrice();
        price.id = 66;
        price.priceList = new ArrayList<>();
        price.priceList.add(price(201, "普通鉴定", 1000));
        price.priceList.add(price(202, "专家鉴定", 5000));
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), EyeAppraisePayActivity.class)
                .putExtra("data", price).putExtra("url", "http://media.example/eye.jpg");
        ActivityController<EyeAppraisePayActivity> controller = Robolectric.buildActivity(EyeAppraisePayActivity.class, intent).setup();
        EyeAppraisePayActivity activity = controller.get();
        TextView money = activity.findViewById(R.id.money);
        // With the first option preselected, 1000 is shown as 1000 / 100 = "10.00".
        assertEquals("10.00", money.getText().toString());
        RecyclerView list = activity.findViewById(R.id.recycler);
        // Laying the list out creates the option rows so the second can be clicked.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 1920);
        list.getChildAt(1).performClick();
        // Selecting the second option switches the amount to 5000 / 100 = "50.00".
        assertEquals("50.00", money.getText().toString());
        activity.findViewById(R.id.btn).performClick();
        assertTrue(ScreenTestSupport.waitUntil(() -> server.request(ORDER) != null));
        assertEquals("66", server.request(ORDER).fields.get("id"));
        // configId is the chosen option's id, 202, not the first option's 201.
        assertEquals("202", server.request(ORDER).fields.get("configId"));
        Intent[] cashier = new Intent[1];
        assertTrue(ScreenTestSupport.waitUntil(() -> (cashier[0] = shadowOf(activity).getNextStartedActivity()) != null));
        assertEquals(CashierActivity.class.getName(), cashier[0].getComponent().getClassName());
        assertEquals(9001L, cashier[0].getLongExtra("id", 0));
        // The cashier gets the goods type under the "name" key.
        assertEquals(GoodType.eyeApprise, cashier[0].getSerializableExtra("name"));

        // the cashier reports the payment done
        EventBus.getDefault().post(new EventEyeAppraisePaySuccess());
        // Waits for the identify request and for a dialog that already has its OK button, since
        // both arrive after the event.
        assertTrue(ScreenTestSupport.waitUntil(() -> server.request("/eyes/identify.html") != null
                && ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().findViewById(R.id.ok) != null));
        assertEquals("66", server.request("/eyes/identify.html").fields.get("id"));
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals("鉴定结果将在24小时内发送", ((TextView) dialog.findViewById(R.id.content)).getText().toString());
        dialog.findViewById(R.id.ok).performClick();
        // OK on the result dialog finishes the payment screen.
        assertTrue(activity.isFinishing());
        // Drives the activity through the rest of its lifecycle so it does not stay alive past
        // this test.
        controller.pause().stop().destroy();
    }
}
