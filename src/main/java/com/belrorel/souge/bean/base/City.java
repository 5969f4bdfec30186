/*
 * Province, city or district row used as a multi-item entity. `getItemType` returns 1 for every
 * instance, so each `City` gets the adapter's type-1 layout whatever its level.
 */
package com.belrorel.souge.bean.base;

import com.chad.library.adapter.base.entity.MultiItemEntity;
import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import java.io.Serializable;

/**
 * 省市区, 在省份列表里是二级条目
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class City implements MultiItemEntity, Serializable {

    public long id;
    public String name;
    /**
     * A string while `id` is a `long`, so matching a child to its parent needs a conversion: id 11
     * matches `parent_id` `"11"` only via `String.valueOf(11)` or parsing the string.
     */
    public String parent_id;
    /**
     * UI flag, false unless the JSON sets it.
     */
    public boolean selected;

    @Override
    public int getItemType() {
        return 1;
    }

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

    public String getParent_id() {
        return parent_id;
    }

    public void setParent_id(String parent_id) {
        this.parent_id = parent_id;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }
}
