/*
 * Shows a bottom dialog listing the seller's promotion records page by page, with pull-to-refresh
 * and the adapter's load-more. The fields pageNum, datalist and the adapter are shared by the
 * refresh listener, onLoadMoreRequested and the page request's callbacks. Refresh resets to page
 * 0, load-more advances the page, and a failed request steps the page back. onNext decides whether
 * to replace the list, append to it, end paging or show an empty view. Tapping a record fetches
 * its details by goods type and opens the matching detail screen, with a loading dialog shown
 * while the request is pending.
 */
package com.belrorel.souge.ui.seller.fragment;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.graphics.Color;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.hss01248.dialog.StyledDialog;
import com.belrorel.souge.R;
import com.belrorel.souge.bean.NewPage;
import com.belrorel.souge.bean.aution.AuctionPigeon;
import com.belrorel.souge.bean.base.BaseBean;
import com.belrorel.souge.bean.bo.AuctionPigeonDetail;
import com.belrorel.souge.bean.seller.SellerNewPage;
import com.belrorel.souge.bean.shop.GoodsRecord;
import com.belrorel.souge.model.TaskManager;
import com.belrorel.souge.provider.RetrofitProvider;
import com.belrorel.souge.retrofit.service.AuctionService;
import com.belrorel.souge.retrofit.service.PurchaseService;
import com.belrorel.souge.retrofit.service.SellerService;
import com.belrorel.souge.ui.seller.adapter.TuiguangjiluRvAdapter;
import com.belrorel.souge.utils.ActivityUtil;
import com.belrorel.souge.utils.ReflectUtil;
import com.belrorel.souge.view.impl.auction.AuctionBuyerPigeonDetailActivity;
import com.belrorel.souge.view.impl.sale.SalePigeonDetailActivity;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.observers.DisposableObserver;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class SellerCenterTuiguangjiluFragment extends DialogFragment implements BaseQuickAdapter.RequestLoadMoreListener {

    RecyclerView tuiguangjiluRv;
    LinearLayout dialogCancel;
    SwipeRefreshLayout tuiguangjiluSRefreshL;
    private TuiguangjiluRvAdapter tuiguangjiluRvAdapter;
    /**
     * The initial backing list handed to the adapter; the refresh listener empties it together
     * with the adapter.
     */
    private List<SellerNewPage> datalist = new ArrayList<>();
    /**
     * Zero-based page index sent with each page request. It is advanced by onLoadMoreRequested,
     * reset to 0 by refresh and stepped back in onError.
     */
    private int pageNum = 0;


    @NonNull
    @Override
    public Dialog onCreateDialog(@Nullable Bundle savedInstanceState) {
        Dialog dialog = new Dialog(getActivity(), R.style.WriteWeiboBottomDialogTheme);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.fragment_sellercenter_tuiguangjilu);
        dialog.setCanceledOnTouchOutside(true);
        dialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        Window window = dialog.getWindow();
        WindowManager.LayoutParams lp = window.getAttributes();
        lp.gravity = Gravity.BOTTOM;
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        window.setAttributes(lp);

        // The page request is started before init creates the adapter. This works because its
        // callbacks are delivered through the main-thread scheduler, so they run only after this
        // method has returned.
        initView(dialog);
        getSellerBusinessData();
        init();
        dialogCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismiss();
            }
        });
        return dialog;
    }

    private void initView(Dialog dialog) {
        tuiguangjiluRv = dialog.findViewById(R.id.tuiguangjilu_rv);

        dialogCancel = dialog.findViewById(R.id.dialog_cancel);

        tuiguangjiluSRefreshL = dialog.findViewById(R.id.tuiguangjilu_sRefreshL);
    }

    private void init() {
        // Sets the refresh spinner color.
        tuiguangjiluSRefreshL.setColorSchemeColors(Color.rgb(0xdF, 0x30, 0x31));
        //刷新
        tuiguangjiluSRefreshL.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {

                // A refresh discards every loaded record and goes back to the first page before
                // fetching again, so later pages are appended to page 0 rather than to stale data.
                datalist.clear();
                tuiguangjiluRvAdapter.clear();

                pageNum = 0;
                getSellerBusinessData();
            }
        });

        // Both the adapter and the layout manager take their context from TaskManager rather than
        // from this dialog.
        tuiguangjiluRvAdapter = new TuiguangjiluRvAdapter(datalist, TaskManager.getInstance().getCurrentContext());
        LinearLayoutManager manager = new LinearLayoutManager(TaskManager.getInstance().getCurrentContext());
        tuiguangjiluRv.setLayoutManager(manager);
        tuiguangjiluRv.setAdapter(tuiguangjiluRvAdapter);
        // Registers this fragment as the load-more listener, so reaching the list end calls
        // onLoadMoreRequested.
        tuiguangjiluRvAdapter.setOnLoadMoreListener(this);

        tuiguangjiluRvAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(@NonNull BaseQuickAdapter adapter, @NonNull View view, int position) {

                // datalist holds only the last loaded page, so the item is taken from the adapter
                SellerNewPage item = (SellerNewPage) adapter.getData().get(position);
                // The goods type picks the detail request: pigeonSell passes the id as a string to
                // loadGood, auction passes it as a long, and any other type does nothing.
                switch (item.getGoodType()) {
                    case pigeonSell:
                        getPigeonSellDetailInfo(String.valueOf(item.getPigeonId()));
                        break;
                    case auction:
                        getAuctionDetailInfo(item.getPigeonId());
                        break;
                }
            }
        });
    }

    /**
     * 获取信息
     */
    private void getPigeonSellDetailInfo(String orderId) {
        // Loads one sale listing by id. On "success", the response value is copied onto a new
        // GoodsRecord and passed to SalePigeonDetailActivity; any other status shows a
        // network-error toast. The loading dialog opened in onStart is closed in both onError and
        // onComplete.
        RetrofitProvider.provideRetrofitInstance(0).create(PurchaseService.class)
                .loadGood(TaskManager.getInstance().getUserKey(), orderId, null, null)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new DisposableObserver<BaseBean>() {
                    @Override
                    public void onNext(BaseBean response) {
                        if ("success".equals(response.getStatus())) {
                            GoodsRecord record = new GoodsRecord();
                            // BaseBean is used here without a type argument, so the value is read
                            // as a map of names to values and copied onto the record by
                            // ReflectUtil.
                            ReflectUtil.mapToObject((Map<String, Object>) response.getValue(), record);
                            ActivityUtil.startActivity(getActivity(), SalePigeonDetailActivity.class, record);
                        } else {
                            Toast.makeText(getActivity(), "网络错误，请重试……", Toast.LENGTH_SHORT).show();
                        }
                    }

                    @Override
                    public void onStart() {
                        super.onStart();
                        // onStart runs when the subscription begins, before the request is sent,
                        // so the loading dialog covers the whole round trip.
                        StyledDialog.buildLoading(TaskManager.getInstance().getCurrentContext(), "加载中。。。", true, true).show();
                    }

                    @Override
                    public void onError(Throwable e) {
                        StyledDialog.dismissLoading();
                    }

                    @Override
                    public void onComplete() {
                        StyledDialog.dismissLoading();
                    }
                });
    }

    /**
     * 获取拍卖详情
     */
    private void getAuctionDetailInfo(long pigeonId) {

        // Loads one auction pigeon by id. This response already carries the pigeon object, so no
        // mapping step is needed before AuctionBuyerPigeonDetailActivity is opened.
        RetrofitProvider.provideRetrofitInstance(0).create(AuctionService.class)
                .getAuctionPigeonDetail(TaskManager.getInstance().getUserKey(), pigeonId, null, null)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new DisposableObserver<AuctionPigeonDetail>() {
                    @Override
                    public void onNext(AuctionPigeonDetail response) {
                        if (response.getStatus().equals("success")) {
                            AuctionPigeon pigeon = response.getPigeon();
                            ActivityUtil.startActivity(getActivity(), AuctionBuyerPigeonDetailActivity.class, pigeon);
                        } else {
                            Toast.makeText(getActivity(), "网络错误，请重试……", Toast.LENGTH_SHORT).show();
                        }
                    }

                    @Override
                    public void onStart() {
                        super.onStart();
                        StyledDialog.buildLoading(TaskManager.getInstance().getCurrentContext(), "加载中。。。", true, true).show();
                    }

                    @Override
                    public void onError(Throwable e) {
                        StyledDialog.dismissLoading();
                    }

                    @Override
                    public void onComplete() {
                        StyledDialog.dismissLoading();
                    }
                });
    }


    /**
     * 分页获取推广记录
     */
    private void getSellerBusinessData() {

        // Fetches page pageNum of the current user's promotion records. On "success" with a value:
        // if there are no rows, paging ends (and an empty view is set when there are also no
        // pages). Otherwise the rows replace the list when totalPage is 0 or are appended after
        // it, and hasNextPage decides whether further pages may be requested.
        RetrofitProvider.provideRetrofitInstance(0).create(SellerService.class)
                .getSellerPromotionRecordByPage(TaskManager.getInstance().getUserKey(), pageNum)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new DisposableObserver<BaseBean<NewPage<SellerNewPage>>>() {

                    @Override
                    public void onNext(BaseBean<NewPage<SellerNewPage>> bean) {
                        if (bean.status.equals("success")) {
                            if (bean.value != null) {
                                // datalist is pointed at the page just received, and the adapter
                                // calls below are given that same list.
                                datalist = bean.value.list;
                                // The early return keeps an empty page from touching the adapter's
                                // data. For example, rowCount 0 and totalPage 0 gives the empty
                                // view; rowCount 0 and totalPage 4 just ends paging.
                                if (bean.value.getRowCount() < 1) {
                                    tuiguangjiluRvAdapter.loadMoreEnd();
                                    tuiguangjiluRvAdapter.loadMoreEnd(true);
                                    if (bean.value.getTotalPage() == 0) {
                                        @SuppressLint("InflateParams")
                                        View view = View.inflate(getContext(), R.layout.view_listview_empty_view, null);
                                        tuiguangjiluRvAdapter.setEmptyView(view);
                                    }
                                    return;
                                }
                                // With totalPage 0 the received rows replace everything shown;
                                // with, say, totalPage 3 they are added after the rows already
                                // loaded.
                                if (bean.value.getTotalPage() == 0) {
                                    //刷新
                                    tuiguangjiluRvAdapter.setNewData(datalist);
                                } else {//加载更多
                                    tuiguangjiluRvAdapter.addData(datalist);
                                }
                                // loadMoreComplete lets the adapter fire onLoadMoreRequested again
                                // when the end is reached, while loadMoreEnd stops further page
                                // requests until the next refresh.
                                if (bean.value.hasNextPage) {
                                    tuiguangjiluRvAdapter.loadMoreComplete();
                                } else {
                                    tuiguangjiluRvAdapter.loadMoreEnd();
                                }
                            }
                        }
                    }

                    @Override
                    public void onStart() {
                        super.onStart();
                    }

                    // Undoes the page step so a retry asks for the same page again. For example, a
                    // failed load of page 2 moves pageNum back to 1, and the next load-more raises
                    // it to 2 again. The guard keeps a failed page-0 refresh from going to -1.
                    @Override
                    public void onError(Throwable e) {
                        Toast.makeText(getContext(), "网络错误，请重试……", Toast.LENGTH_LONG).show();
                        tuiguangjiluSRefreshL.setRefreshing(false);
                        tuiguangjiluSRefreshL.setEnabled(true);
                        tuiguangjiluRvAdapter.loadMoreFail();
                        if (pageNum > 0) {
                            pageNum--;
                        }
                    }

                    // Re-enables the pull-to-refresh that onLoadMoreRequested turned off, and
                    // stops its spinner.
                    @Override
                    public void onComplete() {
                        tuiguangjiluSRefreshL.setRefreshing(false);
                        tuiguangjiluSRefreshL.setEnabled(true);
                    }
                });
    }

    @Override
    public void onLoadMoreRequested() {
        // Pull-to-refresh is blocked while a page loads, so a refresh cannot reset pageNum and
        // clear the list in the middle of a load-more request.
        tuiguangjiluSRefreshL.setEnabled(false);
        pageNum++;
        getSellerBusinessData();
    }
}
