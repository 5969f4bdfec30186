/*
 * Shows a static payment failure page with a title and a back listener; the cashier opens it and
 * then finishes itself.
 */
package com.belrorel.souge.view.impl.pay;

import android.os.Bundle;

import com.belrorel.souge.R;
import com.belrorel.souge.base.BaseActivity;

public class PayFailureActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pay_failure);

        setCustomTitle("支付失败");
        setBackListener();
    }
}
