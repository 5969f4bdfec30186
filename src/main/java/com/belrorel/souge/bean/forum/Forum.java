/*
 * Forum list entry that reports a view-type code to a multi-item adapter.
 */
package com.belrorel.souge.bean.forum;

import com.chad.library.adapter.base.entity.MultiItemEntity;
import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import java.io.Serializable;

/**
 * @title 论坛Bean类
 */

@JsonIgnoreProperties(ignoreUnknown = true)
public class Forum implements Serializable, MultiItemEntity {
    /**
     * Codes 1 to 6 distinguish text, image and video layouts, but getItemType below returns 0 and
     * does not read them.
     */
    public static final int TEXT = 1;
    public static final int VERTICAL_IMG = 2;
    public static final int HORIZONTAL_IMG = 3;
    public static final int IMG = 4;
    public static final int VERTICAL_VIDEO = 5;
    public static final int HORIZONTAL_VIDEO = 6;


    @Override
    public int getItemType() {
        return 0;
    }
}
