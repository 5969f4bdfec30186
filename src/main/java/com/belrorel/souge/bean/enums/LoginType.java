/*
 * Lists the sign-in methods a user can choose, including a phone number.
 */
package com.belrorel.souge.bean.enums;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import java.io.Serializable;

/**
 * 登录类型
 *
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public enum LoginType implements Serializable {
    微信,
    QQ,
    手机号
}
