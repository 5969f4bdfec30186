/*
 * Shows a payment success page. On creation it asks TaskManager to finish OpenVIPActivity, then
 * sets the title and back listener; its single button closes this page.
 */
package com.belrorel.souge.view.impl.pay;

import android.os.Bundle;
import android.view.View;

import com.belrorel.souge.R;
import com.belrorel.souge.base.BaseActivity;
import com.belrorel.souge.model.TaskManager;
import com.belrorel.souge.view.impl.other.OpenVIPActivity;

public class PigeonCoinRechargePaySuccessActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pigeon_coin_recharge_pay_success);

        TaskManager.getInstance().finishActivity(OpenVIPActivity.class);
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
