/*
 * Declares the Retrofit endpoints for a seller's payout setup. The largest is a WeChat merchant
 * application built from ID card, bank, contact and store fields. Other calls read the result of
 * that application, the seller wallet, certification data and paged withdrawal records. The rest
 * bind an Alipay account and apply for, check and read an Alipay sub-merchant. Most calls identify
 * the user by a key form field, but the city-code lookup, bank-name search and bank-code lookup
 * send no key. The Retrofit instance that implements this interface supplies the base URL, the
 * conversion into BaseBean and the RxJava adapter.
 */
package com.belrorel.souge.retrofit.service;

import com.belrorel.souge.bean.NewPage;
import com.belrorel.souge.bean.base.BaseBean;
import com.belrorel.souge.bean.seller.AliMerchants;
import com.belrorel.souge.bean.seller.AliWalletM;
import com.belrorel.souge.bean.seller.ApplyForWXBean;
import com.belrorel.souge.bean.seller.ApplyResultBean;
import com.belrorel.souge.bean.seller.CertificationBean;
import com.belrorel.souge.bean.seller.CityCodeBean;
import com.belrorel.souge.bean.seller.SearchBankBean;
import com.belrorel.souge.bean.seller.WallerInfoBean;
import com.belrorel.souge.bean.shop.FoundRecord;

import io.reactivex.Observable;

import java.util.List;

import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.POST;

public interface OpenWXMerchantsService {

    /**
     * @param idCardCopyFile          身份证人像面
     * @param idCardNationalFile      身份证国徽面
     * @param idCardName              身份证姓名
     * @param idCardNumber            身份证号码
     * @param idCardValidTimeBegin    身份证有效期开始时间
     * @param idCardValidTime         身份证有效期结束时间
     * @param accountBank             开户银行
     * @param accountName             账户名称
     * @param bankAddressCode         开户银行地址
     * @param bankBranchId            银行的联行号
     * @param bankName                银行名称
     * @param accountNumber           银行账号
     * @param contactName             联系人
     * @param cardNumber              联系电话
     * @param mobilePhone             手机号码
     * @param storeName               商户名称
     * @param merchantShortname       商户简称
     * @param storeUrl                贩售页面
     */
    @FormUrlEncoded
    @POST("/apply/wxMerchants.html")
    Observable<BaseBean<ApplyForWXBean>> applyForWXSeller(@Field("key") String key,
                                                          @Field("idCardCopyFile") String idCardCopyFile,
                                                          @Field("idCardNationalFile") String idCardNationalFile,
                                                          @Field("organizationType") int organizationType,
                                                          @Field("idCardName") String idCardName,
                                                          @Field("idCardNumber") String idCardNumber,
                                                          @Field("idCardValidTimeBegin") String idCardValidTimeBegin,
                                                          @Field("idCardValidTime") String idCardValidTime,
                                                          @Field("accountBank") String accountBank,
                                                          @Field("accountName") String accountName,
                                                          @Field("bankAddressCode") String bankAddressCode,
                                                          @Field("bankBranchId") String bankBranchId,
                                                          @Field("bankName") String bankName,
                                                          @Field("accountNumber") String accountNumber,
                                                          @Field("contactName") String contactName,
                                                          @Field("cardNumber") String cardNumber,
                                                          @Field("mobilePhone") String mobilePhone,
                                                          @Field("storeName") String storeName,
                                                          @Field("merchantShortname") String merchantShortname,
                                                          @Field("storeUrl") String storeUrl);

    /**
     * Sends only the key and parses the reply data as ApplyResultBean; the key is the sole
     * identifying input, since no application id is passed.
     */
    @FormUrlEncoded
    @POST("/query/userApplySituation.html")
    Observable<BaseBean<ApplyResultBean>> getUserApplyStatus(@Field("key") String key);

    /**
     * 提现记录分页
     *
     * @param payType 提现类型
     */
    @FormUrlEncoded
    @POST("/wxCashFlux/alipayOrWxCash/withdrawalPage.html")
    Observable<BaseBean<NewPage<FoundRecord>>> withdrawalPage(@Field("key") String key,
                                                              @Field("payType") String payType,
                                                              @Field("pageNo") int pageNo);

    /**
     * 获取卖家钱包信息
     */
    @FormUrlEncoded
    @POST("/wxCashFlux/get/sellerWallet.html")
    Observable<BaseBean<WallerInfoBean>> getSellerWalletInfo(@Field("key") String key);

    /**
     * Uses the same key-only request shape as getSellerWalletInfo, with the reply data parsed as
     * CertificationBean.
     */
    @FormUrlEncoded
    @POST("/wxCashFlux/get/authSellerInfo.html")
    Observable<BaseBean<CertificationBean>> getCertificationInfo(@Field("key") String key);

    /**
     * 搜索城市码
     */
    @FormUrlEncoded
    @POST("/query/cityCode.html")
    Observable<BaseBean<CityCodeBean>> getCityCode(@Field("cityName") String cityName);

    /**
     * Sends no key, only bankName, and types the reply data as a List of SearchBankBean rather
     * than a single bean.
     */
    @FormUrlEncoded
    @POST("/wxCashFlux/getBankNameList.html")
    Observable<BaseBean<List<SearchBankBean>>> searchBank(@Field("bankName") String bankName);

    /**
     * Also sends no key; the result arrives as a single String with no other fields around it.
     */
    @FormUrlEncoded
    @POST("/wxCashFlux/getBankNameByBankCode.html")
    Observable<BaseBean<String>> getBankName(@Field("bankCode") String bankCode);

    /**
     * Posts key, alipayAccount and realName together in one form body, and the reply data is typed
     * as a plain String.
     */
    @FormUrlEncoded
    @POST("/wxCashFlux/apply/alipay.html")
    Observable<BaseBean<String>> binAliPay(@Field("key") String key, @Field("alipayAccount") String alipayAccount, @Field("realName") String realName);

    /**
     * 查询阿里商户状态
     */
    @FormUrlEncoded
    @POST("/ali/query/status.html")
    Observable<BaseBean<AliWalletM>> aliStatus(@Field("key") String key);

    /**
     * 阿里子商户申请
     */
    @FormUrlEncoded
    @POST("/ali/subMerchant/apply.html")
    Observable<BaseBean<String>> aliApply(@Field("key") String key, @Field("name") String name, @Field("mobile") String mobile);

    /**
     * 查询阿里商户信息
     */
    @FormUrlEncoded
    @POST("/ali/query/msg.html")
    Observable<BaseBean<AliMerchants>> aliMsg(@Field("key") String key);

}
