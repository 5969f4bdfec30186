/*
 * Keyword search screen for shop goods, showing results page by page in a two-column grid. The
 * keyword from the intent's "data" extra drives the first search in onCreate. Later searches come
 * from the button, pull-to-refresh and load-more, and all of them go through searchGood. The
 * shared pageIndex decides whether a response replaces the list (page 0) or is appended to it. It
 * is rolled back when a request fails. Tapping an item opens its detail screen, and tapping the
 * item's child view with id btn sends the goods id to addToCargo.
 */
package com.belrorel.souge.view.impl.shop.geyao;

import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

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
import com.trello.rxlifecycle2.android.ActivityEvent;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.observers.DisposableObserver;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;

public class SearchGeyaoActivity extends BaseActivity implements SwipeRefreshLayout.OnRefreshListener, BaseQuickAdapter.RequestLoadMoreListener {
    private RecyclerView mRecyclerView;
    private SwipeRefreshLayout mSwipeRefreshLayout;
    private GeyaoShopItemAdapter adapter;
    private EditText editText;
    private TextView btn;
    /**
     * Keyword sent by searchGood. It is set from the intent at creation and from the trimmed field
     * text in validate. Refresh and load-more reuse the stored value rather than reading editText
     * again.
     */
    private String searchContent;
    /**
     * Zero-based page requested by searchGood: 0 replaces the adapter data and anything higher
     * appends to it.
     */
    private int pageIndex = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_search_geyao);
        // The extras bundle must be present. The first search runs with this value directly,
        // without passing through validate.
        searchContent = (String) getIntent().getExtras().get("data");
        setBackListener();
        // init must run before initAdapter, because initAdapter hands mRecyclerView, which init
        // looks up, to the load-more listener. searchGood runs last because its callbacks use both
        // the adapter and the swipe layout.
        init();
        initAdapter();
        searchGood();
    }


    private void init() {
        editText = findViewById(R.id.content);
        editText.setText(searchContent);
        btn = findViewById(R.id.btn);
        btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (validate()) {
                    // Load-more is turned off while page 0 is refetched, so the adapter does not
                    // ask for a next page mid-reload. onError turns it back on after a failure.
                    adapter.setEnableLoadMore(false);
                    pageIndex = 0;
                    searchGood();
                }
            }
        });
        mRecyclerView = (RecyclerView) findViewById(R.id.rv_list);
        mSwipeRefreshLayout = (SwipeRefreshLayout) findViewById(R.id.swipeLayout);
        mSwipeRefreshLayout.setOnRefreshListener(this);
        mSwipeRefreshLayout.setColorSchemeColors(Color.rgb(0xDF, 0x30, 0x31));
        mRecyclerView.setLayoutManager(new GridLayoutManager(this, 2));
    }

    private void initAdapter() {
        adapter = new GeyaoShopItemAdapter(R.layout.item_shop_geyao, new ArrayList<>());
        // The adapter watches this RecyclerView's scrolling and calls onLoadMoreRequested when the
        // end is reached.
        adapter.setOnLoadMoreListener(SearchGeyaoActivity.this, mRecyclerView);
        mRecyclerView.setAdapter(adapter);
        adapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                GoodsRecord record = ((GoodsRecord) adapter.getItem(position));
                ActivityUtil.startActivity(SearchGeyaoActivity.this, GeyaoDetailActivity.class, record);
            }
        });
        adapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                // Only the child view with id btn is handled; clicks on other child views do
                // nothing.
                switch (view.getId()) {
                    case R.id.btn:
                        GoodsRecord goods = (GoodsRecord) adapter.getItem(position);
                        addToCargo(goods.id);
                        break;
                }
            }
        });
    }

    private boolean validate() {
        // The trimmed text is stored before the check, so a later refresh or load-more uses it
        // too. Whitespace-only input trims to empty, shows a toast and returns false.
        searchContent = editText.getText().toString().trim();
        if (TextUtils.isEmpty(searchContent)) {
            showToast("请输入要查找的鸽药名称");
            return false;
        }
        return true;
    }

    @Override
    public void onRefresh() {
        // Same reset as the search button, but without validate: the last stored keyword is
        // searched again from page 0.
        adapter.setEnableLoadMore(false);
        pageIndex = 0;
        searchGood();
    }

    @Override
    public void onLoadMoreRequested() {
        // Pull-to-refresh is disabled during a load-more. onComplete or onError re-enables it.
        mSwipeRefreshLayout.setEnabled(false);
        // The page is advanced before the request. For example, going from 1 to 2 and then failing
        // rolls back to 1, so the next load-more asks for 2 again.
        pageIndex += 1;
        searchGood();
    }

    public void searchGood() {
        // Sends the user key, keyword and page. The request runs on the io scheduler, results
        // arrive on the main thread, and it is disposed when the activity is destroyed.
        RetrofitProvider.provideRetrofitInstance(0).create(ShopService.class)
                .searchGood(TaskManager.getInstance().getUserKey(), searchContent, pageIndex)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .compose(this.<BaseBean<NewPage<GoodsRecord>>>bindUntilEvent(ActivityEvent.DESTROY))
                .subscribe(new DisposableObserver<BaseBean<NewPage<GoodsRecord>>>() {

                    @Override
                    public void onStart() {
                        super.onStart();
                        StyledDialog.buildLoading(SearchGeyaoActivity.this, "加载中...", true, false).show();
                    }

                    @Override
                    public void onComplete() {
                        // Only the refresh spinner, swipe state and dialog are reset here; the
                        // adapter's load-more state is settled in onNext or onError.
                        mSwipeRefreshLayout.setRefreshing(false);
                        mSwipeRefreshLayout.setEnabled(true);
                        StyledDialog.dismissLoading();
                    }

                    @Override
                    public void onError(Throwable e) {
                        showNetworkError();
                        mSwipeRefreshLayout.setRefreshing(false);
                        mSwipeRefreshLayout.setEnabled(true);
                        // loadMoreFail marks the footer as failed, and load-more is re-enabled in
                        // case a page-0 reload had disabled it.
                        adapter.loadMoreFail();
                        adapter.setEnableLoadMore(true);
                        if (pageIndex > 0) {
                            pageIndex -= 1;
                        }
                        StyledDialog.dismissLoading();
                    }

                    @Override
                    public void onNext(BaseBean<NewPage<GoodsRecord>> result) {
                        // A status other than "success" is handled like a network failure in the
                        // else branch.
                        if (result.getStatus().equals("success")) {
                            ArrayList<GoodsRecord> list = result.getValue().getList();
                            int size = list.size();
                            // An empty page ends load-more. On page 0 it also replaces the old
                            // results with the empty list and sets an empty view, so a refresh
                            // that finds nothing clears the grid. On a later page, pageIndex keeps
                            // its advanced value.
                            if (size < 1) {
                                adapter.loadMoreEnd();
                                showToast("没有更多了");
                                if (pageIndex == 0) {
                                    adapter.setNewData(list);
                                    View view = View.inflate(SearchGeyaoActivity.this, R.layout.view_listview_empty_view, null);
                                    adapter.setEmptyView(view);
                                }
                                return;
                            }
                            // loadMoreComplete lets the adapter request the next page on the next
                            // scroll to the end.
                            adapter.loadMoreComplete();
                            if (pageIndex == 0) {
                                adapter.setNewData(list);
                            } else {
                                adapter.addData(list);
                            }
                        } else {
                            showNetworkError();
                            adapter.loadMoreFail();
                            adapter.setEnableLoadMore(true);
                            if (pageIndex > 0) {
                                pageIndex -= 1;
                            }
                        }
                    }
                });
    }

    public void addToCargo(long goodsId) {
        // Asks the shop service to add one goods id for the current user. This call is not bound
        // to the activity lifecycle.
        RetrofitProvider.provideRetrofitInstance(0).create(ShopService.class)
                .addToCargo(TaskManager.getInstance().getUserKey(), goodsId)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new DisposableObserver<BaseBean>() {

                    @Override
                    public void onStart() {
                        super.onStart();
                        StyledDialog.buildLoading(SearchGeyaoActivity.this, "加载中...", true, false).show();
                    }

                    @Override
                    public void onComplete() {
                        StyledDialog.dismissLoading();
                    }

                    @Override
                    public void onError(Throwable e) {
                        showNetworkError();
                        StyledDialog.dismissLoading();
                    }

                    @Override
                    public void onNext(BaseBean result) {
                        // On success the response value is read as an Integer, the new item count,
                        // and stored on the cached user. Otherwise the value is read as a String
                        // message and shown as a toast.
                        if (result.getStatus().equals("success")) {
                            showToast("成功加入购物车");
                            User user = TaskManager.getInstance().getUser();
                            user.cargoNums = ((Integer) result.getValue()).intValue();
                            TaskManager.getInstance().setUser(user);
                        } else {
                            showToast((String) result.getValue());
                        }
                    }
                });
    }
}
