/*
 * Describes one user's membership status, end date and expired-day count as JSON-loaded data with
 * unknown keys ignored.
 */
package com.belrorel.souge.bean.vip;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import java.io.Serializable;

@JsonIgnoreProperties(ignoreUnknown = true)
public class MemberInfo implements Serializable {

    /**
     * The status field is a String, so compare it with these constants using equals; any other
     * value loads unchanged.
     */
    public static final String MEMBER_IN = "MEMBER_IN"; //已入会
    public static final String MEMBER_EXPIRED = "MEMBER_EXPIRED"; //已过期
    public static final String MEMBER_NOT = "MEMBER_NOT"; //非会员

    public String nickName; //用户昵称
    public String telephone; //用户手机号
    public String memberStatusEnum;//会员状态
    /**
     * memberEndDate and memberExpiredDays are stored as received; nothing here derives one from
     * the other or from the current time.
     */
    public long memberEndDate; //入会到期时间
    public int memberExpiredDays; //过期天数

    public String getNickName() {
        return nickName;
    }

    public void setNickName(String nickName) {
        this.nickName = nickName;
    }

    /**
     * getName and setName alias nickName, so bean naming gives Jackson a second property called
     * name backed by the same field, and both keys are written with one value.
     */
    public String getName() {
        return nickName;
    }

    public void setName(String nickName) {
        this.nickName = nickName;
    }

    public String getTelephone() {
        return telephone;
    }

    public void setTelephone(String telephone) {
        this.telephone = telephone;
    }

    public String getMemberStatusEnum() {
        return memberStatusEnum;
    }

    public void setMemberStatusEnum(String memberStatusEnum) {
        this.memberStatusEnum = memberStatusEnum;
    }

    public long getMemberEndDate() {
        return memberEndDate;
    }

    public void setMemberEndDate(long memberEndDate) {
        this.memberEndDate = memberEndDate;
    }

    public int getMemberExpiredDays() {
        return memberExpiredDays;
    }

    public void setMemberExpiredDays(int memberExpiredDays) {
        this.memberExpiredDays = memberExpiredDays;
    }
}
