/*
 * Carries the result of an application: the sign link, state, state message and audit detail
 * lines, each left null when its JSON key is missing.
 */
package com.belrorel.souge.bean.seller;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import java.io.Serializable;
import java.util.List;

@JsonIgnoreProperties(ignoreUnknown = true)
public class ApplyResultBean implements Serializable {

    public String signUrl;
    public String state;
    public String stateMsg;
    public List<String> auditDetailList;

}
