/*
 * Describes one price tier for pigeon eye appraisal, with a name, an amount in money, and
 * recommend and selected flags.
 */
package com.belrorel.souge.bean.eyeAppraise;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import java.io.Serializable;

/**
 * 鸽眼鉴定价格档位, money 单位为分
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class EyeAppraisePriceBase implements Serializable {

    public long id;
    public String name;
    /**
     * money is in fen, so 1990 displays as 19.90; stored as a whole-fen long, it needs no rounding
     * until it is formatted.
     */
    public long money;
    public boolean recommend;
    public boolean selected;

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public long getMoney() {
        return money;
    }

    public void setMoney(long money) {
        this.money = money;
    }

    public boolean isRecommend() {
        return recommend;
    }

    public void setRecommend(boolean recommend) {
        this.recommend = recommend;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }
}
