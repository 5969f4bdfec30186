/*
 * Names the business modules a record can belong to, such as posts, sales, auctions, refunds and
 * complaints; the constant names are the JSON values.
 */
package com.belrorel.souge.bean.enums;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import java.io.Serializable;

/**
 * 业务类型 （对应平台界面模块）
 *
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public enum BusinessType implements Serializable {
    weibo,
    weiboIdentify,
    sellPigeon,
    auction,
    sellerSendGood,
    drawBackApply,
    drawBackReturnGood,
    pigeonShowRecord,
    goodComment,
    weiboArticleTitle,
    complainAndAdvice
}
