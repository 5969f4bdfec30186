/*
 * Pages through a seller's received comments from AuctionService with 2 as the second argument and
 * shows them in a pull-to-refresh list. onCreateViewLazy inflates the layout, runs init to set up
 * the list, adapter and gesture listener, and loads page 0. Each gesture records whether its
 * request is a refresh or a load-more and adjusts pageIndex. It then calls
 * getSellerCommentHistoryPage, whose observer replaces or appends rows accordingly and resets the
 * state afterwards.
 */
package com.belrorel.souge.view.impl.sale.evaluation;

import android.os.Bundle;
import android.view.View;
import android.widget.ListView;

import com.handmark.pulltorefresh.library.ILoadingLayout;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.hss01248.dialog.StyledDialog;
import com.shizhefei.fragment.LazyFragment;
import com.belrorel.souge.R;
import com.belrorel.souge.bean.base.BaseBean;
import com.belrorel.souge.bean.shop.RecordComment;
import com.belrorel.souge.bean.user.User;
import com.belrorel.souge.presenter.order.OrderParser;
import com.belrorel.souge.provider.RetrofitProvider;
import com.belrorel.souge.retrofit.service.AuctionService;
import com.belrorel.souge.view.impl.sale.adapter.BusinessEvaluationItemAdapter;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.observers.DisposableObserver;
import io.reactivex.schedulers.Schedulers;

import java.util.List;
import java.util.Map;

/**
 * 描述：商家评价-中评
 */

public class BusinessEvaluationCommonFragment extends LazyFragment {

    private PullToRefreshListView pullToRefreshListView;
    private BusinessEvaluationItemAdapter adapter;
    private User user;
    /**
     * Index of the page last asked for, starting at 0; a failed load-more moves it back by one.
     */
    private long pageIndex = 0;
    /**
     * isRefresh and isLoadMore tell onNext whether to replace or append rows; the observer's
     * terminal callbacks reset both to false.
     */
    private boolean isRefresh = false;
    private boolean isLoadMore = false;

    @Override
    protected void onCreateViewLazy(Bundle savedInstanceState) {
        super.onCreateViewLazy(savedInstanceState);
        setContentView(R.layout.fragment_business_evaluation_common);
        // The arguments are expected to carry a User under "data", whose uid is sent with each
        // page request.
        user = (User) getArguments().get("data");
        init();
        // The first page is handled as a refresh, so it replaces whatever the adapter holds.
        isRefresh = true;
        getSellerCommentHistoryPage(pageIndex);
    }

    private void init() {
        pullToRefreshListView = (PullToRefreshListView) findViewById(R.id.pullToRefreshListView);
        // Inflated with no parent and handed to the list, which shows it while there are no rows.
        View emptyView = View.inflate(getActivity(), R.layout.view_listview_empty_view, null);
        pullToRefreshListView.setEmptyView(emptyView);
        // Allows pulling at both ends, which calls onPullDownToRefresh or onPullUpToRefresh below.
        pullToRefreshListView.setMode(PullToRefreshBase.Mode.BOTH);
        // The header proxy (start only) carries the pull-down texts; the footer proxy below
        // carries the pull-up ones.
        ILoadingLayout startLabels = pullToRefreshListView.getLoadingLayoutProxy(true, false);
        startLabels.setPullLabel("下拉刷新...");
        startLabels.setRefreshingLabel("正在载入...");
        startLabels.setReleaseLabel("放开刷新...");
        ILoadingLayout endLabels = pullToRefreshListView.getLoadingLayoutProxy(false, true);
        endLabels.setPullLabel("上拉加载更多...");
        endLabels.setRefreshingLabel("正在载入...");
        endLabels.setReleaseLabel("放开刷新...");
        adapter = new BusinessEvaluationItemAdapter(getActivity());
        pullToRefreshListView.setAdapter(adapter);
        pullToRefreshListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                isRefresh = true;
                // A refresh starts over: pageIndex returns to 0 and the adapter is emptied before
                // the request is sent.
                pageIndex = 0;
                adapter.clearData();
                getSellerCommentHistoryPage(pageIndex);
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                isLoadMore = true;
                // Example: with only page 0 loaded, pageIndex becomes 1 here; a failed request
                // brings it back to 0.
                pageIndex = pageIndex + 1;
                getSellerCommentHistoryPage(pageIndex);
            }
        });
    }

    /**
     * Requests one page for user.uid; because the parameter shadows the field, the error handler
     * qualifies the field with the outer class.
     */
    private void getSellerCommentHistoryPage(long pageIndex) {
        //2-中评
        RetrofitProvider.provideRetrofitInstance(0)
                .create(AuctionService.class)
                .getSellerCommentHistoryPage(user.uid, 2, pageIndex)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new DisposableObserver<BaseBean>() {
                    @Override
                    public void onStart() {
                        super.onStart();
                        // Opens the loading dialog that onError and onComplete later dismiss.
                        StyledDialog.buildLoading(getActivity(), "正在加载", true, false).show();
                    }

                    @Override
                    public void onNext(BaseBean baseBean) {
                        // A status other than "success" is ignored; for "success", value is read
                        // as a map and its "list" entry is parsed by OrderParser.
                        if (baseBean.getStatus().equals("success")) {
                            Map<String, Object> maps = (Map<String, Object>) baseBean.getValue();
                            List<RecordComment> list = OrderParser.parseRecordComment(maps.get("list"));
                            // Non-empty results go to setData on a refresh or addData on a
                            // load-more; empty results only produce a toast.
                            if (list.size() > 0) {
                                if (isRefresh)
                                    adapter.setData(list);
                                if (isLoadMore)
                                    adapter.addData(list);
                            }else{
                                showToast("没有更多了");
                            }
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        showNetworkError();
                        // Rolls back the page advanced by onPullUpToRefresh, so pulling up again
                        // retries the same page.
                        if (isLoadMore)
                            BusinessEvaluationCommonFragment.this.pageIndex--;
                        StyledDialog.dismissLoading();
                        // Ends the indicator of whichever gesture began the request.
                        pullToRefreshListView.onRefreshComplete();
                        isLoadMore = false;
                        isRefresh = false;
                    }

                    @Override
                    public void onComplete() {
                        // Runs after onNext has applied the page; resetting both flags prepares
                        // for the next gesture.
                        StyledDialog.dismissLoading();
                        pullToRefreshListView.onRefreshComplete();
                        isLoadMore = false;
                        isRefresh = false;
                    }
                });

    }

}
