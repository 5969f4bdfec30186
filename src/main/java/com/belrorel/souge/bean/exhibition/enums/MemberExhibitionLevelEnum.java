/*
 * Fixed set of three exhibition-hall levels, each pairing a numeric index with a display label.
 * The two static lookups translate between index and label by scanning values() in declaration
 * order.
 */
package com.belrorel.souge.bean.exhibition.enums;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

@JsonIgnoreProperties(ignoreUnknown = true)
public enum MemberExhibitionLevelEnum {
    MEMBER_PHOTO_LEVEL_V0(0,"免费展厅"),
    MEMBER_PHOTO_LEVEL_V1(1,"金牌展厅"),
    MEMBER_PHOTO_LEVEL_V2(2,"钻石展厅");

    private Integer index;
    private String name;

    MemberExhibitionLevelEnum() {
    }

    MemberExhibitionLevelEnum(Integer index, String name) {
        this.index = index;
        this.name = name;
    }

    public Integer getIndex() {
        return index;
    }

    /**
     * Enum constants are shared singletons, so this setter changes the index seen by every caller
     * and by both static lookups for the rest of the run.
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
     * @title 通过index获取名字
     */
    public static String getName(int i) {
        // Returns the label of the first constant whose index equals i. For example, getName(2)
        // gives the label of MEMBER_PHOTO_LEVEL_V2, and any index outside 0 to 2 yields null.
        MemberExhibitionLevelEnum[] elements = MemberExhibitionLevelEnum.values();
        for (MemberExhibitionLevelEnum element : elements) {
            if (element.index.intValue() == i) {
                return element.name;
            }
        }
        return null;
    }

    /**
     * @title 通过name获取index
     */
    public static Integer getIndex(String s) {
        MemberExhibitionLevelEnum[] elements = MemberExhibitionLevelEnum.values();
        for (MemberExhibitionLevelEnum element : elements) {
            if (element.name.equals(s)) {
                return element.index;
            }
        }
        return null;
    }
}
