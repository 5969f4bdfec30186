/*
 * Lists auction pigeon entries from the auction service's getAuctionPigeonBidSuccessFinally call,
 * passing the user key held by TaskManager, the page and 1. The list supports pull-to-refresh and
 * loads more pages on scroll. Ad rows are dropped, a page of only ads triggers the next page at
 * once, and request and response times go to the adapter. Every response that reaches onNext is
 * treated as data, with no status check. On error, the page index is stepped back only if it still
 * points at the page that failed.
 */
package com.belrorel.souge.view.impl.auction.fragment;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.hss01248.dialog.StyledDialog;
import com.shizhefei.fragment.LazyFragment;
import com.belrorel.souge.R;
import com.belrorel.souge.bean.NewPage;
import com.belrorel.souge.bean.aution.AuctionPigeon;
import com.belrorel.souge.bean.base.BaseBean;
import com.belrorel.souge.model.TaskManager;
import com.belrorel.souge.provider.RetrofitProvider;
import com.belrorel.souge.retrofit.service.AuctionService;
import com.belrorel.souge.ui.loftauction.LoftAuctionDetailActivity;
import com.belrorel.souge.utils.ActivityUtil;
import com.belrorel.souge.utils.TimeUtils;
import com.belrorel.souge.view.impl.auction.AuctionBuyerPigeonDetailActivity;
import com.belrorel.souge.view.impl.auction.adapter.AuctionPigeonItemAdapter;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.observers.DisposableObserver;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;

public class AuctionParticipationEndedFragment
        extends LazyFragment
        implements SwipeRefreshLayout.OnRefreshListener, BaseQuickAdapter.RequestLoadMoreListener {

    private RecyclerView mRecyclerView;
    private SwipeRefreshLayout mSwipeRefreshLayout;
    private AuctionPigeonItemAdapter adapter;
    /**
     * Zero-based page last requested, shared by refresh, load-more and the observer. A value of 0
     * makes onNext replace the adapter data instead of appending.
     */
    private int pageIndex = 0;

    @Override
    protected void onCreateViewLazy(Bundle savedInstanceState) {
        super.onCreateViewLazy(savedInstanceState);
        setContentView(R.layout.fragment_auction_participation_ended);

        init();
        initAdapter();

        pageIndex = 0;
        getAuctionPigeonBidSuccessFinally(pageIndex);
    }


    private void initAdapter() {
        adapter = new AuctionPigeonItemAdapter(R.layout.item_auction_pigeon, new ArrayList<>());
        adapter.setOnLoadMoreListener(this, mRecyclerView);
        mRecyclerView.setAdapter(adapter);
        adapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                AuctionPigeon rowsBean = (AuctionPigeon) adapter.getItem(position);
                // The constant-first comparison sends an entry with a null project type to the
                // default detail screen rather than throwing.
                if ("AUCTION_PIGEON_GONGPENG".equals(rowsBean.auctionProjectTypeEnum)) {
                    // Starts the activity from TaskManager's current context, passing the entry id
                    // and its project id as strings under "data" and "liveId".
                    Intent intent = new Intent(TaskManager.getInstance().getCurrentContext(), LoftAuctionDetailActivity.class);
                    intent.putExtra("data", String.valueOf(rowsBean.id));
                    intent.putExtra("liveId", String.valueOf(rowsBean.auctionProjectId));
                    TaskManager.getInstance().getCurrentContext().startActivity(intent);
                } else {
                    ActivityUtil.startActivity(getActivity(), AuctionBuyerPigeonDetailActivity.class, rowsBean);
                }
            }
        });

    }

    private void init() {
        mRecyclerView = (RecyclerView) this.findViewById(R.id.rv_list);
        mSwipeRefreshLayout = (SwipeRefreshLayout) this.findViewById(R.id.swipeLayout);
        mSwipeRefreshLayout.setOnRefreshListener(this);
        mSwipeRefreshLayout.setColorSchemeColors(Color.rgb(223, 48, 49));
        mRecyclerView.setLayoutManager(new LinearLayoutManager(getApplicationContext()));
    }


    @Override
    public void onRefresh() {
        // Disabling load-more during the reload keeps it from raising pageIndex past 0 before page
        // 0 returns.
        adapter.setEnableLoadMore(false);
        pageIndex = 0;
        adapter.clear();
        getAuctionPigeonBidSuccessFinally(pageIndex);
    }

    @Override
    public void onLoadMoreRequested() {
        // Keeps a refresh from resetting pageIndex until this request completes or fails.
        mSwipeRefreshLayout.setEnabled(false);
        pageIndex++;
        getAuctionPigeonBidSuccessFinally(pageIndex);
    }

    /**
     * requestTime is set in onStart and responseTime in onNext, then both are passed to the
     * adapter.
     */
    private long requestTime = 0;
    private long responseTime = 0;

    /**
     * 获取竞拍成功的信鸽
     */
    public void getAuctionPigeonBidSuccessFinally(long pageIndex) {
        RetrofitProvider
                .provideRetrofitInstance(0)
                .create(AuctionService.class)
                .getAuctionPigeonBidSuccessFinally(TaskManager.getInstance().getUserKey(), pageIndex, 1)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new DisposableObserver<BaseBean<NewPage<AuctionPigeon>>>() {

                    @Override
                    public void onStart() {
                        super.onStart();
                        //准备请求网络
                        requestTime = TimeUtils.getNowTimeMills();
                        StyledDialog.buildLoading(getApplicationContext(), "加载中...", true, false).show();

                    }

                    @Override
                    public void onComplete() {
                        //完结
                        mSwipeRefreshLayout.setRefreshing(false);
                        mSwipeRefreshLayout.setEnabled(true);
                        StyledDialog.dismissLoading();
                    }


                    @Override
                    public void onError(Throwable e) {
                        showNetworkError();
                        // Comparing with the failed page avoids undoing a later change. If page 3
                        // fails while the field is still 3, it drops to 2, but if a refresh has
                        // already set it to 0, it stays 0.
                        if (pageIndex > 0 && AuctionParticipationEndedFragment.this.pageIndex == pageIndex) {
                            AuctionParticipationEndedFragment.this.pageIndex--;
                        }
                        mSwipeRefreshLayout.setRefreshing(false);
                        mSwipeRefreshLayout.setEnabled(true);
                        adapter.loadMoreFail();
                        StyledDialog.dismissLoading();
                    }

                    @Override
                    public void onNext(BaseBean<NewPage<AuctionPigeon>> tBaseBean) {
                        //解析服务器返回的数据
                        responseTime = TimeUtils.getNowTimeMills();
                        adapter.setRequestTimeAnResponseTime(requestTime, responseTime);
                        ArrayList<AuctionPigeon> rows = new ArrayList<>();
                        // A null list leaves rows empty, which is handled below as the end of the
                        // data.
                        if (tBaseBean.getValue().list != null) {
                            for (AuctionPigeon pigeon : tBaseBean.getValue().list) {
                                // Ads are dropped; a page holding only ads is skipped and the next
                                // page is requested.
                                if (!pigeon.ad) {
                                    rows.add(pigeon);
                                }
                            }

                        }
                        if (rows.size() < 1) {
                            if (tBaseBean.getValue().list != null && tBaseBean.getValue().list.size() > 0) {
                                // Worked example: a page 4 holding only ads moves pageIndex from 4
                                // to 5 and requests page 5 straight away.
                                getAuctionPigeonBidSuccessFinally(++AuctionParticipationEndedFragment.this.pageIndex);
                                return;
                            }
                            adapter.loadMoreEnd();
                            adapter.loadMoreEnd(true);
                            // The empty view appears only when nothing is loaded. An empty later
                            // page keeps the rows already shown.
                            if (AuctionParticipationEndedFragment.this.pageIndex == 0 || adapter.getData().isEmpty()) {

                                // Still runs when earlier pages were all ads and a later page is
                                // empty, because the adapter then has no rows.
                                View view = View.inflate(getApplicationContext(), R.layout.view_listview_empty_view, null);
                                adapter.setEmptyView(view);
                            }
                            return;
                        } else {
                            adapter.loadMoreComplete();
                            // Page 0 replaces the data and any other index appends onto what is
                            // already shown.
                            if (AuctionParticipationEndedFragment.this.pageIndex == 0) {
                                adapter.setNewData(rows);
                            } else {
                                adapter.addData(rows);
                            }

                        }
                    }
                });
    }

}
