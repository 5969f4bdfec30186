/*
 * Shows the result page for a finished withdrawal. onCreate binds the views, then reads three
 * intent extras: the wallet bean, the amount and the channel type. The type picks the WeChat or
 * Alipay styling, and the amount is printed last. The two styling methods read walletBean, so it
 * has to be assigned before either runs, which is why the extras are read first. A type other than
 * WX or ALI leaves the icon, colors and account text as the layout defines them.
 */
package com.belrorel.souge.ui.seller.merchant;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.belrorel.souge.R;
import com.belrorel.souge.base.BaseActivity;
import com.belrorel.souge.bean.seller.WallerInfoBean;
import com.belrorel.souge.utils.MoneyLongToString;

public class SellerWithdrawalSuccessActivity extends BaseActivity {
    /**
     * WX and ALI are the values expected in the "type" extra, and they select which styling method
     * runs.
     */
    public static final int WX = 1;
    public static final int ALI = 2;

    ImageView img;
    View line;
    TextView textView;
    TextView accountView;
    TextView moneyView;

    TextView btn;

    private int type = 0;
    private WallerInfoBean.WalletBean walletBean;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_seller_withdrawal_success);
        initView();
        setBackListener();
        setWhiteStatusBar();
        setCustomTitle("结果详情");

        Bundle bundle = getIntent().getExtras();
        walletBean = (WallerInfoBean.WalletBean) bundle.get("data");
        // The amount arrives as a long under the key "long". MoneyLongToString.convertWithY
        // formats it for display.
        long money = bundle.getLong("long");
        type = bundle.getInt("type");
        // The two checks are independent, but the constants differ, so at most one of them
        // applies.
        if (type == WX) setWechatView();
        if (type == ALI) setAliView();
        moneyView.setText("提现金额：" + MoneyLongToString.convertWithY(money));
    }

    private void initView() {
        img = findViewById(R.id.img);
        line = findViewById(R.id.line);
        textView = findViewById(R.id.txt);
        accountView = findViewById(R.id.account);
        moneyView = findViewById(R.id.money);
        btn = findViewById(R.id.btn);
        btn.setOnClickListener(new android.view.View.OnClickListener() {
            @Override
            public void onClick(android.view.View v) {
                // Closes only this result screen and returns to whatever activity started it.
                SellerWithdrawalSuccessActivity.this.finish();
            }
        });
    }

    private void setWechatView() {
        img.setBackgroundResource(R.mipmap.ic_wechat_withdrawal_sucee);
        int color = getResources().getColor(R.color.wechat_color);
        line.setBackgroundColor(color);
        textView.setTextColor(color);
        btn.setTextColor(color);

        // This branch shows the bank name and the number. The Alipay branch shows only the number,
        // after a fixed label. Both read walletBean.bank, so that object must be present.
        accountView.setText(walletBean.bank.bankName + "：" + walletBean.bank.bankNum);
    }

    private void setAliView() {
        img.setBackgroundResource(R.mipmap.ic_ali_pay_withdrawal_sucee);
        int color = getResources().getColor(R.color.ali_pay_color);
        line.setBackgroundColor(color);
        textView.setTextColor(color);
        btn.setTextColor(color);

        accountView.setText("支付宝账号：" + walletBean.bank.bankNum);
    }
}
