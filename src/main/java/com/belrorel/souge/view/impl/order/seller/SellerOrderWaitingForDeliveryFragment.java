/*
 * Lists the seller's orders that are waiting for delivery, in a pull-to-refresh list that loads on
 * lazy creation and on every pull-down. Fetching is handed to SellerOrderHandingPresenter, which
 * reports back through the IRetrofitResultListener callbacks this fragment implements.
 * onRetrofitStart shows a loading dialog, onRetrofitSuccess parses the reply with OrderParser, and
 * onRetrofitCompleted or onRetrofitError ends the refresh and dismisses the dialog. As in the
 * unpaid list, isRefresh decides whether a reply replaces the adapter's rows, and tapping a row
 * opens the delivery detail screen for that Order.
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
import com.belrorel.souge.view.impl.order.seller.adapter.SellerOrderWaitingForDeliveryAdapter;

import java.util.List;

public class SellerOrderWaitingForDeliveryFragment extends LazyFragment implements IRetrofitResultListener {

    private PullToRefreshListView pullToRefreshListView;
    /**
     * Raised before each fetch; onRetrofitSuccess fills the adapter only while it is set, then
     * clears it.
     */
    private boolean isRefresh = false;
    private SellerOrderWaitingForDeliveryAdapter adapter;

    @Override
    protected void onCreateViewLazy(Bundle savedInstanceState) {
        super.onCreateViewLazy(savedInstanceState);
        setContentView(R.layout.fragment_seller_order_wait_for_delivery);
        init();
        // Must be raised before getOrder, or the first reply would be ignored.
        isRefresh = true;
        getOrder();
    }

    private void init() {
        pullToRefreshListView = (PullToRefreshListView) findViewById(R.id.pullToRefreshListView);
        View emptyView = View.inflate(TaskManager.getInstance().getCurrentContext(),
                R.layout.view_listview_empty_view, null);
        pullToRefreshListView.setEmptyView(emptyView);
        pullToRefreshListView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
        ILoadingLayout startLabels = pullToRefreshListView.getLoadingLayoutProxy(true, false);
        startLabels.setPullLabel("下拉刷新...");// 刚下拉时，显示的提示
        startLabels.setRefreshingLabel("正在载入...");// 刷新时
        startLabels.setReleaseLabel("放开刷新...");// 下拉达到一定距离时，显示的提示

        ILoadingLayout endLabels = pullToRefreshListView.getLoadingLayoutProxy(false, true);
        endLabels.setPullLabel("上拉加载更多...");// 刚上拉时，显示的提示
        endLabels.setRefreshingLabel("正在载入...");// 刷新时
        endLabels.setReleaseLabel("放开刷新...");// 上拉达到一定距离时，显示的提示
        adapter = new SellerOrderWaitingForDeliveryAdapter(TaskManager.getInstance().getCurrentContext());
        pullToRefreshListView.setAdapter(adapter);
        pullToRefreshListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                isRefresh = true;
                // The list empties before the request, so a failed or empty reply leaves the empty
                // view showing.
                adapter.clearData();
                getOrder();
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {

            }
        });
        pullToRefreshListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                // The row is read back from the adapter as an Order and passed whole to the detail
                // screen; the cast requires the current context to be an Activity.
                Order order = (Order) adapterView.getAdapter().getItem(i);
                ActivityUtil.startActivity((Activity) TaskManager.getInstance().getCurrentContext(),
                        SellerOrderDetailWaitingForDeliveryActivity.class, order);
            }
        });
    }

    private void getOrder() {
        // Each fetch builds a new presenter with this fragment as its listener and asks for orders
        // in state "0" by string.
        new SellerOrderHandingPresenter(this).getOrderByState("0");
    }

    @Override
    public void onRetrofitCompleted() {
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
    public void onRetrofitSuccess(Object response) {
        // The raw reply is handed to OrderParser, which turns it into the list of Orders.
        List<Order> value = OrderParser.parseOrderList(response);
        // On an empty list the method returns before clearing isRefresh, so the next non-empty
        // reply still fills the adapter.
        if (value.size() <= 0) {
            Toast.makeText(TaskManager.getInstance().getCurrentContext(), "没有更多了", Toast.LENGTH_SHORT).show();
            return;
        }
        // With the flag down, the parsed list is dropped, because nothing appends to the adapter.
        if (isRefresh) {
            isRefresh = false;
            adapter.setData(value);
        }
    }

    @Override
    public void onRetrofitFailure(String msg) {
        // A failure reported by the presenter only shows its message as a toast.
        showToast(msg);
    }

    @Override
    public void onRetrofitStart() {
        StyledDialog.buildLoading(TaskManager.getInstance().getCurrentContext(), "正在加载", false, false).show();
    }
}
