/*
 * Shows the confirmation screen after an authentication payment succeeds; its single button closes
 * the screen, returning to the one below.
 */
package com.belrorel.souge.view.impl.pay;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import com.belrorel.souge.R;
import com.belrorel.souge.base.BaseActivity;

public class AuctionAuthenticationPaySuccessActivity extends BaseActivity implements View.OnClickListener{

    Button btn;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_auction_authentication_pay_success);
        // The button is never stored in the btn field; only its click listener is registered.
        findViewById(R.id.btn).setOnClickListener(this);
        setBackListener();
        setCustomTitle("支付成功");
    }

    @Override
    public void onClick(View v) {
        switch (v.getId())
        {
            case R.id.btn:
            {
                finish();
                break;
            }
        }
    }
}
