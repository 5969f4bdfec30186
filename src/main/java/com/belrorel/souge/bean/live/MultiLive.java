/*
 * Represents one row of the live list: itemType marks it as a title, famous-host or common row.
 * The adapter library reads that value through MultiItemEntity.getItemType to pick a layout.
 */
package com.belrorel.souge.bean.live;

import com.chad.library.adapter.base.entity.MultiItemEntity;
import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import java.io.Serializable;

/**
 * 描述：直播列表条目（标题、名人直播、普通直播）
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class MultiLive implements MultiItemEntity, Serializable {

    public static final int TITLE = 1;
    public static final int FAMOUS = 2;
    public static final int COMMON = 3;

    /**
     * This must be one of the three constants above, because the default 0 matches none of them.
     */
    public int itemType;
    public String title;
    public Live live;

    @Override
    public int getItemType() {
        return itemType;
    }
}
