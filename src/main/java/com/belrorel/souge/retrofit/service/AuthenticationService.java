package com.belrorel.souge.retrofit.service;

import com.belrorel.souge.bean.base.BaseBean;

import io.reactivex.Observable;

import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.POST;

/**
 * 认证鸽会相关
 */
public interface AuthenticationService {



	/**
	 *
	 * 添加审核信息
	 *
	 * @param key
	 * 用户key
	 * @param applyType
	 * 申请类型	1-自用户
	 *                      	2-鸽会； 3-鸽贩；
	 *                      	4-设备商；  5-药商；
	 *
	 * @param realName
	 * 真实姓名
	 *
	 * @param introduce
	 * 简介
	 *
	 * @param cityId
	 * 城市ID;
	 *
	 * @param timestamp
	 * 时间戳
	 *
	 * @return
	 */
	@POST("/authentication/addAuthenticationInfoV2.html")
	@FormUrlEncoded
	Observable<BaseBean<String>> addAuthenticationInfo(@Field("key") String key,
											@Field("applyType") int applyType,
											@Field("realName") String realName,
											@Field("introduce") String introduce,
											@Field("telephone") String telephone,
											@Field("cityId") long cityId,
											@Field("timestamp") String timestamp);

	/**
	 *
	 * 添加审核信息
	 *
	 * @param key
	 * 用户key
	 * @param applyType
	 * 申请类型	1-自用户
	 *                      	2-鸽会； 3-鸽贩；
	 *                      	4-设备商；  5-药商；
	 *
	 * @param realName
	 * 真实姓名
	 *
	 * @param introduce
	 * 简介
	 *
	 * @param cityId
	 * 城市ID;
	 *
	 * @param timestamp
	 * 时间戳
	 *
	 * @return
	 */
	@POST("/authentication/addAuthenticationInfoV3.html")
	@FormUrlEncoded
	Observable<BaseBean<String>> addAuthenticationInfoV3(@Field("key") String key,
														 @Field("applyType") int applyType,
														 @Field("realName") String realName,
														 @Field("introduce") String introduce,
														 @Field("telephone") String telephone,
														 @Field("cityId") long cityId,
														 @Field("timestamp") String timestamp,
														 @Field("shopName")String shopName,
														 @Field("address")String address,
														 @Field("managementKind") int managementKind,
														 @Field("usci") String usci,
														 @Field("businessLicenseTimestamp")String businessLicenseTimestamp);



}
