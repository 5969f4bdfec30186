/*
 * Shows a pull-to-refresh feed of same-city blog posts in a lazily created fragment, and reloads
 * it from the first page each time the fragment is selected. getSameCity sends a page index, a
 * mark id and a cursor, all kept from earlier responses or pulls. Its observer parses the page
 * with BlogParser, drops ads, and replaces or appends rows according to the refresh and load-more
 * flags, which onComplete or onError then clear. On resume, a deleted Blog left in TaskManager's
 * shared data is removed from the list.
 */
package com.belrorel.souge.view.impl.weibo;

import android.os.Bundle;
import android.view.View;
import android.widget.ListView;
import android.widget.Toast;

import com.handmark.pulltorefresh.library.ILoadingLayout;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.hss01248.dialog.StyledDialog;
import com.shizhefei.fragment.LazyFragment;
import com.belrorel.souge.R;
import com.belrorel.souge.bean.blob.Blog;
import com.belrorel.souge.bean.bo.SameCityBlog;
import com.belrorel.souge.model.TaskManager;
import com.belrorel.souge.presenter.weibo.BlogParser;
import com.belrorel.souge.provider.RetrofitProvider;
import com.belrorel.souge.retrofit.service.WeiboService;
import com.belrorel.souge.utils.AppUtils;
import com.belrorel.souge.view.impl.weibo.adapter.WeiboItemAdapter;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.observers.DisposableObserver;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.List;

public class WeiboSameCityFragment extends LazyFragment implements LazyFragment.IOnFragmentSelectedListener {
    /**
     * Cursor built from the last response's cI value and sent with every request, refreshes
     * included; it starts null.
     */
    private String sameCityCursor;
    PullToRefreshListView pullToRefreshListView;
    /**
     * markId holds the id of the last non-ad post received; pageIndex counts pull-up requests
     * since the last reset.
     */
    private long markId = 0;
    private long pageIndex = 0;
    private boolean isRefresh = false;
    private boolean isLoadMore = false;

    @Override
    protected void onCreateViewLazy(Bundle savedInstanceState) {
        super.onCreateViewLazy(savedInstanceState);
        setContentView(R.layout.fragment_weibo_same_city);
        pullToRefreshListView = (PullToRefreshListView) findViewById(R.id.pullToRefreshListView);
        init();
        // The listener is registered and onFragmentSelected is then called once directly, so the
        // first page loads as soon as the view exists.
        setOnFragmentSelectedListener(this);
        onFragmentSelected();

    }

    @Override
    public void onFragmentSelected() {
        // Clearing the adapter first shows an empty list while the first page loads; markId and
        // pageIndex reset so paging restarts.
        adapter.clearData();
        isRefresh = true;
        markId = 0;
        pageIndex = 0;
        getSameCity(null, null);
    }

    @Override
    protected void onResumeLazy() {
        super.onResumeLazy();
        // TaskManager carries one shared object. Only a Blog flagged deleted is acted on, and the
        // shared value is then set to null so it is handled once.
        Object data = TaskManager.getInstance().getData();
        if (data instanceof Blog) {
            Blog blog = (Blog) data;
            if (blog.deleted) {
                List<Blog> data1 = adapter.getData();
                for (int i = 0; i < data1.size(); i++) {
                    if (data1.get(i).id == blog.id) {
                        data1.remove(i);
                        // Stepping i back keeps the element that shifts into the removed slot from
                        // being skipped, so adjacent entries with the same id are all removed.
                        i--;
                    }
                }
                adapter.notifyDataSetChanged();
                TaskManager.getInstance().setData(null);
            }
        }
    }

    private void init() {
        View emptyView = View.inflate(getActivity(), R.layout.view_listview_empty_view, null);

        pullToRefreshListView.setEmptyView(emptyView);

        adapter = new WeiboItemAdapter(getActivity());
        pullToRefreshListView.setMode(PullToRefreshBase.Mode.BOTH);
        ILoadingLayout startLabels = pullToRefreshListView.getLoadingLayoutProxy(true, false);
        startLabels.setPullLabel("下拉刷新...");
        startLabels.setRefreshingLabel("正在载入...");
        startLabels.setReleaseLabel("放开刷新...");
        ILoadingLayout endLabels = pullToRefreshListView.getLoadingLayoutProxy(false, true);
        endLabels.setPullLabel("上拉加载更多...");
        endLabels.setRefreshingLabel("正在载入...");
        endLabels.setReleaseLabel("放开刷新...");
        pullToRefreshListView.setAdapter(adapter);
        pullToRefreshListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {

            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                // 下拉刷新 开始载入……
                isRefresh = true;
                markId = 0;
                pageIndex = 0;
                getSameCity(null, null);
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                // Pull up sends the raised page counter with the last markId. For example, after a
                // refresh the first pull-up sends "1" with the id of the last post received.
                isLoadMore = true;
                pageIndex++;
                getSameCity(pageIndex + "", markId + "");
            }
        });
    }


    private WeiboItemAdapter adapter;

    /**
     * Arguments are the page index and the mark id, in that order, both null for a refresh; the
     * app version code is sent with each request.
     */
    private void getSameCity(String pageIndex, String markId) {
        RetrofitProvider.provideRetrofitInstance(0).create(WeiboService.class)
                .getSameCity(TaskManager.getInstance().getUserKey(), pageIndex, sameCityCursor, markId, AppUtils.getAppVersionCode(getApplicationContext()))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new DisposableObserver<SameCityBlog>() {
                    @Override
                    public void onStart() {
                        super.onStart();
                        StyledDialog.buildLoading(getActivity(), "正在加载", true, false).show();
                    }

                    @Override
                    public void onError(Throwable e) {
                        Toast.makeText(getActivity(), "网络错误，请重试……", Toast.LENGTH_SHORT).show();
                        StyledDialog.dismissLoading();
                        pullToRefreshListView.onRefreshComplete();
                        isRefresh = false;
                        isLoadMore = false;
                    }

                    @Override
                    public void onComplete() {
                        StyledDialog.dismissLoading();
                        pullToRefreshListView.onRefreshComplete();
                        // The flags are cleared here and in onError rather than in onNext, after
                        // the rows have been updated.
                        isRefresh = false;
                        isLoadMore = false;
                    }

                    @Override
                    public void onNext(SameCityBlog sameCityBlog) {
                        int size = 0;
                        sameCityCursor = sameCityBlog.cI + "";
                        List<Blog> blogs = new ArrayList<>();
                        List<Blog> list = BlogParser.getBlogList(sameCityBlog.page.getList());
                        for (int i = 0; i < list.size(); i++) {
                            if (!list.get(i).ad) {
                                Blog blog = list.get(i);
                                blogs.add(blog);
                                // markId ends at the last entry of the raw list that is not an ad.
                                WeiboSameCityFragment.this.markId = list.get(i).id;
                            }
                        }
                        size = blogs.size();
                        // When no posts remain after dropping ads, a notice is shown. A refresh
                        // still passes the empty list to setData, which clears the rows, while a
                        // load more returns before touching the adapter.
                        if (size <= 0) {
                            Toast.makeText(getActivity(), "没有更多了", Toast.LENGTH_SHORT).show();
                        }
                        if (isRefresh) {
                            adapter.setData(blogs);
                        }
                        if (isLoadMore) {
                            if (size <= 0) {
                                return;
                            }
                            adapter.addData(blogs);
                        }

                    }
                });

    }
}
