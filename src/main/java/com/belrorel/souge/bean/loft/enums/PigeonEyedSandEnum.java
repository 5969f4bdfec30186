/*
 * Lists the four eye-sand kinds, each pairing a numeric index with a display name, and converts
 * between the two by scanning values() in declaration order. Each constant's index equals its
 * ordinal, so reordering the constants changes that match.
 */
package com.belrorel.souge.bean.loft.enums;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

/**
 * 鸽子眼沙 0:其他 1：砂眼 2：黄眼 3：牛眼
 *
 */

@JsonIgnoreProperties(ignoreUnknown = true)
public enum PigeonEyedSandEnum {

    其他(0, "其他"),

    砂眼(1, "砂眼"),

    黄眼(2, "黄眼"),

    牛眼(3, "牛眼");

    private Integer index;

    private String name;


    PigeonEyedSandEnum() {
    }

    private PigeonEyedSandEnum(Integer index, String name) {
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
     * Each constant's index is unboxed and compared by value. For index 2 the loop stops at 黄眼 and
     * returns its name, and any index outside 0–3 returns null.
     */
    public static String getName(int index) {

        for (PigeonEyedSandEnum pigeonEyedSandEnum : PigeonEyedSandEnum.values()) {
            if (pigeonEyedSandEnum.index == index) {
                return pigeonEyedSandEnum.name;
            }
        }
        return null;
    }

    /**
     * Uses an exact, case-sensitive match on the name. Unlike the other pigeon enums here, a miss,
     * including a null argument, returns null rather than 0.
     */
    public static Integer getIndex(String name) {
        for (PigeonEyedSandEnum pigeonEyedSandEnum : PigeonEyedSandEnum.values()) {
            if (pigeonEyedSandEnum.name.equals(name)) {
                return pigeonEyedSandEnum.index;
            }
        }
        return null;
    }
}
