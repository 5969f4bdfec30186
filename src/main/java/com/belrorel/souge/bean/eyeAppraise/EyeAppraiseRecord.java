/*
 * Holds one pigeon eye appraisal record: its status, the eye image, an eye count, ring numbers and
 * a creation date.
 */
package com.belrorel.souge.bean.eyeAppraise;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import java.io.Serializable;

/**
 * 鸽眼鉴定记录, status 0 待鉴定, 1/2 已出报告
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class EyeAppraiseRecord implements Serializable {

    public long id;
    /**
     * status 0 means pending, and both 1 and 2 mean a report exists, so a check for a finished
     * report has to accept either value; a missing key reads as 0, which means pending.
     */
    public int status;
    public String eyesImg;
    public int eyesNum;
    /**
     * ringNums is one String, kept exactly as the server sent it.
     */
    public String ringNums;
    public long createDate;

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public String getEyesImg() {
        return eyesImg;
    }

    public void setEyesImg(String eyesImg) {
        this.eyesImg = eyesImg;
    }

    public int getEyesNum() {
        return eyesNum;
    }

    public void setEyesNum(int eyesNum) {
        this.eyesNum = eyesNum;
    }

    public String getRingNums() {
        return ringNums;
    }

    public void setRingNums(String ringNums) {
        this.ringNums = ringNums;
    }

    public long getCreateDate() {
        return createDate;
    }

    public void setCreateDate(long createDate) {
        this.createDate = createDate;
    }
}
