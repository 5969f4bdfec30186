/*
 * Lists the loft auctions that gpLiveByMoneyList returns for the current user key, and opens
 * DepositLoftAuctionActivity for a tapped entry, handing it both the chosen item and the whole
 * current list. The list is fetched on every onResume, which covers the first display, and again
 * on pull-to-refresh; each request is tied to the activity so it stops at DESTROY.
 */
package com.belrorel.souge.ui.loftauction;

import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.belrorel.souge.R;
import com.belrorel.souge.base.BaseActivity;
import com.belrorel.souge.bean.base.BaseBean;
import com.belrorel.souge.bean.loftAuction.LoftAuctionLoft;
import com.belrorel.souge.model.TaskManager;
import com.belrorel.souge.provider.RetrofitProvider;
import com.belrorel.souge.retrofit.service.AuctionService;
import com.belrorel.souge.ui.authentication.DepositLoftAuctionActivity;
import com.belrorel.souge.ui.loftauction.adapter.LoftAuctionLoftListAdapter;
import com.belrorel.souge.utils.ActivityUtil;
import com.trello.rxlifecycle2.android.ActivityEvent;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.observers.DisposableObserver;
import io.reactivex.schedulers.Schedulers;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class LoftAuctionLoftListActivity extends BaseActivity implements SwipeRefreshLayout.OnRefreshListener {
    private LoftAuctionLoftListAdapter adapter;
    /**
     * Starts as the adapter's backing list and is replaced by each non-empty server result; it is
     * what item clicks pass on as "list".
     */
    private List<LoftAuctionLoft> list = new ArrayList<>();
    private RecyclerView mRecyclerView;
    private SwipeRefreshLayout mSwipeRefreshLayout;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_loft_auction_loft_list);
        setWhiteStatusBar();
        setBackListener();
        setCustomTitle("公棚拍卖列表");
        init();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs on first start as well as on return from the deposit screen, so the list is
        // reloaded each time it comes to the front.
        pigeonList();
    }

    private void init() {
        mRecyclerView = findViewById(R.id.recycler);
        adapter = new LoftAuctionLoftListAdapter(list);
        // Preload threshold of 5 items for the adapter's load-more trigger.
        adapter.setPreLoadNumber(5);
        mSwipeRefreshLayout = findViewById(R.id.swipeLayout);
        mSwipeRefreshLayout.setOnRefreshListener(this);
        // Spinner colour given as RGB components.
        mSwipeRefreshLayout.setColorSchemeColors(Color.rgb(0xdf, 0x30, 0x31));
        mRecyclerView.setLayoutManager(new LinearLayoutManager(this));
        // Shown by the adapter whenever it holds no items, for example after an empty result
        // clears it.
        View empty = View.inflate(TaskManager.getInstance().getCurrentContext(), R.layout.empty_page_center, null);
        ((TextView) empty.findViewById(R.id.text)).setText("没有相关内容哦");
        adapter.setEmptyView(empty);
        mRecyclerView.setAdapter(adapter);
        adapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // Reads the item from the adapter's data, which is the same list reference
                // setNewData received.
                LoftAuctionLoft data = (LoftAuctionLoft) adapter.getData().get(position);
                Bundle bundle = new Bundle();
                bundle.putSerializable("list", (Serializable) list);
                bundle.putSerializable("data", data);
                ActivityUtil.startActivity(LoftAuctionLoftListActivity.this, DepositLoftAuctionActivity.class, bundle);
            }
        });
    }

    @Override
    public void onRefresh() {
        // Load-more is turned off and the list scrolled to the top before reloading.
        adapter.setEnableLoadMore(false);
        mRecyclerView.scrollToPosition(0);
        pigeonList();
    }

    private void pigeonList() {
        RetrofitProvider.provideRetrofitInstance(0).create(AuctionService.class)
                .gpLiveByMoneyList(TaskManager.getInstance().getUserKey())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .compose(bindUntilEvent(ActivityEvent.DESTROY))
                .subscribe(new DisposableObserver<BaseBean<List<LoftAuctionLoft>>>() {
                    @Override
                    protected void onStart() {
                        super.onStart();
                    }

                    @Override
                    public void onNext(BaseBean<List<LoftAuctionLoft>> baseBean) {
                        if ("success".equals(baseBean.status)) {
                            // An empty result clears the adapter and returns, leaving the field
                            // list with its previous contents.
                            if (baseBean.getValue().size() < 1) {
                                showToast("没有更多了");
                                adapter.clear();
                                return;
                            }
                            // Keeps the field in step with what the adapter shows, so clicks pass
                            // the current data.
                            list = baseBean.value;
                            adapter.loadMoreComplete();
                            adapter.setNewData(list);
                        } else {
                            showToast(baseBean.errorTip);
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        // Both termination paths stop the refresh spinner and re-enable the swipe
                        // gesture.
                        showNetworkError();
                        mSwipeRefreshLayout.setRefreshing(false);
                        mSwipeRefreshLayout.setEnabled(true);
                    }

                    @Override
                    public void onComplete() {
                        mSwipeRefreshLayout.setRefreshing(false);
                        mSwipeRefreshLayout.setEnabled(true);
                    }
                });
    }
}
