/*
 * Runs the cashier screen for a weibo popularize order. The id passed in the "data" extra is sent
 * to WeiboService, and the reply sets the price, the record id and the item name; the balance is
 * fetched only after that call ends. Five checkbox rows act as one choice, held in the inherited
 * SELECTED_PAYMENT as 1 to 5 in the order weixin, zhifubao, qq, souge, yinhang. The pay button
 * starts the payment for that choice, and the overridden base hooks open the success or failure
 * page and close this screen.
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
import com.belrorel.souge.retrofit.service.WeiboService;
import com.belrorel.souge.utils.ActivityUtil;
import com.belrorel.souge.utils.MoneyLongToString;
import com.belrorel.souge.utils.ReflectUtil;
import com.belrorel.souge.view.impl.other.IntroducePopularizeActivity;
import com.belrorel.souge.view.impl.pay.base.BaseCashierActivity;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.observers.DisposableObserver;
import io.reactivex.schedulers.Schedulers;

import java.util.Map;

public class CashierWeiboPopularizeActivity extends BaseCashierActivity implements View.OnClickListener {


    /**
     * Read once from the "data" extra in onCreate and sent with the refresh request.
     */
    private long weiboId;
    /**
     * Amount from the refresh reply, 0 until the reply arrives; it is compared with balance when
     * the souge row is tapped.
     */
    private long price;
    /**
     * Set by onGetBalanceSuccess; it stays 0 if the balance request fails.
     */
    private long balance;

    //微信支付
    View weixinContainer;
    CheckBox weixin;

    //支付宝支付
    View zhifubaoContainer;
    CheckBox zhifubao;

    View qqContainer;
    CheckBox qq;

    View sougeContainer;
    CheckBox souge;

    View yinhangContainer;
    CheckBox yinhang;

    TextView priceView;

    TextView goodsName;
    TextView balanceView;
    TextView tips;

    Button btn;

    /**
     * Indexed by SELECTED_PAYMENT minus one, so the order of the slots must match the numbers used
     * in onClick.
     */
    private CheckBox[] checkBoxes = new CheckBox[5];
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_cashier_weibo_popularize);

        initView();

        // The extra must be a Long stored under "data"; if it is missing, unboxing throws, so the
        // screen never loads.
        weiboId = (Long) getIntent().getExtras().get("data");

        submitRefresh();
        setCustomTitle("收银台");
        setBackListener();

        // Filled after initView so the slots hold the views that were looked up, and before
        // setCheckBox, which dereferences every slot.
        checkBoxes[0] = weixin;
        checkBoxes[1] = zhifubao;
        checkBoxes[2] = qq;
        checkBoxes[3] = souge;
        checkBoxes[4] = yinhang;

        for (int i = 0; i < 5; i++) {
        }

        // The balance row stays unclickable until onGetBalanceSuccess turns it back on.
        setSougeUnclick(false);
        tips.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
        // Preselects option 2, so the pay button acts as Alipay even if the user taps nothing.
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
        tips.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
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
            // A tapped CheckBox has already toggled itself, so when price > balance (say 500
            // against 300) the box is unchecked again and a toast shows, and the earlier choice
            // stays in SELECTED_PAYMENT.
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
            case R.id.btn:
                // Only choices 1, 2 and 4 start a payment; 3 and 5 get the same toast as having no
                // choice.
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
            case R.id.tips:
                ActivityUtil.startActivity(this, IntroducePopularizeActivity.class);
                break;
            default:
                break;
        }
    }

    private void setSougeUnclick(boolean bol) {
        souge.setClickable(bol);
        sougeContainer.setClickable(bol);
    }

    /**
     * Takes a 1-based index: it stores the index, unchecks all five boxes, then checks slot index
     * - 1, so 3 checks qq. Any index outside 1 to 5 throws ArrayIndexOutOfBoundsException.
     */
    private void setCheckBox(int index) {
        SELECTED_PAYMENT = index;
        for (int i = 0; i < 5; i++) {
            checkBoxes[i].setChecked(false);
        }
        checkBoxes[SELECTED_PAYMENT - 1].setChecked(true);
    }

    /**
     * Sends the user key and weiboId on an io thread and handles the reply on the main thread.
     */
    private void submitRefresh() {
        RetrofitProvider.provideRetrofitInstance(0)
                .create(WeiboService.class).submitRefresh(
                        TaskManager.getInstance().getUserKey(),
                        weiboId)
                .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                .subscribe(new DisposableObserver<BaseBean>() {
                    @Override
                    public void onComplete() {
                        StyledDialog.dismissLoading();
                        // Runs after onNext whatever the reply's status, so the balance is fetched
                        // even when the status is not "success". After onError it is not fetched,
                        // and the balance row stays disabled.
                        getBalance();
                    }

                    @Override
                    public void onError(Throwable e) {
                        StyledDialog.dismissLoading();
                        showNetworkError();
                    }

                    @Override
                    public void onNext(BaseBean baseBean) {
                        // A "success" reply carries a map describing the record; any other status
                        // carries a message string, which is shown as a toast.
                        if (baseBean.getStatus().equals("success")) {
                            FoundRecord foundRecord = new FoundRecord();
                            ReflectUtil.mapToObject((Map) baseBean.getValue(), foundRecord);
                            // Stored as text in the inherited foundRecordId field.
                            foundRecordId = foundRecord.id + "";
                            price = foundRecord.money;
                            priceView.setText(MoneyLongToString.convertWith¥(price));
                            goodsName.setText(foundRecord.mark);
                        } else {
                            showToast((String) baseBean.getValue());
                        }
                    }
                    @Override
                    public void onStart() {
                        super.onStart();
                        // Shown when the observer subscribes and dismissed in onComplete or
                        // onError, one of which ends the stream.
                        StyledDialog.buildLoading(CashierWeiboPopularizeActivity.this, "加载中...", true, false).show();
                    }
                });
    }

    @Override
    protected void onGetBalanceSuccess(UserInfo userInfo) {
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
    protected void onPaySuccess(PayResult payResult) {
        ActivityUtil.startActivity(this, CashierWeiboPopularizePaySuccessActivity.class, payResult);
        TaskManager.getInstance().setData(556);
        // Finishing removes the cashier from the back stack, so pressing Back on the result page
        // does not return to it.
        finish();
    }

    @Override
    protected void onPayFailed() {
        ActivityUtil.startActivity(this, PayFailureActivity.class);
        finish();
    }

    @Override
    public void weixinPaySuccess() {
        queryPayResult();
    }

    @Override
    public void wexinPayFailure() {
        ActivityUtil.startActivity(this, PayFailureActivity.class);
        finish();
    }
}
