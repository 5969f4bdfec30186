/*
 * Carries the parameters needed to start a WeChat payment. It has two groups: the app-payment
 * values (appid, partnerid, prepayid, packageInfo, noncestr, timestamp, sign, paySign) and the
 * appId, userName and url trio. Jackson fills every field from JSON as text and skips unknown
 * keys. Nothing in this class checks which group is filled in, so the caller has to read
 * payTypeEnum first.
 */
package com.belrorel.souge.bean.pay;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import java.io.Serializable;

/**
 * 微信支付参数; payTypeEnum 为小程序支付时用 appId/userName/url
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class WeixinPayInfo implements Serializable {

    /**
     * A plain string, not a Java enum, so an unexpected value is read without error and is left
     * for the caller to compare.
     */
    public String payTypeEnum;
    /**
     * appid and appId are two separate fields and two separate JSON keys that differ only in
     * letter case, so setting one does not set the other.
     */
    public String appid;
    public String partnerid;
    public String prepayid;
    /**
     * Read under the JSON key packageInfo exactly as written, because no rename annotation is
     * present.
     */
    public String packageInfo;
    public String noncestr;
    /**
     * Kept as text, so no number parsing or overflow happens here, and a leading zero or any other
     * format passes through unchanged.
     */
    public String timestamp;
    /**
     * sign and paySign are two independent fields, and either one can be null while the other is
     * set.
     */
    public String sign;
    public String paySign;
    public String appId;
    public String userName;
    public String url;

    public String getPayTypeEnum() {
        return payTypeEnum;
    }

    public void setPayTypeEnum(String payTypeEnum) {
        this.payTypeEnum = payTypeEnum;
    }

    public String getAppid() {
        return appid;
    }

    public void setAppid(String appid) {
        this.appid = appid;
    }

    public String getPartnerid() {
        return partnerid;
    }

    public void setPartnerid(String partnerid) {
        this.partnerid = partnerid;
    }

    public String getPrepayid() {
        return prepayid;
    }

    public void setPrepayid(String prepayid) {
        this.prepayid = prepayid;
    }

    public String getPackageInfo() {
        return packageInfo;
    }

    public void setPackageInfo(String packageInfo) {
        this.packageInfo = packageInfo;
    }

    public String getNoncestr() {
        return noncestr;
    }

    public void setNoncestr(String noncestr) {
        this.noncestr = noncestr;
    }

    public String getTimestamp() {
        return timestamp;
    }

    public void setTimestamp(String timestamp) {
        this.timestamp = timestamp;
    }

    public String getSign() {
        return sign;
    }

    public void setSign(String sign) {
        this.sign = sign;
    }

    public String getPaySign() {
        return paySign;
    }

    public void setPaySign(String paySign) {
        this.paySign = paySign;
    }

    public String getAppId() {
        return appId;
    }

    public void setAppId(String appId) {
        this.appId = appId;
    }

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }
}
