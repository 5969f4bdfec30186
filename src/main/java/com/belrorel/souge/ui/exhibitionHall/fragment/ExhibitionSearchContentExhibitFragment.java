/*
 * Searches the exhibited pigeons of one exhibition hall and lists the hits in a two-column grid,
 * page by page with pull-to-refresh and load-more. onCreateViewLazy reads the search text and hall
 * info from the arguments, builds the list, registers with the default EventBus and asks for page
 * 0. onRefresh and onLoadMoreRequested move pageIndex and call searchPigeonPage again, and its
 * main-thread callbacks replace or append rows or undo the page change on failure. A
 * pigeon-deletion event removes the matching row from the list, and the EventBus registration
 * lasts until onDestroy.
 */
package com.belrorel.souge.ui.exhibitionHall.fragment;

import android.app.Activity;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.shizhefei.fragment.LazyFragment;
import com.belrorel.souge.R;
import com.belrorel.souge.bean.NewPage;
import com.belrorel.souge.bean.base.BaseBean;
import com.belrorel.souge.bean.enums.HomeSearchEnum;
import com.belrorel.souge.bean.event.EventExhibitionPigeonDeleteSuccess;
import com.belrorel.souge.bean.exhibition.ExhibitionBaseInfo;
import com.belrorel.souge.bean.loft.Pigeon;
import com.belrorel.souge.model.TaskManager;
import com.belrorel.souge.provider.RetrofitProvider;
import com.belrorel.souge.retrofit.service.ExhibitionService;
import com.belrorel.souge.ui.exhibitionHall.ExhibitionDetailActivity;
import com.belrorel.souge.ui.exhibitionHall.adapter.ExhibitionHallExhibitItemAdapter;
import com.belrorel.souge.utils.ActivityUtil;
import com.trello.rxlifecycle2.android.FragmentEvent;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.observers.DisposableObserver;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * <pre>
 *     desc   : 展厅首页 - 展览鸽 - 搜索
 * </pre>
 */
public class ExhibitionSearchContentExhibitFragment extends LazyFragment implements BaseQuickAdapter.RequestLoadMoreListener, SwipeRefreshLayout.OnRefreshListener {

    private RecyclerView mRecyclerView;
    private SwipeRefreshLayout mSwipeRefreshLayout;
    /**
     * Zero-based page last requested; it is raised before a load-more request and lowered or
     * restored when that request fails.
     */
    private int pageIndex = 0;
    /**
     * Page held before the latest refresh, restored when the server rejects the refresh; e.g. from
     * page 3 it goes back to 3, so the next load-more asks for page 4.
     */
    private int pageBeforeRefresh = 0;
    private ExhibitionHallExhibitItemAdapter adapter;
    private ExhibitionBaseInfo exhibitionBaseInfo;
    private String searchContent;

    @Override
    protected void onCreateViewLazy(Bundle savedInstanceState) {
        super.onCreateViewLazy(savedInstanceState);
        setContentView(R.layout.fragment_exhibition_search_content_exhibit);
        searchContent = getArguments().getString("data");
        // Both arguments must be set before searchPigeonPage, which reads exhibitionBaseInfo.uid
        // and sends searchContent.
        exhibitionBaseInfo = (ExhibitionBaseInfo) getArguments().get("info");
        init();
        // receive pigeon deletions so the result list stays in sync
        if (!EventBus.getDefault().isRegistered(this)) {
            // EventBus rejects a second register of the same subscriber with an exception, which
            // the isRegistered check avoids.
            EventBus.getDefault().register(this);
        }
        searchPigeonPage();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Balances the register in onCreateViewLazy, so the bus stops delivering events to this
        // fragment once it is destroyed.
        EventBus.getDefault().unregister(this);
    }

    /**
     * Delivered on the main thread; scans the shown rows for the first pigeon whose id equals the
     * deleted one and removes only that row, and does nothing if none match or the list is empty.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventDeletePigeon(EventExhibitionPigeonDeleteSuccess event) {
        for (int i = 0; i < adapter.getData().size(); i++) {
            if (adapter.getData().get(i).id == event.pigeon.id) {
                // Returning right after the removal keeps the loop from reading indexes that have
                // just shifted.
                adapter.remove(i);
                return;
            }
        }
    }

    private void init() {
        mRecyclerView = (RecyclerView) findViewById(R.id.recycler);
        adapter = new ExhibitionHallExhibitItemAdapter(new ArrayList<Pigeon>(), false, true);
        adapter.setOnLoadMoreListener(this, mRecyclerView);
        // Requests the next page once the user scrolls within five items of the end.
        adapter.setPreLoadNumber(5);
        mSwipeRefreshLayout = (SwipeRefreshLayout) findViewById(R.id.swipeLayout);
        mSwipeRefreshLayout.setOnRefreshListener(this);
        mSwipeRefreshLayout.setColorSchemeColors(Color.rgb(223, 48, 49));
        mRecyclerView.setLayoutManager(new GridLayoutManager(TaskManager.getInstance().getCurrentContext(), 2));
        View emptyView = View.inflate(TaskManager.getInstance().getCurrentContext(), R.layout.empty_page_center, null);
        ((TextView) emptyView.findViewById(R.id.text)).setText("没有相关内容哦");
        // Shown whenever the list holds no rows, e.g. after page 0 comes back empty and the list
        // is cleared.
        adapter.setEmptyView(emptyView);
        mRecyclerView.setAdapter(adapter);
        adapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                Pigeon pigeon = (Pigeon) adapter.getData().get(position);
                Bundle mBundle = new Bundle();
                mBundle.putSerializable("data", pigeon);
                // Opens the detail screen with the tapped pigeon stored under "data".
                ActivityUtil.startActivity(((Activity) TaskManager.getInstance().getCurrentContext()), ExhibitionDetailActivity.class, mBundle);
            }
        });
    }

    @Override
    public void onRefresh() {
        // Stops load-more while page 0 is fetched again, and scrolls to the top where the new
        // first page will appear.
        adapter.setEnableLoadMore(false);
        mRecyclerView.scrollToPosition(0);
        pageBeforeRefresh = pageIndex;
        pageIndex = 0;
        searchPigeonPage();
    }

    @Override
    public void onLoadMoreRequested() {
        // Swipe refresh stays off until onComplete or onError, so a refresh cannot reset pageIndex
        // during a page load.
        mSwipeRefreshLayout.setEnabled(false);
        pageIndex++;
        searchPigeonPage();
    }

    private void searchPigeonPage() {
        // Built on io, answered on the main thread and disposed when the fragment is destroyed, so
        // no callback touches the views after that; pageIndex is read when the call is built.
        RetrofitProvider.provideRetrofitInstance(0)
                .create(ExhibitionService.class)
                .searchPigeonPage(exhibitionBaseInfo.uid, TaskManager.getInstance().getUserKey(), searchContent, HomeSearchEnum.HOME_SEARCH_APP_NAME_PIGEON_SHOWHALL.getIndex(), pageIndex)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .compose(this.<BaseBean<NewPage<Pigeon>>>bindUntilEvent(FragmentEvent.DESTROY))
                .subscribe(new DisposableObserver<BaseBean<NewPage<Pigeon>>>() {
                    @Override
                    public void onStart() {
                        super.onStart();
                    }

                    @Override
                    public void onNext(BaseBean<NewPage<Pigeon>> pigeonBaseBean) {
                        // A status other than "success" shows errorTip, keeps the list and marks
                        // the page load as failed so it can be retried.
                        if ("success".equals(pigeonBaseBean.status)) {
                            // An empty page ends paging, and on page 0 the rows are also cleared
                            // so the empty view replaces stale results.
                            if (pigeonBaseBean.getValue().getList().size() < 1) {
                                adapter.loadMoreEnd();
                                adapter.loadMoreEnd(true);
                                showToast("没有更多了");
                                if (pageIndex == 0) {
                                    adapter.clear();
                                }
                                return;
                            }
                            adapter.loadMoreComplete();
                            // Page 0 replaces the rows and later pages append.
                            if (pageIndex == 0) {
                                adapter.setNewData(pigeonBaseBean.getValue().getList());
                            } else {
                                adapter.addData(pigeonBaseBean.getValue().getList());
                            }
                        } else {
                            // Undoes the page change: a failed load-more to page 4 drops back to 3
                            // so a retry asks for page 4 again, and a failed refresh restores the
                            // page held before it.
                            if (pageIndex > 0) {
                                pageIndex--;
                            } else {
                                pageIndex = pageBeforeRefresh;
                            }
                            adapter.setEnableLoadMore(true);
                            adapter.loadMoreFail();
                            showToast(pigeonBaseBean.errorTip);
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        showNetworkError();
                        mSwipeRefreshLayout.setRefreshing(false);
                        mSwipeRefreshLayout.setEnabled(true);
                        // A transport failure on page 0 empties the list and leaves pageIndex at
                        // 0; on a later page it steps back one so a retry repeats that page.
                        if (pageIndex == 0) {
                            adapter.clear();
                        } else {
                            pageIndex--;
                        }
                        adapter.loadMoreFail();
                    }

                    @Override
                    public void onComplete() {
                        // Runs after onNext, so the spinner stops and swipe refresh is re-enabled
                        // after each answered request.
                        mSwipeRefreshLayout.setRefreshing(false);
                        mSwipeRefreshLayout.setEnabled(true);
                    }
                });
    }
}
