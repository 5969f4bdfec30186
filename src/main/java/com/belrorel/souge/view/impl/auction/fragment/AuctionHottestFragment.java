/*
 * Shows the hottest auctions as a two-column grid, paged from AuctionService with swipe-to-refresh
 * and load-more. Paging works as in the ending-soon list but sends no server timestamp. Each
 * response is matched against pageIndex and dropped if it is for a page no longer current. The
 * subscription ends when the view is destroyed. The observer times each request and gives the
 * start and arrival times to the adapter.
 */
package com.belrorel.souge.view.impl.auction.fragment;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.hss01248.dialog.StyledDialog;
import com.shizhefei.fragment.LazyFragment;
import com.belrorel.souge.R;
import com.belrorel.souge.bean.NewPage;
import com.belrorel.souge.bean.aution.AuctionPigeon;
import com.belrorel.souge.bean.weibo.FilterRule;
import com.belrorel.souge.model.TaskManager;
import com.belrorel.souge.provider.RetrofitProvider;
import com.belrorel.souge.retrofit.service.AuctionService;
import com.belrorel.souge.utils.TimeUtils;
import com.belrorel.souge.view.impl.auction.AuctionBuyerPigeonDetailActivity;
import com.belrorel.souge.view.impl.auction.adapter.AuctionPigeonNewItemAdapter;
import com.belrorel.souge.widget.divider.RecyclerSpace;
import com.trello.rxlifecycle2.android.FragmentEvent;
import com.umeng.analytics.MobclickAgent;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.observers.DisposableObserver;
import io.reactivex.schedulers.Schedulers;
import retrofit2.Retrofit;

import java.util.ArrayList;

public class AuctionHottestFragment extends LazyFragment implements BaseQuickAdapter.RequestLoadMoreListener,
        SwipeRefreshLayout.OnRefreshListener,LazyFragment.IOnFragmentSelectedListener {

    private RecyclerView mRecyclerView;
    private SwipeRefreshLayout mSwipeRefreshLayout;

    private AuctionPigeonNewItemAdapter adapter;

    /**
     * Zero-based page last requested; callbacks compare it with the page their request was for.
     */
    private int pageIndex = 0;
    /**
     * Start and arrival times of the latest accepted response, as returned by
     * TimeUtils.getNowTimeMills; they are always set together and passed to the adapter as a pair.
     */
    private long requestTime = 0;
    private long responseTime = 0;

    /**
     * Filter values passed unchanged to the service call; all start null and change only through
     * setFilter or setFilterAndRefresh.
     */
    private String filterId = null;
    private String gentleId = null;
    private String yuseId = null;
    private String yanshaId = null;
    private String pigeonTypeId = null;
    private String minPrice = null;
    private String maxPrice = null;

    /**
     * Views and adapter are built before the first request because the response handler writes to
     * both.
     */
    @Override
    protected void onCreateViewLazy(Bundle savedInstanceState) {
        super.onCreateViewLazy(savedInstanceState);
        setContentView(R.layout.fragment_auction_hottest);
        init();
        initAdapter();

        pageIndex = 0;

        getHotestPigeonsPage(pageIndex);

        // Registered after the first load; each later selection of this tab calls onRefresh and
        // reloads from page 0.
        setOnFragmentSelectedListener(this);
    }

    @Override
    public void onFragmentSelected() {
        onRefresh();
    }

    /**
     * The adapter starts empty and reports load-more requests to this fragment. A tap logs an
     * analytics event and opens the buyer detail screen with request code 5.
     */
    private void initAdapter() {
        adapter = new AuctionPigeonNewItemAdapter(new ArrayList<AuctionPigeon>());
        adapter.setOnLoadMoreListener(this,mRecyclerView);
        mRecyclerView.setAdapter(adapter);

        adapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                MobclickAgent.onEvent(getActivity(), "weibo_auction_detail");

                AuctionPigeon item = (AuctionPigeon) adapter.getItem(position);

                Intent intent = new Intent(getActivity(), AuctionBuyerPigeonDetailActivity.class);
                intent.putExtra("data",item);
                // Started through the activity with this fragment, so the result is delivered to
                // this fragment's onActivityResult.
                getActivity().startActivityFromFragment(AuctionHottestFragment.this,intent,5);
            }
        });

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only an OK result for request code 5 reloads page 0, without clearing first; the page-0
        // response replaces the data.
        if (resultCode == Activity.RESULT_OK && requestCode == 5){
            pageIndex = 0;
            getHotestPigeonsPage(pageIndex);
        }

    }

    private void init() {
        mRecyclerView = (RecyclerView) findViewById(R.id.rv_list);
        mSwipeRefreshLayout = (SwipeRefreshLayout) findViewById(R.id.swipeLayout);
        mSwipeRefreshLayout.setOnRefreshListener(this);
        mSwipeRefreshLayout.setColorSchemeColors(Color.rgb(223, 48, 49));

        mRecyclerView.setLayoutManager(new GridLayoutManager(getApplicationContext(),2));
        mRecyclerView.addItemDecoration(new RecyclerSpace(5, Color.parseColor("#eeeeee")));

    }

    /**
     * Load-more is switched off and the list cleared before page 0 is requested, so a scroll to
     * the end can't ask for page 1 meanwhile.
     */
    @Override
    public void onRefresh() {
        adapter.setEnableLoadMore(false);
        pageIndex = 0;
        adapter.clear();
        getHotestPigeonsPage(pageIndex);
    }



    /**
     * Pull-to-refresh is disabled while a later page loads and re-enabled in onComplete or
     * onError. Analytics events fire on reaching pages 2, 5 and 10.
     */
    @Override
    public void onLoadMoreRequested() {
        mSwipeRefreshLayout.setEnabled(false);
        pageIndex = pageIndex + 1;

        if (pageIndex == 2) {
            MobclickAgent.onEvent(getActivity(), "weibo_auction_paging_2");
        }
        if (pageIndex == 5) {
            MobclickAgent.onEvent(getActivity(), "weibo_auction_paging_5");
        }
        if (pageIndex == 10) {
            MobclickAgent.onEvent(getActivity(), "weibo_auction_paging_10");
        }

        getHotestPigeonsPage(pageIndex);
    }


    /**
     * currentPage is final so the observer can compare it with pageIndex when the result arrives.
     * A refresh or load-more started in between changes pageIndex and makes this response stale.
     */
    public void getHotestPigeonsPage(final long currentPage) {
        Retrofit retrofit = RetrofitProvider.provideRetrofitInstance(0);
        AuctionService service = retrofit.create(AuctionService.class);

        Observable<NewPage<AuctionPigeon>> observable = service.getHotestPigeonsPage(currentPage,filterId,gentleId,yuseId,
                yanshaId,pigeonTypeId,minPrice,maxPrice, TaskManager.getInstance().getUserKey());
        observable.subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .compose(bindUntilEvent(FragmentEvent.DESTROY_VIEW))
                .subscribe(new DisposableObserver<NewPage<AuctionPigeon>>() {
                    // Set in onStart, so each observer times only its own request.
                    private long startTime;

                    @Override
                    public void onStart() {
                        super.onStart();
                        startTime = TimeUtils.getNowTimeMills();
                        StyledDialog.buildLoading(getApplicationContext(), "加载中...", true, false).show();
                    }

                    @Override
                    public void onComplete() {
                        mSwipeRefreshLayout.setRefreshing(false);
                        mSwipeRefreshLayout.setEnabled(true);
                        StyledDialog.dismissLoading();
                    }

                    @Override
                    public void onError(Throwable e) {
                        showNetworkError();
                        mSwipeRefreshLayout.setRefreshing(false);
                        mSwipeRefreshLayout.setEnabled(true);
                        // pageIndex is lowered only while it still names this failed page.
                        // Example: page 3 fails with pageIndex 3, so it drops to 2 and the next
                        // load-more asks for page 3 again. If a refresh has reset it to 0, it is
                        // left alone.
                        if (currentPage == pageIndex && pageIndex > 0) {
                            pageIndex = pageIndex - 1;
                        }
                        adapter.loadMoreFail();
                        StyledDialog.dismissLoading();
                    }

                    @Override
                    public void onNext(NewPage<AuctionPigeon> auctionPigeon) {
                        // Example: load-more asks for page 2, then the user refreshes and
                        // pageIndex becomes 0. When page 2 arrives, 2 != 0, so neither the list
                        // nor the timing changes.
                        if (currentPage != pageIndex) {
                            return;
                        }
                        requestTime = startTime;
                        responseTime = TimeUtils.getNowTimeMills();
                        adapter.setRequestTimeAnResponseTime(requestTime,responseTime);

                        ArrayList<AuctionPigeon> list = new ArrayList<>();
                        if (auctionPigeon.list != null) {
                            for (AuctionPigeon pigeon : auctionPigeon.list) {
                                // Ads are dropped. A null list counts as the end of the data; a
                                // page of only ads is skipped.
                                if (pigeon.ad == false) {
                                    list.add(pigeon);
                                }
                            }

                        }

                        // Example: page 1 has two entries, both ads, so list is empty but
                        // auctionPigeon.list is not. pageIndex becomes 2 and page 2 is requested
                        // at once. On page 0 the adapter is first reset to the empty list.
                        if (list.size() < 1) {
                            if (auctionPigeon.list != null && auctionPigeon.list.size() > 0) {
                                if (pageIndex == 0) {
                                    adapter.setNewData(list);
                                }
                                pageIndex++;
                                getHotestPigeonsPage(pageIndex);
                                return;
                            }
                            // A null or empty list ends load-more for this list.
                            adapter.loadMoreEnd();
                            adapter.loadMoreEnd(true);
                            // The empty view shows only when nothing is loaded. An empty later
                            // page just stops load-more.
                            if (pageIndex == 0 || adapter.getData().isEmpty()) {
                                View view = View.inflate(getApplicationContext(), R.layout.view_listview_empty_view, null);
                                adapter.setEmptyView(view);
                            }

                        } else {
                            // Load-more is marked complete so the next scroll to the end can ask
                            // for another page. Page 0 replaces the adapter data, and later pages
                            // append to it.
                            adapter.loadMoreComplete();
                            if (pageIndex == 0) {
                                adapter.setNewData(list);
                            } else {
                                adapter.addData(list);
                            }

                        }
                    }
                });
    }

    /**
     * Stores filters without loading. Rows already shown stay until a refresh, but a load-more
     * before then uses the new values.
     */
    public void setFilter(String filterId ,String gentleId, String yuseId,
                             String yanshaId,String pigeonTypeId, String minPrice,String maxPrice) {
        this.filterId = filterId;
        this.gentleId = gentleId;
        this.yuseId = yuseId;
        this.yanshaId = yanshaId;
        this.pigeonTypeId = pigeonTypeId;
        this.minPrice = minPrice;
        this.maxPrice = maxPrice;
    }

    /**
     * Stores filters and reloads from page 0; onRefresh clears the adapter again, so this first
     * clear only empties the list a step earlier.
     */
    public void setFilterAndRefresh(String filterId ,String gentleId, String yuseId,
                          String yanshaId,String pigeonTypeId, String minPrice,String maxPrice) {
        this.filterId = filterId;
        this.gentleId = gentleId;
        this.yuseId = yuseId;
        this.yanshaId = yanshaId;
        this.pigeonTypeId = pigeonTypeId;
        this.minPrice = minPrice;
        this.maxPrice = maxPrice;


        adapter.clear();
        onRefresh();
    }

    /**
     * Returns a new FilterOption holding the current values, with pigeonTypeId stored as typeId;
     * assigning to its fields leaves this fragment unchanged.
     */
    public FilterRule.FilterOption getFilterOption(){
        FilterRule.FilterOption filterOption = new FilterRule.FilterOption();
        filterOption.filterId = filterId;
        filterOption.gentleId = gentleId;
        filterOption.yuseId = yuseId;
        filterOption.yanshaId = yanshaId;
        filterOption.typeId = pigeonTypeId;
        filterOption.minPrice = minPrice;
        filterOption.maxPrice = maxPrice;
        return filterOption;
    }
}
