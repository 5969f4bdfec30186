/*
 * Shows the signed-in user's saved shop goods as a paged list that supports pull-to-refresh and
 * load-more, and handles opening, deleting and sharing each item. getGoods is the single loading
 * path: onCreateViewLazy, onRefresh and onLoadMoreRequested all call it with a page number. Its
 * observer uses the shared pageIndex field to decide whether to replace or append the rows, and to
 * step back a page after a failure. GeyaoItemCollectionAdapter registers the delete and share
 * buttons, and this fragment routes their clicks to a confirm-then-delete request or a share
 * dialog. Each request shows a loading dialog at subscription and dismisses it when the request
 * completes or fails.
 */
package com.belrorel.souge.view.impl.user.fragment.collection;

import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.hss01248.dialog.StyledDialog;
import com.hss01248.dialog.interfaces.MyDialogListener;
import com.shizhefei.fragment.LazyFragment;
import com.belrorel.souge.R;
import com.belrorel.souge.bean.NewPage;
import com.belrorel.souge.bean.base.BaseBean;
import com.belrorel.souge.bean.shop.GoodsRecord;
import com.belrorel.souge.model.TaskManager;
import com.belrorel.souge.provider.RetrofitProvider;
import com.belrorel.souge.retrofit.service.UserService;
import com.belrorel.souge.ui.mall.PigeonMedicineDetailActivity;
import com.belrorel.souge.utils.ActivityUtil;
import com.belrorel.souge.view.impl.other.ShareGeyaoFragment;
import com.belrorel.souge.view.impl.user.fragment.collection.adapter.GeyaoItemCollectionAdapter;
import com.trello.rxlifecycle2.android.FragmentEvent;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.observers.DisposableObserver;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;

public class GeyaoCollectionFragment extends LazyFragment implements BaseQuickAdapter.RequestLoadMoreListener, SwipeRefreshLayout.OnRefreshListener {
    private RecyclerView mRecyclerView;
    private SwipeRefreshLayout mSwipeRefreshLayout;
    private GeyaoItemCollectionAdapter adapter;
    /**
     * Zero-based number of the last page requested. It is advanced before a load-more request and
     * stepped back when that request fails, and onNext reads it to choose between replacing and
     * appending rows.
     */
    private int pageIndex = 0;

    @Override
    protected void onCreateViewLazy(Bundle savedInstanceState) {
        // The order matters: init must find mRecyclerView before initAdapter attaches the adapter
        // to it, and the adapter must exist before getGoods delivers the first page into it.
        super.onCreateViewLazy(savedInstanceState);
        setContentView(R.layout.fragment_geyao_collection);
        init();
        initAdapter();
        getGoods(pageIndex);
    }

    private void initAdapter() {
        adapter = new GeyaoItemCollectionAdapter(R.layout.item_geyao_collection, new ArrayList<>());
        // Makes the adapter call onLoadMoreRequested when the user scrolls near the end of
        // mRecyclerView.
        adapter.setOnLoadMoreListener(this, mRecyclerView);
        mRecyclerView.setAdapter(adapter);
        adapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                GoodsRecord goodsRecord = (GoodsRecord) adapter.getItem(position);
                // Passes the tapped record to the detail screen through ActivityUtil.
                ActivityUtil.startActivity(getActivity(), PigeonMedicineDetailActivity.class, goodsRecord);
            }
        });
        adapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                GoodsRecord goodsRecord = (GoodsRecord) adapter.getItem(position);
                // These ids are registered as child click targets in
                // GeyaoItemCollectionAdapter.convert; any other child id is ignored.
                if (view.getId() == R.id.delete) {
                    showDeleteDialog(goodsRecord);
                }
                if (view.getId() == R.id.share) {
                    showShareFragment(goodsRecord);
                }
            }
        });
    }

    private void init() {
        mRecyclerView = (RecyclerView) findViewById(R.id.rv_list);
        mSwipeRefreshLayout = (SwipeRefreshLayout) findViewById(R.id.swipeLayout);
        mSwipeRefreshLayout.setOnRefreshListener(this);
        mSwipeRefreshLayout.setColorSchemeColors(Color.rgb(0xdf, 0x30, 0x31));
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getActivity());
        mRecyclerView.setLayoutManager(linearLayoutManager);
    }

    @Override
    public void onRefresh() {
        adapter.setEnableLoadMore(false);//这里的作用是防止下拉刷新的时候还可以上拉加载
        // Resetting to 0 makes onNext replace the whole list with the first page instead of
        // appending to it.
        pageIndex = 0;
        getGoods(0);
    }

    @Override
    public void onLoadMoreRequested() {
        // Blocks pull-to-refresh while a page loads, so the two kinds of load cannot overlap; both
        // onComplete and onError re-enable it.
        mSwipeRefreshLayout.setEnabled(false);
        // Example: with pageIndex 2 this sets the field to 3 and requests page 3.
        getGoods(++pageIndex);
    }

    private void getGoods(int page) {
        UserService userService = RetrofitProvider.provideRetrofitInstance(0).create(UserService.class);
        // The request runs on the io scheduler, results arrive on the main thread, and the
        // subscription is disposed when the fragment reaches DESTROY, so no callback touches views
        // after that.
        userService.getGoods(TaskManager.getInstance().getUserKey(), page)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .compose(this.bindUntilEvent(FragmentEvent.DESTROY))
                .subscribe(new DisposableObserver<BaseBean<NewPage<GoodsRecord>>>() {
                    @Override
                    public void onComplete() {
                        mSwipeRefreshLayout.setRefreshing(false);
                        mSwipeRefreshLayout.setEnabled(true);
                        StyledDialog.dismissLoading();
                    }

                    @Override
                    public void onError(Throwable e) {
                        showNetworkError();
                        mSwipeRefreshLayout.setRefreshing(false);
                        mSwipeRefreshLayout.setEnabled(true);
                        adapter.loadMoreFail();
                        // Undoes the increment from onLoadMoreRequested. Example: after a failed
                        // request for page 3, pageIndex returns to 2, so the next load-more asks
                        // for page 3 again. The field is never lowered below 0.
                        if (pageIndex > 0) {
                            pageIndex--;
                        }
                        StyledDialog.dismissLoading();
                    }

                    @Override
                    public void onNext(BaseBean<NewPage<GoodsRecord>> goodsRecordBaseBean) {
                        // Any status other than exactly "success" goes to the else branch and is
                        // handled like a network failure.
                        if (goodsRecordBaseBean.getStatus().equals("success")) {
                            final ArrayList<GoodsRecord> records = goodsRecordBaseBean.getValue().getList();
                            // An empty page means there is no more data, so the load-more footer
                            // is switched to its end state and the method returns without changing
                            // the rows.
                            if (records.size() < 1) {
                                adapter.loadMoreEnd();
                                adapter.loadMoreEnd(true);
                                showToast("没有更多了");
                                // When the first page is empty, the user has no saved goods at
                                // all, so a centred placeholder replaces the list.
                                if (pageIndex == 0) {
                                    View itemView = View.inflate(TaskManager.getInstance().getCurrentContext(), R.layout.empty_page_center, null);
                                    TextView textView = (TextView) itemView.findViewById(R.id.text);
                                    textView.setText("没有相关收藏内容");
                                    adapter.setEmptyView(itemView);
                                    adapter.clear();
                                }
                                return;
                            }
                            adapter.loadMoreComplete();
                            // The choice reads the pageIndex field, not the page argument. Page 0
                            // replaces any earlier rows, for example after a refresh, and later
                            // pages are appended.
                            if (pageIndex == 0) {
                                adapter.setNewData(records);
                            } else {
                                adapter.addData(records);
                            }
                        } else {
                            showNetworkError();
                            if (pageIndex > 0) {
                                pageIndex--;
                            }
                            adapter.loadMoreFail();
                        }
                    }

                    @Override
                    public void onStart() {
                        super.onStart();
                        // onStart runs when the observer subscribes, before any result arrives.
                        // The loading dialog it opens is closed in onComplete or onError.
                        StyledDialog.buildLoading(GeyaoCollectionFragment.this.getActivity(), "加载中...", true, false).show();
                    }
                });
    }

    /**
     * Sends the delete request for one saved record and, if the server reports success, removes
     * that record from the list on screen.
     */
    private void deleteGood(GoodsRecord goodsRecord) {
        UserService userService = RetrofitProvider.provideRetrofitInstance(0).create(UserService.class);
        userService.deleteGood(TaskManager.getInstance().getUserKey(), goodsRecord.id)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .compose(this.bindUntilEvent(FragmentEvent.DESTROY))
                .subscribe(new DisposableObserver<BaseBean<String>>() {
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
                    public void onNext(BaseBean<String> goodsRecordBaseBean) {
                        // The server's value string is shown as a toast whether or not the status
                        // is "success".
                        showToast(goodsRecordBaseBean.getValue());
                        if (goodsRecordBaseBean.getStatus().equals("success")) {
                            // The record is removed from the adapter's backing list by object
                            // equality, and notifyDataSetChanged then redraws every row.
                            adapter.getData().remove(goodsRecord);
                            adapter.notifyDataSetChanged();
                        }
                    }

                    @Override
                    public void onStart() {
                        super.onStart();
                        StyledDialog.buildLoading(GeyaoCollectionFragment.this.getActivity(), "正在删除...", true, false).show();
                    }
                });
    }

    private void showDeleteDialog(GoodsRecord goodsRecord) {
        StyledDialog.buildMdAlert(getActivity(), "提示", "确定要删除收藏的鸽药吗", new MyDialogListener() {
            @Override
            public void onFirst() {
                // The delete request is sent only from the dialog's first button; the second
                // button just closes the dialog.
                deleteGood(goodsRecord);
            }

            @Override
            public void onSecond() {

            }
        }).show();
    }

    public void showShareFragment(GoodsRecord goodsRecord) {
        ShareGeyaoFragment shareGeyaoFragment = new ShareGeyaoFragment();
        Bundle bundle = new Bundle();
        // ShareGeyaoFragment receives the record as a Serializable under the key "data".
        bundle.putSerializable("data", goodsRecord);
        shareGeyaoFragment.setArguments(bundle);
        shareGeyaoFragment.show(getActivity().getSupportFragmentManager().beginTransaction(), "share_fragment");
    }
}
