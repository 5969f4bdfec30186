/*
 * Shows the forum posts from an exhibition search in a vertical list, with pull-to-refresh and
 * load-more paging. It reuses the sale results layout for its recycler and swipe views.
 * onCreateViewLazy reads the search text and exhibition info, init wires views and listeners, and
 * getUserPage fetches the page in pageIndex. onRefresh resets pageIndex to 0 and
 * onLoadMoreRequested increments it. onNext can call getUserPage again by itself, so one user
 * action may fetch several pages in a row. Tapping a post opens ForumDetailActivity for a result,
 * and a RESULT_OK reply removes the row at the index it sends back. The menu button on a row opens
 * a share dialog.
 */
package com.belrorel.souge.ui.exhibitionHall.fragment;

import android.app.Activity;
import android.content.Intent;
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
import com.shizhefei.fragment.LazyFragment;
import com.belrorel.souge.R;
import com.belrorel.souge.bean.NewPage;
import com.belrorel.souge.bean.base.BaseBean;
import com.belrorel.souge.bean.blob.Blog;
import com.belrorel.souge.bean.enums.HomeSearchEnum;
import com.belrorel.souge.bean.exhibition.ExhibitionBaseInfo;
import com.belrorel.souge.model.TaskManager;
import com.belrorel.souge.provider.RetrofitProvider;
import com.belrorel.souge.retrofit.service.ExhibitionService;
import com.belrorel.souge.ui.forum.ForumDetailActivity;
import com.belrorel.souge.ui.forum.adapter.ForumMultiItemAdapter;
import com.belrorel.souge.ui.other.fragment.ShareForumDialogFragment;
import com.trello.rxlifecycle2.android.FragmentEvent;
import com.umeng.analytics.MobclickAgent;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.observers.DisposableObserver;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.List;

/**
 * 展馆搜索-动态
 */
public class ExhibitionSearchContentTrendsFragment extends LazyFragment implements BaseQuickAdapter.RequestLoadMoreListener, SwipeRefreshLayout.OnRefreshListener {

    private RecyclerView mRecyclerView;
    private ForumMultiItemAdapter adapter;
    private SwipeRefreshLayout mSwipeRefreshLayout;
    /**
     * Zero-based page number for the next request. onError lowers it after a failed later page.
     */
    private int pageIndex = 0;
    private ExhibitionBaseInfo exhibitionBaseInfo;

    private String searchContent;


    @Override
    protected void onCreateViewLazy(Bundle savedInstanceState) {
        super.onCreateViewLazy(savedInstanceState);
        // Shares the sale fragment's layout, so it depends on the recycler and swipeLayout ids
        // there.
        setContentView(R.layout.fragment_exhibition_search_content_sale);
        searchContent = getArguments().getString("data");
        exhibitionBaseInfo=(ExhibitionBaseInfo) getArguments().get("info");
        init();
        getUserPage();
    }

    private void init() {
        mRecyclerView = (RecyclerView) findViewById(R.id.recycler);
        mSwipeRefreshLayout = (SwipeRefreshLayout) findViewById(R.id.swipeLayout);
        mSwipeRefreshLayout.setOnRefreshListener(this);
        mSwipeRefreshLayout.setColorSchemeColors(Color.rgb(223, 48, 49));
        // Single-column vertical list.
        mRecyclerView.setLayoutManager(new LinearLayoutManager(TaskManager.getInstance().getCurrentContext()));
        adapter = new ForumMultiItemAdapter(new ArrayList<>(), true);
        View emptyView = View.inflate(getApplicationContext(), R.layout.empty_page_center, null);
        TextView textView = emptyView.findViewById(R.id.text);
        textView.setText("没有相关动态");
        adapter.setEmptyView(emptyView);
        adapter.setOnLoadMoreListener(this, mRecyclerView);
        mRecyclerView.setAdapter(adapter);
        adapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // Logs an analytics event for each post tap before opening the detail screen.
                MobclickAgent.onEvent(TaskManager.getInstance().getCurrentContext(), "me_info_homepage_move_single");
                Blog blog = (Blog) adapter.getData().get(position);
                Intent intent = new Intent(TaskManager.getInstance().getCurrentContext(), ForumDetailActivity.class);
                intent.putExtra("data", blog);
                // The list position travels with the post so the detail screen can send it back as
                // "index" for removal.
                intent.putExtra("index", position);
                // The DETAIL request code is how onActivityResult recognises the reply.
                startActivityForResult(intent, DETAIL);
            }
        });
        adapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                // The share event is logged for any child click, but the dialog opens only for the
                // menu view.
                MobclickAgent.onEvent(TaskManager.getInstance().getCurrentContext(), "me_info_homepage_move_share");
                if (view.getId() == R.id.menu) {
                    showShareFragment((Blog) adapter.getData().get(position));
                }
            }
        });
    }

    /**
     * Request code matched in onActivityResult for replies from ForumDetailActivity.
     */
    private static final int DETAIL = 24;

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent result) {
        super.onActivityResult(requestCode, resultCode, result);
        // Only an OK reply to DETAIL removes a row, and its extras must carry "index". Example:
        // the third post is opened with index 2, and an OK reply carrying 2 removes that row.
        if (resultCode == Activity.RESULT_OK) {
            if (requestCode == DETAIL) {
                Bundle bundle = result.getExtras();
                int index = bundle.getInt("index");
                adapter.remove(index);
            }
        }
    }

    @Override
    public void onRefresh() {
        // Load-more is switched off while page 0 loads.
        adapter.setEnableLoadMore(false);
        pageIndex = 0;
        getUserPage();
    }

    @Override
    public void onLoadMoreRequested() {
        // Pull-to-refresh stays off until onComplete or onError turns it back on.
        mSwipeRefreshLayout.setEnabled(false);
        pageIndex = pageIndex + 1;
        getUserPage();
    }

    private void getUserPage() {
        // Sends the exhibition uid, the user key, the search text, the blog search type and
        // pageIndex. The call is disposed at fragment DESTROY, so late callbacks do not touch the
        // views.
        RetrofitProvider.provideRetrofitInstance(0)
                .create(ExhibitionService.class)
                .searchBlogPage(exhibitionBaseInfo.uid,TaskManager.getInstance().getUserKey(),searchContent, HomeSearchEnum.HOME_SEARCH_APP_NAME_BLOG.getIndex(), pageIndex)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .compose(bindUntilEvent(FragmentEvent.DESTROY))
                .subscribe(new DisposableObserver<BaseBean<NewPage<Blog>>>() {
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
                        // A failed page 0 clears the list and shows the empty view. A failed later
                        // page steps back, for example from 4 to 3, so the next load-more asks for
                        // the same page again.
                        showNetworkError();
                        mSwipeRefreshLayout.setRefreshing(false);
                        mSwipeRefreshLayout.setEnabled(true);
                        adapter.loadMoreFail();
                        if (pageIndex == 0) {
                            adapter.clear();
                        } else {
                            pageIndex = pageIndex - 1;
                        }
                    }

                    @Override
                    public void onNext(BaseBean<NewPage<Blog>> value) {
                        // Ads are dropped before display. A page made only of ads is skipped and
                        // the next page is requested; an empty page ends paging.
                        List<Blog> blogList = new ArrayList<>();
                        List<Blog> blogs = value.getValue().getList();
                        // Keeps the non-ad posts in their server order.
                        for (int i = 0; i < blogs.size(); i++) {
                            if (!blogs.get(i).ad // 不是广告
                            ) {
                                blogList.add(blogs.get(i));
                            }
                        }
                        if (blogList.size() < 1) {
                            // Example: page 1 returns 10 posts, all ads. pageIndex becomes 2 and
                            // that page is fetched at once. On page 0 the list is emptied first,
                            // so old results do not stay on screen.
                            if (blogs.size() > 0) {
                                if (pageIndex == 0) {
                                    adapter.setNewData(blogList);
                                }
                                pageIndex = pageIndex + 1;
                                getUserPage();
                                return;
                            }
                            // A page with no posts at all ends paging. On page 0 it also clears
                            // the list.
                            adapter.loadMoreEnd();
                            adapter.loadMoreEnd(true);
                            if (pageIndex == 0) {
                                adapter.clear();
                            }
                            return;
                        }
                        adapter.loadMoreComplete();
                        // Page 0 replaces the list and later pages append to it.
                        if (pageIndex == 0) {
                            adapter.setNewData(blogList);
                        } else {
                            adapter.addData(blogList);
                        }
                    }
                });
    }

    /**
     * 展示分享页面
     *
     * @param blog
     */
    public void showShareFragment(Blog blog) {
        // The post goes to the dialog as the serializable "data" argument. The dialog is shown
        // through the child fragment manager under the tag "share_fragment".
        DialogFragment shareFragment = new ShareForumDialogFragment();
        Bundle bundle = new Bundle();
        bundle.putSerializable("data", blog);
        shareFragment.setArguments(bundle);
        FragmentTransaction fragmentTransaction = getChildFragmentManager().beginTransaction();
        shareFragment.show(fragmentTransaction, "share_fragment");
    }


}
