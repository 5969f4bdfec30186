/*
 * Describes one pigeon record bound from JSON: a ring number, name, telephone, address, a shoot
 * status flag, an enterUser record and a list of file relations. Unknown keys are ignored. For
 * Java serialization to succeed, QRPUser and QRPEnterAndClearFileRelation must also be
 * serializable at runtime whenever those fields are non-null.
 */
package com.belrorel.souge.bean.qrp;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import java.io.Serializable;
import java.util.List;

@JsonIgnoreProperties(ignoreUnknown = true)
public class QRPPigeon implements Serializable {
    /**
     * Stays 0 when the JSON lacks an id, because the field is a primitive long.
     */
    public long id;
    public String ringNum;
    public String teZheng;
    public String shedNo;
    public String name;
    public String telephone;
    /**
     * Jackson binds this boolean through isShootStatus and setShootStatus as the property
     * shootStatus, and a missing key leaves it false.
     */
    public boolean shootStatus;
    public String address;
    public QRPUser enterUser;
    /**
     * Declared as a List, so Jackson builds an ArrayList by default. The setter keeps whatever
     * List the caller passes.
     */
    public List<QRPEnterAndClearFileRelation> enterAndClearFileRelationList;

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public String getRingNum() {
        return ringNum;
    }

    public void setRingNum(String ringNum) {
        this.ringNum = ringNum;
    }

    public String getTeZheng() {
        return teZheng;
    }

    public void setTeZheng(String teZheng) {
        this.teZheng = teZheng;
    }

    public String getShedNo() {
        return shedNo;
    }

    public void setShedNo(String shedNo) {
        this.shedNo = shedNo;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getTelephone() {
        return telephone;
    }

    public void setTelephone(String telephone) {
        this.telephone = telephone;
    }

    public boolean isShootStatus() {
        return shootStatus;
    }

    public void setShootStatus(boolean shootStatus) {
        this.shootStatus = shootStatus;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public QRPUser getEnterUser() {
        return enterUser;
    }

    public void setEnterUser(QRPUser enterUser) {
        this.enterUser = enterUser;
    }

    public List<QRPEnterAndClearFileRelation> getEnterAndClearFileRelationList() {
        return enterAndClearFileRelationList;
    }

    public void setEnterAndClearFileRelationList(List<QRPEnterAndClearFileRelation> enterAndClearFileRelationList) {
        this.enterAndClearFileRelationList = enterAndClearFileRelationList;
    }
}
