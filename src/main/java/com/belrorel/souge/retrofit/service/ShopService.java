/*
 * Declares the shop and cart HTTP endpoints as a Retrofit interface. Each method maps to a POST
 * and returns an RxJava Observable of the converted response body. Every path begins with a slash,
 * so Retrofit resolves it from the host root of the base URL and drops any path the base URL
 * carries. Most calls are form-encoded and carry a session string in the key field. The catalogue,
 * comment-page and home-page loads send no key. The interface holds no state, and any order of
 * calls is left to callers.
 */
package com.belrorel.souge.retrofit.service;

import com.belrorel.souge.bean.NewPage;
import com.belrorel.souge.bean.base.BaseBean;
import com.belrorel.souge.bean.base.TransportFee;
import com.belrorel.souge.bean.shop.BaseCart;
import com.belrorel.souge.bean.shop.GoodRecordAdAndPage;
import com.belrorel.souge.bean.shop.GoodsRecord;
import com.belrorel.souge.bean.shop.GoodsRecordHomePage;
import com.belrorel.souge.bean.shop.MedicialBrand;
import com.belrorel.souge.bean.shop.MedicialType;
import com.belrorel.souge.bean.shop.RecordComment;

import io.reactivex.Observable;

import java.util.ArrayList;

import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.POST;

public interface ShopService {

    /**
     * Only the session key is sent; the cart comes back wrapped as BaseBean<BaseCart>.
     */
    @FormUrlEncoded
    @POST("/good/getCargoItems.html")
    Observable<BaseBean<BaseCart>> getCargoItems(@Field("key") String key);

    /**
     * This overload posts only key and goodId, so no goodNum field reaches the server.
     */
    @FormUrlEncoded
    @POST("/good/addToCargo.html")
    Observable<BaseBean> addToCargo(@Field("key") String key, @Field("goodId") long goodId);

    /**
     * Posts to the same path as the two-argument overload but adds goodNum; with goodId 42 and num
     * 3 the form body holds goodId=42 and goodNum=3.
     */
    @FormUrlEncoded
    @POST("/good/addToCargo.html")
    Observable<BaseBean> addToCargo(@Field("key") String key, @Field("goodId") long goodId,
                                    @Field("goodNum") int num);

    /**
     * Has the same key and goodId shape as addToCargo but posts to its own path. The raw BaseBean
     * declares no payload type.
     */
    @FormUrlEncoded
    @POST("/good/directBuy.html")
    Observable<BaseBean> directBuy(@Field("key") String key, @Field("goodId") long goodId);

    /**
     * orderIds is one String field, so any joining of several ids must happen before the call.
     */
    @FormUrlEncoded
    @POST("/good/deleteCargoItem.html")
    Observable<BaseBean> deleteCargoItem(@Field("key") String key,
                                         @Field("orderIds") String orderIds);

    /**
     * 加载记录详情
     *
     * @param goodId
     * @param adId
     * @return
     */
    @FormUrlEncoded
    @POST("/good/loadGood.html")
    Observable<BaseBean> loadGood(@Field("key") String key, @Field("goodId") long goodId,
                                  @Field("goodRecordAdId") long adId, @Field("adId") long adId2);

    /**
     * Sends no session key; each long goes out as decimal text, so medicalBrandId 7 becomes
     * medicalBrandId=7.
     */
    @FormUrlEncoded
    @POST("/shop/loadGoodPage.html")
    Observable<BaseBean<NewPage<GoodsRecord>>> loadGoodPage(
            @Field("medicalBrandId") long medicalBrandId,
            @Field("medicalTypeId") long medicalTypeId, @Field("pageNum") int pageNum);

    @POST("/shop/loadMedicalBrand.html")
    Observable<BaseBean<ArrayList<MedicialBrand>>> loadMedicalBrand();

    /**
     * Has the same body-less shape as loadMedicalBrand.
     */
    @POST("/shop/loadMedicalType.html")
    Observable<BaseBean<ArrayList<MedicialType>>> loadMedicalType();

    /**
     * Sends only goodId and pageNum, with no session key.
     */
    @FormUrlEncoded
    @POST("/good/loadGoodCommentPage.html")
    Observable<BaseBean<NewPage<RecordComment>>> loadGoodCommentPage(@Field("goodId") long goodId,
                                                                     @Field("pageNum") int pageNum);

    /**
     * 查询邮费
     *
     * @param key
     * @return
     */
    @FormUrlEncoded
    @POST("/good/queryTransportFee.html")
    Observable<BaseBean> queryTransportFee(@Field("key") String key);

    /**
     * Unlike queryTransportFee, this returns a typed TransportFee and also sends the amount as a
     * long under pigeonMedicineMoney.
     */
    @FormUrlEncoded
    @POST("/good/queryPigeonMedicineTransportFee.html")
    Observable<BaseBean<TransportFee>> queryPigeonMedicineTransportFee(@Field("key") String key, @Field("pigeonMedicineMoney") long money);

    /**
     * 提交订单
     *
     * @param key
     * @param orderIds
     * @param orderNums
     * @param addressId
     * @param remark
     * @param weixinAccount 微信号
     * @return
     */
    @FormUrlEncoded
    @POST("/good/submitOrder.html")
    Observable<BaseBean> submitOrder(@Field("key") String key, @Field("orderIds") String orderIds,
                                     @Field("orderNums") String orderNums,
                                     @Field("addressId") String addressId,
                                     @Field("remark") String remark,
                                     @Field("weixinAccount") String weixinAccount);

    /**
     * Targets one cart row by a long orderId, whereas deleteCargoItem takes a String of ids.
     */
    @FormUrlEncoded
    @POST("/good/updateCargoGoodNum.html")
    Observable<BaseBean<String>> updateCargoGoodNum(@Field("key") String key,
                                                    @Field("orderId") long orderId, @Field("num") int num);

    /**
     * The payload is a boxed Boolean, so a caller that unboxes it must check for null first.
     */
    @FormUrlEncoded
    @POST("/good/preserve.html")
    Observable<BaseBean<Boolean>> preserve(@Field("key") String key, @Field("goodId") long goodId);

    /**
     * The body converts straight to GoodRecordAdAndPage, without the BaseBean wrapper.
     */
    @POST("/shop/loadHomePage.html")
    Observable<GoodRecordAdAndPage> loadHomePage();

    /**
     * 新版商城首页
     *
     * @return
     */
    @POST("/shop/loadNewHomePage.html")
    Observable<GoodsRecordHomePage> loadNewHomePage();

    /**
     * Because the body is form-encoded, Retrofit percent-encodes spaces and non-ASCII text in
     * searchInfo before sending.
     */
    @FormUrlEncoded
    @POST("/shop/searchGood.html")
    Observable<BaseBean<NewPage<GoodsRecord>>> searchGood(@Field("key") String key, @Field("searchInfo") String searchInfo, @Field("pageNum") int pageNum);

    /**
     * Declared here, but it posts under the /personal/orderManage path.
     */
    @FormUrlEncoded
    @POST("/personal/orderManage/applySystemInvolved.html")
    Observable<BaseBean<String>> applySystemInvolved(@Field("key") String key,@Field("orderId") long orderId);
}
