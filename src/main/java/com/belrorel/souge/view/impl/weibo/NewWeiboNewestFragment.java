/*
 * Shows the newest blog posts in a pull-to-refresh list that fetches further pages on scroll and
 * removes ad entries before display. pageIndex and markId are reset by onRefresh, advanced by
 * onLoadMoreRequested, and read by the response handler to decide whether a page replaces the list
 * or is appended to it. The first load goes through onFragmentSelected, and the request stream is
 * bound to the fragment's view lifecycle. Deleted or changed posts reach it through the
 * TaskManager data slot and through activity results, and are applied to the adapter's list in
 * place.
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
import retrofit2.Retrofit;

import java.util.ArrayList;
import java.util.List;

public class NewWeiboNewestFragment extends LazyFragment implements LazyFragment.IOnFragmentSelectedListener,
        BaseQuickAdapter.RequestLoadMoreListener, SwipeRefreshLayout.OnRefreshListener {
    private SwipeRefreshLayout mSwipeRefreshLayout;


    /**
     * Zero-based page counter; 0 means the next response replaces the list.
     */
    private long pageIndex = (long) 0.0;
    /**
     * Cursor sent with later page requests, taken from the previous page's last non-ad blog.
     */
    private long markId = (long) 0.0;
    private QuickWeiboItemAdapter adapter;
    private RecyclerView mRecyclerView;

    /**
     * init() must run before initAdapter() binds to the RecyclerView. The first load goes through
     * onFragmentSelected and onRefresh, so load-more is also turned off during it.
     */
    @Override
    protected void onCreateViewLazy(Bundle savedInstanceState) {
        super.onCreateViewLazy(savedInstanceState);
        setContentView(R.layout.fragment_new_weibo_newest);
        init();
        initAdapter();
        setOnFragmentSelectedListener(this);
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

        // Reads the object another screen left in TaskManager's shared data slot.
        Object object = TaskManager.getInstance().getData();
        if (object instanceof Blog) {
            Blog blog = (Blog) object;
            if (blog.deleted) {
                List<Blog> data = adapter.getData();
                for (int i = 0; i < data.size(); i++) {
                    if (data.get(i).id == blog.id) {
                        // Decrementing i re-checks the index that the next element shifted into.
                        // For ids [3,3,8] and blog 3, both entries at index 0 are removed in turn.
                        data.remove(i);
                        i--;
                    }
                }
                adapter.notifyDataSetChanged();
                // Clearing the slot keeps the same removal from repeating on the next resume.
                TaskManager.getInstance().setData(null);
            }
        } else if (object instanceof Integer) {
            // The slot is cleared before reloading, so the signal triggers one reload.
            if (((Integer) object) == 556) {
                TaskManager.getInstance().setData(null);
                onFragmentSelected();
            }
        }
    }

    private void initAdapter() {
        adapter = new QuickWeiboItemAdapter(this, new ArrayList<>());
        adapter.setOnLoadMoreListener(this, mRecyclerView);
        mRecyclerView.setAdapter(adapter);
    }

    private void init() {
        mRecyclerView = (RecyclerView) findViewById(R.id.rv_list);
        mSwipeRefreshLayout = (SwipeRefreshLayout) findViewById(R.id.swipeLayout);
        mSwipeRefreshLayout.setOnRefreshListener(this);
        mSwipeRefreshLayout.setColorSchemeColors(Color.rgb(223, 48, 49));
        mRecyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
    }


    /**
     * Turns load-more off during the reload, resets both counters, and fetches page 0 with null
     * arguments.
     */
    @Override
    public void onRefresh() {
        adapter.setEnableLoadMore(false);
        markId = 0;
        pageIndex = 0;
        getNewestBlog(null, null);
    }

    /**
     * Pull-to-refresh stays disabled until onComplete or onError, so a refresh cannot reset the
     * counters while a page is in flight.
     */
    @Override
    public void onLoadMoreRequested() {
        mSwipeRefreshLayout.setEnabled(false);
        pageIndex += 1;
        if (pageIndex == 2) {
            MobclickAgent.onEvent(getActivity(), "weibo_weibo_paging_2");
        }
        if (pageIndex == 5) {
            MobclickAgent.onEvent(getActivity(), "weibo_weibo_paging_5");
        }

        getNewestBlog(pageIndex + "", markId + "");
    }

    /**
     * bindUntilEvent ends the stream when the fragment's view is destroyed, so no callback runs
     * against released views.
     */
    private void getNewestBlog(String pageIndex, String markId) {
        Retrofit retrofit = RetrofitProvider.provideRetrofitInstance(0);
        WeiboService weiboService = retrofit.create(WeiboService.class);
        weiboService.getNewestBlog(TaskManager.getInstance().getUserKey(), pageIndex, markId,
                AppUtils.getAppVersionCode(this.getApplicationContext())).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                .compose(this.<Page>bindUntilEvent(FragmentEvent.DESTROY_VIEW)).subscribe(new DisposableObserver<Page>() {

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
                adapter.loadMoreFail();
                // Restores the page number taken by the failed request so a retry fetches the same
                // page; it never goes below 0.
                if (NewWeiboNewestFragment.this.pageIndex > 0) {
                    NewWeiboNewestFragment.this.pageIndex--;
                }
                StyledDialog.dismissLoading();
            }

            @Override
            public void onNext(Page page) {
                List<Blog> blogList1 = new ArrayList<>();
                List<Blog> blogList = BlogParser.getBlogList(page.getList());
                for (int i = 0; i < blogList.size(); i++) {
                    if (!blogList.get(i).ad) {
                        blogList1.add(blogList.get(i));
                        // The last non-ad item on the page becomes markId.
                        NewWeiboNewestFragment.this.markId = blogList.get(i).id;
                    }
                }
                // A page of only ads is skipped and the next page is requested. An empty page ends
                // paging and hides the footer. The empty view appears only when nothing is loaded.
                if (blogList1.size() < 1) {//最后一页
                    // Example: page 0 holds only ads. The list is cleared, pageIndex becomes 1,
                    // and page 1 is requested with the current markId.
                    if (blogList.size() > 0) {
                        if (NewWeiboNewestFragment.this.pageIndex == 0) {
                            adapter.setNewData(blogList1);
                        }
                        NewWeiboNewestFragment.this.pageIndex++;
                        getNewestBlog(NewWeiboNewestFragment.this.pageIndex + "", NewWeiboNewestFragment.this.markId + "");
                        return;
                    }
                    adapter.loadMoreEnd();
                    adapter.loadMoreEnd(true);
                    // This branch does not call setNewData, so whatever list the adapter holds
                    // stays in place.
                    if (NewWeiboNewestFragment.this.pageIndex == 0 || adapter.getData().isEmpty()) {
                        View emptyView = View.inflate(getApplicationContext(), R.layout.view_listview_empty_view, null);
                        adapter.setEmptyView(emptyView);
                    }
                    return;
                }


                // Re-arms the footer; page 0 replaces the list and later pages are appended.
                adapter.loadMoreComplete();
                if (NewWeiboNewestFragment.this.pageIndex == 0) {
                    adapter.setNewData(blogList1);
                } else {
                    adapter.addData(blogList1);
                }


            }

            @Override
            public void onStart() {
                super.onStart();
                // Shows a loading dialog for every request, including ad-skip follow-ups;
                // onComplete and onError dismiss it.
                StyledDialog.buildLoading(getActivity(), "正在加载", true, false).show();
            }
        });
    }

    /**
     * Applies results from other screens to the first list item with a matching id, only on
     * RESULT_OK, then redraws the list.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == Activity.RESULT_OK) {
            // Request code 6 returns a boxed long blog id; the matching item gains one comment.
            if (requestCode == 6) {
                long tempBlogId = (long) data.getExtras().get("data");
                List<Blog> dataList = adapter.getData();

                for (Blog temp : dataList
                ) {

                    if (temp.id == tempBlogId) {
                       temp.commentTimes+=1;
                        break;
                    }
                }

                adapter.notifyDataSetChanged();
            }

            // Request code 8 returns a Blog; the matching item gains one forward.
            if (requestCode==8){
                Blog tempBlog = (Blog) data.getExtras().get("data");
                List<Blog> dataList = adapter.getData();

                for (Blog temp : dataList
                ) {

                    if (tempBlog.id == temp.id) {
                        temp.forwardTimes += 1;
                        break;
                    } else {
                        continue;
                    }
                }

                adapter.notifyDataSetChanged();
            }

            // Request code 7 returns a Blog whose counts and praise state replace the item's
            // values.
            if (requestCode == 7) {
                Blog tempBlog = (Blog) data.getExtras().get("data");
                List<Blog> dataList = adapter.getData();

                for (Blog temp : dataList
                ) {

                    if (tempBlog.id == temp.id) {
                        temp.commentTimes = tempBlog.commentTimes;
                        temp.priseTimes = tempBlog.priseTimes;
                        temp.currentUserIsPrised = tempBlog.currentUserIsPrised;
                        temp.forwardTimes = tempBlog.forwardTimes;
                        break;
                    } else {
                        continue;
                    }
                }

                adapter.notifyDataSetChanged();

            }




        }
    }

}
