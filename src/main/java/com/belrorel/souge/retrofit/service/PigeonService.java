/*
 * Declares the two sell-pigeon square requests, both identified by key. One reads the top display
 * configuration; the other reads a paged list of goods records for one configured cell.
 */
package com.belrorel.souge.retrofit.service;

import com.belrorel.souge.bean.NewPage;
import com.belrorel.souge.bean.base.BaseBean;
import com.belrorel.souge.bean.pigeon.HomePigeonConfig;
import com.belrorel.souge.bean.shop.GoodsRecord;

import io.reactivex.Observable;

import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.POST;

//信鸽广场
public interface PigeonService {

    @FormUrlEncoded
    @POST("/sellPigeon/getSellPigeonTopShowDTO.html")
    Observable<BaseBean<HomePigeonConfig>>  getSellPigeonTopShowDTO(@Field("key") String key);

    /**
     * pigeonCellConfigId and pageNum are longs, sent as decimal text; for example, the second page
     * goes as pageNum=2.
     */
    @FormUrlEncoded
    @POST("/sellPigeon/getSellPigeonModePage.html")
    Observable<BaseBean<NewPage<GoodsRecord>>>  getSellPigeonModePage(@Field("key") String key,
                                                                      @Field("pigeonCellConfigId") long pigeonCellConfigId,
                                                                      @Field("pageNum") long pageNum);

}
