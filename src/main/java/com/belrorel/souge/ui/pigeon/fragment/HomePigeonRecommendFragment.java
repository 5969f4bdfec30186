/*
 * Shows the home list of pigeons for sale in a lazily created fragment, fetched page by page
 * through WeiboSellerPresenter with request type 3 and the current filter values. A refresh resets
 * paging, load-more asks for the next page index, and each network reply comes back through the
 * IRetrofitResultListener callbacks, where ad records are dropped and ad-only pages are skipped.
 * Non-empty pages go to ImageSizeService, and its results return over EventBus to loadImgSuccess,
 * so the fragment must stay registered on the bus while its view exists. One pigeons list backs
 * either a two-column staggered grid or a single-column list, and a grid/list event swaps the
 * layout manager and adapter in place.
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

public class HomePigeonRecommendFragment extends LazyFragment implements LazyFragment.IOnFragmentSelectedListener, IRetrofitResultListener, BaseQuickAdapter.RequestLoadMoreListener {

    /**
     * Replaced with a new grid or list adapter on every layout switch, so anything configured on
     * it must be set again after a swap.
     */
    private BaseQuickAdapter adapter;
    private long markId = 0;
    /**
     * Zero-based page of the last request; 0 means the next result replaces the shown rows instead
     * of appending to them.
     */
    private long pageIndex = 0;
    /**
     * Page index saved by onRefresh so a failed refresh can restore it; for example, refreshing
     * while on page 3 saves 3 here.
     */
    private long pageBeforeRefresh = 0;
    private long cityId = -1, provinceId = -1;
    /**
     * These filter values stay null until setFilter or setFilterAndRefresh assigns them, and they
     * are passed unchanged with every page request.
     */
    private String filterId = null;
    private String gentleId = null;
    private String yuseId = null;
    private String yanshaId = null;
    private String pigeonTypeId = null;
    private String minPrice = null;
    private String maxPrice = null;

    private WeiboSellerPresenter presenter;
    /**
     * Rows shared across layout switches; loadImgSuccess points it at the adapter's data so a new
     * adapter starts with everything already loaded.
     */
    private List<GoodsRecord> pigeons = new ArrayList<>();
    private RecyclerView mRecyclerView;
    /**
     * True means the staggered grid; the startup value comes from the saved preference, and later
     * changes come only from the grid/list event.
     */
    private boolean gridOrList = false;
    /**
     * Set only when the grid/list event switches to grid, which turns on the redraw near the top
     * in the scroll listener.
     */
    private boolean list2Grid;

    /**
     * The bus is registered before the first request so the ImageSizeService result event is not
     * missed. init must run before initAdapter, which needs mRecyclerView, and the presenter must
     * exist before onFragmentSelected starts loading.
     */
    @Override
    protected void onCreateViewLazy(Bundle savedInstanceState) {
        super.onCreateViewLazy(savedInstanceState);
        setContentView(R.layout.fragment_home_pigeon_recommend);
        EventBus.getDefault().register(this);
        gridOrList = new SPUtils("sougetianxia").getBoolean("auction_pigeon_list_or_grid", false);
        init();
        initAdapter();
        setOnFragmentSelectedListener(this);
        presenter = new WeiboSellerPresenter(this);
        onFragmentSelected();
    }

    @Override
    protected void onDestroyViewLazy() {
        super.onDestroyViewLazy();
        EventBus.getDefault().unregister(this);
    }

    /**
     * Runs when the tab is selected and once on creation: it jumps to the top, then reloads page
     * 0.
     */
    @Override
    public void onFragmentSelected() {
        mRecyclerView.scrollToPosition(0);
        onRefresh();
    }

    /**
     * Reloads when another screen has left the Integer 556 in TaskManager's shared slot; the slot
     * is cleared first so the reload happens once.
     */
    @Override
    protected void onResumeLazy() {
        super.onResumeLazy();
        Object data = TaskManager.getInstance().getData();
        if (data instanceof Integer) {
            if ((int)data == 556) {
                TaskManager.getInstance().setData(null);
                onFragmentSelected();
            }
        }
    }

    /**
     * Load-more is turned off until a page arrives, so a scroll cannot request page 1 while page 0
     * is still loading. The null mark and page arguments ask for the first page.
     */
    private void onRefresh() {
        adapter.setEnableLoadMore(false);
        markId = 0;
        pageBeforeRefresh = pageIndex;
        pageIndex = 0;
        //重新获取鸽子
        presenter.getSellPigeon(3, null, null, null, null, filterId, gentleId, yuseId, yanshaId, pigeonTypeId, minPrice, maxPrice);
    }

    /**
     * Picks the layout manager from gridOrList and adds a scroll listener that is only active in
     * grid mode after a switch from list.
     */
    private void init() {
        mRecyclerView = (RecyclerView) findViewById(R.id.recycler);
        if (gridOrList) {
            StaggeredGridLayoutManager layoutManager = new StaggeredGridLayoutManager(2, StaggeredGridLayoutManager.VERTICAL);
            // GAP_HANDLING_NONE stops the grid from moving items between columns to close gaps,
            // which would make cards jump as they change size.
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
                // findFirstVisibleItemPositions returns one position per column; the first
                // column's value is checked, and while it is 0 or 1 every scroll event redraws the
                // whole adapter.
                if (gridOrList && list2Grid) {
                    StaggeredGridLayoutManager layoutManager = (StaggeredGridLayoutManager) recyclerView.getLayoutManager();
                    int[] firstPosition = layoutManager.findFirstVisibleItemPositions(null);
                    if (firstPosition != null) {
                        int position = firstPosition[0];
                        if (position == 0 || position == 1) { //固定当第一条或第二条item是可见的状态的时候刷新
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
     * Builds the adapter for the startup layout over the pigeons list and wires item clicks,
     * analytics and load-more paging to it.
     */
    private void initAdapter() {
        if (gridOrList) {
            adapter = new HomeSellPigeonGridItemAdapter(pigeons);
            //添加5dp间距的头部view
            View headView = LayoutInflater.from(TaskManager.getInstance().getCurrentContext()).inflate(R.layout.header_5dp_padding, (ViewGroup) mRecyclerView.getParent(), false);
            // The header is inflated with the recycler's parent only for layout params
            // (attachToRoot is false), and only the grid adapter gets this spacer.
            adapter.addHeaderView(headView);
        } else {
            adapter = new HomeSellPigeonListItemAdapter(pigeons);
        }
        adapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                MobclickAgent.onEvent(getActivity(), "weibo_auction_detail");
                MobclickAgent.onEvent(getActivity(), "weibo_salepigeon_detail");
                GoodsRecord record = (GoodsRecord) adapter.getItem(position);
                if ("PIGEON_MODE_SELECT".equals(record.pigeonModeEnum)) {
                    MobclickAgent.onEvent(getActivity(), "weibo_salepigeon_ad");
                } else {
                    MobclickAgent.onEvent(getActivity(), "weibo_salepigeon_normal");
                }
                ActivityUtil.startActivity((Activity) TaskManager.getInstance().getCurrentContext(), SalePigeonDetailActivity.class, record);
            }
        });
        // Load-more fires when the user scrolls to within 9 items of the end.
        adapter.setPreLoadNumber(9);
        adapter.setOnLoadMoreListener(this, mRecyclerView);
        mRecyclerView.setAdapter(adapter);
    }

    /**
     * Advances the page before the request, so a failed call must step it back; the paging events
     * are sent the first time pages 2 and 5 are requested.
     */
    @Override
    public void onLoadMoreRequested() {
        pageIndex++;
        if (pageIndex == 2) {
            MobclickAgent.onEvent(getActivity(), "weibo_salepigeon_paging_2");
        }
        if (pageIndex == 5) {
            MobclickAgent.onEvent(getActivity(), "weibo_salepigeon_paging_5");
        }
        presenter.getSellPigeon(3, markId + "", pageIndex + "", null, null, filterId, gentleId, yuseId, yanshaId, pigeonTypeId, minPrice, maxPrice);
    }


    @Override
    public void onRetrofitCompleted() {
        StyledDialog.dismissLoading();
    }

    /**
     * Undoes the page change of the failed request: a load-more from page 3 to 4 goes back to 3,
     * and a refresh that set 0 returns to pageBeforeRefresh. Load-more is turned back on so the
     * user can retry from the footer.
     */
    @Override
    public void onRetrofitError(Throwable throwable) {
        showNetworkError();
        if (pageIndex > 0) {
            pageIndex--;
        } else {
            pageIndex = pageBeforeRefresh;
        }
        adapter.setEnableLoadMore(true);
        adapter.loadMoreFail();
    }

    @Override
    public void onRetrofitStart() {

    }

    /**
     * Same rollback as onRetrofitError, but the server's message is shown as a toast.
     */
    @Override
    public void onRetrofitFailure(String msg) {
        if (pageIndex > 0) {
            pageIndex--;
        } else {
            pageIndex = pageBeforeRefresh;
        }
        showToast(msg);
        adapter.setEnableLoadMore(true);
        adapter.loadMoreFail();
    }

    @Override
    public void onRetrofitSuccess(Object obj) {
        // Ads are dropped here; a page that held only ads is skipped and the next is requested.
        // Non-empty pages are not shown yet: ImageSizeService handles them first, and they arrive
        // later in loadImgSuccess.
        BaseBean object = (BaseBean) obj;
        NewPage page = ((SellCityPigeon) object.value).page;
        ArrayList<GoodsRecord> result = new ArrayList<>();
        for (int i = 0; i < page.getList().size(); i++) {
            if (!((GoodsRecord) page.list.get(i)).ad) {
                result.add((GoodsRecord) page.list.get(i));
            }
        }
        if (result.size() < 1) {
            if (page.getList().size() > 0) {
                if (pageIndex == 0) {
                    adapter.clear();
                }
                // The skipped page is requested directly rather than through onLoadMoreRequested,
                // so it sends no paging analytics and the adapter's load-more state stays pending.
                pageIndex++;
                presenter.getSellPigeon(3, markId + "", pageIndex + "", null, null, filterId, gentleId, yuseId, yanshaId, pigeonTypeId, minPrice, maxPrice);
                return;
            }
            // The true call hides the end footer. The empty view is set only when nothing is
            // loaded, so a later empty page keeps the rows already loaded.
            adapter.loadMoreEnd();
            adapter.loadMoreEnd(true);
            if (pageIndex == 0 || adapter.getData().isEmpty()) {
                adapter.clear();
                View view = View.inflate(getApplicationContext(), R.layout.view_listview_empty_view, null);
                adapter.setEmptyView(view);
            }
        } else {
            // Type 3 is the same type loadImgSuccess checks, so this fragment picks up only the
            // results of its own requests.
            ImageSizeService.startSellPigeonService(TaskManager.getInstance().getCurrentContext(), result, 3);
        }
    }

    /**
     * Called on the main thread when ImageSizeService posts its result. loadMoreComplete runs
     * first so the loading footer clears even when the list is null or empty.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void loadImgSuccess(EventHomeSellPigeon event) {
        ArrayList<GoodsRecord> list = event.list;
        adapter.loadMoreComplete();

        if (list == null) {
            return;
        }
        if (list.size() == 0) {
            return;
        }

        if (event.type == 3) {
            if (pageIndex == 0) {
                // The pageIndex check is made when the images arrive, not when the request was
                // sent, so a refresh started in between decides whether the rows replace the list
                // or are appended.
                adapter.setNewData(list);
            } else {
                adapter.addData(list);
            }
            // Keeps pigeons pointing at the live rows so onEventGridListChanged can hand them to
            // the new adapter.
            pigeons = adapter.getData();

        }
    }

    /**
     * Subscribed by parameter type, so any String posted on the default bus reaches this method
     * and marks the load-more as failed.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void loadImgError(String error) {
        adapter.loadMoreFail();
        StyledDialog.dismissLoading();
    }

    /**
     * Only stores the values; nothing is requested until the next refresh or load-more reads them.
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
     * The adapter is cleared before the refresh so rows from the old filter are not shown while
     * the new first page loads.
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
     * Returns a new snapshot of the current filter; pigeonTypeId goes into the field named typeId.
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

    /**
     * Swaps the layout in place and keeps the scroll position: going to grid reads the first fully
     * visible row from the list manager, and going to list reads the first visible item of the
     * first grid column.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventGridListChanged(EventBoolean event) {
        gridOrList = event.value;
        if (gridOrList) { //切换到grid
            list2Grid = true;
            int firstPosition = 0;
            if (mRecyclerView.getLayoutManager() != null) {
                // The cast assumes the current manager is a LinearLayoutManager, that is, the view
                // is in list mode when the grid value arrives.
                firstPosition = ((LinearLayoutManager) mRecyclerView.getLayoutManager()).findFirstCompletelyVisibleItemPosition();
            }
            StaggeredGridLayoutManager layoutManager = new StaggeredGridLayoutManager(2, StaggeredGridLayoutManager.VERTICAL);
            layoutManager.setGapStrategy(StaggeredGridLayoutManager.GAP_HANDLING_NONE);
            mRecyclerView.setLayoutManager(layoutManager);
            mRecyclerView.setItemAnimator(null);

            // The new adapter starts with the already loaded rows in pigeons, so no request is
            // needed after the switch.
            adapter = new HomeSellPigeonGridItemAdapter(pigeons);
            mRecyclerView.setAdapter(adapter);
            mRecyclerView.scrollToPosition(firstPosition);
        } else {
            list2Grid = false;
            int[] firstPosition = null;
            if (mRecyclerView.getLayoutManager() != null) {
                firstPosition = ((StaggeredGridLayoutManager) mRecyclerView.getLayoutManager()).findFirstVisibleItemPositions(null);
            }
            mRecyclerView.setLayoutManager(new LinearLayoutManager(TaskManager.getInstance().getCurrentContext()));

            adapter = new HomeSellPigeonListItemAdapter(pigeons);
            mRecyclerView.setAdapter(adapter);
            if (firstPosition != null && firstPosition.length > 0) {
                mRecyclerView.scrollToPosition(firstPosition[0]);
            } else {
                mRecyclerView.scrollToPosition(0);
            }
        }
        // The new adapter has no listeners yet, so item clicks, load-more and the preload distance
        // of 9 are set again here as in initAdapter.
        adapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                MobclickAgent.onEvent(getActivity(), "weibo_auction_detail");
                MobclickAgent.onEvent(getActivity(), "weibo_salepigeon_detail");
                GoodsRecord record = (GoodsRecord) adapter.getItem(position);
                if ("PIGEON_MODE_SELECT".equals(record.pigeonModeEnum)) {
                    MobclickAgent.onEvent(getActivity(), "weibo_salepigeon_ad");
                } else {
                    MobclickAgent.onEvent(getActivity(), "weibo_salepigeon_normal");
                }
                ActivityUtil.startActivity((Activity) TaskManager.getInstance().getCurrentContext(), SalePigeonDetailActivity.class, record);
            }
        });
        adapter.setOnLoadMoreListener(this, mRecyclerView);
        adapter.setPreLoadNumber(9);
    }
}
