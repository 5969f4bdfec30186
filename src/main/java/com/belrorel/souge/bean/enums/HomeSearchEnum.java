/*
 * Pairs each home search category with an index and a display label, with static lookups in both
 * directions that return null when nothing matches.
 */
package com.belrorel.souge.bean.enums;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import java.io.Serializable;

@JsonIgnoreProperties(ignoreUnknown = true)
public enum HomeSearchEnum implements Serializable {

    /**
     * The indexes run from 3 to 8 with no gaps, one per category.
     */
    HOME_SEARCH_APP_NAME_BLOG(3, "帖子"),
    HOME_SEARCH_APP_NAME_SELLER_PIGEON(4, "定价格"),
    HOME_SEARCH_APP_NAME_AUCTION_PIGEON(5, "拍卖鸽"),
    HOME_SEARCH_APP_NAME_PIGEON_SHOW(6, "鸽秀"),
    HOME_SEARCH_APP_NAME_PIGEON_SHOWHALL(7, "信鸽展品"),
    HOME_SEARCH_APP_NAME_LIVE(8, "直播间");

    //序号
    private Integer index;
    //名称
    private String name;


    HomeSearchEnum() {
    }

    HomeSearchEnum(Integer index, String name) {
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
        // getName(5) unboxes each index and matches the auction-pigeon constant, returning its
        // label; getName(2) matches none and returns null.
        for (HomeSearchEnum c : HomeSearchEnum.values()) {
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
        // Uses exact String equality, so a null or unknown name returns null; a label changed
        // through setName is matched in its new form.
        for (HomeSearchEnum c : HomeSearchEnum.values()) {
            if (c.getName().equals(name)) {
                return c.index;
            }
        }
        return null;
    }

}
