/*
 * Holds per-state order counters: waiting to ship, shipped, after-sale, waiting to pay and waiting
 * for review. Jackson maps it, skips unknown keys and reads any missing counter as 0. It only
 * stores the counts and does no counting itself.
 */
package com.belrorel.souge.bean.shop;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import java.io.Serializable;

/**
 * 订单状态数量统计
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class OrderNums implements Serializable {

	// 待发货
	public int waitSendGoodNum;
	// 已发货
	public int alreadySendGoodNum;
	// 售后
	public int drawBackGoodNum;
	// 待支付
	public int waitPayNum;
	// 待评价
	public int waitCommentNum;

	/**
	 * Counters are ints set exactly as given. Nothing checks that they are non-negative or that
	 * they add up to any total.
	 */
	public int getWaitSendGoodNum() {
		return waitSendGoodNum;
	}

	public void setWaitSendGoodNum(int waitSendGoodNum) {
		this.waitSendGoodNum = waitSendGoodNum;
	}

	public int getAlreadySendGoodNum() {
		return alreadySendGoodNum;
	}

	public void setAlreadySendGoodNum(int alreadySendGoodNum) {
		this.alreadySendGoodNum = alreadySendGoodNum;
	}

	public int getDrawBackGoodNum() {
		return drawBackGoodNum;
	}

	public void setDrawBackGoodNum(int drawBackGoodNum) {
		this.drawBackGoodNum = drawBackGoodNum;
	}

	public int getWaitPayNum() {
		return waitPayNum;
	}

	public void setWaitPayNum(int waitPayNum) {
		this.waitPayNum = waitPayNum;
	}

	public int getWaitCommentNum() {
		return waitCommentNum;
	}

	public void setWaitCommentNum(int waitCommentNum) {
		this.waitCommentNum = waitCommentNum;
	}

}
