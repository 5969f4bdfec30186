/*
 * Holds a user's profile and account snapshot as plain data, filled from JSON by Jackson through
 * its public fields and bean accessors. Keys with no matching property are skipped rather than
 * raising an error, so a payload carrying extra fields still loads. Most fields are primitives, so
 * a missing key leaves 0 or false, while String, Long and object fields stay null. Each accessor
 * reads or writes the same public field, so code may use either form; nothing here validates
 * values or checks one field against another.
 */
package com.belrorel.souge.bean.user;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.belrorel.souge.bean.seller.enums.WXApplyStateEnum;

import java.io.Serializable;

/**
 * ignoreUnknown lets deserialization succeed when the payload has properties this class does not
 * declare.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class UserInfo implements Serializable {

    /**
     * Plain String constants, not an enum; a String field holding one of them must be compared
     * with equals, and a value outside the set loads without error.
     */
    public static final String LIVE_USER_NO_PERMISSION = "LIVE_USER_NO_PERMISSION";
    public static final String LIVE_USER_COMMON = "LIVE_USER_COMMON";
    public static final String LIVE_USER_FAMOUS = "LIVE_USER_FAMOUS";

    public static final String LIVE_IDENTIFY_NEED = "LIVE_IDENTIFY_NEED";
    public static final String LIVE_IDENTIFY_PASSED = "LIVE_IDENTIFY_PASSED";
    public static final String LIVE_IDENTIFY_SUCCESS = "LIVE_IDENTIFY_SUCCESS";

    /**
     * Six level names from V0 to V5; the strings carry no numeric order, so ranking levels means
     * mapping each name explicitly.
     */
    public static final String MEMBER_LEVEL_V0 = "MEMBER_LEVEL_V0"; //等级v0
    public static final String MEMBER_LEVEL_V1 = "MEMBER_LEVEL_V1"; //等级v1
    public static final String MEMBER_LEVEL_V2 = "MEMBER_LEVEL_V2"; //等级v2
    public static final String MEMBER_LEVEL_V3 = "MEMBER_LEVEL_V3"; //等级v3
    public static final String MEMBER_LEVEL_V4 = "MEMBER_LEVEL_V4"; //等级v4
    public static final String MEMBER_LEVEL_V5 = "MEMBER_LEVEL_V5"; //等级v5

    /**
     * status is a free String; no constant group in this class restricts it.
     */
    public String status; //认证状态
    public String nickName; //用户昵称
    public String headImg; //头像
    /**
     * money and cautionMoney are long counts stored exactly as received; no conversion or rounding
     * happens here.
     */
    public long money; //彩金
    public long cautionMoney; //保证金
    public String memberDegree; //用户会员等级
    public long weiboNums; //微博数
    public long concernNums; //关注数
    public long beConcernedNums; //被关注数
    /**
     * The orange-badge counters are int while the other counters are long, so values for them must
     * stay within int range.
     */
    public int unDealMessageNums; //未处理消息(橙色数字)
    public long cargoNums; //货物上架数
    public int buyerOrderNums; //买家未处理订单数（橙色数字）
    public int sellerOrderNums; //卖家未处理订单数（橙色数字）
    public boolean isWeiboVUser;
    public String telephone;
    public String weiboSearchTelephone; //是否能微博搜索手机号

    public String sellerDegreeEnum; //卖家级别
    public String sellerIdentifyEnum; //卖家身份
    public String sellerDegree; //用户卖家评级
    public String liveIdentifyEnum; //直播身份
    /**
     * liveId is a boxed Long, so an absent key gives null rather than 0, and unboxing it without a
     * check throws NullPointerException.
     */
    public Long liveId;//直播id
    public String liveUserEnum;

    public boolean liveHostOfflineReminded; //主播下播提醒开关状态
    public boolean advanceLiveRemindStatus; //直播提醒开关状态
    /**
     * memberLevelEnum and memberDegree are separate fields; setting one does not change the other.
     */
    public String memberLevelEnum;//会员等级
    /**
     * The gongPeng amounts are int, unlike the long cautionMoney and sellerCautionMoney; nothing
     * here relates used to total, so a caller working out a remainder does it by hand, e.g. 500
     * minus 200 used gives 300.
     */
    public int gongPengCautionMoney;
    public int usedGongPengCautionMoney;
    public long sellerCautionMoney;//卖家保证金
    public String introduce;
    public int attentionTotal;
    public boolean competitionBonusShow;
    public boolean upgradeShow; //是否展示升级按钮
    /**
     * Unlike the String level and identity fields this one is a typed enum with no accessors, so
     * Jackson reaches it through the public field, and unless the mapper is configured otherwise
     * an unrecognized enum name in JSON fails deserialization instead of being stored.
     */
    public WXApplyStateEnum wxApplyStateEnum;

    /**
     * appointMember and appointMemberEndDate are set independently; a false flag with a nonzero
     * end date is not rejected here.
     */
    public boolean appointMember;

    public boolean pigeonCoinFirstRecharge;

    // 会员指定到期时间
    public long appointMemberEndDate;


    /**
     * livePrivilege is null when the key is absent, so callers check it before reading its
     * contents.
     */
    public UpdateDialogBean livePrivilege; //直播弹幕权限

    /**
     * Boolean flags use is-prefixed getters, which bean naming maps back to the property without
     * the prefix, e.g. isUpgradeShow to upgradeShow.
     */
    public boolean isCompetitionBonusShow() {
        return competitionBonusShow;
    }

    public void setCompetitionBonusShow(boolean competitionBonusShow) {
        this.competitionBonusShow = competitionBonusShow;
    }

    public boolean isUpgradeShow() {
        return upgradeShow;
    }

    public void setUpgradeShow(boolean upgradeShow) {
        this.upgradeShow = upgradeShow;
    }

    public UpdateDialogBean getLivePrivilege() {
        return livePrivilege;
    }

    public void setLivePrivilege(UpdateDialogBean livePrivilege) {
        this.livePrivilege = livePrivilege;
    }

    public int getGongPengCautionMoney() {
        return gongPengCautionMoney;
    }

    public void setGongPengCautionMoney(int gongPengCautionMoney) {
        this.gongPengCautionMoney = gongPengCautionMoney;
    }

    public int getUsedGongPengCautionMoney() {
        return usedGongPengCautionMoney;
    }

    public void setUsedGongPengCautionMoney(int usedGongPengCautionMoney) {
        this.usedGongPengCautionMoney = usedGongPengCautionMoney;
    }

    public long getSellerCautionMoney() {
        return sellerCautionMoney;
    }

    public void setSellerCautionMoney(long sellerCautionMoney) {
        this.sellerCautionMoney = sellerCautionMoney;
    }

    public String getSellerDegree() {
        return sellerDegree;
    }

    public void setSellerDegree(String sellerDegree) {
        this.sellerDegree = sellerDegree;
    }

    public boolean isPigeonCoinFirstRecharge() {
        return pigeonCoinFirstRecharge;
    }

    public void setPigeonCoinFirstRecharge(boolean pigeonCoinFirstRecharge) {
        this.pigeonCoinFirstRecharge = pigeonCoinFirstRecharge;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getNickName() {
        return nickName;
    }

    public void setNickName(String nickName) {
        this.nickName = nickName;
    }

    public String getHeadImg() {
        return headImg;
    }

    public void setHeadImg(String headImg) {
        this.headImg = headImg;
    }

    public long getMoney() {
        return money;
    }

    public void setMoney(long money) {
        this.money = money;
    }

    public long getCautionMoney() {
        return cautionMoney;
    }

    public void setCautionMoney(long cautionMoney) {
        this.cautionMoney = cautionMoney;
    }

    public String getMemberDegree() {
        return memberDegree;
    }

    public void setMemberDegree(String memberDegree) {
        this.memberDegree = memberDegree;
    }

    public long getWeiboNums() {
        return weiboNums;
    }

    public void setWeiboNums(long weiboNums) {
        this.weiboNums = weiboNums;
    }

    public long getConcernNums() {
        return concernNums;
    }

    public void setConcernNums(long concernNums) {
        this.concernNums = concernNums;
    }

    public long getBeConcernedNums() {
        return beConcernedNums;
    }

    public void setBeConcernedNums(long beConcernedNums) {
        this.beConcernedNums = beConcernedNums;
    }

    public int getUnDealMessageNums() {
        return unDealMessageNums;
    }

    public void setUnDealMessageNums(int unDealMessageNums) {
        this.unDealMessageNums = unDealMessageNums;
    }

    public long getCargoNums() {
        return cargoNums;
    }

    public void setCargoNums(long cargoNums) {
        this.cargoNums = cargoNums;
    }

    public int getBuyerOrderNums() {
        return buyerOrderNums;
    }

    public void setBuyerOrderNums(int buyerOrderNums) {
        this.buyerOrderNums = buyerOrderNums;
    }

    public int getSellerOrderNums() {
        return sellerOrderNums;
    }

    public void setSellerOrderNums(int sellerOrderNums) {
        this.sellerOrderNums = sellerOrderNums;
    }

    /**
     * Bean naming turns this pair into a property called weiboVUser, while the public field keeps
     * the is prefix, so the same value is reachable under both names.
     */
    public boolean isWeiboVUser() {
        return isWeiboVUser;
    }

    /**
     * The parameter drops the is prefix, which lets the assignment target the field without this.
     */
    public void setWeiboVUser(boolean weiboVUser) {
        isWeiboVUser = weiboVUser;
    }

    public String getTelephone() {
        return telephone;
    }

    public void setTelephone(String telephone) {
        this.telephone = telephone;
    }

    public String getWeiboSearchTelephone() {
        return weiboSearchTelephone;
    }

    public void setWeiboSearchTelephone(String weiboSearchTelephone) {
        this.weiboSearchTelephone = weiboSearchTelephone;
    }

    public String getSellerDegreeEnum() {
        return sellerDegreeEnum;
    }

    public void setSellerDegreeEnum(String sellerDegreeEnum) {
        this.sellerDegreeEnum = sellerDegreeEnum;
    }

    public String getSellerIdentifyEnum() {
        return sellerIdentifyEnum;
    }

    public void setSellerIdentifyEnum(String sellerIdentifyEnum) {
        this.sellerIdentifyEnum = sellerIdentifyEnum;
    }

    public String getLiveIdentifyEnum() {
        return liveIdentifyEnum;
    }

    public void setLiveIdentifyEnum(String liveIdentifyEnum) {
        this.liveIdentifyEnum = liveIdentifyEnum;
    }

    /**
     * Returns the boxed value unchanged, so the result may be null.
     */
    public Long getLiveId() {
        return liveId;
    }

    public void setLiveId(Long liveId) {
        this.liveId = liveId;
    }

    public String getLiveUserEnum() {
        return liveUserEnum;
    }

    public void setLiveUserEnum(String liveUserEnum) {
        this.liveUserEnum = liveUserEnum;
    }

    public boolean isLiveHostOfflineReminded() {
        return liveHostOfflineReminded;
    }

    public void setLiveHostOfflineReminded(boolean liveHostOfflineReminded) {
        this.liveHostOfflineReminded = liveHostOfflineReminded;
    }

    public boolean isAdvanceLiveRemindStatus() {
        return advanceLiveRemindStatus;
    }

    public void setAdvanceLiveRemindStatus(boolean advanceLiveRemindStatus) {
        this.advanceLiveRemindStatus = advanceLiveRemindStatus;
    }

    /**
     * memberLevelEnum is a String; comparing it with the MEMBER_LEVEL constants needs equals, not
     * ==.
     */
    public String getMemberLevelEnum() {
        return memberLevelEnum;
    }



    public void setMemberLevelEnum(String memberLevelEnum) {
        this.memberLevelEnum = memberLevelEnum;
    }

    public String getIntroduce() {
        return introduce;
    }

    public void setIntroduce(String introduce) {
        this.introduce = introduce;
    }

    public int getAttentionTotal() {
        return attentionTotal;
    }

    public void setAttentionTotal(int attentionTotal) {
        this.attentionTotal = attentionTotal;
    }

    public boolean isAppointMember() {
        return appointMember;
    }

    public void setAppointMember(boolean appointMember) {
        this.appointMember = appointMember;
    }

    /**
     * Returns a primitive long, so an absent end date reads as 0 rather than null.
     */
    public long getAppointMemberEndDate() {
        return appointMemberEndDate;
    }

    public void setAppointMemberEndDate(long appointMemberEndDate) {
        this.appointMemberEndDate = appointMemberEndDate;
    }
}
