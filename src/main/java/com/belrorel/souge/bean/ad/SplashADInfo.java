/*
 * Carries one splash entry as read by Jackson: an id, a kind string, a redirect string with a
 * business id, a show count, an image URL and a title. Unknown JSON keys are ignored, so extra
 * keys in the payload do not fail parsing.
 */
package com.belrorel.souge.bean.ad;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import java.io.Serializable;

@JsonIgnoreProperties(ignoreUnknown = true)
public class SplashADInfo implements Serializable{

    /**
     * Each constant's value is identical to its own name, so a string received in JSON matches it
     * with equals.
     */
    public static final String SPLASH_PICTURE = "SPLASH_PICTURE";
    public static final String SPLASH_GIF = "SPLASH_GIF";
    public static final String OTHER_AD = "OTHER_AD";

    /**
     * The redirect constants sit beside splashRedirectEnum, but nothing in this class checks that
     * field against them; any string received is kept as it is.
     */
    public static final String SPLASH_REDIRECT_PIGEON_MEDICINE_HOME = "SPLASH_REDIRECT_PIGEON_MEDICINE_HOME";
    public static final String SPLASH_REDIRECT_PIGEON_AUCTION_PROJECT = "SPLASH_REDIRECT_PIGEON_AUCTION_PROJECT";
    public static final String SPLASH_REDIRECT_PIGEON_MEDICINE_PROJECT = "SPLASH_REDIRECT_PIGEON_MEDICINE_PROJECT";
    public static final String SPLASH_REDIRECT_PIGEON_MEDICINE_CATEGORY_ONE = "SPLASH_REDIRECT_PIGEON_MEDICINE_CATEGORY_ONE";
    public static final String SPLASH_REDIRECT_PIGEON_MEDICINE_CATEGORY_TWO_BRAND = "SPLASH_REDIRECT_PIGEON_MEDICINE_CATEGORY_TWO_BRAND";
    public static final String SPLASH_REDIRECT_PIGEON_MEDICINE_CATEGORY_TWO_TYPE = "SPLASH_REDIRECT_PIGEON_MEDICINE_CATEGORY_TWO_TYPE";
    public static final String SPLASH_REDIRECT_ARTICLE = "SPLASH_REDIRECT_ARTICLE";
    public static final String SPLASH_REDIRECT_LIVE_LIST = "SPLASH_REDIRECT_LIVE_LIST";
    public static final String SPLASH_REDIRECT_NO = "SPLASH_REDIRECT_NO";

    public long id;
    public String splashEnum;
    public String splashRedirectEnum;
    public String businessId;
    /**
     * Left at 0 when the JSON has no showTimes key, since the int field keeps its Java default.
     */
    public int showTimes;
    public String imageUrl;
    public String title;

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public String getSplashEnum() {
        return splashEnum;
    }

    public void setSplashEnum(String splashEnum) {
        this.splashEnum = splashEnum;
    }

    public String getSplashRedirectEnum() {
        return splashRedirectEnum;
    }

    public void setSplashRedirectEnum(String splashRedirectEnum) {
        this.splashRedirectEnum = splashRedirectEnum;
    }

    public String getBusinessId() {
        return businessId;
    }

    public void setBusinessId(String businessId) {
        this.businessId = businessId;
    }

    public int getShowTimes() {
        return showTimes;
    }

    public void setShowTimes(int showTimes) {
        this.showTimes = showTimes;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }
}
