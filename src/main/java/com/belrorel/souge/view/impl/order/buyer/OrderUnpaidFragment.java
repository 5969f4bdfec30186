/*
 * Lists the buyer's unpaid auction records, as Cart objects, in a pull-to-refresh list. init wires
 * the view, labels, adapter and listeners once, when the lazy view is created. getOrder runs on
 * every lazy resume and every pull-down. Its reply is already typed as a list of Cart, so it goes
 * straight into the adapter on the main thread. A row tap routes by goodType: "gongPengAuction"
 * rows open the payment screen with the Cart, and all others open the auction detail screen with
 * the row's auction record.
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
import com.belrorel.souge.bean.base.BaseBean;
import com.belrorel.souge.bean.shop.Cart;
import com.belrorel.souge.model.TaskManager;
import com.belrorel.souge.provider.RetrofitProvider;
import com.belrorel.souge.retrofit.service.BuyerOrderService;
import com.belrorel.souge.utils.ActivityUtil;
import com.belrorel.souge.view.impl.auction.AuctionBuyerPigeonDetailActivity;
import com.belrorel.souge.view.impl.order.buyer.adapter.OrderUnpaidAdapter;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.observers.DisposableObserver;
import io.reactivex.schedulers.Schedulers;

import java.util.List;

import retrofit2.Retrofit;

/**
 * 待支付Fragment
 */
public class OrderUnpaidFragment extends LazyFragment {
    private PullToRefreshListView pullToRefreshListView;
    /**
     * Holds the rows on screen; setData replaces them all and clearData empties them.
     */
    private OrderUnpaidAdapter adapter;
    @Override
    protected void onCreateViewLazy(Bundle savedInstanceState) {
        super.onCreateViewLazy(savedInstanceState);
        setContentView(R.layout.fragment_order_unpaid);
        init();
    }

    @Override
    protected void onResumeLazy() {
        super.onResumeLazy();
        // Reloads on every lazy resume. Each reply replaces the list, so rows that are no longer
        // unpaid disappear after a resume.
        getOrder();
    }

    private void init() {


        pullToRefreshListView = (PullToRefreshListView) findViewById(R.id.pullToRefreshListView);
        // Inflated without a parent; the list shows it whenever the adapter has no rows.
        View emptyView = View.inflate(TaskManager.getInstance().getCurrentContext(), R.layout.view_listview_empty_view, null);
        pullToRefreshListView.setEmptyView(emptyView);
        pullToRefreshListView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);   //只允许下拉刷新
        //获取下拉刷新组件
        ILoadingLayout loadingLayout = pullToRefreshListView.getLoadingLayoutProxy(true, false);
        loadingLayout.setPullLabel("下拉刷新...");
        loadingLayout.setRefreshingLabel("正在载入...");
        loadingLayout.setReleaseLabel("放开刷新...");
        // End-side labels; pulling from the end is disabled by the mode above, so they only show
        // if the mode changes.
        ILoadingLayout startLabelse = pullToRefreshListView.getLoadingLayoutProxy(false, true);
        startLabelse.setPullLabel("上拉加载更多...");
        startLabelse.setRefreshingLabel("正在载入...");
        startLabelse.setReleaseLabel("放开刷新...");


        adapter = new OrderUnpaidAdapter(TaskManager.getInstance().getCurrentContext());
        pullToRefreshListView.setAdapter(adapter);
        pullToRefreshListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                // The list is emptied before the request starts. The reply fills it again.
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
                // Reads the item through the list's own adapter so the position stays aligned with
                // any header rows; items are expected to be Cart.
                Cart item = (Cart) parent.getAdapter().getItem(position);
                // Putting the literal first means a null goodType falls through to the else branch
                // instead of throwing.
                if ("gongPengAuction".equals(item.goodType)){   //公棚竞拍
                    ActivityUtil.startActivity((Activity) TaskManager.getInstance().getCurrentContext(),OrderGPAuctionPayActivity.class,item);

                }else {
                    // This branch passes the row's auctionRecord rather than the Cart itself.
                    ActivityUtil.startActivity((Activity) TaskManager.getInstance().getCurrentContext(),AuctionBuyerPigeonDetailActivity.class,item.auctionRecord);
                }

            }
        });


    }

    private void getOrder() {

        //1,获取Retrofit实例
        Retrofit retrofit = RetrofitProvider.provideRetrofitInstance(0);

        //2,通过动态代理生成代理对象
        BuyerOrderService buyerOrderService = retrofit.create(BuyerOrderService.class);

        // The request runs on the IO scheduler and the reply is handled on the main thread, where
        // the adapter and the toast are touched.
        buyerOrderService.waitPayAuctionRecord(TaskManager.getInstance().getUserKey())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new DisposableObserver<BaseBean<List<Cart>>>() {
                    @Override
                    public void onStart() {
                        super.onStart();
                    }

                    @Override
                    public void onNext(BaseBean<List<Cart>> o) {
                        if (o.getStatus().equals("success")) {
                            // Already a typed list, so no parsing step is needed before the size
                            // check.
                            List<Cart> value = o.getValue();
                            // An empty list clears the adapter and shows a "no more" toast.
                            if (value.size()>0){
                                adapter.setData(value);
                            }else {
                                adapter.clearData();
                                Toast.makeText(TaskManager.getInstance().getCurrentContext(), "没有更多了", Toast.LENGTH_SHORT).show();
                            }
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        // Ends the refresh animation on failure, since onComplete is not called
                        // after an error.
                        pullToRefreshListView.onRefreshComplete();
                        showNetworkError();
                    }

                    @Override
                    public void onComplete() {
                        // Runs after onNext, so the spinner stops once the rows are set; a reply
                        // whose status is not "success" changes nothing and shows no message.
                        pullToRefreshListView.onRefreshComplete();
                    }
                });

    }
}
