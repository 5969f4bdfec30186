/*
 * Membership states as index/label pairs, with static lookups that turn a stored index into its
 * label and a label back into its index.
 */
package com.belrorel.souge.bean.exhibition.enums;

//会员状态 0-非会员 1-已过期 2-在会员期间
public enum MemberStatusEnum {
    MEMBER_NOT(0,"非会员"),
    MEMBER_EXPIRED(1,"已过期"),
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
     * @title 通过index获取名字
     */
    public static String getName(int i) {
        // Linear scan over the three constants: getName(1) returns the label of MEMBER_EXPIRED,
        // and an index with no match returns null rather than throwing.
        MemberStatusEnum[] elements = MemberStatusEnum.values();
        for (MemberStatusEnum element : elements) {
            if (element.index.intValue() == i) {
                return element.name;
            }
        }
        return null;
    }

    /**
     * @title 通过name获取index
     */
    public static Integer getIndex(String s) {
        // Labels are matched exactly with equals, so a null or differently written label finds
        // nothing and the method returns null.
        MemberStatusEnum[] elements = MemberStatusEnum.values();
        for (MemberStatusEnum element : elements) {
            if (element.name.equals(s)) {
                return element.index;
            }
        }
        return null;
    }
}
