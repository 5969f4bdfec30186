/*
 * Binds each quick-reply item to a row built from item_ry_quick_message and shows its content in
 * that row's text view; the list passed to the constructor becomes the adapter's data.
 */
package com.belrorel.souge.view.impl.rongim.adapter;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.belrorel.souge.R;
import com.belrorel.souge.bean.RYQuickMessage;

import java.util.List;

public class RYQuickMessageAdapter extends BaseQuickAdapter<RYQuickMessage, BaseViewHolder> {


    public RYQuickMessageAdapter(List<RYQuickMessage> data) {
        super(R.layout.item_ry_quick_message, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, RYQuickMessage item) {
        helper.setText(R.id.text,item.content);
    }
}
