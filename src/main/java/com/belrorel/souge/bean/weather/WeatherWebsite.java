/*
 * Plain serializable bean that pairs a weather site's display name with its URL. Jackson skips
 * unknown JSON keys when reading it, and both fields are public as well as exposed through getters
 * and setters.
 */
package com.belrorel.souge.bean.weather;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import java.io.Serializable;

/**
 * 类描述：天气网站实体
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class WeatherWebsite implements Serializable {
    public String weatherName;
    public String weatherUrl;

    public String getWeatherName() {
        return weatherName;
    }

    public void setWeatherName(String weatherName) {
        this.weatherName = weatherName;
    }

    public String getWeatherUrl() {
        return weatherUrl;
    }

    public void setWeatherUrl(String weatherUrl) {
        this.weatherUrl = weatherUrl;
    }
}
