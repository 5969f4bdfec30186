/*
 * Shows the user's collected auction pigeons in a two-column grid with pull-to-refresh and paged
 * load-more. The pageIndex field is the shared state: refresh resets it to 0, load-more increments
 * it before requesting, and failures step it back, while the response handler reads it to choose
 * between replacing and appending the list. Tapping an item opens one of two detail screens
 * depending on its project type, and the item's button asks for confirmation before deleting the
 * entry on the server and removing it locally. Each network subscription is bound to the
 * fragment's DESTROY event.
 */
package com.belrorel.souge.view.impl.user.fragment.collection;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.hss01248.dialog.StyledDialog;
import com.hss01248.dialog.interfaces.MyDialogListener;
import com.shizhefei.fragment.LazyFragment;
import com.belrorel.souge.R;
import com.belrorel.souge.bean.NewPage;
import com.belrorel.souge.bean.aution.AuctionPigeon;
import com.belrorel.souge.bean.base.BaseBean;
import com.belrorel.souge.model.TaskManager;
import com.belrorel.souge.provider.RetrofitProvider;
import com.belrorel.souge.retrofit.service.UserService;
import com.belrorel.souge.ui.loftauction.LoftAuctionDetailActivity;
import com.belrorel.souge.view.impl.auction.AuctionBuyerPigeonDetailActivity;
import com.belrorel.souge.view.impl.user.fragment.collection.adapter.AuctionItemCollectionAdapter;
import com.belrorel.souge.widget.divider.RecyclerSpace;
import com.trello.rxlifecycle2.android.FragmentEvent;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.observers.DisposableObserver;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;

public class AuctionCollectionFragment extends LazyFragment implements BaseQuickAdapter.RequestLoadMoreListener, SwipeRefreshLayout.OnRefreshListener {

    private AuctionItemCollectionAdapter adapter;
    private RecyclerView mRecyclerView;
    private SwipeRefreshLayout mSwipeRefreshLayout;


    /**
     * Zero-based number of the page most recently requested; the observers in getAuctions read
     * this field rather than their argument.
     */
    private int pageIndex = 0;


    /**
     * LazyFragment calls this when the view is first built; init must run before initAdapter
     * because initAdapter uses mRecyclerView, and the first load comes last because its callbacks
     * touch the adapter.
     */
    @Override
    protected void onCreateViewLazy(Bundle savedInstanceState) {
        super.onCreateViewLazy(savedInstanceState);
        setContentView(R.layout.fragment_auction_collection);
        init();
        initAdapter();
        getAuctions(pageIndex);
    }


    private void initAdapter() {
        adapter = new AuctionItemCollectionAdapter(new ArrayList<AuctionPigeon>());
        // Ties load-more to the recycler view, so scrolling to the end calls onLoadMoreRequested.
        adapter.setOnLoadMoreListener(this, mRecyclerView);
        mRecyclerView.setAdapter(adapter);

        adapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                final AuctionPigeon auctionPigeon = (AuctionPigeon) adapter.getItem(position);
                // The constant is on the left so a null project type falls to the else branch
                // instead of throwing.
                if ("AUCTION_PIGEON_GONGPENG".equals(auctionPigeon.getAuctionProjectTypeEnum())) {

                    // Loft auctions open LoftAuctionDetailActivity with the pigeon id and project
                    // id passed as strings, started from TaskManager's current context.
                    Intent intent = new Intent(TaskManager.getInstance().getCurrentContext(), LoftAuctionDetailActivity.class);
                    intent.putExtra("data", String.valueOf(auctionPigeon.getId()));
                    intent.putExtra("liveId", String.valueOf(auctionPigeon.getAuctionProjectId()));
                    TaskManager.getInstance().getCurrentContext().startActivity(intent);

                } else {
                    // Other auctions receive the whole AuctionPigeon and are started through
                    // startActivityFromFragment with request code 5, so any result is routed to
                    // this fragment.
                    Intent intent = new Intent(getActivity(), AuctionBuyerPigeonDetailActivity.class);
                    intent.putExtra("data", auctionPigeon);
                    getActivity().startActivityFromFragment(AuctionCollectionFragment.this, intent, 5);
                }
            }
        });

        adapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                final AuctionPigeon auctionPigeon = (AuctionPigeon) adapter.getItem(position);
                // Only the child with id btn triggers deletion, and only after the dialog is
                // confirmed.
                if (view.getId() == R.id.btn) {
                    showDeleteDialog(auctionPigeon);
                }
            }
        });
    }


    private void init() {
        mRecyclerView = ((RecyclerView) findViewById(R.id.rv_list));
        mSwipeRefreshLayout = (SwipeRefreshLayout) findViewById(R.id.swipeLayout);
        mSwipeRefreshLayout.setOnRefreshListener(this);
        mSwipeRefreshLayout.setColorSchemeColors(Color.rgb(0xdf, 0x30, 0x31));

        // Two columns, with RecyclerSpace adding 5-unit gaps in the given color between cells.
        mRecyclerView.setLayoutManager(new GridLayoutManager(getApplicationContext(), 2));
        mRecyclerView.addItemDecoration(new RecyclerSpace(5, Color.parseColor("#eeeeee")));
    }


    @Override
    public void onRefresh() {
        // Load-more is switched off during a refresh, and refresh is switched off during
        // load-more, so only one page request runs at a time; onComplete and onError turn swipe
        // back on.
        adapter.setEnableLoadMore(false);
        pageIndex = 0;
        getAuctions(pageIndex);
    }

    @Override
    public void onLoadMoreRequested() {
        mSwipeRefreshLayout.setEnabled(false);
        // Pre-increment: after page 0 loads, the first load-more asks for page 1.
        getAuctions(++pageIndex);
    }


    private void getAuctions(int page) {
        RetrofitProvider.provideRetrofitInstance(0).create(UserService.class).getAuctions(TaskManager.getInstance().getUserKey(), page)
                .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                .compose(this.bindUntilEvent(FragmentEvent.DESTROY))
                .subscribe(new DisposableObserver<BaseBean<NewPage<AuctionPigeon>>>() {
                    @Override
                    public void onComplete() {
                        mSwipeRefreshLayout.setRefreshing(false);
                        mSwipeRefreshLayout.setEnabled(true);
                        StyledDialog.dismissLoading();
                    }

                    // On failure the page number steps back so the next load-more asks for the
                    // same page again; for example, if page 3 fails, pageIndex returns to 2 and
                    // the next ++ requests 3.
                    @Override
                    public void onError(Throwable e) {
                        showNetworkError();
                        mSwipeRefreshLayout.setRefreshing(false);
                        mSwipeRefreshLayout.setEnabled(true);
                        adapter.loadMoreFail();
                        if (pageIndex > 0) {
                            pageIndex--;
                        }
                        StyledDialog.dismissLoading();
                    }

                    @Override
                    public void onNext(BaseBean<NewPage<AuctionPigeon>> baseBean) {
                        if (baseBean.getStatus().equals("success")) {
                            ArrayList<AuctionPigeon> list = baseBean.getValue().getList();

                            // An empty page marks paging as finished; on page 0 an empty view is
                            // installed and old rows are cleared, so a refresh that returns
                            // nothing shows the placeholder text.
                            if (list.size() < 1) {
                                adapter.loadMoreEnd();
                                adapter.loadMoreEnd(true);
                                showToast("没有更多了");
                                if (pageIndex == 0) {


                                    View view = View.inflate(TaskManager.getInstance().getCurrentContext(), R.layout.empty_page_center, null);
                                    TextView textView = view.findViewById(R.id.text);
                                    textView.setText("没有相关收藏内容");
                                    adapter.setEmptyView(view);
                                    adapter.clear();

                                }
                                return;
                            } else {
                                adapter.loadMoreComplete();
                                // Page 0 (first load or refresh) replaces the list, and later
                                // pages append to it.
                                if (pageIndex == 0) {
                                    adapter.setNewData(list);
                                } else {
                                    adapter.addData(list);
                                }
                            }

                        } else {
                            // A non-success status shows the error and leaves the current list as
                            // it is. A failed later page steps back so a retry asks for it again.
                            showNetworkError();
                            if (pageIndex > 0) {
                                pageIndex--;
                            }
                            adapter.loadMoreFail();
                        }
                    }

                    // A loading dialog is shown before the request is sent and dismissed in
                    // onComplete or onError.
                    @Override
                    public void onStart() {
                        super.onStart();
                        StyledDialog.buildLoading(getActivity(), "加载中...", true, false).show();
                    }
                });
    }


    /**
     * Confirmation dialog: the first button deletes, the second only closes it.
     */
    private void showDeleteDialog(final AuctionPigeon auctionPigeon) {
        StyledDialog.buildMdAlert(getActivity(), "提示", "确定要删除收藏的拍卖信鸽吗", new MyDialogListener() {
            @Override
            public void onFirst() {
                deleteAuction(auctionPigeon);
            }

            @Override
            public void onSecond() {

            }
        }).show();
    }

    /**
     * Deletes the collection entry by auctionPigeon.id; the server's value is shown as a toast
     * whatever the status, and only on success is that object removed from the adapter's data and
     * the whole list redrawn.
     */
    private void deleteAuction(final AuctionPigeon auctionPigeon) {
        RetrofitProvider.provideRetrofitInstance(0).create(UserService.class).deleteAuction(TaskManager.getInstance().getUserKey(), auctionPigeon.id)
                .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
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
                    public void onNext(BaseBean<String> baseBean) {
                        showToast(baseBean.getValue());
                        if (baseBean.getStatus().equals("success")) {
                            adapter.getData().remove(auctionPigeon);
                            adapter.notifyDataSetChanged();
                        }
                    }

                    @Override
                    public void onStart() {
                        super.onStart();
                        StyledDialog.buildLoading(getActivity(), "正在删除...", true, false).show();
                    }
                });
    }
}
