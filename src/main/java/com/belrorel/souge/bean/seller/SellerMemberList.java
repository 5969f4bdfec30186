/*
 * Holds the list of seller membership options and an upgrade message. Each option carries three
 * prices as doubles, the level enum string and display string, an id, and selected, hot and up
 * flags. Jackson fills the options through their accessors or public fields, and unknown keys are
 * ignored.
 */
package com.belrorel.souge.bean.seller;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import java.io.Serializable;
import java.util.List;

@JsonIgnoreProperties(ignoreUnknown = true)
public class SellerMemberList implements Serializable {

    /**
     * This list is null when the key is missing, so a caller must check before iterating or
     * indexing it.
     */
    public List<memberSellerConfig> memberSellerConfigList;
    public String upgradeMessageStr;

    public List<memberSellerConfig> getMemberSellerConfigList() {
        return memberSellerConfigList;
    }

    public void setMemberSellerConfigList(List<memberSellerConfig> memberSellerConfigList) {
        this.memberSellerConfigList = memberSellerConfigList;
    }

    public String getUpgradeMessageStr() {
        return upgradeMessageStr;
    }

    public void setUpgradeMessageStr(String upgradeMessageStr) {
        this.upgradeMessageStr = upgradeMessageStr;
    }

    /**
     * The nested type keeps its lowercase name as written, and Jackson needs only the name, not
     * the casing.
     */
    @JsonIgnoreProperties(ignoreUnknown = true)
    public static class memberSellerConfig implements Serializable {

        public double getDiscountMemberPrice() {
            return discountMemberPrice;
        }

        public void setDiscountMemberPrice(int discountMemberPrice) {
            this.discountMemberPrice = discountMemberPrice;
        }

        public double getOriginalMemberPrice() {
            return originalMemberPrice;
        }

        public void setOriginalMemberPrice(int originalMemberPrice) {
            this.originalMemberPrice = originalMemberPrice;
        }

        public double getUpgradeMemberPrice() {
            return upgradeMemberPrice;
        }

        public void setUpgradeMemberPrice(int upgradeMemberPrice) {
            this.upgradeMemberPrice = upgradeMemberPrice;
        }

        /**
         * The accessor pair isUp()/setUp() defines a bean property named "up", while the public
         * field is named isUp. Both read and write the same field.
         */
        public boolean isUp() {
            return isUp;
        }

        public void setUp(boolean up) {
            isUp = up;
        }

        public boolean isSelected() {
            return selected;
        }

        public void setSelected(boolean selected) {
            this.selected = selected;
        }

        public String getId() {
            return id;
        }

        public void setId(String id) {
            this.id = id;
        }

        public String getMemberSellerLevelEnum() {
            return memberSellerLevelEnum;
        }

        public void setMemberSellerLevelEnum(String memberSellerLevelEnum) {
            this.memberSellerLevelEnum = memberSellerLevelEnum;
        }

        public boolean isHot() {
            return hot;
        }

        public void setHot(boolean hot) {
            this.hot = hot;
        }

        public String getMemberSellerLevelStr() {
            return memberSellerLevelStr;
        }

        public void setMemberSellerLevelStr(String memberSellerLevelStr) {
            this.memberSellerLevelStr = memberSellerLevelStr;
        }

        /**
         * The prices are stored as double, and a missing key leaves 0.0. No relationship between
         * the original, discount and upgrade prices is enforced here.
         */
        public double discountMemberPrice;
        public double originalMemberPrice;
        public double upgradeMemberPrice;


        public boolean isUp;
        /**
         * These flags default to false. Nothing in this class keeps selected true on only one
         * option in the list.
         */
        public boolean selected;
        public String id;

        public String memberSellerLevelEnum;
        public boolean hot;

        public String memberSellerLevelStr;
    }
}
