/*
 * Declares the account, profile, social, wallet and membership endpoints as a Retrofit interface.
 * Each method is a POST whose fields or multipart parts, and whose response type, are fixed by its
 * annotations. Most calls carry a session string in the key field. The sign-in, registration and
 * password-recovery calls send a telephone number with a password or code instead, and several of
 * them return UserBaseBean. Some replies convert directly to their own types (District, UserInfo,
 * Page, Member, BankCard, Boolean) rather than being wrapped in BaseBean. The interface holds no
 * state, and Retrofit's RxJava adapter issues each request only when the Observable is subscribed.
 */
package com.belrorel.souge.retrofit.service;

import com.belrorel.souge.bean.NewPage;
import com.belrorel.souge.bean.Page;
import com.belrorel.souge.bean.article.MyContribution;
import com.belrorel.souge.bean.authentication.AuthenticationInfo;
import com.belrorel.souge.bean.aution.AuctionBidIdentifyResult;
import com.belrorel.souge.bean.aution.AuctionPigeon;
import com.belrorel.souge.bean.base.BaseBean;
import com.belrorel.souge.bean.base.UserAddressBean;
import com.belrorel.souge.bean.base.UserBaseBean;
import com.belrorel.souge.bean.blob.Blog;
import com.belrorel.souge.bean.blob.BlogAt;
import com.belrorel.souge.bean.blob.BlogComment;
import com.belrorel.souge.bean.bo.BankCard;
import com.belrorel.souge.bean.loft.Pigeon;
import com.belrorel.souge.bean.other.Prise;
import com.belrorel.souge.bean.seller.MoneyFlowBean;
import com.belrorel.souge.bean.shop.GoodsRecord;
import com.belrorel.souge.bean.user.District;
import com.belrorel.souge.bean.user.Member;
import com.belrorel.souge.bean.user.MemberLastTimeRemindInfo;
import com.belrorel.souge.bean.user.UserInfo;

import io.reactivex.Observable;

import okhttp3.MultipartBody;
import okhttp3.RequestBody;

import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.Multipart;
import retrofit2.http.POST;
import retrofit2.http.Part;

public interface UserService {

    /**
     * The reply converts straight to District, not inside BaseBean.
     */
    @FormUrlEncoded
    @POST("/personal/loadUserQuXian.html")
    Observable<District> loadUserQuXian(@Field("key") String key);


    /**
     * Returns a paged Prise list; pageNum is an int here, while the weibo lists below send a long.
     */
    @FormUrlEncoded
    @POST("/personal/getUserBlogThumbList.html")
    Observable<BaseBean<NewPage<Prise>>> getUserBlogThumbList(@Field("key") String key, @Field("pageNum") int pageNum);


    /**
     * Has the same fields and reply type as getUserBlogThumbList but posts to its own path.
     */
    @FormUrlEncoded
    @POST("/personal/getUserNewsThumbList.html")
    Observable<BaseBean<NewPage<Prise>>> getUserNewsThumbList(@Field("key") String key, @Field("pageNum") int pageNum);

    /**
     * pageNum is a long, but Retrofit writes it as decimal text, so page 2 still goes out as
     * pageNum=2, exactly as the int variants would.
     */
    @FormUrlEncoded
    @POST("/personal/getAtMeWeibo.html")
    Observable<BaseBean<NewPage<BlogAt>>> getAtMeWeibo(@Field("key") String key, @Field("pageNum") long pageNum);

    /**
     * Uses the same key and long pageNum fields as getAtMeWeibo, with the payload typed as a
     * BlogComment page.
     */
    @FormUrlEncoded
    @POST("/personal/getWeiboComments.html")
    Observable<BaseBean<NewPage<BlogComment>>> getWeiboComments(@Field("key") String key, @Field("pageNum") long pageNum);

    /**
     * Has the same fields as getWeiboComments, but the raw BaseBean declares no payload type.
     */
    @FormUrlEncoded
    @POST("/personal/getMyComments.html")
    Observable<BaseBean> getMyComments(@Field("key") String key, @Field("pageNum") long pageNum);


    /**
     * 登录
     *
     * @param telephone
     * @param password
     * @return
     */
    @FormUrlEncoded
    @POST("/loginV2.html")
    Observable<UserBaseBean> login(@Field("telephone") String telephone, @Field("password") String password, @Field("macCode") String macCode);

    /**
     * 验证码登录并注册
     */
    @FormUrlEncoded
    @POST("/register/checkNumLoginAndRegisterV2.html")
    Observable<UserBaseBean> checkNumLoginAndRegister(@Field("telephone") String telephone, @Field("checkNum") String checkNum, @Field("macCode") String macCode);

    /**
     * /register/mobileRegisterCheckTelephoneV2.html
     * 注册时检查手机号是否已经被占用
     *
     * @param telephone
     * @return
     */
    @FormUrlEncoded
    @POST("/register/mobileRegisterCheckTelephoneV2.html")
    Observable<Boolean> checkTelephone(@Field("telephone") String telephone);

    /**
     * 发送注册验证码  /register/sendRegisterMessageV2.html
     */
    @FormUrlEncoded
    @POST("/register/sendRegisterMessageV2.html")
    Observable<BaseBean> sendRegisterMessage(@Field("telephone") String telephone, @Field("timestamp") String time, @Field("checkCode") String micCode);

    /**
     * 注册  /register/registerMobileV2.html
     */
    @FormUrlEncoded
    @POST("/register/registerMobileV2.html")
    Observable<UserBaseBean> register(@Field("telephone") String telephone, @Field("password") String password, @Field("xianqu") String xianqu, @Field("checkNum") String checkNum, @Field("macCode") String macCode);

    /**
     * 修改密码 /findPassword/updatePasswordV2.html
     *
     * @param key
     * @param telephone
     * @param newPwd
     * @param checkNum
     * @return
     */
    @FormUrlEncoded
    @POST("/findPassword/updatePasswordV2.html")
    Observable<BaseBean> updatePwd(@Field("key") String key, @Field("telephone") String telephone, @Field("newPassword") String newPwd, @Field("macCode") String checkNum);

    /**
     * /findPassword/checkInfoV2.html
     * 检查验证码
     *
     * @param telephone
     * @param code
     * @return
     */
    @FormUrlEncoded
    @POST("/findPassword/checkInfoV2.html")
    Observable<UserBaseBean> checkInfo(@Field("telephone") String telephone, @Field("checkNum") String code);

    /**
     * /findPassword/sendMessageV2.html
     */
    @FormUrlEncoded
    @POST("/findPassword/sendMessageV2.html")
    Observable<BaseBean> findPwdSendMsg(@Field("telephone") String telephone);


    /**
     * A parameterless POST with no form body; the rule comes back as the String payload.
     */
    @POST("/wap/personal/cautionMoneyRuleV2.html")
    Observable<BaseBean<String>> getBuyerAutionMoneyRule();

    /**
     * money is a long and payType a free String; both pass through unchecked.
     */
    @FormUrlEncoded
    @POST("/personal/applyMoneySubmit.html")
    Observable<BaseBean<String>> applyMoneySubmit(@Field("key") String key, @Field("money") long money, @Field("payType") String payType);

    /**
     * Sends neither a session key nor a body, and the payload type is undeclared.
     */
    @POST("/personal/getSystemRongYunAccount.html")
    Observable<BaseBean> getSystemRongYunAccount();

    /**
     * 加载用户默认收货地址
     *
     * @param key
     * @return
     */
    @POST("/personal/getUserDefaultAddress.html")
    @FormUrlEncoded
    Observable<BaseBean> getDefaultAddress(@Field("key") String key);

    /**
     * 添加修改用户地址
     *
     * @param key
     * @param address
     * @param receiver
     * @param telephone
     * @param quxian
     * @return
     */
    @POST("/personal/updateOrSaveAddress.html")
    @FormUrlEncoded
    Observable<BaseBean> updateOrSaveAddress(@Field("key") String key,
                                             @Field("addressDetail") String address,
                                             @Field("receiver") String receiver,
                                             @Field("telephone") String telephone,
                                             @Field("xianqu") String quxian);

    /**
     * 加载用户默认地址信息
     *
     * @param key
     * @return
     */
    @POST("/personal/loadUserAddress.html")
    @FormUrlEncoded
    Observable<UserAddressBean> loadUserAddress(@Field("key") String key);

    /**
     * The regionId argument goes out under the field name regId, and the reply converts straight
     * to UserInfo.
     */
    @FormUrlEncoded
    @POST("/personal/getUserInfoV2.html")
    Observable<UserInfo> getUserInfo(@Field("key") String key, @Field("regId") String regionId);


    /**
     * A parameterless, body-less POST with a String payload.
     */
    @POST("/wap/personal/gongPengCautionMoneyRule.html")
    Observable<BaseBean<String>> getLoftAuctionDepositIntroduce();

    /**
     * Has the same body-less shape as getLoftAuctionDepositIntroduce.
     */
    @POST("/wap/personal/sellerCautionMoneyRule.html")
    Observable<BaseBean<String>> sellerCautionMoneyRule();

    @Multipart
    @POST("/personal/uploadWeiboBackground.html")
    Observable<BaseBean<String>> uploadWeiboBackground(@Part("key") RequestBody key, @Part MultipartBody.Part img);

    /**
     * Has the same multipart layout as uploadWeiboBackground, posted to the head-image path.
     */
    @Multipart
    @POST("/personal/uploadHeadImg.html")
    Observable<BaseBean<String>> uploadHeadImg(@Part("key") RequestBody key, @Part MultipartBody.Part img);


    /**
     * Form encoding percent-encodes spaces and non-ASCII characters in the nick name before it is
     * sent.
     */
    @FormUrlEncoded
    @POST("/personal/updateNickName.html")
    Observable<BaseBean> updateNickName(@Field("key") String key, @Field("nickName") String nickName);

    /**
     * Has the same key-plus-text shape as updateNickName.
     */
    @FormUrlEncoded
    @POST("/personal/updateUserIntroduce.html")
    Observable<BaseBean> updateUserIntroduce(@Field("key") String key, @Field("introduce") String introduce);

    /**
     * quXian is sent as a long here, while updateOrSaveAddress passes its area value as a String
     * under xianqu.
     */
    @FormUrlEncoded
    @POST("/personal/updateQuXianInfo.html")
    Observable<BaseBean<String>> updateQuXianInfo(@Field("key") String key,
                                                  @Field("quXian") long quXian);

    /**
     * Body-less; getBuyerAutionMoneyRule posts to the V2 variant of this path.
     */
    @POST("/wap/personal/cautionMoneyRule.html")
    Observable<BaseBean<String>> cautionMoneyRule();

    /**
     * The payload is a boxed Long, so a caller that unboxes it to long must check for null first.
     */
    @POST("/personal/pigeonCoin/getUserAccountPigeonCoinNum.html")
    @FormUrlEncoded
    Observable<BaseBean<Long>> getUserAccountPigeonCoinNum(@Field("key") String key);


    /**
     * Needs no session key. eUserId and pageNum are both Strings, and the reply converts straight
     * to Page.
     */
    @FormUrlEncoded
    @POST("/personal/getFans.html")
    Observable<Page> getFans(@Field("eUserId") String eUserId, @Field("pageNum") String pageNum);

    /**
     * Mirrors getFans on the attentions path.
     */
    @FormUrlEncoded
    @POST("/personal/getAttentions.html")
    Observable<Page> getAttentions(@Field("eUserId") String eUserId, @Field("pageNum") String pageNum);

    /**
     * Unlike getFans, this sends key and wraps the Page in BaseBean; pageNum is still a String.
     */
    @FormUrlEncoded
    @POST("/weibo/searchUser.html")
    Observable<BaseBean<Page>> searchUser(@Field("key") String key, @Field("pageNum") String pageNum, @Field("searchInfo") String searchInfo);

    /**
     * Sends the telephone under weiboSearchTelephone, the same field that updateTelephone repeats
     * alongside checkNum.
     */
    @FormUrlEncoded
    @POST("/personal/sendCheckMessage.html")
    Observable<BaseBean> sendCheckMessage(@Field("key") String key, @Field("weiboSearchTelephone") String weiboSearchTelephone);

    @FormUrlEncoded
    @POST("/personal/updateTelephone.html")
    Observable<BaseBean> updateTelephone(@Field("key") String key, @Field("weiboSearchTelephone") String weiboSearchTelephone, @Field("checkNum") String checkNum);

    /**
     * Has the same telephone, timestamp and checkCode field layout as sendRegisterMessage, posted
     * to another path.
     */
    @FormUrlEncoded
    @POST("/register/sendMessageForSaveAddressEncryptV2.html")
    Observable<BaseBean> sendMessageForSaveAddressEncrypt(@Field("telephone") String telephone, @Field("timestamp") String time, @Field("checkCode") String checkCode);

    /**
     * xianqu is a long here, while register sends it as a String; both become the same text on the
     * wire, so 1101 goes out as xianqu=1101.
     */
    @FormUrlEncoded
    @POST("/register/saveAddressAndRegister.html")
    Observable<UserBaseBean> saveAddressAndRegister(@Field("telephone") String telephone, @Field("xianqu") long xianqu, @Field("checkNum") String checkNum, @Field("receiver") String receiver, @Field("addressDetail") String addressDetail,@Field("macCode") String macCode);

    /**
     * The password travels in the form body next to the session key.
     */
    @FormUrlEncoded
    @POST("/personal/deleteUser.html")
    Observable<BaseBean> deleteUser(@Field("key") String key, @Field("password") String password);

    /**
     * Pairs with deletePost, which takes a post id as a long.
     */
    @FormUrlEncoded
    @POST("/personal/perserve/getPosts.html")
    Observable<BaseBean<NewPage<Blog>>> getPosts(@Field("key") String key, @Field("pageNum") int pageNum);

    @FormUrlEncoded
    @POST("/personal/perserve/deletePost.html")
    Observable<BaseBean<String>> deletePost(@Field("key") String key, @Field("postId") long postId);

    /**
     * 预展图集
     *
     * @param key
     * @param pageNum 分页页数
     * @return
     */
    @FormUrlEncoded
    @POST("/personal/perserve/getPigeonPage.html")
    Observable<BaseBean<NewPage<Pigeon>>> getExhibitionPigeonPage(@Field("key") String key, @Field("pageNum") int pageNum);

    /**
     * Pairs with deleteGood, which takes a goodId.
     */
    @FormUrlEncoded
    @POST("/personal/perserve/getGoods.html")
    Observable<BaseBean<NewPage<GoodsRecord>>> getGoods(@Field("key") String key, @Field("pageNum") int pageNum);

    @FormUrlEncoded
    @POST("/personal/perserve/deleteGood.html")
    Observable<BaseBean<String>> deleteGood(@Field("key") String key, @Field("goodId") long goodId);

    /**
     * pageNum is a long here, while the neighbouring perserve lists use int; both encode the same
     * way.
     */
    @FormUrlEncoded
    @POST("/personal/perserve/getAuctions.html")
    Observable<BaseBean<NewPage<AuctionPigeon>>> getAuctions(@Field("key") String key, @Field("pageNum") long pageNum);

    @FormUrlEncoded
    @POST("/personal/perserve/deleteAuction.html")
    Observable<BaseBean<String>> deleteAuction(@Field("key") String key, @Field("auctionId") long auctionId);

    @FormUrlEncoded
    @POST("/personal/perserve/getArticles.html")
    Observable<BaseBean<NewPage<MyContribution>>> getArticles(@Field("key") String key, @Field("pageNum") int pageNum);

    @FormUrlEncoded
    @POST("/personal/perserve/deleteArticle.html")
    Observable<BaseBean<String>> deleteArticle(@Field("key") String key, @Field("newsId") long newsId);

    /**
     * foundRecordId is sent as a String, and the reply converts straight to
     * AuctionBidIdentifyResult.
     */
    @FormUrlEncoded
    @POST("/personal/auctionBuyer/queryPayResult.html")
    Observable<AuctionBidIdentifyResult> auctionQueryPayResult(@Field("key") String key, @Field("foundRecordId") String foundRecordId);

    /**
     * Shares its key, commentId and content fields with responseOthersComment but posts to a
     * different path.
     */
    @FormUrlEncoded
    @POST("/personal/reResponseComment.html")
    Observable<BaseBean<String>> reResponseComment(@Field("key") String key, @Field("commentId") long commentId, @Field("content") String content);

    @FormUrlEncoded
    @POST("/personal/responseOthersComment.html")
    Observable<BaseBean<String>> responseOthersComment(@Field("key") String key,
                                                       @Field("commentId") long commentId,
                                                       @Field("content") String content);

    /**
     * Unlike updatePwd, this takes the old and new passwords with the session key and sends no
     * telephone or code.
     */
    @FormUrlEncoded
    @POST("/personal/updatePassword.html")
    Observable<BaseBean> updatePassword(@Field("key") String key, @Field("oldPassword") String oldPassword, @Field("newPassword") String newPassword);

    /**
     * The int argument named energy is sent under the field name chargeMoney.
     */
    @FormUrlEncoded
    @POST("/personal/createChargeAccountRecord.html")
    Observable<BaseBean> createChargeAccountRecord(@Field("key") String key, @Field("chargeMoney") int energy);

    /**
     * Shares its path with getFoundRecordPage but sends no chargeType and reads the payload as
     * MoneyFlowBean instead of Page.
     */
    @FormUrlEncoded
    @POST("/personal/getFoundRecordPage.html")
    Observable<BaseBean<MoneyFlowBean>> getSellerMoneyRecordPage(@Field("key") String key,
                                                                 @Field("pageNum") int pageNum);

    /**
     * The reply converts directly to Member.
     */
    @FormUrlEncoded
    @POST("/personal/search/loadUserMemberInfo.html")
    Observable<Member> loadUserMemberInfo(@Field("key") String key);

    /**
     * Unlike auctionQueryPayResult, this sends recordId and returns a raw BaseBean.
     */
    @FormUrlEncoded
    @POST("/personal/queryPayResult.html")
    Observable<BaseBean> queryPayResult(@Field("key") String key, @Field("recordId") String recordId);

    @FormUrlEncoded
    @POST("/personal/getUploadToken.html")
    Observable<BaseBean<String>> getUploadToken(@Field("key") String key);

    @FormUrlEncoded
    @POST("/personal/search/createOpenMemberRecord.html")
    Observable<BaseBean> createOpenMemberRecord(@Field("key") String key);

    /**
     * Sends only the key and returns a typed MemberLastTimeRemindInfo payload.
     */
    @FormUrlEncoded
    @POST("/personal/search/getMemberLastTimeRemindInfo.html")
    Observable<BaseBean<MemberLastTimeRemindInfo>> getMemberLastTimeRemindInfo(@Field("key") String key);

    /**
     * 查询实名认证状态
     */
    @FormUrlEncoded
    @POST("/authentication/getAuthenticationStatus.html")
    Observable<BaseBean<AuthenticationInfo>> getAuthenticationStatus(@Field("key") String key);


    /**
     * 查询用户是否添加过银行卡
     *
     * @param key
     * @return
     */
    @FormUrlEncoded
    @POST("/personal/queryBankAccountIsAvailable.html")
    Observable<BankCard> queryBankAccountIsAvailable(@Field("key") String key);


    /**
     * bankType is an int while cardNum stays a String, so card numbers keep any leading zeros and
     * are not bounded by the int range.
     */
    @FormUrlEncoded
    @POST("/personal/saveBaAccountInfo.html")
    Observable<BaseBean<String>> saveBaAccountInfo(@Field("key") String key,
                                                   @Field("receiver") String receiver,
                                                   @Field("bankType") int bankType,
                                                   @Field("cardNum") String cardNum);

    /**
     * The method name differs from its path: it posts only the key to setLastPrivilege.
     */
    @FormUrlEncoded
    @POST("/personal/setLastPrivilege.html")
    Observable<BaseBean> showedLevelDialog(@Field("key") String key);

    /**
     * The raw BaseBean leaves the count's type undeclared.
     */
    @FormUrlEncoded
    @POST("/personal/getUnReadMessageNum.html")
    Observable<BaseBean> getUnReadMessageNum(@Field("key") String key);

    /**
     * Shares its path with getSellerMoneyRecordPage, adds chargeType, and reads the payload as
     * Page.
     */
    @FormUrlEncoded
    @POST("/personal/getFoundRecordPage.html")
    Observable<BaseBean<Page>> getFoundRecordPage(@Field("key") String key,
                                                  @Field("pageNum") int pageNum,
                                                  @Field("chargeType") String chargeType);
}
