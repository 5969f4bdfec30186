/*
 * Binds package privileges as rows with a title, a content text and an icon. The icon is picked by
 * row position rather than by any field of the item, so icon order is fixed by mipmap resource
 * names.
 */
package com.belrorel.souge.ui.beautyPigeon.adapter;

import android.widget.ImageView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.belrorel.souge.R;
import com.belrorel.souge.bean.beautyPigeon.BeautyPigeonPackagePrivilege;
import com.belrorel.souge.utils.GlideLoadUtils;

import java.util.List;

public class BeautyPigeonPackageContentListAdapter extends BaseQuickAdapter<BeautyPigeonPackagePrivilege, BaseViewHolder> {

    public BeautyPigeonPackageContentListAdapter(List<BeautyPigeonPackagePrivilege> data) {
        super(R.layout.item_beauty_pigeon_package_content, data);
    }


    @Override
    protected void convert(BaseViewHolder helper, BeautyPigeonPackagePrivilege item) {
        ImageView imgHint = helper.getView(R.id.img);
        // The icon name is built from the adapter position; for example, row 2 looks up
        // ic_beauty_package_2 in mipmap.
        GlideLoadUtils.getInstance().glideLoad(mContext, Integer.valueOf(getResource("ic_beauty_package_" + helper.getAdapterPosition())), imgHint);
        helper.setText(R.id.title, item.title);
        helper.setText(R.id.content, item.content);
    }

    public int getResource(String name) {
        int resId = 0;
        try {
            // getIdentifier yields 0 when no such resource exists, and any exception is swallowed,
            // so 0 is returned in both cases.
            resId = mContext.getResources().getIdentifier(name, "mipmap", mContext.getPackageName());
        } catch (Exception e) {
        }
        return resId;
    }
}
