/*
 * Posts purchase requests. These cover loading a good, buying directly and querying its found
 * record, and submitting an order with coupon and member discounts. Other calls fetch freight and
 * totals for comma-separated order id and count lists such as "101,102" with "1,3", or submit an
 * auction order and a gongpeng offline payment, both carrying a sign string. Money documented in
 * fen travels as whole longs, so 12.34 yuan is sent as 1234. Boxed Long and Integer fields may be
 * null, and Retrofit leaves a null field out of the form instead of sending an empty value. Some
 * Java parameter names differ from the wire names: gongpengPrice goes as offlineMoney,
 * providePayMount as cautionMoney and gongPengMoney as payMoney.
 */
package com.belrorel.souge.retrofit.service;

import com.belrorel.souge.bean.base.BaseBean;
import com.belrorel.souge.bean.shop.Order;

import io.reactivex.Observable;

import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.POST;

//购买
public interface PurchaseService {

    /**
     * Returns the raw BaseBean, so the caller decides how to read the payload. goodId and adId are
     * Strings. dataSourceType is a nullable Integer: null omits the field entirely, while 0 is
     * sent as dataSourceType=0.
     */
    @FormUrlEncoded
    @POST("/good/loadGood.html")
    Observable<BaseBean> loadGood(@Field("key") String key,
                           @Field("goodId") String goodId,
                           @Field("adId") String adId,
                           @Field("dataSourceType") Integer dataSourceType);

    //根据线索查询直接购买的结果
    @FormUrlEncoded
    @POST("/good/queryFoundRecord.html")
    Observable<BaseBean> queryFoundRecord(@Field("key") String key,
                                @Field("foundRecordId") String foundRecordId);

    //直接购买
    @FormUrlEncoded
    @POST("/good/directBuy.html")
    Observable<BaseBean>   directBuy(@Field("key") String key,
                          @Field("goodId") String goodId);


    //提交订单
    @FormUrlEncoded
    @POST("/good/submitOrder.html")
    Observable<BaseBean<Order>> submitOrder(@Field("key") String key,
                                   @Field("orderIds") String orderIds,
                                   @Field("orderNums") String orderNums,
                                   @Field("addressId") String addressId,
                                   @Field("remark") String remark,
                                   @Field("weixinAccount") String weixinAccount,
                                   @Field("couponId") Long couponId,
                                   @Field("couponDiscountMoney") Long couponDiscountMoney,
                                   @Field("memberDiscountMoney") Long memberDiscountMoney,
                                   @Field("couponUserRecordId")Long couponUserRecordId);


    /**
     * @param foundRecordId     线索记录id
     * @param gongpengPrice     出价金额 / 分
     * @param isOffonline       出价人是否线下支付 false为线上 / true为线下
     * @param providePayMount   需要平台代付的金额  / 分
     * @param sign              支付接口校验参数
     */
    @FormUrlEncoded
    @POST("/gongpengOfflinePay.html")
    Observable<BaseBean<String>> gongpengOfflinePay(@Field("key") String key, @Field("foundRecordId") long foundRecordId,
                                              @Field("offlineMoney") long gongpengPrice, @Field("isOffonline") boolean isOffonline,
                                              @Field("cautionMoney") long providePayMount,@Field("sign") String sign);

    /**
     * @param key                  用户令牌
     * @param orderRecordId        拍品记录id
     * @param addressId            运单地址id
     * @param remark               备注
     * @param weixinAccount        微信号
     * @param transportationFee    运费
     * @param transport            运网
     * @param isGongPeng           是否参与共朋
     * @param cautionMoney         共朋竞拍保证金
     * @param gongPengMoney        出价 单位分
     */
    @FormUrlEncoded
    @POST("/personal/orderManage/submitAuctionOrder.html")
    Observable< BaseBean> submitAuctionOrder(@Field("key") String key,
                                                   @Field("orderRecordId") long orderRecordId,
                                                   @Field("addressId") Long addressId, @Field("remark") String remark,
                                                   @Field("weixinAccount") String weixinAccount,
                                                   @Field("transportationFee") Long transportationFee,
                                                   @Field("transport") String transport,
                                                   @Field("isGongPeng") boolean isGongPeng,
                                                   @Field("cautionMoney") Long cautionMoney,
                                                   @Field("payMoney") Long gongPengMoney,
                                                   @Field("sign") String sign);

    /**
     * 在确认订单时查询运费和总金额
     *
     * @param orderIds   订单编号   多个订单用逗号隔开
     * @param orderNums  发布数量   多个数量用逗号隔开
     */
    @FormUrlEncoded
    @POST("/good/queryOrderTotalMoney.html")
    Observable<BaseBean>   queryOrderTotalMoney(@Field("key") String key,
                                                    @Field("orderIds") String orderIds,
                                                    @Field("orderNums") String orderNums);

}
