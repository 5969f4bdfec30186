/*
 * Holds the application status, rejection reason and signing URL for an Alipay merchant wallet,
 * read from JSON with unknown keys skipped.
 */
package com.belrorel.souge.bean.seller;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import java.io.Serializable;

/**
 * 支付宝钱包开通状态, applyStatus 取 WallerInfoBean.STATUS_* 之一
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class AliWalletM implements Serializable {

    /**
     * A plain string, so compare it with the WallerInfoBean STATUS_ constants using equals rather
     * than ==, and expect null when the key is missing.
     */
    public String applyStatus;
    /**
     * 驳回原因
     */
    public String reason;
    /**
     * 签约地址
     */
    public String signUrl;

    public String getApplyStatus() {
        return applyStatus;
    }

    public void setApplyStatus(String applyStatus) {
        this.applyStatus = applyStatus;
    }

    public String getReason() {
        return reason;
    }

    public void setReason(String reason) {
        this.reason = reason;
    }

    public String getSignUrl() {
        return signUrl;
    }

    public void setSignUrl(String signUrl) {
        this.signUrl = signUrl;
    }
}
