/*
 * Describes one purchasable hall membership plan as Jackson reads it: its level, three separate
 * prices, the album and post quotas it grants, introduction lines and display flags. The prices
 * are stored as received, and the discount or upgrade price is never computed from the original
 * price here. The selected flag starts false and has no accessor, so code sets or reads it only
 * through the public field.
 */
package com.belrorel.souge.bean.exhibition;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.belrorel.souge.bean.exhibition.enums.MemberExhibitionLevelEnum;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * @DESCRIPTION 展厅会员类型等级类
**/

@JsonIgnoreProperties(ignoreUnknown = true)
public class ExhibitionHallPlanInfo implements Serializable {

    public long id;
    public MemberExhibitionLevelEnum memberPhotoLevelEnum;  // 会员展厅级别
    /**
     * All three prices are whole numbers as sent by the server. To show a discount, compare
     * originalMemberPrice with discountMemberPrice; upgradeMemberPrice is a separate value, not a
     * derived one.
     */
    public long originalMemberPrice;
    public long discountMemberPrice;
    public long upgradeMemberPrice;
    public int directoryNum; // 可创建图集个数
    public int showNum;  // 可发帖个数
    /**
     * Null when the JSON omits the key, so a caller listing the plan's features should treat null
     * like an empty list.
     */
    public ArrayList<String> introduceList;
    /**
     * The accessor isHot maps to the JSON key "hot", as Jackson strips "is" from boolean getters.
     */
    public boolean hot;
    public String title;
    public String memberSellerLevelStr;
    /**
     * Jackson binds public fields too, so a "selected" key in the JSON would override this false
     * default.
     */
    public boolean selected=false;

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public MemberExhibitionLevelEnum getMemberPhotoLevelEnum() {
        return memberPhotoLevelEnum;
    }

    public void setMemberPhotoLevelEnum(MemberExhibitionLevelEnum memberPhotoLevelEnum) {
        this.memberPhotoLevelEnum = memberPhotoLevelEnum;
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

    public long getUpgradeMemberPrice() {
        return upgradeMemberPrice;
    }

    public void setUpgradeMemberPrice(long upgradeMemberPrice) {
        this.upgradeMemberPrice = upgradeMemberPrice;
    }

    public int getDirectoryNum() {
        return directoryNum;
    }

    public void setDirectoryNum(int directoryNum) {
        this.directoryNum = directoryNum;
    }

    public int getShowNum() {
        return showNum;
    }

    public void setShowNum(int showNum) {
        this.showNum = showNum;
    }

    public ArrayList<String> getIntroduceList() {
        return introduceList;
    }

    public void setIntroduceList(ArrayList<String> introduceList) {
        this.introduceList = introduceList;
    }

    public boolean isHot() {
        return hot;
    }

    public void setHot(boolean hot) {
        this.hot = hot;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getMemberSellerLevelStr() {
        return memberSellerLevelStr;
    }

    public void setMemberSellerLevelStr(String memberSellerLevelStr) {
        this.memberSellerLevelStr = memberSellerLevelStr;
    }

}
