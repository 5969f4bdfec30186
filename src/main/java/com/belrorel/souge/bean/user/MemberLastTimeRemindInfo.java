/*
 * Jackson-mapped reminder payload of two long times, three display strings and one flag. Nothing
 * here computes the flag from the times; it is taken as sent.
 */
package com.belrorel.souge.bean.user;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import java.io.Serializable;

@JsonIgnoreProperties(ignoreUnknown = true)
public class MemberLastTimeRemindInfo implements Serializable {

    /**
     * currentTime arrives with endTime, so a remaining span is endTime - currentTime on the same
     * clock. For example, 5000 and 2000 leave 3000 in their shared unit.
     */
    public long currentTime;
    public long endTime;
    public String lastMessage;
    public String extendMessage;
    /**
     * extendDayStr is a String, not a number, so it is shown as text and not parsed here.
     */
    public String extendDayStr;
    /**
     * 是否在会员到期提醒期内
     */
    public boolean inMemberLimitTimeStatus;

    public long getCurrentTime() {
        return currentTime;
    }

    public void setCurrentTime(long currentTime) {
        this.currentTime = currentTime;
    }

    public long getEndTime() {
        return endTime;
    }

    public void setEndTime(long endTime) {
        this.endTime = endTime;
    }

    public String getLastMessage() {
        return lastMessage;
    }

    public void setLastMessage(String lastMessage) {
        this.lastMessage = lastMessage;
    }

    public String getExtendMessage() {
        return extendMessage;
    }

    public void setExtendMessage(String extendMessage) {
        this.extendMessage = extendMessage;
    }

    public String getExtendDayStr() {
        return extendDayStr;
    }

    public void setExtendDayStr(String extendDayStr) {
        this.extendDayStr = extendDayStr;
    }

    public boolean isInMemberLimitTimeStatus() {
        return inMemberLimitTimeStatus;
    }

    public void setInMemberLimitTimeStatus(boolean inMemberLimitTimeStatus) {
        this.inMemberLimitTimeStatus = inMemberLimitTimeStatus;
    }
}
