/*
 * Shows a paged feed of recommended auction pigeons, either as a two-column staggered grid or as a
 * single-column list, narrowed by up to seven optional filter values. Pages are fetched through
 * AuctionService on an IO thread. The non-ad items of a successful page go to ImageSizeService,
 * and the adapter is filled only when a matching EventHomeAuctionPigeon arrives on the EventBus.
 * pageIndex is shared by the request, load-more, ad-skip and event paths. It is advanced before a
 * request, rolled back on failure, and read when results arrive to choose between replacing and
 * appending.
 */
package com.belrorel.souge.ui.auction.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.hss01248.dialog.StyledDialog;
import com.shizhefei.fragment.LazyFragment;
import com.belrorel.souge.R;
import com.belrorel.souge.bean.NewPage;
import com.belrorel.souge.bean.aution.AuctionPigeon;
import com.belrorel.souge.bean.base.BaseBean;
import com.belrorel.souge.bean.event.EventBoolean;
import com.belrorel.souge.bean.event.EventHomeAuctionPigeon;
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

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.observers.DisposableObserver;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * The fragment is its own load-more listener and its own selection listener, so reselecting it
 * reloads the feed from page 0.
 */
public class HomeAuctionRecommendFragment extends LazyFragment implements LazyFragment.IOnFragmentSelectedListener, BaseQuickAdapter.RequestLoadMoreListener {

    /**
     * Type tag passed to ImageSizeService and checked in loadImgSuccess, so only events carrying
     * this value change this list.
     */
    private static final int AUCTION_RECOMMEND = 2;
    private BaseQuickAdapter adapter;
    //是否为格子形式展示
    private boolean gridOrList;
    //切换过展示方式后为true.
    private boolean list2Grid;
    private RecyclerView mRecyclerView;
    /**
     * Backing list given to each new adapter. After every load it is reassigned to
     * adapter.getData(), so a layout switch rebuilds the new adapter from the items already shown.
     */
    private List<AuctionPigeon> auctionPigeons = new ArrayList<>();
    /**
     * Zero-based page of the latest request. At 0, arriving results replace the list; at higher
     * values they are appended.
     */
    private int pageIndex = 0;

    //筛选条件
    private String filterId = null;
    /**
     * Every filter field starts null and is sent to the request as it stands. The fields are
     * written by setFilter or setFilterAndRefresh and read back by getFilterOption.
     */
    private String gentleId = null;
    private String yuseId = null;
    private String yanshaId = null;
    private String pigeonTypeId = null;
    private String minPrice = null;
    private String maxPrice = null;

    /**
     * requestTime is taken when a request subscribes and responseTime when its results or a layout
     * switch arrive. Both are passed to the adapter through setRequestTimeAnResponseTime.
     */
    private long requestTime = 0;
    private long responseTime = 0;

    /**
     * Holds in-flight requests. It is cleared when the view is destroyed and before every page-0
     * request, so an older request's observer stops running after a refresh.
     */
    private final CompositeDisposable disposables = new CompositeDisposable();

    @Override
    protected void onCreateViewLazy(Bundle savedInstanceState) {
        super.onCreateViewLazy(savedInstanceState);

        setContentView(R.layout.fragment_home_auction_recommend);

        EventBus.getDefault().register(this);

        SPUtils shared = new SPUtils("sougetianxia");
        // The layout choice is persisted in preferences, and false (the default) means list.
        gridOrList = shared.getBoolean("auction_pigeon_list_or_grid", false);

        // init must run before initAdapter, because initAdapter uses mRecyclerView for the
        // header's parent and for the load-more binding.
        init();

        initAdapter();

        pageIndex = 0;

        getRecommendAuctionPigeonByPage(pageIndex);

        setOnFragmentSelectedListener(this);
    }

    @Override
    protected void onDestroyViewLazy() {
        super.onDestroyViewLazy();
        // Matches the register call in onCreateViewLazy. Clearing the disposables keeps request
        // callbacks from touching the destroyed view, and the loading dialog is dismissed because
        // onStart may have left it showing.
        EventBus.getDefault().unregister(this);
        disposables.clear();
        StyledDialog.dismissLoading();
    }

    /**
     * Rolls pageIndex back after a failed page so that the next load-more asks for the same page
     * again. For example, load-more moves pageIndex from 2 to 3 and page 3 fails, so pageIndex
     * returns to 2. A late failure for page 2 after a refresh has reset pageIndex to 0 changes
     * nothing.
     */
    private void revertFailedPage(long page) {
        if (page > 0 && pageIndex == page) {
            pageIndex--;
        }
    }

    private void initAdapter() {

        if (gridOrList) {
            adapter = new HomeAuctionPigeonGridItemAdapter(auctionPigeons);

            // Only the grid adapter gets a padding header, inflated against the RecyclerView's
            // parent without being attached to it.
            View headView = LayoutInflater.from(TaskManager.getInstance().getCurrentContext())
                    .inflate(R.layout.header_5dp_padding, (ViewGroup) mRecyclerView.getParent(), false);
            adapter.addHeaderView(headView);
        } else {
            adapter = new HomeAuctionPigeonListItemAdapter(auctionPigeons);
        }
        // A tap logs an analytics event chosen by the pigeon's mode, then opens the detail screen
        // with request code 4. This listener is repeated in onEventGridListChanged, so the two
        // must be kept in step.
        adapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter1, View view, int position) {
                AuctionPigeon auctionPigeon = (AuctionPigeon) adapter1.getItem(position);

                if ("PIGEON_MODE_SELECT".equals(auctionPigeon.pigeonModeEnum)) {
//                    广告
                    MobclickAgent.onEvent(getActivity(), "weibo_auction_ad");
                } else {
                    MobclickAgent.onEvent(getActivity(), "weibo_auction_normal");
                }

                Intent intent = new Intent(getActivity(), AuctionBuyerPigeonDetailActivity.class);
                intent.putExtra("data", auctionPigeon);
                getActivity().startActivityFromFragment(HomeAuctionRecommendFragment.this, intent, 4);
            }
        });

        // Load-more is requested while 9 items still remain before the end, not only when the last
        // row is reached.
        adapter.setPreLoadNumber(9);
        adapter.setOnLoadMoreListener(this, mRecyclerView);

        mRecyclerView.setAdapter(adapter);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // A RESULT_OK return from the detail screen reloads page 0. Unlike onRefresh, the list is
        // not cleared first, so the old items stay until setNewData replaces them.
        if (resultCode == Activity.RESULT_OK) {
            if (requestCode == 4) {
                pageIndex = 0;
                getRecommendAuctionPigeonByPage(pageIndex);
            }
        }

    }

    @Override
    public void onFragmentSelected() {
        onRefresh();
    }

    private void init() {
        mRecyclerView = (RecyclerView) findViewById(R.id.recycler);

        if (gridOrList) {
            // Two vertical columns with gap handling off and no item animator, the same setup that
            // onEventGridListChanged builds when switching to grid. Keep the two in step.
            final StaggeredGridLayoutManager gridLayoutManager =
                    new StaggeredGridLayoutManager(2, StaggeredGridLayoutManager.VERTICAL);
            gridLayoutManager.setGapStrategy(StaggeredGridLayoutManager.GAP_HANDLING_NONE);
            mRecyclerView.setLayoutManager(gridLayoutManager);

            mRecyclerView.setItemAnimator(null);
        } else {
            mRecyclerView.setLayoutManager(new LinearLayoutManager(TaskManager.getInstance().getCurrentContext()));
        }


        mRecyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
            }

            @Override
            public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);

                // list2Grid is set to true on every layout switch and never reset. After the first
                // switch, each scroll in grid mode that shows position 0 or 1 at the top of the
                // first column redraws the whole adapter.
                if (gridOrList && list2Grid) {
//                    切换到 grid后，首个可见位置为0或1时刷新列表.
                    int[] positions = ((StaggeredGridLayoutManager) recyclerView.getLayoutManager()).findFirstVisibleItemPositions(null);
                    if (positions != null) {
                        int firstPosition = positions[0];
                        if (firstPosition == 0 || firstPosition == 1) {
                            if (adapter != null) {
                                adapter.notifyDataSetChanged();
                            }
                        }
                    }

                }
            }
        });


    }

    /**
     * Load-more is turned off while page 0 reloads, and the adapter is emptied before the request.
     */
    public void onRefresh() {
        adapter.setEnableLoadMore(false);
        pageIndex = 0;
        adapter.clear();
        getRecommendAuctionPigeonByPage(pageIndex);
    }

    @Override
    public void onLoadMoreRequested() {
        // pageIndex is advanced before the request, and revertFailedPage undoes this on failure.
        // Analytics events mark reaching pages 2, 5 and 10.
        pageIndex++;

        if (pageIndex == 2) {
            MobclickAgent.onEvent(getActivity(), "weibo_auction_paging_2");
        }

        if (pageIndex == 5) {
            MobclickAgent.onEvent(getActivity(), "weibo_auction_paging_5");
        }

        if (pageIndex == 10) {
            MobclickAgent.onEvent(getActivity(), "weibo_auction_paging_10");
        }

        getRecommendAuctionPigeonByPage(pageIndex);
    }


    public void getRecommendAuctionPigeonByPage(final long page) {
        // A page-0 request cancels any pending pages and closes their loading dialog, so results
        // from an earlier filter or page cannot arrive after the reload.
        if (page == 0) {
            disposables.clear();
            StyledDialog.dismissLoading();
        }
        // Each request carries the page, all seven filter values and the current user key.
        disposables.add(RetrofitProvider.provideRetrofitInstance(0)
                .create(AuctionService.class)
                .getRecommendAuctionPigeonByPage(page, filterId, gentleId, yuseId, yanshaId, pigeonTypeId, minPrice, maxPrice, TaskManager.getInstance().getUserKey())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeWith(new DisposableObserver<BaseBean<NewPage<AuctionPigeon>>>() {
                    @Override
                    public void onStart() {
                        super.onStart();

                        // onStart runs on subscription, before the network call, so requestTime
                        // marks when the request was issued.
                        requestTime = TimeUtils.getNowTimeMills();

                        StyledDialog.buildLoading(getApplicationContext(), "加载中...", true, false).show();
                    }

                    @Override
                    public void onComplete() {
                        // Only the dialog is closed here, because the list is updated later in
                        // loadImgSuccess.
                        StyledDialog.dismissLoading();
                    }

                    @Override
                    public void onError(Throwable e) {
                        // A network failure shows an error, undoes the page advance, and puts the
                        // load-more footer into its failed state so that it can be retried.
                        showNetworkError();
                        revertFailedPage(page);
                        adapter.loadMoreFail();

                        StyledDialog.dismissLoading();
                    }

                    @Override
                    public void onNext(BaseBean<NewPage<AuctionPigeon>> baseBean) {
                        // Items flagged as ads are dropped, and only the remaining items count
                        // toward whether the page is empty.
                        if ("success".equals(baseBean.status)) {
                            ArrayList<AuctionPigeon> data = new ArrayList<>();
                            if (baseBean.value.list != null) {
                                for (AuctionPigeon ele : baseBean.value.list) {
                                    if (!ele.ad) {
                                        data.add(ele);
                                    }
                                }
                            }

                            // A page of only ads is skipped and the next page is requested. An empty
                            // page ends paging; the footer is then hidden by loadMoreEnd(true), and
                            // the empty view is shown when nothing is loaded.
                            if (data.size() < 1) {
                                if (baseBean.value.list != null && baseBean.value.list.size() > 0) {
                                    // Ad skipping advances pageIndex itself, not the page
                                    // argument. For example, page 0 holding 10 ads only clears the
                                    // adapter, sets pageIndex to 1 and requests page 1.
                                    if (pageIndex == 0) {
                                        adapter.clear();
                                    }
                                    pageIndex++;
                                    getRecommendAuctionPigeonByPage(pageIndex);
                                    return;
                                }
                                adapter.loadMoreEnd();
                                adapter.loadMoreEnd(true);

                                // The empty view is set when this was the first page or when the
                                // adapter holds nothing.
                                if (pageIndex == 0 || adapter.getData().isEmpty()) {
//                                    empty view
                                    View emptyView = View.inflate(getApplicationContext(),
                                            R.layout.view_listview_empty_view, null);
                                    adapter.setEmptyView(emptyView);
                                }
                            } else {

                                // Non-empty pages are handed to ImageSizeService with the
                                // AUCTION_RECOMMEND tag. The items reach the adapter only when the
                                // resulting EventHomeAuctionPigeon is handled in loadImgSuccess.
                                ImageSizeService.startAuctionPigeonService(TaskManager.getInstance().getCurrentContext(), data, AUCTION_RECOMMEND);

                            }

                        } else {
                            // A non-success status shows the server's errorTip and is then treated
                            // like a network failure.
                            showToast(baseBean.errorTip);
                            revertFailedPage(page);
                            adapter.loadMoreFail();
                        }
                    }
                }));
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void loadImgSuccess(EventHomeAuctionPigeon eventHomeAuctionPigeon) {
        ArrayList<AuctionPigeon> auctionPigeons = eventHomeAuctionPigeon.list;
        adapter.loadMoreComplete();

        if (auctionPigeons == null) {
            return;
        }
        if (auctionPigeons.size() == 0) {
            return;
        }

        responseTime = TimeUtils.getNowTimeMills();

        if (gridOrList) {
            ((HomeAuctionPigeonGridItemAdapter) adapter).setRequestTimeAnResponseTime(requestTime, responseTime);
        } else {
            ((HomeAuctionPigeonListItemAdapter) adapter).setRequestTimeAnResponseTime(requestTime, responseTime);
        }

        if (eventHomeAuctionPigeon.type == AUCTION_RECOMMEND) {

            if (pageIndex == 0) {
                adapter.setNewData(auctionPigeons);
            } else {
                adapter.addData(auctionPigeons);
            }

            // Keeps the field pointing at the adapter's live data so that a later layout switch
            // rebuilds the new adapter from the same items.
            this.auctionPigeons = adapter.getData();
        }

    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void loadImgError(String message) {

        adapter.loadMoreFail();

        StyledDialog.dismissLoading();
    }

    /**
     * Stores the filters without reloading, and the next request made by any path uses them.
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

    /**
     * Stores the filters and reloads from page 0 through onRefresh.
     */
    public void setFilterAndRefresh(String filterId, String gentleId, String yuseId, String yanshaId, String pigeonTypeId, String minPrice, String maxPrice) {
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
     * Returns a new FilterOption holding the current filter values, with pigeonTypeId copied into
     * typeId.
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

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventGridListChanged(EventBoolean eventBoolean) {
        gridOrList = eventBoolean.value;

        responseTime = TimeUtils.getNowTimeMills();

        if (gridOrList) {
            list2Grid = true;

            int firstCompleteVisiableItemPosition = 0;

            if (mRecyclerView.getLayoutManager() != null) {
                LinearLayoutManager linearLayoutManager = (LinearLayoutManager) mRecyclerView.getLayoutManager();

                firstCompleteVisiableItemPosition = linearLayoutManager.findFirstCompletelyVisibleItemPosition();
            }

            final StaggeredGridLayoutManager gridLayoutManager =
                    new StaggeredGridLayoutManager(2, StaggeredGridLayoutManager.VERTICAL);
            gridLayoutManager.setGapStrategy(StaggeredGridLayoutManager.GAP_HANDLING_NONE);
            mRecyclerView.setLayoutManager(gridLayoutManager);

            mRecyclerView.setItemAnimator(null);

            // The new adapter is built from auctionPigeons and given the stored request time and
            // the new response time.
            adapter = new HomeAuctionPigeonGridItemAdapter(auctionPigeons);

            ((HomeAuctionPigeonGridItemAdapter) adapter).setRequestTimeAnResponseTime(requestTime, responseTime);

            mRecyclerView.setAdapter(adapter);

            // Keeps the first fully visible list item in view after the switch, or position 0 when
            // there was no layout manager.
            mRecyclerView.scrollToPosition(firstCompleteVisiableItemPosition);

        } else {
            // The list branch also sets list2Grid. The scroll listener acts on it only while
            // gridOrList is true.
            list2Grid = true;

            int[] lastPositions = null;

            if (mRecyclerView.getLayoutManager() != null) {
                StaggeredGridLayoutManager staggeredGridLayoutManager =
                        (StaggeredGridLayoutManager) mRecyclerView.getLayoutManager();

                lastPositions = staggeredGridLayoutManager.findFirstVisibleItemPositions(null);
            }

            mRecyclerView.setLayoutManager(new LinearLayoutManager(TaskManager.getInstance().getCurrentContext()));
            adapter = new HomeAuctionPigeonListItemAdapter(auctionPigeons);
            ((HomeAuctionPigeonListItemAdapter) adapter).setRequestTimeAnResponseTime(requestTime, responseTime);

            mRecyclerView.setAdapter(adapter);

            // The first span's first visible grid position becomes the list position, and position
            // 0 is used when none was found.
            if (lastPositions != null && lastPositions.length > 0) {
                mRecyclerView.scrollToPosition(lastPositions[0]);
            } else {
                mRecyclerView.scrollToPosition(0);
            }

        }

        // The new adapter needs the same click handling as the one built in initAdapter.
        adapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter1, View view, int position) {
                AuctionPigeon auctionPigeon = (AuctionPigeon) adapter1.getItem(position);

                if ("PIGEON_MODE_SELECT".equals(auctionPigeon.pigeonModeEnum)) {
//                    广告
                    MobclickAgent.onEvent(getActivity(), "weibo_auction_ad");
                } else {
                    MobclickAgent.onEvent(getActivity(), "weibo_auction_normal");
                }

                Intent intent = new Intent(getActivity(), AuctionBuyerPigeonDetailActivity.class);
                intent.putExtra("data", auctionPigeon);
                getActivity().startActivityFromFragment(HomeAuctionRecommendFragment.this, intent, 4);
            }
        });

        // Load-more is bound again because the previous adapter's binding is lost with it.
        adapter.setOnLoadMoreListener(this, mRecyclerView);
        adapter.setPreLoadNumber(9);
    }
}
