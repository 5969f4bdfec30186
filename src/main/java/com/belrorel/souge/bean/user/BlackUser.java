/*
 * Jackson-mapped entry of three Strings: blackEUserId, blackNickName and blackHeadImg. Unknown
 * JSON properties are ignored, and the accessors only copy values.
 */
package com.belrorel.souge.bean.user;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import java.io.Serializable;

@JsonIgnoreProperties(ignoreUnknown = true)
public class BlackUser implements Serializable {

    /**
     * The id is a String, unlike the long ids of the shop beans, so compare it with equals rather
     * than ==.
     */
    public String blackEUserId;
    public String blackNickName;
    public String blackHeadImg;

    public String getBlackEUserId() {
        return blackEUserId;
    }

    public void setBlackEUserId(String blackEUserId) {
        this.blackEUserId = blackEUserId;
    }

    public String getBlackNickName() {
        return blackNickName;
    }

    public void setBlackNickName(String blackNickName) {
        this.blackNickName = blackNickName;
    }

    public String getBlackHeadImg() {
        return blackHeadImg;
    }

    public void setBlackHeadImg(String blackHeadImg) {
        this.blackHeadImg = blackHeadImg;
    }
}
