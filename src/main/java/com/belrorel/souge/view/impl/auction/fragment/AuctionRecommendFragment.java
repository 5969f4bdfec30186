/*
 * Shows a paged list of recommended auction projects that loads its first page when the fragment's
 * view is lazily created and reloads from the first page whenever the fragment is selected.
 * Pull-to-refresh and the adapter's load-more callback both go through getRecommendProjectPage,
 * which fetches off the main thread and applies results on it. The shared pageIndex holds the page
 * currently wanted, and responses for any other page are ignored. While a load-more is running,
 * pull-to-refresh is switched off, and it is switched back on when the request finishes or fails.
 */
package com.belrorel.souge.view.impl.auction.fragment;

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
import com.belrorel.souge.bean.aution.AuctionProject;
import com.belrorel.souge.provider.RetrofitProvider;
import com.belrorel.souge.retrofit.service.AuctionService;
import com.belrorel.souge.utils.ActivityUtil;
import com.belrorel.souge.view.impl.auction.AuctionBuyerAuctioningDetailActivity;
import com.belrorel.souge.view.impl.auction.adapter.AuctionProjectItemAdapter;
import com.umeng.analytics.MobclickAgent;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.observers.DisposableObserver;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;

public class AuctionRecommendFragment extends LazyFragment implements
    BaseQuickAdapter.RequestLoadMoreListener, SwipeRefreshLayout.OnRefreshListener,
    LazyFragment.IOnFragmentSelectedListener {

  /**
   * Zero-based page currently shown or being requested: load-more adds one, refresh sets it to 0,
   * and a failed request for this page steps it back by one.
   */
  private int pageIndex = 0;
  private AuctionProjectItemAdapter adapter;
  private RecyclerView mRecyclerView;
  private SwipeRefreshLayout mSwipeRefreshLayout;

  /**
   * init must run before initAdapter, because initAdapter attaches the adapter and its load-more
   * listener to mRecyclerView; the adapter must exist before the first fetch's callbacks touch it.
   */
  @Override protected void onCreateViewLazy(Bundle savedInstanceState) {
    super.onCreateViewLazy(savedInstanceState);
    setContentView(R.layout.fragment_auction_recommend);
    init();

    initAdapter();

    pageIndex = 0;
    getRecommendProjectPage(0);

    setOnFragmentSelectedListener(this);
  }

  private void initAdapter() {
    adapter =
        new AuctionProjectItemAdapter(R.layout.item_auction_project, new ArrayList<AuctionProject>());
    adapter.setOnLoadMoreListener(this, mRecyclerView);
    mRecyclerView.setAdapter(adapter);
    adapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
      @Override public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
        AuctionProject item = (AuctionProject) adapter.getItem(position);
        ActivityUtil.startActivity(getActivity(), AuctionBuyerAuctioningDetailActivity.class, item);
      }
    });
  }

  /**
   * Each time the fragment is selected, the list is cleared and reloaded from page 0.
   */
  @Override public void onFragmentSelected() {
    onRefresh();
  }

  private void init() {
    mRecyclerView = (RecyclerView) findViewById(R.id.rv_list);
    mSwipeRefreshLayout = (SwipeRefreshLayout) findViewById(R.id.swipeLayout);
    mSwipeRefreshLayout.setOnRefreshListener(this);
    mSwipeRefreshLayout.setColorSchemeColors(Color.rgb(223, 48, 49));

    mRecyclerView.setLayoutManager(new LinearLayoutManager(getApplicationContext()));
  }

  /**
   * Load-more is turned off and the list is cleared before page 0 is requested, so an in-flight
   * later page cannot append to the fresh list; onNext also drops it because its page no longer
   * equals pageIndex.
   */
  @Override public void onRefresh() {
    adapter.setEnableLoadMore(false);
    pageIndex = 0;
    adapter.clear();
    getRecommendProjectPage(pageIndex);
  }

  @Override public void onLoadMoreRequested() {
    // Refresh is disabled while paging, so a swipe cannot reset pageIndex mid-request; onComplete
    // or onError turns it back on.
    mSwipeRefreshLayout.setEnabled(false);
    pageIndex++;
    // Analytics events are sent each time paging reaches the third, sixth or eleventh page
    // (pageIndex 2, 5, 10).
    if (pageIndex == 2) {
      MobclickAgent.onEvent(getActivity(), "weibo_auction_paging_2");
    }
    if (pageIndex == 5) {
      MobclickAgent.onEvent(getActivity(), "weibo_auction_paging_5");
    }
    if (pageIndex == 10) {
      MobclickAgent.onEvent(getActivity(), "weibo_auction_paging_10");
    }
    getRecommendProjectPage(pageIndex);
  }

  public void getRecommendProjectPage(long page) {
    RetrofitProvider.provideRetrofitInstance(0)
        .create(AuctionService.class)
        .getRecommendProjectPage(page)
        .subscribeOn(Schedulers.io())
        .observeOn(AndroidSchedulers.mainThread())
        .subscribe(new DisposableObserver<NewPage<AuctionProject>>() {

          @Override public void onStart() {
            super.onStart();
            StyledDialog.buildLoading(getApplicationContext(), "加载中...", true, false).show();
          }

          // In RxJava a stream ends with either onComplete or onError, never both, so each path
          // restores the refresh layout and dismisses the loading dialog itself.
          @Override public void onComplete() {
            mSwipeRefreshLayout.setRefreshing(false);
            mSwipeRefreshLayout.setEnabled(true);
            StyledDialog.dismissLoading();
          }

          @Override public void onError(Throwable e) {
            // Rolls back only if this is still the wanted page: with pageIndex 3 and page 3
            // failing, pageIndex becomes 2, so the next load-more asks for 3 again.
            if (page == pageIndex) {
              pageIndex--;
            }
            showNetworkError();
            mSwipeRefreshLayout.setRefreshing(false);
            mSwipeRefreshLayout.setEnabled(true);
            adapter.loadMoreFail();
            StyledDialog.dismissLoading();
          }

          @Override public void onNext(NewPage<AuctionProject> totalInfo) {
            // Drops stale results, e.g. page 3 arriving after a refresh has already set pageIndex
            // to 0.
            if (page != pageIndex) {
              return;
            }
            ArrayList<AuctionProject> monthlyList = totalInfo.getList();

            // An empty page ends load-more; on page 0 it also means there are no results at all,
            // so the empty view is shown.
            if (monthlyList.size() < 1) {
              adapter.loadMoreEnd();
              adapter.loadMoreEnd(true);
              if (pageIndex == 0) {
                View emptyView =
                    View.inflate(getApplicationContext(), R.layout.view_listview_empty_view, null);
                adapter.setEmptyView(emptyView);
              }
              return;
            }

            adapter.loadMoreComplete();
            // Page 0 replaces the adapter's data, and later pages are appended.
            if (pageIndex == 0) {
              adapter.setNewData(monthlyList);
            } else {
              adapter.addData(monthlyList);
            }
          }
        });
  }
}
