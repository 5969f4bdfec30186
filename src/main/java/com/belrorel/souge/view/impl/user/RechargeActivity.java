/*
 * Top-up screen: the user enters an amount, picks WeChat Pay or Alipay, and the charge goes
 * through three stages. createChargeAccountRecord asks the server for a charge record and keeps it
 * in foundRecord and foundRecordId. It then hands off to the inherited order call for the selected
 * channel. queryPayResult, reached for WeChat through weixinPaySuccess, polls the record's status
 * and moves on to the success or failure screen. SELECTED_PAYMENT, shared with the base class,
 * carries the chosen channel (1 WeChat, 2 Alipay, -1 none) between the check boxes and these
 * steps.
 */
package com.belrorel.souge.view.impl.user;

import android.os.Bundle;
import android.text.InputFilter;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import com.hss01248.dialog.StyledDialog;
import com.belrorel.souge.R;
import com.belrorel.souge.bean.base.BaseBean;
import com.belrorel.souge.bean.pay.PayResult;
import com.belrorel.souge.bean.shop.FoundRecord;
import com.belrorel.souge.bean.user.UserInfo;
import com.belrorel.souge.filters.MoneyInputFilter;
import com.belrorel.souge.model.TaskManager;
import com.belrorel.souge.provider.RetrofitProvider;
import com.belrorel.souge.retrofit.service.UserService;
import com.belrorel.souge.utils.ActivityUtil;
import com.belrorel.souge.utils.ReflectUtil;
import com.belrorel.souge.view.impl.pay.PayFailureActivity;
import com.belrorel.souge.view.impl.pay.RechargeSuccessActivity;
import com.belrorel.souge.view.impl.pay.base.BaseCashierActivity;
import com.trello.rxlifecycle2.android.ActivityEvent;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;
import io.reactivex.observers.DisposableObserver;
import io.reactivex.schedulers.Schedulers;
import retrofit2.Retrofit;

import java.util.Map;
import java.util.concurrent.TimeUnit;

/**
 * 搜歌匣充值
 */
public class RechargeActivity extends BaseCashierActivity implements View.OnClickListener {

    View weixinContainer;
    View zhifubaoContainer;
    CheckBox weixin;
    CheckBox zhifubao;
    Button btn;
    TextView account;// 账号

    EditText moneyView;

    private String money;

    /**
     * Index 0 is WeChat and index 1 is Alipay, so payment type t maps to index t - 1.
     */
    private CheckBox[] checkBoxes = new CheckBox[2];

    /**
     * Holds the record created by the server, whose id is what queryPayResult asks about. Each
     * poll parses into a fresh FoundRecord, so this one is not overwritten.
     */
    private FoundRecord foundRecord = new FoundRecord();// 订单号等的那个

    /**
     * Counts status polls that came back still "CREATE"; queryPayResult stops retrying once it
     * reaches 3.
     */
    private int queryPayResultTimes = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_recharge);
        initView();
        setBackListener();
        setCustomTitle("账户充值");
        account.setText(TaskManager.getInstance().getUser().account);
        // The array is filled before setCheckBox runs, because setCheckBox indexes into it.
        checkBoxes[0] = weixin;
        checkBoxes[1] = zhifubao;
        moneyView.setFilters(new InputFilter[]{new MoneyInputFilter()});
        setCheckBox(2); // 默认选中支付宝支付
    }

    @Override
    protected void onGetBalanceSuccess(UserInfo userInfo) {

    }

    @Override
    protected void onGetBalanceError() {

    }

    @Override
    protected void onGetBalanceFailed() {

    }

    private void initView() {
        weixinContainer = findViewById(R.id.weixin_container);
        zhifubaoContainer = findViewById(R.id.zhifubao_container);
        weixin = (CheckBox) findViewById(R.id.weixin);
        zhifubao = (CheckBox) findViewById(R.id.zhifubao);
        btn = (Button) findViewById(R.id.btn);
        account = (TextView) findViewById(R.id.account);
        moneyView = (EditText) findViewById(R.id.money);
        weixin.setOnClickListener(this);
        zhifubao.setOnClickListener(this);
        weixinContainer.setOnClickListener(this);
        zhifubaoContainer.setOnClickListener(this);
        btn.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.weixin_container:
            case R.id.weixin:
                setCheckBox(1);
                break;
            case R.id.zhifubao:
            case R.id.zhifubao_container:
                setCheckBox(2);
                break;
            case R.id.btn: {
                // -1 means no channel is chosen; the amount is only validated once a channel is
                // set.
                if (SELECTED_PAYMENT == -1) {
                    showToast("请选择支付方式");
                } else {
                    // 创建充值订单
                    if (validate()) {
                        createChargeAccountRecord();
                    }
                }
            }
            break;
            default:
                break;
        }
    }

    /**
     * 创建充值订单
     */
    private void createChargeAccountRecord() {


        Retrofit retrofit = RetrofitProvider.provideRetrofitInstance(0);
        UserService service = retrofit.create(UserService.class);
        // The amount is sent in hundredths, so "12.5" becomes 1250, rounded to the nearest
        // hundredth.
        Observable<BaseBean> foundRecordObservable = service.createChargeAccountRecord(TaskManager.getInstance().getUserKey(), (int) Math.round(Double.parseDouble(money) * 100));

        foundRecordObservable.subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .compose(this.<BaseBean>bindUntilEvent(ActivityEvent.DESTROY))
                .subscribe(new DisposableObserver<BaseBean>() {
                    @Override
                    public void onStart() {
                        super.onStart();
                        StyledDialog.buildLoading(RechargeActivity.this, "正在充值...", true, false).show();
                    }

                    @Override
                    public void onNext(BaseBean baseBean) {
                        if (baseBean.getStatus().equals("success")) {
                            // The value map is copied field by field into foundRecord. Its id is
                            // also kept as a string in the inherited foundRecordId for the payment
                            // step.
                            ReflectUtil.mapToObject((Map) baseBean.getValue(), foundRecord);// 获取创建后的订单
                            foundRecordId = String.valueOf(foundRecord.id);

                            // The dialog is closed before the payment hand-off; onComplete
                            // dismisses it again afterwards.
                            StyledDialog.dismissLoading();

                            if (SELECTED_PAYMENT == 1) {
                                createWeiXinPayOrder();
                            } else if (SELECTED_PAYMENT == 2) {
                                createAlipayOrder();
                            }

                        } else {
                            // On a non-success status the value is taken to be a message string
                            // and shown as is.
                            showToast((String) baseBean.getValue());
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        StyledDialog.dismissLoading();
                        showNetworkError();
                    }

                    @Override
                    public void onComplete() {
                        StyledDialog.dismissLoading();
                    }
                });
    }

    /**
     * 选中
     *
     * @param type 支付途径，1：微信支付，2：支付宝
     */
    private void setCheckBox(int type) {

        SELECTED_PAYMENT = type;

        for (int i = 0; i < 2; i++) {
            checkBoxes[i].setChecked(false);
        }

        // Every box is cleared first, so exactly one stays checked; for example, type 2 checks
        // checkBoxes[1], Alipay. Only 1 and 2 index the array.
        checkBoxes[SELECTED_PAYMENT - 1].setChecked(true);
    }

    private boolean validate() {
        // Kept in money for createChargeAccountRecord, which parses it again to build the amount
        // it sends.
        money = moneyView.getText().toString().trim();
        if (TextUtils.isEmpty(money)) {
            showToast("请输入充值金额");
            return false;
        }
        // Amounts below 1 are refused, so "0.5" stops here while "1" passes.
        if (Float.parseFloat(money) < 1f) {
            showToast("充值金额不能少于一块钱");
            return false;
        }
        return true;
    }

    @Override
    protected void queryPayResult() {
        Retrofit retrofit = RetrofitProvider.provideRetrofitInstance(0);
        UserService service = retrofit.create(UserService.class);
        // Polls by the id of the record created in createChargeAccountRecord, so that call must
        // have succeeded first.
        Observable<BaseBean> foundRecordObservable = service.queryPayResult(TaskManager.getInstance().getUserKey(), foundRecord.id + "");
        foundRecordObservable.subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .compose(this.<BaseBean>bindUntilEvent(ActivityEvent.DESTROY))
                .subscribe(new DisposableObserver<BaseBean>() {
                    @Override
                    public void onStart() {
                        super.onStart();
                        StyledDialog.buildLoading(RechargeActivity.this, "加载中...", true, false).show();
                    }

                    @Override
                    public void onNext(BaseBean baseBean) {
                        StyledDialog.dismissLoading();
                        if (baseBean.getStatus().equals("success")) {

                            FoundRecord record = new FoundRecord();
                            ReflectUtil.mapToObject((Map) baseBean.getValue(), record);

                            // "SUCCESS" opens the success screen with the record and "FALSE" opens
                            // the failure screen. Any other status leaves the screen as it is.
                            if (record.charge_status.equals("SUCCESS")) {
                                ActivityUtil.startActivity(RechargeActivity.this, RechargeSuccessActivity.class, record);
                                finish();
                            } else if (record.charge_status.equals("CREATE")) {
                                // Polling trace: the first "CREATE" raises the count from 0 to 1
                                // and schedules a retry, and so on, until the fourth query finds
                                // the count at 3 and gives up. At most four queries are made, 300
                                // ms apart.
                                if (queryPayResultTimes < 3) {
                                    queryPayResultTimes++;
                                    // The delay runs on a timer and comes back on the main thread.
                                    // Binding to DESTROY cancels a pending retry if the screen
                                    // goes away.
                                    Observable.timer(300, TimeUnit.MILLISECONDS).observeOn(AndroidSchedulers.mainThread())
                                            .compose(RechargeActivity.this.<Long>bindUntilEvent(ActivityEvent.DESTROY))
                                            .subscribe(new Consumer<Long>() {
                                                @Override
                                                public void accept(Long aLong) throws Exception {
                                                    queryPayResult();
                                                }
                                            });
                                } else {
                                    showToast("查询失败，请到“我的订单”查看订单");
                                    ActivityUtil.startActivity(RechargeActivity.this, PayFailureActivity.class);
                                    finish();
                                }
                            } else if (record.charge_status.equals("FALSE")) {
                                showToast("支付失败");
                                ActivityUtil.startActivity(RechargeActivity.this, PayFailureActivity.class);
                                finish();
                            }

                        } else {
                            // A non-success response to the query is treated as a failed payment.
                            showToast("支付失败");
                            ActivityUtil.startActivity(RechargeActivity.this, PayFailureActivity.class);
                            finish();
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        StyledDialog.dismissLoading();
                        showNetworkError();
                    }

                    @Override
                    public void onComplete() {
                        StyledDialog.dismissLoading();
                    }
                });

    }

    @Override
    public void weixinPaySuccess() {
        // A WeChat success is checked against the server before the success screen is shown.
        queryPayResult();
    }

    @Override
    public void wexinPayFailure() {
        ActivityUtil.startActivity(this, PayFailureActivity.class);
        finish();
    }

    @Override
    protected void onPaySuccess(PayResult payResult) {

    }

    @Override
    protected void onPayFailed() {

    }
}
