/*
 * Lists the stages of an auction: awaiting release, released and ended.
 */
package com.belrorel.souge.bean.enums;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import java.io.Serializable;

/**
 * 拍卖状态
 *
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public enum AuctionStatus implements Serializable {
    待发布,
    已发布,
    已结束
}
