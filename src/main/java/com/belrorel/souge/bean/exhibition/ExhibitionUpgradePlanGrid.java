/*
 * Represents one row of the exhibition upgrade plan table: a title and one cell each for the free,
 * senior and gold columns.
 */
package com.belrorel.souge.bean.exhibition;

import com.chad.library.adapter.base.entity.MultiItemEntity;
import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import java.io.Serializable;

/**
 * 展厅升级方案表格的一行, type 1 表头, 2 内容, 3 价格
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class ExhibitionUpgradePlanGrid implements MultiItemEntity, Serializable {

    public int type;
    public String title;
    public String free;
    public String senior;
    public String gold;

    @Override
    public int getItemType() {
        // The row type is returned unchanged as the list view type, so 1, 2 and 3 pick the header,
        // content and price views; any other value needs its own registered view.
        return type;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getFree() {
        return free;
    }

    public void setFree(String free) {
        this.free = free;
    }

    public String getSenior() {
        return senior;
    }

    public void setSenior(String senior) {
        this.senior = senior;
    }

    public String getGold() {
        return gold;
    }

    public void setGold(String gold) {
        this.gold = gold;
    }
}
