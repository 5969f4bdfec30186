/*
 * Wraps a Coupon record with a flag saying whether it can be applied and a message for when it
 * cannot, and serves as a multi-item list entry whose layout follows that flag.
 */
package com.belrorel.souge.bean.coupon;

import com.chad.library.adapter.base.entity.MultiItemEntity;

import java.io.Serializable;

/**
 * 同时具备能否使用  与  使用优惠券的结果，即该类型是实际的优惠计算结果
 */
public class CouponUse implements Serializable, MultiItemEntity {
    /**
     * 可用的布局显示类型
     */
    public static final int ABLE = 0;
    /**
     * 不可用的布局显示类型
     */
    public static final int UNABLE = 1;
    /**
     * 能否使用该优惠券
     */
    public boolean goodCouponStatus;
    /**
     * 用户不能使用的提示信息
     */
    public String message;
    /**
     * 用户可以使用的优惠券
     */
    public Coupon couponUserRecord;

    @Override
    public int getItemType() {
        // Only goodCouponStatus decides the layout: true gives ABLE (0) and false gives UNABLE
        // (1), so a default-built object lands in the UNABLE group.
        if (goodCouponStatus) {
            return ABLE;
        } else {
            return UNABLE;
        }
    }

    public boolean isGoodCouponStatus() {
        return goodCouponStatus;
    }

    public void setGoodCouponStatus(boolean goodCouponStatus) {
        this.goodCouponStatus = goodCouponStatus;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public Coupon getCouponUserRecord() {
        return couponUserRecord;
    }

    public void setCouponUserRecord(Coupon couponUserRecord) {
        this.couponUserRecord = couponUserRecord;
    }
}
