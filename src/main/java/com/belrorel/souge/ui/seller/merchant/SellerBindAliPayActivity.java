/*
 * Binds an Alipay account to the seller by sending a real name and an account to the server.
 * onCreate reads the wallet from the "data" extra only to prefill the name. validate trims both
 * fields into name and account, and binAliPay runs only when neither is empty. Success shows a
 * toast and closes the screen, while a server failure shows errorTip. The intro link opens a
 * dialog describing the information the service collects.
 */
package com.belrorel.souge.ui.seller.merchant;

import android.app.Dialog;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.hss01248.dialog.StyledDialog;
import com.belrorel.souge.R;
import com.belrorel.souge.base.BaseActivity;
import com.belrorel.souge.bean.base.BaseBean;
import com.belrorel.souge.bean.seller.WallerInfoBean;
import com.belrorel.souge.model.TaskManager;
import com.belrorel.souge.provider.RetrofitProvider;
import com.belrorel.souge.retrofit.service.OpenWXMerchantsService;
import com.belrorel.souge.utils.ToastUtil;
import com.trello.rxlifecycle2.android.ActivityEvent;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.observers.DisposableObserver;
import io.reactivex.schedulers.Schedulers;

public class SellerBindAliPayActivity extends BaseActivity implements View.OnClickListener {
    EditText nameView;
    EditText accountView;

    /**
     * Written by validate and read by binAliPay, so validate must run before every bind.
     */
    private String name;
    private String account;
    private WallerInfoBean.WalletBean aliWallet;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_seller_bind_ali_pay);
        initView();
        setBackListener();
        setWhiteStatusBar();
        setCustomTitle("支付宝绑定");
        // The extras bundle must exist and hold a WalletBean under "data", or this line throws.
        aliWallet = (WallerInfoBean.WalletBean) getIntent().getExtras().get("data");
        // Only the name is prefilled, and only when the wallet already has a realName. The account
        // is always typed.
        if (!TextUtils.isEmpty(aliWallet.realName)) {
            nameView.setText(aliWallet.realName);
        }
    }

    private void initView() {
        nameView = findViewById(R.id.name);
        accountView = findViewById(R.id.account);
        findViewById(R.id.btn).setOnClickListener(this);
        findViewById(R.id.intro).setOnClickListener(this);

    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.btn) {
            if (validate()) {
                binAliPay();
            }
        }
        if (v.getId() == R.id.intro) {
            showIntroDialog();
        }
    }

    private void showIntroDialog() {
        View view = LayoutInflater.from(this).inflate(R.layout.s_dialog_pre_permission_tips, null);
        TextView textView = view.findViewById(R.id.text);
        textView.setText("使用该服务需要进行微信二级商户认证、支付宝二级商户认证和支付宝认证。我们会收集您的真实姓名、所在位置、身份证号和身份证有效期、身份证照片、银行卡类型及卡号和开户人姓名及地址。您应按照页面提示输入以上全部或部分信息。若您无法提供或不愿提供以上信息，将会无法完成商家认证操作，则也可能无法使用相关服务。");
        Dialog dialog = StyledDialog.buildCustom(this, view, Gravity.CENTER).show();
        // The dialog's own button closes it. The lambda captures the Dialog returned by show.
        view.findViewById(R.id.btn).setOnClickListener(v -> dialog.dismiss());
    }

    /**
     * 绑定支付宝
     */
    private void binAliPay() {
        // Sends the user key, the trimmed account and the trimmed name. The subscription is
        // disposed at DESTROY, so its callbacks never reach a destroyed activity.
        RetrofitProvider.provideRetrofitInstance(0)
                .create(OpenWXMerchantsService.class)
                .binAliPay(TaskManager.getInstance().getUserKey(), account, name)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .compose(bindUntilEvent(ActivityEvent.DESTROY))
                .subscribe(new DisposableObserver<BaseBean<String>>() {
                    @Override
                    public void onNext(BaseBean<String> stringBaseBean) {
                        // With the constant first, a null status counts as failure instead of
                        // throwing.
                        if ("success".equals(stringBaseBean.getStatus())) {
                            ToastUtil.show_icon(SellerBindAliPayActivity.this, "绑定成功");
                            finish();
                        } else {
                            ToastUtil.show_center(SellerBindAliPayActivity.this, stringBaseBean.errorTip);
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        // Shows the network error and closes the loading dialog. onComplete closes
                        // it on the normal path.
                        showNetworkError();
                        StyledDialog.dismissLoading();
                    }


                    @Override
                    public void onComplete() {
                        StyledDialog.dismissLoading();
                    }

                    @Override
                    protected void onStart() {
                        super.onStart();
                        // Opens the loading dialog when the subscription starts, before the
                        // request is sent.
                        StyledDialog.buildLoading(SellerBindAliPayActivity.this, "正在绑定", true, false).show();
                    }
                });
    }

    private boolean validate() {
        // Trimming makes whitespace-only input count as empty. The name is checked first, so only
        // one toast appears per click.
        name = nameView.getText().toString().trim();
        account = accountView.getText().toString().trim();
        if (TextUtils.isEmpty(name)) {
            ToastUtil.show_center(this, "请输入姓名");
            return false;
        }
        if (TextUtils.isEmpty(account)) {
            ToastUtil.show_center(this, "请输入支付宝账号/手机号码");
            return false;
        }
        return true;
    }
}
