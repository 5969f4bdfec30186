/*
 * Holds a pigeon's race history: a total money figure, a best rank and a list of per-race rows.
 * Each row is a nested bean with its own rank, speed, bonus and race identity. The outer totals
 * are read from the JSON as given, and nothing in this class sums the rows or picks the best rank
 * from them.
 */
package com.belrorel.souge.bean.gameLive;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import java.io.Serializable;
import java.util.List;

@JsonIgnoreProperties(ignoreUnknown = true)
public class PigeonHistroyBean implements Serializable {
    private int totalMoney;
    private int bestRank;
    /**
     * Has no initializer, so getPigeonRows returns null when the payload has no rows key.
     */
    private List<PigeonRowsBean> pigeonRows;


    public int getTotalMoney() {
        return totalMoney;
    }

    public void setTotalMoney(int totalMoney) {
        this.totalMoney = totalMoney;
    }

    public int getBestRank() {
        return bestRank;
    }

    public void setBestRank(int bestRank) {
        this.bestRank = bestRank;
    }

    public List<PigeonRowsBean> getPigeonRows() {
        return pigeonRows;
    }

    public void setPigeonRows(List<PigeonRowsBean> pigeonRows) {
        this.pigeonRows = pigeonRows;
    }

    /**
     * Declared static so Jackson can create rows without an enclosing PigeonHistroyBean instance.
     */
    @JsonIgnoreProperties(ignoreUnknown = true)
    public static class PigeonRowsBean implements Serializable {
        private int rank;
        /**
         * The only public field in the row, and it has no accessors, so it is read and written
         * directly and Jackson binds it through the field.
         */
        public long competitionId;
        private String ringNum;//环号
        private String owner;//fanciers
        private String competitionName;
        private String speed;
        /**
         * bonus and competitionBonus are ints here, while BonusLiveBean keeps bonus as a string.
         */
        private int bonus;
        private int appointNum;//赛绩数
        private int competitionBonus;
        /**
         * This per-row bestRank exists alongside the outer one, and the two values are
         * independent.
         */
        private int bestRank;


        public String getOwner() {
            return owner;
        }

        public void setOwner(String owner) {
            this.owner = owner;
        }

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

        public String getSpeed() {
            return speed;
        }

        public void setSpeed(String speed) {
            this.speed = speed;
        }

        public String getCompetitionName() {
            return competitionName;
        }

        public void setCompetitionName(String competitionName) {
            this.competitionName = competitionName;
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
    }
}
