/*
 * Holds one unclaimed pigeon photo welfare as bound from JSON: an id, a title, a count in num, a
 * validity span and an end date.
 */
package com.belrorel.souge.bean.beautyPigeon;

import com.belrorel.souge.bean.enums.TimeEnum;
import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import java.io.Serializable;

/**
 * 待领取的鸽照福利, 有效期为 validity 个 timeEnum
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class BeautyPigeonWelfare implements Serializable {

    public long id;
    public String title;
    public int num;
    /**
     * The span is validity units of whatever timeEnum names, so validity 3 means three of that
     * unit; timeEnum is bound from its JSON value and stays null if the key is absent, while
     * validity then reads 0.
     */
    public TimeEnum timeEnum;
    public int validity;
    public long endDate;

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public int getNum() {
        return num;
    }

    public void setNum(int num) {
        this.num = num;
    }

    public TimeEnum getTimeEnum() {
        return timeEnum;
    }

    public void setTimeEnum(TimeEnum timeEnum) {
        this.timeEnum = timeEnum;
    }

    public int getValidity() {
        return validity;
    }

    public void setValidity(int validity) {
        this.validity = validity;
    }

    public long getEndDate() {
        return endDate;
    }

    public void setEndDate(long endDate) {
        this.endDate = endDate;
    }
}
