/*
 * Binds style templates to rows. Each row loads the template image into a view given the
 * template's width and height, marks the selector from the template's selected field, and reports
 * taps on its enlarge button as child clicks.
 */
package com.belrorel.souge.ui.pigeonPic.adapter;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.belrorel.souge.R;
import com.belrorel.souge.bean.beautyPigeon.BeautyPigeonPsTemplate;
import com.belrorel.souge.utils.GlideLoadUtils;
import com.belrorel.souge.widget.ScaleImageView;

import java.util.List;

public class PigeonPicTemplateItemAdapter extends BaseQuickAdapter<BeautyPigeonPsTemplate, BaseViewHolder> {

    public PigeonPicTemplateItemAdapter(List<BeautyPigeonPsTemplate> templateList) {
        super(R.layout.item_pigeon_pic_template, templateList);
    }

    @Override
    protected void convert(final BaseViewHolder holder, BeautyPigeonPsTemplate template) {
        // 显示图片
        ScaleImageView img = holder.getView(R.id.img);
        img.setInitSize(template.width, template.high);
        GlideLoadUtils.getInstance().glideLoad(mContext, template.url, img);

        // 模版选中
        holder.getView(R.id.selector).setSelected(template.selected);

        holder.addOnClickListener(R.id.enlarge);
    }

}
