/*
 * Jackson-mapped payload of a level, a gift list and two booleans. The accessors copy values
 * unchecked.
 */
package com.belrorel.souge.bean.user;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import java.io.Serializable;
import java.util.List;

/**
 * 直播等级升级提示: 新等级及其解锁的礼物和特效
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class UpdateDialogBean implements Serializable {

    /**
     * An int that defaults to 0 when the key is missing.
     */
    public int level;
    /**
     * The elements are Object, so Jackson fills them with untyped values such as maps, and callers
     * must convert each entry. The list is null when the key is absent.
     */
    public List<Object> giftList;
    public boolean enterEffect;
    public boolean levelSkin;

    public int getLevel() {
        return level;
    }

    public void setLevel(int level) {
        this.level = level;
    }

    public List<Object> getGiftList() {
        return giftList;
    }

    public void setGiftList(List<Object> giftList) {
        this.giftList = giftList;
    }

    public boolean isEnterEffect() {
        return enterEffect;
    }

    public void setEnterEffect(boolean enterEffect) {
        this.enterEffect = enterEffect;
    }

    public boolean isLevelSkin() {
        return levelSkin;
    }

    public void setLevelSkin(boolean levelSkin) {
        this.levelSkin = levelSkin;
    }
}
