/*
 * Defines three package tiers, each with a numeric index and a display label, plus static lookups
 * that turn an index into a label or a label into an index by scanning values() in declaration
 * order.
 */
package com.belrorel.souge.bean.beautyPigeon.enums;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

@JsonIgnoreProperties(ignoreUnknown = true)
public enum BeautyPigeonPSMemberEnum {
    COMMON(0, "普通套餐"),
    ADVANCED(1, "高级套餐"),
    DIAMOND(2,"钻石套餐");

    private Integer index;
    private String name;

    BeautyPigeonPSMemberEnum() {
    }

    BeautyPigeonPSMemberEnum(Integer index, String name) {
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
     * The Integer index is unboxed for the == test against i; an index no constant carries, such
     * as 3, returns null.
     */
    public static String getName(int i) {
        for (BeautyPigeonPSMemberEnum bppsme : BeautyPigeonPSMemberEnum.values()) {
            if (bppsme.getIndex() == i) {
                return bppsme.name;
            }
        }
        return null;
    }

    /**
     * Labels are matched with exact equals; an unknown label, or null, returns 0, which is also
     * COMMON's index, so the result alone can't show a miss.
     */
    public  static Integer getIndex(String name){
        for (BeautyPigeonPSMemberEnum bppsme : BeautyPigeonPSMemberEnum.values()) {
            if(bppsme.name.equals(name)){
                return bppsme.index;
            }
        }
        return 0;
    }

}
