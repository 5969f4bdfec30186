/*
 * Jackson-mapped profile of the logged-in user: a long flat set of public fields whose getters and
 * setters copy values with no checks or derived logic. Unknown JSON keys are skipped, missing
 * primitives stay 0 or false, and missing references stay null. Nothing here keeps related fields
 * consistent, such as appointMember with appointMemberEndDate, or the comment counts with
 * goodCommentPercentage.
 */
package com.belrorel.souge.bean.user;

import com.belrorel.souge.bean.seller.enums.WXApplyStateEnum;
import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import java.io.Serializable;

/**
 * 当前登录用户(TaskManager.getUser())
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class User implements Serializable {

    /**
     * The user's identity, held as a String, so compare it with equals.
     */
    public String uid;
    public String account;
    public String nickName;
    public String headImg;
    public String telephone;
    public String cityStr;
    public String introduce;
    /**
     * memberDegree through sellerIdentifyEnum are Strings even where the name ends in Enum. Any
     * value the server sends is kept as is, and no enum limits what they hold.
     */
    public String memberDegree;
    public String memberSellerLevelEnum;
    public String sellerDegree;
    public String sellerIdentifyEnum;
    /**
     * 卖家保证金, 分
     */
    public long sellerCautionMoney;
    /**
     * liveIdentifyEnum and liveUserEnum are plain Strings, like the fields above.
     */
    public String liveIdentifyEnum;
    public String liveUserEnum;
    /**
     * Unlike its neighbours this is a real enum. Under default settings, a JSON value that matches
     * no WXApplyStateEnum constant makes Jackson fail the whole User read. The field is null when
     * the key is missing.
     */
    public WXApplyStateEnum wxApplyStateEnum;
    public boolean appointMember;
    /**
     * A long date kept apart from appointMember; it is read as sent even when the flag is false.
     */
    public long appointMemberEndDate;
    /**
     * A flag taken as sent; it is also false when the key is missing.
     */
    public boolean pigeonCoinFirstRecharge;
    /**
     * 购物车数量
     */
    public long cargoNums;
    /**
     * 1 为公棚用户
     */
    public int isGongPengUser;
    /**
     * credit and creditScore are separate ints, and no link between them is computed here.
     */
    public int credit;
    public int creditScore;
    /**
     * concernNums and beConcernedNums are two independent counts taken from the server.
     */
    public int concernNums;
    public int beConcernedNums;
    /**
     * A ready-made int, not derived from the three counts below. For example, 8 good, 1 normal and
     * 1 bad give 80 as good / total * 100, but this field holds whatever the server sent.
     */
    public int goodCommentPercentage;
    /**
     * goodCommentTimes, normalCommentTimes and badCommentTimes are ints that default to 0.
     */
    public int goodCommentTimes;
    public int normalCommentTimes;
    public int badCommentTimes;

    public String getUid() {
        return uid;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    public String getAccount() {
        return account;
    }

    public void setAccount(String account) {
        this.account = account;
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

    public String getTelephone() {
        return telephone;
    }

    public void setTelephone(String telephone) {
        this.telephone = telephone;
    }

    public String getCityStr() {
        return cityStr;
    }

    public void setCityStr(String cityStr) {
        this.cityStr = cityStr;
    }

    public String getIntroduce() {
        return introduce;
    }

    public void setIntroduce(String introduce) {
        this.introduce = introduce;
    }

    public String getMemberDegree() {
        return memberDegree;
    }

    public void setMemberDegree(String memberDegree) {
        this.memberDegree = memberDegree;
    }

    public String getMemberSellerLevelEnum() {
        return memberSellerLevelEnum;
    }

    public void setMemberSellerLevelEnum(String memberSellerLevelEnum) {
        this.memberSellerLevelEnum = memberSellerLevelEnum;
    }

    public String getSellerDegree() {
        return sellerDegree;
    }

    public void setSellerDegree(String sellerDegree) {
        this.sellerDegree = sellerDegree;
    }

    public String getSellerIdentifyEnum() {
        return sellerIdentifyEnum;
    }

    public void setSellerIdentifyEnum(String sellerIdentifyEnum) {
        this.sellerIdentifyEnum = sellerIdentifyEnum;
    }

    /**
     * Cents held as a long, so 50000 shows as 500.00 after division by 100.
     */
    public long getSellerCautionMoney() {
        return sellerCautionMoney;
    }

    public void setSellerCautionMoney(long sellerCautionMoney) {
        this.sellerCautionMoney = sellerCautionMoney;
    }

    public String getLiveIdentifyEnum() {
        return liveIdentifyEnum;
    }

    public void setLiveIdentifyEnum(String liveIdentifyEnum) {
        this.liveIdentifyEnum = liveIdentifyEnum;
    }

    public String getLiveUserEnum() {
        return liveUserEnum;
    }

    public void setLiveUserEnum(String liveUserEnum) {
        this.liveUserEnum = liveUserEnum;
    }

    /**
     * Returns null when the key was absent.
     */
    public WXApplyStateEnum getWxApplyStateEnum() {
        return wxApplyStateEnum;
    }

    public void setWxApplyStateEnum(WXApplyStateEnum wxApplyStateEnum) {
        this.wxApplyStateEnum = wxApplyStateEnum;
    }

    public boolean isAppointMember() {
        return appointMember;
    }

    public void setAppointMember(boolean appointMember) {
        this.appointMember = appointMember;
    }

    public long getAppointMemberEndDate() {
        return appointMemberEndDate;
    }

    public void setAppointMemberEndDate(long appointMemberEndDate) {
        this.appointMemberEndDate = appointMemberEndDate;
    }

    public boolean isPigeonCoinFirstRecharge() {
        return pigeonCoinFirstRecharge;
    }

    public void setPigeonCoinFirstRecharge(boolean pigeonCoinFirstRecharge) {
        this.pigeonCoinFirstRecharge = pigeonCoinFirstRecharge;
    }

    /**
     * A long count, unlike the int counters; it is 0 when missing.
     */
    public long getCargoNums() {
        return cargoNums;
    }

    public void setCargoNums(long cargoNums) {
        this.cargoNums = cargoNums;
    }

    /**
     * An int rather than a boolean, so test it with == 1. The code gives no meaning to other
     * values such as 0 or 2.
     */
    public int getIsGongPengUser() {
        return isGongPengUser;
    }

    public void setIsGongPengUser(int isGongPengUser) {
        this.isGongPengUser = isGongPengUser;
    }

    public int getCredit() {
        return credit;
    }

    public void setCredit(int credit) {
        this.credit = credit;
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

    public int getGoodCommentPercentage() {
        return goodCommentPercentage;
    }

    public void setGoodCommentPercentage(int goodCommentPercentage) {
        this.goodCommentPercentage = goodCommentPercentage;
    }

    public int getGoodCommentTimes() {
        return goodCommentTimes;
    }

    public void setGoodCommentTimes(int goodCommentTimes) {
        this.goodCommentTimes = goodCommentTimes;
    }

    public int getNormalCommentTimes() {
        return normalCommentTimes;
    }

    public void setNormalCommentTimes(int normalCommentTimes) {
        this.normalCommentTimes = normalCommentTimes;
    }

    public int getBadCommentTimes() {
        return badCommentTimes;
    }

    public void setBadCommentTimes(int badCommentTimes) {
        this.badCommentTimes = badCommentTimes;
    }
}
