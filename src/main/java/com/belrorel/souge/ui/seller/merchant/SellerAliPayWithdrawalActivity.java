/*
 * Lets a seller withdraw money from the Alipay wallet that arrives under the "data" intent extra.
 * The screen shows the bound account and the usable balance, then turns the typed amount into
 * hundredths and submits it with the channel "NewAliPay". The text watcher rewrites the money
 * field on every edit, and onClick reads that field, so the amount submitted is the one last
 * parsed from the input. A successful submit opens SellerWithdrawalSuccessActivity with type 2 and
 * closes this screen.
 */
package com.belrorel.souge.ui.seller.merchant;

import android.os.Bundle;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.TypedValue;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.hss01248.dialog.StyledDialog;
import com.belrorel.souge.R;
import com.belrorel.souge.base.BaseActivity;
import com.belrorel.souge.bean.base.BaseBean;
import com.belrorel.souge.bean.seller.WallerInfoBean;
import com.belrorel.souge.filters.MoneyInputFilter;
import com.belrorel.souge.model.TaskManager;
import com.belrorel.souge.provider.RetrofitProvider;
import com.belrorel.souge.retrofit.service.UserService;
import com.belrorel.souge.utils.ActivityUtil;
import com.belrorel.souge.utils.MoneyLongToString;
import com.trello.rxlifecycle2.android.ActivityEvent;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.observers.DisposableObserver;
import io.reactivex.schedulers.Schedulers;

/**
 * 支付宝提现
 */
public class SellerAliPayWithdrawalActivity extends BaseActivity implements View.OnClickListener {
    /**
     * Amount entered, in hundredths: the typed value times 100, rounded to a long. It is 0 while
     * the field is empty.
     */
    private long money;
    /**
     * Wallet read in onCreate. The account label, the balance hint, the "all" button and the
     * success bundle all read it.
     */
    private WallerInfoBean.WalletBean aliPayWallet;

    TextView accountView;
    EditText moneyView;
    View btn;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_seller_ali_pay_withdrawal);
        initView();
        setBackListener();
        setWhiteStatusBar();
        setCustomTitle("提现");
        // The extras bundle must exist and hold a WalletBean under "data", or this line throws.
        // The next line also needs aliPayWallet.bank to be non-null.
        aliPayWallet = (WallerInfoBean.WalletBean) getIntent().getExtras().get("data");

        accountView.setText("账号：" + aliPayWallet.bank.bankNum);

        moneyView.setHint("可提现余额" + MoneyLongToString.convertWithY(aliPayWallet.usableMoney));

        // Double.parseDouble in the watcher throws on non-numeric text, so the only text it sees
        // is what MoneyInputFilter lets through.
        moneyView.setFilters(new InputFilter[]{new MoneyInputFilter()});

        moneyView.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                // The button is enabled for any non-empty text, including "0", so onClick still
                // checks money for zero.
                btn.setEnabled(!TextUtils.isEmpty(charSequence));
                if (!TextUtils.isEmpty(charSequence)) {
                    // Example: "12.34" gives 12.34 * 100 = 1234.0, which rounds to 1234.
                    // Math.round also absorbs floating error, for example 0.29 * 100 =
                    // 28.999999999999996 becomes 29.
                    money = Math.round(Double.parseDouble(charSequence.toString().trim()) * 100);
                    // The entered amount is shown at 24dip, and the empty field falls back to
                    // 17dip for the hint.
                    moneyView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 24);
                } else {
                    money = 0;
                    moneyView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 17);
                }
            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        });


    }

    private void initView() {
        accountView = findViewById(R.id.account);
        moneyView = findViewById(R.id.money);
        btn = findViewById(R.id.btn);
        btn.setOnClickListener(this);
        findViewById(R.id.all).setOnClickListener(this);
        findViewById(R.id.detail).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.btn) {
            // Catches text such as "0" or "0.00", which enables the button but parses to zero.
            if (money==0){
                showToast("请输入提现金额");
            }else {
                applyMoneySubmit();
            }
        }
        if (id == R.id.all) {
            // setText fires the text watcher, so money is updated to the usable balance with no
            // extra code here.
            moneyView.setText(MoneyLongToString.convert(aliPayWallet.usableMoney));
        }
        if (id==R.id.detail){
            // The list screen maps type 2 to "NewAliPay" records.
            ActivityUtil.startActivity(this,SellerWithdrawalListActivity.class,2);
        }
    }

    /**
     * 提现申请
     */
    private void applyMoneySubmit() {
        // Sends the user key, the amount in hundredths and the channel "NewAliPay". The request
        // runs on the io scheduler and its callbacks run on the main thread. The subscription is
        // disposed at DESTROY, so no callback runs after the activity is destroyed.
        RetrofitProvider.provideRetrofitInstance(0)
                .create(UserService.class)
                .applyMoneySubmit(TaskManager.getInstance().getUserKey(),money,"NewAliPay")
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .compose(bindUntilEvent(ActivityEvent.DESTROY))
                .subscribe(new DisposableObserver<BaseBean<String>>() {
                    @Override
                    public void onNext(BaseBean<String> stringBaseBean) {
                        // On success, the success screen gets type 2, the wallet and the amount
                        // under "long". finish then removes this form from the back stack.
                        if (stringBaseBean.getStatus().equals("success")){
                            Bundle bundle=new Bundle();
                            bundle.putInt("type",2);
                            bundle.putSerializable("data",aliPayWallet);
                            bundle.putLong("long",money);
                            ActivityUtil.startActivity(SellerAliPayWithdrawalActivity.this,SellerWithdrawalSuccessActivity.class,bundle);
                            finish();
                        }else {
                            // For a non-success status, the toast shows the response's value
                            // field.
                            showToast(stringBaseBean.value);
                        }
                    }


                    @Override
                    public void onError(Throwable e) {
                        // The loading dialog opened in onStart is closed here and in onComplete,
                        // because a stream ends through only one of them.
                        StyledDialog.dismissLoading();
                        showToast("提交失败，请重试");
                    }

                    @Override
                    public void onComplete() {
                        StyledDialog.dismissLoading();
                    }

                    @Override
                    public void onStart() {
                        super.onStart();
                        // Shown when the subscription starts, before the request goes out.
                        StyledDialog.buildLoading(SellerAliPayWithdrawalActivity.this,"正在提交",false,false).show();
                    }
                });
    }
}
