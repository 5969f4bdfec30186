/*
 * Shows the user's pigeon-coin balance and the recharge packages, and starts payment for the
 * package the user taps. onCreate fetches the package list once and renders each package into the
 * flex container as a tappable card. onResume refreshes the balance on every resume and, while the
 * user still has the first-recharge flag, rebuilds the cards from the cached list. Tapping a card
 * creates a recharge record for that package id together with keyFrom, and on success opens the
 * cashier with the returned record id. An error in any of the three requests sets the balance text
 * to 0.
 */
package com.belrorel.souge.ui.live;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.google.android.flexbox.FlexboxLayout;
import com.hss01248.dialog.StyledDialog;
import com.belrorel.souge.R;
import com.belrorel.souge.base.BaseActivity;
import com.belrorel.souge.bean.base.BaseBean;
import com.belrorel.souge.bean.enums.GoodType;
import com.belrorel.souge.bean.live.PigeonCoinRecharge;
import com.belrorel.souge.bean.live.RechargePigeonCoinRecord;
import com.belrorel.souge.bean.user.User;
import com.belrorel.souge.model.TaskManager;
import com.belrorel.souge.provider.RetrofitProvider;
import com.belrorel.souge.retrofit.service.LiveService;
import com.belrorel.souge.retrofit.service.UserService;
import com.belrorel.souge.utils.ActivityUtil;
import com.belrorel.souge.utils.DisplayUtil;
import com.belrorel.souge.utils.MoneyLongToString;
import com.belrorel.souge.view.impl.pay.CashierActivity;
import com.belrorel.souge.view.impl.user.TransactionRecordActivity;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.observers.DisposableObserver;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;

public class LivePigeonCoinRechargeActivity extends BaseActivity {

    private FlexboxLayout container;

    /**
     * Read from the "keyfrom" Intent extra; it is null when absent and is forwarded unchanged when
     * a recharge record is created.
     */
    private  String keyFrom;

    private TextView money;

    /**
     * Cache of the last successful package list, replaced in getPigeonCoinList; it starts empty,
     * so an onResume before the response arrives renders no cards.
     */
    private ArrayList<PigeonCoinRecharge> pigeonCoinRechargeList = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_live_pigeon_coin_recharge);
        setCustomTitle("鸽币充值");
        setBackListener();
        keyFrom =  getIntent().getStringExtra("keyfrom");


        money = (TextView) findViewById(R.id.money);

        container = (FlexboxLayout) findViewById(R.id.container);

        findViewById(R.id.menu).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ActivityUtil.startActivity(LivePigeonCoinRechargeActivity.this, TransactionRecordActivity.class);
            }
        });

        // Fetched only here, once per creation; on first launch onResume still runs, but it finds
        // an empty list, and the cards appear when this response arrives.
        getPigeonCoinList();

    }

    @Override
    protected void onResume() {
        super.onResume();
        getUserAccountPigeonCoinNum();
        // While the flag is true, the cards are rebuilt on each resume, for example when returning
        // from the cashier. Clearing first prevents duplicates; when the flag is false, the
        // existing cards stay as drawn.
        if (TaskManager.getInstance().getUser().pigeonCoinFirstRecharge) {
            container.removeAllViews();
            setRechargeItem(pigeonCoinRechargeList);
        }
    }

    private void getUserAccountPigeonCoinNum(){
        UserService service = RetrofitProvider.provideRetrofitInstance(0).create(UserService.class);

        service.getUserAccountPigeonCoinNum(TaskManager.getInstance().getUserKey()).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new DisposableObserver<BaseBean<Long>>() {
                    @Override
                    public void onStart() {
                        super.onStart();
                    }

                    @Override
                    public void onComplete() {

                    }

                    @Override
                    public void onError(Throwable e) {
                        money.setText(String.valueOf(0));
                    }

                    @Override
                    public void onNext(BaseBean<Long> responseBody) {
                        // A non-success status shows 0 instead of leaving the previous balance on
                        // screen.
                        if ("success".equals(responseBody.status)) {
                            money.setText(String.valueOf(responseBody.value));
                        }else{
                            money.setText(String.valueOf(0));
                        }
                    }
                });
    }

    private void getPigeonCoinList() {
        LiveService service = RetrofitProvider.provideRetrofitInstance(0).create(LiveService.class);

        service.getPigeonCoinList().subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new DisposableObserver<BaseBean<ArrayList<PigeonCoinRecharge>>>() {
                    @Override
                    public void onStart() {
                        super.onStart();
                        StyledDialog.buildLoading(TaskManager.getInstance().getCurrentContext(), "正在加载", false, false)
                                .show();
                    }

                    @Override
                    public void onComplete() {
                        StyledDialog.dismissLoading();
                    }

                    @Override
                    public void onError(Throwable e) {
                        // A failure to load the package list also resets the balance text to 0.
                        money.setText(String.valueOf(0));
                        StyledDialog.dismissLoading();
                    }

                    @Override
                    public void onNext(BaseBean<ArrayList<PigeonCoinRecharge>> responseBody) {
                        if ("success".equals(responseBody.status)) {
                            // The container is not cleared here, which relies on this request
                            // running only once from onCreate.
                            pigeonCoinRechargeList = responseBody.getValue();
                            setRechargeItem(responseBody.getValue());
                        }
                    }
                });
    }


    /**
     * The id is the tapped package's getId value.
     */
    private void createChargePigeonCoinRecord(long id) {
        LiveService service = RetrofitProvider.provideRetrofitInstance(0).create(LiveService.class);

        service.createChargePigeonCoinRecord(TaskManager.getInstance().getUserKey(), keyFrom, id).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new DisposableObserver<BaseBean<RechargePigeonCoinRecord>>() {
                    @Override
                    public void onStart() {
                        super.onStart();
                        StyledDialog.buildLoading(TaskManager.getInstance().getCurrentContext(), "请稍后", false, false)
                                .show();
                    }

                    @Override
                    public void onComplete() {
                        StyledDialog.dismissLoading();
                    }

                    @Override
                    public void onError(Throwable e) {
                        money.setText(String.valueOf(0));
                        StyledDialog.dismissLoading();
                    }

                    @Override
                    public void onNext(BaseBean<RechargePigeonCoinRecord> responseBody) {
                        if ("success".equals(responseBody.status)) {
                                Bundle bundle = new Bundle();

                                // The record's foundRecordId goes under "id" and the goods type
                                // under "name". This screen stays open, so onResume refreshes the
                                // balance when the user returns.
                                bundle.putLong("id", responseBody.getValue().foundRecordId);
                                bundle.putSerializable("name", GoodType.pigeonCoin);
                                ActivityUtil.startActivity(LivePigeonCoinRechargeActivity.this, CashierActivity.class, bundle);


                        } else {
                            showToast(responseBody.errorTip);
                        }
                    }
                });
    }

    /**
     * Each package becomes a card 100dp wide with 7dp side and 10dp top and bottom margins, tagged
     * with its package so the click handler can find it.
     */
    private void setRechargeItem(ArrayList<PigeonCoinRecharge> pigeonCoinRechanges) {
        for (int i = 0; i < pigeonCoinRechanges.size(); i++) {

            final PigeonCoinRecharge item = pigeonCoinRechanges.get(i);
            View itemView = getLayoutInflater().inflate(R.layout.item_pigeon_coin_recharge, null);
            itemView.setTag(item);
            itemView.setActivated(true);
            TextView price = (TextView) itemView.findViewById(R.id.price);
            TextView gebi = (TextView) itemView.findViewById(R.id.gebi);
            TextView firstRecharge = (TextView) itemView.findViewById(R.id.FirstRecharge);
            User user = TaskManager.getInstance().getUser();
            FlexboxLayout.LayoutParams layoutParams = new FlexboxLayout.LayoutParams(
                    DisplayUtil.dip2px(this, 100),
                    FlexboxLayout.LayoutParams.WRAP_CONTENT);
            layoutParams.setMargins(DisplayUtil.dip2px(this, 7),DisplayUtil.dip2px(this, 10),
                    DisplayUtil.dip2px(this, 7),DisplayUtil.dip2px(this, 10));
            itemView.setLayoutParams(layoutParams);
            // The price text depends on the activity type; an unmatched value leaves the price
            // view with its layout default.
            switch (item.getPigeonCoinActivityEnum()) {
                case "PIGEON_COIN_ACTIVITY_NONE":
                    price.setText(MoneyLongToString.convertWithY(item.getPigeonCoinEqualRMB()));
                    break;
                case "PIGEON_COIN_ACTIVITY_DEFAULT_EXTEND":
                    // For example, extendPigeonCoin 10 appends " 送10鸽币" after the formatted price.
                    price.setText(MoneyLongToString.convertWithY(item.getPigeonCoinEqualRMB()) + " 送" + item.extendPigeonCoin + "鸽币");
                    break;
                case "PIGEON_COIN_ACTIVITY_FIRST_CHARGE":
                    // The first-recharge badge appears only while the current user's flag is true;
                    // the price text is the same either way.
                    if (user.pigeonCoinFirstRecharge) {
                        firstRecharge.setVisibility(View.VISIBLE);
                        firstRecharge.setText("首充赠" + item.extendPigeonCoin + "鸽币");
                        price.setText(MoneyLongToString.convertWithY(item.getPigeonCoinEqualRMB()));
                    } else {
                        price.setText(MoneyLongToString.convertWithY(item.getPigeonCoinEqualRMB()));
                    }
                    break;
            }

            // The base coin amount is shown for every type; originalPigeonCoin 60 gives "60鸽币".
            gebi.setText(item.originalPigeonCoin + "鸽币");

            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The package is read from the view's tag, not captured from the loop.
                    PigeonCoinRecharge item = (PigeonCoinRecharge) v.getTag();
                    createChargePigeonCoinRecord(item.getId());
                }
            });
            // Cards are appended in the order the server returned them.
            container.addView(itemView);

        }
    }
}
