/*
 * Describes one race in a live-results feed, covering its identity and owning organization,
 * timing, weather, paging state and money fields. Every field is public and also has a getter and
 * setter, so Jackson sees each property under the field's own spelling, and JSON keys must match
 * that spelling exactly. Unknown keys are ignored, and fields missing from the payload keep their
 * defaults of 0, false or null.
 */
package com.belrorel.souge.bean.gameLive;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.belrorel.souge.bean.gameLive.enums.CompetitionLiveType;

import java.io.Serializable;

@JsonIgnoreProperties(ignoreUnknown = true)
public class CompetitionLive implements Serializable {
    public long id;
    /**
     * A second long identifier kept alongside id; nothing here links or compares the two.
     */
    public long oldId;
    public String title;//赛事名称
    /**
     * The two organization fields are spelled differently (organazittion, organazitionId), and
     * each JSON key must use its own field's spelling.
     */
    public String organazittion;//赛事所属组织名称
    public long organazitionId;//赛事所属组织id
    public String otherInfo;
    /**
     * backNum and rowNums are ints that default to 0 when absent, and nothing here relates them to
     * each other or to data_num.
     */
    public int backNum;
    /**
     * endTime and createDate are longs while data_time is a string, so comparing the start with
     * the end needs one form converted first.
     */
    public long endTime;//比赛截止时间
    public int rowNums;
    public String url;//比赛详情url
    /**
     * Enum from the gameLive enums package, which Jackson maps from the constant's name unless
     * that enum configures otherwise; it stays null when absent.
     */
    public CompetitionLiveType competitionLiveType;
    public String data_address;//比赛实时直播地址
    /**
     * Like end and show, this boolean is read through an is-prefixed getter, which Jackson still
     * maps to the field's own name.
     */
    public boolean collectRowData;//是否收集了该场赛事所有的原始数据
    public long createDate;//赛事日期
    public boolean end;//扫码比赛，是否结束
    /**
     * pageNum is stored with rowNums, but no paging logic lives in this class; callers move it
     * forward through setPageNum.
     */
    public int pageNum;//比赛数据截止分页
    /**
     * riid is also carried as a long by SpecifyProjectBean.AppointListBean.
     */
    public long riid;
    public boolean show;

    /**
     * The weather, count, coordinate and wind fields are all strings, so any numeric use, such as
     * working with jD and wD, needs parsing first.
     */
    public String tq;//天气
    public String data_time;//比赛开始时间
    public String data_num;//参赛鸽子数量
    /**
     * Because the first letter is lower-case, the accessors are getjD/setjD and getwD/setwD, and
     * the JSON keys stay jD and wD.
     */
    public String jD;//经度
    public String wD;//纬度
    public String data_fengxiang;//风向
    public String data_fengli;//风力

    public String referenceSpeed;//参考速度
    public long entryFee;//赛事参赛金额
    public String likeDistance;//参赛距离
    /**
     * type is a bare int with no named values in this class, separate from competitionLiveType.
     */
    public int type;
    public long updateTime;

    /**
     * Stored as a string, unlike the long entryFee, so totals must be parsed before any
     * arithmetic.
     */
    public String appointTotalMoney;

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public long getOldId() {
        return oldId;
    }

    public void setOldId(long oldId) {
        this.oldId = oldId;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getOrganazittion() {
        return organazittion;
    }

    public void setOrganazittion(String organazittion) {
        this.organazittion = organazittion;
    }

    public long getOrganazitionId() {
        return organazitionId;
    }

    public void setOrganazitionId(long organazitionId) {
        this.organazitionId = organazitionId;
    }

    public String getOtherInfo() {
        return otherInfo;
    }

    public void setOtherInfo(String otherInfo) {
        this.otherInfo = otherInfo;
    }

    public int getBackNum() {
        return backNum;
    }

    public void setBackNum(int backNum) {
        this.backNum = backNum;
    }

    public long getEndTime() {
        return endTime;
    }

    public void setEndTime(long endTime) {
        this.endTime = endTime;
    }

    public int getRowNums() {
        return rowNums;
    }

    public void setRowNums(int rowNums) {
        this.rowNums = rowNums;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public CompetitionLiveType getCompetitionLiveType() {
        return competitionLiveType;
    }

    public void setCompetitionLiveType(CompetitionLiveType competitionLiveType) {
        this.competitionLiveType = competitionLiveType;
    }

    public String getData_address() {
        return data_address;
    }

    public void setData_address(String data_address) {
        this.data_address = data_address;
    }

    public String getData_time() {
        return data_time;
    }

    public void setData_time(String data_time) {
        this.data_time = data_time;
    }

    public String getjD() {
        return jD;
    }

    public void setjD(String jD) {
        this.jD = jD;
    }

    public String getwD() {
        return wD;
    }

    public void setwD(String wD) {
        this.wD = wD;
    }

    public String getData_num() {
        return data_num;
    }

    public void setData_num(String data_num) {
        this.data_num = data_num;
    }

    public String getData_fengli() {
        return data_fengli;
    }

    public void setData_fengli(String data_fengli) {
        this.data_fengli = data_fengli;
    }

    public String getTq() {
        return tq;
    }

    public void setTq(String tq) {
        this.tq = tq;
    }

    public String getData_fengxiang() {
        return data_fengxiang;
    }

    public void setData_fengxiang(String data_fengxiang) {
        this.data_fengxiang = data_fengxiang;
    }

    public String getLikeDistance() {
        return likeDistance;
    }

    public void setLikeDistance(String likeDistance) {
        this.likeDistance = likeDistance;
    }

    public long getEntryFee() {
        return entryFee;
    }

    public void setEntryFee(long entryFee) {
        this.entryFee = entryFee;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public boolean isCollectRowData() {
        return collectRowData;
    }

    public void setCollectRowData(boolean collectRowData) {
        this.collectRowData = collectRowData;
    }

    public long getCreateDate() {
        return createDate;
    }

    public void setCreateDate(long createDate) {
        this.createDate = createDate;
    }

    public boolean isEnd() {
        return end;
    }

    public void setEnd(boolean end) {
        this.end = end;
    }

    public int getPageNum() {
        return pageNum;
    }

    public void setPageNum(int pageNum) {
        this.pageNum = pageNum;
    }

    public String getReferenceSpeed() {
        return referenceSpeed;
    }

    public void setReferenceSpeed(String referenceSpeed) {
        this.referenceSpeed = referenceSpeed;
    }

    public long getRiid() {
        return riid;
    }

    public void setRiid(long riid) {
        this.riid = riid;
    }

    public boolean isShow() {
        return show;
    }

    public void setShow(boolean show) {
        this.show = show;
    }

    public long getUpdateTime() {
        return updateTime;
    }

    public void setUpdateTime(long updateTime) {
        this.updateTime = updateTime;
    }

    public String getAppointTotalMoney() {
        return appointTotalMoney;
    }

    public void setAppointTotalMoney(String appointTotalMoney) {
        this.appointTotalMoney = appointTotalMoney;
    }
}
