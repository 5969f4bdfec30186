/*
 * Lists the kinds of goods and maps a numeric type id back to its constant.
 */
package com.belrorel.souge.bean.enums;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import java.io.Serializable;

/**
 * 商品种类
 *
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public enum GoodType implements Serializable {
    pigeonSell,
    medical,
    tools,
    auction,
    vip,
    redPacket,
    beauty_pigeon,
    exhibition_upgrade,
    exhibition_renew,
    pigeonCoin,
    pigeonShowHall,//上架信鸽展品
    gongPengAuction,//公棚拍卖
    pigeonPic,
    gameLive,
    eyeApprise;

    public static GoodType getTypeEnumByTypeId(Integer typeId) {
        for (GoodType goodType : GoodType.values()) {
            // The id is the ordinal, so 3 gives auction and any id outside 0 to 14 gives null; a
            // null typeId throws, and reordering the constants changes the mapping.
            if (typeId.equals(goodType.ordinal())) {
                return goodType;
            }
        }
        return null;
    }
}
