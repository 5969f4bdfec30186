/*
 * JSON-mapped row of a live bonus ranking: rank, ring number, owner, bonus and the count of
 * results won.
 */
package com.belrorel.souge.bean.gameLive;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import java.io.Serializable;

/**
 * The fields are private, so Jackson fills them through the setters below, and unknown JSON
 * properties are dropped.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class BonusLiveBean implements Serializable {
    private int rank;
    private String ringNum;//环号
    private String owner;//fanciers
    /**
     * Kept as a string, while the pigeon history rows hold bonus as an int, so moving a value
     * between them needs parsing.
     */
    private String bonus;
    private int winAppointNum;//赢取赛绩数

    public String getRingNum() {
        return ringNum;
    }

    public void setRingNum(String ringNum) {
        this.ringNum = ringNum;
    }

    public int getRank() {
        return rank;
    }

    public void setRank(int rank) {
        this.rank = rank;
    }

    public String getOwner() {
        return owner;
    }

    public void setOwner(String owner) {
        this.owner = owner;
    }

    public String getBonus() {
        return bonus;
    }

    public void setBonus(String bonus) {
        this.bonus = bonus;
    }

    public int getWinAppointNum() {
        return winAppointNum;
    }

    public void setWinAppointNum(int winAppointNum) {
        this.winAppointNum = winAppointNum;
    }
}
