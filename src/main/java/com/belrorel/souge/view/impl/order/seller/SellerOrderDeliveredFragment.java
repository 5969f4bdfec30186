/*
 * Shows the seller's orders in one state, requested with state "2", in a pull-to-refresh list and
 * opens SellerOrderDetailActivity with the tapped Order. The fragment is the listener of a
 * SellerOrderHandingPresenter. Loads start when the lazy view is first built and on each
 * pull-down, and results come back through the IRetrofitResultListener callbacks. The isRefresh
 * flag links the two ends: it is raised before each request and decides whether the parsed list
 * replaces the adapter's data.
 */
package com.belrorel.souge.view.impl.order.seller;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.Toast;

import com.handmark.pulltorefresh.library.ILoadingLayout;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.hss01248.dialog.StyledDialog;
import com.shizhefei.fragment.LazyFragment;
import com.belrorel.souge.R;
import com.belrorel.souge.bean.shop.Order;
import com.belrorel.souge.interfaces.listener.IRetrofitResultListener;
import com.belrorel.souge.model.TaskManager;
import com.belrorel.souge.presenter.order.OrderParser;
import com.belrorel.souge.presenter.order.SellerOrderHandingPresenter;
import com.belrorel.souge.utils.ActivityUtil;
import com.belrorel.souge.view.impl.order.seller.adapter.SellerOrderDeliveredAdapter;

import java.util.List;

public class SellerOrderDeliveredFragment extends LazyFragment implements IRetrofitResultListener {
    private PullToRefreshListView pullToRefreshListView;
    private SellerOrderDeliveredAdapter adapter;
    /**
     * Raised just before each request; onRetrofitSuccess writes to the adapter only while it is
     * true, and lowers it after one write.
     */
    private boolean isRefresh = false;

    @Override
    protected void onCreateViewLazy(Bundle savedInstanceState) {
        super.onCreateViewLazy(savedInstanceState);
        setContentView(R.layout.fragment_seller_order_delivered);
        // init must run before the first load so the list and adapter exist by the time the
        // presenter calls back.
        init();
        isRefresh = true;
        getOrder();
    }

    private void init() {
        pullToRefreshListView = (PullToRefreshListView) findViewById(R.id.pullToRefreshListView);
        View emptyView = View.inflate(TaskManager.getInstance().getCurrentContext(), R.layout.view_listview_empty_view, null);
        pullToRefreshListView.setEmptyView(emptyView);
        // Only a pull from the top of the list triggers a refresh.
        pullToRefreshListView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
        ILoadingLayout startLabes = pullToRefreshListView.getLoadingLayoutProxy(true, false);
        startLabes.setPullLabel("下拉刷新...");
        startLabes.setRefreshingLabel("正在载入...");
        startLabes.setReleaseLabel("放开刷新...");

        ILoadingLayout endLabes = pullToRefreshListView.getLoadingLayoutProxy(false, true);
        endLabes.setPullLabel("上拉加载更多...");
        endLabes.setRefreshingLabel("正在载入...");
        endLabes.setReleaseLabel("放开刷新...");

        adapter = new SellerOrderDeliveredAdapter(TaskManager.getInstance().getCurrentContext());
        pullToRefreshListView.setAdapter(adapter);

        pullToRefreshListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                isRefresh = true;
                // Rows are cleared first, so the list shows the empty view until the new result
                // arrives and setData fills it.
                adapter.clearData();
                getOrder();
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {

            }
        });

        pullToRefreshListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Reading through the parent's adapter rather than the field keeps position
                // aligned with any header rows the pull-to-refresh list adds.
                Order order = (Order) parent.getAdapter().getItem(position);
                ActivityUtil.startActivity((Activity) TaskManager.getInstance().getCurrentContext(), SellerOrderDetailActivity.class, order);
            }
        });
    }

    private void getOrder(){
        new SellerOrderHandingPresenter(this).getOrderByState("2");
    }

    @Override
    public void onRetrofitCompleted() {
        // Stops the pull spinner and closes the loading dialog opened in onRetrofitStart;
        // onRetrofitError does the same before its error message.
        pullToRefreshListView.onRefreshComplete();
        StyledDialog.dismissLoading();
    }

    @Override
    public void onRetrofitError(Throwable e) {
        StyledDialog.dismissLoading();
        pullToRefreshListView.onRefreshComplete();
        showNetworkError();
    }

    @Override
    public void onRetrofitSuccess(Object object) {
        List<Order> orders = OrderParser.parseOrderList(object);
        // An empty result shows a toast and leaves the adapter untouched; isRefresh stays true, so
        // the next non-empty result is still written.
        if (orders.size() <= 0){
            Toast.makeText(TaskManager.getInstance().getCurrentContext(), "没有更多了", Toast.LENGTH_SHORT).show();
            return;
        }
        if (isRefresh){
            isRefresh = false;
            adapter.setData(orders);
        }
    }

    @Override
    public void onRetrofitFailure(String failureMessage) {
        showToast(failureMessage);
    }

    @Override
    public void onRetrofitStart() {
        // Opened at the start of every request, including pull-down refreshes; closed by
        // onRetrofitCompleted or onRetrofitError.
        StyledDialog.buildLoading(TaskManager.getInstance().getCurrentContext(), "正在加载", false, false).show();
    }
}
