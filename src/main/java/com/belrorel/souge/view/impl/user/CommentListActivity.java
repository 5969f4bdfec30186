/*
 * Shows the signed-in user's comment replies in a pull-to-refresh list, paging through
 * UserService.getWeiboComments. onCreate builds the list and asks for page 0. Pulling down clears
 * the rows and starts again at page 0, and pulling up asks for the next page. Each request runs on
 * an io thread and reports back on the main thread, with a loading dialog shown until the stream
 * ends. Before each call the refresh or load-more flag is set, and that flag decides how the
 * returned page is merged into the adapter.
 */
package com.belrorel.souge.view.impl.user;

import android.os.Bundle;
import android.view.View;
import android.widget.ListView;
import android.widget.Toast;

import com.handmark.pulltorefresh.library.ILoadingLayout;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.hss01248.dialog.StyledDialog;
import com.belrorel.souge.R;
import com.belrorel.souge.base.BaseActivity;
import com.belrorel.souge.bean.NewPage;
import com.belrorel.souge.bean.base.BaseBean;
import com.belrorel.souge.bean.blob.BlogComment;
import com.belrorel.souge.model.TaskManager;
import com.belrorel.souge.provider.RetrofitProvider;
import com.belrorel.souge.retrofit.service.UserService;
import com.belrorel.souge.view.impl.user.adapter.CommentListAdapter;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.observers.DisposableObserver;
import io.reactivex.schedulers.Schedulers;

import java.util.List;

public class CommentListActivity extends BaseActivity {

    PullToRefreshListView pullToRefreshListView;

    private CommentListAdapter adapter;
    /**
     * Zero-based page number sent to the server. Pull-up raises it before the request, and onError
     * lowers it again, so a page that failed to load is asked for again on the next pull-up.
     */
    private long pageIndex = 0;
    /**
     * isRefresh and isLoadMore tell onNext whether to replace or append the rows. onComplete and
     * onError clear them.
     */
    private boolean isRefresh = false;
    private boolean isLoadMore = false;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_comment_list);
        setWhiteStatusBar();
        // Must be assigned before init runs, because init attaches the adapter, the empty view and
        // the listeners to this view.
        pullToRefreshListView = (PullToRefreshListView) findViewById(R.id.pullToRefreshListView);
        setCustomTitle("论坛评论回复");
        setBackListener();
        init();
        // isRefresh has to be true before the first call; with neither flag set, onNext would
        // neither set nor add the rows and page 0 would never appear.
        isRefresh = true;
        getWeiboComments(pageIndex);
    }


    /**
     * 初始化适配器以及下拉刷新和上拉加载的状态提示
     */
    private void init() {
        adapter = new CommentListAdapter(this);
        pullToRefreshListView.setAdapter(adapter);
        //设置PullToRefreshListView默认状态
        View emptyView = View.inflate(this, R.layout.view_listview_empty_view, null);
        pullToRefreshListView.setEmptyView(emptyView);
        // Mode.BOTH turns on both the pull-down header and the pull-up footer, which fire the two
        // callbacks of the listener set below.
        pullToRefreshListView.setMode(PullToRefreshBase.Mode.BOTH);

        ILoadingLayout startLabels = pullToRefreshListView.getLoadingLayoutProxy(true, false);
        startLabels.setPullLabel("下拉刷新...");// 刚下拉时，显示的提示
        startLabels.setRefreshingLabel("正在载入...");// 刷新时
        startLabels.setReleaseLabel("放开刷新...");// 下拉达到一定距离时，显示的提示

        ILoadingLayout endLabels = pullToRefreshListView.getLoadingLayoutProxy(false, true);
        endLabels.setPullLabel("上拉加载更多...");// 刚上拉时，显示的提示
        endLabels.setRefreshingLabel("正在载入...");// 刷新时
        endLabels.setReleaseLabel("放开刷新...");// 上拉达到一定距离时，显示的提示

        //下拉刷新和上拉加载更多的监听
        pullToRefreshListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                isRefresh = true;
                // The rows are cleared before the request is made, so if page 0 fails or comes
                // back empty the list stays empty and the empty view shows.
                pageIndex = 0;
                adapter.clearData();
                getWeiboComments(pageIndex);
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                isLoadMore = true;
                // Example: with pages 0 and 1 shown, pageIndex is 1; a pull-up sets it to 2 and
                // requests page 2.
                pageIndex += 1;
                getWeiboComments(pageIndex);
            }
        });
    }

    /**
     * 获取评论回复
     */
    private void getWeiboComments(long pageIndex) {
        // The pageIndex parameter shadows the field, which is why onError writes through
        // CommentListActivity.this.pageIndex. The user key from TaskManager is sent along with the
        // page number.
        String userKey = TaskManager.getInstance().getUserKey();
        // The request is made on Schedulers.io and its callbacks come back on the main thread, so
        // they can touch the list view and the adapter.
        RetrofitProvider.provideRetrofitInstance(0).create(UserService.class)
                .getWeiboComments(userKey, pageIndex)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new DisposableObserver<BaseBean<NewPage<BlogComment>>>() {
                    @Override
                    public void onStart() {
                        super.onStart();
                        // Runs when subscribe is called, before the response arrives. onComplete
                        // or onError, whichever ends the stream, closes the dialog.
                        StyledDialog.buildLoading(CommentListActivity.this, "加载中...", true, false).show();
                    }

                    @Override
                    public void onComplete() {

                        // Both flags are cleared so the next pull starts in a fresh mode.
                        // onRefreshComplete stops the header or footer refresh state so another
                        // pull can begin.
                        isLoadMore = false;
                        isRefresh = false;
                        pullToRefreshListView.onRefreshComplete();
                        StyledDialog.dismissLoading();
                    }

                    @Override
                    public void onError(Throwable e) {

                        if (isLoadMore) {
                            // Undoes the increment from onPullUpToRefresh. Example: a failed
                            // request for page 3 leaves pageIndex at 2, so the next pull-up asks
                            // for page 3 again.
                            CommentListActivity.this.pageIndex -= 1;
                        }
                        isLoadMore = false;
                        isRefresh = false;
                        pullToRefreshListView.onRefreshComplete();
                        StyledDialog.dismissLoading();
                        Toast.makeText(CommentListActivity.this, "网络错误，请重试……", Toast.LENGTH_LONG).show();
                    }

                    @Override
                    public void onNext(BaseBean<NewPage<BlogComment>> pageBaseBean) {
                        // Only a "success" status is read. With any other status the rows stay as
                        // they are, and onComplete still clears the flags.
                        if (pageBaseBean.getStatus().equals("success")) {
                            List list = pageBaseBean.value.list;
                            // An empty page only shows a short toast and leaves the adapter
                            // untouched. After a load-more, pageIndex keeps the number of that
                            // empty page.
                            if (list.size() < 1) {
                                Toast.makeText(CommentListActivity.this, "没有更多了", Toast.LENGTH_SHORT).show();
                                return;
                            }

                            // setData replaces the rows with the new page after a refresh, and
                            // addData appends a later page below the rows already shown.
                            if (isRefresh) {
                                adapter.setData(list);
                            }
                            if (isLoadMore) {
                                adapter.addData(list);
                            }
                        }

                    }
                });
    }
}
