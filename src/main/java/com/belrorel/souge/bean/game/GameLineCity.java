/*
 * Describes one city a race line passes through: its name, coordinates, distance in kilometres and
 * a list of GameLineCityWeather forecasts.
 */
package com.belrorel.souge.bean.game;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import java.io.Serializable;
import java.util.List;

/**
 * 赛线途经城市及其天气预报
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class GameLineCity implements Serializable {

    public String city;
    /**
     * Coordinates here are named lat and lng, not longitude and latitude as in GameLine, so the
     * JSON keys and getters differ between the two classes.
     */
    public double lat;
    public double lng;
    /**
     * 公里
     */
    public int distance;
    /**
     * The list is null when the JSON lacks this field. Check it before iterating.
     */
    public List<GameLineCityWeather> weatherForecastDTOList;

    public String getCity() {
        return city;
    }

    public void setCity(String city) {
        this.city = city;
    }

    public double getLat() {
        return lat;
    }

    public void setLat(double lat) {
        this.lat = lat;
    }

    public double getLng() {
        return lng;
    }

    public void setLng(double lng) {
        this.lng = lng;
    }

    public int getDistance() {
        return distance;
    }

    public void setDistance(int distance) {
        this.distance = distance;
    }

    public List<GameLineCityWeather> getWeatherForecastDTOList() {
        return weatherForecastDTOList;
    }

    public void setWeatherForecastDTOList(List<GameLineCityWeather> weatherForecastDTOList) {
        this.weatherForecastDTOList = weatherForecastDTOList;
    }
}
