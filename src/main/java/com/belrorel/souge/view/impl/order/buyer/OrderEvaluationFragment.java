/*
 * Shows the buyer's orders that still await an evaluation, in a pull-to-refresh list loaded page
 * by page from BuyerOrderService.waitCommentOrderRecord, with the request run on an IO thread and
 * the result handled on the main thread. Resume, pull-down, an EventOrderEvaluateSuccess event and
 * a successful delete all reset pageIndex to 0 and set isRefresh. Pull-up increments pageIndex and
 * sets isLoadMore, and onNext reads these flags to either replace or append adapter rows. The
 * fragment registers with EventBus when its lazy view is created and unregisters in onDestroy. A
 * row's delete action opens a confirmation dialog whose delete choice calls deleteOrder and then
 * reloads the first page.
 */
package com.belrorel.souge.view.impl.order.buyer;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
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
import com.belrorel.souge.bean.event.EventOrderEvaluateSuccess;
import com.belrorel.souge.bean.shop.OrderRecord;
import com.belrorel.souge.model.TaskManager;
import com.belrorel.souge.presenter.order.OrderParser;
import com.belrorel.souge.provider.RetrofitProvider;
import com.belrorel.souge.retrofit.service.BuyerOrderService;
import com.belrorel.souge.view.impl.order.buyer.adapter.OrderEvaluationAdapter;
import com.trello.rxlifecycle2.android.FragmentEvent;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.observers.DisposableObserver;
import io.reactivex.schedulers.Schedulers;

import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class OrderEvaluationFragment extends LazyFragment {


    /**
     * Set in onAttach and used by showDeleteDialog to inflate the dialog view and build the
     * dialog, so the fragment must be attached before a delete dialog is opened.
     */
    private Context mContext;
    private PullToRefreshListView pullToRefreshListView;
    private OrderEvaluationAdapter adapter;
    /**
     * Zero-based page counter. Load-more sends it as a decimal string; first-page loads pass null,
     * except the reload after a delete, which passes "0".
     */
    private long pageIndex = 0;
    /**
     * isRefresh and isLoadMore decide whether a successful response replaces or appends adapter
     * rows. onComplete and onError clear them, so the next gesture sets the mode again.
     */
    private boolean isRefresh = false;
    private boolean isLoadMore = false;

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        mContext = activity;
    }

    @Override
    protected void onCreateViewLazy(Bundle savedInstanceState) {
        super.onCreateViewLazy(savedInstanceState);
        setContentView(R.layout.fragment_order_evaluation);
        // Registering only after init means onEventEvaluateSuccess can't run before the adapter
        // exists, which matters because that handler calls adapter.clearData.
        EventBus.getDefault().register(this);
        init();

        isRefresh = true;
    }

    @Override
    protected void onResumeLazy() {
        super.onResumeLazy();
        // Every resume reloads the first page in refresh mode, so onNext replaces the rows with
        // setData instead of appending duplicates.
        isRefresh = true;
        pageIndex = 0;
        getOrder(null);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    /**
     * Delivered on the main thread because it touches the adapter. It clears the rows at once and
     * then refetches the first page.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventEvaluateSuccess(EventOrderEvaluateSuccess success){
        isRefresh = true;
        pageIndex = 0;
        adapter.clearData();
        getOrder(null);
    }

    private void init() {
        pullToRefreshListView = (PullToRefreshListView) findViewById(R.id.pullToRefreshListView);
        View emptyView = View.inflate(TaskManager.getInstance().getCurrentContext(), R.layout.view_listview_empty_view, null);
        pullToRefreshListView.setEmptyView(emptyView);
        // BOTH enables pull-down and pull-up. The two proxies below label the header (true, false)
        // and the footer (false, true) separately.
        pullToRefreshListView.setMode(PullToRefreshBase.Mode.BOTH);
        ILoadingLayout iLoadingLayout = pullToRefreshListView.getLoadingLayoutProxy(true, false);
        iLoadingLayout.setPullLabel("下拉刷新...");
        iLoadingLayout.setRefreshingLabel("正在载入...");
        iLoadingLayout.setReleaseLabel("放开刷新...");

        ILoadingLayout iLoadingLayout2 = pullToRefreshListView.getLoadingLayoutProxy(false, true);
        iLoadingLayout2.setPullLabel("上拉加载更多...");
        iLoadingLayout2.setRefreshingLabel("正在载入...");
        iLoadingLayout2.setReleaseLabel("放开刷新...");


        adapter = new OrderEvaluationAdapter(TaskManager.getInstance().getCurrentContext());
        pullToRefreshListView.setAdapter(adapter);

        // The adapter reports the tapped row's position, and that position is later used as an
        // index into adapter.getData().
        adapter.setmListener(pos ->{
            showDeleteDialog(pos);
        });

        pullToRefreshListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                isRefresh = true;
                pageIndex = 0;
                // Rows are cleared before the request, so stale rows disappear even when the
                // request then fails.
                adapter.clearData();//清除数据
                getOrder(null);
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                isLoadMore = true;
                // Incremented before the request, and onError decrements it again so a failed
                // load-more retries the same page; e.g. 2 becomes 3, the request errors, and it
                // goes back to 2.
                pageIndex++;
                getOrder(pageIndex + "");
            }
        });
        pullToRefreshListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            }
        });
    }


    private void getOrder(String pagNum) {
        RetrofitProvider
                .provideRetrofitInstance(0)
                .create(BuyerOrderService.class)
                .waitCommentOrderRecord(TaskManager.getInstance().getUserKey(), pagNum)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new DisposableObserver<BaseBean>() {
                    @Override
                    public void onStart() {
                        super.onStart();
                    }

                    @Override
                    public void onComplete() {
                        // Hides the header or footer spinner and clears both mode flags; Rx calls
                        // onComplete after onNext, so the flags are still set while the data is
                        // applied.
                        pullToRefreshListView.onRefreshComplete();
                        isLoadMore = false;
                        isRefresh = false;

                    }

                    @Override
                    public void onError(Throwable e) {
                        Toast.makeText(TaskManager.getInstance().getCurrentContext(), "网络错误，请重试……", Toast.LENGTH_SHORT).show();
                        pullToRefreshListView.onRefreshComplete();
                        // Only a load-more advanced the page, so only that mode rolls it back; a
                        // failed refresh keeps pageIndex at 0.
                        if (isLoadMore) {
                            pageIndex--;
                        }
                        isLoadMore = false;
                        isRefresh = false;
                    }

                    @Override
                    public void onNext(BaseBean baseBeen) {
                        // A status other than "success" changes nothing in the list, and
                        // onComplete still clears the flags.
                        if (baseBeen.getStatus().equals("success")) {
                            List<OrderRecord> data = OrderParser.parseOrderRecord(baseBeen.getValue());
                            // An empty page shows the "no more" toast; in refresh mode it also
                            // clears the existing rows, in load-more mode it leaves them untouched.
                            if (data.size() <= 0) {
                                if (isRefresh) {
                                    adapter.clearData();
                                }
                                Toast.makeText(TaskManager.getInstance().getCurrentContext(), "没有更多了", Toast.LENGTH_SHORT).show();
                            } else {
                                // One branch normally applies; if neither flag is set, the page is
                                // parsed but not shown.
                                if (isRefresh) {
                                    adapter.setData(data);
                                }
                                if (isLoadMore) {
                                    adapter.addData(data);
                                }
                            }
                        }
                    }
                });

    }

    /**
     * Builds a confirm dialog from a shared layout with its title hidden. The view with id ok is
     * labelled "取消" and only dismisses, while the view with id cancel is labelled "删除" and
     * performs the delete.
     */
    private void showDeleteDialog(int pos) {
        View view= LayoutInflater.from(mContext).inflate(R.layout.dialog_title_content_ok_cancel, null, false);
        view.findViewById(R.id.title).setVisibility(View.GONE);
        ((TextView)view.findViewById(R.id.content)).setText("确认删除订单吗?");
        TextView okBtn = view.findViewById(R.id.ok);
        okBtn.setText("取消");
        TextView cancelBtn = view.findViewById(R.id.cancel);
        cancelBtn.setText("删除");
        Dialog dialog = StyledDialog.buildCustom(mContext,view, Gravity.CENTER).show();
        // Tapping outside the dialog dismisses it without deleting anything.
        dialog.setCanceledOnTouchOutside(true);


        okBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        cancelBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startDeleteOrder(pos);
                dialog.dismiss();
            }
        });
    }


    /**
     * Reads merchantOrderId from the adapter row at pos, cast to OrderRecord, so pos must still
     * index the same row. bindUntilEvent(DESTROY) stops the result handlers from running after the
     * fragment is destroyed. On a success status, the first page is reloaded in refresh mode.
     * Otherwise the server's errorTip is shown, or the throwable's message on failure; appending
     * "" turns a null into the text "null".
     */
    private void startDeleteOrder(int pos) {
        RetrofitProvider
                .provideRetrofitInstance(0)
                .create(BuyerOrderService.class)
                .deleteOrder(TaskManager.getInstance().getUserKey(), ((OrderRecord) adapter.getData().get(pos)).merchantOrderId)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .compose(bindUntilEvent(FragmentEvent.DESTROY))
                .subscribe(result -> {
                    if ("success".equals(result.getStatus())) {
                        showToast("删除成功！");
                        pageIndex = 0;
                        isRefresh = true;
                        isLoadMore = false;
                        // The adapter isn't cleared first; a non-empty reply replaces the rows
                        // through setData, and an empty one clears them in the isRefresh branch.
                        getOrder(pageIndex + "");
                    } else {
                        showToast(result.getErrorTip() + "");
                    }
                }, (Throwable e) -> showToast(e.getMessage() + ""));
    }




}
