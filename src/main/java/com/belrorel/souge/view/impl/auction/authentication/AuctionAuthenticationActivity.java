/*
 * Shows the user's auction certification level and lets them start a deposit certification. Each
 * onResume calls refreshAuctionDegree, which fetches the level string from AuctionService, stores
 * it in memberDegree, syncs it into TaskManager's cached User and switches the images, labels and
 * withdraw button to match. onClick reads the stored memberDegree: tapping a level row the user
 * already holds opens AccountBalanceActivity, and otherwise submitIdentification posts the level
 * number. On success it opens AuctionAuthenticationCashierActivity with the returned record's id
 * and name. Until the first refresh succeeds, memberDegree is null, so both level rows submit.
 */
package com.belrorel.souge.view.impl.auction.authentication;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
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
import com.belrorel.souge.view.impl.user.AddAndEditAddressActivity;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.observers.DisposableObserver;
import io.reactivex.schedulers.Schedulers;

import java.util.Map;

/**
 * 拍卖认证
 */
public class AuctionAuthenticationActivity extends BaseActivity implements View.OnClickListener {
    /**
     * View references filled once by initView; the onNext handler of refreshAuctionDegree rewrites
     * their images, text, colours and visibility on every successful refresh.
     */
    ImageView img;
    TextView not;
    TextView yet;
    TextView notMoney;
    TextView status;
    TextView firstLevel;
    TextView secondLevel;
    TextView btn;

    /**
     * Clickable rows whose ids, container1 to container3, are the cases onClick switches on.
     */
    View containerAuthentication;
    View containerFirstLevel;
    View containerSecondLevel;

    /**
     * Level string from the last successful refresh; null before that, and compared against exact
     * strings in onClick.
     */
    private String memberDegree;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_auction_authentication);
        // initView has to run here, before onResume starts the refresh, because the response
        // handler writes straight into the views it looks up.
        initView();
        setBackListener();
        setCustomTitle("拍卖认证");
    }

    private void initView(){
        img = (ImageView) findViewById(R.id.img);
        not = (TextView) findViewById(R.id.not);
        notMoney = (TextView) findViewById(R.id.not_money);
        yet = (TextView) findViewById(R.id.yet);
        containerAuthentication = findViewById(R.id.container1);
        status = (TextView) findViewById(R.id.status);

        containerFirstLevel = findViewById(R.id.container2);
        containerSecondLevel = findViewById(R.id.container3);
        firstLevel = (TextView) findViewById(R.id.first_level);
        secondLevel= (TextView) findViewById(R.id.second_level);
        btn = (TextView) findViewById(R.id.btn);

        containerAuthentication.setOnClickListener(this);
        containerFirstLevel.setOnClickListener(this);
        containerSecondLevel.setOnClickListener(this);
        btn.setOnClickListener(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Re-fetching on every resume makes the screen show any level change made while another
        // screen, such as the cashier, was in front.
        refreshAuctionDegree();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.container1:
                ActivityUtil.startActivity(this, AddAndEditAddressActivity.class);
                break;
            case R.id.container2:
                // Example: with memberDegree equal to "拍卖保证金一级认证", tapping this row opens
                // AccountBalanceActivity. Any other value submits level 1, including null or the
                // second-level string.
                if ("拍卖保证金一级认证".equals(memberDegree)) {
                    ActivityUtil.startActivity(this, AccountBalanceActivity.class);
                } else {
                    submitIdentification(1);
                }
                break;
            case R.id.container3:
                // Only an exact match of the second-level string skips submission, so a
                // first-level user tapping here submits level 2.
                if ("拍卖保证金二级认证".equals(memberDegree)) {
                    ActivityUtil.startActivity(this, AccountBalanceActivity.class);
                } else {
                    submitIdentification(2);
                }
                break;
            case R.id.btn:
                ActivityUtil.startActivity(this, AccountBalanceActivity.class);
                break;
            default:
                break;
        }
    }

    /**
     * 返回 用户拍卖店级别
     */
    private void refreshAuctionDegree() {
        // Requests the level for the current user key on an IO thread and delivers the result on
        // the main thread, so onNext may touch views directly. A loading dialog is shown in
        // onStart and dismissed in onError or onComplete.
        RetrofitProvider.provideRetrofitInstance(0)
                .create(AuctionService.class)
                .refreshAuctionDegree(TaskManager.getInstance().getUserKey())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new DisposableObserver<BaseBean<String>>() {
                    @Override
                    public void onStart() {
                        super.onStart();
                        StyledDialog.buildLoading(getApplicationContext(), "加载中...", true, false).show();
                    }

                    @Override
                    public void onNext(BaseBean<String> bean) {
                        // A response whose status is not "success" changes nothing, and the dialog
                        // is still dismissed in onComplete.
                        if (bean.status.equals("success")) {
                            // Stored before the branch tests, so an unrecognised value still
                            // updates memberDegree (and therefore onClick) but leaves the views as
                            // they were.
                            memberDegree = bean.getValue();
                            if (bean.getValue().equals("未认证")) {
                                User user = TaskManager.getInstance().getUser();
                                // The cached User is written back only when its memberDegree is
                                // empty or differs, so an unchanged level skips setUser.
                                if (TextUtils.isEmpty(user.memberDegree) || !user.memberDegree.equals(bean.getValue())) {
                                    user.memberDegree = bean.getValue();
                                    TaskManager.getInstance().setUser(user);
                                }

                                // Uncertified layout: the not-yet image and both "not" labels
                                // show, both level amounts read 0, and the withdraw button is
                                // hidden.
                                img.setImageResource(R.drawable.bg_authentication_not_yet);
                                not.setVisibility(View.VISIBLE);
                                notMoney.setVisibility(View.VISIBLE);
                                yet.setVisibility(View.GONE);
                                status.setText("未认证");

                                firstLevel.setText("0");
                                secondLevel.setText("0");
                                btn.setVisibility(View.GONE);
                            } else if (bean.getValue().equals("收货资料认证")) {
                                User user = TaskManager.getInstance().getUser();
                                if (TextUtils.isEmpty(user.memberDegree) || !user.memberDegree.equals(bean.getValue())) {
                                    user.memberDegree = bean.getValue();
                                    TaskManager.getInstance().setUser(user);
                                }
                                // Same layout as the uncertified case, except that the status
                                // label reads "已认证".
                                img.setImageResource(R.drawable.bg_authentication_not_yet);
                                not.setVisibility(View.VISIBLE);
                                notMoney.setVisibility(View.VISIBLE);
                                yet.setVisibility(View.GONE);
                                status.setText("已认证");

                                firstLevel.setText("0");
                                secondLevel.setText("0");
                                btn.setVisibility(View.GONE);
                            } else if (bean.getValue().equals("拍卖保证金一级认证")) {
                                User user = TaskManager.getInstance().getUser();
                                if (TextUtils.isEmpty(user.memberDegree) || !user.memberDegree.equals(bean.getValue())) {
                                    user.memberDegree = bean.getValue();
                                    TaskManager.getInstance().setUser(user);
                                }
                                // First level: certified image, 100 under the first level in the
                                // primary colour, 0 under the second, and the withdraw button
                                // shown.
                                img.setImageResource(R.drawable.bg_authentication);
                                not.setVisibility(View.GONE);
                                notMoney.setVisibility(View.GONE);
                                yet.setVisibility(View.VISIBLE);
                                status.setText("已认证");
                                firstLevel.setText("100");
                                secondLevel.setText("0");
                                btn.setVisibility(View.VISIBLE);
                                // 第一级已认证
                                firstLevel.setTextColor(getResources().getColor(R.color.colorPrimary));
                            } else if (bean.getValue().equals("拍卖保证金二级认证")) {
                                User user = TaskManager.getInstance().getUser();
                                if (TextUtils.isEmpty(user.memberDegree) || !user.memberDegree.equals(bean.getValue())) {
                                    user.memberDegree = bean.getValue();
                                    TaskManager.getInstance().setUser(user);
                                }

                                // Second level: both amounts, 100 and 1000, are shown in the
                                // primary colour, and the withdraw button is shown.
                                img.setImageResource(R.drawable.bg_authentication);
                                not.setVisibility(View.GONE);
                                notMoney.setVisibility(View.GONE);
                                yet.setVisibility(View.VISIBLE);
                                status.setText("已认证");
                                firstLevel.setText("100");
                                secondLevel.setText("1000");

                                firstLevel.setTextColor(getResources().getColor(R.color.colorPrimary));
                                secondLevel.setTextColor(getResources().getColor(R.color.colorPrimary));

                                // 拍卖认证成功,去提现
                                btn.setVisibility(View.VISIBLE);
                            }
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        // The dialog is dismissed here as well, because RxJava does not call
                        // onComplete after onError.
                        showNetworkError();
                        StyledDialog.dismissLoading();
                    }

                    @Override
                    public void onComplete() {
                        StyledDialog.dismissLoading();
                    }
                });
    }

    /**
     * Posts the chosen level for the current user; onClick passes 1 or 2. On success the value is
     * read into an IdentificationRecord, whose foundRecordId and memberDegree reach the cashier as
     * the "id" and "name" extras. On failure the value is shown as a toast, so the server must
     * send a String there.
     */
    private void submitIdentification(int amount) {
        RetrofitProvider.provideRetrofitInstance(0)
                .create(AuctionService.class)
                .submitIdentification(TaskManager.getInstance().getUserKey(), amount)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new DisposableObserver<BaseBean>() {
                    @Override
                    protected void onStart() {
                        super.onStart();
                        StyledDialog.buildLoading(getApplicationContext(), "加载中...", true, false).show();
                    }

                    @Override
                    public void onNext(BaseBean bean) {
                        if (bean.status.equals("success")) {
                            IdentificationRecord record = new IdentificationRecord();
                            // The cast requires the success value to be a Map; any other type
                            // throws ClassCastException before the cashier opens.
                            ReflectUtil.mapToObject((Map<String, Object>) bean.getValue(), record);

                            Intent intent = new Intent(AuctionAuthenticationActivity.this, AuctionAuthenticationCashierActivity.class);
                            intent.putExtra("id", record.foundRecordId);
                            intent.putExtra("name", record.memberDegree);
                            startActivity(intent);
                        } else {
                            // The failure text comes straight from the server response; there is
                            // no local fallback message.
                            showToast((String) bean.getValue());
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
                });
    }

    /**
     * img id：
     * R.drawable.bg_authentication  认证成功
     * R.drawable.bg_authentication_not_yet 未认证
     */
}
