/*
 * Shows the user's collected articles in a paged, pull-to-refresh list with a two-step delete.
 * pageIndex is shared state: refresh sets it to 0, load-more increments it, and getArticles sends
 * it to UserService.getArticles. Page 0 replaces the list, later pages are appended, and failures
 * step the index back. A loading dialog is open around every request. Tapping a row opens
 * ArticleDetailActivity when showState is true. The row menu opens a bottom sheet, then a
 * confirmation alert, then deleteArticle, which removes the row on success.
 */
package com.belrorel.souge.view.impl.user.fragment.collection;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.hss01248.dialog.StyledDialog;
import com.hss01248.dialog.interfaces.MyDialogListener;
import com.shizhefei.fragment.LazyFragment;
import com.belrorel.souge.R;
import com.belrorel.souge.bean.NewPage;
import com.belrorel.souge.bean.article.MyContribution;
import com.belrorel.souge.bean.base.BaseBean;
import com.belrorel.souge.model.TaskManager;
import com.belrorel.souge.provider.RetrofitProvider;
import com.belrorel.souge.retrofit.service.UserService;
import com.belrorel.souge.ui.article.ArticleDetailActivity;
import com.belrorel.souge.ui.other.fragment.ShareGewenDialogFragment;
import com.belrorel.souge.utils.ActivityUtil;
import com.belrorel.souge.view.impl.user.fragment.collection.adapter.GewenItemCollectionAdapter;
import com.trello.rxlifecycle2.android.FragmentEvent;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.observers.DisposableObserver;
import io.reactivex.schedulers.Schedulers;

import java.io.Serializable;
import java.util.ArrayList;

public class GewenCollectionFragment extends LazyFragment implements BaseQuickAdapter.RequestLoadMoreListener,
        SwipeRefreshLayout.OnRefreshListener {

    private RecyclerView mRecyclerView;
    private SwipeRefreshLayout mSwipeRefreshLayout;
    /**
     * Zero-based page cursor. Callers pass it to getArticles, and the response callbacks read the
     * field itself to decide whether to replace or append.
     */
    private int pageIndex = 0;
    private GewenItemCollectionAdapter adapter;
    /**
     * Bottom sheet currently opened by showDialog, kept so its buttons can dismiss it.
     */
    private Dialog dialog;

    public static final int COLLECTION = 0x05;


    /**
     * init must precede initAdapter, because initAdapter binds load-more to the mRecyclerView that
     * init finds.
     */
    @Override
    protected void onCreateViewLazy(Bundle savedInstanceState) {
        super.onCreateViewLazy(savedInstanceState);
        this.setContentView(R.layout.fragment_gewen_collection);
        init();
        initAdapter();
        getArticles(pageIndex);
    }

    private void initAdapter() {
        adapter = new GewenItemCollectionAdapter(new ArrayList<>());
        adapter.setOnLoadMoreListener(this, mRecyclerView);
        mRecyclerView.setAdapter(adapter);
        adapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // The outer field is named explicitly because the callback parameter called
                // adapter shadows it.
                MyContribution item = (MyContribution) GewenCollectionFragment.this.adapter.getData().get(position);

                // A false showState marks an article as removed; only a toast is shown for it.
                if (item.showState) {
                    Bundle bundle = new Bundle();
                    // The detail screen receives the id under "newId" and the model type string
                    // under "type", not the item itself.
                    bundle.putLong("newId", item.getId());
                    bundle.putString("type", item.getNewsModelEnum());
                    ActivityUtil.startActivity((Activity) TaskManager.getInstance().getCurrentContext(), ArticleDetailActivity.class, bundle);
                } else {
                    showToast("已删除");
                }

            }
        });
        adapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                int i = view.getId();
                // Only the row's menu view reacts; it opens the bottom sheet for this position.
                if (i == R.id.menu) {
                    showDialog(position);
                }
            }
        });
    }

    private void init() {
        mRecyclerView = (RecyclerView) findViewById(R.id.rv_list);
        mSwipeRefreshLayout = (SwipeRefreshLayout) findViewById(R.id.swipeLayout);
        mSwipeRefreshLayout.setOnRefreshListener(this);
        mSwipeRefreshLayout.setColorSchemeColors(Color.rgb(223, 48, 49));
        mRecyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
    }

    @Override
    public void onRefresh() {
        // Load-more is disabled during a refresh so an older page request cannot overlap the
        // reload of page 0.
        adapter.setEnableLoadMore(false);
        pageIndex = 0;
        getArticles(pageIndex);
    }


    @Override
    public void onLoadMoreRequested() {
        // Refresh is blocked while a further page loads, so pageIndex cannot be reset under an
        // open request.
        mSwipeRefreshLayout.setEnabled(false);
        pageIndex++;
        getArticles(pageIndex);
    }

    /**
     * Each request is run on the IO scheduler, observed on the main thread, and disposed at
     * fragment DESTROY.
     */
    private void getArticles(int index) {

        RetrofitProvider.provideRetrofitInstance(0).create(UserService.class).getArticles(TaskManager.getInstance().getUserKey(), index)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .compose(this.bindUntilEvent(FragmentEvent.DESTROY))
                .subscribe(new DisposableObserver<BaseBean<NewPage<MyContribution>>>() {
                    @Override
                    public void onComplete() {
                        mSwipeRefreshLayout.setRefreshing(false);
                        mSwipeRefreshLayout.setEnabled(true);
                        // Both terminal callbacks close the loading dialog that onStart opened,
                        // whether the request ends normally or with an error.
                        StyledDialog.dismissLoading();
                    }

                    @Override
                    public void onError(Throwable e) {
                        showNetworkError();
                        mSwipeRefreshLayout.setRefreshing(false);
                        mSwipeRefreshLayout.setEnabled(true);
                        // A failed request keeps the rows already shown; the footer switches to
                        // its failed state, and the index steps back only above 0. For example, a
                        // failing page 2 leaves 1, while a failing page 0 stays at 0.
                        adapter.loadMoreFail();
                        if (pageIndex > 0) {
                            pageIndex--;
                        }
                        StyledDialog.dismissLoading();
                    }

                    @Override
                    public void onNext(BaseBean<NewPage<MyContribution>> value) {
                        if (value.getStatus().equals("success")) {
                            ArrayList<MyContribution> list = value.getValue().getList();
                            // An empty page ends paging and shows a toast. On page 0 it also
                            // clears the list and shows the empty view, since nothing has been
                            // collected.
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
                            }

                            adapter.loadMoreComplete();

                            // Page 0 replaces the current data, while any later page is appended
                            // below it.
                            if (pageIndex == 0) {
                                adapter.setNewData(list);
                            } else {
                                adapter.addData(list);
                            }
                        } else {
                            // A non-success status is treated like a network error, including the
                            // guarded step back of the index.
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
                        // The loading dialog appears for every fetch, including refreshes and
                        // load-more pages.
                        StyledDialog.buildLoading(getActivity(), "加载中...", true, false)
                                .show();
                    }
                });
    }

    /**
     * The article id is read from the row at this position when the request is built; on success
     * the same position is removed.
     */
    private void deleteArticle(int position) {
        RetrofitProvider.provideRetrofitInstance(0).create(UserService.class)
                .deleteArticle(TaskManager.getInstance().getUserKey(), ((MyContribution) adapter.getData().get(position)).id)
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
                    public void onNext(BaseBean<String> value) {
                        // The server's value is shown whatever the status, so it carries the
                        // success message or the reason for failure.
                        showToast(value.getValue());
                        if (value.getStatus().equals("success")) {
                            adapter.getData().remove(position);
                            // notifyDataSetChanged redraws the whole list after the removal, so
                            // every later row moves up by one.
                            adapter.notifyDataSetChanged();
                        }
                    }

                    @Override
                    public void onStart() {
                        super.onStart();
                        StyledDialog.buildLoading(getActivity(), "正在删除...", true, false)
                                .show();
                    }
                });
    }

    private void showDeleteDialog(int position) {
        // Only the first button's callback deletes; the second button just closes the alert.
        StyledDialog.buildMdAlert(getActivity(), "提示", "确定要删除收藏的文章吗", new MyDialogListener() {
            @Override
            public void onFirst() {
                deleteArticle(position);
            }

            @Override
            public void onSecond() {

            }
        }).show();
    }

    /**
     * The sheet's delete button does not delete directly. It opens the confirmation alert and then
     * closes the sheet.
     */
    private void showDialog(int position) {
        View view = LayoutInflater.from(TaskManager.getInstance().getCurrentContext())
                .inflate(R.layout.dialog_fragment_my_contribution_delete, null);
        view.findViewById(R.id.delete).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showDeleteDialog(position);
                dialog.dismiss();
            }
        });

        view.findViewById(R.id.cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        // The field is set after the listeners are attached, which is safe because they only read
        // it on a click.
        dialog = StyledDialog.buildCustomBottomSheet(
                (Activity) TaskManager.getInstance().getCurrentContext(), view)
                .show();
        dialog.setCancelable(true);
        dialog.setCanceledOnTouchOutside(true);
    }

    /**
     * Passes the row's item as the Serializable "data" argument to the share dialog, shown under
     * the tag "share_fragment".
     */
    public void showShareFragment(int position) {
        DialogFragment fragment = new ShareGewenDialogFragment();
        Bundle args = new Bundle();
        args.putSerializable("data", (Serializable) adapter.getData().get(position));
        fragment.setArguments(args);
        fragment.show(getChildFragmentManager().beginTransaction(),"share_fragment");
    }
}
