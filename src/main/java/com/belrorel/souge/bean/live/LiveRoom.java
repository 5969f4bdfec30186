/*
 * Gathers what the live-room screen loads in one response: the Live itself, the leading and listed
 * auction pigeons, gift and privilege-gift lists, chat messages, red-envelope task and record, and
 * follow and privilege state. Jackson fills it from JSON, skipping unknown keys, and the class
 * adds no logic of its own. Several fields have no accessors, so they are bound and read only
 * through their public fields.
 */
package com.belrorel.souge.bean.live;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.belrorel.souge.bean.aution.AuctionPigeon;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * 描述：提供直播间页面(房间号，直播封面图片，主播头像，竞拍鸽子列表)
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class LiveRoom implements Serializable {

    /**
     * This is null when the JSON has no live key, and nothing here builds a default.
     */
    public Live live;
    public AuctionPigeon topAuctionPigeon;
    /**
     * This is a primitive, so an absent key reads as false.
     */
    public boolean attentioned;
    /**
     * The unLogin* strings are plain values copied from the response, and this class neither
     * generates nor checks them.
     */
    public String unLoginToken;
    public String unLoginUserId;
    public String unLoginNickName;
    public String unLoginHeadImg;
    public int messageNumber;
    /**
     * liveFollowTime, like liveVoice, voiceTime, livePrivilege and livePrivilegeGiftList below,
     * has no getter or setter. Jackson binds it through the public field, and callers read that
     * field directly.
     */
    public int liveFollowTime;
    public String adminMessage;
    /**
     * This is declared as List while most other collections here are ArrayList. Jackson creates an
     * ArrayList for either when it reads a JSON array.
     */
    public List<SGTXLiveMsg> msgList;

    public ArrayList<AuctionPigeon> liveAuctionPigeonList;
    public ArrayList<LiveGift> liveGiftList;
    public List<LiveGift> livePrivilegeGiftList;
    /**
     * The task and the record are separate objects, each null when its key is missing, so a room
     * can carry one without the other.
     */
    public RedPacket redEnvelopeTask;
    public RedPacketRecord redEnvelopeRecord;
    /**
     * The envelope amounts are ints and read as 0 when absent.
     */
    public int redEnvelopeMoney;
    public int redEnvelopePigeonCoin;
    public boolean liveVoice;
    public int voiceTime;
    /**
     * This reuses LivePrivilegeBean, which binds through its own setters, and is null when the
     * response omits the key.
     */
    public LivePrivilegeBean livePrivilege;
    /**
     * The same-named flag also exists on LivePrivilegeBean and PigeonCoinOrderRecord. The three
     * are bound separately, and nothing here keeps them in step.
     */
    public boolean liveInvisibility;
    public int lastOnLineNumber;

    public boolean isLiveInvisibility() {
        return liveInvisibility;
    }

    public void setLiveInvisibility(boolean liveInvisibility) {
        this.liveInvisibility = liveInvisibility;
    }

    public ArrayList<AuctionPigeon> getLiveAuctionPigeonList() {
        return liveAuctionPigeonList;
    }

    public void setLiveAuctionPigeonList(ArrayList<AuctionPigeon> liveAuctionPigeonList) {
        this.liveAuctionPigeonList = liveAuctionPigeonList;
    }

    public ArrayList<LiveGift> getLiveGiftList() {
        return liveGiftList;
    }

    public void setLiveGiftList(ArrayList<LiveGift> liveGiftList) {
        this.liveGiftList = liveGiftList;
    }


    public Live getLive() {
        return live;
    }

    public void setLive(Live live) {
        this.live = live;
    }

    public AuctionPigeon getTopAuctionPigeon() {
        return topAuctionPigeon;
    }

    public void setTopAuctionPigeon(AuctionPigeon topAuctionPigeon) {
        this.topAuctionPigeon = topAuctionPigeon;
    }

    public boolean isAttentioned() {
        return attentioned;
    }

    public void setAttentioned(boolean attentioned) {
        this.attentioned = attentioned;
    }

    public String getUnLoginToken() {
        return unLoginToken;
    }

    public void setUnLoginToken(String unLoginToken) {
        this.unLoginToken = unLoginToken;
    }

    public String getUnLoginUserId() {
        return unLoginUserId;
    }

    public void setUnLoginUserId(String unLoginUserId) {
        this.unLoginUserId = unLoginUserId;
    }

    public String getUnLoginNickName() {
        return unLoginNickName;
    }

    public void setUnLoginNickName(String unLoginNickName) {
        this.unLoginNickName = unLoginNickName;
    }

    public String getUnLoginHeadImg() {
        return unLoginHeadImg;
    }

    public void setUnLoginHeadImg(String unLoginHeadImg) {
        this.unLoginHeadImg = unLoginHeadImg;
    }

    public int getMessageNumber() {
        return messageNumber;
    }

    public void setMessageNumber(int messageNumber) {
        this.messageNumber = messageNumber;
    }

    public String getAdminMessage() {
        return adminMessage;
    }

    public void setAdminMessage(String adminMessage) {
        this.adminMessage = adminMessage;
    }

    public List<SGTXLiveMsg> getMsgList() {
        return msgList;
    }

    public void setMsgList(List<SGTXLiveMsg> msgList) {
        this.msgList = msgList;
    }

    public RedPacket getRedEnvelopeTask() {
        return redEnvelopeTask;
    }

    public void setRedEnvelopeTask(RedPacket redEnvelopeTask) {
        this.redEnvelopeTask = redEnvelopeTask;
    }

    public RedPacketRecord getRedEnvelopeRecord() {
        return redEnvelopeRecord;
    }

    public void setRedEnvelopeRecord(RedPacketRecord redEnvelopeRecord) {
        this.redEnvelopeRecord = redEnvelopeRecord;
    }

    public int getRedEnvelopeMoney() {
        return redEnvelopeMoney;
    }

    public void setRedEnvelopeMoney(int redEnvelopeMoney) {
        this.redEnvelopeMoney = redEnvelopeMoney;
    }

    public int getRedEnvelopePigeonCoin() {
        return redEnvelopePigeonCoin;
    }

    public void setRedEnvelopePigeonCoin(int redEnvelopePigeonCoin) {
        this.redEnvelopePigeonCoin = redEnvelopePigeonCoin;
    }

    public int getLastOnLineNumber() {
        return lastOnLineNumber;
    }

    public void setLastOnLineNumber(int lastOnLineNumber) {
        this.lastOnLineNumber = lastOnLineNumber;
    }
}
