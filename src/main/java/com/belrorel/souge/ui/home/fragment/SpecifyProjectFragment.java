/*
 * Lists special-competition entries for one competition id and type, loaded by a single network
 * request whenever the list is pulled down. getInstance packs the id and type into the arguments.
 * onCreateViewLazy reads them back and passes them to the adapter and to the request. The first
 * load starts by triggering the refresh layout from code. There is no paging; each successful
 * non-empty response replaces the whole list.
 */
package com.belrorel.souge.ui.home.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.scwang.smart.refresh.layout.api.RefreshLayout;
import com.scwang.smart.refresh.layout.listener.OnRefreshListener;
import com.shizhefei.fragment.LazyFragment;
import com.belrorel.souge.R;
import com.belrorel.souge.bean.base.BaseBean;
import com.belrorel.souge.bean.gameLive.SpecifyProjectBean;
import com.belrorel.souge.model.TaskManager;
import com.belrorel.souge.provider.RetrofitProvider;
import com.belrorel.souge.retrofit.service.GameLiveService;
import com.belrorel.souge.ui.home.adapter.SpeciftProjectAdapter;
import com.belrorel.souge.utils.ToastUtils;
import com.trello.rxlifecycle2.android.FragmentEvent;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;
import retrofit2.Retrofit;

import java.util.ArrayList;
import java.util.List;

/**
 * 赛事直播 --- 专项赛
 */

public class SpecifyProjectFragment extends LazyFragment {
    private RecyclerView recyclerView;
    private SmartRefreshLayout refreshLayout;
    private SpeciftProjectAdapter adapter;
    /**
     * Both are read from the arguments and sent unchanged with every request.
     */
    private long competitionId;
    private int type;

    public static SpecifyProjectFragment getInstance(long competitionId, int type) {
        SpecifyProjectFragment fragment = new SpecifyProjectFragment();
        Bundle bundle = new Bundle();
        bundle.putLong("competitionId", competitionId);
        bundle.putInt("type", type);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    protected void onCreateViewLazy(Bundle savedInstanceState) {
        super.onCreateViewLazy(savedInstanceState);
        setContentView(R.layout.fragment_specify_project);

        // getArguments must be non-null here, so the fragment is expected to be built by
        // getInstance.
        competitionId = getArguments().getLong("competitionId");
        type = getArguments().getInt("type");

        findViews();

        initViews();
    }

    private void findViews() {
        recyclerView = (RecyclerView) findViewById(R.id.recycler);
        refreshLayout = (SmartRefreshLayout) findViewById(R.id.refresh);

    }

    private void initViews() {
        adapter = new SpeciftProjectAdapter(new ArrayList<>(),competitionId,type);
        // The empty view carries a no-data message and shows while the adapter holds no items.
        View emptyView = LayoutInflater.from(getContext()).inflate(R.layout.empty_page_center,null,false);
        ((TextView)emptyView.findViewById(R.id.text)).setText("暂无数据");
        adapter.setEmptyView(emptyView);
        recyclerView.setAdapter(adapter);
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        // Only pull-down refresh is offered, since the whole list comes in one request.
        refreshLayout.setEnableLoadMore(false);
        refreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshLayout) {
                requestDatas();
            }
        });
        // Shows the refresh animation and fires onRefresh, which makes the first request.
        refreshLayout.autoRefresh();
    }

    private void requestDatas(){
        // Retrofit instance chosen by passing 8 to the provider.
        Retrofit retrofit = RetrofitProvider.provideRetrofitInstance(8);
        GameLiveService gameLiveService = retrofit.create(GameLiveService.class);
        // The request runs on the IO scheduler and the result arrives on the main thread.
        // bindUntilEvent(DESTROY) ends the subscription when the fragment is destroyed, so late
        // results do not reach its views.
        gameLiveService.specifyProject(TaskManager.getInstance().getUserKey(),competitionId,type)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .compose(bindUntilEvent(FragmentEvent.DESTROY))
                .subscribe(specifyProjectBeanBaseBean -> getDatasSuccess(specifyProjectBeanBaseBean), e->{
                    ToastUtils.showShortToast("网络异常："+e.getMessage());
                    // On error, a toast shows the exception message and the refresh spinner stops.
                    refreshLayout.finishRefresh();
                });
    }

    private void getDatasSuccess(BaseBean<List<SpecifyProjectBean>> baseBean){
        // Only a "success" status is read; any other status just stops the spinner and leaves the
        // current list.
        if("success".equals(baseBean.status)){
            // A null or empty value keeps the rows already shown instead of clearing them.
            if(baseBean.value != null && baseBean.value.size() > 0){
                adapter.setNewData(baseBean.value);
            }
            refreshLayout.finishRefresh();
        }else{
            refreshLayout.finishRefresh();
        }
    }
}
