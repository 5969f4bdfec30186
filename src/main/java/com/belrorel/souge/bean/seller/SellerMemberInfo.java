/*
 * Describes a seller member: head image, nickname, level string, status string and a top-seller
 * flag, plus a nested map object. That object holds four lists of status and message entries, one
 * per level suffix V0 to V3. Jackson fills the outer fields through the public fields or their
 * setters, and the nested entries through their setters only. Unknown keys are ignored at every
 * level.
 */
package com.belrorel.souge.bean.seller;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import java.io.Serializable;
import java.util.List;

@JsonIgnoreProperties(ignoreUnknown = true)
public class SellerMemberInfo implements Serializable {
    public String headImg;
    public String nickName;

    public String getHeadImg() {
        return headImg;
    }

    public void setHeadImg(String headImg) {
        this.headImg = headImg;
    }

    public String getNickName() {
        return nickName;
    }

    public void setNickName(String nickName) {
        this.nickName = nickName;
    }

    public String getMemberSellerLevelEnum() {
        return memberSellerLevelEnum;
    }

    public void setMemberSellerLevelEnum(String memberSellerLevelEnum) {
        this.memberSellerLevelEnum = memberSellerLevelEnum;
    }

    public SellerMemberMsgMapBean getSellerMemberMsgMap() {
        return sellerMemberMsgMap;
    }

    public void setSellerMemberMsgMap(SellerMemberMsgMapBean sellerMemberMsgMap) {
        this.sellerMemberMsgMap = sellerMemberMsgMap;
    }

    /**
     * This is a primitive boolean, so an absent key reads as false, not null.
     */
    public boolean isTopSellerMember() {
        return topSellerMember;
    }

    public void setTopSellerMember(boolean topSellerMember) {
        this.topSellerMember = topSellerMember;
    }

    public String getMemberStatusEnum() {
        return memberStatusEnum;
    }

    public void setMemberStatusEnum(String memberStatusEnum) {
        this.memberStatusEnum = memberStatusEnum;
    }

    /**
     * These fields are declared after their accessors. Java and Jackson do not depend on
     * declaration order, so moving them changes nothing.
     */
    public String memberSellerLevelEnum;
    public SellerMemberMsgMapBean sellerMemberMsgMap;

    public boolean topSellerMember;
    public String memberStatusEnum;

    /**
     * Each list is null when its key is absent from the JSON, so check for null before iterating.
     * An empty JSON array gives an empty list instead.
     */
    @JsonIgnoreProperties(ignoreUnknown = true)
    public static class SellerMemberMsgMapBean implements Serializable{

        public List<MEMBERSELLERLEVELVBean> getMEMBER_SELLER_LEVEL_V0() {
            return MEMBER_SELLER_LEVEL_V0;
        }

        public void setMEMBER_SELLER_LEVEL_V0(List<MEMBERSELLERLEVELVBean> MEMBER_SELLER_LEVEL_V0) {
            this.MEMBER_SELLER_LEVEL_V0 = MEMBER_SELLER_LEVEL_V0;
        }

        public List<MEMBERSELLERLEVELVBean> getMEMBER_SELLER_LEVEL_V3() {
            return MEMBER_SELLER_LEVEL_V3;
        }

        public void setMEMBER_SELLER_LEVEL_V3(List<MEMBERSELLERLEVELVBean> MEMBER_SELLER_LEVEL_V3) {
            this.MEMBER_SELLER_LEVEL_V3 = MEMBER_SELLER_LEVEL_V3;
        }

        public List<MEMBERSELLERLEVELVBean> getMEMBER_SELLER_LEVEL_V1() {
            return MEMBER_SELLER_LEVEL_V1;
        }

        public void setMEMBER_SELLER_LEVEL_V1(List<MEMBERSELLERLEVELVBean> MEMBER_SELLER_LEVEL_V1) {
            this.MEMBER_SELLER_LEVEL_V1 = MEMBER_SELLER_LEVEL_V1;
        }

        public List<MEMBERSELLERLEVELVBean> getMEMBER_SELLER_LEVEL_V2() {
            return MEMBER_SELLER_LEVEL_V2;
        }

        public void setMEMBER_SELLER_LEVEL_V2(List<MEMBERSELLERLEVELVBean> MEMBER_SELLER_LEVEL_V2) {
            this.MEMBER_SELLER_LEVEL_V2 = MEMBER_SELLER_LEVEL_V2;
        }

        public List<MEMBERSELLERLEVELVBean> MEMBER_SELLER_LEVEL_V0;
        public List<MEMBERSELLERLEVELVBean> MEMBER_SELLER_LEVEL_V3;
        public List<MEMBERSELLERLEVELVBean> MEMBER_SELLER_LEVEL_V1;
        public List<MEMBERSELLERLEVELVBean> MEMBER_SELLER_LEVEL_V2;
    }


    /**
     * Unlike the other beans here, its fields are private. Jackson can therefore bind status and
     * message only through the public setters, and renaming those setters would stop the values
     * from loading. An absent status reads as false.
     */
    @JsonIgnoreProperties(ignoreUnknown = true)
    public static class MEMBERSELLERLEVELVBean implements Serializable{

        private boolean status;
        private String message;

        public boolean isStatus() {
            return status;
        }

        public void setStatus(boolean status) {
            this.status = status;
        }

        public String getMessage() {
            return message;
        }

        public void setMessage(String message) {
            this.message = message;
        }
    }
}
