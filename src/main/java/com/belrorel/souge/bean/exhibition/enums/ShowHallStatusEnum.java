/*
 * Display states of an item in the exhibition hall as index/label pairs, with lookups between the
 * numeric index and the label.
 */
package com.belrorel.souge.bean.exhibition.enums;

//0-未同步到展厅 1-仅展示 2-售卖 3-已售出
public enum ShowHallStatusEnum {
    /**
     * Each label is the same text as its constant's identifier, so getIndex with a label finds the
     * same constant that valueOf would find by name. The difference is that getIndex returns null
     * where valueOf throws.
     */
    未同步到展厅(0,"未同步到展厅"),
    仅展示(1,"仅展示"),
    售卖(2,"售卖"),
    已售出(3,"已售出");

    private Integer index;
    private String name;

    ShowHallStatusEnum() {
    }

    ShowHallStatusEnum(Integer index, String name) {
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
     * @title 通过index获取名字
     */
    public static String getName(int i) {
        ShowHallStatusEnum[] elements = ShowHallStatusEnum.values();
        for (ShowHallStatusEnum element : elements) {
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
        // Returns the index for an exact label match; for example, the label of 售卖 gives 2, and a
        // label with no match gives null.
        ShowHallStatusEnum[] elements = ShowHallStatusEnum.values();
        for (ShowHallStatusEnum element : elements) {
            if (element.name.equals(s)) {
                return element.index;
            }
        }
        return null;
    }
}
