/*
 * Shows a paged, pull-to-refresh list of Blog items loaded from WeiboService.getOrgGongPeng. A
 * refresh resets pageIndex and markId to zero. A load-more increments pageIndex and sends markId,
 * which onNext sets to the id of the last non-ad blog it received. Ads are filtered out, and a
 * page holding only ads is skipped by requesting the next one. onResumeLazy and onActivityResult
 * update the adapter's list in place from values passed back through TaskManager or result
 * intents, without reloading.
 */
package com.belrorel.souge.view.impl.weibo;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.hss01248.dialog.StyledDialog;
import com.shizhefei.fragment.LazyFragment;
import com.belrorel.souge.R;
import com.belrorel.souge.bean.Page;
import com.belrorel.souge.bean.blob.Blog;
import com.belrorel.souge.model.TaskManager;
import com.belrorel.souge.presenter.weibo.BlogParser;
import com.belrorel.souge.provider.RetrofitProvider;
import com.belrorel.souge.retrofit.service.WeiboService;
import com.belrorel.souge.utils.AppUtils;
import com.belrorel.souge.view.impl.weibo.adapter.QuickWeiboItemAdapter;
import com.umeng.analytics.MobclickAgent;
import com.trello.rxlifecycle2.android.FragmentEvent;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.observers.DisposableObserver;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.List;

public class NewWeiboGongpengFragement extends LazyFragment implements LazyFragment.IOnFragmentSelectedListener,
        BaseQuickAdapter.RequestLoadMoreListener, SwipeRefreshLayout.OnRefreshListener {

    private QuickWeiboItemAdapter adapter;
    private RecyclerView mRecyclerView;
    private SwipeRefreshLayout mSwipeRefreshLayout;

    /**
     * Cursor sent with load-more requests. It holds the id of the last non-ad blog received and is
     * 0 after a refresh.
     */
    private long markId = 0;
    /**
     * Zero-based page counter. A value of 0 makes onNext replace the list instead of appending to
     * it, and onError steps it back by one.
     */
    private long pageIndex = 0;

    @Override
    protected void onCreateViewLazy(Bundle savedInstanceState) {
        super.onCreateViewLazy(savedInstanceState);
        setContentView(R.layout.fragment_new_weibo_gongpeng);

        // init must run before initAdapter, because initAdapter attaches the load-more listener to
        // mRecyclerView.
        init();
        initAdapter();
        setOnFragmentSelectedListener(this);
        // Selecting the fragment right away triggers the first load, since onFragmentSelected
        // calls onRefresh.
        onFragmentSelected();
    }

    @Override
    public void onFragmentSelected() {
        mRecyclerView.scrollToPosition(0);
        onRefresh();
    }

    @Override
    protected void onResumeLazy() {
        super.onResumeLazy();
        // TaskManager's data is a shared slot. It is set back to null after it is handled so the
        // same value is not applied again on the next resume.
        Object data = TaskManager.getInstance().getData();
        if (data instanceof Blog) {
            Blog blog = (Blog) data;
            if (blog.deleted) {
                // Removes entries whose id matches the deleted blog, then redraws the whole list.
                List<Blog> blogList = adapter.getData();
                for (int i = 0; i < blogList.size(); i++) {
                    if (blogList.get(i).id == blog.id) {
                        blogList.remove(i);
                    }
                }
                adapter.notifyDataSetChanged();
                TaskManager.getInstance().setData(null);
            }
        } else if (data instanceof Integer) {
            // This Integer value forces a scroll to the top and a full reload.
            if (((Integer) data).intValue() == 556) {
                TaskManager.getInstance().setData(null);
                onFragmentSelected();
            }
        }
    }

    private void initAdapter() {
        adapter = new QuickWeiboItemAdapter(NewWeiboGongpengFragement.this, new ArrayList<Blog>());
        // The adapter now calls onLoadMoreRequested when the list is scrolled to its end.
        adapter.setOnLoadMoreListener(NewWeiboGongpengFragement.this, mRecyclerView);

        mRecyclerView.setAdapter(adapter);
    }

    private void init() {
        mRecyclerView = (RecyclerView) findViewById(R.id.rv_list);
        mSwipeRefreshLayout = (SwipeRefreshLayout) findViewById(R.id.swipeLayout);
        mSwipeRefreshLayout.setOnRefreshListener(this);
        mSwipeRefreshLayout.setColorSchemeColors(Color.rgb(0xdf, 0x30, 0x31));

        mRecyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
    }

    @Override
    public void onRefresh() {
        adapter.setEnableLoadMore(false);//这里的作用是防止下拉刷新的时候还可以上拉加载
        // Clears the cursor and page so onNext treats the response as the first page and replaces
        // the list.
        markId = 0;
        pageIndex = 0;
        getOrgGongPeng(null, null);
    }

    @Override
    public void onLoadMoreRequested() {
        // Pull-to-refresh is off while a page is loading, so a refresh cannot reset pageIndex
        // mid-request. onComplete or onError turns it back on.
        mSwipeRefreshLayout.setEnabled(false);
        pageIndex++;
        // Analytics events are sent when pageIndex becomes 2 or 5.
        if (pageIndex == 2) {
            MobclickAgent.onEvent(getActivity(), "weibo_weibo_paging_2");
        }
        if (pageIndex == 5) {
            MobclickAgent.onEvent(getActivity(), "weibo_weibo_paging_5");
        }
        // Both values are sent as strings, for example pageIndex 3 and markId 12345 become "3" and
        // "12345".
        getOrgGongPeng("" + pageIndex, "" + markId);
    }

    private void getOrgGongPeng(String pageIndex, String markId) {
        // The request runs on the IO scheduler and delivers results on the main thread. It is
        // bound to DESTROY_VIEW so no callbacks touch the adapter or views after the view is gone.
        RetrofitProvider.provideRetrofitInstance(0)
                .create(WeiboService.class)
                .getOrgGongPeng(TaskManager.getInstance().getUserKey(), pageIndex, markId, AppUtils.getAppVersionCode(getApplicationContext()))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .compose(NewWeiboGongpengFragement.this.<Page>bindUntilEvent(FragmentEvent.DESTROY_VIEW))
                .subscribe(new DisposableObserver<Page>() {
                    @Override
                    public void onNext(Page page) {
                        List<Blog> blogList = BlogParser.getBlogList(page.getList());
                        List<Blog> returnBlogList = new ArrayList<>();
                        // Keeps non-ad blogs in order and moves markId to each one in turn. For
                        // example, ids 10 (ad), 11, 12 give a list of [11, 12] and a markId of 12.
                        for (int i = 0; i < blogList.size(); i++) {
                            if (!blogList.get(i).ad) {
                                returnBlogList.add(blogList.get(i));
                                NewWeiboGongpengFragement.this.markId = blogList.get(i).id;
                            }
                        }

                        // A page of only ads is skipped and the next page is requested.
                        if (returnBlogList.size() < 1) {
                            // The page held only ads. On the first page the list is cleared. Then
                            // the next page is fetched recursively with the updated cursor, until
                            // a page has real items or comes back empty. Each recursive request
                            // shows its own loading dialog in onStart.
                            if (blogList.size() > 0) {
                                if (NewWeiboGongpengFragement.this.pageIndex == 0) {
                                    adapter.setNewData(returnBlogList);
                                }
                                NewWeiboGongpengFragement.this.pageIndex++;
                                getOrgGongPeng("" + NewWeiboGongpengFragement.this.pageIndex, "" + NewWeiboGongpengFragement.this.markId);
                                return;
                            }
                            // An empty response marks the end of the data, and load-more is turned
                            // off.
                            adapter.loadMoreEnd();
                            adapter.loadMoreEnd(true);
                            // The empty view is shown only when nothing has been loaded: a first
                            // page, or an adapter that is still empty after skipped ad pages.
                            if (NewWeiboGongpengFragement.this.pageIndex == 0 || adapter.getData().isEmpty()) {
                                View emptyView = View.inflate(getApplicationContext(), R.layout.view_listview_empty_view, null);
                                adapter.setEmptyView(emptyView);
                            }
                        } else {
                            adapter.loadMoreComplete();

                            // Page 0 replaces whatever the list held before a refresh. Later pages
                            // are appended.
                            if (NewWeiboGongpengFragement.this.pageIndex == 0) {
                                adapter.setNewData(returnBlogList);
                            } else {
                                adapter.addData(returnBlogList);
                            }
                        }
                    }

                    @Override
                    public void onStart() {
                        super.onStart();
                        // The loading dialog appears when the subscription starts. onComplete or
                        // onError dismisses it.
                        StyledDialog.buildLoading(NewWeiboGongpengFragement.this.getActivity(), "正在加载", true, false).show();
                    }

                    @Override
                    public void onError(Throwable e) {
                        showNetworkError();
                        mSwipeRefreshLayout.setRefreshing(false);
                        mSwipeRefreshLayout.setEnabled(true);
                        adapter.loadMoreFail();
                        // Steps pageIndex back so a retried load-more asks for the same page.
                        // markId is not restored.
                        if (NewWeiboGongpengFragement.this.pageIndex > 0) {
                            NewWeiboGongpengFragement.this.pageIndex--;
                        }
                        StyledDialog.dismissLoading();
                    }

                    @Override
                    public void onComplete() {
                        // Ends the refresh spinner and turns pull-to-refresh back on after a
                        // successful load.
                        mSwipeRefreshLayout.setRefreshing(false);
                        mSwipeRefreshLayout.setEnabled(true);
                        StyledDialog.dismissLoading();
                    }
                });
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == Activity.RESULT_OK) {
            // Request code 6 returns a blog id as a Long under "data". The first blog with that id
            // gets one more comment.
            if (requestCode == 6) {
                Bundle bundle = data.getExtras();
                long id = (Long) bundle.get("data");
                List<Blog> blogList = adapter.getData();
                for (Blog blog : blogList) {
                    if (blog.id == id) {
                        blog.commentTimes++;
                        break;
                    }
                }
                adapter.notifyDataSetChanged();
            }
            // Request code 8 returns a Blog under "data". The matching entry's forward count goes
            // up by one.
            if (requestCode == 8) {
                Bundle bundle = data.getExtras();
                Blog newBlog = (Blog) bundle.get("data");
                List<Blog> blogList = adapter.getData();
                for (Blog blog : blogList) {
                    if (newBlog.id == blog.id) {
                        blog.forwardTimes++;
                        break;
                    }
                }
                adapter.notifyDataSetChanged();
            }
            // Request code 7 returns an updated Blog. Its comment, praise, forward counts and
            // praised flag are copied onto the first matching entry.
            if (requestCode == 7) {
                Bundle bundle = data.getExtras();
                Blog dataBlog = (Blog) bundle.get("data");
                List<Blog> mData = adapter.getData();
                for (Blog blog : mData) {
                    if (dataBlog.id != blog.id) continue;
                    blog.commentTimes = dataBlog.commentTimes;
                    blog.priseTimes = dataBlog.priseTimes;
                    blog.currentUserIsPrised = dataBlog.currentUserIsPrised;
                    blog.forwardTimes = dataBlog.forwardTimes;
                    break;
                }
                adapter.notifyDataSetChanged();
            }
        }
    }
}
