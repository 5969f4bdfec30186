/*
 * Shows a vertical list of recommended pigeon sellers, fetched directly through Retrofit's
 * WeiboService and RxJava rather than through a presenter. getIntroducePigeonSeller builds the
 * request from the user key and a page number, which is null for the first page. It runs the call
 * on the io scheduler and delivers the result on the main thread to an inline observer, which
 * updates the adapter and the refresh widget. pageIndex is raised before each load-more request
 * and lowered again on error; at 0, a result replaces the list instead of being appended. Tapping
 * a seller hands its uid and nickname to TaskManager.personalExhibition.
 */
package com.belrorel.souge.view.impl.weibo.sale;

import android.graphics.Color;
import android.os.Bundle;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.hss01248.dialog.StyledDialog;
import com.shizhefei.fragment.LazyFragment;
import com.belrorel.souge.R;
import com.belrorel.souge.bean.Page;
import com.belrorel.souge.bean.weibo.IntroducePigeonSeller;
import com.belrorel.souge.model.TaskManager;
import com.belrorel.souge.provider.RetrofitProvider;
import com.belrorel.souge.retrofit.service.WeiboService;
import com.belrorel.souge.view.impl.weibo.sale.adapter.QuickWeiboIntroducePigeonSellerAdapter;
import com.umeng.analytics.MobclickAgent;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.observers.DisposableObserver;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.List;

/**
 * 微博出售页面-新的推荐页面
 */

public class NewWeiboSaleRecommendFragment extends LazyFragment implements
        LazyFragment.IOnFragmentSelectedListener, BaseQuickAdapter.RequestLoadMoreListener, SwipeRefreshLayout.OnRefreshListener {
    //data
    private int pageIndex = 0;
    //view
    private RecyclerView mRecyclerView;
    private SwipeRefreshLayout mSwipeRefreshLayout;
    private QuickWeiboIntroducePigeonSellerAdapter adapter;

    @Override
    protected void onCreateViewLazy(Bundle bundle) {
        super.onCreateViewLazy(bundle);
        setContentView(R.layout.fragment_new_weibo_sale_recommend);
        init();
        initAdapter();
        // The first page is requested with a null page number, the same request onRefresh makes.
        pageIndex = 0;
        getIntroducePigeonSeller(null);
        setOnFragmentSelectedListener(this);
    }

    @Override
    public void onFragmentSelected() {
        onRefresh();
    }

    private void initAdapter() {
        adapter = new QuickWeiboIntroducePigeonSellerAdapter(new ArrayList<>());
        adapter.setOnLoadMoreListener(this, mRecyclerView);
        mRecyclerView.setAdapter(adapter);
        adapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                MobclickAgent.onEvent(getActivity(), "weibo_salepigeon_recommend_mainpage");
                IntroducePigeonSeller introducePigeonSeller = (IntroducePigeonSeller) adapter.getItem(position);
                // The seller's uid and nickName are passed along with the constant 3.
                TaskManager.getInstance().personalExhibition(introducePigeonSeller.uid, introducePigeonSeller.nickName, 3);
            }
        });
    }

    private void init() {
        mRecyclerView = (RecyclerView) findViewById(R.id.rv_list);
        mSwipeRefreshLayout = (SwipeRefreshLayout) findViewById(R.id.swipeLayout);
        mSwipeRefreshLayout.setOnRefreshListener(this);
        mSwipeRefreshLayout.setColorSchemeColors(Color.rgb(223, 48, 49));
        mRecyclerView.setLayoutManager(new LinearLayoutManager(getApplicationContext()));
    }

    @Override
    public void onRefresh() {
        // Load-more is turned off during a refresh so that a scroll cannot request another page
        // while page 0 is loading.
        adapter.setEnableLoadMore(false);
        pageIndex = 0;
        getIntroducePigeonSeller(null);
    }

    @Override
    public void onLoadMoreRequested() {
        // Pull-to-refresh is blocked until onComplete or onError enables it again.
        mSwipeRefreshLayout.setEnabled(false);
        pageIndex++;
        // 页数统计
        if (pageIndex == 2) {
            MobclickAgent.onEvent(getActivity(), "weibo_salepigeon_paging_2");
        }
        if (pageIndex == 5) {
            MobclickAgent.onEvent(getActivity(), "weibo_salepigeon_paging_5");
        }
        // Later pages are sent as a decimal string, for example pageIndex 2 becomes "2".
        getIntroducePigeonSeller("" + pageIndex);
    }

    /**
     * 获取推荐的鸽子卖家
     */
    private void getIntroducePigeonSeller(String pageNum) {
        Observable<Page<IntroducePigeonSeller>> observable = RetrofitProvider
                .provideRetrofitInstance(0)
                .create(WeiboService.class).getIntroducePigeonSeller(
                        TaskManager.getInstance().getUserKey(), pageNum);
        DisposableObserver<Page<IntroducePigeonSeller>> tmp = new DisposableObserver<Page<IntroducePigeonSeller>>() {

            @Override
            public void onStart() {
                super.onStart();
                StyledDialog.buildLoading(getActivity(), "加载中...", true, false).show();
            }

            @Override
            public void onComplete() {
                mSwipeRefreshLayout.setRefreshing(false);
                mSwipeRefreshLayout.setEnabled(true);
                StyledDialog.dismissLoading();
            }

            @Override
            public void onError(Throwable e) {
                showNetworkError();
                mSwipeRefreshLayout.setRefreshing(false);
                mSwipeRefreshLayout.setEnabled(true);
                adapter.loadMoreFail();
                // This rolls back the increment from onLoadMoreRequested so that a retry asks for
                // the same page; a failed refresh stays at 0.
                if (pageIndex > 0) {
                    pageIndex--;
                }
                StyledDialog.dismissLoading();
            }

            @Override
            public void onNext(Page<IntroducePigeonSeller> page) {
                List<IntroducePigeonSeller> list = new ArrayList<>();
                // Every seller in the page is kept, with no filtering, unlike the ad filtering in
                // the province list.
                for (int i = 0; i < page.getList().size(); i++) {
                    IntroducePigeonSeller introducePigeonSeller = page.getList().get(i);
                    list.add(introducePigeonSeller);
                }
                if (list.size() < 1) {
                    adapter.loadMoreEnd();
                    adapter.loadMoreEnd(true);
                    // The empty view replaces the list only when the first page is empty; an empty
                    // later page just ends load-more and keeps the rows already shown.
                    if (pageIndex == 0) {
                        View view = View.inflate(getApplicationContext(), R.layout.view_listview_empty_view, null);
                        adapter.setEmptyView(view);
                        adapter.clear();
                    }
                    return;
                }
                adapter.loadMoreComplete();
                if (pageIndex == 0) {
                    adapter.setNewData(list);
                } else {
                    adapter.addData(list);
                }
            }
        };
        // The network call runs on the io scheduler, while the observer callbacks touch views and
        // so are delivered on the Android main thread.
        observable.subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(tmp);
    }

}
