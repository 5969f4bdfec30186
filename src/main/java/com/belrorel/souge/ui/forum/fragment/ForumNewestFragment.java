/*
 * Lists forum posts one page at a time in a fragment created lazily on first display, requesting
 * them from ForumService.page with list type NEWEST. init() sets up the adapter and gestures, and
 * page() is the single path that loads data into the adapter. Refresh sets the page index to 0 and
 * load-more raises it, with each gesture blocked until the other's request finishes. The response
 * callbacks use the same index to drop stale results and to roll back on failure. EventBus
 * messages about shielded or blacklisted posts trigger a refresh, and item taps open the detail
 * screen.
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

//最新论坛帖子
public class ForumNewestFragment extends LazyFragment implements BaseQuickAdapter.RequestLoadMoreListener, SwipeRefreshLayout.OnRefreshListener {
    private SwipeRefreshLayout mSwipeRefreshLayout;
    private RecyclerView mRecyclerView;
    /**
     * Zero-based page index shared by both gestures and by page()'s callbacks. It always names the
     * page the list should show next or is showing now.
     */
    private int pageIndex = 0;
    /**
     * Page index remembered by onRefresh, put back if a refresh gets a non-success status.
     */
    private int pageBeforeRefresh = 0;
    /**
     * List-type value passed with each request in page().
     */
    private static final int NEWEST = 0;
    /**
     * Request code used whenever the detail screen is started from this list.
     */
    private static final int DETAIL = 0xFE;//帖子详情
    private ForumMultiItemAdapter adapter;

    @Override
    protected void onCreateViewLazy(Bundle savedInstanceState) {
        super.onCreateViewLazy(savedInstanceState);
        setContentView(R.layout.fragment_forum_newest);
        // Paired with the unregister in onDestroyViewLazy. Leaving the pair unmatched would make
        // EventBus throw when the view is created again.
        EventBus.getDefault().register(this);
        init();
        // Called after init() because the request callbacks use the adapter and swipe layout built
        // there.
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
        // The list starts empty and is filled only by page().
        adapter = new ForumMultiItemAdapter(new ArrayList<>(), false);
        // Ties load-more detection to this RecyclerView so that scrolling near the bottom calls
        // onLoadMoreRequested.
        adapter.setOnLoadMoreListener(this, mRecyclerView);
        // Triggers load-more when five items remain below the screen.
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
                // The adapter's data holds the Blog items page() supplied, and position indexes
                // that list.
                Blog blog = (Blog) adapter.getData().get(position);
                Intent intent = new Intent(TaskManager.getInstance().getCurrentContext(), ForumDetailActivity.class);
                intent.putExtra("data", blog);
                startActivityForResult(intent, DETAIL);
            }
        });

        adapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                Blog blog = (Blog) adapter.getData().get(position);
                // The avatar container goes to the author's page, and the content view goes to the
                // detail screen. Any other child id is ignored.
                if (view.getId() == R.id.head_container) {
                    TaskManager.getInstance().personalExhibition(blog.eUserId, blog.nickName, 4);
                } else if (view.getId() == R.id.content) {
                    Intent intent = new Intent(TaskManager.getInstance().getCurrentContext(), ForumDetailActivity.class);
                    intent.putExtra("data", blog);
                    startActivityForResult(intent, DETAIL);
                }
            }
        });
    }

    @Override
    public void onRefresh() {
        //禁用上拉加载,在请求结束前不进行加载
        adapter.setEnableLoadMore(false);
        // Jumps to the top so that the new first page is in view once setNewData replaces the
        // rows.
        mRecyclerView.scrollToPosition(0);
        // Saving the old index lets a failed refresh resume paging. For example, at pageIndex 5, a
        // refresh that gets a non-success status sets it back to 5, so the next load-more requests
        // page 6.
        pageBeforeRefresh = pageIndex;
        pageIndex = 0;
        page();
    }


    @Override
    public void onLoadMoreRequested() {
        //禁用刷新,在请求结束前不进行刷新
        mSwipeRefreshLayout.setEnabled(false);
        // Raised first so page() requests the next page, and lowered again by the callbacks on
        // failure.
        pageIndex++;
        // The logged page number is one-based, so pageIndex 1 produces "forum_navlist_paging2".
        MobclickAgent.onEvent(TaskManager.getInstance().getCurrentContext(), "forum_navlist_paging" + (pageIndex + 1));
        page();
    }

    //发帖列表
    private void page() {
        // Snapshot of the index this request is for, compared later against pageIndex to spot
        // stale responses.
        final int requestedPage = pageIndex;
        // bindUntilEvent stops delivery once the fragment reaches DESTROY, so late responses do
        // not reach onNext.
        RetrofitProvider.provideRetrofitInstance(0).create(ForumService.class)
                .page(TaskManager.getInstance().getUserKey(), pageIndex, NEWEST, null)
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
                        // A result for a page that is no longer current is ignored, though
                        // onComplete still follows and re-enables the refresh gesture.
                        if (requestedPage != pageIndex) {
                            return;
                        }
                        if ("success".equals(info.status)) {
                            // No items means nothing more to load. If this was page 0, the list is
                            // cleared and the empty view is shown.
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
                                // Page 0 swaps in the whole list, and later pages are added to the
                                // end.
                                adapter.loadMoreComplete();
                                if (pageIndex == 0) {
                                    adapter.setNewData(info.getValue().getList());
                                } else {
                                    adapter.addData(info.getValue().getList());
                                }
                            }
                        } else {
                            showNetworkError();
                            // pageIndex equals requestedPage here because of the earlier guard. A
                            // failed page 3 rolls back to 2, and a failed page 0 returns to the
                            // saved pageBeforeRefresh.
                            if (pageIndex > 0) {
                                pageIndex--;
                            } else {
                                pageIndex = pageBeforeRefresh;
                            }
                            // Load-more may have been disabled by onRefresh, so it is re-enabled
                            // to let the failed footer offer a retry.
                            adapter.setEnableLoadMore(true);
                            adapter.loadMoreFail();
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        // onComplete does not follow an error, so the spinner and refresh gesture
                        // are reset here.
                        showNetworkError();
                        mSwipeRefreshLayout.setRefreshing(false);
                        mSwipeRefreshLayout.setEnabled(true);
                        // Rolls back only when this request is still the current one. A failed
                        // refresh keeps pageIndex at 0 instead of restoring pageBeforeRefresh.
                        if (requestedPage > 0 && requestedPage == pageIndex) {
                            pageIndex--;
                        }
                        // When the first page fails, the old rows are cleared and the empty view
                        // is shown.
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
                        // Reached after a delivered response, whether it was used or dropped as
                        // stale.
                        mSwipeRefreshLayout.setRefreshing(false);
                        //调用成功后打开刷新
                        mSwipeRefreshLayout.setEnabled(true);
                    }
                });
    }


}
