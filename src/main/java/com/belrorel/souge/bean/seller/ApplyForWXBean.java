/*
 * Holds one application record as Jackson reads it: request and application numbers, a sign link,
 * the state with its message, the user and sub-merchant ids, and the audit detail lines.
 */
package com.belrorel.souge.bean.seller;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import java.io.Serializable;
import java.util.List;

@JsonIgnoreProperties(ignoreUnknown = true)
public class ApplyForWXBean implements Serializable {
    public String id;
    public String outRequestNo;
    public String applymentId;
    public String signUrl;
    public String state;
    public String stateMsg;
    public String userId;
    public String subMchid;
    public List<String> auditDetailList;
}
