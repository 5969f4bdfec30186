/*
 * Declares the Retrofit endpoints for the blog feed, comments, likes, follows, user and content
 * blocking, pigeon sale listings, video upload and blog posting. Every method maps to one POST
 * path. All but uploadViedo send their arguments as a form-encoded body, and every method except
 * forwardToOtherPlateform sends a key field. Each call returns an RxJava Observable, and the
 * caller subscribes to it to receive the parsed BaseBean, Page, NewPage or specific bean.
 */
package com.belrorel.souge.retrofit.service;

import com.belrorel.souge.bean.NewPage;
import com.belrorel.souge.bean.Page;
import com.belrorel.souge.bean.base.BaseBean;
import com.belrorel.souge.bean.blob.Blog;
import com.belrorel.souge.bean.blob.BlogComment;
import com.belrorel.souge.bean.bo.SameCityBlog;
import com.belrorel.souge.bean.shop.GoodsRecord;
import com.belrorel.souge.bean.user.BlackUser;
import com.belrorel.souge.bean.weibo.IntroducePigeonSeller;
import com.belrorel.souge.bean.weibo.SameCityPigeon;
import com.belrorel.souge.bean.weibo.SellCityPigeon;

import io.reactivex.Observable;

import java.util.ArrayList;

import okhttp3.MultipartBody;
import okhttp3.RequestBody;

import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.Multipart;
import retrofit2.http.POST;
import retrofit2.http.Part;

/**
 * The feed queries getHotestBlog, getSameCity, getAttention, getOrgXieHui, getOrgGongPeng and
 * getNewestBlog share one paging shape. pageNum selects the page, the parameter named time is sent
 * under the form name markId, and version is an int sent as-is. getSameCity also sends the city id
 * under the form name cI. getWeiBoComment and getWeiBoComment2 post to the same path with the same
 * fields; they differ only in the type the reply is parsed into, Page versus NewPage<BlogComment>.
 * Ids are long in some methods and String in others, and a long such as 42 is written as the text
 * 42, the same as passing "42".
 */
public interface WeiboService {

    //评论
    @FormUrlEncoded
    @POST("/weibo/comment.html")
    Observable<BaseBean<String>> comment(
            @Field("key") String key,
            @Field("blogId") long WeiboId,
            @Field("content") String content
    );

    //回复评论
    @FormUrlEncoded
    @POST("/weibo/commentUserComment.html")
    Observable<BaseBean<String>> commentUserComment(
            @Field("key") String key,
            @Field("blogId") long WeiboId,
            @Field("commentId") long commentId,
            @Field("username") String username,
            @Field("content") String content
    );


    //点赞
    @FormUrlEncoded
    @POST("/weibo/prise.html")
    Observable<BaseBean> prise(@Field("key") String key,
                               @Field("blogId") String blogId);

    //点赞
    @FormUrlEncoded
    @POST("/weibo/commentPrise.html")
    Observable<BaseBean> commentPrise(@Field("key") String key,
                                      @Field("commentId") String commentId);
    //取消屏蔽用户
    @FormUrlEncoded
    @POST("/personal/filter/removeBlackUser.html")
    Observable<BaseBean<ArrayList<BlackUser>>> removeBlackUser(
            @Field("key") String key,
            @Field("uid") String uid);

    //屏蔽用户
    @FormUrlEncoded
    @POST("/personal/filter/addOrRemoveBlackUser.html")
    Observable<BaseBean> addOrRemoveBlackUser(
            @Field("key") String key,
            @Field("eUserId") String eUserId);

    //添加或者删除屏蔽某个动态
    @FormUrlEncoded
    @POST("personal/filter/addOrRemoveBlackContent.html")
    Observable<BaseBean> addOrRemoveBlackContent(
            @Field("key") String key,
            @Field("businessId") long businessId,
            @Field("filterBusinessTypeId") long filterBusinessTypeId);

    //查看某条动态的屏蔽状态
    @FormUrlEncoded
    @POST("/personal/filter/getBlackUserStatus.html")
    Observable<BaseBean> getBlackUserStatus(
            @Field("key") String key,
            @Field("eUserId") String eUserId,
            @Field("businessId") long businessId,
            @Field("filterBusinessTypeId") long filterBusinessTypeId);


    //微博热门
    @FormUrlEncoded
    @POST("/weibo/getHotestBlog.html")
    Observable<Page> getHotestBlog(@Field("key") String key,
                                   @Field("pageNum") String pageNum,
                                   @Field("markId") String time,
                                   @Field("version") int version);

    //同城

    @FormUrlEncoded
    @POST("/weibo/getSameCity.html")
    Observable<SameCityBlog> getSameCity(@Field("key") String key,
                                         @Field("pageNum") String pageNum,
                                         @Field("cI") String cityId,
                                         @Field("markId") String time,
                                         @Field("version") int version);
    //获取自己屏蔽的用户列表
    @FormUrlEncoded
    @POST("/personal/filter/getBlogBlackUserList.html")
    Observable<BaseBean<ArrayList<BlackUser>>> getBlogBlackUserList(@Field("key") String key);


    //关注

    @FormUrlEncoded
    @POST("/weibo/getAttention.html")
    Observable<Page> getAttention(@Field("key") String key,
                                  @Field("pageNum") String pageNum,
                                  @Field("markId") String time,
                                  @Field("version") int version);
    //微博社团
    @FormUrlEncoded
    @POST("/weibo/getOrgXieHui.html")
    Observable<Page> getOrgXieHui(@Field("key") String key,
                                  @Field("pageNum") String pageNum,
                                  @Field("markId") String time,
                                  @Field("version") int version);

    //微博公棚

    @FormUrlEncoded
    @POST("/weibo/getOrgGongPeng.html")
    Observable<Page> getOrgGongPeng(@Field("key") String key,
                                    @Field("pageNum") String pageNum,
                                    @Field("markId") String time,
                                    @Field("version") int version);

    //微博最新
    @FormUrlEncoded
    @POST("/weibo/getNewestBlog.html")
    Observable<Page> getNewestBlog(@Field("key") String key,
                                   @Field("pageNum") String pageNum,
                                   @Field("markId") String time,
                                   @Field("version") int version);


    //获取评论
    @FormUrlEncoded
    @POST("/weibo/getWeiBoComment.html")
    Observable<Page> getWeiBoComment(
            @Field("key") String key,
            @Field("blogId") String blogId,
            @Field("pageNum") String pageNum);
    //获取评论

    @FormUrlEncoded
    @POST("/weibo/getWeiBoComment.html")
    Observable<NewPage<BlogComment>> getWeiBoComment2(
            @Field("key") String key,
            @Field("blogId") String blogId,
            @Field("pageNum") String pageNum);
    //获取微博详情

    @FormUrlEncoded
    @POST("/weibo/getWeiBoDetail.html")
    Observable<Blog> getWeiBoDetail(
            @Field("key") String key,
            @Field("weiboId") String weiboId);

    //添加关注
    @FormUrlEncoded
    @POST("/weibo/addAttention.html")
    Observable<BaseBean> addAttention(
            @Field("key") String key,
            @Field("uid") String uid

    );

    //取消关注
    @FormUrlEncoded
    @POST("/weibo/cancelAttention.html")
    Observable<BaseBean> cancelAttention(
            @Field("key") String key,
            @Field("uid") String uid

    );

    //获得分享链接的标题
    @FormUrlEncoded
    @POST("/weibo/getTitleFromShareLink.html")
    Observable<BaseBean> getTitleFromShareLink(
            @Field("key") String key,
            @Field("shareUrl") String shareUrl

    );

    /**
     * Forwards an existing blog: originalBlogId names the blog being forwarded and forwardContent
     * is the text added to it. atUserIds is a single string, so the caller has to combine several
     * user ids into that one string before the call.
     */
    @FormUrlEncoded
    @POST("/weibo/forwardBlog.html")
    Observable<BaseBean<String>> forwardBlog(@Field("key") String key,
                                             @Field("originalBlogId") long originalBlogId,
                                             @Field("forwardContent") String forwardContent,
                                             @Field("atUserIds") String atUserIds);

    /**
     * Paged, filtered sale listing whose reply is parsed as BaseBean<SellCityPigeon<GoodsRecord>>.
     * Retrofit leaves out a form field whose value is null. Passing null for the boxed provinceId
     * or cityId, or for any String filter, therefore sends no such field at all rather than an
     * empty one. sellPigeonType is a primitive int and is always sent.
     */
    @FormUrlEncoded
    @POST("/sellPigeon/getSellPigeonByPage.html")
    Observable<BaseBean<SellCityPigeon<GoodsRecord>>> getSellPigeonByPage(
            @Field("key") String key,
            @Field("pigeonSellType") int sellPigeonType,
            @Field("markId") String markId,
            @Field("pageNum") String pageNum,
            @Field("provinceId") Long provinceId,
            @Field("cityId") Long cityId,
            @Field("filterId") String filterId,
            @Field("sexType") String sexType,
            @Field("featherColorType") String featherColorType,
            @Field("eyedSandType") String eyedSandType,
            @Field("pigeonType") String pigeonType,
            @Field("lowerestPrice") String lowerestPrice,
            @Field("highestPrice") String highestPrice);

    /**
     * Takes the same filter fields as getSellPigeonByPage but posts to a different path. It passes
     * provinceId and cityId as String and parses the reply as SameCityPigeon instead of that
     * method's BaseBean<SellCityPigeon<GoodsRecord>>.
     */
    @FormUrlEncoded
    @POST("/weibo/getNewestPigeonSell.html")
    Observable<SameCityPigeon> getSalePigeonList(@Field("key") String key,
                                                 @Field("pigeonSellType") int sellPigeonType,
                                                 @Field("markId") String markId,
                                                 @Field("pageNum") String pageNum,
                                                 @Field("provinceId") String provinceId,
                                                 @Field("cityId") String cityId,
                                                 @Field("filterId") String filterId,
                                                 @Field("sexType") String sexType,
                                                 @Field("featherColorType") String featherColorType,
                                                 @Field("eyedSandType") String eyedSandType,
                                                 @Field("pigeonType") String pigeonType,
                                                 @Field("lowerestPrice") String lowerestPrice,
                                                 @Field("highestPrice") String highestPrice);

    /**
     * Pages through IntroducePigeonSeller entries using only key and pageNum; unlike the blog
     * feeds it sends no markId or version.
     */
    @FormUrlEncoded
    @POST("/weibo/getIntroducePigeonSeller.html")
    Observable<Page<IntroducePigeonSeller>> getIntroducePigeonSeller(@Field("key") String key,
                                                                     @Field("pageNum") String pageNum);

    /**
     * Multipart upload: key and timestamp go as named parts built from RequestBody. The file part
     * has no name in its annotation, so the MultipartBody.Part passed in must already carry its
     * own form name, file name and content type.
     */
    @Multipart
    @POST("/weibo/uploadViedo.html")
    Observable<BaseBean<String>> uploadViedo(@Part("key") RequestBody key,
                                             @Part("timestamp") RequestBody timestamp,
                                             @Part MultipartBody.Part fileWrapper);

    /**
     * The form carries the content type, title and body text along with timestamp, mention, link,
     * video, check URL and image fields. Null String fields and a null imagesNum are left out of
     * the body, so fields that do not apply can be passed as null. blogContentType and version are
     * primitives and are always sent.
     */
    @FormUrlEncoded
    @POST("/weibo/postBlog.html")
    Observable<BaseBean<String>> postBlog(@Field("key") String key,
                                          @Field("blogContentType") int blogContentType,
                                          @Field("title") String title,
                                          @Field("content") String content,
                                          @Field("timestamp") String timestamp,
                                          @Field("atUserIds") String atUserIds,
                                          @Field("blogLinkId") String blogLinkId,
                                          @Field("version") int version,
                                          @Field("videoUrl") String videoUrl,
                                          @Field("videoImgUrl") String videoImgUrl,
                                          @Field("checkUrl ") String checkUrl,
                                          @Field("imgs") String imgs,
                                          @Field("imagesNum") Integer imagesNum


    );

    /**
     * Posts only the key and the blog id under the form name weiboId; the raw BaseBean carries no
     * typed result.
     */
    @FormUrlEncoded
    @POST("/weibo/ad/submitRefresh.html")
    Observable<BaseBean> submitRefresh(@Field("key") String key,
                                       @Field("weiboId")long weiboId
    );

    /**
     * Deletes by blogId through a path under /weibo/userIndex, and the reply is parsed as
     * BaseBean<String>.
     */
    @FormUrlEncoded
    @POST("/weibo/userIndex/deleteBlog.html")
    Observable<BaseBean<String>> deleteBlog(@Field("key") String key,
                                            @Field("blogId") long blogId
    );

    /**
     * Sends the owning blogId together with the commentId, so both ids must be known to delete a
     * comment.
     */
    @FormUrlEncoded
    @POST("/weibo/userIndex/deleteComment.html")
    Observable<BaseBean<String>> deleteComment(@Field("key") String key,
                                               @Field("blogId") long blogId,
                                               @Field("commentId") long commentId
    );

    //转发到其他平台
    @FormUrlEncoded
    @POST("/weibo/forwardToOtherPlateform.html")
    Observable<BaseBean<String>> forwardToOtherPlateform(@Field("blogId") long blogId
    );

}
