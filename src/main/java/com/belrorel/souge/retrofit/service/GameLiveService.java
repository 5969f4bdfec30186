/*
 * Declares the Retrofit endpoints for race live data. These cover paged competition lists,
 * competition detail, bonus results, per-pigeon and per-player queries, appointed projects with
 * their win lists, pigeon history, and member plans with ordering and trajectory lookups. Paging
 * here uses pageNo, and sometimes pageSize, rather than pageNum. Most methods also send an int
 * type, and every method that takes one sends it. The interface keeps no state, so any link
 * between calls is the ids the caller passes.
 */
package com.belrorel.souge.retrofit.service;

import com.belrorel.souge.bean.NewPage;
import com.belrorel.souge.bean.base.BaseBean;
import com.belrorel.souge.bean.gameLive.BonusLiveBean;
import com.belrorel.souge.bean.gameLive.CompetitionLive;
import com.belrorel.souge.bean.gameLive.GameLiveMemberConfig;
import com.belrorel.souge.bean.gameLive.PigeonBonusDetailBean;
import com.belrorel.souge.bean.gameLive.PigeonHistroyBean;
import com.belrorel.souge.bean.gameLive.SpecifyGroupBean;
import com.belrorel.souge.bean.gameLive.SpecifyProjectBean;
import com.belrorel.souge.bean.gameLive.UserPigeonsInfoBean;
import com.belrorel.souge.bean.shop.FoundRecord;

import io.reactivex.Observable;

import java.util.ArrayList;
import java.util.List;

import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.POST;

public interface GameLiveService {

    /**
     * provinceId is a boxed Long and is omitted when null. pageNo is primitive and always sent.
     */
    @FormUrlEncoded
    @POST("/competition/query/page.html")
    Observable<BaseBean<NewPage<CompetitionLive>>> page(
            @Field("pageNo") int pageNo
            , @Field("provinceId") Long provinceId
            , @Field("competitionLiveType") String competitionLiveType
            , @Field("condition") String condition
    );

    @FormUrlEncoded
    @POST("/competition/query/competition.html")
    Observable<BaseBean<CompetitionLive>> getGameTopDetail(
            @Field("key") String key
            , @Field("competitionId") long competitionId
            , @Field("type") int type

    );

    /**
     * Sends eight fields. type and competitionType are separate ints and both always go out, and a
     * null condition or version is left out.
     */
    @FormUrlEncoded
    @POST("/competition/bonus/live.html")
    Observable<BaseBean<NewPage<BonusLiveBean>>> getBonusLive(
            @Field("key") String key
            , @Field("competitionId") long competitionId
            , @Field("pageNo") int pageNo
            , @Field("pageSize") int pageSize
            , @Field("condition") String condition
            , @Field("type") int type
            , @Field("competitionType") int competitionType
            , @Field("version") String version

    );

    /**
     * 获取获奖鸽子详情
     */
    @FormUrlEncoded
    @POST("/competition/query/pigeonDetial.html")
    Observable<BaseBean<PigeonBonusDetailBean>> getGameLiveDetail(
            @Field("key") String key
            , @Field("competitionId") long competitionId
            , @Field("ringNum") String ringNum
            , @Field("type") int type

    );

    /**
     * 查询选手鸽
     */
    @FormUrlEncoded
    @POST("/competition/query/userPigeon.html")
    Observable<BaseBean<UserPigeonsInfoBean>> getUserPigeonsInfo(
            @Field("key") String key
            , @Field("competitionId") long competitionId
            , @Field("userName") String userName
            , @Field("type") int type
    );

    /**
     * 获取指定项目列表
     */
    @FormUrlEncoded
    @POST("/competition/query/appointList.html")
    Observable<BaseBean<List<SpecifyProjectBean>>> specifyProject(
            @Field("key") String key
            , @Field("competitionId") long competitionId
            , @Field("type") int type
    );

    /**
     * 查询指定鸽子胜率和成绩
     */
    @FormUrlEncoded
    @POST("/competition/query/appointWinList.html")
    Observable<BaseBean<NewPage<SpecifyGroupBean>>> getSpecifyGroupList(
            @Field("key") String key,
            @Field("appointId") long appointId
            , @Field("competitionId") long competitionId
            , @Field("pageNo") int page
            , @Field("pageSize") int size
            , @Field("type") int type
    );

    /**
     * This path has no leading slash, so Retrofit resolves it against the base URL's path instead
     * of the host root. Unlike getSpecifyGroupList, it sends no type field. page and size are sent
     * as pageNo and pageSize.
     */
    @FormUrlEncoded
    @POST("competition/qg/kingBonusList.html")
    Observable<BaseBean<NewPage<SpecifyGroupBean>>> kingBonusList(
            @Field("key") String key,
            @Field("appointId") long appointId
            , @Field("competitionId") long competitionId
            , @Field("pageNo") int page
            , @Field("pageSize") int size
    );

    /**
     * Looks up history by ring number and type, with no competition id.
     */
    @FormUrlEncoded
    @POST("/competition/query/pigeonHistory.html")
    Observable<BaseBean<PigeonHistroyBean>> queryPigeonHistroy(
            @Field("key") String key,
            @Field("ringNum") String ringNum
            , @Field("type") int type
    );

    /**
     * Sends no form fields and returns a list of GameLiveMemberConfig.
     */
    @POST("/appoint/query/memberConfig.html")
    Observable<BaseBean<ArrayList<GameLiveMemberConfig>>> memberConfig();

    /**
     * The Java parameter id is sent under the field name configId.
     */
    @FormUrlEncoded
    @POST("/appoint/order.html")
    Observable<BaseBean<FoundRecord>> order(@Field("key") String key, @Field("configId") long id);

    /**
     * Sits under /wap. The competition id is sent here as compId, not competitionId, and the
     * payload is a plain String.
     */
    @FormUrlEncoded
    @POST("/wap/comp/trajectoryList.html")
    Observable<BaseBean<String>> trajectoryList(
            @Field("key") String key,
            @Field("compId") long compId
            , @Field("orgName") String orgName
    );

    /**
     * Sends no fields, and the payload is a single Boolean.
     */
    @POST("/wap/get/trajectoryFree.html")
    Observable<BaseBean<Boolean>> trajectoryFree();

}
