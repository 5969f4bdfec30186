/*
 * Confirmation screen shown after a wx merchant application is submitted. The system back key, the
 * top-bar back button and the return button all start SellerWalletActivity and finish this screen.
 * The see button instead opens WxOpenStatusActivity and leaves this screen on the back stack.
 */
package com.belrorel.souge.ui.seller;

import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.belrorel.souge.R;
import com.belrorel.souge.base.BaseActivity;
import com.belrorel.souge.utils.ActivityUtil;
import com.belrorel.souge.utils.BarUtils;

public class WXSubmitSuccessActivity extends BaseActivity implements View.OnClickListener {
    LinearLayout layoutTopbarBack;
    TextView layoutTopbarTitleCancel;
    TextView layoutTopbarTitle;
    TextView layoutTopbarDone;
    ImageView layoutTopbarIvDone;
    TextView layoutTopbarTextviewDoneButton;
    ImageView share;
    TextView layoutTopbarTitleRightTextviewButton;
    RelativeLayout layoutTopTitleBar;
    TextView tvSee;
    TextView tvReturnWallet;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_seller_submit_wx_success);
        initView();
        BarUtils.setColor(this, Color.parseColor("#FFFFFF"), 0);
        layoutTopbarTitle.setText("开通微信二级商户");
    }

    /**
     * Binds the whole top bar, but only the back button and the two action buttons get click
     * listeners; the other views are only looked up.
     */
    private void initView() {
        layoutTopbarBack = findViewById(R.id.layout_topbar_back);
        layoutTopbarTitleCancel = findViewById(R.id.layout_topbar_title_cancel);
        layoutTopbarTitle = findViewById(R.id.layout_topbar_title);
        layoutTopbarDone = findViewById(R.id.layout_topbar_done);
        layoutTopbarIvDone = findViewById(R.id.layout_topbar_iv_done);
        layoutTopbarTextviewDoneButton = findViewById(R.id.layout_topbar_textview_done_button);
        share = findViewById(R.id.share);
        layoutTopbarTitleRightTextviewButton = findViewById(R.id.layout_topbar_title_right_textview_button);
        layoutTopTitleBar = findViewById(R.id.layout_top_title_bar);
        tvSee = findViewById(R.id.tv_see);
        tvReturnWallet = findViewById(R.id.tv_return_wallet);

        layoutTopbarBack.setOnClickListener(this);
        tvSee.setOnClickListener(this);
        tvReturnWallet.setOnClickListener(this);
    }

    /**
     * Replaces the default back behaviour without calling super, so back starts the wallet screen
     * and then finishes this one rather than just popping it.
     */
    @Override
    public void onBackPressed() {
        ActivityUtil.startActivity(this, SellerWalletActivity.class);
        finish();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {

            case R.id.layout_topbar_back:
            case R.id.tv_return_wallet:
                ActivityUtil.startActivity(WXSubmitSuccessActivity.this, SellerWalletActivity.class);
                finish();
                break;
            case R.id.tv_see:
                // Started with only its class, unlike the wallet screen, which hands it the wx
                // wallet through its factory method.
                ActivityUtil.startActivity(this, WxOpenStatusActivity.class);
                break;
        }
    }
}
