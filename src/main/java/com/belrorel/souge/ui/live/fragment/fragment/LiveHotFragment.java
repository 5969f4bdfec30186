/*
 * Displays a two-column grid of live shows loaded from LiveService with the mode value 0. The list
 * reloads when the fragment resumes, when its tab is selected and on pull-to-refresh, and pages
 * through the adapter's load-more footer. onRefresh resets pageIndex and onLoadMoreRequested
 * advances it, and both then call getLiveListNewVersion1. Its main-thread observer replaces the
 * rows on the first page, appends them otherwise, or shows an empty-state view. Tapping a card
 * opens an audience screen chosen by the item's status string.
 */
package com.belrorel.souge.ui.live.fragment.fragment;

import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.shizhefei.fragment.LazyFragment;
import com.belrorel.souge.R;
import com.belrorel.souge.bean.base.BaseBean;
import com.belrorel.souge.bean.live.Live;
import com.belrorel.souge.model.TaskManager;
import com.belrorel.souge.provider.RetrofitProvider;
import com.belrorel.souge.retrofit.service.LiveService;
import com.belrorel.souge.ui.live.adapter.LiveMultiAdapter;
import com.belrorel.souge.ui.live.audience.AudienceLiveEntranceActivity;
import com.belrorel.souge.ui.live.audience.AudienceLiveFinishActivity;
import com.belrorel.souge.ui.live.audience.AudienceLivePreviewEntranceActivity;
import com.belrorel.souge.utils.ActivityUtil;
import com.umeng.analytics.MobclickAgent;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.observers.DisposableObserver;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;

public class LiveHotFragment extends LazyFragment
        implements
        LazyFragment.IOnFragmentSelectedListener,
        SwipeRefreshLayout.OnRefreshListener,
        BaseQuickAdapter.RequestLoadMoreListener
{
    private LiveMultiAdapter liveMultiAdapter;

    private RecyclerView recyclerView;
    private SwipeRefreshLayout swipeRefreshLayout;
    /**
     * Zero makes the next response replace all rows and lets an empty response show the empty
     * view; higher values append. The request carries only the user key and LiveShowModeEnum.
     */
    private int pageIndex=0;
    /**
     * Sent as the second argument of getLiveListNewVersion2; the herald fragment sends 3 here.
     */
    private int LiveShowModeEnum= 0;
    @Override
    protected void onCreateViewLazy(Bundle savedInstanceState)
    {
        super.onCreateViewLazy(savedInstanceState);
        setContentView(R.layout.fragment_live_hot);

        // init comes first because initAdapter sets the adapter on the RecyclerView that init
        // finds.
        init();
        initAdapter();

        // Makes tab selection call onFragmentSelected, which reloads the first page.
        setOnFragmentSelectedListener(this);
    }

    private void init(){
        swipeRefreshLayout = (SwipeRefreshLayout) findViewById(R.id.live_fragment_hot_SwipeRefreshLayout);
        recyclerView = (RecyclerView) findViewById(R.id.live_fragment_hot_RecyclerView);

        //下拉刷新
        swipeRefreshLayout.setOnRefreshListener(this);
        //设置刷新样式
        swipeRefreshLayout.setColorSchemeColors(Color.rgb(0xdf,0x30,0x31));
        //设置布局样式
        recyclerView.setLayoutManager(new GridLayoutManager(getApplicationContext(), 2));
    }
    private void initAdapter(){
        liveMultiAdapter = new LiveMultiAdapter(new ArrayList<>());
        recyclerView.setAdapter(liveMultiAdapter);
        liveMultiAdapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                Live live=(Live)adapter.getItem(position);
                // Only the card container has a case here; clicks on other child views pass
                // through the switch with no effect.
                switch (view.getId()) {
                    case R.id.multi_ly:
                        // Type-1 items are skipped. The status then picks the screen: LIVE_NOW or
                        // LIVE_OFFLINE opens the live room, LIVE_ADVANCE opens the preview and
                        // LIVE_END opens the finished screen with the whole Live. Unknown statuses
                        // do nothing.
                        if(!(live.getItemType() == 1)){
                            if(live.liveStatusEnum.equals("LIVE_NOW")||live.liveStatusEnum.equals("LIVE_OFFLINE")){//直播
                                MobclickAgent.onEvent(getContext(), "home_live_entry_living");
                                ActivityUtil.startActivity(getActivity(), AudienceLiveEntranceActivity.class,live.id);
                            }
                            if(live.liveStatusEnum.equals("LIVE_ADVANCE")){//预告
                                MobclickAgent.onEvent(getContext(), "home_live_entry_prelive");
                                ActivityUtil.startActivity(getActivity(), AudienceLivePreviewEntranceActivity.class,live.id);
                            }
                            if(live.liveStatusEnum.equals("LIVE_END")){//回播
                                ActivityUtil.startActivity(getActivity(), AudienceLiveFinishActivity.class,live);
                            }
                        }
                        break;
                }
            }
        });
    }

    /**
     * 直播列表
     */
    private void getLiveListNewVersion1(){
        // Subscribes on the io scheduler and observes on the main thread, so the callbacks can
        // update the adapter and refresh layout.
        RetrofitProvider
                .provideRetrofitInstance(0)
                .create(LiveService.class)
                .getLiveListNewVersion2(TaskManager.getInstance().getUserKey(), LiveShowModeEnum)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new DisposableObserver<BaseBean<ArrayList<Live>>>(){
                    @Override
                    public void onStart()
                    {
                        super.onStart();
                    }

                    @Override
                    public void onNext(BaseBean<ArrayList<Live>> value)
                    {
                        if("success".equals(value.status)){
                            ArrayList<Live> list=value.value;
                            // For an empty page, load-more ends with its footer hidden. On the
                            // first page the stale rows are also cleared so the empty-state view
                            // shows.
                            if(list.size()<1){
                                liveMultiAdapter.loadMoreEnd();
                                liveMultiAdapter.loadMoreEnd(true);
                                if(pageIndex==0) {
                                    liveMultiAdapter.clear();
                                    View emptyView=View.inflate(getApplicationContext(), R.layout.empty_page_center, null);
                                    TextView emptyText=emptyView.findViewById(R.id.text);
                                    emptyText.setText("暂时还没有直播哦~");
                                    liveMultiAdapter.setEmptyView(emptyView);
                                }
                                return;
                            }
                            liveMultiAdapter.loadMoreComplete();
                            // For example, with 10 rows shown, 5 returned rows become the whole
                            // list when pageIndex is 0, or make 15 rows otherwise.
                            if(pageIndex==0) {
                                liveMultiAdapter.setNewData(list);
                            }else{
                                liveMultiAdapter.addData(list);
                            }
                        }else{
                            // A non-success status shows errorTip and the empty view. It also
                            // re-enables the load-more that onRefresh disabled and marks it
                            // failed, so the footer can be tapped to retry.
                            View emptyView=View.inflate(getApplicationContext(), R.layout.empty_page_center, null);
                            TextView emptyText=emptyView.findViewById(R.id.text);
                            emptyText.setText("暂时还没有直播哦~");
                            liveMultiAdapter.setEmptyView(emptyView);
                            showToast(value.errorTip);
                            liveMultiAdapter.setEnableLoadMore(true);
                            liveMultiAdapter.loadMoreFail();
                        }
                    }

                    @Override
                    public void onError(Throwable e)
                    {
                        showNetworkError();

                        // Restores the swipe gesture that onLoadMoreRequested disabled and stops
                        // its spinner, then re-enables and fails load-more as the non-success
                        // branch does.
                        swipeRefreshLayout.setRefreshing(false);
                        swipeRefreshLayout.setEnabled(true);

                        liveMultiAdapter.setEnableLoadMore(true);
                        liveMultiAdapter.loadMoreFail();

                    }

                    @Override
                    public void onComplete()
                    {
                        // Runs after the single onNext of a completed call, including empty and
                        // non-success responses.
                        swipeRefreshLayout.setRefreshing(false);
                        swipeRefreshLayout.setEnabled(true);
                    }
                });
    }

    @Override
    protected void onResumeLazy()
    {
        super.onResumeLazy();
        // Every resume reloads the first page.
        onRefresh();
    }

    @Override
    public void onFragmentSelected()
    {
        onRefresh();
    }

    @Override
    public void onRefresh()
    {
        // Switches load-more off while the first page loads and resets pageIndex so the response
        // replaces the list.
        liveMultiAdapter.setEnableLoadMore(false);
        pageIndex=0;
        getLiveListNewVersion1();
    }

    @Override
    public void onLoadMoreRequested()
    {
        // Blocks pull-to-refresh during a page load so it cannot reset pageIndex mid-request;
        // onComplete or onError re-enables it.
        swipeRefreshLayout.setEnabled(false);
        pageIndex++;
        getLiveListNewVersion1();
    }
}
