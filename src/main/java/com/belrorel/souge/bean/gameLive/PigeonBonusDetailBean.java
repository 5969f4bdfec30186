/*
 * Describes a racing pigeon's bonus result: the pigeon's details, its best rank, its total bonus
 * in cents, and a list of appointed entries, each with its own fee and money amount. The two
 * static nested classes map the nested JSON objects. All three classes ignore unknown fields.
 */
package com.belrorel.souge.bean.gameLive;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import java.io.Serializable;
import java.util.List;

/**
 * 赛鸽奖金详情, 金额单位为分
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class PigeonBonusDetailBean implements Serializable {

    public PigeonBean pigeon;
    /**
     * bestRank is an int primitive, so it reads as 0 when the JSON omits it.
     */
    public int bestRank;
    /**
     * The total bonus in cents, so 12345 means 123.45. Nothing here sums it from appointList; it
     * is taken as sent.
     */
    public long bonus;
    /**
     * The list is null when the response has no appointList field.
     */
    public List<AppointListBean> appointList;

    public PigeonBean getPigeon() {
        return pigeon;
    }

    public void setPigeon(PigeonBean pigeon) {
        this.pigeon = pigeon;
    }

    public int getBestRank() {
        return bestRank;
    }

    public void setBestRank(int bestRank) {
        this.bestRank = bestRank;
    }

    public long getBonus() {
        return bonus;
    }

    public void setBonus(long bonus) {
        this.bonus = bonus;
    }

    public List<AppointListBean> getAppointList() {
        return appointList;
    }

    public void setAppointList(List<AppointListBean> appointList) {
        this.appointList = appointList;
    }

    /**
     * The nested pigeon object. Its arrival time and speed stay as strings, exactly as received.
     */
    @JsonIgnoreProperties(ignoreUnknown = true)
    public static class PigeonBean implements Serializable {
        public String owner;
        public String cometime;
        public String speed;
        public String tezheng;

        public String getOwner() {
            return owner;
        }

        public void setOwner(String owner) {
            this.owner = owner;
        }

        public String getCometime() {
            return cometime;
        }

        public void setCometime(String cometime) {
            this.cometime = cometime;
        }

        public String getSpeed() {
            return speed;
        }

        public void setSpeed(String speed) {
            this.speed = speed;
        }

        public String getTezheng() {
            return tezheng;
        }

        public void setTezheng(String tezheng) {
            this.tezheng = tezheng;
        }
    }

    /**
     * One appointed entry. It is static nested, so Jackson can create it without an enclosing
     * PigeonBonusDetailBean instance.
     */
    @JsonIgnoreProperties(ignoreUnknown = true)
    public static class AppointListBean implements Serializable {
        public String name;
        public String appointName;
        /**
         * A raw int code whose meanings are not defined in this class.
         */
        public int type;
        public int rank;
        /**
         * entryFee and money use the outer class's cents unit. For example, entryFee 5000 and
         * money 20000 mean 50.00 and 200.00.
         */
        public long entryFee;
        public long money;

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public String getAppointName() {
            return appointName;
        }

        public void setAppointName(String appointName) {
            this.appointName = appointName;
        }

        public int getType() {
            return type;
        }

        public void setType(int type) {
            this.type = type;
        }

        public int getRank() {
            return rank;
        }

        public void setRank(int rank) {
            this.rank = rank;
        }

        public long getEntryFee() {
            return entryFee;
        }

        public void setEntryFee(long entryFee) {
            this.entryFee = entryFee;
        }

        public long getMoney() {
            return money;
        }

        public void setMoney(long money) {
            this.money = money;
        }
    }
}
