/*
 * Jackson-mapped holder for one money record. Unknown JSON properties are skipped, and missing
 * primitives stay 0 or false. The getters and setters only copy values, with no checks.
 */
package com.belrorel.souge.bean.shop;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import java.io.Serializable;

/**
 * 资金记录, money 单位为分
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class FoundRecord implements Serializable {

    public long id;
    public String title;
    /**
     * charge_type and charge_status keep their underscore names, and the accessors mirror them.
     * charge_status is a free String, so a value outside the three listed ones is stored
     * unchanged.
     */
    public String charge_type;
    /**
     * CREATE, SUCCESS, FALSE
     */
    public String charge_status;
    public String mark;
    /**
     * A long count of cents, so display divides by 100: 1250 becomes 12.50. Income or expense is
     * held separately in addOrRemove.
     */
    public long money;
    /**
     * true 收入
     */
    public boolean addOrRemove;
    /**
     * A free-form status string kept apart from charge_status; nothing here relates the two.
     */
    public String moneyApplyStatus;
    public long createDate;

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

    public String getCharge_type() {
        return charge_type;
    }

    public void setCharge_type(String charge_type) {
        this.charge_type = charge_type;
    }

    public String getCharge_status() {
        return charge_status;
    }

    public void setCharge_status(String charge_status) {
        this.charge_status = charge_status;
    }

    public String getMark() {
        return mark;
    }

    public void setMark(String mark) {
        this.mark = mark;
    }

    public long getMoney() {
        return money;
    }

    public void setMoney(long money) {
        this.money = money;
    }

    public boolean isAddOrRemove() {
        return addOrRemove;
    }

    public void setAddOrRemove(boolean addOrRemove) {
        this.addOrRemove = addOrRemove;
    }

    public String getMoneyApplyStatus() {
        return moneyApplyStatus;
    }

    public void setMoneyApplyStatus(String moneyApplyStatus) {
        this.moneyApplyStatus = moneyApplyStatus;
    }

    public long getCreateDate() {
        return createDate;
    }

    public void setCreateDate(long createDate) {
        this.createDate = createDate;
    }
}
