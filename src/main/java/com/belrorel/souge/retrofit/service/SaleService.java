/*
 * Declares the requests a seller uses to list pigeons for sale. These fetch the pending-publish
 * page and the fee rate, and post a new pigeon with its own and its parents' images, videos and
 * notes. Others delete a listing, edit its details, change its price, submit a refresh and upload
 * a sale video. Every call except the upload is form-encoded with the key as a plain field, while
 * the upload sends each value as its own multipart part. Prices and freight travel as int;
 * updatePrice documents fen, so 80 yuan is sent as newPrice=8000.
 */
package com.belrorel.souge.retrofit.service;

import com.belrorel.souge.bean.base.BaseBean;
import com.belrorel.souge.bean.shop.GoodsRecord;

import io.reactivex.Observable;

import okhttp3.MultipartBody;
import okhttp3.RequestBody;

import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.Multipart;
import retrofit2.http.POST;
import retrofit2.http.Part;

/**
 * getPage takes pageNum as a String while most paged calls elsewhere use int, but form encoding
 * gives the same text, so page 2 goes as pageNum=2 either way. Several methods here return the raw
 * BaseBean, leaving the payload type to the caller.
 */
public interface SaleService {

    /**
     * 获取待发布页面
     * @param pageNum 分页
     */
    @FormUrlEncoded
    @POST("/personal/sellPigeonInfo/getPage.html")
    Observable<BaseBean>  getPage(@Field("key") String key,
                                  @Field("pageNum") String  pageNum);


    /**
     * 查询手续费率
     */
    @FormUrlEncoded
    @POST("/personal/sellPigeonInfo/queryRate.html")
    Observable<BaseBean>   queryRate(@Field("key") String key);


    /**
     * @param content  介绍
     * @param transportationExpenses  运费
     * @param pigeonPrice       价格
     * @param featherColorType    羽色
     * @param ringNum             脚环号
     */
    @FormUrlEncoded
    @POST("/personal/postPigeonInfo.html")
    Observable<BaseBean<String >>   loadGood(@Field("key") String key,
                                     @Field("content") String content,
                                    @Field("pigeonPrice") int pigeonPrice,
                                     @Field("timestamp") String timestamp, @Field("title") String title,
                                     @Field("transportationExpenses") int transportationExpenses,
                                     @Field("rank") String rank,  @Field("version") int version,
                                     @Field("sexType") String sexType,
                                     @Field("featherColorType") String featherColorType,
                                     @Field("eyedSandType") String eyedSandType,
                                     @Field("ringNum") String ringNum,
                                     @Field("pigeonType") String pigeonType,
                                     @Field("selectedPigeon") int selectedPigeon,

                                     @Field("fatherImgUrl") String fatherImgUrl,
                                     @Field("fatherVideoUrl") String fatherVideoUrl,
                                     @Field("fatherVideoImgUrl") String fatherVideoImgUrl,
                                     @Field("fatherIntroduce") String fatherIntroduce,

                                     @Field("motherImgUrl") String motherImgUrl,
                                     @Field("motherVideoUrl") String motherVideoUrl,
                                     @Field("motherVideoImgUrl") String motherVideoImgUrl,
                                     @Field("motherIntroduce") String motherIntroduce

    );

    /**
     * 删除
     */
    @FormUrlEncoded
    @POST("/personal/sellPigeonInfo/delete.html")
    Observable<BaseBean<String>> delete(@Field("key") String key,
                                  @Field("sellPigeonId") String sellPigeonId);


    /**
     * 修改信息
     */
    @FormUrlEncoded
    @POST("/personal/updatePigeonInfo.html")
    Observable<BaseBean<GoodsRecord>> updatePigeonInfo(@Field("key") String key,
                                             @Field("sellPigeonId") long sellPigeonId,
                                             @Field("content") String content,
                                             @Field("transportationExpenses") int transportationExpenses,
                                             @Field("pigeonPrice") int pigeonPrice,
                                             @Field("sexType") String sexType,
                                             @Field("featherColorType") String featherColorType,
                                             @Field("eyedSandType") String eyedSandType,
                                             @Field("pigeonType") String pigeonType,
                                             @Field("ringNum") String ringNum,
                                             @Field("selectedPigeon") int selectedPigeon,
                                             @Field("title") String title,
                                             @Field("fatherIntroduce") String fatherIntroduce,
                                             @Field("motherIntroduce") String motherIntroduce);

    /**
     * 修改价格
     *
     * @param newPrice     分
     */
    @FormUrlEncoded
    @POST("/personal/sellPigeonInfo/updatePrice.html")
    Observable<BaseBean> updatePrice(@Field("key") String key,
                                     @Field("sellPigeonId") long sellPigeonId,
                                     @Field("newPrice") int newPrice);

    /**
     * 提交刷新信鸽
     *
     * @param goodRecordId 商品记录id
     */
    @FormUrlEncoded
    @POST("/weibo/ad/submitRefreshSellPigon.html")
    Observable<BaseBean> submitRefreshSellPigon(@Field("key") String key,
                                          @Field("goodRecordId") long goodRecordId);

    @Multipart
    @POST("/personal/uploadSellPigeonVideo.html")
    Observable<BaseBean<String>> uploadSellPigeonVideo(@Part("key") RequestBody key,
                                                 @Part("timestamp") RequestBody timestamp,
                                                 @Part MultipartBody.Part file);
}
