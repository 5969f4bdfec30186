/*
 * Fetches the signed-in user's pigeon data distribution and shows it as a list of pie charts in a
 * pull-to-refresh RecyclerView. The fragment registers with EventBus on the first lazy view
 * creation, builds its views in init, then requests the data; a pull, a pigeon add or a pigeon
 * delete event repeats the request. A reply whose slice counts are all zero does not replace what
 * the adapter holds, so the empty view, or the previous charts, stay on screen.
 */
package com.belrorel.souge.ui.loft.fragment;

import android.app.Activity;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.shizhefei.fragment.LazyFragment;
import com.belrorel.souge.R;
import com.belrorel.souge.bean.base.BaseBean;
import com.belrorel.souge.bean.event.EventLoftAddSuccess;
import com.belrorel.souge.bean.event.EventLoftDeleteSuccess;
import com.belrorel.souge.bean.loft.PigeonDataDistribution;
import com.belrorel.souge.model.TaskManager;
import com.belrorel.souge.provider.RetrofitProvider;
import com.belrorel.souge.retrofit.service.LoftService;
import com.belrorel.souge.ui.loft.LoftAddPigeonActivity;
import com.belrorel.souge.ui.loft.adapter.LoftDataDistributionPieChartAdapter;
import com.belrorel.souge.utils.ActivityUtil;
import com.trello.rxlifecycle2.android.FragmentEvent;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.observers.DisposableObserver;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class LoftDataDistributionFragment extends LazyFragment implements SwipeRefreshLayout.OnRefreshListener {
    private SwipeRefreshLayout mSwipeRefreshLayout;
    private RecyclerView recyclerView;
    private LoftDataDistributionPieChartAdapter adapter;

    @Override
    protected void onCreateViewLazy(Bundle savedInstanceState) {
        super.onCreateViewLazy(savedInstanceState);
        setContentView(R.layout.fragment_loft_data_distribution);
        EventBus.getDefault().register(this);
        init();
        getDataDistribution();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventDeletePigeon(EventLoftDeleteSuccess data) {
        // A deleted or added pigeon changes the counts, so the charts are fetched again instead of
        // patched locally.
        onRefresh();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventAddPigeon(EventLoftAddSuccess data) {
        onRefresh();
    }

    private void init() {
        recyclerView = (RecyclerView) findViewById(R.id.recycler);
        recyclerView.setLayoutManager(new LinearLayoutManager(TaskManager.getInstance().getCurrentContext()));
        adapter = new LoftDataDistributionPieChartAdapter(new ArrayList<>());
        // Same empty layout as the full pigeon list, whose button leads to the add-pigeon screen.
        View view = View.inflate(TaskManager.getInstance().getCurrentContext(), R.layout.empty_loft_all, null);
        view.findViewById(R.id.btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ActivityUtil.startActivity((Activity) TaskManager.getInstance().getCurrentContext(), LoftAddPigeonActivity.class);
            }
        });
        adapter.setEmptyView(view);
        recyclerView.setAdapter(adapter);
        mSwipeRefreshLayout = (SwipeRefreshLayout) findViewById(R.id.swipeLayout);
        mSwipeRefreshLayout.setOnRefreshListener(this);
        mSwipeRefreshLayout.setColorSchemeColors(Color.rgb(223, 48, 49));
    }

    @Override
    public void onRefresh() {
        adapter.setEnableLoadMore(false);//这里的作用是防止下拉刷新的时候还可以上拉加载
        getDataDistribution();
    }

    private void getDataDistribution() {
        // The reply is handled on the main thread and the request is disposed at fragment destroy,
        // so these callbacks never run after the fragment is gone.
        RetrofitProvider.provideRetrofitInstance(0).create(LoftService.class)
                .getDataDistribution(TaskManager.getInstance().getUserKey())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .compose(this.bindUntilEvent(FragmentEvent.DESTROY))
                .subscribe(new DisposableObserver<BaseBean<ArrayList<PigeonDataDistribution>>>() {


                    @Override
                    public void onStart() {
                        super.onStart();
                    }

                    @Override
                    public void onNext(BaseBean<ArrayList<PigeonDataDistribution>> baseBean) {
                        if ("success".equals(baseBean.status)) {
                            // Each entry in the reply holds a list of slices; the flag stays true
                            // only if every slice in every entry has count 0. The break leaves
                            // only the inner loop, but once the flag is false the outer loop
                            // cannot set it back. For example entries [0, 0] and [0, 3] give false
                            // and the charts are shown.
                            boolean isAllZero = true;
                            for (PigeonDataDistribution bean : baseBean.value) {
                                for (PigeonDataDistribution pieceBean : bean.list) {
                                    if (pieceBean.count != 0) {
                                        isAllZero = false;
                                        break;
                                    }
                                }
                            }
                            // When all counts are zero the adapter keeps its current rows: none on
                            // the first load, or the charts from the last nonzero reply.
                            if (!isAllZero) {
                                adapter.setNewData(baseBean.value);
                            }
                        } else {
                            // Unlike the full list fragment, a non-success status shows the
                            // server's errorTip as a toast.
                            showToast(baseBean.errorTip);
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        // onComplete does not follow onError, so the spinner is stopped and
                        // re-enabled here as well; clearing the rows brings back the empty view.
                        showNetworkError();
                        mSwipeRefreshLayout.setRefreshing(false);
                        mSwipeRefreshLayout.setEnabled(true);
                        adapter.clear();
                        adapter.loadMoreFail();
                    }

                    @Override
                    public void onComplete() {
                        // Ends the pull-to-refresh animation after a reply, including one that did
                        // not replace the charts.
                        mSwipeRefreshLayout.setRefreshing(false);
                        mSwipeRefreshLayout.setEnabled(true);

                    }
                });
    }

}
