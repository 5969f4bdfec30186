/*
 * Lists the users the signed-in user follows, paged from UserService.getAttentions, and also works
 * as a picker when started with the "data" extra set to "at". onCreate reads that extra, builds
 * the list and asks for page 0. Pulling down clears the rows and reloads from page 0, and pulling
 * up requests the next page. onNext converts the raw map rows into IntroducePigeonSeller objects
 * for FriendItemAdapter. A row tap either opens that user's page through TaskManager or, in picker
 * mode, returns the user's uid and nickname to the caller and closes the activity.
 */
package com.belrorel.souge.view.impl.user;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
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
import com.belrorel.souge.bean.Page;
import com.belrorel.souge.bean.weibo.IntroducePigeonSeller;
import com.belrorel.souge.model.TaskManager;
import com.belrorel.souge.provider.RetrofitProvider;
import com.belrorel.souge.retrofit.service.UserService;
import com.belrorel.souge.utils.ReflectUtil;
import com.belrorel.souge.view.impl.other.adapter.FriendItemAdapter;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.observers.DisposableObserver;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class FollowActivity extends BaseActivity {

    PullToRefreshListView pullToRefreshListView;

    private FriendItemAdapter adapter;
    /**
     * Zero-based page number, sent as a String. It is raised before each load-more request and
     * lowered in onError when that request fails.
     */
    private long pageIndex = 0;
    /**
     * Each request sets either isRefresh or isLoadMore first. onNext reads them to choose between
     * replacing and appending rows, and onComplete and onError clear both.
     */
    private boolean isRefresh = false;
    private boolean isLoadMore = false;
    /**
     * Holds the "data" extra, or stays null when the activity is started without extras. It
     * decides what a row tap does.
     */
    private String weiboAt;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_follow);
        pullToRefreshListView = (PullToRefreshListView) findViewById(R.id.pullToRefreshListView);
        setCustomTitle("");
        setBackListener();
        // If there are no extras, weiboAt stays null and a row tap opens the personal page.
        Bundle b = getIntent().getExtras();
        if (b != null) {
            // The cast assumes the "data" extra, when present, is a String.
            weiboAt = (String) b.get("data");
        }
        init();
        isRefresh = true;
        // isRefresh is set first so that onNext shows page 0; with neither flag set, the rows
        // would not be added.
        getAttentions("" + pageIndex);
    }

    /**
     * 初始化适配器以及下拉刷新和上拉加载的状态提示
     */
    private void init() {
        adapter = new FriendItemAdapter(FollowActivity.this);
        pullToRefreshListView.setAdapter(adapter);
        //设置PullToRefreshListView默认状态
        View emptyView = View.inflate(FollowActivity.this, R.layout.view_listview_empty_view, null);
        pullToRefreshListView.setEmptyView(emptyView);
        // Both pull directions are enabled, so both callbacks of the listener below can fire.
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
                // The rows are cleared before the request is made, so a failed or empty page 0
                // leaves the empty view on screen.
                pageIndex = 0;
                adapter.clearData();
                getAttentions("" + pageIndex);
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                isLoadMore = true;
                // Example: with pageIndex 0, a pull-up sets it to 1 and sends "1".
                pageIndex += 1;
                getAttentions("" + pageIndex);
            }
        });
        pullToRefreshListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The row is read through the clicked view's adapter. The cast relies on the rows
                // being the IntroducePigeonSeller objects built in onNext.
                IntroducePigeonSeller introducePigeonSeller = (IntroducePigeonSeller) parent.getAdapter().getItem(position);
                // With weiboAt null or empty, the tap passes the user's uid and nickName to
                // TaskManager.personalExhibition with the fixed value 1.
                if(TextUtils.isEmpty(weiboAt)){
                    TaskManager.getInstance().personalExhibition(introducePigeonSeller.uid, introducePigeonSeller.nickName, 1);
                }
                // In "at" mode, the uid goes back under "data" and the nickname under "name" with
                // RESULT_OK, and the activity finishes. A non-empty weiboAt other than "at"
                // matches neither branch, so the tap does nothing.
                if(!TextUtils.isEmpty(weiboAt)&&weiboAt.equals("at")){
                    Intent intent = new Intent();
                    intent.putExtra("data", introducePigeonSeller.uid);
                    intent.putExtra("name", introducePigeonSeller.nickName);
                    setResult(RESULT_OK, intent);
                    finish();
                }
            }
        });
    }

    /**
     * 获取关注列表
     */
    private void getAttentions(String pageParam) {
        // Requests the current user's page of follows on an io thread and handles the result on
        // the main thread, where the list and the adapter can be changed.
        RetrofitProvider.provideRetrofitInstance(0).create(UserService.class)
                .getAttentions(TaskManager.getInstance().getUser().uid, pageParam)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new DisposableObserver<Page>() {
                    @Override
                    public void onStart() {
                        super.onStart();
                        // Shown when subscribe is called. onComplete and onError each dismiss it.
                        StyledDialog.buildLoading(FollowActivity.this, "加载中...", true, false).show();
                    }

                    @Override
                    public void onComplete() {
                        // Clearing the flags and calling onRefreshComplete ends the refresh state
                        // so the next pull can begin.
                        isLoadMore = false;
                        isRefresh = false;
                        pullToRefreshListView.onRefreshComplete();
                        StyledDialog.dismissLoading();
                    }

                    @Override
                    public void onError(Throwable e) {
                        if (isLoadMore) {
                            // Undoes the pull-up increment, so the next pull-up asks for the
                            // failed page again. Example: a failed request for page 1 brings
                            // pageIndex back to 0.
                            pageIndex -= 1;
                        }
                        isLoadMore = false;
                        isRefresh = false;
                        pullToRefreshListView.onRefreshComplete();
                        StyledDialog.dismissLoading();
                        Toast.makeText(FollowActivity.this, "网络错误，请重试……", Toast.LENGTH_LONG).show();
                    }

                    @Override
                    public void onNext(Page pageBaseBean) {
                        List<IntroducePigeonSeller> introducePigeonSellers = new ArrayList<>();
                        // Each element arrives as a raw Map and is copied onto a new
                        // IntroducePigeonSeller by ReflectUtil.mapToObject, in the order the
                        // server sent them.
                        for (int i = 0; i < pageBaseBean.getList().size(); i++) {
                            Map map = (Map) pageBaseBean.getList().get(i);
                            IntroducePigeonSeller introducePigeonSeller = new IntroducePigeonSeller();
                            ReflectUtil.mapToObject(map, introducePigeonSeller);
                            introducePigeonSellers.add(introducePigeonSeller);
                        }
                        // An empty page shows a toast and leaves the adapter as it is. After a
                        // load-more, pageIndex keeps the number of the empty page.
                        if (introducePigeonSellers.size() < 1) {
                            Toast.makeText(FollowActivity.this, "没有更多了", Toast.LENGTH_SHORT).show();
                            return;
                        }
                        // A refresh replaces the rows with page 0, and a load-more appends the
                        // page below the rows already listed.
                        if (isRefresh) {
                            adapter.setData(introducePigeonSellers);
                        }
                        if (isLoadMore) {
                            adapter.addData(introducePigeonSellers);
                        }
                    }
                });
    }
}
