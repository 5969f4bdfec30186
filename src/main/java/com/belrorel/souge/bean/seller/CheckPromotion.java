/*
 * Carries the result of a promotion check: a numeric code, message and content text, a member
 * status string and the remaining promotion count. Jackson reads it from JSON and skips unknown
 * keys.
 */
package com.belrorel.souge.bean.seller;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import java.io.Serializable;

/**
 * 推广检查结果, code 0 可推广, 1 不可; message 为 html
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class CheckPromotion implements Serializable {

    /**
     * A primitive int, so a response without code reads as 0, the same value as a real 0.
     */
    public int code;
    public String message;
    public String content;
    /**
     * A string rather than a Java enum, so an unknown status is read without error.
     */
    public String memberStatusEnum;
    /**
     * Reads as 0 when the key is missing.
     */
    public int restPromotionNum;

    public int getCode() {
        return code;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getMemberStatusEnum() {
        return memberStatusEnum;
    }

    public void setMemberStatusEnum(String memberStatusEnum) {
        this.memberStatusEnum = memberStatusEnum;
    }

    public int getRestPromotionNum() {
        return restPromotionNum;
    }

    public void setRestPromotionNum(int restPromotionNum) {
        this.restPromotionNum = restPromotionNum;
    }
}
