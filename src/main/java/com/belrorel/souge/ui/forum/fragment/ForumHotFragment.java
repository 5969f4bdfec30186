/*
 * Shows a paged list of forum posts in a lazily created fragment: the first time it is displayed,
 * it builds the view, adapter and listeners, then fetches page 0 through ForumService.page with
 * list type HOT. Pull-to-refresh resets the page index to 0, and load-more moves it forward. Both
 * go through page(), which writes the results into the shared adapter on the main thread. While
 * one kind of request is running, the other gesture is switched off, and the request's callbacks
 * switch it back on. Shield and blacklist messages from EventBus force a refresh, and tapping a
 * post opens its detail screen.
 */
package com.belrorel.souge.ui.forum.fragment;

import android.content.Intent;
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
import com.belrorel.souge.bean.MessageEvent;
import com.belrorel.souge.bean.NewPage;
import com.belrorel.souge.bean.base.BaseBean;
import com.belrorel.souge.bean.blob.Blog;
import com.belrorel.souge.model.TaskManager;
import com.belrorel.souge.provider.RetrofitProvider;
import com.belrorel.souge.retrofit.service.ForumService;
import com.belrorel.souge.ui.forum.ForumDetailActivity;
import com.belrorel.souge.ui.forum.adapter.ForumMultiItemAdapter;
import com.trello.rxlifecycle2.android.FragmentEvent;
import com.umeng.analytics.MobclickAgent;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.observers.DisposableObserver;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

//热门论坛帖子
public class ForumHotFragment extends LazyFragment implements BaseQuickAdapter.RequestLoadMoreListener, SwipeRefreshLayout.OnRefreshListener {
    private SwipeRefreshLayout mSwipeRefreshLayout;
    private RecyclerView mRecyclerView;
    /**
     * Zero-based index of the page most recently requested. page() sends it to the server, and its
     * callbacks compare it with the index they captured to tell current responses from stale ones.
     */
    private int pageIndex = 0;
    /**
     * Index to fall back to when a refresh, which forces pageIndex to 0, gets a non-success status
     * back, so later load-more calls carry on from where the list was.
     */
    private int pageBeforeRefresh = 0;
    /**
     * List-type value sent with every page request.
     */
    private static final int HOT = 1;
    /**
     * Request code for the detail screen, which is opened from both the item listener and the
     * child listener.
     */
    private static final int DETAIL = 0xFE;//帖子详情
    private ForumMultiItemAdapter adapter;

    @Override
    protected void onCreateViewLazy(Bundle savedInstanceState) {
        super.onCreateViewLazy(savedInstanceState);
        setContentView(R.layout.fragment_forum_hot);
        // Must stay paired with the unregister in onDestroyViewLazy, because EventBus rejects
        // registering the same subscriber twice when the view is recreated.
        EventBus.getDefault().register(this);
        init();
        // init() must run first because page() writes into the adapter and swipe layout that
        // init() creates.
        page();
    }

    @Override
    protected void onDestroyViewLazy() {
        super.onDestroyViewLazy();
        EventBus.getDefault().unregister(this);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(MessageEvent event) {
        String message = event.getMessage();
        switch (message) {
            case "forum_shield"://帖子屏蔽成功会被收到刷新，
            case "forum_blacklist":
                onRefresh();
                break;
            default:
                break;
        }
    }


    private void init() {
        mRecyclerView = (RecyclerView) findViewById(R.id.recycler);
        // Starts with an empty list. All rows arrive later through setNewData or addData in
        // page().
        adapter = new ForumMultiItemAdapter(new ArrayList<>(), false);
        // Binding the listener to the RecyclerView lets the adapter call onLoadMoreRequested as
        // the user scrolls toward the end.
        adapter.setOnLoadMoreListener(this, mRecyclerView);
        // Asks for the next page while five items are still left to scroll, so the request starts
        // before the bottom is reached.
        adapter.setPreLoadNumber(5);
        mRecyclerView.setAdapter(adapter);
        mSwipeRefreshLayout = (SwipeRefreshLayout) findViewById(R.id.swipeLayout);
        mSwipeRefreshLayout.setOnRefreshListener(this);
        mSwipeRefreshLayout.setColorSchemeColors(Color.rgb(223, 48, 49));
        mRecyclerView.setLayoutManager(new LinearLayoutManager(getApplicationContext()));
        adapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                MobclickAgent.onEvent(TaskManager.getInstance().getCurrentContext(), "forum_navlist_post");
                // position indexes the adapter's data list, which page() fills with Blog items, so
                // this cast matches what was stored.
                Blog blog = (Blog) adapter.getData().get(position);
                Intent intent = new Intent(TaskManager.getInstance().getCurrentContext(), ForumDetailActivity.class);
                intent.putExtra("data",blog);
                startActivityForResult(intent, DETAIL);
            }
        });

        adapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                Blog blog = (Blog) adapter.getData().get(position);
                // The avatar area opens the author's personal page, and the content area opens the
                // same detail screen as a whole-item click. Other child views do nothing here.
                if (view.getId() == R.id.head_container) {
                    TaskManager.getInstance().personalExhibition(blog.eUserId, blog.nickName, 4);
                } else if (view.getId() == R.id.content) {
                    Intent intent = new Intent(TaskManager.getInstance().getCurrentContext(), ForumDetailActivity.class);
                    intent.putExtra("data",blog);
                    startActivityForResult(intent, DETAIL);
                }
            }
        });
    }

    @Override
    public void onRefresh() {
        //禁用上拉加载,在请求结束前不进行加载
        adapter.setEnableLoadMore(false);
        // The current index is saved before the reset so that a failed refresh can put it back.
        // For example, after paging to 3, a refresh that returns a non-success status restores
        // pageIndex to 3, and the next load-more asks for page 4.
        pageBeforeRefresh = pageIndex;
        pageIndex = 0;
        page();
    }


    @Override
    public void onLoadMoreRequested() {
        //禁用刷新,在请求结束前不进行刷新
        mSwipeRefreshLayout.setEnabled(false);
        // Advanced before the request so that page() asks for the following page. The callbacks
        // step it back if the request fails.
        pageIndex++;
        // The event name uses a one-based page number: moving from pageIndex 2 to 3 logs
        // "forum_navlist_paging4".
        MobclickAgent.onEvent(TaskManager.getInstance().getCurrentContext(), "forum_navlist_paging" + (pageIndex + 1));
        page();
    }

    //发帖列表
    private void page() {
        // Captured so the callbacks can check whether a later refresh or load-more has moved
        // pageIndex since this request started.
        final int requestedPage = pageIndex;
        // bindUntilEvent ends the stream when the fragment reaches DESTROY, so responses that
        // arrive after that are not delivered to onNext.
        RetrofitProvider.provideRetrofitInstance(0).create(ForumService.class)
                .page(TaskManager.getInstance().getUserKey(), pageIndex, HOT, null)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .compose(bindUntilEvent(FragmentEvent.DESTROY))
                .subscribe(new DisposableObserver<BaseBean<NewPage<Blog>>>() {
                    @Override
                    protected void onStart() {
                        super.onStart();
                    }

                    @Override
                    public void onNext(BaseBean<NewPage<Blog>> info) {
                        // A response for a page that is no longer current is dropped. onComplete
                        // still runs afterwards, which stops the spinner and re-enables refresh.
                        if (requestedPage != pageIndex) {
                            return;
                        }
                        if ("success".equals(info.status)) {
                            // An empty page means the end of the list, so load-more is closed. On
                            // page 0, the old rows are also cleared and the empty view is shown.
                            if (info.getValue().getList().size() < 1) {
                                adapter.loadMoreEnd();
                                adapter.loadMoreEnd(true);
                                showToast("没有更多了");
                                if (pageIndex == 0) {
                                    View emptyView = View.inflate(TaskManager.getInstance().getCurrentContext(), R.layout.empty_page_center, null);
                                    ((TextView) emptyView.findViewById(R.id.text)).setText("没有相关内容，稍等片刻哦");
                                    adapter.setEmptyView(emptyView);
                                    adapter.clear();
                                }
                            } else {
                                // A non-empty page 0 replaces the whole list, as after a refresh.
                                // Any other page is appended.
                                adapter.loadMoreComplete();
                                if (pageIndex == 0) {
                                    adapter.setNewData(info.getValue().getList());
                                } else {
                                    adapter.addData(info.getValue().getList());
                                }
                            }
                        } else {
                            // A non-success status undoes the index change. requestedPage equals
                            // pageIndex at this point, so a failed load-more of page 4 goes back
                            // to 3, while a failed refresh restores pageBeforeRefresh.
                            showNetworkError();
                            if (requestedPage > 0) {
                                pageIndex--;
                            } else {
                                pageIndex = pageBeforeRefresh;
                            }
                            // onRefresh switched load-more off, so it is switched back on before
                            // the footer is marked as failed, which lets the user retry.
                            adapter.setEnableLoadMore(true);
                            adapter.loadMoreFail();
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        // After a transport failure onComplete does not run, so the spinner is
                        // stopped and refresh re-enabled here instead.
                        showNetworkError();
                        mSwipeRefreshLayout.setRefreshing(false);
                        mSwipeRefreshLayout.setEnabled(true);
                        // Steps back only if no newer request has moved the index. A refresh that
                        // fails this way leaves pageIndex at 0 rather than restoring
                        // pageBeforeRefresh.
                        if (requestedPage > 0 && requestedPage == pageIndex) {
                            pageIndex--;
                        }
                        // When the first page fails, the empty view replaces whatever rows were
                        // shown before.
                        if (requestedPage == 0) {
                            View emptyView = View.inflate(TaskManager.getInstance().getCurrentContext(), R.layout.empty_page_center, null);
                            ((TextView) emptyView.findViewById(R.id.text)).setText("没有相关内容，稍等片刻哦");
                            adapter.setEmptyView(emptyView);
                            adapter.clear();
                        }
                        adapter.loadMoreFail();
                    }

                    @Override
                    public void onComplete() {
                        // Runs after every delivered response, including a dropped stale one, and
                        // stops the refresh spinner.
                        mSwipeRefreshLayout.setRefreshing(false);
                        //调用成功后打开刷新
                        mSwipeRefreshLayout.setEnabled(true);
                    }
                });
    }


}
