/*
 * Holds one weather forecast entry in GameLineCity's forecast list. Every field is a String copied
 * from the JSON, so temperatures and wind speed arrive as text and are never parsed or converted
 * here.
 */
package com.belrorel.souge.bean.game;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import java.io.Serializable;

/**
 * Unknown forecast keys are skipped, so an extra field in one entry does not make the whole
 * race-line response fail to deserialize.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class GameLineCityWeather implements Serializable {

    public String date;
    public String week;
    public String wea;
    /**
     * The snake_case field and accessor names match the JSON keys directly. Renaming them changes
     * which key Jackson binds.
     */
    public String wea_img;
    /**
     * tem, tem1 and tem2 are three separate strings. This class neither relates them nor turns
     * them into numbers.
     */
    public String tem;
    public String tem1;
    public String tem2;
    public String win;
    public String win_img;
    /**
     * Wind speed is kept as raw text, so any unit or range text from the server stays inside the
     * string.
     */
    public String win_speed;

    public String getDate() {
        return date;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public String getWeek() {
        return week;
    }

    public void setWeek(String week) {
        this.week = week;
    }

    public String getWea() {
        return wea;
    }

    public void setWea(String wea) {
        this.wea = wea;
    }

    public String getWea_img() {
        return wea_img;
    }

    public void setWea_img(String wea_img) {
        this.wea_img = wea_img;
    }

    public String getTem() {
        return tem;
    }

    public void setTem(String tem) {
        this.tem = tem;
    }

    public String getTem1() {
        return tem1;
    }

    public void setTem1(String tem1) {
        this.tem1 = tem1;
    }

    public String getTem2() {
        return tem2;
    }

    public void setTem2(String tem2) {
        this.tem2 = tem2;
    }

    public String getWin() {
        return win;
    }

    public void setWin(String win) {
        this.win = win;
    }

    public String getWin_img() {
        return win_img;
    }

    public void setWin_img(String win_img) {
        this.win_img = win_img;
    }

    public String getWin_speed() {
        return win_speed;
    }

    public void setWin_speed(String win_speed) {
        this.win_speed = win_speed;
    }
}
