/*
 * Holds a user's pigeon results as bound from JSON: top-level totals (win count, best rank and
 * three bonus figures) plus a list of appointment-bonus relation records and a list of pigeon
 * records. The code only stores values; no figure is computed from another here. Jackson fills the
 * beans through the setters and skips any payload property that no setter matches. All three
 * classes implement Serializable, so a whole tree can be written with Java serialization.
 */
package com.belrorel.souge.bean.gameLive;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import java.io.Serializable;
import java.util.List;

@JsonIgnoreProperties(ignoreUnknown = true)
public class UserPigeonsInfoBean implements Serializable {

    /**
     * Primitive int fields read as 0 when the payload omits them, so a 0 cannot be told apart from
     * a missing value; the same holds for every int field in this file.
     */
    private int winNum;
    private int bestRank;
    private int competitionBonus;
    private int appointBonus;
    private int bonus;
    /**
     * Both lists stay null when the payload has no such key, so callers must null-check before
     * iterating. The getters return the stored list itself, so a caller's edits change this bean.
     */
    private List<AppointBonusRelationsBean> appointBonusRelations;
    private List<PigeonListBean> pigeonList;


    public int getWinNum() {
        return winNum;
    }

    public void setWinNum(int winNum) {
        this.winNum = winNum;
    }

    public int getBestRank() {
        return bestRank;
    }

    public void setBestRank(int bestRank) {
        this.bestRank = bestRank;
    }

    public int getCompetitionBonus() {
        return competitionBonus;
    }

    public void setCompetitionBonus(int competitionBonus) {
        this.competitionBonus = competitionBonus;
    }

    public int getAppointBonus() {
        return appointBonus;
    }

    public void setAppointBonus(int appointBonus) {
        this.appointBonus = appointBonus;
    }

    public int getBonus() {
        return bonus;
    }

    public void setBonus(int bonus) {
        this.bonus = bonus;
    }

    public List<AppointBonusRelationsBean> getAppointBonusRelations() {
        return appointBonusRelations;
    }

    public void setAppointBonusRelations(List<AppointBonusRelationsBean> appointBonusRelations) {
        this.appointBonusRelations = appointBonusRelations;
    }

    public List<PigeonListBean> getPigeonList() {
        return pigeonList;
    }

    public void setPigeonList(List<PigeonListBean> pigeonList) {
        this.pigeonList = pigeonList;
    }

    /**
     * Static so Jackson can create it without an outer instance. It must stay Serializable: a list
     * element that is not would make Java serialization of the outer bean throw
     * NotSerializableException.
     */
    @JsonIgnoreProperties(ignoreUnknown = true)
    public static class AppointBonusRelationsBean implements Serializable {

        /**
         * The only reference-typed field here, so it is the only one that can be null; the int
         * counts and the money amount default to 0 when absent.
         */
        private String appointName;
        private int entryFee;
        private int appointPigeonNum;
        private int pigeonWinNum;
        private int money;


        public int getMoney() {
            return money;
        }

        public void setMoney(int money) {
            this.money = money;
        }

        public String getAppointName() {
            return appointName;
        }

        public void setAppointName(String appointName) {
            this.appointName = appointName;
        }

        public int getEntryFee() {
            return entryFee;
        }

        public void setEntryFee(int entryFee) {
            this.entryFee = entryFee;
        }

        public int getAppointPigeonNum() {
            return appointPigeonNum;
        }

        public void setAppointPigeonNum(int appointPigeonNum) {
            this.appointPigeonNum = appointPigeonNum;
        }

        public int getPigeonWinNum() {
            return pigeonWinNum;
        }

        public void setPigeonWinNum(int pigeonWinNum) {
            this.pigeonWinNum = pigeonWinNum;
        }
    }

    /**
     * Static and Serializable for the same reasons as the relation bean above. No code here links
     * rank to bestRank, or totalBonus to bonus and competitionBonus; each is stored exactly as
     * received.
     */
    @JsonIgnoreProperties(ignoreUnknown = true)
    public static class PigeonListBean implements Serializable {

        private int bestRank;
        private int rank;
        private int appointNum;
        private int competitionBonus;
        private int totalBonus;
        /**
         * Kept as a String, so leading zeros or letters in the ring number survive exactly as
         * sent.
         */
        private String ringNum;
        private int bonus;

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

        public int getBonus() {
            return bonus;
        }

        public void setBonus(int bonus) {
            this.bonus = bonus;
        }

        public int getAppointNum() {
            return appointNum;
        }

        public void setAppointNum(int appointNum) {
            this.appointNum = appointNum;
        }

        public int getCompetitionBonus() {
            return competitionBonus;
        }

        public void setCompetitionBonus(int competitionBonus) {
            this.competitionBonus = competitionBonus;
        }

        public int getBestRank() {
            return bestRank;
        }

        public void setBestRank(int bestRank) {
            this.bestRank = bestRank;
        }

        public int getTotalBonus() {
            return totalBonus;
        }

        public void setTotalBonus(int totalBonus) {
            this.totalBonus = totalBonus;
        }
    }
}
