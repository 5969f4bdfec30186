/*
 * Shows sale pigeon listings for the user's city in a RecyclerView that pages through results,
 * with a grid or list layout that can be switched at runtime. Refresh and load-more calls send the
 * city, the stored filter values and a page index to WeiboSellerPresenter, which reports back
 * through the IRetrofitResultListener callbacks. Successful pages have ad records removed and go
 * to ImageSizeService, and the records reach the adapter only when an EventHomeSellPigeon of type
 * 1 arrives on the EventBus. pageIndex is shared state: it is raised before each request and
 * rolled back on failure, so the same page is asked for again.
 */
package com.belrorel.souge.ui.pigeon.fragment;

import android.app.Activity;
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
import com.belrorel.souge.bean.base.BaseBean;
import com.belrorel.souge.bean.event.EventBoolean;
import com.belrorel.souge.bean.event.EventHomeSellPigeon;
import com.belrorel.souge.bean.forum.InitStation;
import com.belrorel.souge.bean.shop.GoodsRecord;
import com.belrorel.souge.bean.weibo.FilterRule;
import com.belrorel.souge.bean.weibo.SellCityPigeon;
import com.belrorel.souge.interfaces.listener.IRetrofitResultListener;
import com.belrorel.souge.model.TaskManager;
import com.belrorel.souge.presenter.sale.WeiboSellerPresenter;
import com.belrorel.souge.service.ImageSizeService;
import com.belrorel.souge.ui.pigeon.adapter.HomeSellPigeonGridItemAdapter;
import com.belrorel.souge.ui.pigeon.adapter.HomeSellPigeonListItemAdapter;
import com.belrorel.souge.utils.ActivityUtil;
import com.belrorel.souge.utils.SPUtils;
import com.belrorel.souge.view.impl.sale.SalePigeonDetailActivity;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Views, adapter and presenter exist only after onCreateViewLazy, so refresh and
 * filter-and-refresh calls must not run before it.
 */
public class HomePigeonSameCityFragment extends LazyFragment implements LazyFragment.IOnFragmentSelectedListener,
        IRetrofitResultListener, BaseQuickAdapter.RequestLoadMoreListener {
    /**
     * Sent as a string with every load-more request; reset to 0 on each refresh.
     */
    private long markId = 0;
    /**
     * Zero-based index of the last requested page; 0 means the first page, which replaces the list
     * instead of appending to it.
     */
    private long pageIndex = 0;
    /**
     * pageIndex as it was when the last refresh began, restored if that refresh fails so load-more
     * continues from where it was.
     */
    private long pageBeforeRefresh = 0;
    private RecyclerView mRecyclerView;
    private WeiboSellerPresenter presenter;
    private BaseQuickAdapter adapter;
    /**
     * -1 until the init station supplies a city; a change of city on resume triggers a refresh.
     */
    private long cityId = -1;
    private long provinceId = -1;
    /**
     * Filter values sent with every request; null means that filter is not set. They change only
     * through setFilter and setFilterAndRefresh.
     */
    private String filterId = null;
    private String gentleId = null;
    private String yuseId = null;
    private String yanshaId = null;
    private String pigeonTypeId = null;
    private String minPrice = null;
    private String maxPrice = null;
    /**
     * Records shown by the adapter; reassigned to the adapter's data after each load, so a layout
     * switch can hand the same records to the new adapter.
     */
    private List<GoodsRecord> pigeons = new ArrayList<>();
    private boolean gridOrList; //是网格还是列表 true=网格 false=列表
    /**
     * While set, the scroll listener redraws all items once the top of the grid is visible.
     */
    private boolean list2Grid; //是列表变成网格时候


    @Override
    protected void onCreateViewLazy(Bundle savedInstanceState) {
        super.onCreateViewLazy(savedInstanceState);
        setContentView(R.layout.fragment_home_pigeon_same_city);
        // Registered here and unregistered in onDestroyViewLazy, so events are handled only while
        // the view exists.
        EventBus.getDefault().register(this);
        // The layout choice is persisted; false, the list layout, is the default when nothing was
        // saved.
        gridOrList=new SPUtils("sougetianxia").getBoolean("auction_pigeon_list_or_grid",false);
        // init must run before initAdapter, which binds load-more to mRecyclerView and reads its
        // parent for the grid header.
        init();
        initAdapter();
        setOnFragmentSelectedListener(this);
        InitStation initStation = TaskManager.getInstance().getInitStation();
        if (initStation != null && initStation.city!=null){
            if (initStation.city.id!=cityId){
                cityId = initStation.city.id;
            }
        }
        // The presenter is created before onFragmentSelected because the initial refresh calls it.
        presenter = new WeiboSellerPresenter(this);
        onFragmentSelected();
    }

    @Override
    protected void onDestroyViewLazy() {
        super.onDestroyViewLazy();
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void onFragmentSelected() {
        // Selecting the tab always scrolls to the top and reloads the first page.
        mRecyclerView.scrollToPosition(0);
        onRefresh();
    }

    @Override
    protected void onResumeLazy() {
        super.onResumeLazy();
        // A marker value left in TaskManager requests a reload; it is cleared first so the reload
        // happens only once.
        Object data = TaskManager.getInstance().getData();
        if (data instanceof Integer){
            if ((int)data==556){
                TaskManager.getInstance().setData(null);
                onFragmentSelected();
            }
        }
        InitStation initStation = TaskManager.getInstance().getInitStation();
        if (initStation != null && initStation.city!=null){
            // Only a change of city reloads; the same city keeps the current list.
            if (initStation.city.id!=cityId){
                cityId = initStation.city.id;
                onRefresh();
            }
        }
    }

    private void onRefresh() {
        // Load-more is turned off while the first page loads; the failure callbacks turn it back
        // on.
        adapter.setEnableLoadMore(false);
        markId = 0;
        pageBeforeRefresh = pageIndex;
        pageIndex = 0;
        // The first page sends null for the marker and page arguments instead of 0.
        presenter.getSellPigeon(1, null, null, null, cityId, filterId, gentleId, yuseId, yanshaId, pigeonTypeId, minPrice, maxPrice);
    }

    private void init() {
        mRecyclerView = (RecyclerView) findViewById(R.id.recycler);
        // Grid mode uses two staggered vertical columns with no gap handling and no item
        // animations; list mode uses a single vertical column.
        if (gridOrList) {
            StaggeredGridLayoutManager layoutManager = new StaggeredGridLayoutManager(2, StaggeredGridLayoutManager.VERTICAL);
            layoutManager.setGapStrategy(StaggeredGridLayoutManager.GAP_HANDLING_NONE);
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
                // After a list-to-grid switch, the whole adapter is redrawn whenever the first
                // visible item of the first column is position 0 or 1, that is, when the grid is
                // back at its top.
                if (gridOrList) {
                    if (list2Grid) {
                        StaggeredGridLayoutManager manager = (StaggeredGridLayoutManager) recyclerView.getLayoutManager();
                        int[] firstVisibleItemPositions = manager.findFirstVisibleItemPositions(null);
                        if (firstVisibleItemPositions != null) {
                            int firstItemPosition = firstVisibleItemPositions[0];
                            if (firstItemPosition == 0 || firstItemPosition == 1) {
                                if (adapter != null) {
                                    adapter.notifyDataSetChanged();
                                }
                            }
                        }

                    }
                }
            }
        });
    }

    private void initAdapter() {
        // Grid mode adds a header view above the items; it is inflated against the RecyclerView's
        // parent for layout parameters but not attached there.
        if (gridOrList) {
            adapter = new HomeSellPigeonGridItemAdapter(pigeons);
            View headView = LayoutInflater.from(TaskManager.getInstance().getCurrentContext()).inflate(R.layout.header_5dp_padding, (ViewGroup) mRecyclerView.getParent(), false);
            adapter.addHeaderView(headView);
        } else {
            adapter = new HomeSellPigeonListItemAdapter(pigeons);
        }
        // Each tap logs the detail events, plus one more chosen by whether pigeonModeEnum is
        // PIGEON_MODE_SELECT, then opens the detail screen with the tapped record.
        adapter.setOnItemClickListener((adapter, view, position) -> {
            MobclickAgent.onEvent(getActivity(), "weibo_auction_detail");
            MobclickAgent.onEvent(getActivity(), "weibo_salepigeon_detail");

            GoodsRecord goodsRecord = (GoodsRecord) adapter.getItem(position);
            if ("PIGEON_MODE_SELECT".equals(goodsRecord.pigeonModeEnum)) {
                MobclickAgent.onEvent(getActivity(), "weibo_salepigeon_ad");
            } else {
                MobclickAgent.onEvent(getActivity(), "weibo_salepigeon_normal");
            }

            ActivityUtil.startActivity((Activity) TaskManager.getInstance().getCurrentContext(), SalePigeonDetailActivity.class, goodsRecord);
        });
        // Load-more fires when the list is within nine items of its end.
        adapter.setPreLoadNumber(9);
        adapter.setOnLoadMoreListener(this, mRecyclerView);
        mRecyclerView.setAdapter(adapter);
    }

    @Override
    public void onLoadMoreRequested() {
        // The index is raised before the request and lowered again by the failure callbacks. For
        // example, the first load-more after a refresh asks for page "1".
        pageIndex++;
        // Analytics events mark the requests for the second and fifth pages.
        if(pageIndex==2){
            MobclickAgent.onEvent(getActivity(), "weibo_salepigeon_paging_2");
        }
        if(pageIndex==5){
            MobclickAgent.onEvent(getActivity(), "weibo_salepigeon_paging_5");
        }
        presenter.getSellPigeon(1, markId + "", pageIndex + "", null, cityId, filterId, gentleId, yuseId, yanshaId, pigeonTypeId, minPrice, maxPrice);
    }

    @Override
    public void onRetrofitStart() {

    }

    @Override
    public void onRetrofitFailure(String msg) {
        // The page index is rolled back. A failed load-more of page 3 leaves pageIndex at 2, so
        // the next load-more asks for 3 again; a failed refresh, where pageIndex is 0, restores
        // the value saved by onRefresh.
        if (pageIndex > 0) {
            pageIndex--;
        } else {
            pageIndex = pageBeforeRefresh;
        }
        showToast(msg);
        // Load-more is turned on again because onRefresh may have turned it off, then marked as
        // failed so the user can retry.
        adapter.setEnableLoadMore(true);
        adapter.loadMoreFail();
    }

    @Override
    public void onRetrofitCompleted() {
        // Closes the StyledDialog loading indicator when the presenter reports a request complete.
        StyledDialog.dismissLoading();
    }

    @Override
    public void onRetrofitError(Throwable e) {
        showNetworkError();
        // The failed page is requested again on retry.
        if (pageIndex > 0) {
            pageIndex--;
        } else {
            pageIndex = pageBeforeRefresh;
        }
        adapter.setEnableLoadMore(true);
        adapter.loadMoreFail();
    }

    @Override
    public void onRetrofitSuccess(Object bean) {
        // Assumes the presenter passes a BaseBean whose value is a SellCityPigeon.
        BaseBean object = (BaseBean) bean;
        SellCityPigeon sellCityPigeon = (SellCityPigeon) object.value;
        NewPage page = sellCityPigeon.page;
        ArrayList<GoodsRecord> list = new ArrayList<>();
        //过滤广告信息
        for (int i = 0; i < page.getList().size(); i++) {
            // Only records whose ad flag is false are kept.
            if (!((GoodsRecord) page.list.get(i)).ad) {
                list.add((GoodsRecord) page.list.get(i));
            }
        }
        if (list.size() < 1) {
            // A page of only ads is skipped and the next page is requested.
            if (page.getList().size() > 0) {
                // A first page of only ads still clears the old list before the next page is
                // fetched. Example: a refresh returns only ads, so the adapter is cleared,
                // pageIndex becomes 1 and page "1" is requested.
                if (pageIndex == 0) {
                    adapter.clear();
                }
                pageIndex++;
                presenter.getSellPigeon(1, markId + "", pageIndex + "", null, cityId, filterId, gentleId, yuseId, yanshaId, pigeonTypeId, minPrice, maxPrice);
                return;
            }
            adapter.loadMoreEnd();
            adapter.loadMoreEnd(true);
            // Only an empty first page clears the list; the empty view shows when nothing is
            // loaded. An empty later page just ends load-more.
            if (pageIndex == 0 || adapter.getData().isEmpty()) {
                adapter.clear();
                View noDataView = View.inflate(getApplicationContext(), R.layout.view_listview_empty_view, null);
                adapter.setEmptyView(noDataView);
            }
            return;
        }
        // The kept records are not added here; they go to ImageSizeService with type 1, and
        // loadImgSuccess adds them when the matching event arrives.
        ImageSizeService.startSellPigeonService(TaskManager.getInstance().getCurrentContext(), list, 1);

    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void loadImgSuccess(EventHomeSellPigeon eventHomeSellPigeon) {
        ArrayList<GoodsRecord> list = eventHomeSellPigeon.list;
        // Load-more is completed before the checks, so the footer is reset even when the event
        // carries no records.
        adapter.loadMoreComplete();
        if (list == null) return;
        if (list.size() == 0) {
            return;
        }
        // Events of other types are ignored; page 0 replaces the data and later pages append to
        // it.
        if (eventHomeSellPigeon.type == 1) {
            if (pageIndex == 0) {
                adapter.setNewData(list);
            } else {
                adapter.addData(list);
            }
            // pigeons follows the adapter's data so that a layout switch keeps the loaded records.
            pigeons = adapter.getData();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void loadImgError(String msg) {
        adapter.loadMoreFail();
        StyledDialog.dismissLoading();
    }

    /**
     * Stores the filter without reloading; the values take effect on the next refresh or
     * load-more.
     */
    public void setFilter(String filterId, String gentleId, String yuseId, String yanshaId, String typeId, String minPrice, String maxPrice) {
        this.filterId = filterId;
        this.gentleId = gentleId;
        this.yuseId = yuseId;
        this.yanshaId = yanshaId;
        this.pigeonTypeId = typeId;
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
        // Clears the shown records before the first page is reloaded with the new filter.
        adapter.clear();
        onRefresh();
    }

    /**
     * Returns a new object holding the current filter values; editing it does not change this
     * fragment's fields.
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
        // Rebuilds the layout manager and adapter around the same pigeons list and carries the
        // scroll position across.
        gridOrList = eventBoolean.value;
        int[] firstVisibleItemPositions = null;
        int position = 0;
        if (gridOrList) {
            list2Grid = true;
            if (mRecyclerView.getLayoutManager() != null) {
                // The cast assumes the current manager is linear, meaning the previous mode was
                // list; the first completely visible item becomes the grid's start position.
                LinearLayoutManager layoutManager = (LinearLayoutManager) mRecyclerView.getLayoutManager();
                position = layoutManager.findFirstCompletelyVisibleItemPosition();
            }
            StaggeredGridLayoutManager layoutManager = new StaggeredGridLayoutManager(2, StaggeredGridLayoutManager.VERTICAL);
            layoutManager.setGapStrategy(StaggeredGridLayoutManager.GAP_HANDLING_NONE);
            mRecyclerView.setLayoutManager(layoutManager);
            mRecyclerView.setItemAnimator(null);
            // Each layout has its own adapter class, so a new adapter is built over the same
            // records.
            adapter = new HomeSellPigeonGridItemAdapter(pigeons);
            mRecyclerView.setAdapter(adapter);
            mRecyclerView.scrollToPosition(position);
        } else {
            list2Grid = false;
            if (mRecyclerView.getLayoutManager() != null) {
                // Here the cast assumes the previous mode was grid; the first visible item of the
                // first column becomes the list's position, or 0 when none is found.
                StaggeredGridLayoutManager manager = (StaggeredGridLayoutManager) mRecyclerView.getLayoutManager();
                firstVisibleItemPositions = manager.findFirstVisibleItemPositions(null);
            }
            LinearLayoutManager layoutManager = new LinearLayoutManager(TaskManager.getInstance().getCurrentContext());
            mRecyclerView.setLayoutManager(layoutManager);
            adapter = new HomeSellPigeonListItemAdapter(pigeons);
            mRecyclerView.setAdapter(adapter);
            if (firstVisibleItemPositions != null && firstVisibleItemPositions.length > 0) {
                mRecyclerView.scrollToPosition(firstVisibleItemPositions[0]);
            } else {
                mRecyclerView.scrollToPosition(0);
            }
        }
        // A new adapter has none of the listeners set in initAdapter, so click handling, the
        // load-more binding and the preload distance are set again.
        adapter.setOnItemClickListener((adapter, view, position1) -> {
            MobclickAgent.onEvent(getActivity(), "weibo_auction_detail");
            MobclickAgent.onEvent(getActivity(),"weibo_salepigeon_detail");

            GoodsRecord goodsRecord = (GoodsRecord) adapter.getItem(position1);
            if ("PIGEON_MODE_SELECT".equals(goodsRecord.pigeonModeEnum)) {
                MobclickAgent.onEvent(getActivity(), "weibo_salepigeon_ad");
            } else {
                MobclickAgent.onEvent(getActivity(), "weibo_salepigeon_normal");
            }

            ActivityUtil.startActivity((Activity) TaskManager.getInstance().getCurrentContext(), SalePigeonDetailActivity.class, goodsRecord);
        });
        adapter.setOnLoadMoreListener(this, mRecyclerView);
        adapter.setPreLoadNumber(9);


    }
}
