/*
 * Describes one auction listing entry as Jackson binds it from JSON: flags, numeric ids and
 * prices, text and media fields, and three long timestamps. Each accessor just stores or returns
 * its field, so no value is derived from another; for example, currentPrice is not computed from
 * beginPrice, eachAddPrice and bidTimes. Absent keys leave ints and longs at 0, booleans false and
 * Strings null, and unknown keys are skipped.
 */
package com.belrorel.souge.bean.loftAuction;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

import java.io.Serializable;

@JsonIgnoreProperties(ignoreUnknown = true)
public class LoftAuctionGroupListBean implements Serializable{

    /**
     * Each flag maps to a JSON property of its own name through isHasVideo, isHot, isAd and
     * getTop.
     */
    private boolean top,hasVideo,hot,ad;
    /**
     * All counts, ids and money amounts are 32-bit ints, so amounts are whole numbers within the
     * int range.
     */
    private int id,imgsNum,
            gongPengGroupRecordId,
             auctionProjectId,rank,
            transportationExpenses,
            beginPrice,eachAddPrice,
            currentPrice,currentAuctionBidRecordId,
            bidTimes,endPrice,resetTimeTimes;
    /**
     * All of these are raw Strings, and the enum-named ones are not mapped to Java enums, so
     * unexpected values pass through unchanged.
     */
    private String titleImg/*封面截图*/,headImg,nickName
            ,address/*所在省份*/,detailContent,imgs,
            videoUrl,videoImg,status/*状态*/
            ,eUserId,auctionTitle,countdownStatusEnum,
            pigeonModeEnum,promotionStatusEnum;
    /**
     * Stored as longs with no conversion. The class never compares beginDate, endDate or
     * countdownStartTime, so their ordering depends on whoever fills them.
     */
    private long beginDate,endDate,countdownStartTime;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getTitleImg() {
        return titleImg;
    }

    public void setTitleImg(String titleImg) {
        this.titleImg = titleImg;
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

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public int getBeginPrice() {
        return beginPrice;
    }

    public void setBeginPrice(int beginPrice) {
        this.beginPrice = beginPrice;
    }

    public int getEachAddPrice() {
        return eachAddPrice;
    }

    public void setEachAddPrice(int eachAddPrice) {
        this.eachAddPrice = eachAddPrice;
    }

    public int getTransportationExpenses() {
        return transportationExpenses;
    }

    public void setTransportationExpenses(int transportationExpenses) {
        this.transportationExpenses = transportationExpenses;
    }

    public int getCurrentPrice() {
        return currentPrice;
    }

    public void setCurrentPrice(int currentPrice) {
        this.currentPrice = currentPrice;
    }

    public int getCurrentAuctionBidRecordId() {
        return currentAuctionBidRecordId;
    }

    public void setCurrentAuctionBidRecordId(int currentAuctionBidRecordId) {
        this.currentAuctionBidRecordId = currentAuctionBidRecordId;
    }

    public int getBidTimes() {
        return bidTimes;
    }

    public void setBidTimes(int bidTimes) {
        this.bidTimes = bidTimes;
    }

    public int getEndPrice() {
        return endPrice;
    }

    public void setEndPrice(int endPrice) {
        this.endPrice = endPrice;
    }

    public long getBeginDate() {
        return beginDate;
    }

    public void setBeginDate(long beginDate) {
        this.beginDate = beginDate;
    }

    public long getEndDate() {
        return endDate;
    }

    public void setEndDate(long endDate) {
        this.endDate = endDate;
    }

    public String getDetailContent() {
        return detailContent;
    }

    public void setDetailContent(String detailContent) {
        this.detailContent = detailContent;
    }

    /**
     * imgs is one String and imgsNum a separate int, and neither is derived from the other. They
     * match only if whoever sets them keeps them so.
     */
    public String getImgs() {
        return imgs;
    }

    public void setImgs(String imgs) {
        this.imgs = imgs;
    }

    public int getImgsNum() {
        return imgsNum;
    }

    public void setImgsNum(int imgsNum) {
        this.imgsNum = imgsNum;
    }

    /**
     * hasVideo is independent of videoUrl and videoImg; the class does not set or clear it when
     * those change.
     */
    public boolean isHasVideo() {
        return hasVideo;
    }

    public void setHasVideo(boolean hasVideo) {
        this.hasVideo = hasVideo;
    }

    public String getVideoUrl() {
        return videoUrl;
    }

    public void setVideoUrl(String videoUrl) {
        this.videoUrl = videoUrl;
    }

    public String getVideoImg() {
        return videoImg;
    }

    public void setVideoImg(String videoImg) {
        this.videoImg = videoImg;
    }

    public int getAuctionProjectId() {
        return auctionProjectId;
    }

    public void setAuctionProjectId(int auctionProjectId) {
        this.auctionProjectId = auctionProjectId;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    /**
     * Without this explicit name, Jackson's default naming turns getEUserId into the property
     * euserId. A JSON key eUserId would then not reach the setter, and output would use the
     * lowercase form.
     */
    @JsonProperty("eUserId")
    public String getEUserId() {
        return eUserId;
    }

    @JsonProperty("eUserId")
    public void setEUserId(String eUserId) {
        this.eUserId = eUserId;
    }

    public boolean isHot() {
        return hot;
    }

    public void setHot(boolean hot) {
        this.hot = hot;
    }

    /**
     * resetTimeTimes is a plain counter held as received; nothing here increments it.
     */
    public int getResetTimeTimes() {
        return resetTimeTimes;
    }

    public void setResetTimeTimes(int resetTimeTimes) {
        this.resetTimeTimes = resetTimeTimes;
    }

    public boolean isAd() {
        return ad;
    }

    public void setAd(boolean ad) {
        this.ad = ad;
    }

    public String getAuctionTitle() {
        return auctionTitle;
    }

    public void setAuctionTitle(String auctionTitle) {
        this.auctionTitle = auctionTitle;
    }

    public int getRank() {
        return rank;
    }

    public void setRank(int rank) {
        this.rank = rank;
    }

    public String getCountdownStatusEnum() {
        return countdownStatusEnum;
    }

    public void setCountdownStatusEnum(String countdownStatusEnum) {
        this.countdownStatusEnum = countdownStatusEnum;
    }

    public String getPigeonModeEnum() {
        return pigeonModeEnum;
    }

    public void setPigeonModeEnum(String pigeonModeEnum) {
        this.pigeonModeEnum = pigeonModeEnum;
    }

    public String getPromotionStatusEnum() {
        return promotionStatusEnum;
    }

    public void setPromotionStatusEnum(String promotionStatusEnum) {
        this.promotionStatusEnum = promotionStatusEnum;
    }

    public int getGongPengGroupRecordId() {
        return gongPengGroupRecordId;
    }

    public void setGongPengGroupRecordId(int gongPengGroupRecordId) {
        this.gongPengGroupRecordId = gongPengGroupRecordId;
    }

    /**
     * Named getTop rather than isTop, yet Jackson still maps it to the property top, since it
     * accepts a get prefix on a boolean. Renaming it to isTop would keep the same JSON name.
     */
    public boolean getTop() {
        return top;
    }

    public void setTop(boolean top) {
        this.top = top;
    }

    /**
     * Returned exactly as set; this class runs no countdown and does not read the clock.
     */
    public long getCountdownStartTime() {
        return countdownStartTime;
    }

    public void setCountdownStartTime(long countdownStartTime) {
        this.countdownStartTime = countdownStartTime;
    }
}
