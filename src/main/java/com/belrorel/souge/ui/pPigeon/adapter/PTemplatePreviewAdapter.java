/*
 * Binds full-page template previews and tracks which item the user is on. convert tags each usage
 * label with its layout position. When a view is attached to the window, the tag is read back into
 * currentPosition, which the preview screen uses to pick the template to edit.
 */
package com.belrorel.souge.ui.pPigeon.adapter;

import android.view.View;
import android.widget.ImageView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.belrorel.souge.R;
import com.belrorel.souge.bean.beautyPigeon.BeautyPigeonPsTemplate;
import com.belrorel.souge.utils.GlideLoadUtils;

import java.util.List;

public class PTemplatePreviewAdapter extends BaseQuickAdapter<BeautyPigeonPsTemplate, BaseViewHolder>{

    /**
     * Holds the position of the most recently attached item, and is 0 before any attach.
     */
    public int currentPosition;

    public PTemplatePreviewAdapter(List<BeautyPigeonPsTemplate> data) {
        super(R.layout.item_p_template_preview, data);
    }

    @Override
    public void onViewAttachedToWindow(BaseViewHolder holder) {
        super.onViewAttachedToWindow(holder);
        View view = holder.getView(R.id.text);
        currentPosition = (int) view.getTag();
    }

    @Override
    protected void convert(BaseViewHolder helper, BeautyPigeonPsTemplate item) {
        GlideLoadUtils.getInstance().glideLoad(mContext, item.url, (ImageView) helper.getView(R.id.img));
        helper.setText(R.id.text, (item.count * item.multiple) + "次采用");
        // The tag must be set here, because onViewAttachedToWindow casts it to int and depends on
        // it being present.
        helper.getView(R.id.text).setTag(helper.getLayoutPosition());
    }
}
