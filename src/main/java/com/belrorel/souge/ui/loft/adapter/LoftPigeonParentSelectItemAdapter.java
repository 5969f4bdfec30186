/*
 * Binds each Pigeon to a parent-selection row. The row shows the image, name, ring number, sex,
 * eye-sand and feather colour. Taps on R.id.btn go to the adapter's child-click listener, so the
 * hosting screen decides what picking a parent does.
 */
package com.belrorel.souge.ui.loft.adapter;

import android.widget.ImageView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.belrorel.souge.R;
import com.belrorel.souge.bean.loft.Pigeon;
import com.belrorel.souge.utils.GlideLoadUtils;

import java.util.List;

public class LoftPigeonParentSelectItemAdapter extends BaseQuickAdapter<Pigeon, BaseViewHolder> {

    public LoftPigeonParentSelectItemAdapter(List<Pigeon> data) {
        super(R.layout.item_loft_pigeon_parent_select, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, Pigeon item) {
        ImageView imgIv = helper.getView(R.id.img);
        GlideLoadUtils.getInstance().glideLoad(mContext, item.imgUrl, imgIv);

        helper.setText(R.id.name, item.name);
        helper.setText(R.id.ring_num, item.ringNum);

        helper.setText(R.id.sex, item.sexEnum.getName());
        helper.setText(R.id.eye_sand, item.eyedSandEnum.getName());
        helper.setText(R.id.feather_color, item.featherColor);

        // Registering the button is what routes its tap to the child-click listener instead of the
        // row's item click.
        helper.addOnClickListener(R.id.btn);
    }
}
