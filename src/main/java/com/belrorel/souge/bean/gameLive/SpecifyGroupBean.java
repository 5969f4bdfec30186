/*
 * One ranked result row for a specified group, holding rank, ring number, owner, tezheng, speed,
 * arrival time, appointRank and award. It is mapped from JSON with unknown keys ignored.
 */
package com.belrorel.souge.bean.gameLive;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import java.io.Serializable;

@JsonIgnoreProperties(ignoreUnknown = true)
public class SpecifyGroupBean implements Serializable {
    /**
     * Private fields default to 0 or null when their key is missing, because Jackson fills only
     * the properties present in the JSON, through the setters.
     */
    private int rank;
    private String ringNum;//环号
    private String owner;//fanciers
    private String tezheng;
    /**
     * speed, cometime and award are strings, so ordering by them compares text rather than
     * numbers.
     */
    private String speed;
    private String cometime;
    /**
     * A second int ranking kept beside rank; the class derives neither one from the other.
     */
    private int appointRank;
    private String award;

    public int getRank() {
        return rank;
    }

    public void setRank(int rank) {
        this.rank = rank;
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

    public String getTezheng() {
        return tezheng;
    }

    public void setTezheng(String tezheng) {
        this.tezheng = tezheng;
    }

    public String getSpeed() {
        return speed;
    }

    public void setSpeed(String speed) {
        this.speed = speed;
    }

    public String getCometime() {
        return cometime;
    }

    public void setCometime(String cometime) {
        this.cometime = cometime;
    }

    public int getAppointRank() {
        return appointRank;
    }

    public void setAppointRank(int appointRank) {
        this.appointRank = appointRank;
    }

    public String getAward() {
        return award;
    }

    public void setAward(String award) {
        this.award = award;
    }
}
