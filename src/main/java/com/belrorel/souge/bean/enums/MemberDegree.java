/*
 * Ranks user verification from none, through a profile check, to the auction deposit level.
 */
package com.belrorel.souge.bean.enums;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import java.io.Serializable;

/**
 * 用户认证等级
 *
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public enum MemberDegree implements Serializable {
    未认证,
    资料一级认证,
    拍卖保证金二级认证
}
