/*
 * Searches users for the text passed under "data" and lists the matches one per row, with
 * pull-to-refresh and load-more paging. Each request runs on an IO thread and shows a loading
 * dialog from onStart until onComplete or onError. Its page is written straight into the adapter
 * in onNext. pageIndex is shared by refresh, load-more and the reply handlers, and a failed or
 * rejected request rolls it back. Tapping a row opens that user's profile when logged in;
 * otherwise it starts the login flow.
 */
package com.belrorel.souge.ui.globalSearch.fragment;

import android.graphics.Color;
import android.os.Bundle;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.hss01248.dialog.StyledDialog;
import com.shizhefei.fragment.LazyFragment;
import com.belrorel.souge.R;
import com.belrorel.souge.bean.NewPage;
import com.belrorel.souge.bean.base.BaseBean;
import com.belrorel.souge.bean.weibo.IntroducePigeonSeller;
import com.belrorel.souge.model.TaskManager;
import com.belrorel.souge.provider.RetrofitProvider;
import com.belrorel.souge.retrofit.service.GlobalSearchService;
import com.belrorel.souge.ui.globalSearch.GlobalSearchInputActivity;
import com.belrorel.souge.ui.globalSearch.adapter.GlobalSearchUserItemAdapter;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.observers.DisposableObserver;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;

import retrofit2.Retrofit;

public class GlobalSearchUserFragment extends LazyFragment implements BaseQuickAdapter.RequestLoadMoreListener, SwipeRefreshLayout.OnRefreshListener {

    private RecyclerView mRecyclerView;

    private SwipeRefreshLayout mSwipeRefreshLayout;

    /**
     * Zero-based page last requested; pageBeforeRefresh holds the page reached before a refresh so
     * a failed refresh can restore it.
     */
    private int pageIndex = 0;
    private int pageBeforeRefresh = 0;

    /**
     * Search category sent with each request and passed when opening a user's profile.
     */
    private static final int HOME_SEARCH_APP_NAME_USER = 1;


    private String searchContent;

    private GlobalSearchUserItemAdapter adapter;

    @Override
    protected void onCreateViewLazy(Bundle savedInstanceState) {
        super.onCreateViewLazy(savedInstanceState);
        setContentView(R.layout.fragment_global_search_user);
        // Requires arguments to be set; if getArguments() returns null this line throws.
        searchContent = getArguments().getString("data");
        init();
        initAdapter();
        search();
    }

    private void initAdapter() {
        adapter = new GlobalSearchUserItemAdapter(new ArrayList<>());
        adapter.setOnLoadMoreListener(this, mRecyclerView);
        mRecyclerView.setAdapter(adapter);
        adapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // Login is checked at tap time. Rows are cast to IntroducePigeonSeller, the
                // element type the adapter is filled with in onNext.
                if(TaskManager.getInstance().isLogin()) {
                    IntroducePigeonSeller item = (IntroducePigeonSeller) adapter.getData().get(position);
                    TaskManager.getInstance().personalExhibition(item.uid ,item.nickName , HOME_SEARCH_APP_NAME_USER);
                }else{
                    TaskManager.getInstance().login();
                }
            }
        });
    }

    private void init() {
        mRecyclerView = (RecyclerView) findViewById(R.id.recycler);
        mSwipeRefreshLayout = (SwipeRefreshLayout) findViewById(R.id.swipeLayout);
        mSwipeRefreshLayout.setOnRefreshListener(this);
        //设置刷新时动画的颜色，可以设置四个参数
        mSwipeRefreshLayout.setColorSchemeColors(Color.rgb(223, 48, 49));
        mRecyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));

    }

    @Override
    public void onRefresh() {
        // Load-more and refresh each disable the other until the request finishes, so only one
        // page request runs at a time. Example: at page 2, a refresh saves 2 and asks for page 0.
        adapter.setEnableLoadMore(false);
        pageBeforeRefresh = pageIndex;
        pageIndex = 0;
        search();
    }

    @Override
    public void onLoadMoreRequested() {
        mSwipeRefreshLayout.setEnabled(false);
        pageIndex += 1;
        search();
    }

    private void search() {
        Retrofit retrofit = RetrofitProvider.provideRetrofitInstance(0);
        GlobalSearchService mService = retrofit.create(GlobalSearchService.class);
        // The input activity's searchBtnClicked flag is sent with the request and then cleared in
        // onStart, so later page requests send false; the current context must be that activity or
        // the casts throw.
        mService.searchUser(TaskManager.getInstance().getUserKey(), searchContent, HOME_SEARCH_APP_NAME_USER, pageIndex,
                ((GlobalSearchInputActivity) TaskManager.getInstance().getCurrentContext()).searchBtnClicked
        ).
                subscribeOn(Schedulers.io()).
                observeOn(AndroidSchedulers.mainThread()).
                subscribe(new DisposableObserver<BaseBean<NewPage<IntroducePigeonSeller>>>() {
                    @Override
                    public void onComplete() {
                        mSwipeRefreshLayout.setRefreshing(false);
                        mSwipeRefreshLayout.setEnabled(true);
                        StyledDialog.dismissLoading();
                    }

                    @Override
                    public void onError(Throwable e) {
                        showNetworkError();
                        // Undoes the page step: a failed load-more from 3 goes back to 2, and a
                        // failed refresh restores pageBeforeRefresh.
                        if (pageIndex > 0) {
                            pageIndex -= 1;
                        } else {
                            pageIndex = pageBeforeRefresh;
                        }
                        mSwipeRefreshLayout.setRefreshing(false);
                        mSwipeRefreshLayout.setEnabled(true);
                        adapter.setEnableLoadMore(true);
                        adapter.loadMoreFail();
                        StyledDialog.dismissLoading();
                    }

                    @Override
                    public void onNext(BaseBean<NewPage<IntroducePigeonSeller>> mLoginBean) {
                        if (mLoginBean.getStatus().equals("success")) {
                            ArrayList<IntroducePigeonSeller> data = mLoginBean.getValue().getList();
                            // An empty page stops load-more. On page 0 there are no matches, so
                            // the list is cleared and the empty image is shown.
                            if (data.size() < 1) {
                                adapter.loadMoreEnd();
                                adapter.loadMoreEnd(true);
                                showToast("没有更多了");
                                if (pageIndex == 0) {
                                    View emptyView = View.inflate(TaskManager.getInstance().getCurrentContext(), R.layout.empty_big_img, null);
                                    adapter.setEmptyView(emptyView);
                                    adapter.clear();
                                }
                                return;
                            }
                            adapter.loadMoreComplete();
                            // Page 0 replaces the list, as after a refresh; later pages are
                            // appended.
                            if (pageIndex == 0) {
                                adapter.setNewData(data);
                            } else {
                                adapter.addData(data);
                            }
                        } else {
                            // A non-success status is handled like an error, with the server's
                            // errorTip as the message and the same page rollback.
                            showToast(mLoginBean.errorTip);
                            if (pageIndex > 0) {
                                pageIndex -= 1;
                            } else {
                                pageIndex = pageBeforeRefresh;
                            }
                            adapter.setEnableLoadMore(true);
                            adapter.loadMoreFail();
                        }
                    }

                    @Override
                    public void onStart() {
                        super.onStart();
                        ((GlobalSearchInputActivity) TaskManager.getInstance().getCurrentContext()).searchBtnClicked = false;
                        // Opened before every request, including refresh and load-more, and closed
                        // in onComplete or onError.
                        StyledDialog.buildLoading(getActivity(), "加载中...", true, false).show();
                    }
                });
    }
}
