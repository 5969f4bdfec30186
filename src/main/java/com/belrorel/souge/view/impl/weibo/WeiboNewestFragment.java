/*
 * Shows a pull-to-refresh list of the newest posts, fetched page by page through WeiboService,
 * with ads filtered out before the posts reach a WeiboItemAdapter. First creation, becoming
 * selected and pull-down reset the paging state and reload from the start; pull-up asks for the
 * next page with the last kept post id as a mark. The isRefresh and isLoadMore flags let the
 * shared response handler choose between replacing and appending. A load-more that fails or brings
 * back no posts steps pageIndex back, so the next pull-up retries the same page. On resume, a post
 * that TaskManager reports as deleted is removed from the list.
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

/**
 * 最新
 */
public class WeiboNewestFragment extends LazyFragment implements LazyFragment.IOnFragmentSelectedListener {

    PullToRefreshListView pullToRefreshListView;

    private WeiboItemAdapter adapter;
    /**
     * Id of the last non-ad post received, sent as the mark on load-more; it goes back to 0 on
     * each reload.
     */
    private long markId = 0;
    /**
     * Load-more page counter: raised before each pull-up request and lowered again when that
     * request fails or returns no posts, so it names the last page actually shown.
     */
    private long pageIndex = 0;
    /**
     * Tells onNext to replace the list; set before a reload and cleared when the request ends.
     */
    private boolean isRefresh = false;
    /**
     * Tells onNext to append; set before a pull-up and cleared when the request ends.
     */
    private boolean isLoadMore = false;
    private final CompositeDisposable disposables = new CompositeDisposable();

    @Override
    public void onDestroyView() {
        // Cancels pending requests before the view is destroyed so no callback reaches the dead
        // list; clear leaves the container reusable if the view is made again.
        disposables.clear();
        super.onDestroyView();
    }

    @Override
    protected void onCreateViewLazy(Bundle savedInstanceState) {
        super.onCreateViewLazy(savedInstanceState);
        setContentView(R.layout.fragment_weibo_newest);
        pullToRefreshListView = (PullToRefreshListView) findViewById(R.id.pullToRefreshListView);
        init();
        // Registers, then calls onFragmentSelected directly so the first showing loads at once.
        setOnFragmentSelectedListener(this);
        onFragmentSelected();
    }

    @Override
    public void onFragmentSelected() {
        // Empties the list right away so stale posts are gone while page one loads.
        adapter.clearData();
        isRefresh = true;
        markId = 0;
        pageIndex = 0;
        // 每次显示再刷新
        getNewestBlog(null, null);
    }

    @Override
    protected void onResumeLazy() {
        super.onResumeLazy();
        // Shared slot filled by other screens; only a Blog flagged deleted is acted on here, and
        // the slot is then cleared so a later resume skips it.
        Object data = TaskManager.getInstance().getData();
        if (data != null && data instanceof Blog) {
            Blog blog = (Blog) data;
            if (blog.deleted) {
                List<Blog> list = adapter.getData();
                // Removes posts whose id matches the deleted one, then redraws the rows.
                for (int i = 0; i < list.size(); i++) {
                    if (list.get(i).id == blog.id) {
                        list.remove(i);
                    }
                }
                adapter.notifyDataSetChanged();
                TaskManager.getInstance().setData(null);
            }
        }
    }

    private void init() {

        View emtpyLayout = View.inflate(getActivity(), R.layout.view_listview_empty_view, null);
        pullToRefreshListView.setEmptyView(emtpyLayout);

        adapter = new WeiboItemAdapter(getActivity());

        // BOTH turns on the pull-down reload and the pull-up load-more, handled by the two
        // callbacks below.
        pullToRefreshListView.setMode(PullToRefreshBase.Mode.BOTH);
        ILoadingLayout startLabels = pullToRefreshListView.getLoadingLayoutProxy(true, false);
        //设置下拉标签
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
            public void onPullDownToRefresh(PullToRefreshBase<ListView> pullToRefreshBase) {
                // Reload from the start: a null page and mark request page one, and onNext
                // replaces the list.
                isRefresh = true;
                markId = 0;
                pageIndex = 0;
                getNewestBlog(null, null);
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> pullToRefreshBase) {
                // The first pull-up after a reload sends page "1" with the mark, e.g. markId 42
                // gives ("1", "42").
                isLoadMore = true;
                pageIndex++;
                getNewestBlog(pageIndex + "", markId + "");
            }
        });
    }

    /**
     * Sends the user key, the page and mark strings (null for the first page) and the app version
     * code through getNewestBlog, run on an io thread with results delivered on the main thread.
     */
    private void getNewestBlog(String pageIndex, String markIndex) {
        disposables.add(RetrofitProvider.provideRetrofitInstance(0).create(WeiboService.class).getNewestBlog(TaskManager.getInstance().getUserKey(), pageIndex, markIndex, AppUtils.getAppVersionCode(getApplicationContext()))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeWith(new DisposableObserver<Page>() {
                    @Override
                    public void onNext(Page page) {
                        // Keeps non-ad posts only.
                        List<Blog> list = new ArrayList<>();
                        List<Blog> blogList = BlogParser.getBlogList(page.getList());
                        for (int i = 0; i < blogList.size(); i++) {
                            if (!blogList.get(i).ad) {
                                list.add(blogList.get(i));
                                // markId ends as the id of the last parsed item that is not an ad.
                                markId = blogList.get(i).id;
                            }
                        }

                        int nextPageDataCont = list.size();
                        // An empty filtered page shows a "no more" toast whether reloading or
                        // loading more.
                        if (nextPageDataCont <= 0) {
                            //没有数据
                            Toast.makeText(getActivity(), "没有更多了", Toast.LENGTH_SHORT).show();
                        }

                        if (isRefresh) {
                            adapter.setData(list);
                        }

                        if (isLoadMore) {
                            // Steps the page counter back so the next pull-up asks for the same
                            // page again, e.g. 2 rises to 3 for the request, the page comes back
                            // empty, the counter returns to 2, and the next pull-up sends 3 again.
                            if (nextPageDataCont <= 0) {
                                WeiboNewestFragment.this.pageIndex--;
                                return;
                            }
                            adapter.addData(list);
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        Toast.makeText(getActivity(), "网络错误，请重试……", Toast.LENGTH_SHORT).show();
                        // A failed load-more undoes its page increment the same way; a failed
                        // reload needs no change since it starts from 0.
                        if (isLoadMore) {
                            WeiboNewestFragment.this.pageIndex--;
                        }
                        StyledDialog.dismissLoading();
                        pullToRefreshListView.onRefreshComplete();
                        isRefresh = false;
                        isLoadMore = false;
                    }

                    @Override
                    public void onComplete() {
                        // Runs after onNext, so the flags are still set while onNext picks replace
                        // or append.
                        StyledDialog.dismissLoading();
                        pullToRefreshListView.onRefreshComplete();
                        isRefresh = false;
                        isLoadMore = false;
                    }

                    @Override
                    public void onStart() {
                        super.onStart();
                        // Shown when the subscription starts and hidden in onComplete or onError.
                        StyledDialog.buildLoading(getActivity(), "正在加载", true, false).show();
                    }
                }));
    }
}
