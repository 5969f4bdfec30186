/*
 * Describes one membership plan for race live streaming. It holds the plan length in years, the
 * current and original prices in cents, and flags for the default plan and the current selection.
 */
package com.belrorel.souge.bean.gameLive;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import java.io.Serializable;

/**
 * 赛事直播会员套餐, 金额单位为分
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class GameLiveMemberConfig implements Serializable {

    public long id;
    public int year;
    public long money;
    /**
     * Kept beside money so a list can show a markdown. For example, money 9900 with originalMoney
     * 12800 shows 99.00 against 128.00.
     */
    public long originalMoney;
    public boolean defaultConfig;
    /**
     * Stored independently of defaultConfig. Code that changes the selection has to set this flag
     * itself.
     */
    public boolean selected;
    /**
     * 1 为默认展示的档位
     */
    public int rank;

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public int getYear() {
        return year;
    }

    public void setYear(int year) {
        this.year = year;
    }

    public long getMoney() {
        return money;
    }

    public void setMoney(long money) {
        this.money = money;
    }

    public long getOriginalMoney() {
        return originalMoney;
    }

    public void setOriginalMoney(long originalMoney) {
        this.originalMoney = originalMoney;
    }

    public boolean isDefaultConfig() {
        return defaultConfig;
    }

    public void setDefaultConfig(boolean defaultConfig) {
        this.defaultConfig = defaultConfig;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }

    public int getRank() {
        return rank;
    }

    public void setRank(int rank) {
        this.rank = rank;
    }
}
