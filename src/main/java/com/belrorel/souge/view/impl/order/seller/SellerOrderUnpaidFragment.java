/*
 * Shows the seller's unpaid orders as a pull-to-refresh list that loads only when the fragment is
 * first created lazily. onCreateViewLazy builds the list and its listeners in init, raises
 * isRefresh, then calls getOrder, which requests the orders through Retrofit on an IO thread and
 * handles the reply on the main thread. The isRefresh flag is shared by the pull-down listener and
 * onNext: a reply fills the adapter only while the flag is set, and filling it clears the flag.
 * Tapping a row opens the loft auction detail screen or the pigeon auction detail screen,
 * depending on the cart's good type.
 */
package com.belrorel.souge.view.impl.order.seller;

import android.app.Activity;
import android.content.Intent;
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
import com.belrorel.souge.bean.base.BaseBean;
import com.belrorel.souge.bean.enums.GoodType;
import com.belrorel.souge.bean.shop.Cart;
import com.belrorel.souge.model.TaskManager;
import com.belrorel.souge.provider.RetrofitProvider;
import com.belrorel.souge.retrofit.service.SellerService;
import com.belrorel.souge.ui.loftauction.LoftAuctionDetailActivity;
import com.belrorel.souge.utils.ActivityUtil;
import com.belrorel.souge.view.impl.auction.AuctionPigeonDetailActivity;
import com.belrorel.souge.view.impl.order.seller.adapter.SellerOrderUnpaidAdapter;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.observers.DisposableObserver;
import io.reactivex.schedulers.Schedulers;

import java.util.List;

public class SellerOrderUnpaidFragment extends LazyFragment {

    private PullToRefreshListView pullToRefreshListView;
    /**
     * Raised before every fetch whose reply should replace the list; onNext clears it once it has
     * filled the adapter.
     */
    private boolean isRefresh = false;
    private SellerOrderUnpaidAdapter adapter;

    @Override
    protected void onCreateViewLazy(Bundle savedInstanceState) {
        super.onCreateViewLazy(savedInstanceState);
        setContentView(R.layout.fragment_seller_order_unpaid);
        init();
        // Must be raised before getOrder, or onNext would drop the first reply.
        isRefresh = true;
        getOrder();
    }

    private void init() {
        pullToRefreshListView = (PullToRefreshListView) findViewById(R.id.pullToRefreshListView);
        // The list shows this view whenever the adapter has no rows, for example after a pull-down
        // clears the data.
        View emptyView = View.inflate(TaskManager.getInstance().getCurrentContext(),
                R.layout.view_listview_empty_view, null);
        pullToRefreshListView.setEmptyView(emptyView);
        // In this mode only a pull from the top starts a refresh, so the pull-up labels below
        // never show through this mode.
        pullToRefreshListView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
        ILoadingLayout startLabels = pullToRefreshListView.getLoadingLayoutProxy(true, false);
        startLabels.setPullLabel("下拉刷新...");// 刚下拉时，显示的提示
        startLabels.setRefreshingLabel("正在载入...");// 刷新时
        startLabels.setReleaseLabel("放开刷新...");// 下拉达到一定距离时，显示的提示

        ILoadingLayout endLabels = pullToRefreshListView.getLoadingLayoutProxy(false, true);
        endLabels.setPullLabel("上拉加载更多...");// 刚上拉时，显示的提示
        endLabels.setRefreshingLabel("正在载入...");// 刷新时
        endLabels.setReleaseLabel("放开刷新...");// 上拉达到一定距离时，显示的提示
        adapter = new SellerOrderUnpaidAdapter(TaskManager.getInstance().getCurrentContext());
        pullToRefreshListView.setAdapter(adapter);
        pullToRefreshListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                isRefresh = true;
                // The old rows are cleared before the new request, so if the reply is empty or
                // fails, the list stays empty and the empty view shows.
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
                // The clicked row is read back from the list's adapter and assumed to be a Cart.
                Cart cart = (Cart) adapterView.getAdapter().getItem(i);
                // goodType is a string compared with the enum's text; a null or any other value
                // takes the else branch.
                if (GoodType.gongPengAuction.toString().equals(cart.goodType)){
                    Intent intent = new Intent(TaskManager.getInstance().getCurrentContext(), LoftAuctionDetailActivity.class);
                    // Both the record id and the auction project id are sent as strings.
                    intent.putExtra("data", String.valueOf(cart.auctionRecord.id));
                    intent.putExtra("liveId", String.valueOf(cart.auctionRecord.getAuctionProjectId()));
                    TaskManager.getInstance().getCurrentContext().startActivity(intent);
                }else {
                    // Any other good type passes the whole auction record; the cast requires the
                    // current context to be an Activity.
                    ActivityUtil.startActivity((Activity) TaskManager.getInstance().getCurrentContext(),
                            AuctionPigeonDetailActivity.class, cart.auctionRecord);
                }
            }
        });
    }

    private void getOrder() {
        RetrofitProvider.provideRetrofitInstance(0).create(SellerService.class)
                .getSellerWaitPayOrder(TaskManager.getInstance().getUserKey())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new DisposableObserver<BaseBean<List<Cart>>>() {
                    @Override
                    public void onStart() {
                        super.onStart();
                        // The loading dialog shown at subscribe is dismissed again in onComplete
                        // or onError.
                        StyledDialog.buildLoading(TaskManager.getInstance().getCurrentContext(), "正在加载", false, false).show();
                    }

                    @Override
                    public void onComplete() {
                        pullToRefreshListView.onRefreshComplete();
                        StyledDialog.dismissLoading();
                    }

                    @Override
                    public void onError(Throwable e) {
                        StyledDialog.dismissLoading();
                        pullToRefreshListView.onRefreshComplete();
                        showNetworkError();
                    }

                    @Override
                    public void onNext(BaseBean<List<Cart>> response) {
                        // A status other than "success" changes nothing; onComplete still ends the
                        // refresh and the dialog.
                        if (response.getStatus().equals("success")) {
                            List<Cart> value = response.getValue();
                            // On an empty list the method returns before clearing isRefresh. For
                            // example, an empty first reply leaves the flag raised, and the next
                            // non-empty reply still fills the list.
                            if (value.size() <= 0) {
                                Toast.makeText(TaskManager.getInstance().getCurrentContext(), "没有更多了", Toast.LENGTH_SHORT).show();
                                return;
                            }
                            // There is no path that appends, so a reply that arrives while the
                            // flag is down is dropped.
                            if (isRefresh) {
                                isRefresh = false;
                                adapter.setData(value);
                            }
                        }
                    }
                });
    }

}
