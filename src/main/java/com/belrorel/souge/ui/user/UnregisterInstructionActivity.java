/*
 * First of three screens in the account cancellation flow: it shows the instruction layout with a
 * blank title, and a tap on the button opens the notice screen. The verify screen later asks
 * TaskManager to finish this activity by class.
 */
package com.belrorel.souge.ui.user;

import android.os.Bundle;
import android.view.View;

import com.belrorel.souge.R;
import com.belrorel.souge.base.BaseActivity;
import com.belrorel.souge.utils.ActivityUtil;

/**
 * @desc：注销账号说明
 */
public class UnregisterInstructionActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_unregister_instruction);
        setWhiteStatusBar();
        setBackListener();
        setCustomTitle("");

        findViewById(R.id.btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ActivityUtil.startActivity(UnregisterInstructionActivity.this, UnregisterNotifyActivity.class);
            }
        });
    }
}
