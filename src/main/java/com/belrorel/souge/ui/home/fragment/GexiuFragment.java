/*
 * Shows a two-column grid of video and live items from a paged feed, with swipe-to-refresh at the
 * top and the adapter's load-more at the bottom. onCreateViewLazy binds the views, creates the
 * adapter and calls onFragmentSelected at once, which scrolls to the top and refreshes; the same
 * happens each time the fragment is selected again. onRefresh and onLoadMoreRequested both adjust
 * pageIndex and call getVideoBlog. Its observer filters out ad items, fills or extends the
 * adapter, and rolls pageIndex back on error. Each request is held in a CompositeDisposable that
 * is cleared when the view is destroyed.
 */
package com.belrorel.souge.ui.home.fragment;

import android.graphics.Color;
import android.os.Bundle;
import android.view.View;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.shizhefei.fragment.LazyFragment;
import com.belrorel.souge.R;
import com.belrorel.souge.bean.NewPage;
import com.belrorel.souge.bean.blob.Blog;
import com.belrorel.souge.model.TaskManager;
import com.belrorel.souge.provider.RetrofitProvider;
import com.belrorel.souge.retrofit.service.VideoService;
import com.belrorel.souge.ui.home.adapter.GexiuMultiItemAdapter;
import com.belrorel.souge.ui.live.audience.AudienceLiveEntranceActivity;
import com.belrorel.souge.utils.ActivityUtil;
import com.belrorel.souge.utils.AppUtils;
import com.belrorel.souge.view.impl.video.VideoPlayingListActivity;
import com.belrorel.souge.widget.divider.RecyclerSpace;
import com.umeng.analytics.MobclickAgent;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.observers.DisposableObserver;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.List;

public class GexiuFragment extends LazyFragment implements LazyFragment.IOnFragmentSelectedListener, BaseQuickAdapter.RequestLoadMoreListener, SwipeRefreshLayout.OnRefreshListener {
    private SwipeRefreshLayout mSwipeRefreshLayout;
    private RecyclerView mRecyclerView;
    /**
     * Current page; 0 marks the first page and makes a response replace the list instead of
     * appending to it.
     */
    private long pageIndex = 0;
    /**
     * pageIndex as it was before the last refresh, restored if that refresh fails so load-more
     * resumes where the list left off.
     */
    private long pageBeforeRefresh = 0;
    private GexiuMultiItemAdapter adapter;
    /**
     * Holds every pending request so onDestroyViewLazy can cancel them before the views go away.
     */
    private final CompositeDisposable disposables = new CompositeDisposable();

    @Override
    protected void onCreateViewLazy(Bundle savedInstanceState) {
        super.onCreateViewLazy(savedInstanceState);
        setContentView(R.layout.fragment_gexiu);
        init();
        initAdapter();
        setOnFragmentSelectedListener(this);
        onFragmentSelected();
    }

    @Override
    protected void onDestroyViewLazy() {
        // Clearing before super disposes pending requests, so no observer callback touches
        // destroyed views.
        disposables.clear();
        super.onDestroyViewLazy();
    }


    @Override
    public void onFragmentSelected() {
        // Scrolls to the top first so the refreshed first page is in view.
        mRecyclerView.scrollToPosition(0);
        onRefresh();
    }

    private void initAdapter() {
        adapter = new GexiuMultiItemAdapter(new ArrayList());
        adapter.setOnLoadMoreListener(this, mRecyclerView);
        mRecyclerView.setAdapter(adapter);
        adapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                Blog blog = (Blog) adapter.getItem(position);
                // 56: live entry; 6 and 5: video items
                if (blog.getItemType() == 56) {
                    MobclickAgent.onEvent(getActivity(), "live_liveshow_entry");
                    // The live item's id is passed as a Long extra to the live entrance screen.
                    ActivityUtil.startActivity(getActivity(), AudienceLiveEntranceActivity.class, Long.valueOf(blog.live.id));
                } else if (blog.getItemType() == 6 || blog.getItemType() == 5) {
                    MobclickAgent.onEvent(getActivity(), "weibo_pigeonshow_single");
                    MobclickAgent.onEvent(getActivity(), "home_pigeonshow_hot_single");
                    Bundle bundle = new Bundle();
                    // The video screen gets the whole loaded list, the current page and the tapped
                    // position, so it opens at the tapped item with the same list.
                    NewPage<Blog> data = new NewPage<>();
                    data.list = (ArrayList<Blog>) adapter.getData();
                    data.currentPage = (int) pageIndex;
                    bundle.putSerializable("data", data);
                    bundle.putInt("index", position);
                    ActivityUtil.startActivity(getActivity(), VideoPlayingListActivity.class, bundle);
                }
            }
        });
    }

    private void init() {
        mRecyclerView = (RecyclerView) findViewById(R.id.rv_list);
        mSwipeRefreshLayout = (SwipeRefreshLayout) findViewById(R.id.swipeLayout);
        mSwipeRefreshLayout.setOnRefreshListener(this);
        mSwipeRefreshLayout.setColorSchemeColors(Color.rgb(223, 48, 49));
        GridLayoutManager mLayoutManager = new GridLayoutManager(getApplicationContext(), 2);
        mRecyclerView.setLayoutManager(mLayoutManager);
        mRecyclerView.addItemDecoration(new RecyclerSpace(5, Color.parseColor("#eeeeee")));
    }

    @Override
    public void onRefresh() {
        // Load-more is switched off while the refresh runs so the two requests do not overlap; the
        // refresh sends a null page, and pageIndex 0 tells the response handlers it is a first
        // page.
        adapter.setEnableLoadMore(false);
        pageBeforeRefresh = pageIndex;
        pageIndex = 0;
        getVideoBlog(null);
    }

    @Override
    public void onLoadMoreRequested() {
        // Swipe refresh is disabled during load-more and turned back on in onComplete or onError.
        mSwipeRefreshLayout.setEnabled(false);
        pageIndex++;
        // Analytics events fire only when the index reaches exactly 2, 3, 4, 5 or 10.
        if (pageIndex == 2) {
            MobclickAgent.onEvent(getActivity(), "home_pigeonshow_hot_paging_2");
        }
        if (pageIndex == 3) {
            MobclickAgent.onEvent(getActivity(), "home_pigeonshow_hot_paging_3");
        }
        if (pageIndex == 4) {
            MobclickAgent.onEvent(getActivity(), "home_pigeonshow_hot_paging_4");
        }
        if (pageIndex == 5) {
            MobclickAgent.onEvent(getActivity(), "home_pigeonshow_hot_paging_5");
        }
        if (pageIndex == 10) {
            MobclickAgent.onEvent(getActivity(), "home_pigeonshow_hot_paging_10");
        }
        // The page goes to the service as a decimal string, so pageIndex 3 becomes "3".
        getVideoBlog(pageIndex + "");
    }

    private void getVideoBlog(String page) {
        VideoService api = RetrofitProvider.provideRetrofitInstance(0).create(VideoService.class);
        // The request runs on the io scheduler and the observer on the main thread; the returned
        // disposable is kept so it can be cleared along with the view.
        disposables.add(api.getVideoBlog(TaskManager.getInstance().getUserKey(), page, null, AppUtils.getAppVersionCode(getApplicationContext()), null)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeWith(new DisposableObserver<NewPage<Blog>>() {

                    @Override
                    public void onComplete() {
                        // Runs after onNext, so the spinner stops and refresh is re-enabled once
                        // the page has been applied.
                        mSwipeRefreshLayout.setRefreshing(false);
                        mSwipeRefreshLayout.setEnabled(true);
                    }

                    @Override
                    public void onError(Throwable e) {
                        showNetworkError();
                        mSwipeRefreshLayout.setRefreshing(false);
                        mSwipeRefreshLayout.setEnabled(true);
                        // A failed refresh (pageIndex 0) shows the empty view, restores the page
                        // from before the refresh and turns load-more back on. A failed load-more
                        // undoes its increment, for example 4 back to 3, so the next attempt asks
                        // for 4 again.
                        if (pageIndex == 0) {
                            View emptyView = View.inflate(getApplicationContext(), R.layout.view_listview_empty_view, null);
                            adapter.setEmptyView(emptyView);
                            pageIndex = pageBeforeRefresh;
                            adapter.setEnableLoadMore(true);
                        } else {
                            pageIndex--;
                        }
                        // loadMoreFail runs in both cases so the adapter's footer shows the failed
                        // state.
                        adapter.loadMoreFail();
                    }

                    @Override
                    public void onNext(NewPage<Blog> blogNewPage) {
                        // Items with ad set are dropped; only the rest reach the adapter.
                        List<Blog> mData = new ArrayList<>();
                        List<Blog> blogs = blogNewPage.getList();
                        for (int j = 0; j < blogs.size(); j++) {
                            if (!blogs.get(j).ad) {
                                mData.add(blogs.get(j));
                            }
                        }
                        // A page made only of ads is skipped and the next page is requested; an
                        // empty page ends loading.
                        if (mData.size() < 1) {
                            // On the first page the list is cleared even when another page is
                            // fetched next, so old items do not stay. For example, a refresh
                            // returns only ads: pageIndex becomes 1, page 1 is requested, and its
                            // items are appended to the now empty list.
                            if (pageIndex == 0)
                                adapter.setNewData(mData);
                            if (blogs.size() > 0) {
                                pageIndex++;
                                getVideoBlog(pageIndex + "");
                                return;
                            }
                            // A page with no items at all ends the feed: load-more is ended with
                            // the footer hidden, and the empty view is set when nothing is loaded.
                            adapter.loadMoreEnd();
                            adapter.loadMoreEnd(true);
                            if (pageIndex == 0 || adapter.getData().isEmpty()) {
                                View emptyView = View.inflate(getApplicationContext(), R.layout.view_listview_empty_view, null);
                                adapter.setEmptyView(emptyView);
                            }
                        } else {
                            // loadMoreComplete lets the adapter ask for the next page again; page
                            // 0 replaces the list, and later pages append to it.
                            adapter.loadMoreComplete();
                            if (pageIndex == 0) {
                                adapter.setNewData(mData);
                            } else {
                                adapter.addData(mData);
                            }
                        }
                    }

                    @Override
                    public void onStart() {
                        super.onStart();
                    }
                }));

    }


}
