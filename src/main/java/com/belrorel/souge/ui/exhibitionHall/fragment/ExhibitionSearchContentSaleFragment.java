/*
 * Shows the for-sale pigeons from an exhibition search in a two-column grid, with pull-to-refresh
 * and load-more paging. onCreateViewLazy reads the search text and exhibition info, wires the
 * views and adapter, then loads the first page through searchSalePigeonPage. onRefresh sets
 * pageIndex to 0 and onLoadMoreRequested increments it before calling that same method. Its
 * observer replaces the list for page 0 and appends for any later page. pageIndex and
 * pageBeforeRefresh are the shared state that the failure paths roll back. Each trigger turns off
 * the other while it runs: a refresh disables load-more and a load-more disables the refresh
 * gesture.
 */
package com.belrorel.souge.ui.exhibitionHall.fragment;

import android.app.Activity;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.shizhefei.fragment.LazyFragment;
import com.belrorel.souge.R;
import com.belrorel.souge.bean.NewPage;
import com.belrorel.souge.bean.base.BaseBean;
import com.belrorel.souge.bean.enums.HomeSearchEnum;
import com.belrorel.souge.bean.exhibition.ExhibitionBaseInfo;
import com.belrorel.souge.bean.shop.GoodsRecord;
import com.belrorel.souge.model.TaskManager;
import com.belrorel.souge.provider.RetrofitProvider;
import com.belrorel.souge.retrofit.service.ExhibitionService;
import com.belrorel.souge.ui.exhibitionHall.adapter.ExhibitionHallSaleItemAdapter;
import com.belrorel.souge.utils.ActivityUtil;
import com.belrorel.souge.view.impl.sale.SalePigeonDetailActivity;
import com.trello.rxlifecycle2.android.FragmentEvent;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.observers.DisposableObserver;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;

/**
 * 展馆搜索-在售鸽子
 */
public class ExhibitionSearchContentSaleFragment extends LazyFragment implements BaseQuickAdapter.RequestLoadMoreListener, SwipeRefreshLayout.OnRefreshListener {

    private RecyclerView mRecyclerView;
    private ExhibitionHallSaleItemAdapter adapter;
    private SwipeRefreshLayout mSwipeRefreshLayout;
    /**
     * Zero-based page number sent with every request. It is raised before a load-more request and
     * lowered again if that request fails.
     */
    private int pageIndex = 0;
    /**
     * pageIndex as it was when a refresh started. A failed refresh restores it, so paging resumes
     * where it was.
     */
    private int pageBeforeRefresh = 0;

    private String searchContent;
    private ExhibitionBaseInfo exhibitionBaseInfo;

    @Override
    protected void onCreateViewLazy(Bundle savedInstanceState) {
        super.onCreateViewLazy(savedInstanceState);
        setContentView(R.layout.fragment_exhibition_search_content_sale);
        searchContent = getArguments().getString("data");
        exhibitionBaseInfo=(ExhibitionBaseInfo) getArguments().get("info");
        mRecyclerView = (RecyclerView) findViewById(R.id.recycler);
        mSwipeRefreshLayout = (SwipeRefreshLayout) findViewById(R.id.swipeLayout);
        mSwipeRefreshLayout.setOnRefreshListener(this);
        mSwipeRefreshLayout.setColorSchemeColors(Color.rgb(223, 48, 49));
        // Two columns in a vertical grid.
        mRecyclerView.setLayoutManager(new GridLayoutManager(TaskManager.getInstance().getCurrentContext(), 2, GridLayoutManager.VERTICAL, false));
        initAdapter();
        searchSalePigeonPage();
    }

    private void initAdapter() {
        adapter = new ExhibitionHallSaleItemAdapter(new ArrayList<>());
        View emptyView = View.inflate(TaskManager.getInstance().getCurrentContext(), R.layout.empty_page_center, null);
        TextView textView = emptyView.findViewById(R.id.text);
        textView.setText("没有相关内容哦");
        // The empty view appears whenever the adapter holds no items, for example after an empty
        // first page clears the list.
        adapter.setEmptyView(emptyView);
        // Binding to mRecyclerView lets the adapter call onLoadMoreRequested when the grid is
        // scrolled near its end.
        adapter.setOnLoadMoreListener(this, mRecyclerView);
        mRecyclerView.setAdapter(adapter);
        adapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                GoodsRecord sp = (GoodsRecord) adapter.getItem(position);
                // The clicked GoodsRecord is passed to the detail screen.
                ActivityUtil.startActivity((Activity) TaskManager.getInstance().getCurrentContext(), SalePigeonDetailActivity.class, sp);
            }
        });

    }

    /**
     * 分页获取在售鸽子流
     */
    private void searchSalePigeonPage() {
        // Sends the exhibition uid, the user key, the search text, the seller-pigeon search type
        // and the current pageIndex. The call runs on the io scheduler, and its callbacks run on
        // the main thread. It is disposed at fragment DESTROY, so no callback touches the views
        // afterwards.
        RetrofitProvider.provideRetrofitInstance(0)
                .create(ExhibitionService.class)
                .searchSalePigeonPage(exhibitionBaseInfo.uid,TaskManager.getInstance().getUserKey(),searchContent, HomeSearchEnum.HOME_SEARCH_APP_NAME_SELLER_PIGEON.getIndex(),pageIndex)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .compose(bindUntilEvent(FragmentEvent.DESTROY))
                .subscribe(new DisposableObserver<BaseBean<NewPage<GoodsRecord>>>() {
                    @Override
                    public void onStart() {
                        super.onStart();
                    }
                    @Override
                    public void onComplete() {
                        // Re-enables the refresh gesture that a load-more turned off and stops the
                        // spinner.
                        mSwipeRefreshLayout.setEnabled(true);
                        mSwipeRefreshLayout.setRefreshing(false);
                    }
                    @Override
                    public void onError(Throwable e) {
                        // A failed load-more steps back one page, for example from 3 to 2. A
                        // failed refresh (pageIndex 0) restores pageBeforeRefresh, for example 3.
                        // A failed first load leaves both at 0.
                        if (pageIndex > 0) {
                            pageIndex--;
                        } else {
                            pageIndex = pageBeforeRefresh;
                        }
                        // Turns load-more back on after onRefresh switched it off.
                        adapter.setEnableLoadMore(true);
                        adapter.loadMoreFail();
                        showNetworkError();
                        mSwipeRefreshLayout.setEnabled(true);
                        mSwipeRefreshLayout.setRefreshing(false);
                    }
                    @Override
                    public void onNext(BaseBean<NewPage<GoodsRecord>> value) {
                        if ("success".equals(value.status)) {
                            // An empty page ends paging. On page 0 the list is also cleared, so
                            // the empty view replaces any earlier results.
                            if (value.getValue().getList().size() < 1) {
                                adapter.loadMoreEnd();
                                adapter.loadMoreEnd(true);
                                showToast("没有更多了");
                                if (pageIndex == 0) {
                                    adapter.clear();
                                }
                                return;
                            }
                            adapter.loadMoreComplete();
                            // Page 0, from the first load or a refresh, replaces the list. Later
                            // pages are appended.
                            if (pageIndex == 0) {
                                adapter.setNewData(value.getValue().getList());
                            } else {
                                adapter.addData(value.getValue().getList());
                            }
                        } else {
                            // When the status is not "success", the list is left unchanged, the
                            // page load is marked failed so it can be retried and the server's
                            // tip is shown.
                            if (pageIndex > 0) {
                                // Only a load-more page is stepped back. A refresh answered this
                                // way stays at page 0.
                                pageIndex--;
                            }
                            adapter.loadMoreFail();
                            showToast(value.errorTip);
                        }
                    }
                });
    }

    @Override
    public void onRefresh() {
        // Stops a scroll from raising pageIndex while page 0 is loading.
        adapter.setEnableLoadMore(false);
        // Example: on page 2, a pull-to-refresh stores 2 here and requests page 0.
        pageBeforeRefresh = pageIndex;
        pageIndex = 0;
        searchSalePigeonPage();
    }

    @Override
    public void onLoadMoreRequested() {
        // Pull-to-refresh stays off until onComplete or onError turns it back on.
        mSwipeRefreshLayout.setEnabled(false);
        pageIndex = pageIndex + 1;
        searchSalePigeonPage();
    }


}
