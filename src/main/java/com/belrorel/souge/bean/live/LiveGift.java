/*
 * One gift entry priced in pigeon coins, bound from JSON by Jackson. It holds an id, a name, the
 * price, a static image URL, an effect image URL, an optional privilege requirement and a version
 * number. The public selected field is the only state without accessors.
 */
package com.belrorel.souge.bean.live;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import java.io.Serializable;

@JsonIgnoreProperties(ignoreUnknown = true)
public class LiveGift implements Serializable {

    /**
     * A client-side selection flag that starts false. It has no getter or setter, but because the
     * field is public, Jackson would still bind a selected key from JSON.
     */
    public boolean selected = false;

    public long id;
    public String giftName;
    /**
     * Kept as a long so the price can be compared directly with the long coin totals in the
     * summary classes.
     */
    public long giftPriceEqualPigeonCoin; // 礼物价格  购买此礼物需要消耗的鸽币数
    public String imageUrl;
    public String imageEffectUrl;  //礼物效果图
    /**
     * privilegeLevel is meaningful alongside this flag; both default to false and 0 when their
     * keys are missing.
     */
    public boolean privilegeGift; //特权礼物
    public int privilegeLevel; //特权等级
    public long version; //版本号


    public boolean isPrivilegeGift() {
        return privilegeGift;
    }

    public void setPrivilegeGift(boolean privilegeGift) {
        this.privilegeGift = privilegeGift;
    }

    public int getPrivilegeLevel() {
        return privilegeLevel;
    }

    public void setPrivilegeLevel(int privilegeLevel) {
        this.privilegeLevel = privilegeLevel;
    }

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public String getGiftName() {
        return giftName;
    }

    public void setGiftName(String giftName) {
        this.giftName = giftName;
    }

    public long getGiftPriceEqualPigeonCoin() {
        return giftPriceEqualPigeonCoin;
    }

    public void setGiftPriceEqualPigeonCoin(long giftPriceEqualPigeonCoin) {
        this.giftPriceEqualPigeonCoin = giftPriceEqualPigeonCoin;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }

    public String getImageEffectUrl() {
        return imageEffectUrl;
    }

    public void setImageEffectUrl(String imageEffectUrl) {
        this.imageEffectUrl = imageEffectUrl;
    }

    public long getVersion() {
        return version;
    }

    public void setVersion(long version) {
        this.version = version;
    }
}
