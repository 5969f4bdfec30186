/*
 * Lists posts in which the user was mentioned, paged through UserService.getAtMeWeibo, with
 * pull-to-refresh and load-more on scroll. pageNum is the page being requested. Refresh saves it
 * in pageBeforeRefresh and resets it to 0, load-more increments it, and both failure paths roll it
 * back. Page 0 replaces the adapter data, while later pages are appended. Tapping a row opens
 * ForumDetailActivity with that row's Blog.
 */
package com.belrorel.souge.ui.user;

import android.content.Intent;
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
import com.belrorel.souge.bean.NewPage;
import com.belrorel.souge.bean.base.BaseBean;
import com.belrorel.souge.bean.blob.Blog;
import com.belrorel.souge.bean.blob.BlogAt;
import com.belrorel.souge.model.TaskManager;
import com.belrorel.souge.provider.RetrofitProvider;
import com.belrorel.souge.retrofit.service.UserService;
import com.belrorel.souge.ui.forum.ForumDetailActivity;
import com.belrorel.souge.ui.user.adapter.AtMultiItemAdapter;
import com.belrorel.souge.utils.BarUtils;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.observers.DisposableObserver;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;

public class AtIActivity extends BaseActivity implements SwipeRefreshLayout.OnRefreshListener, BaseQuickAdapter.RequestLoadMoreListener {
    SwipeRefreshLayout swipeRefreshLayout;
    RecyclerView recyclerView;

    private AtMultiItemAdapter atMultiItemAdapter;
    /**
     * Starting at 0 makes the first request a replacing load, just like a refresh.
     */
    private int pageNum = 0;
    /**
     * Keeps the page reached before a refresh. If the refresh fails, pageNum returns to it, so the
     * next load-more continues after the rows still on screen.
     */
    private int pageBeforeRefresh = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_at_i);
        BarUtils.setColor(this, Color.parseColor("#FFFFFF"), 0);
        setBackListener();
        setCustomTitle("@我的");
        init();
    }

    private void init() {
        recyclerView = findViewById(R.id.recycler);
        swipeRefreshLayout = findViewById(R.id.refresh);
        atMultiItemAdapter = new AtMultiItemAdapter(new ArrayList<>());
        swipeRefreshLayout.setOnRefreshListener(this);
        swipeRefreshLayout.setColorSchemeColors(Color.rgb(223, 48, 49));
        atMultiItemAdapter.setOnLoadMoreListener(this, recyclerView);
        // The layout manager and the empty view use the context held by TaskManager, not this
        // activity directly.
        LinearLayoutManager layoutManager = new LinearLayoutManager(TaskManager.getInstance().getCurrentContext());
        recyclerView.setLayoutManager(layoutManager);
        View emptyView = View.inflate(TaskManager.getInstance().getCurrentContext(), R.layout.empty_page_center, null);
        TextView tv = emptyView.findViewById(R.id.text);
        tv.setText("没有相关内容，稍等片刻哦");
        atMultiItemAdapter.setEmptyView(emptyView);
        recyclerView.setAdapter(atMultiItemAdapter);

        getAtMeWeibo();

        atMultiItemAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // The cast assumes every item in the multi-item adapter is a BlogAt.
                Blog blog = ((BlogAt) atMultiItemAdapter.getData().get(position)).getBlog();
                Intent intent = new Intent(TaskManager.getInstance().getCurrentContext(), ForumDetailActivity.class);
                intent.putExtra("data", blog);
                startActivity(intent);
            }
        });
    }

    /**
     * 我的@
     */
    private void getAtMeWeibo() {
        RetrofitProvider.provideRetrofitInstance(0).create(UserService.class)
                .getAtMeWeibo(TaskManager.getInstance().getUserKey(), pageNum)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new DisposableObserver<BaseBean<NewPage<BlogAt>>>() {
                    @Override
                    public void onError(Throwable e) {
                        // Both ways a request can end re-enable the swipe refresh, because
                        // onLoadMoreRequested disables it.
                        swipeRefreshLayout.setRefreshing(false);
                        swipeRefreshLayout.setEnabled(true);
                        // Example of the rollback. From page 2, load-more asks for page 3; if that
                        // fails, pageNum drops back to 2. If a refresh from page 2 fails, pageNum
                        // is 0, so it is restored to 2 from pageBeforeRefresh.
                        if (pageNum > 0) {
                            pageNum--;
                        } else {
                            pageNum = pageBeforeRefresh;
                        }
                        // Turns load-more back on, because onRefresh switched it off, and then
                        // marks the attempt as failed.
                        atMultiItemAdapter.setEnableLoadMore(true);
                        atMultiItemAdapter.loadMoreFail();
                    }

                    @Override
                    public void onComplete() {
                        swipeRefreshLayout.setRefreshing(false);
                        swipeRefreshLayout.setEnabled(true);
                    }

                    @Override
                    public void onNext(BaseBean<NewPage<BlogAt>> vo) {
                        // A non-success status changes no data; a later page is marked failed
                        // so that it can be asked for again.
                        if (vo.getStatus().equals("success")) {
                            // hasNextPage decides whether the adapter keeps offering load-more or
                            // shows its end state.
                            if (vo.getValue().isHasNextPage()) {
                                atMultiItemAdapter.loadMoreComplete();
                            } else {
                                atMultiItemAdapter.loadMoreEnd();
                            }
                            // Page 0 means a first load or a refresh, so the list is replaced. Any
                            // other page is appended to it.
                            if (pageNum == 0) {
                                atMultiItemAdapter.setNewData(vo.getValue().getList());
                            } else {
                                atMultiItemAdapter.addData(vo.getValue().getList());
                            }
                        } else {
                            if (pageNum > 0) {
                                pageNum--;
                            } else {
                                pageNum = pageBeforeRefresh;
                            }
                            atMultiItemAdapter.setEnableLoadMore(true);
                            atMultiItemAdapter.loadMoreFail();
                        }
                    }
                });
    }

    @Override
    public void onRefresh() {
        //下拉刷新
        atMultiItemAdapter.setEnableLoadMore(false);
        // Load-more is off while the refresh runs, so pageNum cannot be incremented until the
        // request ends.
        pageBeforeRefresh = pageNum;
        pageNum = 0;
        getAtMeWeibo();
    }

    @Override
    public void onLoadMoreRequested() {
        //上滑加载更多
        swipeRefreshLayout.setEnabled(false);
        //加载更多时禁止下拉刷新
        pageNum += 1;
        getAtMeWeibo();
    }
}
