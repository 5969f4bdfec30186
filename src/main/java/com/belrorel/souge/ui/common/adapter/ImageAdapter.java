/*
 * Shows a list of image strings, handing each one with the row's ImageView to the GlideLoadUtils
 * instance, which does the loading.
 */
package com.belrorel.souge.ui.common.adapter;

import android.widget.ImageView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.belrorel.souge.R;
import com.belrorel.souge.utils.GlideLoadUtils;

import java.util.List;

public class ImageAdapter extends BaseQuickAdapter<String, BaseViewHolder> {

    public ImageAdapter(List<String> data) {
        super(R.layout.item_image, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, String item) {
        //显示图片
        GlideLoadUtils.getInstance().glideLoad(mContext, item, (ImageView) helper.getView(R.id.img));
    }
}
