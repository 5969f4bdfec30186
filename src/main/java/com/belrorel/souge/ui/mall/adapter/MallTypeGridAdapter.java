/*
 * Binds each category to a grid cell showing its title and its image loaded by Glide.
 */
package com.belrorel.souge.ui.mall.adapter;

import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.belrorel.souge.R;
import com.belrorel.souge.bean.mall.PigeonMedicineCategory;

import java.util.List;

public class MallTypeGridAdapter extends BaseQuickAdapter<PigeonMedicineCategory, BaseViewHolder> {

    public MallTypeGridAdapter(List<PigeonMedicineCategory> data) {
        super(R.layout.item_mall_type_grid, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, final PigeonMedicineCategory item) {
        helper.setText(R.id.text, item.title);
        // The image view keeps the size given by the layout; nothing here resizes it.
        Glide.with(mContext).load(item.imageUrl).into((ImageView) helper.getView(R.id.img));
    }
}
