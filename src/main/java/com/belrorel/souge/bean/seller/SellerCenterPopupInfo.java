/*
 * Holds the title, content and settings of a popup in the seller center. Jackson fills it from
 * JSON and skips unknown keys.
 */
package com.belrorel.souge.bean.seller;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import java.io.Serializable;

@JsonIgnoreProperties(ignoreUnknown = true)
public class SellerCenterPopupInfo implements Serializable {

    public String title;
    public String content;
    /**
     * Reads as false when the key is missing.
     */
    public boolean detailBtnShowStatus;
    /**
     * A string rather than a Java enum, so any value is accepted, and code that branches on it
     * must handle values it does not know.
     */
    public String sellerCenterPopupEnum;
    /**
     * Kept as a string even though it is an id, so its format is not checked here.
     */
    public String businessId;
    /**
     * 最多弹出次数
     */
    public int showTimes;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public boolean isDetailBtnShowStatus() {
        return detailBtnShowStatus;
    }

    public void setDetailBtnShowStatus(boolean detailBtnShowStatus) {
        this.detailBtnShowStatus = detailBtnShowStatus;
    }

    public String getSellerCenterPopupEnum() {
        return sellerCenterPopupEnum;
    }

    public void setSellerCenterPopupEnum(String sellerCenterPopupEnum) {
        this.sellerCenterPopupEnum = sellerCenterPopupEnum;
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
}
