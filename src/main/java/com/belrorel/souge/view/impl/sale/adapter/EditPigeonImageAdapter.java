/*
 * Binds each string in the list to the img ImageView of an item_edit_pigeon_image row through the
 * shared GlideLoadUtils instance, while BaseQuickAdapter manages the list and its view holders.
 */
package com.belrorel.souge.view.impl.sale.adapter;

import android.widget.ImageView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.belrorel.souge.R;
import com.belrorel.souge.utils.GlideLoadUtils;

import java.util.List;

public class EditPigeonImageAdapter extends BaseQuickAdapter<String, BaseViewHolder> {
    public EditPigeonImageAdapter(List<String> data) {
        super(R.layout.item_edit_pigeon_image, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, String item) {
        GlideLoadUtils.getInstance().glideLoad(mContext, item, (ImageView) helper.getView(R.id.img));
    }
}
