/*
 * Runs the checkout for one funding record. It reads the record id and name from the launching
 * Intent, fetches the amount to pay, then fetches the user's balance, and lets the user pick one
 * payment method from five check boxes. The pay button starts a WeChat, Alipay or in-app balance
 * payment, and the overridden callbacks handle the results. After a WeChat payment, queryPayResult
 * polls the charge status and opens the success screen or the failure screen, or retries. price,
 * balance, SELECTED_PAYMENT and foundRecordId are the state shared between these steps.
 */
package com.belrorel.souge.view.impl.pay;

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
import com.belrorel.souge.retrofit.service.PurchaseService;
import com.belrorel.souge.retrofit.service.UserService;
import com.belrorel.souge.utils.ActivityUtil;
import com.belrorel.souge.utils.MoneyLongToString;
import com.belrorel.souge.utils.ReflectUtil;
import com.belrorel.souge.view.impl.pay.base.BaseCashierActivity;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;
import io.reactivex.observers.DisposableObserver;
import io.reactivex.schedulers.Schedulers;

import java.util.Map;
import java.util.concurrent.TimeUnit;

public class AuctionAuthenticationCashierActivity extends BaseCashierActivity implements View.OnClickListener {
    TextView priceView;
    TextView goodsName;
    View weixinContainer;
    View zhifubaoContainer;
    View qqContainer;
    View sougeContainer;
    View yinhangContainer;
    CheckBox weixin;
    CheckBox zhifubao;
    CheckBox qq;
    CheckBox souge;
    CheckBox yinhang;
    Button btn;
    TextView balanceView;
    /**
     * Amount to pay, filled from the funding record's money and compared with balance before
     * balance payment is allowed.
     */
    private long price;
    private long balance;

    /**
     * Holds, at indexes 0 to 4, weixin, zhifubao, qq, souge and yinhang; each payment id is its
     * index plus one.
     */
    private CheckBox[] checkBoxes=new CheckBox[5];

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_auction_authentication_cashier);
        initView();

        // The id extra is read as a long and kept as a string, so 42 becomes "42", because the
        // record and pay-result requests take it as a string. The caller must pass extras, or
        // getExtras() returns null here.
        foundRecordId ="" +getIntent().getExtras().getLong("id");
        String name = getIntent().getExtras().getString("name");
        goodsName.setText(name);
        // Fetching the record also starts the balance request once it completes, so the price is
        // known before balance payment can be enabled.
        queryFoundRecord(foundRecordId);

        setCustomTitle("收银台");
        setBackListener();

        checkBoxes[0]=weixin;
        checkBoxes[1]=zhifubao;
        checkBoxes[2]=qq;
        checkBoxes[3]=souge;
        checkBoxes[4]=yinhang;
        for (int i=0;i<checkBoxes.length;i++) {
        }
        // Balance payment stays untappable until onGetBalanceSuccess has a balance to compare
        // against.
        setSougeClickable(false);

        // Alipay (id 2) is preselected, and the balance row is hidden from view.
        setCheckBox(2);
        sougeContainer.setVisibility(View.GONE);
    }

    private void initView() {
        priceView = findViewById(R.id.price);
        goodsName = findViewById(R.id.name);
        weixinContainer = findViewById(R.id.weixin_container);
        zhifubaoContainer = findViewById(R.id.zhifubao_container);
        qqContainer = findViewById(R.id.qq_container);
        sougeContainer = findViewById(R.id.souge_container);
        yinhangContainer = findViewById(R.id.yinhang_container);
        weixin = findViewById(R.id.weixin);
        zhifubao = findViewById(R.id.zhifubao);
        qq = findViewById(R.id.qq);
        souge = findViewById(R.id.souge);
        yinhang = findViewById(R.id.yinhang);
        btn = findViewById(R.id.btn);
        balanceView = findViewById(R.id.balance);

        weixin.setOnClickListener(this);
        zhifubao.setOnClickListener(this);
        souge.setOnClickListener(this);
        qq.setOnClickListener(this);
        yinhang.setOnClickListener(this);
        weixinContainer.setOnClickListener(this);
        zhifubaoContainer.setOnClickListener(this);
        qqContainer.setOnClickListener(this);
        sougeContainer.setOnClickListener(this);
        yinhangContainer.setOnClickListener(this);
        btn.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.weixin:
            case R.id.weixin_container:{
                setCheckBox(1);
                break;
            }

            case R.id.zhifubao:
            case R.id.zhifubao_container:{
                setCheckBox(2);
                break;
            }

            case R.id.qq:
            case R.id.qq_container:{

                setCheckBox(3);
                break;
            }

            case R.id.souge:
            case R.id.souge_container:{
                // Balance payment is selected only when the balance covers the price. For example,
                // price 5000 with balance 3000 unchecks the box and shows the insufficient-balance
                // toast; the uncheck is needed because tapping the check box itself has already
                // toggled it.
                if(price <= balance)
                    setCheckBox(4);
                else {
                    souge.setChecked(false);
                    showToast("当前余额不足,请充值或选择其他付款方式");
                }
                break;
            }

            case R.id.yinhang:
            case R.id.yinhang_container:{
                setCheckBox(5);
                break;
            }

            case R.id.btn: {
                // Only ids 1, 2 and 4 start a payment; ids 3 and 5 fall through to the prompt
                // asking the user to choose a method.
                if (SELECTED_PAYMENT == 1) {
                    createWeiXinPayOrder();
                } else if (SELECTED_PAYMENT == 2) {
                    createAlipayOrder();
                } else  if (SELECTED_PAYMENT == 4) {
                    sougePay();
                } else {
                    showToast("请选择支付方式");
                }
                break;

            }
        }

    }

    /**
     * Sets both the check box and its container, since either view routes to the same case in
     * onClick.
     */
    private void setSougeClickable(boolean f) {
        souge.setClickable(f);
        sougeContainer.setClickable(f);
    }

    /**
     *
     * @param id 支付方式
     */
    private void setCheckBox(int id){
        // Clears all five boxes and checks only the one for id, so exactly one box is checked. id
        // must be 1 to 5; for example, id 2 checks checkBoxes[1], zhifubao.
        SELECTED_PAYMENT = id;
        for (int i=0;i<checkBoxes.length;i++)
            checkBoxes[i].setChecked(false);
        checkBoxes[SELECTED_PAYMENT-1].setChecked(true);
    }

    private void queryFoundRecord(String id) {
        PurchaseService service = RetrofitProvider.provideRetrofitInstance(0).create(PurchaseService.class);
        service.queryFoundRecord(TaskManager.getInstance().getUserKey(),id)
                .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                .subscribe(new DisposableObserver<BaseBean>() {
                    @Override
                    public void onComplete() {
                        StyledDialog.dismissLoading();

                        // getBalance runs only after the record request finishes without error, so
                        // a failed record query leaves balance payment disabled.
                        getBalance();
                    }

                    @Override
                    public void onError(Throwable e) {
                        StyledDialog.dismissLoading();
                        showNetworkError();
                    }

                    @Override
                    public void onNext(BaseBean value) {
                        if (value.getStatus().equals("success")) {
                            FoundRecord record = new FoundRecord();
                            // ReflectUtil copies the entries of the reply's map onto a
                            // FoundRecord, whose money field becomes the price shown in the
                            // header.
                            ReflectUtil.mapToObject((Map)(value.getValue()), record);
                            price = record.money;
                            priceView.setText(MoneyLongToString.convertWith¥(price));
                        }
                        else
                            showToast((String)value.getValue());

                    }

                    @Override
                    public void onStart() {
                        super.onStart();
                        StyledDialog.buildLoading(AuctionAuthenticationCashierActivity.this,"加载中...",true,false).show();
                    }
                });
    }

    @Override
    public void weixinPaySuccess() {
        queryPayResult();
    }

    @Override
    public void wexinPayFailure() {
        ActivityUtil.startActivity(AuctionAuthenticationCashierActivity.this, PayFailureActivity.class);
        finish();
    }

    /**
     * Counts retries while the charge is still being created and is not reset between queries in
     * this activity.
     */
    private int queryPayResultTimes = 0;
    @Override
    protected void queryPayResult() {
        UserService service = RetrofitProvider.provideRetrofitInstance(0).create(UserService.class);
        service.queryPayResult(TaskManager.getInstance().getUserKey(),foundRecordId)
                .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                .subscribe(new DisposableObserver<BaseBean>() {
                    @Override
                    public void onComplete() {
                        StyledDialog.dismissLoading();
                    }

                    @Override
                    public void onError(Throwable e) {
                        StyledDialog.dismissLoading();
                        showNetworkError();
                    }

                    @Override
                    public void onNext(BaseBean value) {
                        if (value.getStatus().equals("success")) {
                            FoundRecord record = new FoundRecord();
                            ReflectUtil.mapToObject((Map)(value.getValue()), record);
                            // charge_status decides the outcome: SUCCESS opens the success screen
                            // with the record, CREATE polls again and FALSE opens the failure
                            // screen. Any other value leaves the screen as it is.
                            if(record.charge_status.equals("SUCCESS")) {
                                ActivityUtil.startActivity(AuctionAuthenticationCashierActivity.this,AuctionAuthenticationPaySuccessActivity.class,record);
                                finish();
                            }
                            else if(record.charge_status.equals("CREATE")) {
                                // Allows up to three retries 300 ms apart: counts 0, 1 and 2 each
                                // schedule another query, so at most four queries run before the
                                // failure screen is shown.
                                if (queryPayResultTimes <3 ) {
                                    queryPayResultTimes++;
                                    // Observable.timer emits off the main thread by default, so
                                    // observeOn moves the next query back to it.
                                    Observable.timer(300, TimeUnit.MILLISECONDS).observeOn(AndroidSchedulers.mainThread()).subscribe(
                                            new Consumer<Long>() {
                                                @Override
                                                public void accept(Long aLong) throws Exception {
                                                    queryPayResult();
                                                }
                                            }
                                    );
                                }
                                else {
                                    showToast ("查询失败，请到“我的订单”查看订单");
                                    ActivityUtil.startActivity(AuctionAuthenticationCashierActivity.this,PayFailureActivity.class);
                                    finish();
                                }
                            }
                            else if(record.charge_status.equals("FALSE")) {
                                showToast("支付失败");
                                ActivityUtil.startActivity(AuctionAuthenticationCashierActivity.this,PayFailureActivity.class);
                                finish();
                            }
                        }
                        else
                            showToast("支付失败");
                    }

                    @Override
                    public void onStart() {
                        super.onStart();
                        StyledDialog.buildLoading(AuctionAuthenticationCashierActivity.this,"加载中...",true,false).show();
                    }
                });
    }

    @Override
    protected void onPaySuccess(PayResult payResult) {
    }

    @Override
    protected void onGetBalanceSuccess(UserInfo value) {
        // Storing the balance enables the price check in onClick, and only here do the container
        // and the check box become clickable.
        balance = value.money;
        sougeContainer.setClickable(true);//只有获取到余额的时候切换才可以用
        balanceView.setText("(余额:"+ MoneyLongToString.convert(value.money)+"元)");
        setSougeClickable(true);
    }

    /**
     * A failed balance reply keeps balance payment unavailable.
     */
    @Override
    protected void onGetBalanceFailed() {
        setSougeClickable(false);
    }

    /**
     * A request error is handled the same way as a failed reply.
     */
    @Override
    protected void onGetBalanceError() {
        setSougeClickable(false);
    }

    /**
     * A failed payment replaces this screen with the failure screen.
     */
    @Override
    protected void onPayFailed() {
        ActivityUtil.startActivity(AuctionAuthenticationCashierActivity.this, PayFailureActivity.class);
        finish();
    }

}
