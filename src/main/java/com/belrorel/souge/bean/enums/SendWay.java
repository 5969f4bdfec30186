/*
 * Lists the shipping methods for exhibited goods: ordinary courier or station freight.
 */
package com.belrorel.souge.bean.enums;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import java.io.Serializable;

/**
 * 发货方式信物展品(邮寄、托运)
 *
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public enum SendWay implements Serializable {
    普通快递,
    车站托运
    ;
}
