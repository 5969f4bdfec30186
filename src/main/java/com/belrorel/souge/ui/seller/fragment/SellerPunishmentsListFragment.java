/*
 * Shows the list of seller records fetched with type argument 1 in a pull-to-refresh list, and
 * opens a user's personal exhibition when a row is tapped. When the lazy fragment first builds its
 * view, it binds the views, attaches an empty adapter, then calls onRefresh, which clears the list
 * and starts one request. The request's callbacks fill the adapter and reset the refresh spinner
 * and loading dialog. Each subscription is kept in mDisposables and cleared in onDestroyView, so
 * late results stop arriving once the views are gone.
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
import com.belrorel.souge.model.TaskManager;
import com.belrorel.souge.provider.RetrofitProvider;
import com.belrorel.souge.retrofit.service.SellerService;
import com.belrorel.souge.ui.seller.adapter.SellerPunishmentListItemAdapter;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.observers.DisposableObserver;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.List;

public class SellerPunishmentsListFragment extends LazyFragment implements
        SwipeRefreshLayout.OnRefreshListener {

    private RecyclerView mRecyclerView;
    private SwipeRefreshLayout mSwipeRefreshLayout;
    private SellerPunishmentListItemAdapter adapter;
    /**
     * Holds every in-flight list request, so onDestroyView can cancel them all at once.
     */
    private final CompositeDisposable mDisposables = new CompositeDisposable();


    @Override
    protected void onCreateViewLazy(Bundle savedInstanceState) {
        super.onCreateViewLazy(savedInstanceState);
        setContentView(R.layout.fragment_seller_punishments_list);
        // init must run before initAdapter, because initAdapter attaches the adapter to
        // mRecyclerView; onRefresh must come last, because it dereferences adapter.
        init();
        initAdapter();
        onRefresh();

    }

    private void initAdapter() {
        adapter = new SellerPunishmentListItemAdapter(new ArrayList<>());
        mRecyclerView.setAdapter(adapter);


        // The lambda's adapter parameter hides the field; position indexes the data list last set
        // by setNewData. The eUserId and nickName of the row are passed on with the fixed value 1.
        adapter.setOnItemClickListener((adapter, view, position) -> {
            List<SellerUpDownRecord> data = adapter.getData();
            SellerUpDownRecord sellerUpDownRecord = data.get(position);
            TaskManager.getInstance().personalExhibition(sellerUpDownRecord.eUserId,sellerUpDownRecord.nickName,1);
        });
    }


    private void init() {
        mRecyclerView = (RecyclerView) findViewById(R.id.recycler);
        mSwipeRefreshLayout = (SwipeRefreshLayout) findViewById(R.id.swipeLayout);
        // The fragment itself handles the swipe gesture, so a pull runs the same onRefresh path as
        // the first load.
        mSwipeRefreshLayout.setOnRefreshListener(this);
        mSwipeRefreshLayout.setColorSchemeColors(Color.rgb(223, 48, 49));

        mRecyclerView.setLayoutManager(new LinearLayoutManager(getApplicationContext()));

    }

    @Override
    public void onRefresh() {
        // Load-more is switched off and old rows are dropped before the new request, so a failed
        // or empty reply leaves an empty list rather than stale rows.
        adapter.setEnableLoadMore(false);
        adapter.clear();
        getSellerUpDownRecordList();
    }


    private void getSellerUpDownRecordList() {
        // Uses argument 1; the rewards list makes the same call with 0. Every reply replaces the
        // whole list, so there is no paging.
        mDisposables.add(RetrofitProvider.provideRetrofitInstance(0)
                .create(SellerService.class)
                .getSellerUpDownRecordList(1)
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
                        // setRefreshing(false) and setEnabled(true) are repeated in both
                        // onComplete and onError, so the spinner stops whether the request ends
                        // well or fails.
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
                        // Only the status "success" updates the list; any other status shows the
                        // server's errorTip and keeps the cleared list.
                        if (arrayListBaseBean.getStatus().equals("success")) {
                            // With an empty value, the adapter stays empty from onRefresh, and
                            // only the load-more state is closed.
                            if (arrayListBaseBean.value.size() < 1) {
                                adapter.loadMoreEnd();
                                adapter.loadMoreEnd(true);
                            } else {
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
        // clear() disposes the pending request but keeps the container usable if the view is
        // created again. The loading dialog is dismissed here too, in case the request was still
        // running.
        mDisposables.clear();
        StyledDialog.dismissLoading();
        super.onDestroyView();
    }
}
