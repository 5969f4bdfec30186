/*
 * Shows the current user's auction projects of type 0 as a paged list with pull-to-refresh and
 * load-more. Each fetch goes through getAuctionProjectsByType, which sends the shared pageIndex to
 * AuctionService. Page 0 replaces the list and later pages are appended. Tapping a row or its
 * modify button opens AuctionModifySubjectActivity for a result, and an OK result reloads from
 * page 0. A separate queryShowRate request passes a server flag to the adapter, and list requests
 * are tracked in disposables so onDestroy can drop them.
 */
package com.belrorel.souge.view.impl.auction;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.hss01248.dialog.StyledDialog;
import com.belrorel.souge.R;
import com.belrorel.souge.base.BaseActivity;
import com.belrorel.souge.bean.NewPage;
import com.belrorel.souge.bean.aution.AuctionProject;
import com.belrorel.souge.bean.base.BaseBean;
import com.belrorel.souge.model.TaskManager;
import com.belrorel.souge.provider.RetrofitProvider;
import com.belrorel.souge.retrofit.service.AuctionService;
import com.belrorel.souge.utils.ActivityUtil;
import com.belrorel.souge.view.impl.auction.adapter.AuctionWaitForPublishItemAdapter;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.observers.DisposableObserver;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;

public class AuctionWaitForPublishActivity extends BaseActivity implements BaseQuickAdapter.RequestLoadMoreListener, SwipeRefreshLayout.OnRefreshListener {

    /**
     * Request code for the modify screen; onActivityResult reloads the list only when the result
     * carries this code.
     */
    private static final int EDIT = 4;
    private RecyclerView mRecyclerView;
    private SwipeRefreshLayout mSwipeRefreshLayout;
    private AuctionWaitForPublishItemAdapter adapter;
    /**
     * Zero-based page that was last requested. Load-more increments it before the request and
     * failures roll it back. A value of 0 decides whether results replace or append and whether
     * the empty view is shown.
     */
    private int pageIndex = 0;
    /**
     * Last flag returned by a successful queryShowRate call; it is copied into the adapter.
     */
    private boolean queryShowRate;
    /**
     * Holds the list-request subscriptions so onDestroy can dispose them together.
     */
    private final CompositeDisposable disposables = new CompositeDisposable();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_auction_wait_for_publish);
        setBackListener();
        setCustomTitle("待发布拍卖");
        // init must run before initAdapter, because initAdapter attaches to mRecyclerView. The
        // adapter must exist before the first request, because the callbacks call into it.
        init();
        initAdapter();
        queryShowRate();
        pageIndex = 0;
        getAuctionProjectsByType(pageIndex);
    }

    private void initAdapter() {
        adapter = new AuctionWaitForPublishItemAdapter(R.layout.item_auction_wait_for_publish, new ArrayList<>());
        // The adapter calls onLoadMoreRequested when the user scrolls to the end of mRecyclerView.
        adapter.setOnLoadMoreListener(this, mRecyclerView);
        mRecyclerView.setAdapter(adapter);
        adapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                AuctionProject item = (AuctionProject) adapter.getItem(position);
                // A row tap and a modify-button tap both open the same screen with the clicked
                // project and the EDIT request code.
                ActivityUtil.startActivityForResult(AuctionWaitForPublishActivity.this, AuctionModifySubjectActivity.class, item, EDIT);
            }
        });
        adapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                // Only the modify child reacts here; clicks on any other registered child are
                // ignored.
                if (view.getId() == R.id.modify) {
                    AuctionProject item = (AuctionProject) adapter.getItem(position);
                    ActivityUtil.startActivityForResult(AuctionWaitForPublishActivity.this, AuctionModifySubjectActivity.class, item, EDIT);
                }
            }
        });
    }

    private void init() {
        mRecyclerView = (RecyclerView) findViewById(R.id.rv_list);
        mSwipeRefreshLayout = (SwipeRefreshLayout) findViewById(R.id.swipeLayout);
        mSwipeRefreshLayout.setOnRefreshListener(this);
        mSwipeRefreshLayout.setColorSchemeColors(Color.rgb(223, 48, 49));
        mRecyclerView.setLayoutManager(new LinearLayoutManager(this));
    }

    @Override
    public void onRefresh() {
        adapter.setEnableLoadMore(false);//这里的作用是防止下拉刷新的时候还可以上拉加载
        // Resetting to page 0 and clearing the adapter makes the response replace the data through
        // setNewData.
        pageIndex = 0;
        adapter.clear();
        getAuctionProjectsByType(pageIndex);
    }

    @Override
    public void onLoadMoreRequested() {
        // Swipe refresh is disabled while a page loads, so a refresh cannot reset pageIndex
        // mid-request; onError and onComplete enable it again.
        mSwipeRefreshLayout.setEnabled(false);
        // For example, from page 0 this requests page 1. If that call fails, pageIndex drops back
        // to 0, so the next load-more retries page 1.
        pageIndex++;
        getAuctionProjectsByType(pageIndex);
    }

    /**
     * Runs the request on the io scheduler and delivers callbacks on the main thread. The loading
     * dialog opens in onStart and is closed by onError or onComplete.
     */
    public void getAuctionProjectsByType(long page) {
        disposables.add(RetrofitProvider.provideRetrofitInstance(0).create(AuctionService.class)
            .getAuctionProjectsByType(TaskManager.getInstance().getUserKey(), 0, page)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribeWith(new DisposableObserver<BaseBean<NewPage<AuctionProject>>>() {
                @Override
                public void onStart() {
                    super.onStart();
                    StyledDialog.buildLoading(AuctionWaitForPublishActivity.this, "加载中...", true, false).show();
                }

                @Override
                public void onError(Throwable e) {
                    showNetworkError();
                    mSwipeRefreshLayout.setRefreshing(false);
                    mSwipeRefreshLayout.setEnabled(true);
                    // page is the value this request was made with. Only pages above 0 are rolled
                    // back, so pageIndex never goes below 0.
                    if (page > 0) pageIndex--;
                    adapter.loadMoreFail();
                    StyledDialog.dismissLoading();
                }

                @Override
                public void onComplete() {
                    mSwipeRefreshLayout.setRefreshing(false);
                    mSwipeRefreshLayout.setEnabled(true);
                    StyledDialog.dismissLoading();
                }

                @Override
                public void onNext(BaseBean<NewPage<AuctionProject>> bean) {
                    if (bean.getStatus().equals("success")) {
                        ArrayList<AuctionProject> list = bean.getValue().getList();
                        // An empty page ends load-more and shows a toast, then returns without
                        // changing the data. If it was the first page, the empty view is installed
                        // instead.
                        if (list.size() < 1) {
                            adapter.loadMoreEnd();
                            adapter.loadMoreEnd(true);
                            showToast("没有更多了");
                            if (pageIndex == 0) {
                                View view = View.inflate(AuctionWaitForPublishActivity.this, R.layout.view_listview_empty_view, null);
                                adapter.setEmptyView(view);
                            }
                            return;
                        }
                        // Marks this load-more step done so the next one can trigger. Page 0
                        // replaces the data and any later page is appended.
                        adapter.loadMoreComplete();
                        if (pageIndex == 0) {
                            adapter.setNewData(list);
                        } else {
                            adapter.addData(list);
                        }
                    } else {
                        // A status other than success is handled like a network failure: the page
                        // index is rolled back and load-more is marked failed.
                        showNetworkError();
                        if (page > 0) pageIndex--;
                        adapter.loadMoreFail();
                    }
                }
            }));
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only an OK result from the EDIT request reloads the list from page 0.
        if (resultCode == RESULT_OK) {
            if (requestCode == EDIT) {
                onRefresh();
            }
        }
    }

    @Override
    protected void onDestroy() {
        // Disposing pending list requests stops their callbacks from touching views after the
        // activity is gone.
        disposables.clear();
        super.onDestroy();
    }

    private void queryShowRate() {
        // One-off request whose errors are ignored; only a success status changes queryShowRate.
        RetrofitProvider.provideRetrofitInstance(0).create(AuctionService.class)
            .queryShowRate(TaskManager.getInstance().getUserKey())
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(new DisposableObserver<BaseBean<Boolean>>() {
                @Override
                public void onStart() {
                    super.onStart();
                }

                @Override
                public void onError(Throwable e) {

                }

                @Override
                public void onComplete() {

                }

                @Override
                public void onNext(BaseBean<Boolean> bean) {
                    if (bean.getStatus().equals("success")) {
                        queryShowRate = bean.getValue();
                        // The adapter is normally built before this call in onCreate; the check
                        // guards the case where it is not.
                        if (adapter != null)
                            adapter.setQueryShowRate(queryShowRate);
                    }
                }
            });
    }
}
