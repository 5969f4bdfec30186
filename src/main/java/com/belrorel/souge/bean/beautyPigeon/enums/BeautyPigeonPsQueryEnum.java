/*
 * Lists three design states with indexes 0 to 2 and display labels, and offers three lookups:
 * index to label, label to index, and index to the constant itself, each a linear scan of
 * values().
 */
package com.belrorel.souge.bean.beautyPigeon.enums;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

@JsonIgnoreProperties(ignoreUnknown = true)
public enum BeautyPigeonPsQueryEnum {
    DESIGNING(0, "设计中"),
    COMPLETE(1, "已完成"),
    UNQUALIFIED(2,"不合格");

    private Integer index;
    private String name;

    BeautyPigeonPsQueryEnum() {
    }

    BeautyPigeonPsQueryEnum(Integer index, String name) {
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
     * getName(1) walks DESIGNING, then COMPLETE, and returns COMPLETE's label; an index outside 0
     * to 2 returns null.
     */
    public static String getName(int i) {
        for (BeautyPigeonPsQueryEnum bppqe : BeautyPigeonPsQueryEnum.values()) {
            if (bppqe.getIndex() == i) {
                return bppqe.name;
            }
        }
        return null;
    }

    /**
     * An unmatched or null label returns 0, the same index DESIGNING has, so a miss looks like a
     * valid result.
     */
    public static Integer getIndex(String name){
        for (BeautyPigeonPsQueryEnum bppqe : BeautyPigeonPsQueryEnum.values()) {
            if(bppqe.name.equals(name)){
                return bppqe.index;
            }
        }
        return 0;
    }

    /**
     * Returns the constant rather than its label; an index outside 0 to 2, such as -1, yields
     * null, which callers must check before using the result.
     */
    public static BeautyPigeonPsQueryEnum  getEnum(int i){
        for (BeautyPigeonPsQueryEnum bppqe : BeautyPigeonPsQueryEnum.values()) {
            if(bppqe.getIndex()==i){
                return bppqe;
            }
        }
        return null;
    }

}
