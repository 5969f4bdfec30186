/*
 * Lists the users the signed-in user has blacklisted and lets each one be removed. On create the
 * list is fetched once; pulling to refresh scrolls to the top and fetches again. Both the fetch
 * and the removal run on the io scheduler, deliver on the main thread, are cut off when the
 * activity is destroyed, and show a loading dialog while running. A fetch replaces the adapter
 * data wholesale, while a removal edits the current data in place, so the adapter's data is the
 * single list both work on.
 */
package com.belrorel.souge.ui.user;

import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.hss01248.dialog.StyledDialog;
import com.belrorel.souge.R;
import com.belrorel.souge.base.BaseActivity;
import com.belrorel.souge.bean.base.BaseBean;
import com.belrorel.souge.bean.user.BlackUser;
import com.belrorel.souge.model.TaskManager;
import com.belrorel.souge.provider.RetrofitProvider;
import com.belrorel.souge.retrofit.service.WeiboService;
import com.belrorel.souge.ui.user.adapter.VideoAndForumBlacklistItemAdapter;
import com.trello.rxlifecycle2.android.ActivityEvent;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.observers.DisposableObserver;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;

/**
 * @desc：视频和论坛黑名单用户
 */
public class VideoAndForumBlacklistActivity extends BaseActivity implements SwipeRefreshLayout.OnRefreshListener {

    /**
     * Starts with an empty list, so the empty view set in initView shows until the first fetch
     * returns data.
     */
    private VideoAndForumBlacklistItemAdapter adapter;
    private RecyclerView mRecyclerView;
    private SwipeRefreshLayout mSwipeRefreshLayout;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_video_and_forum_blacklist);
        setWhiteStatusBar();
        setBackListener();
        setCustomTitle("黑名单");
        initView();
        getBlogBlackUserList();
    }

    private void initView() {
        mRecyclerView = findViewById(R.id.recycler);
        adapter = new VideoAndForumBlacklistItemAdapter(new ArrayList<BlackUser>());
        mSwipeRefreshLayout = (SwipeRefreshLayout) findViewById(R.id.swipeLayout);
        mSwipeRefreshLayout.setOnRefreshListener(this);
        mSwipeRefreshLayout.setColorSchemeColors(Color.rgb(223, 48, 49));
        mRecyclerView.setLayoutManager(new LinearLayoutManager(this));
        // With no item animator, removals and whole-list replacement show at once, without
        // animation.
        mRecyclerView.setItemAnimator(null);

        // The empty view is inflated with the context TaskManager reports as current, not with
        // this activity, and its message shows whenever the adapter has no rows.
        View empty = View.inflate(TaskManager.getInstance().getCurrentContext(), R.layout.empty_page_center, null);
        TextView start = empty.findViewById(R.id.text);
        start.setText("没有相关内容哦");
        adapter.setEmptyView(empty);
        mRecyclerView.setAdapter(adapter);

        adapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                int viewId = view.getId();
                // Only taps on the delete child view remove an entry. The user id is passed along
                // so the row is dropped only after the server confirms.
                if (viewId == R.id.delete) {
                    BlackUser blackUser = (BlackUser) adapter.getItem(position);
                    removeBlackUser(blackUser.blackEUserId, position);
                }
            }
        });
    }

    /**
     * Fetches the full blacklist for the current user key and swaps it into the adapter; onRefresh
     * calls this again.
     */
    public void getBlogBlackUserList() {
        WeiboService revealService = RetrofitProvider.provideRetrofitInstance(0).create(WeiboService.class);
        revealService.getBlogBlackUserList(TaskManager.getInstance().getUserKey())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .compose(this.<BaseBean<ArrayList<BlackUser>>>bindUntilEvent(ActivityEvent.DESTROY))
                .subscribe(new DisposableObserver<BaseBean<ArrayList<BlackUser>>>() {
                    @Override
                    public void onComplete() {
                        // Completion only resets the pull-to-refresh state; the loading dialog was
                        // already closed in onNext.
                        mSwipeRefreshLayout.setRefreshing(false);
                        mSwipeRefreshLayout.setEnabled(true);
                    }

                    @Override
                    public void onError(Throwable e) {
                        StyledDialog.dismissLoading();
                        // On failure the refresh spinner is stopped as well, so the user can pull
                        // again.
                        showNetworkError();
                        mSwipeRefreshLayout.setRefreshing(false);
                        mSwipeRefreshLayout.setEnabled(true);
                    }

                    @Override
                    public void onNext(BaseBean<ArrayList<BlackUser>> result) {
                        StyledDialog.dismissLoading();
                        if ("success".equals(result.status)) {
                            // An empty result clears the adapter, which brings back the empty
                            // view; otherwise the new list replaces the old one entirely.
                            if (result.getValue().size() < 1) {
                                adapter.clear();
                            } else {
                                // Resets the adapter's load-more footer state before the data is
                                // replaced.
                                adapter.loadMoreComplete();
                                adapter.setNewData(result.value);
                            }
                        } else {
                            showToast(result.errorTip);
                        }
                    }

                    @Override
                    public void onStart() {
                        super.onStart();
                        StyledDialog.buildLoading(VideoAndForumBlacklistActivity.this, "请稍后", true, false).show();
                    }
                });
    }

    /**
     * Removes one user by blackEUserId. On "success" only the row that currently holds that user is
     * removed, without reloading the list. Other statuses show errorTip.
     */
    public void removeBlackUser(String userId, int position) {
        WeiboService revealService = RetrofitProvider.provideRetrofitInstance(0).create(WeiboService.class);
        revealService.removeBlackUser(TaskManager.getInstance().getUserKey(), userId)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .compose(this.<BaseBean<ArrayList<BlackUser>>>bindUntilEvent(ActivityEvent.DESTROY))
                .subscribe(new DisposableObserver<BaseBean<ArrayList<BlackUser>>>() {
                    @Override
                    public void onComplete() {
                        mSwipeRefreshLayout.setRefreshing(false);
                        mSwipeRefreshLayout.setEnabled(true);
                    }

                    @Override
                    public void onError(Throwable e) {
                        // A network failure leaves the list untouched and shows the shared network
                        // error.
                        StyledDialog.dismissLoading();
                        showNetworkError();
                        mSwipeRefreshLayout.setRefreshing(false);
                        mSwipeRefreshLayout.setEnabled(true);
                    }

                    @Override
                    public void onNext(BaseBean<ArrayList<BlackUser>> result) {
                        StyledDialog.dismissLoading();
                        if ("success".equals(result.status)) {
                            // Example: a user tapped at position 3 but moved to index 1 by a
                            // reload is found at i = 1. If no row matches, nothing is removed, and
                            // the break stops the search after the first match.
                            for (int i = 0; i < adapter.getData().size(); i++) {
                                if (TextUtils.equals(userId, adapter.getData().get(i).blackEUserId)) {
                                    adapter.remove(i);
                                    break;
                                }
                            }
                        } else {
                            showToast(result.errorTip);
                        }
                    }

                    @Override
                    public void onStart() {
                        super.onStart();
                        StyledDialog.buildLoading(VideoAndForumBlacklistActivity.this, "请稍后", true, false).show();
                    }
                });
    }

    @Override
    public void onRefresh() {
        // Load-more is switched off and the list is scrolled to the top before the fresh fetch
        // replaces everything.
        adapter.setEnableLoadMore(false);
        mRecyclerView.scrollToPosition(0);
        getBlogBlackUserList();
    }
}
