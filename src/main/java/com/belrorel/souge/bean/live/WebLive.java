/*
 * Carries one web-page live replay entry as a flat set of fields that mixes three groups, marked
 * by the group comments, so that one class can hold any of them; fields from groups the JSON does
 * not send stay null or 0. Jackson fills it from JSON and ignores unknown keys. Each underscore or
 * lower-case name maps to a JSON key of the same spelling through both the public field and its
 * matching getter.
 */
package com.belrorel.souge.bean.live;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import java.io.Serializable;

/**
 * web页面的直播回放
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class WebLive implements Serializable {

    /**
     * 主键id
     */
    public long id;

    /**
     * 直播链接
     */
    public String liveUrl;

    /**
     * 是否收藏
     */
    public boolean collect;

    /**
     * 收藏类型
     */
    public String collectType;

    /**
     * 标题
     */
    public String title;

    /**
     * type = 1字段
     */
    public String organazittion;// 举办机构

    /**
     * Jackson takes the property name race_id from both this field and getRace_id, so they share
     * one key; renaming only one of them would split it into two properties.
     */
    public long race_id; // 比赛id

    public String tablename; // 路由

    public String qh; // 期号

    public String likeDistance; // 距离

    public String caipanzhang; // 裁判长

    public String shifangzhang; // 释放长

    public String caipanyuan; // 裁判员

    /**
     * Stays 0 when absent, so a 0 page number can mean the key was not sent.
     */
    public long pageNum; // 页数

    /**
     * details类型
     */
    public String luquYuShu;// 入选羽数
    public String backNum;// 后编号
    /**
     * Numeric, unlike data_time, which is text, so comparing the two times needs data_time parsed
     * first.
     */
    public long endTime;// 结束时间
    public String data_time;// 放飞时间
    /**
     * webSite类型
     */
    public String data_fengxiang; // 风向
    /**
     * These weather fields are strings, so whatever text the server sends passes through unparsed,
     * and a JSON number sent here arrives as its text.
     */
    public String data_fengli; // 数据风力
    public String data_address; // 地址-天气
    public String data_num; // 张数
    public String heartrate; // 心率
    /**
     * jd and wd are kept as strings, so they have to be parsed before any arithmetic on them.
     */
    public String jd; // 经度
    public String wd; // 纬度
    public String tq; // 天气

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public String getLiveUrl() {
        return liveUrl;
    }

    public void setLiveUrl(String liveUrl) {
        this.liveUrl = liveUrl;
    }

    /**
     * Null when the JSON omits it, even when collect is true.
     */
    public String getCollectType() {
        return collectType;
    }

    public void setCollectType(String collectType) {
        this.collectType = collectType;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    /**
     * The property name follows this exact spelling; a JSON key spelled differently is silently
     * skipped because unknown properties are ignored.
     */
    public String getOrganazittion() {
        return organazittion;
    }

    public void setOrganazittion(String organazittion) {
        this.organazittion = organazittion;
    }

    public long getRace_id() {
        return race_id;
    }

    public void setRace_id(long race_id) {
        this.race_id = race_id;
    }

    public String getTablename() {
        return tablename;
    }

    public void setTablename(String tablename) {
        this.tablename = tablename;
    }

    public String getQh() {
        return qh;
    }

    public void setQh(String qh) {
        this.qh = qh;
    }

    public String getLikeDistance() {
        return likeDistance;
    }

    public void setLikeDistance(String likeDistance) {
        this.likeDistance = likeDistance;
    }

    public String getCaipanzhang() {
        return caipanzhang;
    }

    public void setCaipanzhang(String caipanzhang) {
        this.caipanzhang = caipanzhang;
    }

    public String getShifangzhang() {
        return shifangzhang;
    }

    public void setShifangzhang(String shifangzhang) {
        this.shifangzhang = shifangzhang;
    }

    public String getCaipanyuan() {
        return caipanyuan;
    }

    public void setCaipanyuan(String caipanyuan) {
        this.caipanyuan = caipanyuan;
    }

    public long getPageNum() {
        return pageNum;
    }

    public void setPageNum(long pageNum) {
        this.pageNum = pageNum;
    }

    public String getLuquYuShu() {
        return luquYuShu;
    }

    public void setLuquYuShu(String luquYuShu) {
        this.luquYuShu = luquYuShu;
    }

    public String getBackNum() {
        return backNum;
    }

    public void setBackNum(String backNum) {
        this.backNum = backNum;
    }

    public long getEndTime() {
        return endTime;
    }

    public void setEndTime(long endTime) {
        this.endTime = endTime;
    }

    /**
     * Jackson lower-cases only the first letter after get, so getData_time and setData_time map to
     * the key data_time, matching the field.
     */
    public String getData_time() {
        return data_time;
    }

    public void setData_time(String data_time) {
        this.data_time = data_time;
    }

    /**
     * The is-prefix gives property collect; a missing key reads as false, the same as not
     * collected.
     */
    public boolean isCollect() {
        return collect;
    }

    public void setCollect(boolean collect) {
        this.collect = collect;
    }

    public String getData_fengxiang() {
        return data_fengxiang;
    }

    public void setData_fengxiang(String data_fengxiang) {
        this.data_fengxiang = data_fengxiang;
    }

    public String getData_fengli() {
        return data_fengli;
    }

    public void setData_fengli(String data_fengli) {
        this.data_fengli = data_fengli;
    }

    public String getData_address() {
        return data_address;
    }

    public void setData_address(String data_address) {
        this.data_address = data_address;
    }

    public String getData_num() {
        return data_num;
    }

    public void setData_num(String data_num) {
        this.data_num = data_num;
    }

    public String getHeartrate() {
        return heartrate;
    }

    public void setHeartrate(String heartrate) {
        this.heartrate = heartrate;
    }

    public String getJd() {
        return jd;
    }

    public void setJd(String jd) {
        this.jd = jd;
    }

    public String getWd() {
        return wd;
    }

    public void setWd(String wd) {
        this.wd = wd;
    }

    public String getTq() {
        return tq;
    }

    public void setTq(String tq) {
        this.tq = tq;
    }
}
