/*
 * Holds one banner entry as received in JSON: a display title and image, a jump-type string, the
 * target's type id and id, and a rank. Unknown JSON keys are skipped. The jump-type field has no
 * accessors, so Jackson fills it through the public field. The constants below list the strings it
 * can be compared with.
 */
package com.belrorel.souge.bean.mall;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import java.io.Serializable;

@JsonIgnoreProperties(ignoreUnknown = true)
public class PigeonMedicineBannerVo implements Serializable {

    public long id;//ID

    public String title;//标题

    public String imageUrl;//图片地址

    /**
     * Compared by string equality against the six constants below, and left null when the key is
     * absent from the JSON.
     */
    public String pigeonMedicineTopSlideEnum;//跳转类型 字典：PIGEON_MEDICINE_TOP_SLIDE_ARTICLE 文章 字典：PIGEON_MEDICINE_TOP_SLIDE_CATEGORY_BRAND 品牌 字典：PIGEON_MEDICINE_TOP_SLIDE_CATEGORY_TYPE 分类 字典：PIGEON_MEDICINE_TOP_SLIDE_COUPON 优惠券 字典：PIGEON_MEDICINE_TOP_SLIDE_NO_JUMP 无跳转 字典：PIGEON_MEDICINE_TOP_SLIDE_PROJECT 项目

    /**
     * Primitive long, so an absent key yields 0 rather than null, and a target id of 0 looks the
     * same as no value.
     */
    public long businessTypeId;//跳转类型ID

    public long businessId;//跳转ID

    public long rank;//优先级

    /**
     * These are plain string constants rather than an enum, so an unexpected value from the server
     * still deserializes and simply matches none of them.
     */
    public static final String PIGEON_MEDICINE_TOP_SLIDE_ARTICLE = "PIGEON_MEDICINE_TOP_SLIDE_ARTICLE";
    public static final String PIGEON_MEDICINE_TOP_SLIDE_CATEGORY_BRAND = "PIGEON_MEDICINE_TOP_SLIDE_CATEGORY_BRAND";
    public static final String PIGEON_MEDICINE_TOP_SLIDE_CATEGORY_TYPE = "PIGEON_MEDICINE_TOP_SLIDE_CATEGORY_TYPE";
    public static final String PIGEON_MEDICINE_TOP_SLIDE_COUPON = "PIGEON_MEDICINE_TOP_SLIDE_COUPON";
    public static final String PIGEON_MEDICINE_TOP_SLIDE_NO_JUMP = "PIGEON_MEDICINE_TOP_SLIDE_NO_JUMP";
    public static final String PIGEON_MEDICINE_TOP_SLIDE_PROJECT = "PIGEON_MEDICINE_TOP_SLIDE_PROJECT";

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }

    public long getBusinessTypeId() {
        return businessTypeId;
    }

    public void setBusinessTypeId(long businessTypeId) {
        this.businessTypeId = businessTypeId;
    }

    public long getBusinessId() {
        return businessId;
    }

    public void setBusinessId(long businessId) {
        this.businessId = businessId;
    }

    public long getRank() {
        return rank;
    }

    public void setRank(long rank) {
        this.rank = rank;
    }
}
