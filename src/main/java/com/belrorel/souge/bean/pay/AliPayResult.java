/*
 * Wraps the key-value result map from the payment SDK as three strings. It can be built from that
 * map or filled by Jackson from JSON, and toString prints all three values.
 */
package com.belrorel.souge.bean.pay;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import java.io.Serializable;
import java.util.Map;

/**
 * 支付宝 SDK payV2 返回的结果; resultStatus 9000 为支付成功
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class AliPayResult implements Serializable {

    public String resultStatus;
    public String result;
    public String memo;

    /**
     * Jackson needs this no-argument constructor, because the class also declares a constructor
     * that takes a map.
     */
    public AliPayResult() {
    }

    /**
     * Reads each field with Map.get, so a missing key leaves that field null; a null map returns
     * early and leaves all three null.
     */
    public AliPayResult(Map<String, String> rawResult) {
        if (rawResult == null) {
            return;
        }
        resultStatus = rawResult.get("resultStatus");
        result = rawResult.get("result");
        memo = rawResult.get("memo");
    }

    @Override
    public String toString() {
        return "resultStatus={" + resultStatus + "};memo={" + memo + "};result={" + result + "}";
    }

    public String getResultStatus() {
        return resultStatus;
    }

    public void setResultStatus(String resultStatus) {
        this.resultStatus = resultStatus;
    }

    public String getResult() {
        return result;
    }

    public void setResult(String result) {
        this.result = result;
    }

    public String getMemo() {
        return memo;
    }

    public void setMemo(String memo) {
        this.memo = memo;
    }
}
