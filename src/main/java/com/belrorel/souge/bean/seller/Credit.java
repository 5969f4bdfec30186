/*
 * Holds a seller's credit score together with the list of records that raised or lowered it.
 * Jackson reads the outer object and each nested record from JSON, skipping unknown keys at both
 * levels.
 */
package com.belrorel.souge.bean.seller;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import java.io.Serializable;
import java.util.List;

/**
 * 卖家信用分及其升降记录
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class Credit implements Serializable {

    public int creditScore;
    /**
     * Null when the key is missing. Its elements are the nested lowercase sellerUpDownRecord type,
     * not the top-level SellerUpDownRecord class in this package, which has different fields.
     */
    public List<sellerUpDownRecord> sellerUpDownRecordList;

    public int getCreditScore() {
        return creditScore;
    }

    public void setCreditScore(int creditScore) {
        this.creditScore = creditScore;
    }

    public List<sellerUpDownRecord> getSellerUpDownRecordList() {
        return sellerUpDownRecordList;
    }

    public void setSellerUpDownRecordList(List<sellerUpDownRecord> sellerUpDownRecordList) {
        this.sellerUpDownRecordList = sellerUpDownRecordList;
    }

    /**
     * The lowercase name is part of the Java type, so references from outside must be written as
     * Credit.sellerUpDownRecord exactly.
     */
    @JsonIgnoreProperties(ignoreUnknown = true)
    public static class sellerUpDownRecord implements Serializable {
        /**
         * SELLER_UP_DOWN_RECORD_FREEZE, SELLER_UP_DOWN_RECORD_DOWN ...
         */
        public String sellerUpDownRecordEnum;
        public String reason;
        /**
         * reason and result are separate strings, and either one may be null on its own.
         */
        public String result;
        /**
         * A primitive int, so a missing key reads as 0.
         */
        public int score;
        /**
         * A long whose unit is not fixed here; it reads as 0 when absent.
         */
        public long createTime;

        public String getSellerUpDownRecordEnum() {
            return sellerUpDownRecordEnum;
        }

        public void setSellerUpDownRecordEnum(String sellerUpDownRecordEnum) {
            this.sellerUpDownRecordEnum = sellerUpDownRecordEnum;
        }

        public String getReason() {
            return reason;
        }

        public void setReason(String reason) {
            this.reason = reason;
        }

        public String getResult() {
            return result;
        }

        public void setResult(String result) {
            this.result = result;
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
}
