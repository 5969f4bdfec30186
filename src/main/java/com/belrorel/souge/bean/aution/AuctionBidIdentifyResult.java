/*
 * Wraps an identification detail with its FoundRecord, a charge type and a status string, so one
 * JSON response can be bound in a single pass while unknown keys are ignored.
 */
package com.belrorel.souge.bean.aution;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.belrorel.souge.bean.shop.FoundRecord;

import java.io.Serializable;

@JsonIgnoreProperties(ignoreUnknown = true)
public class AuctionBidIdentifyResult implements Serializable{

    /**
     * Both object fields stay null when their keys are missing, so callers must check them before
     * dereferencing.
     */
    public FoundRecord foundRecord;

    public AuctionBidIdentify detail;

    /**
     * The underscore name is kept in the public field and in getCharge_type/setCharge_type, so
     * Jackson binds it to the JSON key charge_type.
     */
    public String charge_type;

    public String status;

    public FoundRecord getFoundRecord() {
        return foundRecord;
    }

    public void setFoundRecord(FoundRecord foundRecord) {
        this.foundRecord = foundRecord;
    }

    public String getCharge_type() {
        return charge_type;
    }

    public void setCharge_type(String charge_type) {
        this.charge_type = charge_type;
    }

    public AuctionBidIdentify getDetail() {
        return detail;
    }

    public void setDetail(AuctionBidIdentify detail) {
        this.detail = detail;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }
}
