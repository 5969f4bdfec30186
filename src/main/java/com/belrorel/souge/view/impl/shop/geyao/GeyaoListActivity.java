/*
 * Shows a paged two-column grid of goods filtered by the type and brand ids passed in the intent
 * extras, with pull-to-refresh, load-more paging and an add-to-cart button on each item. onCreate
 * wires the views, then the adapter, then requests page 0; onRefresh and onLoadMoreRequested both
 * go through loadGoodPage. The pageIndex field is shared by those callbacks and the response
 * observer, which uses it to choose between replacing and appending data and rolls it back when a
 * page fails. A refresh and a load-more are kept from overlapping by disabling one while the other
 * runs.
 */
package com.belrorel.souge.view.impl.shop.geyao;

import android.graphics.Color;
import android.os.Bundle;
import android.view.View;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.hss01248.dialog.StyledDialog;
import com.belrorel.souge.R;
import com.belrorel.souge.base.BaseActivity;
import com.belrorel.souge.bean.NewPage;
import com.belrorel.souge.bean.base.BaseBean;
import com.belrorel.souge.bean.shop.GoodsRecord;
import com.belrorel.souge.bean.user.User;
import com.belrorel.souge.model.TaskManager;
import com.belrorel.souge.provider.RetrofitProvider;
import com.belrorel.souge.retrofit.service.ShopService;
import com.belrorel.souge.utils.ActivityUtil;
import com.belrorel.souge.view.impl.shop.adapter.GeyaoShopItemAdapter;
import com.belrorel.souge.widget.divider.RecyclerSpace;
import com.trello.rxlifecycle2.android.ActivityEvent;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.observers.DisposableObserver;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;

public class GeyaoListActivity extends BaseActivity implements BaseQuickAdapter.RequestLoadMoreListener,
        SwipeRefreshLayout.OnRefreshListener {

    private RecyclerView mRecyclerView;
    private SwipeRefreshLayout mSwipeRefreshLayout;
    private GeyaoShopItemAdapter adapter;
    /**
     * Index of the last page requested; 0 means the list is replaced rather than appended to.
     */
    private int pageIndex = 0;
    private long medicalTypeId, medicalBrandId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_geyao_list);
        setCustomTitle("搜索结果");
        setBackListener();
        Bundle extras = getIntent().getExtras();
        medicalTypeId = extras.getLong("type");
        medicalBrandId = extras.getLong("brand");
        String medicalTypeName = extras.getString("name");
        // Replaces the title set just above with the name from the extras.
        setCustomTitle(medicalTypeName);

        // init must run before initAdapter, because initAdapter hands mRecyclerView to the
        // adapter's load-more listener and would otherwise pass null.
        init();
        initAdapter();
        loadGoodPage(medicalBrandId, medicalTypeId, pageIndex);
    }

    private void initAdapter() {
        adapter = new GeyaoShopItemAdapter(R.layout.item_shop_geyao, new ArrayList<GoodsRecord>());
        adapter.setOnLoadMoreListener(this, mRecyclerView);
        mRecyclerView.setAdapter(adapter);

        adapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter1, View view, int position) {
                GoodsRecord item = (GoodsRecord) adapter1.getItem(position);
                // The tapped GoodsRecord is handed to the detail screen as the payload.
                ActivityUtil.startActivity(GeyaoListActivity.this,
                        GeyaoDetailActivity.class, item);
            }
        });

        adapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter adapter1, View view, int position) {
                switch (view.getId()) {
                    // Only the item's button child reacts; it adds that item's id to the cart.
                    case R.id.btn:
                        GoodsRecord item = (GoodsRecord) adapter1.getItem(position);
                        addToCargo(item.id);
                        break;
                }
            }
        });
    }

    private void init() {
        mRecyclerView = this.findViewById(R.id.rv_list);
        mSwipeRefreshLayout = this.findViewById(R.id.swipeLayout);
        mSwipeRefreshLayout.setOnRefreshListener(this);
        mSwipeRefreshLayout.setColorSchemeColors(Color.rgb(223, 48, 49));
        // Two columns, so a page of goods fills the grid two items per row.
        mRecyclerView.setLayoutManager(new GridLayoutManager(this, 2));
        mRecyclerView.addItemDecoration(new RecyclerSpace(1, Color.parseColor("#eeeeee")));
    }

    @Override
    public void onRefresh() {
        //下拉刷新
        adapter.setEnableLoadMore(false);//这里的作用是防止下拉刷新的时候还可以上拉加载
        // Resetting to 0 makes the response handler call setNewData instead of addData.
        pageIndex = 0;
        loadGoodPage(medicalBrandId, medicalTypeId, pageIndex);
    }

    @Override
    public void onLoadMoreRequested() {
        // Refresh is disabled while a page loads so a pull cannot reset pageIndex mid-request;
        // onComplete and onError turn it back on.
        mSwipeRefreshLayout.setEnabled(false);
        // Pre-increment moves the field to the next page before the request, e.g. 2 becomes 3 and
        // page 3 is fetched.
        loadGoodPage(medicalBrandId, medicalTypeId, ++pageIndex);
    }

    /**
     * The pageIndex parameter shadows the field; the observer reads the field through
     * GeyaoListActivity.this.pageIndex to decide replace versus append, and uses the parameter
     * only to roll back after a non-success status.
     */
    public void loadGoodPage(long medicalBrandId, long medicalTypeId, int pageIndex) {
        RetrofitProvider.provideRetrofitInstance(0)
                .create(ShopService.class)
                .loadGoodPage(medicalBrandId, medicalTypeId, pageIndex)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .compose(this.<BaseBean<NewPage<GoodsRecord>>>bindUntilEvent(ActivityEvent.DESTROY))
                .subscribe(new DisposableObserver<BaseBean<NewPage<GoodsRecord>>>() {
                    @Override
                    public void onStart() {
                        super.onStart();
                        // The loading dialog shown here is dismissed in onComplete or onError,
                        // which also covers the non-success branch of onNext.
                        StyledDialog.buildLoading(GeyaoListActivity.this, "加载中...", true, false).show();
                    }

                    @Override
                    public void onNext(BaseBean<NewPage<GoodsRecord>> value) {
                        if (value.getStatus().equals("success")) {
                            ArrayList<GoodsRecord> list = value.getValue().getList();
                            // An empty page means the end of the list. The load-more footer is
                            // ended, and the return skips addData.
                            if (list.size() < 1) {
                                adapter.loadMoreEnd();
                                adapter.loadMoreEnd(true);
                                showToast("没有更多了");
                                // On the first page an empty result also clears old rows and shows
                                // the empty-state view.
                                if (GeyaoListActivity.this.pageIndex == 0) {
                                    adapter.setNewData(list);
                                    View empty = View.inflate(GeyaoListActivity.this, R.layout.view_listview_empty_view, null);
                                    adapter.setEmptyView(empty);
                                }
                                return;
                            } else {
                                // A non-empty page re-arms the footer so the next scroll to the
                                // end can request another page.
                                adapter.loadMoreComplete();
                            }

                            if (GeyaoListActivity.this.pageIndex == 0) {
                                adapter.setNewData(list);
                            } else {
                                adapter.addData(list);
                            }
                        } else {
                            showNetworkError();
                            adapter.loadMoreFail();
                            adapter.setEnableLoadMore(true);
                            // Rolls the field back to one before the failed page, e.g. a failed
                            // page 3 leaves pageIndex at 2 so the next load-more asks for page 3
                            // again.
                            if (pageIndex > 0) {
                                GeyaoListActivity.this.pageIndex = pageIndex - 1;
                            }
                        }

                    }

                    @Override
                    public void onError(Throwable e) {
                        showNetworkError();
                        // Restores both gestures, since either refresh or load-more may have
                        // disabled the other.
                        mSwipeRefreshLayout.setRefreshing(false);
                        mSwipeRefreshLayout.setEnabled(true);
                        adapter.loadMoreFail();
                        adapter.setEnableLoadMore(true);
                        if (GeyaoListActivity.this.pageIndex > 0) {
                            GeyaoListActivity.this.pageIndex--;
                        }
                        StyledDialog.dismissLoading();
                    }

                    @Override
                    public void onComplete() {
                        mSwipeRefreshLayout.setRefreshing(false);
                        mSwipeRefreshLayout.setEnabled(true);
                        StyledDialog.dismissLoading();
                    }
                });
    }

    /**
     * Adds one good to the current user's cart, then stores the server-returned cart count in the
     * cached User.
     */
    public void addToCargo(long goodId) {
        RetrofitProvider.provideRetrofitInstance(0)
                .create(ShopService.class)
                .addToCargo(TaskManager.getInstance().getUserKey(), goodId)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new DisposableObserver<BaseBean>() {
                    @Override
                    public void onStart() {
                        super.onStart();
                        StyledDialog.buildLoading(GeyaoListActivity.this, "加载中...", true, false).show();
                    }

                    @Override
                    public void onNext(BaseBean value) {
                        if (value.getStatus().equals("success")) {
                            showToast("成功加入购物车");

                            User user = TaskManager.getInstance().getUser();
                            // On success the payload is the user's new cart item count as an
                            // Integer; on failure it is a message String shown as a toast.
                            Integer vlaue = (Integer) value.getValue();
                            user.cargoNums = vlaue;
                            TaskManager.getInstance().setUser(user);
                        } else {
                            showToast((String) value.getValue());
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        showNetworkError();
                        StyledDialog.dismissLoading();
                    }

                    @Override
                    public void onComplete() {
                        StyledDialog.dismissLoading();
                    }
                });
    }
}
