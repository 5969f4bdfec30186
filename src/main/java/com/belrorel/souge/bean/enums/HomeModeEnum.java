/*
 * Pairs each home layout mode with a numeric index and a display name, and offers static lookups
 * from one to the other by scanning all constants.
 */
package com.belrorel.souge.bean.enums;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import java.io.Serializable;

@JsonIgnoreProperties(ignoreUnknown = true)
public enum HomeModeEnum implements Serializable {

    /**
     * The indexes are 1, 3, 4 and 6, so lookups for 2 or 5 find nothing.
     */
    HOME_MODE_TXT(1, "纯文字"),
    HOME_MODE_PICTURE_1_H(3, "一张图片横图"),
    HOME_MODE_PICTURE_3(4, "三张图片"),
    HOME_MODE_VIDEO_FACE_H(6, "一张横图视频封面图片");

    //序号
    private Integer index;
    //名称
    private String name;


    HomeModeEnum() {
    }

    HomeModeEnum(Integer index, String name) {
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
     * 根据index获取name
     */
    public static String getName(int index) {
        // Compares by value after unboxing, so getName(3) returns the horizontal single-picture
        // label and getName(2) returns null; c.name is this class's label field, not the
        // constant's name.
        for (HomeModeEnum c : HomeModeEnum.values()) {
            if (c.getIndex() == index) {
                return c.name;
            }
        }
        return null;
    }

    /**
     * 根据name获取index
     */
    public static Integer getIndex(String name) {
        for (HomeModeEnum c : HomeModeEnum.values()) {
            if (c.getName().equals(name)) {
                return c.index;
            }
        }
        return null;
    }

}
