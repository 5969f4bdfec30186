/*
 * Shows a paged list of the seller's withdrawal records for one channel, chosen by the int "data"
 * extra. withdrawalPage fetches page pageIndex. The response replaces the list when pageIndex is 0
 * and is appended otherwise. onRefresh resets the index to 0 and onLoadMoreRequested advances it.
 * While a request runs, refresh turns load-more off and load-more turns swipe refresh off. Swipe
 * is turned back on in onComplete or onError.
 */
package com.belrorel.souge.ui.seller.merchant;

import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.belrorel.souge.R;
import com.belrorel.souge.base.BaseActivity;
import com.belrorel.souge.bean.NewPage;
import com.belrorel.souge.bean.base.BaseBean;
import com.belrorel.souge.bean.shop.FoundRecord;
import com.belrorel.souge.model.TaskManager;
import com.belrorel.souge.provider.RetrofitProvider;
import com.belrorel.souge.retrofit.service.OpenWXMerchantsService;
import com.belrorel.souge.ui.seller.merchant.adapter.SellerWithdrawalListAdapter;
import com.trello.rxlifecycle2.android.ActivityEvent;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.observers.DisposableObserver;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;

/**
 * 提现明细
 */
public class SellerWithdrawalListActivity extends BaseActivity implements BaseQuickAdapter.RequestLoadMoreListener, SwipeRefreshLayout.OnRefreshListener {
    private SellerWithdrawalListAdapter adapter;
    private RecyclerView mRecyclerView;
    private SwipeRefreshLayout mSwipeRefreshLayout;
    /**
     * Zero-based page number sent with each request. It is incremented before a load-more and
     * rolled back when that request errors.
     */
    private int pageIndex = 0;
    /**
     * Stays null unless type is 1 ("WeixinCash") or 2 ("NewAliPay"). It is sent to the server as
     * is.
     */
    private String payType = null;
    /**
     * Channel code from the extras, also passed to the adapter.
     */
    private int type;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_seller_withdrawal_list);
        setBackListener();
        setWhiteStatusBar();
        setCustomTitle("提现明细");
        type = getIntent().getExtras().getInt("data");

        if (type == 1) {
            payType = "WeixinCash";
        }
        if (type == 2) {
            payType = "NewAliPay";
        }

        init();

        withdrawalPage();
    }

    private void init() {
        mRecyclerView = findViewById(R.id.recycler);
        adapter = new SellerWithdrawalListAdapter(new ArrayList<>(), type);
        adapter.setOnLoadMoreListener(this, mRecyclerView);
        // Load-more is requested when the list is scrolled to within five items of its end.
        adapter.setPreLoadNumber(5);
        mSwipeRefreshLayout = findViewById(R.id.swipeLayout);
        mSwipeRefreshLayout.setOnRefreshListener(this);
        mSwipeRefreshLayout.setColorSchemeColors(Color.rgb(223, 48, 49));
        mRecyclerView.setLayoutManager(new LinearLayoutManager(this));
        // Placeholder the adapter shows when it has no rows.
        View view = View.inflate(TaskManager.getInstance().getCurrentContext(), R.layout.empty_page_center, null);
        TextView tv = view.findViewById(R.id.text);
        tv.setText("没有相关内容哦");
        adapter.setEmptyView(view);
        mRecyclerView.setAdapter(adapter);
    }

    @Override
    public void onRefresh() {
        // Load-more is turned off so it cannot fire while page 0 is reloading.
        adapter.setEnableLoadMore(false);
        mRecyclerView.scrollToPosition(0);
        pageIndex = 0;
        withdrawalPage();
    }

    @Override
    public void onLoadMoreRequested() {
        // Swipe refresh is turned off so a refresh cannot reset pageIndex while this page is
        // loading.
        mSwipeRefreshLayout.setEnabled(false);
        pageIndex++;
        withdrawalPage();
    }

    /**
     * 店铺提现申请记录-分页
     */
    private void withdrawalPage() {

        String key = TaskManager.getInstance().getUserKey();

        RetrofitProvider.provideRetrofitInstance(0)
                .create(OpenWXMerchantsService.class)
                .withdrawalPage(key, payType, pageIndex)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .compose(bindUntilEvent(ActivityEvent.DESTROY))
                .subscribe(new DisposableObserver<BaseBean<NewPage<FoundRecord>>>() {
                    @Override
                    public void onStart() {
                        super.onStart();
                    }

                    @Override
                    public void onNext(BaseBean<NewPage<FoundRecord>> pageBaseBean) {
                        if ("success".equals(pageBaseBean.status)) {
                            // An empty page ends paging and shows "no more". On page 0 the old
                            // rows are also cleared, so a refresh of an empty history shows the
                            // empty view.
                            if (pageBaseBean.getValue().getList().size() < 1) {
                                adapter.loadMoreEnd();
                                adapter.loadMoreEnd(true);
                                showToast("没有更多了");
                                if (pageIndex == 0) {
                                    adapter.clear();
                                }
                            } else {
                                adapter.loadMoreComplete();
                                // Page 0 replaces the rows and later pages are appended.
                                if (pageIndex == 0) {
                                    adapter.setNewData(pageBaseBean.getValue().getList());
                                } else {
                                    adapter.addData(pageBaseBean.getValue().getList());
                                }
                            }
                        } else {
                            // For a non-success status, load-more is turned back on and errorTip
                            // is shown. onComplete still stops the swipe spinner.
                            adapter.setEnableLoadMore(true);
                            showToast(pageBaseBean.errorTip);
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        showNetworkError();
                        mSwipeRefreshLayout.setRefreshing(false);
                        mSwipeRefreshLayout.setEnabled(true);
                        // On a failed first page the list is cleared. On a later page the index
                        // rolls back, so the next load-more retries the same page: if page 3
                        // fails, pageIndex goes back to 2 and the next request is for 3 again.
                        if (pageIndex == 0) {
                            adapter.clear();
                        } else {
                            pageIndex--;
                        }
                        adapter.setEnableLoadMore(true);
                        // Marks the load-more footer as failed after turning load-more back on.
                        adapter.loadMoreFail();
                    }

                    @Override
                    public void onComplete() {
                        // Stops the spinner and turns swipe refresh back on after a normal end,
                        // whether the page was used or rejected.
                        mSwipeRefreshLayout.setRefreshing(false);
                        mSwipeRefreshLayout.setEnabled(true);
                    }
                });
    }


}
