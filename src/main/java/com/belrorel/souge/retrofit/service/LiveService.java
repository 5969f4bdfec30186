/*
 * Declares the Retrofit endpoints for live streaming: listing and entering rooms, host and
 * audience summaries, complaints, gifts, auction items inside a room, coin top-ups, red envelopes,
 * rankings and server time. Each method becomes an HTTP POST. Its reply is parsed into BaseBean,
 * typed with the declared payload where one is given and left with an undeclared payload type
 * where the return is raw BaseBean, and is delivered as an RxJava Observable. Many paths fall into
 * /live/host/ and /live/user/ groups, with matching pairs such as the two getLivingAuctionPigeon
 * paths, and the caller chooses which group to call. Methods with no parameters skip
 * @FormUrlEncoded, which Retrofit rejects when a method has no @Field.
 */
package com.belrorel.souge.retrofit.service;

import com.belrorel.souge.bean.NewPage;
import com.belrorel.souge.bean.authentication.AuthenticationInfo;
import com.belrorel.souge.bean.aution.AuctionPigeon;
import com.belrorel.souge.bean.base.BaseBean;
import com.belrorel.souge.bean.live.BlackListItemBean;
import com.belrorel.souge.bean.live.CurrentTimeAndSleepTime;
import com.belrorel.souge.bean.live.LevelPrivilegeBean;
import com.belrorel.souge.bean.live.Live;
import com.belrorel.souge.bean.live.LiveAudienceFinishInfo;
import com.belrorel.souge.bean.live.LiveAudienceSimpleSummary;
import com.belrorel.souge.bean.live.LiveGiftSimpleSummary;
import com.belrorel.souge.bean.live.LiveHostFinishInfo;
import com.belrorel.souge.bean.live.LiveHostShareInfo;
import com.belrorel.souge.bean.live.LiveHostSimpleSummary;
import com.belrorel.souge.bean.live.LiveRoom;
import com.belrorel.souge.bean.live.LiveV12;
import com.belrorel.souge.bean.live.PigeonCoinOrderRecord;
import com.belrorel.souge.bean.live.PigeonCoinRecharge;
import com.belrorel.souge.bean.live.RankingList;
import com.belrorel.souge.bean.live.RechargePigeonCoinRecord;
import com.belrorel.souge.bean.live.RedPacket;
import com.belrorel.souge.bean.live.RedPacketRecord;
import com.belrorel.souge.bean.live.RedPacketRecordDetail;

import io.reactivex.Observable;

import java.util.ArrayList;
import java.util.List;

import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.POST;

/**
 * 直播相关接口
 */

public interface LiveService {
    /**
     * 投诉
     *
     * @return
     */
    @FormUrlEncoded
    @POST("/personal/submitLiveComplain.html")
    Observable<BaseBean<String>> submitLiveComplain(@Field("key") String key,
                                                    @Field("uid") String uid,
                                                    @Field("liveId") long liveId,
                                                    @Field("complainType") int complainType,
                                                    @Field("content") String content,
                                                    @Field("timestamp") String timestamp
                                           );

    
    /**
     * 加载比赛列表分页
     *
     * @return
     */
    @FormUrlEncoded
    @POST("/competition/loadPageOfCompetitions.html")
    Observable<BaseBean> loadPageOfCompetitions(@Field("type") int type,
                                                        @Field("pageNum") int pageNum,
                                                        @Field("key") String key);





    /**
     * 获取红包说明
     *
     * @return
     */
    @POST("/wap/personal/redEnvelopeRule.html")
    Observable<BaseBean<String>> redEnvelopeRule();

    /**
     * 直播页-热门页面
     *
     * @return
     */
    @POST("/live/entrance/getHeadLiveList.html")
    Observable<BaseBean<ArrayList<Live>>> getHeadLiveList();

    /**
     * 首页直播列表
     *
     * @return
     */
    @FormUrlEncoded
    @POST("/live/entrance/getHomeLiveList.html")
    Observable<BaseBean<ArrayList<Live>>> getHomeLiveList(@Field("key") String key);

    /**
     * 直播页-热门页面
     *
     * @return
     */
    @FormUrlEncoded
    @POST("/live/entrance/getHomeLiveListV2.html")
    Observable<BaseBean<List<LiveV12>>> getHotFragLiveList(@Field("key")String key);

    /**
     * 直播页-页面
     *
     * @return
     */
    @FormUrlEncoded
    @POST("/live/entrance/getLiveList.html")
    Observable<BaseBean<NewPage<Live>>> getLiveList(@Field("pageNum") int pageNum);

    /**
     * 直播页-页面
     *
     * @return
     */
    @POST("/live/entrance/getLiveListNewVersion1.html")
    Observable<BaseBean<ArrayList<Live>>> getLiveListNewVersion1();

    /**
     * 直播页-页面
     *
     * @return
     */
    @FormUrlEncoded
    @POST("/live/entrance/getLiveListNewVersion2.html")
    Observable<BaseBean<ArrayList<Live>>> getLiveListNewVersion2(@Field("key") String key,
                                                                 @Field("liveShowModeEnumId") int liveShowModeEnumId);

   /**
    * 直播页-页面
    *
    * @return
    */
   @FormUrlEncoded
   @POST("/live/entrance/getLiveListNewVersion3.html")
   Observable<BaseBean<ArrayList<Live>>> getLiveListNewVersion3(@Field("key") String key,
                                                                 @Field("liveShowModeEnumId") int liveShowModeEnumId);

    /**
     * 用户进入初始化直播间信息
     *
     * @param liveId
     * @return
     */
    @FormUrlEncoded
    @POST("/live/user/getLiveRoomInfo.html")
    Observable<BaseBean<LiveRoom>> getLiveRoomInfo(@Field("key") String key, @Field("liveId") long liveId,
                                                   @Field("version")int version);

    @FormUrlEncoded
    @POST("/live/host/getLiveHostEndInfo.html")
    Observable<BaseBean<LiveHostFinishInfo>> getLiveHostEndInfo(@Field("key") String key, @Field("liveId") long liveId);

    /**
     * 获取观众直播结束页
     *
     * @param liveId
     * @return
     */
    @FormUrlEncoded
    @POST("/live/user/getLiveUserEndInfo.html")
    Observable<BaseBean<LiveAudienceFinishInfo>> getLiveUserEndInfo(@Field("key") String key, @Field("liveId") long liveId);

    /**
     * 获取主播直播结束页
     *
     * @return
     */
    @FormUrlEncoded
    @POST("/live/host/getLiveEndInfo.html")
    Observable<BaseBean<LiveHostFinishInfo>> getLiveEndInfo(@Field("key") String key, @Field("liveId") long liveId);

    /**
     * 直播间-判断用户权限
     *
     * @return BaseBean
     */
    @FormUrlEncoded
    @POST("/live/user/checkUserAuthority.html")
    Observable<BaseBean<Boolean>> checkUserAuthority(@Field("key") String key,
                                                     @Field("liveId") long liveId);

    /**
     * 检测用户是否存在
     *
     * @return
     */
    @FormUrlEncoded
    @POST("/live/checkUserIsExist.html")
    Observable<BaseBean<Boolean>> checkUserIsExist(@Field("chatroomId") String chatroomId,
                                                     @Field("uid") String uid);

    /**
     * 检查主播认证状态
     *
     * @return
     */
    @FormUrlEncoded
    @POST("/live/host/checkLiveHostAuthenticationStatus.html")
    Observable<BaseBean<AuthenticationInfo>> checkLiveHostAuthenticationStatus(@Field("key") String key);

    /**
     * 进入主播直播间初始化数据
     *
     * @param liveId
     * @return
     */
    @FormUrlEncoded
    @POST("/live/host/getHostLiveRoomInfo.html")
    Observable<BaseBean<LiveRoom>> getHostLiveRoomInfo(@Field("key") String key, @Field("liveId") long liveId,
                                                       @Field("version")int version);

    /**
     * 主播查询自己的所有直播摘要信息
     *
     * @return
     */
    @FormUrlEncoded
    @POST("/live/host/getHostAllLiveInfo.html")
    Observable<BaseBean<LiveHostSimpleSummary>> getHostAllLiveInfo(@Field("key") String key);

    /**
     * 结算单场直播信鸽币
     *
     * @return
     */
    @FormUrlEncoded
    @POST("/live/host/settlementSingleLivePigeonCoin.html")
    Observable<BaseBean<Live>> settlementSingleLivePigeonCoin(@Field("key") String key,
                                                                       @Field("pigeonCoinNum") long pigeonCoinNum,
                                                                       @Field("liveId") long liveId);
    /**
     * 结算全部直播信鸽币
     *
     * @return
     */
    @FormUrlEncoded
    @POST("/live/host/settlementAllLivePigeonCoin.html")
    Observable<BaseBean<LiveHostSimpleSummary>> settlementAllLivePigeonCoin(@Field("key") String key,
                                                                       @Field("pigeonCoinNum") long pigeonCoinNum);

    /**
     * Requests one page of Live records for the given integer liveStatus, and the page index goes
     * out as text: liveStatus 1 and pageNum 3 become liveStatus=1&pageNum=3 in the form body. The
     * reply is a NewPage of Live, so reading further means calling again with the next pageNum.
     */
    @FormUrlEncoded
    @POST("/live/host/getLivePageByLiveStatus.html")
    Observable<BaseBean<NewPage<Live>>> getLivePageByLiveStatus(@Field("key") String key,
                                                                @Field("liveStatus") int liveStatus,
                                                                @Field("pageNum") int pageNum);


    /**
     * 获取主播直播分享信息
     *
     * @return
     */
    @FormUrlEncoded
    @POST("/live/getLiveHostShareInfo.html")
    Observable<BaseBean<LiveHostShareInfo>> getLiveHostShareInfo(@Field("liveId") long liveId);

    /**
     * 更新预约直播提醒
     *
     * @param liveId
     * @return
     */
    @FormUrlEncoded
    @POST("/live/user/addLiveRemind.html")
    Observable<BaseBean<String>> updateAdavanceLiveRemind(@Field("key") String key,
                                                                                  @Field("liveId") String liveId);

    /**
     * 主播将用户踢出直播间
     *
     * @param liveId
     * @return
     */
    @FormUrlEncoded
    @POST("/live/host/updateUserToOutRoom.html")
    Observable<BaseBean<String>> updateUserToOutRoom(@Field("key") String key,
                                                     @Field("uid") String uid,
                                                     @Field("liveId") long liveId,
                                                     @Field("chatroomId") String chatroomId);

    /**
     * 主播将用户加入到直播间黑名单
     *
     * @param uid
     * @return
     */
    @FormUrlEncoded
    @POST("/live/host/updateUserToBlacklist.html")
    Observable<BaseBean<String>> updateUserToBlacklist(@Field("key") String key,
                                                                                 @Field("uid") String uid,
                                                                                 @Field("chatroomId") String chatroomId);

    /**
     * 获取主播设置直播黑名单
     *
     * @return
     */
    @FormUrlEncoded
    @POST("/live/host/getLiveBlackUserList.html")
    Observable<BaseBean<List<BlackListItemBean>>> getBlackList(@Field("key") String key);

    /**
     * 直播-查看等级权限
     *
     * @return
     */
    @FormUrlEncoded
    @POST("/live/getLivePrivilegeDetail.html")
    Observable<BaseBean<LevelPrivilegeBean>> getCardInfo(@Field("key") String key);

    /**
     * 直播-获取最新等级
     *
     * @return
     */
    @FormUrlEncoded
    @POST("/live/getLivePrivilegeByUser.html")
    Observable<BaseBean<LiveRoom>> getLatestLevel(@Field("key") String key);

    /**
     * 直播-设置房间的隐藏状态
     *
     * @return
     */
    @FormUrlEncoded
    @POST("/live/setLiveInvisibility.html")
    Observable<BaseBean> setLevelVisible(@Field("key") String key, @Field("liveInvisibility") boolean liveInvisibility);


    /**
     * pageNum is a long here, while several other paged calls in this interface take an int. Both
     * are written as decimal text, so 2 and 2L produce the same pageNum=2 field. This host-side
     * path also sends a liveId, whereas the user-side method below sends only key and pageNum.
     * Both return pages of PigeonCoinOrderRecord.
     */
    @FormUrlEncoded
    @POST("/live/host/getLiveGiftItemPageByLiveId.html")
    Observable<BaseBean<NewPage<PigeonCoinOrderRecord>>> getLiveGiftItemPageByLiveId(@Field("key") String key,
                                                                                     @Field("liveId") long liveId,
                                                                                     @Field("pageNum") long pageNum);

    /**
     * User-side counterpart of the call above. Its only inputs are key and pageNum, and no liveId
     * is sent, so the records returned are not narrowed by a live on the client side. pageNum is
     * again a long and is serialised exactly as an int would be.
     */
    @FormUrlEncoded
    @POST("/live/user/getLiveGiftItemPageByUserId.html")
    Observable<BaseBean<NewPage<PigeonCoinOrderRecord>>> getLiveGiftItemPageByUserId(@Field("key") String key,
                                                                                     @Field("pageNum") long pageNum);

    /**
     * 主播查看直播送礼记录列表
     *
     * @return
     */
    @FormUrlEncoded
    @POST("/live/host/getLiveSendGiftRecordPage.html")
    Observable<BaseBean<NewPage<PigeonCoinOrderRecord>>> getLiveSendGiftRecordPage(@Field("key") String key,
                                                                                         @Field("liveId") long liveId,
                                                                                   @Field("pageNum") long pageNum);

    /**
     * 主播查看直播送礼用户列表
     *
     * @return
     */
    @FormUrlEncoded
    @POST("/live/host/getLiveSendGiftUserList.html")
    Observable<BaseBean<ArrayList<PigeonCoinOrderRecord>>> getLiveSendGiftUserList(@Field("key") String key,
                                                                                   @Field("liveId") long liveId);

    /**
     * 清空记录列表
     *
     * @return BaseBean
     */
    @FormUrlEncoded
    @POST("/live/host/clearLiveSendGiftRecord.html")
    Observable<BaseBean> clearLiveSendGiftRecord(@Field("key") String key,
                                                 @Field("liveId") long liveId);

    /**
     * 主播查询直播间临时交易信鸽列表
     *
     * @return
     */
    @FormUrlEncoded
    @POST("/live/host/getLiveTempAuctionPigeonList.html")
    Observable<BaseBean<ArrayList<AuctionPigeon>>> getLiveTempAuctionPigeonList(@Field("key") String key);

    /**
     * 查询直播间交易信鸽最小的加价百分比
     *
     * @return String
     */
    @FormUrlEncoded
    @POST("/live/host/getLiveAuctionPigeonPercent.html")
    Observable<BaseBean<String>> getLiveAuctionPigeonPercent(@Field("key") String key);

    /**
     * 主播查询直播间正在交易的信鸽列表
     *
     * @return
     */

    @FormUrlEncoded
    @POST("/live/host/getLivingAuctionPigeon.html")
    Observable<BaseBean<ArrayList<AuctionPigeon>>> getLivingAuctionPigeon(@Field("key") String key,
                                                                          @Field("liveId") long liveId);

    /**
     * 观众查询直播间正在交易的信鸽列表
     *
     * @return
     */

    @FormUrlEncoded
    @POST("/live/user/getLivingAuctionPigeon.html")
    Observable<BaseBean<ArrayList<AuctionPigeon>>> audienceGetLivingAuctionPigeon(@Field("liveId") long liveId);

    /**
     * 查询信鸽交易详情
     *
     * @return
     */
    @FormUrlEncoded
    @POST("/live/host/getLiveAuctionPigeonDetail.html")
    Observable<BaseBean<AuctionPigeon>> getHostLiveAuctionPigeonDetail(@Field("auctionPigeonId") long auctionPigeonId);

    /**
     * 查询信鸽交易详情
     *
     * @return
     */
    @FormUrlEncoded
    @POST("/live/user/getLiveAuctionPigeonDetail.html")
    Observable<BaseBean<AuctionPigeon>> getLiveAuctionPigeonDetail(@Field("key") String key,
                                                                   @Field("auctionPigeonId") long auctionPigeonId,
                                                                   @Field("chatroomId") String chatroomId,
                                                                   @Field("liveId") long liveId);

    /**
     * 主播排序直播间交易信鸽列表
     *
     * @return
     */
    @FormUrlEncoded
    @POST("/live/host/sortLiveAuctionPigeonList.html")
    Observable<BaseBean> sortLiveAuctionPigeonList(@Field("key") String key, @Field("ids") String ids);

    /**
     * 主播查询直播间交易信鸽列表的分页
     *
     * @return
     */
    @FormUrlEncoded
    @POST("/live/host/getAuctionPigeonPageByLiveId.html")
    Observable<BaseBean<NewPage<AuctionPigeon>>> getAuctionPigeonPageByLiveId(@Field("key") String key,
                                                                               @Field("liveId") long liveId,
                                                                               @Field("pageNum") long pageNum);

    /**
     * 添加直播间交易信鸽商品
     *
     * @return
     */
    @FormUrlEncoded
    @POST("/live/host/addLiveAuctionPigeon.html")
    Observable<BaseBean<AuctionPigeon>> addLiveAuctionPigeon(@Field("key") String key,
                                                             @Field("timestamp") String time,
                                                             @Field("auctionTitle") String auctionTitle,
                                                             @Field("detailContent") String detailContent,
                                                             @Field("beginPrice") long beginPrice,
                                                             @Field("eachAddPrice") long eachAddPrice,
                                                             @Field("transportationExpenses") long transportationExpenses,
                                                             @Field("liveId") Long liveId,
                                                             @Field("chatroomId") String chatroomId);

    /**
     * 主播置顶直播间交易信鸽
     *
     * @return
     */
    @FormUrlEncoded
    @POST("/live/host/updateAuctionPigeonToTop.html")
    Observable<BaseBean<ArrayList<AuctionPigeon>>> updateAuctionPigeonToTop(@Field("key") String key,
                                                                            @Field("liveId") long liveId,
                                                                            @Field("auctionPigeonId") long id,
                                                                            @Field("chatroomId") String chatroomId);

    /**
     * 主播将直播间交易信鸽设为倒计时结束
     *
     * @return
     */
    @FormUrlEncoded
    @POST("/live/host/updateAuctionPigeonToCountdownEnd.html")
    Observable<BaseBean<ArrayList<AuctionPigeon>>> updateAuctionPigeonToCountdownEnd(@Field("key") String key,
                                                                                     @Field("liveId") long liveId,
                                                                                     @Field("auctionPigeonId") long id,
                                                                                     @Field("chatroomId") String chatroomId,
                                                                                     @Field("token") String token);

    /**
     * 主播将直播间交易信鸽设为成交
     *
     * @return
     */
    @FormUrlEncoded
    @POST("/live/host/updateAuctionPigeonToEnd.html")
    Observable<BaseBean<ArrayList<AuctionPigeon>>> updateAuctionPigeonToEnd(@Field("key") String key,
                                                                            @Field("liveId") long liveId,
                                                                            @Field("auctionPigeonId") long id,
                                                                            @Field("chatroomId") String chatroomId);

    /**
     * 查询直播虚拟货币
     *
     * @return
     */
    @POST("/personal/pigeonCoin/getPigeonCoinList.html")
    Observable<BaseBean<ArrayList<PigeonCoinRecharge>>> getPigeonCoinList();

    /**
     * 充值
     *
     * @return
     */
    @FormUrlEncoded
    @POST("/personal/pigeonCoin/createChargePigeonCoinRecord.html")
    Observable<BaseBean<RechargePigeonCoinRecord>> createChargePigeonCoinRecord(@Field("key") String key,
                                                                                @Field("keyFrom") String keyFrom,
                                                                                @Field("pigeonCoinId") long pigeonCoinId);

    /**
     * 获取拍卖结束token
     *
     * @return
     */
    @POST("/live/host/getCountdownEndToken.html")
    Observable<BaseBean<String>> getCountdownEndToken();

    /**
     * 直播礼物
     *
     * @return
     */
    @FormUrlEncoded
    @POST("/live/user/addLiveGift.html")
    Observable<BaseBean> addLiveGift(@Field("uid") String uid,
                                     @Field("liveId") long liveId,
                                     @Field("chatroomId") String chatroomId,
                                     @Field("giftId") long giftId,
                                     @Field("giftNumStr") String giftNumStr);

    /**
     * 用户出价
     *
     * @return
     */
    @FormUrlEncoded
    @POST("/live/user/doLiveAuctionPigeonPrice.html")
    Observable<BaseBean> doLiveAuctionPigeonPrice(@Field("key") String key,
                                                  @Field("liveId") long liveId,
                                                  @Field("auctionPigeonId") long auctionPigeonId,
                                                  @Field("auctionPrice") long auctionPrice,
                                                  @Field("chatroomId") String chatroomId);

    /**
     * 添加点赞
     *
     * @return
     */
    @FormUrlEncoded
    @POST("/live/user/addLivePraise.html")
    Observable<BaseBean<Integer>> addLivePraise(@Field("key") String key,
                                                @Field("liveId") long liveId,
                                                @Field("praiseNum") int praiseNum);

    /**
     * 用户预加直播
     *
     * @return
     */
    @FormUrlEncoded
    @POST("/live/user/addLiveRemind.html")
    Observable<BaseBean<String>> addLiveRemind(@Field("key") String key,
                                               @Field("liveId") long liveId);

    /**
     * 用户检查是否预加了直播
     *
     * @return
     */
    @FormUrlEncoded
    @POST("/live/user/checkUserAddLiveRemind.html")
    Observable<BaseBean<Boolean>> checkUserAddLiveRemind(@Field("key") String key,
                                                         @Field("liveId") long liveId);

    /**
     * 用户关注主播
     *
     * @return
     */
    @FormUrlEncoded
    @POST("/live/user/addHostAttention.html")
    Observable<BaseBean> addHostAttention(@Field("key") String key,
                                          @Field("uid") String uid,
                                          @Field("liveId") long liveId);

    /**
     * 用户查询自己的所有直播摘要信息
     *
     * @return
     */
    @FormUrlEncoded
    @POST("/live/user/getUserAllLiveInfo.html")
    Observable<BaseBean<LiveAudienceSimpleSummary>> getUserAllLiveInfo(@Field("key") String key);

    /**
     * 获取主播直播礼物结果摘要信息
     *
     * @return
     */
    @FormUrlEncoded
    @POST("/live/host/getHostLiveGiftResultInfo.html")
    Observable<BaseBean<LiveGiftSimpleSummary>> getHostLiveGiftResultInfo(@Field("key") String key,
                                                                          @Field("liveId") long liveId);

    /**
     * 創建自己的的直播
     *
     * @return
     */
    @FormUrlEncoded
    @POST("/live/host/addLive.html")
    Observable<BaseBean<LiveRoom>> addLive(@Field("key") String key,
                                           @Field("liveTitle") String liveTitle,
                                           @Field("liveTypeEnum") int liveTypeEnum,
                                           @Field("advanceStartTime") String advanceStartTime,
                                           @Field("timestamp") String advanceStartTimestamp,
                                           @Field("advanceEndTime") String advanceEndTime,
                                           @Field("introduction") String introduction, @Field("version")int version,
                                           @Field("isAnonymous")boolean isshow
                                           );

    /**
     * 获取自己的預約直播
     *
     * @return
     */
    @FormUrlEncoded
    @POST("/live/user/getAdvanceLiveRoomInfo.html")
    Observable<BaseBean<LiveRoom>> getAdvanceLiveRoomInfo(@Field("key") String key, @Field("liveId") long liveId);


    @POST("/live/getServerCurrentTime.html")
    Observable<BaseBean<Long>> getServerCurrentTime();

    /**
     * 获取服务器当前时间和休眠时间
     * @return
     */
    @POST("/live/getServerCurrentTimeAndSleepTime.html")
    Observable<BaseBean<CurrentTimeAndSleepTime>> getServerCurrentTimeAndSleepTime();

    /**
     * Asks for the online count by the numeric liveId. The next method asks for a count by the
     * chatroomId string instead, so a caller holding only one of the two identifiers can still
     * query. liveId is primitive and always present in the body.
     */
    @FormUrlEncoded
    @POST("/live/getLiveOnLineCount.html")
    Observable<BaseBean<Integer>> getLiveOnLineCount(@Field("liveId") long liveId);

    /**
     * chatroomId is a String, so if it is null Retrofit drops the field, and the request goes out
     * as a form body with no fields at all.
     */
    @FormUrlEncoded
    @POST("/live/getLiveOnLineCountByRC.html")
    Observable<BaseBean<Integer>> getLiveOnLineCountByRC(@Field("chatroomId") String chatroomId);

    /**
     * A host-path lookup of a single Live by its id. It sends key alongside liveId, unlike
     * getLiveTopAuctionPigeonInfo and the online-count calls, which send only an identifier.
     */
    @FormUrlEncoded
    @POST("/live/host/getLiveByLiveId.html")
    Observable<BaseBean<Live>> getLiveByLiveId(@Field("key") String key,
                                               @Field("liveId") long liveId);

    /**
     * Sends only liveId, with no key, and expects a single AuctionPigeon. By contrast, the
     * getLivingAuctionPigeon methods return an ArrayList of AuctionPigeon for a liveId.
     */
    @FormUrlEncoded
    @POST("/live/getLiveTopAuctionPigeonInfo.html")
    Observable<BaseBean<AuctionPigeon>> getLiveTopAuctionPigeonInfo(@Field("liveId") long liveId);

    /**
     * Both enum ids go out as plain integers: topBoardTypeEnumId 1 and topBoardModeEnumId 2 become
     * topBoardTypeEnumId=1&topBoardModeEnumId=2, and this interface gives those numbers no meaning
     * of its own. The reply is a single RankingList object, not a NewPage, so there is no pageNum
     * to step through.
     */
    @FormUrlEncoded
    @POST("/live/getLiveTopBoardList.html")
    Observable<BaseBean<RankingList>> getLiveTopBoardList(@Field("key") String key,
                                                          @Field("topBoardTypeEnumId") int topBoardTypeEnumId,
                                                          @Field("topBoardModeEnumId") int topBoardModeEnumId);


    /**
     * 用户申请红包
     *
     * @return
     */
    @FormUrlEncoded
    @POST("/live/user/joinRedEnvelope.html")
    Observable<BaseBean<RedPacketRecord>> joinRedEnvelope(@Field("key") String key,
                                                          @Field("liveId") long liveId,
                                                          @Field("shareChannelEnum") int shareChannelEnum);


    /**
     * 用户查看活动中的红包
     *
     * @return
     */
    @FormUrlEncoded
    @POST("/live/getLiveRedEnvelopeTaskList.html")
    Observable<BaseBean<NewPage<RedPacket>>> getLiveRedEnvelopeTaskList(@Field("liveId") long liveId,
                                                                      @Field("pageNum") int pageNum);


    /**
     * 查询指定红包活动的详情
     *
     * @return
     */
    @FormUrlEncoded
    @POST("/live/getLiveRedEnvelopeTaskDetail.html")
    Observable<BaseBean<RedPacket>> getLiveRedEnvelopeTaskDetail(@Field("liveId") long liveId);


    /**
     * 查询指定红包的详情
     *
     * @return
     */
    @FormUrlEncoded
    @POST("/live/getLiveRedEnvelopeRecordDetail.html")
    Observable<BaseBean<RedPacketRecord>> getLiveRedEnvelopeRecordDetail(@Field("key") String key,
                                                                         @Field("liveId") long liveId);


    /**
     * 查询成功领取红包列表
     *
     * @return
     */
    @FormUrlEncoded
    @POST("/live/getLiveRedEnvelopeRecordList.html")
    Observable<BaseBean<RedPacketRecordDetail>> getLiveRedEnvelopeRecordList(@Field("key") String key,
                                                                             @Field("redEnvelopeId") long redEnvelopeId,
                                                                             @Field("pageNum") int pageNum);


    /**
     * 用户领取红包
     *
     * @return
     */
    @FormUrlEncoded
    @POST("/live/user/receiveRedEnvelope.html")
    Observable<BaseBean<RedPacketRecord>> receiveRedEnvelope(@Field("key") String key,
                                                                @Field("liveId") long liveId,
                                                                @Field("redEnvelopeTaskId") long redEnvelopeTaskId);


    /**
     * 创建红包
     *
     * @return
     */
    @FormUrlEncoded
    @POST("/live/host/createRedEnvelope.html")
    Observable<BaseBean<RedPacket>> createRedEnvelope(@Field("key") String key,
                                                     @Field("liveId") long liveId,
                                                     @Field("redEnvelopeTypeEnum") int redEnvelopeTypeEnum,
                                                     @Field("amount") long amount,
                                                     @Field("number") long number,
                                                     @Field("content") String content,
                                                     @Field("minutes") long minutes);

    /**
     * 删除用户黑名单
     *
     * @return
     */
    @FormUrlEncoded
    @POST("/live/host/delBlackUser.html")
    Observable<BaseBean> deleteBackUser(@Field("key") String key, @Field("uid") String uid);


    /**
     * 开始红包任务
     *
     * @return
     */
    @FormUrlEncoded
    @POST("/live/host/startRedEnvelope.html")
    Observable<BaseBean<RedPacket>> startRedEnvelope(@Field("key") String key,
                                                     @Field("liveId") long liveId,
                                                     @Field("redEnvelopeTaskId") long redEnvelopeTaskId);

    /**
     * 删除交易信鸽商品
     *
     * @return
     */
    @FormUrlEncoded
    @POST("/live/host/deleteLiveAuctionPigeon.html")
    Observable<BaseBean<String>> deleteLiveAuctionPigeon(@Field("key") String key, @Field("auctionId") long auctionId);
}
