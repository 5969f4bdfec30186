package com.belrorel.souge.bean.base;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import java.io.Serializable;

/**
 * 接口返回的外层: status 为 "success" 时 value 是结果, 否则 errorTip 是给用户看的原因
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class BaseBean<T> implements Serializable {

    /**
     * success, error, noSafe, toIdentify ...
     */
    public String status;
    public T value;
    public String errorTip;

    /**
     * 失败时给用户看的说明: 有 errorTip 用 errorTip, 否则 value 是文字时用 value.
     */
    public String getResultDescribe() {
        if (errorTip != null && !errorTip.isEmpty()) {
            return errorTip;
        }
        if (value instanceof String) {
            return (String) value;
        }
        return "";
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public T getValue() {
        return value;
    }

    public void setValue(T value) {
        this.value = value;
    }

    public String getErrorTip() {
        return errorTip;
    }

    public void setErrorTip(String errorTip) {
        this.errorTip = errorTip;
    }
}
