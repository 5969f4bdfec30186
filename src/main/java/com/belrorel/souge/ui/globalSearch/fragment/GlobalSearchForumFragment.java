/*
 * Runs a paged forum search for the query passed in the "data" argument and shows the Blog results
 * in a pull-to-refresh list, sending the first request from onCreateViewLazy. Pull-to-refresh
 * resets pageIndex to 0 and load-more raises it. search() sends that index and the input
 * activity's searchBtnClicked flag, then clears the flag as the subscription starts. Page 0
 * replaces the list and later pages are appended, while failures step pageIndex back so the next
 * load-more asks for the same page again. Tapping a row or its content opens ForumDetailActivity,
 * and tapping the header calls TaskManager.personalExhibition for the author.
 */
package com.belrorel.souge.ui.globalSearch.fragment;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.shizhefei.fragment.LazyFragment;
import com.belrorel.souge.R;
import com.belrorel.souge.bean.NewPage;
import com.belrorel.souge.bean.base.BaseBean;
import com.belrorel.souge.bean.blob.Blog;
import com.belrorel.souge.model.TaskManager;
import com.belrorel.souge.provider.RetrofitProvider;
import com.belrorel.souge.retrofit.service.GlobalSearchService;
import com.belrorel.souge.ui.forum.ForumDetailActivity;
import com.belrorel.souge.ui.forum.adapter.ForumMultiItemAdapter;
import com.belrorel.souge.ui.globalSearch.GlobalSearchInputActivity;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.observers.DisposableObserver;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;

public class GlobalSearchForumFragment extends LazyFragment implements BaseQuickAdapter.RequestLoadMoreListener, SwipeRefreshLayout.OnRefreshListener {

    /**
     * Sent as the third argument of searchForum, after the user key and the query text; the
     * sibling fragments send 6 and 2 in the same slot.
     */
    private static final int HOME_SEARCH_APP_NAME_BLOG = 3;
    /**
     * Request code used by both the row click and the content click when they launch
     * ForumDetailActivity.
     */
    private static final int DETAIL = 254;
    private RecyclerView mRecyclerView;
    private SwipeRefreshLayout mSwipeRefreshLayout;
    private ForumMultiItemAdapter adapter;
    /**
     * Zero-based page to request; 0 is the only value that replaces the adapter's data instead of
     * appending to it.
     */
    private int pageIndex = 0;
    private String searchContent;

    @Override
    protected void onCreateViewLazy(Bundle savedInstanceState) {
        super.onCreateViewLazy(savedInstanceState);
        setContentView(R.layout.fragment_global_search_forum);
        // getArguments() must be non-null here; a missing "data" key leaves searchContent null,
        // and it is sent to the server as is.
        searchContent = getArguments().getString("data");
        // Order matters: initAdapter() attaches to the mRecyclerView found by init(), and the
        // callbacks in search() use the adapter.
        init();
        initAdapter();
        search();
    }

    private void initAdapter() {
        adapter = new ForumMultiItemAdapter(new ArrayList<Blog>(), false);
        // Requests the next page once the list scrolls within 5 items of its end.
        adapter.setPreLoadNumber(5);
        adapter.setOnLoadMoreListener(this, mRecyclerView);
        mRecyclerView.setAdapter(adapter);
        adapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                Blog blog = (Blog) GlobalSearchForumFragment.this.adapter.getData().get(position);
                Intent intent = new Intent(TaskManager.getInstance().getCurrentContext(), ForumDetailActivity.class);
                intent.putExtra("data", blog);
                startActivityForResult(intent, DETAIL);
            }
        });
        adapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                Blog blog = (Blog) GlobalSearchForumFragment.this.adapter.getData().get(position);
                // Only these two child ids are handled; a click on any other child view does
                // nothing.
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

    private void init() {
        mRecyclerView = (RecyclerView) findViewById(R.id.recycler);
        mSwipeRefreshLayout = (SwipeRefreshLayout) findViewById(R.id.swipeLayout);
        mSwipeRefreshLayout.setOnRefreshListener(this);
        // 设置下拉刷新按钮的颜色
        mSwipeRefreshLayout.setColorSchemeColors(Color.rgb(223, 48, 49));
        mRecyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
    }


    @Override
    public void onRefresh() {
        // Load-more is switched off so it cannot raise pageIndex while the page-0 request is in
        // flight.
        adapter.setEnableLoadMore(false);
        pageIndex = 0;
        search();
    }

    @Override
    public void onLoadMoreRequested() {
        // Refresh is blocked while a later page loads, otherwise it could reset pageIndex to 0
        // under the pending request; onComplete or onError turns it back on.
        mSwipeRefreshLayout.setEnabled(false);
        pageIndex++;
        search();
    }


    private void search() {
        // The current context must be a GlobalSearchInputActivity or the cast throws.
        // searchBtnClicked is read when the call is built and cleared in onStart, so later
        // requests send false until the flag is set again.
        RetrofitProvider.provideRetrofitInstance(0)
                .create(GlobalSearchService.class)
                .searchForum(TaskManager.getInstance().getUserKey(), searchContent, HOME_SEARCH_APP_NAME_BLOG, pageIndex, ((GlobalSearchInputActivity) TaskManager.getInstance().getCurrentContext()).searchBtnClicked)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new DisposableObserver<BaseBean<NewPage<Blog>>>() {

                    @Override
                    public void onComplete() {
                        // Runs after onNext has handled the response. RxJava never calls it after
                        // onError, so onError repeats these two lines itself.
                        mSwipeRefreshLayout.setRefreshing(false);
                        mSwipeRefreshLayout.setEnabled(true);
                    }

                    @Override
                    public void onError(Throwable e) {
                        showNetworkError();
                        // Undoes the increment made by onLoadMoreRequested: if loading page 3
                        // fails, pageIndex returns to 2 and the next load-more asks for 3 again. A
                        // failed refresh stays at 0.
                        if (pageIndex > 0) {
                            pageIndex--;
                        }
                        mSwipeRefreshLayout.setRefreshing(false);
                        mSwipeRefreshLayout.setEnabled(true);
                        adapter.loadMoreFail();
                    }

                    @Override
                    public void onNext(BaseBean<NewPage<Blog>> result) {
                        // getStatus() must not be null. Any status other than "success" shows
                        // the server's errorTip and leaves the list as it is.
                        if (result.getStatus().equals("success")) {
                            ArrayList<Blog> blogs = result.getValue().getList();
                            // An empty page ends load-more, and the return skips loadMoreComplete;
                            // rows already shown stay unless this was page 0.
                            if (blogs.size() < 1) {
                                adapter.loadMoreEnd();
                                adapter.loadMoreEnd(true);
                                showToast("没有更多了");
                                if (pageIndex == 0) {
                                    // On page 0 an empty result means the query matched nothing,
                                    // so the big empty image becomes the adapter's empty view.
                                    View emptyView = View.inflate(TaskManager.getInstance().getCurrentContext(), R.layout.empty_big_img, null);
                                    adapter.setEmptyView(emptyView);
                                    adapter.clear();
                                }
                                return;
                            }
                            adapter.loadMoreComplete();
                            if (pageIndex == 0) {
                                adapter.setNewData(blogs);
                            } else {
                                adapter.addData(blogs);
                            }
                        } else {
                            // A non-success reply is rolled back like a network error, but
                            // onComplete still follows and restores the swipe layout.
                            if (pageIndex > 0) {
                                pageIndex--;
                            }
                            adapter.loadMoreFail();
                            showToast(result.errorTip);
                        }
                    }

                    @Override
                    public void onStart() {
                        super.onStart();
                        ((GlobalSearchInputActivity) TaskManager.getInstance().getCurrentContext()).searchBtnClicked = false;
                    }
                });
    }
}
