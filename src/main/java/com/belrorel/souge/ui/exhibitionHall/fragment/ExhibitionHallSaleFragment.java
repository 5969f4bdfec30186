/*
 * Lists a user's pigeons for sale in a two-column grid, with pull-to-refresh and paging. The
 * ExhibitionBaseInfo passed under "data" supplies the seller uid, and salePage holds the page
 * number that getSalePigeon requests. onLoadMoreRequested advances salePage and onRefresh resets
 * it to 0. A response for page 0 replaces the list and any later page is appended. Refresh turns
 * off load-more and load-more turns off swipe, so the two never change salePage at the same time,
 * and the failure path rolls salePage back so a retry asks for the same page.
 */
package com.belrorel.souge.ui.exhibitionHall.fragment;

import android.app.Activity;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.shizhefei.fragment.LazyFragment;
import com.belrorel.souge.R;
import com.belrorel.souge.bean.NewPage;
import com.belrorel.souge.bean.exhibition.ExhibitionBaseInfo;
import com.belrorel.souge.bean.shop.GoodsRecord;
import com.belrorel.souge.model.TaskManager;
import com.belrorel.souge.provider.RetrofitProvider;
import com.belrorel.souge.retrofit.service.MyWeiboService;
import com.belrorel.souge.ui.exhibitionHall.adapter.ExhibitionHallSaleItemAdapter;
import com.belrorel.souge.utils.ActivityUtil;
import com.belrorel.souge.view.impl.sale.SalePigeonDetailActivity;
import com.trello.rxlifecycle2.android.FragmentEvent;
import com.umeng.analytics.MobclickAgent;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.observers.DisposableObserver;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;

public class ExhibitionHallSaleFragment extends LazyFragment implements SwipeRefreshLayout.OnRefreshListener, BaseQuickAdapter.RequestLoadMoreListener {
    private SwipeRefreshLayout mSwipeRefreshLayout;
    private ExhibitionHallSaleItemAdapter adapter;
    private RecyclerView mRecyclerView;
    private ExhibitionBaseInfo exhibitionBaseInfo;
    /**
     * Page index sent with the request, starting at 0; page 0 means the list is replaced, any
     * higher value means it is appended.
     */
    private int salePage = 0;
    /**
     * Page reached before the last refresh, restored if that refresh fails so the next load-more
     * continues where the list left off.
     */
    private int pageBeforeRefresh = 0;

    @Override
    protected void onCreateViewLazy(Bundle savedInstanceState) {
        super.onCreateViewLazy(savedInstanceState);
        setContentView(R.layout.fragment_exhibition_hall_sale);
        exhibitionBaseInfo = (ExhibitionBaseInfo) getArguments().get("data");
        mRecyclerView = (RecyclerView) findViewById(R.id.rv_list);
        mSwipeRefreshLayout = (SwipeRefreshLayout) findViewById(R.id.swipeLayout);
        mSwipeRefreshLayout.setOnRefreshListener(this);
        mSwipeRefreshLayout.setColorSchemeColors(Color.rgb(223, 48, 49));
        mRecyclerView.setLayoutManager(new GridLayoutManager(TaskManager.getInstance().getCurrentContext(), 2));
        initAdapter();
        getSalePigeon();
    }

    private void initAdapter() {
        adapter = new ExhibitionHallSaleItemAdapter(new ArrayList<>());
        View mEmptyView = View.inflate(getApplicationContext(), R.layout.view_listview_empty_view, null);
        adapter.setHeaderAndEmpty(true);
        adapter.setEmptyView(mEmptyView);
        // Tying the listener to the RecyclerView lets the adapter call onLoadMoreRequested when
        // the user scrolls near the end of the grid.
        adapter.setOnLoadMoreListener(this, mRecyclerView);
        mRecyclerView.setAdapter(adapter);
        adapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                MobclickAgent.onEvent(TaskManager.getInstance().getCurrentContext(),"me_info_showroom_salepigeon_details" );
                // Each grid item is a GoodsRecord, passed whole to the detail page.
                GoodsRecord goodsRecord = (GoodsRecord) adapter.getItem(position);
                ActivityUtil.startActivity((Activity)TaskManager.getInstance().getCurrentContext(), SalePigeonDetailActivity.class,goodsRecord);
            }
        });
    }

    private void getSalePigeon() {
        RetrofitProvider.provideRetrofitInstance(0).create(MyWeiboService.class).getUserSellPigeonPage(exhibitionBaseInfo.uid, salePage)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .compose(bindUntilEvent(FragmentEvent.DESTROY))
                .subscribe(new DisposableObserver<NewPage<GoodsRecord>>() {
                    @Override
                    protected void onStart() {
                        super.onStart();
                    }

                    @Override
                    public void onNext(NewPage<GoodsRecord> values) {
                        // An empty page on a refresh or first load still sets the empty list so
                        // the empty view shows; in every case loadMoreEnd stops further paging.
                        // The return leaves onNext only, so onComplete still re-enables swipe and
                        // clears the spinner.
                        if (values.list.size() < 1) {
                            if (salePage == 0) {
                                adapter.setNewData(values.list);
                            }
                            adapter.loadMoreEnd();
                            showToast("没有更多了");
                            return;
                        }
                        adapter.loadMoreComplete();
                        if (salePage == 0) {
                            adapter.setNewData(values.list);
                        } else {
                            adapter.addData(values.list);
                        }

                    }

                    @Override
                    public void onError(Throwable e) {
                        // Rolls salePage back so a retry fetches the same page: a failed load of
                        // page 3 drops it to 2, and the next load-more raises it to 3 again. A
                        // failed refresh (salePage 0) restores pageBeforeRefresh instead.
                        if (salePage > 0) {
                            salePage--;
                        } else {
                            salePage = pageBeforeRefresh;
                        }
                        // Load-more is turned back on here because onRefresh turned it off, and
                        // swipe is turned back on because onLoadMoreRequested turned it off.
                        adapter.setEnableLoadMore(true);
                        adapter.loadMoreFail();
                        showNetworkError();
                        mSwipeRefreshLayout.setEnabled(true);
                        mSwipeRefreshLayout.setRefreshing(false);
                    }

                    @Override
                    public void onComplete() {
                        // Re-enables swipe after a load-more and stops the refresh spinner after a
                        // refresh, whichever started this request.
                        mSwipeRefreshLayout.setEnabled(true);
                        mSwipeRefreshLayout.setRefreshing(false);
                    }
                });
    }

    @Override
    public void onRefresh() {
        // Turning off load-more keeps a scroll from incrementing salePage while page 0 is being
        // fetched.
        adapter.setEnableLoadMore(false);
        pageBeforeRefresh = salePage;
        salePage = 0;
        getSalePigeon();
    }

    @Override
    public void onLoadMoreRequested() {
        // Swipe is turned off so a refresh cannot reset salePage during this load. onComplete
        // or onError turns it back on.
        mSwipeRefreshLayout.setEnabled(false);
        // The page is advanced before the request; onError undoes this step if the fetch fails.
        salePage++;
        getSalePigeon();
    }
}
