/*
 * Holds one auction group's summary as Jackson binds it: owner identity and avatar, titles, a
 * background image URL, live status text, an end-time string and a pollTime number. Fields are
 * only stored and returned, and nothing is parsed or checked. Absent keys leave strings null and
 * pollTime at 0.0.
 */
package com.belrorel.souge.bean.loftAuction;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import java.io.Serializable;

@JsonIgnoreProperties(ignoreUnknown = true)
public class LoftAuctionGroupInfoBean implements Serializable{

    /**
     * Public, so Jackson auto-detects the field and binds a JSON key spelled eUserId straight to
     * it. The getEUserId/setEUserId pair would instead default to the name euserId.
     */
    public String eUserId;
    private String headImg,nickName,
            advanceEndTimeStr,gongPengPigeonGroupBgImgUrl,
            liveNowAuctionPigeonTitle,title,liveStatusEnum;
    /**
     * Kept as a double exactly as received; no unit conversion happens here.
     */
    private double pollTime;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getEUserId() {
        return eUserId;
    }

    public void setEUserId(String eUserId) {
        this.eUserId = eUserId;
    }

    public String getHeadImg() {
        return headImg;
    }

    public void setHeadImg(String headImg) {
        this.headImg = headImg;
    }

    public String getNickName() {
        return nickName;
    }

    public void setNickName(String nickName) {
        this.nickName = nickName;
    }

    public String getAdvanceEndTimeStr() {
        return advanceEndTimeStr;
    }

    public void setAdvanceEndTimeStr(String advanceEndTimeStr) {
        this.advanceEndTimeStr = advanceEndTimeStr;
    }

    public String getGongPengPigeonGroupBgImgUrl() {
        return gongPengPigeonGroupBgImgUrl;
    }

    public void setGongPengPigeonGroupBgImgUrl(String gongPengPigeonGroupBgImgUrl) {
        this.gongPengPigeonGroupBgImgUrl = gongPengPigeonGroupBgImgUrl;
    }

    public String getLiveNowAuctionPigeonTitle() {
        return liveNowAuctionPigeonTitle;
    }

    public void setLiveNowAuctionPigeonTitle(String liveNowAuctionPigeonTitle) {
        this.liveNowAuctionPigeonTitle = liveNowAuctionPigeonTitle;
    }

    public String getLiveStatusEnum() {
        return liveStatusEnum;
    }

    public void setLiveStatusEnum(String liveStatusEnum) {
        this.liveStatusEnum = liveStatusEnum;
    }

    public double getPollTime() {
        return pollTime;
    }

    public void setPollTime(double pollTime) {
        this.pollTime = pollTime;
    }
}
