/*
 * Walks a certified seller through the WeChat sub-merchant form. The server gives canned answers
 * for the certified details, the bank name, the showroom info, the area-code lookup and the
 * application. setUp marks the logged-in user as certified before the activity reads it. The test
 * waits for the prefilled name, bank and card number, then fills in the ID number, both ID dates
 * and the address. It simulates the keyboard closing so the area code is looked up, presses submit
 * until the application is sent, and checks its fields and the success screen that follows.
 */
package com.belrorel.souge.ui.seller;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.belrorel.souge.R;
import com.belrorel.souge.bean.user.User;
import com.belrorel.souge.model.SGTXTaskManager;
import com.belrorel.souge.server.SougeServer;
import com.belrorel.souge.ui.home.ScreenTestSupport;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDisplay;

/** S-54: applying to be a WeChat Pay sub-merchant as a certified seller (ID photos and card taken from the certification). */
@RunWith(RobolectricTestRunner.class)
@Config(sdk = 35, application = Application.class)
public class OpenWXMerchantsActivityTest {

    private static final String APPLY = "/apply/wxMerchants.html";
    private SougeServer server;

    @Before
    public void setUp() throws Exception {
        server = ScreenTestSupport.start();
        ScreenTestSupport.login("u-54", "老张鸽舍", "key-54");
        // The user is read, changed and written back with setUp's setUser, so the activity finds
        // the certified state when it starts.
        User user = SGTXTaskManager.getInstance().getUser();
        user.sellerIdentifyEnum = "已通过卖家认证";
        SGTXTaskManager.getInstance().setUser(user);
    }

    /** The soft keyboard comes up and goes down again (the window's visible part shrinks, then grows back). */
    private static void keyboardUpAndDown(View decor) {
        // Each height is dispatched on its own, so a global-layout listener sees a smaller height
        // followed by the original one, and the display ends up at its starting size.
        ShadowDisplay display = Shadows.shadowOf(ShadowDisplay.getDefaultDisplay());
        int height = ShadowDisplay.getDefaultDisplay().getHeight();
        display.setHeight(height - 300);
        decor.getViewTreeObserver().dispatchOnGlobalLayout();
        display.setHeight(height);
        decor.getViewTreeObserver().dispatchOnGlobalLayout();
    }

    @Test
    public void sendsTheApplicationWithTheCertifiedDetails() {
        server.answer("/wxCashFlux/get/authSellerInfo.html", "{\"status\":\"success\",\"value\":{\"realName\":\"张三\","
                + "\"cardFrontUrl\":\"http://media.example/front.jpg\",\"cardBackUrl\":\"http://media.example/back.jpg\","
                + "\"bankNum\":\"6222021234567890\",\"telephone\":\"13800000000\"}}");
        // The bank name comes with spaces around it; the label must show it trimmed, as "工商银行".
        server.answer("/wxCashFlux/getBankNameByBankCode.html", "{\"status\":\"success\",\"value\":\" 工商银行 \"}");
        server.answer("/personal/showHall/getBaseInfo.html", "{\"status\":\"success\",\"value\":{\"id\":12}}");
        server.answer("/query/cityCode.html", "{\"status\":\"success\",\"value\":{\"result\":{\"city_code\":\"440100\",\"county_code\":\"440106\"}}}");
        server.answer(APPLY, "{\"status\":\"success\",\"value\":{}}");
        OpenWXMerchantsActivity activity = Robolectric.buildActivity(OpenWXMerchantsActivity.class).setup().get();
        TextView bank = activity.findViewById(R.id.tv_withdrawal_bank);
        // The test also waits for the showroom request, so that its id has arrived before the
        // store URL is checked.
        assertTrue(ScreenTestSupport.waitUntil(() -> "工商银行".equals(bank.getText().toString())
                && server.request("/personal/showHall/getBaseInfo.html") != null));
        assertEquals("张三", ((EditText) activity.findViewById(R.id.edit_name)).getText().toString());
        // The certified card number is shown in groups of four: 6222021234567890 reads "6222 0212
        // 3456 7890". The request below must send it without spaces.
        assertEquals("6222 0212 3456 7890", ((TextView) activity.findViewById(R.id.tv_card_num)).getText().toString());

        ((EditText) activity.findViewById(R.id.edit_id_card)).setText("110101199001011234");
        activity.findViewById(R.id.layout_card_start_date).performClick();
        // The start-date picker is confirmed as soon as it opens, so the date sent is whatever it
        // showed. The check below therefore compares against the shown text, not a fixed value.
        ScreenTestSupport.latestDialog().findViewById(R.id.tv_time_pick_ok).performClick();
        activity.findViewById(R.id.layout_card_useful_date).performClick();
        // Pressing btn_1 in the validity dialog must lead to "长期" being sent as idCardValidTime.
        ScreenTestSupport.latestDialog().findViewById(R.id.btn_1).performClick();
        EditText address = activity.findViewById(R.id.edit_address);
        address.setText("广东省广州市天河区");
        address.requestFocus();
        // closing the keyboard after typing the address looks up its area code
        assertTrue(ScreenTestSupport.waitUntil(() -> {
            // The keyboard cycle is repeated on each poll, so the simulation is retried until the
            // lookup request is recorded.
            keyboardUpAndDown(activity.getWindow().getDecorView());
            return server.request("/query/cityCode.html") != null;
        }));
        // a press before the area code has come is refused with a toast: the user presses again
        assertTrue(ScreenTestSupport.waitUntil(() -> {
            if (server.request(APPLY) == null) {
                activity.findViewById(R.id.tv_submit).performClick();
            }
            return server.request(APPLY) != null;
        }));
        SougeServer.Recorded sent = server.request(APPLY);
        assertEquals("http://media.example/front.jpg", sent.fields.get("idCardCopyFile"));
        assertEquals("110101199001011234", sent.fields.get("idCardNumber"));
        assertEquals(((TextView) activity.findViewById(R.id.tv_card_start_time)).getText().toString(), sent.fields.get("idCardValidTimeBegin"));
        assertEquals("长期", sent.fields.get("idCardValidTime"));
        // bankAddressCode takes the city_code, 440100, not the county_code 440106.
        assertEquals("440100", sent.fields.get("bankAddressCode"));
        assertEquals("6222021234567890", sent.fields.get("accountNumber"));
        assertEquals("工商银行", sent.fields.get("accountBank"));
        // The store URL ends with the showroom id 12 that getBaseInfo returned.
        assertTrue(sent.fields.get("storeUrl").endsWith("showHallId=12"));
        Intent[] next = new Intent[1];
        // The success screen starts only after the application's answer is handled, so the test
        // polls for it. It keeps the intent in a one-slot array because the lambda cannot assign a
        // local variable.
        assertTrue(ScreenTestSupport.waitUntil(() -> (next[0] = Shadows.shadowOf(activity).getNextStartedActivity()) != null));
        assertEquals(WXSubmitSuccessActivity.class.getName(), next[0].getComponent().getClassName());
    }
}
