/*
 * Declares one Retrofit endpoint that pages the followed live and video feed for the caller's key,
 * sending pageNum as a form field.
 */
package com.belrorel.souge.retrofit.service;

import com.belrorel.souge.bean.NewPage;
import com.belrorel.souge.bean.base.BaseBean;
import com.belrorel.souge.bean.follow.HomeFollowLiveAndVideo;

import io.reactivex.Observable;

import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.POST;

public interface FollowService {
    @FormUrlEncoded
    @POST("/home/loadAttentionPage.html")
    Observable<BaseBean<NewPage<HomeFollowLiveAndVideo>>> loadAttentionPage(@Field("key") String key, @Field("pageNum") int pageNum);
}
