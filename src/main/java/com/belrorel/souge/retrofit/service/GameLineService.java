/*
 * Declares the Retrofit endpoints for the user's loft location and race lines. They read and save
 * the loft point, add, delete, clear and list saved lines, and query line info between two points.
 * Every method is a form POST that takes key. Coordinates are primitive doubles and are always
 * sent, written in their Double.toString form, so 0.0 is sent as 0.0 rather than omitted.
 */
package com.belrorel.souge.retrofit.service;

import com.belrorel.souge.bean.base.BaseBean;
import com.belrorel.souge.bean.base.MapAddress;
import com.belrorel.souge.bean.game.GameLine;
import com.belrorel.souge.bean.game.GameLineCity;

import io.reactivex.Observable;

import java.util.ArrayList;

import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.POST;

public interface GameLineService {
    @FormUrlEncoded
    @POST("/home/getUserPigeonHouse.html")
    Observable<BaseBean<MapAddress>> getUserPigeonHouse(@Field("key") String key);

    @FormUrlEncoded
    @POST("/home/saveUserPigeonHouse.html")
    Observable<BaseBean<MapAddress>> saveUserPigeonHouse(
            @Field("key") String key
            , @Field("longitude") double longitude
            , @Field("latitude") double latitude
            , @Field("address") String address
    );

    /**
     * The start and end points each travel as a longitude, latitude and address triple, and the
     * created GameLine comes back.
     */
    @FormUrlEncoded
    @POST("/home/addUserPigeonGameLine.html")
    Observable<BaseBean<GameLine>> addUserPigeonGameLine(
            @Field("key") String key
            , @Field("startLongitude") double startLongitude
            , @Field("startLatitude") double startLatitude
            , @Field("startAddress") String startAddress
            , @Field("endLongitude") double endLongitude
            , @Field("endLatitude") double endLatitude
            , @Field("endAddress") String endAddress
    );

    /**
     * Removes one line by id and returns a GameLine. clearUserPigeonGameLine takes only key and
     * returns a raw BaseBean.
     */
    @FormUrlEncoded
    @POST("/home/deleteUserPigeonGameLine.html")
    Observable<BaseBean<GameLine>> deleteUserPigeonGameLine(@Field("key") String key, @Field("pigeonGameLineId") long pigeonGameLineId);

    @FormUrlEncoded
    @POST("/home/clearUserPigeonGameLine.html")
    Observable<BaseBean> clearUserPigeonGameLine(@Field("key") String key);

    @FormUrlEncoded
    @POST("/home/getUserPigeonGameLineList.html")
    Observable<BaseBean<ArrayList<GameLine>>> getUserPigeonGameLineList(@Field("key") String key);

    /**
     * The field names here are startLng, startLat, endLng and endLat, not the startLongitude style
     * used by addUserPigeonGameLine, so each must stay as written. saved is sent as true or false.
     */
    @FormUrlEncoded
    @POST("/home/getGameLineInfoList.html")
    Observable<BaseBean<ArrayList<GameLineCity>>> getGameLineInfoList(
            @Field("key") String key
            , @Field("startLng") double startLng
            , @Field("startLat") double startLat
            , @Field("startAddress") String startAddress
            , @Field("endLng") double endLng
            , @Field("endLat") double endLat
            , @Field("endAddress") String endAddress
            , @Field("saved") boolean saved
    );
}
