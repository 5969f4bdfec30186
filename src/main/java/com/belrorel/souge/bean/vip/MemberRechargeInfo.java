/*
 * Describes one membership package offered for purchase: prices, term, bonus coins, privilege
 * texts, ordering rank and a selection flag, loaded from JSON with unknown keys ignored. Each
 * field is stored as sent and the class computes nothing, so relations among the prices hold only
 * if the source keeps them.
 */
package com.belrorel.souge.bean.vip;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import java.io.Serializable;
import java.util.ArrayList;

@JsonIgnoreProperties(ignoreUnknown = true)
public class MemberRechargeInfo implements Serializable {

    public long id; //id
    /**
     * Prices are long whole yuan per their comments, so fractions of a yuan cannot be represented.
     */
    public long originalMemberPrice; //原价(元为单位)
    public long discountMemberPrice; //减价(元为单位)
    /**
     * savePrice is not recomputed here; if the source follows original minus discount, 365 and 298
     * give 67, but the stored value is whatever arrives.
     */
    public long savePrice; //省钱(元为单位)
    public int memberYears; //会员期限
    public boolean hot;//是否热销
    public int extendPigeonCoin;//赠送的鸽币
    /**
     * memberPrivilegeMsgArray is null when absent rather than empty, so iterate it only after a
     * null check.
     */
    public ArrayList<String> memberPrivilegeMsgArray;
    public String memberPackageTitle;  //会员包头的标题
    /**
     * rank is carried for ordering, and sorting by it is left to the caller.
     */
    public int rank;  //排序
    public long createTime;  //创建时间
    public String memberLevelEnum;
    /**
     * discountPercent is a double, so exact equality checks on it can miss values that print the
     * same.
     */
    public double discountPercent;
    /**
     * The initializer matches the boolean default; a payload without the key leaves it false, and
     * setSelected changes it afterwards.
     */
    public boolean selected=false;

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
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

    public long getSavePrice() {
        return savePrice;
    }

    public void setSavePrice(long savePrice) {
        this.savePrice = savePrice;
    }

    public int getMemberYears() {
        return memberYears;
    }

    public void setMemberYears(int memberYears) {
        this.memberYears = memberYears;
    }

    public boolean isHot() {
        return hot;
    }

    public void setHot(boolean hot) {
        this.hot = hot;
    }

    public int getExtendPigeonCoin() {
        return extendPigeonCoin;
    }

    public void setExtendPigeonCoin(int extendPigeonCoin) {
        this.extendPigeonCoin = extendPigeonCoin;
    }

    public ArrayList<String> getMemberPrivilegeMsgArray() {
        return memberPrivilegeMsgArray;
    }

    public void setMemberPrivilegeMsgArray(ArrayList<String> memberPrivilegeMsgArray) {
        this.memberPrivilegeMsgArray = memberPrivilegeMsgArray;
    }

    public String getMemberPackageTitle() {
        return memberPackageTitle;
    }

    public void setMemberPackageTitle(String memberPackageTitle) {
        this.memberPackageTitle = memberPackageTitle;
    }

    public int getRank() {
        return rank;
    }

    public void setRank(int rank) {
        this.rank = rank;
    }

    public String getMemberLevelEnum() {
        return memberLevelEnum;
    }

    public void setMemberLevelEnum(String memberLevelEnum) {
        this.memberLevelEnum = memberLevelEnum;
    }

    public double getDiscountPercent() {
        return discountPercent;
    }

    public void setDiscountPercent(double discountPercent) {
        this.discountPercent = discountPercent;
    }

    public long getCreateTime() {
        return createTime;
    }

    public void setCreateTime(long createTime) {
        this.createTime = createTime;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }
}
