/*
 * Lists the phone brands used for push delivery, each pairing a numeric index with a display name,
 * and gives two static lookups that turn one into the other by scanning the constants in order.
 */
package com.belrorel.souge.bean.base;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

/**
 * 设备类型
 *
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public enum PushPhoneTypeEnum {
    HUA_WEI(0, "华为"),
    HONOR(1, "荣耀"),
    OPPO(2, "OPPO"),
    VIVO(3, "VIVO"),
    XIAO_MI(4, "小米"),
    IOS(5,"苹果");

    private Integer index;

    private String name;

    /**
     * Leaves index and name null; every constant is declared through the two-argument constructor.
     */
    PushPhoneTypeEnum(){
    }

    PushPhoneTypeEnum(Integer index, String name){
        this.index = index;
        this.name = name;
    }

    public Integer getIndex() {
        return index;
    }

    /**
     * Enum constants are shared singletons, so this setter changes the value that every later
     * lookup sees; if index becomes null, getName(int) throws when it unboxes it.
     */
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
     * Linear scan that compares the unboxed index numerically, so getName(2) returns "OPPO", while
     * an index with no constant, such as 9, falls through to null.
     */
    public static String getName(int index){
        for(PushPhoneTypeEnum pushPhoneTypeEnum: PushPhoneTypeEnum.values()){
            if(pushPhoneTypeEnum.index==index){
                return pushPhoneTypeEnum.name;
            }
        }
        return null;
    }

    /**
     * Exact, case-sensitive match on the stored name: getIndex("OPPO") returns 2, and "oppo" or
     * null returns null.
     */
    public static Integer getIndex(String name){
        for(PushPhoneTypeEnum pushPhoneTypeEnum: PushPhoneTypeEnum.values()){
            if(pushPhoneTypeEnum.name.equals(name)){
                return pushPhoneTypeEnum.index;
            }
        }
        return null;
    }
}
