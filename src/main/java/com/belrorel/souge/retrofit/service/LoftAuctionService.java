/*
 * Declares the Retrofit endpoints for loft auctions: loading a live auction hall and its subject
 * titles, browsing grouped pigeon lists in full or by page, placing bids, checking and refunding
 * deposit money, and starting or ending an app-side live stream. Every method sends a form-encoded
 * POST whose @Field parameters become the request body. Each returns an RxJava Observable that
 * Retrofit executes only once it is subscribed. Most replies are typed BaseBean payloads, while
 * setCloseAppLive and requestBackAuctionMoney return a raw BaseBean with no payload type. The
 * interface holds no state, and nothing in it enforces an order between calls.
 */
package com.belrorel.souge.retrofit.service;

import com.belrorel.souge.bean.NewPage;
import com.belrorel.souge.bean.aution.AuctionPigeon;
import com.belrorel.souge.bean.base.BaseBean;
import com.belrorel.souge.bean.loftAuction.AuctionMoneyDetailBean;
import com.belrorel.souge.bean.loftAuction.LoftAuctionAddAPriceResultBean;
import com.belrorel.souge.bean.loftAuction.LoftAuctionDetailInfoBean;
import com.belrorel.souge.bean.loftAuction.LoftAuctionGroupInfoBean;
import com.belrorel.souge.bean.loftAuction.LoftAuctionGroupListBean;
import com.belrorel.souge.bean.loftAuction.LoftAuctionHallBean;
import com.belrorel.souge.bean.loftAuction.LoftAuctionHallDetailBean;
import com.belrorel.souge.bean.loftAuction.LoftAuctionLiveListBean;
import com.belrorel.souge.bean.loftAuction.LoftAuctionReadyBean;
import com.belrorel.souge.bean.loftAuction.LoftAuctionSubjectBean;
import com.belrorel.souge.bean.loftAuction.LoftPublishResultBean;
import com.belrorel.souge.bean.shop.OrderMsg;

import io.reactivex.Observable;

import java.util.List;

import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.POST;

/**
 * Every path starts with "/", so Retrofit resolves it against the host of the base URL and drops
 * any path the base URL carries. For example, with a base URL ending in /api/, getLoftAuctionHall
 * still posts to /live/gongpeng/auctionLobby.html on that host. Retrofit leaves a null String
 * field out of the form body entirely rather than sending it empty.
 */
public interface LoftAuctionService {
    //加载直播间
    @FormUrlEncoded
    @POST("/live/gongpeng/auctionLobby.html")
    Observable<BaseBean<LoftAuctionHallBean>> getLoftAuctionHall(@Field("key") String key, @Field("liveId") String liveId);

    /**
     * Fetches one auction pigeon's detail and posts auctionPigeonId under the same form name that
     * bidPigeons uses. A caller can therefore pass the same String value to both calls.
     */
    @FormUrlEncoded
    @POST("/live/gongpeng/getGongPengAuctionPigeonDetail.html")
    Observable<BaseBean<LoftAuctionDetailInfoBean>> getLofuAuctionDetailInfo(@Field("key") String key, @Field("auctionPigeonId") String auctionPigeonId);

    //获得鸽子详情
    @FormUrlEncoded
    @POST("/live/gongpeng/pigeonDetail.html")
    Observable<BaseBean<LoftAuctionHallDetailBean>> getLoftAuctionHallDetail(@Field("pigeonId") String pigeonId, @Field("key") String key);

    //查询所有公棚拍卖专场标题
    @FormUrlEncoded
    @POST("/live/gongpeng/getGongPengProject.html")
    Observable<BaseBean<LoftAuctionSubjectBean>> getLoftAuctionSubject(@Field("liveId") String liveId, @Field("key") String key);

    //公棚-直播间拍卖结束或即将结束
    @FormUrlEncoded
    @POST("/live/gongpeng/auctionEndOrAboutOf.html")
    Observable<BaseBean<LoftAuctionReadyBean>> getLoftAuctionReady(@Field("liveId") String liveId, @Field("gongPengLobbyStatusEnum") String gongPengLobbyStatusEnum);

    //公棚-直播间拍卖结束或即将结束
    @FormUrlEncoded
    @POST("/live/gongpeng/auctionEndOrAboutOf.html")
    Observable<BaseBean<LoftAuctionReadyBean>> getLoftAuctionEnd(@Field("liveId") String liveId, @Field("gongPengLobbyStatusEnum") String gongPengLobbyStatusEnum);

    //公棚-获取直播列表
    @FormUrlEncoded
    @POST("/live/gongpeng/liveSubjectList.html")
    Observable<BaseBean<List<LoftAuctionLiveListBean>>> getLoftLiveList(@Field("key") String key);

    //公棚-拍卖直播间的公鸽分组详情
    @FormUrlEncoded
    @POST("/live/gongpeng/queryGongPengGroup.html")
    Observable<BaseBean<LoftAuctionGroupInfoBean>> getLoftAuctionGroupInfo(@Field("gongPengGroupId") String gongPengGroupId);

    //公棚-拍卖直播间的公鸽拍卖列表
    @FormUrlEncoded
    @POST("/live/gongpeng/queryGongPengPigeonGroupList.html")
    Observable<BaseBean<List<LoftAuctionGroupListBean>>> getLoftAuctionGroupList(@Field("gongPengGroupId") String gongPengGroupId, @Field("gongPengSortEnumId") int gongPengSortEnumId,
                                                                                 @Field("title") String title, @Field("gongPengProjectId") long gongPengProjectId);

    /**
     * Paged form of getLoftAuctionGroupList. It sends the same four filter fields plus pageNo and
     * pageSize, and it gets back a NewPage wrapper instead of a plain List. The int and long
     * parameters are primitives, so they are always posted. A null gongPengGroupId or title is the
     * only thing Retrofit drops from the body, giving a request without that filter.
     */
    @FormUrlEncoded
    @POST("/live/gongpeng/queryGongPengPigeonGroupPage.html")
    Observable<BaseBean<NewPage<LoftAuctionGroupListBean>>> queryGongPengPigeonGroupPage (@Field("gongPengGroupId") String gongPengGroupId, @Field("gongPengSortEnumId") int gongPengSortEnumId,
                                                                                 @Field("title") String title, @Field("gongPengProjectId") long gongPengProjectId,
                                                                                 @Field("pageNo") int pageNo, @Field("pageSize") int pageSize);

    //公棚-直播间我已报价的公鸠列表
    @FormUrlEncoded
    @POST("/live/userBidPigeonList.html")
    Observable<BaseBean<List<AuctionPigeon>>> getHaveOfferPigeonList  (@Field("liveId") String liveId, @Field("key") String key, @Field("status") int status);

    //公棚-拍卖鸽子出价
    @FormUrlEncoded
    @POST("/live/gongpeng/bidGongPengAuctionPigeon.html")
    Observable<BaseBean<LoftAuctionAddAPriceResultBean>> bidPigeons (@Field("key") String key, @Field("auctionPigeonId") String auctionPigeonId, @Field("auctionMoney") int auctionMoney);

    //公棚-验证剩余金额够不够
    @FormUrlEncoded
    @POST("/live/gongpeng/checkGongPengCautionMoney.html")
    Observable<BaseBean<Boolean>> checkDepositIsEnough (@Field("key")String key, @Field("auctionMoney") int auctionMoney, @Field("eUserId") String eUserId, @Field("liveId") String liveId);

    //公棚-完成app直播
    @FormUrlEncoded
    @POST("/live/gongpeng/appLiveEnd.html")
    Observable<BaseBean> setCloseAppLive(@Field("liveId") String liveId, @Field("gongPengLiveRecordId") String gongPengLiveRecordId);

    //公棚-开始app直播 pushUrl app端推流地址 playUrl app端观看地址
    @FormUrlEncoded
    @POST("/live/gongpeng/appLiveStart.html")
    Observable<BaseBean<LoftPublishResultBean>> submitAppLiveAddress (@Field("liveId") String liveId, @Field("pushUrl")String pushUrl, @Field("playUrl")String playUrl);

    //公棚拍卖-公棚工作人员根据公棚号查看活动积分
    @FormUrlEncoded
    @POST("/gongPeng/auctionManual.html")
    Observable<BaseBean<NewPage<AuctionPigeon>>> auctionManual(@Field("liveId") String liveId, @Field("condition")String condition, @Field("rank")String rank,@Field("pageNo")int pageNo);

    //公棚拍卖-公棚工作人员根据公棚号查看活动积分
    @FormUrlEncoded
    @POST("/gongPeng/auctionManualMatch.html")
    Observable<BaseBean<List<String>>> auctionManualMatch(@Field("liveId") String liveId);

    //获取订单信息
    @FormUrlEncoded
    @POST("/gongpengGetOrderMsg.html")
    Observable<BaseBean<OrderMsg>> gongpengGetOrderMsg(@Field("key") String key, @Field("orderId") long orderId);

    //公棚拍卖-查看用户缴纳保证金记录
    @FormUrlEncoded
    @POST("/personal/auctionBuyer/cautionMoneyLog.html")
    Observable<BaseBean<List<AuctionMoneyDetailBean>>> requestAuctionRecord(
            @Field("key") String key,
            @Field("liveId") Long liveId);

    //申请退还保证金
    @FormUrlEncoded
    @POST("/personal/auctionBuyer/applyBackCautionMoney.html")
    Observable<BaseBean> requestBackAuctionMoney(
            @Field("key") String key,
            @Field("liveId") Long liveId,
            @Field("sign")String sign);

}
