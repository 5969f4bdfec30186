/*
 * Splits user feedback into complaint reports and suggestions, exchanged in JSON by constant name.
 */
package com.belrorel.souge.bean.enums;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import java.io.Serializable;

/**
 * 投诉类型
 *
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public enum ComplainType implements Serializable {
    投诉举报,
    意见建议
}
