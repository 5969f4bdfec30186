/*
 * Jackson maps these constants by their names, so renaming IMAGE or VIDEO changes the JSON text it
 * accepts.
 */
package com.belrorel.souge.bean.qrp.enums;

/**
 * 入棚/清棚资料的文件类型
 */
public enum EnterAndClearFileEnum {
    IMAGE,
    VIDEO
}
