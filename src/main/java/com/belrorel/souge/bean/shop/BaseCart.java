/*
 * Groups one seller's profile with a list of cart lines, bound from JSON with unknown properties
 * ignored, and exposed through public fields as well as matching accessors.
 */
package com.belrorel.souge.bean.shop;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.belrorel.souge.bean.user.RegisterUserBean;

import java.io.Serializable;
import java.util.ArrayList;

@JsonIgnoreProperties(ignoreUnknown = true)
public class BaseCart implements Serializable {
    public RegisterUserBean seller;
    /**
     * Stays null when the payload has no cargoList key, so check it before iterating.
     */
    public ArrayList<Cart> cargoList;

    public RegisterUserBean getSeller() {
        return seller;
    }

    public void setSeller(RegisterUserBean seller) {
        this.seller = seller;
    }

    public ArrayList<Cart> getCargoList() {
        return cargoList;
    }

    public void setCargoList(ArrayList<Cart> cargoList) {
        this.cargoList = cargoList;
    }

}
