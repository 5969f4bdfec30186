/*
 * Describes a red-packet task in a live room. It holds ids linking it to the room and the task,
 * status and type codes as strings, the amount, counts of joins, packets and returns, and several
 * millisecond timestamps. Next to startTime it carries request, response and current server times,
 * but the class does no clock arithmetic of its own. A fund record id links a pending cash packet
 * to its payment record.
 */
package com.belrorel.souge.bean.live;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import java.io.Serializable;

/**
 * 直播间红包任务; 时间单位为毫秒, 金额现金为分
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class RedPacket implements Serializable {

    /**
     * id identifies this record and redEnvelopeTaskId identifies the task. They are two
     * independent longs.
     */
    public long id;
    public long liveId;
    public long redEnvelopeTaskId;
    /**
     * Status and type are plain strings rather than enums, so new server values deserialize
     * without error. Any comparison has to match the exact text.
     */
    public String redEnvelopeStatusEnum;
    public String redEnvelopeTypeEnum;
    public boolean showStatus;
    public String content;
    /**
     * For cash packets the amount is in cents, so 1050 is 10.50.
     */
    public long amount;
    public int joinCount;
    /**
     * The duration is in whole minutes. To compare it with the millisecond timestamps, multiply by
     * 60000; for example, 5 minutes is 300000 ms.
     */
    public int minutes;
    public long createTime;
    /**
     * The start time in milliseconds. For example, startTime 10000 with currentSystemTime 4000
     * puts the start 6000 ms after the server's reported time.
     */
    public long startTime;
    /**
     * requestTime, responseTime and currentSystemTime are all stored as sent, in milliseconds.
     */
    public long requestTime;
    public long responseTime;
    public long currentSystemTime;
    /**
     * These display strings are taken as sent. They are not built from number or backNumber.
     */
    public String receiveStr;
    public String backStr;
    /**
     * 红包个数
     */
    public int number;
    /**
     * 退回个数
     */
    public int backNumber;
    /**
     * 现金红包待支付的资金记录
     */
    public long foundRecordId;

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public long getLiveId() {
        return liveId;
    }

    public void setLiveId(long liveId) {
        this.liveId = liveId;
    }

    public long getRedEnvelopeTaskId() {
        return redEnvelopeTaskId;
    }

    public void setRedEnvelopeTaskId(long redEnvelopeTaskId) {
        this.redEnvelopeTaskId = redEnvelopeTaskId;
    }

    public String getRedEnvelopeStatusEnum() {
        return redEnvelopeStatusEnum;
    }

    public void setRedEnvelopeStatusEnum(String redEnvelopeStatusEnum) {
        this.redEnvelopeStatusEnum = redEnvelopeStatusEnum;
    }

    public String getRedEnvelopeTypeEnum() {
        return redEnvelopeTypeEnum;
    }

    public void setRedEnvelopeTypeEnum(String redEnvelopeTypeEnum) {
        this.redEnvelopeTypeEnum = redEnvelopeTypeEnum;
    }

    public boolean isShowStatus() {
        return showStatus;
    }

    public void setShowStatus(boolean showStatus) {
        this.showStatus = showStatus;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public long getAmount() {
        return amount;
    }

    public void setAmount(long amount) {
        this.amount = amount;
    }

    public int getJoinCount() {
        return joinCount;
    }

    public void setJoinCount(int joinCount) {
        this.joinCount = joinCount;
    }

    public int getMinutes() {
        return minutes;
    }

    public void setMinutes(int minutes) {
        this.minutes = minutes;
    }

    public long getCreateTime() {
        return createTime;
    }

    public void setCreateTime(long createTime) {
        this.createTime = createTime;
    }

    public long getStartTime() {
        return startTime;
    }

    public void setStartTime(long startTime) {
        this.startTime = startTime;
    }

    public long getRequestTime() {
        return requestTime;
    }

    public void setRequestTime(long requestTime) {
        this.requestTime = requestTime;
    }

    public long getResponseTime() {
        return responseTime;
    }

    public void setResponseTime(long responseTime) {
        this.responseTime = responseTime;
    }

    public long getCurrentSystemTime() {
        return currentSystemTime;
    }

    public void setCurrentSystemTime(long currentSystemTime) {
        this.currentSystemTime = currentSystemTime;
    }

    public String getReceiveStr() {
        return receiveStr;
    }

    public void setReceiveStr(String receiveStr) {
        this.receiveStr = receiveStr;
    }

    public String getBackStr() {
        return backStr;
    }

    public void setBackStr(String backStr) {
        this.backStr = backStr;
    }

    public int getNumber() {
        return number;
    }

    public void setNumber(int number) {
        this.number = number;
    }

    public int getBackNumber() {
        return backNumber;
    }

    public void setBackNumber(int backNumber) {
        this.backNumber = backNumber;
    }

    public long getFoundRecordId() {
        return foundRecordId;
    }

    public void setFoundRecordId(long foundRecordId) {
        this.foundRecordId = foundRecordId;
    }
}
