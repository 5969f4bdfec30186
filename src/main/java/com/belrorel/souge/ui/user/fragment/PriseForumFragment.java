/*
 * Lists the forum posts in the user's thumb list, which UserService.getUserBlogThumbList returns
 * as pages of Prise items, with pull-to-refresh and load-more paging. It follows the same paging
 * as the article version. onRefresh saves pageIndex into pageBeforeRefresh and sets it to 0,
 * onLoadMoreRequested increments it, and getUserBlogPreserveList replaces the list for page 0 and
 * appends for later pages. Tapping a row logs an analytics event and opens ForumDetailActivity
 * with that row's blog.
 */
package com.belrorel.souge.ui.user.fragment;

import android.app.Activity;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.shizhefei.fragment.LazyFragment;
import com.belrorel.souge.R;
import com.belrorel.souge.bean.NewPage;
import com.belrorel.souge.bean.base.BaseBean;
import com.belrorel.souge.bean.other.Prise;
import com.belrorel.souge.model.TaskManager;
import com.belrorel.souge.provider.RetrofitProvider;
import com.belrorel.souge.retrofit.service.UserService;
import com.belrorel.souge.ui.forum.ForumDetailActivity;
import com.belrorel.souge.ui.user.adapter.PriseForumAdapter;
import com.belrorel.souge.utils.ActivityUtil;
import com.trello.rxlifecycle2.android.FragmentEvent;
import com.umeng.analytics.MobclickAgent;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.observers.DisposableObserver;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;

@SuppressWarnings("CheckResult")
public class PriseForumFragment extends LazyFragment implements BaseQuickAdapter
        .RequestLoadMoreListener, SwipeRefreshLayout.OnRefreshListener {
    private RecyclerView mRecyclerView;
    private PriseForumAdapter adapter;
    private SwipeRefreshLayout mSwipeRefreshLayout;
    private int pageIndex = 0;
    /**
     * Page reached before the last refresh; it is put back into pageIndex when the page-0 reply is
     * not a success. For example, refreshing from page 2 stores 2, and a rejected reply restores
     * it so load-more continues with page 3.
     */
    private int pageBeforeRefresh = 0;

    @Override
    protected void onCreateViewLazy(Bundle savedInstanceState) {
        super.onCreateViewLazy(savedInstanceState);
        setContentView(R.layout.fragment_prise_forum);
        init();
        getUserBlogPreserveList();
    }

    private void init() {
        mRecyclerView = (RecyclerView) findViewById(R.id.recycler);
        adapter = new PriseForumAdapter(new ArrayList<>());
        adapter.setOnLoadMoreListener(this, mRecyclerView);
        // Load-more fires five items before the end of the list.
        adapter.setPreLoadNumber(5);

        View view =View.inflate(TaskManager.getInstance().getCurrentContext(),R.layout.empty_page_center,null);
        TextView textView = view.findViewById(R.id.text);
        textView.setText("没有相关内容，稍等片刻哦");
        // Shown by the adapter whenever its data is empty, including after the clear calls in the
        // observer.
        adapter.setEmptyView(view);

        mRecyclerView.setAdapter(adapter);
        mSwipeRefreshLayout = (SwipeRefreshLayout) findViewById(R.id.swipeLayout);
        mSwipeRefreshLayout.setOnRefreshListener(this);
        mSwipeRefreshLayout.setColorSchemeColors(Color.rgb(223, 48, 49));
        mRecyclerView.setLayoutManager(new LinearLayoutManager(getApplicationContext()));
        adapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                MobclickAgent.onEvent(TaskManager.getInstance().getCurrentContext(), "forum_navlist_post");
                Prise prise = (Prise)adapter.getData().get(position);
                // The row's blog object itself is handed to ActivityUtil as the extra, instead of
                // a Bundle of ids.
                ActivityUtil.startActivity(((Activity) TaskManager.getInstance().getCurrentContext()), ForumDetailActivity.class, prise.blog);
            }
        });
    }

    @Override
    public void onRefresh() {
        adapter.setEnableLoadMore(false);
        // Rows are not cleared on refresh; they stay until a successful page-0 reply replaces
        // them.
        mRecyclerView.scrollToPosition(0);
        pageBeforeRefresh = pageIndex;
        pageIndex = 0;
        getUserBlogPreserveList();
    }

    @Override
    public void onLoadMoreRequested() {
        mSwipeRefreshLayout.setEnabled(false);
        pageIndex++;
        getUserBlogPreserveList();
    }

    private void getUserBlogPreserveList() {
        RetrofitProvider.provideRetrofitInstance(0)
                .create(UserService.class)
                .getUserBlogThumbList(TaskManager.getInstance().getUserKey(), pageIndex)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .compose(bindUntilEvent(FragmentEvent.DESTROY))
                .subscribe(new DisposableObserver<BaseBean<NewPage<Prise>>>() {
                    @Override
                    public void onStart() {
                        super.onStart();
                    }

                    @Override
                    public void onError(Throwable e) {
                        showNetworkError();
                        mSwipeRefreshLayout.setRefreshing(false);
                        mSwipeRefreshLayout.setEnabled(true);
                        // A transport error on the first page empties the list. On a later page it
                        // undoes the increment so a retry asks for the same page.
                        if (pageIndex == 0) {
                            adapter.clear();
                        } else {
                            pageIndex--;
                        }
                        adapter.loadMoreFail();
                    }

                    @Override
                    public void onNext(BaseBean<NewPage<Prise>> newPageBaseBean) {
                        if ("success".equals(newPageBaseBean.status)) {
                            if (newPageBaseBean.getValue().getList().size() < 1) {
                                adapter.loadMoreEnd();
                                adapter.loadMoreEnd(true);
                                showToast("没有更多了");
                                // An empty first page clears the list so the empty view shows.
                                if (pageIndex == 0) {
                                    adapter.clear();
                                }
                            } else {
                                adapter.loadMoreComplete();
                                if (pageIndex == 0) {
                                    adapter.setNewData(newPageBaseBean.getValue().getList());
                                } else {
                                    adapter.addData(newPageBaseBean.getValue().getList());
                                }
                            }
                        } else {
                            showToast(newPageBaseBean.getErrorTip());
                            if (pageIndex > 0) {
                                pageIndex--;
                            } else {
                                // Only onRefresh requests page 0, so a rejected refresh restores
                                // the page saved there.
                                pageIndex = pageBeforeRefresh;
                            }
                            // Re-enables the load-more that onRefresh turned off, so loadMoreFail
                            // can offer a retry.
                            adapter.setEnableLoadMore(true);
                            adapter.loadMoreFail();
                        }
                    }

                    @Override
                    public void onComplete() {
                        // Runs after onNext on either branch and unlocks swipe refresh after a
                        // load-more.
                        mSwipeRefreshLayout.setRefreshing(false);
                        mSwipeRefreshLayout.setEnabled(true);
                    }
                });
    }

}
