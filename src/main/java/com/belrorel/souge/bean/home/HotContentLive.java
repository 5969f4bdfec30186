/*
 * A minimal list entry that always reports item type 0 to the multi-type adapter and carries no
 * data.
 */
package com.belrorel.souge.bean.home;

import com.chad.library.adapter.base.entity.MultiItemEntity;
import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

@JsonIgnoreProperties(ignoreUnknown = true)
public class HotContentLive implements MultiItemEntity {

    @Override
    public int getItemType() {
        return 0;
    }
}
