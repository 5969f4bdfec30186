/*
 * Describes one red-packet claim: who claimed it, how much, in which live stream, its claim state
 * and whether it was the best-luck share. Jackson fills the public fields from JSON and skips
 * unknown keys, and a nested RedPacket carries the packet itself. The status field holds text that
 * is meant to be matched against the five constants declared at the top.
 */
package com.belrorel.souge.bean.live;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import java.io.Serializable;

/**
 * 红包记录
 */

@JsonIgnoreProperties(ignoreUnknown = true)
public class RedPacketRecord implements Serializable {

    /**
     * The value of each constant equals its own name, so status text can be compared with equals
     * against these fields; changing a value would stop it matching incoming status text.
     */
    public static final String RED_ENVELOPE_RECEIVE_STATUS_TAKE_UP = "RED_ENVELOPE_RECEIVE_STATUS_TAKE_UP";
    public static final String RED_ENVELOPE_RECEIVE_STATUS_JOIN_YES = "RED_ENVELOPE_RECEIVE_STATUS_JOIN_YES";
    public static final String RED_ENVELOPE_RECEIVE_STATUS_JOIN_NO = "RED_ENVELOPE_RECEIVE_STATUS_JOIN_NO";
    public static final String RED_ENVELOPE_RECEIVE_STATUS_RECEIVE_YES = "RED_ENVELOPE_RECEIVE_STATUS_RECEIVE_YES";
    public static final String RED_ENVELOPE_RECEIVE_STATUS_RECEIVE_NO = "RED_ENVELOPE_RECEIVE_STATUS_RECEIVE_NO";

    /**
     * 主键ID
     */
    public long id;

    /**
     * 红包ID
     */
    public long redEnvelopeId;

    /**
     * 红包金额
     */
    public int amount;

    /**
     * 直播标题
     */
    public String liveTitle;

    /**
     * 所属用户ID
     */
    public long userId;

    /**
     * 直播ID
     */
    public long liveId;

    /**
     * 参与日期
     */
    public long joinDate;

    /**
     * 领取日期
     */
    public long receiveDate;

    /**
     * 红包领取状态枚举
     * RED_ENVELOPE_RECEIVE_STATUS_TAKE_UP   已领取
     * RED_ENVELOPE_RECEIVE_STATUS_JOIN_YES  已领取&&参与答题&&答题正确
     * RED_ENVELOPE_RECEIVE_STATUS_JOIN_NO   已领取&&参与答题&&答题错误
     * RED_ENVELOPE_RECEIVE_STATUS_RECEIVE_YES   已领取&&已撤回
     * RED_ENVELOPE_RECEIVE_STATUS_RECEIVE_NO    已领取&&未撤回
     */
    public String redEnvelopeReceiveStatusEnum;

    /**
     * 发现ID
     */
    public long foundRecordId;

    /**
     * 鸽币充值订单ID
     */
    public long pigeonCoinOrderRecordId;

    /**
     * False whenever the JSON omits it; Jackson exposes it as property result through isResult and
     * setResult.
     */
    public boolean result;

    /**
     * 领取记录ID
     */
    public long redEnvelopeRecordId;

    /**
     * 头像ID
     */
    public String headImg;

    /**
     * 昵称
     */
    public String nickName;

    /**
     * 领取金额
     */
    public long receiveAmount;

    /**
     * 红包信息
     */
    public RedPacket redEnvelopeTask;

    /**
     * 是否手气最佳
     * true  是
     * false  不是
     */
    public boolean bestLuck;

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public long getRedEnvelopeId() {
        return redEnvelopeId;
    }

    public void setRedEnvelopeId(long redEnvelopeId) {
        this.redEnvelopeId = redEnvelopeId;
    }

    /**
     * amount is an int while receiveAmount is a long, so copying a received amount into amount
     * needs a narrowing cast that wraps for values above Integer.MAX_VALUE.
     */
    public int getAmount() {
        return amount;
    }

    public void setAmount(int amount) {
        this.amount = amount;
    }

    public String getLiveTitle() {
        return liveTitle;
    }

    public void setLiveTitle(String liveTitle) {
        this.liveTitle = liveTitle;
    }

    public long getUserId() {
        return userId;
    }

    public void setUserId(long userId) {
        this.userId = userId;
    }

    public long getLiveId() {
        return liveId;
    }

    public void setLiveId(long liveId) {
        this.liveId = liveId;
    }

    /**
     * Both dates stay 0 when absent, so a 0 join or receive date can mean the value was never
     * sent.
     */
    public long getJoinDate() {
        return joinDate;
    }

    public void setJoinDate(long joinDate) {
        this.joinDate = joinDate;
    }

    public long getReceiveDate() {
        return receiveDate;
    }

    public void setReceiveDate(long receiveDate) {
        this.receiveDate = receiveDate;
    }

    /**
     * Returns the raw status text, or null when absent; unknown text is kept as it is rather than
     * rejected, so a comparison against the constants must allow for no match.
     */
    public String getRedEnvelopeReceiveStatusEnum() {
        return redEnvelopeReceiveStatusEnum;
    }

    public void setRedEnvelopeReceiveStatusEnum(String redEnvelopeReceiveStatusEnum) {
        this.redEnvelopeReceiveStatusEnum = redEnvelopeReceiveStatusEnum;
    }

    public long getFoundRecordId() {
        return foundRecordId;
    }

    public void setFoundRecordId(long foundRecordId) {
        this.foundRecordId = foundRecordId;
    }

    public long getPigeonCoinOrderRecordId() {
        return pigeonCoinOrderRecordId;
    }

    public void setPigeonCoinOrderRecordId(long pigeonCoinOrderRecordId) {
        this.pigeonCoinOrderRecordId = pigeonCoinOrderRecordId;
    }

    public boolean isResult() {
        return result;
    }

    public void setResult(boolean result) {
        this.result = result;
    }

    public long getRedEnvelopeRecordId() {
        return redEnvelopeRecordId;
    }

    public void setRedEnvelopeRecordId(long redEnvelopeRecordId) {
        this.redEnvelopeRecordId = redEnvelopeRecordId;
    }

    public String getHeadImg() {
        return headImg;
    }

    public void setHeadImg(String headImg) {
        this.headImg = headImg;
    }

    public String getNickName() {
        return nickName;
    }

    public void setNickName(String nickName) {
        this.nickName = nickName;
    }

    /**
     * The long field keeps large received amounts without overflow; it is 0 when the JSON does not
     * send it.
     */
    public long getReceiveAmount() {
        return receiveAmount;
    }

    public void setReceiveAmount(long receiveAmount) {
        this.receiveAmount = receiveAmount;
    }

    /**
     * Null when the JSON carries no redEnvelopeTask object, so callers need a null check before
     * reading the packet.
     */
    public RedPacket getRedEnvelopeTask() {
        return redEnvelopeTask;
    }

    public void setRedEnvelopeTask(RedPacket redEnvelopeTask) {
        this.redEnvelopeTask = redEnvelopeTask;
    }

    /**
     * Jackson derives property bestLuck from the is-prefix; a missing key and a not-best share
     * both read as false.
     */
    public boolean isBestLuck() {
        return bestLuck;
    }

    public void setBestLuck(boolean bestLuck) {
        this.bestLuck = bestLuck;
    }
}
