/*
 * Empty JSON-mapped type: every key is ignored, so any object parses to a bare instance.
 */
package com.belrorel.souge.bean;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import java.io.Serializable;

@JsonIgnoreProperties(ignoreUnknown = true)
public class Tab implements Serializable {
}
