/*
 * Holds the data for sharing a live host: a share url, the live id, the host's nickname and head
 * image, a credit score, and the counters concernNums and beConcernedNums.
 */
package com.belrorel.souge.bean.live;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import java.io.Serializable;

@JsonIgnoreProperties(ignoreUnknown = true)
public class LiveHostShareInfo implements Serializable {

    /**
     * The share link is a plain string. It is not parsed or validated here.
     */
    public String url;
    /**
     * A long primitive, so a missing live id reads as 0.
     */
    public long liveId;
    public String nickName;
    public String headImg;
    /**
     * The score and both counters are ints that stay 0 when absent from the JSON.
     */
    public int creditScore;
    public int concernNums;
    public int beConcernedNums;

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public long getLiveId() {
        return liveId;
    }

    public void setLiveId(long liveId) {
        this.liveId = liveId;
    }

    public String getNickName() {
        return nickName;
    }

    public void setNickName(String nickName) {
        this.nickName = nickName;
    }

    public String getHeadImg() {
        return headImg;
    }

    public void setHeadImg(String headImg) {
        this.headImg = headImg;
    }

    public int getCreditScore() {
        return creditScore;
    }

    public void setCreditScore(int creditScore) {
        this.creditScore = creditScore;
    }

    public int getConcernNums() {
        return concernNums;
    }

    public void setConcernNums(int concernNums) {
        this.concernNums = concernNums;
    }

    public int getBeConcernedNums() {
        return beConcernedNums;
    }

    public void setBeConcernedNums(int beConcernedNums) {
        this.beConcernedNums = beConcernedNums;
    }
}
