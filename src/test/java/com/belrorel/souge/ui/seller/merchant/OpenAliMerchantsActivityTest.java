/*
 * Checks the Alipay sub-merchant application form. The stored details from /ali/query/msg.html
 * fill the fields, and the application sent to the apply endpoint carries the edited values. The
 * test waits for the prefill and checks the ID card field's caption layout. It then replaces the
 * account with a padded address, submits, and expects the form to finish and the status screen to
 * start.
 */
package com.belrorel.souge.ui.seller.merchant;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.widget.EditText;

import com.belrorel.souge.R;
import com.belrorel.souge.server.SougeServer;
import com.belrorel.souge.ui.home.ScreenTestSupport;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.annotation.Config;

/** S-56: applying to be an Alipay sub-merchant: the stored details are offered, the corrected ones sent. */
@RunWith(RobolectricTestRunner.class)
@Config(sdk = 35, application = Application.class)
public class OpenAliMerchantsActivityTest {

    /**
     * Apply endpoint whose recorded form fields are checked after submitting.
     */
    private static final String APPLY = "/ali/subMerchant/apply.html";
    private SougeServer server;

    @Before
    public void setUp() throws Exception {
        server = ScreenTestSupport.start();
        ScreenTestSupport.login("u-56", "卖家", "key-56");
    }

    @Test
    public void sendsTheApplicationAndShowsItsStatus() {
        server.answer("/ali/query/msg.html", "{\"status\":\"success\",\"value\":{\"name\":\"张三\",\"mobile\":\"13800000000\",\"cardNumber\":\"110101\"}}");
        server.answer(APPLY, "{\"status\":\"success\",\"value\":\"ok\"}");
        OpenAliMerchantsActivity activity = Robolectric.buildActivity(OpenAliMerchantsActivity.class).setup().get();
        EditText account = activity.findViewById(R.id.account);
        // The stored mobile fills the account field; the wait ends once the query answer has been
        // applied.
        assertTrue(ScreenTestSupport.waitUntil(() -> "13800000000".equals(account.getText().toString())));
        assertEquals("张三", ((EditText) activity.findViewById(R.id.name)).getText().toString());
        // each field has its caption at its left (the fields stood bare, one under another)
        android.view.View card = activity.findViewById(R.id.card_id), caption = ((android.view.ViewGroup) card.getParent()).getChildAt(0);
        assertTrue(caption instanceof android.widget.TextView && "身份证号".equals(((android.widget.TextView) caption).getText().toString())
                && caption.getRight() <= card.getLeft() && card.getTop() < caption.getBottom());
        // The spaces around the address let the test check trimming: the value sent must lack
        // them.
        account.setText(" zhangsan@alipay.example ");
        activity.findViewById(R.id.btn).performClick();
        // The form finishes after the apply answer, so the test waits for that before reading the
        // request.
        assertTrue(ScreenTestSupport.waitUntil(activity::isFinishing));
        SougeServer.Recorded sent = server.request(APPLY);
        assertEquals("张三", sent.fields.get("name"));
        // The account field's text goes out under the field name mobile, trimmed.
        assertEquals("zhangsan@alipay.example", sent.fields.get("mobile"));
        assertEquals(OpenAliMerchantsStatusActivity.class.getName(),
                Shadows.shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }
}
