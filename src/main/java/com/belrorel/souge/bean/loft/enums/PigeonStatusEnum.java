/*
 * Lists where a pigeon stands relative to the loft (kept, dead, lost, lent out, transferred or not
 * owned by this loft) as indexes 0–5 with names. Lookups scan values() and return the first match.
 */
package com.belrorel.souge.bean.loft.enums;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

/**
 * 存棚状态，0正常，1死亡，2：丢失，3：外借，4：转让，5：非本鸽舍所有
 */

@JsonIgnoreProperties(ignoreUnknown = true)
public enum PigeonStatusEnum {


    存棚(0, "存棚"),

    死亡(1, "死亡"),

    丢失(2,"丢失"),

    外借(3, "外借"),

    转让(4, "转让"),

    非本鸽舍所有(5, "非本鸽舍所有"),


    /**
     * Closes the constant list after the trailing comma, so entries can be appended above.
     */
    ;

    /**
     * 编号
     */
    private Integer index;

    /**
     * 状态
     */
    private String name;

    PigeonStatusEnum() {
    }

    private PigeonStatusEnum(Integer index, String name) {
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
     * A null index matches no constant and yields null, and so does any value outside 0–5.
     */
    public static String getName(Integer index) {
        for (PigeonStatusEnum pigeonStatusEnum : PigeonStatusEnum.values()) {
            if (pigeonStatusEnum.index == index) {
                return pigeonStatusEnum.name;
            }
        }
        return null;
    }


    /**
     * Returns a primitive int by unboxing the stored index. An unknown or null name gives 0, the
     * same as 存棚, so a misspelt name reads as a pigeon still in the loft.
     */
    public static int getIndex(String name) {
        for (PigeonStatusEnum pigeonStatusEnum : PigeonStatusEnum.values()) {
            if (pigeonStatusEnum.name.equals(name)) {
                return pigeonStatusEnum.index;
            }
        }
        return 0;
    }
}
