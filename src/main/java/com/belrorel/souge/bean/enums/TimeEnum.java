/*
 * Pairs four time units with an index from 0 to 3 and a display label, and looks them up in both
 * directions.
 */
package com.belrorel.souge.bean.enums;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

@JsonIgnoreProperties(ignoreUnknown = true)
public enum TimeEnum {
    DAY(0, "天"),
    WEEK(1, "周"),
    MONTH(2, "月"),
    YEAR(3, "年");

    private Integer index;
    private String name;

    /**
     * Leaves index and name null, and both lookups would then throw, so every constant must use
     * the two-argument constructor.
     */
    TimeEnum(){}

    TimeEnum(Integer index, String name) {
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
     * Returns the label field, not name(): getName(2) gives MONTH's label, and an unknown index
     * gives null.
     */
    public static String getName(int i){
        for(TimeEnum timeEnum: TimeEnum.values()){
            if(timeEnum.getIndex() == i){
                return timeEnum.name;
            }
        }
        return null;
    }

    /**
     * A name that matches no label, or a null name, returns 0, which is also DAY's index.
     */
    public static Integer getIndex(String name){
        for(TimeEnum timeEnum: TimeEnum.values()){
            if(timeEnum.name.equals(name)){
                return timeEnum.index;
            }
        }
        return 0;
    }
}
