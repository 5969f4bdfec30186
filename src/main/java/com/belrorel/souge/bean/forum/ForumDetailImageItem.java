/*
 * Media entry for a detail page; getItemType returns the type field, which is IMG (1) or VIDEO (2)
 * when set and 0 otherwise.
 */
package com.belrorel.souge.bean.forum;

import com.chad.library.adapter.base.entity.MultiItemEntity;

import java.io.Serializable;

public class ForumDetailImageItem implements Serializable,MultiItemEntity {
    public static final int IMG=1;
    public static final int VIDEO=2;
    public String imgUrl;
    public int type;

    @Override
    public int getItemType() {
        return type;
    }
}
