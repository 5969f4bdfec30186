/*
 * Shows the seller's comments of the type in COMMON_COMMENT as a paged list with pull-to-refresh
 * and load-more, fetching each page from SellerService and either replacing or appending adapter
 * data. Refresh resets pageIndex to 0 and load-more raises it by one; both go through
 * getTypeAllComment, which records the page it asked for and drops any response whose page no
 * longer matches pageIndex. Row buttons open a goods detail screen chosen by goodType, start the
 * reply screen for a new or edited reply, or show a confirm dialog that deletes the first child
 * comment. A RESULT_OK reply result, a successful delete and any EventOrderEvaluateSuccess event
 * all reload from page 0.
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

/**
 * Implements both listeners so the swipe layout calls onRefresh and the adapter calls
 * onLoadMoreRequested.
 */
public class SellerOrderEvaluationCommonFragment extends LazyFragment implements SwipeRefreshLayout.OnRefreshListener, BaseQuickAdapter.RequestLoadMoreListener {

    private SwipeRefreshLayout mSwipeRefreshLayout;
    private RecyclerView mRecyclerView;

    private SellerOrderEvaluationAdapter adapter;

    /**
     * Zero-based page number sent to the server; page 0 replaces the list and higher pages append
     * to it.
     */
    private int pageIndex = 0;

    /**
     * Sent as the comment-type argument of every getTypeAllComment request.
     */
    private static final String COMMON_COMMENT = "1";//普通评论
    /**
     * Holds the last confirm dialog shown so its button listeners can dismiss it; replaced each
     * time showDeleteDialog runs.
     */
    private Dialog deleteDialog;

    @Override
    protected void onCreateViewLazy(Bundle savedInstanceState) {
        super.onCreateViewLazy(savedInstanceState);
        setContentView(R.layout.fragment_seller_order_evaluation_common);

        // Registered here and unregistered in onDestroy, so bus events reach the fragment only
        // while it is registered.
        EventBus.getDefault().register(this);

        // Must run before the first load, because the observer callbacks use adapter and
        // mSwipeRefreshLayout.
        init();

        getTypeAllComment();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    /**
     * Delivered on the main thread because onRefresh touches the adapter and its views.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventEvaluateSuccess(EventOrderEvaluateSuccess event) {
        //刷新评价列表
        onRefresh();
    }

    private void init() {

        mRecyclerView = (RecyclerView) findViewById(R.id.recycler);
        mSwipeRefreshLayout = (SwipeRefreshLayout) findViewById(R.id.swipeLayout);

        mSwipeRefreshLayout.setOnRefreshListener(this);

        mSwipeRefreshLayout.setColorSchemeColors(Color.rgb(223, 48, 49));

        mRecyclerView.setLayoutManager(new LinearLayoutManager(TaskManager.getInstance().getCurrentContext()));

        adapter = new SellerOrderEvaluationAdapter(new ArrayList<>());

        View
                emptyView = View.inflate(getApplicationContext(), R.layout.empty_page_center, null);
        TextView textView = emptyView.findViewById(R.id.text);
        textView.setText("没有相关订单");

        // The adapter shows this view whenever its data is empty, for example after a page-0 load
        // returns no rows or fails.
        adapter.setEmptyView(emptyView);

        // Ties load-more to this RecyclerView, so scrolling to the end calls onLoadMoreRequested.
        adapter.setOnLoadMoreListener(this, mRecyclerView);

        mRecyclerView.setAdapter(adapter);

        adapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {

                // The adapter here is the callback parameter, not the field; position indexes its
                // data list.
                RecordComment entity = (RecordComment) adapter.getData().get(position);

                // Each goodType passes a different entity field to its screen: goodRecord for sale
                // pigeons and medicine, auctionPigeon for auctions, pigeon for the exhibition
                // hall; tools and any unmatched type open nothing.
                if (view.getId() == R.id.detail) {
                    if (entity.goodType == GoodType.pigeonSell) {
                        ActivityUtil.startActivity((Activity) TaskManager.getInstance().getCurrentContext(), SalePigeonDetailActivity.class, entity.goodRecord);
                    } else if (entity.goodType == GoodType.medical) {
                        ActivityUtil.startActivity((Activity) TaskManager.getInstance().getCurrentContext(), PigeonMedicineDetailActivity.class, entity.goodRecord);
                    } else if (entity.goodType == GoodType.tools) {
                        //工具类商品不打开详情页
                    }
                    else if(entity.goodType==GoodType.auction){
                        ActivityUtil
                                .startActivity((Activity)
                                        TaskManager.getInstance().getCurrentContext(),
                                        AuctionBuyerPigeonDetailActivity.class, entity.auctionPigeon);
                    }
                    else if(entity.goodType== GoodType.pigeonShowHall){
                        ActivityUtil
                                .startActivity((Activity)
                                        TaskManager.getInstance().getCurrentContext(),
                                        ExhibitionDetailActivity.class, entity.pigeon);
                    }
                }


                // A new reply sends the parent comment id as "data". The request code is shared
                // with SellerOrderEvaluationAllFragment so that onActivityResult recognises the
                // result.
                if (view.getId() == R.id.btn) {

                    //回复消息
                    Intent intent = new Intent(TaskManager.getInstance().getCurrentContext(), SellerReplyActivity.class);
                    intent.putExtra("data", entity.id);
                    startActivityForResult(intent, SellerOrderEvaluationAllFragment.REPLY);
                }

                if (view.getId() == R.id.update) {
                    //修改回复
                    Intent intent = new Intent(TaskManager.getInstance().getCurrentContext(), SellerReplyActivity.class);
                    // Needs at least one entry in childrenCommentList; the id and text at index 0
                    // are sent so the reply screen edits that existing reply.
                    intent.putExtra("data", entity.childrenCommentList.get(0).id);
                    intent.putExtra("content", entity.childrenCommentList.get(0).content);
                    startActivityForResult(intent, SellerOrderEvaluationAllFragment.REPLY);
                }
                if (view.getId() == R.id.delete) {
                    //删除评论
                    showDeleteDialog(entity);
                }
            }
        });

    }


    @Override
    public void onRefresh() {
        // Load-more is switched off while page 0 reloads. It is switched back on when the next
        // non-empty page arrives.
        adapter.setEnableLoadMore(false);
        pageIndex = 0;
        getTypeAllComment();
    }

    @Override
    public void onLoadMoreRequested() {
        // Pull-to-refresh stays off while the next page loads. It is re-enabled in onComplete or
        // onError.
        mSwipeRefreshLayout.setEnabled(false);
        // Raised before the request and lowered again on failure. Example: pageIndex 2 becomes 3;
        // if page 3 fails it returns to 2, and the next load-more asks for page 3 again.
        pageIndex = pageIndex + 1;
        getTypeAllComment();
    }


    private void getTypeAllComment() {
        // Results that arrive after pageIndex has moved to another page are dropped.
        final int page = pageIndex;
        SellerService service = RetrofitProvider.provideRetrofitInstance(0).create(SellerService.class);
        // The request is tied to DESTROY, so it is disposed with the fragment and its callbacks
        // don't touch views after that.
        service.getTypeAllComment(TaskManager.getInstance().getUserKey(), COMMON_COMMENT, page)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .compose(this.<BaseBean>bindUntilEvent(FragmentEvent.DESTROY))
                .subscribe(new DisposableObserver<BaseBean>() {
                    @Override
                    public void onComplete() {
                        // Runs after onNext even for a dropped stale page, so the spinner is
                        // always stopped.
                        mSwipeRefreshLayout.setRefreshing(false);
                        mSwipeRefreshLayout.setEnabled(true);
                    }

                    @Override
                    public void onError(Throwable e) {

                        // The error message and swipe reset happen for every failure. The rollback
                        // below runs only if this request is still for the current page.
                        showNetworkError();
                        mSwipeRefreshLayout.setRefreshing(false);
                        mSwipeRefreshLayout.setEnabled(true);
                        if (page != pageIndex) {
                            return;
                        }

                        adapter.loadMoreFail();
                        // A failed page 0 empties the list, which shows the empty view. A failed
                        // later page steps pageIndex back so that page can be retried.
                        if (pageIndex == 0) {
                            adapter.clear();
                        } else {
                            pageIndex = pageIndex - 1;
                        }

                    }

                    @Override
                    public void onNext(BaseBean bean) {
                        // Example: page 1 is loading when the user pulls to refresh and pageIndex
                        // becomes 0; the page-1 response then sees 1 != 0 and is ignored.
                        if (page != pageIndex) {
                            return;
                        }
                        // Any status other than "success" marks the load as failed without a
                        // message, and onComplete still stops the spinner.
                        if ("success".equals(bean.status)) {
                            // The value is a map whose "list" entry OrderParser turns into
                            // RecordComment objects.
                            Map map = (Map) bean.getValue();
                            List<RecordComment> list = OrderParser.parseRecordComment(map.get("list"));

                            // Only an empty page ends paging, and pageIndex keeps pointing at it.
                            // On page 0 the list is also cleared so the empty view appears.
                            if (list.size() < 1) {
                                adapter.loadMoreEnd();
                                adapter.loadMoreEnd(true); //隐藏加载更多视图
                                if (pageIndex == 0) {
                                    adapter.clear();
                                }
                                return;
                            }

                            // Re-arms load-more for the next page; a short but non-empty page does
                            // not end paging.
                            adapter.loadMoreComplete();

                            if (pageIndex == 0) {
                                adapter.setNewData(list);
                            } else {
                                adapter.addData(list);
                            }
                        } else {
                            // Rolls back a later page so it is asked for again. On page 0 the list
                            // already shown is kept.
                            adapter.loadMoreFail();
                            if (pageIndex > 0) {
                                pageIndex = pageIndex - 1;
                            }
                        }
                    }

                    @Override
                    public void onStart() {
                        super.onStart();
                    }
                });
    }

    /**
     * Deletes the entity's first child comment, the same entry the update button edits. A loading
     * dialog covers the request and closes in onComplete or onError.
     */
    private void deleteRecordComment(RecordComment entity) {
        SellerService service = RetrofitProvider.provideRetrofitInstance(0).create(SellerService.class);

        service.deleteRecordComment(TaskManager.getInstance().getUserKey(), entity.childrenCommentList.get(0).id)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .compose(this.<BaseBean<String>>bindUntilEvent(FragmentEvent.DESTROY))
                .subscribe(new DisposableObserver<BaseBean<String>>() {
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
                    public void onNext(BaseBean<String> stringBaseBean) {
                        // On success the list reloads from page 0. The server's value is shown as
                        // a toast whatever the status.
                        if (stringBaseBean.getStatus().equals("success")) {
                            onRefresh();
                        } else {
                            if (stringBaseBean.getStatus().equals("error")) {
                            }
                        }
                        showToast(stringBaseBean.value);
                    }

                    @Override
                    public void onStart() {
                        super.onStart();
                        // onStart runs when the observer subscribes, before the request is sent,
                        // so the loading dialog is up for the whole call.
                        StyledDialog.buildLoading(TaskManager.getInstance().getCurrentContext(), "正在删除...", true, false).show();
                    }
                });

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a reply or edit that returns RESULT_OK reloads; a cancelled reply screen leaves the
        // list unchanged.
        if (requestCode == SellerOrderEvaluationAllFragment.REPLY && resultCode == Activity.RESULT_OK) {
            //刷新列表
            onRefresh();
        }
    }

    /**
     * Builds the confirm dialog from a custom two-button layout. OK starts the delete and closes
     * the dialog; Cancel only closes it.
     */
    private void showDeleteDialog(RecordComment entity) {

        View view = LayoutInflater.from(TaskManager.getInstance().getCurrentContext()).inflate(R.layout.s_dialog_2_button_light_black_and_primary_no_title, null);

        TextView content = view.findViewById(R.id.content);
        content.setText("确定删除该评价");
        TextView okTextView = view.findViewById(R.id.ok);
        TextView cancelTextView = view.findViewById(R.id.cancel);

        okTextView.setText("删除");
        cancelTextView.setText("取消");

        okTextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The delete request runs on its own subscription, so closing the dialog right
                // after does not stop it.
                deleteRecordComment(entity);
                deleteDialog.dismiss();
            }
        });


        cancelTextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                deleteDialog.dismiss();
            }
        });

        // show() returns the dialog, and it is stored in the field that the click listeners above
        // read when they run.
        deleteDialog = StyledDialog.buildCustom(TaskManager.getInstance().getCurrentContext(), view, Gravity.CENTER).show();
    }

}
