/*
 * Lists the purposes an SMS verification code can be sent for, such as registration or password
 * recovery.
 */
package com.belrorel.souge.bean.enums;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import java.io.Serializable;

/**
 * 短信验证码
 *
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public enum MessageType implements Serializable {
    注册验证码,
    找回密码验证码,
    身份验证,
    一键从中信网展厅复制铭鸽验证
}
