/*
 * Lists the reasons a buyer may pick for a return, from an unwanted order to goods that do not
 * match their description.
 */
package com.belrorel.souge.bean.enums;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import java.io.Serializable;

/**
 * 退货原因
 *
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public enum DrawBackReason implements Serializable {
    多拍错拍不想要不喜欢,
    协商一致退款,
    卖家漏发错发,
    款式型号颜色问题可换货,
    假货,
    未收到货,
    收到商品与描述不符;
}
