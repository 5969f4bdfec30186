package com.belrorel.souge.retrofit.service;

import com.belrorel.souge.bean.base.BaseBean;
import com.belrorel.souge.bean.query.SearchResultReturnPO;

import io.reactivex.Observable;

import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.POST;

//查询
public interface QueryService {


    /**
     * 线索查询
     *
     * @param searchInfo  查询信息
     */
    @FormUrlEncoded
    @POST("/app/search.html")
    Observable<Object>   search(@Field("key") String key, @Field("searchInfo") String searchInfo);


    /**
     * 新查询
     */
    @FormUrlEncoded
    @POST("app/searchNew.html ")
    Observable<Object>   searchNew(@Field("key") String key, @Field("searchInfo") String searchInfo);


    /**
     * 线索查询
     *
     * @param searchInfo  查询信息
     */
    @FormUrlEncoded
    @POST("/appSearch.html")
    Observable<BaseBean<SearchResultReturnPO>>   appSearch(@Field("key") String key, @Field("searchInfo") String searchInfo);

    /**
     * 云线索查询
     *
     * @param searchInfo  查询信息
     */
    @FormUrlEncoded
    @POST("/app/yunSearch.html")
    Observable<Object>   yunSearch(@Field("key") String key, @Field("searchInfo") String searchInfo);


}
