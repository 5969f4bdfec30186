/*
 * Shows a fixed success page, opened by the weibo popularize cashier after payment, with a title,
 * the standard back listener and one button that closes it.
 */
package com.belrorel.souge.view.impl.pay;

import android.os.Bundle;
import android.view.View;

import com.belrorel.souge.R;
import com.belrorel.souge.base.BaseActivity;

public class CashierWeiboPopularizePaySuccessActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_cashier_weibo_popularize_pay_success);

        setBackListener();
        setCustomTitle("支付成功");

        findViewById(R.id.btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }
}
