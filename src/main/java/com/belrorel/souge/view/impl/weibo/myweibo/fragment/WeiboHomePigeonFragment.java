/*
 * Shows a seller's pigeons for sale in a paged, pull-to-refresh list below a header with the
 * seller's sales figures, and opens a sale detail screen on tap. The header is built once at
 * creation from the "data" argument. onRefresh and onLoadMoreRequested adjust salePage and call
 * getSalePigeon, whose observer replaces the rows for page 0 and appends otherwise. An empty page
 * ends load-more with a toast, and a failed request rolls salePage back.
 */
package com.belrorel.souge.view.impl.weibo.myweibo.fragment;

import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.shizhefei.fragment.LazyFragment;
import com.belrorel.souge.R;
import com.belrorel.souge.bean.NewPage;
import com.belrorel.souge.bean.shop.GoodsRecord;
import com.belrorel.souge.bean.weibo.IntroducePigeonSeller;
import com.belrorel.souge.provider.RetrofitProvider;
import com.belrorel.souge.retrofit.service.MyWeiboService;
import com.belrorel.souge.utils.ActivityUtil;
import com.belrorel.souge.view.impl.sale.SalePigeonDetailActivity;
import com.belrorel.souge.view.impl.weibo.adapter.WeiboHomePigeonItemAdapter;
import com.trello.rxlifecycle2.android.FragmentEvent;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.observers.DisposableObserver;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;

public class WeiboHomePigeonFragment extends LazyFragment implements SwipeRefreshLayout.OnRefreshListener, BaseQuickAdapter.RequestLoadMoreListener {

    /**
     * Seller read from the "data" argument; supplies both the header figures and the uid whose
     * sale list is fetched.
     */
    private IntroducePigeonSeller introducePigeonSeller;
    private SwipeRefreshLayout mSwipeRefreshLayout;
    private RecyclerView mRecyclerView;
    private WeiboHomePigeonItemAdapter adapter;
    /**
     * Zero-based page of the latest request; 0 makes onNext replace the rows instead of appending.
     */
    private int salePage = 0;
    /**
     * Page held before a refresh reset salePage, restored by onError if that refresh fails.
     */
    private int pageBeforeRefresh = 0;

    @Override
    protected void onCreateViewLazy(Bundle savedInstanceState) {
        super.onCreateViewLazy(savedInstanceState);
        setContentView(R.layout.fragment_weibo_home_pigeon);
        introducePigeonSeller = (IntroducePigeonSeller) getArguments().get("data");

        mRecyclerView = (RecyclerView) findViewById(R.id.rv_list);
        mSwipeRefreshLayout = (SwipeRefreshLayout) findViewById(R.id.swipeLayout);

        mSwipeRefreshLayout.setOnRefreshListener(this);
        mSwipeRefreshLayout.setColorSchemeColors(Color.rgb(223, 48, 49));

        mRecyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));

        initAdapter();
        // The header is added once, before the first load; onNext never touches headers, so it
        // stays through refreshes.
        addHeadView();
        getSalePigeon();
    }

    private void initAdapter() {
        adapter = new WeiboHomePigeonItemAdapter(new ArrayList<>());
        adapter.setOnLoadMoreListener(this, mRecyclerView);
        mRecyclerView.setAdapter(adapter);

        adapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                GoodsRecord goodRecord = (GoodsRecord) adapter.getItem(position);
                ActivityUtil.startActivity(getActivity(), SalePigeonDetailActivity.class, goodRecord);
            }
        });
    }

    /**
     * 添加销售报表头文件
     */
    private void addHeadView() {
        View view = getActivity().getLayoutInflater().inflate(R.layout.head_weibo_home_pigeon, (ViewGroup) mRecyclerView.getParent(), false);
        TextView month = (TextView) view.findViewById(R.id.month);
        TextView year = (TextView) view.findViewById(R.id.year);
        TextView credit = (TextView) view.findViewById(R.id.credit);

        // The separators sit at the start of the year and credit texts, so the three views read as
        // one sequence.
        month.setText("月销量：" + introducePigeonSeller.monthSellNums);
        year.setText("笔，  年销量：" + introducePigeonSeller.yearSellNums);
        credit.setText("笔，  信用值：" + introducePigeonSeller.credit);
        adapter.addHeaderView(view);
    }

    /**
     * 获取该用户在售的鸽子
     */
    private void getSalePigeon() {
        // Fetches without a user key; the work runs on the IO scheduler, results arrive on the
        // main thread, and the subscription is dropped when the fragment is destroyed.
        RetrofitProvider.provideRetrofitInstance(0)
                .create(MyWeiboService.class)
                .getUserSellPigeonPage(introducePigeonSeller.uid, salePage)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .compose(bindUntilEvent(FragmentEvent.DESTROY))
                .subscribe(new DisposableObserver<NewPage<GoodsRecord>>() {

                    @Override
                    public void onComplete() {
                        mSwipeRefreshLayout.setEnabled(true);
                        mSwipeRefreshLayout.setRefreshing(false);
                    }

                    @Override
                    public void onError(Throwable e) {
                        mSwipeRefreshLayout.setEnabled(true);
                        mSwipeRefreshLayout.setRefreshing(false);
                        // salePage > 0 means a load-more failed, so step back one (3 becomes 2); 0
                        // means a refresh failed, so the saved page returns.
                        if (salePage > 0) {
                            salePage -= 1;
                        } else {
                            salePage = pageBeforeRefresh;
                        }
                        adapter.setEnableLoadMore(true);
                        adapter.loadMoreFail();
                        showNetworkError();
                    }

                    @Override
                    public void onNext(NewPage<GoodsRecord> result) {
                        // Expects result.list to be present; when a refresh returns no rows, the
                        // rows already shown stay because setNewData is not called.
                        if (result.list.size() < 1) {
                            adapter.loadMoreEnd();
                            showToast("没有更多了");
                        } else {
                            adapter.loadMoreComplete();

                            if (salePage == 0) {
                                // Page 0 replaces the rows shown before the refresh; later pages
                                // are appended.
                                adapter.setNewData(result.list);
                            } else {
                                adapter.addData(result.list);
                            }
                        }
                    }

                    @Override
                    public void onStart() {
                        super.onStart();
                    }
                });
    }

    @Override
    public void onRefresh() {
        // Load-more is turned off so reaching the list end cannot bump salePage while page 0
        // loads.
        adapter.setEnableLoadMore(false);
        pageBeforeRefresh = salePage;
        salePage = 0;
        getSalePigeon();
    }

    @Override
    public void onLoadMoreRequested() {
        // Disabled so a pull cannot reset salePage mid-load; onComplete or onError enables it
        // again.
        mSwipeRefreshLayout.setEnabled(false);
        salePage += 1;
        getSalePigeon();
    }
}
