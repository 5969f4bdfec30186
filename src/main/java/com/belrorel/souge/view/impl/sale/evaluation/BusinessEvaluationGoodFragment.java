/*
 * Shows a seller's comment history as a paged list: pulling down reloads from page 0, and pulling
 * up fetches the next page and adds it to the list. Every load goes through
 * getSellerCommentHistoryPage, which runs the request on an IO thread and handles the reply on the
 * main thread. The caller sets the shared pageIndex and the isRefresh and isLoadMore flags before
 * each request. The observer reads them to decide whether to replace or append rows, and clears
 * both flags when the request ends.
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

public class BusinessEvaluationGoodFragment extends LazyFragment{
    private PullToRefreshListView pullToRefreshListView;
    private User user;
    /**
     * Page number sent to the service, starting at 0. A pull-up raises it, and it is lowered again
     * if that pull-up fails.
     */
    private long pageIndex=0;
    /**
     * The caller sets one of these before a request. onNext reads them to replace or append rows,
     * and onComplete and onError reset both.
     */
    private boolean isRefresh =false;
    private boolean isLoadMore =false;
    private BusinessEvaluationItemAdapter adapter;//适配器

    @Override
    protected void onCreateViewLazy(Bundle savedInstanceState) {
        super.onCreateViewLazy(savedInstanceState);
        setContentView(R.layout.fragment_business_evaluation_good);
        // The arguments must hold a User under "data", or this line fails. That user's uid is sent
        // with every page request.
        user= (User) getArguments().get("data");
        init();
        // The first load is treated as a refresh, so onNext replaces the adapter's rows.
        isRefresh =true;
        getSellerCommentHistoryPage(pageIndex);
    }


    private void init() {
        pullToRefreshListView = (PullToRefreshListView) findViewById(R.id.pullToRefreshListView);
        View emptyView = View.inflate(getActivity(),
                R.layout.view_listview_empty_view, null);
        //当listview的条目为空时显示
        pullToRefreshListView.setEmptyView(emptyView);
        //设置刷新模式
        pullToRefreshListView.setMode(PullToRefreshBase.Mode.BOTH);
        //设置刷新时的一些文本显示
        ILoadingLayout startLabels = pullToRefreshListView
                .getLoadingLayoutProxy(true, false); // 得到顶部布局的代理来设置
        // 下拉刷新
        startLabels.setPullLabel("下拉刷新...");// 刚下拉时，显示的提示
        startLabels.setRefreshingLabel("正在载入...");// 刷新时
        startLabels.setReleaseLabel("放开刷新...");// 下来达到一定距离时，显示的提示

        //底部加载更多配置
        ILoadingLayout endLabels = pullToRefreshListView.getLoadingLayoutProxy(
                false, true); // 得到底部布局的代理来设置
        // 上拉加载更多
        endLabels.setPullLabel("上拉加载更多...");// 刚下拉时，显示的提示
        endLabels.setRefreshingLabel("正在载入...");// 刷新时
        endLabels.setReleaseLabel("放开刷新...");// 下来达到一定距离时，显示的提示
        //适配器
        adapter=new BusinessEvaluationItemAdapter(getActivity());
        pullToRefreshListView.setAdapter(adapter);
        //刷新数据
        pullToRefreshListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {

            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                isRefresh=true;
                // Resets to page 0 and clears the rows before the request, so the list is rebuilt
                // from the start instead of mixing with pages already loaded.
                pageIndex=0;
                adapter.clearData();
                getSellerCommentHistoryPage(pageIndex);
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                isLoadMore=true;
                // Advances before the request and is undone in onError. For example, page 2
                // becomes 3, then goes back to 2 on failure, so the next pull-up asks for page 3
                // again.
                pageIndex++;
                getSellerCommentHistoryPage(pageIndex);
            }
        });
    }

    /**
     * 卖家评价记录:分页列表
     * @param pageIndex 页数
     */
    private void getSellerCommentHistoryPage(long pageIndex){
        AuctionService auctionService = RetrofitProvider.provideRetrofitInstance(0).create(AuctionService.class);
        // Here pageIndex is the method parameter, which shadows the field. The second argument, 1,
        // is fixed for every call.
        auctionService.getSellerCommentHistoryPage(user.uid,1,pageIndex)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new DisposableObserver<BaseBean>() {
                    @Override
                    public void onStart() {
                        super.onStart();
                        // Shown on the main thread, since subscribe is called from there, and
                        // dismissed by onComplete or onError.
                        StyledDialog.buildLoading(getActivity(),"正在加载",true,false).show();
                    }

                    @Override
                    public void onComplete() {
                        StyledDialog.dismissLoading();
                        // Stops the pull animation so the list can be pulled again.
                        pullToRefreshListView.onRefreshComplete();
                        isLoadMore=false;
                        isRefresh=false;
                    }

                    @Override
                    public void onError(Throwable e) {
                        if (isLoadMore) {
                            // Written with the class name because the parameter shadows the field.
                            // Only a failed pull-up rolls the page back; a failed refresh stays at
                            // page 0.
                            BusinessEvaluationGoodFragment.this.pageIndex--;
                        }
                        showNetworkError();
                        StyledDialog.dismissLoading();
                        pullToRefreshListView.onRefreshComplete();
                        isLoadMore=false;
                        isRefresh=false;
                    }

                    @Override
                    public void onNext(BaseBean bean) {
                        // Any other status leaves the list unchanged, and onComplete still resets
                        // the flags.
                        if (bean.getStatus().equals("success")) {
                            List<RecordComment> recordCommentList=
                                    OrderParser.parseRecordComment(((Map)bean.getValue()).get("list"));
                            // An empty page only shows a toast and leaves the current rows in
                            // place, for a refresh as well as for a load-more.
                            if (recordCommentList.size()<=0)
                            {
                                showToast("没有更多了");
                                return;
                            }
                            // A refresh replaces all rows with this page, and a load-more appends
                            // the page after the existing rows.
                            if (isRefresh) {

                                adapter.setData(recordCommentList);
                            }
                            if (isLoadMore) {
                                adapter.addData(recordCommentList);
                            }
                        }
                    }
                });
    }



}
