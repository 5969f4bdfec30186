/*
 * Shows the buyer's finished orders in a pull-to-refresh list that loads pages from
 * BuyerOrderService.finishOrderRecord: pulling down reloads the first page and pulling up asks for
 * the next one. The fields pageIndex, isRefresh and isLoadMore are shared by the pull listeners,
 * the lifecycle callbacks and the reply observer. Each caller sets them before calling getOrder,
 * and the observer reads them to choose between replacing and appending rows. Tapping a row opens
 * OrderDetailActivity with that Order. The adapter's delete callback opens a confirm dialog whose
 * delete action calls the delete service and, on success, reloads from page 0.
 */
package com.belrorel.souge.view.impl.order.buyer;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.handmark.pulltorefresh.library.ILoadingLayout;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.hss01248.dialog.StyledDialog;
import com.shizhefei.fragment.LazyFragment;
import com.belrorel.souge.R;
import com.belrorel.souge.bean.base.BaseBean;
import com.belrorel.souge.bean.shop.Order;
import com.belrorel.souge.model.TaskManager;
import com.belrorel.souge.presenter.order.OrderParser;
import com.belrorel.souge.provider.RetrofitProvider;
import com.belrorel.souge.retrofit.service.BuyerOrderService;
import com.belrorel.souge.view.impl.order.buyer.adapter.OrderCompletedAdapter;
import com.trello.rxlifecycle2.android.FragmentEvent;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.observers.DisposableObserver;
import io.reactivex.schedulers.Schedulers;

import java.util.List;
import java.util.Map;

public class OrderCompletedFragment extends LazyFragment {

    /**
     * Set in onAttach and used to inflate and build the delete dialog, so it is null until the
     * fragment is attached.
     */
    private Context mContext;


    private PullToRefreshListView pullToRefreshListView;
    /**
     * Zero-based page number: a pull-up increments it before the request, and a failed load more
     * decrements it back.
     */
    private long pageIndex = 0;//当前页
    private OrderCompletedAdapter adapter;
    private boolean isRefresh = false; //下拉刷新
    private boolean isLoadMore = false; //上啦加载更多

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        this.mContext = activity;
    }

    @Override
    protected void onCreateViewLazy(Bundle savedInstanceState) {
        super.onCreateViewLazy(savedInstanceState);
        setContentView(R.layout.fragment_order_completed);
        init();
        //设置顶级刷新标志
        isRefresh = true;

    }

    @Override
    protected void onResumeLazy() {
        super.onResumeLazy();
        // Each resume resets to page 0 in refresh mode, so the first page replaces the current
        // rows instead of being appended.
        isRefresh = true;
        pageIndex = 0;
        getOrder(null);

    }

    private void init() {
        pullToRefreshListView = ((PullToRefreshListView) findViewById(R.id.pullToRefreshListView));
        // Shown by the list whenever the adapter has no rows, for example after a refresh returns
        // an empty page.
        View emptyView = View.inflate(TaskManager.getInstance().getCurrentContext(), R.layout.view_listview_empty_view, null);
        pullToRefreshListView.setEmptyView(emptyView);
        //设置下拉刷新,上拉加载更多功能
        pullToRefreshListView.setMode(PullToRefreshBase.Mode.BOTH);
        // Header labels (pull down); the footer labels below belong to the pull-up side.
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
        adapter = new OrderCompletedAdapter(TaskManager.getInstance().getCurrentContext());
        pullToRefreshListView.setAdapter(adapter);
        // The adapter reports the row position whose delete control was pressed; startDeleteOrder
        // later uses it as an index into adapter.getData().
        adapter.setmListener(pos -> {
            showDeleteDialog(pos);
        });

        pullToRefreshListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                isRefresh = true;
                pageIndex = 0;
                // Rows are cleared before the request, and the reply then fills them through
                // setData because isRefresh is set.
                adapter.clearData();
                getOrder(null);
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                isLoadMore = true;
                // Example: after page 0 is shown, a pull-up moves this to 1 and requests "1"; if
                // that request fails, onError moves it back to 0.
                pageIndex++;
                getOrder(pageIndex + "");
            }
        });
        pullToRefreshListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Order order = (Order) parent.getItemAtPosition(position);
                Intent intent = new Intent(TaskManager.getInstance().getCurrentContext(), OrderDetailActivity.class);
                // The Order goes in as an Intent extra under the key "data", so Order must be
                // Serializable or Parcelable for this call to compile.
                intent.putExtra("data", order);
                TaskManager.getInstance().getCurrentContext().startActivity(intent);
            }
        });
    }

    /**
     * A null page argument is sent as-is for the first page. How a reply is applied depends on the
     * flags: isRefresh replaces the rows and isLoadMore appends them. Both flags are cleared in
     * onComplete; a failed load more also clears isLoadMore and steps the page back in onError.
     */
    private void getOrder(String pageIndex) {
        String userKey = TaskManager.getInstance().getUserKey();
        RetrofitProvider.provideRetrofitInstance(0)
                .create(BuyerOrderService.class)
                .finishOrderRecord(userKey, pageIndex)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .compose(this.<BaseBean>bindUntilEvent(FragmentEvent.DESTROY))
                .subscribe(new DisposableObserver<BaseBean>() {
                    @Override
                    public void onStart() {
                        super.onStart();
                    }

                    @Override
                    public void onNext(BaseBean baseBean) {
                        // Only a "success" status updates rows; any other status changes nothing
                        // here, and onComplete still stops the refresh indicator.
                        if (baseBean.getStatus().equals("success")) {
                            // The reply value is cast to a map whose "list" entry holds the raw
                            // orders for OrderParser.
                            Map<String, Object> map = (Map<String, Object>) baseBean.getValue();
                            List<Order> orderList = OrderParser.parseOrderList(map.get("list"));
                            // An empty page shows a toast; on a refresh the rows are emptied,
                            // otherwise the adapter keeps its current rows.
                            if (orderList.size() <= 0) {
                                if (isRefresh) {
                                    adapter.setData(orderList);
                                }
                                Toast.makeText(TaskManager.getInstance().getCurrentContext(), "没有更多了", Toast.LENGTH_SHORT).show();
                                return;
                            }
                            // If neither flag is set, for example a reply arriving after
                            // onComplete has cleared them, the rows stay unchanged.
                            if (isRefresh) {
                                adapter.setData(orderList);
                            }
                            if (isLoadMore) {
                                adapter.addData(orderList);
                            }
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        Toast.makeText(TaskManager.getInstance().getCurrentContext(), "网络错误，请重试……", Toast.LENGTH_SHORT).show();
                        // RxJava calls either onError or onComplete, not both, so each one has to
                        // stop the refresh indicator itself.
                        pullToRefreshListView.onRefreshComplete();
                        if (isLoadMore) {
                            // The field is qualified because inside this observer the name
                            // pageIndex refers to getOrder's String parameter.
                            OrderCompletedFragment.this.pageIndex--;
                        }
                        isLoadMore = false;
                    }

                    @Override
                    public void onComplete() {
                        pullToRefreshListView.onRefreshComplete();
                        isLoadMore = false;
                        isRefresh = false;
                    }
                });
    }

    /**
     * The view with id ok is labelled and wired as the cancel action, and the view with id cancel
     * as the delete action.
     */
    private void showDeleteDialog(int pos) {
        View customView = LayoutInflater.from(mContext).inflate(R.layout.dialog_title_content_ok_cancel, null, false);
        customView.findViewById(R.id.title).setVisibility(View.GONE);
        ((TextView) customView.findViewById(R.id.content)).setText("确认删除订单吗?");
        TextView cancel = customView.findViewById(R.id.ok);
        cancel.setText("取消");
        TextView ok = customView.findViewById(R.id.cancel);
        ok.setText("删除");
        final Dialog dlg = StyledDialog.buildCustom(mContext, customView, Gravity.CENTER).show();
        // A touch outside the dialog dismisses it without deleting.
        dlg.setCanceledOnTouchOutside(true);
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dlg.dismiss();
            }
        });
        ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // pos was captured when the dialog was built; the order id is read from the
                // adapter at that position only when this is clicked.
                startDeleteOrder(pos);
                dlg.dismiss();
            }
        });
    }

    /**
     * On a "success" reply the list is reloaded from page 0 in refresh mode; otherwise the
     * server's error tip or the throwable message is toasted, where appending "" turns a null into
     * the text "null".
     */
    private void startDeleteOrder(int i) {
        RetrofitProvider.provideRetrofitInstance(0)
                .create(BuyerOrderService.class)
                .deleteOrder(TaskManager.getInstance().getUserKey(), ((Order) adapter.getData().get(i)).getId())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .compose(this.<BaseBean>bindUntilEvent(FragmentEvent.DESTROY))
                .subscribe(baseBean -> {
                    if ("success".equals(baseBean.getStatus())) {
                        showToast("删除成功！");
                        pageIndex = 0;
                        isRefresh = true;
                        isLoadMore = false;
                        // Unlike resume and pull-down, which pass null, this reload requests the
                        // first page with the string "0".
                        getOrder(pageIndex + "");
                    } else {
                        showToast(baseBean.getErrorTip() + "");
                    }
                }, throwable -> {
                    showToast(throwable.getMessage() + "");
                });
    }

}
