/*
 * Declares the payment requests for a found record: creating an Alipay order, paying directly,
 * fetching WeChat pay parameters and querying the pay result. Each is identified by the user key
 * and a foundRecordId string.
 */
package com.belrorel.souge.retrofit.service;

import com.belrorel.souge.bean.base.BaseBean;
import com.belrorel.souge.bean.pay.PayResult;

import io.reactivex.Observable;

import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.POST;

public interface PayService {

    @FormUrlEncoded
    @POST("/good/createAlipayOrder.html")
    Observable<BaseBean<String>> createAlipayOrder(@Field("key") String key,
                                                   @Field("foundRecordId") String foundRecordId);

    /**
     * Returns the raw BaseBean, so the payload type is not fixed here and callers interpret the
     * data themselves.
     */
    @FormUrlEncoded
    @POST("/good/directPayOrder.html")
    Observable<BaseBean> directPayOrder(@Field("key") String key,
                                                   @Field("foundRecordId") String foundRecordId);

    /**
     * 获取微信支付参数
     */
    @FormUrlEncoded
    @POST("/good/createWeiXinPayOrder.html")
    Observable<BaseBean>  createWeiXinPayOrder(@Field("key") String key,
                                                             @Field("foundRecordId") String foundRecordId,
                                                             @Field("version") int version);

    /**
     * Unlike the other calls here, the reply is parsed straight into PayResult with no BaseBean
     * wrapper, so its shape differs from the rest of this interface.
     */
    @FormUrlEncoded
    @POST("/good/queryPayResult.html")
    Observable<PayResult> queryPayResult(@Field("key") String key,
                                         @Field("foundRecordId") String foundRecordId);

}
