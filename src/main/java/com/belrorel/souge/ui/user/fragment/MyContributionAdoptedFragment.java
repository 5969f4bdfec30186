/*
 * Shows the signed-in user's adopted contributions as a paged list with pull-to-refresh and
 * load-more. `pageIndex` is shared by the first load, refresh and load-more, and `myContribute`
 * reads it to pick the page to request. The response handler replaces the list when that index is
 * 0 and appends otherwise. Tapping a row opens the article, and the row's menu button opens a
 * share dialog for that item.
 */
package com.belrorel.souge.ui.user.fragment;

import android.app.Activity;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentTransaction;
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
import com.belrorel.souge.ui.other.fragment.ShareGewenDialogFragment;
import com.belrorel.souge.ui.user.adapter.MyContributionMultiItemAdapter;
import com.belrorel.souge.utils.ActivityUtil;
import com.trello.rxlifecycle2.android.FragmentEvent;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.observers.DisposableObserver;
import io.reactivex.schedulers.Schedulers;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * 我的投稿-采纳
 */
public class MyContributionAdoptedFragment extends LazyFragment implements SwipeRefreshLayout.OnRefreshListener, BaseQuickAdapter.RequestLoadMoreListener {
    /**
     * Passed both as the adapter's display mode and as the status filter in the contribution
     * request, so the two stay in step.
     */
    public final static int ADOPTED = 0;

    private SwipeRefreshLayout mSwipeRefreshLayout;
    private RecyclerView mRecyclerView;

    private MyContributionMultiItemAdapter adapter;
    /**
     * Zero-based page number for the next request; reset to 0 by refresh, bumped by load-more, and
     * stepped back by one when a request fails.
     */
    private int pageIndex = 0;

    @Override
    protected void onCreateViewLazy(Bundle savedInstanceState) {
        super.onCreateViewLazy(savedInstanceState);
        // The layout must be set before `init` runs, because `init` looks up the recycler and
        // swipe layout inside it.
        setContentView(R.layout.fragment_my_contribution_adopted);
        init();
        myContribute();
    }

    private void init() {
        mRecyclerView = (RecyclerView) findViewById(R.id.recycler);
        // The adapter starts empty; the first page arrives through `myContribute` and is installed
        // with `setNewData` because `pageIndex` is still 0.
        adapter = new MyContributionMultiItemAdapter(new ArrayList<>(), ADOPTED);
        adapter.setOnLoadMoreListener(this, mRecyclerView);
        adapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                Bundle bundle = new Bundle();
                // The fragment's own adapter field is used here, not the callback parameter of the
                // same name; the id and model type tell the detail screen which article to load.
                bundle.putLong("newId", ((MyContribution) MyContributionAdoptedFragment.this.adapter.getData().get(position)).getId());
                bundle.putString("type", ((MyContribution) MyContributionAdoptedFragment.this.adapter.getData().get(position)).getNewsModelEnum());
                ActivityUtil.startActivity((Activity) TaskManager.getInstance().getCurrentContext(), ArticleDetailActivity.class, bundle);
            }
        });
        adapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                switch (view.getId()) {
                    case R.id.menu:
                        showShareFragment(position);
                        break;
                }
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
        // Load-more is switched off so a page request cannot run while the list is cleared and
        // page 0 is reloaded.
        adapter.setEnableLoadMore(false);
        pageIndex = 0;
        adapter.clear();
        myContribute();
    }

    @Override
    public void onLoadMoreRequested() {
        // Pull-to-refresh is disabled during a load-more and is enabled again in `onComplete` or
        // `onError`.
        mSwipeRefreshLayout.setEnabled(false);
        pageIndex++;
        myContribute();
    }

    private void myContribute() {
        // The request asks for the adopted status at the current `pageIndex`. It runs on an IO
        // thread, delivers results on the main thread, and is disposed when the fragment is
        // destroyed, so its callbacks stop touching views after that.
        RetrofitProvider.provideRetrofitInstance(0)
                .create(NewsService.class)
                .myContribute(TaskManager.getInstance().getUserKey(), ADOPTED, pageIndex)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .compose(this.<BaseBean<NewPage<MyContribution>>>bindUntilEvent(FragmentEvent.DESTROY))
                .subscribe(new DisposableObserver<BaseBean<NewPage<MyContribution>>>() {
                    @Override
                    public void onStart() {
                        super.onStart();
                        // Runs at subscription time, before the network call, so the loading
                        // dialog covers the whole request.
                        StyledDialog.buildLoading(TaskManager.getInstance().getCurrentContext(), "正在加载", true, false);
                    }

                    @Override
                    public void onComplete() {
                        mSwipeRefreshLayout.setRefreshing(false);
                        mSwipeRefreshLayout.setEnabled(true);
                        StyledDialog.dismissLoading();
                    }

                    @Override
                    public void onError(Throwable e) {
                        showNetworkError();
                        mSwipeRefreshLayout.setRefreshing(false);
                        mSwipeRefreshLayout.setEnabled(true);
                        // Undoes the increment from `onLoadMoreRequested`. For example, a failed
                        // fetch of page 2 returns `pageIndex` to 1, so the next load-more asks for
                        // page 2 again; page 0 is never taken below zero.
                        if (pageIndex > 0) {
                            pageIndex--;
                        }
                        adapter.loadMoreFail();
                        StyledDialog.dismissLoading();
                    }

                    @Override
                    public void onNext(BaseBean<NewPage<MyContribution>> newPageBaseBean) {
                        if (newPageBaseBean.getStatus().equals("success")) {
                            // An empty page ends paging. The method returns before
                            // `loadMoreComplete`, so no further load-more is triggered.
                            if (newPageBaseBean.getValue().getList().size() < 1) {
                                adapter.loadMoreEnd();
                                adapter.loadMoreEnd(true);
                                showToast("没有更多了");
                                // Only an empty first page means the user has no adopted items at
                                // all, so only then is the empty-state view installed and the list
                                // cleared.
                                if (pageIndex == 0) {
                                    View view = View.inflate(TaskManager.getInstance().getCurrentContext(), R.layout.empty_page_center, null);
                                    ((TextView) view.findViewById(R.id.text)).setText("没有相关投稿文章");
                                    adapter.setEmptyView(view);
                                    adapter.clear();
                                }
                                return;
                            }
                            adapter.loadMoreComplete();
                            // Page 0 replaces the list, which covers both the first load and a
                            // refresh; later pages are appended.
                            if (pageIndex == 0) {
                                adapter.setNewData(newPageBaseBean.getValue().getList());
                            } else {
                                adapter.addData(newPageBaseBean.getValue().getList());
                            }
                        } else {
                            // A non-success status is handled like a failed load: the page number
                            // is rolled back and the footer offers a retry.
                            showNetworkError();
                            if (pageIndex > 0) {
                                pageIndex--;
                            }
                            adapter.loadMoreFail();
                        }
                    }
                });
    }

    /**
     * 显示分享的弹窗
     */
    public void showShareFragment(int position) {
        DialogFragment shareDialogFragment = new ShareGewenDialogFragment();
        Bundle bundle = new Bundle();
        // The list item is cast to `Serializable` so it can travel in the dialog's argument bundle
        // under "data".
        bundle.putSerializable("data", (Serializable) adapter.getData().get(position));
        shareDialogFragment.setArguments(bundle);

        // The child fragment manager ties the share dialog to this fragment's lifecycle rather
        // than the activity's.
        FragmentTransaction transaction = getChildFragmentManager().beginTransaction();

        shareDialogFragment.show(transaction, "share_fragment");
    }
}
