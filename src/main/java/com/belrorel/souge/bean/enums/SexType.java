/*
 * Records a user's gender, with a constant for not yet set.
 */
package com.belrorel.souge.bean.enums;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import java.io.Serializable;

/**
 * 用户性别
 *
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public enum SexType implements Serializable {
    未设置,
    男,
    女
}
