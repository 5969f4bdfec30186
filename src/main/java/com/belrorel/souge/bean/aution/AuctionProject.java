/*
 * An auction session parsed from JSON: id, title, seller details, a begin and end time, and a
 * count, with unknown keys ignored.
 */
package com.belrorel.souge.bean.aution;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import java.io.Serializable;

/**
 * 拍卖专场
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class AuctionProject implements Serializable {

    public long id;
    public String projectTitle;
    public String sellerName;
    /**
     * The accessor names `geteUserId`/`seteUserId` give Jackson the same property name,
     * `"eUserId"`, as the field, so one key fills it.
     */
    public String eUserId;
    public String telephone;
    public String address;
    /**
     * A `long` read as given; 0 when the JSON omits it, as for `endDate`.
     */
    public long beginDate;
    /**
     * Nothing here checks that it is later than `beginDate`.
     */
    public long endDate;
    /**
     * 拍卖鸽数量
     */
    public int nums;

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public String getProjectTitle() {
        return projectTitle;
    }

    public void setProjectTitle(String projectTitle) {
        this.projectTitle = projectTitle;
    }

    public String getSellerName() {
        return sellerName;
    }

    public void setSellerName(String sellerName) {
        this.sellerName = sellerName;
    }

    public String geteUserId() {
        return eUserId;
    }

    public void seteUserId(String eUserId) {
        this.eUserId = eUserId;
    }

    public String getTelephone() {
        return telephone;
    }

    public void setTelephone(String telephone) {
        this.telephone = telephone;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public long getBeginDate() {
        return beginDate;
    }

    public void setBeginDate(long beginDate) {
        this.beginDate = beginDate;
    }

    public long getEndDate() {
        return endDate;
    }

    public void setEndDate(long endDate) {
        this.endDate = endDate;
    }

    public int getNums() {
        return nums;
    }

    public void setNums(int nums) {
        this.nums = nums;
    }
}
