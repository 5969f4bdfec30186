/*
 * Holds a sponsor's numeric id and name, read from JSON with unknown keys skipped; the id reads as
 * 0 when absent.
 */
package com.belrorel.souge.bean.qrp;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import java.io.Serializable;

@JsonIgnoreProperties(ignoreUnknown = true)
public class QRPSponsor implements Serializable {

    public long id;
    public String name;

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }
}
