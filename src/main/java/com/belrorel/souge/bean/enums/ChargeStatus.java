/*
 * Tracks a wallet charge from creation to success or failure, serialized by constant name.
 */
package com.belrorel.souge.bean.enums;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import java.io.Serializable;

/**
 * 钱包情况
 *
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public enum ChargeStatus implements Serializable {
    CREATE,
    SUCCESS,
    FALSE
}
