/*
 * Declares Retrofit endpoints for coupons: the user's coupon lists, claiming coupons, member
 * discount amounts and pigeon-medicine coupon popups. Calls return RxJava Observables of BaseBean.
 */
package com.belrorel.souge.retrofit.service;

import com.belrorel.souge.bean.base.BaseBean;
import com.belrorel.souge.bean.coupon.Coupon;
import com.belrorel.souge.bean.coupon.CouponUse;
import com.belrorel.souge.bean.vip.MemberDiscount;

import io.reactivex.Observable;

import java.util.ArrayList;

import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.POST;

/**
 * beforeDiscountMoney is a primitive long, so it is always sent, and a 0 is sent as "0".
 */
public interface CouponService {
    //获取我的优惠卷列表
    @FormUrlEncoded
    @POST("/coupon/getUserCouponList.html")
    Observable<BaseBean<ArrayList<CouponUse>>> getUserCouponList(@Field("key") String key, @Field("beforeDiscountMoney") long beforeDiscountMoney);

    //为用户赠送优惠卷
    @FormUrlEncoded
    @POST("/coupon/addCouponUserRecord.html")
    Observable<BaseBean> addCouponUserRecord(@Field("key") String key, @Field("couponId") long couponId);

    //领取多张优惠卷
    @FormUrlEncoded
    @POST("/coupon/addCouponUserRecordList.html")
    Observable<BaseBean<ArrayList<Coupon>>> addCouponUserRecordList(@Field("key") String key,
                                                                    @Field("couponIds") String couponIds);
    //获取可优惠金额
    @FormUrlEncoded
    @POST("/good/getMemberDiscountMoney.html")
    Observable<BaseBean<MemberDiscount>> getMemberDiscountMoney(@Field("key") String key,
                                                                @Field("beforeDiscountMoney") long beforeDiscountMoney);

    //获取最佳我的优惠卷
    @FormUrlEncoded
    @POST("/coupon/getUserBestCoupon.html")
    Observable<BaseBean<Coupon>> getUserBestCoupon(@Field("key") String key,@Field("beforeDiscountMoney") long beforeDiscountMoney);

    /**
     * Although this sits in the coupon interface, it posts under /pigeonMedicine/ rather than
     * /coupon/.
     */
    @FormUrlEncoded
    @POST("/pigeonMedicine/getPopupCouponList.html")
    Observable<BaseBean<ArrayList<Coupon>>> getPopupCouponList(@Field("key") String key);


    @FormUrlEncoded
    @POST("/pigeonMedicine/getPigeonMedicineCouponList.html")
    Observable<BaseBean<ArrayList<Coupon>>> getPigeonMedicineCouponList(@Field("key") String key);

    @POST("/pigeonMedicine/getCouponEntranceImageUrl.html")
    Observable<BaseBean<String>> getCouponEntranceImageUrl();

    //按使用状态获取优惠卷
    @FormUrlEncoded
    @POST("/coupon/getUserCouponListByCouponUseStatus.html")
    Observable<BaseBean<ArrayList<Coupon>>> getUserCouponListByCouponUseStatus(@Field("key") String key,
                                                               @Field("couponUseStatus") int couponUseStatus);


}
