/*
 * Shows the signed-in user's contributions in the FAILED state as a pull-to-refresh list that
 * loads further pages as the user scrolls. onCreateViewLazy builds the views in init and requests
 * page 0. onRefresh resets pageIndex to 0 and onLoadMoreRequested advances it, and both fetch
 * through myContribute, whose observer replaces the list for page 0 and appends to it for later
 * pages. Tapping a row opens NewArticleActivity in edit mode for that contribution. Tapping its
 * menu child opens a bottom sheet whose delete button runs deleteNews, which removes the row only
 * after the server reports success. Both requests are bound to the fragment's DESTROY event.
 */
package com.belrorel.souge.ui.user.fragment;

import android.app.Activity;
import android.app.Dialog;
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
import com.belrorel.souge.utils.ActivityUtil;
import com.belrorel.souge.utils.ToastUtil;
import com.trello.rxlifecycle2.android.FragmentEvent;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.observers.DisposableObserver;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;

@SuppressWarnings("CheckResult")
public class MyContributionFailedFragment extends LazyFragment implements BaseQuickAdapter
        .RequestLoadMoreListener, SwipeRefreshLayout.OnRefreshListener {
    private RecyclerView mRecyclerView;
    private MyContributionMultiItemAdapter adapter;
    private SwipeRefreshLayout mSwipeRefreshLayout;
    /**
     * Bottom sheet built by showDialog, kept in a field so the listeners on its buttons can
     * dismiss it; each menu tap replaces it.
     */
    private Dialog dialog;
    /**
     * Zero-based page of the request in flight; 0 means the response replaces the list, and
     * anything higher means it is appended.
     */
    private int pageIndex = 0;
    /**
     * Passed both to the adapter and as the status filter in the list request, so rows and query
     * agree on the FAILED state.
     */
    public static final int FAILED = 1;

    @Override
    protected void onCreateViewLazy(Bundle savedInstanceState) {
        super.onCreateViewLazy(savedInstanceState);
        setContentView(R.layout.fragment_my_contribution_failed);
        // init must run before the first fetch, because the observer uses adapter and
        // mSwipeRefreshLayout.
        init();
        myContribute();
    }

    private void init() {
        mRecyclerView = (RecyclerView) findViewById(R.id.recycler);
        adapter = new MyContributionMultiItemAdapter(new ArrayList<>(), FAILED);
        // Binds load-more to this RecyclerView so reaching the end of the list calls
        // onLoadMoreRequested.
        adapter.setOnLoadMoreListener(this, mRecyclerView);
        adapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                Bundle bundle = new Bundle();
                bundle.putBoolean("isEdit", true);
                // Reads from the fragment's adapter field rather than the callback parameter; the
                // row's id goes out as "newId" together with "isEdit" set to true.
                bundle.putLong("newId", ((MyContribution) MyContributionFailedFragment.this.adapter.getData().get(position)).getId());
                ActivityUtil.startActivity(((Activity) TaskManager.getInstance().getCurrentContext()), NewArticleActivity.class, bundle);
            }
        });
        adapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                int i = view.getId();
                // Only the menu child reacts; child clicks with any other id are ignored.
                if (i == R.id.menu) {
                    showDialog(position);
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
    public void onRefresh() {
        // Load-more stays off during a refresh so no page request can move pageIndex while page 0
        // is loading; loadMoreComplete, loadMoreEnd or loadMoreFail change that state again.
        adapter.setEnableLoadMore(false);
        pageIndex = 0;
        // Clears at once, so the old rows are gone while page 0 reloads.
        adapter.clear();
        myContribute();
    }

    @Override
    public void onLoadMoreRequested() {
        // Swipe refresh is locked while a later page loads so a refresh cannot reset pageIndex
        // mid-request; onError or onComplete unlocks it.
        mSwipeRefreshLayout.setEnabled(false);
        pageIndex++;
        myContribute();
    }

    private void myContribute() {
        // Fetches one page for the user key, the FAILED status and the current pageIndex on the IO
        // scheduler, and delivers the result on the main thread.
        RetrofitProvider.provideRetrofitInstance(0)
                .create(NewsService.class)
                .myContribute(TaskManager.getInstance().getUserKey(), FAILED, pageIndex)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .compose(bindUntilEvent(FragmentEvent.DESTROY))
                .subscribe(new DisposableObserver<BaseBean<NewPage<MyContribution>>>() {
                    @Override
                    public void onStart() {
                        super.onStart();
                        // The loading dialog opens on subscribe and is closed by either onError or
                        // onComplete.
                        StyledDialog.buildLoading(TaskManager.getInstance().getCurrentContext(), "正在加载", true, false);
                    }

                    @Override
                    public void onError(Throwable e) {
                        showNetworkError();
                        mSwipeRefreshLayout.setRefreshing(false);
                        mSwipeRefreshLayout.setEnabled(true);
                        // Undoes the increment from onLoadMoreRequested so that a retry asks for
                        // the same page; for example a failed page 2 sets pageIndex back to 1, and
                        // the next load-more requests 2 again. Page 0 stays 0.
                        if (pageIndex > 0) {
                            pageIndex--;
                        }
                        adapter.loadMoreFail();
                        StyledDialog.dismissLoading();
                    }

                    @Override
                    public void onNext(BaseBean<NewPage<MyContribution>> newPageBaseBean) {
                        if (newPageBaseBean.getStatus().equals("success")) {
                            // An empty page ends paging, so the load-more footer stops firing.
                            if (newPageBaseBean.getValue().getList().size() < 1) {
                                adapter.loadMoreEnd();
                                adapter.loadMoreEnd(true);
                                showToast("没有更多了");
                                // An empty first page means the user has no such contributions, so
                                // the empty view with its message is installed and the list is
                                // cleared.
                                if (pageIndex == 0) {
                                    View view = View.inflate(TaskManager.getInstance().getCurrentContext(), R.layout.empty_page_center, null);
                                    ((TextView) view.findViewById(R.id.text)).setText("没有相关投稿文章");
                                    adapter.setEmptyView(view);
                                    adapter.clear();
                                }
                            } else {
                                adapter.loadMoreComplete();
                                // Page 0 replaces the data, which is how a refresh drops stale
                                // rows; other pages append.
                                if (pageIndex == 0) {
                                    adapter.setNewData(newPageBaseBean.getValue().getList());
                                } else {
                                    adapter.addData(newPageBaseBean.getValue().getList());
                                }
                            }
                        } else {
                            // A non-success status is handled like a network error, but the swipe
                            // state and loading dialog are restored later by onComplete.
                            showNetworkError();
                            if (pageIndex > 0) {
                                pageIndex--;
                            }
                            adapter.loadMoreFail();
                        }
                    }

                    @Override
                    public void onComplete() {
                        // Runs after onNext in both the success and non-success branches,
                        // re-enabling swipe refresh after a load-more.
                        mSwipeRefreshLayout.setRefreshing(false);
                        mSwipeRefreshLayout.setEnabled(true);
                        StyledDialog.dismissLoading();
                    }
                });
    }


    /**
     * The position is captured when the menu is tapped and used by the delete button.
     */
    private void showDialog(final int position) {
        View view = LayoutInflater.from(TaskManager.getInstance().getCurrentContext()).inflate(R.layout.dialog_fragment_my_contribution_delete, null);
        view.findViewById(R.id.delete).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                deleteNews(position);
                // The dialog is dismissed right after the delete request starts; the result is
                // reported through the loading dialog and toasts.
                dialog.dismiss();
            }
        });
        view.findViewById(R.id.cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
            }
        });
        // The field is assigned here, before either button can be pressed, so their dismiss calls
        // have a dialog to act on.
        dialog = StyledDialog.buildCustomBottomSheet(((Activity) TaskManager.getInstance().getCurrentContext()), view).show();
        dialog.setCancelable(true);
        dialog.setCanceledOnTouchOutside(true);
    }

    private void deleteNews(final int position) {
        // The id is taken from the row at the captured position when the delete is confirmed.
        RetrofitProvider.provideRetrofitInstance(0).create(NewsService.class)
                .deleteNews(TaskManager.getInstance().getUserKey(), ((MyContribution) adapter.getData().get(position)).id)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .compose(bindUntilEvent(FragmentEvent.DESTROY))
                .subscribe(new DisposableObserver<BaseBean<String>>() {
                    @Override
                    public void onStart() {
                        super.onStart();
                        StyledDialog.buildLoading(TaskManager.getInstance().getCurrentContext(), "正在删除", true, false);
                    }

                    @Override
                    public void onError(Throwable e) {
                        StyledDialog.dismissLoading();
                    }

                    @Override
                    public void onNext(BaseBean<String> stringBaseBean) {
                        if (stringBaseBean.status.equals("success")) {
                            // The local row is removed only after the server reports success, and
                            // notifyItemRemoved animates just that row instead of redrawing the
                            // list.
                            adapter.getData().remove(position);
                            adapter.notifyItemRemoved(position);
                            // Shows the server's returned value as the confirmation text.
                            ToastUtil.show_icon(TaskManager.getInstance().getCurrentContext(), stringBaseBean.value);
                        } else {
                            // On a non-success status the server's errorTip is shown and the row
                            // stays.
                            showToast(stringBaseBean.errorTip);
                        }
                    }

                    @Override
                    public void onComplete() {
                        StyledDialog.dismissLoading();
                    }
                });
    }

}
