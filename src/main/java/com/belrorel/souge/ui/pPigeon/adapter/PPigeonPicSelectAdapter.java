/*
 * Shows a picture picker grid that mixes two row kinds. Item type 0 uses a fixed layout that needs
 * no binding. Type 1 shows a picture whose check mark and background are activated when the item
 * is selected.
 */
package com.belrorel.souge.ui.pPigeon.adapter;

import android.widget.ImageView;

import com.chad.library.adapter.base.BaseMultiItemQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.belrorel.souge.R;
import com.belrorel.souge.bean.pPigeon.PPigeonPic;
import com.belrorel.souge.utils.GlideLoadUtils;

import java.util.List;

public class PPigeonPicSelectAdapter extends BaseMultiItemQuickAdapter<PPigeonPic, BaseViewHolder> {

    public PPigeonPicSelectAdapter(List<PPigeonPic> data) {
        super(data);
        addItemType(0, R.layout.item_p_pigeon_pic_select_take_p);
        addItemType(1, R.layout.item_p_pigeon_pic_select_pic);
    }

    @Override
    protected void convert(BaseViewHolder helper, PPigeonPic item) {
        // The view type comes from each PPigeonPic's item type, matched against the two layouts
        // registered in the constructor; any other type binds nothing.
        switch (helper.getItemViewType()){
            case 0:
                break;
            case 1:
                helper.getView(R.id.check_btn).setActivated(item.selected);
                helper.getView(R.id.bg).setActivated(item.selected);
                GlideLoadUtils.getInstance().glideLoad(mContext, item.path, (ImageView) helper.getView(R.id.img));
                break;
        }
    }
}
