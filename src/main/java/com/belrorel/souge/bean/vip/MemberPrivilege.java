/*
 * Bundles a member's level, profile details and preformatted display strings with a per-level map
 * of privilege texts, loaded from JSON with unknown keys ignored. The Str fields arrive ready to
 * show, and nothing here formats or parses them.
 */
package com.belrorel.souge.bean.vip;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import java.io.Serializable;
import java.util.ArrayList;

@JsonIgnoreProperties(ignoreUnknown = true)
public class MemberPrivilege implements Serializable {

    /**
     * memberLevelEnum is a String level name; finding its privileges in the map means matching the
     * name to one of the level fields by hand.
     */
    public String memberLevelEnum; //用户会员等级
    public String nickName; //昵称
    public String headImg; //头像
    public String registerDaysStr; //注册第几天
    public String weiboIndexVisitTimesStr; //微博关注二维码被浏览多少次
    public String pigeonMedicineStr; //天天夸鸽数量
    public String memberEndDateMsgStr; //到期还有几天
    /**
     * memberPrivilegeMap is null when the key is absent, so check it before reading any level
     * list.
     */
    public MemberPrivilegeMap memberPrivilegeMap;

    public MemberPrivilegeMap getMemberPrivilegeMap() {
        return memberPrivilegeMap;
    }

    public void setMemberPrivilegeMap(MemberPrivilegeMap memberPrivilegeMap) {
        this.memberPrivilegeMap = memberPrivilegeMap;
    }

    /**
     * Non-static inner class, so each instance holds a reference to an enclosing MemberPrivilege
     * and cannot be built without one.
     */
    @JsonIgnoreProperties(ignoreUnknown = true)
    public class MemberPrivilegeMap implements Serializable {
        /**
         * Field names are the JSON keys themselves, spelled like the level constants in UserInfo;
         * there is no list for V0, and a level missing from the payload leaves its list null.
         */
        public ArrayList<String> MEMBER_LEVEL_V1; //V1会员权益
        public ArrayList<String> MEMBER_LEVEL_V2; //V2会员权益
        public ArrayList<String> MEMBER_LEVEL_V3; //V3会员权益
        public ArrayList<String> MEMBER_LEVEL_V4; //V4会员权益
        public ArrayList<String> MEMBER_LEVEL_V5; //V5会员权益
    }


    public String getMemberLevelEnum() {
        return memberLevelEnum;
    }

    public void setMemberLevelEnum(String memberLevelEnum) {
        this.memberLevelEnum = memberLevelEnum;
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

    public String getRegisterDaysStr() {
        return registerDaysStr;
    }

    public void setRegisterDaysStr(String registerDaysStr) {
        this.registerDaysStr = registerDaysStr;
    }

    public String getWeiboIndexVisitTimesStr() {
        return weiboIndexVisitTimesStr;
    }

    public void setWeiboIndexVisitTimesStr(String weiboIndexVisitTimesStr) {
        this.weiboIndexVisitTimesStr = weiboIndexVisitTimesStr;
    }

    public String getPigeonMedicineStr() {
        return pigeonMedicineStr;
    }

    public void setPigeonMedicineStr(String pigeonMedicineStr) {
        this.pigeonMedicineStr = pigeonMedicineStr;
    }

    public String getMemberEndDateMsgStr() {
        return memberEndDateMsgStr;
    }

    public void setMemberEndDateMsgStr(String memberEndDateMsgStr) {
        this.memberEndDateMsgStr = memberEndDateMsgStr;
    }

}
