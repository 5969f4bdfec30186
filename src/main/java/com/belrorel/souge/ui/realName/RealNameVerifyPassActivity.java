/*
 * Shows the passed real-name verification screen. It reads an AuthenticationInfo from the intent's
 * "data" extra and shows its updateTime in "yyyy-MM-dd HH:mm:ss" form, and its button opens
 * SellerWalletActivity. initView runs first so the time view exists before it is filled.
 */
package com.belrorel.souge.ui.realName;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.belrorel.souge.R;
import com.belrorel.souge.base.BaseActivity;
import com.belrorel.souge.bean.authentication.AuthenticationInfo;
import com.belrorel.souge.ui.seller.SellerWalletActivity;
import com.belrorel.souge.utils.ActivityUtil;
import com.belrorel.souge.utils.BarUtils;
import com.belrorel.souge.utils.TimeUtils;

public class RealNameVerifyPassActivity  extends BaseActivity {
    TextView time;
    View btn;

    private AuthenticationInfo authenticationInfo;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_real_name_verify_pass);
        BarUtils.setTransparentStatusBar(this);
        initView();
        setBackListener();

        // Requires the launching intent to carry an AuthenticationInfo under "data"; only
        // updateTime is used from it here.
        authenticationInfo = (AuthenticationInfo) getIntent().getExtras().get("data");
        time.setText(TimeUtils.millis2String(authenticationInfo.updateTime, "yyyy-MM-dd HH:mm:ss"));

    }

    private void initView() {
        time = (TextView) findViewById(R.id.time);
        btn=findViewById(R.id.btn);

        btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ActivityUtil.startActivity(RealNameVerifyPassActivity.this, SellerWalletActivity.class);
            }
        });


    }
}
