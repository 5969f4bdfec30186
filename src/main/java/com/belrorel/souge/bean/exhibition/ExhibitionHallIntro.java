/*
 * Carries an exhibition hall's introduction, bound from JSON with unknown keys skipped. It holds a
 * member level enum, the hall's name, location, telephone, weixin and introduction text, images, a
 * video cover and URL, and province and city ids.
 */
package com.belrorel.souge.bean.exhibition;

import com.belrorel.souge.bean.exhibition.enums.MemberExhibitionLevelEnum;
import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import java.io.Serializable;

/**
 * 展厅简介
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class ExhibitionHallIntro implements Serializable {

    /**
     * The field is named memberPhotoLevelEnum but typed MemberExhibitionLevelEnum; Jackson matches
     * the JSON key by the field name and, under its default settings, binds the value by constant
     * name and rejects a string that names no constant.
     */
    public MemberExhibitionLevelEnum memberPhotoLevelEnum;
    public String name;
    public String locationInfo;
    public String telephone;
    public String weixin;
    public String introduction;
    /**
     * images holds the media as one String, next to the separate videoImg and videoUrl pair for a
     * video.
     */
    public String images;
    public String videoImg;
    public String videoUrl;
    /**
     * provinceId and cityId are primitive longs, so a missing key and an explicit 0 both read as
     * 0.
     */
    public long provinceId;
    public long cityId;

    public MemberExhibitionLevelEnum getMemberPhotoLevelEnum() {
        return memberPhotoLevelEnum;
    }

    public void setMemberPhotoLevelEnum(MemberExhibitionLevelEnum memberPhotoLevelEnum) {
        this.memberPhotoLevelEnum = memberPhotoLevelEnum;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getLocationInfo() {
        return locationInfo;
    }

    public void setLocationInfo(String locationInfo) {
        this.locationInfo = locationInfo;
    }

    public String getTelephone() {
        return telephone;
    }

    public void setTelephone(String telephone) {
        this.telephone = telephone;
    }

    public String getWeixin() {
        return weixin;
    }

    public void setWeixin(String weixin) {
        this.weixin = weixin;
    }

    public String getIntroduction() {
        return introduction;
    }

    public void setIntroduction(String introduction) {
        this.introduction = introduction;
    }

    public String getImages() {
        return images;
    }

    public void setImages(String images) {
        this.images = images;
    }

    public String getVideoImg() {
        return videoImg;
    }

    public void setVideoImg(String videoImg) {
        this.videoImg = videoImg;
    }

    public String getVideoUrl() {
        return videoUrl;
    }

    public void setVideoUrl(String videoUrl) {
        this.videoUrl = videoUrl;
    }

    public long getProvinceId() {
        return provinceId;
    }

    public void setProvinceId(long provinceId) {
        this.provinceId = provinceId;
    }

    public long getCityId() {
        return cityId;
    }

    public void setCityId(long cityId) {
        this.cityId = cityId;
    }
}
