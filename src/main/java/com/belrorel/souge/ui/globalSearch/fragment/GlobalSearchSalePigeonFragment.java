/*
 * Searches sale listings for the text passed in the arguments under "data", one page at a time,
 * into a two-column staggered grid with pull-to-refresh and load-more. Each request runs on an IO
 * thread and its reply is handled on the main thread. A non-empty page is not shown at once. It is
 * handed to ImageSizeService, and the list is filled only when an EventHomeSellPigeon arrives
 * through EventBus at loadImgSuccess. pageIndex is shared by refresh, load-more, the reply
 * handlers and the event handler, which uses it to choose between replacing and appending rows.
 */
package com.belrorel.souge.ui.globalSearch.fragment;

import android.app.Activity;
import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.shizhefei.fragment.LazyFragment;
import com.belrorel.souge.R;
import com.belrorel.souge.bean.NewPage;
import com.belrorel.souge.bean.base.BaseBean;
import com.belrorel.souge.bean.event.EventHomeSellPigeon;
import com.belrorel.souge.bean.shop.GoodsRecord;
import com.belrorel.souge.model.TaskManager;
import com.belrorel.souge.provider.RetrofitProvider;
import com.belrorel.souge.retrofit.service.GlobalSearchService;
import com.belrorel.souge.service.ImageSizeService;
import com.belrorel.souge.ui.globalSearch.GlobalSearchInputActivity;
import com.belrorel.souge.ui.pigeon.adapter.HomeSellPigeonGridItemAdapter;
import com.belrorel.souge.utils.ActivityUtil;
import com.belrorel.souge.view.impl.sale.SalePigeonDetailActivity;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.observers.DisposableObserver;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import retrofit2.Retrofit;

public class GlobalSearchSalePigeonFragment extends LazyFragment implements SwipeRefreshLayout.OnRefreshListener, BaseQuickAdapter.RequestLoadMoreListener {

    private RecyclerView mRecyclerView;

    private HomeSellPigeonGridItemAdapter adapter;

    private SwipeRefreshLayout mSwipeRefreshLayout;

    /**
     * pageIndex is the zero-based page last requested. pageBeforeRefresh keeps the page reached
     * before a pull-to-refresh, so a failed refresh can return to it.
     */
    private int pageIndex = 0;
    private int pageBeforeRefresh = 0;

    private String searchContent;

    /**
     * Search category sent with every request and passed to the image service; loadImgSuccess only
     * accepts events whose type equals this same value, 4.
     */
    private static final int HOME_SEARCH_APP_NAME_SELLER_PIGEON = 4;

    @Override
    protected void onCreateViewLazy(Bundle savedInstanceState) {
        super.onCreateViewLazy(savedInstanceState);
        setContentView(R.layout.fragment_global_search_sale_pigeon);
        // Precondition: the fragment must be created with arguments, otherwise getArguments()
        // returns null and this line throws.
        searchContent = getArguments().getString("data");
        // Registered before the first search so the event carrying the first page cannot arrive
        // unobserved; the matching unregister is in onDestroyViewLazy.
        EventBus.getDefault().register(this);
        // init must run before initAdapter, which reads mRecyclerView's parent and attaches the
        // load-more listener to mRecyclerView.
        init();
        initAdapter();
        search();
    }

    @Override
    protected void onDestroyViewLazy() {
        super.onDestroyViewLazy();
        EventBus.getDefault().unregister(this);
    }

    private void initAdapter() {
        adapter = new HomeSellPigeonGridItemAdapter(new ArrayList<>());
        View view = LayoutInflater.from(TaskManager.getInstance().getCurrentContext()).inflate(R.layout.header_5dp_padding, (ViewGroup) mRecyclerView.getParent(), false);
        adapter.addHeaderView(view);
        // Load-more is requested while nine items still remain below the visible ones, so the next
        // page is fetched before the user reaches the end.
        adapter.setPreLoadNumber(9);
        adapter.setOnLoadMoreListener(this, mRecyclerView);
        mRecyclerView.setAdapter(adapter);
        adapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // Uses the fragment's adapter field rather than the callback parameter and passes
                // the GoodsRecord to the detail screen; the current context must be an Activity or
                // the cast throws.
                GoodsRecord item = GlobalSearchSalePigeonFragment.this.adapter.getItem(position);
                ActivityUtil.startActivity((Activity) TaskManager.getInstance().getCurrentContext(), SalePigeonDetailActivity.class, item);
            }
        });
    }

    private void init() {
        mRecyclerView = (RecyclerView) findViewById(R.id.recycler);
        mSwipeRefreshLayout = (SwipeRefreshLayout) findViewById(R.id.swipeLayout);
        mSwipeRefreshLayout.setOnRefreshListener(this);
        //设置刷新时动画的颜色，可以设置四个参数
        mSwipeRefreshLayout.setColorSchemeColors(Color.rgb(223, 48, 49));
        // Two vertical columns. GAP_HANDLING_NONE stops the layout manager from moving items
        // between columns to close gaps, and with no item animator, rows change without animation.
        StaggeredGridLayoutManager staggeredGridLayoutManager = new StaggeredGridLayoutManager(2, StaggeredGridLayoutManager.VERTICAL);
        staggeredGridLayoutManager.setGapStrategy(StaggeredGridLayoutManager.GAP_HANDLING_NONE);
        mRecyclerView.setLayoutManager(staggeredGridLayoutManager);
        mRecyclerView.setItemAnimator(null);
    }

    @Override
    public void onRefresh() {
        // Load-more is switched off while a refresh runs so both cannot request pages at once.
        // Example: at page 3, a refresh stores 3 in pageBeforeRefresh and asks for page 0.
        adapter.setEnableLoadMore(false);
        pageBeforeRefresh = pageIndex;
        pageIndex = 0;
        search();
    }

    @Override
    public void onLoadMoreRequested() {
        // Refresh is disabled during a load-more for the same reason; onComplete and onError turn
        // it back on.
        mSwipeRefreshLayout.setEnabled(false);
        pageIndex += 1;
        search();
    }

    private void search() {

        Retrofit retrofit = RetrofitProvider.provideRetrofitInstance(0);

        GlobalSearchService mService = retrofit.create(GlobalSearchService.class);
        // The last argument is the input activity's searchBtnClicked flag, read when the call is
        // built; onStart then clears it, so only the first request made after the flag is set
        // sends true. The current context must be a GlobalSearchInputActivity or the casts throw
        // ClassCastException.
        mService.searchSellPigeon(TaskManager.getInstance().getUserKey(), searchContent, HOME_SEARCH_APP_NAME_SELLER_PIGEON, pageIndex,
                ((GlobalSearchInputActivity) TaskManager.getInstance().getCurrentContext()).searchBtnClicked
        ).
                subscribeOn(Schedulers.io()).
                observeOn(AndroidSchedulers.mainThread()).
                subscribe(new DisposableObserver<BaseBean<NewPage<GoodsRecord>>>() {
                    @Override
                    public void onComplete() {
                        mSwipeRefreshLayout.setRefreshing(false);
                        mSwipeRefreshLayout.setEnabled(true);
                    }

                    @Override
                    public void onError(Throwable e) {
                        showNetworkError();
                        mSwipeRefreshLayout.setRefreshing(false);
                        mSwipeRefreshLayout.setEnabled(true);
                        // Rolls back the page that failed. A load-more from 3 to 4 returns to 3,
                        // while a failed refresh at page 0 returns to the stored
                        // pageBeforeRefresh, e.g. 3.
                        if (pageIndex > 0) {
                            pageIndex -= 1;
                        } else {
                            pageIndex = pageBeforeRefresh;
                        }
                        adapter.setEnableLoadMore(true);
                        adapter.loadMoreFail();
                    }

                    @Override
                    public void onNext(BaseBean<NewPage<GoodsRecord>> mLoginBean) {
                        if (mLoginBean.getStatus().equals("success")) {

                            ArrayList<GoodsRecord> data = mLoginBean.getValue().getList();
                            // An empty page ends load-more. On page 0 it means no results at all,
                            // so the list is cleared and the empty-state image is shown.
                            if (data.size() < 1) {
                                adapter.loadMoreEnd();
                                adapter.loadMoreEnd(true);
                                showToast("没有更多了");
                                if (pageIndex == 0) {
                                    View emptyView = View.inflate(TaskManager.getInstance().getCurrentContext(), R.layout.empty_big_img, null);
                                    adapter.setEmptyView(emptyView);
                                    adapter.clear();
                                }
                                return;
                            }
                            // Rows are not added here; the list updates only when the matching
                            // EventHomeSellPigeon reaches loadImgSuccess.
                            ImageSizeService.startSellPigeonService(TaskManager.getInstance().getCurrentContext(), data, HOME_SEARCH_APP_NAME_SELLER_PIGEON);
                        } else {
                            // A non-success status is handled like a failed request: the server's
                            // errorTip is shown and the page is rolled back as in onError.
                            showToast(mLoginBean.errorTip);
                            if (pageIndex > 0) {
                                pageIndex -= 1;
                            } else {
                                pageIndex = pageBeforeRefresh;
                            }
                            adapter.setEnableLoadMore(true);
                            adapter.loadMoreFail();
                        }
                    }

                    @Override
                    public void onStart() {
                        super.onStart();
                        ((GlobalSearchInputActivity) TaskManager.getInstance().getCurrentContext()).searchBtnClicked = false;
                    }
                });
    }


    @Subscribe(threadMode = ThreadMode.MAIN)
    public void loadImgSuccess(EventHomeSellPigeon event) {
        ArrayList<GoodsRecord> mData = event.list;
        // Called before the null and empty checks so the load-more footer is released even when
        // the event carries no rows.
        adapter.loadMoreComplete();
        if (mData == null) {
            return;
        }
        if (mData.size() == 0) {
            return;
        }
        // Events of other types are ignored. pageIndex, not anything in the event, decides whether
        // the rows replace the list (page 0) or are appended.
        if (event.type == 4) {
            if (pageIndex == 0) {
                adapter.setNewData(mData);
            } else {
                adapter.addData(mData);
            }
        }
    }
}
