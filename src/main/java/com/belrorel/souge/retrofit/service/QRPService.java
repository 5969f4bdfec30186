/*
 * Declares two requests, both keyed by the user key: one lists sponsors, and the other lists the
 * pigeons under one sponsor for an enter-shed or clear-shed step.
 */
package com.belrorel.souge.retrofit.service;

import com.belrorel.souge.bean.base.BaseBean;
import com.belrorel.souge.bean.qrp.QRPPigeon;
import com.belrorel.souge.bean.qrp.QRPSponsor;

import io.reactivex.Observable;

import java.util.List;

import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.POST;

public interface QRPService {
    /**
     * Sends only the key and types the reply data as a List of QRPSponsor; pigeonList then takes a
     * long sponsorId and the enum value as a String.
     */
    @FormUrlEncoded
    @POST("/enterClearShed/query/sponsor.html")
    Observable<BaseBean<List<QRPSponsor>>> sponsor(@Field("key") String key);

    /**
     * @param sponsorId               赞助商id
     * @param enterAndClearEnum       入棚/清棚枚举
     */
    @FormUrlEncoded
    @POST("/enterClearShed/query/pigeonList.html")
    Observable<BaseBean<List<QRPPigeon>>> pigeonList(@Field("key") String key,
                                                     @Field("sponsorId") long sponsorId,
                                                     @Field("enterAndClearEnum") String enterAndClearEnum);
}
