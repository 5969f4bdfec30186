/*
 * Represents one promotion entry from a seller's listing page. It carries an int id and pigeon id,
 * a GoodType enum, the promotion and top and front exposure counts, a creation time, text content
 * and an image URL. Primitive ints read as 0 when a key is absent, and object fields read as null.
 * The accessors only copy values in and out.
 */
package com.belrorel.souge.bean.seller;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.belrorel.souge.bean.enums.GoodType;

import java.io.Serializable;
import java.util.Date;

@JsonIgnoreProperties(ignoreUnknown = true)
public class SellerNewPage implements Serializable {

    /**
     * Jackson resolves goodType through the GoodType enum, so the JSON value must be one that the
     * enum accepts.
     */
    public int id;
    public GoodType goodType;


    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public GoodType getGoodType() {
        return goodType;
    }

    public void setGoodType(GoodType goodType) {
        this.goodType = goodType;
    }

    public int getPromotionNum() {
        return promotionNum;
    }

    public void setPromotionNum(int promotionNum) {
        this.promotionNum = promotionNum;
    }

    public int getPigeonId() {
        return pigeonId;
    }

    public void setPigeonId(int pigeonId) {
        this.pigeonId = pigeonId;
    }

    public int getTopExposureNum() {
        return topExposureNum;
    }

    public void setTopExposureNum(int topExposureNum) {
        this.topExposureNum = topExposureNum;
    }

    public Date getCreateTime() {
        return createTime;
    }

    public void setCreateTime(Date createTime) {
        this.createTime = createTime;
    }

    public int getFrontExposureNum() {
        return frontExposureNum;
    }

    public void setFrontExposureNum(int frontExposureNum) {
        this.frontExposureNum = frontExposureNum;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public int promotionNum;
    public int pigeonId;
    public int topExposureNum;
    /**
     * When Jackson reads this Date, a JSON number is treated as epoch milliseconds by default.
     */
    public Date createTime;
    public int frontExposureNum;
    public String content;

    public String imageUrl;

    public String getImageUrl() {
        return imageUrl;
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }
}
