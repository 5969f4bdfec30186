/*
 * Shows a paged list of exhibition halls with pull-to-refresh and load-more; loadShowHallPage
 * loads each page from the server with an optional province filter. The "index" argument chooses
 * the mode. At 1 the list is limited to one province: first the init station's, then any city
 * chosen later through an EventCity event. Other values pass a null province. The fragment listens
 * on EventBus from view creation until onDestroy, and reloads from page 0 whenever a hall pigeon
 * is added or deleted or an upgrade succeeds. Requests are held in a CompositeDisposable that
 * onDestroy clears.
 */
package com.belrorel.souge.ui.exhibitionHall.fragment;

import android.app.Activity;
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
import com.belrorel.souge.bean.event.EventCity;
import com.belrorel.souge.bean.event.EventExhibitionPigeonAddSuccess;
import com.belrorel.souge.bean.event.EventExhibitionPigeonDeleteSuccess;
import com.belrorel.souge.bean.event.EventExhibitionUpgradeSuccess;
import com.belrorel.souge.bean.exhibition.ExhibitionBaseInfo;
import com.belrorel.souge.model.TaskManager;
import com.belrorel.souge.provider.RetrofitProvider;
import com.belrorel.souge.retrofit.service.ExhibitionService;
import com.belrorel.souge.ui.exhibitionHall.adapter.ExhibitionHallMultiLevelItemAdapter;
import com.belrorel.souge.utils.ActivityUtil;
import com.belrorel.souge.view.impl.other.ImageBrowseActivity;
import com.belrorel.souge.view.impl.other.VideoPlayerActivity;
import com.umeng.analytics.MobclickAgent;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.observers.DisposableObserver;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class ExhibitionHallChildFragment extends LazyFragment implements BaseQuickAdapter.RequestLoadMoreListener, SwipeRefreshLayout.OnRefreshListener {
    private SwipeRefreshLayout mSwipeRefreshLayout;
    private RecyclerView mRecyclerView;
    private ExhibitionHallMultiLevelItemAdapter adapter;
    private int index;
    /**
     * Zero-based page sent to the server; 0 replaces the shown list, and higher values append to
     * it.
     */
    private int pageIndex = 0;
    /**
     * Province filter passed with each request; it stays null unless index is 1.
     */
    private Long provinceId = null;
    /**
     * Collects every in-flight request so onDestroy can dispose them and stop callbacks from
     * reaching a destroyed view.
     */
    private final CompositeDisposable disposables = new CompositeDisposable();

    @Override
    protected void onCreateViewLazy(Bundle savedInstanceState) {
        super.onCreateViewLazy(savedInstanceState);
        setContentView(R.layout.fragment_exhibition_hall_child);
        // Registered while the lazy view is being built; the handlers call onRefresh, which needs
        // the adapter that initAdapter creates later in this same method.
        EventBus.getDefault().register(this);
        index = getArguments().getInt("index");
        if(index == 1){//仅读取本地城市展厅
            provinceId = TaskManager.getInstance().getInitStation().province.id;;
        }
        init();
        initAdapter();
        loadShowHallPage();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
        disposables.clear();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventCitySelected(EventCity event){
        // Only the province-filtered list reacts to a city change; it swaps the filter and reloads
        // from the first page.
        if(index==1){
            provinceId = event.initStation.province.id;
            onRefresh();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventDeletePigeon(EventExhibitionPigeonDeleteSuccess event){
        // Any change to an exhibition hall's pigeons reloads this list from page 0, whatever the
        // mode.
        onRefresh();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventUpgradeSuccess(EventExhibitionUpgradeSuccess event){
        onRefresh();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventPigeonAddSuccess(EventExhibitionPigeonAddSuccess event){
        onRefresh();
    }

    private void initAdapter() {
        adapter = new ExhibitionHallMultiLevelItemAdapter(new ArrayList<>());
        adapter.setOnLoadMoreListener(this, mRecyclerView);
        mRecyclerView.setAdapter(adapter);

        // Empty view with a fixed message, shown when the list has no rows, including after a
        // first page comes back empty.
        View view = View.inflate(TaskManager.getInstance().getCurrentContext(), R.layout.empty_page_center, null);
        ((TextView)view.findViewById(R.id.text)).setText("没有相关内容");
        adapter.setEmptyView(view);
        adapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                MobclickAgent.onEvent(TaskManager.getInstance().getCurrentContext(), "home_showroom_entershowroom");
                // Reads from the typed field rather than the callback's raw adapter parameter, so
                // no cast is needed, then opens the hall's personal exhibition by uid and name.
                ExhibitionBaseInfo info = ExhibitionHallChildFragment.this.adapter.getItem(position);
                TaskManager.getInstance().personalExhibition(info.uid,info.name,1);
            }
        });
        adapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                ExhibitionBaseInfo information = ExhibitionHallChildFragment.this.adapter.getItem(position);
                switch (view.getId()) {
                    case R.id.img:
                        MobclickAgent.onEvent(TaskManager.getInstance().getCurrentContext(), "home_showroom_play");
                        // Video takes precedence over images; a hall with neither opens nothing,
                        // though the click is still logged.
                        if(information.hasVideo){
                            Bundle bundle = new Bundle();
                            bundle.putString("data",information.videoUrl);
                            bundle.putString("string",information.videoImg);
                            ActivityUtil.startActivity((Activity) TaskManager.getInstance().getCurrentContext(), VideoPlayerActivity.class,bundle);
                        }else if(information.hasImages){
                            Bundle bundle = new Bundle();
                            bundle.putInt("index",0);
                            // Images are passed as a single string, and browsing starts at index
                            // 0.
                            bundle.putString("data",information.images);
                            ActivityUtil.startActivity((Activity) TaskManager.getInstance().getCurrentContext(), ImageBrowseActivity.class,bundle);
                        }
                        break;
                    default:
                        break;
                }
            }
        });
    }

    private void init(){
        mRecyclerView = (RecyclerView) findViewById(R.id.recycler);
        mSwipeRefreshLayout = (SwipeRefreshLayout) findViewById(R.id.swipeLayout);
        mSwipeRefreshLayout.setOnRefreshListener(this);
        mSwipeRefreshLayout.setColorSchemeColors(Color.rgb(223, 48, 49));
        mRecyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
    }

    @Override
    public void onRefresh() {
        // Load-more is turned off while page 0 reloads, so the two cannot overlap.
        adapter.setEnableLoadMore(false);
        pageIndex = 0;
        loadShowHallPage();
    }

    @Override
    public void onLoadMoreRequested() {
        // Blocks pull-to-refresh during load-more; onComplete or onError enables it again.
        mSwipeRefreshLayout.setEnabled(false);
        pageIndex += 1;
        loadShowHallPage();
    }

    private void loadShowHallPage(){
        disposables.add(RetrofitProvider.provideRetrofitInstance(0).create(ExhibitionService.class)
                .loadShowHallPage(provinceId,pageIndex)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeWith(new DisposableObserver<BaseBean<NewPage<ExhibitionBaseInfo>>>() {
                    @Override
                    public void onComplete() {
                        // Ends the refresh spinner and re-enables the swipe gesture after a
                        // request completes.
                        mSwipeRefreshLayout.setRefreshing(false);
                        mSwipeRefreshLayout.setEnabled(true);
                    }

                    @Override
                    public void onError(Throwable e) {
                        showNetworkError();
                        mSwipeRefreshLayout.setRefreshing(false);
                        mSwipeRefreshLayout.setEnabled(true);
                        // Undoes a load-more's page step: a failed request for page 2 leaves
                        // pageIndex at 1, so the next load-more asks for page 2 again. At page 0
                        // there is nothing to undo.
                        if (pageIndex > 0) {
                            pageIndex -= 1;
                        }
                        adapter.loadMoreFail();
                    }

                    @Override
                    public void onNext(BaseBean<NewPage<ExhibitionBaseInfo>> bean) {
                        // Only a "success" status is read as data; any other status is handled
                        // like a network error below, including the page rollback.
                        if(bean.getStatus().equals("success")){
                            // An empty page ends load-more, with true hiding the end footer, and
                            // shows a toast; on page 0 the list is also cleared so the empty view
                            // appears.
                            if(bean.value.list.size()<1){
                                adapter.loadMoreEnd();
                                adapter.loadMoreEnd(true);
                                showToast("没有更多了");
                                if (pageIndex == 0) {
                                    adapter.clear();
                                }
                            }else{
                                // Marks this page as done so the adapter can ask for the next one.
                                adapter.loadMoreComplete();
                                if (pageIndex == 0) {
                                    adapter.setNewData(bean.value.list);
                                } else {
                                    adapter.addData(bean.value.list);
                                }
                            }
                        }else{
                            showNetworkError();
                            if (pageIndex > 0) {
                                pageIndex -= 1;
                            }
                            adapter.loadMoreFail();
                        }
                    }

                    @Override
                    public void onStart() {
                        super.onStart();
                    }
                }));
    }

}
