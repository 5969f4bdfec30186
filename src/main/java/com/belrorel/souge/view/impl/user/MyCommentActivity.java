/*
 * Shows the current user's comments in a pull-to-refresh list that pages through the server's
 * results. onCreate loads page 0 as a refresh. Pull-down resets the page to 0, empties the adapter
 * and sets isRefresh, while pull-up advances the page and sets isLoadMore. getMyComments fetches
 * one page on an IO thread and handles it on the main thread, where those flags choose between
 * replacing and appending. When the request ends, the flags are cleared and the list's refresh
 * indicator is stopped.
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
import com.belrorel.souge.bean.base.BaseBean;
import com.belrorel.souge.bean.blob.BlogComment;
import com.belrorel.souge.model.TaskManager;
import com.belrorel.souge.presenter.weibo.BlogParser;
import com.belrorel.souge.provider.RetrofitProvider;
import com.belrorel.souge.retrofit.service.UserService;
import com.belrorel.souge.view.impl.user.adapter.MyCommentAdapter;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.observers.DisposableObserver;
import io.reactivex.schedulers.Schedulers;
import retrofit2.Retrofit;

import java.util.List;
import java.util.Map;

public class MyCommentActivity extends BaseActivity {
    /**
     * Looked up in onCreate before the first getMyComments call, because every request callback
     * stops its refresh indicator.
     */
    PullToRefreshListView pullToRefreshListView;

    /**
     * Zero-based page sent to the server. Pull-down resets it to 0, pull-up advances it by one
     * before the request, and a failed load-more steps it back so the same page is asked for next
     * time.
     */
    private long pageIndex = 0;
    private MyCommentAdapter adapter;
    private boolean isRefresh = false;
    private boolean isLoadMore = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_comment);
        setWhiteStatusBar();
        pullToRefreshListView = (PullToRefreshListView) findViewById(R.id.pullToRefreshListView);

        setCustomTitle("论坛评论");
        setBackListener();
        init();

        // Without this flag the first page would be neither set nor added, since onNext acts only
        // when one of the two flags is on.
        isRefresh = true;
        getMyComments(pageIndex);
    }

    private void init() {
        adapter = new MyCommentAdapter(this);
        pullToRefreshListView.setAdapter(adapter);

        View emptyView = View.inflate(this, R.layout.view_listview_empty_view, null);
        pullToRefreshListView.setEmptyView(emptyView);

        //设置PullRefreshListView下拉刷新和上拉加载时的提示
        pullToRefreshListView.setMode(PullToRefreshBase.Mode.BOTH);
        ILoadingLayout startLabels = pullToRefreshListView.getLoadingLayoutProxy(true, false);
        startLabels.setPullLabel("下拉刷新...");// 刚下拉时，显示的提示
        startLabels.setRefreshingLabel("正在载入...");// 刷新时
        startLabels.setReleaseLabel("放开刷新...");// 下拉达到一定距离时，显示的提示

        ILoadingLayout endLabels = pullToRefreshListView.getLoadingLayoutProxy(false, true);
        endLabels.setPullLabel("上拉加载更多...");// 刚上拉时，显示的提示
        endLabels.setRefreshingLabel("正在载入...");// 加载时
        endLabels.setReleaseLabel("放开刷新...");// 上拉达到一定距离时，显示的提示

        pullToRefreshListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                isRefresh = true;
                pageIndex = 0;
                // Cleared before the request, so the list is empty while page 0 loads. If that
                // request fails, the list stays empty until the next pull.
                adapter.clearData();
                getMyComments(pageIndex);
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                isLoadMore = true;
                pageIndex++;
                getMyComments(pageIndex);
            }
        });
    }

    /**
     * The parameter shadows the field of the same name, so the page sent is the caller's value.
     * The callbacks must write MyCommentActivity.this.pageIndex to change the field.
     */
    private void getMyComments(long pageIndex) {
        Retrofit retrofit = RetrofitProvider.provideRetrofitInstance(0);
        UserService service = retrofit.create(UserService.class);
        Observable<BaseBean> commentsByUser = service.getMyComments(TaskManager.getInstance().getUserKey(), pageIndex);
        commentsByUser.subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new DisposableObserver<BaseBean>() {
                    @Override
                    public void onStart() {
                        super.onStart();
                        StyledDialog.buildLoading(MyCommentActivity.this, "加载中...", true, false).show();
                    }

                    @Override
                    public void onNext(BaseBean baseBean) {
                        // A response whose status is not "success" is ignored here and the list is
                        // left as it was; onComplete still clears the flags.
                        if (baseBean.getStatus().equals("success")) {
                            // The payload is a map whose "list" entry holds the raw comment
                            // records, which BlogParser turns into BlogComment objects.
                            List<BlogComment> blogCommentList = BlogParser.parseBlogCommentList((List) ((Map) baseBean.getValue()).get("list"));
                            // An empty page only shows a no-more toast; the items already in the
                            // adapter are kept.
                            if (blogCommentList.size() < 1) {
                                Toast.makeText(MyCommentActivity.this, "没有更多了", Toast.LENGTH_SHORT).show();
                            } else {
                                // isRefresh replaces the items and isLoadMore appends them. Both
                                // flags are cleared in onComplete and onError.
                                if (isRefresh) {
                                    adapter.setData(blogCommentList);
                                }
                                if (isLoadMore) {
                                    adapter.addData(blogCommentList);
                                }
                            }
                        }

                    }

                    @Override
                    public void onError(Throwable e) {
                        // Only a load-more advanced the page, so only then is the step undone; a
                        // refresh already sits at 0.
                        if (isLoadMore) {
                            MyCommentActivity.this.pageIndex--;
                        }
                        isLoadMore = false;
                        isRefresh = false;
                        pullToRefreshListView.onRefreshComplete();
                        StyledDialog.dismissLoading();
                        Toast.makeText(MyCommentActivity.this, "网络错误，请重试……", Toast.LENGTH_LONG).show();
                    }

                    @Override
                    public void onComplete() {
                        isLoadMore = false;
                        isRefresh = false;
                        pullToRefreshListView.onRefreshComplete();
                        StyledDialog.dismissLoading();

                    }
                });
    }
}
