/*
 * Holds one seller or verified-user profile as a flat, serializable data carrier: identity and
 * display fields, follow and post counts, review tallies, sales figures and flags about the
 * viewer's relation to this user. Jackson fills it from JSON and ignores keys it does not know, so
 * extra server fields do not break parsing. No method computes anything. Each accessor reads or
 * writes exactly one public field, so writing the field directly and calling its setter have the
 * same effect.
 */
package com.belrorel.souge.bean.weibo;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import java.io.Serializable;

/**
 * 鸽具商介绍bean，大V介绍和会员介绍共用bean
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class IntroducePigeonSeller implements Serializable {
    /**
     * Held as a String rather than a number, so no numeric parsing or range check happens in this
     * class.
     */
    public String uid;//鸽具商id
    public String headImg;//头像
    public String backgrondImg;//背景图片
    public String cityStr;//城市
    /**
     * A raw long with no unit or conversion applied here; it stays 0 when the JSON omits the key.
     */
    public long lastLoginTime;//最后登录时间
    public long weiboNums;//微博数
    public long concernNums;//“我”关注人数
    public long beConcernedNums;//关注”我“人数
    public String weiboIdentificationName;//认证信息
    public String address;//详细地址
    public String introduce;//简介
    public String sex;//性别
    public String nickName;//用户昵称
    /**
     * Primitive booleans default to false, so a payload without this key reads as false rather
     * than unknown.
     */
    public boolean isWeiboVUser;//是否为微博大V用户
    public long credit;
    public long goodCommentTimes;
    public long normalCommentTimes;
    public long badCommentTimes;
    /**
     * Stored as received, as a whole number with no fractional part; nothing in this class derives
     * it from the good, normal and bad comment counts or checks it against them.
     */
    public long goodCommentPercentage;//好评率
    public long weiboIndexVisitTimes;//店铺浏览量
    /*****用户次要数据******/
    /**
     * 当前用户是否关注改微博用户
     */
    public boolean currentUserIsConcerned;
    /**
     * 当前用户是否与改微博用户互相关注
     */
    public boolean currentUserIsConcernEachOther;
    /**
     * 大v还是鸽具商
     */
    public boolean isMember;
    /**
     * 鸽具商月出售信鸽数（多个都叫月出售信鸽）
     */
    public long monthSellNums;
    /**
     * 电话
     */
    public String telephone;
    /**
     * 鸽具商成为了会员多久
     */
    public String memberDegree;
    /**
     * 鸽具商一年期间一共卖出去了多少只信鸽
     */
    public int yearSellNums;
    /**
     * A level name carried as plain text, not as a Java enum, so any string value is accepted
     * without validation.
     */
    public String memberLevelEnum;

    public String getMemberDegree() {
        return memberDegree;
    }

    public void setMemberDegree(String memberDegree) {
        this.memberDegree = memberDegree;
    }

    public String getTelephone() {
        return telephone;
    }

    public void setTelephone(String telephone) {
        this.telephone = telephone;
    }

    public long getMonthSellNums() {
        return monthSellNums;
    }

    public void setMonthSellNums(long monthSellNums) {
        this.monthSellNums = monthSellNums;
    }

    public long getLastLoginTime() {
        return lastLoginTime;
    }

    public void setLastLoginTime(long lastLoginTime) {
        this.lastLoginTime = lastLoginTime;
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

    public String getSex() {
        return sex;
    }

    public void setSex(String sex) {
        this.sex = sex;
    }

    public long getConcernNums() {
        return concernNums;
    }

    public void setConcernNums(long concernNums) {
        this.concernNums = concernNums;
    }

    public long getBeConcernedNums() {
        return beConcernedNums;
    }

    public void setBeConcernedNums(long beConcernedNums) {
        this.beConcernedNums = beConcernedNums;
    }

    public String getBackgrondImg() {
        return backgrondImg;
    }

    public void setBackgrondImg(String backgrondImg) {
        this.backgrondImg = backgrondImg;
    }

    public String getIntroduce() {
        return introduce;
    }

    public void setIntroduce(String introduce) {
        this.introduce = introduce;
    }

    /**
     * Jackson names the property weiboVUser from this getter and setter pair, while the public
     * field is detected under its own name isWeiboVUser, so both keys can appear in serialized
     * JSON.
     */
    public boolean isWeiboVUser() {
        return isWeiboVUser;
    }

    public void setWeiboVUser(boolean weiboVUser) {
        isWeiboVUser = weiboVUser;
    }

    public long getCredit() {
        return credit;
    }

    public void setCredit(long credit) {
        this.credit = credit;
    }

    public long getGoodCommentPercentage() {
        return goodCommentPercentage;
    }

    public void setGoodCommentPercentage(long goodCommentPercentage) {
        this.goodCommentPercentage = goodCommentPercentage;
    }

    public long getGoodCommentTimes() {
        return goodCommentTimes;
    }

    public void setGoodCommentTimes(long goodCommentTimes) {
        this.goodCommentTimes = goodCommentTimes;
    }

    public long getNormalCommentTimes() {
        return normalCommentTimes;
    }

    public void setNormalCommentTimes(long normalCommentTimes) {
        this.normalCommentTimes = normalCommentTimes;
    }

    public long getBadCommentTimes() {
        return badCommentTimes;
    }

    public void setBadCommentTimes(long badCommentTimes) {
        this.badCommentTimes = badCommentTimes;
    }

    public long getWeiboIndexVisitTimes() {
        return weiboIndexVisitTimes;
    }

    public void setWeiboIndexVisitTimes(long weiboIndexVisitTimes) {
        this.weiboIndexVisitTimes = weiboIndexVisitTimes;
    }

    public String getUid() {
        return uid;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    public String getCityStr() {
        return cityStr;
    }

    public void setCityStr(String cityStr) {
        this.cityStr = cityStr;
    }

    public long getWeiboNums() {
        return weiboNums;
    }

    public void setWeiboNums(long weiboNums) {
        this.weiboNums = weiboNums;
    }

    /**
     * The accessor names reduce to currentUserIsConcerned, the same as the field, so the field and
     * its accessors share one JSON key.
     */
    public boolean isCurrentUserIsConcerned() {
        return currentUserIsConcerned;
    }

    public void setCurrentUserIsConcerned(boolean currentUserIsConcerned) {
        this.currentUserIsConcerned = currentUserIsConcerned;
    }

    public boolean isCurrentUserIsConcernEachOther() {
        return currentUserIsConcernEachOther;
    }

    public void setCurrentUserIsConcernEachOther(boolean currentUserIsConcernEachOther) {
        this.currentUserIsConcernEachOther = currentUserIsConcernEachOther;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    /**
     * Same naming split as isWeiboVUser: these accessors map to the key member, and the public
     * field maps to isMember.
     */
    public boolean isMember() {
        return isMember;
    }

    public void setMember(boolean member) {
        isMember = member;
    }

    /**
     * An int, unlike the long monthSellNums, so yearly totals are limited to the int range.
     */
    public int getYearSellNums() {
        return yearSellNums;
    }

    public void setYearSellNums(int yearSellNums) {
        this.yearSellNums = yearSellNums;
    }

    public String getWeiboIdentificationName() {
        return weiboIdentificationName;
    }

    public void setWeiboIdentificationName(String weiboIdentificationName) {
        this.weiboIdentificationName = weiboIdentificationName;
    }

    public String getMemberLevelEnum() {
        return memberLevelEnum;
    }

    public void setMemberLevelEnum(String memberLevelEnum) {
        this.memberLevelEnum = memberLevelEnum;
    }
}
