/*
 * Lists only the comments of type BAD_COMMENT in a pull-to-refresh, paged list, with the same
 * detail, reply, edit-reply and delete-reply actions as the all-comments screen. pageIndex drives
 * paging: onRefresh sets it to 0 and onLoadMoreRequested increments it, then both call
 * getTypeAllComment, which either replaces or appends adapter rows. While one of the two is
 * running, the other is switched off, since both write pageIndex. The reply screen uses
 * SellerOrderEvaluationAllFragment.REPLY as its request code. A RESULT_OK return, a successful
 * delete or an EventOrderEvaluateSuccess all reload from page 0.
 */
package com.belrorel.souge.view.impl.order.seller;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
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
import com.belrorel.souge.bean.base.BaseBean;
import com.belrorel.souge.bean.enums.GoodType;
import com.belrorel.souge.bean.event.EventOrderEvaluateSuccess;
import com.belrorel.souge.bean.shop.RecordComment;
import com.belrorel.souge.model.TaskManager;
import com.belrorel.souge.presenter.order.OrderParser;
import com.belrorel.souge.provider.RetrofitProvider;
import com.belrorel.souge.retrofit.service.SellerService;
import com.belrorel.souge.ui.exhibitionHall.ExhibitionDetailActivity;
import com.belrorel.souge.ui.mall.PigeonMedicineDetailActivity;
import com.belrorel.souge.utils.ActivityUtil;
import com.belrorel.souge.view.impl.auction.AuctionBuyerPigeonDetailActivity;
import com.belrorel.souge.view.impl.order.seller.adapter.SellerOrderEvaluationAdapter;
import com.belrorel.souge.view.impl.sale.SalePigeonDetailActivity;
import com.trello.rxlifecycle2.android.FragmentEvent;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.observers.DisposableObserver;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class SellerOrderEvaluationBadFragment extends LazyFragment implements SwipeRefreshLayout.OnRefreshListener,
        BaseQuickAdapter.RequestLoadMoreListener {

    /**
     * Sent as the type argument of getTypeAllComment, so the server returns only comments of this
     * type.
     */
    private static final String BAD_COMMENT = "2";

    private SwipeRefreshLayout mSwipeRefreshLayout;
    private RecyclerView mRecyclerView;
    private SellerOrderEvaluationAdapter adapter;

    private Dialog deleteDialog;


    /**
     * Zero-based page last requested. A refresh sets it to 0, a load-more adds one, and a failed
     * load-more takes that one back.
     */
    private int pageIndex = 0;

    @Override
    protected void onCreateViewLazy(Bundle savedInstanceState) {
        super.onCreateViewLazy(savedInstanceState);
        setContentView(R.layout.fragment_seller_order_evaluation_bad);
        // Unregistered in onDestroy, so EventOrderEvaluateSuccess is received from view creation
        // until destroy.
        EventBus.getDefault().register(this);
        init();
        // The first request is for page 0. It runs after init because its callbacks use the
        // adapter and the swipe layout.
        getTypeAllComment();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    /**
     * The subscriber runs on the main thread, where adapter and view calls are allowed.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventEvaluateSuccess(EventOrderEvaluateSuccess event) {
        onRefresh();
    }


    private void init() {
        mRecyclerView = (RecyclerView) findViewById(R.id.recycler);
        mSwipeRefreshLayout = (SwipeRefreshLayout) findViewById(R.id.swipeLayout);
        mSwipeRefreshLayout.setOnRefreshListener(this);
        mSwipeRefreshLayout.setColorSchemeColors(Color.rgb(0xdf, 0x30, 0x31));
        mRecyclerView.setLayoutManager(new LinearLayoutManager(TaskManager.getInstance().getCurrentContext()));
        // 设置适配器
        adapter = new SellerOrderEvaluationAdapter(new ArrayList<>());
        View emptyView = View.inflate(getApplicationContext(), R.layout.empty_page_center, null);
        TextView text = (TextView) emptyView.findViewById(R.id.text);
        text.setText("没有相关订单");
        // This view appears whenever the adapter holds no rows. The load callbacks clear the
        // adapter on an empty or failed first page so that it shows.
        adapter.setEmptyView(emptyView);
        // Scrolling to the end of the list makes the adapter call onLoadMoreRequested.
        adapter.setOnLoadMoreListener(this, mRecyclerView);
        mRecyclerView.setAdapter(adapter);
        adapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter quickAdapter, View view, int position) {
                // Rows are always RecordComment, because only parsed RecordComment lists are given
                // to this adapter.
                RecordComment recordComment = (RecordComment) quickAdapter.getData().get(position);
                // Each clicked child is matched by id in a separate if block.
                if (view.getId() == R.id.detail) {
                    // 查看详情
                    if (recordComment.goodType == GoodType.pigeonSell) {
                        ActivityUtil.startActivity((Activity) TaskManager.getInstance().getCurrentContext(),
                                SalePigeonDetailActivity.class, recordComment.goodRecord);
                    } else if (recordComment.goodType == GoodType.medical) {
                        ActivityUtil.startActivity((Activity) TaskManager.getInstance().getCurrentContext(),
                                PigeonMedicineDetailActivity.class, recordComment.goodRecord);
                    } else if (recordComment.goodType == GoodType.tools) {
                    } else if (recordComment.goodType == GoodType.auction) {
                        ActivityUtil.startActivity((Activity) TaskManager.getInstance().getCurrentContext(),
                                AuctionBuyerPigeonDetailActivity.class, recordComment.auctionPigeon);
                    } else if (recordComment.goodType == GoodType.pigeonShowHall) {
                        ActivityUtil.startActivity((Activity) TaskManager.getInstance().getCurrentContext(),
                                ExhibitionDetailActivity.class, recordComment.pigeon);
                    }
                }
                if (view.getId() == R.id.btn) {
                    // 回复
                    Intent intent = new Intent(TaskManager.getInstance().getCurrentContext(), SellerReplyActivity.class);
                    // Replying to the buyer's comment passes that comment's id.
                    intent.putExtra("data", recordComment.id);
                    startActivityForResult(intent, SellerOrderEvaluationAllFragment.REPLY);
                }

                if (view.getId() == R.id.update) {
                    // 修改回复
                    Intent intent = new Intent(TaskManager.getInstance().getCurrentContext(), SellerReplyActivity.class);
                    // Editing passes the first child comment, which is the seller's existing
                    // reply, with its text. childrenCommentList must not be empty.
                    intent.putExtra("data", recordComment.childrenCommentList.get(0).id);
                    intent.putExtra("content", recordComment.childrenCommentList.get(0).content);
                    startActivityForResult(intent, SellerOrderEvaluationAllFragment.REPLY);
                }

                if (view.getId() == R.id.delete) {
                    // 删除回复
                    showDeleteDialog(recordComment);
                }
            }
        });
    }

    /**
     * 刷新监听
     */
    @Override
    public void onRefresh() {
        // Load-more stays off during a refresh, so pageIndex cannot be raised while page 0 is
        // pending.
        adapter.setEnableLoadMore(false);
        pageIndex = 0;
        getTypeAllComment();
    }

    /**
     * 加载更多
     */
    @Override
    public void onLoadMoreRequested() {
        // Pull-to-refresh is off during load-more, so pageIndex cannot jump back to 0 mid-request.
        // The request callbacks turn it back on.
        mSwipeRefreshLayout.setEnabled(false);
        pageIndex++;
        getTypeAllComment();
    }

    /**
     * 差评
     */
    private void getTypeAllComment() {
        // Requests page pageIndex of the BAD_COMMENT type. Page 0 replaces the list and later
        // pages append. Late results after DESTROY, or after pageIndex has moved to another page,
        // are dropped.
        final int page = pageIndex;
        // The network call runs on the io scheduler and delivers on the main thread.
        // bindUntilEvent cancels it at DESTROY, so no callback reaches the views afterwards.
        RetrofitProvider.provideRetrofitInstance(0)
                .create(SellerService.class)
                .getTypeAllComment(TaskManager.getInstance().getUserKey(), BAD_COMMENT, page)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .compose(bindUntilEvent(FragmentEvent.DESTROY))
                .subscribe(new DisposableObserver<BaseBean>() {
                    @Override
                    public void onStart() {
                        super.onStart();
                    }

                    @Override
                    public void onComplete() {
                        // This still runs after onNext skips a stale page, so the refresh spinner
                        // always stops.
                        mSwipeRefreshLayout.setRefreshing(false);
                        mSwipeRefreshLayout.setEnabled(true);
                    }

                    @Override
                    public void onError(Throwable e) {
                        showNetworkError();
                        mSwipeRefreshLayout.setRefreshing(false);
                        mSwipeRefreshLayout.setEnabled(true);
                        // The spinner and swipe are already reset above. A stale failure leaves
                        // the rows and pageIndex to the request now in flight.
                        if (page != pageIndex) {
                            return;
                        }
                        adapter.loadMoreFail();
                        // A failed page 0 clears the rows and shows the empty view. A failed later
                        // page rolls pageIndex back: a failure at page 2 returns it to 1, and the
                        // next load-more asks for 2 again.
                        if (pageIndex == 0) {
                            adapter.clear();
                        } else {
                            pageIndex--;
                        }
                    }

                    @Override
                    public void onNext(BaseBean baseBean) {
                        if (page != pageIndex) {
                            return;
                        }
                        // Only "success" updates the list. Other statuses leave it unchanged, fail
                        // the load-more footer, and onComplete still ends the spinner.
                        if ("success".equals(baseBean.status)) {
                            // Expects the value to be a Map with a "list" entry that OrderParser
                            // turns into RecordComments.
                            List<RecordComment> list = OrderParser.parseRecordComment(((Map) baseBean.getValue()).get("list"));
                            // No rows ends load-more, and on page 0 also clears the list so that
                            // the empty view is shown.
                            if (list.size() < 1) {
                                // 空分页
                                adapter.loadMoreEnd();
                                adapter.loadMoreEnd(true);
                                if (pageIndex == 0) {
                                    adapter.clear();
                                }
                                return;
                            }
                            adapter.loadMoreComplete();
                            // Page 0 replaces all rows and later pages add to the end. For
                            // example, a refresh after page 4 drops pages 1 to 4.
                            if (pageIndex == 0) {
                                adapter.setNewData(list);
                            } else {
                                adapter.addData(list);
                            }
                        } else {
                            adapter.loadMoreFail();
                            // The guard stops pageIndex from dropping below 0. A non-success page
                            // 0 leaves the current rows.
                            if (pageIndex > 0) {
                                pageIndex--;
                            }
                        }
                    }
                });
    }

    /**
     * 删除回复
     *
     * @param recordComment
     */
    private void deleteRecordComment(RecordComment recordComment) {
        // The reply to delete is the first entry of childrenCommentList, which must not be empty.
        RetrofitProvider.provideRetrofitInstance(0)
                .create(SellerService.class)
                .deleteRecordComment(TaskManager.getInstance().getUserKey(), recordComment.childrenCommentList.get(0).id)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .compose(bindUntilEvent(FragmentEvent.DESTROY))
                .subscribe(new DisposableObserver<BaseBean<String>>() {
                    @Override
                    public void onStart() {
                        super.onStart();
                        // The loading dialog opens on subscribe and is closed in onComplete or
                        // onError.
                        StyledDialog.buildLoading(TaskManager.getInstance().getCurrentContext(),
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
                    public void onNext(BaseBean<String> baseBean) {
                        // Success reloads from page 0 so the removed reply is gone from the list.
                        // The "error" branch adds nothing beyond the toast.
                        if (baseBean.getStatus().equals("success")) {
                            onRefresh();
                        } else if (baseBean.getStatus().equals("error")) {
                        }
                        // The server's value text is shown as a toast whatever the status.
                        showToast(baseBean.value);
                    }
                });
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The list is refreshed only when the reply screen finishes with RESULT_OK under the
        // shared request code.
        if (requestCode == SellerOrderEvaluationAllFragment.REPLY && resultCode == Activity.RESULT_OK) {
            onRefresh();
        }
    }


    /**
     * 删除
     *
     * @param recordComment
     */
    private void showDeleteDialog(RecordComment recordComment) {
        View v = LayoutInflater.from(TaskManager.getInstance().getCurrentContext())
                .inflate(R.layout.s_dialog_2_button_light_black_and_primary_no_title, null);
        TextView content = (TextView) v.findViewById(R.id.content);
        content.setText("确定删除该评价");
        TextView ok = (TextView) v.findViewById(R.id.ok);
        TextView cancel = (TextView) v.findViewById(R.id.cancel);
        ok.setText("删除");
        cancel.setText("取消");
        // deleteDialog is read at click time, after the assignment at the end of this method. The
        // delete request is sent first, then the dialog is closed.
        ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                deleteRecordComment(recordComment);
                deleteDialog.dismiss();
            }
        });
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                deleteDialog.dismiss();
            }
        });
        // Kept in a field so the listeners set above can dismiss the dialog that hosts their
        // buttons.
        deleteDialog = StyledDialog.buildCustom(TaskManager.getInstance().getCurrentContext(),
                v, Gravity.CENTER).show();
    }
}
