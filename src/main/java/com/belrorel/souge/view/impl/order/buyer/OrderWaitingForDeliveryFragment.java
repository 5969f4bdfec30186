/*
 * Shows the buyer's orders in state "1" in a pull-to-refresh list that is built only once the lazy
 * fragment is first shown. onCreateViewLazy sets the layout and wires the list through init.
 * Resuming the fragment and pulling down both call getOrder, which starts a presenter request with
 * this fragment as its result listener. The presenter answers through the IRetrofitResultListener
 * callbacks: success parses the response into Order objects for the adapter, while completion and
 * error stop the refresh spinner. Tapping a row opens a detail screen chosen by the order's good
 * type.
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
import com.belrorel.souge.view.impl.order.buyer.adapter.OrderWaitForDeliveryAdapter;

import java.util.List;

public class OrderWaitingForDeliveryFragment extends LazyFragment implements IRetrofitResultListener{

    /**
     * 待发货
     * 1 待发货
     */

    private PullToRefreshListView pullToRefreshListView;

    /**
     * Holds the rows shown; it is filled only from onRetrofitSuccess and emptied on pull-down or
     * an empty result.
     */
    private OrderWaitForDeliveryAdapter adapter;


    @Override
    protected void onCreateViewLazy(Bundle savedInstanceState) {
        super.onCreateViewLazy(savedInstanceState);
        // The layout is set first because init looks up the list view by id.
        setContentView(R.layout.fragment_order_wait_delivery);

        init();
    }

    @Override
    protected void onResumeLazy() {
        super.onResumeLazy();
        // Requests on every resume, and each result replaces the list.
        getOrder();
    }

    private void init() {
        pullToRefreshListView = (PullToRefreshListView) findViewById(R.id.pullToRefreshListView);
        // The list shows this view in place of rows whenever the adapter is empty.
        View view = View.inflate(TaskManager.getInstance().getCurrentContext(), R.layout.view_listview_empty_view, null);
        pullToRefreshListView.setEmptyView(view);
        // Only the pull-down gesture is enabled on this list.
        pullToRefreshListView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
        // The flags (true, false) select the header loading layout alone, so these labels apply to
        // the pull-down indicator.
        ILoadingLayout startloadLayout = pullToRefreshListView.getLoadingLayoutProxy(true, false);
        startloadLayout.setPullLabel("下拉刷新...");
        startloadLayout.setRefreshingLabel("正在载入...");
        startloadLayout.setReleaseLabel("放开刷新...");
        ILoadingLayout endloadLayout = pullToRefreshListView.getLoadingLayoutProxy(false, true);
        endloadLayout.setPullLabel("上拉加载更多...");
        endloadLayout.setRefreshingLabel("正在载入...");
        endloadLayout.setReleaseLabel("放开刷新...");
        adapter = new OrderWaitForDeliveryAdapter(TaskManager.getInstance().getCurrentContext());
        pullToRefreshListView.setAdapter(adapter);
        pullToRefreshListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                // Old rows are dropped before the request, so the list stays empty until the new
                // result arrives.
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
                // The position counts rows as the list view sees them, so the item is read through
                // the parent's adapter, not the adapter field.
                Order order = (Order) parent.getAdapter().getItem(position);
                // Only gongPengAuction orders open OrderGPDetailActivity; every other type opens
                // OrderDetailActivity. Both receive the tapped Order.
                if(order.goodType == GoodType.gongPengAuction){
                    ActivityUtil.startActivity((Activity) TaskManager.getInstance().getCurrentContext(), OrderGPDetailActivity.class,order);
                }else {
                    ActivityUtil.startActivity((Activity) TaskManager.getInstance().getCurrentContext(), OrderDetailActivity.class,order);
                }
            }
        });
    }

    private void getOrder() {
        // Each request builds a new presenter with this fragment as its listener. The state code
        // "1" selects the orders listed here.
        new OrderHandingPresenter(this).getOrderByState("1");
    }


    @Override
    public void onRetrofitCompleted() {
        // Ends the pull-down spinner whether or not rows came back.
        pullToRefreshListView.onRefreshComplete();
    }

    @Override
    public void onRetrofitError(Throwable e) {
        // The spinner is stopped on errors too, so the list can be pulled again.
        pullToRefreshListView.onRefreshComplete();
        showNetworkError();
    }

    @Override
    public void onRetrofitSuccess(Object t) {

        // Turns the raw response into orders. The size check below needs a non-null list.
        List<Order> list = OrderParser.parseOrderList(t);

        // An empty result clears the list.
        if(list.size() <= 0){
            adapter.clearData();
            Toast.makeText(TaskManager.getInstance().getCurrentContext(),"没有更多了",Toast.LENGTH_SHORT).show();
            return;
        }

        adapter.setData(list);

    }

    @Override
    public void onRetrofitStart() {

    }

    @Override
    public void onRetrofitFailure(String exception) {
        // Shows the failure message text as received.
        showToast(exception);
    }
}
