/*
 * Declares the Retrofit POST endpoints for appraisal requests: adding one, listing records,
 * identifying a record, and loading price config before placing a paid order. identify,
 * orderConfig and order all take the same eyesInfoId, which is sent under the field name id.
 */
package com.belrorel.souge.retrofit.service;

import com.belrorel.souge.bean.base.BaseBean;
import com.belrorel.souge.bean.eyeAppraise.EyeAppraisePrice;
import com.belrorel.souge.bean.eyeAppraise.EyeAppraiseRecord;
import com.belrorel.souge.bean.shop.FoundRecord;

import io.reactivex.Observable;

import java.util.ArrayList;

import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.POST;

public interface EyeAppraiseService {

    @FormUrlEncoded
    @POST("/eyes/add.html")
    Observable<BaseBean<EyeAppraisePrice>> add(@Field("key") String key
            , @Field("eyesNum") int eyesNum, @Field("eyesMsg") String eyesMsg);

    /**
     * Sends no fields, and the payload is a single Boolean.
     */
    @POST("/eyes/choice.html")
    Observable<BaseBean<Boolean>> choice();

    @FormUrlEncoded
    @POST("/eyes/identify.html")
    Observable<BaseBean<String>> identify(@Field("id") long eyesInfoId);

    @FormUrlEncoded
    @POST("/eyes/list.html")
    Observable<BaseBean<ArrayList<EyeAppraiseRecord>>> list(@Field("key") String key);

    /**
     * configId is a separate primitive field, and both ids are always sent.
     */
    @FormUrlEncoded
    @POST("/eyes/order.html")
    Observable<BaseBean<FoundRecord>> order(@Field("key") String key
            , @Field("id") long eyesInfoId, @Field("configId") long configId);

    @FormUrlEncoded
    @POST("/eyes/order/config.html")
    Observable<BaseBean<EyeAppraisePrice>> orderConfig(@Field("id") long eyesInfoId);

}
