/*
 * Lists the news categories, covering topics such as breeding, racing, disease and interviews.
 */
package com.belrorel.souge.bean.enums;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import java.io.Serializable;

/**
 * 新闻类型
 *
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public enum NewsType implements Serializable {
    鉴鸽,
    鸽眼,
    经验,
    鸽病,
    视频,
    育种,
    训赛,
    名系,
    科研,
    专访
}
