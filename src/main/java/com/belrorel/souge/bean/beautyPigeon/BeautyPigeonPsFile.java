package com.belrorel.souge.bean.beautyPigeon;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import java.io.Serializable;

/**
 * P 图任务的一个 ps 文件
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class BeautyPigeonPsFile implements Serializable {


}
