/*
 * Shows refund details for one order. onCreate reads the Order passed under the "data" extra and
 * gives it to a RefundDetailAdapter, which builds the list rows from it.
 */
package com.belrorel.souge.view.impl.order.buyer;

import android.os.Bundle;
import android.widget.ListView;

import com.belrorel.souge.R;
import com.belrorel.souge.base.BaseActivity;
import com.belrorel.souge.bean.shop.Order;
import com.belrorel.souge.view.impl.order.buyer.adapter.RefundDetailAdapter;

public class RefundDetailActivity extends BaseActivity{

    ListView listView;
    private RefundDetailAdapter adapter;

    private Order order;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_refund_detail);
        setBackListener();
        setCustomTitle("退款详情");
        listView = (ListView) findViewById(R.id.listview);
        // Callers must start this activity with an Order under the "data" extra; with no extras
        // bundle this line fails.
        order = (Order) getIntent().getExtras().get("data");
        adapter = new RefundDetailAdapter(order,this);
        listView.setAdapter(adapter);
    }
}
