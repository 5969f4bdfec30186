/*
 * Shows a pending real-name verification screen built from an AuthenticationInfo passed in the
 * launching intent. onCreate binds the views through initView, then fills in the update time, an
 * image loaded from getWxUrl() and the getWxNumber() text. The copy control puts that same number
 * on the clipboard. initView must run before the fields are filled, because it is what assigns the
 * view references.
 */
package com.belrorel.souge.ui.realName;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.belrorel.souge.R;
import com.belrorel.souge.base.BaseActivity;
import com.belrorel.souge.bean.authentication.AuthenticationInfo;
import com.belrorel.souge.utils.BarUtils;
import com.belrorel.souge.utils.ImageLoadUtils;
import com.belrorel.souge.utils.TimeUtils;

public class RealNameVerifingActivity extends BaseActivity {
    TextView time;
    ImageView img;
    TextView tvWxNum;

    TextView tvCopy;

    private AuthenticationInfo authenticationInfo;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_real_name_verifing);
        BarUtils.setTransparentStatusBar(this);
        initView();
        setBackListener();

        // The launching intent must carry an AuthenticationInfo under the "data" key, since the
        // cast assumes that type.
        authenticationInfo = (AuthenticationInfo) getIntent().getExtras().get("data");
        time.setText(TimeUtils.millis2String(authenticationInfo.updateTime, "yyyy-MM-dd HH:mm:ss"));
        ImageLoadUtils.loadImgNormal(this, authenticationInfo.getWxServiceMsg().getWxUrl(), img);
        // Concatenating with "" turns the value into a String, so a null number would show as the
        // text "null".
        tvWxNum.setText(authenticationInfo.getWxServiceMsg().getWxNumber() + "");


    }

    private void initView() {
        time = (TextView) findViewById(R.id.time);
        img = (ImageView) findViewById(R.id.img);
        tvWxNum = (TextView) findViewById(R.id.tv_wx_num);

        tvCopy = (TextView) findViewById(R.id.tv_copy);

        // The listener reads authenticationInfo when clicked, not when it is registered, so it
        // sees the value that onCreate assigns after initView returns.
        tvCopy.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ClipboardManager clipboard = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
                ClipData clipData = ClipData.newPlainText(null, authenticationInfo.getWxServiceMsg().getWxNumber());
                clipboard.setPrimaryClip(clipData);
                showToast("已复制微信号！");
            }
        });
    }
}
