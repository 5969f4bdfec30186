/*
 * Declares no fields, so Jackson discards every property when reading JSON into it.
 */
package com.belrorel.souge.bean.loftAuction;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import java.io.Serializable;

@JsonIgnoreProperties(ignoreUnknown = true)
public class LoftAuctionDetailRecyBean implements Serializable{

}
