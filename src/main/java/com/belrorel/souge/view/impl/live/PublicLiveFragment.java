/*
 * Shows the second paged, pull-to-refresh list of live competitions, requested with 1 as the first
 * service argument where AssociationLiveFragment sends 0. Pull-to-refresh sets pageIndex to 0 and
 * scrolling to the footer increments it, and both then run loadPageOfCompetitions. Its observer
 * swaps in page 0, appends later pages, and moves pageIndex back on failure. Each gesture disables
 * the other until its request ends, and tapping a row opens LiveDetailActivity for that WebLive.
 */
package com.belrorel.souge.view.impl.live;

import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.hss01248.dialog.StyledDialog;
import com.shizhefei.fragment.LazyFragment;
import com.trello.rxlifecycle2.android.FragmentEvent;
import com.belrorel.souge.R;
import com.belrorel.souge.bean.base.BaseBean;
import com.belrorel.souge.bean.live.WebLive;
import com.belrorel.souge.model.TaskManager;
import com.belrorel.souge.presenter.live.LiveParser;
import com.belrorel.souge.provider.RetrofitProvider;
import com.belrorel.souge.retrofit.service.LiveService;
import com.belrorel.souge.utils.ActivityUtil;
import com.belrorel.souge.view.impl.live.adapter.LiveAdapter;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.observers.DisposableObserver;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class PublicLiveFragment extends LazyFragment implements SwipeRefreshLayout.OnRefreshListener,
        BaseQuickAdapter.RequestLoadMoreListener {

    /**
     * Created empty; page 0 replaces its data and later pages add to it.
     */
    private LiveAdapter adapter;
    private SwipeRefreshLayout mSwipeRefreshLayout;
    private RecyclerView mRecyclerView;
    /**
     * Zero-based page for the next request. It is incremented before a load-more and decremented
     * when that load fails, so a retry requests the same page.
     */
    private int pageIndex = 0;

    @Override
    protected void onCreateViewLazy(Bundle savedInstanceState) {
        super.onCreateViewLazy(savedInstanceState);
        setContentView(R.layout.fragment_public_live);
        // Order matters: init finds mRecyclerView, which initAdapter needs for the load-more
        // listener and setAdapter.
        init();
        initAdapter();
        // Loads page 0 as soon as the lazy view is created.
        loadPageOfCompetitions();
    }

    private void initAdapter() {
        adapter = new LiveAdapter(new ArrayList<WebLive>());
        // With the RecyclerView attached, the adapter triggers onLoadMoreRequested when the footer
        // scrolls into view.
        adapter.setOnLoadMoreListener(this, mRecyclerView);
        mRecyclerView.setAdapter(adapter);
        adapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // The row is looked up in the adapter's live data, so the index stays correct
                // after refreshes and appends.
                WebLive live = ((WebLive) adapter.getData().get(position));
                ActivityUtil.startActivity(getActivity(), LiveDetailActivity.class, live);
            }
        });
    }

    private void init() {
        mRecyclerView = (RecyclerView) findViewById(R.id.recycler);
        mSwipeRefreshLayout = (SwipeRefreshLayout) findViewById(R.id.swipeLayout);
        mSwipeRefreshLayout.setOnRefreshListener(PublicLiveFragment.this);
        mSwipeRefreshLayout.setColorSchemeColors(Color.rgb(223, 48, 49));
        mRecyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
    }

    @Override
    public void onRefresh() {
        // Blocks footer loading so pageIndex cannot be incremented while the refreshed first page
        // is in flight.
        adapter.setEnableLoadMore(false);
        pageIndex = 0;
        loadPageOfCompetitions();
    }

    @Override
    public void onLoadMoreRequested() {
        // Blocks pull-to-refresh so pageIndex is not reset to 0 during a load-more; it is
        // re-enabled in onComplete and onError.
        mSwipeRefreshLayout.setEnabled(false);
        ++pageIndex;
        loadPageOfCompetitions();
    }

    // 请求数据
    private void loadPageOfCompetitions() {
        // Passes 1, the current pageIndex and TaskManager's user key. Work runs on Schedulers.io
        // with results delivered on the main thread, and the stream is disposed at DESTROY_VIEW so
        // late responses never reach released views.
        RetrofitProvider.provideRetrofitInstance(0)
                .create(LiveService.class)
                .loadPageOfCompetitions(1, pageIndex, TaskManager.getInstance().getUserKey())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .compose(this.<BaseBean>bindUntilEvent(FragmentEvent.DESTROY_VIEW))
                .subscribe(new DisposableObserver<BaseBean>() {
                    @Override
                    public void onComplete() {
                        // Called after onNext whether the status was success or not, so the
                        // spinner, the swipe and the dialog are always reset after a completed
                        // response.
                        mSwipeRefreshLayout.setRefreshing(false);
                        mSwipeRefreshLayout.setEnabled(true);
                        StyledDialog.dismissLoading();
                    }

                    @Override
                    public void onError(Throwable e) {
                        showNetworkError();
                        // A failed page is given back: a failure while loading page 2 leaves
                        // pageIndex at 1, so the next load-more asks for page 2 again. A failed
                        // page 0 stays at 0.
                        if (pageIndex > 0) {
                            --pageIndex;
                        }
                        mSwipeRefreshLayout.setRefreshing(false);
                        mSwipeRefreshLayout.setEnabled(true);
                        // Switches load-more back on after a failed refresh and shows the retry
                        // state in the load-more footer.
                        adapter.setEnableLoadMore(true);
                        adapter.loadMoreFail();
                        StyledDialog.dismissLoading();
                    }

                    @Override
                    public void onNext(BaseBean baseBean) {
                        // Data is used only when the status equals "success". The value is read as
                        // a map, and its "list" entry is parsed into WebLive items by LiveParser.
                        if (baseBean.getStatus().equals("success")) {
                            List<WebLive> content = LiveParser.parseLiveList
                                    (((Map) baseBean.getValue()).get("list"));
                            // An empty result marks the end of the data. For page 0 it also shows
                            // the empty view and clears the current rows, so a refresh with no
                            // results leaves no stale items.
                            if (content.size() < 1) {
                                adapter.loadMoreEnd();
                                adapter.loadMoreEnd(true);
                                showToast("没有更多了");
                                if (pageIndex == 0) {
                                    View notDataView = View.inflate(
                                            TaskManager.getInstance().getCurrentContext(),
                                            R.layout.empty_page_center,
                                            null);
                                    ((TextView) notDataView.findViewById(R.id.text)).setText("没有相关内容");
                                    adapter.setEmptyView(notDataView);
                                    adapter.clear();
                                }
                            } else {
                                // Rows arrived: page 0 replaces the list and any later page is
                                // appended to it.
                                adapter.loadMoreComplete();
                                if (pageIndex == 0) {
                                    adapter.setNewData(content);
                                } else {
                                    adapter.addData(content);
                                }
                            }
                        } else {
                            // A non-success status is treated like a failed request: pageIndex is
                            // rolled back and load-more shows its failure state. onComplete still
                            // clears the spinner and the dialog afterwards.
                            showNetworkError();
                            if (pageIndex > 0) {
                                pageIndex--;
                            }
                            adapter.setEnableLoadMore(true);
                            adapter.loadMoreFail();
                        }
                    }

                    @Override
                    public void onStart() {
                        super.onStart();
                        // Shown when the subscription starts and dismissed in onComplete or
                        // onError.
                        StyledDialog.buildLoading(getActivity(), "正在加载", true, false).show();
                    }
                });
    }

}
