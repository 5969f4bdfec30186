/*
 * Holds one pigeon-coin recharge or gift record as plain data: Jackson fills the four public long
 * fields from JSON, skips unknown keys, and callers read them through the getters or directly.
 */
package com.belrorel.souge.bean.live;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import java.io.Serializable;

/**
 * 用户充值&赠送鸽币记录
 */

@JsonIgnoreProperties(ignoreUnknown = true)
public class RechargePigeonCoinRecord implements Serializable {

    /**
     * Because this tag is static, neither Jackson nor Java serialization writes it, so it never
     * travels with a record.
     */
    public static final String type = "pigeonCoin";

    /**
     * 主键ID
     */
    public long id;

    /**
     * 鸽币值
     */
    public long pigeonCoinMoney;

    /**
     * 发现ID
     */
    public long foundRecordId;

    /**
     * 创建时间
     */
    public long createTime;

    /**
     * A key missing from the JSON leaves its long at 0, so 0 cannot be told apart from an absent
     * value.
     */
    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public long getPigeonCoinMoney() {
        return pigeonCoinMoney;
    }

    public void setPigeonCoinMoney(long pigeonCoinMoney) {
        this.pigeonCoinMoney = pigeonCoinMoney;
    }

    public long getFoundRecordId() {
        return foundRecordId;
    }

    public void setFoundRecordId(long foundRecordId) {
        this.foundRecordId = foundRecordId;
    }

    public long getCreateTime() {
        return createTime;
    }

    public void setCreateTime(long createTime) {
        this.createTime = createTime;
    }
}
