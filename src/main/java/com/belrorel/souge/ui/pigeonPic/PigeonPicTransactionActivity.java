/*
 * Shows a paged, pull-to-refresh list of the current user's transaction records, filtered by a
 * fixed record-type string. loadShowHallDirectoryPigeonPage always fetches page pageIndex. Refresh
 * resets that index to 0, and load-more increments it. The response observer either replaces or
 * appends adapter data, or rolls pageIndex back when a request fails. Swipe refresh is disabled
 * during load-more and turned back on when the request completes or errors, so the two paths do
 * not change pageIndex at the same time.
 */
package com.belrorel.souge.ui.pigeonPic;

import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.belrorel.souge.R;
import com.belrorel.souge.base.BaseActivity;
import com.belrorel.souge.bean.Page;
import com.belrorel.souge.bean.base.BaseBean;
import com.belrorel.souge.bean.shop.FoundRecord;
import com.belrorel.souge.model.TaskManager;
import com.belrorel.souge.provider.RetrofitProvider;
import com.belrorel.souge.retrofit.service.UserService;
import com.belrorel.souge.ui.pigeonPic.adapter.PigeonPicTransactionItemAdapter;
import com.belrorel.souge.utils.ReflectUtil;
import com.trello.rxlifecycle2.android.ActivityEvent;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.observers.DisposableObserver;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class PigeonPicTransactionActivity extends BaseActivity
        implements BaseQuickAdapter.RequestLoadMoreListener, SwipeRefreshLayout.OnRefreshListener {

    private PigeonPicTransactionItemAdapter adapter;
    private SwipeRefreshLayout mSwipeRefreshLayout;//下拉刷新控件
    private RecyclerView mRecyclerView;//数据列表控件
    /**
     * Zero-based index of the page most recently requested.
     */
    private int pageIndex = 0;
    /**
     * Page index saved when a refresh starts. It is restored if the refresh gets a non-success
     * reply.
     */
    private int pageBeforeRefresh = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pigeon_pic_transaction);
        setWhiteStatusBar();
        setBackListener();
        setCustomTitle("交易明细");
        initView();
        loadShowHallDirectoryPigeonPage();
    }

    private void initView() {
        mRecyclerView = (RecyclerView) findViewById(R.id.recycler);
        adapter = new PigeonPicTransactionItemAdapter(new ArrayList<>());
        adapter.setOnLoadMoreListener(this, mRecyclerView);
        // Load-more fires when the list is scrolled to within 5 items of its end.
        adapter.setPreLoadNumber(5);
        mSwipeRefreshLayout = (SwipeRefreshLayout) findViewById(R.id.swipeLayout);
        mSwipeRefreshLayout.setOnRefreshListener(this);
        mSwipeRefreshLayout.setColorSchemeColors(Color.rgb(0xdf, 0x30, 0x31));
        mRecyclerView.setLayoutManager(new LinearLayoutManager(this));
        // Empty-state view, shown by the adapter whenever it holds no items.
        View view = View.inflate(TaskManager.getInstance().getCurrentContext(), R.layout.empty_page_center, null);
        TextView textView = view.findViewById(R.id.text);
        textView.setText("没有相关内容哦");
        adapter.setEmptyView(view);
        mRecyclerView.setAdapter(adapter);
        adapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
            }
        });
    }

    @Override
    public void onRefresh() {
        // Load-more is switched off so a footer request cannot increment pageIndex while page 0 is
        // reloading.
        adapter.setEnableLoadMore(false);
        mRecyclerView.scrollToPosition(0);
        // Example: at page 3 a pull sets pageBeforeRefresh to 3 and pageIndex to 0. If the server
        // then answers with a non-success status, pageIndex goes back to 3.
        this.pageBeforeRefresh = this.pageIndex;
        this.pageIndex = 0;
        loadShowHallDirectoryPigeonPage();
    }

    @Override
    public void onLoadMoreRequested() {
        // Refresh stays disabled until onComplete or onError turns it back on.
        mSwipeRefreshLayout.setEnabled(false);
        pageIndex++;
        loadShowHallDirectoryPigeonPage();
    }

    private void loadShowHallDirectoryPigeonPage() {
        // Requests page pageIndex for the current user key. The subscription is bound to the
        // activity's DESTROY event.
        RetrofitProvider.provideRetrofitInstance(0).create(UserService.class)
                .getFoundRecordPage(TaskManager.getInstance().getUserKey(), pageIndex, "年费P图会员开通")
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .compose(this.bindUntilEvent(ActivityEvent.DESTROY))
                .subscribe(new DisposableObserver<BaseBean<Page>>() {
                    @Override
                    public void onStart() {
                        super.onStart();
                    }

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
                        // A failed first page empties the list. A failed later page decrements
                        // pageIndex, so the next load-more asks for the same page again: for
                        // example, failing page 2 leaves 1, and the retry increments it back to 2.
                        if (pageIndex == 0) {
                            adapter.clear();
                        } else {
                            pageIndex--;
                        }
                        adapter.loadMoreFail();
                    }

                    @Override
                    public void onNext(BaseBean<Page> pageBaseBean) {
                        if ("success".equals(pageBaseBean.status)) {
                            List<FoundRecord> datas = new ArrayList<>();
                            // Each list entry arrives as a raw Map and is copied into a
                            // FoundRecord through ReflectUtil.
                            for (int i = 0; i < pageBaseBean.getValue().getList().size(); i++) {
                                Map map = (Map) pageBaseBean.getValue().getList().get(i);
                                FoundRecord bean = new FoundRecord();
                                ReflectUtil.mapToObject(map, bean);
                                datas.add(bean);
                            }
                            // An empty page ends paging and hides the load-more footer. pageIndex
                            // is left pointing at that empty page, and on page 0 the list is
                            // cleared.
                            if (datas.size() < 1) {
                                adapter.loadMoreEnd();
                                adapter.loadMoreEnd(true);
                                showToast("没有更多了");
                                if (pageIndex == 0) {
                                    adapter.clear();
                                }
                                return;
                            }
                            adapter.loadMoreComplete();
                            // Page 0 replaces the list contents, and any later page is appended.
                            if (pageIndex == 0) {
                                adapter.setNewData(datas);
                            } else {
                                adapter.addData(datas);
                            }
                        } else {
                            showToast(pageBaseBean.errorTip);
                            // On a non-success status, a later page steps back one. Page 0 returns
                            // to the index saved before the refresh, and load-more is re-enabled
                            // so the user can retry.
                            if (pageIndex > 0) {
                                pageIndex--;
                            } else {
                                pageIndex = pageBeforeRefresh;
                            }
                            adapter.setEnableLoadMore(true);
                            adapter.loadMoreFail();
                        }
                    }

                });
    }
}
