/*
 * Account screen that shows the user's balance and two deposit amounts, one for bidding and one
 * for selling. The data is refetched from the user service on every onResume. Three buttons open
 * the recharge, withdrawal and transaction-record screens. Each deposit button either opens its
 * deposit activity when the amount is not positive, or asks for confirmation and then calls the
 * auction service to refund that deposit, refetching the info afterwards. mUserInfo is the shared
 * state: it stays null until a successful fetch, and the deposit buttons ignore clicks while it is
 * null. Recharge visibility is decided once, in onCreate, from the cached user.
 */
package com.belrorel.souge.view.impl.user;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.hss01248.dialog.StyledDialog;
import com.hss01248.dialog.interfaces.MyDialogListener;
import com.belrorel.souge.R;
import com.belrorel.souge.base.BaseActivity;
import com.belrorel.souge.bean.base.BaseBean;
import com.belrorel.souge.bean.user.User;
import com.belrorel.souge.bean.user.UserInfo;
import com.belrorel.souge.model.TaskManager;
import com.belrorel.souge.provider.RetrofitProvider;
import com.belrorel.souge.retrofit.service.AuctionService;
import com.belrorel.souge.retrofit.service.UserService;
import com.belrorel.souge.ui.authentication.DepositBuyerActivity;
import com.belrorel.souge.ui.authentication.DepositSellerActivity;
import com.belrorel.souge.utils.ActivityUtil;
import com.belrorel.souge.utils.AppUtils;
import com.belrorel.souge.utils.MoneyLongToString;
import com.trello.rxlifecycle2.android.ActivityEvent;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.observers.DisposableObserver;
import io.reactivex.schedulers.Schedulers;

public class AccountBalanceActivity extends BaseActivity implements View.OnClickListener {


    TextView money;
    Button recharge;
    Button btn;
    Button record;
    TextView cautionMoney;
    TextView auctionBtn;
    TextView sellerMoney;
    TextView sellerBtn;
    /**
     * Last successfully fetched info, written only in getUserInfo's onNext. setView and the
     * deposit buttons read it.
     */
    private UserInfo mUserInfo;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_account_balance);
        initView();
        setBackListener();
        setCustomTitle("账户余额");
        if (mUserInfo != null) {
            setView();
        }
        User user = TaskManager.getInstance().getUser();
        // Debug builds start as true. The three OR'd checks add users whose live identify value is
        // one of the two listed constants, or whose seller identification text matches. For
        // example, a release build with liveIdentifyEnum "LIVE_IDENTIFY_USER_COMMON" shows
        // recharge, while one matching none of them hides it with GONE. The constant-first equals
        // makes a null field simply fail that check; the cached user itself must be non-null.
        boolean showStorgeBtn = AppUtils.isAppDebug(this);
        if (showStorgeBtn
                || "LIVE_IDENTIFY_USER_FAMOUS".equals(user.liveIdentifyEnum)
                || "LIVE_IDENTIFY_USER_COMMON".equals(user.liveIdentifyEnum)
                || "已通过卖家认证".equals(user.getSellerIdentifyEnum())) {
            showStorgeBtn = true;
        }
        // Set only here, so refreshing the user info later does not change this button.
        recharge.setVisibility(showStorgeBtn ? View.VISIBLE : View.GONE);
    }

    private void initView() {
        money = (TextView) findViewById(R.id.money);
        recharge = (Button) findViewById(R.id.recharge);
        btn = (Button) findViewById(R.id.btn);
        record = (Button) findViewById(R.id.record);
        cautionMoney = (TextView) findViewById(R.id.caution_money);
        auctionBtn = (TextView) findViewById(R.id.auction);
        sellerMoney = (TextView) findViewById(R.id.seller_money);
        sellerBtn = (TextView) findViewById(R.id.seller_btn);
        recharge.setOnClickListener(this);
        btn.setOnClickListener(this);
        record.setOnClickListener(this);
        auctionBtn.setOnClickListener(this);
        sellerBtn.setOnClickListener(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Refetching on each resume means returning from the recharge, withdrawal or deposit
        // screens shows current amounts.
        getUserInfo();
    }

    private void setView() {
        if (mUserInfo != null) {
            // The balance is stored in hundredths and divided by 100 with two decimals, so 12345
            // displays as ¥123.45. Both deposits go through MoneyLongToString instead.
            money.setText(String.format("¥%.2f", mUserInfo.money / 100.00));
            cautionMoney.setText(MoneyLongToString.convert(mUserInfo.cautionMoney));
            sellerMoney.setText(MoneyLongToString.convert(mUserInfo.sellerCautionMoney));
            // The button label follows the sign of the deposit. onClick uses the same test, so a
            // button showing the refund label triggers the refund flow. The seller button below
            // follows the same rule.
            if (mUserInfo.cautionMoney > 0) {
                auctionBtn.setText("退保证金");
            } else {
                auctionBtn.setText("开通拍卖");
            }
            if (mUserInfo.sellerCautionMoney > 0) {
                sellerBtn.setText("退保证金");
            } else {
                sellerBtn.setText("开通拍卖");
            }
        } else {
            // With no info, zero amounts are shown and the button labels keep whatever text they
            // already have.
            money.setText(MoneyLongToString.convert(0L));
            cautionMoney.setText(MoneyLongToString.convert(0L));
            sellerMoney.setText(MoneyLongToString.convert(0L));
        }
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.recharge:
                //充值
                ActivityUtil.startActivity(this, RechargeActivity.class);
                break;
            case R.id.btn:
                //提现
                ActivityUtil.startActivity(this, WithdrawalActivity.class);
                break;
            case R.id.record:
                //交易记录
                ActivityUtil.startActivity(this, TransactionRecordActivity.class);
                break;
            case R.id.auction:
                // Clicks before the first successful fetch do nothing, because the choice between
                // refund and deposit needs the amount.
                if (mUserInfo == null) {
                    break;
                }
                if (mUserInfo.cautionMoney > 0) {
                    // Confirming calls the bidding-deposit refund, while the second dialog button
                    // does nothing.
                    StyledDialog.buildMdAlert(AccountBalanceActivity.this, "提示", "退还保证金后将无法竞拍，确定？", new MyDialogListener() {
                        @Override
                        public void onFirst() {
                            applyDrawBackIdentification();
                        }

                        @Override
                        public void onSecond() {

                        }
                    }).show();
                } else {
                    //开通拍卖
                    ActivityUtil.startActivity(this, DepositBuyerActivity.class);
                }
                break;
            case R.id.seller_btn:
                if (mUserInfo == null) {
                    break;
                }
                if (mUserInfo.sellerCautionMoney > 0) {
                    StyledDialog.buildMdAlert(AccountBalanceActivity.this, "提示", "退还保证金后将无法发布拍卖鸽，确定？", new MyDialogListener() {
                        @Override
                        public void onFirst() {
                            applySellerDrawBackIdentification();
                        }

                        @Override
                        public void onSecond() {

                        }
                    }).show();
                } else {
                    ActivityUtil.startActivity(this, DepositSellerActivity.class);
                }
                break;
        }
    }

    private void getUserInfo() {
        // Sends the user key and the push registration id. The result arrives on the main thread
        // and is disposed when the activity is destroyed.
        RetrofitProvider.provideRetrofitInstance(6)
                .create(UserService.class)
                .getUserInfo(TaskManager.getInstance().getUserKey(), TaskManager.getInstance().getJpushRegId())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .compose(this.<UserInfo>bindUntilEvent(ActivityEvent.DESTROY))
                .subscribe(new DisposableObserver<UserInfo>() {

                    @Override
                    public void onStart() {
                        super.onStart();
                        StyledDialog.buildLoading(AccountBalanceActivity.this, "正在加载", false, false).show();
                    }

                    @Override
                    public void onComplete() {
                        StyledDialog.dismissLoading();
                    }

                    @Override
                    public void onError(Throwable e) {
                        showNetworkError();
                        StyledDialog.dismissLoading();
                        // Any fetch failure closes the screen, including the refetch that follows
                        // a refund request.
                        finish();
                    }

                    @Override
                    public void onNext(UserInfo userInfo) {
                        // A status other than "success" leaves mUserInfo and the display unchanged
                        // and shows nothing.
                        if (userInfo.status.equals("success")) {
                            mUserInfo = userInfo;
                            setView();
                        }

                    }
                });
    }

    private void applySellerDrawBackIdentification() {
        // Refund request for the selling deposit. It is triggered only from the confirmation
        // dialog when sellerCautionMoney is positive.
        RetrofitProvider.provideRetrofitInstance(0).create(AuctionService.class)
                .applySellerDrawBackIdentification(TaskManager.getInstance().getUserKey())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .compose(this.<BaseBean>bindUntilEvent(ActivityEvent.DESTROY))
                .subscribe(new DisposableObserver<BaseBean>() {

                    @Override
                    public void onStart() {
                        super.onStart();
                        StyledDialog.buildLoading(getApplicationContext(), "正在申请退保证金", true, false).show();
                    }

                    @Override
                    public void onComplete() {
                        StyledDialog.dismissLoading();
                        // The info is refetched after every completed request, whatever the
                        // status, so the amount and button label reflect the server's state.
                        getUserInfo();
                    }

                    @Override
                    public void onError(Throwable e) {
                        showNetworkError();
                        StyledDialog.dismissLoading();
                    }

                    @Override
                    public void onNext(BaseBean result) {
                        if (result.status.equals("success")) {
                            showToast("申请成功,保证金将在审核通过后一个月内退到您的付款账号！");

                        } else {
                            // A failed seller refund shows getErrorTip, whereas the bidding refund
                            // below shows the response value cast to a String.
                            showToast(result.getErrorTip());
                        }
                    }
                });
    }

    private void applyDrawBackIdentification() {
        // Refund request for the bidding deposit, called from the confirmation dialog when
        // cautionMoney is positive. It finishes the same way as the seller version: it dismisses
        // the dialog and calls getUserInfo.
        RetrofitProvider.provideRetrofitInstance(0).create(AuctionService.class)
                .applyDrawBackIdentification(TaskManager.getInstance().getUserKey())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .compose(this.<BaseBean>bindUntilEvent(ActivityEvent.DESTROY))
                .subscribe(new DisposableObserver<BaseBean>() {

                    @Override
                    public void onStart() {
                        super.onStart();
                        StyledDialog.buildLoading(getApplicationContext(), "正在申请退保证金", true, false).show();
                    }

                    @Override
                    public void onComplete() {
                        StyledDialog.dismissLoading();
                        getUserInfo();
                    }

                    @Override
                    public void onError(Throwable e) {
                        showNetworkError();
                        StyledDialog.dismissLoading();
                    }

                    @Override
                    public void onNext(BaseBean result) {
                        if (result.status.equals("success")) {
                            showToast("申请成功，保证金将在7个工作日内退还到您付款账号！");

                        } else {
                            showToast((String) result.getValue());
                        }
                    }
                });
    }
}
