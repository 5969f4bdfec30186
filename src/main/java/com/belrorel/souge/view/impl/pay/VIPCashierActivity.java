/*
 * Runs a cashier screen for a VIP purchase. It loads a purchase record by the id passed in the
 * intent, shows its price and note, then loads the user's balance and lets the user pick one of
 * five payment options. The pay button starts the base class's payment flow chosen by
 * SELECTED_PAYMENT. After a WeChat payment reports success, queryPayResult polls the server and
 * opens the success or failure screen. The success screen is opened for a result, and its
 * RESULT_OK is passed back to this activity's caller.
 */
package com.belrorel.souge.view.impl.pay;

import android.content.Intent;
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

public class VIPCashierActivity extends BaseCashierActivity implements  View.OnClickListener {

    /**
     * Request code for the success screen; onActivityResult matches it to pass RESULT_OK upward.
     */
    private static final int SUCCESS = 0x39;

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

    private long price;//价格

    /**
     * Holds the five checkboxes at index payment number minus one, so setCheckBox can index them;
     * it is filled in onCreate after initView.
     */
    private CheckBox[ ] checkBoxes = new CheckBox[5];

    TextView balanceView;

    /**
     * Set only by onGetBalanceSuccess; until then it stays 0, so the balance option is refused for
     * any positive price.
     */
    private long balance;

    /**
     * Counts retries of queryPayResult while the charge is still pending, capping them at three.
     */
    private int queryPayResultTimes = 0;

    @Override
    protected void onCreate( Bundle savedInstanceState ) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_cashier);
        initView();
        // The extra "data" must be a boxed long; it is unboxed and turned into a decimal string,
        // e.g. 1024L becomes "1024". A missing extra or another type throws here.
        String recordId = (long)getIntent().getExtras().get("data") + "";
        // Stored in the inherited field so queryPayResult can poll the same record later.
        foundRecordId = recordId;
        queryFoundRecord(recordId);
        setCustomTitle("收银台");
        setBackListener();
        // This order defines the payment numbers: 1 weixin, 2 zhifubao, 3 qq, 4 souge, 5 yinhang.
        checkBoxes[0] = weixin;
        checkBoxes[1] = zhifubao;
        checkBoxes[2] = qq;
        checkBoxes[3] = souge;
        checkBoxes[4] = yinhang;
        for(int i=0; i<checkBoxes.length; i++){
        }
        // The balance option stays unclickable until the balance call succeeds.
        setSougeClickable(false);
        // Preselects option 2; this must come after the array is filled, since setCheckBox indexes
        // it.
        setCheckBox(2);
        sougeContainer.setVisibility(View.GONE);//隐藏搜歌支付选项
    }

    /**
     * Binds views and routes every checkbox and its container row to onClick, so tapping either
     * one selects the same option.
     */
    private void initView( ) {
        priceView = (TextView)findViewById(R.id.price);
        goodsName = (TextView)findViewById(R.id.name);
        weixinContainer = findViewById(R.id.weixin_container);
        zhifubaoContainer = findViewById(R.id.zhifubao_container);
        qqContainer = findViewById(R.id.qq_container);
        sougeContainer = findViewById(R.id.souge_container);
        yinhangContainer = findViewById(R.id.yinhang_container);
        weixin = (CheckBox)findViewById(R.id.weixin);
        zhifubao = (CheckBox)findViewById(R.id.zhifubao);
        qq = (CheckBox)findViewById(R.id.qq);
        souge = (CheckBox)findViewById(R.id.souge);
        yinhang = (CheckBox)findViewById(R.id.yinhang);
        btn = (Button)findViewById(R.id.btn);
        balanceView = (TextView)findViewById(R.id.balance);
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
            case R.id.weixin_container:
                setCheckBox(1);
                break;
            case R.id.zhifubao_container:
                setCheckBox(2);
                break;
            case R.id.qq_container:
                setCheckBox(3);
                break;
            case R.id.souge_container:
                // The balance option is accepted only when the balance covers the price, e.g.
                // price 1000 with balance 500 leaves it unchecked and shows the top-up message;
                // equal amounts pass.
                if (price <= balance) {
                    setCheckBox(4);
                } else {
                    // Clicking a CheckBox toggles it before onClick runs, so it is unchecked
                    // explicitly here.
                    souge.setChecked(false);
                    showToast("当前余额不足,请充值或选择其他付款方式");
                }
                break;
            case R.id.yinhang_container:
                setCheckBox(5);
                break;
            case R.id.weixin:
                setCheckBox(1);
                break;
            case R.id.zhifubao:
                setCheckBox(2);
                break;
            case R.id.qq:
                setCheckBox(3);
                break;
            case R.id.souge:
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
            case R.id.btn:
                // Only options 1, 2 and 4 start a payment; any other value, including 3 and 5,
                // reaches the prompt to choose a method.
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
        }
    }

    private void setSougeClickable(boolean clickable) {
    souge.setClickable(clickable);
    sougeContainer.setClickable(clickable);
}

    /**
     * Radio-style selection: clears all five boxes, then checks index payMethod - 1, e.g. 4 checks
     * souge at index 3; values outside 1 to 5 throw ArrayIndexOutOfBoundsException.
     */
    private void setCheckBox(int payMethod) {
        SELECTED_PAYMENT = payMethod;
        for(int i = 0; i< checkBoxes.length; i++){
            checkBoxes[i].setChecked(false);
        }
        checkBoxes[SELECTED_PAYMENT - 1].setChecked(true);
    }

   /**
    * Loads the record with the user key, running the request on the io scheduler and updating
    * views on the main thread, with a loading dialog over the request.
    */
   private void queryFoundRecord( String id) {
        PurchaseService service = RetrofitProvider.provideRetrofitInstance(0).create(PurchaseService.class);
        service.queryFoundRecord(TaskManager.getInstance().getUserKey(), id)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new DisposableObserver<BaseBean>() {
                            @Override
                            public void onStart() {
                                super.onStart();
                                StyledDialog.buildLoading(VIPCashierActivity.this,"加载中...",true,false).show();
                            }

                            @Override
                            public void onComplete() {
                                StyledDialog.dismissLoading();
                                // The balance is requested only after the record query completes,
                                // not after an error.
                                getBalance();
                            }

                            @Override
                            public void onError(Throwable e) {
                                StyledDialog.dismissLoading();
                                showNetworkError();
                            }

                            @Override
                            public void onNext(BaseBean baseBean) {
                                if (baseBean.getStatus().equals("success")) {
                                    FoundRecord result = new FoundRecord();
                                    // Copies the map in the response value into FoundRecord
                                    // fields; money becomes the price compared against balance in
                                    // onClick.
                                    ReflectUtil.mapToObject((Map)baseBean.getValue(), result);
                                    price = result.money;
                                    priceView.setText(MoneyLongToString.convertWith¥(price));
                                    goodsName.setText(result.mark);
                                } else {
                                    // On a non-success status the value is cast to String and
                                    // shown as the message.
                                    showToast((String) baseBean.getValue());
                                }
                            }
                        }
                );
    }

    //查询支付结果，状态未定时每隔300毫秒重新查询，最多重试3次
    @Override
    protected void queryPayResult() {
        UserService service = RetrofitProvider.provideRetrofitInstance(0).create(UserService.class);
        // Polls by the record id saved in onCreate.
        service.queryPayResult(TaskManager.getInstance().getUserKey(), foundRecordId)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new DisposableObserver<BaseBean>() {
                    @Override
                    public void onStart() {
                        super.onStart();
                        StyledDialog.buildLoading(VIPCashierActivity.this,"加载中...",true,false).show();
                    }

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
                    public void onNext(BaseBean baseBean) {
                        if (baseBean.getStatus().equals("success")) {
                            FoundRecord result = new FoundRecord();
                            ReflectUtil.mapToObject((Map) baseBean.getValue(), result);
                            // Three charge states are handled; any other status leaves the screen
                            // as it is.
                            if (result.charge_status.equals("SUCCESS")) {
                                //充值成功
                                ActivityUtil.startActivityForResult(VIPCashierActivity.this,VIPPaySuccessActivity.class,result,SUCCESS);
                            } else if (result.charge_status.equals("CREATE")) {
                                // With the counter at 0, 1 and 2 a retry is scheduled, so a
                                // pending charge is checked up to four times in all before the
                                // counter reaches 3 and the failure screen opens.
                                if (queryPayResultTimes < 3) { //最多查询3次
                                    queryPayResultTimes++;
                                    // The timer fires on RxJava's computation scheduler; the tick
                                    // is moved to the main thread before queryPayResult runs
                                    // again.
                                    Observable.timer(300, TimeUnit.MILLISECONDS)
                                            .observeOn(AndroidSchedulers.mainThread())
                                            .subscribe(new Consumer<Long>() {
                                                @Override
                                                public void accept(Long aLong) throws Exception {
                                                    queryPayResult();
                                                }
                                            });
                                } else {
                                    showToast("查询失败，请到“我的订单”查看订单");
                                    ActivityUtil.startActivity(VIPCashierActivity.this, PayFailureActivity.class);
                                    finish();
                                }
                            } else if (result.charge_status.equals("FALSE")) {
                                //充值失败
                                showToast("支付失败");
                                ActivityUtil.startActivity(VIPCashierActivity.this, PayFailureActivity.class);
                                finish();
                            }
                        } else {
                            showToast("支付失败");
                            ActivityUtil.startActivity(VIPCashierActivity.this, PayFailureActivity.class);
                            finish();
                        }
                    }
                });
    }


    @Override
    protected void onGetBalanceSuccess( UserInfo result ) {
        // Stores the balance used by the souge check in onClick.
        balance = result.money;
        sougeContainer.setClickable(true);
        balanceView.setText("(余额:"+MoneyLongToString.convert(result.money) + "元)");
        setSougeClickable(true);
    }

    @Override
    protected void onGetBalanceFailed( ) {
        // Failure and error both keep the balance option unclickable.
        setSougeClickable(false);
    }

    @Override
    protected void onGetBalanceError( ) {
        setSougeClickable(false);
    }

    @Override
    protected void onPaySuccess( PayResult result ) {

    }

    @Override
    protected void onPayFailed( ) {

    }

    @Override
    public void weixinPaySuccess( ) {
        // A WeChat success callback is checked against the server's charge status before any
        // success screen opens.
        queryPayResult();
    }

    @Override
    public void wexinPayFailure( ) {
        // A failed WeChat payment goes straight to the failure screen and closes the cashier.
        ActivityUtil.startActivity(this, PayFailureActivity.class);
        finish();
    }

    @Override
    protected void onActivityResult( int requestCode, int resultCode, Intent data ) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only RESULT_OK from the success screen, matched by SUCCESS, closes the cashier and
        // passes RESULT_OK to its own caller.
        if (resultCode == RESULT_OK) {
            if (requestCode == SUCCESS) {
                setResult(RESULT_OK,new Intent());
                finish();
            }
        }
    }
}
