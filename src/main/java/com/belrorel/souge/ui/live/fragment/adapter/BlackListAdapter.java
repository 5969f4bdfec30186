/*
 * Binds each blacklisted user row with a circular avatar, the nickname, the location text and a
 * delete button whose taps go to the adapter's item-child click listener.
 */
package com.belrorel.souge.ui.live.fragment.adapter;

import android.widget.ImageView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.belrorel.souge.R;
import com.belrorel.souge.bean.live.BlackListItemBean;
import com.belrorel.souge.utils.ImageLoadUtils;

import java.util.List;

public class BlackListAdapter extends BaseQuickAdapter<BlackListItemBean, BaseViewHolder> {
    public BlackListAdapter(List<BlackListItemBean> data) {
        super(R.layout.item_blacklist, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, BlackListItemBean item) {
        ImageView img = helper.getView(R.id.img);

        // Prefixing with "" turns each field into a String, so a null field shows as the text
        // "null" instead of throwing.
        ImageLoadUtils.loadImgCircle(mContext, "" + item.getHeadImg(), img);
        helper.setText(R.id.tv_name, "" + item.getNickName());
        helper.setText(R.id.tv_address, "" + item.getLocationStr());
        helper.addOnClickListener(R.id.tv_delete);
    }
}
