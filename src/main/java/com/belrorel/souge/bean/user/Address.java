/*
 * Holds one delivery address read by Jackson, with unknown properties skipped. The getters and
 * setters copy values without checks, so empty or null strings pass through.
 */
package com.belrorel.souge.bean.user;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import java.io.Serializable;

/**
 * 收货地址
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class Address implements Serializable {

    /**
     * A primitive long, so an address without an id in the JSON reads as 0.
     */
    public long id;
    /**
     * 收货人
     */
    public String receiver;
    /**
     * 收货人电话
     */
    public String telephone;
    /**
     * 省市区
     */
    public String cityStr;
    /**
     * 详细地址
     */
    public String addressDetail;

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public String getReceiver() {
        return receiver;
    }

    public void setReceiver(String receiver) {
        this.receiver = receiver;
    }

    public String getTelephone() {
        return telephone;
    }

    public void setTelephone(String telephone) {
        this.telephone = telephone;
    }

    public String getCityStr() {
        return cityStr;
    }

    /**
     * The region is one text string; nothing here splits it into separate parts.
     */
    public void setCityStr(String cityStr) {
        this.cityStr = cityStr;
    }

    public String getAddressDetail() {
        return addressDetail;
    }

    public void setAddressDetail(String addressDetail) {
        this.addressDetail = addressDetail;
    }
}
