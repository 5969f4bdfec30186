/*
 * Result of login or registration: a status, the user data in an untyped `value`, a `key`,
 * `rongyunToken` and `liveIdentifyEnum`, with unknown keys ignored.
 */
package com.belrorel.souge.bean.base;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import java.io.Serializable;

/**
 * 登录/注册接口的返回: value 是用户信息(Map), key 是之后请求用的用户 key
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class UserBaseBean implements Serializable {

    public String status;
    /**
     * Typed as `Object`, so Jackson fills it with whatever the JSON holds; a JSON object arrives
     * as a `LinkedHashMap`, which callers must cast or convert.
     */
    public Object value;
    public String key;
    public String rongyunToken;
    /**
     * Kept as a raw string, so a value the app does not know still parses.
     */
    public String liveIdentifyEnum;

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public Object getValue() {
        return value;
    }

    public void setValue(Object value) {
        this.value = value;
    }

    public String getKey() {
        return key;
    }

    public void setKey(String key) {
        this.key = key;
    }

    public String getRongyunToken() {
        return rongyunToken;
    }

    public void setRongyunToken(String rongyunToken) {
        this.rongyunToken = rongyunToken;
    }

    public String getLiveIdentifyEnum() {
        return liveIdentifyEnum;
    }

    public void setLiveIdentifyEnum(String liveIdentifyEnum) {
        this.liveIdentifyEnum = liveIdentifyEnum;
    }
}
