/*
 * Lazily built fragment that shows a single, unpaged list of seller records with pull-to-refresh.
 * When the view is first created it sets the layout, binds views, builds the adapter and runs a
 * refresh. Each refresh clears the adapter and sends one request, whose disposable goes into a
 * shared composite. That composite is cleared, and the loading dialog dismissed, when the lazy
 * view is destroyed. Tapping a row opens the personal exhibition for that record's user through
 * TaskManager.
 */
package com.belrorel.souge.ui.seller.fragment;

import android.graphics.Color;
import android.os.Bundle;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.hss01248.dialog.StyledDialog;
import com.shizhefei.fragment.LazyFragment;
import com.belrorel.souge.R;
import com.belrorel.souge.bean.base.BaseBean;
import com.belrorel.souge.bean.seller.SellerUpDownRecord;
import com.belrorel.souge.model.TaskManager;
import com.belrorel.souge.provider.RetrofitProvider;
import com.belrorel.souge.retrofit.service.SellerService;
import com.belrorel.souge.ui.seller.adapter.SellerCloseAccountListItemAdapter;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.observers.DisposableObserver;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;

public class SellerCloseAccountListFragment extends LazyFragment implements SwipeRefreshLayout.OnRefreshListener {
    private SellerCloseAccountListItemAdapter adapter;
    /**
     * Collects each list request. clear() in onDestroyViewLazy cancels pending ones but leaves the
     * composite usable if the view is created again.
     */
    private final CompositeDisposable disposables = new CompositeDisposable();

    private RecyclerView mRecyclerView;
    private SwipeRefreshLayout mSwipeRefreshLayout;

    @Override
    protected void onCreateViewLazy(Bundle savedInstanceState) {
        super.onCreateViewLazy(savedInstanceState);
        setContentView(R.layout.fragment_seller_close_account_list);
        // The order is required: init assigns mRecyclerView, which initAdapter uses, and
        // initAdapter creates the adapter that onRefresh touches.
        init();
        initAdapter();
        onRefresh();
    }

    @Override
    protected void onDestroyViewLazy() {
        super.onDestroyViewLazy();
        disposables.clear();
        // Closes a loading dialog whose request was cancelled above before onError or onComplete
        // could close it.
        StyledDialog.dismissLoading();
    }

    private void initAdapter() {
        // Starts empty; rows arrive only through setNewData in the request callback.
        adapter = new SellerCloseAccountListItemAdapter(new ArrayList<>());
        mRecyclerView.setAdapter(adapter);
        adapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(@NonNull BaseQuickAdapter adapter, @NonNull View view, int position) {
                SellerUpDownRecord item = (SellerUpDownRecord) adapter.getData().get(position);
                TaskManager.getInstance().personalExhibition(item.eUserId, item.nickName, 1);
            }
        });
    }

    private void init() {
        mRecyclerView = (RecyclerView) findViewById(R.id.recycler);
        mSwipeRefreshLayout = (SwipeRefreshLayout) findViewById(R.id.swipeLayout);
        mSwipeRefreshLayout.setOnRefreshListener(this);
        mSwipeRefreshLayout.setColorSchemeColors(Color.rgb(0xdF, 0x30, 0x31));

        // The layout manager is created with the application context rather than an activity.
        mRecyclerView.setLayoutManager(new LinearLayoutManager(getApplicationContext()));
    }

    @Override
    public void onRefresh() {
        // Load-more is turned off because the whole list arrives in one response.
        adapter.setEnableLoadMore(false);
        // 清空界面显示
        adapter.clear();

        getSellerUpDownRecordList();
    }

    /**
     * 获取信息
     */
    private void getSellerUpDownRecordList() {
        // Sends a single request with argument 2 and no user key. The loading dialog opens in
        // onStart and closes in onError and onComplete.
        disposables.add(RetrofitProvider.provideRetrofitInstance(0).create(SellerService.class)
                .getSellerUpDownRecordList(2)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeWith(new DisposableObserver<BaseBean<ArrayList<SellerUpDownRecord>>>() {
                    @Override
                    public void onStart() {
                        super.onStart();
                        StyledDialog.buildLoading(getApplicationContext(), "加载中...", true, false).show();
                    }

                    @Override
                    public void onNext(BaseBean<ArrayList<SellerUpDownRecord>> response) {
                        if (response.getStatus().equals("success")) {
                            // An empty list leaves the adapter empty, since onRefresh already
                            // cleared it, and marks load-more as ended.
                            if (response.value.size() < 1) {
                                adapter.loadMoreEnd();
                                adapter.loadMoreEnd(true);
                                return;
                            }
                            adapter.setNewData(response.value);
                        } else {
                            // For a non-success status, the server's errorTip text is shown as a
                            // toast and the list stays empty.
                            showToast(response.errorTip);
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        // On failure, the spinner is stopped, refresh is re-enabled and load-more
                        // is marked failed, so the user can pull to retry.
                        showNetworkError();
                        mSwipeRefreshLayout.setRefreshing(false);
                        mSwipeRefreshLayout.setEnabled(true);
                        adapter.loadMoreFail();
                        StyledDialog.dismissLoading();
                    }

                    @Override
                    public void onComplete() {
                        // The spinner is stopped here rather than in onNext, so it also stops on
                        // an empty or non-success response.
                        mSwipeRefreshLayout.setRefreshing(false);
                        mSwipeRefreshLayout.setEnabled(true);
                        StyledDialog.dismissLoading();
                    }
                }));
    }
}
