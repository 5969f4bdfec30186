/*
 * Declares Retrofit POST endpoints for one user's public profile: video blog pages, user info,
 * auction and for-sale pigeon pages, forum posts and weibo pages, all paged by pageNum except
 * loadUserInfo. Four of the six methods return bare types (IntroducePigeonSeller, NewPage or Page)
 * instead of BaseBean, so the converter maps the response body straight onto those types.
 */
package com.belrorel.souge.retrofit.service;

import com.belrorel.souge.bean.NewPage;
import com.belrorel.souge.bean.Page;
import com.belrorel.souge.bean.aution.AuctionPigeon;
import com.belrorel.souge.bean.base.BaseBean;
import com.belrorel.souge.bean.blob.Blog;
import com.belrorel.souge.bean.shop.GoodsRecord;
import com.belrorel.souge.bean.weibo.IntroducePigeonSeller;

import io.reactivex.Observable;

import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.POST;

public interface MyWeiboService {

    @FormUrlEncoded
    @POST("/weibo/getMyVideoBlog.html")
    Observable<BaseBean<NewPage<Blog>>> getMyVideoBlog(@Field("key") String key , @Field("uid") String uid, @Field("pageNum") int pageNum);

    @FormUrlEncoded
    @POST("/weibo/loadUserInfo.html")
    Observable<IntroducePigeonSeller> loadUserInfo(@Field("uid") String uid , @Field("key") String key);

    @FormUrlEncoded
    @POST("/weibo/getUserAuctionPigeonList.html")
    Observable<NewPage<AuctionPigeon>> getUserAuctionPigeonList(@Field("uid") String uid, @Field("pageNum") int pageNum);

    @FormUrlEncoded
    @POST("/weibo/getUserSellPigeonPage.html")
    Observable<NewPage<GoodsRecord>> getUserSellPigeonPage(@Field("uid") String uid, @Field("pageNum") int pageNum);

    /**
     * Unlike its neighbours under /weibo, this posts to /bbs/getUserPage.html, yet it returns the
     * same BaseBean of NewPage of Blog as getMyVideoBlog.
     */
    @FormUrlEncoded
    @POST("/bbs/getUserPage.html")
    Observable<BaseBean<NewPage<Blog>>> getUserPage(@Field("key") String key, @Field("uid") String uid, @Field("pageNum") int pageNum);

    /**
     * The only call here that also posts a version int, and the only one returning the non-generic
     * Page type.
     */
    @FormUrlEncoded
    @POST("/weibo/getUserWeibo.html")
    Observable<Page> getUserWeibo(@Field("uid") String uid, @Field("key") String key, @Field("pageNum") int pageNum, @Field("version") int version);

}
