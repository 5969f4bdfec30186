/*
 * Names the advertisement placements; Jackson writes and reads these constants by their names.
 */
package com.belrorel.souge.bean.enums;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import java.io.Serializable;

/**
 * 广告
 *
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public enum AdType implements Serializable {
    售鸽区广告,
    鸽药商城广告,
    拍卖专题广告,
    拍卖详情广告,
}
