/*
 * Shows the paged feed of pigeons for sale in a RecyclerView, either as a two-column staggered
 * grid or as a single-column list, and sends the current filter values with each request. A
 * refresh or load-more goes through WeiboSellerPresenter, and its result comes back to the
 * IRetrofitResultListener callbacks. Records that are not ads are passed to ImageSizeService, and
 * the adapter is filled only when EventHomeSellPigeon arrives on the EventBus. pageIndex holds the
 * paging state: a refresh resets it, load-more and skipped ad-only pages raise it, and a failure
 * rolls it back. The pigeons list carries the loaded records into the new adapter that each
 * grid/list switch creates.
 */
package com.belrorel.souge.ui.pigeon.fragment;

import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;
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
import com.belrorel.souge.bean.base.BaseBean;
import com.belrorel.souge.bean.event.EventBoolean;
import com.belrorel.souge.bean.event.EventHomeSellPigeon;
import com.belrorel.souge.bean.event.EventHomeSellRefresh;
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
 * Acts as both the presenter's result listener and the adapter's load-more listener, so refreshes
 * and later pages both end in the callbacks below.
 */
public class HomePigeonAllFragment extends LazyFragment implements LazyFragment.IOnFragmentSelectedListener, IRetrofitResultListener, BaseQuickAdapter.RequestLoadMoreListener {
    private RecyclerView mRecyclerView;
    /**
     * Replaced on every grid/list switch, so code must read this field each time rather than keep
     * an older reference.
     */
    private BaseQuickAdapter adapter;
    // true: grid layout, false: list layout
    private boolean gridOrList;
    /**
     * Set when the layout switches to grid and cleared only when it switches back to list; while
     * it is set, scrolling near the top forces a full redraw.
     */
    private boolean list2Grid;
    /**
     * Reset to 0 on each refresh and sent as a string, for example "0", with every later page
     * request.
     */
    private long markId = 0L;
    /**
     * Index of the last page requested: 0 after a refresh, plus 1 for each load-more or skipped
     * ad-only page, minus 1 when a load-more fails.
     */
    private long pageIndex = 0L;
    /**
     * Page index saved at the start of a refresh and restored if that refresh fails; a refresh
     * from page 4 that fails sets pageIndex back to 4, so paging resumes where it was.
     */
    private long pageBeforeRefresh = 0;
    private long cityId = -1L;
    private long provinceId = -1L;
    private WeiboSellerPresenter presenter;
    /**
     * Filter values are null when unset and are passed unchanged to every page request.
     */
    private String filterId = null;
    private String gentleId = null;
    private String yuseId = null;
    private String yanshaId = null;
    private String pigeonTypeId = null;
    private String minPrice = null;
    private String maxPrice = null;

    @Override
    protected void onCreateViewLazy(Bundle savedInstanceState) {
        super.onCreateViewLazy(savedInstanceState);
        setContentView(R.layout.fragment_home_pigeon_all);
        EventBus.getDefault().register(this);
        // Reads the stored layout choice: true means grid, and with no stored value the list
        // layout is used.
        gridOrList = new SPUtils("sougetianxia").getBoolean("auction_pigeon_list_or_grid", false);
        // init creates mRecyclerView, which initAdapter needs both for the header's parent and for
        // the load-more binding, so init must run first.
        init();
        initAdapter();
        setOnFragmentSelectedListener(this);
        // The presenter must exist before onFragmentSelected, because that call refreshes at once
        // through the presenter.
        presenter = new WeiboSellerPresenter(this);
        onFragmentSelected();
    }

    @Override
    protected void onDestroyViewLazy() {
        super.onDestroyViewLazy();
        // Matches the register call in onCreateViewLazy, so events stop arriving once the view is
        // destroyed.
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void onFragmentSelected() {
        mRecyclerView.scrollToPosition(0);
        onRefresh();
    }

    @Override
    protected void onResumeLazy() {
        super.onResumeLazy();
        // 556 left in TaskManager requests a refresh of this list
        if (TaskManager.getInstance().getData() instanceof Integer &&
                ((int) TaskManager.getInstance().getData()) == 556) {
            // The marker is cleared before refreshing, so one signal causes only one reload.
            TaskManager.getInstance().setData(null);
            onFragmentSelected();
        }
    }

    /**
     * Starts again from page 0 with null mark and page values. Load-more is disabled first so a
     * scroll cannot request a later page while page 0 loads; the error paths turn it back on.
     */
    private void onRefresh() {
        adapter.setEnableLoadMore(false);
        markId = 0L;
        pageBeforeRefresh = pageIndex;
        pageIndex = 0L;
        presenter.getSellPigeon(0, null, null, null, null, filterId, gentleId, yuseId, yanshaId,
                pigeonTypeId, minPrice, maxPrice);
    }

    private void init() {
        mRecyclerView = (RecyclerView) findViewById(R.id.recycler);
        if (gridOrList) {
            // The grid uses two columns, no gap handling and no item animator;
            // onEventGridListChanged applies the same settings when switching to grid.
            StaggeredGridLayoutManager layoutManager = new StaggeredGridLayoutManager(2, StaggeredGridLayoutManager.VERTICAL);
            layoutManager.setGapStrategy(StaggeredGridLayoutManager.GAP_HANDLING_NONE);
            mRecyclerView.setLayoutManager(layoutManager);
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
                // after switching from list to grid, redraw once the top of the grid is reached
                if (gridOrList && list2Grid) {
                    StaggeredGridLayoutManager layoutManager = (StaggeredGridLayoutManager) recyclerView.getLayoutManager();
                    // Returns one position per span, and only the first span's position is
                    // checked.
                    int[] itemPositions = layoutManager.findFirstVisibleItemPositions(null);
                    if (itemPositions != null) {
                        int firstVisibleItemPosition = itemPositions[0];
                        if (firstVisibleItemPosition == 0 || firstVisibleItemPosition == 1) {
                            if (adapter != null) {
                                adapter.notifyDataSetChanged();
                            }
                        }
                    }
                }
            }
        });
    }

    private void initAdapter() {
        if (gridOrList) {
            // grid layout
            adapter = new HomeSellPigeonGridItemAdapter(pigeons);
            // Only the grid gets a padding header. It is inflated against the RecyclerView's
            // parent without attaching, so it takes that parent's layout params.
            View header = LayoutInflater.from(TaskManager.getInstance().getCurrentContext()).inflate(R.layout.header_5dp_padding, (ViewGroup) mRecyclerView.getParent(), false);
            adapter.addHeaderView(header);
        } else {
            // list layout
            adapter = new HomeSellPigeonListItemAdapter(pigeons);
        }
        // Logs analytics events, telling apart records whose pigeonModeEnum is PIGEON_MODE_SELECT
        // from the rest, then opens SalePigeonDetailActivity with the record. The cast needs
        // TaskManager's current context to be an Activity.
        adapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                MobclickAgent.onEvent(getActivity(), "weibo_auction_detail");
                MobclickAgent.onEvent(getActivity(), "weibo_salepigeon_detail");
                GoodsRecord pigeon = (GoodsRecord) adapter.getItem(position);
                if (TextUtils.equals("PIGEON_MODE_SELECT", pigeon.pigeonModeEnum)) {
                    MobclickAgent.onEvent(getActivity(), "weibo_salepigeon_ad");
                } else {
                    MobclickAgent.onEvent(getActivity(), "weibo_salepigeon_normal");
                }
                ActivityUtil.startActivity((Activity) TaskManager.getInstance().getCurrentContext(), SalePigeonDetailActivity.class, pigeon);
            }
        });
        // Load-more is requested once scrolling comes within 9 items of the end of the list.
        adapter.setPreLoadNumber(9);
        adapter.setOnLoadMoreListener(this, mRecyclerView);
        mRecyclerView.setAdapter(adapter);
    }

    /**
     * Raises pageIndex before the request so the error paths can undo it. The paging analytics
     * events fire when pageIndex reaches 2 and 5.
     */
    @Override
    public void onLoadMoreRequested() {
        pageIndex++;
        if(pageIndex == 2){
            MobclickAgent.onEvent(getActivity(), "weibo_salepigeon_paging_2");
        }
        if(pageIndex == 5){
            MobclickAgent.onEvent(getActivity(), "weibo_salepigeon_paging_5");
        }
        presenter.getSellPigeon(0, markId + "", pageIndex + "", null, null, filterId, gentleId, yuseId, yanshaId,
                pigeonTypeId, minPrice, maxPrice);
    }

    @Override
    public void onRetrofitStart() {

    }

    @Override
    public void onRetrofitCompleted() {
        // Dismisses any StyledDialog loading indicator when the presenter reports that the request
        // has completed.
        StyledDialog.dismissLoading();
    }

    @Override
    public void onRetrofitError(Throwable t) {
        // Undoes the page step. A failed load-more of page 3 puts pageIndex back to 2, so the next
        // load-more asks for page 3 again. A failed refresh has pageIndex 0, so it restores
        // pageBeforeRefresh instead.
        showNetworkError();
        if (pageIndex > 0) {
            pageIndex--;
        } else {
            pageIndex = pageBeforeRefresh;
        }
        // onRefresh disabled load-more, so it is re-enabled before the load is marked as failed.
        adapter.setEnableLoadMore(true);
        adapter.loadMoreFail();
    }

    @Override
    public void onRetrofitFailure(String reason) {
        // Uses the same rollback as onRetrofitError, but shows the server's reason instead of a
        // network error.
        if (pageIndex > 0) {
            pageIndex--;
        } else {
            pageIndex = pageBeforeRefresh;
        }
        showToast(reason);
        adapter.setEnableLoadMore(true);
        adapter.loadMoreFail();
    }

    /**
     * Records shared with the current adapter. This is reassigned to the adapter's data after each
     * load, so a layout switch builds its new adapter over the records already loaded. The field
     * initializer runs at construction, before initAdapter reads it.
     */
    private List<GoodsRecord> pigeons = new ArrayList<>();
    @Override
    public void onRetrofitSuccess(Object data) {
        // Expects the payload to be a BaseBean whose value is a SellCityPigeon; any other type
        // fails the cast.
        NewPage newPage = ((SellCityPigeon) ((BaseBean) data).value).page;
        ArrayList<GoodsRecord> list = new ArrayList<GoodsRecord>();
        // Ad records are dropped. If a page holds only ads, for example 10 of 10, it is skipped
        // and the next page is requested.
        for(int i=0;i<newPage.getList().size();i++){
            if(!((GoodsRecord) newPage.getList().get(i)).ad){
                list.add((GoodsRecord) newPage.getList().get(i));
            }
        }
        // There are three outcomes: real records go on to image sizing, a page holding only ads
        // causes the next page to be requested, and an empty page ends paging.
        if (list.size() < 1) {
            if (newPage.getList().size() > 0) {
                // On page 0 the old data is cleared. The records of the following page then arrive
                // with pageIndex 1 and are appended to the emptied adapter.
                if (pageIndex == 0) {
                    adapter.clear();
                }
                pageIndex++;
                presenter.getSellPigeon(0, markId + "", pageIndex + "", null, null, filterId, gentleId, yuseId, yanshaId,
                        pigeonTypeId, minPrice, maxPrice);
                return;
            }
            // Marks that no more pages exist; the second call, passing true, hides the end-of-list
            // footer.
            adapter.loadMoreEnd();
            adapter.loadMoreEnd(true);
            // The empty view is set only when nothing is loaded; an empty later page just ends paging.
            if (pageIndex == 0 || adapter.getData().isEmpty()) {
                adapter.clear();
                View noData = View.inflate(getApplicationContext(), R.layout.view_listview_empty_view, null);
                adapter.setEmptyView(noData);
            }
            return;
        }
        // the list is shown once the image sizes arrive via EventHomeSellPigeon
        ImageSizeService.startSellPigeonService(TaskManager.getInstance().getCurrentContext(), list, 0);
    }

    /**
     * Shows the pigeons whose image sizes have been resolved.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void loadImgSuccess(EventHomeSellPigeon event) {
        ArrayList<GoodsRecord> list = event.list;
        // Completes the pending load-more before the null and empty checks, so the footer is
        // released even when nothing is added.
        adapter.loadMoreComplete();
        if (list == null)
            return;
        if (list.size() < 1) {
            return;
        }
        if (event.type == 0) {
            if (pageIndex == 0) {
                // first page replaces the data
                adapter.setNewData(list);
            } else {
                // further pages are appended
                adapter.addData(list);
            }
            // Keeps pigeons pointing at the adapter's current data for the next layout switch.
            pigeons = adapter.getData();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void loadImgError(String errMsg) {
        adapter.loadMoreFail();
        StyledDialog.dismissLoading();
    }

    /**
     * Only stores the filter; it takes effect with the next refresh or load-more request.
     */
    public void setFilter(String filterId, String gentleId, String yuseId, String yanshaId,
                          String pigeonTypeId, String minPrice, String maxPrice) {
        this.filterId = filterId;
        this.gentleId = gentleId;
        this.yuseId = yuseId;
        this.yanshaId = yanshaId;
        this.pigeonTypeId = pigeonTypeId;
        this.minPrice = minPrice;
        this.maxPrice = maxPrice;
    }



    /**
     * Stores the filter, drops the records on screen and reloads from page 0 with the new values.
     */
    public void setFilterAndRefresh(String filterId, String gentleId, String yuseId, String yanshaId,
                          String pigeonTypeId, String minPrice, String maxPrice) {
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

    public FilterRule.FilterOption getFilterOption() {
        // Copies the current filter fields into a new FilterOption; pigeonTypeId goes into typeId.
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
     * Switches to grid (true) or list (false) by building a new layout manager and a new adapter
     * over pigeons, then scrolls to the item that was first visible. The grid branch casts the
     * current manager to LinearLayoutManager and the list branch casts it to
     * StaggeredGridLayoutManager, so each branch expects the other layout to be active.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventGridListChanged(EventBoolean event) {
        gridOrList = event.value;
        if (gridOrList) {
            list2Grid = true;
            int position = 0;
            if (mRecyclerView.getLayoutManager() != null) {
                // Falls back to position 0 when no layout manager is set; the result can also be
                // -1 when no item is completely visible.
                position = ((LinearLayoutManager) mRecyclerView.getLayoutManager()).findFirstCompletelyVisibleItemPosition();
            }
            StaggeredGridLayoutManager layoutManager = new StaggeredGridLayoutManager(2, StaggeredGridLayoutManager.VERTICAL);
            layoutManager.setGapStrategy(StaggeredGridLayoutManager.GAP_HANDLING_NONE);
            mRecyclerView.setLayoutManager(layoutManager);
            mRecyclerView.setItemAnimator(null);
            adapter = new HomeSellPigeonGridItemAdapter(pigeons);
            mRecyclerView.setAdapter(adapter);
            mRecyclerView.scrollToPosition(position);
        } else {
            list2Grid = false;
            int[] itemPositions = null;
            if (mRecyclerView.getLayoutManager() != null) {
                StaggeredGridLayoutManager layoutManager = (StaggeredGridLayoutManager) mRecyclerView.getLayoutManager();
                itemPositions = layoutManager.findFirstVisibleItemPositions(null);
            }
            mRecyclerView.setLayoutManager(new LinearLayoutManager(TaskManager.getInstance().getCurrentContext()));
            adapter = new HomeSellPigeonListItemAdapter(pigeons);
            mRecyclerView.setAdapter(adapter);
            // Uses the first span's position, or the top when no positions could be read.
            if(itemPositions != null && itemPositions.length > 0){
                mRecyclerView.scrollToPosition(itemPositions[0]);
            }else{
                mRecyclerView.scrollToPosition(0);
            }

        }
        // The new adapter needs the click, load-more and preload settings again, because they were
        // set on the adapter it replaces.
        adapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                MobclickAgent.onEvent(getActivity(), "weibo_auction_detail");
                MobclickAgent.onEvent(getActivity(), "weibo_salepigeon_detail");
                GoodsRecord pigeon = (GoodsRecord) adapter.getItem(position);
                if (TextUtils.equals("PIGEON_MODE_SELECT", pigeon.pigeonModeEnum)) {
                    MobclickAgent.onEvent(getActivity(), "weibo_salepigeon_ad");
                } else {
                    MobclickAgent.onEvent(getActivity(), "weibo_salepigeon_normal");
                }
                ActivityUtil.startActivity((Activity) TaskManager.getInstance().getCurrentContext(), SalePigeonDetailActivity.class, pigeon);
            }
        });
        adapter.setOnLoadMoreListener(this, mRecyclerView);
        adapter.setPreLoadNumber(9);

    }

    /**
     * Reloads the list from the first page.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void loadImgError(EventHomeSellRefresh event) {
        onRefresh();
    }
}
