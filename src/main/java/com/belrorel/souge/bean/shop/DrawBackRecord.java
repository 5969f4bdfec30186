/*
 * Holds one refund or return request for an order, bound from JSON with unknown properties
 * ignored. It ties the user id and the seller user id to the merchant order id. Its fields fall
 * into groups: the request (type, amount, reason, detail, screenshots and their count, date), the
 * return shipment (date, send way, express type, tracking number and detail), the seller's return
 * result, the result of the request, and a receiver contact block. States, types and reasons are
 * plain strings that no code checks. Dates are bare longs with no unit attached, and they stay 0
 * when absent.
 */
package com.belrorel.souge.bean.shop;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import java.io.Serializable;

@JsonIgnoreProperties(ignoreUnknown = true)
public class DrawBackRecord implements Serializable {
    /**
     * Like every long here, id defaults to 0 when the JSON omits it.
     */
    public long id;
    public long userId;
    public long sellerUserId;
    public String merchantOrderId;
    /**
     * Any string is accepted; this class defines no set of allowed states.
     */
    public String drawBackState;
    public String drawBackApplyType;
    /**
     * Nothing here bounds the amount or compares it with any order value.
     */
    public long drawBackApplyMoney;
    /**
     * 默认处理的时间
     */
    public long defaultDealDrawBackApplyDate;
    public String drawBackReason;
    public String drawBackApplyReasonDetail;
    /**
     * All screenshots travel in this one string, and drawBackApplyReasonImgsNums is stored
     * separately rather than derived from it, so set both together.
     */
    public String drawBackApplyReasonImgs;
    /**
     * 退款/退货截图数量
     */
    public long drawBackApplyReasonImgsNums;
    public long drawBackApplyDate;
    /**
     * 退货时间
     */
    public long returnGoodDate;
    /**
     * 发货方式
     */
    public String sendWay;
    /**
     * 快递种类
     */
    public String expressType;
    /**
     * The return shipment fields, from sendWay through returnGoodTrackingDetail, stay null until
     * the payload carries them.
     */
    public String returnGoodTrackingNumber;
    public String returnGoodTrackingDetail;
    /***
     * 卖家退货结果描述
     */
    public String returnGoodResultDescribe;
    /**
     * Dates the seller's return result described above, while applyDealResultDescribe and
     * applyDealResultDate record how the request itself was handled.
     */
    public long returnGoodResultDate;
    public String applyDealResultDescribe;
    public long applyDealResultDate;

    /**
     * Receiver, telephone and addressDetail are three loose strings with no format check, and each
     * may be null on its own.
     */
    public String receiver;
    public String telephone;
    public String addressDetail;

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public String getMerchantOrderId() {
        return merchantOrderId;
    }

    public void setMerchantOrderId(String merchantOrderId) {
        this.merchantOrderId = merchantOrderId;
    }

    public long getUserId() {
        return userId;
    }

    public void setUserId(long userId) {
        this.userId = userId;
    }

    public long getSellerUserId() {
        return sellerUserId;
    }

    public void setSellerUserId(long sellerUserId) {
        this.sellerUserId = sellerUserId;
    }

    public String getDrawBackState() {
        return drawBackState;
    }

    public void setDrawBackState(String drawBackState) {
        this.drawBackState = drawBackState;
    }

    public String getDrawBackApplyType() {
        return drawBackApplyType;
    }

    public void setDrawBackApplyType(String drawBackApplyType) {
        this.drawBackApplyType = drawBackApplyType;
    }

    public long getDrawBackApplyMoney() {
        return drawBackApplyMoney;
    }

    public void setDrawBackApplyMoney(long drawBackApplyMoney) {
        this.drawBackApplyMoney = drawBackApplyMoney;
    }

    public long getDefaultDealDrawBackApplyDate() {
        return defaultDealDrawBackApplyDate;
    }

    public void setDefaultDealDrawBackApplyDate(long defaultDealDrawBackApplyDate) {
        this.defaultDealDrawBackApplyDate = defaultDealDrawBackApplyDate;
    }

    public String getDrawBackReason() {
        return drawBackReason;
    }

    public void setDrawBackReason(String drawBackReason) {
        this.drawBackReason = drawBackReason;
    }

    public String getDrawBackApplyReasonDetail() {
        return drawBackApplyReasonDetail;
    }

    public void setDrawBackApplyReasonDetail(String drawBackApplyReasonDetail) {
        this.drawBackApplyReasonDetail = drawBackApplyReasonDetail;
    }

    public String getDrawBackApplyReasonImgs() {
        return drawBackApplyReasonImgs;
    }

    public void setDrawBackApplyReasonImgs(String drawBackApplyReasonImgs) {
        this.drawBackApplyReasonImgs = drawBackApplyReasonImgs;
    }

    /**
     * Returns the stored count and does not count the entries in drawBackApplyReasonImgs.
     */
    public long getDrawBackApplyReasonImgsNums() {
        return drawBackApplyReasonImgsNums;
    }

    public void setDrawBackApplyReasonImgsNums(long drawBackApplyReasonImgsNums) {
        this.drawBackApplyReasonImgsNums = drawBackApplyReasonImgsNums;
    }

    public long getDrawBackApplyDate() {
        return drawBackApplyDate;
    }

    public void setDrawBackApplyDate(long drawBackApplyDate) {
        this.drawBackApplyDate = drawBackApplyDate;
    }

    public long getReturnGoodDate() {
        return returnGoodDate;
    }

    public void setReturnGoodDate(long returnGoodDate) {
        this.returnGoodDate = returnGoodDate;
    }

    public String getSendWay() {
        return sendWay;
    }

    public void setSendWay(String sendWay) {
        this.sendWay = sendWay;
    }

    public String getExpressType() {
        return expressType;
    }

    public void setExpressType(String expressType) {
        this.expressType = expressType;
    }

    public String getReturnGoodTrackingNumber() {
        return returnGoodTrackingNumber;
    }

    public void setReturnGoodTrackingNumber(String returnGoodTrackingNumber) {
        this.returnGoodTrackingNumber = returnGoodTrackingNumber;
    }

    public String getReturnGoodTrackingDetail() {
        return returnGoodTrackingDetail;
    }

    public void setReturnGoodTrackingDetail(String returnGoodTrackingDetail) {
        this.returnGoodTrackingDetail = returnGoodTrackingDetail;
    }

    public String getReturnGoodResultDescribe() {
        return returnGoodResultDescribe;
    }

    public void setReturnGoodResultDescribe(String returnGoodResultDescribe) {
        this.returnGoodResultDescribe = returnGoodResultDescribe;
    }

    public long getReturnGoodResultDate() {
        return returnGoodResultDate;
    }

    public void setReturnGoodResultDate(long returnGoodResultDate) {
        this.returnGoodResultDate = returnGoodResultDate;
    }

    public String getApplyDealResultDescribe() {
        return applyDealResultDescribe;
    }

    public void setApplyDealResultDescribe(String applyDealResultDescribe) {
        this.applyDealResultDescribe = applyDealResultDescribe;
    }

    public long getApplyDealResultDate() {
        return applyDealResultDate;
    }

    public void setApplyDealResultDate(long applyDealResultDate) {
        this.applyDealResultDate = applyDealResultDate;
    }

    public String getReceiver() {
        return receiver;
    }

    public void setReceiver(String receiver) {
        this.receiver = receiver;
    }

    public String getTelephone() {
        return telephone;
    }

    public void setTelephone(String telephone) {
        this.telephone = telephone;
    }

    public String getAddressDetail() {
        return addressDetail;
    }

    public void setAddressDetail(String addressDetail) {
        this.addressDetail = addressDetail;
    }
}
