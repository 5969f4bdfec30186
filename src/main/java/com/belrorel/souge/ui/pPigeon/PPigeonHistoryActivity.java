/*
 * Shows the current user's photo-edit task history as a two-column staggered grid, fetched page by
 * page from BeautyPigeonService.page with the user key and a zero-based page index. onCreate
 * builds the views in init and then requests page 0. Pull-to-refresh resets the index to 0 and
 * load-more increments it, and both go through page(), whose observer replaces the list for page 0
 * and appends for later pages. The index is shared mutable state: failures roll it back so the
 * next attempt asks for the same page again. Tapping an item fetches that task's detail, decrypts
 * and parses some of its fields, and opens PPigeonEditActivity with it.
 */
package com.belrorel.souge.ui.pPigeon;

import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.alibaba.fastjson.JSON;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.hss01248.dialog.StyledDialog;
import com.belrorel.souge.R;
import com.belrorel.souge.base.BaseActivity;
import com.belrorel.souge.bean.NewPage;
import com.belrorel.souge.bean.base.BaseBean;
import com.belrorel.souge.bean.beautyPigeon.BeautyPigeonPsTask;
import com.belrorel.souge.bean.beautyPigeon.PPigeonPicInfo;
import com.belrorel.souge.model.TaskManager;
import com.belrorel.souge.provider.RetrofitProvider;
import com.belrorel.souge.retrofit.service.BeautyPigeonService;
import com.belrorel.souge.ui.pPigeon.adapter.PPigeonHistoryAdapter;
import com.belrorel.souge.utils.RSAUtil;
import com.trello.rxlifecycle2.android.ActivityEvent;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.observers.DisposableObserver;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;

/**
 * 描述: 鸽子修图历史
 **/
public class PPigeonHistoryActivity extends BaseActivity implements BaseQuickAdapter.RequestLoadMoreListener,
        SwipeRefreshLayout.OnRefreshListener {
    private PPigeonHistoryAdapter          adapter;
    private SwipeRefreshLayout             mSwipeRefreshLayout;
    private RecyclerView                   mRecyclerView;
    /**
     * Zero-based index of the page most recently requested; 0 means the response replaces the list
     * instead of appending to it.
     */
    private int                            pageIndex = 0;
    /**
     * Index saved by onRefresh so that a refresh the server rejects can restore the previous
     * position in onNext.
     */
    private int                            pageBeforeRefresh = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_p_pigeon_history);
        setWhiteStatusBar();
        setCustomTitle("修图记录");
        setBackListener();
        // init must run before page(), because the observer uses adapter and mSwipeRefreshLayout.
        init();
        page();
    }

    private void init() {
        mRecyclerView = findViewById(R.id.recycler);
        adapter = new PPigeonHistoryAdapter(new ArrayList<>());
        // Binding to the RecyclerView makes scrolling near the end call onLoadMoreRequested.
        adapter.setOnLoadMoreListener(this, mRecyclerView);
        // Load-more fires while 5 items are still below the visible area, so the user does not
        // reach the bottom first.
        adapter.setPreLoadNumber(5);
        mSwipeRefreshLayout = findViewById(R.id.swipeLayout);
        mSwipeRefreshLayout.setOnRefreshListener(this);
        mSwipeRefreshLayout.setColorSchemeColors(Color.rgb(0xDF, 0x30, 0x31));
        StaggeredGridLayoutManager layoutManager = new StaggeredGridLayoutManager(2, StaggeredGridLayoutManager.VERTICAL);
        // With no gap handling, the staggered manager does not move items between columns to fill
        // gaps after scrolling.
        layoutManager.setGapStrategy(StaggeredGridLayoutManager.GAP_HANDLING_NONE);
        mRecyclerView.setLayoutManager(layoutManager);
        // The adapter shows this view whenever its data is empty, for example after clear() on an
        // empty or failed first page.
        View emptyView = View.inflate(TaskManager.getInstance().getCurrentContext(), R.layout.empty_page_center, null);
        TextView empty = emptyView.findViewById(R.id.text);
        empty.setText("没有相关内容哦");
        adapter.setEmptyView(emptyView);
        mRecyclerView.setAdapter(adapter);
        adapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // The position indexes adapter.getData(), which holds only the BeautyPigeonPsTask
                // items added by page().
                BeautyPigeonPsTask item = (BeautyPigeonPsTask) adapter.getData().get(position);
                detail(item.id);
            }
        });
    }

    @Override
    public void onRefresh() {
        adapter.setEnableLoadMore(false);//这里的作用是防止下拉刷新的时候还可以上拉加载
        mRecyclerView.scrollToPosition(0);
        // Keeps the old index so that a rejected refresh can put it back, and page() then sees 0
        // and replaces the list.
        pageBeforeRefresh = pageIndex;
        pageIndex = 0;
        page();
    }

    @Override
    public void onLoadMoreRequested() {
        // Disabling refresh during a load keeps onRefresh from resetting pageIndex mid-request;
        // onComplete and onError enable it again.
        mSwipeRefreshLayout.setEnabled(false);
        // The index is advanced before the request, and onError steps it back if the request
        // fails.
        pageIndex++;
        page();
    }

    private void page() {
        // Results arrive on the main thread, and the subscription is disposed at DESTROY, so
        // callbacks never touch views of a destroyed activity.
        RetrofitProvider.provideRetrofitInstance(0)
                .create(BeautyPigeonService.class)
                .page(TaskManager.getInstance().getUserKey(), pageIndex)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .compose(bindUntilEvent(ActivityEvent.DESTROY))
                .subscribe(new DisposableObserver<BaseBean<NewPage<BeautyPigeonPsTask>>>() {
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
                        // A failed first page empties the list. A failed later page undoes the
                        // increment: if page 3 fails, pageIndex returns to 2, so the next
                        // load-more asks for page 3 again.
                        if (pageIndex == 0) {
                            adapter.clear();
                        } else {
                            pageIndex--;
                        }
                        adapter.loadMoreFail();
                    }

                    @Override
                    public void onNext(BaseBean<NewPage<BeautyPigeonPsTask>> baseBean) {
                        if ("success".equals(baseBean.status)) {
                            // An empty page ends load-more; on page 0 it also clears items left
                            // from before the refresh.
                            if (baseBean.getValue().getList().size() < 1) {
                                adapter.loadMoreEnd();
                                adapter.loadMoreEnd(true);
                                if (pageIndex == 0) {
                                    adapter.clear();
                                }
                                return;
                            }
                            adapter.loadMoreComplete();
                            if (pageIndex == 0) {
                                adapter.setNewData(baseBean.getValue().getList());
                            } else {
                                adapter.addData(baseBean.getValue().getList());
                            }

                        } else {
                            showToast(baseBean.errorTip);
                            // Only a rejected refresh is rolled back, restoring pageIndex and
                            // re-enabling the load-more that onRefresh disabled; a rejected later
                            // page keeps its incremented index.
                            if (pageIndex == 0) {
                                pageIndex = pageBeforeRefresh;
                                adapter.setEnableLoadMore(true);
                                adapter.loadMoreFail();
                            }
                        }
                    }
                });
    }

    private void detail(long id) {
        RetrofitProvider.provideRetrofitInstance(0)
                .create(BeautyPigeonService.class)
                .detail(id)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .compose(bindUntilEvent(ActivityEvent.DESTROY))
                .subscribe(new DisposableObserver<BaseBean<BeautyPigeonPsTask>>() {
                    @Override
                    public void onStart() {
                        super.onStart();
                    }

                    @Override
                    public void onComplete() {
                    }

                    @Override
                    public void onError(Throwable e) {
                        StyledDialog.dismissLoading();
                        showNetworkError();
                    }

                    @Override
                    public void onNext(BaseBean<BeautyPigeonPsTask> baseBean) {
                        if ("success".equals(baseBean.status)) {
                            // Each derived field is filled only when its source string is
                            // non-empty: psSystemImg is replaced in place by its decrypted value,
                            // and the two message strings are parsed into PPigeonPicInfo objects
                            // stored beside them.
                            if (!TextUtils.isEmpty(baseBean.value.psSystemImg))
                                baseBean.value.psSystemImg = RSAUtil.decryptByprivateKey(baseBean.value.psSystemImg);
                            if (!TextUtils.isEmpty(baseBean.value.eyesMsg))
                                baseBean.value.eyeMsgObj = JSON.parseObject(baseBean.value.eyesMsg, PPigeonPicInfo.class);
                            if (!TextUtils.isEmpty(baseBean.value.pigeonImgMsg))
                                baseBean.value.pigeonImgMsgObj = JSON.parseObject(baseBean.value.pigeonImgMsg, PPigeonPicInfo.class);
                            // Opens the edit screen with the prepared task.
                            PPigeonEditActivity.getInstance(PPigeonHistoryActivity.this, null, baseBean.value, true);
                        } else {
                            showToast("请重试");
                        }
                    }
                });
    }
}
