/*
 * Shows the user's coupons with use status 2 in a pull-to-refresh list. When the lazily created
 * view first appears, onCreateViewLazy builds the list and swipe layout and then fetches once.
 * Each later pull gesture calls onRefresh, which reruns the same fetch. The request runs on an IO
 * thread, its result is observed on the main thread, and the subscription is bound to
 * DESTROY_VIEW. A success status replaces the adapter data, or for an empty list clears it and
 * shows the empty layout; any other status or a network error shows the empty layout plus a
 * message.
 */
package com.belrorel.souge.ui.coupon.fragment;

import android.graphics.Color;
import android.os.Bundle;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.shizhefei.fragment.LazyFragment;
import com.trello.rxlifecycle2.android.FragmentEvent;
import com.belrorel.souge.R;
import com.belrorel.souge.bean.base.BaseBean;
import com.belrorel.souge.bean.coupon.Coupon;
import com.belrorel.souge.model.TaskManager;
import com.belrorel.souge.provider.RetrofitProvider;
import com.belrorel.souge.retrofit.service.CouponService;
import com.belrorel.souge.ui.coupon.adapter.CouponExpireAdapter;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.observers.DisposableObserver;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;

/**
 * 优惠券已过期界面
 *
 */

public class CouponExpireFragment extends LazyFragment implements SwipeRefreshLayout.OnRefreshListener {
    /**
     * Use-status code sent to the server with each request; the other coupon lists send 0 and 1.
     */
    private static final int COUPON_USE_EXPIRED = 2;
    private SwipeRefreshLayout mSwipeRefreshLayout;
    private RecyclerView mRecyclerView;
    private CouponExpireAdapter adapter;

    public CouponExpireFragment() {
    }


    @Override
    protected void onCreateViewLazy(Bundle savedInstanceState) {
        super.onCreateViewLazy(savedInstanceState);
        setContentView(R.layout.fragment_coupon_expire);
        init();
        // Must run after init(), because the observer callbacks use adapter and
        // mSwipeRefreshLayout, which init() assigns.
        getUserCouponListByCouponUseStatus();
    }

    private void init() {
        mRecyclerView = (RecyclerView) findViewById(R.id.rv_list);
        // Starts with no rows; coupons appear only once onNext calls setNewData.
        adapter = new CouponExpireAdapter(new ArrayList<Coupon>());
        // Tapping a row's btn_container flips that coupon's detailExpand flag (false becomes true,
        // true becomes false), and notifyDataSetChanged rebinds every row so the adapter can draw
        // the new state; taps on other child views fall through the switch and do nothing.
        adapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                switch (view.getId()) {
                    case R.id.btn_container:
                        Coupon coupon = (Coupon) adapter.getItem(position);
                        coupon.detailExpand = !coupon.detailExpand;
                        adapter.notifyDataSetChanged();
                        break;
                }
            }
        });
        mRecyclerView.setAdapter(adapter);
        mSwipeRefreshLayout = (SwipeRefreshLayout) findViewById(R.id.swipeLayout);
        // The fragment is its own refresh listener, so a pull gesture lands in onRefresh.
        mSwipeRefreshLayout.setOnRefreshListener(this);
        mSwipeRefreshLayout.setColorSchemeColors(Color.rgb(223, 48, 49));
        mRecyclerView.setLayoutManager(new LinearLayoutManager(getApplicationContext()));
    }

    @Override
    public void onRefresh() {
        // Repeats the full load; the spinner started by the gesture is stopped later in onComplete
        // or onError.
        getUserCouponListByCouponUseStatus();
    }

    // 获取用户的某些使用状态的优惠券列表
    private void getUserCouponListByCouponUseStatus(){
        RetrofitProvider
                .provideRetrofitInstance(0)
                .create(CouponService.class)
                .getUserCouponListByCouponUseStatus(TaskManager.getInstance().getUserKey(), COUPON_USE_EXPIRED)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .compose(this.<BaseBean<ArrayList<Coupon>>>bindUntilEvent(FragmentEvent.DESTROY_VIEW))
                .subscribe(new DisposableObserver<BaseBean<ArrayList<Coupon>>>() {
                    @Override
                    public void onComplete() {
                        // Runs after onNext has handled the response, whatever its status field,
                        // so the spinner stops on both branches of onNext.
                        mSwipeRefreshLayout.setRefreshing(false);
                        mSwipeRefreshLayout.setEnabled(true);
                    }

                    @Override
                    public void onError(Throwable e) {
                        showNetworkError();
                        mSwipeRefreshLayout.setRefreshing(false);
                        mSwipeRefreshLayout.setEnabled(true);
                        // A fresh empty layout is inflated for each failure and set as the
                        // adapter's empty view, which shows only while the list holds no rows;
                        // rows from an earlier load stay visible.
                        View view = View.inflate(getApplicationContext(), R.layout.empty_coupon_new, null);
                        adapter.setEmptyView(view);
                        adapter.loadMoreFail();
                    }

                    @Override
                    public void onNext(BaseBean<ArrayList<Coupon>> result) {
                        // Only the exact status string success counts as valid; calling equals on
                        // the literal sends a null status into the else branch instead of
                        // throwing.
                        if ("success".equals(result.status)) {
                            ArrayList<Coupon> coupons = result.value;
                            // An empty list ends load-more, clears rows left from a previous load
                            // and shows the empty layout, then returns before setNewData.
                            if(coupons.size() < 1) {
                                adapter.loadMoreEnd();
                                adapter.loadMoreEnd(true);
                                adapter.clear();
                                View view = View.inflate(getApplicationContext(), R.layout.empty_coupon_new, null);
                                adapter.setEmptyView(view);
                                return;
                            }

                            // setNewData replaces the whole list rather than appending, so each
                            // refresh shows only the latest result.
                            adapter.loadMoreComplete();
                            adapter.setNewData(coupons);
                        } else {
                            View view = View.inflate(getApplicationContext(), R.layout.empty_coupon_new, null);
                            adapter.setEmptyView(view);
                            // The server-supplied errorTip is shown as a toast, and any rows from
                            // an earlier load are left in place.
                            showToast(result.errorTip);
                        }
                    }

                    @Override
                    public void onStart() {
                        super.onStart();
                    }
                });
    }


}
