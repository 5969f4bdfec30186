/*
 * Shows a paged, pull-to-refresh list of past auction projects from AuctionService and opens a
 * detail screen when a row is tapped. onCreate runs init before initAdapter, then requests page 0.
 * onRefresh and onLoadMoreRequested both go through getAuctionProjectsByType and share the
 * pageIndex counter: refresh resets it to 0, load-more increments it, and a failed page steps it
 * back. Each request's subscription is added to mDisposables, which onDestroy disposes so no
 * result reaches the views after the activity is gone.
 */
package com.belrorel.souge.view.impl.auction;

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
import com.belrorel.souge.view.impl.auction.adapter.AuctionHistoryAuctioningItemAdapter;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.observers.DisposableObserver;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;

public class AuctionHistoryActivity extends BaseActivity implements BaseQuickAdapter.RequestLoadMoreListener, SwipeRefreshLayout.OnRefreshListener{

    private AuctionHistoryAuctioningItemAdapter adapter;
    private SwipeRefreshLayout mSwipeRefreshLayout;
    private RecyclerView mRecyclerView;

    /**
     * Zero-based index of the newest page requested. The response handler reads it to decide
     * whether to replace or append rows, so it must be set before each request.
     */
    private int pageIndex = 0;
    /**
     * Holds every page request so that onDestroy can cancel all in-flight requests at once.
     */
    private final CompositeDisposable mDisposables = new CompositeDisposable();
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_auction_history);

        setBackListener();
        setCustomTitle("历史拍卖");
        // init must run before initAdapter, because initAdapter hands mRecyclerView to the
        // load-more listener and would pass null otherwise.
        init();
        initAdapter();

        pageIndex = 0;
        getAuctionProjectsByType(pageIndex);
    }

    @Override
    protected void onDestroy() {
        // Disposing before super stops pending responses from updating views while the activity is
        // torn down.
        mDisposables.dispose();
        super.onDestroy();
    }

    private void initAdapter() {

        adapter = new AuctionHistoryAuctioningItemAdapter(R.layout.item_auction_history_auctioning,new ArrayList<>());

        // Ties load-more to this RecyclerView, so reaching the end of the list calls
        // onLoadMoreRequested.
        adapter.setOnLoadMoreListener(this, mRecyclerView);
        mRecyclerView.setAdapter(adapter);
        adapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // The tapped project is passed to the detail screen, which casts it back from its
                // intent extras.
                AuctionProject subject = (AuctionProject) adapter.getItem(position);
                ActivityUtil.startActivity(AuctionHistoryActivity.this, AuctionHistoryDetailActivity.class, subject);
            }
        });
    }

    private void init() {
        mRecyclerView = findViewById(R.id.rv_list);
        mSwipeRefreshLayout = findViewById(R.id.swipeLayout);
        mSwipeRefreshLayout.setOnRefreshListener(this);
        mSwipeRefreshLayout.setColorSchemeColors(Color.rgb(0xDF, 0x30, 0x31));
        mRecyclerView.setLayoutManager(new LinearLayoutManager(this));
    }

    @Override
    public void onRefresh() {
        // Load-more is switched off while the list restarts, so a bottom-of-list request cannot
        // fire for a stale page during the page-0 reload.
        adapter.setEnableLoadMore(false);
        pageIndex = 0;
        adapter.clear();
        getAuctionProjectsByType(pageIndex);
    }

    @Override
    public void onLoadMoreRequested() {
        // Pull-to-refresh is disabled while a page loads and is re-enabled in onComplete or
        // onError, so a refresh cannot reset pageIndex in the middle of a request.
        mSwipeRefreshLayout.setEnabled(false);
        // Example: with pages 0 and 1 shown, pageIndex becomes 2 and page 2 is requested. If that
        // fails, the handler steps pageIndex back to 1, so the next retry asks for page 2 again.
        pageIndex++;
        getAuctionProjectsByType(pageIndex);
    }

    /**
     * Fetches one page for the current user with a fixed type argument of 2. Network work runs on
     * the IO scheduler and results arrive on the main thread, so the adapter can be updated
     * directly. page is the index captured at call time, while the handler also reads the live
     * pageIndex.
     */
    public void getAuctionProjectsByType(final long page) {
        mDisposables.add(RetrofitProvider.provideRetrofitInstance(0).create(AuctionService.class)
                .getAuctionProjectsByType(TaskManager.getInstance().getUserKey(),2,page)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeWith(new DisposableObserver<BaseBean<NewPage<AuctionProject>>>() {
                    @Override
                    protected void onStart() {
                        super.onStart();
                        // A loading dialog is shown for each request and dismissed in onComplete
                        // or onError.
                        StyledDialog.buildLoading(AuctionHistoryActivity.this, "加载中...", true, false).show();
                    }
                    @Override
                    public void onNext(BaseBean<NewPage<AuctionProject>> newPageBaseBean) {
                        if(newPageBaseBean.getStatus().equals("success")){
                            ArrayList<AuctionProject> subjects = newPageBaseBean.getValue().getList();
                            // An empty page means there are no more rows, so loading further is
                            // ended. On the first page an empty-state view is shown instead of a
                            // blank list.
                            if(subjects.size()<1){
                                adapter.loadMoreEnd();
                                adapter.loadMoreEnd(true);
                                showToast("没有更多了");
                                if (pageIndex == 0) {
                                    View emptyView = View.inflate(AuctionHistoryActivity.this, R.layout.view_listview_empty_view, null);
                                    adapter.setEmptyView(emptyView);
                                }
                                return;
                            }else{
                                adapter.loadMoreComplete();
                                // Page 0 replaces the adapter contents on the first load or a
                                // refresh; later pages are appended after the existing rows.
                                if (pageIndex == 0) {
                                    adapter.setNewData(subjects);
                                } else {
                                    adapter.addData(subjects);
                                }
                            }
                        }else{
                            // A non-success status is handled like a network failure: load-more is
                            // marked failed so the user can retry, and pageIndex is rolled back
                            // unless page 0 was requested, which keeps it from going negative.
                            showNetworkError();
                            adapter.loadMoreFail();
                            if (page > 0) pageIndex--;
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        // A transport error rolls back the same state as a bad status. It also
                        // stops the refresh spinner, re-enables pull-to-refresh and closes the
                        // loading dialog, because onComplete does not follow an error.
                        showNetworkError();
                        mSwipeRefreshLayout.setRefreshing(false);
                        mSwipeRefreshLayout.setEnabled(true);
                        adapter.loadMoreFail();
                        if (page > 0) pageIndex--;
                        StyledDialog.dismissLoading();
                    }

                    @Override
                    public void onComplete() {
                        // After a successful response, the spinner stops, pull-to-refresh comes
                        // back on after being disabled in onLoadMoreRequested, and the loading
                        // dialog closes.
                        mSwipeRefreshLayout.setRefreshing(false);
                        mSwipeRefreshLayout.setEnabled(true);
                        StyledDialog.dismissLoading();
                    }

                }));
    }
}
