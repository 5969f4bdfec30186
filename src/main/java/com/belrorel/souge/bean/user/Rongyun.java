/*
 * Jackson-mapped chat peer with two separate ids, eUserId and uid, plus a nickname and a head
 * image. The accessors only copy values.
 */
package com.belrorel.souge.bean.user;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import java.io.Serializable;

/**
 * 融云聊天对象
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class Rongyun implements Serializable {

    public String eUserId;
    public String nickName;
    public String headImg;
    public String uid;

    /**
     * The accessor names keep the lowercase e of the field. The field is public, so Jackson can
     * also bind the key eUserId through it directly.
     */
    public String geteUserId() {
        return eUserId;
    }

    public void seteUserId(String eUserId) {
        this.eUserId = eUserId;
    }

    public String getNickName() {
        return nickName;
    }

    public void setNickName(String nickName) {
        this.nickName = nickName;
    }

    public String getHeadImg() {
        return headImg;
    }

    public void setHeadImg(String headImg) {
        this.headImg = headImg;
    }

    public String getUid() {
        return uid;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }
}
