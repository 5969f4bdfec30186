/*
 * Marks whether a goods listing is on or off the shelf.
 */
package com.belrorel.souge.bean.enums;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import java.io.Serializable;

/**
 * 商品的上下架状态
 *
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public enum GoodStatus implements Serializable {
    上架,
    下架
}
