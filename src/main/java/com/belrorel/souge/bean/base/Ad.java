/*
 * Holds one advertisement as a plain bean that Jackson can fill from JSON and Java serialization
 * can store: its content and image, target and actual counts for clicks and shows, a per-user
 * daily click limit, a date window, the owning user and its costs. Each field is public and also
 * has a getter and setter that only read or write it, so no value is checked, clamped or derived
 * from another here, and counts or dates may hold any value, negative ones included.
 */
package com.belrorel.souge.bean.base;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import java.io.Serializable;

/**
 * JSON keys with no matching property are skipped instead of failing deserialization, so payloads
 * may carry extra fields.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class Ad implements Serializable {

    /**
     * Primitive long, so it reads 0 until a caller or deserializer sets it.
     */
    public long id;

    /**
     * 广告类型
     */
    public String adType;

    /**
     * 广告源ID
     */
    public long adSourceId;

    /**
     * 广告内容
     */
    public String adContent;

    /**
     * 广告图片
     */
    public String adImg;

    /**
     * 广告总共点击次数
     */
    public String clickTimes;

    /**
     * 广告总共展示次数
     */
    public String showTimes;

    /**
     * 需要点击次数
     */
    public int needTotalClickTimes;

    /**
     * 实际点击次数
     */
    public int totalClickTimes;

    /**
     * 需要展示次数
     */
    public int needTotalShowTimes;

    /**
     * 实际展示次数
     */
    public int totalShowTimes;

    /**
     * 每个用户每天能点击的次数
     */
    public int everyDayNeedClickTimes;


    /**
     * 最近一次展示时间
     */
    public long recentShowTime;

    /**
     * 持续天数
     */
    public int days;

    /**
     * 是否展示
     */
    public boolean show;

    /**
     * 广告开始日期
     */
    public long beginDate;

    /**
     * 广告结束日期
     */
    public long endDate;

    /**
     * 创建该广告的用户id
     */
    public long userId;

    /**
     * 派发金额
     */
    public int money;

    /**
     * 广告一次需要花费的贡献币, 点击、展示都消耗
     */
    public int spreadCoin;

    /**
     * 广告内容类型
     */
    public String contentAdType;

    /**
     * A public field plus a getter and setter of the same name form one bean property, so Jackson
     * reads and writes a single key, id, for both.
     */
    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public String getAdType() {
        return adType;
    }

    public void setAdType(String adType) {
        this.adType = adType;
    }

    public long getAdSourceId() {
        return adSourceId;
    }

    public void setAdSourceId(long adSourceId) {
        this.adSourceId = adSourceId;
    }

    public String getAdContent() {
        return adContent;
    }

    public void setAdContent(String adContent) {
        this.adContent = adContent;
    }

    public String getAdImg() {
        return adImg;
    }

    public void setAdImg(String adImg) {
        this.adImg = adImg;
    }

    /**
     * Click and show totals appear twice, as the strings clickTimes and showTimes and as the ints
     * totalClickTimes and totalShowTimes; no code in this class ties the two forms together, so
     * changing one leaves the other as it was.
     */
    public String getClickTimes() {
        return clickTimes;
    }

    public void setClickTimes(String clickTimes) {
        this.clickTimes = clickTimes;
    }

    public String getShowTimes() {
        return showTimes;
    }

    public void setShowTimes(String showTimes) {
        this.showTimes = showTimes;
    }

    /**
     * Targets and actual counts are separate ints, and any comparison between them happens outside
     * this class; an int raised past 2147483647 wraps to a negative number.
     */
    public int getNeedTotalClickTimes() {
        return needTotalClickTimes;
    }

    public void setNeedTotalClickTimes(int needTotalClickTimes) {
        this.needTotalClickTimes = needTotalClickTimes;
    }

    public int getTotalClickTimes() {
        return totalClickTimes;
    }

    public void setTotalClickTimes(int totalClickTimes) {
        this.totalClickTimes = totalClickTimes;
    }

    public int getNeedTotalShowTimes() {
        return needTotalShowTimes;
    }

    public void setNeedTotalShowTimes(int needTotalShowTimes) {
        this.needTotalShowTimes = needTotalShowTimes;
    }

    public int getTotalShowTimes() {
        return totalShowTimes;
    }

    public void setTotalShowTimes(int totalShowTimes) {
        this.totalShowTimes = totalShowTimes;
    }

    /**
     * Taken as given; this class does not compare it with totalClickTimes or with any date.
     */
    public int getEveryDayNeedClickTimes() {
        return everyDayNeedClickTimes;
    }

    public void setEveryDayNeedClickTimes(int everyDayNeedClickTimes) {
        this.everyDayNeedClickTimes = everyDayNeedClickTimes;
    }

    /**
     * A long like beginDate and endDate; this class fixes no unit or epoch for it.
     */
    public long getRecentShowTime() {
        return recentShowTime;
    }

    public void setRecentShowTime(long recentShowTime) {
        this.recentShowTime = recentShowTime;
    }

    public int getDays() {
        return days;
    }

    public void setDays(int days) {
        this.days = days;
    }

    /**
     * The boolean getter uses the is prefix, so bean introspection and Jackson still name this
     * property show.
     */
    public boolean isShow() {
        return show;
    }

    public void setShow(boolean show) {
        this.show = show;
    }

    /**
     * beginDate and endDate are set independently, so nothing here keeps the begin at or before
     * the end.
     */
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

    public long getUserId() {
        return userId;
    }

    public void setUserId(long userId) {
        this.userId = userId;
    }

    public int getMoney() {
        return money;
    }

    public void setMoney(int money) {
        this.money = money;
    }

    public int getSpreadCoin() {
        return spreadCoin;
    }

    public void setSpreadCoin(int spreadCoin) {
        this.spreadCoin = spreadCoin;
    }

    public String getContentAdType() {
        return contentAdType;
    }

    public void setContentAdType(String contentAdType) {
        this.contentAdType = contentAdType;
    }
}
