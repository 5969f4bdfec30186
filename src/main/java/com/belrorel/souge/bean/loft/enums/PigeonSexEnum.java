/*
 * Lists pigeon sex as unknown, female or male, each with an index and a display name, and maps
 * between them by a linear scan over values(). The indexes match the ordinals 0, 1 and 2.
 */
package com.belrorel.souge.bean.loft.enums;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

/**
 * 鸽子性别 未知：0，雌性----母鸽：1，雄性----公鸽：2
 *
 */

@JsonIgnoreProperties(ignoreUnknown = true)
public enum PigeonSexEnum {

    未知(0, "未知"),

    雌性(1, "雌性"),

    雄性(2, "雄性");

    private Integer index;

    private String name;

    PigeonSexEnum() {
    }

    private PigeonSexEnum(Integer index, String name) {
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
     * getIndex() is unboxed for the comparison, so index 1 yields 雌性. Values outside 0–2 return
     * null.
     */
    public static String getName(int index) {

        for (PigeonSexEnum pigeonSexEnum : PigeonSexEnum.values()) {
            if (pigeonSexEnum.getIndex() == index) {
                return pigeonSexEnum.name;
            }
        }
        return null;
    }


    /**
     * A name that matches nothing, including null, falls back to 0, which is also 未知's index.
     * Callers therefore cannot tell an unknown name from an explicit 未知.
     */
    public static Integer getIndex(String name) {

        for (PigeonSexEnum pigeonSexEnum : PigeonSexEnum.values()) {
            if (pigeonSexEnum.name.equals(name)) {
                return pigeonSexEnum.index;
            }
        }
        return 0;
    }
}
