/*
 * Binds history entries as two-column cards. Each card is sized from the screen width and the
 * entry's scale, loads its thirdUrl image and shows a select mark only when the entry is selected.
 */
package com.belrorel.souge.ui.beautyPigeon.adapter;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.belrorel.souge.R;
import com.belrorel.souge.bean.beautyPigeon.BeautyPigeonContent;
import com.belrorel.souge.utils.DisplayUtil;
import com.belrorel.souge.utils.GlideLoadUtils;
import com.belrorel.souge.utils.ScreenUtils;

import java.util.List;

public class BeautyPigeonHistoryAdapter extends BaseQuickAdapter<BeautyPigeonContent, BaseViewHolder> {
    public BeautyPigeonHistoryAdapter(List<BeautyPigeonContent> data) {
        super(R.layout.item_beauty_pigeon_history, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, BeautyPigeonContent item) {
        View container = helper.getView(R.id.container);
        ViewGroup.LayoutParams params = container.getLayoutParams();
        // Two cards share the screen width minus 12dp. On a 1080px screen at density 3 that is
        // (1080 - 36) / 2 = 522px.
        params.width = (ScreenUtils.getScreenWidth() - DisplayUtil.dip2px(mContext, 12)) / 2;
        // Scale 0 gives a landscape card (522 * 7/9 = 406px); any other value gives a portrait one
        // (522 * 18/14 = 671px). Both are computed in doubles and then truncated.
        if (item.getScale() == 0) {
            params.height = (int)(params.width * 7d/9d);
        } else {
            params.height = (int)(params.width * 18d/14d);
        }
        container.setLayoutParams(params);

        ImageView img = helper.getView(R.id.img);
        GlideLoadUtils.getInstance().glideLoad(mContext, item.thirdUrl, img);

        helper.setVisible(R.id.select, item.selected);
    }
}
