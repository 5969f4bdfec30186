/*
 * A Jackson-bound pair of long values read from a server response, holding a current time and a
 * sleep length, with plain getters and setters; unknown JSON keys are ignored.
 */
package com.belrorel.souge.bean.live;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

@JsonIgnoreProperties(ignoreUnknown = true)
public class CurrentTimeAndSleepTime {

    public long currentTime; // 当前时间

    public long sleepSeconds; // 睡眠时间

    public long getCurrentTime() {
        return currentTime;
    }

    public void setCurrentTime(long currentTime) {
        this.currentTime = currentTime;
    }

    public long getSleepSeconds() {
        return sleepSeconds;
    }

    public void setSleepSeconds(long sleepSeconds) {
        this.sleepSeconds = sleepSeconds;
    }
}
