/*
 * Carries one order as read from JSON. Jackson reaches the private fields through their get/set
 * pairs, and unknown properties are skipped. Fields use wrapper types such as Long, Float and
 * Integer, so a value absent from the JSON stays null, and unboxing it into a primitive throws
 * NullPointerException. Amounts, dates, state, shipping details and the nested seller, refund
 * record and order records are all stored as given; no method computes or checks one field from
 * another.
 */
package com.belrorel.souge.bean.shop;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.belrorel.souge.bean.base.User;
import com.belrorel.souge.bean.enums.ExpressType;
import com.belrorel.souge.bean.enums.OrderState;
import com.belrorel.souge.bean.enums.SendWay;

import java.io.Serializable;
import java.util.Date;
import java.util.List;

/**
 * User, DrawBackRecord, OrderRecord and the state, send and express types must be Serializable for
 * Java serialization of an order to succeed.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class MerchantOrder implements Serializable {
    private Long id;//id
    private String merchantOrderNum;//商业订单编号
    /**
     * Money is held as Float here, not as hundredths in a long. Most decimal fractions are not
     * exact in float (0.1f is stored as a nearby binary value), so sums may need rounding for
     * display.
     */
    private Float totalFee;//总金额
    private Float unBalanceMoney; //未结算金额
    /**
     * totalFee is not computed here from commoidtyFee and transportationFee; each is set on its
     * own, so the three can disagree.
     */
    private Float commoidtyFee;//商品费用
    private Float transportationFee;//运输费用
    private Long userId;//下单id
    private Long sellerUserId;//商家卖家用户id

    /**
     * setOrderState does not copy the previous value into oldOrderState, so a caller moving the
     * state back must set both itself.
     */
    private OrderState orderState;//订单状态
    private OrderState oldOrderState;//回退之前的状态

    /**
     * By default Jackson reads a java.util.Date from epoch milliseconds or an ISO-8601 style
     * string. Date is mutable, and the getters return the stored instance, so changing a returned
     * Date changes this order.
     */
    private Date createDate;//创建时间
    private Date payMoneyDate;//付款时间
    private Date sendGoodDate;//发货时间
    private Date defaultReceiveGoodDate;//默认收货日期
    /**
     * An Integer, so null when absent. Changing this count does not move defaultReceiveGoodDate.
     */
    private Integer delayReceiveDateTimes;//延迟收货
    private Date confirmReceiveGoodDate;//确认收货日期
    private Long foundRecordId;
    /**
     * Stored separately and not derived from the size of orderRecordList.
     */
    private Integer orderNums;
    private String receiver;//收货人
    private String telephone;//收货人电话
    private String addressDetail;//收货地址
    private String remark;//备注
    private String weixinAccount;//微信账号
    private SendWay sendWay;//发货方式
    private ExpressType expressType;//发货快递公司
    /**
     * The tracking number and tracking detail are plain text stored independently; nothing here
     * parses the detail.
     */
    private String sendGoodTrackingNumber;//快递单号
    private String sendGoodTrackingDetail;//物流信息
    /**
     * This id and the nested drawBackRecord are set separately, so the id may be present while the
     * object is null, or the other way round.
     */
    private Long currentDrawBackRecordId;
    /**
     * A String, unlike the Float amounts above, so any arithmetic with it needs parsing first.
     */
    private String drawBackMoney;
    /**
     * Independent of sellerUserId; neither setter fills in the other.
     */
    private User sellerUser;
    private DrawBackRecord drawBackRecord;
    private List<OrderRecord> orderRecordList;
    private String currentOrderStateStr;

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getMerchantOrderNum() {
        return merchantOrderNum;
    }

    public void setMerchantOrderNum(String merchantOrderNum) {
        this.merchantOrderNum = merchantOrderNum;
    }

    public Float getTotalFee() {
        return totalFee;
    }

    public void setTotalFee(Float totalFee) {
        this.totalFee = totalFee;
    }

    public Float getUnBalanceMoney() {
        return unBalanceMoney;
    }

    public void setUnBalanceMoney(Float unBalanceMoney) {
        this.unBalanceMoney = unBalanceMoney;
    }

    public Float getCommoidtyFee() {
        return commoidtyFee;
    }

    public void setCommoidtyFee(Float commoidtyFee) {
        this.commoidtyFee = commoidtyFee;
    }

    public Float getTransportationFee() {
        return transportationFee;
    }

    public void setTransportationFee(Float transportationFee) {
        this.transportationFee = transportationFee;
    }

    public Long getUserId() {
        return userId;
    }

    public void setUserId(Long userId) {
        this.userId = userId;
    }

    public Long getSellerUserId() {
        return sellerUserId;
    }

    public void setSellerUserId(Long sellerUserId) {
        this.sellerUserId = sellerUserId;
    }

    public OrderState getOrderState() {
        return orderState;
    }

    public void setOrderState(OrderState orderState) {
        this.orderState = orderState;
    }

    public OrderState getOldOrderState() {
        return oldOrderState;
    }

    public void setOldOrderState(OrderState oldOrderState) {
        this.oldOrderState = oldOrderState;
    }

    public Date getCreateDate() {
        return createDate;
    }

    public void setCreateDate(Date createDate) {
        this.createDate = createDate;
    }

    public Date getPayMoneyDate() {
        return payMoneyDate;
    }

    public void setPayMoneyDate(Date payMoneyDate) {
        this.payMoneyDate = payMoneyDate;
    }

    public Date getSendGoodDate() {
        return sendGoodDate;
    }

    public void setSendGoodDate(Date sendGoodDate) {
        this.sendGoodDate = sendGoodDate;
    }

    public Date getDefaultReceiveGoodDate() {
        return defaultReceiveGoodDate;
    }

    public void setDefaultReceiveGoodDate(Date defaultReceiveGoodDate) {
        this.defaultReceiveGoodDate = defaultReceiveGoodDate;
    }

    public Integer getDelayReceiveDateTimes() {
        return delayReceiveDateTimes;
    }

    public void setDelayReceiveDateTimes(Integer delayReceiveDateTimes) {
        this.delayReceiveDateTimes = delayReceiveDateTimes;
    }

    public Date getConfirmReceiveGoodDate() {
        return confirmReceiveGoodDate;
    }

    public void setConfirmReceiveGoodDate(Date confirmReceiveGoodDate) {
        this.confirmReceiveGoodDate = confirmReceiveGoodDate;
    }

    public Long getFoundRecordId() {
        return foundRecordId;
    }

    public void setFoundRecordId(Long foundRecordId) {
        this.foundRecordId = foundRecordId;
    }

    public Integer getOrderNums() {
        return orderNums;
    }

    public void setOrderNums(Integer orderNums) {
        this.orderNums = orderNums;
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

    public String getRemark() {
        return remark;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }

    public String getWeixinAccount() {
        return weixinAccount;
    }

    public void setWeixinAccount(String weixinAccount) {
        this.weixinAccount = weixinAccount;
    }

    public SendWay getSendWay() {
        return sendWay;
    }

    public void setSendWay(SendWay sendWay) {
        this.sendWay = sendWay;
    }

    public ExpressType getExpressType() {
        return expressType;
    }

    public void setExpressType(ExpressType expressType) {
        this.expressType = expressType;
    }

    public String getSendGoodTrackingNumber() {
        return sendGoodTrackingNumber;
    }

    public void setSendGoodTrackingNumber(String sendGoodTrackingNumber) {
        this.sendGoodTrackingNumber = sendGoodTrackingNumber;
    }

    public String getSendGoodTrackingDetail() {
        return sendGoodTrackingDetail;
    }

    public void setSendGoodTrackingDetail(String sendGoodTrackingDetail) {
        this.sendGoodTrackingDetail = sendGoodTrackingDetail;
    }

    public Long getCurrentDrawBackRecordId() {
        return currentDrawBackRecordId;
    }

    public void setCurrentDrawBackRecordId(Long currentDrawBackRecordId) {
        this.currentDrawBackRecordId = currentDrawBackRecordId;
    }

    public String getDrawBackMoney() {
        return drawBackMoney;
    }

    public void setDrawBackMoney(String drawBackMoney) {
        this.drawBackMoney = drawBackMoney;
    }

    public User getSellerUser() {
        return sellerUser;
    }

    public void setSellerUser(User sellerUser) {
        this.sellerUser = sellerUser;
    }

    public DrawBackRecord getDrawBackRecord() {
        return drawBackRecord;
    }

    public void setDrawBackRecord(DrawBackRecord drawBackRecord) {
        this.drawBackRecord = drawBackRecord;
    }

    /**
     * Returns the stored list itself, not a copy, so a caller that changes it changes the order.
     */
    public List<OrderRecord> getOrderRecordList() {
        return orderRecordList;
    }

    public void setOrderRecordList(List<OrderRecord> orderRecordList) {
        this.orderRecordList = orderRecordList;
    }

    /**
     * This text form of the state is kept apart from orderState and is not refreshed when
     * orderState changes.
     */
    public String getCurrentOrderStateStr() {
        return currentOrderStateStr;
    }

    public void setCurrentOrderStateStr(String currentOrderStateStr) {
        this.currentOrderStateStr = currentOrderStateStr;
    }
}
