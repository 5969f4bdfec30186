/*
 * Second screen of the cancellation flow: it shows which account is signed in and moves on to the
 * password check when the button is tapped. Once the server accepts the deletion, the verify
 * screen asks TaskManager to finish this activity by class.
 */
package com.belrorel.souge.ui.user;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.belrorel.souge.R;
import com.belrorel.souge.base.BaseActivity;
import com.belrorel.souge.model.TaskManager;
import com.belrorel.souge.utils.ActivityUtil;

/**
 * @desc：确认注销账号协议
 */
public class UnregisterNotifyActivity extends BaseActivity {

    TextView account;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_unregister_notify);
        setWhiteStatusBar();
        setBackListener();
        setCustomTitle("");
        account = findViewById(R.id.account);
        // Reads the account from the user TaskManager holds, so a signed-in user must exist when
        // this screen opens.
        account.setText("当前账号：" + TaskManager.getInstance().getUser().account);

        findViewById(R.id.btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ActivityUtil.startActivity(UnregisterNotifyActivity.this, UnregisterVerifyActivity.class);
            }
        });
    }
}
