/*
 * Jackson-mapped pair of id and typeName, with unknown JSON properties ignored. A missing id reads
 * as 0.
 */
package com.belrorel.souge.bean.shop;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import java.io.Serializable;

@JsonIgnoreProperties(ignoreUnknown = true)
public class MedicialType implements Serializable {

    public long id;
    /**
     * typeName is null when the key is absent from the JSON.
     */
    public String typeName;

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public String getTypeName() {
        return typeName;
    }

    public void setTypeName(String typeName) {
        this.typeName = typeName;
    }
}
