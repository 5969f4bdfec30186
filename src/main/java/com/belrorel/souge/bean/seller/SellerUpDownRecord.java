/*
 * Holds one credit change entry with the user's id, nickname and avatar, a content and reason
 * text, the score and a time. Jackson reads it from JSON and skips unknown keys. It is a separate
 * type from Credit.sellerUpDownRecord, which carries an enum string and a result instead of the
 * user fields.
 */
package com.belrorel.souge.bean.seller;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import java.io.Serializable;

/**
 * 卖家信用分升降记录
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class SellerUpDownRecord implements Serializable {

    /**
     * The getter and setter keep the lowercase e, so Jackson derives the property eUserId from
     * them, matching the field.
     */
    public String eUserId;
    public String nickName;
    public String headImage;
    public String content;
    public String reason;
    /**
     * A primitive int, so a missing key reads as 0.
     */
    public int score;
    /**
     * A long whose unit is not fixed here; it reads as 0 when absent.
     */
    public long createTime;

    public String geteUserId() {
        return eUserId;
    }

    public void seteUserId(String eUserId) {
        this.eUserId = eUserId;
    }

    public String getNickName() {
        return nickName;
    }

    public void setNickName(String nickName) {
        this.nickName = nickName;
    }

    public String getHeadImage() {
        return headImage;
    }

    public void setHeadImage(String headImage) {
        this.headImage = headImage;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getReason() {
        return reason;
    }

    public void setReason(String reason) {
        this.reason = reason;
    }

    public int getScore() {
        return score;
    }

    public void setScore(int score) {
        this.score = score;
    }

    public long getCreateTime() {
        return createTime;
    }

    public void setCreateTime(long createTime) {
        this.createTime = createTime;
    }
}
