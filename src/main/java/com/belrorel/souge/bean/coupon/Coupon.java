/*
 * Holds one user coupon record as mapped from JSON. Jackson skips any property the class does not
 * declare, and every primitive field the JSON leaves out stays at 0 or false. The fields are
 * public and most also have getter and setter pairs, so code may read them either way with the
 * same result. For list display, getItemType folds the two flags couponUserGot and couponEmpty
 * into one of the three layout constants GOT, NOT_EMPTY or EMPTY, which a multi-item adapter uses
 * to pick a row layout.
 */
package com.belrorel.souge.bean.coupon;

import com.chad.library.adapter.base.entity.MultiItemEntity;
import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import java.io.Serializable;

/**
 * COUPON-优惠券表
 *
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class Coupon implements Serializable, MultiItemEntity

{
    /**
     * 优惠券适用范围:鸽药全部
     */
    public static final String COUPON_SCOPE_PIGEON_MEDICINE_ALL = "COUPON_SCOPE_PIGEON_MEDICINE_ALL";
    /**
     * 优惠券使用状态:不可用
     */
    public static final String COUPON_USE_UNABLE = "COUPON_USE_UNABLE";
    /**
     * 优惠券使用状态:已过期
     */
    public static final String COUPON_USE_EXPIRED = "COUPON_USE_EXPIRED";
    /**
     * 优惠券使用状态:已使用
     */
    public static final String COUPON_USE_USED = "COUPON_USE_USED";


    /**
     * 布局类型：用户已领取
     */
    public static final int GOT = 0;
    /**
     * 布局类型：未领取，优惠券还有剩余
     */
    public static final int NOT_EMPTY = 1;
    /**
     * 布局类型：未领取，优惠券已领完
     */
    public static final int EMPTY = 2;
    /**
     * 详情是否展开
     */
    public boolean detailExpand = false;
    /**
     * id
     */
    public long id;
    /**
     * 用户id
     */
    public long userId;
    /**
     * 优惠券id
     */
    public long couponId;
    /**
     * 创建时间
     */
    public long createTime;
    /**
     * 使用时间
     */
    public long useTime;
    /**
     * 活动id
     */
    public long activityId;
    /**
     * 是否删除
     */
    public boolean deleted;
    /**
     * 优惠券有效期开始时间
     */
    public long couponStartTime;
    /**
     * 优惠券有效期结束时间
     */
    public long couponEndTime;
    /**
     * 达到金额
     */
    public long reachMoney;
    /**
     * 减少金额
     */
    public long reduceMoney;
    /**
     * 优惠券描述
     */
    public String couponDetails;
    /**
     * 折扣
     */
    public double couponPercent;
    /**
     * 优惠券适用范围id
     */
    public long couponScopeBusinessId;
    /**
     * 优惠券适用范围名称，该名称就是用户选择优惠券界面上显示的内容
     */
    public String couponScopeName;
    /**
     * 优惠券适用范围类型
     */
    public String couponScopeEnum;
    /**
     * 优惠券使用状态枚举类型
     */
    public String couponUseStatusEnum;
    /**
     * 优惠券标题
     */
    public String couponTitle;
    /**
     * 优惠券是否已领完
     */
    public boolean couponEmpty;
    /**
     * 用户是否已领取该优惠券
     */
    public boolean couponUserGot;

    /**
     * Each accessor below reads or writes the public field of the same name directly, with no
     * checks, so a setter can store any value, including negative amounts or null strings.
     */
    public long getCouponId() {
        return couponId;
    }

    public void setCouponId(long couponId) {
        this.couponId = couponId;
    }

    public long getCouponStartTime() {
        return couponStartTime;
    }

    public void setCouponStartTime(long couponStartTime) {
        this.couponStartTime = couponStartTime;
    }

    public long getCouponEndTime() {
        return couponEndTime;
    }

    public void setCouponEndTime(long couponEndTime) {
        this.couponEndTime = couponEndTime;
    }

    /**
     * reachMoney and reduceMoney are whole-number longs, while couponPercent is a double; nothing
     * in this class combines them into a price.
     */
    public long getReachMoney() {
        return reachMoney;
    }

    public void setReachMoney(long reachMoney) {
        this.reachMoney = reachMoney;
    }

    public long getReduceMoney() {
        return reduceMoney;
    }

    public void setReduceMoney(long reduceMoney) {
        this.reduceMoney = reduceMoney;
    }

    public String getCouponDetails() {
        return couponDetails;
    }

    public void setCouponDetails(String couponDetails) {
        this.couponDetails = couponDetails;
    }

    public String getCouponScopeName() {
        return couponScopeName;
    }

    public void setCouponScopeName(String couponScopeName) {
        this.couponScopeName = couponScopeName;
    }

    public String getCouponUseStatusEnum() {
        return couponUseStatusEnum;
    }

    public void setCouponUseStatusEnum(String couponUseStatusEnum) {
        this.couponUseStatusEnum = couponUseStatusEnum;
    }

    public String getCouponTitle() {
        return couponTitle;
    }

    public void setCouponTitle(String couponTitle) {
        this.couponTitle = couponTitle;
    }

    public boolean isCouponEmpty() {
        return couponEmpty;
    }

    public void setCouponEmpty(boolean couponEmpty) {
        this.couponEmpty = couponEmpty;
    }

    public boolean isCouponUserGot() {
        return couponUserGot;
    }

    public void setCouponUserGot(boolean couponUserGot) {
        this.couponUserGot = couponUserGot;
    }

    /**
     * couponPercent stays 0.0 when the JSON has no value for it.
     */
    public double getCouponPercent() {
        return couponPercent;
    }

    public void setCouponPercent(double couponPercent) {
        this.couponPercent = couponPercent;
    }

    /**
     * id identifies this record and couponId the coupon it refers to; both default to 0 when the
     * JSON omits them.
     */
    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public long getUserId() {
        return userId;
    }

    public void setUserId(long userId) {
        this.userId = userId;
    }

    public long getCreateTime() {
        return createTime;
    }

    public void setCreateTime(long createTime) {
        this.createTime = createTime;
    }

    public long getUseTime() {
        return useTime;
    }

    public void setUseTime(long useTime) {
        this.useTime = useTime;
    }

    public long getActivityId() {
        return activityId;
    }

    public void setActivityId(long activityId) {
        this.activityId = activityId;
    }

    public boolean isDeleted() {
        return deleted;
    }

    public void setDeleted(boolean deleted) {
        this.deleted = deleted;
    }

    public long getCouponScopeBusinessId() {
        return couponScopeBusinessId;
    }

    public void setCouponScopeBusinessId(long couponScopeBusinessId) {
        this.couponScopeBusinessId = couponScopeBusinessId;
    }

    public String getCouponScopeEnum() {
        return couponScopeEnum;
    }

    public void setCouponScopeEnum(String couponScopeEnum) {
        this.couponScopeEnum = couponScopeEnum;
    }

    /**
     * Chooses the adapter layout for this coupon and depends only on couponUserGot and
     * couponEmpty.
     */
    @Override
    public int getItemType() {
        // Having the coupon takes priority over stock: with couponUserGot true the result is GOT
        // (0), even if couponEmpty is also true.
        if (couponUserGot) {
            return GOT;
        } else {
            // Reached only for coupons the user has not got: couponEmpty true gives EMPTY (2) and
            // false gives NOT_EMPTY (1), so a freshly built Coupon with both flags false shows as
            // NOT_EMPTY.
            if (couponEmpty) {
                return EMPTY;
            } else {
                return NOT_EMPTY;
            }
        }
    }
}
