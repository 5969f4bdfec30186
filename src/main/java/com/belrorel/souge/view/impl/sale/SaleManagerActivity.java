/*
 * Lists the current user's fixed-price pigeon listings in a paged list with pull-to-refresh and
 * load-more. Pages are requested by number from the sale service with the user key. pageIndex is
 * the shared cursor: it is reset to 0 on refresh, incremented on load-more and rolled back after a
 * failed request. Each reply is turned into GoodsRecord objects, ad records are dropped, and the
 * result either replaces the list (page 0) or extends it. Tapping a row opens the detail screen
 * and its edit button opens the editor; both return the record and its index to onActivityResult,
 * which swaps it into the list in place.
 */
package com.belrorel.souge.view.impl.sale;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.hss01248.dialog.StyledDialog;
import com.belrorel.souge.R;
import com.belrorel.souge.base.BaseActivity;
import com.belrorel.souge.bean.Page;
import com.belrorel.souge.bean.base.BaseBean;
import com.belrorel.souge.bean.pigeon.PigeonExtraInfo;
import com.belrorel.souge.bean.shop.GoodsRecord;
import com.belrorel.souge.model.TaskManager;
import com.belrorel.souge.provider.RetrofitProvider;
import com.belrorel.souge.retrofit.service.SaleService;
import com.belrorel.souge.utils.ActivityUtil;
import com.belrorel.souge.utils.ReflectUtil;
import com.belrorel.souge.view.impl.sale.adapter.SaleManagerItemAdapter;
import com.trello.rxlifecycle2.android.ActivityEvent;
import com.umeng.analytics.MobclickAgent;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.observers.DisposableObserver;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class SaleManagerActivity extends BaseActivity implements SwipeRefreshLayout.OnRefreshListener, BaseQuickAdapter.RequestLoadMoreListener {
    /**
     * Request code shared by the detail and edit screens; onActivityResult acts only on results
     * with this code and RESULT_OK.
     */
    public static final int EDIT = 89;
    private SwipeRefreshLayout mSwipeRefreshLayout;
    private SaleManagerItemAdapter adapter;
    private RecyclerView mRecyclerView;

    /**
     * Number of the last page requested; numbering starts at 0 and the value is sent as a string.
     */
    private int pageIndex = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_sale_manager);
        setWhiteStatusBar();
        setCustomTitle("定价信鸽管理");
        setBackListener();
        init();
        // init must run first, because initAdapter attaches the load-more listener to
        // mRecyclerView, which init looks up.
        initAdapter();
        pageIndex=0;
        getPigeon("0");
    }

    private void initAdapter() {
        adapter = new SaleManagerItemAdapter(new ArrayList<>());
        adapter.setOnLoadMoreListener(this, mRecyclerView);
        mRecyclerView.setAdapter(adapter);
        adapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                GoodsRecord goodsRecord = (GoodsRecord) adapter.getItem(position);
                Bundle bundle = new Bundle();
                bundle.putSerializable("data", goodsRecord);
                // The row position travels with the record so that the returned record can be put
                // back in the same place.
                bundle.putInt("index", position);
                ActivityUtil.startActivityForResult(SaleManagerActivity.this, SalePigeonDetailActivity.class, bundle, EDIT);
            }
        });
        adapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                switch (view.getId()) {
                    case R.id.edit:
                        // Analytics event recorded before the editor opens.
                        MobclickAgent.onEvent(SaleManagerActivity.this, "weibo_salepigeon_manage_edit");
                        GoodsRecord goodsRecord = (GoodsRecord) adapter.getItem(position);
                        Bundle bundle = new Bundle();
                        bundle.putSerializable("data", goodsRecord);
                        bundle.putInt("index", position);
                        ActivityUtil.startActivityForResult(SaleManagerActivity.this, EditSalePigeonActivity.class, bundle, EDIT);
                        break;
                }

            }
        });
    }

    private void init() {

        mRecyclerView = findViewById(R.id.rv_list);
        mSwipeRefreshLayout = findViewById(R.id.swipeLayout);
        mSwipeRefreshLayout.setOnRefreshListener(this);
        mSwipeRefreshLayout.setColorSchemeColors(Color.rgb(223, 48, 49));
        mRecyclerView.setLayoutManager(new LinearLayoutManager(this));

    }

    @Override
    public void onRefresh() {
        adapter.setEnableLoadMore(false);//这里的作用是防止下拉刷新的时候还可以上拉加载
        pageIndex = 0;
        // Old rows are dropped before page 0 is fetched again; the reply then fills the list
        // through setNewData.
        adapter.clear();
        getPigeon(String.valueOf(pageIndex));
    }

    @Override
    public void onLoadMoreRequested() {
        // Pull-to-refresh is disabled while a page loads, and onComplete or onError turns it back
        // on.
        mSwipeRefreshLayout.setEnabled(false);
        pageIndex++;
        getPigeon(String.valueOf(pageIndex));
    }

    private void getPigeon(String pageNo) {
        RetrofitProvider.provideRetrofitInstance(0)
                .create(SaleService.class)
                .getPage(TaskManager.getInstance().getUserKey(), pageNo)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .compose(this.<BaseBean>bindUntilEvent(ActivityEvent.DESTROY))
                .subscribe(new DisposableObserver<BaseBean>() {
                    @Override
                    protected void onStart() {
                        super.onStart();
                        StyledDialog.buildLoading(SaleManagerActivity.this, "正在加载", true, false);
                    }

                    @Override
                    public void onNext(BaseBean baseBean) {
                        // A status other than "success" leaves the list and pageIndex unchanged.
                        if (baseBean.getStatus().equals("success")) {
                            Page<GoodsRecord> goodsRecordPage = new Page();
                            ReflectUtil.mapToObject((Map<String, Object>) baseBean.getValue(), goodsRecordPage);
                            List<GoodsRecord> goodsRecords = new ArrayList<>();
                            // Each element of "list" is a raw map that becomes a GoodsRecord; its
                            // nested "pigeonExtraInfo" map is converted in a separate call and
                            // attached. Null elements are skipped.
                            for (Map<String, Object> map : (List<Map<String, Object>>) ((Map<String, Object>) baseBean.getValue()).get("list")) {
                                if (map != null) {
                                    GoodsRecord goodsRecord = new GoodsRecord();
                                    ReflectUtil.mapToObject(map, goodsRecord);
                                    PigeonExtraInfo pigeonExtraInfo = new PigeonExtraInfo();
                                    ReflectUtil.mapToObject(((Map<String, Object>) map.get("pigeonExtraInfo")), pigeonExtraInfo);
                                    goodsRecord.pigeonExtraInfo = pigeonExtraInfo;
                                    // Records flagged as ads are dropped; a page holding only ads
                                    // is skipped and the next page is requested.
                                    if (!goodsRecord.ad) {
                                        goodsRecords.add(goodsRecord);
                                    }
                                }
                            }
                            if (goodsRecords.size() < 1) {
                                // If a non-empty page held only ads, the next page is fetched at
                                // once and this reply stops here. For example, when page 2 is all
                                // ads, pageIndex becomes 3 and page 3 is requested. Only an empty
                                // list means the data has run out.
                                if (!((List) ((Map<String, Object>) baseBean.getValue()).get("list")).isEmpty()) {
                                    pageIndex++;
                                    getPigeon(String.valueOf(pageIndex));
                                    return;
                                }
                                // Marks the end of the data for the load-more footer and tells the
                                // user there is nothing more.
                                adapter.loadMoreEnd();
                                adapter.loadMoreEnd(true);
                                showToast("没有更多了");
                                // Example: refreshing for a user with no listings gives pageIndex
                                // 0 and an empty list, so the empty view appears.
                                if (pageIndex == 0 || adapter.getData().isEmpty()) {
                                    View view = View.inflate(SaleManagerActivity.this, R.layout.view_listview_empty_view, null);
                                    adapter.setEmptyView(view);
                                }
                            } else {
                                // A page with rows resets the footer for the next load-more; page
                                // 0 replaces the data and later pages are appended.
                                adapter.loadMoreComplete();
                                if (pageIndex == 0) {
                                    adapter.setNewData(goodsRecords);
                                } else {
                                    adapter.addData(goodsRecords);
                                }
                            }
                        }

                    }

                    @Override
                    public void onError(Throwable throwable) {
                        showNetworkError();
                        mSwipeRefreshLayout.setRefreshing(false);
                        mSwipeRefreshLayout.setEnabled(true);
                        adapter.loadMoreFail();
                        // Undoes the increment from onLoadMoreRequested, so the next load-more
                        // asks for the same page again; at page 0 nothing is subtracted.
                        if (pageIndex > 0) {
                            pageIndex--;
                        }
                        StyledDialog.dismissLoading();
                    }

                    @Override
                    public void onComplete() {
                        // Both refresh states are restored here because load-more disabled the
                        // swipe layout.
                        mSwipeRefreshLayout.setRefreshing(false);
                        mSwipeRefreshLayout.setEnabled(true);
                        StyledDialog.dismissLoading();
                    }
                });

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK && requestCode == EDIT) {
            // An index of -1 means the result carried no position, and the list is left as is.
            int index = data.getIntExtra("index", -1);
            if (index == -1) {
                return;
            } else {
                GoodsRecord goodsRecord = (GoodsRecord) data.getExtras().get("data");
                // Inserting at index pushes the old record to index+1, which is then removed, so
                // the record is replaced in place. For example, with index 2 the new record sits
                // at 2 and the old one, briefly at 3, is dropped. Only that row is redrawn.
                adapter.getData().add(index, goodsRecord);
                adapter.getData().remove(index + 1);
                adapter.notifyItemChanged(index);
            }
        }

    }
}
