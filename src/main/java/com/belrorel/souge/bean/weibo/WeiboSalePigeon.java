/*
 * Jackson-mapped feed post carrying author fields, text, counters, per-viewer flags and a nested
 * GoodsRecord with the sale details. Unknown keys are skipped, and the accessors copy values with
 * no checks, so counters and flags are exactly what the server sent.
 */
package com.belrorel.souge.bean.weibo;

import com.belrorel.souge.bean.shop.GoodsRecord;
import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import java.io.Serializable;

/**
 * 微博里的卖鸽动态
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class WeiboSalePigeon implements Serializable {

    public long id;
    /**
     * The accessors are geteUserId and seteUserId. The field itself is public, so Jackson can bind
     * the key eUserId through it.
     */
    public String eUserId;
    public String nickName;
    public String headImg;
    public String content;
    /**
     * A long date; it is 0 when the key is missing.
     */
    public long createDate;
    /**
     * readTimes, forwardTimes and priseTimes are separate ints, each 0 when missing.
     */
    public int readTimes;
    public int forwardTimes;
    public int priseTimes;
    /**
     * currentUserIsPrised and currentUserIsConcerned are separate from priseTimes, so changing a
     * flag does not change any counter. Setting currentUserIsPrised to true leaves a priseTimes of
     * 10 at 10.
     */
    public boolean currentUserIsPrised;
    public boolean currentUserIsConcerned;
    public boolean ad;
    /**
     * A nested GoodsRecord read by its own mapping. It is null when the key is missing, so check
     * it before reading.
     */
    public GoodsRecord sellPigeonDetail;

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public String geteUserId() {
        return eUserId;
    }

    public void seteUserId(String eUserId) {
        this.eUserId = eUserId;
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

    public long getCreateDate() {
        return createDate;
    }

    public void setCreateDate(long createDate) {
        this.createDate = createDate;
    }

    public int getReadTimes() {
        return readTimes;
    }

    public void setReadTimes(int readTimes) {
        this.readTimes = readTimes;
    }

    public int getForwardTimes() {
        return forwardTimes;
    }

    public void setForwardTimes(int forwardTimes) {
        this.forwardTimes = forwardTimes;
    }

    public int getPriseTimes() {
        return priseTimes;
    }

    public void setPriseTimes(int priseTimes) {
        this.priseTimes = priseTimes;
    }

    public boolean isCurrentUserIsPrised() {
        return currentUserIsPrised;
    }

    public void setCurrentUserIsPrised(boolean currentUserIsPrised) {
        this.currentUserIsPrised = currentUserIsPrised;
    }

    public boolean isCurrentUserIsConcerned() {
        return currentUserIsConcerned;
    }

    public void setCurrentUserIsConcerned(boolean currentUserIsConcerned) {
        this.currentUserIsConcerned = currentUserIsConcerned;
    }

    public boolean isAd() {
        return ad;
    }

    public void setAd(boolean ad) {
        this.ad = ad;
    }

    public GoodsRecord getSellPigeonDetail() {
        return sellPigeonDetail;
    }

    public void setSellPigeonDetail(GoodsRecord sellPigeonDetail) {
        this.sellPigeonDetail = sellPigeonDetail;
    }
}
