/*
 * Lets the user pay an auction deposit for the bid passed in the "data" intent extra, then checks
 * the payment outcome by asking the server. onCreate renders the bid. queryFoundRecord then loads
 * the deposit amount into price and, when it completes, starts the balance fetch; that fetch's
 * callbacks store balance and enable the in-app balance option. A click on any option or its
 * container goes through setCheckBox, which leaves exactly one of the five boxes checked and
 * records the choice in SELECTED_PAYMENT. The pay button starts the chosen flow, and a WeChat
 * success leads into queryPayResult, which retries while the charge is still pending.
 */
package com.belrorel.souge.view.impl.pay;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.hss01248.dialog.StyledDialog;
import com.belrorel.souge.R;
import com.belrorel.souge.bean.aution.AuctionBidIdentify;
import com.belrorel.souge.bean.aution.AuctionBidIdentifyResult;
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
import retrofit2.Retrofit;

import java.util.Map;
import java.util.concurrent.TimeUnit;

/**
 * 拍卖申请支付保证金（支付结果使用主动查询方式）
 */
public class AuctionIdentifyCashierActivity extends BaseCashierActivity implements View.OnClickListener {

    View zhifubaoContainer;
    View yinhangContainer;
    TextView title;
    View weixinContainer;
    Button btn;
    CheckBox weixin;
    TextView step;
    TextView current;
    TextView balanceView;
    View qqContainer;
    CheckBox qq;
    CheckBox yinhang;
    TextView priceView;
    View sougeContainer;
    TextView bidPrice;
    ImageView img;
    CheckBox zhifubao;
    TextView content;
    CheckBox souge;

    /**
     * The bid being paid for, read from the launching intent; every field filled in by setView and
     * the deposit record id come from it.
     */
    private AuctionBidIdentify auctionBidIdentify;
    private long price;
    private long balance;
    /**
     * Order matters: slot i-1 holds the box for payment code i, so weixin=1, zhifubao=2, qq=3,
     * souge=4, yinhang=5, matching the codes used in onClick.
     */
    private CheckBox[]checkBoxes=new CheckBox[5];
    private String foundRecordId;
    /**
     * Counts pending-status retries in queryPayResult; it is never reset, so the retry budget
     * covers the whole life of this screen.
     */
    private int queryPayResultTimes=0;
    
    @Override protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_auction_identify_cashier);
        initView();
        setBackListener();
        setCustomTitle("缴纳保证金");
        // The launcher must put an AuctionBidIdentify under "data"; a missing bundle or extra
        // fails here before anything else is shown.
        auctionBidIdentify = (AuctionBidIdentify) getIntent().getExtras().get("data");
        setView();
        // String concatenation turns the numeric id into the string the service calls take; the
        // field is kept so queryPayResult can reuse it.
        foundRecordId = auctionBidIdentify.foundRecordId+"";
        // Runs asynchronously, so price stays 0 until the record arrives.
        queryFoundRecord(foundRecordId);
        checkBoxes[0]=weixin;
        checkBoxes[1]=zhifubao;
        checkBoxes[2]=qq;
        checkBoxes[3]=souge;
        checkBoxes[4]=yinhang;
        for (int i = 0; i < 5; i++) {
        }
        // The balance option stays disabled until onGetBalanceSuccess enables it, because its
        // sufficiency check needs a loaded balance.
        setSougeClickable(false);
        // zhifubao (code 2) is the default selection.
        setCheckBox(2);
        sougeContainer.setVisibility(View.GONE);
    }

    private void initView() {
        content = (TextView) findViewById(R.id.content);
        img = (ImageView) findViewById(R.id.img);
        bidPrice = (TextView) findViewById(R.id.bid_price);
        current = (TextView) findViewById(R.id.current);
        step = (TextView) findViewById(R.id.step);
        title = (TextView) findViewById(R.id.title);
        priceView = (TextView) findViewById(R.id.price);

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

    private void setView() {
        Glide.with(this).load(auctionBidIdentify.auctionPigeon.titleImg).into(img);
        content.setText(auctionBidIdentify.auctionPigeon.auctionTitle);
        bidPrice.setText("本次出价："+MoneyLongToString.convertWith¥(auctionBidIdentify.auctionPrice));
        current.setText("当前价："+MoneyLongToString.convertWith¥(auctionBidIdentify.auctionPigeon.currentPrice));
        step.setText("最低加价："+MoneyLongToString.convertWith¥(auctionBidIdentify.auctionPigeon.eachAddPrice));
        title.setText(auctionBidIdentify.memberDegree);
    }

    /**
     * Each option box and its surrounding container map to the same payment code, so a tap
     * anywhere on the row selects that method.
     */
    @Override public void onClick(View view) {
        switch (view.getId()) {
            case R.id.weixin_container:
            case R.id.weixin:
                setCheckBox(1);
                break;
            case R.id.zhifubao_container:
            case R.id.zhifubao:
                setCheckBox(2);
                break;
            case R.id.qq_container:
            case R.id.qq:
                setCheckBox(3);
                break;
            case R.id.souge_container:
            case R.id.souge:
                // The balance option is accepted only when the deposit fits. With price 5000 and
                // balance 3000 the box is unchecked and a top-up hint is shown. With price 3000
                // and balance 3000 it is selected.
                if (price <= balance) {
                    setCheckBox(4);
                } else {
                    // A CheckBox toggles itself on click before the listener runs, so it has to be
                    // unchecked again here.
                    souge.setChecked(false);
                    showToast("当前余额不足,请充值或选择其他付款方式");
                }
                break;
            case R.id.yinhang_container:
            case R.id.yinhang:
                setCheckBox(5);
                break;
            case R.id.btn:
                // Only codes 1, 2 and 4 start a payment; codes 3 and 5 fall through to the prompt
                // asking the user to choose a method.
                if (SELECTED_PAYMENT==1) {
                    createWeiXinPayOrder();
                } else if (SELECTED_PAYMENT==2) {
                    createAlipayOrder();
                } else if (SELECTED_PAYMENT==4) {
                    sougePay();
                } else {
                    showToast("请选择支付方式");
                }
                break;
            default:
                break;
        }
    }

    private void setSougeClickable(boolean clickable){
        souge.setClickable(clickable);
        sougeContainer.setClickable(clickable);
    }

    /**
     * Precondition: i is 1 to 5, since any other value indexes outside checkBoxes. All boxes are
     * cleared and then slot i-1 is checked, so setCheckBox(3) leaves only qq checked.
     */
    private void setCheckBox(int i) {
        SELECTED_PAYMENT=i;
        for (int j = 0; j < 5; j++) {
            checkBoxes[j].setChecked(false);
        }
        checkBoxes[SELECTED_PAYMENT-1].setChecked(true);
    }

    /** 查询保证金记录并显示应付金额 */
    private void queryFoundRecord(String foundId) {
        Retrofit retrofit = RetrofitProvider.provideRetrofitInstance(0);
        PurchaseService service = retrofit.create(PurchaseService.class);
        Observable<BaseBean> observable = service.queryFoundRecord(TaskManager.getInstance().getUserKey(), foundId);
        observable.subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new DisposableObserver<BaseBean>() {
                    @Override
                    public void onNext(BaseBean value) {
                        // On success the value arrives as a generic map that ReflectUtil copies
                        // into a FoundRecord; otherwise the value is the message string shown to
                        // the user.
                        if (value.getStatus().equals("success")) {
                            Object v=value.getValue();
                            FoundRecord obj=new FoundRecord();
                            ReflectUtil.mapToObject((Map) v,obj);
                            // price drives both the displayed amount and the balance-sufficiency
                            // check in onClick.
                            price=obj.money;
                            priceView.setText(MoneyLongToString.convertWith¥(price));
                        } else {
                            String v=(String)value.getValue();
                            showToast(v);
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        // Closes the loading dialog opened in onStart, since onComplete is not
                        // called after an error.
                        StyledDialog.dismissLoading();
                        showNetworkError();
                    }

                    @Override
                    public void onComplete() {
                        // The balance is fetched only after the record request completes, so after
                        // a network error getBalance is never reached and the balance option stays
                        // disabled.
                        StyledDialog.dismissLoading();
                        getBalance();
                    }

                    @Override public void onStart() {
                        super.onStart();
                        StyledDialog.buildLoading(AuctionIdentifyCashierActivity.this, "加载中...", true, false).show();
                    }
                });
    }
    /**
     * Polls the deposit record's charge_status. SUCCESS opens the success screen, and FALSE or a
     * non-success response opens the failure screen; in both cases this screen closes. CREATE
     * schedules another query.
     */
    @Override protected void queryPayResult() {
        Retrofit retrofit = RetrofitProvider.provideRetrofitInstance(0);
        UserService service = retrofit.create(UserService.class);
        Observable<AuctionBidIdentifyResult> observable = service.auctionQueryPayResult(TaskManager.getInstance().getUserKey(), foundRecordId);
        observable.subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new DisposableObserver<AuctionBidIdentifyResult>() {
                    @Override
                    public void onNext(AuctionBidIdentifyResult result) {
                        if(result.getStatus().equals("success")){
                            FoundRecord foundRecord=result.foundRecord;
                            if(foundRecord.charge_status.equals("SUCCESS")){
                                //成功
                                ActivityUtil.startActivity(AuctionIdentifyCashierActivity.this,AuctionIdentifyPaySuccessActivity.class,result);
                                AuctionIdentifyCashierActivity.this.finish();
                            }else if(foundRecord.charge_status.equals("CREATE")){
                                //进行中
                                if (queryPayResultTimes < 3){
                                    queryPayResultTimes++;
                                    // Observable.timer emits on a background scheduler by default,
                                    // so observeOn brings the re-query back to the UI thread.
                                    Observable.timer(300, TimeUnit.MILLISECONDS).observeOn(AndroidSchedulers.mainThread())
                                            .subscribe(new Consumer<Long>() {
                                                @Override public void accept(Long aLong) throws Exception {
                                                    queryPayResult();
                                                }
                                            });
                                }else{
                                    showToast("查询失败，请到“我的订单”查看订单");
                                    ActivityUtil.startActivity(AuctionIdentifyCashierActivity.this, PayFailureActivity.class);
                                    finish();
                                }
                            }else if(foundRecord.charge_status.equals("FALSE")){
                                //失败
                                showToast("支付失败");
                                ActivityUtil.startActivity(AuctionIdentifyCashierActivity.this, PayFailureActivity.class);
                                finish();
                            }
                        }else{
                            showToast("支付失败");
                            ActivityUtil.startActivity(AuctionIdentifyCashierActivity.this, PayFailureActivity.class);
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

                    @Override public void onStart() {
                        super.onStart();
                        StyledDialog.buildLoading(AuctionIdentifyCashierActivity.this, "加载中...", true, false).show();
                    }
                });
    }

    /**
     * Stores the balance used by the sufficiency check and enables the balance option now that the
     * check has a real value.
     */
    @Override protected void onGetBalanceSuccess(UserInfo balanceInfo) {
        balance=balanceInfo.money;
        sougeContainer.setClickable(true);
        balanceView.setText("(余额:" + MoneyLongToString.convert(balanceInfo.money) + "元)");
        setSougeClickable(true);
    }

    @Override protected void onGetBalanceFailed() {
        setSougeClickable(false);
    }

    @Override protected void onGetBalanceError() {
        setSougeClickable(false);
    }

    /**
     * A WeChat success is not taken on its own; the outcome is confirmed by polling the server.
     */
    @Override public void weixinPaySuccess() {
        queryPayResult();
    }

    @Override public void wexinPayFailure() {
        ActivityUtil.startActivity(this,PayFailureActivity.class);
        finish();
    }

    @Override protected void onPayFailed() {

    }
    @Override protected void onPaySuccess(PayResult payResult) {

    }
}
