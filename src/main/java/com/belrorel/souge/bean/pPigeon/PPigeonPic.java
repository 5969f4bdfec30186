/*
 * A picture-picker list cell whose getItemType returns type, so a multi-item adapter can choose
 * its layout.
 */
package com.belrorel.souge.bean.pPigeon;

import com.chad.library.adapter.base.entity.MultiItemEntity;

public class PPigeonPic implements MultiItemEntity {

    /**
     * The two values callers can put in type.
     */
    public static final int TAKE_PIC = 0;
    public static final int PIC = 1;
    public int type;

    public String path;

    public boolean selected;

    @Override
    public int getItemType() {
        return type;
    }
}
