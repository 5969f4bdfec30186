/*
 * Lists neck options by name with a thumbnail. Each row shows one of its two image views and is
 * marked selected from the item's flag.
 */
package com.belrorel.souge.ui.pPigeon.adapter;

import android.text.TextUtils;
import android.widget.ImageView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.belrorel.souge.R;
import com.belrorel.souge.bean.pPigeon.PPigeonNeck;
import com.belrorel.souge.utils.GlideLoadUtils;

import java.util.List;

public class PPigeonPigeonEditNeckAdapter extends BaseQuickAdapter<PPigeonNeck, BaseViewHolder> {

    public PPigeonPigeonEditNeckAdapter(List<PPigeonNeck> data) {
        super(R.layout.item_p_pigeon_pigeon_edit_neck, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, PPigeonNeck item) {
        helper.setText(R.id.name, item.name);
        // An empty thumbnail url means the option has no picture of its own. The bundled
        // original-neck icon then fills the icon view and the url image view is hidden; otherwise
        // the reverse applies.
        if (TextUtils.isEmpty(item.thumbnailUrl)) {
            GlideLoadUtils.getInstance().glideLoad(mContext, Integer.valueOf(R.mipmap.ic_p_pigeon_pigeon_neck_original), (ImageView) helper.getView(R.id.icon));
            helper.setVisible(R.id.icon, true);
            helper.setVisible(R.id.img, false);
        } else {
            GlideLoadUtils.getInstance().glideLoad(mContext, item.thumbnailUrl, (ImageView) helper.getView(R.id.img));
            helper.setVisible(R.id.icon, false);
            helper.setVisible(R.id.img, true);
        }
        helper.getView(R.id.bg).setSelected(item.selected);
    }
}
