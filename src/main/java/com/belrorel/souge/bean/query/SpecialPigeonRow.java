/*
 * Holds one special-competition result row bound from JSON with unknown keys ignored. It has ids,
 * a free-text rowContent, a rank, competition and timing strings, and title, organazittion and
 * head strings declared partway down. Its fields resemble PigeonRow's, but the ring number
 * property is spelled ringnum in lower case, so the two classes do not read the same JSON key for
 * it.
 */
package com.belrorel.souge.bean.query;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import java.io.Serializable;

@JsonIgnoreProperties(ignoreUnknown = true)
public class SpecialPigeonRow implements Serializable {

    public long id;
    /**
     * Jackson matches keys case-sensitively by default, so the JSON must use ringnum for this
     * field rather than PigeonRow's ringNum.
     */
    public String ringnum; // ring
    /**
     * The whole row text is kept as one string, and nothing here splits it into the other fields.
     */
    public String rowContent;
    /**
     * A primitive long that stays 0 when absent, so a row lacking it cannot be told from one with
     * an id of 0.
     */
    public long special_competition_id;
    public long createDate;
    public int rank; //名次
    public String tezheng;
    public String competitionName; //名称
    public String organazation;
    public String beginTime;
    public String data_address;
    public String dataNum; //数据号
    public String owner; //所有者
    public String speed; //时速
    public String distence; //距离
    public String cometime; //到达时间
    /**
     * getherTime exists here alongside getherNum, while PigeonRow has only getherNum.
     */
    public String getherTime;
    public String getherNum;

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public long getSpecial_competition_id() {
        return special_competition_id;
    }

    public void setSpecial_competition_id(long special_competition_id) {
        this.special_competition_id = special_competition_id;
    }

    public int getRank() {
        return rank;
    }

    public void setRank(int rank) {
        this.rank = rank;
    }


    public String getRingnum() {
        return ringnum;
    }

    public void setRingnum(String ringnum) {
        this.ringnum = ringnum;
    }

    public String getRowContent() {
        return rowContent;
    }

    public void setRowContent(String rowContent) {
        this.rowContent = rowContent;
    }


    public long getCreateDate() {
        return createDate;
    }

    public void setCreateDate(long createDate) {
        this.createDate = createDate;
    }

    /**
     * Declared after the methods above, like title, organazittion and head. A field's position in
     * the class has no effect on Jackson binding.
     */
    public int ringType;

    public String title;
    /**
     * organazation and organazittion are two distinct properties bound from two differently
     * spelled keys. Each has its own accessors, and neither falls back to the other.
     */
    public String organazittion;
    public String head;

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

    public String getHead() {
        return head;
    }

    public void setHead(String head) {
        this.head = head;
    }

    public int getRingType() {
        return ringType;
    }

    public void setRingType(int ringType) {
        this.ringType = ringType;
    }

    public String getOwner() {
        return owner;
    }

    public void setOwner(String owner) {
        this.owner = owner;
    }

    public String getSpeed() {
        return speed;
    }

    public void setSpeed(String speed) {
        this.speed = speed;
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

    public String getGetherTime() {
        return getherTime;
    }

    public void setGetherTime(String getherTime) {
        this.getherTime = getherTime;
    }

    public String getTezheng() {
        return tezheng;
    }

    public void setTezheng(String tezheng) {
        this.tezheng = tezheng;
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

    public String getData_address() {
        return data_address;
    }

    public void setData_address(String data_address) {
        this.data_address = data_address;
    }

    public String getBeginTime() {
        return beginTime;
    }

    public void setBeginTime(String beginTime) {
        this.beginTime = beginTime;
    }

    public String getDataNum() {
        return dataNum;
    }

    public void setDataNum(String dataNum) {
        this.dataNum = dataNum;
    }

    public String getGetherNum() {
        return getherNum;
    }

    /**
     * Like every setter here, it stores the value with no trimming or validation, so null and
     * empty strings pass through.
     */
    public void setGetherNum(String getherNum) {
        this.getherNum = getherNum;
    }
}
