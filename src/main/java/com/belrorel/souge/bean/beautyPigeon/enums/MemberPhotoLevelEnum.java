/*
 * Three photo membership levels, V0 to V2, indexed 0 to 2, with static lookups between index and
 * label that scan values() in order.
 */
package com.belrorel.souge.bean.beautyPigeon.enums;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

/**
 * 美图等级
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public enum MemberPhotoLevelEnum {
        MEMBER_PHOTO_LEVEL_V0(0, "普通套餐"),
        MEMBER_PHOTO_LEVEL_V1(1, "高级套餐"),
        /**
         * These three labels are the same strings BeautyPigeonPSMemberEnum uses for the same
         * indexes, so a label maps to the same index in either enum.
         */
        MEMBER_PHOTO_LEVEL_V2(2, "钻石套餐");

        private Integer index;
        private String name;

        MemberPhotoLevelEnum() {
    }

    MemberPhotoLevelEnum(Integer index, String name) {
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
     * getName(2) returns MEMBER_PHOTO_LEVEL_V2's label; any index outside 0 to 2 returns null.
     */
    public static String getName(int i) {
            for (MemberPhotoLevelEnum mple : MemberPhotoLevelEnum.values()) {
            if (mple.getIndex() == i) {
                return mple.name;
            }
        }
        return null;
    }

    /**
     * Unmatched or null labels return 0, the index of MEMBER_PHOTO_LEVEL_V0, so a miss reads as
     * the lowest level.
     */
    public  static Integer getIndex(String name){
            for (MemberPhotoLevelEnum mple : MemberPhotoLevelEnum.values()) {
            if(mple.name.equals(name)){
                return mple.index;
            }
        }
        return 0;
    }
}
