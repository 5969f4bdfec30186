/*
 * Declares the seller-center requests. These cover order counts, orders by state, order detail,
 * shipping and tracking updates, refund and return decisions, and buyer comments with the seller's
 * replies. Further calls handle seller membership config, info, purchase and upgrade, plus
 * promotion quotas and records, posting reminders, slide banners, business data and credit score.
 * Order and comment calls mostly return the raw BaseBean, while membership, promotion and center
 * calls type their payload. Most calls are form-encoded with the user key, but
 * getSellerMemberConfigDetailInfo sends no fields, and the slide-list and up-down-list calls send
 * no key.
 */
package com.belrorel.souge.retrofit.service;

import com.belrorel.souge.bean.NewPage;
import com.belrorel.souge.bean.aution.AuctionPigeon;
import com.belrorel.souge.bean.base.BaseBean;
import com.belrorel.souge.bean.home.HomeBanner;
import com.belrorel.souge.bean.seller.CheckPromotion;
import com.belrorel.souge.bean.seller.Credit;
import com.belrorel.souge.bean.seller.SellerBusinessData;
import com.belrorel.souge.bean.seller.SellerCenterInfo;
import com.belrorel.souge.bean.seller.SellerCenterPopupInfo;
import com.belrorel.souge.bean.seller.SellerMemberConfigDetailInfo;
import com.belrorel.souge.bean.seller.SellerMemberInfo;
import com.belrorel.souge.bean.seller.SellerMemberList;
import com.belrorel.souge.bean.seller.SellerNewPage;
import com.belrorel.souge.bean.seller.SellerPay;
import com.belrorel.souge.bean.seller.SellerUpDownRecord;
import com.belrorel.souge.bean.shop.Cart;
import com.belrorel.souge.bean.shop.GoodsRecord;

import io.reactivex.Observable;

import java.util.ArrayList;
import java.util.List;

import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.POST;

//卖家中心
public interface SellerService {
    /**
     * Fields in an interface are implicitly public static final, so these codes are shared String
     * constants inlined at compile time.
     */
    String ORDER_WAIT_FOR_DELIVERY = "0";  //待发货
    String ORDER_PENDING_PAYMENT = "1";  // 待付款
    String ORDER_DELIVERED = "2";  // 已发货
    /**
     * The refund-decision codes reuse the strings "1" and "0" that also appear among the
     * order-state codes; DEAL_DRAWBACK_APPLY_AGREE and ORDER_PENDING_PAYMENT are both "1", so a
     * bare value does not show which set it came from.
     */
    String DEAL_DRAWBACK_APPLY_AGREE = "1";  //买家申请退款操作,同意
    String DEAL_DRAWBACK_APPLY_REFUSE = "0";  //拒绝

    /**
     * Sends only the key and returns the raw BaseBean, so the caller interprets the data.
     */
    @FormUrlEncoded
    @POST("/personal/sellerOrderManage/queryNums.html")
    Observable<BaseBean> queryNums(@Field("key") String key);

    /**
     * Pages by an int pageNum; getTypeAllComment adds a type string on top of the same paging.
     */
    @FormUrlEncoded
    @POST("/personal/sellerOrderManage/getAllComment.html")
    Observable<BaseBean> getAllComment(@Field("key") String key, @Field("pageNum") int pageNum);

    @FormUrlEncoded
    @POST("/personal/sellerOrderManage/getTypeAllComment.html")
    Observable<BaseBean> getTypeAllComment(@Field("key") String key, @Field("type") String type, @Field("pageNum") int pageNum);

    /**
     * state is a String code, the same type as the ORDER_ constants above.
     */
    @FormUrlEncoded
    @POST("/personal/sellerOrderManage/getSellerOrderByState.html")
    Observable<BaseBean> getSellerOrderByState(@Field("key") String key, @Field("state") String state);

    /**
     * The merchantOrderId field named here recurs in the refund, return, shipping and tracking
     * calls below.
     */
    @FormUrlEncoded
    @POST("/personal/sellerOrderManage/getMerchantOrderDetail.html")
    Observable<BaseBean> getMerchantOrderDetail(@Field("key") String key, @Field("merchantOrderId") String merchantOrderId);

    /**
     * Sends only the key, with no paging field, unlike the comment and finished-order lists.
     */
    @FormUrlEncoded
    @POST("/personal/sellerOrderManage/getSellerOrderDrawBackApplyList.html")
    Observable<BaseBean> getSellerOrderDrawBackApplyList(@Field("key") String key);

    /**
     * dealResult is a String decision code, with DEAL_DRAWBACK_APPLY_AGREE and
     * DEAL_DRAWBACK_APPLY_REFUSE as the values named above, and dealResultDescribe carries the
     * accompanying text.
     */
    @FormUrlEncoded
    @POST("/personal/sellerOrderManage/dealDrawBackApply.html")
    Observable<BaseBean> dealDrawBackApply(@Field("key") String key, @Field("merchantOrderId") String merchantOrderId,
                                           @Field("dealResult") String dealResult, @Field("dealResultDescribe") String dealResultDescribe);

    /**
     * Here pageNum is a String, unlike the int pageNum of getAllComment, but form encoding sends
     * page 3 as pageNum=3 either way.
     */
    @FormUrlEncoded
    @POST("/personal/sellerOrderManage/getSellerFinishOrderRecord.html")
    Observable<BaseBean> getSellerFinishOrderRecord(@Field("key") String key, @Field("pageNum") String pageNum);

    /**
     * Takes the same four fields in the same order as dealDrawBackApply, but posts them to the
     * return-goods endpoint.
     */
    @FormUrlEncoded
    @POST("/personal/sellerOrderManage/dealReturnGood.html")
    Observable<BaseBean> dealReturnGood(@Field("key") String key, @Field("merchantOrderId") String merchantOrderId,
                                        @Field("dealResult") String dealResult, @Field("dealResultDescribe") String dealResultDescribe);

    @POST("/personal/sellerMember/getSellerMemberConfigDetailInfo.html")
    Observable<BaseBean<SellerMemberConfigDetailInfo>> getSellerMemberConfigDetailInfo();

    @FormUrlEncoded
    @POST("/personal/sellerMember/getSellerMemberInfo.html")
    Observable<BaseBean<SellerMemberInfo>> getSellerMemberInfo(@Field("key") String key);

    @FormUrlEncoded
    @POST("/personal/sellerMember/getSellerMemberList.html")
    Observable<BaseBean<SellerMemberList>> getSellerMemberList(@Field("key") String key);

    /**
     * Sends six form fields; sendWay, expressType and the tracking number are all Strings, and
     * Retrofit leaves any null one out of the form.
     */
    @FormUrlEncoded
    @POST("/personal/sellerOrderManage/sendGood.html")
    Observable<BaseBean> sendGood(@Field("key") String key, @Field("merchantOrderId") String merchantOrderId,
                                  @Field("sendGoodTrackingDetail") String sendGoodTrackingDetail, @Field("sendWay") String sendWay,
                                  @Field("expressType") String expressType, @Field("sendGoodTrackingNumber") String sendGoodTrackingNumber);

    /**
     * Takes the same fields in the same order as sendGood, so one set of arguments fits both
     * calls.
     */
    @FormUrlEncoded
    @POST("/personal/sellerOrderManage/updateSendTracking.html")
    Observable<BaseBean> updateSendTracking(@Field("key") String key, @Field("merchantOrderId") String merchantOrderId,
                                            @Field("sendGoodTrackingDetail") String sendGoodTrackingDetail, @Field("sendWay") String sendWay,
                                            @Field("expressType") String expressType, @Field("sendGoodTrackingNumber") String sendGoodTrackingNumber);

    /**
     * recordCommentId is a long; responseRecordComment, updateRecordComment and
     * deleteRecordComment each address one comment by it, and the first two also send content.
     */
    @FormUrlEncoded
    @POST("/personal/sellerOrderManage/responseRecordComment.html")
    Observable<BaseBean<String>> responseRecordComment(@Field("key") String key, @Field("recordCommentId") long recordCommentId,
                                                 @Field("content") String content);

    @FormUrlEncoded
    @POST("/personal/sellerOrderManage/updateRecordComment.html")
    Observable<BaseBean<String>> updateRecordComment(@Field("key") String key, @Field("recordCommentId") long recordCommentId,
                                               @Field("content") String content);

    @FormUrlEncoded
    @POST("/personal/sellerOrderManage/deleteRecordComment.html")
    Observable<BaseBean<String>> deleteRecordComment(@Field("key") String key, @Field("recordCommentId") long recordCommentId);

    @FormUrlEncoded
    @POST("/personal/sellerCenter/getSellerCenterInfo.html")
    Observable<BaseBean<SellerCenterInfo>> getSellerCenterInfo(@Field("key") String key);

    /**
     * Pages with an int pageNum; the reply data is a NewPage wrapping SellerNewPage records.
     */
    @FormUrlEncoded
    @POST("/personal/sellerCenter/getSellerPromotionRecordByPage.html")
    Observable<BaseBean<NewPage<SellerNewPage>>> getSellerPromotionRecordByPage(@Field("key") String key, @Field("pageNum") int pageNum);

    /**
     * 获取卖家中心弹窗配置信息
     */
    @FormUrlEncoded
    @POST("/personal/sellerCenter/getPopupInfo.html")
    Observable<BaseBean<SellerCenterPopupInfo>> getPopupInfo(@Field("key") String key);

    /**
     * 获取卖家中心滚动图列表
     */
    @FormUrlEncoded
    @POST("/personal/sellerCenter/getSellerCenterSlideList.html")
    Observable<BaseBean<ArrayList<HomeBanner>>> getSellerCenterSlideList(@Field("slideTargetType") Integer slideTargetType);

    // 发帖金额
    @FormUrlEncoded
    @POST("/personal/remindPostPigeonInfo.html")
    Observable<BaseBean<CheckPromotion>> remindPostPigeonInfo(@Field("key") String key, @Field("selectedPigeon") int selectedPigeon);

    // 拍卖发布
    @FormUrlEncoded
    @POST("/personal/auctionTrade/remindPublishAuctionProject.html")
    Observable<BaseBean<CheckPromotion>> remindPublishAuctionProject(@Field("key") String key, @Field("auctionProjectId") long auctionProjectId);

    /**
     * 检查订单促销次数
     */
    @FormUrlEncoded
    @POST("/personal/sellerMember/checkPromotionNum.html")
    Observable<BaseBean<CheckPromotion>> checkPromotionNum(@Field("key") String key);

    /**
     * 检查可发布信鸽次数
     *
     * @param goodType 商品类型
     */
    @FormUrlEncoded
    @POST("/personal/sellerMember/checkPublishPigeonNum.html")
    Observable<BaseBean<CheckPromotion>> checkPublishPigeonNum(@Field("key") String key, @Field("goodType") int goodType);

    /**
     * 添加订单主动促销记录
     *
     * @param goodType 商品类型
     * @param pigeonId 信鸽Id
     */
    @FormUrlEncoded
    @POST("/personal/sellerMember/addSellerPromotionRecord.html")
    Observable<BaseBean<String>> addSellerPromotionRecord(@Field("key") String key, @Field("goodType") int goodType, @Field("pigeonId") long pigeonId);

    /**
     * 创建或升级卖家会员订单
     */
    @FormUrlEncoded
    @POST("/personal/sellerMember/createOrUpgradeSellerMember.html")
    Observable<BaseBean<SellerPay>> createOrUpgradeSellerMember(@Field("key") String key, @Field("memberSellerConfigId") String memberSellerConfigId);

    /**
     * 获取卖家刷新/上下架列表
     *
     * @param sellerUpDownRecordEnum 搜索条件
     */
    @FormUrlEncoded
    @POST("/personal/sellerCenter/getSellerUpDownRecordList.html")
    Observable<BaseBean<ArrayList<SellerUpDownRecord>>> getSellerUpDownRecordList(@Field("sellerUpDownRecordEnum") int sellerUpDownRecordEnum);

    /**
     * 获取待支付订单
     */
    @FormUrlEncoded
    @POST("/personal/sellerOrderManage/getSellerWaitPayOrder.html")
    Observable<BaseBean<List<Cart>>> getSellerWaitPayOrder(@Field("key") String key);

    /**
     * 获取可供选择推广的竞价拍卖信鸽
     */
    @FormUrlEncoded
    @POST("/auction/getChoosePromotionAuctionPigeonByPage.html")
    Observable<BaseBean<NewPage<AuctionPigeon>>> getChoosePromotionAuctionPigeonByPage(@Field("key") String key, @Field("pageNum") int pageNum);

    /**
     * 获取可供选择推广的信鸽广场信鸽
     */
    @FormUrlEncoded
    @POST("/sellPigeon/getChoosePromotionSellPigeonByPage.html")
    Observable<BaseBean<NewPage<GoodsRecord>>> getChoosePromotionSellPigeonByPage(@Field("key") String key, @Field("pageNum") int pageNum);

    /**
     * 获取卖家业务数据
     */
    @FormUrlEncoded
    @POST("/personal/sellerCenter/getSellerBusinessData.html")
    Observable<BaseBean<SellerBusinessData>> getSellerBusinessData(@Field("key") String key);

    /**
     * 查询剩余卖家权益次数
     */
    @FormUrlEncoded
    @POST("/personal/auctionTrade/getRestSellerRightsNum.html")
    Observable<BaseBean<CheckPromotion>> getRestSellerRightsNum(@Field("key") String key, @Field("auctionProjectId") long auctionProjectId);

    /**
     * 查询信用积分详情
     */
    @FormUrlEncoded
    @POST("/personal/creditScore/getCreditScoreInfo.html")
    Observable<BaseBean<Credit>> getCreditScoreInfo(@Field("key") String key);
}
