/*
 * Two constants with no fields, so code can tell them apart only by identity, name or ordinal.
 */
package com.belrorel.souge.bean.enums;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import java.io.Serializable;

/**
 * Description 我的消息的消息类型
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public enum SystemMessageType implements Serializable {

    鸽药商城,
    站内信;
}
