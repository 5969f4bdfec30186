/*
 * Has no fields, so only its class carries meaning.
 */
package com.belrorel.souge.bean.event;

/**
 * 鸽子P图开通会员成功事件
 */
public class EventPigeonPicOpenedVipSuccess {

    public EventPigeonPicOpenedVipSuccess() {
    }
}
