/*
 * Shows the refund details of one order as a list, with the adapter building its rows from an
 * Order that arrives as the "data" intent extra.
 */
package com.belrorel.souge.view.impl.order.seller;

import android.os.Bundle;
import android.widget.ListView;

import com.belrorel.souge.R;
import com.belrorel.souge.base.BaseActivity;
import com.belrorel.souge.bean.shop.Order;
import com.belrorel.souge.view.impl.order.seller.adapter.SellerRefundDetailAdapter;

public class SellerRefundDetailActivity extends BaseActivity {

    private SellerRefundDetailAdapter adapter;
    ListView listView;
    private Order order;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_seller_refund_detail);
        listView = (ListView) findViewById(R.id.listview);
        setCustomTitle("退款详情");
        setBackListener();
        // The intent must carry extras with a "data" Order; if the extras are absent, getExtras
        // returns null and the call throws.
        order = (Order) getIntent().getExtras().get("data");
        adapter = new SellerRefundDetailAdapter(order, this);
        listView.setAdapter(adapter);
    }
}
