/*
 * Declares the auction endpoints that Retrofit turns into HTTP calls: listing and filtering lots,
 * lot and project detail, bidding, a seller's own projects and lots, seller credit and comments,
 * deposit and identification requests, and loft-auction deposits. Each method sends a POST as a
 * form-encoded or multipart body and returns an RxJava Observable. The request goes out only when
 * that Observable is subscribed. The interface holds no state and its methods do not call one
 * another; callers chain them. Response shapes differ: most are wrapped in BaseBean, but several
 * decode straight into their own page or detail types, so each caller must read the shape its
 * method declares.
 */
package com.belrorel.souge.retrofit.service;

import com.belrorel.souge.bean.NewPage;
import com.belrorel.souge.bean.aution.AuctionPigeon;
import com.belrorel.souge.bean.aution.AuctionProject;
import com.belrorel.souge.bean.aution.HomeAuctionConfig;
import com.belrorel.souge.bean.base.BaseBean;
import com.belrorel.souge.bean.base.UserAddressBean;
import com.belrorel.souge.bean.bo.AuctionPigeonDetail;
import com.belrorel.souge.bean.bo.AuctionProjectDetail;
import com.belrorel.souge.bean.bo.AuctionWillEndPage;
import com.belrorel.souge.bean.deposit.BuyerDepositAndAuction;
import com.belrorel.souge.bean.deposit.DepositLoftAuctionBean;
import com.belrorel.souge.bean.deposit.DepositLoftAuctionInfoBean;
import com.belrorel.souge.bean.loftAuction.LoftAuctionLoft;
import com.belrorel.souge.bean.user.User;

import io.reactivex.Observable;

import java.util.List;

import okhttp3.MultipartBody;
import okhttp3.RequestBody;

import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.Multipart;
import retrofit2.http.POST;
import retrofit2.http.Part;

public interface AuctionService {

    /**
     * Interface fields are implicitly public static final, so these three ints are compile-time
     * constants. They are inlined into callers, which must then be rebuilt if a value changes.
     * They run 0, 1, 2 and match the three project lists named in the documentation of
     * getAuctionProjectsByType, whose int type field carries one of them.
     */
    int WAIT_FOR_PUBLISH = 0;//待发布

    /**
     * Sits between WAIT_FOR_PUBLISH (0) and HISTORY (2). Nothing here checks the value sent, so
     * any other int passed as type reaches the server unchanged.
     */
    int AUCTION = 1;//拍卖中

    /**
     * The last of the three list selectors. The server, not this interface, decides what each
     * number returns.
     */
    int HISTORY = 2;//历史拍卖

    /**
     * 获取最新拍品信息
     *
     * @param pageNum
     * @param filterId         map的key值
     * @param sexType
     * @param featherColorType
     * @param eyedSandType
     * @param pigeonType
     * @param lowerestPrice    最低价
     * @param highestPrice     最高价
     * @return
     */
    @FormUrlEncoded
    @POST("/auction/getNewestAuctionPigeonByPage.html")
    Observable<BaseBean<NewPage<AuctionPigeon>>> getNewestAuctionPigeonByPage(@Field("pageNum") long pageNum,
                                                                              @Field("filterId") String filterId,
                                                                              @Field("sexType") String sexType,
                                                                              @Field("featherColorType") String featherColorType,
                                                                              @Field("eyedSandType") String eyedSandType,
                                                                              @Field("pigeonType") String pigeonType,
                                                                              @Field("lowerestPrice") String lowerestPrice,
                                                                              @Field("highestPrice") String highestPrice,
                                                                              @Field("key") String key);

    /**
     * 推荐拍品
     *
     * @param pageNum
     * @param filterId
     * @param sexType
     * @param featherColorType
     * @param eyedSandType
     * @param pigeonType
     * @param lowerestPrice
     * @param highestPrice
     * @param key
     * @return
     */
    @FormUrlEncoded
    @POST("/auction/getRecommendAuctionPigeonByPage.html")
    Observable<BaseBean<NewPage<AuctionPigeon>>> getRecommendAuctionPigeonByPage(@Field("pageNum") long pageNum,
                                                                                 @Field("filterId") String filterId,
                                                                                 @Field("sexType") String sexType,
                                                                                 @Field("featherColorType") String featherColorType,
                                                                                 @Field("eyedSandType") String eyedSandType,
                                                                                 @Field("pigeonType") String pigeonType,
                                                                                 @Field("lowerestPrice") String lowerestPrice,
                                                                                 @Field("highestPrice") String highestPrice,
                                                                                 @Field("key") String key);

    /**
     * 获取即将结束的拍品信息
     *
     * @param pageNum
     * @param requestDate      请求时间
     * @param filterId         map的key值
     * @param sexType
     * @param featherColorType
     * @param eyedSandType
     * @param pigeonType
     * @param lowerestPrice    最低价
     * @param highestPrice     最高价
     * @param key
     * @return
     */

    @FormUrlEncoded
    @POST("/auction/getWillEndPigeonsPage.html")
    Observable<AuctionWillEndPage> getWillEndPigeonsPage(@Field("pageNum") long pageNum,
                                                         @Field("requestDate") String requestDate,
                                                         @Field("filterId") String filterId,
                                                         @Field("sexType") String sexType,
                                                         @Field("featherColorType") String featherColorType,
                                                         @Field("eyedSandType") String eyedSandType,
                                                         @Field("pigeonType") String pigeonType,
                                                         @Field("lowerestPrice") String lowerestPrice,
                                                         @Field("highestPrice") String highestPrice,
                                                         @Field("key") String key);

    /**
     * 获取最热拍品信息
     */
    @FormUrlEncoded
    @POST("/auction/getHotestPigeonsPage.html")
    Observable<NewPage<AuctionPigeon>> getHotestPigeonsPage(@Field("pageNum") long pageNum,
                                                           @Field("filterId") String filterId,
                                                           @Field("sexType") String sexType,
                                                           @Field("featherColorType") String featherColorType,
                                                           @Field("eyedSandType") String eyedSandType,
                                                           @Field("pigeonType") String pigeonType,
                                                           @Field("lowerestPrice") String lowerestPrice,
                                                           @Field("highestPrice") String highestPrice,
                                                           @Field("key") String key);

    /**
     * 获取拍品详情
     *
     * @param key
     * @param auctionPigeonId
     *  @param adId
     *  @param dataSourceType
     * @return
     */
    @FormUrlEncoded
    @POST("/auction/getAuctionPigeonDetail.html")
    Observable<AuctionPigeonDetail> getAuctionPigeonDetail(@Field("key") String key,
                                                           @Field("auctionPigeonId") long auctionPigeonId,
                                                           @Field("adId") Long adId,
                                                           @Field("dataSourceType")Integer dataSourceType);

    /**
     * 根据细分配置查询拍品列表
     * @param key
     * @param pigeonCellConfigId
     * @param pageNum
     * @return
     */

    @FormUrlEncoded
    @POST("/auction/getAuctionPigeonModePage.html")
    Observable<BaseBean<NewPage<AuctionPigeon>>> getAuctionPigeonModePage(@Field("key") String key,
                                                                          @Field("pigeonCellConfigId") long pigeonCellConfigId,
                                                                          @Field("pageNum") long pageNum);

    /**
     * 获取拍品详情
     *
     * @param key
     * @param auctionPigeonId
     * @return
     */

    @FormUrlEncoded
    @POST("/personal/auctionTrade/getAuctionPigeonDetail.html")
    Observable<BaseBean<AuctionPigeon>> getAuctionPigeonDetail(@Field("key") String key,
                                                               @Field("auctionPigeonId") long auctionPigeonId);

    /**
     * 竞拍拍品
     *
     * @param key
     * @param auctionPigeonId
     * @param auctionPrice
     * @return
     */
    @FormUrlEncoded
    @POST("/auction/bidAuctionPigeon.html")
    Observable<BaseBean> bidAuctionPigeon(@Field("key") String key,
                                          @Field("auctionPigeonId") long auctionPigeonId,
                                          @Field("auctionPrice") long auctionPrice);

    /**
     * 选择适用的最优的筛选规则
     */
    @POST("/auction/loadAuctionFilterRule.html")
    Observable<BaseBean> loadAuctionFilterRule();

    /**
     * 根据用户ID查询用户下的拍卖单数量
     *
     * @return 是否可以取消拍卖
     */
    @FormUrlEncoded
    @POST("/personal/auctionTrade/queryShowRate.html")
    Observable<BaseBean<Boolean>> queryShowRate(@Field("key") String key);

    /**
     * 待发布拍卖单  拍卖中拍卖单  历史拍卖单
     *
     * @param key
     * @param type
     * @param pageNum
     * @return
     */
    @FormUrlEncoded
    @POST("/personal/auctionTrade/getAuctionProjectsByType.html")
    Observable<BaseBean<NewPage<AuctionProject>>> getAuctionProjectsByType(@Field("key") String key, @Field("type") int type,
                                                                           @Field("pageNum") long pageNum);

    /**
     * 获取即将流拍的拍品列表
     *
     * @param pageNum
     * @return
     */
    @FormUrlEncoded
    @POST("/auction/getTodayEndProjectPage.html")
    Observable<NewPage<AuctionProject>> getTodayEndProjectPage(@Field("pageNum") long pageNum);

    /**
     * 推荐拍品
     *
     * @param pageNum
     * @return
     */
    @FormUrlEncoded
    @POST("/auction/getRecommendProjectPage.html")
    Observable<NewPage<AuctionProject>> getRecommendProjectPage(@Field("pageNum") long pageNum);

    /**
     * 最新拍品
     *
     * @param pageNum
     * @return
     */
    @FormUrlEncoded
    @POST("/auction/getNewestProjectPage.html")
    Observable<NewPage<AuctionProject>> getNewestProjectPage(@Field("pageNum") long pageNum);

    /**
     * 发布拍卖单
     *
     * @param key
     * @param projectTitle
     * @param beginDate
     * @param endDate
     * @param cityId
     * @param telephone
     * @return
     */
    @FormUrlEncoded
    @POST("/personal/auctionTrade/save.html")
    Observable<BaseBean> auctionTradeSave(@Field("key") String key,
                                          @Field("projectTitle") String projectTitle,
                                          @Field("beginDate") String beginDate,
                                          @Field("endDate") String endDate,
                                          @Field("cityId") String cityId,
                                          @Field("telephone") String telephone);

    /**
     * 修改拍卖单
     *
     * @param key
     * @param auctionProjectId
     * @param projectTitle
     * @param beginDate
     * @param endDate
     * @param cityId
     * @param telephone
     * @return
     */
    @FormUrlEncoded
    @POST("/personal/auctionTrade/update.html")
    Observable<BaseBean> auctionTradeUpdate(@Field("key") String key,
                                            @Field("auctionProjectId") long auctionProjectId,
                                            @Field("projectTitle") String projectTitle,
                                            @Field("beginDate") String beginDate,
                                            @Field("endDate") String endDate,
                                            @Field("cityId") String cityId,
                                            @Field("telephone") String telephone);

    /**
     * 会员-删除拍卖单
     * 删除拍卖单
     *
     * @param key
     * @param auctionProjectId 拍卖单Id
     * @return
     */
    @FormUrlEncoded
    @POST("/personal/auctionTrade/delete.html")
    Observable<BaseBean<String>> delete(@Field("key") String key,
                                        @Field("auctionProjectId") long auctionProjectId);

    /**
     * 新增出售单位
     *
     * @param key
     * @param auctionProjectId 拍卖单ID
     * @param transportationExpenses 运费
     * @param beginPrice       起拍价
     * @param eachAddPrice     加价幅度
     * @param detailContent
     * @param auctionTitle 标题
     * @param timestamp
     * @param sexType
     * @param featherColorType
     * @param eyedSandType
     * @param ringNum
     * @param pigeonType
     * @param selectedPigeon   是否选择种鸽系
     * @param fatherImgUrl     种鸽-父亲截图
     * @param fatherVideoUrl
     * @param fatherVideoImgUrl
     * @param fatherIntroduce  种鸽-父亲备注
     * @param motherImgUrl     种鸽-母亲截图
     * @param motherVideoUrl
     * @param motherVideoImgUrl
     * @param motherIntroduce  种鸽-母亲备注
     * @return
     */
    @FormUrlEncoded
    @POST("/personal/auctionTrade/addAuctionPigeon.html")
    Observable<BaseBean> addAuctionPigeon(@Field("key") String key,
                                          @Field("auctionProjectId") long auctionProjectId,
                                          @Field("transportationExpenses") long transportationExpenses,
                                          @Field("beginPrice") long beginPrice,
                                          @Field("eachAddPrice") long eachAddPrice,
                                          @Field("detailContent") String detailContent,
                                          @Field("auctionTitle") String auctionTitle,
                                          @Field("timestamp") String timestamp,
                                          @Field("sexType") String sexType,
                                          @Field("featherColorType") String featherColorType,
                                          @Field("eyedSandType") String eyedSandType,
                                          @Field("ringNum") String ringNum,
                                          @Field("pigeonType") String pigeonType,
                                          @Field("selectedPigeon") int selectedPigeon,
                                          @Field("fatherImgUrl") String fatherImgUrl,
                                          @Field("fatherVideoUrl") String fatherVideoUrl, @Field("fatherVideoImgUrl") String fatherVideoImgUrl,
                                          @Field("fatherIntroduce") String fatherIntroduce,
                                          @Field("motherImgUrl") String motherImgUrl,
                                          @Field("motherVideoUrl") String motherVideoUrl, @Field("motherVideoImgUrl") String motherVideoImgUrl,
                                          @Field("motherIntroduce") String motherIntroduce);

    /**
     * 修改出售单位
     *
     * @param key
     * @param auctionPigeonId
     * @param beginPrice        起拍价
     * @param eachAddPrice      加价幅度
     * @param transportationExpenses 运费
     * @param detailContent
     * @param sexType
     * @param featherColorType
     * @param eyedSandType
     * @param pigeonType
     * @param ringNum
     * @param selectedPigeon
     * @param auctionTitle
     * @param fatherIntroduce
     * @param motherIntroduce
     * @return
     */
    @FormUrlEncoded
    @POST("/personal/auctionTrade/updateAuctionPigeon.html")
    Observable<BaseBean> updateAuctionPigeon(@Field("key") String key,
                                             @Field("auctionPigeonId") long auctionPigeonId,
                                             @Field("beginPrice") long beginPrice,
                                             @Field("eachAddPrice") long eachAddPrice,
                                             @Field("transportationExpenses") long transportationExpenses,
                                             @Field("detailContent") String detailContent,
                                             @Field("sexType") String sexType,
                                             @Field("featherColorType") String featherColorType,
                                             @Field("eyedSandType") String eyedSandType,
                                             @Field("pigeonType") String pigeonType,
                                             @Field("ringNum") String ringNum,
                                             @Field("selectedPigeon") int selectedPigeon,
                                             @Field("auctionTitle") String auctionTitle,
                                             @Field("fatherIntroduce") String fatherIntroduce,
                                             @Field("motherIntroduce") String motherIntroduce);

    /**
     * 查询拍卖单
     *
     * @param auctionProjectId 拍卖单编号
     * @return
     */
    @FormUrlEncoded
    @POST("/personal/auctionTrade/getAllAuctionPigeons.html")
    Observable<BaseBean> getAllAuctionPigeons(@Field("auctionProjectId") long auctionProjectId);

    /**
     * 发布拍卖单
     *
     * @param key                 key
     * @param auctionProjectId    拍卖单Id
     * @return
     */
    @FormUrlEncoded
    @POST("/personal/auctionTrade/publishAuctionProject.html")
    Observable<BaseBean<String>> publishAuctionProject(@Field("key") String key,
                                                       @Field("auctionProjectId") long auctionProjectId);

    /**
     * 出售者 选择该拍品为最终拍品，结束拍品时间
     * @param key
     * @param auctionPigeonId
     * @return
     */
    @FormUrlEncoded
    @POST("/personal/auctionManage/makeAuctionPigeonToEnd.html")
    Observable<BaseBean<String>> makeAuctionPigeonToEnd(@Field("key") String key,
                                                        @Field("auctionPigeonId") long auctionPigeonId);

    /**
     * 删除拍卖品
     *
     * @param key
     * @param auctionProjectId
     * @param auctionPigeonId
     * @return
     */
    @FormUrlEncoded
    @POST("/personal/auctionTrade/deleteAuctionPigeon.html")
    Observable<BaseBean<String>> deleteAuctionPigeon(@Field("key") String key,
                                                     @Field("auctionProjectId") long auctionProjectId,
                                                     @Field("auctionPigeonId") long auctionPigeonId);

    /**
     * 获取系统默认的延期时间
     *
     * @return
     */
    @POST("/personal/auctionTrade/getDefaultDelayMinutes.html")
    Observable<BaseBean> getDefaultDelayMinutes();

    /**
     * 上传拍品视频
     *
     * @param key
     * @param timestamp
     * @param video
     * @return
     */
    @Multipart
    @POST("/personal/auctionTrade/uploadAuctionVideo.html")
    Observable<BaseBean<String>> uploadAuctionVideo(@Part("key") RequestBody key,
                                                    @Part("timestamp") RequestBody timestamp,
                                                    @Part MultipartBody.Part video);

    /**
     * 保存鸽子到“我的鸽舍”
     *
     * @param key
     * @param auctionPigeonId
     * @return
     */
    @FormUrlEncoded
    @POST("/auction/preservePigeon.html")
    Observable<BaseBean> preservePigeon(@Field("key") String key,
                                        @Field("auctionPigeonId") long auctionPigeonId);

    /**
     * Takes the same two fields as preservePigeon, key and auctionPigeonId, but posts them to
     * queryHasPreserve. The answer arrives as a boxed Boolean inside BaseBean, so a caller should
     * allow for a missing value before unboxing it, because unboxing a null Boolean throws a
     * NullPointerException.
     */
    @FormUrlEncoded
    @POST("/auction/queryHasPreserve.html")
    Observable<BaseBean<Boolean>> queryHasPreserve(@Field("key") String key,
                                                   @Field("auctionPigeonId") long auctionPigeonId);


    /**
     * 获取拍品详情页详情
     *
     * @param key
     * @param auctionProjectId
     * @param adId
     *  @return
     */
    @FormUrlEncoded
    @POST("/auction/getAuctionProjectDetail.html")
    Observable<AuctionProjectDetail> getAuctionProjectDetail(@Field("key") String key,
                                                             @Field("auctionProjectId") long auctionProjectId,
                                                             @Field("adId") Long adId);

    /**
     * 获取卖家的信用等级
     *
     * @param eUserId 用户id
     * @return
     */
    @FormUrlEncoded
    @POST("/auction/getSellerCreditViewInfo.html")
    Observable<BaseBean<User>> getSellerCreditViewInfo(@Field("eUserId") String eUserId);

    /**
     * 获取卖家评论的 最新三条记录
     *
     * @param eUserId 用户id
     * @return
     */
    @FormUrlEncoded
    @POST("/auction/getSellerCommentRecent.html")
    Observable<BaseBean> getSellerCommentRecent(@Field("eUserId") String eUserId);

    /**
     * 获取 评价记录
     *
     * @param eUserId 用户ID
     * @param type    评价的级别  默认：所有
     * @param pageNum
     * @return
     */
    @FormUrlEncoded
    @POST("/auction/getSellerCommentHistoryPage.html")
    Observable<BaseBean> getSellerCommentHistoryPage(@Field("eUserId") String eUserId,
                                                     @Field("type") int type,
                                                     @Field("pageNum") long pageNum);

    /**
     * 获取卖家的信用等级
     *
     * @param eUserId 用户id
     * @return
     */
    @FormUrlEncoded
    @POST("/auction/getSellerCreditInfo.html")
    Observable<BaseBean> getSellerCreditInfo(@Field("eUserId") String eUserId);

    /**
     * 保证金被冻结的情况，买家要申请未中标解冻
     *
     * @param key
     * @return
     */
    @FormUrlEncoded
    @POST("/personal/auctionBuyer/applyDrawBackIdentification.html")
    Observable<BaseBean> applyDrawBackIdentification(@Field("key") String key);

    /**
     * 添加认证信息
     *
     * @param key           key
     * @param applyType     认证级别
     * @return
     */
    @FormUrlEncoded
    @POST("/personal/auctionBuyer/submitIdentification.html")
    Observable<BaseBean> submitIdentification(@Field("key") String key,
                                              @Field("level") int applyType);

    /**
     * 被流拍后，竞拍者认为卖家有问题，不保障买家利益，需要卖家进行申述
     *
     * @param key
     * @param money
     * @return
     */
    @FormUrlEncoded
    @POST("/personal/auctionBuyer/submitSellerIdentification.html")
    Observable<BaseBean> submitSellerIdentification(@Field("key") String key,
                                                    @Field("money") String money);

    /**
     * 卖家查询所拍卖的拍品对应的买家
     *
     * @param key
     * @return
     */
    @FormUrlEncoded
    @POST("/personal/auctionBuyer/checkSellerIdentify.html")
    Observable<BaseBean> checkSellerIdentify(@Field("key") String key);

    /**
     * 根据前台用户传来的id获取所有下级地区
     *
     * @param key
     * @param quXianId 前台用户传来的id
     * @return
     */
    @FormUrlEncoded
    @POST("/personal/loadCitysForUpdateByQuXianId.html")
    Observable<UserAddressBean> loadCitysForUpdateByQuXianId(@Field("key") String key,
                                                             @Field("quXianId") long quXianId);

    /**
     * 申请 系统介入
     *
     * @param key
     * @param merchantOrderId 订单id
     * @return
     */
    @FormUrlEncoded
    @POST("/personal/orderManage/buyerApplySystemInvolved.html")
    Observable<BaseBean<String>> buyerApplySystemInvolved(@Field("key") String key,
                                                          @Field("merchantOrderId") String merchantOrderId);

    /**
     * 查询信用度
     * @param key
     * @return
     */
    @FormUrlEncoded
    @POST("/personal/auctionBuyer/refreshAuctionDegree.html")
    Observable<BaseBean<String>> refreshAuctionDegree(@Field("key") String key);

    /**
     * 卖家 保证金解冻 申请
     * @param key
     * @return
     */
    @FormUrlEncoded
    @POST("/personal/auctionBuyer/applySellerDrawBackIdentification.html")
    Observable<BaseBean>  applySellerDrawBackIdentification(@Field("key") String key);


    /**
     * 获取最终中标的拍品
     * @param key
     * @param pageNum
     * @param versionCode
     * @return
     */
    @FormUrlEncoded
    @POST("/personal/auctionBuyer/getAuctionPigeonBidSuccessFinally.html")
    Observable<BaseBean<NewPage<AuctionPigeon>>> getAuctionPigeonBidSuccessFinally(@Field("key") String key,
                                                                                   @Field("pageNum") long pageNum,
                                                                                   @Field("appVersion") int versionCode);
    /**
     * 获取参与过的拍品记录
     * @param key
     * @param pageNum
     * @param versionCode
     * @return
     */
    @FormUrlEncoded
    @POST("/personal/auctionBuyer/getAuctionPigeonPartInHistory.html")
    Observable<BaseBean<NewPage<AuctionPigeon>>> getAuctionPigeonPartInHistory(@Field("key") String key,
                                                                               @Field("pageNum") long pageNum,
                                                                               @Field("appVersion") int versionCode);

    /**
     * 保证金等级、余额查询、拍卖信息配置、查询信用度
     * @param key
     * @return
     */
    @FormUrlEncoded
    @POST("/personal/auctionBuyer/refreshAuctionBuyerMoney.html")
    Observable<BaseBean<BuyerDepositAndAuction>> getNewestDepositLevelAndAuction(@Field("key") String key);

    /**
     * 竞拍排行相关配置参数
     * @param key
     * @return
     */
    @FormUrlEncoded
    @POST("/auction/getAuctionPigeonTopShowDTO.html")
    Observable<BaseBean<HomeAuctionConfig>> getAuctionPigeonTopShowDTO(@Field("key")String key);

    //加载即时竞拍过滤条件
    @POST("/good/loadFilterRule.html")
    Observable<BaseBean> loadFilterRule();

    @FormUrlEncoded
    @POST("/personal/auctionBuyer/submitCautionMoney.html")
    Observable<BaseBean<DepositLoftAuctionInfoBean>> submitLoftAuctionOrder(@Field("key") String key,@Field("liveId") Long liveId, @Field("money") long money, @Field("timestamp") String timestamp, @Field("checkCode") String checkCode);

    /**
     * Posts to the getGongPengCautionMoneyInfo path even though the method is named for
     * loft-auction deposits. As with submitLoftAuctionOrder, a null liveId leaves that field out
     * of the body entirely. The reply is a DepositLoftAuctionBean wrapped in BaseBean.
     */
    @FormUrlEncoded
    @POST("/personal/auctionBuyer/getGongPengCautionMoneyInfo.html")
    Observable<BaseBean<DepositLoftAuctionBean>> getDepositLoftAuctionInfo(@Field("key") String key, @Field("liveId") Long liveId);

    /**
     * Unlike the other methods here, this one lives under /query/ rather than /auction/ or
     * /personal/. It sends only the key field and decodes a BaseBean holding a List of
     * LoftAuctionLoft, so callers iterate the list instead of reading a paged NewPage result.
     */
    @FormUrlEncoded
    @POST("/query/gpLiveByMoneyList.html")
    Observable<BaseBean<List<LoftAuctionLoft>>> gpLiveByMoneyList(@Field("key") String key);
}
