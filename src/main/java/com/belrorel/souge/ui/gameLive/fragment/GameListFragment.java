/*
 * Shows one category of race lives as a paged list, filtered by an optional city taken from the
 * fragment arguments. The category is chosen from the "index" argument through
 * CompetitionLiveType. pageIndex is shared by three paths: pull-to-refresh resets it to 0,
 * load-more increments it, and page() reads it to request data and to decide whether to replace or
 * append. Failed or rejected later pages step pageIndex back so the same page is requested again,
 * and an EventHomeGameRefresh event triggers the same path as pull-to-refresh.
 */
package com.belrorel.souge.ui.gameLive.fragment;

import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.shizhefei.fragment.LazyFragment;
import com.belrorel.souge.R;
import com.belrorel.souge.bean.NewPage;
import com.belrorel.souge.bean.base.BaseBean;
import com.belrorel.souge.bean.base.City;
import com.belrorel.souge.bean.event.EventHomeGameRefresh;
import com.belrorel.souge.bean.gameLive.CompetitionLive;
import com.belrorel.souge.bean.gameLive.enums.CompetitionLiveType;
import com.belrorel.souge.model.TaskManager;
import com.belrorel.souge.provider.RetrofitProvider;
import com.belrorel.souge.retrofit.service.GameLiveService;
import com.belrorel.souge.ui.gameLive.GameLiveDetailActivity;
import com.belrorel.souge.ui.gameLive.adapter.GameListAdapter;
import com.belrorel.souge.utils.ActivityUtil;
import com.belrorel.souge.utils.SimulatorVerifyDevice;
import com.trello.rxlifecycle2.android.FragmentEvent;
import com.umeng.analytics.MobclickAgent;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.observers.DisposableObserver;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import retrofit2.Retrofit;

public class GameListFragment extends LazyFragment implements BaseQuickAdapter.RequestLoadMoreListener, SwipeRefreshLayout.OnRefreshListener {

    private RecyclerView mRecyclerView;
    private GameListAdapter adapter;
    private SwipeRefreshLayout mSwipeRefreshLayout;
    private City mCity;
    /**
     * Zero-based page number sent with each request. Page 0 replaces the list and higher pages
     * append to it.
     */
    private int pageIndex = 0;
    /**
     * Parent tab index, mapped through CompetitionLiveType to the type string sent with each
     * request.
     */
    private int parentIndicatorIndex = 0;

    @Override
    protected void onCreateViewLazy(Bundle savedInstanceState) {
        super.onCreateViewLazy(savedInstanceState);
        setContentView(R.layout.fragment_game_list);
        // Registration happens when the lazy view is created. Both onDestroyViewLazy and onDestroy
        // call unregister.
        EventBus.getDefault().register(this);
        Bundle bundle = getArguments();
        // The arguments must exist and carry "data" and "index". A null City means no city filter
        // is sent.
        mCity = (City) bundle.get("data");
        parentIndicatorIndex = bundle.getInt("index");
        init();
        page();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventHomeRefreshed(EventHomeGameRefresh event) {
        onRefresh();
    }

    private void init() {
        mRecyclerView = (RecyclerView) findViewById(R.id.recycler);
        adapter = new GameListAdapter(new ArrayList<CompetitionLive>());
        adapter.setOnLoadMoreListener(this, mRecyclerView);
        // Asks for the next page once only 5 items remain below the visible area.
        adapter.setPreLoadNumber(5);
        mRecyclerView.setAdapter(adapter);
        mSwipeRefreshLayout = (SwipeRefreshLayout) findViewById(R.id.swipeLayout);
        mSwipeRefreshLayout.setOnRefreshListener(this);
        mSwipeRefreshLayout.setColorSchemeColors(Color.rgb(223, 48, 49));
        mRecyclerView.setLayoutManager(new LinearLayoutManager(getApplicationContext()));
        adapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                MobclickAgent.onEvent(activity, "home_match");
                // Opening a race is refused on an emulator. A logged-out user is sent to login
                // instead of the detail screen.
                if (SimulatorVerifyDevice.verify(activity)) {
                    showToast("您当前使用模拟器，该操作不被允许！");
                    return;
                }
                if (TaskManager.getInstance().isLogin()) {
                    CompetitionLive gameLive = (CompetitionLive) adapter.getData().get(position);
                    ActivityUtil.startActivity(activity, GameLiveDetailActivity.class, gameLive);
                } else {
                    TaskManager.getInstance().login();
                }
            }
        });
    }

    @Override
    public void onRefresh() {
        // Load-more is turned off during a refresh, so a page 1 request cannot interleave with the
        // reload of page 0.
        adapter.setEnableLoadMore(false);
        pageIndex = 0;
        page();
    }

    @Override
    public void onLoadMoreRequested() {
        // Pull-to-refresh is turned off while a page loads. onComplete and onError in page() turn
        // it back on.
        mSwipeRefreshLayout.setEnabled(false);
        pageIndex++;
        page();
    }

    @Override
    protected void onDestroyViewLazy() {
        super.onDestroyViewLazy();
        EventBus.getDefault().unregister(this);
    }

    /**
     * 赛事列表
     */
    private void page() {
        Retrofit retrofit = RetrofitProvider.provideRetrofitInstance(8);
        GameLiveService service = retrofit.create(GameLiveService.class);
        // A null cityId sends no city filter, so races from all cities are requested.
        Long cityId = mCity == null ? null : mCity.getId();
        CompetitionLiveType competitionLiveType = CompetitionLiveType.getCompetitionLiveType(parentIndicatorIndex);
        Observable<BaseBean<NewPage<CompetitionLive>>> observable = service.page(pageIndex, cityId, competitionLiveType.toString(), null);
        observable.subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .compose(bindUntilEvent(FragmentEvent.DESTROY))
                .subscribe(new DisposableObserver<BaseBean<NewPage<CompetitionLive>>>() {
                    @Override
                    public void onStart() {
                        super.onStart();
                    }

                    @Override
                    public void onComplete() {
                        mSwipeRefreshLayout.setRefreshing(false);
                        mSwipeRefreshLayout.setEnabled(true);
                    }

                    @Override
                    public void onError(Throwable e) {
                        mSwipeRefreshLayout.setRefreshing(false);
                        mSwipeRefreshLayout.setEnabled(true);
                        // A failed first load shows the empty view and clears the list. A failed
                        // later page steps the index back, so if page 3 fails the index returns to
                        // 2 and the next load-more asks for 3 again.
                        if (pageIndex == 0) {
                            View emptyView = View.inflate(TaskManager.getInstance().getCurrentContext(), R.layout.empty_page_center, null);
                            ((TextView) emptyView.findViewById(R.id.text)).setText("没有相关内容，稍等片刻哦");
                            adapter.setEmptyView(emptyView);
                            adapter.clear();
                        } else {
                            pageIndex--;
                        }
                        adapter.loadMoreFail();
                    }

                    @Override
                    public void onNext(BaseBean<NewPage<CompetitionLive>> baseBean) {
                        if ("success".equals(baseBean.status)) {
                            // An empty page ends load-more, and when it is page 0 the empty view
                            // is also shown.
                            if (baseBean.value.getList().size() < 1) {
                                adapter.loadMoreEnd();
                                adapter.loadMoreEnd(true);
                                showToast("没有更多了");
                                if (pageIndex == 0) {
                                    View emptyView = View.inflate(TaskManager.getInstance().getCurrentContext(), R.layout.empty_page_center, null);
                                    ((TextView) emptyView.findViewById(R.id.text)).setText("没有相关内容，稍等片刻哦");
                                    adapter.setEmptyView(emptyView);
                                    adapter.clear();
                                }
                                return;
                            }
                            adapter.loadMoreComplete();
                            if (pageIndex == 0) {
                                adapter.setNewData(baseBean.value.getList());
                            } else {
                                adapter.addData(baseBean.value.getList());
                            }
                        } else if (!"noData".equals(baseBean.status)) {
                            showNetworkError();
                            if (pageIndex > 0) {
                                pageIndex--;
                            }
                            adapter.loadMoreFail();
                        } else {
                            adapter.loadMoreEnd();
                        }
                    }
                });
    }

}
