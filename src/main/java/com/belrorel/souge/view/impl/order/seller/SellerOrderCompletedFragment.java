/*
 * Lists the seller's completed orders in a pull-to-refresh list and loads the first page when the
 * fragment's view is first created. Pulling down clears the adapter and reloads from the start;
 * pulling up asks for the next page and appends it. The isRefresh and isLoadMore flags are set
 * before each getOrder call, tell its response whether to replace or append, and are cleared when
 * the request ends. Tapping an order opens SellerOrderDetailActivity with it.
 */
package com.belrorel.souge.view.impl.order.seller;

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
import com.belrorel.souge.bean.shop.Order;
import com.belrorel.souge.model.TaskManager;
import com.belrorel.souge.presenter.order.OrderParser;
import com.belrorel.souge.provider.RetrofitProvider;
import com.belrorel.souge.retrofit.service.SellerService;
import com.belrorel.souge.view.impl.order.seller.adapter.SellerOrderCompletedAdapter;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.observers.DisposableObserver;
import io.reactivex.schedulers.Schedulers;
import retrofit2.Retrofit;

import java.util.List;
import java.util.Map;

public class SellerOrderCompletedFragment extends LazyFragment {
    private PullToRefreshListView pullToRefreshListView;
    /**
     * Index of the last page requested; 0 with a null index stands for the first page, and each
     * pull-up sends the incremented value as a string, such as "1" and then "2".
     */
    private long pageIndex = 0;
    /**
     * These flags mark what the in-flight getOrder is for; onNext replaces the data when isRefresh
     * is set and appends it when isLoadMore is set.
     */
    private boolean isRefresh = false;
    private boolean isLoadMore = false;
    private SellerOrderCompletedAdapter adapter;

    @Override
    protected void onCreateViewLazy(Bundle savedInstanceState) {
        super.onCreateViewLazy(savedInstanceState);
        setContentView(R.layout.fragment_seller_order_completed);
        init();
        // The initial load counts as a refresh, so its results replace the adapter's data instead
        // of being appended.
        isRefresh = true;
        getOrder(null);
    }

    private void init() {
        pullToRefreshListView = (PullToRefreshListView) findViewById(R.id.pullToRefreshListView);
        //设置空View
        View emptyView = View.inflate(TaskManager.getInstance().getCurrentContext(), R.layout.view_listview_empty_view, null);
        pullToRefreshListView.setEmptyView(emptyView);
        // BOTH enables pull-down and pull-up, which drive the two callbacks of the listener set
        // below.
        pullToRefreshListView.setMode(PullToRefreshBase.Mode.BOTH);
        ILoadingLayout headLayout = pullToRefreshListView.getLoadingLayoutProxy(true, false);
        headLayout.setPullLabel("下拉刷新...");// 刚下拉时，显示的提示
        headLayout.setRefreshingLabel("正在载入...");// 刷新时
        headLayout.setReleaseLabel("放开刷新...");// 下拉达到一定距离时，显示的提示
        ILoadingLayout footLayout = pullToRefreshListView.getLoadingLayoutProxy(false, true);
        footLayout.setPullLabel("上拉加载更多...");// 刚上拉时，显示的提示
        footLayout.setRefreshingLabel("正在载入...");// 刷新时
        footLayout.setReleaseLabel("放开刷新...");// 上拉达到一定距离时，显示的提示
        adapter = new SellerOrderCompletedAdapter(TaskManager.getInstance().getCurrentContext());
        pullToRefreshListView.setAdapter(adapter);
        //设置刷新监听事件
        pullToRefreshListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                //下拉刷新
                isRefresh = true;
                pageIndex = 0;
                // The data is cleared before the request, so if the request fails the list stays
                // empty until the next refresh.
                adapter.clearData();
                getOrder(null);
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                //上拉,加载更多
                isLoadMore = true;
                // The page is incremented before the request; onError steps it back so the next
                // pull-up asks for the same page again.
                ++pageIndex;
                getOrder(pageIndex + "");
            }
        });

        //点击监听事件
        pullToRefreshListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Order order = (Order) parent.getItemAtPosition(position);
                Intent intent = new Intent(getContext(), SellerOrderDetailActivity.class);
                // The tapped Order travels to the detail screen as the "data" extra.
                intent.putExtra("data",order);
                TaskManager.getInstance().getCurrentContext().startActivity(intent);
            }
        });
    }

    /**
     * index is null for the first page and a page number string for later pages.
     */
    private void getOrder(String index) {
        Retrofit retrofit = RetrofitProvider.provideRetrofitInstance(0);
        SellerService service = retrofit.create(SellerService.class);
        service.getSellerFinishOrderRecord(TaskManager.getInstance().getUserKey(), index)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new DisposableObserver<BaseBean>() {
                    @Override
                    public void onStart() {
                        super.onStart();
                        StyledDialog.buildLoading(TaskManager.getInstance().getCurrentContext(),"正在加载",false,false).show();
                    }

                    @Override
                    public void onNext(BaseBean value) {
                        if (value.getStatus().equals("success")) {
                            // A success value is expected to be a map whose "list" entry
                            // OrderParser turns into orders; this cast is unchecked.
                            Map<String, Object> valueMap = (Map<String, Object>) value.getValue();
                            List<Order> sellerOrderBeanList = OrderParser.parseOrderList(valueMap.get("list"));
                            // An empty page only shows a toast and leaves the adapter unchanged.
                            if (sellerOrderBeanList.size() <= 0) {
                                Toast.makeText(TaskManager.getInstance().getCurrentContext(), "没有更多了", Toast.LENGTH_SHORT).show();
                            } else {
                                if (isRefresh) {
                                    adapter.setData(sellerOrderBeanList);
                                }
                                if (isLoadMore) {
                                    adapter.addData(sellerOrderBeanList);
                                }
                            }
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        Toast.makeText(getContext(), "网络错误，请重试……", Toast.LENGTH_SHORT).show();
                        StyledDialog.dismissLoading();
                        // onRefreshComplete hides the pull header or footer; it runs on both error
                        // and completion, so the list leaves its loading state either way.
                        pullToRefreshListView.onRefreshComplete();
                        if (isLoadMore) {
                            --pageIndex;
                        }
                        isLoadMore = false;
                        isRefresh = false;
                    }

                    @Override
                    public void onComplete() {
                        StyledDialog.dismissLoading();
                        pullToRefreshListView.onRefreshComplete();
                        // Clearing both flags here stops a later response from reusing this
                        // request's purpose.
                        isLoadMore = false;
                        isRefresh = false;
                    }
                });
    }
}
