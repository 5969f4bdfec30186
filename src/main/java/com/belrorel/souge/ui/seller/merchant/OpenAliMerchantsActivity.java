/*
 * Form where the user fills in a name and an Alipay account to apply for merchant binding. On
 * creation, it asks the server for any stored details and fills the non-empty ones into the
 * fields. The submit button runs validate, which trims and stores name and account; only then does
 * aliApply send them with the user key. On success, the status screen opens and this form closes.
 * Both requests are bound to the DESTROY event, so they are dropped when the activity is
 * destroyed.
 */
package com.belrorel.souge.ui.seller.merchant;

import android.os.Bundle;
import android.text.TextUtils;
import android.widget.EditText;

import com.hss01248.dialog.StyledDialog;
import com.belrorel.souge.R;
import com.belrorel.souge.base.BaseActivity;
import com.belrorel.souge.bean.base.BaseBean;
import com.belrorel.souge.bean.seller.AliMerchants;
import com.belrorel.souge.model.TaskManager;
import com.belrorel.souge.provider.RetrofitProvider;
import com.belrorel.souge.retrofit.service.OpenWXMerchantsService;
import com.belrorel.souge.utils.ActivityUtil;
import com.belrorel.souge.utils.ToastUtil;
import com.trello.rxlifecycle2.android.ActivityEvent;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.observers.DisposableObserver;
import io.reactivex.schedulers.Schedulers;

/**
 * @description:   支付宝商户申请填写资料页
 */
public class OpenAliMerchantsActivity extends BaseActivity {
    EditText nameView;
    EditText accountView;
    EditText cardIDView;

    /**
     * Filled by validate() from the trimmed field text and read by aliApply(), so they hold
     * current input only after a successful validate().
     */
    private String name;
    private String account;
    private String cardID;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_open_ali_merchants);

        setBackListener();
        setWhiteStatusBar();
        setCustomTitle("支付宝绑定");


        // Views must be bound before aliMsg, because its onNext writes into them.
        initView();
        aliMsg();

    }

    private void initView() {
        nameView = findViewById(R.id.name);
        accountView = findViewById(R.id.account);
        cardIDView = findViewById(R.id.card_id);

        findViewById(R.id.btn).setOnClickListener(v -> {
            // A failed check shows its own toast and sends nothing.
            if (validate()) {
                aliApply();
            }
        });
    }

    /***
     * 显示默认数据
     */
    private void aliMsg() {
        RetrofitProvider.provideRetrofitInstance(0)
                .create(OpenWXMerchantsService.class)
                .aliMsg(TaskManager.getInstance().getUserKey())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .compose(bindUntilEvent(ActivityEvent.DESTROY))
                .subscribe(
                        new DisposableObserver<BaseBean<AliMerchants>>() {

                            @Override
                            public void onNext(BaseBean<AliMerchants> model) {
                                if ("success".equals(model.getStatus())) {
                                    AliMerchants aliMerchants = model.getValue();
                                    if (aliMerchants != null) {
                                        // Each field is filled only when the server value is
                                        // non-empty; an empty value leaves the field as it is.
                                        if (!TextUtils.isEmpty(aliMerchants.name)) {
                                            nameView.setText(aliMerchants.name);
                                        }
                                        if (!TextUtils.isEmpty(aliMerchants.mobile)) {
                                            accountView.setText(aliMerchants.mobile);
                                        }
                                        if (!TextUtils.isEmpty(aliMerchants.cardNumber)) {
                                            cardIDView.setText(aliMerchants.cardNumber);
                                        }
                                    }


                                } else {
                                    // A status other than "success" shows the server's error tip
                                    // and leaves all fields untouched.
                                    showToast(model.getErrorTip());
                                }
                            }

                            @Override
                            public void onError(Throwable e) {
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

                            }
                        });
    }


    /***
     * 申请
     */
    private void aliApply() {
        RetrofitProvider.provideRetrofitInstance(0)
                .create(OpenWXMerchantsService.class)
                .aliApply(TaskManager.getInstance().getUserKey(), name, account)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .compose(bindUntilEvent(ActivityEvent.DESTROY))
                .subscribe(
                        new DisposableObserver<BaseBean<String>>() {

                            @Override
                            public void onNext(BaseBean<String> model) {
                                if ("success".equals(model.getStatus())) {
                                    ToastUtil.show_icon(OpenAliMerchantsActivity.this, "提交成功");
                                    // The status screen is started before finish(), so Back from
                                    // it does not return to this form.
                                    ActivityUtil.startActivity(OpenAliMerchantsActivity.this, OpenAliMerchantsStatusActivity.class);
                                    finish();

                                } else {
                                    ToastUtil.show_center(OpenAliMerchantsActivity.this, model.errorTip);
                                }
                            }

                            @Override
                            public void onError(Throwable e) {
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

                                // The loading dialog shown on subscribe is closed by both
                                // onComplete and onError.
                                StyledDialog.buildLoading(OpenAliMerchantsActivity.this,
                                        "正在提交", true, false).show();

                            }
                        });
    }

    private boolean validate() {

        // Trimming means whitespace-only input counts as empty, e.g. "  " becomes "" and triggers
        // the name toast.
        name = nameView.getText().toString().trim();
        account = accountView.getText().toString().trim();

        // Checks run in order, name then account; only the first missing field is reported.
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
