/*
 * Lists a pigeon's show-hall state, from not synced through show only and on sale to sold, as
 * indexes 0–3 with names. Lookups in both directions scan values() in declaration order and return
 * the first match.
 */
package com.belrorel.souge.bean.loft.enums;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

/**
 * 鸽子展厅同步状态，0：未同步到展厅，1：仅展示，2：在售，3：已售
 */

@JsonIgnoreProperties(ignoreUnknown = true)
public enum PigeonShowHallStatusEnum {

    未同步到展厅(0, "未同步到展厅"),

    仅展示(1, "仅展示"),

    售卖(2,"售卖"),

    已售出(3, "已售出"),


    /**
     * The lone semicolon ends the constant list. The trailing comma before it is legal, so new
     * constants can be added above without editing the last one.
     */
    ;


    private Integer index;

    private String name;

    PigeonShowHallStatusEnum() {
    }


    private PigeonShowHallStatusEnum(Integer index, String name) {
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
     * Takes a boxed Integer. A null argument matches no constant and returns null.
     */
    public static String getName(Integer index) {
        for (PigeonShowHallStatusEnum pigeonShowHallStatusEnum : PigeonShowHallStatusEnum.values()) {
            if (pigeonShowHallStatusEnum.getIndex() == index) {
                return pigeonShowHallStatusEnum.name;
            }
        }
        return null;
    }


    /**
     * A miss, including a null name, returns 0, the same index as 未同步到展厅. An unrecognised name
     * therefore reads as not yet synced.
     */
    public static Integer getIndex(String name) {
        for (PigeonShowHallStatusEnum pigeonShowHallStatusEnum : PigeonShowHallStatusEnum.values()) {
            if (pigeonShowHallStatusEnum.name.equals(name)) {
                return pigeonShowHallStatusEnum.index;
            }
        }
        return 0;
    }
}
