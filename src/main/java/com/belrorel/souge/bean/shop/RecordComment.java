/*
 * Represents one review or reply on an ordered item. It holds the author and target user ids, the
 * order-line and goods ids, display text and images, a score, flags, and whichever goods object
 * applies. Replies nest through childrenCommentList, which holds more RecordComment objects, so a
 * thread forms a tree. Jackson maps it, ignores unknown keys and leaves missing objects null and
 * missing numbers 0. position has no accessors and is exchanged only as a public field.
 */
package com.belrorel.souge.bean.shop;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.belrorel.souge.bean.aution.AuctionPigeon;
import com.belrorel.souge.bean.enums.GoodType;
import com.belrorel.souge.bean.loft.Pigeon;

import java.io.Serializable;
import java.util.List;

@JsonIgnoreProperties(ignoreUnknown = true)
public class RecordComment implements Serializable {
	// id
	public long id;
	// 评论用户id
	public long commentUserId;
	// 回复评论用户id
	public long toCommentUserId;
	// 订单记录关联id
	public long orderRecordId;
	// 商品id
	public long goodId;
	// 商品类型
	public GoodType goodType;
	/**
	 * nickName and headImg are stored on the comment itself. Changing a user elsewhere does not
	 * update a comment that was already loaded.
	 */
	public String nickName;
	public String headImg;
	public String content;
	/**
	 * img and imgNums are set separately. Nothing here derives the count from img, so the two
	 * agree only if the sender made them agree.
	 */
	public String img;
	public int imgNums;
	/**
	 * A missing createDate reads as 0, the same as an explicit 0.
	 */
	public long createDate;
	// 是否显示
	public boolean showState;
	// 是否已读
	public boolean readState;
	// 评分等级
	public int degree;
	// 评价
	public String commentDegree;

	/**
	 * goodRecord, auctionPigeon and pigeon are separate slots that hold goods details. goodType is
	 * not checked against which one is filled.
	 */
	public GoodsRecord goodRecord;
	/**
	 * 拍卖信鸽
	 */
	public AuctionPigeon auctionPigeon;

	/**
	 * Replies to this comment, each a RecordComment that may hold its own replies. The getter
	 * returns the stored list itself, and it is null when no replies were sent.
	 */
	public List<RecordComment> childrenCommentList;

	// 信鸽
	public Pigeon pigeon;
    // 已淘汰
    public boolean overdued;

    public int position;

	/**
	 * Accessors only read or assign. degree, an int, and commentDegree, a string, are set
	 * independently, and neither is derived from the other.
	 */
	public long getId() {
		return id;
	}

	public void setId(long id) {
		this.id = id;
	}

	public long getToCommentUserId() {
		return toCommentUserId;
	}

	public void setToCommentUserId(long toCommentUserId) {
		this.toCommentUserId = toCommentUserId;
	}

	public long getCommentUserId() {
		return commentUserId;
	}

	public void setCommentUserId(long commentUserId) {
		this.commentUserId = commentUserId;
	}

	public long getOrderRecordId() {
		return orderRecordId;
	}

	public void setOrderRecordId(long orderRecordId) {
		this.orderRecordId = orderRecordId;
	}

	public long getGoodId() {
		return goodId;
	}

	public void setGoodId(long goodId) {
		this.goodId = goodId;
	}

	public GoodType getGoodType() {
		return goodType;
	}

	public void setGoodType(GoodType goodType) {
		this.goodType = goodType;
	}

	public String getNickName() {
		return nickName;
	}

	public void setNickName(String nickName) {
		this.nickName = nickName;
	}

	public String getHeadImg() {
		return headImg;
	}

	public void setHeadImg(String headImg) {
		this.headImg = headImg;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public String getImg() {
		return img;
	}

	public void setImg(String img) {
		this.img = img;
	}

	public int getImgNums() {
		return imgNums;
	}

	public void setImgNums(int imgNums) {
		this.imgNums = imgNums;
	}

	public long getCreateDate() {
		return createDate;
	}

	public void setCreateDate(long createDate) {
		this.createDate = createDate;
	}

	public boolean isShowState() {
		return showState;
	}

	public void setShowState(boolean showState) {
		this.showState = showState;
	}

	public boolean isReadState() {
		return readState;
	}

	public void setReadState(boolean readState) {
		this.readState = readState;
	}

	public int getDegree() {
		return degree;
	}

	public void setDegree(int degree) {
		this.degree = degree;
	}

	public String getCommentDegree() {
		return commentDegree;
	}

	public void setCommentDegree(String commentDegree) {
		this.commentDegree = commentDegree;
	}

	public GoodsRecord getGoodRecord() {
		return goodRecord;
	}

	public void setGoodRecord(GoodsRecord goodRecord) {
		this.goodRecord = goodRecord;
	}

	public AuctionPigeon getAuctionPigeon() {
		return auctionPigeon;
	}

	public void setAuctionPigeon(AuctionPigeon auctionPigeon) {
		this.auctionPigeon = auctionPigeon;
	}

	public List<RecordComment> getChildrenCommentList() {
		return childrenCommentList;
	}

	public void setChildrenCommentList(List<RecordComment> childrenCommentList) {
		this.childrenCommentList = childrenCommentList;
	}

	public Pigeon getPigeon() {
		return pigeon;
	}

	public void setPigeon(Pigeon pigeon) {
		this.pigeon = pigeon;
	}

    /**
     * Jackson maps this is-prefixed getter to the property overdued.
     */
    public boolean isOverdued() {
        return overdued;
    }

    public void setOverdued(boolean overdued) {
        this.overdued = overdued;
    }
}
