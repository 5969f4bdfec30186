/*
 * Holds a payment response bound by Jackson: a status, a charge type, a detail payload of a type
 * the caller chooses, a found record and a renew flag. Unknown JSON keys are skipped.
 */
package com.belrorel.souge.bean.pay;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.belrorel.souge.bean.shop.FoundRecord;

import java.io.Serializable;

@JsonIgnoreProperties(ignoreUnknown = true)
public class PayResult<T> implements Serializable {
    public String status;
    public String charge_type;
    /**
     * Because of type erasure, Jackson binds detail to T only when it is given the full generic
     * type, for example through a TypeReference. Otherwise a JSON object lands here as a Map.
     */
    public T detail;
    public FoundRecord foundRecord;
    /**
     * Public with no accessors, so Jackson binds it by field name.
     */
    public boolean renew;

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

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

    public T getDetail() {
        return detail;
    }

    public void setDetail(T detail) {
        this.detail = detail;
    }
}
