/*
 * Runs a checkout screen for a payment record that was created earlier. onCreate reads the record
 * id, the goods type and an optional renew flag from the intent. It loads the record's price and
 * name through PurchaseService, and only after that load completes does it fetch the user's
 * balance. The five payment rows share one selection code, the inherited SELECTED_PAYMENT, which
 * only setCheckBox changes, and the pay button dispatches on that code. Payment outcomes arrive
 * through the base class callbacks, where onPaySuccess uses goodsType to close earlier screens,
 * post EventBus events and pick the next screen.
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
import com.belrorel.souge.bean.enums.GoodType;
import com.belrorel.souge.bean.event.EventExhibitionUpgradeSuccess;
import com.belrorel.souge.bean.event.EventEyeAppraisePaySuccess;
import com.belrorel.souge.bean.event.EventGameLiveOpenedVipSuccess;
import com.belrorel.souge.bean.event.EventPigeonPicOpenedVipSuccess;
import com.belrorel.souge.bean.event.EventRedPacketCreateSuccess;
import com.belrorel.souge.bean.event.EventSellPigeonPaySuccess;
import com.belrorel.souge.bean.pay.PayResult;
import com.belrorel.souge.bean.shop.FoundRecord;
import com.belrorel.souge.bean.shop.Order;
import com.belrorel.souge.bean.user.User;
import com.belrorel.souge.bean.user.UserInfo;
import com.belrorel.souge.model.TaskManager;
import com.belrorel.souge.provider.RetrofitProvider;
import com.belrorel.souge.retrofit.service.PurchaseService;
import com.belrorel.souge.ui.beautyPigeon.BeautyPigeonMemberActivity;
import com.belrorel.souge.ui.beautyPigeon.BeautyPigeonPackageListActivity;
import com.belrorel.souge.ui.exhibitionHall.ExhibitionDetailActivity;
import com.belrorel.souge.ui.exhibitionHall.ExhibitionHallPlanActivity;
import com.belrorel.souge.ui.exhibitionHall.ExhibitionPaySuccessActivity;
import com.belrorel.souge.ui.live.LivePigeonCoinRechargeActivity;
import com.belrorel.souge.ui.mall.PigeonMedicineCartActivity;
import com.belrorel.souge.ui.mall.PigeonMedicineOrderSubmitActivity;
import com.belrorel.souge.utils.ActivityUtil;
import com.belrorel.souge.utils.MoneyLongToString;
import com.belrorel.souge.utils.ReflectUtil;
import com.belrorel.souge.view.impl.order.buyer.OrderGPAuctionPayActivity;
import com.belrorel.souge.view.impl.pay.base.BaseCashierActivity;
import com.belrorel.souge.view.impl.sale.SalePigeonDetailActivity;
import com.belrorel.souge.view.impl.shop.AuctionOrderSubmitActivity;
import com.belrorel.souge.view.impl.shop.geyao.GeyaoCartActivity;
import com.belrorel.souge.view.impl.shop.geyao.GeyaoOrderSubmitActivity;
import com.umeng.analytics.MobclickAgent;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.observers.DisposableObserver;
import io.reactivex.schedulers.Schedulers;

import java.util.Map;

import org.greenrobot.eventbus.EventBus;

public class CashierActivity extends BaseCashierActivity implements View.OnClickListener {

    TextView priceView, goodsName, balanceView;
    View weixinContainer, zhifubaoContainer, qqContainer, sougeContainer, yinhangContainer;
    CheckBox weixin, zhifubao, qq, souge, yinhang;
    Button btn;
    /**
     * Indexed by payment code minus one; onCreate fills it after initView, and setCheckBox depends
     * on every slot being filled.
     */
    private CheckBox[] checkBoxes = new CheckBox[5];
    /**
     * Chooses which branch of onPaySuccess runs.
     */
    private GoodType goodsType;
    /**
     * Both stay 0 until queryFoundRecord and onGetBalanceSuccess fill them, and the
     * balance-payment click compares them.
     */
    private long price, balance;
    /**
     * Read only when the intent carries the "boolean" extra, otherwise false; only the
     * beauty_pigeon branch of onPaySuccess uses it.
     */
    private boolean renew;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_cashier);
        initView();
        // Extras must be present and hold "id" and "name"; Bundle.getLong returns 0 for a missing
        // key, which would make foundRecordId "0".
        Bundle bundle = getIntent().getExtras();
        foundRecordId = bundle.getLong("id") + "";
        goodsType = (GoodType) bundle.getSerializable("name");
        if (bundle.containsKey("boolean")) {
            renew = bundle.getBoolean("boolean");
        }

        // The request is asynchronous, so price, name and balance are filled in later on the main
        // thread.
        queryFoundRecord(foundRecordId);
        setCustomTitle("收银台");
        setBackListener();
        // The array has to be filled before setCheckBox(2) below, because setCheckBox indexes it.
        checkBoxes[0] = weixin;
        checkBoxes[1] = zhifubao;
        checkBoxes[2] = qq;
        checkBoxes[3] = souge;
        checkBoxes[4] = yinhang;

        for (int i = 0; i < 5; i++) {
        }

        // Balance payment stays unclickable until onGetBalanceSuccess turns it back on.
        setSougeUnclick(false);
        // Code 2 is selected by default.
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
        weixin.setOnClickListener(this);
        zhifubao.setOnClickListener(CashierActivity.this);
        souge.setOnClickListener(CashierActivity.this);
        qq.setOnClickListener(CashierActivity.this);
        yinhang.setOnClickListener(CashierActivity.this);
        weixinContainer.setOnClickListener(CashierActivity.this);
        zhifubaoContainer.setOnClickListener(CashierActivity.this);
        qqContainer.setOnClickListener(CashierActivity.this);
        sougeContainer.setOnClickListener(CashierActivity.this);
        yinhangContainer.setOnClickListener(CashierActivity.this);
        btn.setOnClickListener(CashierActivity.this);
    }

    @Override
    public void onClick(View v) {

        switch (v.getId()) {

            // Codes 3 and 5 can be selected but have no payment path here, so they get the same
            // "choose a payment method" toast as having no selection.
            case R.id.btn:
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
            // Selectable only when price <= balance. With price 1000 and balance 999 the box is
            // unchecked again, since the click may already have toggled it, and an
            // insufficient-balance toast is shown. With balance 1000 code 4 is selected.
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
        // Valid codes are 1 to 5. Any other value throws ArrayIndexOutOfBoundsException below,
        // after SELECTED_PAYMENT has already changed.
        SELECTED_PAYMENT = flag;
        for (int i = 0; i < 5; i++) {
            checkBoxes[i].setChecked(false);
        }
        checkBoxes[SELECTED_PAYMENT - 1].setChecked(true);
    }

    /**
     * Fills price and the goods name from the record, then starts the balance request.
     */
    private void queryFoundRecord(String foundRecordId) {
        RetrofitProvider.provideRetrofitInstance(0)
                .create(PurchaseService.class)
                .queryFoundRecord(TaskManager.getInstance().getUserKey(), foundRecordId)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new DisposableObserver<BaseBean>() {
                    @Override
                    public void onNext(BaseBean result) {
                        // On "success" the response value is a map copied field by field onto a
                        // FoundRecord. Any other status treats the value as a message string.
                        if (result.getStatus().equals("success")) {
                            FoundRecord record = new FoundRecord();
                            ReflectUtil.mapToObject((Map<String, Object>) result.getValue(), record);
                            // onNext runs before onComplete, so price is already set when the
                            // balance request starts.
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
                        // This call exists only on the completion path, so after an error the
                        // balance is never fetched and balance payment stays disabled.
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
                        // Shown when the subscription starts and dismissed in either onComplete or
                        // onError.
                        StyledDialog.buildLoading(CashierActivity.this, "加载中...", true, false).show();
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

    /**
     * The type checks run in order. The branches for pigeonCoin, redPacket, beauty_pigeon, the two
     * exhibition types, pigeonPic, gameLive and eyeApprise return early. The others only close
     * screens or post events and then fall through to the generic Order success screen. For
     * example, medical closes four cart and submit screens and then reaches that generic screen.
     */
    @Override
    protected void onPaySuccess(PayResult data) {
        if (goodsType == GoodType.medical) {
            TaskManager.getInstance().finishActivity(PigeonMedicineCartActivity.class);
            TaskManager.getInstance().finishActivity(PigeonMedicineOrderSubmitActivity.class);

            TaskManager.getInstance().finishActivity(GeyaoCartActivity.class);
            TaskManager.getInstance().finishActivity(GeyaoOrderSubmitActivity.class);
        }

        if (goodsType.equals(GoodType.pigeonCoin)) {
            MobclickAgent.onEvent(this, "home_live_entry_gift_paysucc");
            TaskManager.getInstance().finishActivity(LivePigeonCoinRechargeActivity.class);
            ActivityUtil.startActivity(this, PigeonCoinRechargePaySuccessActivity.class, data);
            // The stored user is fetched, changed and written back through setUser so later reads
            // see that the first recharge is done.
            User user = TaskManager.getInstance().getUser();
            user.pigeonCoinFirstRecharge = false;
            TaskManager.getInstance().setUser(user);
            finish();
            return;
        }

        // Falls through after closing the detail screen and posting the event, so the generic
        // success screen still opens.
        if (goodsType == GoodType.pigeonSell) {
            TaskManager.getInstance().finishActivity(SalePigeonDetailActivity.class);
            EventBus.getDefault().post(new EventSellPigeonPaySuccess());
        }


        if (goodsType == GoodType.redPacket) {
            EventBus.getDefault().post(new EventRedPacketCreateSuccess());
            finish();
            return;
        }

        if (goodsType == GoodType.beauty_pigeon) {
            // Copies the renew flag into the result before it is passed to the member screen.
            // renew also decides which earlier screen gets closed.
            data.renew = renew;
            if (renew) {
                TaskManager.getInstance().finishActivity(BeautyPigeonMemberActivity.class);
            } else {
                TaskManager.getInstance().finishActivity(BeautyPigeonPackageListActivity.class);
            }
            ActivityUtil.startActivity(this, BeautyPigeonMemberActivity.class, data);
            finish();
            return;
        }

        if (goodsType == GoodType.exhibition_renew || goodsType == GoodType.exhibition_upgrade) {
            TaskManager.getInstance().finishActivity(ExhibitionHallPlanActivity.class);
            EventBus.getDefault().post(new EventExhibitionUpgradeSuccess());
            // The success screen gets both the result and the goods type, so one screen can serve
            // renewal and upgrade.
            Bundle bundle = new Bundle();
            bundle.putSerializable("data", data);
            bundle.putSerializable("type", goodsType);
            ActivityUtil.startActivity(this, ExhibitionPaySuccessActivity.class, bundle);
            finish();
            return;
        }
        // pigeonShowHall and auction only close their earlier screens, then fall through to the
        // generic path.
        if (goodsType == GoodType.pigeonShowHall) {
            TaskManager.getInstance().finishActivity(ExhibitionDetailActivity.class);
        }

        if (goodsType == GoodType.auction) {
            TaskManager.getInstance().finishActivity(OrderGPAuctionPayActivity.class);
            TaskManager.getInstance().finishActivity(AuctionOrderSubmitActivity.class);
        }

        if (goodsType == GoodType.pigeonPic) {
            EventBus.getDefault().post(new EventPigeonPicOpenedVipSuccess());
            finish();
            return;
        }

        if (goodsType == GoodType.gameLive) {
            EventBus.getDefault().post(new EventGameLiveOpenedVipSuccess());
            finish();
            return;
        }

        if (goodsType == GoodType.eyeApprise) {
            EventBus.getDefault().post(new EventEyeAppraisePaySuccess());
            finish();
            return;
        }

        // Default path: data.detail is expected to be a map, which is copied onto an Order shown
        // by PaySuccessActivity.
        Order t = new Order();
        ReflectUtil.mapToObjectFromNet((Map<String, Object>)
                data.detail, t);
        ActivityUtil.startActivity(this, PaySuccessActivity.class, t);
        finish();
    }

    @Override
    protected void onPayFailed() {
        ActivityUtil.startActivity(this, PayFailureActivity.class);
        finish();
    }

    @Override
    public void weixinPaySuccess() {
        // Hands over to the inherited queryPayResult instead of opening a success screen directly.
        queryPayResult();
    }

    @Override
    public void wexinPayFailure() {
        ActivityUtil.startActivity(this, PayFailureActivity.class);
        finish();
    }
}
