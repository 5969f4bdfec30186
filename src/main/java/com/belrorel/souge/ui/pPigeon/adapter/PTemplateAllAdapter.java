/*
 * Binds each template in the grid to a card whose image is scaled to the template's stored width
 * and high values. Its usage label is count times multiple, so count 5 and multiple 2 show 10次.
 */
package com.belrorel.souge.ui.pPigeon.adapter;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.belrorel.souge.R;
import com.belrorel.souge.bean.beautyPigeon.BeautyPigeonPsTemplate;
import com.belrorel.souge.utils.GlideLoadUtils;
import com.belrorel.souge.widget.ScaleImageView;

import java.util.List;

public class PTemplateAllAdapter extends BaseQuickAdapter<BeautyPigeonPsTemplate, BaseViewHolder> {

    public PTemplateAllAdapter(List<BeautyPigeonPsTemplate> data) {
        super(R.layout.item_p_template_all, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, BeautyPigeonPsTemplate item) {
        ScaleImageView imageView = helper.getView(R.id.img);
        imageView.setInitSize(item.width, item.high);
        GlideLoadUtils.getInstance().glideLoad(mContext, item.url, imageView);
        helper.setText(R.id.count, (item.count * item.multiple) + "次");
        // Registers the button for the adapter's child click callback, so the host handles the
        // click along with the item position.
        helper.addOnClickListener(R.id.btn);
    }
}
