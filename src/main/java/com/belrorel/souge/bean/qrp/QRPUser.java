package com.belrorel.souge.bean.qrp;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import java.io.Serializable;

/**
 * 入棚的用户
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class QRPUser implements Serializable {


}
