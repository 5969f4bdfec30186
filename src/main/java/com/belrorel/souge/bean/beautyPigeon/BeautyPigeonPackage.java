/*
 * Describes one purchasable pigeon photo package bound from JSON, with a title, a count in number,
 * an original and a discounted member price, and hot and selected flags.
 */
package com.belrorel.souge.bean.beautyPigeon;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import java.io.Serializable;

/**
 * 鸽照套餐, 价格单位为分
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class BeautyPigeonPackage implements Serializable {

    public long id;
    public String title;
    public int number;
    /**
     * Both prices are longs in fen, so 9900 stands for 99.00 yuan; holding whole fen means no
     * rounding happens until a caller formats the amount.
     */
    public long originalMemberPrice;
    public long discountMemberPrice;
    public boolean hot;
    public boolean selected;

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

    public int getNumber() {
        return number;
    }

    public void setNumber(int number) {
        this.number = number;
    }

    public long getOriginalMemberPrice() {
        return originalMemberPrice;
    }

    public void setOriginalMemberPrice(long originalMemberPrice) {
        this.originalMemberPrice = originalMemberPrice;
    }

    public long getDiscountMemberPrice() {
        return discountMemberPrice;
    }

    public void setDiscountMemberPrice(long discountMemberPrice) {
        this.discountMemberPrice = discountMemberPrice;
    }

    public boolean isHot() {
        return hot;
    }

    public void setHot(boolean hot) {
        this.hot = hot;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }
}
