/*
 * Lists the payment channels used for withdrawals, each pairing a numeric index with a display
 * name, and gives two static lookups that map one to the other by scanning the constants in
 * declaration order.
 */
package com.belrorel.souge.bean.base;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

/**
 * 用于提现
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public enum WeixinTypeEnum {
    WEIXIN(0, "微信"),
    YOP(1, "易宝"),
    CashFlux(2, "电商收付通") ;

    private Integer index;

    private String name;

    /**
     * Leaves index and name null; all three constants are declared through the two-argument
     * constructor.
     */
    WeixinTypeEnum(){
    }

    WeixinTypeEnum(Integer index, String name){
        this.index = index;
        this.name = name;
    }

    public Integer getIndex() {
        return index;
    }

    /**
     * Changes the shared constant for the whole program, so later lookups see the new value; a
     * null index makes getName(int) throw on unboxing.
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
     * Compares the unboxed index numerically: getName(1) returns "易宝", and an index with no
     * constant, such as 3, returns null.
     */
    public static String getName(int index){
        for(WeixinTypeEnum weixinTypeEnum: WeixinTypeEnum.values()){
            if(weixinTypeEnum.index == index){
                return weixinTypeEnum.name;
            }
        }
        return null;
    }

    /**
     * Exact, case-sensitive string match; a null or unmatched name returns null, not an exception.
     */
    public static Integer getIndex(String name){
        for(WeixinTypeEnum weixinTypeEnum: WeixinTypeEnum.values()){
            if(weixinTypeEnum.name.equals(name)){
                return weixinTypeEnum.index;
            }
        }
        return null;
    }
}
