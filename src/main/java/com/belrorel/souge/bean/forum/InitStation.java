/*
 * Models a province as a top-level row in an expandable province list. It holds the province, a
 * city and a list of cities, and it reports item type 0 and level 0 to the adapter.
 */
package com.belrorel.souge.bean.forum;

import com.belrorel.souge.bean.base.City;
import com.chad.library.adapter.base.entity.AbstractExpandableItem;
import com.chad.library.adapter.base.entity.MultiItemEntity;
import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import java.io.Serializable;
import java.util.List;

/**
 * 省份及其城市, 省份列表里的一级条目
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class InitStation extends AbstractExpandableItem<City> implements MultiItemEntity, Serializable {

    public City province;
    public City city;
    /**
     * A plain data field, separate from the child items kept by AbstractExpandableItem. Filling it
     * does not by itself give the row children to expand.
     */
    public List<City> cityList;

    @Override
    public int getItemType() {
        // Each instance reports 0, so the adapter maps all of them to the same layout.
        return 0;
    }

    @Override
    public int getLevel() {
        // Level 0 places these rows at the outermost tier of the expandable tree.
        return 0;
    }

    public City getProvince() {
        return province;
    }

    public void setProvince(City province) {
        this.province = province;
    }

    public City getCity() {
        return city;
    }

    public void setCity(City city) {
        this.city = city;
    }

    public List<City> getCityList() {
        return cityList;
    }

    public void setCityList(List<City> cityList) {
        this.cityList = cityList;
    }
}
