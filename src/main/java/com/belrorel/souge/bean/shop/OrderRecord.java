/*
 * Describes one line of an order: the goods and user ids, the quantity, fees, a per-line state
 * string and a comment link. It also holds whichever goods objects apply, an AuctionPigeon, a
 * GoodsRecord or a Pigeon, next to a GoodType. Order keeps a list of these, and each line can
 * point to its RecordComment. Jackson maps the class and ignores unknown keys. offlinePay and
 * offlineMoney have no accessors and travel only as public fields.
 */
package com.belrorel.souge.bean.shop;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.belrorel.souge.bean.aution.AuctionPigeon;
import com.belrorel.souge.bean.enums.GoodType;
import com.belrorel.souge.bean.loft.Pigeon;

import java.io.Serializable;

/**
 * 订单关联记录
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class OrderRecord implements Serializable {

	public long id;

	public long goodId;

	public long userId;

	public long sellerUserId;

	/**
	 * nums is a long here, while Order.orderNums is an int. Copying a count from here into an
	 * Order needs a narrowing cast.
	 */
	public long nums;

	/**
	 * totalFee and goodFee are both stored values. Nothing here multiplies goodFee by nums, so a
	 * line with goodFee 500 and nums 2 shows 1000 only if the sender set it.
	 */
	public long totalFee;

	public long goodFee;

	public long addToCargoDate;

	public long commentDate;

	public long commentId;

	/**
	 * Each line keeps its own state string, which can differ from the parent Order's orderState.
	 * The class does not keep the two in step.
	 */
	public String orderState;

	public long foundRecordId;

	/**
	 * merchantOrderId is a numeric long. It is not the String merchantOrderNum held on Order.
	 */
	public long merchantOrderId;

	/**
	 * auctionRecord, goodRecord and pigeon are separate slots. The class does not enforce which
	 * one goodType calls for, so any or none may be null.
	 */
	public AuctionPigeon auctionRecord;

	public AuctionPigeon getAuctionRecord() {
		return auctionRecord;
	}

	public void setAuctionRecord(AuctionPigeon auctionRecord) {
		this.auctionRecord = auctionRecord;
	}

	public long getId() {
		return id;
	}

	public void setId(long id) {
		this.id = id;
	}

	/**
	 * Declared between accessors. Field position in the class body has no effect on Java or
	 * Jackson.
	 */
	public GoodsRecord goodRecord;

	public long getGoodId() {
		return goodId;
	}

	public void setGoodId(long goodId) {
		this.goodId = goodId;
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

	public long getNums() {
		return nums;
	}

	public void setNums(long nums) {
		this.nums = nums;
	}

	public long getTotalFee() {
		return totalFee;
	}

	public void setTotalFee(long totalFee) {
		this.totalFee = totalFee;
	}

	public long getGoodFee() {
		return goodFee;
	}

	public void setGoodFee(long goodFee) {
		this.goodFee = goodFee;
	}

	public long getAddToCargoDate() {
		return addToCargoDate;
	}

	public void setAddToCargoDate(long addToCargoDate) {
		this.addToCargoDate = addToCargoDate;
	}

	public long getCommentDate() {
		return commentDate;
	}

	public void setCommentDate(long commentDate) {
		this.commentDate = commentDate;
	}

	public long getCommentId() {
		return commentId;
	}

	public void setCommentId(long commentId) {
		this.commentId = commentId;
	}

	public GoodType getGoodType() {
		return goodType;
	}

	public void setGoodType(GoodType goodType) {
		this.goodType = goodType;
	}

	public String getOrderState() {
		return orderState;
	}

	public void setOrderState(String orderState) {
		this.orderState = orderState;
	}

	public long getFoundRecordId() {
		return foundRecordId;
	}

	public void setFoundRecordId(long foundRecordId) {
		this.foundRecordId = foundRecordId;
	}

	public long getMerchantOrderId() {
		return merchantOrderId;
	}

	public void setMerchantOrderId(long merchantOrderId) {
		this.merchantOrderId = merchantOrderId;
	}

	public GoodsRecord getGoodRecord() {
		return goodRecord;
	}

	public void setGoodRecord(GoodsRecord goodRecord) {
		this.goodRecord = goodRecord;
	}

	public Pigeon getPigeon() {
		return pigeon;
	}

	public void setPigeon(Pigeon pigeon) {
		this.pigeon = pigeon;
	}

	public RecordComment getRecordComment() {
		return recordComment;
	}

	public void setRecordComment(RecordComment recordComment) {
		this.recordComment = recordComment;
	}

	public GoodType goodType;
	public Pigeon pigeon;
	/**
	 * The line holds the comment as an object, while RecordComment links back only through the
	 * numeric orderRecordId, so the two types do not reference each other as objects.
	 */
	public RecordComment recordComment;

	/**
	 * 是否线下付款
	 */
	public boolean offlinePay;
	// 线下支付多少钱
	public long offlineMoney;
}
