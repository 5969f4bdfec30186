package com.belrorel.souge.bean.qrp.enums;

/**
 * 公棚的入棚、清棚和探视(视频); 请求里用 name()
 */
public enum EnterClearShedEnum {
    ENTER,
    CLEAR,
    VIDEO
}
