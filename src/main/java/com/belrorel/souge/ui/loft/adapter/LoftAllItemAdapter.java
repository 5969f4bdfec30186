/*
 * Binds each Pigeon to an item_loft_all row. The row shows an image loaded through GlideLoadUtils,
 * the name, the ring number, sex, eye-sand and feather-colour text, and a top marker when the
 * pigeon is toped. A button label reflects whether the pigeon is synced to the show hall. Taps on
 * R.id.btn are reported through the adapter's child-click listener.
 */
package com.belrorel.souge.ui.loft.adapter;

import android.widget.ImageView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.belrorel.souge.R;
import com.belrorel.souge.bean.loft.Pigeon;
import com.belrorel.souge.bean.loft.enums.PigeonShowHallStatusEnum;
import com.belrorel.souge.utils.GlideLoadUtils;

import java.util.List;

public class LoftAllItemAdapter extends BaseQuickAdapter<Pigeon, BaseViewHolder> {

    public LoftAllItemAdapter(List<Pigeon> data) {
        super(R.layout.item_loft_all, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, Pigeon item) {
        ImageView imgIv = helper.getView(R.id.img);
        GlideLoadUtils.getInstance().glideLoad(mContext, item.imgUrl, imgIv);

        helper.setText(R.id.name, item.name);
        helper.setText(R.id.ring_num, item.ringNum);

        helper.setVisible(R.id.top, item.toped);

        // Any status other than 未同步到展厅 is shown as already synced.
        if (item.showHallStatusEnum == PigeonShowHallStatusEnum.未同步到展厅) {
            helper.setText(R.id.btn_text, "同步到展厅");
        } else {
            helper.setText(R.id.btn_text, "已同步展厅");
        }
        // The selected state is true exactly when the label reads synced, so the button styling
        // follows the label.
        helper.getView(R.id.btn_text).setSelected(!(item.showHallStatusEnum == PigeonShowHallStatusEnum.未同步到展厅));

        // sexEnum and eyedSandEnum are dereferenced directly, so each pigeon needs both set.
        helper.setText(R.id.sex, item.sexEnum.getName());
        helper.setText(R.id.eye_sand, item.eyedSandEnum.getName());
        helper.setText(R.id.feather_color, item.featherColor);

        helper.addOnClickListener(R.id.btn);
    }
}
