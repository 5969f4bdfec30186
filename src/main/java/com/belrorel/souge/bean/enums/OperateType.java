/*
 * Names the logged admin operations: registration, login, and freezing or unfreezing an account.
 */
package com.belrorel.souge.bean.enums;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import java.io.Serializable;

/**
 * 管理员操作类型
 *
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public enum OperateType implements Serializable {
    注册,
    登录,
    冻结解冻用户账号
}
