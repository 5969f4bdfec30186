/*
 * Describes one named entry that is either a brand or a type, told apart by the int type field,
 * and read from JSON with unknown properties skipped.
 */
package com.belrorel.souge.bean.shop;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import java.io.Serializable;

@JsonIgnoreProperties(ignoreUnknown = true)
public class MedicalBrandAndType implements Serializable {
    /**
     * Values for type. setType accepts any int, and a missing type reads as 0, which matches
     * neither constant.
     */
    public static final int BRAND = 1;
    public static final int TYPE = 2;
    public long id;
    public String brandOrTypeName;
    public boolean showStatus;
    public int type;

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public String getBrandOrTypeName() {
        return brandOrTypeName;
    }

    public void setBrandOrTypeName(String brandOrTypeName) {
        this.brandOrTypeName = brandOrTypeName;
    }

    public boolean isShowStatus() {
        return showStatus;
    }

    public void setShowStatus(boolean showStatus) {
        this.showStatus = showStatus;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }
}
