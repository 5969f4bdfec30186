/*
 * Jackson-mapped trio of uid, nickName and headImg, all Strings. Unknown properties are ignored,
 * and the accessors do no checking.
 */
package com.belrorel.souge.bean.user;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import java.io.Serializable;

@JsonIgnoreProperties(ignoreUnknown = true)
public class RegisterUserBean implements Serializable {

    /**
     * A String id, so compare it with equals.
     */
    public String uid;
    public String nickName;
    public String headImg;

    public String getUid() {
        return uid;
    }

    public void setUid(String uid) {
        this.uid = uid;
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
}
