/*
 * Shows a two-column, paged grid of video blog posts with ad entries removed, fetched through a
 * Retrofit service call on an IO thread and handled on the main thread. Creation sets up the views
 * and adapter, then selecting the fragment scrolls to the top and refreshes. Pull-to-refresh
 * resets the page counter to 0, and load-more increments it. The shared pageIndex field decides
 * whether a result replaces or extends the adapter's data, and it is stepped back when a request
 * fails. Tapping an item hands the loaded list, the current page and the tapped position to a
 * playback screen.
 */
package com.belrorel.souge.view.impl.weibo;

import android.graphics.Color;
import android.os.Bundle;
import android.view.View;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.hss01248.dialog.StyledDialog;
import com.shizhefei.fragment.LazyFragment;
import com.belrorel.souge.R;
import com.belrorel.souge.bean.NewPage;
import com.belrorel.souge.bean.blob.Blog;
import com.belrorel.souge.model.TaskManager;
import com.belrorel.souge.provider.RetrofitProvider;
import com.belrorel.souge.retrofit.service.VideoService;
import com.belrorel.souge.utils.ActivityUtil;
import com.belrorel.souge.utils.AppUtils;
import com.belrorel.souge.view.impl.video.VideoPlayingListActivity;
import com.belrorel.souge.view.impl.weibo.adapter.WeiboVideoAdapter;
import com.belrorel.souge.widget.divider.RecyclerSpace;
import com.umeng.analytics.MobclickAgent;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.observers.DisposableObserver;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.List;

public class WeiboVideoFragment extends LazyFragment implements LazyFragment.IOnFragmentSelectedListener, BaseQuickAdapter.RequestLoadMoreListener, SwipeRefreshLayout.OnRefreshListener {

    private RecyclerView mRecyclerView;
    private SwipeRefreshLayout mSwipeRefreshLayout;

    //页码
    private long pageIndex = 0;
    private WeiboVideoAdapter adapter;

    @Override
    protected void onCreateViewLazy(Bundle savedInstanceState) {
        super.onCreateViewLazy(savedInstanceState);
        // The order matters: init() assigns mRecyclerView, which initAdapter() uses, and
        // onFragmentSelected() reaches onRefresh(), which needs the adapter to exist.
        setContentView(R.layout.weibo_video_fragment);
        init();
        initAdapter();
        setOnFragmentSelectedListener(this);
        onFragmentSelected();
    }

    @Override
    public void onFragmentSelected() {
        // Each selection starts again at the top and reloads from page 0 instead of keeping the
        // earlier list.
        mRecyclerView.scrollToPosition(0);
        onRefresh();
    }

    @Override
    protected void onResumeLazy() {
        super.onResumeLazy();
    }

    private void initAdapter() {
        adapter = new WeiboVideoAdapter(new ArrayList<Blog>());
        adapter.setOnLoadMoreListener(this, mRecyclerView);
        mRecyclerView.setAdapter(adapter);
        adapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                MobclickAgent.onEvent(getActivity(), "weibo_pigeonshow_single");
                Bundle bundle = new Bundle();
                NewPage<Blog> d = new NewPage<>();
                // The cast assumes the adapter's data list is an ArrayList. The page index is
                // narrowed to int for the playback screen.
                d.list = (ArrayList<Blog>) adapter.getData();
                d.currentPage = (int) pageIndex;
                bundle.putSerializable("data", d);
                bundle.putInt("index", position);
                ActivityUtil.startActivity(getActivity(), VideoPlayingListActivity.class, bundle);
            }
        });
    }

    private void init() {
        mRecyclerView = (RecyclerView) findViewById(R.id.rv_list);
        mSwipeRefreshLayout = (SwipeRefreshLayout) findViewById(R.id.swipeLayout);
        mSwipeRefreshLayout.setOnRefreshListener(this);
        mSwipeRefreshLayout.setColorSchemeColors(Color.rgb(223, 48, 49));
        mRecyclerView.setLayoutManager(new GridLayoutManager(getApplicationContext(), 2));
        mRecyclerView.addItemDecoration(new RecyclerSpace(1, Color.parseColor("#eeeeee")));
    }

    @Override
    public void onRefresh() {
        // Load-more is switched off before page 0 is requested. The refresh passes a null page
        // number rather than "0".
        adapter.setEnableLoadMore(false);
        pageIndex = 0;
        getVideoBlog(null);
    }

    @Override
    public void onLoadMoreRequested() {
        // Pull-to-refresh is disabled while a further page loads, and onComplete or onError
        // enables it again.
        mSwipeRefreshLayout.setEnabled(false);
        pageIndex = pageIndex + 1;

        // Analytics events fire only when the counter reaches pages 2, 3, 4, 5 or 10.
        if (pageIndex == 2) {
            MobclickAgent.onEvent(getActivity(), "weibo_pigeonshow_paging_2");
        }
        if (pageIndex == 3) {
            MobclickAgent.onEvent(getActivity(), "weibo_pigeonshow_paging_3");
        }
        if (pageIndex == 4) {
            MobclickAgent.onEvent(getActivity(), "weibo_pigeonshow_paging_4");
        }
        if (pageIndex == 5) {
            MobclickAgent.onEvent(getActivity(), "weibo_pigeonshow_paging_5");
        }
        if (pageIndex == 10) {
            MobclickAgent.onEvent(getActivity(), "weibo_pigeonshow_paging_10");
        }

        // The counter is sent as a decimal string, for example pageIndex 3 becomes "3".
        getVideoBlog(pageIndex + "");
    }

    private void getVideoBlog(String pageNumber) {
        // The request carries the stored user key, the page number and the app version code. Work
        // runs on the IO scheduler and results arrive on the main thread, so adapter and view
        // calls in the callbacks are made on the UI thread.
        RetrofitProvider.provideRetrofitInstance(0).create(VideoService.class)
                .getVideoBlog(TaskManager.getInstance().getUserKey(),
                        pageNumber,
                        null,
                        AppUtils.getAppVersionCode(getApplicationContext()),
                        null)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new DisposableObserver<NewPage<Blog>>() {

                    @Override
                    public void onStart() {
                        super.onStart();
                        // A loading dialog opens for every request, including the follow-up
                        // requests chained from onNext.
                        StyledDialog.buildLoading(getActivity(), "正在加载", true, false).show();
                    }

                    @Override
                    public void onNext(NewPage<Blog> page) {

                        // Only entries whose ad flag is false are kept, in their original order.
                        List<Blog> list = new ArrayList<>();

                        final List<Blog> data = page.getList();

                        for (int i = 0; i < data.size(); i++) {
                            if (!data.get(i).ad) {
                                list.add(data.get(i));
                            }
                        }

                        // When every entry is an ad, the next page is requested. An empty page
                        // counts as the end of the data.
                        if (list.size() < 1) {
                            // For example, page 0 comes back with 5 entries that are all ads. The
                            // grid is cleared with an empty list, pageIndex becomes 1, and "1" is
                            // requested through a fresh subscription.
                            if (data.size() > 0) {
                                if (pageIndex == 0) {
                                    adapter.setNewData(list);
                                }
                                pageIndex++;
                                getVideoBlog(pageIndex + "");
                                return;
                            }
                            adapter.loadMoreEnd();
                            adapter.loadMoreEnd(true);
                            // The empty view is shown only when nothing is loaded. Later empty
                            // pages just end paging.
                            if (pageIndex == 0 || adapter.getData().isEmpty()) {
                                View view = View.inflate(getApplicationContext(), R.layout.view_listview_empty_view, null);
                                adapter.setEmptyView(view);
                            }
                            return;
                        }

                        // The load-more footer is reset so that scrolling to the end can request
                        // the next page.
                        adapter.loadMoreComplete();

                        // Page 0 replaces whatever was shown, while any later page is appended
                        // after the existing items.
                        if (pageIndex == 0) {
                            adapter.setNewData(list);
                        } else {
                            adapter.addData(list);
                        }

                    }

                    @Override
                    public void onError(Throwable e) {
                        // The UI is restored and the adapter shows load-more as failed.
                        showNetworkError();
                        mSwipeRefreshLayout.setRefreshing(false);
                        mSwipeRefreshLayout.setEnabled(true);
                        adapter.loadMoreFail();
                        // Rolling back means a retry asks for the same page. If page 3 fails,
                        // pageIndex returns to 2, and the next load-more requests "3" again. The
                        // counter never drops below 0.
                        if (pageIndex > 0) {
                            pageIndex--;
                        }
                        StyledDialog.dismissLoading();
                    }

                    @Override
                    public void onComplete() {
                        // This does the same cleanup as the error path, minus the page rollback.
                        mSwipeRefreshLayout.setRefreshing(false);
                        mSwipeRefreshLayout.setEnabled(true);
                        StyledDialog.dismissLoading();
                    }
                });
    }
}
