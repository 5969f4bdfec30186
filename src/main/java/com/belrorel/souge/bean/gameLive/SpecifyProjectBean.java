/*
 * Groups entries under one project name: the outer bean has a name and a list, and each list item
 * describes one entry with its ids, money, entry fee, name, ruleid, riid and type. Both levels
 * ignore unknown JSON keys and are filled through their setters.
 */
package com.belrorel.souge.bean.gameLive;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import java.io.Serializable;
import java.util.List;

@JsonIgnoreProperties(ignoreUnknown = true)
public class SpecifyProjectBean implements Serializable {

    private String name;
    /**
     * Null until set or deserialized; an empty JSON array gives an empty list instead.
     */
    private List<AppointListBean> appointList;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public List<AppointListBean> getAppointList() {
        return appointList;
    }

    public void setAppointList(List<AppointListBean> appointList) {
        this.appointList = appointList;
    }

    /**
     * Static nested class, so Jackson can create it on its own when filling appointList.
     */
    @JsonIgnoreProperties(ignoreUnknown = true)
    public static class AppointListBean implements Serializable {

        /**
         * id, matchItemRecordId, competitionId, ruleid and riid are longs that default to 0 when
         * absent, so a 0 cannot be told apart from a missing key.
         */
        private long id;
        private long matchItemRecordId;
        /**
         * money is an int while entryFee is a long, so arithmetic that mixes them widens to long.
         */
        private int money;
        private long competitionId;
        private long entryFee;
        private String name;
        private long ruleid;
        private long riid;
        /**
         * A bare int code with no named values in this class.
         */
        private int type;

        public long getId() {
            return id;
        }

        public void setId(long id) {
            this.id = id;
        }

        public long getMatchItemRecordId() {
            return matchItemRecordId;
        }

        public void setMatchItemRecordId(long matchItemRecordId) {
            this.matchItemRecordId = matchItemRecordId;
        }

        public int getMoney() {
            return money;
        }

        public void setMoney(int money) {
            this.money = money;
        }

        public long getCompetitionId() {
            return competitionId;
        }

        public void setCompetitionId(long competitionId) {
            this.competitionId = competitionId;
        }

        public long getEntryFee() {
            return entryFee;
        }

        public void setEntryFee(long entryFee) {
            this.entryFee = entryFee;
        }

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public long getRuleid() {
            return ruleid;
        }

        public void setRuleid(long ruleid) {
            this.ruleid = ruleid;
        }

        public long getRiid() {
            return riid;
        }

        public void setRiid(long riid) {
            this.riid = riid;
        }

        public int getType() {
            return type;
        }

        public void setType(int type) {
            this.type = type;
        }
    }
}
