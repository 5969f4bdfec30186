/*
 * Checks that AliPayResult reads the payment SDK's result map by key into its getters, including
 * when keys are missing and when the whole map is null.
 */
package com.belrorel.souge.bean.pay;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import org.junit.Test;

import java.util.HashMap;
import java.util.Map;

public class AliPayResultTest {

    @Test
    public void readsTheSdkResultMap() {
        Map<String, String> raw = new HashMap<>();
        // Status codes are kept and compared as strings.
        raw.put("resultStatus", "9000");
        raw.put("result", "{\"alipay_trade_app_pay_response\":{}}");
        raw.put("memo", "");
        AliPayResult result = new AliPayResult(raw);
        assertEquals("9000", result.getResultStatus());
        assertEquals("{\"alipay_trade_app_pay_response\":{}}", result.getResult());
        assertEquals("", result.getMemo());
    }

    @Test
    public void cancelledPaymentHasNoResult() {
        Map<String, String> raw = new HashMap<>();
        raw.put("resultStatus", "6001");
        AliPayResult result = new AliPayResult(raw);
        assertEquals("6001", result.getResultStatus());
        // A missing key reads as null, and a null map gives null instead of throwing.
        assertNull(result.getResult());
        assertNull(new AliPayResult(null).getResultStatus());
    }
}
