/*
 * Describes one live-room privilege level as a Jackson-bound bean. Unlike most beans in this
 * package its fields are private, so Jackson reads and writes them only through the getters and
 * setters. Renaming an accessor therefore changes the JSON key it binds to. The boolean flags use
 * is-prefixed getters, which Jackson treats as the getters of those properties.
 */
package com.belrorel.souge.bean.live;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import java.io.Serializable;

@JsonIgnoreProperties(ignoreUnknown = true)
public class LivePrivilegeBean implements Serializable {


    /**
     * livePrivilegeTypeEnum : KEY
     * typeEnumDes : 支持 1 个在线用户
     * levelIdentify : false
     * enterEffect : false
     *  levelSkin皮肤
     */

    private int id;
    private int level;
    /**
     * The privilege type arrives as a plain String rather than a Java enum, so a value the client
     * does not know still binds instead of failing.
     */
    private String livePrivilegeTypeEnum;
    private String typeEnumDes;
    /**
     * The feature flags default to false when the JSON omits them, so an absent flag reads the
     * same as a switched-off one.
     */
    private boolean enterEffect;
    private boolean levelIdentify;
    private boolean levelSkin;
    /**
     * Both price bounds are plain ints taken as sent, and this class keeps no relation between the
     * lowest and the highest.
     */
    private int lowestPrice;
    private int highestPrice;
    private long createDate;
    private int monetary;
    /**
     * Declared as Object, so Jackson fills it with its untyped form: a List for a JSON array, a
     * Map for an object, or null. Callers must cast according to the shape the server sends.
     */
    private Object giftList;
    private boolean liveInvisibility;


    public boolean isLiveInvisibility() {
        return liveInvisibility;
    }

    public void setLiveInvisibility(boolean liveInvisibility) {
        this.liveInvisibility = liveInvisibility;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public int getLevel() {
        return level;
    }

    public void setLevel(int level) {
        this.level = level;
    }

    public String getLivePrivilegeTypeEnum() {
        return livePrivilegeTypeEnum;
    }

    public void setLivePrivilegeTypeEnum(String livePrivilegeTypeEnum) {
        this.livePrivilegeTypeEnum = livePrivilegeTypeEnum;
    }

    public String getTypeEnumDes() {
        return typeEnumDes;
    }

    public void setTypeEnumDes(String typeEnumDes) {
        this.typeEnumDes = typeEnumDes;
    }

    public boolean isEnterEffect() {
        return enterEffect;
    }

    public void setEnterEffect(boolean enterEffect) {
        this.enterEffect = enterEffect;
    }

    public boolean isLevelIdentify() {
        return levelIdentify;
    }

    public void setLevelIdentify(boolean levelIdentify) {
        this.levelIdentify = levelIdentify;
    }

    public boolean isLevelSkin() {
        return levelSkin;
    }

    public void setLevelSkin(boolean levelSkin) {
        this.levelSkin = levelSkin;
    }

    public int getLowestPrice() {
        return lowestPrice;
    }

    public void setLowestPrice(int lowestPrice) {
        this.lowestPrice = lowestPrice;
    }

    public int getHighestPrice() {
        return highestPrice;
    }

    public void setHighestPrice(int highestPrice) {
        this.highestPrice = highestPrice;
    }

    public long getCreateDate() {
        return createDate;
    }

    public void setCreateDate(long createDate) {
        this.createDate = createDate;
    }

    public int getMonetary() {
        return monetary;
    }

    public void setMonetary(int monetary) {
        this.monetary = monetary;
    }

    public Object getGiftList() {
        return giftList;
    }

    public void setGiftList(Object giftList) {
        this.giftList = giftList;
    }
}
