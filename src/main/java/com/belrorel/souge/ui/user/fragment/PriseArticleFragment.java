/*
 * Lists the articles in the user's thumb list, which UserService.getUserNewsThumbList returns as
 * pages of Prise items, with pull-to-refresh and load-more paging. init sets up the adapter, empty
 * view and swipe layout. onRefresh and onLoadMoreRequested then set pageIndex and call
 * getUserNewsPreserveList, whose observer replaces the list for page 0 and appends for later
 * pages. pageBeforeRefresh keeps the page reached before a refresh, so a refresh the server
 * rejects can put the paging position back. Tapping a row logs an analytics event and opens
 * ArticleDetailActivity for that row's article.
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
import com.belrorel.souge.ui.article.ArticleDetailActivity;
import com.belrorel.souge.ui.user.adapter.PriseArticleAdapter;
import com.belrorel.souge.utils.ActivityUtil;
import com.trello.rxlifecycle2.android.FragmentEvent;
import com.umeng.analytics.MobclickAgent;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.observers.DisposableObserver;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;

@SuppressWarnings("CheckResult")
public class PriseArticleFragment extends LazyFragment implements BaseQuickAdapter
        .RequestLoadMoreListener, SwipeRefreshLayout.OnRefreshListener {
    private RecyclerView mRecyclerView;
    private PriseArticleAdapter adapter;
    private SwipeRefreshLayout mSwipeRefreshLayout;
    private int pageIndex = 0;
    /**
     * Page reached before the last refresh. It is restored only when the page-0 response is not a
     * success: at page 3, a refresh stores 3 and sets pageIndex to 0, and a rejected reply sets it
     * back to 3, so the next load-more asks for page 4.
     */
    private int pageBeforeRefresh = 0;

    @Override
    protected void onCreateViewLazy(Bundle savedInstanceState) {
        super.onCreateViewLazy(savedInstanceState);
        setContentView(R.layout.fragment_prise_article);
        init();
        getUserNewsPreserveList();
    }

    private void init() {
        mRecyclerView = (RecyclerView) findViewById(R.id.recycler);
        adapter = new PriseArticleAdapter(new ArrayList<>());
        adapter.setOnLoadMoreListener(this, mRecyclerView);
        // Load-more fires when the list is five items from its end, not only at the last row.
        adapter.setPreLoadNumber(5);

        // The empty view is set once and the adapter shows it whenever its data becomes empty.
        View view = View.inflate(TaskManager.getInstance().getCurrentContext(),R.layout.empty_page_center,null);
        TextView textView = view.findViewById(R.id.text);
        textView.setText("没有相关内容，稍等片刻哦");
        adapter.setEmptyView(view);

        mRecyclerView.setAdapter(adapter);
        mSwipeRefreshLayout = (SwipeRefreshLayout) findViewById(R.id.swipeLayout);
        mSwipeRefreshLayout.setOnRefreshListener(this);
        mSwipeRefreshLayout.setColorSchemeColors(Color.rgb(223, 48, 49));
        mRecyclerView.setLayoutManager(new LinearLayoutManager(getApplicationContext()));
        adapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // The analytics event is recorded before the detail screen opens.
                MobclickAgent.onEvent(TaskManager.getInstance().getCurrentContext(), "forum_navlist_post");
                Prise prise = (Prise)adapter.getData().get(position);
                Bundle bundle = new Bundle();
                // The detail screen receives the article id as "newId" and its model enum as
                // "type".
                bundle.putLong("newId", prise.news.getId());
                bundle.putString("type", prise.news.getNewsModelEnum());
                ActivityUtil.startActivity(((Activity) TaskManager.getInstance().getCurrentContext()), ArticleDetailActivity.class, bundle);
            }
        });
    }

    @Override
    public void onRefresh() {
        adapter.setEnableLoadMore(false);
        // The old rows are kept here and only scrolled to the top; a successful page-0 reply
        // replaces them.
        mRecyclerView.scrollToPosition(0);
        pageBeforeRefresh = pageIndex;
        pageIndex = 0;
        getUserNewsPreserveList();
    }

    @Override
    public void onLoadMoreRequested() {
        mSwipeRefreshLayout.setEnabled(false);
        pageIndex++;
        getUserNewsPreserveList();
    }

    private void getUserNewsPreserveList() {
        RetrofitProvider.provideRetrofitInstance(0)
                .create(UserService.class)
                .getUserNewsThumbList(TaskManager.getInstance().getUserKey(), pageIndex)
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
                        // A failed first page clears the list so the empty view shows. A failed
                        // later page undoes the increment so a retry requests the same page.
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
                                if (pageIndex == 0) {
                                    // An empty first page clears the list, so the empty view
                                    // appears.
                                    adapter.clear();
                                }
                            } else {
                                adapter.loadMoreComplete();
                                if (pageIndex == 0) {
                                    // Page 0 replaces the data and later pages append, matching
                                    // the reset in onRefresh.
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
                                // Page 0 only comes from onRefresh, so a rejected refresh restores
                                // the page saved there. The rows still on screen match that
                                // restored page.
                                pageIndex = pageBeforeRefresh;
                            }
                            // Load-more is re-enabled because onRefresh turned it off and only a
                            // success reply turns it back on; loadMoreFail then offers a retry.
                            adapter.setEnableLoadMore(true);
                            adapter.loadMoreFail();
                        }
                    }

                    @Override
                    public void onComplete() {
                        // Runs after onNext in both branches, ending the spinner and unlocking
                        // swipe refresh after a load-more.
                        mSwipeRefreshLayout.setRefreshing(false);
                        mSwipeRefreshLayout.setEnabled(true);
                    }
                });
    }

}
