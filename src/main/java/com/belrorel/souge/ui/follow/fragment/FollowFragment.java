package com.belrorel.souge.ui.follow.fragment;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.app.Activity;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.shizhefei.fragment.LazyFragment;
import com.belrorel.souge.R;
import com.belrorel.souge.bean.NewPage;
import com.belrorel.souge.bean.base.BaseBean;
import com.belrorel.souge.bean.enums.HomeSearchEnum;
import com.belrorel.souge.bean.event.EventHasNewUnreadFollowNum;
import com.belrorel.souge.bean.event.EventHomeFollowNumRefreshed;
import com.belrorel.souge.bean.follow.HomeFollowLiveAndVideo;
import com.belrorel.souge.model.TaskManager;
import com.belrorel.souge.provider.RetrofitProvider;
import com.belrorel.souge.retrofit.service.FollowService;
import com.belrorel.souge.ui.follow.adapter.FollowAdapter;
import com.belrorel.souge.ui.live.audience.AudienceLiveEntranceActivity;
import com.belrorel.souge.utils.ActivityUtil;
import com.belrorel.souge.utils.DisplayUtil;
import com.belrorel.souge.utils.SPUtils;
import com.belrorel.souge.view.impl.video.VideoPlayingListActivity;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.observers.DisposableObserver;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * A two-column grid of followed live rooms and videos, paged from pageIndex 0. While one request
 * runs, refresh and load-more each disable the other.
 */
public class FollowFragment extends LazyFragment implements
        BaseQuickAdapter.RequestLoadMoreListener,
        SwipeRefreshLayout.OnRefreshListener {
    private FollowAdapter adapter;
    private RecyclerView mRecyclerView;
    private SwipeRefreshLayout mSwipeRefreshLayout;
    private int pageIndex = 0;
    private int pageBeforeRefresh = 0;
    private int totalNum = 0;

    @Override
    protected void onCreateViewLazy(Bundle savedInstanceState) {
        super.onCreateViewLazy(savedInstanceState);
        setContentView(R.layout.fragment_follow);
        // Registered here and unregistered in onDestroy.
        EventBus.getDefault().register(this);
        init();
        initAdapter();
        loadAttentionPage();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    /**
     * A new unread follow count removes the "nothing new" header at once.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventHasNewFollowNum(EventHasNewUnreadFollowNum eventHasNewUnreadFollowNum) {
        adapter.removeAllHeaderView();
    }

    private void initAdapter() {
        adapter = new FollowAdapter(new ArrayList<HomeFollowLiveAndVideo>());
        adapter.setOnLoadMoreListener(this, mRecyclerView);
        mRecyclerView.setAdapter(adapter);
        View emptyView = View.inflate(TaskManager.getInstance().getCurrentContext(), R.layout.empty_page_center, null);
        TextView textView = emptyView.findViewById(R.id.text);
        textView.setText("没有相关内容");
        adapter.setEmptyView(emptyView);
        adapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // Uses the fragment's adapter field, because the listener parameter with the same
                // name shadows it.
                HomeFollowLiveAndVideo item = (HomeFollowLiveAndVideo) FollowFragment.this.adapter.getData().get(position);
                if (item.homeSearchEnum == HomeSearchEnum.HOME_SEARCH_APP_NAME_LIVE) {
                    ActivityUtil.startActivity((Activity) TaskManager.getInstance().getCurrentContext(), AudienceLiveEntranceActivity.class, item.businessId);
                }
                // Every loaded item's blog is passed, not just videos, so that position still
                // indexes the same entry in newPage.list.
                if (item.homeSearchEnum == HomeSearchEnum.HOME_SEARCH_APP_NAME_PIGEON_SHOW) {
                    Bundle bundle = new Bundle();
                    NewPage newPage = new NewPage();
                    newPage.list = new ArrayList<>();
                    for (HomeFollowLiveAndVideo i : FollowFragment.this.adapter.getData()) {
                        newPage.list.add(i.blog);
                    }
                    newPage.currentPage = -1;
                    bundle.putSerializable("data", newPage);
                    bundle.putInt("index", position);
                    ActivityUtil.startActivity(getActivity(), VideoPlayingListActivity.class, bundle);
                }
            }
        });
    }

    private void init() {
        mRecyclerView = (RecyclerView) findViewById(R.id.recycler);
        mSwipeRefreshLayout = (SwipeRefreshLayout) findViewById(R.id.swipeLayout);
        mSwipeRefreshLayout.setOnRefreshListener(this);
        mSwipeRefreshLayout.setColorSchemeColors(Color.rgb(223, 48, 49));
        GridLayoutManager gridLayoutManager = new GridLayoutManager(TaskManager.getInstance().getCurrentContext(), 2);
        mRecyclerView.setLayoutManager(gridLayoutManager);
    }

    private void addHeadView() {
        // Inflated against the RecyclerView's parent without attaching, so getLayoutParams below
        // is not null when the animator resizes it.
        View head_home_follow_unread = getActivity().getLayoutInflater().inflate(R.layout.head_home_follow_unread, (ViewGroup) mRecyclerView.getParent(), false);
        adapter.addHeaderView(head_home_follow_unread);
        // The header collapses from 40dp to 0 over 1 s after a 1.5 s delay. At density 3, for
        // example, that is 120 px down to 0.
        ValueAnimator valueAnimator = ValueAnimator.ofInt(DisplayUtil.dip2px(TaskManager.getInstance().getCurrentContext(), 40), 0);
        valueAnimator.setDuration(1000);
        valueAnimator.setStartDelay(1500);
        valueAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                int dirght = (int) animation.getAnimatedValue();
                ViewGroup.LayoutParams layoutParams = head_home_follow_unread.getLayoutParams();
                layoutParams.height = dirght;
                head_home_follow_unread.setLayoutParams(layoutParams);
            }
        });
        valueAnimator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                // The header is removed once collapsed, so the next first-page load can add it
                // again.
                adapter.removeAllHeaderView();
            }
        });
        valueAnimator.start();
    }

    @Override
    public void onRefresh() {
        // Load-more is turned off during a refresh so that a later page cannot be appended to a
        // list being replaced.
        adapter.setEnableLoadMore(false);
        pageBeforeRefresh = pageIndex;
        pageIndex = 0;
        loadAttentionPage();
    }

    @Override
    public void onLoadMoreRequested() {
        // Pull-to-refresh is turned off until this page finishes. onComplete or onError turns it
        // back on.
        mSwipeRefreshLayout.setEnabled(false);
        pageIndex++;
        loadAttentionPage();
    }


    private void loadAttentionPage() {
        RetrofitProvider
                .provideRetrofitInstance(0)
                .create(FollowService.class)
                .loadAttentionPage(TaskManager.getInstance().getUserKey(), pageIndex)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new DisposableObserver<BaseBean<NewPage<HomeFollowLiveAndVideo>>>() {
                    @Override
                    public void onStart() {
                        super.onStart();
                    }

                    @Override
                    public void onNext(BaseBean<NewPage<HomeFollowLiveAndVideo>> baseBean) {
                        if (baseBean.getStatus().equals("success")) {
                            // An empty page ends paging. If it is the first page, the stored
                            // unread count is reset to 0 and the list is cleared.
                            if (baseBean.value.list.size() < 1) {
                                if (pageIndex == 0) {
                                    SPUtils spUtils = new SPUtils("sougetianxia");
                                    spUtils.getInt("home_follow_unread_num", 0);
                                    spUtils.put("home_follow_unread_num", 0);
                                }
                                adapter.loadMoreEnd();
                                // Passing true ends load-more with the footer gone.
                                adapter.loadMoreEnd(true);
                                showToast("没有更多了");
                                if (pageIndex == 0) {
                                    adapter.clear();
                                }
                                return;
                            }
                            adapter.loadMoreComplete();
                            SPUtils spUtils = new SPUtils("sougetianxia");
                            // The stored value is the rowCount from the last first-page load that
                            // differed.
                            int num = spUtils.getInt("home_follow_unread_num", 0);
                            // Only the first page replaces the data and compares counts. Later
                            // pages just append.
                            if (pageIndex == 0) {
                                EventBus.getDefault().post(new EventHomeFollowNumRefreshed());
                                totalNum = baseBean.value.rowCount;
                                adapter.setNewData(baseBean.value.list);
                                // An unchanged total means nothing new, so a header briefly
                                // announces that. The check on the header count keeps repeated
                                // refreshes from stacking headers.
                                if (num == baseBean.value.rowCount) {
                                    if (adapter.getHeaderLayoutCount() == 0) {
                                        addHeadView();
                                    }
                                } else {
                                    // A changed total drops the header and stores the new total
                                    // for the next comparison.
                                    adapter.removeAllHeaderView();
                                    spUtils.put("home_follow_unread_num", baseBean.value.rowCount);
                                }
                            } else {
                                adapter.addData(baseBean.value.list);
                            }
                        } else {
                            showToast(baseBean.errorTip);
                            if (pageIndex == 0) {
                                pageIndex = pageBeforeRefresh;
                                adapter.setEnableLoadMore(true);
                                adapter.loadMoreFail();
                            }
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        // Errors re-enable refresh and mark load-more failed so the user can
                        // retry.
                        showNetworkError();
                        mSwipeRefreshLayout.setRefreshing(false);
                        mSwipeRefreshLayout.setEnabled(true);
                        adapter.setEnableLoadMore(true);
                        adapter.loadMoreFail();
                        if (pageIndex > 0) {
                            pageIndex--;
                        } else {
                            pageIndex = pageBeforeRefresh;
                        }
                    }

                    @Override
                    public void onComplete() {
                        // This runs after both refresh and load-more, so it re-enables the
                        // pull-to-refresh that load-more disabled.
                        mSwipeRefreshLayout.setRefreshing(false);
                        mSwipeRefreshLayout.setEnabled(true);
                    }
                });
    }

}
