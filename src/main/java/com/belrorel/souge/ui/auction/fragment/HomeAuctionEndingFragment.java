/*
 * Shows the ending-soon auction list as a paged single-column list or two-column grid that can be
 * filtered and switched between layouts at runtime. getWillEndPigeonsPage requests one page, drops
 * ad entries and hands the rest to ImageSizeService with type AUCTION_ENDING; the adapter only
 * receives data later in loadImgSuccess, which EventBus calls on the main thread. pageIndex is
 * shared state: load-more raises it, refresh and a returning detail screen reset it to 0, failures
 * roll it back, and responses for any other page are ignored. The filters and the first page's
 * requestDate go with every request.
 */
package com.belrorel.souge.ui.auction.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.hss01248.dialog.StyledDialog;
import com.shizhefei.fragment.LazyFragment;
import com.belrorel.souge.R;
import com.belrorel.souge.bean.aution.AuctionPigeon;
import com.belrorel.souge.bean.bo.AuctionWillEndPage;
import com.belrorel.souge.bean.event.EventBoolean;
import com.belrorel.souge.bean.event.EventHomeAuctionPigeon;
import com.belrorel.souge.bean.event.EventHomeAuctionRefresh;
import com.belrorel.souge.bean.weibo.FilterRule;
import com.belrorel.souge.model.TaskManager;
import com.belrorel.souge.provider.RetrofitProvider;
import com.belrorel.souge.retrofit.service.AuctionService;
import com.belrorel.souge.service.ImageSizeService;
import com.belrorel.souge.ui.auction.adapter.HomeAuctionPigeonGridItemAdapter;
import com.belrorel.souge.ui.auction.adapter.HomeAuctionPigeonListItemAdapter;
import com.belrorel.souge.utils.SPUtils;
import com.belrorel.souge.utils.TimeUtils;
import com.belrorel.souge.view.impl.auction.AuctionBuyerPigeonDetailActivity;
import com.umeng.analytics.MobclickAgent;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.observers.DisposableObserver;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class HomeAuctionEndingFragment extends LazyFragment implements LazyFragment.IOnFragmentSelectedListener, BaseQuickAdapter.RequestLoadMoreListener {
    /**
     * Tags this tab's image events and, being 0, is also passed as the first page number.
     */
    private static final int AUCTION_ENDING = 0;
    private RecyclerView mRecyclerView;
    private BaseQuickAdapter adapter;
    /**
     * Reassigned in loadImgSuccess to the adapter's own list, so a layout switch can build a new
     * adapter over the items already loaded.
     */
    private List<AuctionPigeon> auctionPigeons = new ArrayList<>();
    /**
     * Taken from the requestDate of a page-0 response and sent with every later request; null
     * until the first response arrives.
     */
    private String time;
    private int pageIndex = 0;
    /**
     * All seven filter fields stay null until setFilter or setFilterAndRefresh stores values.
     */
    private String filterId = null;
    private String gentleId = null;
    private String yuseId = null;
    private String yanshaId = null;
    private String pigeonTypeId = null;
    private String minPrice = null;
    private String maxPrice = null;
    /**
     * True for the two-column grid, false for the list; read from preferences at start and
     * replaced by grid/list events.
     */
    private boolean gridOrList;

    @Override
    protected void onCreateViewLazy(Bundle savedInstanceState) {
        super.onCreateViewLazy(savedInstanceState);
        setContentView(R.layout.fragment_home_auction_ending);
        // Registers before the first request so its image events are not missed; onDestroyViewLazy
        // unregisters.
        EventBus.getDefault().register(this);
        gridOrList=new SPUtils("sougetianxia").getBoolean("auction_pigeon_list_or_grid",false);
        // init must run before initAdapter, which needs mRecyclerView for the header's parent and
        // the load-more binding.
        init();
        initAdapter();
        pageIndex = 0;
        getWillEndPigeonsPage(AUCTION_ENDING);
        setOnFragmentSelectedListener(this);
    }

    @Override
    protected void onDestroyViewLazy() {
        super.onDestroyViewLazy();
        EventBus.getDefault().unregister(this);
    }

    private void initAdapter() {

        if (gridOrList) {
            adapter = new HomeAuctionPigeonGridItemAdapter(auctionPigeons);
            // Inflated against the RecyclerView's parent only to get matching layout params;
            // attachToRoot false keeps it out of that parent.
            View view = LayoutInflater.from(TaskManager.getInstance().getCurrentContext()).inflate(R.layout.header_5dp_padding, (ViewGroup) mRecyclerView.getParent(), false);
            adapter.addHeaderView(view);
        } else {
            adapter = new HomeAuctionPigeonListItemAdapter(auctionPigeons);
        }
        adapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                AuctionPigeon auctionPigeon = (AuctionPigeon) adapter.getItem(position);

                if ("PIGEON_MODE_SELECT".equals(auctionPigeon.pigeonModeEnum)) {
                    MobclickAgent.onEvent(getActivity(), "weibo_auction_ad");
                } else {
                    MobclickAgent.onEvent(getActivity(), "weibo_auction_normal");
                }

                Intent intent = new Intent(getActivity(), AuctionBuyerPigeonDetailActivity.class);
                intent.putExtra("data", auctionPigeon);
                // Request code 4 is what onActivityResult checks to reload from page 0 when the
                // detail screen returns RESULT_OK.
                getActivity().startActivityFromFragment(HomeAuctionEndingFragment.this, intent, 4);
            }
        });
        // Load-more fires once the user scrolls within nine items of the end.
        adapter.setPreLoadNumber(9);
        adapter.setOnLoadMoreListener(this, mRecyclerView);
        mRecyclerView.setAdapter(adapter);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == Activity.RESULT_OK && requestCode == 4) {
            pageIndex = 0;
            getWillEndPigeonsPage(AUCTION_ENDING);
        }
    }

    @Override
    public void onFragmentSelected() {
        onRefresh();
    }

    private void init() {
        mRecyclerView = (RecyclerView) findViewById(R.id.recycler);
        if (gridOrList) {
            StaggeredGridLayoutManager layoutManager = new StaggeredGridLayoutManager(2, StaggeredGridLayoutManager.VERTICAL);
            // 0 is GAP_HANDLING_NONE, so the grid does not reorder items to fill column gaps.
            layoutManager.setGapStrategy(0);
            mRecyclerView.setLayoutManager(layoutManager);
            mRecyclerView.setItemAnimator(null);
        } else {
            mRecyclerView.setLayoutManager(new LinearLayoutManager(TaskManager.getInstance().getCurrentContext()));
        }


        mRecyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                // After switching from list to grid, refresh while the top items are visible
                if (gridOrList && list2Grid) {
                    StaggeredGridLayoutManager layoutManager = (StaggeredGridLayoutManager) recyclerView.getLayoutManager();

                    int[] ints = layoutManager.findFirstVisibleItemPositions(null);
                    if (ints != null) {
                        int first = ints[0];
                        if ((first == 0 || first == 1) && adapter != null) {
                            adapter.notifyDataSetChanged();
                        }
                    }
                }
            }
        });
    }

    public void onRefresh() {
        // Load-more is switched off so a scroll during the reload cannot start a second page
        // request.
        adapter.setEnableLoadMore(false);
        pageIndex = 0;
        adapter.clear();


        // pageIndex is 0 here, so the response will replace the data rather than append to it.
        getWillEndPigeonsPage(pageIndex);
    }

    @Override
    public void onLoadMoreRequested() {
        // Raised before the request so onNext can match the response to it; onError lowers it
        // again if this page fails.
        pageIndex++;
        // Counts load-more steps since the last reset, so these analytics events fire on the 2nd,
        // 5th and 10th.
        if (pageIndex == 2) {       //加载更多超过2次
            MobclickAgent.onEvent(getActivity(), "weibo_auction_paging_2");
        }
        if (pageIndex == 5) {       //超过5次
            MobclickAgent.onEvent(getActivity(), "weibo_auction_paging_5");
        }
        if (pageIndex == 10) {      //超过10次
            MobclickAgent.onEvent(getActivity(), "weibo_auction_paging_10");
        }
        getWillEndPigeonsPage(pageIndex);

    }

    /**
     * Every callback compares pageNo with pageIndex, so callers set pageIndex to the same value
     * before calling.
     */
    public void getWillEndPigeonsPage(final long pageNo) {

        // Sends the page number, the stored time, all seven filter values and the user key.
        Observable<AuctionWillEndPage> observable = RetrofitProvider.provideRetrofitInstance(0).create(AuctionService.class).getWillEndPigeonsPage(pageNo, time, filterId, gentleId, yuseId, yanshaId, pigeonTypeId, minPrice, maxPrice, TaskManager.getInstance().getUserKey());
        observable.subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()
        ).subscribe(new DisposableObserver<AuctionWillEndPage>() {
            @Override
            public void onComplete() {
                StyledDialog.dismissLoading();
            }

            @Override
            public void onError(Throwable e) {
                showNetworkError();
                // Rolls back a failed load-more so the next attempt asks for the same page: if
                // page 3 fails while pageIndex is 3, it returns to 2 and the next load-more
                // requests 3 again. A failed page 0 is not rolled back.
                if (pageNo > 0 && pageIndex == pageNo) {
                    pageIndex--;
                }
                adapter.loadMoreFail();
                StyledDialog.dismissLoading();
            }

            @Override
            public void onNext(AuctionWillEndPage auctionFree) {
                // Drops stale responses: if a refresh set pageIndex to 0 while page 3 was in
                // flight, the page-3 result is ignored.
                if (pageNo != pageIndex) {
                    return;
                }
                if (pageIndex == 0) {
                    // Only the first page sets time, so later pages are requested against that
                    // same stored value.
                    time = auctionFree.requestDate;
                }
                ArrayList<AuctionPigeon> auctionPigeons = new ArrayList<>();

                if (null != auctionFree.page) {
                    for (AuctionPigeon auctionPigeon : auctionFree.page.list) {
                        if (!auctionPigeon.ad) {
                            auctionPigeons.add(auctionPigeon);
                        }
                    }
                }
                // A page that held only ads is skipped and the next page is requested. An empty
                // page ends paging, and the empty view is shown when nothing is loaded.
                if (auctionPigeons.size() < 1) {
                    if (null != auctionFree.page && auctionFree.page.list.size() > 0) {
                        if (pageIndex == 0) {
                            // Cleared now because the next page's result will be appended, not
                            // set: page 0 holding 10 ads clears the old items, moves to page 1,
                            // and page 1's items are added to the empty list.
                            adapter.clear();
                        }
                        pageIndex++;
                        getWillEndPigeonsPage(pageIndex);
                        return;
                    }
                    adapter.loadMoreEnd();
                    // Ends paging and, with true, hides the load-more footer.
                    adapter.loadMoreEnd(true);
                    // The empty view appears when the empty page was the first one or nothing is
                    // held yet.
                    if (pageIndex == 0 || adapter.getData().isEmpty()) {
                        View view = View.inflate(getApplicationContext(), R.layout.view_listview_empty_view, null);
                        adapter.setEmptyView(view);
                    }
                    return;
                }
                // The filtered list is not shown here; within this class it reaches the adapter
                // only through loadImgSuccess with type AUCTION_ENDING.
                ImageSizeService.startAuctionPigeonService(TaskManager.getInstance().getCurrentContext(), auctionPigeons, AUCTION_ENDING);
            }

            @Override
            public void onStart() {
                super.onStart();
                // Stamped as each request starts and handed to the adapter together with
                // responseTime.
                requestTime = TimeUtils.getNowTimeMills();
                // This loading dialog is closed in onComplete or onError, or by a String error
                // event.
                StyledDialog.buildLoading(getApplicationContext(), "加载中...", true, false).show();
            }
        });


    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void loadImgSuccess(EventHomeAuctionPigeon eventHomeAuctionPigeon) {

        ArrayList<AuctionPigeon> data = eventHomeAuctionPigeon.list;

        // Completes the load-more state before the null and empty checks, so an empty or foreign
        // event still ends the spinner.
        adapter.loadMoreComplete();


        if (data == null)
            return;
        if (data.size() == 0)
            return;


        // Taken when this event arrives, not in onNext.
        responseTime = TimeUtils.getNowTimeMills();


        // The cast follows gridOrList, which must match the adapter class set by initAdapter or
        // onEventGridListChanged.
        if (gridOrList) {
            ((HomeAuctionPigeonGridItemAdapter) adapter).setRequestTimeAnResponseTime(requestTime, responseTime);
        } else {
            ((HomeAuctionPigeonListItemAdapter) adapter).setRequestTimeAnResponseTime(requestTime, responseTime);
        }

        // Events of another type have already completed load-more above but change no data.
        if (eventHomeAuctionPigeon.type == AUCTION_ENDING) {
            if (pageIndex == 0) {//刷新
                adapter.setNewData(data);
            } else {//加载更多
                adapter.addData(data);

            }
            auctionPigeons = adapter.getData();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void loadImgError(String msg) {
        // Any String posted on EventBus reaches this handler and ends both the load-more and
        // loading states.
        adapter.loadMoreFail();

        StyledDialog.dismissLoading();
    }


    /**
     * Only stores the filters; they apply from the next request, such as the refresh done when
     * this tab is selected.
     */
    public void setFilter(String filterId, String gentleId, String yuseId, String yanshaId, String pigeonTypeId, String minPrice, String maxPrice) {
        this.filterId = filterId;
        this.gentleId = gentleId;
        this.yuseId = yuseId;
        this.yanshaId = yanshaId;
        this.pigeonTypeId = pigeonTypeId;
        this.minPrice = minPrice;
        this.maxPrice = maxPrice;
    }

    public void setFilterAndRefresh(String filterId, String gentleId, String yuseId, String yanshaId, String pigeonTypeId, String minPrice, String maxPrice) {
        this.filterId = filterId;
        this.gentleId = gentleId;
        this.yuseId = yuseId;
        this.yanshaId = yanshaId;
        this.pigeonTypeId = pigeonTypeId;
        this.minPrice = minPrice;
        this.maxPrice = maxPrice;
        // Clears before onRefresh, which clears again and requests page 0 with the new filters.
        adapter.clear();
        onRefresh();
    }

    /**
     * Returns a snapshot of the current filters; pigeonTypeId is reported as typeId.
     */
    public FilterRule.FilterOption getFilterOption() {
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

    private long requestTime = 0;
    private long responseTime = 0;
    /**
     * Set on switching to grid and read by the scroll listener in init; cleared on switching back
     * to list.
     */
    private boolean list2Grid = false;

    /**
     * Rebuilds the layout manager and adapter for the new mode while keeping the user near the
     * same item.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventGridListChanged(EventBoolean eventBoolean) {
        gridOrList = eventBoolean.value;
        responseTime = TimeUtils.getNowTimeMills();

        if (gridOrList) {  //切换为grid
            list2Grid = true;
            int firstItem=0;

            if (null != mRecyclerView.getLayoutManager()) {
                // Reads the first fully visible item from the current manager as a
                // LinearLayoutManager; stays 0 when no manager is set.
                firstItem = ((LinearLayoutManager) mRecyclerView.getLayoutManager()).findFirstCompletelyVisibleItemPosition();

            }

            StaggeredGridLayoutManager mRecyclerViewLayoutManager = new StaggeredGridLayoutManager(2, StaggeredGridLayoutManager.VERTICAL);
            mRecyclerViewLayoutManager.setGapStrategy(0);
            mRecyclerView.setLayoutManager(mRecyclerViewLayoutManager);
            mRecyclerView.setItemAnimator(null);


            // A new adapter over the same list keeps the loaded items without refetching, and the
            // stored request and response times carry over.
            adapter = new HomeAuctionPigeonGridItemAdapter(auctionPigeons);
            HomeAuctionPigeonGridItemAdapter gridItemAdapter = (HomeAuctionPigeonGridItemAdapter) adapter;
            gridItemAdapter.setRequestTimeAnResponseTime(requestTime, responseTime);
            mRecyclerView.setAdapter(adapter);
            mRecyclerView.scrollToPosition(firstItem);

        } else {
            list2Grid = false;
            int[] ints = null;
            if (null != mRecyclerView.getLayoutManager()) {
                // The grid reports one first position per column; the first column's value is used
                // below, with 0 as fallback.
                ints = ((StaggeredGridLayoutManager) mRecyclerView.getLayoutManager()).findFirstVisibleItemPositions(null);
            }
            mRecyclerView.setLayoutManager(new LinearLayoutManager(TaskManager.getInstance().getCurrentContext()));
            adapter = new HomeAuctionPigeonListItemAdapter(auctionPigeons);
            HomeAuctionPigeonListItemAdapter listItemAdapter = (HomeAuctionPigeonListItemAdapter) adapter;
            listItemAdapter.setRequestTimeAnResponseTime(requestTime, responseTime);  //设置请求时间和响应时间
            mRecyclerView.setAdapter(adapter);
            if (ints != null && ints.length > 0) {
                mRecyclerView.scrollToPosition(ints[0]);
            } else {
                mRecyclerView.scrollToPosition(0);
            }

        }
        // The new adapter needs the click listener, load-more binding and preload count again,
        // since initAdapter set them only on the old one.
        adapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                AuctionPigeon auctionPigeon = (AuctionPigeon) adapter.getItem(position);
                if ("PIGEON_MODE_SELECT".equals(auctionPigeon.pigeonModeEnum)) {
                    MobclickAgent.onEvent(getActivity(), "weibo_auction_ad");
                } else {
                    MobclickAgent.onEvent(getActivity(), "weibo_auction_normal");

                }
                Intent intent = new Intent(getActivity(), AuctionBuyerPigeonDetailActivity.class);
                intent.putExtra("data", auctionPigeon);
                getActivity().startActivityFromFragment(HomeAuctionEndingFragment.this, intent, 4);
            }
        });

        adapter.setOnLoadMoreListener(this, mRecyclerView);
        adapter.setPreLoadNumber(9);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void loadImgError(EventHomeAuctionRefresh eventHomeAuctionRefresh) {
        // A refresh event reloads this list from page 0.
        onRefresh();
    }

}
