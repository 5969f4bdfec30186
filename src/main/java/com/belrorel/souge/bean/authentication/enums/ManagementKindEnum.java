/*
 * Maps three seller business kinds to an integer index and a Chinese label, and offers static
 * lookups in each direction that scan values() in declaration order. The setters change the shared
 * enum constants, so a change is seen by every user of that constant for the rest of the process.
 */
package com.belrorel.souge.bean.authentication.enums;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

@JsonIgnoreProperties(ignoreUnknown = true)
public enum ManagementKindEnum {
    PERSONAL_SELLING(0,"个人销售自产农副产品，依法不需要办理市场主体登记"),
    PERSONAL_SMALL_TRANSACTIONS(1, "个人从事零星小额交易活动，依法不需要办理市场主体登记"),
    MERCHANT(2,"已办理市场主体登记（持有营业执照)");

    /**
     * A constant declared without arguments would use this constructor and keep a null index and
     * name.
     */
    ManagementKindEnum() {
    }

    private Integer index;
    private String name;

    ManagementKindEnum(Integer index, String name) {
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
     * Compares by unboxing each index, so getName(2) returns the MERCHANT label, and getName(5)
     * finds no match and returns null.
     */
    public static String getName(int index){
        for (ManagementKindEnum instance : ManagementKindEnum.values()) {
            if(instance.getIndex() == index){
                return instance.name;
            }
        }
        return null;
    }

    /**
     * The match is exact and case-sensitive. An unmatched or null name returns 0, the same value
     * as PERSONAL_SELLING's index.
     */
    public static Integer getIndex(String name){
        for (ManagementKindEnum instance : ManagementKindEnum.values()) {
            if(instance.name.equals(name)){
                return instance.index;
            }
        }
        return 0;
    }

}
