/*
 * Holds one entry of a live-stream block list. It has two separate identifiers, eUserId and uid,
 * plus a nickname, a head image and location text, all as strings.
 */
package com.belrorel.souge.bean.live;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import java.io.Serializable;

@JsonIgnoreProperties(ignoreUnknown = true)
public class BlackListItemBean implements Serializable {

    public String eUserId;
    public String headImg;
    public String nickName;
    public String locationStr;
    public String uid;

    /**
     * The lowercase e after get keeps this getter's property name equal to the field name eUserId.
     * Renaming it to getEUserId would change the property name Jackson derives.
     */
    public String geteUserId() {
        return eUserId;
    }

    public void seteUserId(String eUserId) {
        this.eUserId = eUserId;
    }

    public String getHeadImg() {
        return headImg;
    }

    public void setHeadImg(String headImg) {
        this.headImg = headImg;
    }

    public String getNickName() {
        return nickName;
    }

    public void setNickName(String nickName) {
        this.nickName = nickName;
    }

    public String getLocationStr() {
        return locationStr;
    }

    public void setLocationStr(String locationStr) {
        this.locationStr = locationStr;
    }

    public String getUid() {
        return uid;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }
}
