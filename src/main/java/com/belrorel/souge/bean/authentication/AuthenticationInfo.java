/*
 * Verification record parsed from JSON: a type number, a status string, an update time and an
 * optional nested block of service WeChat details. Unknown keys are ignored at both levels.
 */
package com.belrorel.souge.bean.authentication;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import java.io.Serializable;

/**
 * 认证信息, c_type 1 为拍卖认证, 2 为直播认证
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class AuthenticationInfo implements Serializable {

    /**
     * Jackson derives the name `"c_type"` from both the field and the `getC_type`/`setC_type`
     * accessors, so they agree.
     */
    public int c_type;
    /**
     * Kept as a raw string; nothing here checks its values.
     */
    public String verifyStatus;
    /**
     * 0 when the JSON omits it.
     */
    public long updateTime;
    /**
     * Null when the response has no `wxServiceMsg` object, so readers must check before using it.
     */
    public WxServiceMsg wxServiceMsg;

    /**
     * 客服微信
     */
    @JsonIgnoreProperties(ignoreUnknown = true)
    public static class WxServiceMsg implements Serializable {
        public String wxUrl;
        public String wxNumber;

        public String getWxUrl() {
            return wxUrl;
        }

        public void setWxUrl(String wxUrl) {
            this.wxUrl = wxUrl;
        }

        public String getWxNumber() {
            return wxNumber;
        }

        public void setWxNumber(String wxNumber) {
            this.wxNumber = wxNumber;
        }
    }

    public int getC_type() {
        return c_type;
    }

    public void setC_type(int c_type) {
        this.c_type = c_type;
    }

    public String getVerifyStatus() {
        return verifyStatus;
    }

    public void setVerifyStatus(String verifyStatus) {
        this.verifyStatus = verifyStatus;
    }

    public long getUpdateTime() {
        return updateTime;
    }

    public void setUpdateTime(long updateTime) {
        this.updateTime = updateTime;
    }

    public WxServiceMsg getWxServiceMsg() {
        return wxServiceMsg;
    }

    public void setWxServiceMsg(WxServiceMsg wxServiceMsg) {
        this.wxServiceMsg = wxServiceMsg;
    }
}
