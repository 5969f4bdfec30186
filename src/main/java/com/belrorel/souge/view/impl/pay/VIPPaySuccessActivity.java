/*
 * Shows the VIP payment-success screen and asks TaskManager to finish OpenVIPActivity when it
 * opens. Every exit path, the button, the title back button and the system back key, sets
 * RESULT_OK first, which the cashier's onActivityResult uses to close itself.
 */
package com.belrorel.souge.view.impl.pay;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.belrorel.souge.R;
import com.belrorel.souge.base.BaseActivity;
import com.belrorel.souge.model.TaskManager;
import com.belrorel.souge.view.impl.other.OpenVIPActivity;

public class VIPPaySuccessActivity extends BaseActivity {

    @Override
    protected void onCreate( Bundle savedInstanceState ) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_vippay_success);
        TaskManager.getInstance().finishActivity(OpenVIPActivity.class);
        setBackListener();
        setCustomTitle("支付成功");
        findViewById(R.id.btn).setOnClickListener(new View.OnClickListener( ) {
            @Override
            public void onClick( View v ) {
                Intent intent = new Intent();
                 setResult(RESULT_OK, intent);
                 finish();
            }
        });
    }

    @Override
    protected void onBackBtnClick( ) {
        // The result is set before delegating, so the caller receives RESULT_OK whichever way the
        // screen is left.
        setResult(RESULT_OK, new Intent());
        super.onBackBtnClick();
    }

    @Override
    public void onBackPressed( ) {
        setResult(RESULT_OK, new Intent());
        super.onBackPressed();
    }
}
