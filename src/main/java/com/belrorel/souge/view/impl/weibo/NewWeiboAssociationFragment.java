/*
 * Shows a paged list of association blogs with pull-to-refresh and load-more. A refresh resets
 * pageIndex and markId and requests with null page arguments. Load-more increments pageIndex and
 * sends it together with markId as strings. onNext filters out ads, moves markId forward, and
 * either replaces the list (page 0) or appends to it. A page made only of ads triggers a request
 * for the next page. onResumeLazy reacts to a value left in TaskManager's shared data, and
 * onActivityResult patches counters for request codes 6, 7 and 8.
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

/**
 * 类的描述： 协会微博列表
 */
public class NewWeiboAssociationFragment extends LazyFragment implements
        LazyFragment.IOnFragmentSelectedListener, BaseQuickAdapter.RequestLoadMoreListener, SwipeRefreshLayout.OnRefreshListener {

    /**
     * A value of 0 means the first page: onNext replaces the list for it and appends for any
     * higher value, and onError rolls back a failed increment.
     */
    private long pageIndex = 0;
    /**
     * Cursor sent with the next page. It becomes the id of the last blog in a response that is
     * not an ad; a response of only ads leaves it unchanged.
     */
    private long markId = 0;
    private QuickWeiboItemAdapter adapter;
    private SwipeRefreshLayout mSwipeRefreshLayout;
    private RecyclerView mRecyclerView;

    @Override
    protected void onCreateViewLazy(Bundle savedInstanceState) {
        super.onCreateViewLazy(savedInstanceState);
        setContentView(R.layout.fragmenet_new_weibo_association);
        init();
        initAdapter();

        setOnFragmentSelectedListener(this);
        // Starts the first load immediately, because onFragmentSelected ends in onRefresh.
        onFragmentSelected();
    }

    @Override
    public void onFragmentSelected() {
        // Scrolls back to the top before the list is reloaded from page 0.
        mRecyclerView.scrollToPosition(0);
        onRefresh();
    }

    @Override
    protected void onResumeLazy() {
        super.onResumeLazy();
        // The shared data is acted on at most once: it is cleared only after a deleted Blog or the
        // value 556 has been handled.
        Object data = TaskManager.getInstance().getData();
        if (data instanceof Blog) {
            Blog blog = (Blog) data;
            if (blog.deleted) {
                List<Blog> data1 = adapter.getData();
                for (int i = 0; i < data1.size(); i++) {
                    // Removes every entry whose id matches the deleted blog.
                    if (data1.get(i).id == blog.id) {
                        data1.remove(i);
                    }
                }
                adapter.notifyDataSetChanged();
                TaskManager.getInstance().setData(null);
            }
        } else if (data instanceof Integer) {
            if ((int) data == 556) {
                TaskManager.getInstance().setData(null);
                // The value 556 triggers the same full reload as reselecting this fragment.
                onFragmentSelected();   //相当于是重新刷新
            }
        }
    }

    private void initAdapter() {
        adapter = new QuickWeiboItemAdapter(this, new ArrayList<>());
        // Needs mRecyclerView, so init must run before initAdapter, as it does in
        // onCreateViewLazy.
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

    @Override
    public void onRefresh() {
        // Load-more is switched off while page 0 loads, so a paging request is not started during
        // a refresh.
        adapter.setEnableLoadMore(false);
        markId = 0;
        pageIndex = 0;
        // The first page sends nulls, not "0", for both the page and the cursor.
        getOrgXieHui(null, null);
    }

    @Override
    public void onLoadMoreRequested() {
        // Pull-to-refresh is disabled during load-more; onComplete and onError both enable it
        // again.
        mSwipeRefreshLayout.setEnabled(false);
        pageIndex++;
        // Each analytics event fires only at the moment pageIndex reaches 2 or 5.
        if (pageIndex == 2) {
            MobclickAgent.onEvent(getActivity(), "weibo_weibo_paging_2");
        }
        if (pageIndex == 5) {
            MobclickAgent.onEvent(getActivity(), "weibo_weibo_paging_5");
        }
        // Example: after a refresh and two load-mores this sends "2" together with the id of the
        // last non-ad blog received.
        getOrgXieHui("" + pageIndex, "" + markId);
    }

    /**
     * 获取协会微博
     */
    private void getOrgXieHui(String pageIndex, String markId) {
        WeiboService weiboService = RetrofitProvider.provideRetrofitInstance(0).create(WeiboService.class);
        weiboService.getOrgXieHui(
                TaskManager.getInstance().getUserKey(),
                pageIndex,
                markId,
                AppUtils.getAppVersionCode(getApplicationContext()))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .compose(NewWeiboAssociationFragment.this.<Page>bindUntilEvent(FragmentEvent.DESTROY_VIEW))
                .subscribe(new DisposableObserver<Page>() {
                    @Override
                    protected void onStart() {
                        super.onStart();
                        StyledDialog.buildLoading(getActivity(), "正在加载", true, false).show();
                    }

                    @Override
                    public void onNext(Page page) {
                        List<Blog> dataList = new ArrayList<>();

                        // Ads are filtered out; a page made only of ads is skipped below.
                        List<Blog> mList = BlogParser.getBlogList(page.getList());
                        for (int i = 0; i < mList.size(); i++) {
                            if (mList.get(i).ad) {
                                //如果是广告
                            } else {
                                dataList.add(mList.get(i));
                                // After the loop, markId holds the id of the last non-ad blog in
                                // the response's order.
                                NewWeiboAssociationFragment.this.markId = mList.get(i).id;
                            }
                        }

                        // A page of only ads is skipped and the next page is requested. An empty
                        // result ends paging. The empty view is set only when nothing is loaded,
                        // so a short later page keeps the current list.
                        if (dataList.size() < 1) {
                            // Example: a refresh whose page 0 is all ads clears the list, sets
                            // pageIndex to 1 and requests "1" with the unchanged markId.
                            if (mList.size() > 0) {
                                if (NewWeiboAssociationFragment.this.pageIndex == 0) {
                                    adapter.setNewData(dataList);
                                }
                                NewWeiboAssociationFragment.this.pageIndex++;
                                getOrgXieHui("" + NewWeiboAssociationFragment.this.pageIndex, "" + NewWeiboAssociationFragment.this.markId);
                                return;
                            }
                            //如果小于1条，就直接结束加载动画
                            adapter.loadMoreEnd();
                            // Marks paging as finished, so the adapter stops asking for more
                            // pages.
                            adapter.loadMoreEnd(true);
                            // The empty view is installed only when the list would otherwise show
                            // nothing.
                            if (NewWeiboAssociationFragment.this.pageIndex == 0 || adapter.getData().isEmpty()) {
                                adapter.setNewData(dataList);
                                View view = View.inflate(getApplicationContext(), R.layout.view_listview_empty_view, null);
                                adapter.setEmptyView(view);
                            }
                            return;
                        }

                        // Lets the adapter ask for the next page again after this one has been
                        // added.
                        adapter.loadMoreComplete();
                        if (NewWeiboAssociationFragment.this.pageIndex == 0) {
                            adapter.setNewData(dataList);
                        } else {
                            adapter.addData(dataList);
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        showNetworkError();
                        mSwipeRefreshLayout.setRefreshing(false);
                        mSwipeRefreshLayout.setEnabled(true);
                        adapter.loadMoreFail();
                        // Example: a failed request for page 3 returns pageIndex to 2, so the next
                        // load-more asks for page 3 again; page 0 stays at 0.
                        if (NewWeiboAssociationFragment.this.pageIndex > 0) {
                            NewWeiboAssociationFragment.this.pageIndex--;
                        }
                        StyledDialog.dismissLoading();
                    }

                    @Override
                    public void onComplete() {
                        mSwipeRefreshLayout.setRefreshing(false);
                        mSwipeRefreshLayout.setEnabled(true);
                        StyledDialog.dismissLoading();
                    }
                });
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        if (resultCode != Activity.RESULT_OK) {
            return;
        }

        // Request code 6 returns a long blog id under "data", and the matching entry's
        // commentTimes is increased by one.
        if (requestCode == 6) {
            long id = (long) data.getExtras().get("data");
            List<Blog> data1 = adapter.getData();
            for (Blog b : data1) {
                if (b.id == id) {
                    b.commentTimes++;
                    break;
                }
            }
            // The list is redrawn even when no entry matched.
            adapter.notifyDataSetChanged();
        }

        if (requestCode == 8) {
            // Request code 8 returns a whole Blog. For a forward this is the blog that screen was
            // started with, so the match uses that id.
            Blog re = (Blog) data.getExtras().get("data");
            List<Blog> data1 = adapter.getData();
            for (Blog b : data1) {
                if (re.id == b.id) {
                    b.forwardTimes++;
                    break;
                }
            }
            adapter.notifyDataSetChanged();
        }

        if (requestCode == 7) {
            // Request code 7 returns a whole Blog. Its comment, like and forward counts and the
            // current user's like flag replace those of the matching entry.
            Blog item = (Blog) data.getExtras().get("data");
            List<Blog> data1 = adapter.getData();
            for (Blog b : data1) {
                if (item.id == b.id) {
                    b.commentTimes = item.commentTimes;
                    b.priseTimes = item.priseTimes;
                    b.currentUserIsPrised = item.currentUserIsPrised;
                    b.forwardTimes = item.forwardTimes;
                    break;
                }
            }
            adapter.notifyDataSetChanged();
        }
    }
}
