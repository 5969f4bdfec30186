/*
 * Holds an exhibition hall's certification details: address, telephone and management kind, each a
 * String that stays null if the JSON omits it.
 */
package com.belrorel.souge.bean.exhibition;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import java.io.Serializable;

/**
 * 展厅的申请认证信息
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class AuthenticationDTO implements Serializable {

    public String address;
    public String telephone;
    /**
     * managementKind is a plain String, not an enum, so binding accepts any value.
     */
    public String managementKind;

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public String getTelephone() {
        return telephone;
    }

    public void setTelephone(String telephone) {
        this.telephone = telephone;
    }

    public String getManagementKind() {
        return managementKind;
    }

    public void setManagementKind(String managementKind) {
        this.managementKind = managementKind;
    }
}
