/*
 * Lists buyer orders in the delivery state, fetched through
 * OrderHandingPresenter.getOrderByState("2") with this fragment as the result listener. Only
 * pull-down is enabled, and each resume, pull-down or delayed-receive callback requests the whole
 * list again. The presenter reports through the onRetrofit callbacks: success replaces the rows,
 * while errors and completion stop the refresh indicator. Tapping a row opens
 * OrderGPDetailActivity for gongPengAuction goods and OrderDetailActivity for any other type.
 */
package com.belrorel.souge.view.impl.order.buyer;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.Toast;

import com.handmark.pulltorefresh.library.ILoadingLayout;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.shizhefei.fragment.LazyFragment;
import com.belrorel.souge.R;
import com.belrorel.souge.bean.enums.GoodType;
import com.belrorel.souge.bean.shop.Order;
import com.belrorel.souge.interfaces.listener.IRetrofitResultListener;
import com.belrorel.souge.model.TaskManager;
import com.belrorel.souge.presenter.order.OrderHandingPresenter;
import com.belrorel.souge.presenter.order.OrderParser;
import com.belrorel.souge.utils.ActivityUtil;
import com.belrorel.souge.view.impl.order.buyer.adapter.OrderDeliveredAdapter;

import java.util.List;

/**
 * @description:描述：商品派送中订单列表
 */
public class OrderDeliveredFragment extends LazyFragment implements IRetrofitResultListener, OrderDeliveredAdapter.IDelayReceiveOrderListener {


    private PullToRefreshListView pullToRefreshListView;
    private OrderDeliveredAdapter adapter;


    @Override
    protected void onCreateViewLazy(Bundle savedInstanceState) {
        super.onCreateViewLazy(savedInstanceState);
        setContentView(R.layout.fragment_order_delivered);
        init();
    }

    @Override
    protected void onResumeLazy() {
        super.onResumeLazy();
        // Every resume fetches the list again, so rows changed elsewhere show up on return.
        getOrder();
    }

    private void init() {
        pullToRefreshListView = (PullToRefreshListView) findViewById(R.id.pullToRefreshListView);
        final View emptyView = View.inflate(TaskManager.getInstance().getCurrentContext(), R.layout.view_listview_empty_view, null);
        pullToRefreshListView.setEmptyView(emptyView);
        //设置下拉刷新功能
        pullToRefreshListView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
        ILoadingLayout startLabels = pullToRefreshListView
                .getLoadingLayoutProxy(true, false);
        startLabels.setPullLabel("下拉刷新...");
        startLabels.setRefreshingLabel("正在载入...");
        startLabels.setReleaseLabel("放开刷新...");

        ILoadingLayout endLabels = pullToRefreshListView.getLoadingLayoutProxy(
                false, true);
        endLabels.setPullLabel("上拉加载更多...");
        endLabels.setRefreshingLabel("正在载入...");
        endLabels.setReleaseLabel("放开刷新...");
        adapter = new OrderDeliveredAdapter(TaskManager.getInstance().getCurrentContext());
        // The adapter calls delayReceiveOrderSuccess on this fragment after a delayed receive
        // succeeds.
        adapter.setListener(this);
        pullToRefreshListView.setAdapter(adapter);
        pullToRefreshListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                // Rows are emptied before the request; onRetrofitSuccess then sets the new list.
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
                // The order type chooses the detail screen; the same Order is passed to either
                // activity by ActivityUtil.
                Order order = (Order) parent.getAdapter().getItem(position);
                if (order.goodType == GoodType.gongPengAuction) {
                    ActivityUtil.startActivity((Activity) TaskManager.getInstance().getCurrentContext(),OrderGPDetailActivity.class,order);
                } else {
                    ActivityUtil.startActivity((Activity) TaskManager.getInstance().getCurrentContext(),OrderDetailActivity.class,order);
                }
            }
        });

    }

    private void getOrder() {
        // A new presenter is made for each request, and its results come back through this
        // fragment's onRetrofit callbacks.
        OrderHandingPresenter presenter = new OrderHandingPresenter(this);
        presenter.getOrderByState("2");
    }

    @Override
    public void onRetrofitCompleted() {
        pullToRefreshListView.onRefreshComplete();

    }

    @Override
    public void onRetrofitError(Throwable e) {
        pullToRefreshListView.onRefreshComplete();
        // A network error keeps the current rows; only the indicator stops and a message is shown.
        showNetworkError();
    }

    @Override
    public void onRetrofitStart() {

    }

    @Override
    public void onRetrofitSuccess(Object object) {
        List<Order> orderList = OrderParser.parseOrderList(object);
        // An empty list clears the rows and shows a toast.
        if (orderList.size() <= 0) {
            adapter.clearData();
            Toast.makeText(getApplicationContext(), "没有更多了", Toast.LENGTH_SHORT).show();
            return;
        }
        // setData replaces the rows, so a pull-down that skipped clearData still shows no
        // duplicates.
        adapter.setData(orderList);
    }

    @Override
    public void onRetrofitFailure(String error) {
        // The presenter's error text is shown as-is; the rows are left unchanged.
        showToast(error);
    }

    @Override
    public void delayReceiveOrderSuccess() {
        // A successful delayed receive reloads the list, so the rows reflect that order's new
        // state.
        adapter.clearData();
        getOrder();
    }
}
