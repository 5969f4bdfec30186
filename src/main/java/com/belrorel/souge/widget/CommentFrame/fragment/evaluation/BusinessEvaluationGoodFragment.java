/*
 * Lazily builds a pull-to-refresh list of comment records for the User passed under the "data"
 * argument, loading them page by page from AuctionService. Pulling down resets the page to 0,
 * clears the adapter and reloads, while pulling up moves to the next page and appends it. Each
 * request sets the isRefresh or isLoadMore flag first, and the one shared observer reads that flag
 * to choose between replacing and appending. When a request ends, the observer clears both flags,
 * closes the loading dialog and stops the refresh spinner.
 */
package com.belrorel.souge.widget.CommentFrame.fragment.evaluation;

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
import com.belrorel.souge.widget.CommentFrame.adapter.CommentFrameCommentItemAdapter;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.observers.DisposableObserver;
import io.reactivex.schedulers.Schedulers;

import java.util.List;
import java.util.Map;

public class BusinessEvaluationGoodFragment extends LazyFragment {


    //UI
    private PullToRefreshListView pullToRefreshListView;

    //Object
    private CommentFrameCommentItemAdapter adapter;

    //Data
    private long pageIndex = 0;
    /**
     * Set before a request so its page replaces the adapter's data; cleared when the request
     * completes or fails.
     */
    private boolean isRefresh = false;
    /**
     * Set before a pull-up request so its page is appended, and so a failed request can roll
     * pageIndex back.
     */
    private boolean isLoadMore = false;
    private User user;


    @Override
    protected void onCreateViewLazy(Bundle savedInstanceState) {
        super.onCreateViewLazy(savedInstanceState);
        setContentView(R.layout.fragment_business_evaluation_good);
        // The arguments must hold a User under "data", because every request reads user.uid and a
        // null User would throw there.
        user = (User) getArguments().get("data");
        init();
        // The first load counts as a refresh, so its page goes in through setData rather than
        // addData.
        isRefresh = true;
        getSellerCommentHistoryPage(pageIndex);
    }

    private void init() {
        pullToRefreshListView = (PullToRefreshListView) findViewById(R.id.pullToRefreshListView);

        //设置空数据页面
        View emptyView = View.inflate(getActivity(), R.layout.view_listview_empty_view, null);
        pullToRefreshListView.setEmptyView(emptyView);

        // BOTH turns on the header for pull-down refresh and the footer for pull-up paging.
        pullToRefreshListView.setMode(PullToRefreshBase.Mode.BOTH);
        // The (true, false) proxy changes only the header labels; the (false, true) call below
        // changes only the footer labels.
        ILoadingLayout startLabels = pullToRefreshListView.getLoadingLayoutProxy(true, false);
        startLabels.setPullLabel("下拉刷新...");// 刚下拉时，显示的提示
        startLabels.setRefreshingLabel("正在载入...");// 刷新时
        startLabels.setReleaseLabel("放开刷新...");// 下拉达到一定距离时，显示的提示

        ILoadingLayout endLabels = pullToRefreshListView.getLoadingLayoutProxy(false, true);
        endLabels.setPullLabel("上拉加载更多...");// 刚上拉时，显示的提示
        endLabels.setRefreshingLabel("正在载入...");// 加载时
        endLabels.setReleaseLabel("放开刷新...");// 上拉达到一定距离时，显示的提示
        adapter = new CommentFrameCommentItemAdapter(getActivity());
        pullToRefreshListView.setAdapter(adapter);

        pullToRefreshListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                isRefresh = true;
                // The page resets to 0 and the list is cleared before the request, so a refresh
                // always starts again from the first page.
                pageIndex = 0;
                adapter.clearData();
                getSellerCommentHistoryPage(pageIndex);
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                isLoadMore = true;
                // The page moves forward before the request is sent, and onNext or onError steps
                // it back if that page fails.
                pageIndex++;
                getSellerCommentHistoryPage(pageIndex);
            }
        });
    }

    /**
     * 请求卖家评论记录
     */
    private void getSellerCommentHistoryPage(long pageIndex) {
        // A fresh service is created for each request, so no Retrofit state is kept in the
        // fragment.
        AuctionService auctionService = RetrofitProvider.provideRetrofitInstance(0).create(AuctionService.class);
        Observable<BaseBean> observable = auctionService.getSellerCommentHistoryPage(user.uid, 1, pageIndex);
        // Work runs on the io scheduler and results arrive on the main thread, so the adapter and
        // list are only touched on the UI thread.
        observable.
                subscribeOn(Schedulers.io()).//网络请求在子线程中
                        observeOn(AndroidSchedulers.mainThread()).//结果回调到UI线程中
                        subscribe(new DisposableObserver<BaseBean>() {

            @Override
            public void onNext(BaseBean value) {
                // Only a "success" status is read. Any other status leaves the list as it is and
                // steps a pull-up's page back, and onComplete still ends the refresh.
                if (value.getStatus().equals("success")) {
                    Map<String, Object> maps = (Map<String, Object>) value.getValue();
                    List<RecordComment> data = OrderParser.parseRecordComment(maps.get("list"));
                    // An empty page only shows the "no more" toast and leaves the list as it is.
                    if (data.size() <= 0) {
                        showToast("没有更多了");
                    } else {
                        if (isRefresh) {
                            adapter.setData(data);
                        }
                        if (isLoadMore) {
                            adapter.addData(data);
                        }
                    }
                } else if (isLoadMore) {
                    // Stepping the page back lets the next pull-up ask for the same page again.
                    BusinessEvaluationGoodFragment.this.pageIndex--;
                }
            }

            @Override
            public void onError(Throwable e) {
                // In RxJava onComplete does not run after onError, so the same cleanup as
                // onComplete has to be repeated here.
                showNetworkError();
                if (isLoadMore) {
                    BusinessEvaluationGoodFragment.this.pageIndex--;
                }
                StyledDialog.dismissLoading();
                pullToRefreshListView.onRefreshComplete();
                isLoadMore = false;
                isRefresh = false;
            }

            @Override
            public void onComplete() {
                StyledDialog.dismissLoading();
                pullToRefreshListView.onRefreshComplete();
                isLoadMore = false;
                isRefresh = false;
            }

            @Override
            protected void onStart() {
                super.onStart();
                // The loading dialog opens when the subscription starts, before any result, and is
                // closed in onComplete or onError.
                StyledDialog.buildLoading(getActivity(), "正在加载", true, false).show();
            }
        });
    }
}
