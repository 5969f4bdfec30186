/*
 * Location picked on a map: coordinates plus address parts, with unknown keys ignored. Each field
 * is stored as given; nothing here builds `address` from the parts.
 */
package com.belrorel.souge.bean.base;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import java.io.Serializable;

/**
 * 地图选点
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class MapAddress implements Serializable {

    /**
     * Not used by any code in this class beyond its accessors.
     */
    public String key;
    /**
     * A `double` that is 0.0 when the JSON omits it, so a missing coordinate looks the same as a
     * real zero; likewise for `longitude`.
     */
    public double latitude;
    public double longitude;
    public String province;
    public String city;
    public String district;
    /**
     * `street` and `streetNum` are separate strings, and nothing here joins them.
     */
    public String street;
    public String streetNum;
    /**
     * `address` and `addressDetail` are filled independently; neither is copied into the other
     * here.
     */
    public String address;
    public String addressDetail;

    public String getKey() {
        return key;
    }

    public void setKey(String key) {
        this.key = key;
    }

    public double getLatitude() {
        return latitude;
    }

    public void setLatitude(double latitude) {
        this.latitude = latitude;
    }

    public double getLongitude() {
        return longitude;
    }

    public void setLongitude(double longitude) {
        this.longitude = longitude;
    }

    public String getProvince() {
        return province;
    }

    public void setProvince(String province) {
        this.province = province;
    }

    public String getCity() {
        return city;
    }

    public void setCity(String city) {
        this.city = city;
    }

    public String getDistrict() {
        return district;
    }

    public void setDistrict(String district) {
        this.district = district;
    }

    public String getStreet() {
        return street;
    }

    public void setStreet(String street) {
        this.street = street;
    }

    public String getStreetNum() {
        return streetNum;
    }

    public void setStreetNum(String streetNum) {
        this.streetNum = streetNum;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public String getAddressDetail() {
        return addressDetail;
    }

    public void setAddressDetail(String addressDetail) {
        this.addressDetail = addressDetail;
    }
}
