/*
 * Shows the user's appraisal records in a list with pull-to-refresh and load-more, reloading them
 * from EyeAppraiseService every time the fragment resumes. Tapping a record branches on its
 * status: status 0 fetches the price configuration and opens EyeAppraisePayActivity with it;
 * statuses 1 and 2 show a waiting toast; status 3 opens the report page in LinkWebViewActivity.
 * Refresh and load-more share one request method, list(), and pageIndex lets its callbacks tell
 * the first page from later ones. The back button removes the fragment through its parent
 * SearchFragment, or through SearchActivity when there is no parent fragment.
 */
package com.belrorel.souge.ui.eyeAppraise;

import android.graphics.Color;
import android.os.Bundle;
import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.hss01248.dialog.StyledDialog;
import com.shizhefei.fragment.LazyFragment;
import com.belrorel.souge.R;
import com.belrorel.souge.bean.base.BaseBean;
import com.belrorel.souge.bean.eyeAppraise.EyeAppraisePrice;
import com.belrorel.souge.bean.eyeAppraise.EyeAppraiseRecord;
import com.belrorel.souge.model.TaskManager;
import com.belrorel.souge.other.Link;
import com.belrorel.souge.provider.RetrofitProvider;
import com.belrorel.souge.retrofit.service.EyeAppraiseService;
import com.belrorel.souge.ui.eyeAppraise.adapter.EyeAppraiseHistoryItemAdapter;
import com.belrorel.souge.ui.query.SearchActivity;
import com.belrorel.souge.ui.query.fragment.SearchFragment;
import com.belrorel.souge.utils.ActivityUtil;
import com.belrorel.souge.view.impl.other.LinkWebViewActivity;
import com.trello.rxlifecycle2.android.FragmentEvent;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.observers.DisposableObserver;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;

/**
 * 鉴定记录
 */
public class EyeAppraiseHistoryFragment extends LazyFragment implements SwipeRefreshLayout.OnRefreshListener, BaseQuickAdapter.RequestLoadMoreListener {
    /**
     * Starts empty; a successful non-empty response replaces its whole data set through
     * setNewData.
     */
    private EyeAppraiseHistoryItemAdapter adapter;

    /**
     * Reset to 0 by a refresh and raised by each load-more request; list() reads it only to decide
     * whether an empty or failed response should clear the list.
     */
    private int pageIndex = 0;

    @Override
    protected void onCreateViewLazy(Bundle savedInstanceState) {
        // 设置好布局
        super.onCreateViewLazy(savedInstanceState);
        setContentView(R.layout.fragment_eye_appraise_history);
        initView();
    }

    @Override
    protected void onResumeLazy() {
        super.onResumeLazy();
        // Because this runs on every resume, record statuses are reloaded when the user comes back
        // from the payment or report screens.
        list();
    }

    private RecyclerView mRecyclerView;
    private SwipeRefreshLayout mSwipeRefreshLayout;

    private void initView() {
        findViewById(R.id.back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                removeSelf();
            }
        });
        mRecyclerView = (RecyclerView) findViewById(R.id.recycler);
        mSwipeRefreshLayout = (SwipeRefreshLayout) findViewById(R.id.swipeLayout);
        mSwipeRefreshLayout.setOnRefreshListener(this);
        mSwipeRefreshLayout.setColorSchemeColors(Color.rgb(0xdf, 0x30, 0x31));
        mRecyclerView.setLayoutManager(new LinearLayoutManager(TaskManager.getInstance().getCurrentContext()));
        adapter = new EyeAppraiseHistoryItemAdapter(new ArrayList<>());
        // The adapter shows this view whenever its data list is empty, for example after a
        // first-page failure clears it.
        View emptyView = View.inflate(getApplicationContext(), R.layout.empty_eye_appraise_history, null);
        adapter.setEmptyView(emptyView);
        mRecyclerView.setAdapter(adapter);

        adapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                EyeAppraiseRecord entityBase = (EyeAppraiseRecord) adapter.getData().get(position);
                // The status checks are independent ifs, so each status takes at most one branch,
                // and a status other than 0 to 3 makes the tap do nothing.
                if (entityBase.status == 0) {
                    orderConfig(entityBase);
                }
                if (entityBase.status == 1
                        || entityBase.status == 2) {
                    showToast("鉴定中，请稍后...");
                }
                if (entityBase.status == 3) {
                    Link link = new Link();
                    link.showShare = false;
                    // The report page receives the record id and the current user key as query
                    // parameters.
                    link.url = "https://m.app.example/eyes/report.html?id=" + entityBase.id + "&key=" + TaskManager.getInstance().getUserKey();
                    ActivityUtil.startActivity(activity, LinkWebViewActivity.class, link);
                }
            }
        });
    }

    /**
     * 移除自己
     */
    private void removeSelf() {
        // A parent that is not a SearchFragment leaves the fragment in place; with no parent
        // fragment, the hosting activity must be a SearchActivity or the cast fails.
        Fragment parent = getParentFragment();
        if (parent != null) {
            if(parent instanceof SearchFragment){
                SearchFragment parentFragment = (SearchFragment) parent;
                parentFragment.removeEyeAppraiseHistoryFragment();
            }
        } else {
            SearchActivity aty = (SearchActivity) getActivity();
            aty.removeFragment(this);
        }
    }

    @Override
    public void onRefresh() {
        // Load-more is turned off while a refresh runs so both cannot request at once; the
        // response callbacks turn it back on.
        adapter.setEnableLoadMore(false);
        pageIndex = 0;
        list();
    }

    @Override
    public void onLoadMoreRequested() {
        // The mirror of onRefresh: pull-to-refresh stays off until onComplete or onError turns it
        // back on.
        mSwipeRefreshLayout.setEnabled(false);//不允许下拉刷新
        pageIndex++;
        list();
    }

    private void list() {
        // Requests the records for the current user key; the DESTROY binding disposes the
        // subscription so no callback touches views after the fragment is destroyed.
        RetrofitProvider.provideRetrofitInstance(0).create(EyeAppraiseService.class)
                .list(TaskManager.getInstance().getUserKey())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .compose(bindUntilEvent(FragmentEvent.DESTROY))
                .subscribe(new DisposableObserver<BaseBean<ArrayList<EyeAppraiseRecord>>>() {
                    @Override
                    public void onStart() {
                        super.onStart();
                    }

                    @Override
                    public void onComplete() {
                        // In RxJava, onComplete and onError exclude each other, so both paths must
                        // stop the spinner and re-enable pull-to-refresh.
                        mSwipeRefreshLayout.setRefreshing(false);
                        mSwipeRefreshLayout.setEnabled(true);
                    }

                    @Override
                    public void onError(Throwable e) {
                        showNetworkError();
                        mSwipeRefreshLayout.setRefreshing(false);
                        mSwipeRefreshLayout.setEnabled(true);
                        adapter.loadMoreFail();
                        // On a failed first page the stale list is cleared so the empty view
                        // appears; on later pages the loaded rows stay.
                        if (pageIndex == 0) {
                            adapter.clear();
                        }
                    }

                    @Override
                    public void onNext(BaseBean<ArrayList<EyeAppraiseRecord>> value) {
                        if ("success".equals(value.status)) {
                            // An empty result ends load-more and hides its footer; on the first
                            // page the list is also cleared, which shows the empty view.
                            if (value.getValue().size() < 1) {
                                adapter.loadMoreEnd();
                                adapter.loadMoreEnd(true);//true为是否隐藏加载更多布局
                                if (pageIndex == 0) {
                                    adapter.clear();
                                }
                            } else {
                                adapter.loadMoreComplete();
                                adapter.setNewData(value.getValue());
                            }
                        } else {
                            // A non-success status shows the server's errorTip and re-enables
                            // load-more so the user can retry from the footer.
                            showToast(value.errorTip);
                            adapter.setEnableLoadMore(true);
                            adapter.loadMoreFail();
                        }
                    }
                });
    }

    /**
     * Asks the server for the price options of an unpaid record, showing a loading dialog from
     * onStart until onComplete or onError dismisses it.
     */
    private void orderConfig(EyeAppraiseRecord entityBase) {
        RetrofitProvider.provideRetrofitInstance(0).create(EyeAppraiseService.class)
                .orderConfig(entityBase.id)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .compose(bindUntilEvent(FragmentEvent.DESTROY))
                .subscribe(new DisposableObserver<BaseBean<EyeAppraisePrice>>() {
                    @Override
                    public void onStart() {
                        super.onStart();
                        StyledDialog.buildLoading(activity, "正在提交...", true, false).show();
                    }

                    @Override
                    public void onComplete() {
                        StyledDialog.dismissLoading();
                    }

                    @Override
                    public void onError(Throwable e) {
                        StyledDialog.dismissLoading();
                        showNetworkError();
                    }

                    @Override
                    public void onNext(BaseBean<EyeAppraisePrice> value) {
                        if (value.getStatus().equals("success")) {
                            Bundle bd = new Bundle();
                            bd.putSerializable("data", value.value);
                            // eyesImg may hold two image addresses joined by a comma;
                            // EyeAppraisePayActivity splits it to choose between single and double
                            // layouts.
                            bd.putString("url", entityBase.eyesImg);
                            ActivityUtil.startActivity(activity, EyeAppraisePayActivity.class, bd);
                        } else {
                            showToast(value.errorTip);
                        }
                    }
                });
    }

}
