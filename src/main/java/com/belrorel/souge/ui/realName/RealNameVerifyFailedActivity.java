/*
 * Shows when a failed verification was last updated and offers a retry that opens one of two
 * verification screens. onCreate wires the views and the click handler first, then stores the
 * AuthenticationInfo passed in the intent extra "data" and formats its updateTime. The click
 * handler reads that same stored field, so it depends on onCreate having finished. The retry picks
 * its target screen by c_type, then closes this screen.
 */
package com.belrorel.souge.ui.realName;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.belrorel.souge.R;
import com.belrorel.souge.base.BaseActivity;
import com.belrorel.souge.bean.authentication.AuthenticationInfo;
import com.belrorel.souge.ui.live.LiveVerifyActivity;
import com.belrorel.souge.utils.ActivityUtil;
import com.belrorel.souge.utils.BarUtils;
import com.belrorel.souge.utils.TimeUtils;

/**
 * 认证未通过：显示审核时间，重新认证时按 c_type 打开拍卖认证(1)或直播认证(2)。
 */
public class RealNameVerifyFailedActivity extends BaseActivity {
    TextView time;
    View btn;

    private AuthenticationInfo authenticationInfo;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_real_name_verify_failed);
        BarUtils.setTransparentStatusBar(this);
        initView();
        setBackListener();

        // The caller must put an AuthenticationInfo under "data"; getExtras() is null for an
        // intent with no extras.
        authenticationInfo = (AuthenticationInfo) getIntent().getExtras().get("data");
        // updateTime is handed to TimeUtils as milliseconds and shown down to the second.
        time.setText(TimeUtils.millis2String(authenticationInfo.updateTime, "yyyy-MM-dd HH:mm:ss"));
    }

    private void initView() {
        time = findViewById(R.id.time);
        btn = findViewById(R.id.btn);

        btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Only c_type 2 leads to LiveVerifyActivity; 1 and every other value lead to
                // RealNameVerifyActivity.
                if (authenticationInfo.c_type == 2) {
                    ActivityUtil.startActivity(RealNameVerifyFailedActivity.this, LiveVerifyActivity.class);
                } else {
                    ActivityUtil.startActivity(RealNameVerifyFailedActivity.this, RealNameVerifyActivity.class);
                }
                // Finishing means Back from the opened screen skips this page.
                finish();
            }
        });
    }
}
