/*
 * Shows the current user's gift-sending record as a paged list under two totals. onCreate wires
 * the views, builds the adapter and fetches the totals once. The list is fetched in onResume,
 * which also runs right after onCreate, and again on pull-to-refresh and on load-more. pageIndex
 * is state shared by these three entry points: resume and refresh set it to 0 so the response
 * replaces the list, load-more increments it so the response is appended, and failed loads step it
 * back. While one kind of load runs, the other gesture is switched off.
 */
package com.belrorel.souge.ui.live.audience;

import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.hss01248.dialog.StyledDialog;
import com.belrorel.souge.R;
import com.belrorel.souge.base.BaseActivity;
import com.belrorel.souge.bean.NewPage;
import com.belrorel.souge.bean.base.BaseBean;
import com.belrorel.souge.bean.live.LiveAudienceSimpleSummary;
import com.belrorel.souge.bean.live.PigeonCoinOrderRecord;
import com.belrorel.souge.model.TaskManager;
import com.belrorel.souge.provider.RetrofitProvider;
import com.belrorel.souge.retrofit.service.LiveService;
import com.belrorel.souge.ui.live.adapter.AudienceMyLiveItemAdapter;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.observers.DisposableObserver;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;

public class AudienceMyLiveActivity extends BaseActivity implements BaseQuickAdapter.RequestLoadMoreListener, SwipeRefreshLayout.OnRefreshListener {

    private RecyclerView mRecyclerView;
    private SwipeRefreshLayout mSwipeRefreshLayout;
    /**
     * Zero-based page number sent to the server; the response handler also reads it to choose
     * between replacing and appending rows and to decide when to show the empty view.
     */
    private int pageIndex = 0;
    private TextView count;
    private TextView gebi;
    private AudienceMyLiveItemAdapter adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_audience_my_live);
        setBackListener();
        setCustomTitle("送礼记录");
        init();
        initAdapter();
        // getUserAllLiveInfo loads only the totals; the first list page is requested by onResume,
        // which runs after onCreate.
        pageIndex = 0;
        getUserAllLiveInfo();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs on every return to this screen. It resets pageIndex so the first page replaces the
        // list.
        pageIndex = 0;
        getLiveGiftItemPageByUserId();
    }

    /**
     * 初始化适配器
     */
    private void initAdapter() {
        adapter = new AudienceMyLiveItemAdapter(new ArrayList<>());

        // Binding to the RecyclerView lets the adapter call onLoadMoreRequested when the list is
        // scrolled to its end.
        adapter.setOnLoadMoreListener(this, mRecyclerView);
        mRecyclerView.setAdapter(adapter);
        adapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
            }
        });
    }

    /**
     * 初始化各种控件 以及 默认布局管理
     */
    private void init() {
        count = findViewById(R.id.count);
        gebi = findViewById(R.id.gebi);
        mRecyclerView = findViewById(R.id.rv_list);
        mSwipeRefreshLayout = findViewById(R.id.swipeLayout);

        mSwipeRefreshLayout.setOnRefreshListener(this);
        mSwipeRefreshLayout.setColorSchemeColors(Color.rgb(223, 48, 49));

        LinearLayoutManager manager = new LinearLayoutManager(this);
        mRecyclerView.setLayoutManager(manager);
    }

    /**
     * 下拉刷新事件
     */
    @Override
    public void onRefresh() {
        // Load-more is switched off so a scroll during the refresh cannot advance pageIndex while
        // page 0 is being fetched.
        adapter.setEnableLoadMore(false);
        pageIndex = 0;
        // The list is emptied before page 0 is requested, so a failed refresh leaves an empty list
        // rather than stale rows.
        adapter.clear();
        getLiveGiftItemPageByUserId();
    }

    /**
     * 上拉加载事件
     */
    @Override
    public void onLoadMoreRequested() {
        // Refresh is disabled during a load-more so a pull cannot reset pageIndex mid-request;
        // onComplete and onError turn it back on.
        mSwipeRefreshLayout.setEnabled(false);
        // For example, after pages 0 and 1 are shown, pageIndex becomes 2 for this request.
        pageIndex = pageIndex + 1;
        getLiveGiftItemPageByUserId();
    }

    /**
     * 获取自己送礼的记录
     */
    public void getLiveGiftItemPageByUserId() {
        // Requests the page at the current pageIndex for the user identified by the TaskManager
        // key; the handlers below rely on pageIndex not changing until the response arrives.
        RetrofitProvider.provideRetrofitInstance(0).create(LiveService.class)
                .getLiveGiftItemPageByUserId(TaskManager.getInstance().getUserKey(), pageIndex)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new DisposableObserver<BaseBean<NewPage<PigeonCoinOrderRecord>>>() {
                    @Override
                    public void onComplete() {
                        /* 请求完成之后 */
                        mSwipeRefreshLayout.setRefreshing(false);
                        mSwipeRefreshLayout.setEnabled(true);
                    }

                    @Override
                    public void onError(Throwable e) {
                        showNetworkError();
                        mSwipeRefreshLayout.setRefreshing(false);
                        mSwipeRefreshLayout.setEnabled(true);
                        // Rolling back lets the next load-more retry the same page: a failed
                        // request for page 2 leaves pageIndex at 1, so the next load-more asks for
                        // page 2 again. Page 0 stays at 0.
                        if (pageIndex > 0) {
                            pageIndex = pageIndex - 1;
                        }
                        adapter.loadMoreFail();
                    }

                    @Override
                    public void onNext(BaseBean<NewPage<PigeonCoinOrderRecord>> listBaseBean) {
                        if ("success".equals(listBaseBean.status)) {
                            ArrayList<PigeonCoinOrderRecord> list = listBaseBean.value.getList();
                            // An empty page ends paging. The footer is marked as ended and, only
                            // when the empty page is page 0, a placeholder view is shown in place
                            // of the list.
                            if (list.size() < 1) {
                                // 没有数据 显示空数据页面
                                adapter.loadMoreEnd();
                                // With the true argument the adapter hides the end-of-list footer
                                // instead of showing it.
                                adapter.loadMoreEnd(true);
                                if (pageIndex == 0) {
                                    View view = View.inflate(TaskManager.getInstance().getCurrentContext(), R.layout.empty_page_center, null);
                                    TextView haha = (TextView) view.findViewById(R.id.text);
                                    haha.setText("还没有人给主播送礼物哦~");
                                    adapter.setEmptyView(view);
                                }
                                // Returning here skips loadMoreComplete, so the footer stays in
                                // its ended state.
                                return;
                            }
                            adapter.loadMoreComplete();

                            // Page 0 replaces all rows, including rows kept from an earlier visit
                            // when onResume refetches; later pages are appended after the existing
                            // rows.
                            if (pageIndex == 0) {
                                adapter.setNewData(list);
                            } else {
                                adapter.addData(list);
                            }
                        } else {
                            // A non-success status shows the server tip and the empty view. It
                            // marks the load-more footer as failed.
                            View view = View.inflate(TaskManager.getInstance().getCurrentContext(), R.layout.empty_page_center, null);
                            TextView haha = (TextView) view.findViewById(R.id.text);
                            haha.setText("还没有人给主播送礼物哦~");
                            showToast(listBaseBean.errorTip);
                            adapter.setEmptyView(view);
                            // Same rollback as in onError, so the page that came back without
                            // success is requested again on the next load-more.
                            if (pageIndex > 0) {
                                pageIndex = pageIndex - 1;
                            }
                            adapter.loadMoreFail();
                        }
                    }

                    @Override
                    public void onStart() {
                        super.onStart();
                    }
                });
    }

    /**
     * 获取用户的直播统计信息
     */
    private void getUserAllLiveInfo() {
        // Fetches the two header totals once per activity creation, behind a loading dialog that
        // the completion and error callbacks dismiss.
        RetrofitProvider.provideRetrofitInstance(0).create(LiveService.class)
                .getUserAllLiveInfo(TaskManager.getInstance().getUserKey())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new DisposableObserver<BaseBean<LiveAudienceSimpleSummary>>() {
                    @Override
                    public void onComplete() {
                        StyledDialog.dismissLoading();
                    }

                    @Override
                    public void onError(Throwable e) {
                        showNetworkError();
                        StyledDialog.dismissLoading();
                    }

                    @Override
                    public void onNext(BaseBean<LiveAudienceSimpleSummary> liveInterractionSummary) {
                        if ("success".equals(liveInterractionSummary.status)) {
                            LiveAudienceSimpleSummary value = liveInterractionSummary.value;
                            // allLiveNum and allPigeonCoin are shown as plain decimal numbers in
                            // the two header TextViews.
                            count.setText(String.valueOf(value.allLiveNum));
                            gebi.setText(String.valueOf(value.allPigeonCoin));
                        } else {
                            showToast(liveInterractionSummary.errorTip);
                        }
                    }

                    @Override
                    public void onStart() {
                        super.onStart();
                        StyledDialog.buildLoading(AudienceMyLiveActivity.this, "加载中...", true, false).show();
                    }
                });
    }

}
