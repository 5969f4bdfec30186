/*
 * Shows a recharge success page with a fixed title; its button closes the page.
 */
package com.belrorel.souge.view.impl.pay;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.belrorel.souge.R;
import com.belrorel.souge.base.BaseActivity;
import com.belrorel.souge.bean.shop.FoundRecord;

public class RechargeSuccessActivity extends BaseActivity {


    TextView money;

    Button btn;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_recharge_success);

        initView();

        // Needs an extras bundle holding a FoundRecord under "data". A missing bundle throws
        // NullPointerException, and a value of another type throws ClassCastException.
        FoundRecord foundRecord = (FoundRecord) getIntent().getExtras().get("data");

        setBackListener();
        setCustomTitle("充值成功");
    }

    private void initView() {
        btn = (Button) findViewById(R.id.btn);
        money = (TextView) findViewById(R.id.money);

        btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }
}
