/*
 * Lists transport options as labels whose background and text colour depend on each option's
 * isSelect flag. Rendering reads only that flag. The separate pos field is just stored and
 * returned through its getter and setter.
 */
package com.belrorel.souge.view.impl.shop.adapter;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.belrorel.souge.R;
import com.belrorel.souge.bean.shop.Cart;

import java.util.List;

public class OrderTransportWayAdapter extends BaseQuickAdapter<Cart.TransportWayBean, BaseViewHolder> {

    /**
     * Holds a caller-set index, with −1 as the starting value. convert never reads it, so changing
     * it alone does not change how any row looks.
     */
    private int pos = -1;

    public int getPos() {
        return pos;
    }

    public void setPos(int pos) {
        this.pos = pos;
    }

    public OrderTransportWayAdapter(List<Cart.TransportWayBean> data) {
        // Uses the item_transport_way layout on every row, so callers pass only the data.
        super(R.layout.item_transport_way, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, Cart.TransportWayBean item) {
        // Each bind sets both the background and the text colour from isSelect. After flipping
        // flags, the caller has to refresh the rows for the new look to show.
        helper
                .setText(R.id.tv_way, item.name)
                .setBackgroundRes(R.id.tv_way, item.isSelect ? R.drawable.bg_red_border_raduis_30 : R.drawable.bg_gray_border_radius_11)
                .setTextColor(R.id.tv_way, item.isSelect ? mContext.getResources().getColor(R.color.Red_D9483B) : mContext.getResources().getColor(R.color.text_vip_not));
    }
}
