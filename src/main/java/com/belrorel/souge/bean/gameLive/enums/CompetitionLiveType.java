/*
 * Maps each of the two live types to an Integer index and a display name. Static helpers look up a
 * name by index, an index by name, or the constant by index, and each returns null when nothing
 * matches.
 */
package com.belrorel.souge.bean.gameLive.enums;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

@JsonIgnoreProperties(ignoreUnknown = true)
public enum CompetitionLiveType {

    COMPETITION(0, "赛事"),
    TRAIN(1, "训放");

    private Integer index;
    private String name;

    CompetitionLiveType() {
    }

    CompetitionLiveType(Integer index, String name) {
        this.index = index;
        this.name = name;
    }

    public Integer getIndex() {
        return index;
    }

    public void setIndex(Integer index) {
        this.index = index;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    /**
     * Scans values() in declaration order. The int argument is boxed, so equals compares by value;
     * any index other than 0 or 1 yields null.
     */
    public static String getName(int index) {
        for (CompetitionLiveType v : values()) {
            if (v.getIndex().equals(index)) {
                return v.getName();
            }
        }
        return null;
    }

    /**
     * Matches the name exactly; a null or unknown name gives null rather than an exception.
     */
    public static Integer getIndex(String name) {
        for (CompetitionLiveType v : values()) {
            if (v.getName().equals(name)) {
                return v.getIndex();
            }
        }
        return null;
    }

    /**
     * getCompetitionLiveType(1) returns TRAIN and 0 returns COMPETITION; callers must handle null
     * for any other value.
     */
    public static CompetitionLiveType getCompetitionLiveType(int raceClass) {
        for (CompetitionLiveType v : values()) {
            if (v.getIndex().equals(raceClass)) {
                return v;
            }
        }
        return null;
    }

}
