/*
 * Shows a feed of weibo posts in a pull-to-refresh list, loaded through a Retrofit service with
 * RxJava. Selecting the fragment or pulling down resets paging and replaces the rows. Pulling up
 * asks for the next page and passes the id of the last non-ad post received. The isRefresh and
 * isLoadMore flags tell the one response handler whether to replace or append rows. On resume, a
 * post flagged deleted and handed over through TaskManager is removed from the list.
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
import com.belrorel.souge.bean.Page;
import com.belrorel.souge.bean.blob.Blog;
import com.belrorel.souge.model.TaskManager;
import com.belrorel.souge.presenter.weibo.BlogParser;
import com.belrorel.souge.provider.RetrofitProvider;
import com.belrorel.souge.retrofit.service.WeiboService;
import com.belrorel.souge.utils.AppUtils;
import com.belrorel.souge.view.impl.weibo.adapter.WeiboItemAdapter;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.observers.DisposableObserver;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.List;

public class WeiboNoticeFragment extends LazyFragment implements LazyFragment.IOnFragmentSelectedListener {

    // 最后一条微博的ID，用于加载更多
    private long markId = 0;
    /**
     * Page number for pull-up loading. It is 0 after a refresh, raised before each load-more
     * request and lowered again if that request fails.
     */
    private long pageIndex = 0;
    // 是否刷新
    private boolean isRefresh = false;
    // 是否加载更多
    private boolean isLoadMore = false;
    PullToRefreshListView pullToRefreshListView;
    private WeiboItemAdapter adapter;
    /**
     * Holds every feed request so that they can all be disposed together when the view is
     * destroyed.
     */
    private final CompositeDisposable disposables = new CompositeDisposable();

    @Override
    protected void onDestroyViewLazy() {
        super.onDestroyViewLazy();
        // Disposing pending requests here keeps their callbacks from touching the list and adapter
        // after the view is gone.
        disposables.clear();
        StyledDialog.dismissLoading();
    }

    @Override
    protected void onCreateViewLazy(Bundle bundle) {
        super.onCreateViewLazy(bundle);
        setContentView(R.layout.fragment_weibo_notice);
        pullToRefreshListView = (PullToRefreshListView) findViewById(R.id.pullToRefreshListView);
        init();
        setOnFragmentSelectedListener(this);
        // The first load is started directly here, in addition to registering the listener for
        // later selections.
        onFragmentSelected();
    }

    @Override
    public void onFragmentSelected() {
        // Each selection starts over. The rows are cleared and paging is reset, so the request
        // sends null page and mark values.
        adapter.clearData();
        isRefresh = true;
        markId = 0;
        pageIndex = 0;
        getAttention(null, null);
    }

    @Override
    protected void onResumeLazy() {
        super.onResumeLazy();
        // TaskManager carries a post handed back from another screen, and only a Blog flagged
        // deleted is acted on.
        Object data = TaskManager.getInstance().getData();
        if (data instanceof Blog) {
            Blog b = (Blog) data;
            if (b.deleted) {
                List<Blog> d = adapter.getData();
                for (int i = 0; i < d.size(); i++) {
                    if (d.get(i).id == b.id) {
                        d.remove(i);
                        // Stepping back one index re-checks the element that shifted into slot i,
                        // so adjacent rows with the same id are all removed.
                        i--;
                    }
                }
                adapter.notifyDataSetChanged();
                // Clearing the shared data keeps the same deletion from being applied again on the
                // next resume.
                TaskManager.getInstance().setData(null);
            }
        }
    }

    private void init() {
        View emptyView = View.inflate(getActivity(), R.layout.view_listview_empty_view, null);
        pullToRefreshListView.setEmptyView(emptyView);
        adapter = new WeiboItemAdapter(getActivity());
        // Mode BOTH enables the pull-down header for refresh and the pull-up footer for loading
        // more, and the two label proxies below set the text for each end.
        pullToRefreshListView.setMode(PullToRefreshBase.Mode.BOTH);
        ILoadingLayout startLabels = pullToRefreshListView.getLoadingLayoutProxy(true, false);
        startLabels.setPullLabel("下拉刷新...");// 刚下拉时，显示的提示
        startLabels.setRefreshingLabel("正在载入...");// 刷新时
        startLabels.setReleaseLabel("放开刷新...");// 下拉达到一定距离时，显示的提示
        ILoadingLayout endLabels = pullToRefreshListView.getLoadingLayoutProxy(false, true);
        endLabels.setPullLabel("上拉加载更多...");// 刚上拉时，显示的提示
        endLabels.setRefreshingLabel("正在载入...");// 刷新时
        endLabels.setReleaseLabel("放开刷新...");// 上拉达到一定距离时，显示的提示
        pullToRefreshListView.setAdapter(adapter);
        pullToRefreshListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {

            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                // 下拉刷新
                isRefresh = true;
                markId = 0;
                pageIndex = 0;
                getAttention(null, null);
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                // 上拉加载更多
                isLoadMore = true;
                // Example: after two successful load-mores pageIndex is 2, so this pull-up sends
                // page "3" with the stored markId.
                pageIndex = pageIndex + 1;
                getAttention(pageIndex + "", markId + "");
            }
        });
    }

    /**
     * Page and markId are sent as strings, and null for both asks for the first page. The
     * subscription is added to disposables so that it ends with the view.
     */
    private void getAttention(String page, String markId) {
        disposables.add(RetrofitProvider.provideRetrofitInstance(0)
                .create(WeiboService.class)
                .getAttention(TaskManager.getInstance().getUserKey(), page, markId, AppUtils.getAppVersionCode(getApplicationContext()))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeWith(new DisposableObserver<Page>() {

                    @Override
                    public void onComplete() {
                        StyledDialog.dismissLoading();
                        pullToRefreshListView.onRefreshComplete();
                        isRefresh = false;
                        // Resetting both flags after each response keeps the next request from
                        // being handled as a refresh or load-more by mistake.
                        isLoadMore = false;
                    }

                    @Override
                    public void onError(Throwable e) {
                        Toast.makeText(getActivity(), "网络错误，请重试……", Toast.LENGTH_SHORT).show();
                        StyledDialog.dismissLoading();
                        pullToRefreshListView.onRefreshComplete();
                        if (isLoadMore) {
                            // Rolling back the increment made on pull-up makes the next pull-up
                            // retry the same page. For example, a failed page 3 sets pageIndex
                            // back to 2, so the retry asks for 3 again.
                            pageIndex = pageIndex - 1;
                        }
                        isRefresh = false;
                        isLoadMore = false;
                    }

                    @Override
                    public void onNext(Page response) {
                        // Ad items are filtered out. markId ends at the id of the last parsed item
                        // that is not an ad.
                        List<Blog> data = new ArrayList<Blog>();
                        List<Blog> tmp = BlogParser.getBlogList(response.getList());
                        for (int i = 0; i < tmp.size(); i++) {
                            if (!tmp.get(i).ad) {
                                data.add(tmp.get(i));
                                WeiboNoticeFragment.this.markId = tmp.get(i).id;
                            }
                        }
                        int s = data.size();
                        // This toast shows for any empty result, including a refresh that returned
                        // no posts.
                        if (s <= 0) {
                            Toast.makeText(getActivity(), "没有更多了", Toast.LENGTH_SHORT).show();
                        }
                        if (isRefresh) {
                            // A refresh replaces all rows, even with an empty list.
                            adapter.setData(data);
                        }
                        if (isLoadMore) {
                            if (s <= 0) {
                                // An empty load-more leaves the existing rows untouched.
                                return;
                            }
                            adapter.addData(data);
                        }

                    }

                    @Override
                    public void onStart() {
                        super.onStart();
                        // The loading dialog opens when the subscription starts, before the
                        // request runs, and is dismissed in both onComplete and onError.
                        StyledDialog.buildLoading(getActivity(), "正在加载", true, false).show();
                    }

                }));
    }

}
