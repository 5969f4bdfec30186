/*
 * Declares the Retrofit endpoints for the pigeon photo-editing (PS) and photo-member features.
 * These cover templates, necks, image checks, PS tasks and orders, AI options, wallpapers,
 * browsing records and drafts, free tickets and memberships. Every method is a POST to a path
 * starting with "/". Every method that takes arguments sends them as a URL-encoded form, while the
 * two no-argument calls send no body. Each call yields an RxJava Observable of BaseBean wrapping
 * its typed payload, and the request is made only when that Observable is subscribed. The methods
 * share no state; most of them pass the caller's key field, while a few identify their target only
 * by an id.
 */
package com.belrorel.souge.retrofit.service;

import com.belrorel.souge.bean.NewPage;
import com.belrorel.souge.bean.base.BaseBean;
import com.belrorel.souge.bean.beautyPigeon.BeautyPigeon;
import com.belrorel.souge.bean.beautyPigeon.BeautyPigeonBG;
import com.belrorel.souge.bean.beautyPigeon.BeautyPigeonConfig;
import com.belrorel.souge.bean.beautyPigeon.BeautyPigeonContent;
import com.belrorel.souge.bean.beautyPigeon.BeautyPigeonPackage;
import com.belrorel.souge.bean.beautyPigeon.BeautyPigeonPackageInfo;
import com.belrorel.souge.bean.beautyPigeon.BeautyPigeonPsTask;
import com.belrorel.souge.bean.beautyPigeon.BeautyPigeonPsTemplate;
import com.belrorel.souge.bean.beautyPigeon.BeautyPigeonUserPsLog;
import com.belrorel.souge.bean.beautyPigeon.PPigeonCheckStatus;
import com.belrorel.souge.bean.pPigeon.PPigeonNeck;
import com.belrorel.souge.bean.pPigeon.PPigeonPicAI;
import com.belrorel.souge.bean.shop.FoundRecord;

import io.reactivex.Observable;

import java.util.ArrayList;

import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.POST;

/**
 * Retrofit generates the implementation when Retrofit.create is called on this interface, so a new
 * endpoint needs only an annotated method here. Because every path starts with "/", it resolves
 * against the host of the base URL and drops any path the base URL carries. A null boxed argument
 * such as Long id or Boolean vertical leaves that field out of the form entirely. Primitive long
 * and int arguments are always sent, so a 0 reaches the server as "0". A boolean is sent as "true"
 * or "false".
 */
public interface BeautyPigeonService {

    //查询PS类型列表
    @FormUrlEncoded
    @POST("/ps/query/psTemplateList.html")
    Observable<BaseBean<ArrayList<BeautyPigeonPsTemplate>>> psTemplateList(@Field("vertical") Boolean vertical);

    //查询脖子列表
    @POST("/ps/query/neckList.html")
    Observable<BaseBean<ArrayList<PPigeonNeck>>> neckList();

    //检测图片是否合规
    @FormUrlEncoded
    @POST("/ps/systemImg.html")
    Observable<BaseBean<PPigeonCheckStatus>> systemImg(@Field("id") Long id);


    //创建PS任务
    @FormUrlEncoded
    @POST("/ps/user/uploadPs.html")
    Observable<BaseBean<BeautyPigeonPsTask>> uploadPs(@Field("key") String key, @Field("id") Long id, @Field("pigeonImg") String pigeonImg, @Field("eyesImg") String eyesImg, @Field("ringNum") String ringNum, @Field("pigeonUser") String pigeonUser, @Field("pigeonry") String pigeonry, @Field("results") String results, @Field("lineageMsg") String lineageMsg, @Field("psTemplateId") long psTemplateId);

    //保存PS订单
    @FormUrlEncoded
    @POST("/ps/user/savePs.html")
    Observable<BaseBean<BeautyPigeonPsTask>> savePs(@Field("key") String key, @Field("ringNum") String ringNum, @Field("pigeonUser") String pigeonUser, @Field("pigeonry") String pigeonry, @Field("results") String results, @Field("lineageMsg") String lineageMsg, @Field("pigeonImg") String pigeonImg, @Field("eyesImg") String eyesImg);

    //再次上传
    @FormUrlEncoded
    @POST("/ps/again/upload.html")
    Observable<BaseBean<String>> reUpload(@Field("id") Long id);

    //打开AI
    @FormUrlEncoded
    @POST("/ps/used/ai.html")
    Observable<BaseBean<String>> ai(@Field("aiId") Long aiId);

    /**
     * Takes only the key and returns the same BeautyPigeonUserPsLog type as person below. The two
     * calls differ only in the endpoint they post to, so a caller that switches between them gets
     * the same payload shape. Any side effect on the server is not visible from this declaration.
     */
    @FormUrlEncoded
    @POST("/ps/query/userPsLogAndSave.html")
    Observable<BaseBean<BeautyPigeonUserPsLog>> userPsLogAndSave(@Field("key") String key);

    //查询用户ＰＳ详情
    @FormUrlEncoded
    @POST("/ps/person.html")
    Observable<BaseBean<BeautyPigeonUserPsLog>> person(@Field("key") String key);

    //查询PS 任务列表
    @FormUrlEncoded
    @POST("/ps/query/page.html")
    Observable<BaseBean<NewPage<BeautyPigeonPsTask>>> page(@Field("key") String key,
                                                           @Field("pageNo") int pageNo);

    //查询历史任务个人详情
    @FormUrlEncoded
    @POST("/ps/detail.html")
    Observable<BaseBean<BeautyPigeonPsTask>> detail(@Field("id") Long pigeonId);

    //删除历史详情
    @FormUrlEncoded
    @POST("/ps/delete/userPsLog.html")
    Observable<BaseBean> deleteUserPsLog(@Field("key") String key,
                                         @Field("psPigeonId") long psPigeonId);

    //获取PS会员配置
    @POST("/ps/query/psMemberConfig.html")
    Observable<BaseBean<ArrayList<BeautyPigeonConfig>>> psMemberConfig();

    //开通PS会员
    @FormUrlEncoded
    @POST("/ps/opened/psMember.html")
    Observable<BaseBean<FoundRecord>> openPsMember(@Field("key") String key, @Field("psMemberConfigId") long psMemberConfigId);

    //领用ps免费额度
    @FormUrlEncoded
    @POST("/ps/useTicket.html")
    Observable<BaseBean<String>> useTicket(@Field("key") String key, @Field("id") Long id);

    //查询用户个人ps任务
    @FormUrlEncoded
    @POST("/ps/user/psLog.html")
    Observable<BaseBean<NewPage<BeautyPigeonPsTask>>> psLog(@Field("key") String key,
                                                            @Field("psQueryEnum") String psQueryEnum,
                                                            @Field("pageNo") int pageNo);

    //对用户领取PS 功能
    @FormUrlEncoded
    @POST("/ps/user/receivePsWaitWelfare.html")
    Observable<BaseBean> receivePsWaitWelfare(@Field("key") String key, @Field("psWelfareId") long psWelfareId);

    //添加图片
    @FormUrlEncoded
    @POST("/personal/photoMember/addPhotoWallpaper.html")
    Observable<BaseBean<BeautyPigeonBG>> addPhotoWallpaper(@Field("key") String key, @Field("imageType") int type, @Field("imgUrl") String imgUrl
    );

    //删除收藏
    @FormUrlEncoded
    @POST("/personal/photoMember/delPhotoWallpaper.html")
    Observable<BaseBean> delPhotoWallpaper(@Field("key") String key, @Field("photoWallpaperId") long photoWallpaperId
    );

    //清空浏览记录
    @FormUrlEncoded
    @POST("/personal/photoMember/deleteMemberPhotoRecords.html")
    Observable<BaseBean> deleteMemberPhotoRecords(@Field("key") String key, @Field("memberPhotoRecordIds") String recordIds
    );

    //添加浏览记录
    @FormUrlEncoded
    @POST("/personal/photoMember/saveMemberPhotoRecord.html")
    Observable<BaseBean<BeautyPigeonContent>> saveMemberPhotoRecord(@Field("key") String key, @Field("imageType") int type,
                                                                    @Field("drafted") boolean draf,
                                                                    @Field("memberPhotoRecordId") Long memberPhotoRecordId,
                                                                    @Field("url") String url,
                                                                    @Field("firstUrl") String recordIds,
                                                                    @Field("secondUrl") String recor,
                                                                    @Field("title") String tit,
                                                                    @Field("content") String cont,
                                                                    @Field("ringNumber") String id,
                                                                    @Field("pigeonEyeUrl") String eyeUrl
    );

    //草稿
    @FormUrlEncoded
    @POST("/personal/photoMember/getMemberPhotoRecordList.html")
    Observable<BaseBean<ArrayList<BeautyPigeonContent>>> getMemberPhotoRecordList(@Field("key") String key,
                                                                                  @Field("drafted") boolean draft);

    //趣排版背景图
    @FormUrlEncoded
    @POST("/personal/photoMember/getPhotoWallpaperList.html")
    Observable<BaseBean<ArrayList<BeautyPigeonBG>>> getPhotoWallpaperList(@Field("key") String key,
                                                                          @Field("imageType") int imageType);

    //获取飞行旅程信息
    @FormUrlEncoded
    @POST("/personal/photoMember/getInfo.html")
    Observable<BaseBean<BeautyPigeonPackageInfo>> getInfo(@Field("key") String key);

    //获取每日免费时间
    @FormUrlEncoded
    @POST("/personal/photoMember/getFreeTicket.html")
    Observable<BaseBean<Boolean>> getFreeTicket(@Field("key") String key,
                                                @Field("photoTicketId") long photoTicketId);


    //创建拍了个鸽的会员
    @FormUrlEncoded
    @POST("/personal/photoMember/createPhotoMember.html")
    Observable<BaseBean<FoundRecord>> createPhotoMember(@Field("key") String key,
                                                        @Field("memberPhotoConfigId") long memberPhotoConfigId);


    //检测时候拥有免费时间
    @FormUrlEncoded
    @POST("/personal/photoMember/checkFreeTicket.html")
    Observable<BaseBean<BeautyPigeonPackage>> checkFreeTicket(@Field("key") String key);

    //保存ps
    @FormUrlEncoded
    @POST("/ps/add.html")
    Observable<BaseBean<Long>> add(@Field("key") String key, @Field("design") boolean design,
                                   @Field("psTemplateId") Long psTemplateId,
                                   @Field("psTemplateUrl") String psTemplateUrl,
                                   @Field("preview") String preview, @Field("id") Long id, @Field("pigeonImg") String pigeonImg,
                                   @Field("eyesImg") String eyesImg, @Field("tailColor") String tailColor, @Field("eyesMsg") String eyesMsg, @Field("pigeonImgMsg") String pigeonImgMsg, @Field("psPigeonMsgList") String psPigeonMsgList);

    /**
     * Sends the same form fields as add and also sends psNeckId. It returns a String payload where
     * add returns a Long. Any of the boxed Long arguments that is null is left out of the request,
     * so the server gets no psTemplateId, id or psNeckId key in that case. psPigeonMsgList,
     * eyesMsg and pigeonImgMsg are plain Strings, so any structured data must be serialized by the
     * caller before the call.
     */
    @FormUrlEncoded
    @POST("/ps/update.html")
    Observable<BaseBean<String>> update(@Field("key") String key, @Field("design") boolean design,
                                        @Field("psTemplateId") Long psTemplateId,
                                        @Field("psTemplateUrl") String psTemplateUrl,
                                        @Field("preview") String preview, @Field("id") Long id, @Field("pigeonImg") String pigeonImg,
                                        @Field("eyesImg") String eyesImg,
                                        @Field("tailColor") String tailColor, @Field("psNeckId") Long psNeckId, @Field("eyesMsg") String eyesMsg, @Field("pigeonImgMsg") String pigeonImgMsg, @Field("psPigeonMsgList") String psPigeonMsgList);

    //切图
    @FormUrlEncoded
    @POST(value = "/pigeonServerPs/api/uploadPigeon.html")
    Observable<BaseBean<BeautyPigeon>> uploadPigeon(@Field("key") String key, @Field("url") String url);

    //保存最终图片
    @FormUrlEncoded
    @POST(value = "/ps/saveEndImg.html")
    Observable<BaseBean<String>> saveEndImg(@Field("id") Long im);

    //ai列表
    @FormUrlEncoded
    @POST(value = "/ps/query/aiList.html")
    Observable<BaseBean<ArrayList<PPigeonPicAI>>> aiList(@Field("psId") Long psId);

    /**
     * Unlike the other PS calls, this path sits at the root, outside the /ps/ prefix. The result
     * is a plain list of strings rather than a bean type. searchInfo is sent as typed, and a null
     * searchInfo omits the field.
     */
    @FormUrlEncoded
    @POST("/searchPs.html")
    Observable<BaseBean<ArrayList<String>>> searchPs(@Field("key") String key,
                                                     @Field("searchInfo") String searchInfo);
}
