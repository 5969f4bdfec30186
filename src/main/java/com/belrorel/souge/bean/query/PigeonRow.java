/*
 * Holds one flat result row bound from JSON. Most fields are Strings for ring number, owner,
 * timing, distance, speed, marks and competition data, alongside numeric ids, rank, ring type and
 * competition type. Jackson fills the row through public fields and accessors and skips unknown
 * keys. Values such as distance and speed arrive as strings, so callers do any parsing. Each
 * accessor pair reads and writes its field directly, with no checks.
 */
package com.belrorel.souge.bean.query;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import java.io.Serializable;

@JsonIgnoreProperties(ignoreUnknown = true)
public class PigeonRow implements Serializable {

    public long id;
    public String ringNum; // ring
    public String owner;
    public String pigowner; //鸽子拥有者
    public String beginTime;
    public String suoshudiqu; //所属地区
    public String dataNum; //数据号
    /**
     * Holds the raw JSON string under the key distence. Renaming the field or its accessors would
     * change the property that Jackson looks for.
     */
    public String distence;
    public String cometime;
    public String getherNum;
    public String cotenum;
    public String coteMark;
    public String currentMark;
    public String speed;
    public String xmbh;
    public String qh;
    public String raceid;
    public String tezheng;
    public String organazation;
    public String cardNum;
    public String electronicId;
    /**
     * Bound from its own key, separately from the int rank below. Neither value is computed from
     * the other here.
     */
    public String rankStr;
    public String zdChengJi;
    public String zdXiangMu;
    public String competitionName;
    public String registerWay;
    /**
     * Has two setters, one taking long and one taking Long. Both write this field, and the Long
     * one does so by unboxing.
     */
    public long page_task_id;

    /**
     * jigeOrFenzu and competitionType are int fields with both int and Integer setters and with
     * Integer getters that box the stored value. A missing key leaves 0, and the getters never
     * return null.
     */
    public int jigeOrFenzu;
    public int competitionType;

    /**
     * A long number rather than a date object, and this class fixes no unit for it.
     */
    public long createDate;

    public int rank; //名次

    public int ringType; //圈型

    /**
     * Underscore names such as data_address and page_task_id map to JSON keys spelled the same
     * way, because Jackson keeps the underscore in both field and accessor names.
     */
    public String data_address;

    public long competition_id; //大赛id

    public String mm;
    public String flag;

    /**
     * A plain int with no constants defined here, so this class gives no meaning to its values.
     */
    public int type;

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public int getRank() {
        return rank;
    }

    public void setRank(int rank) {
        this.rank = rank;
    }

    /**
     * Boxes the primitive field into a Long, so it never returns null and a missing key shows up
     * as 0.
     */
    public Long getCompetition_id() {
        return competition_id;
    }

    public void setCompetition_id(long competition_id) {
        this.competition_id = competition_id;
    }

    public String getPigowner() {
        return pigowner;
    }

    public void setPigowner(String pigowner) {
        this.pigowner = pigowner;
    }

    public String getMm() {
        return mm;
    }

    public void setMm(String mm) {
        this.mm = mm;
    }

    public String getFlag() {
        return flag;
    }

    public void setFlag(String flag) {
        this.flag = flag;
    }

    public String getSpeed() {
        return speed;
    }

    public void setSpeed(String speed) {
        this.speed = speed;
    }

    public String getXmbh() {
        return xmbh;
    }

    public void setXmbh(String xmbh) {
        this.xmbh = xmbh;
    }

    public String getQh() {
        return qh;
    }

    public void setQh(String qh) {
        this.qh = qh;
    }

    public String getRaceid() {
        return raceid;
    }

    public void setRaceid(String raceid) {
        this.raceid = raceid;
    }

    public String getDistence() {
        return distence;
    }

    public void setDistence(String distence) {
        this.distence = distence;
    }

    public String getCometime() {
        return cometime;
    }

    public void setCometime(String cometime) {
        this.cometime = cometime;
    }

    public String getCotenum() {
        return cotenum;
    }

    public void setCotenum(String cotenum) {
        this.cotenum = cotenum;
    }

    public String getCoteMark() {
        return coteMark;
    }

    public void setCoteMark(String coteMark) {
        this.coteMark = coteMark;
    }

    public String getCurrentMark() {
        return currentMark;
    }

    public void setCurrentMark(String currentMark) {
        this.currentMark = currentMark;
    }

    public String getSuoshudiqu() {
        return suoshudiqu;
    }

    public void setSuoshudiqu(String suoshudiqu) {
        this.suoshudiqu = suoshudiqu;
    }

    public String getTezheng() {
        return tezheng;
    }

    public void setTezheng(String tezheng) {
        this.tezheng = tezheng;
    }

    public String getCardNum() {
        return cardNum;
    }

    public void setCardNum(String cardNum) {
        this.cardNum = cardNum;
    }

    public String getElectronicId() {
        return electronicId;
    }

    public void setElectronicId(String electronicId) {
        this.electronicId = electronicId;
    }

    public String getRegisterWay() {
        return registerWay;
    }

    public void setRegisterWay(String registerWay) {
        this.registerWay = registerWay;
    }

    public String getCompetitionName() {
        return competitionName;
    }

    public void setCompetitionName(String competitionName) {
        this.competitionName = competitionName;
    }

    public String getOrganazation() {
        return organazation;
    }

    public void setOrganazation(String organazation) {
        this.organazation = organazation;
    }

    public String getBeginTime() {
        return beginTime;
    }

    public void setBeginTime(String beginTime) {
        this.beginTime = beginTime;
    }

    public long getCreateDate() {
        return createDate;
    }

    public void setCreateDate(long createDate) {
        this.createDate = createDate;
    }

    public long getPage_task_id() {
        return page_task_id;
    }

    /**
     * This overload unboxes its Long argument into the primitive field. The long overload further
     * down makes the same assignment.
     */
    public void setPage_task_id(Long page_task_id) {
        this.page_task_id = page_task_id;
    }

    public int getRingType() {
        return ringType;
    }

    public void setRingType(int ringType) {
        this.ringType = ringType;
    }

    public Integer getCompetitionType() {
        return competitionType;
    }

    /**
     * Integer overload of the competitionType setter, which unboxes into the int field just as the
     * int overload below does.
     */
    public void setCompetitionType(Integer competitionType) {
        this.competitionType = competitionType;
    }

    public Integer getJigeOrFenzu() {
        return jigeOrFenzu;
    }

    public void setJigeOrFenzu(Integer jigeOrFenzu) {
        this.jigeOrFenzu = jigeOrFenzu;
    }

    public String getData_address() {
        return data_address;
    }

    public void setData_address(String data_address) {
        this.data_address = data_address;
    }

    public String getDataNum() {
        return dataNum;
    }

    public void setDataNum(String dataNum) {
        this.dataNum = dataNum;
    }

    public String getRingNum() {
        return ringNum;
    }

    public void setRingNum(String ringNum) {
        this.ringNum = ringNum;
    }

    public String getOwner() {
        return owner;
    }

    public void setOwner(String owner) {
        this.owner = owner;
    }

    /**
     * long overload of setPage_task_id. Java picks it for primitive arguments, while a Long
     * argument goes to the boxed overload above.
     */
    public void setPage_task_id(long page_task_id) {
        this.page_task_id = page_task_id;
    }

    public String getZdChengJi() {
        return zdChengJi;
    }

    public void setZdChengJi(String zdChengJi) {
        this.zdChengJi = zdChengJi;
    }

    public String getZdXiangMu() {
        return zdXiangMu;
    }

    public void setZdXiangMu(String zdXiangMu) {
        this.zdXiangMu = zdXiangMu;
    }

    /**
     * int overload: a call with an int value binds here, and a call with an Integer binds to the
     * boxed setter above.
     */
    public void setCompetitionType(int competitionType) {
        this.competitionType = competitionType;
    }

    public void setJigeOrFenzu(int jigeOrFenzu) {
        this.jigeOrFenzu = jigeOrFenzu;
    }

    public String getGetherNum() {
        return getherNum;
    }

    public void setGetherNum(String getherNum) {
        this.getherNum = getherNum;
    }


    public String getRankStr() {
        return rankStr;
    }

    public void setRankStr(String rankStr) {
        this.rankStr = rankStr;
    }

    /**
     * Starts false on every new row. It is public with no accessor, so Jackson still reads and
     * writes it by field name, and an expand key in the JSON would overwrite the default.
     */
    public boolean expand = false;


    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }
}
