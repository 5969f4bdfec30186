/*
 * Lets the user withdraw money to a bound bank card. Every onResume reloads the card through
 * queryBankAccountIsAvailable. The result is kept in mBankCard and decides the card row's label
 * and where tapping it leads. When no card is bound, the first load opens the bind flow directly,
 * and later loads ask with an alert instead. The submit button validates the amount and posts it
 * in cents through applyMoneySubmit, and both requests are bound to the activity lifecycle so they
 * are disposed on destroy.
 */
package com.belrorel.souge.view.impl.user;

import android.os.Bundle;
import android.text.InputFilter;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.hss01248.dialog.StyledDialog;
import com.hss01248.dialog.interfaces.MyDialogListener;
import com.belrorel.souge.R;
import com.belrorel.souge.base.BaseActivity;
import com.belrorel.souge.bean.base.BaseBean;
import com.belrorel.souge.bean.bo.BankCard;
import com.belrorel.souge.filters.MoneyInputFilter;
import com.belrorel.souge.model.TaskManager;
import com.belrorel.souge.provider.RetrofitProvider;
import com.belrorel.souge.retrofit.service.UserService;
import com.belrorel.souge.utils.ActivityUtil;
import com.trello.rxlifecycle2.android.ActivityEvent;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.observers.DisposableObserver;
import io.reactivex.schedulers.Schedulers;

public class WithdrawalActivity extends BaseActivity implements View.OnClickListener {

    TextView bank;
    EditText moneyView;
    Button btn;
    View bankCardContainer;
    TextView tips;

    private String money;
    /**
     * Null until a card query succeeds, and replaced on each successful reload.
     */
    private BankCard mBankCard;
    /**
     * 是否已加载过银行卡信息
     */
    private boolean firstLoad = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_withdrawal);

        initView();

        setBackListener();
        setCustomTitle("提现");

        // MoneyInputFilter is the only filter on the amount field; validate and applyMoneySubmit
        // parse whatever text it lets through.
        moneyView.setFilters(new InputFilter[]{new MoneyInputFilter()});

        SpannableString string = new SpannableString("2元/笔");
        // The span from 0 to 4 covers the whole four-character fee string, so all of it takes the
        // primary colour.
        string.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.colorPrimary)), 0, 4, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

        // The three appends build one line with the coloured fee in the middle, and appending the
        // SpannableString keeps its colour span.
        tips.append("提示：由于银行政策调整，现平台提现收取");
        tips.append(string);
        tips.append("服务费");
    }

    private void initView() {
        bank = (TextView) findViewById(R.id.bank);
        moneyView = (EditText) findViewById(R.id.money);
        btn = (Button) findViewById(R.id.btn);
        bankCardContainer = findViewById(R.id.container);
        tips = (TextView) findViewById(R.id.tips);

        btn.setOnClickListener(this);
        bankCardContainer.setOnClickListener(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Reloading in onResume rather than onCreate refreshes the card after returning from the
        // bind screens; it is also how getBankCard sees a second load for its firstLoad branch.
        getBankCard();
    }

    @Override
    public void onClick(View v) {
        int i = v.getId();
        if (i == R.id.btn) {
            if (validate())
                //提交
                applyMoneySubmit();
        }
        // mBankCard comes from getBankCard's onNext; until it has arrived the tap does nothing. A
        // bound card opens step two with its receiver; otherwise step one opens.
        if (i == R.id.container && mBankCard != null) {
            //银行卡
            if (mBankCard.hasCrad)
                ActivityUtil.startActivity(WithdrawalActivity.this, BindBankCardStepTwoActivity.class, mBankCard.receiver);
            else
                ActivityUtil.startActivity(WithdrawalActivity.this, BindBankCardStepOneActivity.class);
        }
    }

    /**
     * 申请提现
     */
    private void applyMoneySubmit() {
        // The amount is sent in cents, for example "12.5" becomes 1250, rounded to the nearest
        // cent.
        RetrofitProvider.provideRetrofitInstance(0)
                .create(UserService.class)
                .applyMoneySubmit(TaskManager.getInstance().getUserKey(), (int) Math.round(Double.parseDouble(money) * 100), null)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .compose(this.<BaseBean<String>>bindUntilEvent(ActivityEvent.DESTROY))
                .subscribe(new DisposableObserver<BaseBean<String>>() {
                    @Override
                    protected void onStart() {
                        super.onStart();
                        // The dialog is dismissed in onError or onComplete; on success finish is
                        // called first, and onComplete still dismisses it.
                        StyledDialog.buildLoading(WithdrawalActivity.this, "正在提交", false, false).show();
                    }

                    @Override
                    public void onNext(BaseBean<String> value) {
                        // On "success" the server's value is shown as a toast and the screen
                        // finishes; otherwise it is shown in an alert.
                        if (value.getStatus().equals("success")) {
                            showToast(value.getValue());
                            WithdrawalActivity.this.finish();
                            return;
                        }
                        // Both listener callbacks are empty, so neither alert button triggers any
                        // further action.
                        StyledDialog.buildMdAlert(WithdrawalActivity.this, "提示", value.getValue(), new MyDialogListener() {
                            @Override
                            public void onFirst() {
                            }

                            @Override
                            public void onSecond() {
                            }
                        }).show();
                    }

                    @Override
                    public void onError(Throwable e) {
                        StyledDialog.dismissLoading();
                        // Any failure, network or parsing, ends with a generic retry toast after
                        // the dialog is dismissed.
                        showToast("提交失败，请重试");
                    }

                    @Override
                    public void onComplete() {
                        StyledDialog.dismissLoading();
                    }
                });
    }

    private boolean validate() {
        // money is stored for applyMoneySubmit, which parses it again as a double.
        money = moneyView.getText().toString().trim();
        if (TextUtils.isEmpty(money)) {
            showToast("请输入提现金额");
            return false;
        }
        // Amounts below 1 are refused: "0.5" stops here, while "1" passes and is later sent as 100
        // cents.
        if (Float.parseFloat(money) < 1.0f) {
            showToast("提现金额不能少于一块钱");
            return false;
        }
        return true;
    }

    /**
     * 获取银行卡
     */
    private void getBankCard() {
        // Queries the card state with the user key; bindUntilEvent(DESTROY) disposes the request
        // if the activity is destroyed first.
        RetrofitProvider.provideRetrofitInstance(0)
                .create(UserService.class)
                .queryBankAccountIsAvailable(TaskManager.getInstance().getUserKey())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .compose(this.<BankCard>bindUntilEvent(ActivityEvent.DESTROY))
                .subscribe(new DisposableObserver<BankCard>() {

                    @Override
                    protected void onStart() {
                        super.onStart();
                        StyledDialog.buildLoading(WithdrawalActivity.this, "正在加载", false, false).show();
                    }

                    @Override
                    public void onNext(BankCard value) {
                        // Stored before branching, so a container tap can act on the result
                        // whether or not a card is bound.
                        mBankCard = value;
                        //是否已绑定银行卡
                        if (value.hasCrad) {
                            // Shows the bank type and the last four characters of the card number;
                            // a 16-digit number gives substring(12), its final four digits.
                            bank.setText((value.bankType) + "（" + value.cardNum.substring(value.cardNum.length() - 4) + ")");
                        } else {
                            bank.setText("请添加银行卡");
                            // firstLoad is set only by a load that found no card, so that first
                            // load jumps straight to step one; when onResume reloads on return and
                            // still finds no card, the alert asks instead.
                            if (firstLoad) {//第二次加载
                                //是否跳转至绑定银行卡
                                showDialog();
                            } else {//第一次加载,跳转至绑定银行卡
                                firstLoad = true;
                                ActivityUtil.startActivity(WithdrawalActivity.this, BindBankCardStepOneActivity.class);
                            }
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        // On failure only the dialog is dismissed, and mBankCard and the label
                        // keep their earlier state, which may be null and the layout default.
                        StyledDialog.dismissLoading();
                    }

                    @Override
                    public void onComplete() {
                        StyledDialog.dismissLoading();
                    }
                });
    }

    /**
     * 是否跳转至绑定银行卡
     */
    private void showDialog() {
        // Only the first button opens step one of binding; the second does nothing.
        StyledDialog.buildMdAlert(this, "提示", "您还没有绑定银行卡，现在去绑定银行卡", new MyDialogListener() {
            @Override
            public void onFirst() {
                ActivityUtil.startActivity(WithdrawalActivity.this, BindBankCardStepOneActivity.class);
            }

            @Override
            public void onSecond() {

            }
        }).show();
    }
}
