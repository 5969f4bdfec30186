/*
 * Shows the shipping-address screen: it sets the layout, puts the title into the top bar, and
 * closes the activity when the top-bar back button is tapped. It loads no address data itself.
 */
package com.belrorel.souge.view.impl.sale;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.belrorel.souge.R;
import com.belrorel.souge.base.BaseActivity;

/**
 * 收货地址
 */
public class SaleAddressActivity extends BaseActivity {

    TextView layoutTopbarTitle;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_sale_address);

        layoutTopbarTitle = (TextView)findViewById(R.id.layout_topbar_title);

        layoutTopbarTitle.setText("收货地址");

        findViewById(R.id.layout_topbar_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

    }


}
