/*
 * Shows the buyer's evaluation records five at a time, with pull-to-refresh and load-more that
 * share pageIndex. pageIndex is reset or advanced before each request and stepped back when a
 * later page fails. An EventOrderEvaluateSuccess posted on EventBus triggers a reload from the
 * first page. Taps on a row open a goods detail screen chosen by goodType, the evaluation edit
 * screen, or a delete confirmation whose successful request removes the row locally.
 */
package com.belrorel.souge.view.impl.order.buyer;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Color;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.hss01248.dialog.StyledDialog;
import com.shizhefei.fragment.LazyFragment;
import com.belrorel.souge.R;
import com.belrorel.souge.bean.NewPage;
import com.belrorel.souge.bean.base.BaseBean;
import com.belrorel.souge.bean.enums.GoodType;
import com.belrorel.souge.bean.event.EventOrderEvaluateSuccess;
import com.belrorel.souge.bean.shop.RecordComment;
import com.belrorel.souge.model.TaskManager;
import com.belrorel.souge.provider.RetrofitProvider;
import com.belrorel.souge.retrofit.service.BuyerOrderService;
import com.belrorel.souge.ui.exhibitionHall.ExhibitionDetailActivity;
import com.belrorel.souge.ui.mall.PigeonMedicineDetailActivity;
import com.belrorel.souge.utils.ActivityUtil;
import com.belrorel.souge.view.impl.auction.AuctionBuyerPigeonDetailActivity;
import com.belrorel.souge.view.impl.order.buyer.adapter.OrderEvaluatedAdapter;
import com.belrorel.souge.view.impl.sale.SalePigeonDetailActivity;
import com.trello.rxlifecycle2.android.FragmentEvent;
import com.umeng.analytics.MobclickAgent;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.observers.DisposableObserver;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

// 买家已评价
public class OrderEvaluatedFragment extends LazyFragment implements SwipeRefreshLayout.OnRefreshListener, BaseQuickAdapter.RequestLoadMoreListener {
    private RecyclerView mRecyclerView;
    private SwipeRefreshLayout mSwipeRefreshLayout;
    private OrderEvaluatedAdapter adapter;
    /**
     * Zero-based number of the page last requested: onRefresh sets 0, onLoadMoreRequested adds
     * one, and failures of a later page undo the increment.
     */
    private int pageIndex = 0;
    /**
     * Kept in a field so the dialog's own button listeners, built before the dialog exists, can
     * dismiss it.
     */
    private Dialog deleteDialog;


    @Override
    protected void onCreateViewLazy(Bundle savedInstanceState) {
        super.onCreateViewLazy(savedInstanceState);
        setContentView(R.layout.fragment_order_evaluated);
        // Registered only once the lazy view is built; onDestroy unregisters.
        EventBus.getDefault().register(this);
        init();
        loadRecordCommentPage();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventEvaluateSuccess(EventOrderEvaluateSuccess event) {
        // An evaluation saved elsewhere reloads the list from page 0 so it appears.
        onRefresh();
    }

    private void init() {
        mRecyclerView = (RecyclerView) findViewById(R.id.recycler);
        mSwipeRefreshLayout = (SwipeRefreshLayout) findViewById(R.id.swipeLayout);
        mSwipeRefreshLayout.setOnRefreshListener(this);
        mSwipeRefreshLayout.setColorSchemeColors(Color.rgb(223, 48, 49));
        mRecyclerView.setLayoutManager(new LinearLayoutManager(TaskManager.getInstance().getCurrentContext()));
        adapter = new OrderEvaluatedAdapter(new ArrayList<>());
        View emptyView = View.inflate(getApplicationContext(), R.layout.empty_page_center, null);
        TextView text = (TextView) emptyView.findViewById(R.id.text);
        text.setText("没有相关订单");
        adapter.setEmptyView(emptyView);
        // Tying load-more to the recycler makes scrolling to the end call onLoadMoreRequested.
        adapter.setOnLoadMoreListener(this, mRecyclerView);
        mRecyclerView.setAdapter(adapter);

        adapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                // The record is read from the adapter's current data at the tapped position.
                RecordComment data = (RecordComment) adapter.getData().get(position);
                if (view.getId() == R.id.container) {
                    // goodType decides the detail screen and which field is passed: goodRecord for
                    // pigeonSell and medical, auctionPigeon for auction, pigeon for
                    // pigeonShowHall; tools opens nothing.
                    if (data.goodType == GoodType.pigeonSell) {
                        ActivityUtil.startActivity((Activity) TaskManager.getInstance().getCurrentContext(), SalePigeonDetailActivity.class, data.goodRecord);
                    } else if (data.goodType == GoodType.medical) {
                        ActivityUtil.startActivity((Activity) TaskManager.getInstance().getCurrentContext(), PigeonMedicineDetailActivity.class, data.goodRecord);
                    } else if (data.goodType == GoodType.tools) {

                    } else if (data.goodType == GoodType.auction) {
                        ActivityUtil.startActivity((Activity) TaskManager.getInstance().getCurrentContext(), AuctionBuyerPigeonDetailActivity.class, data.auctionPigeon);
                    } else if (data.goodType == GoodType.pigeonShowHall) {
                        ActivityUtil.startActivity((Activity) TaskManager.getInstance().getCurrentContext(), ExhibitionDetailActivity.class, data.pigeon);
                    }
                }
                if (view.getId() == R.id.edit) {
                    MobclickAgent.onEvent(TaskManager.getInstance().getCurrentContext(),"me_buyer_myorder_eval_amend");
                    // The whole record is handed to OrderEvaluationActivity so its evaluation can
                    // be edited.
                    ActivityUtil.startActivity((Activity) TaskManager.getInstance().getCurrentContext(), OrderEvaluationActivity.class, data);
                }
                if (view.getId() == R.id.delete) {
                    MobclickAgent.onEvent(TaskManager.getInstance().getCurrentContext(),"me_buyer_myorder_eval_delete");
                    showDeleteDialog(data);
                }
            }
        });
    }

    @Override
    public void onRefresh() {
        //刷新的时候禁用上拉加载
        adapter.setEnableLoadMore(false);
        // Page 0 makes onNext replace the list instead of appending.
        pageIndex = 0;
        loadRecordCommentPage();

    }

    @Override
    public void onLoadMoreRequested() {
        //加载更多的时候禁用下拉刷新
        mSwipeRefreshLayout.setEnabled(false);
        // Advanced before the request; if that page fails or is refused, it is stepped back so the
        // next attempt asks for the same page.
        pageIndex++;
        loadRecordCommentPage();
    }

    private void loadRecordCommentPage() {
        // Requests pages of 5 records at pageIndex for the current user key.
        RetrofitProvider.provideRetrofitInstance(0).create(BuyerOrderService.class)
                .loadRecordCommentPage(TaskManager.getInstance().getUserKey(), 5, pageIndex)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .compose(this.<BaseBean<NewPage<RecordComment>>>bindUntilEvent(FragmentEvent.DESTROY))
                .subscribe(new DisposableObserver<BaseBean<NewPage<RecordComment>>>() {
                    @Override
                    protected void onStart() {
                        super.onStart();
                    }

                    @Override
                    public void onComplete() {
                        // Swipe is turned back on here because onLoadMoreRequested turned it off.
                        mSwipeRefreshLayout.setRefreshing(false);
                        mSwipeRefreshLayout.setEnabled(true);
                    }

                    @Override
                    public void onError(Throwable e) {
                        showNetworkError();
                        mSwipeRefreshLayout.setRefreshing(false);
                        mSwipeRefreshLayout.setEnabled(true);
                        adapter.loadMoreFail();
                        // A failed first page empties the list; a failed later page steps back, so
                        // after a failure on page 3 pageIndex is 2 and the next load-more asks for
                        // page 3 again.
                        if (pageIndex == 0) {
                            adapter.clear();
                        } else {
                            pageIndex--;
                        }

                    }

                    @Override
                    public void onNext(BaseBean<NewPage<RecordComment>> baseBean) {
                        if ("success".equals(baseBean.status)) {
                            List<RecordComment> value = baseBean.value.list;
                            // An empty page ends loading; on page 0 the list is also cleared so
                            // the empty view with its message shows.
                            if (value.size() < 1) {
                                adapter.loadMoreEnd();
                                adapter.loadMoreEnd(true);
                                if (pageIndex == 0) {
                                    adapter.clear();
                                }

                            } else {
                                adapter.loadMoreComplete();
                                // Page 0 replaces the rows, later pages append, e.g. page 1 adds
                                // records 6 to 10 after the first five.
                                if (pageIndex == 0) {
                                    adapter.setNewData(value);
                                } else {
                                    adapter.addData(value);
                                }

                            }

                        } else {
                            showToast(baseBean.errorTip);
                            // A refused later page steps back, so the retry asks for it again.
                            if (pageIndex > 0) {
                                pageIndex--;
                                adapter.loadMoreFail();
                            }
                        }
                    }
                });
    }

    private void deleteRecordComment(RecordComment data) {
        RetrofitProvider.provideRetrofitInstance(0)
                .create(BuyerOrderService.class)
                .deleteRecordComment(
                        TaskManager.getInstance().getUserKey(),
                        data.id
                )
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .compose(this.<BaseBean>bindUntilEvent(FragmentEvent.DESTROY))
                .subscribe(new DisposableObserver<BaseBean>() {
                    @Override
                    protected void onStart() {
                        super.onStart();
                        StyledDialog.buildLoading(
                                TaskManager.getInstance().getCurrentContext(),
                                "正在删除...", true, false).show();
                    }

                    @Override
                    public void onComplete() {
                        StyledDialog.dismissLoading();
                    }

                    @Override
                    public void onError(Throwable e) {
                        StyledDialog.dismissLoading();
                        showNetworkError();
                    }

                    @Override
                    public void onNext(BaseBean baseBean) {
                        if (baseBean.getStatus().equals("success")) {
                            // The row is looked up again in the current data instead of using the
                            // clicked position. This way the removed row is the deleted record
                            // even if rows moved while the request ran.
                            // A reload during the request may have dropped it already.
                            int i = adapter.getData().indexOf(data);
                            if (i >= 0) {
                                adapter.getData().remove(i);
                                adapter.notifyItemRemoved(i);
                            }
                            showToast("删除成功");
                        } else if (baseBean.getStatus().equals("error")) {
                            showToast(baseBean.errorTip);
                        }
                    }
                });
    }

    /**
     * Builds a two-button confirmation from a custom layout; the delete button starts the request
     * and closes the dialog, cancel only closes it.
     */
    private void showDeleteDialog(final RecordComment data) {
        LayoutInflater inflater = LayoutInflater.from(TaskManager.getInstance().getCurrentContext());
        View inflate = inflater.inflate(R.layout.s_dialog_2_button_light_black_and_primary_no_title, null);
        TextView center = (TextView) inflate.findViewById(R.id.content);
        center.setText("确定删除该评价");
        final TextView ok = (TextView) inflate.findViewById(R.id.ok);
        TextView cancel = (TextView) inflate.findViewById(R.id.cancel);
        ok.setText("删除");
        cancel.setText("取消");
        ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The request starts first; its own loading dialog appears from the observer's
                // onStart as this one closes.
                deleteRecordComment(data);

                deleteDialog.dismiss();
            }
        });
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                deleteDialog.dismiss();
            }
        });
        // The field is assigned here, after the listeners are attached, but they can only fire
        // once the dialog is shown, so deleteDialog is set by then.
        deleteDialog = StyledDialog.buildCustom(TaskManager.getInstance().getCurrentContext(), inflate, Gravity.CENTER).show();
    }
}
