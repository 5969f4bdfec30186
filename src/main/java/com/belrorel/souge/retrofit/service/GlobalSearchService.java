/*
 * Declares the Retrofit endpoints for site-wide search and for home-page city and hot-search
 * lookups. Retrofit generates the implementation, turns each call into an HTTP POST, and parses
 * the reply into a BaseBean that wraps the declared payload, handed back as an RxJava Observable.
 * Methods with parameters are form-encoded, so each @Field value is sent as text in the request
 * body. The two methods with no parameters omit @FormUrlEncoded, because Retrofit refuses to build
 * a form-encoded method that has no @Field. Every path starts with a slash, so Retrofit resolves
 * it from the host root and drops any path in the base URL; searchCity's /pigeonServer prefix is
 * therefore a full path from the root.
 */
package com.belrorel.souge.retrofit.service;

import com.belrorel.souge.bean.NewPage;
import com.belrorel.souge.bean.article.MyContribution;
import com.belrorel.souge.bean.aution.AuctionPigeon;
import com.belrorel.souge.bean.base.BaseBean;
import com.belrorel.souge.bean.blob.Blog;
import com.belrorel.souge.bean.forum.InitStation;
import com.belrorel.souge.bean.mall.HotSearchLabel;
import com.belrorel.souge.bean.shop.GoodsRecord;
import com.belrorel.souge.bean.weibo.IntroducePigeonSeller;

import io.reactivex.Observable;

import java.util.ArrayList;

import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.POST;

/**
 * 全站接口
 */
public interface GlobalSearchService {


   @FormUrlEncoded
    @POST("/home/search.html")
    Observable<BaseBean<NewPage<MyContribution>>> searchArticle(@Field("key") String key,
                                           @Field("searchInfo") String contentStr,
                                           @Field("homeSearchType") int searchType,
                                           @Field("pageNum") int pageNum,
                                           @Field("saved") boolean saved
                                           );


   /**
    * 搜索交易信鸽
    *
    * @return
    */
   @FormUrlEncoded
   @POST("/home/search.html")
   Observable<BaseBean<NewPage<AuctionPigeon>>> searchAuctionPigeon(@Field("key") String key,
                                                    @Field("searchInfo") String contentStr,
                                                    @Field("homeSearchType") int searchType,
                                                    @Field("pageNum") int pageNum,
                                                    @Field("saved") boolean saved
                                                    );

    /**
     * 搜索城市
     *
     * @param key
     * @return
     */
    @FormUrlEncoded
    @POST("/pigeonServer/home/searchCity.html")
    Observable<BaseBean<ArrayList<InitStation>>> searchCity(@Field("searchInfo") String key);

   /**
    * 搜索鸽友论坛
    *
    * @param contentStr 搜索的条件
    * @return
    */
    @FormUrlEncoded
    @POST("/home/search.html")
    Observable<BaseBean<NewPage<Blog>>> searchForum(@Field("key") String key,
                                           @Field("searchInfo") String contentStr,
                                           @Field("homeSearchType") int searchType,
                                           @Field("pageNum") int pageNum,
                                           @Field("saved") boolean saved);
   /**
    * 搜索格秀
    *
    * @param contentStr 搜索的条件
    * @return
    */
   @FormUrlEncoded
   @POST("/home/search.html")
   Observable<BaseBean<NewPage<Blog>>> searchGexiu(@Field("key") String key,
                                                    @Field("searchInfo") String contentStr,
                                                    @Field("homeSearchType") int searchType,
                                                    @Field("pageNum") int pageNum,
                                                    @Field("saved") boolean saved
                                                    );

   /**
    * 搜索信鸽药箱
    *
    * @return
    */
   @FormUrlEncoded
   @POST("/home/search.html")
   Observable<BaseBean<NewPage<GoodsRecord>>> searchPigeonMedicine(@Field("key") String key,
                                                    @Field("searchInfo") String contentStr,
                                                    @Field("homeSearchType") int searchType,
                                                    @Field("pageNum") int pageNum,
                                                    @Field("saved") boolean saved
                                                    );

   /**
    * 搜索出售信鸽
    *
    * @return
    */
   @FormUrlEncoded
   @POST("/home/search.html")
   Observable<BaseBean<NewPage<GoodsRecord>>> searchSellPigeon(@Field("key") String key,
                                                    @Field("searchInfo") String contentStr,
                                                    @Field("homeSearchType") int searchType,
                                                    @Field("pageNum") int pageNum,
                                                    @Field("saved") boolean saved
                                                    );

    /**
     * 搜索全部用户
     *
     * @return
     */
    @FormUrlEncoded
    @POST("/home/search.html")
    Observable<BaseBean<NewPage<IntroducePigeonSeller>>> searchUser(@Field("key") String key,
                                                        @Field("searchInfo") String contentStr,
                                                        @Field("homeSearchType") int searchType,
                                                        @Field("pageNum") int pageNum,
                                                        @Field("saved") boolean saved
                                                        );

    /**
     * 首页城市定位
     *
     * @return
     */
    @FormUrlEncoded
    @POST("/home/getHomeCityLocation.html")
    Observable<BaseBean<InitStation>> getHomeCityLocation(@Field("key") String key);

   /**
    * 获取所有城市
    *
    * @return
    */
   @POST("/home/getHomeCityList.html")
   Observable<BaseBean<ArrayList<InitStation>>> getHomeCityList();


    /**
     * 首页热搜
     *
     * @return
     */
    @POST("/home/getHomeHotSearchList.html")
    Observable<BaseBean<ArrayList<HotSearchLabel>>> getHomeHotSearchList();
}
