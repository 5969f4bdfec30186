/*
 * Runs the checkout screen for a sell-pigeon refresh, identified by a record id passed as the
 * "data" extra. onCreate submits the refresh through SaleService. The response's FoundRecord
 * supplies the payment record id, price and name, and the balance is fetched only after that
 * response completes. Payment-code selection and the pay button work through setCheckBox and
 * SELECTED_PAYMENT. Any successful payment opens one popularize success screen, and an underlined
 * tips link opens an introduction screen.
 */
package com.belrorel.souge.view.impl.pay;

import android.graphics.Paint;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.TextView;

import com.hss01248.dialog.StyledDialog;
import com.belrorel.souge.R;
import com.belrorel.souge.bean.base.BaseBean;
import com.belrorel.souge.bean.pay.PayResult;
import com.belrorel.souge.bean.shop.FoundRecord;
import com.belrorel.souge.bean.user.UserInfo;
import com.belrorel.souge.model.TaskManager;
import com.belrorel.souge.provider.RetrofitProvider;
import com.belrorel.souge.retrofit.service.SaleService;
import com.belrorel.souge.utils.ActivityUtil;
import com.belrorel.souge.utils.MoneyLongToString;
import com.belrorel.souge.utils.ReflectUtil;
import com.belrorel.souge.view.impl.other.IntroducePopularizeActivity;
import com.belrorel.souge.view.impl.pay.base.BaseCashierActivity;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.observers.DisposableObserver;
import io.reactivex.schedulers.Schedulers;

import java.util.Map;

public class CashierPigeonPopularizeActivity extends BaseCashierActivity implements View.OnClickListener {

    TextView priceView, goodsName, balanceView, tips;
    View weixinContainer, zhifubaoContainer, qqContainer, sougeContainer, yinhangContainer;
    CheckBox weixin, zhifubao, qq, souge, yinhang;
    Button btn;
    private CheckBox[] checkBoxes = new CheckBox[5];
    /**
     * goodRecordId comes from the intent. price and balance stay 0 until the refresh and balance
     * responses arrive.
     */
    private long price, balance, goodRecordId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_cashier_pigeon_popularize);
        initView();
        Bundle bundle = getIntent().getExtras();
        // The extra must be a Long. A missing value fails when unboxed, and another numeric type
        // fails the cast.
        goodRecordId = (Long) bundle.get("data");
        // foundRecordId is set only from this response, so payment needs the refresh to have
        // finished.
        submitRefresh();
        setCustomTitle("收银台");
        setBackListener();
        checkBoxes[0] = weixin;
        checkBoxes[1] = zhifubao;
        checkBoxes[2] = qq;
        checkBoxes[3] = souge;
        checkBoxes[4] = yinhang;

        for (int i = 0; i < 5; i++) {
        }

        setSougeUnclick(false);
        // Underlines the tips text to mark it as a link; its click opens
        // IntroducePopularizeActivity.
        tips.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
        setCheckBox(2);
        sougeContainer.setVisibility(View.GONE);
    }

    private void initView() {
        priceView = (TextView) findViewById(R.id.price);
        goodsName = (TextView) findViewById(R.id.name);
        weixinContainer = findViewById(R.id.weixin_container);
        zhifubaoContainer = findViewById(R.id.zhifubao_container);
        qqContainer = findViewById(R.id.qq_container);
        sougeContainer = findViewById(R.id.souge_container);
        yinhangContainer = findViewById(R.id.yinhang_container);
        weixin = (CheckBox) findViewById(R.id.weixin);
        zhifubao = (CheckBox) findViewById(R.id.zhifubao);
        qq = (CheckBox) findViewById(R.id.qq);
        souge = (CheckBox) findViewById(R.id.souge);
        yinhang = (CheckBox) findViewById(R.id.yinhang);
        btn = (Button) findViewById(R.id.btn);
        balanceView = (TextView) findViewById(R.id.balance);
        tips = (TextView) findViewById(R.id.tips);
        weixin.setOnClickListener(this);
        zhifubao.setOnClickListener(CashierPigeonPopularizeActivity.this);
        souge.setOnClickListener(CashierPigeonPopularizeActivity.this);
        qq.setOnClickListener(CashierPigeonPopularizeActivity.this);
        yinhang.setOnClickListener(CashierPigeonPopularizeActivity.this);
        weixinContainer.setOnClickListener(CashierPigeonPopularizeActivity.this);
        zhifubaoContainer.setOnClickListener(CashierPigeonPopularizeActivity.this);
        qqContainer.setOnClickListener(CashierPigeonPopularizeActivity.this);
        sougeContainer.setOnClickListener(CashierPigeonPopularizeActivity.this);
        yinhangContainer.setOnClickListener(CashierPigeonPopularizeActivity.this);
        btn.setOnClickListener(CashierPigeonPopularizeActivity.this);
        tips.setOnClickListener(CashierPigeonPopularizeActivity.this);
    }

    @Override
    public void onClick(View v) {

        switch (v.getId()) {

            case R.id.btn:
                // Only codes 1, 2 and 4 lead to payment; 3 and 5 get the "choose a payment method"
                // toast.
                if (SELECTED_PAYMENT == 1) {
                    createWeiXinPayOrder();
                } else if (SELECTED_PAYMENT == 2) {
                    createAlipayOrder();
                } else if (SELECTED_PAYMENT == 4) {
                    sougePay();
                } else {
                    showToast("请选择支付方式");
                }
                break;
            case R.id.weixin:
                setCheckBox(1);
                break;
            case R.id.weixin_container:
                setCheckBox(1);
                break;
            case R.id.zhifubao:
                setCheckBox(2);
                break;
            case R.id.zhifubao_container:
                setCheckBox(2);
                break;
            case R.id.qq:
                setCheckBox(3);
                break;
            case R.id.qq_container:
                setCheckBox(3);
                break;
            // With price 800 and balance 799 the box is unchecked and a toast is shown; at balance
            // 800 code 4 is selected.
            case R.id.souge:
                if (price <= balance) {
                    setCheckBox(4);
                } else {
                    souge.setChecked(false);
                    showToast("当前余额不足,请充值或选择其他付款方式");
                }
                break;
            case R.id.souge_container:
                if (price <= balance) {
                    setCheckBox(4);
                } else {
                    souge.setChecked(false);
                    showToast("当前余额不足,请充值或选择其他付款方式");
                }
                break;
            case R.id.yinhang:
                setCheckBox(5);
                break;
            case R.id.yinhang_container:
                setCheckBox(5);
                break;
            case R.id.tips:
                ActivityUtil.startActivity(this, IntroducePopularizeActivity.class);
                break;
            default:
                break;
        }
    }

    private void setSougeUnclick(boolean flag) {

        souge.setClickable(flag);
        sougeContainer.setClickable(flag);
    }

    // payment codes 1..5 map to weixin, zhifubao, qq, souge, yinhang
    private void setCheckBox(int flag) {
        // The checkbox index is flag minus one, so values outside 1 to 5 throw after
        // SELECTED_PAYMENT is assigned.
        SELECTED_PAYMENT = flag;
        for (int i = 0; i < 5; i++) {
            checkBoxes[i].setChecked(false);
        }
        checkBoxes[SELECTED_PAYMENT - 1].setChecked(true);
    }

    /**
     * The refresh response carries the record to pay for, so this call both creates the payable
     * record and loads what the screen shows.
     */
    private void submitRefresh() {
        RetrofitProvider.provideRetrofitInstance(0)
                .create(SaleService.class)
                .submitRefreshSellPigon(TaskManager.getInstance().getUserKey(), goodRecordId)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new DisposableObserver<BaseBean>() {
                    @Override
                    public void onNext(BaseBean result) {
                        if (result.getStatus().equals("success")) {
                            FoundRecord record = new FoundRecord();
                            ReflectUtil.mapToObject((Map<String, Object>) result.getValue(), record);
                            // The inherited foundRecordId is replaced with the record id from the
                            // server rather than the intent's goodRecordId.
                            foundRecordId = "" + record.id;
                            price = record.money;
                            priceView.setText(MoneyLongToString.convertWith¥(price));
                            goodsName.setText(record.mark);
                        } else {
                            showToast((String) result.getValue());
                        }
                    }

                    @Override
                    public void onComplete() {
                        StyledDialog.dismissLoading();
                        // Runs only on completion; after onError the balance is not fetched and
                        // balance payment stays disabled.
                        getBalance();
                    }

                    @Override
                    public void onError(Throwable t) {
                        StyledDialog.dismissLoading();
                        showNetworkError();
                    }

                    @Override
                    public void onStart() {
                        super.onStart();
                        StyledDialog.buildLoading(CashierPigeonPopularizeActivity.this, "加载中...", true, false).show();
                    }
                });
    }

    @Override
    protected void onGetBalanceSuccess(UserInfo userInfo) {

        // Balance payment is re-enabled only here, once the balance has loaded.
        setSougeUnclick(true);
        balance = userInfo.money;
        sougeContainer.setClickable(true);
        balanceView.setText("(余额:" + MoneyLongToString.convert(userInfo.money) + "元)");
    }

    @Override
    protected void onGetBalanceFailed() {
        setSougeUnclick(false);
    }

    @Override
    protected void onGetBalanceError() {
        setSougeUnclick(false);
    }

    @Override
    protected void onPaySuccess(PayResult data) {
        // Every goods type gets the same success screen, which receives the raw PayResult.
        ActivityUtil.startActivity(this, CashierWeiboPopularizePaySuccessActivity.class, data);
        // Stores 555 in TaskManager's shared data before this screen finishes.
        TaskManager.getInstance().setData(555);
        finish();
    }

    @Override
    protected void onPayFailed() {
        ActivityUtil.startActivity(this, PayFailureActivity.class);
        finish();
    }

    @Override
    public void weixinPaySuccess() {
        // Hands over to the inherited queryPayResult; the outcome then reaches onPaySuccess or
        // onPayFailed through the base class.
        queryPayResult();
    }

    @Override
    public void wexinPayFailure() {
        ActivityUtil.startActivity(this, PayFailureActivity.class);
        finish();
    }
}
