/*
 * Names what a user can save to favourites: news, goods or auctions.
 */
package com.belrorel.souge.bean.enums;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import java.io.Serializable;

/**
 * 拍品，新闻，定价格收藏
 *
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public enum PreserveType implements Serializable {
    news,
    good,
    auction;
}
