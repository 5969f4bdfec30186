/*
 * Pairs each merchant application state with an integer code from 0 to 7 and a display label, and
 * offers two static linear lookups, one from code to label and one from label to code.
 */
package com.belrorel.souge.bean.seller.enums;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

@JsonIgnoreProperties(ignoreUnknown = true)
public enum WXApplyStateEnum {
    //0资料校验中，1待账户验证，2审核中，3已驳回，4待签约，5完成，6已冻结，7还未申请二级商户，
    CHECKING(0, "资料校验中"),
    ACCOUNT_NEED_VERIFY(1, "待账户验证"),
    AUDITING(2, "审核中"),
    REJECTED(3, "已驳回"),
    NEED_SIGN(4, "待签约"),
    FINISH(5, "完成"),
    FROZEN(6, "已冻结"),
    NOT(7, "还未申请二级商户");
    /**
     * Codes are unique, so getName(int) stops at the first match: getName(3) passes CHECKING,
     * ACCOUNT_NEED_VERIFY and AUDITING, then returns the label of REJECTED.
     */
    private Integer index;
    private String name;

    WXApplyStateEnum() {

    }

    ;

    WXApplyStateEnum(Integer index, String name) {
        this.index = index;
        this.name = name;
    }

    public Integer getIndex() {
        return index;
    }

    /**
     * Each constant exists once per JVM, so a setter call changes that constant for every caller
     * and for every later lookup.
     */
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
     * Any code with no matching constant, such as 8 or -1, falls through the loop and returns
     * null.
     */
    public static String getName(int index) {
        for (WXApplyStateEnum c : WXApplyStateEnum.values()) {
            if (c.getIndex() == index) {
                return c.getName();
            }
        }
        return null;
    }

    /**
     * The label must match exactly; a null or unknown label returns null instead of throwing,
     * because equals(null) is false.
     */
    public static Integer getIndex(String name) {
        for (WXApplyStateEnum c : WXApplyStateEnum.values()) {
            if (c.getName().equals(name)) {
                return c.getIndex();
            }
        }
        return null;
    }
}
