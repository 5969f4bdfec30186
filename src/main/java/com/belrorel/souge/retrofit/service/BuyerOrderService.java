/*
 * Declares the Retrofit endpoints a buyer uses to manage orders. These cover order counts, listing
 * orders by state, auction orders awaiting payment, receipt confirmation and delay, comments,
 * refund and after-sales requests, return shipping details, complaints and reminders to the
 * seller. Each method posts a URL-encoded form that starts with the caller's key and returns an
 * RxJava Observable of BaseBean, with the request made on subscription. Many methods return a raw
 * BaseBean with no type argument, so their payload is not typed and callers must read its data
 * themselves.
 */
package com.belrorel.souge.retrofit.service;

import com.belrorel.souge.bean.NewPage;
import com.belrorel.souge.bean.base.BaseBean;
import com.belrorel.souge.bean.shop.Cart;
import com.belrorel.souge.bean.shop.RecordComment;

import io.reactivex.Observable;

import java.util.List;

import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.POST;

public interface BuyerOrderService {
    //    待付款
    String ORDER_PENDING_PAYMENT = "0";
    //    待发货
    String ORDER_WAIT_FOR_DELIVERY = "1";
    //    待收货
    String ORDER_DELIVERED = "2";


    //查询大类订单数量信息
    @FormUrlEncoded
    @POST("/personal/orderManage/queryNums.html")
    Observable<BaseBean> queryNums(@Field("key") String key);

//    获取某一订单的所有商品信息
    @FormUrlEncoded
    @POST("/personal/orderManage/loadMerchantOrder.html")
    Observable<BaseBean> loadMerchantOrder(@Field("key") String key,
                                           @Field("merchantOrderId") String merchantOrderId);

    //    按状态获取订单
    @FormUrlEncoded
    @POST("/personal/orderManage/getOrderByState.html")
    Observable<BaseBean> getOrderByState(@Field("key") String key,
                                         @Field("state") String state);

    //    获取待付款竞拍订单
    @FormUrlEncoded
    @POST("/personal/orderManage/waitPayAuctionRecord.html")
    Observable<BaseBean<List<Cart>>> waitPayAuctionRecord(@Field("key") String key);

//    获取指定待付款竞拍订单记录详情
    @FormUrlEncoded
    @POST("/personal/orderManage/loadWaitPayAuctionRecord.html")
    Observable<BaseBean<Cart>> loadWaitPayAuctionRecord(@Field("key") String key,
                                                        @Field("orderRecordId") String orderRecordId);



    //    删除订单
    @FormUrlEncoded
    @POST("/personal/orderManage/hiddenOrder.html")
    Observable<BaseBean> deleteOrder(@Field("key") String key,
                                         @Field("merchantOrderId") long state);

    //确认收货
    @FormUrlEncoded
    @POST("/personal/orderManage/confirmReceiveOrder.html")
    Observable<BaseBean> confirmReceiveOrder(@Field("key") String key,
                                             @Field("merchantOrderId") String state);
    //延迟收货
    @FormUrlEncoded
    @POST("/personal/orderManage/delayReceiveOrder.html")
    Observable<BaseBean> delayReceiveOrder(@Field("key") String key,
                                           @Field("merchantOrderId") String state);

    //    待评价订单记录
    @FormUrlEncoded
    @POST("/personal/orderManage/waitCommentOrderRecord.html")
    Observable<BaseBean> waitCommentOrderRecord(@Field("key") String key,
                                                @Field("pageNum") String state);

    //    评价订单
    @FormUrlEncoded
    @POST("/personal/orderManage/toCommentOrder.html")
    Observable<BaseBean> toCommentOrder(@Field("key") String key,
                                        @Field("orderId") String state,
                                        @Field("timestamp") String time,
                                        @Field("degree") String degree,
                                        @Field("commentDetail") String commentDetail);

    //    退货退款申请
    @FormUrlEncoded
    @POST("/personal/orderManage/drawBackApply.html")
    Observable<BaseBean> drawBackApply(@Field("key") String key,
                                        @Field("merchantOrderId") String state,
                                        @Field("timestamp") String time,
                                        @Field("applyType") String degree,
                                        @Field("reason") String commentDetail,
                                       @Field("reasonDetail") String reasonDetail);

    //    提交售后订单
    @FormUrlEncoded
    @POST("/personal/orderManage/drawBackApplyAgain.html")
    Observable<BaseBean> drawBackApplyAgain(@Field("key") String key,
                                            @Field("merchantOrderId") String state,
                                            @Field("timestamp") String time,
                                            @Field("applyType") String degree,
                                            @Field("reason") String commentDetail,
                                            @Field("reasonDetail") String reasonDetail);

    //    退货后更新售后信息
    @FormUrlEncoded
    @POST("/personal/orderManage/returnGoodInfo.html")
    Observable<BaseBean> returnGoodInfo(@Field("key") String key,
                                           @Field("merchantOrderId") String state,
                                           @Field("sendWay") String time,
                                           @Field("expressType") String degree,
                                           @Field("sendGoodTrackingNumber") String commentDetail,
                                           @Field("sendGoodTrackingDetail") String reasonDetail);

    //    售后订单记录
    @FormUrlEncoded
    @POST("/personal/orderManage/drawBackOrderRecord.html")
    Observable<BaseBean> drawBackOrderRecord(@Field("key") String key);

    //    已完成订单记录
    @FormUrlEncoded
    @POST("/personal/orderManage/finishOrderRecord.html")
    Observable<BaseBean> finishOrderRecord(@Field("key") String key,
                                           @Field("pageNum") String pageNum);

    //    取消售后订单申请
    @FormUrlEncoded
    @POST("/personal/orderManage/cancelDrawBackApply.html")
    Observable<BaseBean> cancelDrawBackApply(@Field("key") String key,
                                             @Field("merchantOrderId") String id);

    //    提醒商家发货
    @FormUrlEncoded
    @POST("/personal/orderManage/remindSellerSendGood.html")
    Observable<BaseBean<String>> remindSellerSendGood(@Field("key") String key,
                                                      @Field("merchantOrderId") String id);


    //提交投诉订单
    @FormUrlEncoded
    @POST("/personal/orderManage/submitComplainOrder.html")
    Observable<BaseBean<String>> submitComplainOrder(@Field("key") String key,
                                                     @Field("merchantRecordId") long merchantRecordId,
                                                     @Field("content") String content,
                                                     @Field("timestamp") String timestamp);

    //评价记录
    @FormUrlEncoded
    @POST("/personal/orderManage/loadRecordCommentPage.html")
    Observable<BaseBean<NewPage<RecordComment>>> loadRecordCommentPage(@Field("key") String key,
                                                               @Field("orderState") int orderState,
                                                               @Field("pageNum") int pageNum);

    //删除评价
    @FormUrlEncoded
    @POST("/personal/orderManage/deleteRecordComment.html")
    Observable<BaseBean> deleteRecordComment(@Field("key") String key,
                                                       @Field("commentId") long commentId);


    //更新评价
    @FormUrlEncoded
    @POST("/personal/orderManage/updateRecordComment.html")
    Observable<BaseBean<RecordComment>> updateRecordComment(@Field("key") String key,
                                                                   @Field("commentId") long commentId,
                                                                   @Field("imgs") String imgs,
                                                                   @Field("degree") int degree,
                                                                   @Field("commentDetail") String commentDetail);

    //新增评价
    @FormUrlEncoded
    @POST("/personal/orderManage/commentOrder.html")
    Observable<BaseBean<RecordComment>> commentOrder(@Field("key") String key,
                                                            @Field("orderId") long orderId,
                                                            @Field("imgs") String imgs,
                                                            @Field("degree") int degree,
                                                            @Field("commentDetail") String commentDetail);
}
