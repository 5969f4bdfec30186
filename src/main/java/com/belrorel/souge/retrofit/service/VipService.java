/*
 * Declares the membership endpoints as a Retrofit interface. Each method is a form-encoded POST
 * that carries the session key and returns a payload wrapped in BaseBean.
 */
package com.belrorel.souge.retrofit.service;

import com.belrorel.souge.bean.base.BaseBean;
import com.belrorel.souge.bean.shop.FoundRecord;
import com.belrorel.souge.bean.vip.MemberInfo;
import com.belrorel.souge.bean.vip.MemberPrivilege;
import com.belrorel.souge.bean.vip.MemberRechargeInfo;

import io.reactivex.Observable;

import java.util.ArrayList;

import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.POST;

public interface VipService {
    /**
     * Annotation order does not matter to Retrofit, so this is form-encoded like the other
     * methods.
     */
    @POST("/personal/search/getMemberPrivilegeInfo.html")
    @FormUrlEncoded
    Observable<BaseBean<MemberPrivilege>> getMemberPrivilegeInfo(@Field("key") String key);

    /**
     * Returns the configuration options as an ArrayList payload.
     */
    @FormUrlEncoded
    @POST("/personal/search/getMemberConfigList.html")
    Observable<BaseBean<ArrayList<MemberRechargeInfo>>> getMemberConfigList(@Field("key") String key);

    /**
     * Sends configId under memberConfigId together with a keyFrom string, and the reply carries a
     * FoundRecord.
     */
    @FormUrlEncoded
    @POST("/personal/search/createMember.html")
    Observable<BaseBean<FoundRecord>> createMember(@Field("key") String key,
                                                           @Field("memberConfigId") long configId,
                                                           @Field("keyFrom") String keyFrom);

    /**
     * 查询当前会员信息
     */
    @FormUrlEncoded
    @POST("/personal/search/getUserMemberInfo.html")
    Observable<BaseBean<MemberInfo>> getUserMemberInfo(@Field("key") String key);


}
