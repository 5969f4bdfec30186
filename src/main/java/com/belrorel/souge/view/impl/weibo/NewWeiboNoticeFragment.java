/*
 * Shows a paged blog feed fetched from WeiboService.getAttention in a RecyclerView with
 * pull-to-refresh and load-more. A refresh resets pageIndex and markId to zero and sends null for
 * both. Each load-more increments pageIndex and sends it with markId, the id of the last non-ad
 * blog received. The observer in getAttention replaces the list on page zero and appends on later
 * pages, skips pages that hold only ads, and steps pageIndex back on failure. onResumeLazy and
 * onActivityResult patch the loaded list from values left in TaskManager or returned by other
 * screens.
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
import io.reactivex.disposables.Disposable;
import io.reactivex.observers.DisposableObserver;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.List;

/**
 * The fragment is its own listener for tab selection, adapter load-more and swipe refresh, so
 * every reload path ends in getAttention.
 */
public class NewWeiboNoticeFragment extends LazyFragment implements LazyFragment.IOnFragmentSelectedListener, BaseQuickAdapter.RequestLoadMoreListener, SwipeRefreshLayout.OnRefreshListener {

    /**
     * Paging anchor sent with each load-more request. The observer sets it to the id of the last
     * non-ad blog received, and onRefresh resets it to 0.
     */
    private long markId = 0;
    /**
     * Zero-based page counter. At 0 the next reply replaces the list, and above 0 it is appended.
     * It is incremented before a load-more request and decremented again if that request fails.
     */
    private long pageIndex = 0;
    // The page request on its way; a new request cancels it, so a late page never lands on a
    // refreshed list.
    private Disposable mRequest;

    private RecyclerView mRecyclerView;
    private QuickWeiboItemAdapter adapter;

    private SwipeRefreshLayout mSwipeRefreshLayout;



    @Override
    protected void onCreateViewLazy(Bundle savedInstanceState) {
        super.onCreateViewLazy(savedInstanceState);
        setContentView(R.layout.fragment_new_weibo_notice);

        // init must run before initAdapter, because initAdapter attaches the adapter and the
        // load-more listener to mRecyclerView, which init looks up.
        init();
        initAdapter();

        setOnFragmentSelectedListener(this);
        // Starts the first load as soon as the view exists, through the same path that reselecting
        // the tab uses.
        onFragmentSelected();
    }

    @Override
    public void onFragmentSelected() {
        // Scrolling to the top first keeps the view in line with the page-zero list that the
        // refresh puts in place of the current data.
        mRecyclerView.scrollToPosition(0);
        onRefresh();
    }

    @Override
    protected void onResumeLazy() {
        super.onResumeLazy();

        // TaskManager holds a one-shot value set by another screen. Each handled case clears it
        // with setData(null), so it is acted on only once.
        Object userInfo = TaskManager.getInstance().getData();
        if (userInfo instanceof Blog) {
            Blog blog = (Blog) userInfo;
            // A Blog flagged as deleted is removed from the loaded list by id, with no network
            // reload.
            if (blog.deleted) {
                List<Blog> blogList = adapter.getData();
                for (int i = 0; i < blogList.size(); i++) {
                    if (blogList.get(i).id == blog.id) {
                        blogList.remove(i);
                    }
                }
                adapter.notifyDataSetChanged();
                TaskManager.getInstance().setData(null);
            }
        } else if (userInfo instanceof Integer && ((Integer) userInfo) == 556) {
            // For the Integer value 556, the stored value is cleared first and then the whole list
            // is reloaded from the top.
            TaskManager.getInstance().setData(null);
            onFragmentSelected();
        }
    }

    /**
     * 初始化Adapter对象
     */
    private void initAdapter() {
        adapter = new QuickWeiboItemAdapter(this, new ArrayList<Blog>());
        // Once registered, the adapter calls onLoadMoreRequested when the user scrolls to the end
        // of mRecyclerView.
        adapter.setOnLoadMoreListener(this, mRecyclerView);
        mRecyclerView.setAdapter(adapter);
    }

    /**
     * 初始化带有刷新组 和加载组件的RecyclerView
     */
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
        // Zeroing both counters makes the next reply replace the list rather than append to it.
        markId = 0;
        pageIndex = 0;
        // 获取Post帖子的集合
        getAttention(null, null);
    }

    @Override
    public void onLoadMoreRequested() {
        //这里的作用是防止上拉加载的时候 还可以下拉刷新
        mSwipeRefreshLayout.setEnabled(false);
        // 获取Post帖子的集合
        pageIndex += 1;
        // The analytics events fire when paging reaches a given page. For example, starting from a
        // refresh, the second load-more raises pageIndex to 2.
        if (pageIndex ==2){
            MobclickAgent.onEvent(getActivity(),"weibo_weibo_paging_2");
        }
        if (pageIndex ==5){
            MobclickAgent.onEvent(getActivity(),"weibo_weibo_paging_5");
        }
        // The counters go out as decimal strings. For example, pageIndex 3 and markId 1024 are
        // sent as "3" and "1024".
        getAttention(pageIndex + "", markId + "");
    }


    /**
     * Requests one page and handles the reply in the observer below. The parameters are only the
     * strings sent to the server; the observer reads and updates the fields of the same names.
     */
    private void getAttention(String pageIndex, String markId) {
        // The previous request's loading dialog is closed before it is disposed, because once
        // disposed its onComplete or onError will not run to dismiss it.
        if (mRequest != null) {
            StyledDialog.dismissLoading();
            mRequest.dispose();
        }
        // The call runs on the io scheduler and delivers results on the main thread. It is cut off
        // when the fragment view is destroyed, so callbacks do not run against views that no
        // longer exist.
        mRequest = RetrofitProvider.provideRetrofitInstance(0).create(WeiboService.class)
                .getAttention(
                        TaskManager.getInstance().getUserKey(),
                        pageIndex,
                        markId,
                        AppUtils.getAppVersionCode(getApplicationContext()))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .compose(NewWeiboNoticeFragment.this.<Page>bindUntilEvent(FragmentEvent.DESTROY_VIEW))
                .subscribeWith(new DisposableObserver<Page>() {

                    @Override
                    public void onStart() {
                        super.onStart();
                        // The dialog is shown as soon as the subscription starts. It is dismissed
                        // by onComplete, by onError, or by the next request.
                        StyledDialog.buildLoading(getActivity(), "正在加载", true, false).show();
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
                        // Tells the adapter that the load-more failed, so its footer leaves the
                        // loading state.
                        adapter.loadMoreFail();
                        // Undoes the increment made in onLoadMoreRequested, so a retry asks for
                        // the same page again. After a failed refresh the counter stays at 0.
                        if (NewWeiboNoticeFragment.this.pageIndex > 0) {
                            NewWeiboNoticeFragment.this.pageIndex--;
                        }
                        StyledDialog.dismissLoading();
                    }

                    @Override
                    public void onNext(Page page) {

                        List<Blog> list = new ArrayList<>();
                        // BlogParser turns the page's raw list into Blog objects, so ad entries
                        // can be told apart by their ad flag.
                        List<Blog> blogs = BlogParser.getBlogList(page.getList());

                        //广告
                        for (int i = 0; i < blogs.size(); i++) {
                            // Ads are dropped. markId ends at the id of the last non-ad entry.
                            if (!blogs.get(i).ad) {
                                list.add(blogs.get(i));
                                NewWeiboNoticeFragment.this.markId = blogs.get(i).id;
                            }
                        }
                        // A reply of only ads is skipped and the next page is requested. An empty
                        // reply ends paging; when nothing is loaded it also shows the
                        // empty-notice layout.
                        if (list.size() < 1) {
                            // Example: a reply of three ads leaves list empty with blogs.size()
                            // equal to 3. pageIndex then goes from 1 to 2, and the next page is
                            // fetched with markId unchanged.
                            if (blogs.size() > 0) {
                                // On page zero the old items are cleared first, so a refresh whose
                                // first page is all ads does not leave stale entries.
                                if (NewWeiboNoticeFragment.this.pageIndex == 0) {
                                    adapter.setNewData(list);
                                }
                                NewWeiboNoticeFragment.this.pageIndex++;
                                // Before subscribing again, getAttention disposes this observer
                                // through mRequest and dismisses its dialog. The follow-up request
                                // then drives the refresh indicator.
                                getAttention(NewWeiboNoticeFragment.this.pageIndex + "", NewWeiboNoticeFragment.this.markId + "");
                                return;
                            }
                            adapter.loadMoreEnd();
                            // Both calls mark the end of data; the true argument hides the end
                            // footer.
                            adapter.loadMoreEnd(true);
                            // The empty-notice view is set only when nothing is loaded, so
                            // reaching the end of a non-empty feed keeps its items on screen.
                            if (NewWeiboNoticeFragment.this.pageIndex == 0 || adapter.getData().isEmpty()) {
                                adapter.setNewData(list);
                                View mEmptyView = View.inflate(getApplicationContext(), R.layout.empty_weibo_notice, null);
                                adapter.setEmptyView(mEmptyView);
                            }
                            return;
                        }
                        // The reply has at least one non-ad blog. The footer is reset so loading
                        // can continue, then page zero replaces the list and later pages append to
                        // it.
                        adapter.loadMoreComplete();
                        if (NewWeiboNoticeFragment.this.pageIndex == 0) {
                            adapter.setNewData(list);
                        } else {
                            adapter.addData(list);
                        }
                    }
                });
    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Results other than RESULT_OK leave the list unchanged.
        if (resultCode == Activity.RESULT_OK) {
            // a comment was added
            if (requestCode == 6) {
                // For this code the "data" extra is a Long blog id. Only the first loaded blog
                // with that id has its comment count raised by one.
                long commentID = (Long) data.getExtras().get("data");
                List<Blog> tuCaoBlogs = adapter.getData();
                for (Blog blog : tuCaoBlogs) {
                    if (blog.id == commentID) {
                        blog.commentTimes++;
                        break;
                    }
                }
                adapter.notifyDataSetChanged();
            }

            // the blog was forwarded
            if (requestCode == 8) {
                // Only the returned blog's id is used. The matching loaded blog's forward count is
                // raised by one locally.
                Blog tempSougeBlog1 = (Blog) data.getExtras().get("data");
                List<Blog> tuCaoBlogs = adapter.getData();
                for (Blog blog : tuCaoBlogs) {
                    if (tempSougeBlog1.id == blog.id) {
                        blog.forwardTimes++;
                        break;
                    }
                }
                adapter.notifyDataSetChanged();
            }

            // returned from the detail page with updated counters
            if (requestCode == 7) {
                // Copies the comment, like and forward counts, plus the current user's like flag,
                // from the returned Blog onto the first loaded blog with the same id. Other fields
                // keep their loaded values.
                Blog tempSougeBlog1 = (Blog) data.getExtras().get("data");
                List<Blog> blogs = adapter.getData();
                for (Blog item : blogs) {
                    if (tempSougeBlog1.id != item.id) {
                        continue;
                    }
                    item.commentTimes = tempSougeBlog1.commentTimes;
                    item.priseTimes = tempSougeBlog1.priseTimes;
                    item.currentUserIsPrised = tempSougeBlog1.currentUserIsPrised;
                    item.forwardTimes = tempSougeBlog1.forwardTimes;
                    break;
                }
                adapter.notifyDataSetChanged();
            }
        }
    }


}
