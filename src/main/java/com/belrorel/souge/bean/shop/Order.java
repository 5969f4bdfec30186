/*
 * Carries one shop order as a Jackson-mapped, serializable bean: buyer address and contact
 * details, fee and discount amounts, state strings, date stamps, delivery details, the linked
 * buyer and seller users, an after-sale record and the list of OrderRecord lines. Because
 * ignoreUnknown is set, JSON keys with no matching property are skipped instead of failing the
 * read. The class computes nothing. Every total, discount and state arrives already worked out
 * from whoever fills it. Most fields are public and also have plain accessors, so callers and
 * Jackson can reach them either way.
 */
package com.belrorel.souge.bean.shop;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.belrorel.souge.bean.enums.GoodType;
import com.belrorel.souge.bean.user.RegisterUserBean;

import java.io.Serializable;
import java.util.List;

/**
 * 订单信息
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class Order implements Serializable {

	// 订单号
	public long id;
	// 收货人
	public String receiver;
	// 联系方式
	public String telephone;
	// 详细地址
	public String addressDetail;
	// 下单买家留言
	public String remark;
	// 商品名称
	public String merchantGoodName;
	// 订单号
	public String merchantOrderNum;
	// 商品数量
	public int orderNums;
	// 商品费用
	public long commoidtyFee;
	// 运费
	public long transportationFee;
	// 售后退款
	public long drawBackMoney;
	// 优惠券抵消的钱
	public long couponDiscountMoney;
	// 会员折扣减的钱
	public long memberDiscountMoney;
	// 全部折扣
	public long totalDiscountMoney;
	// 订单总费用
	public long totalFee;
	// 还未余额的钱
	public long unBalanceMoney;

	//公棚信鸽运送费
	public long gongPengPigeonTotalFee;

	//发货形式
	public String transportationWay;

	//公棚信鸽运送备注
	private String gongPengTransportRemark;

	//保证金
	public long cautionMoney;
	/**
	 * Accessors in this class only read or assign the field. Values are stored exactly as given,
	 * with no range or sign check, and a primitive field missing from the JSON keeps its default
	 * of 0.
	 */
	public long getCautionMoney() {
		return cautionMoney;
	}

	public void setCautionMoney(long cautionMoney) {
		this.cautionMoney = cautionMoney;
	}

	public String getTransportationWay() {
		return transportationWay;
	}

	public void setTransportationWay(String transportationWay) {
		this.transportationWay = transportationWay;
	}

	public long getGongPengPigeonTotalFee() {
		return gongPengPigeonTotalFee;
	}

	public void setGongPengPigeonTotalFee(long gongPengPigeonTotalFee) {
		this.gongPengPigeonTotalFee = gongPengPigeonTotalFee;
	}

	public long getId() {
		return id;
	}

	public void setId(long id) {
		this.id = id;
	}

	/**
	 * totalFee is stored, not derived. Nothing here adds commoidtyFee and transportationFee or
	 * subtracts totalDiscountMoney, so whoever sets one of these must keep the others in step.
	 */
	public long getTotalFee() {
		return totalFee;
	}

	public void setTotalFee(long totalFee) {
		this.totalFee = totalFee;
	}

	public long getUnBalanceMoney() {
		return unBalanceMoney;
	}

	public void setUnBalanceMoney(long unBalanceMoney) {
		this.unBalanceMoney = unBalanceMoney;
	}

	public long getCommoidtyFee() {
		return commoidtyFee;
	}

	public void setCommoidtyFee(long commoidtyFee) {
		this.commoidtyFee = commoidtyFee;
	}

	public long getTransportationFee() {
		return transportationFee;
	}

	public void setTransportationFee(long transportationFee) {
		this.transportationFee = transportationFee;
	}

	/**
	 * orderState and oldOrderState are free strings rather than an enum, so any text is accepted.
	 * This class never copies the current state into oldOrderState itself.
	 */
	public String orderState;
	public String oldOrderState;
	/**
	 * The date stamps are plain longs. One missing from the JSON reads as 0, the same as an
	 * explicit 0, so code checking whether a step happened cannot tell the two apart.
	 */
	public long createDate;
	public long payMoneyDate;
	public long sendGoodDate;
	public long defaultReceiveGoodDate;
	public long delayReceiveDateTimes;
	public long confirmReceiveGoodDate;
	public long foundRecordId;

	public String getOrderState() {
		return orderState;
	}

	public void setOrderState(String orderState) {
		this.orderState = orderState;
	}

	public String getOldOrderState() {
		return oldOrderState;
	}

	public void setOldOrderState(String oldOrderState) {
		this.oldOrderState = oldOrderState;
	}

	public long getCreateDate() {
		return createDate;
	}

	public void setCreateDate(long createDate) {
		this.createDate = createDate;
	}

	public long getPayMoneyDate() {
		return payMoneyDate;
	}

	public void setPayMoneyDate(long payMoneyDate) {
		this.payMoneyDate = payMoneyDate;
	}

	public long getSendGoodDate() {
		return sendGoodDate;
	}

	public void setSendGoodDate(long sendGoodDate) {
		this.sendGoodDate = sendGoodDate;
	}

	public long getDefaultReceiveGoodDate() {
		return defaultReceiveGoodDate;
	}

	public void setDefaultReceiveGoodDate(long defaultReceiveGoodDate) {
		this.defaultReceiveGoodDate = defaultReceiveGoodDate;
	}

	public long getDelayReceiveDateTimes() {
		return delayReceiveDateTimes;
	}

	public void setDelayReceiveDateTimes(long delayReceiveDateTimes) {
		this.delayReceiveDateTimes = delayReceiveDateTimes;
	}

	public long getConfirmReceiveGoodDate() {
		return confirmReceiveGoodDate;
	}

	public void setConfirmReceiveGoodDate(long confirmReceiveGoodDate) {
		this.confirmReceiveGoodDate = confirmReceiveGoodDate;
	}

	public long getFoundRecordId() {
		return foundRecordId;
	}

	public void setFoundRecordId(long foundRecordId) {
		this.foundRecordId = foundRecordId;
	}

	public int getOrderNums() {
		return orderNums;
	}

	public void setOrderNums(int orderNums) {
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

	/**
	 * These accessors use fields declared further down the class. Field order in Java does not
	 * affect them.
	 */
	public String getExpressType() {
		return expressType;
	}

	public void setExpressType(String expressType) {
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

	/**
	 * The after-sale link appears twice, as this String id and as the drawBackRecord object.
	 * Setting one does not update the other.
	 */
	public String getCurrentDrawBackRecordId() {
		return currentDrawBackRecordId;
	}

	public void setCurrentDrawBackRecordId(String currentDrawBackRecordId) {
		this.currentDrawBackRecordId = currentDrawBackRecordId;
	}

	public long getDrawBackMoney() {
		return drawBackMoney;
	}

	public void setDrawBackMoney(long drawBackMoney) {
		this.drawBackMoney = drawBackMoney;
	}

	public String getMerchantOrderNum() {
		return merchantOrderNum;
	}

	public void setMerchantOrderNum(String merchantOrderNum) {
		this.merchantOrderNum = merchantOrderNum;
	}

	public String getWeixinAccount() {
		return weixinAccount;
	}

	public void setWeixinAccount(String weixinAccount) {
		this.weixinAccount = weixinAccount;
	}

	public String getSendWay() {
		return sendWay;
	}

	public void setSendWay(String sendWay) {
		this.sendWay = sendWay;
	}

	public String getCurrentOrderStateStr() {
		return currentOrderStateStr;
	}

	public void setCurrentOrderStateStr(String currentOrderStateStr) {
		this.currentOrderStateStr = currentOrderStateStr;
	}

	public String getSellerUserContactTelephone() {
		return sellerUserContactTelephone;
	}

	public void setSellerUserContactTelephone(String sellerUserContactTelephone) {
		this.sellerUserContactTelephone = sellerUserContactTelephone;
	}

	/**
	 * sellerUserContactTelephone is held apart from the sellerUser object. Changing the user does
	 * not change this number.
	 */
	public RegisterUserBean getSellerUser() {
		return sellerUser;
	}

	public void setSellerUser(RegisterUserBean sellerUser) {
		this.sellerUser = sellerUser;
	}

	public DrawBackRecord getDrawBackRecord() {
		return drawBackRecord;
	}

	public void setDrawBackRecord(DrawBackRecord drawBackRecord) {
		this.drawBackRecord = drawBackRecord;
	}

	/**
	 * Returns the stored list reference itself, so changes made by the caller show up in this
	 * order. It is null when the JSON carried no list.
	 */
	public List<OrderRecord> getOrderRecordList() {
		return orderRecordList;
	}

	public void setOrderRecordList(List<OrderRecord> orderRecordList) {
		this.orderRecordList = orderRecordList;
	}

	public String getBuyerUserContactTelephone() {
		return buyerUserContactTelephone;
	}

	public void setBuyerUserContactTelephone(String buyerUserContactTelephone) {
		this.buyerUserContactTelephone = buyerUserContactTelephone;
	}

	public RegisterUserBean getBuyerUser() {
		return buyerUser;
	}

	public void setBuyerUser(RegisterUserBean buyerUser) {
		this.buyerUser = buyerUser;
	}

	public String getRemark() {
		return remark;
	}

	public void setRemark(String remark) {
		this.remark = remark;
	}

	public long getCouponDiscountMoney() {
		return couponDiscountMoney;
	}

	public void setCouponDiscountMoney(long couponDiscountMoney) {
		this.couponDiscountMoney = couponDiscountMoney;
	}

	public long getMemberDiscountMoney() {
		return memberDiscountMoney;
	}

	public void setMemberDiscountMoney(long memberDiscountMoney) {
		this.memberDiscountMoney = memberDiscountMoney;
	}

	/**
	 * totalDiscountMoney is its own field. It is not computed from couponDiscountMoney plus
	 * memberDiscountMoney, so for example 300 and 200 give 500 only if the sender wrote 500.
	 */
	public long getTotalDiscountMoney() {
		return totalDiscountMoney;
	}

	public void setTotalDiscountMoney(long totalDiscountMoney) {
		this.totalDiscountMoney = totalDiscountMoney;
	}

	/**
	 * couponId is a primitive long. An order sent without a coupon reads as 0 here.
	 */
	public long getCouponId() {
		return couponId;
	}

	public void setCouponId(long couponId) {
		this.couponId = couponId;
	}

	public GoodType getGoodType() {
		return goodType;
	}

	public void setGoodType(GoodType goodType) {
		this.goodType = goodType;
	}

	/**
	 * 是否线下付款
	 */
	public boolean offlinePay;
	// 线下支付多少钱
	public long offlineMoney;

	public long getOfflineMoney() {
		return offlineMoney;
	}

	public void setOfflineMoney(long offlineMoney) {
		this.offlineMoney = offlineMoney;
	}

	/**
	 * Jackson maps this is-prefixed getter to the property name offlinePay.
	 */
	public boolean isOfflinePay() {
		return offlinePay;
	}

	public void setOfflinePay(boolean offlinePay) {
		this.offlinePay = offlinePay;
	}
	// 快递方式
	public String expressType;
	// 快递单号
	public String sendGoodTrackingNumber;
	// 物流详情
	public String sendGoodTrackingDetail;
	// 微信账号
	public String weixinAccount;
	// 发货方式
	public String sendWay;
	// 优惠券id
	public long couponId;
	/**
	 * currentOrderStateStr is a separate string beside orderState. Nothing here keeps the two in
	 * agreement.
	 */
	public String currentOrderStateStr;
	public String sellerUserContactTelephone;
	public RegisterUserBean sellerUser;
	public DrawBackRecord drawBackRecord;

	/**
	 * Lines of the order, one OrderRecord each.
	 */
	public List<OrderRecord> orderRecordList;

	public String buyerUserContactTelephone;
	/**
	 * The buyer and seller read flags declared below have no accessors. Jackson reaches them
	 * through their public fields, which it detects by default.
	 */
	public RegisterUserBean buyerUser;

	// 买家是否已读
	public boolean buyerReadeState;
	// 卖家是否已读
	public boolean sellerReadeState;

	// 售后记录id
	public String currentDrawBackRecordId;
	/**
	 * ignoreUnknown covers unknown property names only. By default, a goodType value that matches
	 * no GoodType constant still makes deserialization fail.
	 */
	public GoodType goodType;
	//使用保证金
	public long usedCautionMoney;

	/**
	 * usedCautionMoney and cautionMoney are independent fields. Neither is checked against the
	 * other.
	 */
	public long getUsedCautionMoney() {
		return usedCautionMoney;
	}

	public void setUsedCautionMoney(long usedCautionMoney) {
		this.usedCautionMoney = usedCautionMoney;
	}

	/**
	 * gongPengTransportRemark is the only private field in the class, so outside code and Jackson
	 * reach it only through these two accessors.
	 */
	public String getGongPengTransportRemark() {
		return gongPengTransportRemark;
	}

	public void setGongPengTransportRemark(String gongPengTransportRemark) {
		this.gongPengTransportRemark = gongPengTransportRemark;
	}
}
