/*
 * Declares the Retrofit endpoints behind the show hall: directories, the pigeons listed in a hall,
 * game score posts, the hall profile, upgrade and renewal orders, buying a listed pigeon, and one
 * shared search. Each method becomes one POST. For the @FormUrlEncoded methods, every argument
 * goes into the form body under its @Field name, not its Java name, and Retrofit drops any field
 * whose value is null. Responses are parsed into BaseBean around the declared payload type. With
 * Retrofit's RxJava adapter the Observable is cold, so nothing is sent until it is subscribed.
 */
package com.belrorel.souge.retrofit.service;

import com.belrorel.souge.bean.NewPage;
import com.belrorel.souge.bean.aution.AuctionPigeon;
import com.belrorel.souge.bean.base.BaseBean;
import com.belrorel.souge.bean.blob.Blog;
import com.belrorel.souge.bean.exhibition.ExhibitionBaseInfo;
import com.belrorel.souge.bean.exhibition.ExhibitionDir;
import com.belrorel.souge.bean.exhibition.ExhibitionDirInfo;
import com.belrorel.souge.bean.exhibition.ExhibitionGrade;
import com.belrorel.souge.bean.exhibition.ExhibitionHallIntro;
import com.belrorel.souge.bean.exhibition.ExhibitionHallPlanInfoAndConfig;
import com.belrorel.souge.bean.exhibition.ExhibitionUpgradePlan;
import com.belrorel.souge.bean.loft.Pigeon;
import com.belrorel.souge.bean.shop.BaseCart;
import com.belrorel.souge.bean.shop.FoundRecord;
import com.belrorel.souge.bean.shop.GoodsRecord;
import com.belrorel.souge.bean.shop.Order;

import io.reactivex.Observable;

import java.util.ArrayList;

import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.POST;

public interface ExhibitionService {

    /**
     * Sends only uid, with no key field, and gets back one ExhibitionDirInfo rather than a page.
     */
    @FormUrlEncoded
    @POST("/personal/showHallDirectory/getDirectoryList.html")
    Observable<BaseBean<ExhibitionDirInfo>> getDirectoryList(@Field("uid") String uid);

    @FormUrlEncoded
    @POST("/personal/showHallDirectory/addDirectory.html")
    Observable<BaseBean<ExhibitionDir>> addDirectory(@Field("key") String key, @Field("name") String name);

    /**
     * The primitive id is always sent, so passing 0 sends id=0 instead of leaving the field out.
     */
    @FormUrlEncoded
    @POST("/personal/showHallDirectory/updateDirectory.html")
    Observable<BaseBean<ExhibitionDir>> updateDirectory(@Field("key") String key, @Field("id") long id, @Field("name") String name);

    /**
     * A raw BaseBean leaves the payload untyped. The same directory id that updateDirectory sends
     * as id is sent here as showHallDirectoryId.
     */
    @FormUrlEncoded
    @POST("/personal/showHallDirectory/deleteDirectory.html")
    Observable<BaseBean> deleteDirectory(@Field("key") String key, @Field("showHallDirectoryId") long showHallDirectoryId);

    /**
     * A null searchKey is left out of the form, while showHallDirectoryId and pageNum are always
     * sent.
     */
    @FormUrlEncoded
    @POST("/personal/personalPigeon/loadShowHallDirectoryPigeonPage.html")
    Observable<BaseBean<NewPage<Pigeon>>> loadShowHallDirectoryPigeonPage(@Field("showHallDirectoryId") long showHallDirectoryId
            , @Field("searchKey") String searchKey, @Field("pageNum") int pageNum);

    @FormUrlEncoded
    @POST("/personal/showHall/getBaseInfo.html")
    Observable<BaseBean<ExhibitionBaseInfo>> getBaseInfo(@Field("uid") String uid, @Field("key") String key);

    /**
     * The fully qualified Pigeon is the same type as the imported one. sortType and sort are
     * primitives, so they reach the server even when 0.
     */
    @FormUrlEncoded
    @POST("/personal/personalPigeon/loadShowHallPigeonPage.html")
    Observable<BaseBean<NewPage<com.belrorel.souge.bean.loft.Pigeon>>> loadShowHallPigeonPage(@Field("uid") String uid,
                                                                                             @Field("sortType") int sortType,
                                                                                             @Field("sort") int sort,
                                                                                             @Field("pageNum") int pageNum,
                                                                                             @Field("searchKey") String searchKey);

    /**
     * Updates the pigeon with the given id. When null, the boxed sexType, eyedSandType, price and
     * transportationFee are omitted. The primitive directory id, status type, toped and rank are
     * always sent, and toped is written as true or false. The response carries no typed Pigeon.
     */
    @FormUrlEncoded
    @POST("/personal/personalPigeon/editPigeonInfo.html")
    Observable<BaseBean> editPigeonInfo(
            @Field("key") String key
            , @Field("showHallDirectoryId") long showHallDirectoryId
            , @Field("showHallStatusType") int showHallStatusType
            , @Field("sexType") Integer sexType
            , @Field("eyedSandType") Integer eyedSandType
            , @Field("id") long id
            , @Field("name") String name
            , @Field("ringNum") String ringNum
            , @Field("featherColor") String featherColor
            , @Field("imgs") String imgs
            , @Field("lineage") String lineage
            , @Field("videoUrl") String videoUrl
            , @Field("videoImg") String videoImg
            , @Field("detailDescription") String detailDescription
            , @Field("toped") boolean toped
            , @Field("price") Integer price
            , @Field("transportationFee") Integer transportationFee
            , @Field("rank") int rank
    );

    /**
     * Same fields as editPigeonInfo but without id, and the created Pigeon comes back typed. For
     * example, a null price sends no price field at all, where a price of 0 sends price=0.
     */
    @FormUrlEncoded
    @POST("/personal/personalPigeon/publishPigeonInfo.html")
    Observable<BaseBean<Pigeon>> publishPigeonInfo(
            @Field("key") String key
            , @Field("showHallDirectoryId") long showHallDirectoryId
            , @Field("showHallStatusType") int showHallStatusType
            , @Field("sexType") Integer sexType
            , @Field("eyedSandType") Integer eyedSandType
            , @Field("name") String name
            , @Field("ringNum") String ringNum
            , @Field("featherColor") String featherColor
            , @Field("imgs") String imgs
            , @Field("lineage") String lineage
            , @Field("videoUrl") String videoUrl
            , @Field("videoImg") String videoImg
            , @Field("detailDescription") String detailDescription
            , @Field("toped") boolean toped
            , @Field("price") Integer price
            , @Field("transportationFee") Integer transportationFee
            , @Field("rank") int rank
    );

    @FormUrlEncoded
    @POST("/personal/showHallGameScore/loadShowHallGameScorePage.html")
    Observable<BaseBean<NewPage<ExhibitionGrade>>> loadShowHallGameScorePage(@Field("uid") String uid, @Field("pageNum") int pageNum);

    @FormUrlEncoded
    @POST("/personal/showHallGameScore/loadGameScoreDetail.html")
    Observable<BaseBean<ExhibitionGrade>> loadGameScoreDetail(@Field("showHallGameScoreId") long showHallGameScoreId);

    /**
     * drafted is written as the string true or false. A null images, videoUrl or videoImg is left
     * out of the form, and an empty string sends the field with no value.
     */
    @FormUrlEncoded
    @POST("/personal/showHallGameScore/addGameScore.html")
    Observable<BaseBean<ExhibitionGrade>> addGameScore(
            @Field("key") String key
            , @Field("title") String title
            , @Field("content") String content
            , @Field("images") String images
            , @Field("videoUrl") String videoUrl
            , @Field("videoImg") String videoImg
            , @Field("drafted") boolean drafted
    );

    /**
     * Takes the same fields as addGameScore plus the id of the entry to change, with the same null
     * handling.
     */
    @FormUrlEncoded
    @POST("/personal/showHallGameScore/updateGameScore.html")
    Observable<BaseBean<ExhibitionGrade>> updateGameScore(
            @Field("key") String key
            , @Field("id") long id
            , @Field("title") String title
            , @Field("content") String content
            , @Field("images") String images
            , @Field("videoUrl") String videoUrl
            , @Field("videoImg") String videoImg
            , @Field("drafted") boolean drafted
    );

    @FormUrlEncoded
    @POST("/personal/showHallGameScore/deleteGameScore.html")
    Observable<BaseBean> deleteGameScore(@Field("key") String key, @Field("showHallGameScoreId") long showHallGameScoreId);

    /**
     * provinceId and cityId are primitive longs, so 0 is sent as 0 rather than omitted. Any null
     * string field is dropped.
     */
    @FormUrlEncoded
    @POST("/personal/showHall/editShowHall.html")
    Observable<BaseBean<ExhibitionHallIntro>> editShowHall(
            @Field("key") String key
            , @Field("id") long id
            , @Field("provinceId") long provinceId
            , @Field("cityId") long cityId
            , @Field("name") String name
            , @Field("telephone") String telephone
            , @Field("weixin") String weixin
            , @Field("introduction") String introduction
            , @Field("images") String images
            , @Field("videoUrl") String videoUrl
            , @Field("videoImg") String videoImg
    );

    /**
     * Looked up by showHallId alone, and returns the same ExhibitionHallIntro type that
     * editShowHall returns.
     */
    @FormUrlEncoded
    @POST("/personal/showHall/loadDetail.html")
    Observable<BaseBean<ExhibitionHallIntro>> loadDetail(@Field("showHallId") long showHallId);

    @FormUrlEncoded
    @POST("/personal/showHall/loadShowHallConfigList.html")
    Observable<BaseBean<ExhibitionUpgradePlan>> loadShowHallConfigList(@Field("key") String key);

    /**
     * Returns a BaseCart for one pigeon. submitShowHallPigeonOrder takes that same pigeonId
     * together with the order ids, counts and address.
     */
    @FormUrlEncoded
    @POST("/personal/showHall/directBuyPigeon.html")
    Observable<BaseBean<BaseCart>> directBuyPigeon(@Field("key") String key, @Field("pigeonId") long pigeonId);

    /**
     * orderIds and orderNums each travel as one string built by the caller, since this method does
     * no formatting. addressId is primitive and always sent.
     */
    @FormUrlEncoded
    @POST("/personal/showHall/submitShowHallPigeonOrder.html")
    Observable<BaseBean<Order>> submitShowHallPigeonOrder(
            @Field("key") String key
            , @Field("pigeonId") long pigeonId
            , @Field("orderIds") String orderIds
            , @Field("orderNums") String orderNums
            , @Field("addressId") long addressId
            , @Field("remark") String remark
            , @Field("weixinAccount") String weixinAccount
    );

    /**
     * Returns a FoundRecord, the same type that submitShowHallRenewalOrder returns.
     */
    @FormUrlEncoded
    @POST("/personal/showHall/submitShowHallUpgradeOrder.html")
    Observable<BaseBean<FoundRecord>> submitShowHallUpgradeOrder(
            @Field("key") String key
            , @Field("memberPhotoLevelType") int memberPhotoLevelType
    );

    /**
     * The four search methods post the same fields to the same path and differ only in the item
     * type the page is parsed into. The searchType sent has to match the item type of the method
     * that is called.
     */
    @FormUrlEncoded
    @POST("/personal/showHall/search.html")
    Observable<BaseBean<NewPage<Pigeon>>> searchPigeonPage(
            @Field("uid") String uid
            , @Field("key") String key
            , @Field("searchInfo") String searchInfo
            , @Field("searchType") int searchType
            , @Field("pageNum") int pageNum
    );

    /**
     * Same request as searchPigeonPage, with the items parsed as GoodsRecord.
     */
    @FormUrlEncoded
    @POST("/personal/showHall/search.html")
    Observable<BaseBean<NewPage<GoodsRecord>>> searchSalePigeonPage(
            @Field("uid") String uid
            , @Field("key") String key
            , @Field("searchInfo") String searchInfo
            , @Field("searchType") int searchType
            , @Field("pageNum") int pageNum
    );

    /**
     * Same request again, with the items parsed as AuctionPigeon.
     */
    @FormUrlEncoded
    @POST("/personal/showHall/search.html")
    Observable<BaseBean<NewPage<AuctionPigeon>>> searchAuctionPigeonPage(
            @Field("uid") String uid
            , @Field("key") String key
            , @Field("searchInfo") String searchInfo
            , @Field("searchType") int searchType
            , @Field("pageNum") int pageNum
    );

    /**
     * Same request again, with the items parsed as Blog.
     */
    @FormUrlEncoded
    @POST("/personal/showHall/search.html")
    Observable<BaseBean<NewPage<Blog>>> searchBlogPage(
            @Field("uid") String uid
            , @Field("key") String key
            , @Field("searchInfo") String searchInfo
            , @Field("searchType") int searchType
            , @Field("pageNum") int pageNum
    );

    @FormUrlEncoded
    @POST("/personal/personalPigeon/deleteShowHallPigeon.html")
    Observable<BaseBean> deleteShowHallPigeon(@Field("key") String key, @Field("pigeonId") long pigeonId);

    /**
     * rank is also sent by editPigeonInfo and publishPigeonInfo.
     */
    @FormUrlEncoded
    @POST("/personal/showHall/setShowHallPigeonSort.html")
    Observable<BaseBean> setShowHallPigeonSort(@Field("key") String key, @Field("pigeonId") long pigeonId, @Field("rank") int rank);

    @FormUrlEncoded
    @POST("/personal/perserve/togglePreserve.html")
    Observable<BaseBean<String>> togglePreserve(@Field("key") String key, @Field("pigeonId") long pigeonId);

    /**
     * provinceId is a boxed Long, so loadShowHallPage(null, 1) sends only pageNum=1.
     */
    @FormUrlEncoded
    @POST("/personal/showHall/loadShowHallPage.html")
    Observable<BaseBean<NewPage<ExhibitionBaseInfo>>> loadShowHallPage(@Field("provinceId") Long provinceId, @Field("pageNum") int pageNum);

    @FormUrlEncoded
    @POST("/personal/showHallGameScore/getDraftGameScore.html")
    Observable<BaseBean<ExhibitionGrade>> getDraftGameScore(@Field("key") String key);

    @POST("/personal/showHall/getShowHallConfigList.html")
    Observable<BaseBean<ExhibitionHallPlanInfoAndConfig>> getShowHallConfigList();

    /**
     * Takes only key, while submitShowHallUpgradeOrder also needs a level type.
     */
    @FormUrlEncoded
    @POST("/personal/showHall/submitShowHallRenewalOrder.html")
    Observable<BaseBean<FoundRecord>> submitShowHallRenewalOrder(@Field("key") String key);

    /**
     * Sits under /wap instead of /personal, sends no fields, and returns a list of strings.
     */
    @POST("/wap/personal/getShowHallIntegrity.html")
    Observable<BaseBean<ArrayList<String>>> getShowHallIntegrity();
}
