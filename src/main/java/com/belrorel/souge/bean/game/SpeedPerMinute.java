/*
 * Holds one stopwatch record: a title, a start time and a homing time as long values, and the
 * elapsed minutes and the speed, both already formatted as strings.
 */
package com.belrorel.souge.bean.game;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import java.io.Serializable;

/**
 * 秒表记录的一羽归巢鸽
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class SpeedPerMinute implements Serializable {

    public String title;
    public long startTime;
    /**
     * The class does not compute minute from startTime and homeTime. All three values are stored
     * exactly as given.
     */
    public long homeTime;
    public String minute;
    /**
     * Speed is text, so it keeps its formatting but must be parsed before it can be sorted or
     * compared as a number.
     */
    public String speedPerMinute;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public long getStartTime() {
        return startTime;
    }

    public void setStartTime(long startTime) {
        this.startTime = startTime;
    }

    public long getHomeTime() {
        return homeTime;
    }

    public void setHomeTime(long homeTime) {
        this.homeTime = homeTime;
    }

    public String getMinute() {
        return minute;
    }

    public void setMinute(String minute) {
        this.minute = minute;
    }

    public String getSpeedPerMinute() {
        return speedPerMinute;
    }

    public void setSpeedPerMinute(String speedPerMinute) {
        this.speedPerMinute = speedPerMinute;
    }
}
