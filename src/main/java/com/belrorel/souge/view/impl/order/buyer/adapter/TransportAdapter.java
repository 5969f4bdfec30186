/*
 * Binds each transport option to an item_transport_way row that shows its name followed by its
 * price in parentheses.
 */
package com.belrorel.souge.view.impl.order.buyer.adapter;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.belrorel.souge.R;
import com.belrorel.souge.bean.shop.Cart;

import java.util.List;

/**
 * 快递adapter
 */
public class TransportAdapter extends BaseQuickAdapter<Cart.TransportWayBean, BaseViewHolder> {

    public TransportAdapter(List<Cart.TransportWayBean> data) {
        super(R.layout.item_transport_way, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, Cart.TransportWayBean item) {
        // money is divided by 100 before it is shown, so the displayed figure is one hundredth of
        // the stored value.
        String way = item.recordName + "(¥" + item.money / 100 + ")";
        helper.setText(R.id.tv_way, way);
    }
}
