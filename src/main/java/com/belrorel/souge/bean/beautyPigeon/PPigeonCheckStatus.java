/*
 * Reports the state of a P-image task as the server returns it: a psStatus enum, a wait time and a
 * url.
 */
package com.belrorel.souge.bean.beautyPigeon;

import com.belrorel.souge.bean.beautyPigeon.enums.BeautyPigeonPsStatus;
import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import java.io.Serializable;

/**
 * P 图任务状态, waitTime 单位为秒
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class PPigeonCheckStatus implements Serializable {

    public BeautyPigeonPsStatus psStatus;
    /**
     * waitTime is whole seconds in an int, so 90 means a minute and a half; it reads 0 when the
     * key is absent.
     */
    public int waitTime;
    public String url;

    public BeautyPigeonPsStatus getPsStatus() {
        return psStatus;
    }

    public void setPsStatus(BeautyPigeonPsStatus psStatus) {
        this.psStatus = psStatus;
    }

    public int getWaitTime() {
        return waitTime;
    }

    public void setWaitTime(int waitTime) {
        this.waitTime = waitTime;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }
}
