/*
 * Holds one configuration record read from JSON: an id and name, a psMember string, a psNum count,
 * two money amounts, a validity in years and a default flag. Any JSON key it does not recognise is
 * skipped.
 */
package com.belrorel.souge.bean.beautyPigeon;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import java.io.Serializable;

@JsonIgnoreProperties(ignoreUnknown = true)
public class BeautyPigeonConfig implements Serializable {

    public long id;
    public String psMember;
    public int psNum;
    /**
     * Both amounts are longs, so a fractional currency value has to be scaled to whole units
     * before it is stored here.
     */
    public long originalMoney;
    public long money;
    public int validityYear;
    public String name;
    public boolean defaultConfig;
    /**
     * selected has no getter or setter, so code reaches it through the public field.
     */
    public boolean selected;

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public String getPsMember() {
        return psMember;
    }

    public void setPsMember(String psMember) {
        this.psMember = psMember;
    }

    public int getPsNum() {
        return psNum;
    }

    public void setPsNum(int psNum) {
        this.psNum = psNum;
    }

    public long getOriginalMoney() {
        return originalMoney;
    }

    public void setOriginalMoney(long originalMoney) {
        this.originalMoney = originalMoney;
    }

    public long getMoney() {
        return money;
    }

    public void setMoney(long money) {
        this.money = money;
    }

    public int getValidityYear() {
        return validityYear;
    }

    public void setValidityYear(int validityYear) {
        this.validityYear = validityYear;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    /**
     * Because the getter is is-prefixed, the bean property it exposes is named defaultConfig.
     */
    public boolean isDefaultConfig() {
        return defaultConfig;
    }

    public void setDefaultConfig(boolean defaultConfig) {
        this.defaultConfig = defaultConfig;
    }
}
