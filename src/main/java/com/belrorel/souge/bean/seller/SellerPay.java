/*
 * Records one seller payment: an int id, a long foundRecordId and a text mark. Each public field
 * is mirrored by a plain getter and setter.
 */
package com.belrorel.souge.bean.seller;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import java.io.Serializable;

@JsonIgnoreProperties(ignoreUnknown = true)
public class SellerPay implements Serializable {


    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public long getFoundRecordId() {
        return foundRecordId;
    }

    public void setFoundRecordId(long foundRecordId) {
        this.foundRecordId = foundRecordId;
    }

    public String getMark() {
        return mark;
    }

    public void setMark(String mark) {
        this.mark = mark;
    }

    public int id;
    /**
     * This is a long, unlike the int id, so values beyond the int range fit. Missing keys leave 0.
     */
    public long foundRecordId;
    public String mark;
}
