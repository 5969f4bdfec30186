/*
 * Carries the pigeon photo share state as an int; a missing key reads as 0, which is neither 1 nor
 * 2.
 */
package com.belrorel.souge.bean.event;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import java.io.Serializable;

/**
 * 鸽照分享状态: 1 分享中, 2 分享结束
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class EventBeautyPigeonShareState implements Serializable {

    public int state;

    public int getState() {
        return state;
    }

    public void setState(int state) {
        this.state = state;
    }
}
