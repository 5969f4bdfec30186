/*
 * Shows the user's collected forum posts as a paged, pull-to-refresh list and lets the user remove
 * a post from it. Once the lazy view is built, pageIndex acts as a shared cursor. Refresh resets
 * it to 0 and load-more increments it, then getPosts sends it to UserService.getPosts with the
 * user key. A response for page 0 replaces the list, later pages are appended, and failures step
 * the index back. Tapping a row opens ForumDetailActivity unless the post is hidden. The row menu
 * opens a bottom sheet whose delete button calls deletePost, which drops the row locally once the
 * server reports success.
 */
package com.belrorel.souge.view.impl.user.fragment.collection;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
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
import com.shizhefei.fragment.LazyFragment;
import com.belrorel.souge.R;
import com.belrorel.souge.bean.NewPage;
import com.belrorel.souge.bean.base.BaseBean;
import com.belrorel.souge.bean.blob.Blog;
import com.belrorel.souge.model.TaskManager;
import com.belrorel.souge.provider.RetrofitProvider;
import com.belrorel.souge.retrofit.service.UserService;
import com.belrorel.souge.ui.forum.ForumDetailActivity;
import com.belrorel.souge.ui.forum.adapter.ForumMultiItemAdapter;
import com.belrorel.souge.ui.other.fragment.ShareForumDialogFragment;
import com.belrorel.souge.utils.ToastUtil;
import com.trello.rxlifecycle2.android.FragmentEvent;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.observers.DisposableObserver;
import io.reactivex.schedulers.Schedulers;

import java.io.Serializable;
import java.util.ArrayList;

public class ForumCollectionFragment extends LazyFragment implements BaseQuickAdapter.RequestLoadMoreListener,
        SwipeRefreshLayout.OnRefreshListener {
    private RecyclerView mRecyclerView;
    private SwipeRefreshLayout mSwipeRefreshLayout;
    /**
     * Zero-based page number sent with each request. It is changed before the request and stepped
     * back on failure, so the next load-more asks for the same page again.
     */
    private int pageIndex = 0;
    private ForumMultiItemAdapter adapter;
    /**
     * Points at the bottom sheet most recently opened by showDeleteDialog, so that sheet's button
     * listeners can dismiss it.
     */
    private Dialog dialog;

    /**
     * Request code passed to startActivityForResult when a post's detail screen is opened.
     */
    private static final int DETAIL = 0xFE;


    /**
     * init must run before getPosts, because the request callbacks use adapter and
     * mSwipeRefreshLayout.
     */
    @Override
    protected void onCreateViewLazy(Bundle savedInstanceState) {
        super.onCreateViewLazy(savedInstanceState);
        this.setContentView(R.layout.fragment_forum_collection);
        init();
        getPosts();
    }

    private void init() {
        mRecyclerView = (RecyclerView) findViewById(R.id.recycler);
        adapter = new ForumMultiItemAdapter(new ArrayList<>(), true);
        // Binding load-more to the RecyclerView makes the adapter call onLoadMoreRequested as the
        // user scrolls near the end; the preload number of 5 starts it while five rows are still
        // left.
        adapter.setOnLoadMoreListener(this, mRecyclerView);
        adapter.setPreLoadNumber(5);
        mRecyclerView.setAdapter(adapter);
        mSwipeRefreshLayout = (SwipeRefreshLayout) findViewById(R.id.swipeLayout);
        mSwipeRefreshLayout.setOnRefreshListener(this);
        mSwipeRefreshLayout.setColorSchemeColors(Color.rgb(223, 48, 49));
        mRecyclerView.setLayoutManager(new LinearLayoutManager(getApplicationContext()));

        adapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                Blog blog = (Blog) adapter.getData().get(position);
                // A hidden post is not opened; a toast is shown in its place.
                if (blog.hide) {
                    showToast("已删除");
                    return;
                }

                Intent intent = new Intent(TaskManager.getInstance().getCurrentContext(), ForumDetailActivity.class);
                // The whole Blog object travels as the "data" extra, so the detail screen receives
                // the item, not just its id.
                intent.putExtra("data", blog);
                startActivityForResult(intent, DETAIL);
            }
        });
        adapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                Blog blog = (Blog) adapter.getData().get(position);
                int id = view.getId();
                // Only the row's menu view opens the delete sheet; clicks on other child views do
                // nothing here.
                if (id == R.id.menu) {
                    showDeleteDialog(position);
                }
            }
        });
    }

    @Override
    public void onRefresh() {
        // Load-more is switched off so a scroll cannot request a later page while page 0 is being
        // reloaded.
        adapter.setEnableLoadMore(false);
        pageIndex = 0;
        getPosts();
    }

    @Override
    public void onLoadMoreRequested() {
        // Pull-to-refresh is disabled while a further page loads, so a refresh cannot reset
        // pageIndex mid-request; onComplete and onError enable it again.
        mSwipeRefreshLayout.setEnabled(false);
        pageIndex++;
        getPosts();
    }

    /**
     * Runs the request on the IO scheduler and delivers results on the main thread. It is disposed
     * at fragment DESTROY, so callbacks never touch views that are gone.
     */
    private void getPosts() {
        RetrofitProvider.provideRetrofitInstance(0).create(UserService.class)
                .getPosts(TaskManager.getInstance().getUserKey(),
                        pageIndex)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .compose(this.bindUntilEvent(FragmentEvent.DESTROY))
                .subscribe(new DisposableObserver<BaseBean<NewPage<Blog>>>() {

                    @Override
                    public void onComplete() {
                        mSwipeRefreshLayout.setRefreshing(false);
                        mSwipeRefreshLayout.setEnabled(true);
                    }

                    @Override
                    public void onError(Throwable e) {
                        showNetworkError();
                        mSwipeRefreshLayout.setRefreshing(false);
                        mSwipeRefreshLayout.setEnabled(true);
                        // If the first page fails, the list is cleared and the empty view with its
                        // message is shown. A later page instead steps back, e.g. a failing page 3
                        // leaves pageIndex at 2, and the next scroll asks for 3 again.
                        if (pageIndex == 0) {
                            View view = View.inflate(TaskManager.getInstance().getCurrentContext(), R.layout.empty_page_center, null);
                            TextView textView = view.findViewById(R.id.text);
                            textView.setText("没有相关收藏内容");
                            adapter.setEmptyView(view);
                            adapter.clear();
                        } else {
                            pageIndex--;
                        }
                        adapter.loadMoreFail();
                    }

                    @Override
                    public void onNext(BaseBean<NewPage<Blog>> value) {
                        if ("success".equals(value.status)) {
                            // An empty page ends paging: the load-more footer is put into its end
                            // state and a toast is shown.
                            if (value.getValue().getList().size() < 1) {
                                adapter.loadMoreEnd();
                                adapter.loadMoreEnd(true);
                                showToast("没有更多了");
                                // An empty page 0 means the user has no collected posts at all, so
                                // the empty view replaces the list.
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

                            // Page 0 comes from the initial load or a refresh and replaces
                            // everything; any later page is appended below the current rows.
                            if (pageIndex == 0) {
                                adapter.setNewData(value.getValue().getList());
                            } else {
                                adapter.addData(value.getValue().getList());
                            }

                        } else {
                            // A non-success status is handled like a network failure; the index
                            // only steps back above 0, so it never goes negative.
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
                    }
                });
    }

    /**
     * The position is captured by the delete listener and refers to the row as it stood when the
     * sheet was opened.
     */
    private void showDeleteDialog(int position) {
        View view = LayoutInflater.from(TaskManager.getInstance().getCurrentContext())
                .inflate(R.layout.dialog_fragment_my_contribution_delete, null);
        view.findViewById(R.id.delete).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                deletePost(position);
                dialog.dismiss();
            }
        });

        view.findViewById(R.id.cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });

        // The dialog field is assigned after the listeners are attached, but they only run on a
        // click, by which time it is set.
        dialog = StyledDialog.buildCustomBottomSheet(
                (Activity) TaskManager.getInstance().getCurrentContext(), view)
                .show();
        dialog.setCancelable(true);
        dialog.setCanceledOnTouchOutside(true);
    }

    /**
     * The post id is looked up by position when the request is built, and the same position is
     * removed from the list after success.
     */
    private void deletePost(int position) {
        RetrofitProvider.provideRetrofitInstance(0).create(UserService.class)
                .deletePost(TaskManager.getInstance().getUserKey(), ((Blog) adapter.getData().get(position)).id)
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
                        StyledDialog.dismissLoading();
                    }

                    @Override
                    public void onNext(BaseBean<String> value) {
                        if (value.status.equals("success")) {
                            // The item is removed from the backing list and notifyItemRemoved
                            // redraws only that row; value.value carries the server's message for
                            // the toast.
                            adapter.getData().remove(position);
                            adapter.notifyItemRemoved(position);
                            ToastUtil.show_icon(TaskManager.getInstance().getCurrentContext(), value.value);
                        } else {
                            // On a non-success status the server's errorTip is shown and the list
                            // is left unchanged.
                            showToast(value.errorTip);
                        }
                    }

                    @Override
                    public void onStart() {
                        super.onStart();
                        // The loading dialog opens when the subscription starts, and onComplete or
                        // onError closes it.
                        StyledDialog.buildLoading(TaskManager.getInstance().getCurrentContext(), "正在删除", true, false).show();
                    }
                });
    }

    /**
     * Passes the row's item as the Serializable "data" argument to the share dialog, shown through
     * the child fragment manager under the tag "share_fragment".
     */
    public void showShareFragment(int position) {
        DialogFragment fragment = new ShareForumDialogFragment();
        Bundle args = new Bundle();
        args.putSerializable("data", (Serializable) adapter.getData().get(position));
        fragment.setArguments(args);
        fragment.show(getChildFragmentManager().beginTransaction(),"share_fragment");
    }
}
