/*
 * Jackson-bound gift totals: the pigeon-coin amount received and the number of gift senders. Both
 * are long, whereas Live keeps totalPigeonCoin and totalSendGiftUser as int.
 */
package com.belrorel.souge.bean.live;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import java.io.Serializable;

@JsonIgnoreProperties(ignoreUnknown = true)
public class LiveGiftSimpleSummary implements Serializable {
    public long totalPigeonCoin; // 鸽币数（收到的礼物金额）
    public long totalSendGiftUser; // 送礼物的人数

    public long getTotalPigeonCoin() {
        return totalPigeonCoin;
    }

    public void setTotalPigeonCoin(long totalPigeonCoin) {
        this.totalPigeonCoin = totalPigeonCoin;
    }

    public long getTotalSendGiftUser() {
        return totalSendGiftUser;
    }

    public void setTotalSendGiftUser(long totalSendGiftUser) {
        this.totalSendGiftUser = totalSendGiftUser;
    }
}
