/*
 * Declares one parameterless POST, sent with no form body, that returns a WeatherWebsite payload
 * wrapped in BaseBean.
 */
package com.belrorel.souge.retrofit.service;

import com.belrorel.souge.bean.base.BaseBean;
import com.belrorel.souge.bean.weather.WeatherWebsite;

import io.reactivex.Observable;

import retrofit2.http.POST;

public interface WeatherService {

    @POST("/weather/getWebsite.html")
    Observable<BaseBean<WeatherWebsite>> getWebsite();
}
