/*
 * Declares the Retrofit endpoints for a user's own pigeon records. It covers listing and reading
 * pigeons, adding, updating and deleting them, checking ring numbers, editing lineage links,
 * reading data distribution and publishing a pigeon to the show hall. Every call except
 * getPigeonLineageUrl is a form-encoded POST whose @Field parameters become the request body.
 * Every call returns a cold RxJava Observable of a BaseBean reply. Boxed parameters (Integer,
 * Long) and Strings may be null, and Retrofit then leaves that field out of the form. Primitive
 * parameters are always sent, so a caller must supply some number for them.
 */
package com.belrorel.souge.retrofit.service;

import com.belrorel.souge.bean.base.BaseBean;
import com.belrorel.souge.bean.loft.Pigeon;
import com.belrorel.souge.bean.loft.PigeonDataDistribution;

import io.reactivex.Observable;

import java.util.ArrayList;

import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.POST;

public interface LoftService {

    public static final int EXCLUDE = 0;
    public static final int INCLUDE = 1;

    /**
     * sexType and pigeonStatusType are boxed, so passing null for both yields a body carrying only
     * key and searchKey. The Java parameter pigeonStatusType goes out under the form name others,
     * so the name on the wire differs from the parameter name.
     */
    @FormUrlEncoded
    @POST("/personal/personalPigeon/getPigeonList.html")
    Observable<BaseBean<ArrayList<Pigeon>>> getPigeonList(@Field("key") String key,
                                                          @Field("searchKey") String searchKey,
                                                          @Field("sexType") Integer sexType,
                                                          @Field("others") Integer pigeonStatusType);

    /**
     * isCache is a primitive boolean, so it is always posted, and Retrofit writes it as the text
     * true or false.
     */
    @FormUrlEncoded
    @POST("/personal/personalPigeon/getPigeonDetail.html")
    Observable<BaseBean<Pigeon>> getPigeonDetail(@Field("key") String key,
                                                 @Field("pigeonId") long pigeonId,
                                                 @Field("isCache") boolean isCache);

    /**
     * Creates a pigeon from sixteen form fields. Every parameter is a String or a boxed number, so
     * any left null is dropped from the body, and a caller can send only the fields it has.
     * bornTime is a plain String, so formatting the date is up to the caller. Apart from
     * childPigeonId, the field names match updatePigeonInfo exactly.
     */
    @FormUrlEncoded
    @POST("/personal/personalPigeon/addPigeonInfo.html")
    Observable<BaseBean<Pigeon>> addPigeonInfo(@Field("key") String key,
                                               @Field("childPigeonId") Long childPigeonId,
                                               @Field("name") String name,
                                               @Field("ringNum") String ringNum,
                                               @Field("featherColor") String featherColor,
                                               @Field("imgs") String imgs,
                                               @Field("sexType") Integer sexType,
                                               @Field("eyedSandType") Integer eyedSandType,
                                               @Field("lineage") String lineage,
                                               @Field("videoUrl") String videoUrl,
                                               @Field("videoImg") String videoImg,
                                               @Field("detailDescription") String detailDescription,
                                               @Field("pigeonType") Integer pigeonType,
                                               @Field("pigeonSourceType") Integer pigeonSourceType,
                                               @Field("pigeonStatusType") Integer pigeonStatusType,
                                               @Field("bornTime") String bornTime);


    /**
     * Takes the same fields as addPigeonInfo, with id in place of childPigeonId. id is a Long, so
     * a null id produces a request with no id field at all rather than an empty one.
     */
    @FormUrlEncoded
    @POST("/personal/personalPigeon/updatePigeonInfo.html")
    Observable<BaseBean<Pigeon>> updatePigeonInfo(@Field("key") String key,
                                                  @Field("id") Long id,
                                                  @Field("name") String name,
                                                  @Field("ringNum") String ringNum,
                                                  @Field("featherColor") String featherColor,
                                                  @Field("imgs") String imgs,
                                                  @Field("sexType") Integer sexType,
                                                  @Field("eyedSandType") Integer eyedSandType,
                                                  @Field("lineage") String lineage,
                                                  @Field("videoUrl") String videoUrl,
                                                  @Field("videoImg") String videoImg,
                                                  @Field("detailDescription") String detailDescription,
                                                  @Field("pigeonType") Integer pigeonType,
                                                  @Field("pigeonSourceType") Integer pigeonSourceType,
                                                  @Field("pigeonStatusType") Integer pigeonStatusType,
                                                  @Field("bornTime") String bornTime);


    //检验环号接口
    @FormUrlEncoded
    @POST("/personal/personalPigeon/checkRingNum.html")
    Observable<BaseBean<Pigeon>> checkRingNum(@Field("key") String key,
                                              @Field("ringNum") String ringNum);

    //删除鸽子接口
    @FormUrlEncoded
    @POST("/personal/personalPigeon/deletePigeonInfo.html")
    Observable<BaseBean> deletePigeonInfo(@Field("key") String key,
                                          @Field("pigeonId") long pigeonId);

    //删除公鸽库中商品接口
    @FormUrlEncoded
    @POST("/personal/personalPigeon/deleteShowHallPigeon.html")
    Observable<BaseBean> deleteShowHallPigeon(@Field("key") String key,
                                              @Field("pigeonId") long pigeonId);

    /**
     * Returns lineage data shaped as a Pigeon payload. pigeonId is a primitive long and is always
     * posted.
     */
    @FormUrlEncoded
    @POST("/personal/personalPigeon/getLineageInfo.html")
    Observable<BaseBean<Pigeon>> getLineageInfo(@Field("key") String key,
                                                @Field("pigeonId") long pigeonId);

    /**
     * Every id and sexType here is primitive and always posted, so the caller must pass a number
     * even where it has no value. pigeonIds is the only String and is omitted when null.
     */
    @FormUrlEncoded
    @POST("/personal/personalPigeon/addLineageInfo.html")
    Observable<BaseBean> addLineageInfo(@Field("key") String key,
                                        @Field("pigeonId") long pigeonId,
                                        @Field("addPigeonId") long addPigeonId,
                                        @Field("childPigeonId") long childPigeonId,
                                        @Field("sexType") int sexType,
                                        @Field("pigeonIds")String pigeonIds);

    /**
     * Mirrors addLineageInfo, using removePigeonId in place of addPigeonId and sending neither
     * pigeonId nor pigeonIds. The reply is an untyped BaseBean.
     */
    @FormUrlEncoded
    @POST("/personal/personalPigeon/removeLineageInfo.html")
    Observable<BaseBean> removeLineageInfo(@Field("key") String key,
                                           @Field("removePigeonId") long removePigeonId,
                                           @Field("childPigeonId") long childPigeonId,
                                           @Field("sexType") int sexType);

    @GET("/personal/personalPigeon/getPigeonLineageUrl.html")
    Observable<BaseBean<String>> getPigeonLineageUrl();


    //个人中心分配数据
    @FormUrlEncoded
    @POST("/personal/personalPigeon/getDataDistribution.html")
    Observable<BaseBean<ArrayList<PigeonDataDistribution>>> getDataDistribution(@Field("key") String key);


    //发布公鸽
    @FormUrlEncoded
    @POST("/personal/personalPigeon/saveToShowHall.html")
    Observable<BaseBean<Pigeon>> saveToShowHall(@Field("key") String key,
                                                @Field("showHallStatusType") int showHallStatusType,
                                                @Field("id") long id,
                                                @Field("showHallDirectoryId") long showHallDirectoryId,
                                                @Field("price") long price,
                                                @Field("transportationFee") long transportationFee,
                                                @Field("toped") boolean toped,
                                                @Field("rank") Integer rank);
}
