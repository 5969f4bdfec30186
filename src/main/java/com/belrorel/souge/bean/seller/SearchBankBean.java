/*
 * Holds one bank search result: an id, the bank name and an icon string, read from JSON with
 * unknown keys skipped.
 */
package com.belrorel.souge.bean.seller;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import java.io.Serializable;

@JsonIgnoreProperties(ignoreUnknown = true)
public class SearchBankBean implements Serializable {

    /**
     * Reads as 0 when the key is missing.
     */
    public long id;
    public String bankName;
    public String icon;

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public String getBankName() {
        return bankName;
    }

    public void setBankName(String bankName) {
        this.bankName = bankName;
    }

    public String getIcon() {
        return icon;
    }

    public void setIcon(String icon) {
        this.icon = icon;
    }
}
