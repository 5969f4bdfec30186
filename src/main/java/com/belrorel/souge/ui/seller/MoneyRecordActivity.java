/*
 * Shows the seller's money flow records as a paged list with pull-to-refresh and load-more.
 * pageIndex is the only paging state: onRefresh sets it to 0 and loadDatas replaces the list,
 * while onLoadMoreRequested increments it and loadDatas appends. Each request shows a loading
 * dialog from onStart until onComplete or onError. endRefreshOrLoadMore resets both the swipe
 * spinner and the adapter's load-more footer, whatever started the load.
 */
package com.belrorel.souge.ui.seller;

import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.hss01248.dialog.StyledDialog;
import com.belrorel.souge.R;
import com.belrorel.souge.base.BaseActivity;
import com.belrorel.souge.bean.base.BaseBean;
import com.belrorel.souge.bean.seller.MoneyFlowBean;
import com.belrorel.souge.model.TaskManager;
import com.belrorel.souge.provider.RetrofitProvider;
import com.belrorel.souge.retrofit.service.UserService;
import com.belrorel.souge.ui.seller.adapter.MoneyRecordAdapter;
import com.belrorel.souge.utils.BarUtils;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.observers.DisposableObserver;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.List;

public class MoneyRecordActivity extends BaseActivity implements SwipeRefreshLayout.OnRefreshListener, BaseQuickAdapter.RequestLoadMoreListener {

    LinearLayout layoutTopbarBack;
    TextView layoutTopbarTitle;
    RecyclerView recy;
    SwipeRefreshLayout swipeLayout;
    private MoneyRecordAdapter adapter;
    /**
     * Zero-based page that loadDatas requests next. A value of 0 means replace the list, and any
     * higher value means append.
     */
    private int pageIndex = 0;
    private List<MoneyFlowBean.ListBean> datas = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_seller_money_record);
        initView();
        BarUtils.setColor(this, Color.parseColor("#FFFFFF"), 0);
        initTitles();
        initViews();
        // The spinner is turned on by hand for the first load, because calling setRefreshing(true)
        // in code does not call onRefresh.
        swipeLayout.setRefreshing(true);
        loadDatas();
    }

    private void initView() {
        layoutTopbarBack = (LinearLayout) findViewById(R.id.layout_topbar_back);
        layoutTopbarTitle = (TextView) findViewById(R.id.layout_topbar_title);
        recy = (RecyclerView) findViewById(R.id.recy);
        swipeLayout = (SwipeRefreshLayout) findViewById(R.id.swipeLayout);

        layoutTopbarBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    private void initTitles() {
        layoutTopbarTitle.setText("资金流水");
        layoutTopbarBack.setVisibility(View.VISIBLE);
    }

    private void initViews() {
        adapter = new MoneyRecordAdapter(datas);

        swipeLayout.setOnRefreshListener(this);
        swipeLayout.setColorSchemeColors(Color.rgb(223, 48, 49));

        View view = View.inflate(getApplicationContext(), R.layout.empty_page_center, null);
        TextView textView = (TextView) view.findViewById(R.id.text);
        textView.setText("暂无记录");
        adapter.setEmptyView(view);

        // Binds load-more to the recycler, so reaching the end of the list calls
        // onLoadMoreRequested.
        adapter.setOnLoadMoreListener(this, recy);

        recy.setAdapter(adapter);
        recy.setLayoutManager(new LinearLayoutManager(this));
    }

    /**
     * Called at the start of every result and every error, so neither the spinner nor the footer
     * stays stuck. It also re-enables the swipe that onLoadMoreRequested turned off.
     */
    private void endRefreshOrLoadMore() {
        swipeLayout.setRefreshing(false);
        swipeLayout.setEnabled(true);
        adapter.loadMoreComplete();
    }

    private void loadDatas() {
        RetrofitProvider.provideRetrofitInstance(0)
                .create(UserService.class)
                .getSellerMoneyRecordPage(TaskManager.getInstance().getUserKey(), pageIndex)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new DisposableObserver<BaseBean<MoneyFlowBean>>() {
                    @Override
                    protected void onStart() {
                        super.onStart();
                        StyledDialog.buildLoading(MoneyRecordActivity.this, "加载中...", true, false).show();
                    }

                    @Override
                    public void onNext(BaseBean<MoneyFlowBean> moneyFlowBeanBaseBean) {
                        endRefreshOrLoadMore();
                        if (moneyFlowBeanBaseBean.getValue() != null) {
                            if (moneyFlowBeanBaseBean.getValue().getList() != null) {
                                // Example: the first load and every refresh use page 0 and replace
                                // the data. After two load-mores, pageIndex is 2 and that page is
                                // appended.
                                if (pageIndex > 0) {
                                    adapter.addData(moneyFlowBeanBaseBean.getValue().getList());
                                } else {
                                    adapter.setNewData(moneyFlowBeanBaseBean.getValue().getList());
                                }
                                // Only a missing next page ends load-more. A null value or a null
                                // list leaves the footer in the state reset above.
                                if (!moneyFlowBeanBaseBean.getValue().isHasNextPage()) {
                                    adapter.loadMoreEnd();
                                }
                            }
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        endRefreshOrLoadMore();
                        // A failed request resets paging and clears the list, so the next
                        // load-more asks for page 1.
                        pageIndex = 0;
                        //清空当前
                        adapter.clear();
                        StyledDialog.dismissLoading();
                    }

                    @Override
                    public void onComplete() {
                        StyledDialog.dismissLoading();
                    }
                });
    }

    @Override
    public void onRefresh() {
        // Load-more is turned off while a refresh runs, so the two cannot change pageIndex at the
        // same time.
        adapter.setEnableLoadMore(false);
        pageIndex = 0;
        loadDatas();
    }

    @Override
    public void onLoadMoreRequested() {
        // Swipe is disabled during a load-more for the same reason, and endRefreshOrLoadMore turns
        // it back on.
        swipeLayout.setEnabled(false);
        pageIndex += 1;
        loadDatas();
    }
}
