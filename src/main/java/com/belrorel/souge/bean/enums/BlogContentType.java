/*
 * Lists the kinds of content a post can carry, from plain text to a pigeon sale listing.
 */
package com.belrorel.souge.bean.enums;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import java.io.Serializable;

/**
 * 帖子内容类型
 *
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public enum BlogContentType implements Serializable {
    Text,
    Images,
    Video,
    LongText,
    SellPigeon
}
