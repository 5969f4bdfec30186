/*
 * Describes one background image entry: an id, full and shrunken image URLs, two enum-like
 * strings, a nickname and several display flags, with Jackson skipping any JSON key it does not
 * recognise. It implements the adapter library's MultiItemEntity, so a multi-type list adapter
 * calls getItemType to choose the row layout for each entry.
 */
package com.belrorel.souge.bean.beautyPigeon;

import com.chad.library.adapter.base.entity.MultiItemEntity;
import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import java.io.Serializable;

@JsonIgnoreProperties(ignoreUnknown = true)
public class BeautyPigeonBG implements Serializable, MultiItemEntity {

    /**
     * String constants whose names pair with the imageEnum and belongToEnum fields; nothing in
     * this class checks that those fields hold one of them.
     */
    public static final String VERTICAL_FIGURE = "VERTICAL_FIGURE";
    public static final String HORIZONTAL_FIGURE = "HORIZONTAL_FIGURE";
    public static final String BELONG_TO_SYSTEM = "BELONG_TO_SYSTEM";
    public static final String BELONG_TO_USER = "BELONG_TO_USER";
    /**
     * Item-type codes returned by getItemType; a new object reports SYSTEM (3) until itemType is
     * assigned one of the others.
     */
    public static final int ADD = 0;
    public static final int USER = 1;
    public static final int DIVIDER = 2;
    public static final int SYSTEM = 3;

    public long id;
    public String imgUrl;
    public String shrinkImgUrl;
    public String imageEnum;
    public String belongToEnum;
    public String nickName;
    
    public int itemType = SYSTEM;
    /**
     * These flags have no getters or setters, so code reads and writes them through the public
     * fields.
     */
    public boolean download;
    public int downloadProgress;
    public boolean downloading;
    public boolean selected;
    public boolean showDelete;

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public String getImgUrl() {
        return imgUrl;
    }

    public void setImgUrl(String imgUrl) {
        this.imgUrl = imgUrl;
    }

    public String getShrinkImgUrl() {
        return shrinkImgUrl;
    }

    public void setShrinkImgUrl(String shrinkImgUrl) {
        this.shrinkImgUrl = shrinkImgUrl;
    }

    public String getImageEnum() {
        return imageEnum;
    }

    public void setImageEnum(String imageEnum) {
        this.imageEnum = imageEnum;
    }

    public String getBelongToEnum() {
        return belongToEnum;
    }

    public void setBelongToEnum(String belongToEnum) {
        this.belongToEnum = belongToEnum;
    }

    public String getNickName() {
        return nickName;
    }

    public void setNickName(String nickName) {
        this.nickName = nickName;
    }

    @Override
    public int getItemType() {
        return itemType;
    }
}
