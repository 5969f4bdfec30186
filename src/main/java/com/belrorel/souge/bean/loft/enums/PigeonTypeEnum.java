/*
 * Lists the pigeon types 其他, 血统鸽, 成绩鸽 and 天落鸟 as indexes 0–3 with display names. Both lookups scan
 * values() in declaration order.
 */
package com.belrorel.souge.bean.loft.enums;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

/**
 * 鸽子类型 0:其他 1：血统鸽 2：成绩鸽 3：天落鸟
 */

@JsonIgnoreProperties(ignoreUnknown = true)
public enum PigeonTypeEnum {

    其他(0, "其他"),

    血统鸽(1, "血统鸽"),

    成绩鸽(2, "成绩鸽"),

    天落鸟(3, "天落鸟");

    private Integer index;

    private String name;

    PigeonTypeEnum() {
    }

    private PigeonTypeEnum(Integer index, String name) {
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
     * Unboxes each index for the comparison. Index 3 returns 天落鸟, and anything outside 0–3 returns
     * null.
     */
    public static String getName(int index) {

        for (PigeonTypeEnum pigeonTypeEnum : PigeonTypeEnum.values()) {
            if (pigeonTypeEnum.index == index) {
                return pigeonTypeEnum.name;
            }
        }
        return null;
    }

    /**
     * A name that matches nothing, or null, returns 0, which collides with 其他. Unmatched names
     * therefore read as that type.
     */
    public static Integer getIndex(String name) {
        for (PigeonTypeEnum pigeonTypeEnum : PigeonTypeEnum.values()) {
            if (pigeonTypeEnum.name.equals(name)) {
                return pigeonTypeEnum.index;
            }
        }
        return 0;
    }
}
