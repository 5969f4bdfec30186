/*
 * Three membership states, not a member, expired, and within the membership period, indexed 0 to
 * 2, with static lookups between index and label.
 */
package com.belrorel.souge.bean.beautyPigeon.enums;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

@JsonIgnoreProperties(ignoreUnknown = true)
public enum MemberStatusEnum {
        MEMBER_NOT(0, "非会员"),
        MEMBER_EXPIRED(1, "已过期"),
        MEMBER_IN(2,"在会员期间");

        private Integer index;
        private String name;

        MemberStatusEnum() {
    }

    MemberStatusEnum(Integer index, String name) {
            this.index = index;
            this.name = name;
    }

    public Integer getIndex() {
        return index;
    }

    public void setIndex(Integer index) {
        this.index = index;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    /**
     * getName(1) returns MEMBER_EXPIRED's label; an index outside 0 to 2 returns null.
     */
    public static String getName(int i) {
            for (MemberStatusEnum mse : MemberStatusEnum.values()) {
            if (mse.getIndex() == i) {
                return mse.name;
            }
        }
        return null;
    }

    /**
     * A label matching no constant, or null, returns 0, the index of MEMBER_NOT, so an unknown
     * label reads as not a member.
     */
    public  static Integer getIndex(String name){
            for (MemberStatusEnum mse : MemberStatusEnum.values()) {
            if(mse.name.equals(name)){
                return mse.index;
            }
        }
        return 0;
    }
}
