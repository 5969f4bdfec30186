/*
 * Lists the signed-in user's draft contributions with paging, pull-to-refresh, editing and
 * deletion. Paging works through `pageIndex` and `myContribute` in the same way as the other
 * contribution tabs. Tapping a draft opens the article editor for a result and sends the row index
 * with it. When the editor returns OK with that index, the row is removed locally. The row menu
 * opens a bottom sheet whose delete button calls the server and, on success, removes that row from
 * the list.
 */
package com.belrorel.souge.ui.user.fragment;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.hss01248.dialog.StyledDialog;
import com.shizhefei.fragment.LazyFragment;
import com.belrorel.souge.R;
import com.belrorel.souge.bean.NewPage;
import com.belrorel.souge.bean.article.MyContribution;
import com.belrorel.souge.bean.base.BaseBean;
import com.belrorel.souge.model.TaskManager;
import com.belrorel.souge.provider.RetrofitProvider;
import com.belrorel.souge.retrofit.service.NewsService;
import com.belrorel.souge.ui.article.NewArticleActivity;
import com.belrorel.souge.ui.user.adapter.MyContributionMultiItemAdapter;
import com.belrorel.souge.utils.ToastUtil;
import com.trello.rxlifecycle2.android.FragmentEvent;
import com.umeng.analytics.MobclickAgent;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.observers.DisposableObserver;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;

/**
 * 我的投稿-草稿箱
 */
public class MyContributionDraftFragment extends LazyFragment implements BaseQuickAdapter.RequestLoadMoreListener, SwipeRefreshLayout.OnRefreshListener {
    /**
     * Used both as the adapter's display mode and as the status sent with each contribution
     * request.
     */
    private final static int DRAFT = 3;

    private int pageIndex = 0;

    /**
     * Holds the bottom sheet currently shown, so that its button handlers, created before the
     * dialog exists, can dismiss it.
     */
    private Dialog dialog;
    private SwipeRefreshLayout mSwipeRefreshLayout;
    private RecyclerView mRecyclerView;

    private MyContributionMultiItemAdapter adapter;

    @Override
    protected void onCreateViewLazy(Bundle savedInstanceState) {
        super.onCreateViewLazy(savedInstanceState);
        setContentView(R.layout.fragment_my_contribution_draft);
        init();
        myContribute();
    }

    private void init() {
        mRecyclerView = (RecyclerView) findViewById(R.id.recycler);
        // The adapter starts empty, and page 0 from the first request fills it with `setNewData`.
        adapter = new MyContributionMultiItemAdapter(new ArrayList<>(), DRAFT);
        adapter.setOnLoadMoreListener(this, mRecyclerView);
        adapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // Records an analytics event for opening a draft for editing.
                MobclickAgent.onEvent(TaskManager.getInstance().getCurrentContext(), "me_base_submission_draw_edit");
                Bundle bundle = new Bundle();
                bundle.putBoolean("isEdit", true);
                bundle.putLong("newId", ((MyContribution) MyContributionDraftFragment.this.adapter.getData().get(position)).getId());
                // The row index goes to the editor so it can hand it back and `onActivityResult`
                // can remove that row.
                bundle.putInt("index", position);
                Intent intent = new Intent(TaskManager.getInstance().getCurrentContext(), NewArticleActivity.class);
                intent.putExtras(bundle);
                // Request code 3 must match the case handled in `onActivityResult`.
                startActivityForResult(intent, 3);
            }
        });
        adapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                switch (view.getId()) {
                    case R.id.menu:
                        // The menu button opens the delete bottom sheet for this row's position.
                        showDialog(position);
                        break;
                }
            }
        });
        mRecyclerView.setAdapter(adapter);
        mSwipeRefreshLayout = (SwipeRefreshLayout) findViewById(R.id.swipeLayout);
        mSwipeRefreshLayout.setOnRefreshListener(this);
        mSwipeRefreshLayout.setColorSchemeColors(Color.rgb(223, 48, 49));

        mRecyclerView.setLayoutManager(new LinearLayoutManager(TaskManager.getInstance().getCurrentContext()));
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a successful result is acted on, so cancelling out of the editor leaves the list as
        // it is.
        if (resultCode == Activity.RESULT_OK) {
            switch (requestCode) {
                case 3:
                    // Removal happens only if the editor sent back the row index it received.
                    if (data.getExtras().containsKey("index")) {
                        int position = data.getExtras().getInt("index");
                        adapter.remove(position);  //提交/保存草稿后，刷新当前草稿列表。
                    }
            }
        }
    }

    @Override
    public void onRefresh() {
        // Load-more is disabled while page 0 reloads, so a page fetch cannot append during the
        // clear.
        adapter.setEnableLoadMore(false);
        pageIndex = 0;
        adapter.clear();
        myContribute();
    }

    @Override
    public void onLoadMoreRequested() {
        // Pull-to-refresh is blocked during load-more and is restored in `onComplete` or
        // `onError`.
        mSwipeRefreshLayout.setEnabled(false);
        pageIndex++;
        myContribute();
    }

    private void myContribute() {
        // Requests the draft page at `pageIndex` on an IO thread and delivers the result on the
        // main thread. The subscription is disposed on fragment destroy.
        RetrofitProvider.provideRetrofitInstance(0)
                .create(NewsService.class)
                .myContribute(TaskManager.getInstance().getUserKey(), DRAFT, pageIndex)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .compose(this.<BaseBean<NewPage<MyContribution>>>bindUntilEvent(FragmentEvent.DESTROY))
                .subscribe(new DisposableObserver<BaseBean<NewPage<MyContribution>>>() {
                    @Override
                    public void onStart() {
                        super.onStart();
                        StyledDialog.buildLoading(TaskManager.getInstance().getCurrentContext(), "正在加载", true, false);
                    }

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
                        // The footer shows a retry, and the page number is rolled back so the
                        // retry fetches the same page. For example, a failed page 2 returns
                        // `pageIndex` to 1, and page 0 is never taken below zero.
                        adapter.loadMoreFail();
                        if (pageIndex > 0) {
                            pageIndex--;
                        }
                        StyledDialog.dismissLoading();
                    }

                    @Override
                    public void onNext(BaseBean<NewPage<MyContribution>> newPageBaseBean) {
                        if (newPageBaseBean.getStatus().equals("success")) {
                            // An empty page ends paging and returns before `loadMoreComplete`.
                            // Only an empty first page installs the empty-state view.
                            if (newPageBaseBean.getValue().getList().size() < 1) {
                                adapter.loadMoreEnd();
                                adapter.loadMoreEnd(true);
                                showToast("没有更多了");
                                if (pageIndex == 0) {
                                    View view = View.inflate(TaskManager.getInstance().getCurrentContext(), R.layout.empty_page_center, null);
                                    ((TextView) view.findViewById(R.id.text)).setText("没有相关投稿文章");
                                    adapter.setEmptyView(view);
                                    adapter.clear();
                                }
                                return;
                            }
                            adapter.loadMoreComplete();
                            // Page 0 replaces the list, which covers both the first load and a
                            // refresh; later pages are appended.
                            if (pageIndex == 0) {
                                adapter.setNewData(newPageBaseBean.getValue().getList());
                            } else {
                                adapter.addData(newPageBaseBean.getValue().getList());
                            }
                        } else {
                            // A non-success status is treated like a failed load, with a retry
                            // footer and a rolled-back page number.
                            showNetworkError();
                            adapter.loadMoreFail();
                            if (pageIndex > 0) {
                                pageIndex--;
                            }
                        }
                    }
                });
    }

    /**
     * `position` is captured when the sheet is built, so the delete acts on whatever item sits at
     * that index when the button is pressed.
     */
    private void showDialog(final int position) {
        View dialogView = LayoutInflater.from(TaskManager.getInstance().getCurrentContext()).inflate(R.layout.dialog_fragment_my_contribution_delete, null);
        // Starts the server delete, then closes the sheet at once without waiting for the
        // response.
        dialogView.findViewById(R.id.delete).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                deleteNews(position);
                dialog.dismiss();
            }
        });
        dialogView.findViewById(R.id.cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        // The sheet is built against the current activity from `TaskManager`, and its handle is
        // stored in `dialog` before any button can be tapped.
        dialog = StyledDialog.buildCustomBottomSheet((Activity) TaskManager.getInstance().getCurrentContext(), dialogView).show();
        dialog.setCancelable(true);
        dialog.setCanceledOnTouchOutside(true);
    }

    private void deleteNews(final int position) {
        // Sends the draft's id with the user key, so the server removes that draft; the request is
        // disposed if the fragment is destroyed.
        RetrofitProvider.provideRetrofitInstance(0)
                .create(NewsService.class)
                .deleteNews(TaskManager.getInstance().getUserKey(), ((MyContribution) adapter.getData().get(position)).id)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .compose(this.<BaseBean<String>>bindUntilEvent(FragmentEvent.DESTROY))
                .subscribe(new DisposableObserver<BaseBean<String>>() {
                    @Override
                    public void onStart() {
                        super.onStart();
                        // A loading dialog covers the delete request until `onComplete` or
                        // `onError` dismisses it.
                        StyledDialog.buildLoading(TaskManager.getInstance().getCurrentContext(), "正在删除", true, false);
                    }

                    @Override
                    public void onComplete() {
                        StyledDialog.dismissLoading();
                    }

                    @Override
                    public void onError(Throwable e) {
                        // A failed request only closes the loading dialog; the list is left
                        // unchanged.
                        StyledDialog.dismissLoading();
                    }

                    @Override
                    public void onNext(BaseBean<String> newsBean) {
                        // The row leaves the list only after the server reports success.
                        if (newsBean.status.equals("success")) {
                            // The item is removed from the backing list and the adapter is told
                            // about that single removal, so only that row is animated out.
                            adapter.getData().remove(position);
                            adapter.notifyItemRemoved(position);
                            ToastUtil.show_icon(TaskManager.getInstance().getCurrentContext(), newsBean.value);
                        } else {
                            // The server's own error text is shown to the user.
                            showToast(newsBean.errorTip);
                        }
                    }
                });
    }
}
