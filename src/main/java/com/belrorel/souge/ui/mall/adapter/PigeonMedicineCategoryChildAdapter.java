/*
 * Binds child categories to cells with a square image, sized from the screen width, and the
 * category name below it.
 */
package com.belrorel.souge.ui.mall.adapter;

import android.view.ViewGroup;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.belrorel.souge.R;
import com.belrorel.souge.bean.mall.PigeonMedicineCategory;
import com.belrorel.souge.utils.DisplayUtil;
import com.belrorel.souge.utils.ScreenUtils;

import java.util.List;

/**
 * @ClassName: PigeonMedicineCategoryChildAdapter
 */
public class PigeonMedicineCategoryChildAdapter extends BaseQuickAdapter<PigeonMedicineCategory, BaseViewHolder> {
    public PigeonMedicineCategoryChildAdapter(List<PigeonMedicineCategory> data) {
        super(R.layout.item_pigeon_medicine_category_child, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, final PigeonMedicineCategory item) {
        // The side is a quarter of the screen width minus twice 15dp. For a 1080px screen, where
        // dip2px gives 45 for 15dp, that is 270 - 90 = 180.
        int itemWidth = ScreenUtils.getScreenWidth() / 4 - DisplayUtil.dip2px(mContext, 15) * 2;
        ImageView imageView = helper.getView(R.id.img);
        ViewGroup.LayoutParams layoutParams = imageView.getLayoutParams();
        layoutParams.width = itemWidth;
        layoutParams.height = itemWidth;
        imageView.setLayoutParams(layoutParams);
        Glide.with(mContext).load(item.imageUrl).into(imageView);
        // This label uses the name field, not title.
        helper.setText(R.id.text, item.name);
    }
}
