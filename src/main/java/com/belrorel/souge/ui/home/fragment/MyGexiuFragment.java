/*
 * Shows a two-column grid of video blog posts, filled page by page from a network request sent
 * with the user key. Pull-to-refresh reloads page 0, and scrolling to the end fetches the next
 * page. Both paths go through getAttentioinVideoBlog, whose observer reads the shared pageIndex to
 * decide whether a response replaces the list or is appended. Each refresh saves the page number
 * in pageBeforeRefresh so a failed refresh can restore it. On creation, selection and every resume
 * the fragment scrolls to the top and refreshes.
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
import com.belrorel.souge.ui.home.adapter.GexiuVideoAdapter;
import com.belrorel.souge.utils.ActivityUtil;
import com.belrorel.souge.utils.AppUtils;
import com.belrorel.souge.view.impl.video.VideoPlayingListActivity;
import com.belrorel.souge.widget.divider.RecyclerSpace;
import com.umeng.analytics.MobclickAgent;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.observers.DisposableObserver;
import io.reactivex.schedulers.Schedulers;
import retrofit2.Retrofit;

import java.util.ArrayList;
import java.util.List;

public class MyGexiuFragment extends LazyFragment implements LazyFragment.IOnFragmentSelectedListener, BaseQuickAdapter.RequestLoadMoreListener, SwipeRefreshLayout.OnRefreshListener {
    private RecyclerView mRecyclerView;
    private SwipeRefreshLayout mSwipeRefreshLayout;
    private GexiuVideoAdapter adapter;
    /**
     * Page last requested. Page 0 is sent to the server as a null index, higher pages as their
     * decimal string. It is written only on the main thread, where the observer callbacks are
     * delivered.
     */
    private long pageIndex = 0;
    /**
     * Value of pageIndex when the last refresh started, put back by onError if that refresh fails,
     * so the next load-more continues from the page the list had reached.
     */
    private long pageBeforeRefresh = 0;
    /**
     * Observer of the latest request. Each new request overwrites it, so dispose reaches only the
     * most recent one.
     */
    private DisposableObserver<NewPage<Blog>> mObserver;

    @Override
    protected void onCreateViewLazy(Bundle savedInstanceState) {
        super.onCreateViewLazy(savedInstanceState);
        setContentView(R.layout.fragment_my_gexiu);
        // init must run before initAdapter, which binds the adapter to mRecyclerView. Both must
        // run before onFragmentSelected, which scrolls that view and refreshes through the
        // adapter.
        init();
        initAdapter();
        setOnFragmentSelectedListener(this);
        onFragmentSelected();
    }

    @Override
    protected void onDestroyViewLazy() {
        // Stops delivery of a pending response so its callbacks do not touch views that are being
        // torn down.
        if (mObserver != null) {
            mObserver.dispose();
        }
        super.onDestroyViewLazy();
    }

    @Override
    public void onFragmentSelected() {
        // 回到顶部并刷新最新内容
        mRecyclerView.scrollToPosition(0);
        onRefresh();
    }

    @Override
    protected void onResumeLazy() {
        super.onResumeLazy();
        // Each resume repeats the scroll to the top and the page 0 refresh, so returning to this
        // screen reloads the list.
        onFragmentSelected();
    }

    private void initAdapter() {
        adapter = new GexiuVideoAdapter(new ArrayList<Blog>());
        // The adapter calls onLoadMoreRequested when the grid is scrolled near its end.
        adapter.setOnLoadMoreListener(this, mRecyclerView);
        mRecyclerView.setAdapter(adapter);
        adapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {

            /**
             * 点击统计并进入视频播放列表
             */
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                MobclickAgent.onEvent(getActivity(), "home_pigeonshow_hot_single");
                Bundle bundle = new Bundle();
                NewPage<Blog> newPage = new NewPage<Blog>();
                // The cast expects the adapter's backing list to be an ArrayList; each list this
                // class hands to the adapter is one.
                newPage.list = ((ArrayList<Blog>) adapter.getData());
                // Passes the last loaded page number so the player can keep paging from there; the
                // long is narrowed to int.
                newPage.currentPage = (int) pageIndex;
                bundle.putSerializable("data", newPage);
                // The player opens at the tapped item's position within the passed list.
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

        //设置为网格布局
        mRecyclerView.setLayoutManager(new GridLayoutManager(getApplicationContext(), 2));
        // Spacing of 5 drawn in light grey between the grid cells.
        mRecyclerView.addItemDecoration(new RecyclerSpace(5, Color.parseColor("#eeeeee")));
    }

    /**
     * 下拉刷新
     */
    @Override
    public void onRefresh() {
        // Load-more stays off while page 0 loads; onError turns it back on if the refresh fails.
        adapter.setEnableLoadMore(false);
        // A load-more still in flight would land on page 0's list.
        if (mObserver != null) {
            mObserver.dispose();
        }
        // Saved so a failed refresh can roll pageIndex back. For example, at page 4 a refresh sets
        // pageIndex to 0, and an error sets it back to 4.
        pageBeforeRefresh = pageIndex;
        pageIndex = 0;
        // A null index requests the first page.
        getAttentioinVideoBlog(null);
    }

    /**
     * 加载更多
     */
    @Override
    public void onLoadMoreRequested() {
        // Pull-to-refresh is turned off while a further page loads, so a refresh cannot start
        // mid-page; onComplete or onError turn it back on.
        mSwipeRefreshLayout.setEnabled(false);
        pageIndex++;
        // Sends an analytics event when paging reaches page 2, 3, 4, 5 or 10; other pages send
        // none.
        if (pageIndex == 2) {
            MobclickAgent.onEvent(getActivity(), "home_pigeonshow_follow_paging_2");
        }
        if (pageIndex == 3) {
            MobclickAgent.onEvent(getActivity(), "home_pigeonshow_follow_paging_3");
        }
        if (pageIndex == 4) {
            MobclickAgent.onEvent(getActivity(), "home_pigeonshow_follow_paging_4");
        }
        if (pageIndex == 5) {
            MobclickAgent.onEvent(getActivity(), "home_pigeonshow_follow_paging_5");
        }
        if (pageIndex == 10) {
            MobclickAgent.onEvent(getActivity(), "home_pigeonshow_follow_paging_10");
        }
        // Page number as a decimal string; for example, pageIndex 3 sends "3".
        getAttentioinVideoBlog(pageIndex + "");
    }

    private void getAttentioinVideoBlog(final String index) {
        Retrofit retrofit = RetrofitProvider.provideRetrofitInstance(0);
        VideoService indexService = retrofit.create(VideoService.class);
        // The request carries the stored user key, the page index (null for page 0) and the app's
        // version code.
        Observable<NewPage<Blog>> observable = indexService.getAttentioinVideoBlog(TaskManager.getInstance().getUserKey(), index, AppUtils.getAppVersionCode(getApplicationContext()));
        // The network call runs on the IO scheduler and the callbacks on the main thread, where
        // they update views. The observer is kept so refresh and destroy can dispose it.
        mObserver = observable.subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeWith(new DisposableObserver<NewPage<Blog>>() {

                    @Override
                    public void onError(Throwable e) {
                        showNetworkError();
                        mSwipeRefreshLayout.setRefreshing(false);
                        mSwipeRefreshLayout.setEnabled(true);
                        // pageIndex 0 here means a refresh failed. In that case the fragment shows
                        // the empty view, restores the page reached before the refresh and
                        // re-enables load-more. Otherwise a failed page 3 drops pageIndex to 2, so
                        // the next load-more increments it back to 3.
                        if (pageIndex == 0) {
                            View view = View.inflate(
                                    getApplicationContext(),
                                    R.layout.view_listview_empty_view, null);
                            adapter.setEmptyView(view);
                            pageIndex = pageBeforeRefresh;
                            adapter.setEnableLoadMore(true);
                        } else {
                            // the retry asks for the same page
                            pageIndex--;
                        }
                        // Marks the load-more as failed in the adapter's footer.
                        adapter.loadMoreFail();
                    }

                    @Override
                    public void onComplete() {
                        // Runs after onNext on success, ending the spinner and re-enabling the
                        // pull-to-refresh that load-more turned off.
                        mSwipeRefreshLayout.setRefreshing(false);
                        mSwipeRefreshLayout.setEnabled(true);
                    }

                    @Override
                    public void onStart() {
                        super.onStart();
                    }

                    @Override
                    public void onNext(NewPage<Blog> data) {

                        // Ads are dropped before display. A page of only ads is skipped and the next
                        // page is requested.
                        List<Blog> list = new ArrayList<Blog>();
                        // Raw server page before ad filtering; its size tells a page of only ads
                        // apart from a truly empty page below.
                        List<Blog> temp = data.getList();
                        for (int i = 0; i < temp.size(); i++) {
                            // 过滤广告，避免在对应频道展示广告
                            if (!temp.get(i).ad) {
                                list.add(temp.get(i));
                            }
                        }

                        // On the first page the empty view is set so that an empty list shows it.
                        if (pageIndex == 0) {
                            View view = View.inflate(
                                    getApplicationContext(),
                                    R.layout.view_listview_empty_view, null);
                            adapter.setEmptyView(view);
                        }
                        // An empty page from the server ends load-more. The true argument asks the
                        // adapter to hide the end footer.
                        if (list.size() < 1) {
                            // With nothing to show on page 0, the grid is cleared, dropping the
                            // items from before the refresh.
                            if (pageIndex == 0)
                                adapter.setNewData(list);
                            // The page held only ads, so the next page is fetched at once without
                            // ending load-more. For example, page 0 returns three ads, the grid is
                            // cleared, pageIndex becomes 1 and "1" is requested.
                            if (temp.size() > 0) {
                                pageIndex++;
                                getAttentioinVideoBlog(pageIndex + "");
                                return;
                            }
                            adapter.loadMoreEnd();
                            adapter.loadMoreEnd(true);
                            // The empty view is set again when the list is still empty after
                            // paging ends.
                            if (pageIndex == 0 || adapter.getData().isEmpty()) {
                                View view = View.inflate(
                                        getApplicationContext(),
                                        R.layout.view_listview_empty_view, null);
                                adapter.setEmptyView(view);
                            }
                        } else {
                            // Ends the footer's loading state so another load-more can trigger.
                            adapter.loadMoreComplete();
                            // 只有在第一页的时候重新设置数据，否则追加
                            if (pageIndex == 0) {
                                adapter.setNewData(list);
                            } else {
                                // Pages after the first are appended below the items already
                                // loaded.
                                adapter.addData(list);
                            }
                        }
                    }
                });
    }
}
