package com.belrorel.souge.retrofit.service;

import com.belrorel.souge.bean.NewPage;
import com.belrorel.souge.bean.RYQuickMessage;
import com.belrorel.souge.bean.ad.SplashADInfo;
import com.belrorel.souge.bean.article.GifArticleGift;
import com.belrorel.souge.bean.base.AuctionConfig;
import com.belrorel.souge.bean.base.BaseBean;
import com.belrorel.souge.bean.base.City;
import com.belrorel.souge.bean.blob.Blog;
import com.belrorel.souge.bean.home.HomeAuctionListBean;
import com.belrorel.souge.bean.home.HomeBanner;
import com.belrorel.souge.bean.home.HotContent;
import com.belrorel.souge.bean.user.Rongyun;

import io.reactivex.Observable;

import java.util.ArrayList;
import java.util.List;

import okhttp3.MultipartBody;
import okhttp3.RequestBody;

import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.Multipart;
import retrofit2.http.POST;
import retrofit2.http.Part;

public interface BaseService {

	/**
	 * 获取注册 城市地区信息
	 *
	 * @param parentCityId
	 * 父级ID：请直接传入1， 则会递归取出所有的地区信息。
	 *
	 * @return
	 */
	@POST("/register/getChildren.html")
	@FormUrlEncoded
	Observable<BaseBean<List<City>>> getCity(@Field("parentCityId") long parentCityId);

	/**
	 * 用户提交建议
	 * @param key
	 * @param content
	 * @param timestamp
	 * @return
	 */
	@FormUrlEncoded
	@POST("/personal/submitAdvice.html")
	Observable<BaseBean<String>> submitAdvice(@Field("key") String key,
											  @Field("content")String content,
											  @Field("timestamp")String timestamp);

	/**
	 * 用户举报
	 * @param key
	 * @param content
	 * @param timestamp
	 * @return
	 */
	@FormUrlEncoded
	@POST("/personal/submitComplain.html")
	Observable<BaseBean<String>> submitComplain(@Field("key") String key,
												@Field("content")String content,
												@Field("timestamp")String timestamp);

	/**
	 * 用户投诉
	 * @param key
	 * @param content
	 * @param timestamp
	 * @param complainType
	 * @param goodId
	 * @return
	 */
	@FormUrlEncoded
	@POST("/personal/submitGoodComplain.html")
	Observable<BaseBean<String>> submitGoodComplain(@Field("key") String key,
												@Field("content")String content,
												@Field("timestamp")String timestamp,
													@Field("complainType") int complainType,@Field("goodId")long goodId);
	/**
	 * 更新用户的地理位置信息
	 * @param key
	 * @param province
	 * @param city
	 * @param latlng
	 * @return
	 */
	@FormUrlEncoded
	@POST("/personal/updateLocation.html")
	Observable<BaseBean<String>> updateLocation(@Field("key") String key,
												@Field("province")String province,
												@Field("city")String city,
												@Field("locationStr")String latlng);
	/**
	 * 上传图片
	 * @param key
	 * @param timestamp
	 * @param type
	 * @param file
	 * @return
	 */
	@Multipart
	@POST("/images/uploadImg.html")
	Observable<BaseBean<String>> uploadHeadImage(@Part("key") RequestBody key,
												 @Part("timestamp") RequestBody timestamp,
												 @Part("type") RequestBody type,
												 @Part List<MultipartBody.Part> file);

	/**
	 * 检查更新
	 * @return
	 */
	@POST("/loadNewestVersionInfo.html")
	Observable<BaseBean> loadNewestVersionInfo();

	/**
	 * 第一次启动App保存Mac地址
	 * @param key
	 * @param macCode
	 * @return
	 */
	@FormUrlEncoded
	@POST("/personal/saveCode.html")
	Observable<BaseBean<Integer>> saveCode(@Field("key") String key,@Field("macCode") String macCode);

	/**
	 * 获取最新菜单数据
	 * @return
	 */
	@FormUrlEncoded
	@POST("/loadMenu.html")
	Observable<BaseBean> loadMenu(@Field("version") int version);

	/**
	 * 删除推送保存的别名
	 * @param key
	 * @return
	 */
	@FormUrlEncoded
	@POST("/delete/alias.html")
	Observable<BaseBean> deleteAlias(@Field("key") String key);

	/**
	 * 上传regID
	 * @param key
	 * @param regId
	 * @param phoneType 1.ios;2.android
	 * @return
	 */
	@FormUrlEncoded
	@POST("/push/regId.html")
	Observable<BaseBean> pushRegId(@Field("key") String key,@Field("regId") String regId,@Field("phoneType") String phoneType);
    /**
     * 上传regID
     * @param regId
     * @param phoneType 1.ios;2.android
     * @return
     */
	@FormUrlEncoded
	@POST("/push/no/login/regId.html")
	Observable<BaseBean> pushRegIdNoLogin(@Field("regId") String regId,@Field("phoneType") String phoneType);


	/**
	 * 查询最新的开屏广告
	 *
	 */
	@POST("/splash/getSplashInfo.html")
	Observable<BaseBean<SplashADInfo>> getSplashInfo();


	/**
     * 查询开屏图片状态
     *
     */
    @POST("/splash/getImageStatus.html")
    Observable<BaseBean<Boolean>> getImageStatus();

	/**
	 *
	 * 查询最新的开屏广告
	 * @param key
	 *
	 */
	@FormUrlEncoded
	@POST("/splash/getSplashInfo2.html")
	Observable<BaseBean<ArrayList<SplashADInfo>>> getSplashInfo2(@Field("key") String key);



	/**
	 * 首页轮播广告
	 * @param key
	 */
	@FormUrlEncoded
	@POST("/app/loadHomeSlide.html")
	Observable<BaseBean<ArrayList<HomeBanner>>> loadHomeSlide(@Field("key") String key);


    /**
     * 获取融云客服相关信息
     */
    @POST("/pigeonMedicine/getCustomerServiceInfo.html")
    Observable<BaseBean<Rongyun>> getCustomerServiceInfo();


    /**
     * 获取最新首页
     * @param key
     * @return
     */
    @FormUrlEncoded
	@POST("/home/getNewHomePage2.html")
    Observable<BaseBean<NewPage<HotContent>>> getNewHomePage2(@Field("key")String key);


	/**
	 * 获取快捷语
	 * @param key
	 * @param groupId
	 * @return
	 */
	@FormUrlEncoded
	@POST("/personal/getQuickReplyRecordList.html")
	Observable<BaseBean< ArrayList<RYQuickMessage> >> getQuickReplyRecordList(@Field("key")String key,
																			   @Field("uid")String groupId);

	/**
	 * 获取首页动态
	 * @param pageNum
	 * @return
	 */
	@FormUrlEncoded
	@POST("/pigeonServer/home/getHomePage.html")
	Observable<BaseBean<NewPage<HotContent>>> getHomePage(@Field("pageNum")int pageNum);


	/**
	 * 获取首页鸽贴
	 * @param key
	 * @param pageNum
	 * @return
	 */
	@FormUrlEncoded
	@POST("/home/getHomeBlogPage.html")
	Observable<BaseBean<NewPage<Blog>>> getHomeBlogPage(@Field("key")String key,
														 @Field("pageNum") int pageNum);


	/**
	 * 判断用户发布鸽贴的时候，是否需要送股豆
	 * @return
	 */
	@POST("/home/getContributeNewsRewardConfig.html")
	Observable<BaseBean<GifArticleGift>> getContributeNewsRewardConfig();

	/**
	 * 获取拍卖的配置
	 * @return
	 */
	@POST("/auction/getAuctionConfig.html")
	Observable<AuctionConfig> getAuctionConfig();

	/**
	 * 获取拍卖展示列表
	 * @return
	 */
	@GET("/live/gongpeng/list.html")
	Observable<BaseBean<List<HomeAuctionListBean>>> getAuctionList();

	/**
	 * This overloads the no-argument getAuctionList. That one is a GET to /live/gongpeng/list.html
	 * returning a bare List, while this one is a form POST to page.html returning a NewPage. Java
	 * picks the overload by argument count, so dropping the parameters at a call site silently
	 * switches to the unpaged request. Paging here uses pageNo plus pageSize, unlike the pageNum
	 * used by other endpoints.
	 */
	@FormUrlEncoded
	@POST("/live/gongpeng/page.html")
	Observable<BaseBean<NewPage<HomeAuctionListBean>>> getAuctionList(@Field("pageNo") int pageNo, @Field("pageSize") int pageSize);

}
