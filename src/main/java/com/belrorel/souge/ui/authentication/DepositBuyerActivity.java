/*
 * Shows the buyer's two deposit certification levels and a separate auction deposit row. From here
 * the user can start a level payment, open the balance page or read the rules sheet. Each resume
 * asks the server for the newest member degree and auction deposit amount. setLevelView then
 * writes the degree into the cached user and draws the two level rows, after which
 * setLoftAuctionDeposit draws the auction row. Tapping a level that is not yet held submits an
 * identification request, and its reply opens the cashier screen. Both kinds of request are held
 * in one CompositeDisposable that is cleared in onDestroy.
 */
package com.belrorel.souge.ui.authentication;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.hss01248.dialog.StyledDialog;
import com.belrorel.souge.R;
import com.belrorel.souge.base.BaseActivity;
import com.belrorel.souge.bean.aution.IdentificationRecord;
import com.belrorel.souge.bean.base.BaseBean;
import com.belrorel.souge.bean.user.User;
import com.belrorel.souge.model.TaskManager;
import com.belrorel.souge.provider.RetrofitProvider;
import com.belrorel.souge.retrofit.service.AuctionService;
import com.belrorel.souge.utils.ActivityUtil;
import com.belrorel.souge.utils.ReflectUtil;
import com.belrorel.souge.view.impl.pay.AuctionAuthenticationCashierActivity;
import com.belrorel.souge.view.impl.user.AccountBalanceActivity;
import com.umeng.analytics.MobclickAgent;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.observers.DisposableObserver;
import io.reactivex.schedulers.Schedulers;

import java.util.Map;

public class DepositBuyerActivity extends BaseActivity implements View.OnClickListener {
    ImageView depositOneImg;
    TextView depositOneStatus;
    LinearLayout depositOne;
    ImageView depositTwoImg;
    TextView depositTwoStatus;
    LinearLayout depositTwo;
    TextView refund;
    TextView layoutTopbarDone;
    /**
     * Degree from the latest successful refresh. It is null before the first one, so a tap on a
     * level row before then submits an identification request.
     */
    private String memberDegree;

    ImageView depositAuctionImg;
    LinearLayout depositAuction;
    /**
     * Auction deposit amount from the refresh. Zero means the row is shown as unpaid; any other
     * value is divided by 100 for display.
     */
    private long auctionMoney;
    TextView tvAlreadyPaidAuction;
    /**
     * Holds every request started here, so onDestroy can cancel them together.
     */
    private final CompositeDisposable disposables = new CompositeDisposable();
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_deposit_buyer);
        initView();
        setWhiteStatusBar();
        setCustomTitle("买家保证金");
        // Turns the top-bar action into a 说明 button that opens the explanation sheet.
        layoutTopbarDone.setVisibility(View.VISIBLE);
        layoutTopbarDone.setText("说明");
        setBackListener();
    }

    private void initView() {
        depositOneImg = findViewById(R.id.deposit_one_img);
        depositOneStatus = findViewById(R.id.deposit_one_status);
        depositOne = findViewById(R.id.deposit_one);
        depositTwoImg = findViewById(R.id.deposit_two_img);
        depositTwoStatus = findViewById(R.id.deposit_two_status);
        depositTwo = findViewById(R.id.deposit_two);
        refund = findViewById(R.id.refund);
        layoutTopbarDone = findViewById(R.id.layout_topbar_done);
        depositAuctionImg = findViewById(R.id.deposit_auction_img);
        depositAuction = findViewById(R.id.deposit_auction);
        tvAlreadyPaidAuction = findViewById(R.id.tv_already_paid_auction);
        depositOne.setOnClickListener(this);
        refund.setOnClickListener(this);
        depositTwo.setOnClickListener(this);
        layoutTopbarDone.setOnClickListener(this);
        depositAuction.setOnClickListener(this);
    }


    @Override
    protected void onResume() {
        super.onResume();
        // Runs on every resume, so the rows are redrawn from the server whenever this screen comes
        // back to the front, for example after the cashier or balance screens started here are
        // closed.
        refreshAuctionDegree();
    }

    @Override
    protected void onDestroy() {
        disposables.clear();
        super.onDestroy();
    }


    private void refreshAuctionDegree() {
        // A failed request only shows a network error; the rows keep what they last showed.
        disposables.add(RetrofitProvider.provideRetrofitInstance(0).create(AuctionService.class)
                .getNewestDepositLevelAndAuction(TaskManager.getInstance().getUserKey())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(response -> {
                    if ("success".equals(response.getStatus())) {
                        memberDegree = response.getValue().getMemberDegree();
                        auctionMoney =Long.valueOf(response.getValue().getGongPengCautionMoney());
                        // The order matters. setLevelView turns refund off for the two uncertified
                        // degrees, and setLoftAuctionDeposit turns it back on when an auction
                        // deposit exists. So a paid auction deposit keeps refund active even
                        // without certification.
                        setLevelView();
                        setLoftAuctionDeposit();
                    }
                }, throwable -> showNetworkError()));
    }



    private void setLoftAuctionDeposit() {
        // Stays 0 when nothing is paid, so the label then reads 已缴纳0元保证金.
        int needAuctionMoney = 0;
        // In the zero case refund is left as setLevelView set it.
        if(auctionMoney == 0){
            depositAuctionImg.setActivated(false);
        } else {
            depositAuctionImg.setActivated(true);
            refund.setActivated(true);
            // The cast applies to auctionMoney before the division, and the division is integer
            // division that drops the remainder: 50000 gives 500 and 150 gives 1.
            needAuctionMoney = (int) auctionMoney / 100;
        }

        tvAlreadyPaidAuction.setText("已缴纳"+needAuctionMoney+"元保证金");
    }

    /**
     * 查看买家保证金的情况
     */
    private void setLevelView() {
        // Uses the same four-degree handling of the cached user as DepositActivity, but here each
        // degree also sets both level rows and the refund entry. Any other degree changes nothing.
        if (memberDegree.equals("未认证")) {
            User user = TaskManager.getInstance().getUser();
            if (!TextUtils.isEmpty(user.memberDegree)) {
                if (!user.memberDegree.equals(memberDegree)) {
                    user.memberDegree = memberDegree;
                    TaskManager.getInstance().setUser(user);
                }
            } else {
                user.memberDegree = memberDegree;
                TaskManager.getInstance().setUser(user);
            }

            // Neither level is held, so both rows invite certification and refund is shown
            // inactive.
            depositOneStatus.setText("去认证");
            depositTwoStatus.setText("去认证");
            depositOneImg.setActivated(false);
            depositTwoImg.setActivated(false);
            refund.setActivated(false);
        } else if (memberDegree.equals("收货资料认证")) {
            User user = TaskManager.getInstance().getUser();
            if (TextUtils.isEmpty(user.memberDegree) || !user.memberDegree.equals(memberDegree)) {
                user.memberDegree = memberDegree;
                TaskManager.getInstance().setUser(user);
            }
            // Treated like 未认证 on screen.
            depositOneStatus.setText("去认证");
            depositTwoStatus.setText("去认证");
            depositOneImg.setActivated(false);
            depositTwoImg.setActivated(false);
            refund.setActivated(false);
        } else if (memberDegree.equals("拍卖保证金一级认证")) {
            User user = TaskManager.getInstance().getUser();
            if (!TextUtils.isEmpty(user.memberDegree)) {
                if (!user.memberDegree.equals(memberDegree)) {
                    user.memberDegree = memberDegree;
                    TaskManager.getInstance().setUser(user);
                }
            } else {
                user.memberDegree = memberDegree;
                TaskManager.getInstance().setUser(user);
            }

            // Level one is held, so only level two still invites certification.
            depositOneStatus.setText("已认证");
            depositTwoStatus.setText("去认证");
            depositOneImg.setActivated(true);
            depositTwoImg.setActivated(false);
            refund.setActivated(true);

        } else if (memberDegree.equals("拍卖保证金二级认证")) {
            User user = TaskManager.getInstance().getUser();
            if (!TextUtils.isEmpty(user.memberDegree)) {
                if (!user.memberDegree.equals(memberDegree)) {
                    user.memberDegree = memberDegree;
                    TaskManager.getInstance().setUser(user);
                }
            } else {
                user.memberDegree = memberDegree;
                TaskManager.getInstance().setUser(user);
            }

            depositOneStatus.setText("已认证");
            depositTwoStatus.setText("已认证");
            depositOneImg.setActivated(true);
            depositTwoImg.setActivated(true);
            refund.setActivated(true);

        }


    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.deposit_one:
                MobclickAgent.onEvent(this, "me_buyer_caution_money_1");
                // Only the exact level-one degree opens the balance page. Any other value,
                // including level two or null before the first refresh, submits a level-one
                // request.
                if ("拍卖保证金一级认证".equals(memberDegree)) {
                    ActivityUtil.startActivity(this, AccountBalanceActivity.class);
                } else {
                    submitIdentification(1);
                }
                break;
            case R.id.refund:
                // Opens the balance page whatever refund's activated state is; that state only
                // changes how it looks.
                ActivityUtil.startActivity(this, AccountBalanceActivity.class);
                break;
            case R.id.deposit_two:
                MobclickAgent.onEvent(this, "me_buyer_caution_money_2");
                // Mirrors the level-one check: a user at level one who taps here submits a
                // level-two request.
                if ("拍卖保证金二级认证".equals(memberDegree)) {
                    ActivityUtil.startActivity(this, AccountBalanceActivity.class);
                } else {
                    submitIdentification(2);
                }
                break;
            case R.id.layout_topbar_done:
                MobclickAgent.onEvent(TaskManager.getInstance().getCurrentContext(), "me_seller_package_data");
                DepositBuyerExplainFragment depositBuyerExplainFragment = new DepositBuyerExplainFragment();
                // Shown as a dialog fragment tagged with its class name, which loads its own text.
                depositBuyerExplainFragment.show(getSupportFragmentManager(),"DepositBuyerExplainFragment");


                break;
            case R.id.deposit_auction:
                MobclickAgent.onEvent(this, "me_gongpeng_caution_money");
                ActivityUtil.startActivity(this, DepositLoftAuctionActivity.class);
                break;
        }

    }

    /**
     * type is 1 or 2, as passed by the level rows, and is sent together with the user key.
     */
    private void submitIdentification(int type) {
        disposables.add(RetrofitProvider.provideRetrofitInstance(0).create(AuctionService.class).submitIdentification(TaskManager.getInstance().getUserKey(),type)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .doOnDispose(() -> StyledDialog.dismissLoading())
                .subscribeWith(new DisposableObserver<BaseBean>() {
                    @Override
                    protected void onStart() {
                        super.onStart();
                        // Built with the application context rather than this activity.
                        StyledDialog.buildLoading(getApplicationContext(), "加载中...", true, false).show();
                    }

                    @Override
                    public void onNext(BaseBean value) {
                        if (value.status.equals("success")) {
                            IdentificationRecord identificationRecord = new IdentificationRecord();
                            // On success the value arrives as a map and is copied into the record
                            // by reflection. The record's id and degree become the cashier
                            // screen's id and name extras.
                            ReflectUtil.mapToObject((Map<String, Object>) value.getValue(), identificationRecord);
                            Intent intent = new Intent(DepositBuyerActivity.this, AuctionAuthenticationCashierActivity.class);
                            intent.putExtra("id", identificationRecord.foundRecordId);
                            intent.putExtra("name", identificationRecord.memberDegree);
                            startActivity(intent);
                        } else {
                            // On failure the server's value is cast to a message string and shown
                            // as a toast.
                            showToast((String) value.getValue());
                        }


                    }

                    @Override
                    public void onError(Throwable e) {
                        showNetworkError();
                        StyledDialog.dismissLoading();
                    }

                    @Override
                    public void onComplete() {
                        StyledDialog.dismissLoading();
                    }
                }));
    }
}
