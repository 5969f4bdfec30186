/*
 * Declares no fields, so it accepts any JSON object and keeps nothing from it.
 */
package com.belrorel.souge.bean.live;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import java.io.Serializable;

@JsonIgnoreProperties(ignoreUnknown = true)
public class StreamInfo implements Serializable {
}
