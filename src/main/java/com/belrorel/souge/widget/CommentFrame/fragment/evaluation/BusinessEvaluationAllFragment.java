/*
 * Shows a seller's comment history as a pull-to-refresh list, paging through
 * AuctionService.getSellerCommentHistoryPage for the User passed in the arguments.
 * onCreateViewLazy builds the list and then loads page 0 as a refresh. Pulling down restarts at
 * page 0, and pulling up asks for the next page. The isRefresh and isLoadMore flags, set by the
 * gesture that started a request, tell the observer whether to replace or append the adapter's
 * rows, and both are cleared when the request ends. pageIndex is shared by the listener and the
 * observer, which steps it back when a pull-up fails.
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

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.observers.DisposableObserver;
import io.reactivex.schedulers.Schedulers;

import java.util.List;
import java.util.Map;

/**
 * 商户全部评价
 */

public class BusinessEvaluationAllFragment extends LazyFragment {

    private PullToRefreshListView pullToRefreshListView;

    private CommentFrameCommentItemAdapter adapter;

    /**
     * Zero-based number of the last page asked for; a pull-up advances it before sending the
     * request.
     */
    private long pageIndex = 0;

    private boolean isRefresh = false;
    /**
     * True while a pull-up request is in flight, so onNext appends rows and the failure paths undo
     * the page step.
     */
    private boolean isLoadMore = false;

    private User user;

    @Override
    protected void onCreateViewLazy(Bundle savedInstanceState) {
        super.onCreateViewLazy(savedInstanceState);
        setContentView(R.layout.fragment_business_evaluation_all);
        // The fragment must be created with a Bundle holding a User under "data"; otherwise user
        // stays null and the request fails on user.uid.
        user = (User) getArguments().get("data");
        init();
        isRefresh = true;
        getSellerCommentHistoryPage(pageIndex);
    }

    private void init() {
        pullToRefreshListView = (PullToRefreshListView) findViewById(R.id.pullToRefreshListView);
        View emptyView = View.inflate(getActivity(), R.layout.view_listview_empty_view, null);
        pullToRefreshListView.setEmptyView(emptyView);

        pullToRefreshListView.setMode(PullToRefreshBase.Mode.BOTH);
        ILoadingLayout startLabels = pullToRefreshListView.getLoadingLayoutProxy(true, false);
        startLabels.setPullLabel("下拉刷新...");
        startLabels.setRefreshingLabel("正在载入...");
        startLabels.setReleaseLabel("放开刷新...");
        ILoadingLayout endLabels = pullToRefreshListView.getLoadingLayoutProxy(false, true);
        endLabels.setPullLabel("上拉加载更多...");
        endLabels.setRefreshingLabel("正在载入...");
        endLabels.setReleaseLabel("放开刷新...");
        adapter = new CommentFrameCommentItemAdapter(getActivity());
        pullToRefreshListView.setAdapter(adapter);
        pullToRefreshListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                isRefresh = true;
                pageIndex = 0;
                // Rows are cleared before the reply arrives, so the list shows the empty view
                // until page 0 comes back.
                adapter.clearData();
                getSellerCommentHistoryPage(pageIndex);
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                isLoadMore = true;
                // Example: with pages 0 and 1 loaded, a pull-up moves pageIndex to 2 and asks for
                // page 2.
                ++pageIndex;
                getSellerCommentHistoryPage(pageIndex);
            }
        });
    }

    /**
     * The parameter hides the field of the same name, so the observer reaches the field through
     * the outer-class this when it steps the page back.
     */
    private void getSellerCommentHistoryPage(long pageIndex) {
        // The second argument is the only part of this request that differs among the three
        // evaluation fragments.
        RetrofitProvider.provideRetrofitInstance(0).create(AuctionService.class)
                .getSellerCommentHistoryPage(user.uid, 0, pageIndex)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new DisposableObserver<BaseBean>() {
                    @Override
                    public void onStart() {
                        super.onStart();
                        StyledDialog.buildLoading(getActivity(), "正在加载", true, false).show();
                    }

                    @Override
                    public void onNext(BaseBean baseBean) {
                        if (baseBean.getStatus().equals("success")) {
                            Map<String, Object> map = (Map<String, Object>) baseBean.getValue();
                            List<RecordComment> recordComment = OrderParser.parseRecordComment(map.get("list"));
                            // An empty page leaves the adapter as it is and only shows a toast;
                            // pageIndex keeps any step a pull-up made.
                            if(recordComment.size() <= 0){
                                showToast("没有更多了");
                                return;
                            }
                            // setData replaces the rows for a refresh, while addData below appends
                            // a pull-up's page after the rows already shown.
                            if (isRefresh) {
                                adapter.setData(recordComment);
                            }
                            if (isLoadMore) {
                                adapter.addData(recordComment);
                            }
                        } else if (isLoadMore) {
                            // A refused pull-up steps its page back, so the next pull asks for it again.
                            BusinessEvaluationAllFragment.this.pageIndex--;
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        // onError and onComplete are alternative endings, so each one must dismiss
                        // the dialog, stop the pull animation and clear both flags, or the list
                        // would stay in its refreshing state.
                        showNetworkError();
                        if (isLoadMore) {
                            // Example: a pull-up that moved pageIndex from 1 to 2 and then fails
                            // sets it back to 1, so the next pull-up asks for page 2 again.
                            BusinessEvaluationAllFragment.this.pageIndex--;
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
                });
    }

}
