/*
 * Declares the Retrofit forum endpoints: the location used to start the forum, a paged post list,
 * saving a post, and province and city lookups. All of them are form POSTs keyed by key, and each
 * result is wrapped in BaseBean.
 */
package com.belrorel.souge.retrofit.service;

import com.belrorel.souge.bean.NewPage;
import com.belrorel.souge.bean.base.BaseBean;
import com.belrorel.souge.bean.base.City;
import com.belrorel.souge.bean.blob.Blog;
import com.belrorel.souge.bean.forum.InitStation;

import io.reactivex.Observable;

import java.util.ArrayList;

import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.POST;

public interface ForumService {

    @FormUrlEncoded
    @POST("/bbs/initLocationProvince.html")
    Observable<BaseBean<InitStation>> initLocationProvince(@Field("key") String key);

    /**
     * province is a String, so null leaves it out, while pageNum and type are always sent.
     */
    @FormUrlEncoded
    @POST("/bbs/page.html")
    Observable<BaseBean<NewPage<Blog>>> page(
            @Field("key") String key
            , @Field("pageNum") int pageNum
            , @Field("type") int type
            , @Field("province") String province
    );

    /**
     * The Java parameter newsId is sent under the field name blogId.
     */
    @FormUrlEncoded
    @POST("/bbs/newsPreserve.html")
    Observable<BaseBean<String>> newsPreserve(@Field("key") String key, @Field("blogId") long newsId);

    @FormUrlEncoded
    @POST("/bbs/getHotProvince.html")
    Observable<BaseBean<ArrayList<City>>> getHotProvince(@Field("key") String key);

    @FormUrlEncoded
    @POST("/bbs/getProvince.html")
    Observable<BaseBean<ArrayList<City>>> getProvince(@Field("key") String key);

    /**
     * Returns a list of InitStation, the same type initLocationProvince returns singly.
     */
    @FormUrlEncoded
    @POST("/bbs/getCityBySearchInfo.html")
    Observable<BaseBean<ArrayList<InitStation>>> getCityBySearchInfo(@Field("key") String key, @Field("searchInfo") String searchInfo);

}
