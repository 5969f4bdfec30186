/*
 * Shows the newest auction pigeons in a paged RecyclerView, either as a list or as a two-column
 * staggered grid, loaded from a filtered network request. Each page comes from AuctionService; its
 * non-ad items go to ImageSizeService, and the finished list returns as an EventHomeAuctionPigeon
 * on EventBus, where loadImgSuccess either replaces the adapter data (page 0) or appends to it.
 * The pageIndex field is shared state across all of this: refresh, filter changes and returning
 * from a detail screen reset it to 0, load-more raises it, errors step it back, and responses for
 * any other page are dropped. An EventBoolean switches the display mode by rebuilding the layout
 * manager and adapter over the same data list. EventBus registration follows the lazy view's
 * create and destroy calls.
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
import io.reactivex.observers.DisposableObserver;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class HomeAuctionNewestProjectFragment extends LazyFragment implements LazyFragment.IOnFragmentSelectedListener, BaseQuickAdapter.RequestLoadMoreListener {

    /**
     * Tag passed to ImageSizeService with each page; loadImgSuccess only adds results whose event
     * type equals 3.
     */
    private static final int AUCTION_NEWEST = 3;

    private RecyclerView mRecyclerView;
    private BaseQuickAdapter adapter;

    /**
     * Starts empty and is replaced by the adapter's own data list after each successful load, so a
     * grid/list switch rebuilds the new adapter over the rows already loaded.
     */
    private List<AuctionPigeon> auctionPigeons = new ArrayList<AuctionPigeon>();

    /**
     * Zero-based page currently shown or requested; the request callbacks compare against it to
     * drop responses for pages no longer wanted.
     */
    private int pageIndex = 0;

    /**
     * Filter values sent with every page request; null means no value is sent for that criterion.
     * They change only through setFilter and setFilterAndRefresh.
     */
    private String filterId = null;

    private String gentleId = null;
    private String yuseId = null;
    private String yanshaId = null;

    private String pigeonTypeId = null;

    private String minPrice = null;
    private String maxPrice = null;

    /**
     * Time a request started and time its images finished, both handed to whichever adapter is
     * current.
     */
    private long requestTime = 0;
    private long responseTime = 0;

    /**
     * True selects the two-column staggered grid, false the single-column list.
     */
    private boolean gridOrList = false;     //默认列表
    /**
     * Set by the first grid/list switch and not cleared anywhere in this class; once set, the
     * scroll listener redraws the grid near its top.
     */
    private boolean list2Grid = false;

    @Override
    protected void onCreateViewLazy(Bundle savedInstanceState) {
        super.onCreateViewLazy(savedInstanceState);
        setContentView(R.layout.fragment_home_auction_newest_project);
        EventBus.getDefault().register(this);

        // The saved mode must be read before init and initAdapter, because both choose layout
        // manager and adapter from it.
        gridOrList = new SPUtils("sougetianxia").getBoolean("auction_pigeon_list_or_grid", false);
        // init has to run first because initAdapter uses mRecyclerView for the header's parent and
        // the load-more binding.
        init();
        initAdapter();
        pageIndex = 0;
        getNewestAuctionPigeonByPage(pageIndex);
        // From here on, each time this page becomes the selected one, the list reloads from page
        // 0.
        setOnFragmentSelectedListener(this);
    }

    @Override
    protected void onDestroyViewLazy() {
        super.onDestroyViewLazy();
        // Unregistering with the view keeps EventBus from delivering image results to an adapter
        // whose view is gone.
        EventBus.getDefault().unregister(this);
    }

    private void initAdapter() {
        if (gridOrList) {
            adapter = new HomeAuctionPigeonGridItemAdapter(auctionPigeons);
            // Grid mode adds a small header row; the list adapter gets none, and the adapters
            // built later by onEventGridListChanged add none either.
            View headerView = LayoutInflater.from(TaskManager.getInstance().getCurrentContext())
                    .inflate(R.layout.header_5dp_padding, (ViewGroup) mRecyclerView.getParent(), false);
            adapter.addHeaderView(headerView);
        } else {
            adapter = new HomeAuctionPigeonListItemAdapter(auctionPigeons);
        }

        adapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                AuctionPigeon data = (AuctionPigeon) adapter.getItem(position);

                // Items in PIGEON_MODE_SELECT are counted under a separate analytics event from
                // ordinary items; both then open the same detail screen.
                if ("PIGEON_MODE_SELECT".equals(data.pigeonModeEnum)) {
                    MobclickAgent.onEvent(getActivity(), "weibo_auction_ad");
                } else {
                    MobclickAgent.onEvent(getActivity(), "weibo_auction_normal");
                }

                Intent intent = new Intent(getActivity(), AuctionBuyerPigeonDetailActivity.class);
                intent.putExtra("data", data);

                // Request code 4 is what onActivityResult checks to reload the list when the
                // detail screen returns RESULT_OK.
                getActivity().startActivityFromFragment(HomeAuctionNewestProjectFragment.this, intent, 4);
            }
        });
        // The next page is asked for once scrolling comes within nine items of the end of the
        // loaded data.
        adapter.setPreLoadNumber(9);
        adapter.setOnLoadMoreListener(this, mRecyclerView);
        mRecyclerView.setAdapter(adapter);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The list is not cleared here; the page-0 response reaches loadImgSuccess with pageIndex
        // 0, so setNewData replaces the old rows.
        if (resultCode == Activity.RESULT_OK && requestCode == 4) {
            pageIndex = 0;
            getNewestAuctionPigeonByPage(pageIndex);
        }
    }

    @Override
    public void onFragmentSelected() {
        onRefresh();
    }

    private void init() {
        mRecyclerView = (RecyclerView) findViewById(R.id.recycler);

        if (gridOrList) {
            // Two vertical columns with gap handling turned off, so items are not moved between
            // spans as the user scrolls.
            StaggeredGridLayoutManager layoutManager = new StaggeredGridLayoutManager(2, StaggeredGridLayoutManager.VERTICAL);
            layoutManager.setGapStrategy(StaggeredGridLayoutManager.GAP_HANDLING_NONE);
            mRecyclerView.setLayoutManager(layoutManager);
            // Removing the item animator avoids change animations during the full redraws the
            // scroll listener triggers.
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
                // Only after a switch into grid mode: when the first column's top visible position
                // is 0 or 1, the whole grid is redrawn so the top rows are laid out again.
                if (gridOrList && list2Grid) {
                    int[] firsts = ((StaggeredGridLayoutManager) recyclerView.getLayoutManager()).findFirstVisibleItemPositions(null);

                    if (firsts != null) {
                        int firstIndex = firsts[0];
                        if ((firstIndex == 0 || firstIndex == 1) && adapter != null) {
                            adapter.notifyDataSetChanged();
                        }
                    }
                }
            }
        });
    }

    public void onRefresh() {
        // Load-more is turned off so the footer cannot request a next page while page 0 is still
        // loading.
        adapter.setEnableLoadMore(false);
        pageIndex = 0;
        adapter.clear();
        getNewestAuctionPigeonByPage(pageIndex);
    }

    @Override
    public void onLoadMoreRequested() {
        // The page number rises before the request; if the request fails, onError lowers it again
        // so the retry asks for the same page.
        pageIndex++;
        // Paging depth is counted in analytics only at pages 2, 5 and 10.
        if (pageIndex == 2) {
            MobclickAgent.onEvent(getActivity(), "weibo_auction_paging_2");
        }
        if (pageIndex == 5) {
            MobclickAgent.onEvent(getActivity(), "weibo_auction_paging_5");
        }
        if (pageIndex == 10) {
            MobclickAgent.onEvent(getActivity(), "weibo_auction_paging_10");
        }
        getNewestAuctionPigeonByPage(pageIndex);
    }

    /**
     * The parameter pageIndex is the page asked for and is kept by the observer below;
     * HomeAuctionNewestProjectFragment.this.pageIndex is the page wanted now.
     */
    public void getNewestAuctionPigeonByPage(long pageIndex) {
        // A new service proxy is made for every call; the user key is sent along with the seven
        // filter values.
        AuctionService auctionService = RetrofitProvider.provideRetrofitInstance(0).create(AuctionService.class);
        auctionService.getNewestAuctionPigeonByPage(pageIndex, filterId, gentleId, yuseId, yanshaId, pigeonTypeId, minPrice, maxPrice, TaskManager.getInstance().getUserKey())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new DisposableObserver<BaseBean<NewPage<AuctionPigeon>>>() {
                    @Override
                    public void onComplete() {
                        // This also ends the loading dialog when onNext ignored a stale page or
                        // handed the items to the image service.
                        StyledDialog.dismissLoading();
                    }

                    @Override
                    public void onError(Throwable e) {
                        showNetworkError();
                        // The retry footer calls onLoadMoreRequested again, which must ask for the
                        // same page.
                        if (HomeAuctionNewestProjectFragment.this.pageIndex > 0) {
                            HomeAuctionNewestProjectFragment.this.pageIndex--;
                        }
                        adapter.loadMoreFail();
                        StyledDialog.dismissLoading();
                    }

                    @Override
                    public void onNext(BaseBean<NewPage<AuctionPigeon>> baseBean) {
                        // Stale-response check, e.g. page 3 is in flight, a refresh resets the
                        // field to 0, and page 3's response arrives: 3 != 0, so it is dropped.
                        if (pageIndex != HomeAuctionNewestProjectFragment.this.pageIndex) {
                            return;
                        }
                        ArrayList<AuctionPigeon> datas = new ArrayList<AuctionPigeon>();
                        // A null list counts as empty, and ad items are dropped. A page that holds
                        // only ads is skipped and the next page is requested.
                        if (baseBean.value.list != null) {
                            for (AuctionPigeon data : baseBean.value.list) {
                                if (!data.ad) {
                                    datas.add(data);
                                }
                            }
                        }

                        if (datas.size() < 1) {
                            // Example: page 0 returns ten items, all ads. The adapter is cleared,
                            // because the next page will land with pageIndex 1 and be appended,
                            // and page 1 is requested in its place.
                            if (baseBean.value.list != null && baseBean.value.list.size() > 0) {
                                if (HomeAuctionNewestProjectFragment.this.pageIndex == 0) {
                                    adapter.clear();
                                }
                                HomeAuctionNewestProjectFragment.this.pageIndex++;
                                getNewestAuctionPigeonByPage(HomeAuctionNewestProjectFragment.this.pageIndex);
                                return;
                            }
                            // An empty or missing list means there are no more pages; the call
                            // with true additionally asks the adapter to hide the end-of-list
                            // footer.
                            adapter.loadMoreEnd();
                            adapter.loadMoreEnd(true);

                            // The empty view shows only when nothing is loaded; an empty later page
                            // just ends paging.
                            if (HomeAuctionNewestProjectFragment.this.pageIndex == 0 || adapter.getData().isEmpty()) {
                                View emptyView = View.inflate(getApplicationContext(), R.layout.view_listview_empty_view, null);
                                adapter.setEmptyView(emptyView);
                            }
                            return;
                        }
                        // The items are not shown yet; they appear once the service posts
                        // EventHomeAuctionPigeon with type AUCTION_NEWEST and loadImgSuccess runs.
                        ImageSizeService.startAuctionPigeonService(TaskManager.getInstance().getCurrentContext(), datas, AUCTION_NEWEST);
                    }

                    @Override
                    public void onStart() {
                        super.onStart();
                        requestTime = TimeUtils.getNowTimeMills();
                        // The dialog is shown before the request starts and is dismissed in
                        // onComplete or onError.
                        StyledDialog.buildLoading(getApplicationContext(), "加载中...", true, false).show();
                    }
                });
    }

    /**
     * 加载图像完成
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void loadImgSuccess(EventHomeAuctionPigeon eventAlbum) {
        List<AuctionPigeon> datas = eventAlbum.list;
        // The load-more footer is released before any early return, so an empty result still lets
        // scrolling request the next page.
        adapter.loadMoreComplete();

        if (datas == null) {
            return;
        }

        if (datas.size() == 0) {
            return;
        }

        responseTime = TimeUtils.getNowTimeMills();
        // The cast must match gridOrList, since the adapter type follows the same flag in
        // initAdapter and onEventGridListChanged.
        if (gridOrList) {
            ((HomeAuctionPigeonGridItemAdapter) adapter).setRequestTimeAnResponseTime(requestTime, responseTime);
        } else {
            ((HomeAuctionPigeonListItemAdapter) adapter).setRequestTimeAnResponseTime(requestTime, responseTime);
        }

        // The type check is 3, the same value as AUCTION_NEWEST; results posted with any other
        // type change only the footer and the timing values.
        if (eventAlbum.type == 3) {
            // Here pageIndex is the field, so after a refresh or a reload from the detail screen
            // the new rows replace the old ones instead of being appended.
            if (pageIndex == 0) {
                adapter.setNewData(datas);
            } else {
                adapter.addData(datas);
            }
            // The field now points at the adapter's own list, which a later grid/list switch hands
            // to the new adapter.
            auctionPigeons = adapter.getData();
        }
    }

    /**
     * This receives every String posted on the default EventBus, not only image errors, and marks
     * the current load-more as failed.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void loadImgError(String msg) {
        adapter.loadMoreFail();
        StyledDialog.dismissLoading();
    }

    /**
     * Stores the criteria without reloading; they apply to the next page request, whatever
     * triggers it.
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
        // onRefresh clears the adapter as well, so after this the list shows nothing until page 0
        // arrives.
        adapter.clear();
        onRefresh();
    }

    /**
     * 获取过滤选项
     */
    public FilterRule.FilterOption getFilterOption() {
        // The returned object is a fresh snapshot; pigeonTypeId is stored under the name typeId.
        FilterRule.FilterOption option = new FilterRule.FilterOption();
        option.filterId = this.filterId;
        option.gentleId = this.gentleId;

        option.yuseId = this.yuseId;
        option.yanshaId = this.yanshaId;

        option.typeId = this.pigeonTypeId;
        option.minPrice = this.minPrice;
        option.maxPrice = this.maxPrice;
        return option;
    }

    /**
     * 切换列表/网格显示
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventGridListChanged(EventBoolean eb) {
        // The new mode must be the opposite of the current one, because the old layout manager is
        // cast to the other mode's type below.
        gridOrList = eb.value;
        responseTime = TimeUtils.getNowTimeMills();

        if (gridOrList) {
            list2Grid = true;
            int list2GridScrollIndex = 0;
            if (mRecyclerView.getLayoutManager() != null) {
                // The position is taken from the list before the layout manager is replaced, so
                // the grid can scroll back to the same item.
                list2GridScrollIndex = ((LinearLayoutManager) mRecyclerView.getLayoutManager()).findFirstCompletelyVisibleItemPosition();
            }
            StaggeredGridLayoutManager layoutManager = new StaggeredGridLayoutManager(2, StaggeredGridLayoutManager.VERTICAL);
            layoutManager.setGapStrategy(StaggeredGridLayoutManager.GAP_HANDLING_NONE);
            mRecyclerView.setLayoutManager(layoutManager);
            mRecyclerView.setItemAnimator(null);
            // No header is added here, and neither the load-more state nor the empty view carry
            // over from the old adapter.
            adapter = new HomeAuctionPigeonGridItemAdapter(auctionPigeons);
            ((HomeAuctionPigeonGridItemAdapter) adapter).setRequestTimeAnResponseTime(requestTime, responseTime);
            mRecyclerView.setAdapter(adapter);
            mRecyclerView.scrollToPosition(list2GridScrollIndex);
        } else {
            list2Grid = true;
            int[] grid2ListScrollIndex = null;
            if (mRecyclerView.getLayoutManager() != null) {
                // Only the first column's top position is kept; scrollToPosition then shows that
                // item at the top of the list.
                grid2ListScrollIndex = ((StaggeredGridLayoutManager) mRecyclerView.getLayoutManager()).findFirstVisibleItemPositions(null);
            }
            mRecyclerView.setLayoutManager(new LinearLayoutManager(TaskManager.getInstance().getCurrentContext()));
            adapter = new HomeAuctionPigeonListItemAdapter(auctionPigeons);
            ((HomeAuctionPigeonListItemAdapter) adapter).setRequestTimeAnResponseTime(requestTime, responseTime);
            mRecyclerView.setAdapter(adapter);

            if (grid2ListScrollIndex != null && grid2ListScrollIndex.length > 0) {
                mRecyclerView.scrollToPosition(grid2ListScrollIndex[0]);
            } else {
                mRecyclerView.scrollToPosition(0);
            }
        }

        // The new adapter needs the same click, load-more and preload settings that initAdapter
        // gave the first one, because the old adapter's settings stay with the old adapter.
        adapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                AuctionPigeon data = (AuctionPigeon) adapter.getItem(position);

                if ("PIGEON_MODE_SELECT".equals(data.pigeonModeEnum)) {
                    MobclickAgent.onEvent(getActivity(), "weibo_auction_ad");
                } else {
                    MobclickAgent.onEvent(getActivity(), "weibo_auction_normal");
                }

                Intent intent = new Intent(getActivity(), AuctionBuyerPigeonDetailActivity.class);
                intent.putExtra("data", data);
                getActivity().startActivityFromFragment(HomeAuctionNewestProjectFragment.this, intent, 4);
            }
        });
        adapter.setOnLoadMoreListener(this, mRecyclerView);
        adapter.setPreLoadNumber(9);
    }
}
