/*
 * Sets up the return-goods screen with its layout, a back handler and a title, and holds no other
 * logic.
 */
package com.belrorel.souge.view.impl.order.buyer;

import android.os.Bundle;

import com.belrorel.souge.R;
import com.belrorel.souge.base.BaseActivity;

public class ReturnGoodsActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_return_goods);
        setBackListener();
        setCustomTitle("退货");
    }
}
