/*
 * Lists the pigeon sources, each with an Integer index and a display name identical to the
 * constant's own name.
 */
package com.belrorel.souge.bean.loft.enums;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

/**
 * 鸽子来源; 提交时用 index (0 自己做育, 1 引进)
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public enum PigeonSourceEnum {

    自己做育(0, "自己做育"),

    引进(1, "引进"),

    ;

    private Integer index;

    private String name;

    /**
     * The no-argument constructor would leave index and name null. Neither constant uses it.
     */
    PigeonSourceEnum() {
    }

    PigeonSourceEnum(Integer index, String name) {
        this.index = index;
        this.name = name;
    }

    public Integer getIndex() {
        return index;
    }

    public String getName() {
        return name;
    }
}
