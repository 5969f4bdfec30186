/*
 * Shows a paged list of posts that mention the current user, with pull-to-refresh at both ends.
 * Pull-down resets the page to 0, clears the adapter and fetches again; pull-up moves to the next
 * page and fetches it. The isRefresh and isLoadMore flags tell the response handler whether to
 * replace the adapter's data or append to it. Both flags are cleared when a request ends, and
 * tapping a row opens the detail screen for that row's post.
 */
package com.belrorel.souge.view.impl.user;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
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
import com.belrorel.souge.bean.blob.BlogAt;
import com.belrorel.souge.model.TaskManager;
import com.belrorel.souge.provider.RetrofitProvider;
import com.belrorel.souge.retrofit.service.UserService;
import com.belrorel.souge.ui.forum.ForumDetailActivity;
import com.belrorel.souge.utils.ActivityUtil;
import com.belrorel.souge.view.impl.user.adapter.AtListAdapter;
import com.trello.rxlifecycle2.android.ActivityEvent;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.observers.DisposableObserver;
import io.reactivex.schedulers.Schedulers;

import java.util.List;

public class AtListActivity extends BaseActivity {
    PullToRefreshListView pullToRefreshListView;
    /**
     * The page number sent to the server. Pull-down resets it to 0, and each pull-up adds 1; a
     * failed pull-up takes it back.
     */
    private long pageIndex = 0;
    /**
     * Mode flags for the request in flight: isRefresh makes onNext replace the data, isLoadMore
     * makes it append.
     */
    private boolean isRefresh = false, isLoadMore = false;
    private AtListAdapter adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_at_list);
        setWhiteStatusBar();
        pullToRefreshListView = (PullToRefreshListView) findViewById(R.id.pullToRefreshListView);
        setCustomTitle("@我的");
        setBackListener();
        init();
        // The first load counts as a refresh, so page 0 replaces the adapter's empty data.
        isRefresh = true;
        getAtMeWeibo(pageIndex);
    }

    private void init() {
        adapter = new AtListAdapter(this);
        pullToRefreshListView.setAdapter(adapter);
        View emptyView = View.inflate(this, R.layout.view_listview_empty_view, null);
        pullToRefreshListView.setEmptyView(emptyView);
        // BOTH enables the pull-down header and the pull-up footer, whose labels are set below.
        pullToRefreshListView.setMode(PullToRefreshBase.Mode.BOTH);
        ILoadingLayout head = pullToRefreshListView.getLoadingLayoutProxy(true, false);
        head.setPullLabel("下拉刷新...");
        head.setRefreshingLabel("正在载入...");
        head.setReleaseLabel("放开刷新...");
        ILoadingLayout foot = pullToRefreshListView.getLoadingLayoutProxy(false, true);
        foot.setPullLabel("上拉加载更多...");
        foot.setRefreshingLabel("正在载入...");
        foot.setReleaseLabel("放开刷新...");

        pullToRefreshListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                isRefresh = true;
                pageIndex = 0;
                // Clearing before the fetch means old rows disappear even if the new page turns
                // out empty.
                adapter.clearData();
                getAtMeWeibo(pageIndex);
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                isLoadMore = true;
                // The page advances before the request, e.g. from 2 to 3; if the request fails,
                // onError takes it back to 2.
                pageIndex++;
                getAtMeWeibo(pageIndex);
            }
        });

        pullToRefreshListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
               BlogAt blogAt= (BlogAt) parent.getAdapter().getItem(position);
                // Opens the detail screen with the post held in the tapped BlogAt.
                ActivityUtil.startActivity(AtListActivity.this, ForumDetailActivity.class, blogAt.blog);
            }
        });
    }

    /**
     * 获取@我的动态
     *
     * @param pageIndex
     */
    private void getAtMeWeibo(long pageIndex) {

        // Requests one page for the current user's key; the parameter shadows the field of the
        // same name.
        RetrofitProvider.provideRetrofitInstance(0).create(UserService.class).getAtMeWeibo(TaskManager
                .getInstance().getUserKey(), pageIndex)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .compose(this.<BaseBean>bindUntilEvent(ActivityEvent.DESTROY))
                .subscribe(new DisposableObserver<BaseBean>() {

                    @Override
                    public void onStart() {
                        super.onStart();
                        StyledDialog.buildLoading(AtListActivity.this,"加载中...", true, false).show();
                    }

                    @Override
                    public void onComplete() {
                        // Both modes are cleared when a request ends, here and in onError.
                        isLoadMore = false;
                        isRefresh = false;
                        // Closes the pull indicator so the list can be pulled again.
                        pullToRefreshListView.onRefreshComplete();
                        StyledDialog.dismissLoading();
                    }

                    @Override
                    public void onError(Throwable e) {
                        if (isLoadMore) {
                            // Qualified with the activity because the method parameter pageIndex
                            // hides the field here.
                            AtListActivity.this.pageIndex--;
                        }
                        isLoadMore = false;
                        isRefresh = false;
                        pullToRefreshListView.onRefreshComplete();
                        StyledDialog.dismissLoading();
                        Toast.makeText(AtListActivity.this, "网络错误，请重试……", Toast.LENGTH_LONG).show();

                    }

                    @Override
                    public void onNext(BaseBean value) {
                        if (value.getStatus().equals("success")) {
                            // The value is cast to a page of BlogAt; its list holds the rows for
                            // this page.
                            List<BlogAt> l = ((NewPage<BlogAt>) value.getValue()).getList();
                            // An empty page only shows a toast and leaves the adapter as it is.
                            if (l.size() < 1) {
                                Toast.makeText(AtListActivity.this, "没有更多了", Toast.LENGTH_SHORT).show();
                            } else {
                                if (isRefresh) {
                                    adapter.setData(l);
                                }
                                if (isLoadMore) {
                                    adapter.addData(l);
                                }
                            }
                        }

                    }
                });

    }

}
