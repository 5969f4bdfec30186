/*
 * Shows the pigeons of one exhibition directory that match a search key, in a two-column grid
 * loaded page by page from ExhibitionService with pull-to-refresh and load-more. onCreateViewLazy
 * reads the key and directory from the arguments, builds the list in init and asks for page 0.
 * onRefresh and onLoadMoreRequested move pageIndex and call loadShowHallDirectoryPigeonPage again,
 * and its main-thread callbacks replace or append rows or undo the page change when a load fails.
 * Tapping a card opens its detail screen, and tapping a child view inside a card hands that pigeon
 * back to the calling activity.
 */
package com.belrorel.souge.ui.exhibitionHall.fragment;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.shizhefei.fragment.LazyFragment;
import com.belrorel.souge.R;
import com.belrorel.souge.bean.NewPage;
import com.belrorel.souge.bean.base.BaseBean;
import com.belrorel.souge.bean.exhibition.ExhibitionDir;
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

/**
 * <pre>
 *     desc   : 展厅鸽子 - 搜索
 * </pre>
 */
public class ExhibitionPigeonSearchFragment extends LazyFragment implements BaseQuickAdapter.RequestLoadMoreListener, SwipeRefreshLayout.OnRefreshListener {

    private RecyclerView mRecyclerView;
    private SwipeRefreshLayout mSwipeRefreshLayout;
    /**
     * Zero-based page last requested from the server; load-more raises it before the request, and
     * the failure handlers lower or restore it so it keeps matching the rows on screen.
     */
    private int pageIndex = 0;
    /**
     * Page reached before the latest refresh, so a refresh the server rejects can put pageIndex
     * back; e.g. from page 3, a rejected refresh sets it to 3 again and the next load-more asks
     * for page 4.
     */
    private int pageBeforeRefresh = 0;
    private ExhibitionHallExhibitItemAdapter adapter;
    private ExhibitionDir exhibitionDir;
    private String searchKey;

    @Override
    protected void onCreateViewLazy(Bundle savedInstanceState) {
        super.onCreateViewLazy(savedInstanceState);
        setContentView(R.layout.fragment_exhibition_pigeon_search);
        // Both arguments must be present before the first load, which reads exhibitionDir.id and
        // sends searchKey.
        searchKey = getArguments().getString("data");
        exhibitionDir = (ExhibitionDir) getArguments().get("info");
        init();
        // Runs after init because the request callbacks write into the adapter and swipe layout
        // built there.
        loadShowHallDirectoryPigeonPage();
    }

    private void init() {
        mRecyclerView = (RecyclerView) findViewById(R.id.recycler);
        adapter = new ExhibitionHallExhibitItemAdapter(new ArrayList<Pigeon>(), false, true);
        adapter.setOnLoadMoreListener(this, mRecyclerView);
        // Asks for the next page once the user scrolls within five items of the end of the list.
        adapter.setPreLoadNumber(5);
        mSwipeRefreshLayout = (SwipeRefreshLayout) findViewById(R.id.swipeLayout);
        mSwipeRefreshLayout.setOnRefreshListener(this);
        mSwipeRefreshLayout.setColorSchemeColors(Color.rgb(223, 48, 49));
        mRecyclerView.setLayoutManager(new GridLayoutManager(TaskManager.getInstance().getCurrentContext(), 2));
        // The adapter shows this view whenever the list has no rows, such as after a search with
        // no hits.
        View view = View.inflate(TaskManager.getInstance().getCurrentContext(), R.layout.empty_loft_pigeon_search, null);
        adapter.setEmptyView(view);
        mRecyclerView.setAdapter(adapter);
        adapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                com.belrorel.souge.bean.loft.Pigeon pigeon = (com.belrorel.souge.bean.loft.Pigeon) adapter.getData().get(position);
                Bundle mBundle = new Bundle();
                mBundle.putSerializable("data", pigeon);
                ActivityUtil.startActivity(((Activity) TaskManager.getInstance().getCurrentContext()), ExhibitionDetailActivity.class, mBundle);
            }
        });

        // A tap on a child view of a card returns that pigeon under "data" with RESULT_OK to the
        // activity that started this screen, then finishes it.
        adapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                Pigeon ringNumber = (Pigeon) adapter.getData().get(position);
                Intent intent = new Intent();
                intent.putExtra("data", ringNumber);
                getActivity().setResult(Activity.RESULT_OK, intent);
                getActivity().finish();
            }
        });
    }

    @Override
    public void onRefresh() {
        // Load-more is switched off so that a page request cannot run while page 0 is being
        // fetched again.
        adapter.setEnableLoadMore(false);
        mRecyclerView.scrollToPosition(0);
        pageBeforeRefresh = pageIndex;
        pageIndex = 0;
        loadShowHallDirectoryPigeonPage();
    }

    @Override
    public void onLoadMoreRequested() {
        // Swipe refresh stays off until onComplete or onError turns it back on, so a refresh
        // cannot reset pageIndex in the middle of a page load.
        mSwipeRefreshLayout.setEnabled(false);
        pageIndex++;
        loadShowHallDirectoryPigeonPage();
    }

    private void loadShowHallDirectoryPigeonPage() {
        // The request runs on io, is answered on the main thread and is disposed when the fragment
        // is destroyed, so no callback touches the views after that; pageIndex is read when the
        // call is built.
        RetrofitProvider.provideRetrofitInstance(0)
                .create(ExhibitionService.class)
                .loadShowHallDirectoryPigeonPage(exhibitionDir.id, searchKey, pageIndex)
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
                        // Only status "success" is read as a page. Any other status shows the
                        // server's errorTip, keeps the list and marks the page load as failed so
                        // it can be retried.
                        if ("success".equals(pigeonBaseBean.status)) {
                            // An empty page ends paging, and on page 0 the list is also cleared so
                            // the empty view shows instead of old results.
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
                            // Page 0 replaces the rows and later pages append; e.g. pageIndex 3
                            // adds its rows after those of pages 0 to 2.
                            if (pageIndex == 0) {
                                adapter.setNewData(pigeonBaseBean.getValue().getList());
                            } else {
                                adapter.addData(pigeonBaseBean.getValue().getList());
                            }
                        } else {
                            // Undoes the page change: a failed load-more to page 4 drops back to 3
                            // so a retry asks for page 4 again, while a failed refresh restores
                            // the page held before it.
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
