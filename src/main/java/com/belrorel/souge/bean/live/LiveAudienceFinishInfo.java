/*
 * A Jackson-bound result holding a live duration as display text, a watcher count, a net gift
 * count and whether the user follows. It is Serializable, and every field is a primitive or a
 * String, so default serialization covers it. The counts here are long, while Live keeps the same
 * watchUser and totalGift as int.
 */
package com.belrorel.souge.bean.live;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import java.io.Serializable;

@JsonIgnoreProperties(ignoreUnknown = true)
public class LiveAudienceFinishInfo implements Serializable {
    public String liveTime; // 直播时长
    public long watchUser; //观看人数
    public long totalGift; // 净礼物数
    public boolean attentioned; // 是否关注

    public String getLiveTime() {
        return liveTime;
    }

    public void setLiveTime(String liveTime) {
        this.liveTime = liveTime;
    }

    public long getWatchUser() {
        return watchUser;
    }

    public void setWatchUser(long watchUser) {
        this.watchUser = watchUser;
    }

    public long getTotalGift() {
        return totalGift;
    }

    public void setTotalGift(long totalGift) {
        this.totalGift = totalGift;
    }

    public boolean isAttentioned() {
        return attentioned;
    }

    public void setAttentioned(boolean attentioned) {
        this.attentioned = attentioned;
    }
}
