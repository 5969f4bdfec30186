/*
 * Shows the signed-in user's contributions that are still under review, as a paged list with
 * pull-to-refresh and load-more. `pageIndex` is shared by the first load, refresh and load-more,
 * and `myContribute` sends it with the review status. The response handler replaces the list on
 * page 0 and appends later pages. Tapping a row opens the article in preview mode; this screen has
 * no row menu.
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
import com.hss01248.dialog.StyledDialog;
import com.shizhefei.fragment.LazyFragment;
import com.belrorel.souge.R;
import com.belrorel.souge.bean.NewPage;
import com.belrorel.souge.bean.article.MyContribution;
import com.belrorel.souge.bean.base.BaseBean;
import com.belrorel.souge.model.TaskManager;
import com.belrorel.souge.provider.RetrofitProvider;
import com.belrorel.souge.retrofit.service.NewsService;
import com.belrorel.souge.ui.article.ArticleDetailActivity;
import com.belrorel.souge.ui.user.adapter.MyContributionMultiItemAdapter;
import com.belrorel.souge.utils.ActivityUtil;
import com.trello.rxlifecycle2.android.FragmentEvent;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.observers.DisposableObserver;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;

/**
 * 我的投稿-审核
 */
public class MyContributionAuditFragment extends LazyFragment implements SwipeRefreshLayout.OnRefreshListener, BaseQuickAdapter.RequestLoadMoreListener {
    /**
     * Used both as the adapter's display mode and as the status sent to the server.
     */
    public final static int AUDIT = 2;

    private SwipeRefreshLayout mSwipeRefreshLayout;
    private RecyclerView mRecyclerView;

    private MyContributionMultiItemAdapter adapter;
    private int pageIndex = 0;

    @Override
    protected void onCreateViewLazy(Bundle savedInstanceState) {
        super.onCreateViewLazy(savedInstanceState);
        setContentView(R.layout.fragment_my_contribution_audit);
        init();
        myContribute();
    }

    private void init() {
        mRecyclerView = (RecyclerView) findViewById(R.id.recycler);
        // The adapter starts empty; the first page replaces its data because `pageIndex` is 0 on
        // the first request.
        adapter = new MyContributionMultiItemAdapter(new ArrayList<>(), AUDIT);
        adapter.setOnLoadMoreListener(this, mRecyclerView);
        adapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                Bundle bundle = new Bundle();
                bundle.putLong("newId", ((MyContribution) MyContributionAuditFragment.this.adapter.getData().get(position)).getId());
                bundle.putString("type", ((MyContribution) MyContributionAuditFragment.this.adapter.getData().get(position)).getNewsModelEnum());
                // Marks the detail screen as a preview, since these articles have not been adopted
                // yet.
                bundle.putBoolean("isPreview", true);
                ActivityUtil.startActivity((Activity) TaskManager.getInstance().getCurrentContext(), ArticleDetailActivity.class, bundle);
            }
        });
        mRecyclerView.setAdapter(adapter);
        mSwipeRefreshLayout = (SwipeRefreshLayout) findViewById(R.id.swipeLayout);
        mSwipeRefreshLayout.setOnRefreshListener(this);
        mSwipeRefreshLayout.setColorSchemeColors(Color.rgb(223, 48, 49));

        mRecyclerView.setLayoutManager(new LinearLayoutManager(TaskManager.getInstance().getCurrentContext()));
    }

    @Override
    public void onRefresh() {
        // Disables load-more while page 0 is reloaded, so a page fetch cannot append onto the list
        // that is being cleared.
        adapter.setEnableLoadMore(false);
        pageIndex = 0;
        adapter.clear();
        myContribute();
    }

    @Override
    public void onLoadMoreRequested() {
        // Blocks pull-to-refresh until this page request ends; both `onComplete` and `onError`
        // turn it back on.
        mSwipeRefreshLayout.setEnabled(false);
        pageIndex++;
        myContribute();
    }

    private void myContribute() {
        // Requests the review-status page for `pageIndex`, with the work done on an IO thread and
        // results on the main thread. Disposal on fragment destroy stops late callbacks from
        // touching views.
        RetrofitProvider.provideRetrofitInstance(0)
                .create(NewsService.class)
                .myContribute(TaskManager.getInstance().getUserKey(), AUDIT, pageIndex)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .compose(this.<BaseBean<NewPage<MyContribution>>>bindUntilEvent(FragmentEvent.DESTROY))
                .subscribe(new DisposableObserver<BaseBean<NewPage<MyContribution>>>() {
                    @Override
                    public void onStart() {
                        super.onStart();
                        // Shown when the subscription starts and dismissed in either `onComplete`
                        // or `onError`.
                        StyledDialog.buildLoading(TaskManager.getInstance().getCurrentContext(), "正在加载", true, false);
                    }

                    @Override
                    public void onComplete() {
                        // Ends the refresh spinner and re-enables the swipe layout that
                        // `onLoadMoreRequested` may have disabled.
                        mSwipeRefreshLayout.setRefreshing(false);
                        mSwipeRefreshLayout.setEnabled(true);
                        StyledDialog.dismissLoading();
                    }

                    @Override
                    public void onError(Throwable e) {
                        showNetworkError();
                        mSwipeRefreshLayout.setRefreshing(false);
                        mSwipeRefreshLayout.setEnabled(true);
                        // Rolls back the load-more increment so a retry asks for the same page.
                        // For example, a failed page 3 leaves `pageIndex` at 2, and the next
                        // load-more requests 3 again; a failed page 0 stays at 0.
                        if (pageIndex > 0) {
                            pageIndex--;
                        }
                        adapter.loadMoreFail();
                        StyledDialog.dismissLoading();
                    }

                    @Override
                    public void onNext(BaseBean<NewPage<MyContribution>> newPageBaseBean) {
                        if (newPageBaseBean.getStatus().equals("success")) {
                            // An empty page stops paging and returns before `loadMoreComplete`.
                            if (newPageBaseBean.getValue().getList().size() < 1) {
                                adapter.loadMoreEnd();
                                adapter.loadMoreEnd(true);
                                showToast("没有更多了");
                                // The empty-state view is set only when the very first page is
                                // empty, which means there is nothing under review.
                                if (pageIndex == 0) {
                                    View view = View.inflate(TaskManager.getInstance().getCurrentContext(), R.layout.empty_page_center, null);
                                    ((TextView) view.findViewById(R.id.text)).setText("没有相关投稿文章");
                                    adapter.setEmptyView(view);
                                    adapter.clear();
                                }
                                return;
                            }
                            adapter.loadMoreComplete();
                            // Page 0 replaces the data, which covers both the first load and a
                            // refresh; any later page is appended.
                            if (pageIndex == 0) {
                                adapter.setNewData(newPageBaseBean.getValue().getList());
                            } else {
                                adapter.addData(newPageBaseBean.getValue().getList());
                            }
                        } else {
                            // A non-success status is handled like a network failure: the page
                            // number is rolled back and the footer shows a retry.
                            showNetworkError();
                            if (pageIndex > 0) {
                                pageIndex--;
                            }
                            adapter.loadMoreFail();
                        }
                    }
                });
    }
}
