/*
 * Shows a paged feed of pigeons for sale near the user's province and city, as a two-column
 * staggered grid or a single-column list. Requests go through the presenter. onRetrofitSuccess
 * drops ad records and hands the rest to an image-size service, whose result returns as an
 * EventBus event that loadImgSuccess sets or appends as rows. pageIndex is the shared state: zero
 * means a refresh that replaces rows, higher values append, and failures roll it back. Filter
 * fields apply on the next refresh, and a layout event swaps the layout manager and adapter while
 * keeping roughly the same top row.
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
 * description : 同城鸽子
 */

public class HomePigeonSameProvinceFragment extends LazyFragment implements LazyFragment
        .IOnFragmentSelectedListener, IRetrofitResultListener, BaseQuickAdapter.RequestLoadMoreListener {
    private RecyclerView mRecyclerView;
    private BaseQuickAdapter adapter;
    private WeiboSellerPresenter presenter;
    /**
     * markId is reset to 0 on each refresh and sent as a string with later page requests.
     * pageIndex counts pages requested since the last refresh, starting at 0. cityId is set to -1
     * when the shared location has no city.
     */
    private long markId = 0, pageIndex = 0, cityId = -1, provinceId = -1;
    /**
     * Holds the page index from before a refresh, so that a failed refresh can restore it.
     */
    private long pageBeforeRefresh = 0;
    /**
     * Passed unchanged to every request; any filter that was never set stays null.
     */
    private String filterId = null, gentleId = null, yuseId = null, yanshaId = null, pigeonTypeId = null, minPrice = null,
            maxPrice = null;
    /**
     * Backing list for each new adapter. loadImgSuccess replaces it with the adapter's own list,
     * so a layout switch keeps the loaded rows.
     */
    private List<GoodsRecord> pigeons = new ArrayList<>();
    /**
     * True selects the staggered grid and false the linear list. It is read from preferences at
     * creation and changed by onEventGridListChanged.
     */
    private boolean gridOrList;


    /**
     * If the task manager holds the integer 556, it is cleared before the refresh so the refresh
     * runs only once. Separately, a province that differs from the current one updates the
     * province and city and reloads.
     */
    @Override
    protected void onResumeLazy() {
        super.onResumeLazy();
        Object data = TaskManager.getInstance().getData();
        if (data instanceof Integer && (Integer) data == 556) {
            TaskManager.getInstance().setData(null);
            onFragmentSelected();
        }

        InitStation info = TaskManager.getInstance().getInitStation();
        if (info != null) {
            if (info.province != null) {
                // Reload only when the province has changed. If the city is null, the city
                // filter is cleared.
                if (info.province.id != provinceId) {
                    provinceId = info.province.id;
                    if (info.city != null) {
                        cityId = info.city.id;
                    } else {
                        cityId = -1;
                    }
                    onRefresh();
                }
            }

        }
    }

    /**
     * Scrolling to the top first keeps the view on the rows that the page-zero response will
     * replace.
     */
    @Override
    public void onFragmentSelected() {
        mRecyclerView.scrollToPosition(0);
        onRefresh();
    }

    /**
     * Load-more is turned off so that a scroll cannot request another page while page zero is
     * pending. The old index is saved for the failure handlers. The first page sends null mark and
     * page values.
     */
    private void onRefresh() {
        adapter.setEnableLoadMore(false);
        markId = 0;
        pageBeforeRefresh = pageIndex;
        pageIndex = 0;
        // The same 2 is given to the image-size service and checked on the returned event, so only
        // events carrying type 2 change this list.
        presenter.getSellPigeon(2, null, null, provinceId, cityId, filterId, gentleId,
                yuseId, yanshaId, pigeonTypeId, minPrice, maxPrice);
    }

    /**
     * The order matters. init and initAdapter need the layout and the gridOrList flag, and
     * onRefresh uses both the adapter and the presenter, so the presenter is built before
     * onFragmentSelected runs. Unlike onResumeLazy, a missing city here leaves cityId at its
     * starting value.
     */
    @Override
    protected void onCreateViewLazy(Bundle savedInstanceState) {
        super.onCreateViewLazy(savedInstanceState);
        setContentView(R.layout.fragment_pigeon_same_province);
        // Handlers touch the adapter and recycler, so events are received only between view
        // creation and onDestroyViewLazy.
        EventBus.getDefault().register(this);
        SPUtils spUtils = new SPUtils("sougetianxia");
        // If the preference is absent, the false default gives the list layout.
        gridOrList = spUtils.getBoolean("auction_pigeon_list_or_grid", false);
        init();
        initAdapter();

        setOnFragmentSelectedListener(this);
        InitStation info = TaskManager.getInstance().getInitStation();
        if (info != null) {
            if (info.province != null) {
                if (info.province.id != provinceId) {
                    provinceId = info.province.id;
                    if (info.city != null) {
                        cityId = info.city.id;
                    }
                }
            }
        }
        presenter = new WeiboSellerPresenter(this);
        onFragmentSelected();
    }

    @Override
    protected void onDestroyViewLazy() {
        super.onDestroyViewLazy();
        EventBus.getDefault().unregister(this);
    }

    private void init() {
        mRecyclerView = (RecyclerView) findViewById(R.id.recycler);
        if (gridOrList) {
            StaggeredGridLayoutManager layoutManager = new StaggeredGridLayoutManager(2, StaggeredGridLayoutManager.VERTICAL);
            // GAP_HANDLING_NONE stops the staggered manager from moving items between spans to
            // fill gaps.
            layoutManager.setGapStrategy(StaggeredGridLayoutManager.GAP_HANDLING_NONE);
            mRecyclerView.setLayoutManager(layoutManager);
            mRecyclerView.setItemAnimator(null);
        } else {
            mRecyclerView.setLayoutManager(new LinearLayoutManager(TaskManager.getInstance().getCurrentContext()));
        }
        // After a switch from list to grid, list2Grid stays true. On every scroll callback where
        // the first span's first visible position is 0 or 1, the whole adapter is rebound.
        // Example: visible firsts [1, 0] give top 1, which triggers notifyDataSetChanged.
        mRecyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                //处理瀑布流换列表
                if (gridOrList && list2Grid) {
                    StaggeredGridLayoutManager manager = (StaggeredGridLayoutManager) recyclerView.getLayoutManager();
                    int[] firsts = manager.findFirstVisibleItemPositions(null);
                    if (firsts != null) {
                        int top = firsts[0];
                        if (top == 0 || top == 1) {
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
     * In grid mode a header view is inflated with the recycler's parent supplying layout params,
     * but it is not attached there. The adapter draws from the shared pigeons list.
     */
    private void initAdapter() {
        if (gridOrList) {
            adapter = new HomeSellPigeonGridItemAdapter(pigeons);
            View view = LayoutInflater.from(TaskManager.getInstance().getCurrentContext()).inflate(R.layout.header_5dp_padding,
                    (ViewGroup) mRecyclerView.getParent(), false);
            adapter.addHeaderView(view);
        } else {
            adapter = new HomeSellPigeonListItemAdapter(pigeons);
        }
        adapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter baseQuickAdapter, View view, int i) {
                MobclickAgent.onEvent(getActivity(),"weibo_auction_detail");

                MobclickAgent.onEvent(getActivity(), "weibo_salepigeon_detail");
                GoodsRecord item = (GoodsRecord) baseQuickAdapter.getItem(i);
                // Records whose mode is PIGEON_MODE_SELECT are logged as ad clicks and all others
                // as normal clicks. Both kinds open the same detail screen with the clicked
                // record.
                if ("PIGEON_MODE_SELECT".equals(item.pigeonModeEnum)) {
                    MobclickAgent.onEvent(getActivity(), "weibo_salepigeon_ad");
                } else {
                    MobclickAgent.onEvent(getActivity(), "weibo_salepigeon_normal");
                }
                ActivityUtil.startActivity((Activity) TaskManager.getInstance()
                        .getCurrentContext(), SalePigeonDetailActivity.class, item);
            }
        });
        // Load-more is requested once scrolling comes within 9 items of the end.
        adapter.setPreLoadNumber(9);
        adapter.setOnLoadMoreListener(this, mRecyclerView);
        mRecyclerView.setAdapter(adapter);
    }

    /**
     * The index is raised before the request, so the response is appended rather than replacing
     * rows. The paging events fire only when the index lands exactly on 2 or 5. An index raised
     * while skipping an ads-only page can pass these values without logging them.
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
        presenter.getSellPigeon(2, markId + "", pageIndex + "", provinceId, cityId,
                filterId, gentleId, yuseId, yanshaId, pigeonTypeId, minPrice, maxPrice);
    }

    /**
     * Rolls back the page. A failed load-more lowers the index by one, and a failed refresh
     * restores the saved index. Example: on page 3 a refresh saves 3 and sets 0; an error restores
     * 3, so the next load-more asks for page 4. Load-more is enabled again because onRefresh
     * turned it off.
     */
    @Override
    public void onRetrofitError(Throwable e) {
        if (pageIndex > 0) {
            pageIndex--;
        } else {
            pageIndex = pageBeforeRefresh;
        }
        showNetworkError();
        adapter.setEnableLoadMore(true);
        adapter.loadMoreFail();
    }

    /**
     * Rows are not added here. Non-ad records go to the image-size service and appear only when
     * loadImgSuccess receives them. Example: a page of 10 records with 3 ads sends 7 records.
     */
    @Override
    public void onRetrofitSuccess(Object object) {
        BaseBean data = (BaseBean) object;
        // The casts require the response value to be a SellCityPigeon; any other type throws
        // ClassCastException.
        NewPage sell = ((SellCityPigeon) data.value).page;
        ArrayList<GoodsRecord> ads = new ArrayList<>();
        for (int i = 0; i < sell.getList().size(); i++) {
            if (((GoodsRecord) sell.list.get(i)).ad) {
                continue;
            }
            ads.add((GoodsRecord) sell.list.get(i));
        }
        // A page of only ads is skipped and the next page is requested. If the page was empty,
        // load-more ends and its footer is hidden. On the first page the old rows are cleared;
        // the empty view is shown when nothing is loaded.
        if (ads.size() < 1) {
            // If the page had records but all were ads, the next page is fetched at once without
            // waiting for a scroll. Example: page zero holds 5 ads, so the adapter is cleared,
            // pageIndex becomes 1, and page 1 is requested.
            if (sell.getList().size() > 0) {
                if (pageIndex == 0) {
                    adapter.clear();
                }
                pageIndex++;
                presenter.getSellPigeon(2, markId + "", pageIndex + "", provinceId, cityId,
                        filterId, gentleId, yuseId, yanshaId, pigeonTypeId, minPrice, maxPrice);
                return;
            }
            adapter.loadMoreEnd();
            adapter.loadMoreEnd(true);
            View empty;
            // The empty view appears when a refresh came back empty or when nothing has been
            // loaded at all.
            if (pageIndex == 0 || adapter.getData().isEmpty()) {
                adapter.clear();
                empty = View.inflate(getApplicationContext(), R.layout.view_listview_empty_view, null);
                adapter.setEmptyView(empty);
            }
            return;
        }
        ImageSizeService.startSellPigeonService(TaskManager.getInstance().getCurrentContext(),
                ads, 2);
    }

    /**
     * loadMoreComplete runs before the null and empty checks, so the footer is released even when
     * no rows arrive. At index zero the rows replace the adapter's data; otherwise they are
     * appended.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void loadImgSuccess(EventHomeSellPigeon data) {
        // This local list hides the field of the same name until it is assigned through
        // this.pigeons below.
        List<GoodsRecord> pigeons = data.list;
        adapter.loadMoreComplete();
        if (pigeons == null) {
            return;
        }
        if (pigeons.size() == 0) {
            return;
        }
        if (data.type == 2) {
            if (pageIndex == 0) {
                adapter.setNewData(pigeons);
            } else {
                adapter.addData(pigeons);
            }
            this.pigeons = adapter.getData();
        }
    }

    /**
     * Any String posted on the default bus reaches this handler. pageIndex is left unchanged here.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void loadImgError(String err) {
        adapter.loadMoreFail();
        StyledDialog.dismissLoading();
    }

    @Override
    public void onRetrofitStart() {

    }

    /**
     * Uses the same rollback as onRetrofitError but shows the server's message as a toast.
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
    public void onRetrofitCompleted() {
        // Closes any loading dialog once the presenter reports that the request has finished.
        StyledDialog.dismissLoading();
    }

    /**
     * 筛选
     */
    public void setFilter(String filterId, String gentleId, String yuseId, String yanshaId,
                          String pigeonTypeId, String minPrice, String maxPrice) {
        // Only stores the values. The list reloads on the next refresh, for example when the
        // fragment is selected again.
        this.filterId = filterId;
        this.gentleId = gentleId;
        this.yuseId = yuseId;
        this.yanshaId = yanshaId;
        this.pigeonTypeId = pigeonTypeId;
        this.minPrice = minPrice;
        this.maxPrice = maxPrice;
    }

    /**
     * 筛选
     */
    public void setFilterAndRefresh(String filterId, String gentleId, String yuseId,
                                    String yanshaId, String pigeonTypeId, String minPrice, String maxPrice) {
        this.filterId = filterId;
        this.gentleId = gentleId;
        this.yuseId = yuseId;
        this.yanshaId = yanshaId;
        this.pigeonTypeId = pigeonTypeId;
        this.minPrice = minPrice;
        this.maxPrice = maxPrice;
        // Clearing first removes rows from the old filter while page zero loads.
        adapter.clear();
        onRefresh();
    }

    /**
     * 获取FilterOption
     */
    public FilterRule.FilterOption getFilterOption() {
        // Copies the current filter into a new option, with pigeonTypeId going into typeId; unset
        // fields stay null.
        FilterRule.FilterOption option = new FilterRule.FilterOption();
        option.filterId = filterId;
        option.gentleId = gentleId;
        option.yuseId = yuseId;
        option.yanshaId = yanshaId;
        option.typeId = pigeonTypeId;
        option.minPrice = minPrice;
        option.maxPrice = maxPrice;
        return option;
    }

    /**
     * Set by onEventGridListChanged and read by the scroll listener in init.
     */
    private boolean list2Grid;

    /**
     * The cast on the old manager requires the event value to differ from the current mode:
     * switching to grid expects a LinearLayoutManager, and switching to list expects a
     * StaggeredGridLayoutManager. A new adapter over pigeons replaces the old one.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventGridListChanged(EventBoolean eb) {
        gridOrList = eb.value;

        if (gridOrList) {
            int position = 0;
            list2Grid = true;
            if (mRecyclerView.getLayoutManager() != null) {
                position =
                        ((LinearLayoutManager) mRecyclerView.getLayoutManager())
                                .findFirstCompletelyVisibleItemPosition();
            }

            StaggeredGridLayoutManager layoutManager
                    = new StaggeredGridLayoutManager(2, StaggeredGridLayoutManager.VERTICAL);
            layoutManager.setGapStrategy(StaggeredGridLayoutManager.GAP_HANDLING_NONE);
            mRecyclerView.setLayoutManager(
                    layoutManager);
            mRecyclerView.setItemAnimator(null);
            adapter = new HomeSellPigeonGridItemAdapter(pigeons);
            mRecyclerView.setAdapter(adapter);
            mRecyclerView.scrollToPosition(position);
        } else {
            list2Grid = false;
            int position[] = null;
            if (mRecyclerView.getLayoutManager() != null) {
                // The first span's first visible position becomes the list's top row. Example: if
                // the grid shows [4, 5], the list scrolls to 4.
                position = ((StaggeredGridLayoutManager) mRecyclerView.getLayoutManager()).
                        findFirstVisibleItemPositions(null);
            }

            mRecyclerView.setLayoutManager(
                    new LinearLayoutManager(TaskManager.getInstance().getCurrentContext()));

            adapter = new HomeSellPigeonListItemAdapter(pigeons);
            mRecyclerView.setAdapter(adapter);
            if (position != null && position.length > 0) {
                mRecyclerView.scrollToPosition(position[0]);
            } else {
                mRecyclerView.scrollToPosition(0);
            }
        }
        // Click and load-more listeners belong to the old adapter instance, so they are attached
        // again here with the same behaviour as in initAdapter.
        adapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter baseQuickAdapter, View view, int i) {
                MobclickAgent.onEvent(getActivity(),"weibo_auction_detail");

                MobclickAgent.onEvent(getActivity(), "weibo_salepigeon_detail");
                GoodsRecord item = (GoodsRecord) baseQuickAdapter.getItem(i);
                if ("PIGEON_MODE_SELECT".equals(item.pigeonModeEnum)) {
                    MobclickAgent.onEvent(getActivity(), "weibo_salepigeon_ad");
                } else {
                    MobclickAgent.onEvent(getActivity(), "weibo_salepigeon_normal");
                }
                ActivityUtil.startActivity((Activity) TaskManager.getInstance()
                        .getCurrentContext(), SalePigeonDetailActivity.class, item);
            }
        });
        adapter.setOnLoadMoreListener(this, mRecyclerView);
        adapter.setPreLoadNumber(9);
    }
}
