/*
 * Shows the deposit detail records for one loft auction, which arrives as the "data" intent extra.
 * onCreate wires a list with an empty view, turns on the refresh spinner and starts the first
 * load; pulling down reloads. Each load requests records by the user key and the loft id, and is
 * bound to the activity's destroy event. A successful response fills or clears the adapter, a
 * failure shows a toast, and the spinner stops in both cases.
 */
package com.belrorel.souge.ui.authentication;

import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.belrorel.souge.R;
import com.belrorel.souge.base.BaseActivity;
import com.belrorel.souge.bean.base.BaseBean;
import com.belrorel.souge.bean.loftAuction.AuctionMoneyDetailBean;
import com.belrorel.souge.bean.loftAuction.LoftAuctionLoft;
import com.belrorel.souge.model.TaskManager;
import com.belrorel.souge.provider.RetrofitProvider;
import com.belrorel.souge.retrofit.service.LoftAuctionService;
import com.belrorel.souge.ui.authentication.adapter.AuctionMoneyDetailAdapter;
import com.belrorel.souge.utils.ToastUtils;
import com.trello.rxlifecycle2.android.ActivityEvent;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import java.util.List;

public class AuctionMoneyDetailActivity extends BaseActivity implements SwipeRefreshLayout.OnRefreshListener {

    private LoftAuctionLoft loftAuctionLoft;
    private AuctionMoneyDetailAdapter mAdapter;



    RecyclerView recycler;
    SwipeRefreshLayout swiplayout;

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_auction_money_detail);
        initView();
        setWhiteStatusBar();
        setCustomTitle("保证金明细");
        setBackListener();
        // The extra is cast to LoftAuctionLoft; its id keys every later request.
        loftAuctionLoft = (LoftAuctionLoft) getIntent().getExtras().get("data");
        swiplayout.setOnRefreshListener(this);
        swiplayout.setColorSchemeColors(Color.rgb(223, 48, 49));
        mAdapter = new AuctionMoneyDetailAdapter();
        recycler.setAdapter(mAdapter);
        recycler.setLayoutManager(new LinearLayoutManager(this));
        View emptyView = LayoutInflater.from(this).inflate(R.layout.view_listview_empty_view, null, false);
        mAdapter.setEmptyView(emptyView);
        // The spinner is switched on by hand because the first load is not started by a swipe.
        swiplayout.setRefreshing(true);
        getDatas();
    }

    private void initView() {
        recycler= (RecyclerView) findViewById(R.id.recycler);
        swiplayout= (SwipeRefreshLayout) findViewById(R.id.swiplayout);
    }

    @Override
    public void onRefresh() {
        getDatas();
    }

    private void getDatas() {
        String userKey = TaskManager.getInstance().getUserKey();
        // With no user key the request is skipped: a toast is shown and the spinner is stopped
        // here, since no callback will run.
        if (TextUtils.isEmpty(userKey)) {
            ToastUtils.showShortToastSafe("用户登录信息过期，请重新登录！");
            swiplayout.setRefreshing(false);
            return;
        }
        RetrofitProvider.provideRetrofitInstance(0).create(LoftAuctionService.class)
                .requestAuctionRecord(userKey,loftAuctionLoft.id)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .compose(bindUntilEvent(ActivityEvent.DESTROY))
                .subscribe(new Consumer<BaseBean<List<AuctionMoneyDetailBean>>>() {
                    @Override
                    public void accept(BaseBean<List<AuctionMoneyDetailBean>> baseBean) throws Exception {
                        onSuccess(baseBean);
                        // Both consumers stop the spinner after handling the response, so it stops
                        // whether the load succeeded or failed.
                        swiplayout.setRefreshing(false);
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        onError(throwable);
                        swiplayout.setRefreshing(false);
                    }
                });
    }

    private void onError(Throwable throwable) {
        // Concatenating with "" turns a null message into the text "null" instead of passing null
        // to the toast.
        ToastUtils.showShortToastSafe("" + throwable.getMessage());
    }

    private void onSuccess(BaseBean<List<AuctionMoneyDetailBean>> baseBean) {
        if ("success".equals(baseBean.getStatus())) {
            // A null or empty list clears the adapter so rows from a previous load do not remain.
            if (baseBean.getValue() == null || baseBean.getValue().size() == 0) {
                mAdapter.clear();
                return;
            }
            mAdapter.setNewData(baseBean.getValue());
        } else {
            ToastUtils.showShortToastSafe("" + baseBean.getErrorTip());
        }
    }
}
