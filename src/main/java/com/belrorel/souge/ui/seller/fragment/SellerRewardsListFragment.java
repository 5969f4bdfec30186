/*
 * Shows seller records fetched with type argument 0 in a read-only, pull-to-refresh list. The lazy
 * view setup binds the views, attaches an empty adapter and then refreshes. Each refresh empties
 * the adapter and sends a single request. Its callbacks either load the whole reply into the
 * adapter or show an error, and they always stop the spinner and the loading dialog. Subscriptions
 * are collected in mDisposables and cleared when the view is destroyed.
 */
package com.belrorel.souge.ui.seller.fragment;

import android.graphics.Color;
import android.os.Bundle;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.hss01248.dialog.StyledDialog;
import com.shizhefei.fragment.LazyFragment;
import com.belrorel.souge.R;
import com.belrorel.souge.bean.base.BaseBean;
import com.belrorel.souge.bean.seller.SellerUpDownRecord;
import com.belrorel.souge.provider.RetrofitProvider;
import com.belrorel.souge.retrofit.service.SellerService;
import com.belrorel.souge.ui.seller.adapter.SellerRewardsListItemAdapter;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.observers.DisposableObserver;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;

public class SellerRewardsListFragment extends LazyFragment implements
        SwipeRefreshLayout.OnRefreshListener {

    private RecyclerView mRecyclerView;
    private SwipeRefreshLayout mSwipeRefreshLayout;
    private SellerRewardsListItemAdapter adapter;
    /**
     * Collects each subscription started by getSellerUpDownRecordList, so none outlives the view.
     */
    private final CompositeDisposable mDisposables = new CompositeDisposable();


    @Override
    protected void onCreateViewLazy(Bundle savedInstanceState) {
        super.onCreateViewLazy(savedInstanceState);
        setContentView(R.layout.fragment_seller_rewards_list);
        init();
        initAdapter();
        // The adapter must exist before onRefresh, which calls setEnableLoadMore and clear on it.
        onRefresh();

    }

    private void initAdapter() {
        adapter = new SellerRewardsListItemAdapter(new ArrayList<>());
        // No item click listener is set, so rows in this list do not react to taps.
        mRecyclerView.setAdapter(adapter);


    }


    private void init() {
        mRecyclerView = (RecyclerView) findViewById(R.id.recycler);
        mSwipeRefreshLayout = (SwipeRefreshLayout) findViewById(R.id.swipeLayout);
        mSwipeRefreshLayout.setOnRefreshListener(this);
        mSwipeRefreshLayout.setColorSchemeColors(Color.rgb(223, 48, 49));

        mRecyclerView.setLayoutManager(new LinearLayoutManager(getApplicationContext()));

    }

    @Override
    public void onRefresh() {
        // The list is emptied before each request, so a pull shows only the newest reply, or
        // nothing if that reply is empty or fails.
        adapter.setEnableLoadMore(false);
        adapter.clear();
        getSellerUpDownRecordList();
    }


    private void getSellerUpDownRecordList() {
        // Same service call as the punishments list, but with argument 0; the reply is the full
        // list, not a page.
        mDisposables.add(RetrofitProvider.provideRetrofitInstance(0)
                .create(SellerService.class)
                .getSellerUpDownRecordList(0)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeWith(new DisposableObserver<BaseBean<ArrayList<SellerUpDownRecord>>>() {
                    @Override
                    protected void onStart() {
                        super.onStart();
                        //加载中
                        StyledDialog.buildLoading(getApplicationContext(), "加载中...", true, false).show();
                    }

                    @Override
                    public void onComplete() {
                        //刷新成功
                        mSwipeRefreshLayout.setRefreshing(false);
                        // Re-enabling after the spinner stops keeps the pull gesture available for
                        // the next refresh; onError does the same.
                        mSwipeRefreshLayout.setEnabled(true);
                        StyledDialog.dismissLoading();
                    }

                    @Override
                    public void onError(Throwable e) {
                        showNetworkError();
                        mSwipeRefreshLayout.setRefreshing(false);
                        mSwipeRefreshLayout.setEnabled(true);
                        adapter.loadMoreFail();
                        StyledDialog.dismissLoading();
                    }

                    @Override
                    public void onNext(BaseBean<ArrayList<SellerUpDownRecord>> arrayListBaseBean) {
                        // A reply whose status is not "success" only shows errorTip; the list
                        // stays empty from onRefresh.
                        if (arrayListBaseBean.getStatus().equals("success")) {
                            if (arrayListBaseBean.value.size() < 1) {
                                adapter.loadMoreEnd();
                                adapter.loadMoreEnd(true);
                            } else {
                                // setNewData swaps in the reply list as the adapter's whole data
                                // set.
                                adapter.setNewData(arrayListBaseBean.value);
                            }
                        } else {
                            showToast(arrayListBaseBean.errorTip);
                        }
                    }
                }));
    }

    @Override
    public void onDestroyView() {
        // Disposing here stops onNext and onComplete from touching mSwipeRefreshLayout or the
        // adapter after the view is destroyed.
        mDisposables.clear();
        StyledDialog.dismissLoading();
        super.onDestroyView();
    }
}
