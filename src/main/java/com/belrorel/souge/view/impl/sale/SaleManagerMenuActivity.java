/*
 * Menu screen for fixed-price pigeon management. It finds the back button and two menu rows, sends
 * all three clicks to its own onClick, and sets the top-bar title. Back closes the screen, one row
 * opens AddSalePigeonActivity and the other opens SaleManagerActivity with the listing list.
 */
package com.belrorel.souge.view.impl.sale;

import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.belrorel.souge.R;
import com.belrorel.souge.base.BaseActivity;
import com.belrorel.souge.utils.ActivityUtil;

public class SaleManagerMenuActivity extends BaseActivity implements View.OnClickListener {

    LinearLayout layoutTopbarBack;
    TextView layoutTopbarTitle;
    LinearLayout llAddSamePrice;
    LinearLayout llManager;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sale_manager_menu);

        // initView must run before showTitleBar, which writes into the title view that initView
        // looks up.
        initView();

        showTitleBar();
    }

    private void initView() {
        layoutTopbarBack = (LinearLayout) findViewById(R.id.layout_topbar_back);
        layoutTopbarTitle = (TextView) findViewById(R.id.layout_topbar_title);

        llAddSamePrice = (LinearLayout) findViewById(R.id.ll_add_same_price);
        llManager = (LinearLayout) findViewById(R.id.ll_manager);

        //点击监听
        layoutTopbarBack.setOnClickListener(this);
        llAddSamePrice.setOnClickListener(this);
        llManager.setOnClickListener(this);
    }

    private void showTitleBar() {
        layoutTopbarTitle.setText("定价鸽管理");
    }

    @Override
    public void onClick(View view) {
        // Clicks are told apart by view id, so each view registered in initView needs a matching
        // case here.
        switch (view.getId()) {
            case R.id.layout_topbar_back:
                finish();
                break;
            case R.id.ll_add_same_price:
                ActivityUtil.startActivity(this, AddSalePigeonActivity.class);
                break;
            case R.id.ll_manager:
                ActivityUtil.startActivity(this, SaleManagerActivity.class);
                break;
        }
    }
}
