/*
 * Declares the short-video endpoints as a Retrofit interface. The list calls send form fields that
 * include a version number, and they return Blog pages directly as NewPage or NewPageAndLive, not
 * inside BaseBean. The upload calls send multipart bodies. The introduce calls fetch one user's
 * auction and sale listings by uid. All remaining calls reply through the BaseBean wrapper.
 */
package com.belrorel.souge.retrofit.service;

import com.belrorel.souge.bean.NewPage;
import com.belrorel.souge.bean.NewPageAndLive;
import com.belrorel.souge.bean.aution.AuctionPigeon;
import com.belrorel.souge.bean.base.BaseBean;
import com.belrorel.souge.bean.blob.Blog;
import com.belrorel.souge.bean.shop.GoodsRecord;
import com.belrorel.souge.bean.video.SougeSong;

import io.reactivex.Observable;

import java.util.ArrayList;

import okhttp3.MultipartBody;
import okhttp3.RequestBody;

import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.Multipart;
import retrofit2.http.POST;
import retrofit2.http.Part;

public interface VideoService {

    //关注的视频微博列表
    @FormUrlEncoded
    @POST("/weibo/getAttentioinVideoBlog.html")
    Observable<NewPage<Blog>> getAttentioinVideoBlog(@Field("key") String key, @Field("pageNum") String pag
            , @Field("version") int vs);

    //获取微视列表
    @FormUrlEncoded
    @POST("/weibo/getVideoBlog.html")
    Observable<NewPage<Blog>> getVideoBlog(@Field("key") String key, @Field("pageNum") String pageNum,
                                           @Field("markId") String weiboId, @Field("version") int version,
                                           @Field("type") Integer type);


    /**
     * Multipart request: key and timestamp must be built as RequestBody parts. videoFile must
     * carry its own part name, because the annotation gives none.
     */
    @Multipart
    @POST("/weibo/uploadQiNiuViedo.html")
    Observable<BaseBean<String>> uploadQiNiuViedo(@Part("key") RequestBody key,
                                                  @Part("timestamp") RequestBody time,
                                                  @Part MultipartBody.Part videoFile);

    /**
     * Uses the same part layout as uploadQiNiuViedo, with the cover image in place of the video.
     */
    @Multipart
    @POST("/weibo/uploadQiNiuViedoCover.html")
    Observable<BaseBean<String>> uploadQiNiuViedoCover(@Part("key") RequestBody key,
                                                       @Part("timestamp") RequestBody time,
                                                       @Part MultipartBody.Part coverFile);

    /**
     * Sends only key and blogId, and the raw BaseBean declares no payload type.
     */
    @FormUrlEncoded
    @POST("/weibo/videoPlayTimes.html")
    Observable<BaseBean> videoPlayTimes(@Field("key") String key, @Field("blogId") long blogId);

    /**
     * The deletion reply is a String payload.
     */
    @FormUrlEncoded
    @POST("/weibo/deleteMyVideoBlog.html")
    Observable<BaseBean<String>> deleteMyVideoBlog(@Field("key") String key, @Field("blogId") long blogId);

    /**
     * 根据userId 获取拍卖列表
     *
     * @param userId
     * @return
     */
    @FormUrlEncoded
    @POST("/weibo/introduce/getAuctionPigeon.html")
    Observable<BaseBean<ArrayList<AuctionPigeon>>> getAuctionPigeon(@Field("uid") String userId);


    /**
     * 根据userId 获取出售信鸽
     *
     * @param userId
     * @return
     */
    @FormUrlEncoded
    @POST("/weibo/introduce/getSellPigeon.html")
    Observable<BaseBean<ArrayList<GoodsRecord>>> getSellPigeon(@Field("uid") String userId);


    /**
     * Sends the same key, pageNum, markId and version fields as getVideoBlog but has no type
     * field; getVideoBlog omits type from its body whenever it is null. The reply converts to
     * NewPageAndLive.
     */
    @POST("/weibo/getVideoBlogAndLive.html")
    @FormUrlEncoded
    Observable<NewPageAndLive> getVideoBlogAndLive(@Field("key") String key,
                                                   @Field("pageNum") String pageNum,
                                                   @Field("markId") String weiboId,
                                                   @Field("version") int version);

    /**
     * A parameterless POST with no form body.
     */
    @POST("/weibo/video/loadMusicList.html")
    Observable<BaseBean<ArrayList<SougeSong>>> loadMusicList();
}
