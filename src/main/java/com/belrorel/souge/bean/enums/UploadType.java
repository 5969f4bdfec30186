/*
 * Two upload kinds with no fields; the constant names img and video are the only data.
 */
package com.belrorel.souge.bean.enums;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import java.io.Serializable;

/**
 * Description 上传方式
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public enum UploadType implements Serializable {

    img,
    video;
}
